#!/usr/bin/env python3
"""Makes the plain placeholder art: one small PNG per R.mipmap / R.drawable name that the code uses
and src/main/res lacks, one solid shape each. The colour comes from the name without its state word,
so an item's states share a hue and differ in strength (selected/checked/on: full; unselected/off/
normal: pale grey-ish); backgrounds (bg_*) are pale so text on them stays readable. A bg_selector_*
name becomes a state list over three such PNGs; an anim_* name an animation list.
Run from the project root: python3 build/placeholder-art.py
"""
import colorsys, glob, hashlib, os, re, struct, zlib

RES = "src/main/res"
SIZE = 96  # xhdpi: 48dp
ON = ("selected", "select", "checked", "on", "focus", "pre", "pressed", "full", "green", "done")
OFF = ("unselected", "unselect", "unchecked", "off", "unfocus", "nor", "normal", "gray", "grey", "empty",
       "unclickable", "disabled", "rm", "none")


def png(path, rgba, shape):
    rows = []
    c = (SIZE - 1) / 2
    for y in range(SIZE):
        row = bytearray([0])
        for x in range(SIZE):
            if shape == "circle":
                inside = (x - c) ** 2 + (y - c) ** 2 <= (SIZE / 2) ** 2
            elif shape == "rounded":
                r, dx, dy = SIZE / 6, max(0, abs(x - c) - (c - SIZE / 6)), max(0, abs(y - c) - (c - SIZE / 6))
                inside = dx * dx + dy * dy <= r * r
            else:
                inside = True
            row += bytes(rgba) if inside else b"\0\0\0\0"
        rows.append(bytes(row))
    raw = zlib.compress(b"".join(rows), 9)

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", SIZE, SIZE, 8, 6, 0, 0, 0))
                + chunk(b"IDAT", raw) + chunk(b"IEND", b""))


def colour(name):
    words = name.split("_")
    state = "on" if any(w in ON for w in words[1:]) else "off" if any(w in OFF for w in words[1:]) else ""
    base = "_".join(w for w in words if w not in ON and w not in OFF) or name
    if re.fullmatch(r"(f|avatar_)\d+", name):
        base = name  # emoji and avatars: each its own hue
    hue = int(hashlib.md5(base.encode()).hexdigest()[:4], 16) / 65536
    light, sat = (0.45, 0.75) if state == "on" else (0.75, 0.15) if state == "off" else (0.55, 0.6)
    if name.startswith("bg_"):
        light = 0.93 if state != "on" else 0.8
    r, g, b = colorsys.hls_to_rgb(hue, light, sat)
    return [int(r * 255), int(g * 255), int(b * 255), 255]


def shape(name):
    if name.startswith("bg_") or "corner" in name or "shadow" in name:
        return "rect"
    if name.startswith(("ic_", "avatar_", "f0", "f_")) or "dot" in name or "circle" in name:
        return "circle"
    return "rounded"


def exists(kind, name):
    return glob.glob("%s/%s*/%s.*" % (RES, kind, name))


def xml(path, body):
    with open(path, "w") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n' + body)


def main():
    used = set()
    for path in glob.glob("src/main/java/**/*.java", recursive=True) + glob.glob("stubs/**/*.java", recursive=True):
        text = open(path, encoding="utf-8").read()
        used.update(re.findall(r"(?<![\w.])R\.(mipmap|drawable)\.(\w+)", text))
    for kind, name in sorted(used):
        if exists(kind, name):
            continue
        folder = "%s/%s-xhdpi" % (RES, kind)
        if name.startswith("bg_selector_"):
            os.makedirs("%s/drawable" % RES, exist_ok=True)
            for state in ("pressed", "disabled", "normal"):
                png("%s/drawable-xhdpi/%s_%s.png" % (RES, name, state), colour(name + "_" + state.replace("pressed", "pre")), "rect")
            xml("%s/drawable/%s.xml" % (RES, name),
                '<selector xmlns:android="http://schemas.android.com/apk/res/android">\n'
                '    <item android:state_pressed="true" android:drawable="@drawable/%s_pressed" />\n'
                '    <item android:state_enabled="false" android:drawable="@drawable/%s_disabled" />\n'
                '    <item android:drawable="@drawable/%s_normal" />\n</selector>\n' % (name, name, name))
        elif name.startswith("anim_"):
            suffix = "" if "_my_" in name else "_rm"
            os.makedirs("%s/drawable" % RES, exist_ok=True)
            frames = "".join('    <item android:drawable="@mipmap/ic_recorder_talk%d%s" android:duration="300" />\n'
                             % (i, suffix) for i in (1, 2, 3))
            xml("%s/drawable/%s.xml" % (RES, name),
                '<animation-list xmlns:android="http://schemas.android.com/apk/res/android" '
                'android:oneshot="false">\n' + frames + '</animation-list>\n')
        else:
            png("%s/%s.png" % (folder, name), colour(name), shape(name))


if __name__ == "__main__":
    main()
