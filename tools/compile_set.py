#!/usr/bin/env python3
"""Finds the files of src/main/java and stubs/ that compile now (javac to a fixed point) and writes the others into the
compiler's excludes in pom.xml. Run after `mvn generate-sources` and `mvn dependency:build-classpath
-DincludeScope=compile -Dmdep.outputFile=target/cp.txt` (BUILD_DIR and POM name another build dir and pom). With --check it only prints the errors of the given files."""
import os, re, shutil, subprocess, sys, tempfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
src = os.path.join(root, 'src', 'main', 'java')
target = os.path.abspath(os.environ.get('BUILD_DIR', os.path.join(root, 'target')))
pom_path = os.path.abspath(os.environ.get('POM', os.path.join(root, 'pom.xml')))
cp = open(os.path.join(target, 'cp.txt')).read().strip() + os.pathsep + os.path.join(target, 'classes')


def sources(d):
    return [os.path.join(p, f) for p, _, fs in os.walk(d) for f in fs if f.endswith('.java')] if os.path.isdir(d) else []


def javac(files):
    out = tempfile.mkdtemp()
    with tempfile.NamedTemporaryFile('w', delete=False, suffix='.txt') as a:
        a.write('\n'.join('"%s"' % f for f in files))
    r = subprocess.run(['javac', '-d', out, '-cp', cp, '-proc:none', '-nowarn', '-encoding', 'UTF-8', '-source', '8',
                        '-target', '8', '-Xmaxerrs', '1000000', '-XDshould-stop.ifError=FLOW', '@' + a.name],
                       capture_output=True, text=True)
    shutil.rmtree(out, ignore_errors=True)
    os.remove(a.name)
    errs = {}
    for line in r.stderr.splitlines():
        m = re.match(r'^(/.*?\.java):(\d+): error: (.*)', line)
        if m:
            errs.setdefault(m.group(1), []).append(m.group(2) + ': ' + m.group(3))
    return errs


stubs = os.path.join(root, 'stubs')
fixed = sources(os.path.join(target, 'generated-sources', 'r'))
app = sorted(sources(src) + sources(stubs))
if sys.argv[1:2] == ['--check']:
    want = [os.path.abspath(f) for f in sys.argv[2:]]
    errs = javac(fixed + app)
    for f in sorted(errs):
        if not want or f in want or not f.startswith((src, stubs)):
            print(f, *errs[f][:20], sep='\n  ')
    sys.exit(0)
kept = app
while True:
    errs = javac(fixed + kept)
    bad = [f for f in errs if not f.startswith((src, stubs))]
    if bad:
        for f in bad:
            print(f, *errs[f][:10], sep='\n  ')
        sys.exit('errors in R')
    if not errs:
        break
    kept = [f for f in kept if f not in errs]
    print('compiles so far: %d of %d' % (len(kept), len(app)), file=sys.stderr)
excluded = [os.path.relpath(f, src if f.startswith(src) else stubs) for f in app if f not in kept]
pom = open(pom_path).read()
lines = ''.join('            <exclude>%s</exclude>\n' % e for e in excluded)
pom = re.sub(r'(<!-- EXCLUDES-BEGIN -->\n).*?(\s*<!-- EXCLUDES-END -->)', lambda m: m.group(1) + lines.rstrip('\n') + m.group(2),
             pom, flags=re.S)
open(pom_path, 'w').write(pom)
print('%d of %d files compile; %d excluded' % (len(kept), len(app), len(excluded)))
