import re,json,os,hashlib,collections,glob
from gen import OUT,h,plan,need,styleables,pins,aar,RPKGS,snake,ROOT
RES=os.path.join(os.path.dirname(ROOT),'res')
def col(name):
    n=name.lower()
    if 'transparent' in n: return '#00000000'
    if re.search(r'(^|_)white', n): return '#FFFFFFFF'
    if re.search(r'(^|_)black', n): return '#FF000000'
    return '#FF'+hashlib.md5(name.encode()).hexdigest()[:6].upper()
def words(name):
    s=re.sub(r'([a-z0-9])([A-Z])',r'\1 \2',name).replace('_',' ').strip()
    s=re.sub(r'\s+',' ',s).lower()
    return s[:1].upper()+s[1:]
def dimen(n):
    n=n.lower()
    if re.search(r'text_?size|font',n): return '14sp'
    if re.search(r'height|width',n): return '48dp'
    if re.search(r'margin|padding|spac|gap|offset',n): return '8dp'
    if re.search(r'radius|corner',n): return '4dp'
    if 'size' in n: return '24dp'
    return '8dp'
def integer(n):
    n=n.lower()
    if re.search(r'duration|time|delay',n): return '300'
    if re.search(r'count|max|limit|num',n): return '10'
    if re.search(r'mode|type|style|index|version|key|id$',n): return '0'
    return '1'
def style_parent(n):
    l=n.lower()
    if 'anim' in l: return 'Animation.AppCompat.Dialog'
    if 'dialog' in l: return 'Theme.AppCompat.Light.Dialog'
    if re.search(r'text|font',l): return 'TextAppearance.AppCompat'
    return 'Theme.AppCompat.Light.NoActionBar'
BROAD='reference|string|integer|boolean|color|float|dimension|fraction'
# ---- collect all names per type: pinned + needed ----
pinned=collections.defaultdict(dict)
for (t,v),n in pins.items(): pinned[t][n]=v
names=collections.defaultdict(set)
for t,ns in need.items(): names[t]|=set(ns)
for t,d in pinned.items(): names[t]|=set(d)
os.makedirs(RES+'/values',exist_ok=True)
FILEBASED={'layout','drawable','anim','animator','mipmap'}
def xmlhead(): return ['<?xml version="1.0" encoding="utf-8"?>','<resources>']
aliases=[]
def lowname(n):
    return n if re.match(r'^[a-z0-9_]+$',n) else snake(n)
for t in list(names):
    if t in FILEBASED:
        for n in sorted(names[t]):
            if not re.match(r'^[a-z0-9_]+$',n):
                names[t].discard(n); ln=lowname(n); aliases.append((t,n,ln))
                if ln not in aar.get(t,()): names[t].add(ln)
EL=re.compile(r'<(string|color|dimen|bool|integer|style|attr|declare-styleable|item|public|string-array|integer-array|array|plurals|drawable|eat-comment)\b([^>]*?)(/>|>.*?</\1>)',re.S)
def elements(text):
    out=[]
    for m in EL.finditer(text):
        tag,attrs=m.group(1),m.group(2)
        nm=re.search(r'\bname="([^"]+)"',attrs); ty=re.search(r'\btype="([^"]+)"',attrs)
        if not nm: continue
        t={'item':ty.group(1) if ty else 'item','string-array':'array','integer-array':'array','declare-styleable':'styleable'}.get(tag,tag)
        if tag=='public': t='public:'+(ty.group(1) if ty else '')
        out.append(((t,nm.group(1)),m.group(0)))
    return out
def defined_elsewhere(path):
    d=set()
    for dd in glob.glob(os.path.join(RES,'values*')):
        for f in glob.glob(os.path.join(dd,'*.xml')):
            if os.path.abspath(f)!=os.path.abspath(path): d|={k for k,_ in elements(open(f,errors='replace').read())}
    return d
VALUE_ALIASES=defined_elsewhere('')
def w(path,lines):
    os.makedirs(os.path.dirname(path),exist_ok=True)
    if '/values' in path and os.path.exists(path):
        # keep what the file already holds (hand edits too); add only what is missing everywhere
        old=open(path).read(); have=elements(old); keys={k for k,_ in have}; other=defined_elsewhere(path)
        add=[txt for k,txt in elements('\n'.join(lines)) if k not in keys and k not in other]
        if not add: return
        i=old.rstrip().rfind('</resources>')
        open(path,'w').write(old[:i]+''.join('  '+a+'\n' for a in add)+old[i:]); return
    if '/values' not in path and glob.glob(os.path.splitext(path)[0]+'.*'): return   # a part's file stays
    if '/values' not in path and (os.path.basename(os.path.dirname(path)),os.path.splitext(os.path.basename(path))[0]) in VALUE_ALIASES: return   # an alias in values names it
    open(path,'w').write('\n'.join(lines)+'\n')
# values
L=xmlhead()+['  <item type="id" name="%s"/>'%n for n in sorted(names['id'])]+['</resources>']; w(RES+'/values/ids.xml',L)
L=xmlhead()+['  <string name="app_name">GameHelper</string>']+['  <string name="%s">%s</string>'%(n,words(n)) for n in sorted(names['string']) if n!='app_name']+['</resources>']; w(RES+'/values/strings.xml',L)
L=xmlhead()+['  <color name="%s">%s</color>'%(n,col(n)) for n in sorted(names['color'])]+['</resources>']; w(RES+'/values/colors.xml',L)
L=xmlhead()+['  <dimen name="%s">%s</dimen>'%(n,dimen(n)) for n in sorted(names['dimen'])]+['</resources>']; w(RES+'/values/dimens.xml',L)
L=xmlhead()+['  <bool name="%s">false</bool>'%n for n in sorted(names['bool'])]+['</resources>']; w(RES+'/values/bools.xml',L)
L=xmlhead()+['  <integer name="%s">%s</integer>'%(n,integer(n)) for n in sorted(names['integer'])]+['</resources>']; w(RES+'/values/integers.xml',L)
L=xmlhead()+['  <style name="AppTheme" parent="Theme.MaterialComponents.Light.DarkActionBar"/>']
for n in sorted(names['style']):
    if n=='AppTheme': continue
    p=style_parent(n)
    if p=='Animation.AppCompat.Dialog':
        L.append('  <style name="%s" parent="%s">\n    <item name="android:windowEnterAnimation">@anim/abc_fade_in</item>\n    <item name="android:windowExitAnimation">@anim/abc_fade_out</item>\n  </style>'%(n,p))
    else: L.append('  <style name="%s" parent="%s"/>'%(n,p))
L.append('</resources>'); w(RES+'/values/styles.xml',L)
# attrs + styleables
attr_all=set(names['attr'])
for s,ats in styleables.items(): attr_all|=set(ats)
L=xmlhead()
for n in sorted(names['attr']|{a for ats in styleables.values() for a in ats}):
    if n in aar['attr']: continue
    L.append('  <attr name="%s" format="%s"/>'%(n,BROAD))
for s in sorted(styleables):
    L.append('  <declare-styleable name="%s">'%s)
    for a in styleables[s]: L.append('    <attr name="%s"/>'%a)
    L.append('  </declare-styleable>')
L.append('</resources>'); w(RES+'/values/attrs.xml',L)
# aliases for file-based names with capitals
L=xmlhead()+['  <item type="%s" name="%s">@%s/%s</item>'%(t,n,t,ln) for t,n,ln in sorted(aliases)]+['</resources>']; w(RES+'/values/aliases.xml',L)
# one entry of each type with no other use, so aapt's type ids line up with the pinned ones
w(RES+'/values/arrays.xml',xmlhead()+['  <string-array name="placeholder_items">','    <item>@string/app_name</item>','  </string-array>','</resources>'])
w(RES+'/menu/placeholder_menu.xml',['<?xml version="1.0" encoding="utf-8"?>','<menu xmlns:android="http://schemas.android.com/apk/res/android">','  <item android:id="@+id/placeholder_menu_item" android:title="@string/app_name"/>','</menu>'])
w(RES+'/raw/placeholder_raw.txt',['placeholder'])
# files
AND='xmlns:android="http://schemas.android.com/apk/res/android"'
for n in sorted(names['layout']):
    w(RES+'/layout/%s.xml'%n,['<?xml version="1.0" encoding="utf-8"?>','<!-- Placeholder: the part that inflates %s gives it its views. -->'%n,
      '<FrameLayout %s'%AND,'    android:layout_width="match_parent"','    android:layout_height="wrap_content"/>'])
for n in sorted(names['drawable']):
    w(RES+'/drawable/%s.xml'%n,['<?xml version="1.0" encoding="utf-8"?>','<shape %s android:shape="rectangle">'%AND,
      '  <solid android:color="%s"/>'%col(n),'  <size android:width="24dp" android:height="24dp"/>','</shape>'])
for n in sorted(names['mipmap']):
    w(RES+'/mipmap/%s.xml'%n,['<?xml version="1.0" encoding="utf-8"?>','<shape %s android:shape="oval">'%AND,
      '  <solid android:color="%s"/>'%col(n),'  <size android:width="48dp" android:height="48dp"/>','</shape>'])
for n in sorted(names['anim']):
    l=n.lower()
    if re.search(r'scale',l): body='<scale %s android:duration="200" android:fromXScale="0.8" android:toXScale="1.0" android:fromYScale="0.8" android:toYScale="1.0" android:pivotX="50%%" android:pivotY="50%%"/>'%AND
    elif re.search(r'out|exit|hide|close|dismiss',l): body='<alpha %s android:duration="200" android:fromAlpha="1.0" android:toAlpha="0.0"/>'%AND
    else: body='<alpha %s android:duration="200" android:fromAlpha="0.0" android:toAlpha="1.0"/>'%AND
    w(RES+'/anim/%s.xml'%n,['<?xml version="1.0" encoding="utf-8"?>',body])
for n in sorted(names['animator']):
    w(RES+'/animator/%s.xml'%n,['<?xml version="1.0" encoding="utf-8"?>','<objectAnimator %s android:duration="200" android:propertyName="alpha" android:valueFrom="0" android:valueTo="1" android:valueType="floatType"/>'%AND])
# public.xml
L=xmlhead()
for t in sorted(pinned):
    for n,v in sorted(pinned[t].items(),key=lambda x:x[1]):
        L.append('  <public type="%s" name="%s" id="0x%08x"/>'%(t,n,v))
L.append('</resources>'); w(RES+'/values/public.xml',L)
json.dump({t:sorted(v) for t,v in names.items()},open(os.path.join(OUT,'names.json'),'w'))
print({t:len(v) for t,v in names.items()}, 'aliases',len(aliases))
