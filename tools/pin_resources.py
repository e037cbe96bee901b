#!/usr/bin/env python3
"""Keeps res/ in step with the given R.java (the app's R, whose numeric ids are the truth).

Run from the project's root after adding resources: python3 tools/pin_resources.py
- writes a plain placeholder PNG (one solid square) for each drawable that the code or a layout
  names and res/ lacks: state names (selected/press/normal) get colours that tell them apart;
- declares in res/values/ids.xml each id that the code or a layout uses;
- pins every resource that exists (res/ and the viewpagerindicator apklib's res/) to its R.java id
  in res/values/public.xml.
"""
import colorsys, glob, hashlib, os, re, struct, sys, zlib

ROOT = os.getcwd()
R_JAVA = "src/main/java/cn/solteto/chargeclient/fourgrid_15571/R.java"
SOURCES = ["src/main/java", "stubs/java"]
RES_DIRS = ["res", "target/apklib/res"]


def r_ids():
    ids, kind = {}, None
    for line in open(R_JAVA, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r"\s*public static final int (\w+)=(0x[0-9a-f]+);", line)
        if m and kind != "styleable":
            ids.setdefault(kind, {})[m.group(1)] = m.group(2)
    return ids


def code_text():
    text = []
    for src in SOURCES:
        for path in glob.glob(src + "/**/*.java", recursive=True):
            if not path.endswith("/R.java"):
                text.append(open(path, encoding="utf-8").read())
    return "\n".join(text)


def layout_files():
    return [p for p in glob.glob("res/*/*.xml") if not p.startswith("res/values")]


def png(path, rgb):
    size = 16
    raw = b"".join(b"\0" + bytes(rgb) * size for _ in range(size))
    def chunk(tag, data):
        return struct.pack(">I", len(data)) + tag + data + struct.pack(">I", zlib.crc32(tag + data) & 0xFFFFFFFF)
    data = (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))
    with open(path, "wb") as f:
        f.write(data)


def colour(name):
    if re.search(r"select|press|focus|_on\b|checked", name):
        return (255, 138, 0)
    if re.search(r"normal|default|_off\b|unselect", name):
        return (158, 158, 158)
    h = int(hashlib.md5(name.encode()).hexdigest()[:4], 16) / 65535.0
    return tuple(int(c * 255) for c in colorsys.hsv_to_rgb(h, 0.55, 0.8))


def defined():
    have = {}
    for res in RES_DIRS:
        for path in glob.glob(res + "/*/*"):
            folder = os.path.basename(os.path.dirname(path)).split("-")[0]
            name = os.path.basename(path).split(".")[0]
            if folder != "values":
                have[(folder, name)] = name
                continue
            if os.path.basename(path) == "public.xml":
                continue
            text = open(path, encoding="utf-8").read()
            for tag, name in re.findall(r"<(string-array|integer-array|array|string|color|dimen|style|bool|integer|attr|declare-styleable|plurals)\s+name=\"([^\"]+)\"", text):
                kind = {"string-array": "array", "integer-array": "array", "declare-styleable": None}.get(tag, tag)
                if kind:
                    have[(kind, name.replace(".", "_"))] = name
            for kind, name in re.findall(r"<item\s+type=\"(\w+)\"\s+name=\"([^\"]+)\"", text):
                have[(kind, name)] = name
            for name, kind in re.findall(r"<item\s+name=\"([^\"]+)\"\s+type=\"(\w+)\"", text):
                have[(kind, name)] = name
    return have


def main():
    ids = r_ids()
    code = code_text()
    layouts = "\n".join(open(p, encoding="utf-8").read() for p in layout_files())
    used_drawables = set(re.findall(r"\bR\.drawable\.(\w+)", code)) | set(re.findall(r"@drawable/(\w+)", layouts))
    have = defined()
    os.makedirs("res/drawable", exist_ok=True)
    for name in sorted(used_drawables):
        if ("drawable", name) not in have and name in ids.get("drawable", {}):
            png("res/drawable/%s.png" % name, colour(name))
            have[("drawable", name)] = name
    used_ids = set(re.findall(r"\bR\.id\.(\w+)", code)) | set(re.findall(r"@\+?id/(\w+)", layouts))
    missing = sorted(i for i in used_ids if i not in ids.get("id", {}))
    if missing:
        print("ids not in R.java (they get new ids):", " ".join(missing))
    with open("res/values/ids.xml", "w", encoding="utf-8") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for name in sorted(used_ids):
            if name in ids.get("id", {}):
                f.write('    <item type="id" name="%s" />\n' % name)
                have[("id", name)] = name
        f.write("</resources>\n")
    with open("res/values/public.xml", "w", encoding="utf-8") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for kind in sorted(ids):
            for name, value in sorted(ids[kind].items(), key=lambda kv: kv[1]):
                if (kind, name) in have:
                    f.write('    <public type="%s" name="%s" id="%s" />\n' % (kind, have[(kind, name)], value))
        f.write("</resources>\n")
    for kind, name in sorted(set(re.findall(r"\bR\.(\w+)\.(\w+)", code))):
        if kind != "styleable" and (kind, name) not in have and name in ids.get(kind, {}):
            print("missing resource: %s/%s" % (kind, name))


if __name__ == "__main__":
    sys.exit(main())
