#!/usr/bin/env python3
"""Finds which files of src/main/java compile with today's tree, and writes the rest into the
compiler's <excludes> in pom.xml (between EXCLUDES-BEGIN and EXCLUDES-END).

Run from the project root after `mvn -B generate-sources` has unpacked the AARs once:
    python3 build/compile-set.py [--write] [--out DIR] [--roots [N]] [--show FILE...] [--why FILE...]
R and the proto classes are made anew under DIR (default target/compile-set), then javac runs over
src/main/java, stubs/ and them; files with errors are left out and the run repeats until nothing
fails. Errors in generated files are printed, since those can't be left out. --show prints the
errors that a file had when it dropped out; DIR/errors.txt has them all. --why follows a file's
errors through the left-out files that it uses, down to the files that fail on their own. --roots
lists the files that fail on their own, each with how many left-out files wait on it and its first error.
"""
import fcntl, os, re, shutil, subprocess, sys, time

ROOT = os.getcwd()
ROOTS = ["src/main/java", "stubs"]
ERR = re.compile(r"^(/[^:]+\.java):\d+: error:")


def sources(root):
    out = []
    for base, _, names in os.walk(root):
        out += [os.path.join(base, n) for n in names if n.endswith(".java")]
    return sorted(out)


def classpath():
    cp = "target/cp.txt"
    if not os.path.exists(cp):
        subprocess.run(["mvn", "-B", "-q", "dependency:build-classpath", "-Dmdep.outputFile=" + cp], check=True)
    return open(cp).read().strip() + ":target/classes"


def slot():
    """One of three javac runs at a time on this machine (each may take 4 GB)."""
    os.makedirs("target", exist_ok=True)
    while True:
        for i in range(3):
            f = open("target/.javac-slot-%d" % i, "w")
            try:
                fcntl.flock(f, fcntl.LOCK_EX | fcntl.LOCK_NB)
                return f
            except OSError:
                f.close()
        time.sleep(2)


def make_r(out):
    """R from a copy of src/main/res; a resource file that aapt can't take is left out of the copy
    (and named in OUT/dropped-res.txt), so that one broken file doesn't stop the rest."""
    shutil.rmtree(out + "/res", ignore_errors=True)
    shutil.copytree("src/main/res", out + "/res")
    dropped = []
    for _ in range(20):
        r = subprocess.run(["bash", "build/android-parts.sh", "--aapt-only", out + "/r"], capture_output=True,
                           text=True, env=dict(os.environ, RES_DIR=out + "/res"))
        if r.returncode == 0:
            break
        bad = sorted(set(re.findall(r"^(\S+/res/[^:\s]+\.xml):\d+: error", r.stderr, re.M)))
        if not bad:
            sys.exit("aapt failed:\n" + r.stderr[-3000:])
        for f in bad:
            print("aapt can't take", f.replace(out + "/res", "src/main/res"), file=sys.stderr)
            os.remove(f)
            dropped.append(f.replace(out + "/res", "src/main/res"))
    with open(out + "/dropped-res.txt", "w") as f:
        f.write("".join(x + "\n" for x in dropped))


def javac(files, out, cp):
    os.makedirs(out, exist_ok=True)
    lock = slot()
    with open(out + ".args", "w") as f:
        f.write("\n".join('"%s"' % os.path.abspath(x) for x in files))
    r = subprocess.run(["javac", "-J-Xmx4g", "-proc:none", "-nowarn", "-encoding", "UTF-8", "--release", "17",
                        "-Xmaxerrs", "1000000", "-d", out, "-cp", cp, "@" + out + ".args"],
                       capture_output=True, text=True)
    lock.close()
    if r.returncode != 0 and not ERR.search(r.stderr.replace("\n", "\n\n")) and " error:" not in r.stderr:
        sys.exit("javac failed:\n" + r.stderr[-3000:])
    errors = {}
    current = None
    for line in r.stderr.splitlines():
        m = ERR.match(line)
        if m:
            current = os.path.relpath(m.group(1), ROOT)
            errors.setdefault(current, []).append(line)
        elif current and not re.match(r"^\d+ errors?$", line):
            errors[current].append(line)
    return r.returncode, errors


def causes_of(f, first_errors, by_name):
    names = set()
    for line in first_errors.get(f, []):
        m = re.search(r"symbol:\s+(?:class|variable)\s+(\w+)", line) or \
            re.search(r"package [\w.]*?\.?(\w+) does not exist", line)
        if m:
            names.add(m.group(1))
    return sorted({c for n in names for c in by_name.get(n, []) if c != f})


def roots(first_errors, left_out, most):
    by_name = {}
    for f in left_out:
        by_name.setdefault(os.path.basename(f)[:-5], []).append(f)
    waiting = {}
    for f in left_out:
        for c in causes_of(f, first_errors, by_name):
            waiting.setdefault(c, set()).add(f)
    counted = []
    for f in left_out:
        if causes_of(f, first_errors, by_name):
            continue
        seen, todo = {f}, [f]
        while todo:
            for g in waiting.get(todo.pop(), ()):
                if g not in seen:
                    seen.add(g)
                    todo.append(g)
        first = next((l for l in first_errors[f] if " error: " in l), "")
        counted.append((len(seen) - 1, f, first.split(" error: ", 1)[-1]))
    counted.sort(key=lambda x: (-x[0], x[1]))
    print("%d files fail on their own" % len(counted))
    for n, f, e in counted[:most]:
        print("%4d  %s  | %s" % (n, f, e[:100]))


def explain(target, first_errors, left_out):
    """Prints the left-out files that keep TARGET out, as a tree, with the first errors of those
    that fail on their own (no left-out file of ours among their causes)."""
    by_name = {}
    for f in left_out:
        by_name.setdefault(os.path.basename(f)[:-5], []).append(f)
    seen = set()

    def causes(f):
        return causes_of(f, first_errors, by_name)

    def walk(f, depth):
        sub = causes(f)
        print("  " * depth + f + ("" if sub else "   <- fails on its own:"))
        if not sub:
            for line in first_errors.get(f, [])[:12]:
                print("  " * depth + "    " + line)
        if f in seen or depth > 8:
            return
        seen.add(f)
        for c in sub:
            if c not in seen:
                walk(c, depth + 1)
    walk(target, 0)


def main(argv):
    out = "target/compile-set"
    if "--out" in argv:
        out = argv[argv.index("--out") + 1]
    show = argv[argv.index("--show") + 1:] if "--show" in argv else []
    why = argv[argv.index("--why") + 1:] if "--why" in argv else []
    show = [f for f in show if f not in why]
    cp = classpath()
    make_r(out)
    subprocess.run(["bash", "build/proto.sh", out + "/proto"], check=True)
    main_files = [f for d in ROOTS if os.path.isdir(d) for f in sources(d)]
    extra = sources(out + "/r") + sources(out + "/proto")
    left_out, first_errors, rounds = set(), {}, 0
    while True:
        rounds += 1
        files = [f for f in main_files if f not in left_out] + extra
        code, errors = javac(files, out + "/classes", cp)
        bad_extra = [f for f in errors if not f.startswith(tuple(r + "/" for r in ROOTS))]
        if bad_extra:
            for f in bad_extra:
                print("\n".join(errors[f][:20]))
            extra = [f for f in extra if f not in bad_extra]
            print("error in files that can't be left out (now dropped for this run):", *bad_extra, sep="\n  ")
        new = [f for f in errors if f not in bad_extra]
        for f in new:
            first_errors.setdefault(f, errors[f])
        left_out.update(new)
        print("round %d: %d files out" % (rounds, len(left_out)), file=sys.stderr)
        if code == 0 or not errors:
            break
    print("%d of %d files compile" % (len(main_files) - len(left_out), len(main_files)))
    for f in show:
        print("\n".join(first_errors.get(f, [f + ": compiles"])[:60]))
    for f in why:
        explain(f, first_errors, set(left_out))
    if "--roots" in argv:
        i = argv.index("--roots")
        roots(first_errors, set(left_out), int(argv[i + 1]) if i + 1 < len(argv) and argv[i + 1].isdigit() else 60)
    if "--write" in argv:
        lines = ["            <exclude>%s</exclude>" % f.split("/", 3 if f.startswith("src/") else 1)[-1]
                 for f in sorted(left_out)]
        pom = open("pom.xml").read()
        pom = re.sub(r"(<!-- EXCLUDES-BEGIN -->\n).*?(\s*<!-- EXCLUDES-END -->)",
                     lambda m: m.group(1) + "\n".join(lines) + m.group(2), pom, flags=re.S)
        open("pom.xml", "w").write(pom)
    with open(out + "/errors.txt", "w") as f:
        for k in sorted(first_errors):
            f.write("\n".join(first_errors[k]) + "\n")


if __name__ == "__main__":
    main(sys.argv[1:])
