import re,json
def split_top(s):
    out=[];d=0;cur=''
    for c in s:
        if c in '{([': d+=1
        elif c in '})]': d-=1
        if c==',' and d==0: out.append(cur); cur=''
        else: cur+=c
    out.append(cur); return out
def holder_fields(path):
    t=open(path,errors='replace').read()
    t=re.sub(r'/\*.*?\*/','',t,flags=re.S); t=re.sub(r'//[^\n]*','',t)
    out={}
    for m in re.finditer(r'static\s+(final\s+)?(int(?:\[\])?)\s+([^;(]+);',t):
        for part in split_top(m.group(3)):
            nm,_,init=part.partition('=')
            nm=nm.strip()
            if re.match(r'^\w+$',nm): out[nm]={'final':bool(m.group(1)),'type':m.group(2),'init':init.strip()}
    for m in re.finditer(r'^\s*(?:\w+\.)?(\w+)\s*=\s*([^;]+);',t,re.M):
        if m.group(1) in out and not out[m.group(1)]['init']: out[m.group(1)]['init']=m.group(2).strip()
    return out
