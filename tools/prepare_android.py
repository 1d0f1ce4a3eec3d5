#!/usr/bin/env python3
"""Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path and runs aapt once
over src/main/res and the AARs' resources, making R.java (also for com.dravilix.base, the maker's library, whose
files import its own R) and the resource apk Robolectric reads."""
import os, re, shutil, subprocess, sys, zipfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.abspath(sys.argv[1]) if len(sys.argv) > 1 else os.path.join(root, 'target')
aar_dir, unpack = os.path.join(target, 'aar'), os.path.join(target, 'aar-unpacked')
test_only = ('androidx.test',)
res_dirs, packages = [], []
for name in sorted(os.listdir(aar_dir)) if os.path.isdir(aar_dir) else []:
    if not name.endswith('.aar'):
        continue
    out = os.path.join(unpack, name[:-4])
    if not os.path.isdir(out):
        with zipfile.ZipFile(os.path.join(aar_dir, name)) as z:
            z.extractall(out)
    classes_dir = os.path.join(target, 'test-classes' if name.startswith(test_only) else 'classes')
    libs = os.path.join(out, 'libs')
    for jar in [os.path.join(out, 'classes.jar')] + ([os.path.join(libs, j) for j in os.listdir(libs)] if os.path.isdir(libs) else []):
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes_dir, [n for n in z.namelist() if not n.startswith('META-INF/')])
    if name.startswith(test_only):
        continue
    if os.path.isdir(os.path.join(out, 'res')) and os.listdir(os.path.join(out, 'res')):
        res_dirs.append(os.path.join(out, 'res'))
    m = re.search(r'package="([^"]+)"', open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read())
    if m and os.path.isdir(os.path.join(out, 'res')):
        packages.append(m.group(1))

r_dir = os.path.join(target, 'generated-sources', 'r')
new_r = r_dir + '.new'
shutil.rmtree(new_r, ignore_errors=True)
os.makedirs(new_r)
manifest = os.path.join(root, 'src', 'main', 'AndroidManifest.xml')
apk = os.path.join(target, 'resources.ap_')
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-S', os.path.join(root, 'src', 'main', 'res')]
for d in res_dirs:
    cmd += ['-S', d]
cmd += ['-A', os.path.join(root, 'src', 'main', 'assets')] if os.path.isdir(os.path.join(root, 'src', 'main', 'assets')) else []
cmd += ['-I', '/usr/share/android-framework-res/framework-res.apk', '--extra-packages', ':'.join(sorted(set(packages + ['com.dravilix.base']))),
        '-J', new_r, '-F', apk]
if subprocess.call(cmd):
    sys.exit('aapt failed')
shutil.rmtree(r_dir, ignore_errors=True)
os.rename(new_r, r_dir)

config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.welnolio.unitevideo\n'
            % (apk, manifest))
