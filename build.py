#!/usr/bin/env python3
"""Builds and tests the app: python3 build.py [mvn arguments]. Maven puts no AAR on a class path, so
this walks the POMs of the Android libraries below (highest version of each wins), installs
local.deps:main and local.deps:test (flat POMs of their classes) and local.deps:r (R classes from
aapt, with Robolectric's test_config) into the local Maven repository, then runs mvn (default: test)."""
import concurrent.futures, glob, os, re, shutil, subprocess, sys, urllib.error, urllib.request, zipfile
import xml.etree.ElementTree as ET

MAIN = ['androidx.compose.ui:ui:1.9.4', 'androidx.compose.foundation:foundation:1.9.4',
        'androidx.compose.material3:material3:1.4.0',
        'androidx.compose.material:material-icons-extended:1.7.8',
        'androidx.navigation:navigation-compose:2.9.4', 'androidx.activity:activity-compose:1.10.1',
        'androidx.lifecycle:lifecycle-viewmodel-compose:2.9.4', 'androidx.core:core-ktx:1.16.0',
        'androidx.work:work-runtime-ktx:2.9.1', 'com.google.android.gms:play-services-tasks:18.2.0',
        'org.jetbrains.kotlinx:kotlinx-coroutines-android:1.10.2']
TEST = ['androidx.compose.ui:ui-test-junit4:1.9.3', 'androidx.work:work-testing:2.9.1',
        'androidx.test:monitor:1.8.0']
SKIP = ('org.jetbrains.kotlin:kotlin-stdlib', 'junit:junit')  # pom.xml names these itself
M2 = os.path.expanduser('~/.m2/repository')
HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(HERE, 'target', 'deps')
lib = os.path.join(os.path.dirname(os.path.realpath(shutil.which('mvn'))), '..', 'lib')
with zipfile.ZipFile(glob.glob(lib + '/maven-model-builder*.jar')[0]) as z:  # Maven's own central
    REPO = re.search(r'<url>(.*?)</url>', z.read('org/apache/maven/model/pom-4.0.0.xml').decode())[1]


def path(g, a, v, ext, classifier=''):
    return f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}{classifier}.{ext}"


def fetch(p):
    f = os.path.join(M2, p)
    if not os.path.exists(f):
        try:
            data = urllib.request.urlopen(f'{REPO}/{p}', timeout=60).read()
        except urllib.error.HTTPError as e:
            if e.code == 404:
                return None
            raise
        os.makedirs(os.path.dirname(f), exist_ok=True)
        with open(f + '.part', 'wb') as o:
            o.write(data)
        os.replace(f + '.part', f)
    return f


poms = {}


def pom(g, a, v):
    """Packaging, managed versions and dependencies of g:a:v, with its parents' properties."""
    if (g, a, v) not in poms:
        root = ET.parse(fetch(path(g, a, v, 'pom'))).getroot()
        for e in root.iter():
            e.tag = e.tag.split('}')[-1]
        props, managed = {}, {}
        parent = root.find('parent')
        if parent is not None:
            p = pom(*(parent.findtext(k) for k in ('groupId', 'artifactId', 'version')))
            props.update(p['props'])
            managed.update(p['managed'])
        props.update({e.tag: e.text or '' for e in root.find('properties') or []})
        props.update({'project.version': v, 'project.groupId': g, 'pom.version': v})
        sub = lambda s: re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m[1], m[0]), s or '')
        deps = lambda node: [{k: sub(d.findtext(k)) for k in ('groupId', 'artifactId', 'version', 'scope', 'optional')}
                             for d in root.findall(node + '/dependency')]
        managed.update({(d['groupId'], d['artifactId']): d['version'] for d in deps('dependencyManagement/dependencies')})
        poms[g, a, v] = {'props': props, 'managed': managed, 'packaging': root.findtext('packaging') or 'jar',
                         'deps': [(d['groupId'], d['artifactId'], d['version'] or managed.get((d['groupId'], d['artifactId'])))
                                  for d in deps('dependencies')
                                  if d['scope'] in ('', 'compile', 'runtime') and d['optional'] != 'true']}
    return poms[g, a, v]


def vkey(v):
    nums = re.match(r'[\d.]*', v)[0]
    return [int(x) for x in nums.split('.') if x], v == nums


best = {}


def walk(roots, pool):
    todo = [tuple(r.split(':')) for r in roots]
    while todo:
        todo = [(g, a, v.strip('[]()').split(',')[0]) for g, a, v in todo if not f'{g}:{a}'.startswith(SKIP)]
        list(pool.map(lambda t: fetch(path(*t, 'pom')), todo))
        found = []
        for g, a, v in todo:
            if (g, a) not in best or vkey(v) > vkey(best[g, a]):
                best[g, a] = v
                found += pom(g, a, v)['deps']
        todo = found


def install(name, deps):
    """Writes local.deps:name, a POM that lists deps (classifier or '') with no transitive links."""
    rows = ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
                   f'<classifier>{c}</classifier><exclusions><exclusion><groupId>*</groupId>'
                   f'<artifactId>*</artifactId></exclusion></exclusions></dependency>' for g, a, v, c in deps)
    f = os.path.join(M2, path('local.deps', name, '1', 'pom'))
    os.makedirs(os.path.dirname(f), exist_ok=True)
    with open(f, 'w') as o:
        o.write('<project><modelVersion>4.0.0</modelVersion><groupId>local.deps</groupId>'
                f'<artifactId>{name}</artifactId><version>1</version><packaging>pom</packaging>'
                f'<dependencies>{rows}</dependencies></project>')


def main():
    with concurrent.futures.ThreadPoolExecutor(8) as pool:
        walk(MAIN, pool)
        main_keys = set(best)
        walk(TEST, pool)
        kinds = {k: pom(*k, v)['packaging'] for k, v in best.items()}
        files = dict(zip(best, pool.map(lambda k: kinds[k] != 'pom' and fetch(path(*k, best[k], 'aar' if kinds[k] == 'aar' else 'jar')), best)))
    shutil.rmtree(OUT, ignore_errors=True)
    flat, res, packages = {True: [], False: []}, [], []
    for (g, a), v in sorted(best.items()):
        f = files[g, a]
        if not f:
            continue
        classifier = ''
        if f.endswith('.aar'):
            with zipfile.ZipFile(f) as z:
                names = z.namelist()
                if 'classes.jar' not in names:
                    continue
                classifier = 'classes'
                with open(os.path.join(M2, path(g, a, v, 'jar', '-classes')), 'wb') as o:
                    o.write(z.read('classes.jar'))
                if any(n.startswith('res/') and not n.endswith('/') for n in names):
                    packages.append(re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode())[1])
                    dest = os.path.join(OUT, 'res', f'{g}.{a}')
                    for n in names:  # aapt 10 reads neither <id name=.../> nor android:lStar
                        if n.startswith('res/') and not n.endswith('/'):
                            data = z.read(n)
                            if n.endswith('.xml'):
                                data = re.sub(rb'<id name=("[^"]*")\s*/>', rb'<item type="id" name=\1/>', data)
                                data = re.sub(rb'\s*(<attr name="android:lStar"\s*/>|android:lStar="[^"]*")', b'', data)
                            os.makedirs(os.path.dirname(os.path.join(dest, n)), exist_ok=True)
                            with open(os.path.join(dest, n), 'wb') as o:
                                o.write(data)
                    res += ['-S', os.path.join(dest, 'res')]
        flat[(g, a) in main_keys].append((g, a, v, classifier))
    install('main', flat[True])
    install('test', flat[False])
    install('r', [])
    gen, classes, manifest = (os.path.join(OUT, d) for d in ('gen', 'classes', '../../src/main/AndroidManifest.xml'))
    os.makedirs(gen)
    apk = os.path.join(OUT, 'app.apk')
    subprocess.run(['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-J', gen, '-F', apk,
                    '-I', '/usr/share/android-framework-res/framework-res.apk', '--extra-packages', ':'.join(packages)]
                   + res, check=True)
    subprocess.run(['javac', '-nowarn', '-d', classes] + glob.glob(gen + '/**/*.java', recursive=True), check=True)
    jar = os.path.join(M2, path('local.deps', 'r', '1', 'jar'))
    os.makedirs(os.path.dirname(jar), exist_ok=True)
    with zipfile.ZipFile(jar, 'w') as z:
        for f in glob.glob(classes + '/**/*.class', recursive=True):
            z.write(f, os.path.relpath(f, classes))
        z.writestr('com/android/tools/test_config.properties',
                   f'android_merged_manifest={os.path.abspath(manifest)}\nandroid_resource_apk={apk}\n'
                   'android_custom_package=at.ac.weltelin.flashcardapp\n')
    sys.exit(subprocess.run(['mvn', '-B', '-f', os.path.join(HERE, 'pom.xml')] + (sys.argv[1:] or ['test'])).returncode)


main()
