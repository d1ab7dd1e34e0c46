#!/usr/bin/env python3
"""Android resource step of the Maven build (run by exec-maven-plugin in generate-sources).

1. Unpacks each AAR that the dependency plugin copied to target/aar-files, and puts its
   classes.jar (and libs/*.jar) into target/classes, so javac, kotlinc and the tests see them.
2. Copies each AAR's res/ to target/aar-res, mended so that Debian's aapt2 (2.19, API 29) reads it:
   <macro> values inlined, <id> tags written as items, "@id/x" in layouts (or undeclared) written "@+id/x", -v31+ folders left out, fraction
   dimens declared as fractions, styleable attrs made plain, framework attrs aapt2 lacks dropped.
3. Compiles src/main/res and them with aapt2 and links them (public.xml ids kept) into target/generated-sources/r (R.java for the app and for each
   library package) and target/resources.ap_ (the resource apk Robolectric reads).
4. Puts back into every R.java the framework attrs of step 2 (android:lStar), in id order.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
TARGET = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
# Framework attrs newer than API 29 that library styleables name: aapt2 2.19 does not know them.
NEW_FRAMEWORK_ATTRS = {"lStar": 0x0101064f}


def unpack_aars():
    libs, fresh = [], False
    files_dir = os.path.join(TARGET, "aar-files")
    classes_dir = os.path.join(TARGET, "aar-classes")
    for folder, _, names in sorted(os.walk(files_dir)):
        for name in sorted(names):
            if not name.endswith(".aar"):
                continue
            aar = os.path.join(folder, name)
            out = os.path.join(TARGET, "aar", os.path.relpath(aar, files_dir)[:-4])
            if not os.path.isdir(out):
                fresh = True
                with zipfile.ZipFile(aar) as z:
                    z.extractall(out)
                jars = [os.path.join(out, "classes.jar")]
                if os.path.isdir(os.path.join(out, "libs")):
                    jars += [os.path.join(out, "libs", j) for j in os.listdir(os.path.join(out, "libs"))]
                for jar in jars:
                    if jar.endswith(".jar") and os.path.isfile(jar):
                        with zipfile.ZipFile(jar) as z:
                            z.extractall(classes_dir)
            libs.append(out)
    out_classes = os.path.join(TARGET, "classes")
    if os.path.isdir(classes_dir) and (fresh or not os.path.isdir(os.path.join(out_classes, "androidx"))):
        shutil.copytree(classes_dir, out_classes, dirs_exist_ok=True)
    return libs


def api_of(folder):
    m = re.search(r"-v(\d+)$", folder)
    return int(m.group(1)) if m else 0


def read(path):
    with open(path, encoding="utf-8") as f:
        return f.read()


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w", encoding="utf-8") as f:
        f.write(text)


def fix_styleable(match):
    attrs = {}  # name -> its fullest declaration (one with a format or values beats a plain one)
    for attr in re.finditer(r"<attr\b[^>]*?(/>|>.*?</attr>)", match.group(2), re.S):
        text = attr.group(0)
        name = re.search(r'name="([^"]+)"', text).group(1)
        if name.startswith("android:"):
            if name[len("android:"):] in NEW_FRAMEWORK_ATTRS:
                continue
            text = '<attr name="%s"/>' % name
        if name not in attrs or len(text) > len(attrs[name]):
            attrs[name] = text
    return match.group(1) + "\n".join(attrs.values()) + "</declare-styleable>"


def mend_res(libs):
    final_out = os.path.join(TARGET, "aar-res")
    res_out = final_out + ".new"
    shutil.rmtree(res_out, ignore_errors=True)
    files = {}  # target path -> text
    for lib in libs:
        res = os.path.join(lib, "res")
        if not os.path.isdir(res) or not os.listdir(res):
            continue
        dest = os.path.join(res_out, os.path.relpath(lib, os.path.join(TARGET, "aar")).replace(os.sep, "_"))
        for folder in sorted(os.listdir(res)):
            if api_of(folder) >= 31:
                continue
            for name in os.listdir(os.path.join(res, folder)):
                src = os.path.join(res, folder, name)
                dst = os.path.join(dest, folder, name)
                if name.endswith(".xml"):
                    files[dst] = read(src)
                else:
                    os.makedirs(os.path.dirname(dst), exist_ok=True)
                    shutil.copyfile(src, dst)
    macros, declared = {}, set()
    app_res = os.path.join(ROOT, "src", "main", "res")
    app_texts = []
    for folder, _, names in os.walk(app_res):
        app_texts += [read(os.path.join(folder, n)) for n in names if n.endswith(".xml")]
    for text in list(files.values()) + app_texts:
        for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', text, re.S):
            macros[m.group(1)] = m.group(2).strip()
        declared.update(re.findall(r"@\+id/([\w.]+)", text))
        declared.update(re.findall(r'<id name="([^"]+)"', text))
        declared.update(re.findall(r'<item[^>]*type="id"[^>]*name="([^"]+)"', text))
        declared.update(re.findall(r'<item[^>]*name="([^"]+)"[^>]*type="id"', text))
    for dst, text in files.items():
        text = re.sub(r"<!--.*?-->", "", text, flags=re.S)
        if "<macro" in text:
            text = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', "", text, flags=re.S)
        for _ in range(3):
            text = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
        in_values = os.path.basename(os.path.dirname(dst)).startswith("values")
        text = re.sub(r'"@id/([\w.]+)"', lambda m: m.group(0) if in_values and m.group(1) in declared
                      else '"@+id/%s"' % m.group(1), text)
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>',
                      r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
        text = re.sub(r'(<declare-styleable\b[^>]*>)(.*?)</declare-styleable>', fix_styleable,
                      text, flags=re.S)
        write(dst, text)
    shutil.rmtree(final_out, ignore_errors=True)
    if os.path.isdir(res_out):
        os.rename(res_out, final_out)
    return sorted(os.path.join(final_out, d) for d in os.listdir(final_out)) if os.path.isdir(final_out) else []


def library_packages(libs):
    packages = []
    for lib in libs:
        rtxt = os.path.join(lib, "R.txt")
        if os.path.isfile(rtxt) and os.path.getsize(rtxt) > 0:
            package = re.search(r'package="([^"]+)"', read(os.path.join(lib, "AndroidManifest.xml")))
            if package and package.group(1) not in packages:
                packages.append(package.group(1))
    return packages


def put_back_framework_attrs(r_dir):
    for folder, _, names in os.walk(r_dir):
        for name in names:
            path = os.path.join(folder, name)
            text = read(path)
            for attr, attr_id in NEW_FRAMEWORK_ATTRS.items():
                text = put_back(text, "ColorStateListItem", attr, attr_id)
            write(path, text)


def put_back(text, styleable, attr, attr_id):
    array = re.search(r"(public static final int\[\] %s\s*=\s*\{)([^}]*)\}" % styleable, text)
    if not array or "%s_android_%s " % (styleable, attr) in text:
        return text
    old = [int(v, 16) for v in re.findall(r"0x[0-9a-fA-F]+", array.group(2))]
    new = sorted(old + [attr_id])
    body = ", ".join("0x%08x" % v for v in new)
    text = text[:array.start()] + array.group(1) + "\n            " + body + "\n        }" + text[array.end():]

    def shift(m):
        return "%s%d;" % (m.group(1), new.index(old[int(m.group(2))]))
    text = re.sub(r"(public static (?:final )?int %s_\w+\s*=\s*)(\d+);" % styleable, shift, text)
    field = "        public static final int %s_android_%s = %d;\n" % (styleable, attr, new.index(attr_id))
    anchor = re.search(r"\n(\s*)public static (?:final )?int %s_\w+\s*=" % styleable, text)
    return text[:anchor.start() + 1] + field + text[anchor.start() + 1:]


def run(cmd):
    result = subprocess.run(cmd)
    if result.returncode:
        sys.exit(result.returncode)


def main():
    libs = unpack_aars()
    lib_res = mend_res(libs)
    r_dir = os.path.join(TARGET, "generated-sources", "r")
    new_dir = r_dir + ".new"
    shutil.rmtree(new_dir, ignore_errors=True)
    os.makedirs(new_dir)
    # aapt2 compiles each res folder; the link takes them as overlays, libraries first, app last.
    flats = []
    for res in lib_res + [os.path.join(ROOT, "src", "main", "res")]:
        flat = os.path.join(new_dir, "%02d.flat.zip" % len(flats))
        run(["aapt2", "compile", "--dir", res, "-o", flat])
        flats += ["-R", flat]
    cmd = ["aapt2", "link", "--auto-add-overlay", "--no-version-vectors",
           "--manifest", os.path.join(ROOT, "src", "main", "AndroidManifest.xml")] + flats
    assets = os.path.join(ROOT, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-I", FRAMEWORK, "--java", new_dir, "-o", os.path.join(TARGET, "resources.ap_"),
            "--extra-packages", ":".join(library_packages(libs))]
    run(cmd)
    for flat in flats[1::2]:
        os.remove(flat)
    put_back_framework_attrs(new_dir)
    shutil.rmtree(r_dir, ignore_errors=True)
    os.rename(new_dir, r_dir)


if __name__ == "__main__":
    main()
