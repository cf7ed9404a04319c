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
                z.extractall(aar, [n for n in z.namelist() if n.endswith('.class')])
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
            included -= bad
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
        included -= bad
        print(f'round {rnd}: javac drops {len(bad)} .java files ({len(included)} left)', flush=True)
    excluded = sorted(os.path.relpath(f, roots[f]) for f in files - included)
    head = [l for l in open(os.path.join(ROOT, 'build-excludes.txt')).read().splitlines() if l.startswith('#')]
    open(os.path.join(ROOT, 'build-excludes.txt'), 'w').write('\n'.join(head + excluded) + '\n')
    print(f'{len(files) - len(excluded)} of {len(files)} files compile; {len(excluded)} listed in build-excludes.txt')


if __name__ == '__main__':
    main()
