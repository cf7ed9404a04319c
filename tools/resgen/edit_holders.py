import json,os,re
from gen import h,plan,RPKGS,ROOT
made=[];edited=[]
# positions in existing numeric styleable arrays (not resources): STYLEABLE_FAB has one entry, and
# STYLEABLE_HEADER's positions 1-3 are VIEW_TYPE_ONE..THREE, leaving 0 for the page count
LITERAL={('com.tencent.dslistframework.DsStyleables','STYLEABLE_ITEM_SPACING'):'0',('com.tencent.dslistframework.DsStyleables','STYLEABLE_PAGE_COUNT'):'0'}
for hold,fl in sorted(plan.items()):
    pkg,cls=hold.rsplit('.',1)
    R='R' if pkg in RPKGS else 'com.tencent.gamehelper.R'
    info=h[hold]
    seen=set(); lines=[]
    for f,jt,ty,name,fin in fl:
        if f in seen: continue
        seen.add(f)
        lines.append((f,jt,ty,name,fin))
    if info['exists']:
        path=info['file']; t=open(path).read()
        m=re.search(r'^([ \t]*)public static (final )?int(\[\])? \w+',t,re.M)
        ind=m.group(1) if m else '    '
        add=''.join('%spublic static %sint%s %s = %s;\n'%(ind,'final ' if fin else '','[]' if jt=='int[]' else '',f,name if ty=='literal' else '%s.%s.%s'%(R,ty,name)) for f,jt,ty,name,fin in lines)
        i=t.rstrip().rfind('}')
        head=t[:i]
        if not head.endswith('\n'): head+='\n'
        t=head+add+t[i:]
        open(path,'w').write(t); edited.append(path)
    else:
        path=os.path.join(ROOT,pkg.replace('.','/'),cls+'.java')
        assert not os.path.exists(path),path
        body=''.join('    public static final int%s %s = %s.%s.%s;\n'%('[]' if jt=='int[]' else '',f,R,ty,name) for f,jt,ty,name,fin in lines)
        t=('/*\n * Resource ids that callers read under readable names; each field holds the id of the R entry\n'
           ' * of the same name (camelCase turned to snake_case), so it follows R when resources change.\n */\n'
           'package %s;\n\npublic abstract class %s {\n%s}\n')%(pkg,cls,body)
        os.makedirs(os.path.dirname(path),exist_ok=True); open(path,'w').write(t); made.append(path)
print(len(edited),'edited',len(made),'created')
