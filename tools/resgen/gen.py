import os
REPO=os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
OUT=os.path.join(REPO,'target','resgen'); os.makedirs(OUT,exist_ok=True)
SHARED=os.environ.get('RESGEN_SHARED','/work/shared')
import re,json,collections,os,sys
from infer import *
from fields import holder_fields
ROOT=os.path.join(REPO,'src','main','java')
RPKGS=set('com.tencent.gamehelper.biz.chat:com.tencent.gamehelper.speed:com.tencent.gamehelper.biz.moment:com.tencent.gamehelper.games:com.tencent.gamehelper.biz.info:com.tencent.gamehelper.modulebasecommon:com.tencent.gamehelper.video:com.tencent.gamehelper.settings:com.tencent.gamehelper.ui.specification:com.tencent.gamehelper.biz.comment:com.tencent.mna.ztsdk.download:com.tencent.shiply.upgradeui:com.tencent.gamehelper.lib_emojis:com.tencent.gamehelper.biz.flutter:com.tencent.gamehelper.libwidgets:com.tencent.gamehelper.netbar:com.tencent.bible.vangogh.glide'.split(':'))|{'com.tencent.gamehelper'}
KEYWORDS=set('abstract assert boolean break byte case catch char class const continue default do double else enum extends final finally float for goto if implements import instanceof int interface long native new package private protected public return short static strictfp super switch synchronized this throw throws transient try void volatile true false null'.split())
h=json.load(open(os.path.join(OUT,'holders.json')))
for _v in h.values(): _v['fields']=holder_fields(_v['file']) if _v['exists'] else {}
uses=json.load(open(os.path.join(OUT,'uses.json')))
uses=[u for u in uses if u['text']]
def snake(n):
    s=re.sub(r'([a-z0-9])([A-Z])',r'\1_\2',n); s=re.sub(r'([A-Z]+)([A-Z][a-z])',r'\1_\2',s)
    s=s.lower()
    if s in KEYWORDS: s=s+'_res'
    return s
# ---------- AAR resources (already provided) ----------
aar=collections.defaultdict(set)
import glob
for L in (l for f in glob.glob(os.path.join(REPO,'target','aar','*','R.txt')) for l in open(f)):
    p=['int']+L.split()[1:]
    if len(p)>=3 and p[1]!='styleable': aar[p[1]].add(p[2])
    elif len(p)>=3: aar['styleable'].add(p[2])
aar['string'].discard('app_name'); aar['style'].discard('AppTheme')
# ---------- holder defaults ----------
def name_default(s):
    for k,t in [('Styleable','styleable'),('Layout','layout'),('String','string'),('Text','string'),('Color','color'),('Dimen','dimen'),('Drawable','drawable'),
                ('Style','style'),('Attr','attr'),('Anim','anim'),('Bool','bool'),('Integer','integer'),('View','id'),('IdRes','id'),('Ids','id')]:
        if k in s: return t
    return 'id'
def byte_type(v):
    try: x=int(v,0)
    except: return None
    if x>>24!=0x7f: return None
    return BYTE.get((x>>16)&0xff)
for fq,v in h.items():
    c=collections.Counter()
    for f,d in v['fields'].items():
        if d['type']!='int': continue
        bt=byte_type(d['init'])
        if bt: c[bt]+=1
        m=re.search(r'\bR\.(\w+)\.',d['init'])
        if m: c[m.group(1)]+=1
    v['default']=c.most_common(1)[0][0] if c else name_default(fq.rsplit('.',1)[1])
# ---------- votes ----------
votes=collections.defaultdict(collections.Counter)
caseuse=set()
for u in uses:
    k=(u['holder'],u['field'])
    ty=infer_use(u)
    t=u['text']
    if ty is None:
        if re.search(r'\b(themeId|theme|style\w*)\s*=\s*[^=]*'+re.escape(u['field']),t,re.I): ty='style'
        elif re.search(r'(colorId|Colors?)\b[^=]*=\s*[^=]*'+re.escape(u['field']),t): ty='color'
    if ty: votes[k][ty]+=1
    if re.search(r'\bcase\s+[\w.]*\b'+re.escape(u['field'])+r'\s*[:,]',t) or re.search(r'@\w+\([^)]*\b'+re.escape(u['holder'].rsplit('.',1)[1]+'.'+u['field']),t):
        caseuse.add(k)
allk=sorted({(u['holder'],u['field']) for u in uses})
# ---------- decide missing fields ----------
plan=collections.defaultdict(list)   # holder -> [ (field, jtype, rtype, rname, final) ]
need=collections.defaultdict(set)    # rtype -> names
styleables=collections.defaultdict(list)  # styleable name -> [attr names]
attrs_new=set()
report=collections.Counter()
# first, styleable arrays among missing fields
missing=[k for k in allk if k[1] not in h[k[0]]['fields']]
arr_of_holder=collections.defaultdict(list)
for k in missing:
    if votes[k].get('styleable'): arr_of_holder[k[0]].append(k[1])
# file-level pairing of arrays and indices
file_arrays=collections.defaultdict(set)
for u in uses:
    k=(u['holder'],u['field'])
    if k in missing and votes[k].get('styleable'): file_arrays[(u['file'],u['holder'])].add(u['field'])
idx_parent={}
for u in uses:
    k=(u['holder'],u['field'])
    if k not in missing or votes[k].get('styleable') or not votes[k].get('styleable_index'): continue
    arrs=sorted(arr_of_holder[u['holder']],key=len,reverse=True)
    par=None
    for a in arrs:
        if u['field'].startswith(a+'_'): par=(a,u['field'][len(a)+1:]); break
    if not par:
        fa=sorted(file_arrays.get((u['file'],u['holder']),[]),key=len,reverse=True)
        if fa:
            a=fa[0]; rest=u['field']
            if rest.lower().startswith(a.lower()) and len(rest)>len(a): rest=rest[len(a):]
            rest=re.sub(r'(Attr|Index)$','',rest) or rest
            rest=rest[0].lower()+rest[1:]
            par=(a,rest)
    if par: idx_parent.setdefault(k,par)
for k in missing:
    if k in idx_parent or votes[k].get('styleable'): continue
    for a in sorted(arr_of_holder[k[0]],key=len,reverse=True):
        if k[1].startswith(a+'_'): idx_parent[k]=(a,k[1][len(a)+1:]); break
styleables['skin']=[]
for k in missing:
    hold,f=k
    vt=votes[k]
    if k==('com.tencent.gamehelper.compat.skin.SkinStyleable','attrIdsS1'):
        plan[hold].append((f,'int[]','styleable','skin',False)); continue
    if vt.get('skin_index'):
        if f not in styleables['skin']: styleables['skin'].append(f)
        plan[hold].append((f,'int','styleable','skin_'+f,k in caseuse)); continue
    if vt.get('styleable'):
        plan[hold].append((f,'int[]','styleable',f,k in caseuse)); styleables.setdefault(f,[]); continue
    if k in idx_parent:
        a,at=idx_parent[k]
        styleables.setdefault(a,[])
        if at not in styleables[a]: styleables[a].append(at)
        plan[hold].append((f,'int','styleable',a+'_'+at,k in caseuse)); continue
    if k in (('com.tencent.dslistframework.DsStyleables','STYLEABLE_ITEM_SPACING'),('com.tencent.dslistframework.DsStyleables','STYLEABLE_PAGE_COUNT')):
        plan[hold].append((f,'int','literal','0',False)); continue
    vt2=collections.Counter({t:n for t,n in vt.items() if t not in('styleable_index',)})
    if vt2:
        ty=vt2.most_common(1)[0][0]; report['usage']+=1
    else:
        ty=h[hold]['default']; report['default']+=1
        if re.search(r'(Attr|Style)$',f) and ty in ('anim','id','integer'): ty='attr'
        elif re.search(r'(Anim|Animation)$',f) and ty in ('id','attr','integer'): ty='anim'
        if ty=='styleable': ty='attr'
    name=snake(f)
    plan[hold].append((f,'int',ty,name,k in caseuse)); need[ty].add(name)
print(report, sum(len(v) for v in plan.values()),'new fields')
for t,n in need.items(): print(t,len(n))
json.dump({'plan':plan,'need':{k:sorted(v) for k,v in need.items()},'styleables':styleables,'caseuse':sorted(map(list,caseuse)),'votes':{'|'.join(k):v for k,v in votes.items()}},open(os.path.join(OUT,'plan.json'),'w'),indent=0)
# ================= part 2: pins ==================
pins={}   # (type, value) -> name
pinname=collections.defaultdict(dict)  # type -> name -> value
read_fields=collections.Counter()
for u in uses:
    if u['field'] in h[u['holder']]['fields']: read_fields[(u['holder'],u['field'])]+=1
def pin(ty,val,name,alt):
    if (ty,val) in pins: return pins[(ty,val)]
    n=name
    if n in pinname[ty] or n in aar.get(ty,()): n=alt
    i=2
    while n in pinname[ty] or n in aar.get(ty,()): n=alt+'_'+str(i); i+=1
    pinname[ty][n]=val; pins[(ty,val)]=n; return n
arr_pins=[]
for (hold,f) in sorted(read_fields):
    d=h[hold]['fields'][f]
    hs=hold.rsplit('.',1)[1]
    if d['type']=='int':
        try: val=int(d['init'],0)
        except: continue
        ty=byte_type(d['init'])
        if not ty: continue
        pin(ty,val,snake(f),snake(hs)+'_'+snake(f))
    else:
        vals=[int(x,0) for x in re.findall(r'(?<![\w])(0x[0-9a-fA-F]+|\d+)',d['init'])]
        for i,val in enumerate(vals):
            if (val>>24)==0x7f:
                assert (val>>16)&0xff==4,(hold,f)
                pin('attr',val,snake(f)+'_'+str(i),snake(hs)+'_'+snake(f)+'_'+str(i))
        arr_pins.append((hold,f,len(vals)))
print('pins',collections.Counter(t for t,v in pins),'arrays',arr_pins)
# ================= part 3: R refs ==================
rrefs=collections.defaultdict(set)
for d,_,fs in os.walk(ROOT):
    for fn in fs:
        if not (fn.endswith('.java') or fn.endswith('.kt')): continue
        t=open(os.path.join(d,fn),errors='replace').read()
        for m in re.finditer(r'(?<![\w])((?:[a-z_][\w]*\.)*)(R|CommonR|SpecificationR|SpecR|ImageSelectR)\.(\w+)\.(\w+)',t):
            if m.group(1).startswith('android.'): continue
            if re.match(r'.*(//|^\s*\*)',t[t.rfind('\n',0,m.start())+1:m.start()]): continue
            rrefs[m.group(3)].add(m.group(4))
for ty,ns in rrefs.items():
    if ty=='styleable': continue
    need[ty]|=ns
# R.styleable refs (declare-styleables already in res count as arrays)
for _f in glob.glob(os.path.join(REPO,'src','main','res','values*','*.xml')):
    for _m in re.finditer(r'<declare-styleable\s+name="([^"]+)"',open(_f,errors='replace').read()): styleables.setdefault(_m.group(1),[])
for n in sorted(rrefs.get('styleable',())):
    if '_' not in n or n in styleables: styleables.setdefault(n,[]); continue
for n in sorted(rrefs.get('styleable',())):
    if n in styleables: continue
    par=None
    for a in sorted(styleables,key=len,reverse=True):
        if n.startswith(a+'_'): par=(a,n[len(a)+1:]); break
    if not par: a,_,at=n.rpartition('_'); par=(a,at)
    styleables.setdefault(par[0],[])
    if par[1] not in styleables[par[0]]: styleables[par[0]].append(par[1])
for ty in need: need[ty]-=set(aar.get(ty,()))
print({t:len(n) for t,n in need.items()})
json.dump({'plan':plan,'need':{k:sorted(v) for k,v in need.items()},'styleables':styleables,'pins':[[t,v,n] for (t,v),n in pins.items()]},open(os.path.join(OUT,'plan.json'),'w'),indent=0)
