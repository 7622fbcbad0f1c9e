#!/usr/bin/env python3
"""python3 build.py [mvn goals, default test]. Maven puts no AAR on a class path: this walks the POMs
(highest version wins) and installs local.deps:main, :test (flat POMs of the classes) and :r (R, test_config)."""
import concurrent.futures, glob, os, re, shutil, subprocess, sys, urllib.request, zipfile
import xml.etree.ElementTree as ET

MAIN = ['androidx.compose.ui:ui:1.9.4', 'androidx.compose.foundation:foundation:1.9.4',
        'androidx.compose.material3:material3:1.4.0', 'androidx.compose.material:material-icons-extended:1.7.8',
        'androidx.navigation:navigation-compose:2.9.4', 'androidx.activity:activity-compose:1.10.1',
        'androidx.lifecycle:lifecycle-viewmodel-compose:2.9.4', 'androidx.core:core-ktx:1.16.0',
        'androidx.work:work-runtime-ktx:2.9.1', 'com.google.android.gms:play-services-tasks:18.2.0',
        'org.jetbrains.kotlinx:kotlinx-coroutines-android:1.10.2']
TEST = ['androidx.compose.ui:ui-test-junit4:1.9.3', 'androidx.work:work-testing:2.9.1', 'androidx.test:monitor:1.8.0']
SKIP = ('org.jetbrains.kotlin:kotlin-stdlib', 'junit:junit')  # pom.xml names these
M2 = os.path.expanduser('~/.m2/repository')
HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(HERE, 'build')
with zipfile.ZipFile(glob.glob(os.path.dirname(os.path.realpath(shutil.which('mvn'))) + '/../lib/maven-model-builder*')[0]) as z:
    REPO = re.search(r'<url>(.*?)</url>', z.read('org/apache/maven/model/pom-4.0.0.xml').decode())[1]
path = lambda g, a, v, ext: f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.{ext}"
poms, best = {}, {}


def fetch(p):
    f = os.path.join(M2, p)
    if not os.path.exists(f):
        data = urllib.request.urlopen(f'{REPO}/{p}', timeout=60).read()
        os.makedirs(os.path.dirname(f), exist_ok=True)
        open(f + '.part', 'wb').write(data)
        os.replace(f + '.part', f)
    return f


def pom(g, a, v):
    if (g, a, v) not in poms:
        root = ET.parse(fetch(path(g, a, v, 'pom'))).getroot()
        for e in root.iter():
            e.tag = e.tag.split('}')[-1]
        parent = root.find('parent')
        p = pom(*(parent.findtext(k) for k in ('groupId', 'artifactId', 'version'))) if parent is not None else {}
        props = {**p.get('props', {}), **{e.tag: e.text for e in root.find('properties') or []},
                 'project.version': v, 'project.groupId': g}
        deps = lambda node: [[re.sub(r'\$\{(.+?)}', lambda m: props.get(m[1], m[0]), d.findtext(k) or '')
                              for k in ('groupId', 'artifactId', 'version', 'scope', 'optional')]
                             for d in root.findall(node + '/dependency')]
        managed = {**p.get('managed', {}), **{(d[0], d[1]): d[2] for d in deps('dependencyManagement/dependencies')}}
        poms[g, a, v] = {'props': props, 'managed': managed, 'packaging': root.findtext('packaging') or 'jar',
                         'deps': [(dg, da, dv or managed.get((dg, da))) for dg, da, dv, scope, optional in
                                  deps('dependencies') if scope in ('', 'compile', 'runtime') and optional != 'true']}
    return poms[g, a, v]


def vkey(v):
    nums = re.match(r'[\d.]*', v)[0]
    return [int(x) for x in nums.split('.') if x], v == nums


def walk(roots, pool):
    todo = [r.split(':') for r in roots]
    while todo:
        todo = list(dict.fromkeys((g, a, v.strip('[]()').split(',')[0]) for g, a, v in todo if not f'{g}:{a}'.startswith(SKIP)))
        list(pool.map(lambda t: fetch(path(*t, 'pom')), todo))
        found = []
        for g, a, v in todo:
            if (g, a) not in best or vkey(v) > vkey(best[g, a]):
                best[g, a] = v
                found += pom(g, a, v)['deps']
        todo = found


def install(name, deps, ext='pom'):
    rows = ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><classifier>'
                   f'{c}</classifier><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion>'
                   '</exclusions></dependency>' for g, a, v, c in deps)
    f = os.path.join(M2, path('local.deps', name, '1', ext))
    os.makedirs(os.path.dirname(f), exist_ok=True)
    open(f, 'w').write('<project><modelVersion>4.0.0</modelVersion><groupId>local.deps</groupId><artifactId>'
                       f'{name}</artifactId><version>1</version><dependencies>{rows}</dependencies></project>')
    return f


with concurrent.futures.ThreadPoolExecutor(8) as pool:
    walk(MAIN, pool)
    in_main = set(best)
    walk(TEST, pool)
    kind = {k: pom(*k, v)['packaging'] for k, v in best.items()}
    files = dict(zip(best, pool.map(lambda k: kind[k] != 'pom' and fetch(path(*k, best[k], 'aar' if kind[k] == 'aar' else 'jar')), best)))
shutil.rmtree(OUT, ignore_errors=True)
flat, res, packages = {True: [], False: []}, [], []
for (g, a), v in best.items():
    classifier = ''
    if str(files[g, a]).endswith('.aar'):
        with zipfile.ZipFile(files[g, a]) as z:
            if 'classes.jar' not in z.namelist():
                continue
            classifier = 'classes'
            open(os.path.join(M2, path(g, a, v, 'jar')).replace('.jar', '-classes.jar'), 'wb').write(z.read('classes.jar'))
            for n in z.namelist():  # aapt 10 reads neither <id name=.../> nor android:lStar
                if n.startswith('res/') and not n.endswith('/'):
                    data = z.read(n)
                    if n.endswith('.xml'):
                        data = re.sub(rb'<id name=("[^"]*")\s*/>', rb'<item type="id" name=\1/>', data)
                        data = re.sub(rb'\s*(<attr name="android:lStar"\s*/>|android:lStar="[^"]*")', b'', data)
                    os.makedirs(os.path.dirname(f := os.path.join(OUT, g + a, n)), exist_ok=True)
                    open(f, 'wb').write(data)
            if os.path.isdir(d := os.path.join(OUT, g + a, 'res')):
                res += ['-S', d]
                packages.append(re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode())[1])
    if files[g, a]:
        flat[(g, a) in in_main].append((g, a, v, classifier))
install('main', flat[True])
install('test', flat[False])
gen, classes, apk, manifest = (os.path.join(OUT, d) for d in ('gen', 'classes', 'app.apk', '../src/main/AndroidManifest.xml'))
os.makedirs(gen)
subprocess.run(['aapt', 'package', '-m', '--auto-add-overlay', '-M', manifest, '-J', gen, '-F', apk, '-I',
                '/usr/share/android-framework-res/framework-res.apk', '--extra-packages', ':'.join(packages)] + res, check=True)
subprocess.run(['javac', '-nowarn', '-d', classes] + glob.glob(gen + '/**/*.java', recursive=True), check=True)
with zipfile.ZipFile(install('r', []).replace('.pom', '.jar'), 'w') as z:
    for f in glob.glob(classes + '/**/*.class', recursive=True):
        z.write(f, os.path.relpath(f, classes))
    z.writestr('com/android/tools/test_config.properties', f'android_merged_manifest={os.path.abspath(manifest)}\n'
               f'android_resource_apk={apk}\nandroid_custom_package=at.ac.weltelin.flashcardapp\n')
sys.exit(subprocess.run(['mvn', '-B', '-f', HERE + '/pom.xml'] + (sys.argv[1:] or ['test'])).returncode)
