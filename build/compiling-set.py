#!/usr/bin/env python3
"""Developer tool: finds which files of src/main/java compile now (dropping files with errors, and
then their dependents, until javac is clean) and writes the rest into the pom's exclude list
between the markers <!-- not-yet-built:begin --> and <!-- not-yet-built:end -->."""
import os, re, subprocess, sys, tempfile
os.chdir(os.path.join(os.path.dirname(__file__), '..'))
SECOND_COPIES = ('activity/device/ConfigConnectActivity', 'CookBookCridViewAdapter_u5907')
cp = 'target/classes:' + ':'.join(p for p in open('target/cp.txt').read().strip().split(':') if p.endswith('.jar'))
def java_files(root):
    for d, _, fs in os.walk(root):
        for f in fs:
            if f.endswith('.java'):
                yield os.path.join(d, f)
fixed = list(java_files('stubs/lib')) + list(java_files('target/generated-sources/r'))
main = sorted(f for f in java_files('src/main/java') if not any(s in f for s in SECOND_COPIES))
out_dir = tempfile.mkdtemp()
dropped = []
while True:
    with open(out_dir + '/files', 'w') as fh:
        fh.write('\n'.join(fixed + main))
    r = subprocess.run(['javac', '-encoding', 'UTF-8', '-source', '8', '-target', '8', '-nowarn', '-Xlint:none',
                        '-Xmaxerrs', '100000', '-proc:full', '-d', out_dir, '-cp', cp, '@' + out_dir + '/files'],
                       capture_output=True, text=True)
    bad = set(m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error', r.stdout + r.stderr, re.M))
    if not bad:
        break
    outside = [b for b in bad if not b.startswith('src/main/java')]
    if outside:
        print('errors outside src/main/java:', *sorted(outside), sep='\n  ')
        sys.exit(1)
    dropped += sorted(bad)
    main = [f for f in main if f not in bad]
    print(f'round: dropped {len(bad)}, {len(main)} left', file=sys.stderr)
dropped.sort()
pom = open('pom.xml').read()
lines = ''.join(f'            <exclude>{f[len("src/main/java/"):]}</exclude>\n' for f in dropped)
pom = re.sub(r'(<!-- not-yet-built:begin -->\n).*?(\s*<!-- not-yet-built:end -->)', lambda m: m.group(1) + lines.rstrip('\n') + m.group(2), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print(f'{len(main)} files build, {len(dropped)} left out')
for f in dropped:
    print('  ' + f)
