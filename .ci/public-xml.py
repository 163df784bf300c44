#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml: each resource that res/ defines keeps the id that the
committed R.java gives it. Run after adding or removing a resource: python3 .ci/public-xml.py"""
import os
import re

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
RES = os.path.join(ROOT, "src/main/res")
R_JAVA = os.path.join(ROOT, "src/main/java/com/miratix/deco/R.java")
GENERATED = ("public.xml", "ids.xml")

ids = {}
kind = None
for line in open(R_JAVA, encoding="utf-8"):
    m = re.search(r"class (\w+) \{", line)
    if m:
        kind = m.group(1)
    m = re.search(r"int (\w+) = (0x[0-9a-f]+);", line)
    if m and kind != "R":
        ids[(kind, m.group(1))] = m.group(2)

defined = set()
used_ids = set()
for folder in sorted(os.listdir(RES)):
    kind = folder.split("-")[0]
    for name in sorted(os.listdir(os.path.join(RES, folder))):
        if name in GENERATED:
            continue
        text = open(os.path.join(RES, folder, name), encoding="utf-8", errors="replace").read()
        used_ids.update(re.findall(r"@\+id/(\w+)", text))
        if kind != "values":
            defined.add((kind, name.split(".")[0]))
            continue
        for tag, attrs in re.findall(r"<([\w-]+)\s+([^>]*?)/?>", text):
            m = re.search(r'\bname="([\w.]+)"', attrs)
            if not m or tag in ("attr", "enum", "flag"):
                continue
            t = re.search(r'\btype="(\w+)"', attrs)
            if tag == "item" and t:
                tag = t.group(1)
            elif tag.endswith("-array"):
                tag = "array"
            elif tag == "item":
                continue
            defined.add((tag, m.group(1).replace(".", "_")))

for base, _, files in os.walk(os.path.join(ROOT, "src/main/java/com/miratix")):
    for name in files:
        if name.endswith(".java") and name != "R.java":
            used_ids.update(re.findall(r"R\.id\.(\w+)", open(os.path.join(base, name), encoding="utf-8").read()))

declared = sorted(i for i in used_ids if ("id", i) in ids)
defined.update(("id", i) for i in declared)
values = os.path.join(RES, "values")
os.makedirs(values, exist_ok=True)
with open(os.path.join(values, "ids.xml"), "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    f.writelines(f'    <item type="id" name="{i}"/>\n' for i in declared)
    f.write("</resources>\n")
with open(os.path.join(values, "public.xml"), "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for key in sorted(defined, key=lambda k: ids.get(k, "")):
        if key in ids:
            f.write(f'    <public type="{key[0]}" name="{key[1]}" id="{ids[key]}"/>\n')
    f.write("</resources>\n")
