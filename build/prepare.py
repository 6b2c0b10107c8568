#!/usr/bin/env python3
"""Packages the app's and the AARs' resources with Debian's aapt (v1).

Maven's dependency plugin (build/aars.xml) has copied every AAR to target/aar/<group>-<artifact>.zip.
This script unpacks each into target/aar/<group>-<artifact>/ (classes.jar, res/, AndroidManifest.xml),
rewrites the four things aapt v1 cannot read in those libraries' res/ folders, runs aapt once over
the app's res/ and the libraries' res/, and writes:
  target/generated-sources/r/      one R.java per library package (the app's own R.java is committed)
  target/resources.ap_             the packaged resource table Robolectric loads
  target/test-classes/com/android/tools/test_config.properties
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
AAR_DIR = os.path.join(TARGET, 'aar')
GEN = os.path.join(TARGET, 'generated-sources', 'r')
APK = os.path.join(TARGET, 'resources.ap_')
MANIFEST = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
APP_RES = os.path.join(ROOT, 'src', 'main', 'res')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.quavatix.usagemonitor.androidui'


def rewrite(path, fn):
    with open(path, encoding='utf-8') as f:
        text = f.read()
    new = fn(text)
    if new != text:
        with open(path, 'w', encoding='utf-8') as f:
            f.write(new)


def fix_values(text):
    # 1. <id name="x"/> is read by aapt v1 only as <item type="id" name="x"/>.
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    # 2. framework attributes inside declare-styleable may not redeclare a format.
    text = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = re.sub(r'<attr\s+name="(android:[^"]+)"\s+format="[^"]*"', r'<attr name="\1"', text)
    # 4. API 29's framework-res has no lStar.
    text = re.sub(r'\s*<attr\s+name="android:lStar"\s*/>', '', text)
    return text


def fix_layout(text):
    # 3. a layout may refer to an id before it declares it.
    return re.sub(r'"@id/', '"@+id/', text)


def unpack_aars():
    for archive in sorted(glob.glob(os.path.join(AAR_DIR, '*.zip'))):
        lib = archive[:-len('.zip')]
        shutil.rmtree(lib, ignore_errors=True)
        with zipfile.ZipFile(archive) as aar:
            aar.extractall(lib)


def library_res_dirs():
    dirs, packages = [], []
    for lib in sorted(d for d in glob.glob(os.path.join(AAR_DIR, '*')) if os.path.isdir(d)):
        res = os.path.join(lib, 'res')
        if not os.path.isdir(res) or not os.listdir(res):
            continue
        for path in glob.glob(os.path.join(res, 'values*', '*.xml')):
            rewrite(path, fix_values)
        for path in glob.glob(os.path.join(res, 'layout*', '*.xml')):
            rewrite(path, fix_layout)
        for path in glob.glob(os.path.join(res, 'color*', '*.xml')):
            rewrite(path, lambda t: re.sub(r'\s*android:lStar="[^"]*"', '', t))
        with open(os.path.join(lib, 'AndroidManifest.xml'), encoding='utf-8') as f:
            packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
        dirs.append(res)
    return dirs, packages


def fix_generated_r():
    # The app's R.java and material's R$drawable.java are committed: they are the ones compiled.
    os.remove(os.path.join(GEN, *APP_PACKAGE.split('.'), 'R.java'))
    material = os.path.join(GEN, 'com', 'google', 'android', 'material', 'R.java')
    rewrite(material, lambda t: re.sub(
        r'\n    public static final class drawable \{.*?\n    \}\n', '\n', t, count=1, flags=re.S))
    # androidx.core's code reads ColorStateListItem_android_lStar, dropped above with the attribute.
    for path in glob.glob(os.path.join(GEN, '**', 'R.java'), recursive=True):
        rewrite(path, lambda t: re.sub(
            r'(\n(\s*)public static (?:final )?int ColorStateListItem_lStar ?= ?(\d+);)',
            r'\1\n\2public static final int ColorStateListItem_android_lStar = \3;', t)
            if 'ColorStateListItem_android_lStar' not in t else t)


def main():
    unpack_aars()
    lib_dirs, packages = library_res_dirs()
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    command = ['aapt', 'package', '-f', '-m', '-M', MANIFEST, '-S', APP_RES]
    for res in lib_dirs:
        command += ['-S', res]
    command += ['--auto-add-overlay', '-I', FRAMEWORK, '-J', GEN, '-F', APK,
                '--extra-packages', ':'.join(p for p in packages if p != APP_PACKAGE)]
    result = subprocess.run(command)
    if result.returncode != 0:
        sys.exit(result.returncode)
    fix_generated_r()
    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w', encoding='utf-8') as f:
        f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n'
                % (APK, MANIFEST, APP_PACKAGE))


if __name__ == '__main__':
    main()
