#!/usr/bin/env python3
"""Recompute README.md's left-out list by compiling.

Usage (from a checkout):  python3 src/build/leftout-list.py [--reset]
  --reset  start from an empty list (else it only adds to the present list)
Each round runs `mvn -B -o -q compile`; each first-commit file with a compile error is added to the
list with its first error. Files NOT in the first commit (new code, stubs) are never added: if one
fails, the tool stops and prints its errors so that you fix it.
"""
import re, subprocess, sys, os
top = subprocess.run(['git', 'rev-parse', '--show-toplevel'], capture_output=True, text=True).stdout.strip()
os.chdir(top)
FIRST = set(subprocess.run(['git', 'ls-tree', '-r', '--name-only', 'e2a1b946b9c8be6f57f4978e22fbb7e576c9bde1'],
                           capture_output=True, text=True).stdout.split())
START, END = '<!-- left-out:start -->\n', '<!-- left-out:end -->'
def setlist(entries, reset=False):
    t = open('README.md').read()
    a = t.index(START) + len(START); b = t.index(END)
    body = '' if reset else t[a:b]
    for f, why in entries:
        why = why.replace('`', "'")
        body += f"- `{f}`: {why}\n"
    open('README.md', 'w').write(t[:a] + body + t[b:])
if '--reset' in sys.argv:
    setlist([], reset=True)
for it in range(40):
    r = subprocess.run(['mvn', '-B', '-o', '-q', 'compile'], capture_output=True, text=True)
    out = r.stdout + r.stderr
    open('target/leftout-loop.log', 'w').write(out)
    errs = {}
    lines = out.splitlines()
    for i, line in enumerate(lines):
        m = re.match(r'\[ERROR\] (/\S+?\.(?:kt|java))(?::\[\d+,\d+\]|: \(\d+, \d+\)) (.*)', line)
        if not m: continue
        p = m.group(1)
        p = re.sub(r'^.*/target/src-build/', 'src/main/java/', p)
        p = p.replace(top + '/', '')
        why = m.group(2).strip()
        if why == 'cannot find symbol':
            for nxt in lines[i + 1:i + 4]:
                s = re.search(r'symbol:\s+(.*)', nxt)
                if s: why += ': ' + s.group(1).strip(); break
        errs.setdefault(p, why)
    if r.returncode == 0:
        print('BUILD OK after', it, 'rounds'); break
    if not errs:
        print('failed without file errors (see target/leftout-loop.log)'); print(out[-3000:]); sys.exit(1)
    bad = [p for p in errs if p not in FIRST]
    if bad:
        print('files outside the first commit fail (fix them):')
        for l in out.splitlines():
            if any(b.split('/')[-1] in l for b in bad): print(l)
        sys.exit(1)
    print(f'round {it}: {len(errs)} files left out')
    setlist(sorted(errs.items()))
