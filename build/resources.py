#!/usr/bin/env python3
"""Build step (generate-sources): resources and R.

1. Each AAR under target/aar is unpacked: its classes.jar goes into target/classes,
   its res/ into aapt with its package. The tests' AARs (target/aar-test) are only unpacked:
   surefire puts their classes.jar on the class path.
2. aapt makes R (one per package) from src/main/res and the AARs' res. Every resource
   that res/ defines and src/main/java/com/evteria/knights/R.java names is pinned at
   R.java's id by a generated public.xml, so the numeric ids the code holds keep their values.
   aapt's R classes are compiled into target/classes (R.java, the id table, stays out of the compile).
3. Robolectric's com/android/tools/test_config.properties is written to target/test-classes.
"""
import os, re, subprocess, sys, zipfile, shutil

base, target = sys.argv[1], sys.argv[2]
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
PACKAGE = 'com.evteria.knights'
manifest = os.path.join(base, 'src/main/AndroidManifest.xml')
res = os.path.join(base, 'src/main/res')
assets = os.path.join(base, 'src/main/assets')
aar_dir = os.path.join(target, 'aar')
gen = os.path.join(target, 'generated-sources/r')
classes = os.path.join(target, 'classes')
test_classes = os.path.join(target, 'test-classes')

res_dirs, packages = [], []
for folder in (aar_dir, aar_dir + '-test'):
    for aar in sorted(os.listdir(folder)) if os.path.isdir(folder) else []:
        d = os.path.join(folder, aar[:-4])
        if not aar.endswith('.aar') or os.path.isdir(d) or (
                folder != aar_dir and os.path.exists(os.path.join(aar_dir, aar))):
            continue
        with zipfile.ZipFile(os.path.join(folder, aar)) as z:
            z.extractall(d)
        if folder != aar_dir:
            continue
        with zipfile.ZipFile(os.path.join(d, 'classes.jar')) as z:
            z.extractall(classes)
    for name in sorted(os.listdir(folder)) if folder == aar_dir and os.path.isdir(folder) else []:
        d = os.path.join(folder, name)
        if os.path.isdir(os.path.join(d, 'res')):
            res_dirs.append(os.path.join(d, 'res'))
            m = open(os.path.join(d, 'AndroidManifest.xml'), encoding='utf-8').read()
            packages.append(re.search(r'package="([^"]+)"', m).group(1))


def aapt(java_out, extra_res, apk=None):
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest,
           '-S', res] + [a for r in extra_res + res_dirs for a in ('-S', r)] + [
           '-I', FRAMEWORK, '-J', java_out]
    if packages:
        cmd += ['--extra-packages', ':'.join(packages)]
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    if apk:
        cmd += ['-F', apk]
    subprocess.run(cmd, check=True)


def entries(path):
    """{(type, name): id} of an R.java."""
    out, cls = {}, None
    for line in open(path, encoding='utf-8'):
        m = re.search(r'public static final class (\w+)', line)
        if m and m.group(1) != 'R':
            cls = m.group(1)
        m = re.search(r'public static final int (\w+)\s*=\s*(0x7f[0-9a-fA-F]{6})', line)
        if m and cls != 'styleable':
            out[(cls, m.group(1))] = m.group(2)
    return out


# pass 1: what res/ defines
probe = os.path.join(target, 'r-probe')
shutil.rmtree(probe, ignore_errors=True)
os.makedirs(probe)
aapt(probe, [])
defined = entries(os.path.join(probe, *PACKAGE.split('.'), 'R.java'))
table = entries(os.path.join(base, 'src/main/java', *PACKAGE.split('.'), 'R.java'))

# pass 2: pinned at R.java's ids
pinned = os.path.join(target, 'res-pinned')
shutil.rmtree(pinned, ignore_errors=True)
os.makedirs(os.path.join(pinned, 'values'))
lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
for (t, n), i in sorted(table.items(), key=lambda kv: kv[1]):
    if (t, n) in defined:
        if t == 'id':
            lines.append('    <item type="id" name="%s"/>' % n)
        lines.append('    <public type="%s" name="%s" id="%s"/>' % (t, n, i))
lines.append('</resources>')
with open(os.path.join(pinned, 'values/public.xml'), 'w', encoding='utf-8') as f:
    f.write('\n'.join(lines) + '\n')
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
apk = os.path.join(target, 'resources.ap_')
aapt(gen, [pinned], apk)

r_sources = [os.path.join(d, f) for d, _, fs in os.walk(gen) for f in fs if f.endswith('.java')]
subprocess.run(['javac', '-nowarn', '-d', classes] + r_sources, check=True)

os.makedirs(os.path.join(test_classes, 'com/android/tools'), exist_ok=True)
with open(os.path.join(test_classes, 'com/android/tools/test_config.properties'), 'w') as f:
    f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\n'
            'android_custom_package=%s\n' % (manifest, apk, assets, PACKAGE))
