#!/usr/bin/env python3
"""Android steps of the Maven build (run by exec-maven-plugin in generate-sources).

Unpacks the AARs that maven-dependency-plugin listed: their classes go into target/classes
(test-scope AARs into target/test-classes), their resources are fixed for Debian's aapt (v1) and
compiled with the app's into target/resources.ap_. Writes the app's R, one R per library package
(its own symbols from R.txt, with the app's ids), and Robolectric's test_config.properties.
Usage: android_build.py TARGET_DIR FRAMEWORK_RES_APK
"""
import os, re, subprocess, sys, zipfile

target, framework = sys.argv[1], sys.argv[2]
base = os.path.dirname(target)
app_pkg = 'com.pridatra.media'
manifest = os.path.join(base, 'src/main/AndroidManifest.xml')


def listed(name):
    path = os.path.join(target, name)
    text = open(path).read().strip() if os.path.exists(path) else ''
    return [p for p in text.split(os.pathsep) if p]


def unpack(aar, classes_dir):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(target, 'aar', name)
    done = os.path.join(out, '.done')
    if not os.path.exists(done):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        jars = [os.path.join(out, 'classes.jar')]
        libs = os.path.join(out, 'libs')
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for entry in z.namelist():
                        if entry.endswith('.class'):
                            z.extract(entry, classes_dir)
        fix_resources(os.path.join(out, 'res'))
        open(done, 'w').close()
    return out


ANDROID_ATTR = re.compile(r'<attr\b[^>]*name="android:[^"]+"[^>]*>')


def fix_resources(res):
    """Rewrites the aapt2-only forms that aapt v1 rejects."""
    if not os.path.isdir(res):
        return
    for folder in os.listdir(res):
        for f in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, f)
            if not f.endswith('.xml'):
                continue
            text = open(path, encoding='utf-8').read()
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            new = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', new)
            new = ANDROID_ATTR.sub(lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), new)
            if not folder.startswith('values'):
                new = re.sub(r'"@id/', '"@+id/', new)
            if new != text:
                open(path, 'w', encoding='utf-8').write(new)


def package_of(aar_dir):
    m = re.search(r'package="([^"]+)"', open(os.path.join(aar_dir, 'AndroidManifest.xml')).read())
    return m.group(1)


def read_symbols(path):
    symbols = {}
    for line in open(path):
        parts = line.split(' ', 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_r(pkg, names, app_symbols, out_dir):
    by_type = {}
    for key in names:
        if key in app_symbols:
            by_type.setdefault(key[0], []).append(key)
    lines = ['package %s;' % pkg, '', 'public final class R {']
    for rtype in sorted(by_type):
        lines.append('  public static final class %s {' % rtype)
        for key in sorted(by_type[rtype]):
            jtype, value = app_symbols[key]
            value = value.replace('{', '{ ').replace('}', ' }') if jtype == 'int[]' else value
            lines.append('    public static final %s %s = %s;' % (jtype, key[1], value))
        lines.append('  }')
    lines.append('}')
    path = os.path.join(out_dir, *pkg.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'w').write('\n'.join(lines) + '\n')


def main():
    classes = os.path.join(target, 'classes')
    test_classes = os.path.join(target, 'test-classes')
    main_aars = listed('aars-main.txt')
    test_aars = [a for a in listed('aars-test.txt') if a not in main_aars]
    unpacked = [unpack(a, classes) for a in main_aars]
    for a in test_aars:
        unpack(a, test_classes)

    gen = os.path.join(target, 'generated-sources', 'r')
    os.makedirs(gen, exist_ok=True)
    apk = os.path.join(target, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-I', framework, '-J', gen, '-F', apk, '--output-text-symbols', target,
           '-S', os.path.join(base, 'src/main/res')]
    for d in unpacked:
        if os.path.isdir(os.path.join(d, 'res')):
            cmd += ['-S', os.path.join(d, 'res')]
    assets = os.path.join(base, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    subprocess.run(cmd, check=True)

    app_symbols = read_symbols(os.path.join(target, 'R.txt'))
    for d in unpacked:
        r_txt = os.path.join(d, 'R.txt')
        if os.path.exists(r_txt) and os.path.getsize(r_txt) and package_of(d) != app_pkg:
            write_r(package_of(d), read_symbols(r_txt).keys(), app_symbols, gen)

    config = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                % (manifest, apk, app_pkg))


main()
