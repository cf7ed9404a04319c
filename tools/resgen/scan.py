import os
REPO=os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
OUT=os.path.join(REPO,'target','resgen'); os.makedirs(OUT,exist_ok=True)
SHARED=os.environ.get('RESGEN_SHARED','/work/shared')
import re,os,json,collections,sys
ROOT=os.path.join(REPO,'src','main','java')
EXISTING_EXCLUDE={'com.tencent.bible.downloader.download.ResourceIdsType07','com.tencent.gamehelper.netscene.ResourceIdsType11',
 'com.tencent.bible.skin.SkinResources','com.tencent.gamehelper.utils.ThemeResources','com.tencent.rdelivery.reshub.download.ResProcessorDownloader',
 'com.tencent.tab.exp.sdk.pbdata.GetExperimentsRes'}
HOLDER_RE=re.compile(r'^(Res[A-Z][A-Za-z]*|[A-Za-z]*(Ids|Id|Res|ResIds|Resources|Styleables?|Styleable|Attrs|Ids2|Res2|Strings|Colors|Dimens|Drawables|Layouts|Styles|Integers|Bools|Texts|Constants|PrefKeys)|ResourceIds[A-Za-z0-9]*|IdRes|ChatResourceIds2)$')
MISSING_EXCLUDE={'com.tencent.gamehelper.imagecompress.ResourceIdsType05','com.tencent.mna.ztsdk.zip.ResourceIdsType05','com.tencent.bible.db.annotation.Id','com.tencent.qqlive.tvkplayer.plugin.TVKEventId'}
files=[]
for d,_,fs in os.walk(ROOT):
    for f in fs:
        if f.endswith('.java') or f.endswith('.kt'): files.append(os.path.join(d,f))
decl={}  # fqn->file
pkgof={}
for f in files:
    t=open(f,errors='replace').read()
    m=re.search(r'^\s*package\s+([\w.]+)',t,re.M)
    p=m.group(1) if m else ''
    pkgof[f]=p
    if f.endswith('.java'):
        decl[p+'.'+os.path.basename(f)[:-5]]=f
    else:
        for m in re.finditer(r'^(?:public |internal |private )?(?:abstract |open |data |sealed |enum )*(?:class|object|interface)\s+(\w+)',t,re.M):
            decl[p+'.'+m.group(1)]=f
holders={}
for fq,f in decl.items():
    if fq in EXISTING_EXCLUDE: continue
    s=fq.rsplit('.',1)[1]
    if HOLDER_RE.match(s) and f.endswith('.java'):
        t=open(f,errors='replace').read()
        # holder: has static int fields and no methods
        if re.search(r'static\s+(final\s+)?int(\[\])?\s+\w+\s*=',t) and not re.search(r'\)\s*(throws [\w., ]+)?\{',t):
            holders[fq]={'file':f,'exists':True}
for line in (open(os.path.join(SHARED,'gaps','numeric_id_holders.tsv')) if os.path.exists(os.path.join(SHARED,'gaps','numeric_id_holders.tsv')) else []):
    fq=line.split('\t')[0]
    if fq in decl and 'flutter_native_event_center' not in fq: holders[fq]={'file':decl[fq],'exists':True}
for line in (open(os.path.join(SHARED,'gaps','missing_own_classes.tsv')) if os.path.exists(os.path.join(SHARED,'gaps','missing_own_classes.tsv')) else []):
    fq=line.split('\t')[0]
    if fq in MISSING_EXCLUDE or fq in decl: continue
    s=fq.rsplit('.',1)[-1]
    if HOLDER_RE.match(s): holders.setdefault(fq,{'file':None,'exists':False})
for line in (open(os.path.join(SHARED,'deps','app-own-resource-ids.txt')) if os.path.exists(os.path.join(SHARED,'deps','app-own-resource-ids.txt')) else []):
    m=re.match(r'^(com\.[\w.]+)\s+\[',line)
    if m:
        fq=m.group(1); s=fq.rsplit('.',1)[-1]
        if fq not in decl and fq not in MISSING_EXCLUDE and HOLDER_RE.match(s) and s!='R': holders.setdefault(fq,{'file':None,'exists':False})
json.dump(holders,open(os.path.join(OUT,'holders.json'),'w'),indent=1)
bysimple=collections.defaultdict(list)
for fq in holders: bysimple[fq.rsplit('.',1)[1]].append(fq)
uses=[]
for f in files:
    t=open(f,errors='replace').read()
    p=pkgof[f]
    imports=dict()
    wild=[]
    for m in re.finditer(r'^\s*import\s+([\w.]+?)(\.\*)?\s*;?\s*$',t,re.M):
        if m.group(2): wild.append(m.group(1))
        else: imports[m.group(1).rsplit('.',1)[1]]=m.group(1)
    vis={}
    for s,fqs in bysimple.items():
        if s in imports:
            if imports[s] in holders: vis[s]=imports[s]
            continue
        if p+'.'+s in holders: vis[s]=p+'.'+s; continue
        for w in wild:
            if w+'.'+s in holders: vis[s]=w+'.'+s
    TOK=re.compile(r'"(?:\\.|[^"\\\n])*"|\'(?:\\.|[^\'\\\n])*\'|//[^\n]*|/\*.*?\*/',re.S)
    t=TOK.sub(lambda m: m.group(0) if m.group(0)[0] in '"\'' else re.sub(r'[^\n]',' ',m.group(0)),t)
    lines=t.split('\n')
    for i,L in enumerate(lines):
        if re.match(r'\s*(import|package)\s',L): continue
        for m in re.finditer(r'(?<![\w])((?:[a-z_][\w]*\.)*)([A-Z]\w*)\.([A-Za-z_]\w*)',L):
            q,s,fld=m.group(1),m.group(2),m.group(3)
            if q:
                fq=q+s
                if fq not in holders: continue
            else:
                if m.start()>0 and L[m.start()-1]=='.': continue
                if s not in vis: continue
                fq=vis[s]
            if fq==holders.get(fq) : pass
            if f==holders[fq]['file']: continue
            ctx=L.strip()
            # also next line for context if call spans
            uses.append({'holder':fq,'field':fld,'file':os.path.relpath(f,ROOT),'line':i+1,'text':ctx,'prev':lines[i-1].strip() if i else ''})
json.dump(uses,open(os.path.join(OUT,'uses.json'),'w'))
print(len(holders),'holders',sum(1 for h in holders.values() if h['exists']),'existing;',len(uses),'uses')
