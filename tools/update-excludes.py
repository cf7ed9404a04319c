#!/usr/bin/env python3
"""Rewrites build-excludes.txt: the largest set of src/main/java and stubs/ files that compiles (with R).

Starts from every .java and .kt file, then repeats: kotlinc (the .java files as sources) drops the .kt files
that have errors; javac (Kotlin's classes on the class path) drops the .java files that have errors; until
both compile cleanly. Uses the same compilers and class path as the Maven build. Run from the project root
after `mvn -q generate-sources` (R and the AARs must be unpacked):  python3 tools/update-excludes.py
"""
import glob, os, re, subprocess, sys, zipfile

ROOT = os.getcwd()
SRC = os.path.join(ROOT, 'src/main/java')
WORK = os.path.join(ROOT, 'target/fixpoint')
M2 = os.path.expanduser('~/.m2/repository')
KOTLIN = '2.2.21'


def classpath():
    out = os.path.join(WORK, 'cp.txt')
    subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=' + out], check=True,
                   stdout=subprocess.DEVNULL)
    jars = [j for j in open(out).read().strip().split(':') if j.endswith('.jar')]
    aar = os.path.join(WORK, 'aarclasses')
    if not os.path.isdir(aar):
        for jar in glob.glob(os.path.join(ROOT, 'target/aar/*/classes.jar')) + glob.glob(os.path.join(ROOT, 'target/aar/*/libs/*.jar')):
            with zipfile.ZipFile(jar) as z:
                z.extractall(aar, [n for n in z.namelist() if n.endswith(('.class', '.kotlin_module'))])
    return ':'.join(jars + [aar])


def kotlinc_cp():
    def jar(group, name, version):
        return glob.glob(f'{M2}/{group}/{name}/{version}/{name}-{version}.jar')[0]
    k = 'org/jetbrains/kotlin'
    return ':'.join([jar(k, 'kotlin-compiler-embeddable', KOTLIN), jar(k, 'kotlin-daemon-embeddable', KOTLIN),
                     jar(k, 'kotlin-script-runtime', KOTLIN), jar(k, 'kotlin-stdlib', KOTLIN),
                     glob.glob(f'{M2}/org/jetbrains/kotlin/kotlin-reflect/*/kotlin-reflect-*.jar')[-1],
                     glob.glob(f'{M2}/org/jetbrains/intellij/deps/trove4j/*/trove4j-*.jar')[-1],
                     glob.glob(f'{M2}/org/jetbrains/annotations/*/annotations-*.jar')[-1],
                     glob.glob(f'{M2}/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/*/*.jar')[-1]])


def error_files(text, ext):
    found = set()
    for m in re.finditer(r'^(?:e: )?(?:file://)?([^\s:]+\.' + ext + r'):\d+(?::\d+)?: error', text, re.M):
        found.add(os.path.realpath(os.path.join(ROOT, m.group(1))))
    return found


JAVA_DECL = re.compile(r'^(?:(?:public|protected|private|abstract|final|static|sealed|non-sealed|strictfp)\s+)*'
                       r'(?:class|interface|enum|@interface|record)\s+(\w+)', re.M)
KT_DECL = re.compile(r'^(?:(?:public|internal|private|protected|open|abstract|sealed|data|enum|annotation|inline|value|'
                     r'const|lateinit|inner|operator|infix|suspend|tailrec|external|override|expect|actual)\s+)*'
                     r'(?:class|interface|object|fun|val|var|typealias)\s+(?:<[^>]*>\s*)?(?:[\w<>?,. ]+\.)?(\w+)', re.M)
IMPORT = re.compile(r'^import\s+(?:static\s+)?([\w.]+)', re.M)


def declarations(files):
    """Top-level names each file declares and the names it imports, for dropping importers of dropped files."""
    declared, imports = {}, {}
    for f in files:
        text = open(f, encoding='utf-8', errors='replace').read()
        pkg = re.search(r'^package\s+([\w.]+)', text, re.M)
        pkg = pkg.group(1) + '.' if pkg else ''
        if f.endswith('.kt'):
            names = set(KT_DECL.findall(text))
            facade = re.search(r'@file:JvmName\("(\w+)"\)', text)
            names.add(facade.group(1) if facade else os.path.basename(f)[:-3] + 'Kt')
        else:
            names = set(JAVA_DECL.findall(text))
        for n in names:
            declared.setdefault(pkg + n, set()).add(f)
        imports[f] = set(IMPORT.findall(text))
    return declared, imports


def drop_importers(included, declared, imports):
    """Also drops every file that imports a name that only dropped files declared (such an import can't resolve)."""
    while True:
        gone = {n for n, fs in declared.items() if not fs & included}
        bad = set()
        for f in included:
            for imp in imports[f]:
                parts = imp.split('.')
                if any('.'.join(parts[:i]) in gone for i in range(2, len(parts) + 1)):
                    bad.add(f)
                    break
        if not bad:
            return included
        included = included - bad


def main():
    os.makedirs(WORK, exist_ok=True)
    cp = classpath()
    extra = [os.path.join(ROOT, 'target/generated-sources/r')]
    rjava = glob.glob(os.path.join(extra[0], '**/*.java'), recursive=True)
    # the patterns in build-excludes.txt are relative to each source root (src/main/java and stubs/)
    roots = {}
    for root in (SRC, os.path.join(ROOT, 'stubs')):
        for p in glob.glob(os.path.join(root, '**/*.*'), recursive=True):
            if p.endswith(('.java', '.kt')) and not os.path.relpath(p, root).startswith('server/'):
                roots[os.path.realpath(p)] = root
    files = set(roots)
    included = set(files)
    declared, imports = declarations(files)
    mirror = os.path.join(WORK, 'src')
    for rnd in range(1, 200):
        # kotlinc reads .java sources from directories: mirror the included .java files as symlinks
        subprocess.run(['rm', '-rf', mirror])
        for f in included:
            if f.endswith('.java'):
                dst = os.path.join(mirror, os.path.relpath(f, roots[f]))
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                os.symlink(f, dst)
        kt = sorted(f for f in included if f.endswith('.kt'))
        kout = os.path.join(WORK, 'kclasses')
        subprocess.run(['rm', '-rf', kout])
        r = subprocess.run(['java', '-Xmx6g', '-cp', kotlinc_cp(), 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler',
                            '-no-stdlib', '-no-reflect', '-jvm-target', '17', '-nowarn',
                            '-Xnullability-annotations=@android.annotation:warn', '-cp', cp, '-d', kout]
                           + kt + [mirror] + extra, capture_output=True, text=True)
        ktext = r.stdout + r.stderr
        bad = error_files(ktext, 'kt')
        if r.returncode != 0 and not bad:
            sys.exit('kotlinc failed without a file error:\n' + ktext[-4000:])
        if bad:
            included = drop_importers(included - bad, declared, imports)
            print(f'round {rnd}: kotlinc drops {len(bad)} .kt files ({len(included)} left)', flush=True)
            continue
        java = sorted(f for f in included if f.endswith('.java')) + rjava
        lst = os.path.join(WORK, 'javafiles.txt')
        open(lst, 'w').write('\n'.join(java) + '\n')
        jout = os.path.join(WORK, 'jclasses')
        subprocess.run(['rm', '-rf', jout])
        r = subprocess.run(['javac', '-J-Xmx6g', '-cp', cp + ':' + kout, '-proc:none', '--release', '17',
                            '-Xmaxerrs', '1000000', '-Xmaxwarns', '0', '-nowarn', '-encoding', 'UTF-8',
                            '-XDshould-stop.ifError=FLOW', '-d', jout, '@' + lst], capture_output=True, text=True)
        jtext = r.stdout + r.stderr
        bad = error_files(jtext, 'java')
        if r.returncode != 0 and not bad:
            sys.exit('javac failed without a file error:\n' + jtext[-4000:])
        if any('/generated-sources/' in f for f in bad):
            sys.exit('R does not compile (javac):\n' + '\n'.join(l for l in jtext.splitlines()
                     if '/generated-sources/' in l)[:4000])
        if not bad:
            break
        included = drop_importers(included - bad, declared, imports)
        print(f'round {rnd}: javac drops {len(bad)} .java files ({len(included)} left)', flush=True)
    excluded = sorted(os.path.relpath(f, roots[f]) for f in files - included)
    head = [l for l in open(os.path.join(ROOT, 'build-excludes.txt')).read().splitlines() if l.startswith('#')]
    open(os.path.join(ROOT, 'build-excludes.txt'), 'w').write('\n'.join(head + excluded) + '\n')
    print(f'{len(files) - len(excluded)} of {len(files)} files compile; {len(excluded)} listed in build-excludes.txt')


if __name__ == '__main__':
    main()
