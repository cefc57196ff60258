"""Rewrites the AARs' resources (written for aapt2) into the forms that Debian's aapt (aapt1) and its API 29
framework read: <id> tags become <item type="id">, <macro>s are put in place, an attr named twice in one
styleable keeps its first entry, the framework's attrs
lose the formats that redefine them, ids are created where they are first named,
percentages are declared as fractions, android:lStar (API 31) becomes a local attr that
nothing sets (so core's styleable index stays), and the folders for API 30 and up are dropped.  Usage: fixres.py RES_DIR..."""
import os
import re
import shutil
import sys

# resources for API 30 and up name what the API 29 framework lacks; the base resources serve there too
for res in sys.argv[1:]:
    for d in os.listdir(res):
        if re.search(r'-v(3\d)\b', d):
            shutil.rmtree(os.path.join(res, d))

files = [os.path.join(d, f) for res in sys.argv[1:] for d, _, fs in os.walk(res) for f in fs if f.endswith('.xml')]
texts = {f: open(f, encoding='utf-8').read() for f in files}
macros = {}
for text in texts.values():
    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
        macros[name] = value.strip()


def dedupe(match):
    seen, out = set(), []
    for line in match.group(0).split('\n'):
        name = re.search(r'<attr name="([^"]+)"', line)
        if name and name.group(1) in seen:
            continue
        if name:
            seen.add(name.group(1))
        out.append(line)
    return '\n'.join(out)


for f, text in texts.items():
    new = re.sub(r'<id name="([^"]+)"\s*(/>|></id>)', r'<item type="id" name="\1"/>', text)
    new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', new)
    new = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], new)
    new = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, new, flags=re.S)
    new = re.sub(r'<attr name="android:lStar"\s*/>', '<attr format="float" name="android_lStar"/>', new)
    new = re.sub(r'<attr format="[^"]*" name="(android:\w+)"', r'<attr name="\1"', new)
    new = new.replace('="@id/', '="@+id/')
    new = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
    if new != text:
        open(f, 'w', encoding='utf-8').write(new)
