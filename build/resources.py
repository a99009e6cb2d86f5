#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): unpacks the AARs, links all resources with aapt2.

- The AARs' classes go into target/classes (runtime AARs) or target/test-classes (test-only AARs),
  where kotlinc, javac and the tests see them.
- aapt2 compiles each AAR's res/ and src/main/res, then links them against Debian's framework-res.apk
  into target/resources.ap_, giving each app resource the id that com/learn/draw/sub/R.java names.
- Each library package gets its R class (from the AAR's own R.txt, values from the link).
- Robolectric finds the manifest, resources and assets through com/android/tools/test_config.properties.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

TARGET = os.path.abspath(sys.argv[1])
BASE = os.path.dirname(TARGET)
APP_PACKAGE = "com.learn.draw.sub"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(BASE, "src/main/AndroidManifest.xml")
APP_RES = os.path.join(BASE, "src/main/res")
ASSETS = os.path.join(BASE, "src/main/assets")
APP_R = os.path.join(BASE, "src/main/java/com/learn/draw/sub/R.java")
WORK = os.path.join(TARGET, "aapt")


def run(*cmd):
    done = subprocess.run(cmd, capture_output=True, text=True)
    if done.returncode != 0:
        sys.exit("build/resources.py: %s failed:\n%s%s" % (cmd[0], done.stdout, done.stderr))


def aar_list(name):
    path = os.path.join(TARGET, name)
    text = open(path).read().strip() if os.path.exists(path) else ""
    return [p for p in text.split(os.pathsep) if p]


def unpack(aar):
    out = os.path.join(WORK, "aars", os.path.basename(aar)[:-4])
    if not os.path.exists(os.path.join(out, ".done")):
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        open(os.path.join(out, ".done"), "w").close()
    return out


def copy_classes(aar_dir, into):
    jars = [os.path.join(aar_dir, "classes.jar")]
    libs = os.path.join(aar_dir, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for entry in z.namelist():
                    if not entry.startswith("META-INF/") and not entry.endswith("/"):
                        z.extract(entry, into)


def package_of(aar_dir):
    text = open(os.path.join(aar_dir, "AndroidManifest.xml"), encoding="utf-8").read()
    return re.search(r'package="([^"]+)"', text).group(1)


def app_ids():
    """(type, name, value) for every int field of R.java, styleables left out."""
    found, kind = [], None
    for line in open(APP_R, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r"\s*public static int (\w+) = (\d+);", line)
        if m and kind != "styleable":
            found.append((kind, m.group(1), int(m.group(2))))
    return found


def read_symbols(path):
    """R.txt lines as {(type, name): (java type, value text)}."""
    symbols = {}
    for line in open(path, encoding="utf-8"):
        parts = line.strip().split(" ", 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def write_library_r(package, own, linked):
    types = {}
    for (kind, name) in own:
        if (kind, name) in linked:
            types.setdefault(kind, []).append((name,) + linked[(kind, name)])
    out = ["package %s;" % package, "", "public final class R {"]
    for kind in sorted(types):
        out.append("  public static final class %s {" % kind)
        for name, jtype, value in sorted(types[kind]):
            if jtype == "int[]":
                value = "new int[] " + value
            out.append("    public static %s %s = %s;" % (jtype, name, value))
        out.append("  }")
    out.append("}")
    path = os.path.join(TARGET, "generated-sources/r", package.replace(".", "/"), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w", encoding="utf-8").write("\n".join(out) + "\n")


def main():
    os.makedirs(WORK, exist_ok=True)
    main_aars = aar_list("aar-main.txt")
    test_only = [a for a in aar_list("aar-test.txt") if a not in main_aars]
    classes = os.path.join(TARGET, "classes")
    test_classes = os.path.join(TARGET, "test-classes")

    libraries = []
    for aar in main_aars:
        aar_dir = unpack(aar)
        copy_classes(aar_dir, classes)
        libraries.append(aar_dir)
    for aar in test_only:
        copy_classes(unpack(aar), test_classes)

    # Compile each library's resources once; the app's every time.
    zips = []
    for aar_dir in libraries:
        res = os.path.join(aar_dir, "res")
        if os.path.isdir(res) and os.listdir(res):
            out = aar_dir + ".res.zip"
            if not os.path.exists(out):
                run("aapt2", "compile", "--dir", res, "-o", out)
            zips.append(out)

    ids = app_ids()
    ids_res = os.path.join(WORK, "ids-res/values")
    os.makedirs(ids_res, exist_ok=True)
    with open(os.path.join(ids_res, "ids.xml"), "w") as f:
        f.write("<resources>\n")
        for kind, name, _ in ids:
            if kind == "id":
                f.write('  <item type="id" name="%s"/>\n' % name)
        f.write("</resources>\n")
    app_zips = [os.path.join(WORK, "app-ids.zip")]
    run("aapt2", "compile", "--dir", os.path.dirname(ids_res), "-o", app_zips[0])
    if os.path.isdir(APP_RES):
        app_zips.append(os.path.join(WORK, "app-res.zip"))
        run("aapt2", "compile", "--dir", APP_RES, "-o", app_zips[1])

    stable = os.path.join(WORK, "stable-ids.txt")
    with open(stable, "w") as f:
        for kind, name, value in ids:
            f.write("%s:%s/%s = 0x%08x\n" % (APP_PACKAGE, kind, name, value))

    symbols_file = os.path.join(WORK, "R.txt")
    cmd = ["aapt2", "link", "-o", os.path.join(TARGET, "resources.ap_"), "-I", FRAMEWORK,
           "--manifest", MANIFEST, "--warn-manifest-validation", "--auto-add-overlay", "--stable-ids", stable,
           "--output-text-symbols", symbols_file, "--min-sdk-version", "21", "--target-sdk-version", "34"]
    for z in zips + app_zips:
        cmd += ["-R", z]
    if os.path.isdir(ASSETS):
        cmd += ["-A", ASSETS]
    run(*cmd)

    linked = read_symbols(symbols_file)
    wrong, missing = [], []
    for kind, name, value in ids:
        got = linked.get((kind, name))
        if got is None:
            missing.append("%s/%s" % (kind, name))
        elif int(got[1], 16) != value:
            wrong.append("%s/%s is %s, R.java says 0x%08x" % (kind, name, got[1], value))
    if wrong:
        sys.exit("build/resources.py: resource ids differ from R.java:\n  " + "\n  ".join(wrong))
    with open(os.path.join(WORK, "missing-resources.txt"), "w") as f:
        f.write("\n".join(missing) + "\n")
    if missing:
        print("build/resources.py: %d resources that R.java names are not shipped yet (%s)"
              % (len(missing), os.path.join(WORK, "missing-resources.txt")))

    by_package = {}
    for aar_dir in libraries:
        own = os.path.join(aar_dir, "R.txt")
        if os.path.exists(own):
            by_package.setdefault(package_of(aar_dir), {}).update(read_symbols(own))
    for package, own in by_package.items():
        write_library_r(package, own, linked)

    config = os.path.join(test_classes, "com/android/tools/test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, "w") as f:
        f.write("android_merged_manifest=%s\n" % MANIFEST)
        f.write("android_resource_apk=%s\n" % os.path.join(TARGET, "resources.ap_"))
        f.write("android_merged_assets=%s\n" % ASSETS)
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


main()
