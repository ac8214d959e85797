#!/usr/bin/env python3
"""Writes each missing layout that the code under the given folders names, with just the views that
the code looks up in it, of the type it casts them to.

    python3 build/layouts-from-code.py src/main/java/com/mitera/bradelia/module/my [...]

A view id belongs to the layout that the same file names last before the lookup (or the file's
first layout). A file that uses BaseActivity's title bar (setTitle2, setTitleWithBack, ...) gets
that bar's views in its content layout. Existing layouts are left alone.
"""
import glob, os, re, sys

RES = "src/main/res/layout"
SIMPLE = {  # framework views that a layout names without a package
    "View", "ViewGroup", "TextView", "ImageView", "Button", "ImageButton", "EditText", "CheckBox",
    "RadioButton", "RadioGroup", "Switch", "ToggleButton", "SeekBar", "ProgressBar", "RatingBar",
    "LinearLayout", "RelativeLayout", "FrameLayout", "ScrollView", "HorizontalScrollView", "ListView",
    "GridView", "ExpandableListView", "TableLayout", "ViewFlipper", "ViewStub", "WebView", "VideoView",
    "Space", "AutoCompleteTextView", "CheckedTextView", "Chronometer", "Spinner", "TextureView",
    "SurfaceView", "ViewAnimator", "ViewSwitcher", "TextSwitcher", "ImageSwitcher", "Gallery",
}
TITLE_BAR = [("title_tv_text", "com.mitera.bradelia.views.MTextView"), ("title_iv_back", "ImageView"),
             ("title_iv_btn_1", "ImageView"), ("title_iv_btn_2", "ImageView"),
             ("title_tv_btn_3", "com.mitera.bradelia.views.MTextView")]
LOOKUP = re.compile(r"(?:\(\s*([\w.]+)\s*\)\s*)?(?:[\w.()\[\]]+\s*\.\s*)?(?:findViewById|\$|getView|findView)\(\s*R\.id\.(\w+)\s*\)")
ASSIGN = re.compile(r"(\w+)\s*=\s*(?:[\w.()\[\]]+\s*\.\s*)?findViewById\(\s*R\.id\.(\w+)\s*\)")
ROOT_CAST = re.compile(r"\(\s*([\w.]+)\s*\)\s*(?:[\w.()]+\s*\.\s*)?inflate\(\s*R\.layout\.(\w+)")
CLASSES = {}


def known_classes():
    for root in ("src/main/java", "stubs"):
        for path in glob.glob(root + "/**/*.java", recursive=True):
            text = open(path, encoding="utf-8").read()
            m = re.search(r"^package\s+([\w.]+);", text, re.M)
            if m:
                CLASSES.setdefault(os.path.basename(path)[:-5], set()).add(m.group(1))


def qualify(name, imports, package):
    if not name:
        return "View"
    if "." in name:
        return name
    if name in imports:
        fq = imports[name]
        if fq.startswith(("android.widget.", "android.view.", "android.webkit.")) and name in SIMPLE:
            return name
        return fq
    if name in SIMPLE:
        return name
    if package in CLASSES.get(name, ()):
        return package + "." + name
    return "View"


def tag_xml(kind, vid, last):
    size = 'android:layout_width="match_parent"\n        android:layout_height="%s"' % (
        "0dp\"\n        android:layout_weight=\"1" if last else "wrap_content")
    return '    <%s\n        android:id="@id/%s"\n        %s />\n' % (kind, vid, size)


def main(folders):
    known_classes()
    layouts = {}
    for folder in folders:
        for path in glob.glob(folder + "/**/*.java", recursive=True):
            text = open(path, encoding="utf-8").read()
            package = (re.search(r"^package\s+([\w.]+);", text, re.M) or [None, ""])[1]
            imports = dict((m.group(2), m.group(1)) for m in re.finditer(r"^import\s+([\w.]+\.(\w+));", text, re.M))
            fields = dict((m.group(2), m.group(1)) for m in re.finditer(r"\b([A-Z][\w.]*)(?:<[^>]*>)?\s+(\w+)\s*[;=]", text))
            refs = [(m.start(), m.group(1)) for m in re.finditer(r"R\.layout\.(\w+)", text)]
            if not refs:
                continue
            for _, name in refs:
                layouts.setdefault(name, {"root": None, "views": {}})
            for m in ROOT_CAST.finditer(text):
                layouts[m.group(2)]["root"] = qualify(m.group(1), imports, package)

            def owner(pos):
                before = [n for p, n in refs if p < pos]
                return before[-1] if before else refs[0][1]
            for m in LOOKUP.finditer(text):
                kind = m.group(1)
                if not kind:
                    a = [x for x in ASSIGN.finditer(text[max(0, m.start() - 80):m.end()])]
                    if a:
                        kind = fields.get(a[-1].group(1))
                views = layouts[owner(m.start())]["views"]
                q = qualify(kind, imports, package)
                if views.get(m.group(2), "View") == "View":
                    views[m.group(2)] = q
            if re.search(r"\bsetTitle(2|WithBack|WithButtons?|Bar)\(", text):
                content = re.search(r"setContentView\(\s*R\.layout\.(\w+)", text)
                if content:
                    for vid, kind in TITLE_BAR:
                        layouts[content.group(1)]["views"].setdefault(vid, kind)
    os.makedirs(RES, exist_ok=True)
    written = 0
    for name, spec in sorted(layouts.items()):
        path = "%s/%s.xml" % (RES, name)
        if os.path.exists(path):
            continue
        root = spec["root"] if spec["root"] not in (None, "View") else "LinearLayout"
        items = list(spec["views"].items())
        body = "".join(tag_xml(kind, vid, i == len(items) - 1 and kind.endswith(("ListView", "RecyclerView", "ViewPager", "WebView")))
                       for i, (vid, kind) in enumerate(items))
        orientation = '\n    android:orientation="vertical"' if root == "LinearLayout" else ""
        with open(path, "w") as f:
            f.write('<?xml version="1.0" encoding="utf-8"?>\n<%s xmlns:android="http://schemas.android.com/apk/res/android"\n'
                    '    android:layout_width="match_parent"\n    android:layout_height="match_parent"%s>\n\n%s</%s>\n'
                    % (root, orientation, body, root))
        written += 1
    print("%d layouts written" % written)


if __name__ == "__main__":
    main(sys.argv[1:])
