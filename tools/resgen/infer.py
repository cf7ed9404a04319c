import re,json,collections
TYPES=['anim','animator','attr','bool','color','dimen','drawable','id','integer','layout','string','style','styleable','mipmap']
BYTE={1:'anim',2:'animator',4:'attr',5:'bool',6:'color',7:'dimen',8:'drawable',9:'id',0xa:'integer',0xc:'layout',0x11:'string',0x12:'style'}
CALL={
 'id':r'findViewById|requireViewById|findChildView|findViewWithTag|getTag|setTag|setId|findView|removeViewById|setNextFocus\w*Id|addRule|setLabelFor|setCheckedChangeListener|check|bindView|\$',
 'layout':r'inflate|setContentView|setLayoutResource|setCustomView|setDropDownViewResource|getLayoutId|layoutId|ArrayAdapter',
 'string':r'getString|getText|setText|showToast|makeText|setTitle|setHint|setMessage|setPositiveButton|setNegativeButton|setNeutralButton|setContentText|setConfirmText|setCancelText|show|setTip|setEmptyText|setLabel|setContentDescription|getQuantityString|showMessage|toast|setTextResource',
 'color':r'set\w*Colors?|getThemeColor|getColor\w*|getColorStateList|setTextColorResource|setBackgroundColorResource|colorRes',
 'dimen':r'getDimension|getDimensionPixelSize|getDimensionPixelOffset|getDimen\w*',
 'drawable':r'getDrawable|getDrawable2|setImageResource|setBackgroundResource|setCompoundDrawablesWithIntrinsicBounds|setCompoundDrawablesRelativeWithIntrinsicBounds|setButtonDrawable|setSelector|placeholder|error|setIcon|setDrawable\w*|setBackgroundRes|setImageRes|decodeResource|setSmallIcon|setLargeIcon|setDividerDrawable',
 'bool':r'getBoolean\w*|GetStringRes|getBooleanOr',
 'integer':r'getInteger|getInt',
 'anim':r'loadAnimation|overridePendingTransition|setCustomAnimations|setInAnimation|setOutAnimation|loadLayoutAnimation',
 'animator':r'loadAnimator|loadStateListAnimator',
 'style':r'setTheme|setWindowAnimations|ContextThemeWrapper|setStyle|setTextAppearance|Dialog|super|applyStyle',
 'styleable':r'obtainStyledAttributes|obtainAttributes',
}
CALLRE={t:re.compile(r'(?:^|[^\w])(?:'+p+r')\s*(?:<[^>]*>)?\s*$') for t,p in CALL.items()}
TA_RE=re.compile(r'\.(getDimension\w*|getColor\w*|getInt\w*|getBoolean|getString|getText|getResourceId|getDrawable|getFloat|getLayoutDimension|hasValue|getFraction|getType|peekValue|getValue|getIndex)\s*$')
def argidx(text,pos):
    depth=0; n=0; i=pos-1
    while i>=0:
        c=text[i]
        if c in ')]}': depth+=1
        elif c in '([{':
            if depth==0: return n
            depth-=1
        elif c==',' and depth==0: n+=1
        i-=1
    return n
def enclosing_call(text,pos):
    depth=0
    i=pos-1
    while i>=0:
        c=text[i]
        if c==')' : depth+=1
        elif c=='(' :
            if depth==0:
                return text[:i].rstrip()
            depth-=1
        i-=1
    return None
def infer_use(u):
    t=u['text']; f=u['field']; h=u['holder'].rsplit('.',1)[1]
    pos=t.find(h+'.'+f)
    if pos<0: pos=t.find(f)
    before=enclosing_call(t,pos)
    tl=t[:pos]
    if re.search(r'\bcase\s*$',tl) and re.search(r'\b(getIndex|attr)\b',u.get('prev','')): return 'styleable_index'
    if re.search(r'\bcase\s*$',tl) or re.search(r'(getId\(\)|\.id|\bid|viewId|ViewId)\s*[=!]=\s*$',tl) : return 'id'
    if before is None and u.get('prev'):
        t2=u['prev']+' '+t; pos2=len(u['prev'])+1+pos
        before=enclosing_call(t2,pos2)
    if re.search(r'(int\[\]\s*\w+|IntArray)\s*=\s*$',tl): return 'styleable'
    full=(u.get('prev','')+' '+t) ; fpos=len(u.get('prev',''))+1+pos
    if re.search(r'(registerSkinView|applySkin)\s*\([^;]*(new\s+int\s*\[\s*\]\s*\{|intArrayOf\()[^{}()]*$',full[:fpos]): return 'skin_index'
    if re.search(r'(new\s+int\s*\[\s*\]\s*\{|intArrayOf\()[^{}()]*$',tl) and re.search(r'obtainStyledAttributes\s*\(\s*(new|intArrayOf)',full[:fpos]): return 'attr'
    if re.search(r'(getThemeColor|getThemeResource|getResourceIdOrReload|getThemeDrawable)\s*\([^()]*$',full[:fpos]): return 'skin_index'
    if re.search(r'\b(a|ta|arr|array|typedArray|typedarray|attributes|attrArray|styledAttrs|t|typed\w*|attributeValue|values|styled\w*|ta\d)\.(get\w+|hasValue)\s*\([^()]*$',full[:fpos]): return 'styleable_index'
    if re.search(r'\bindex\s*==\s*$',tl) : return 'styleable_index'
    if before is not None:
        ai=argidx(t if len(before)<=len(t) and t.startswith(before) else u.get('prev','')+' '+t, pos if t.startswith(before) else len(u.get('prev',''))+1+pos)
        if re.search(r'(obtainStyledAttributes|obtainAttributes)\s*$',before):
            return 'styleable' if ai<=1 else ('attr' if ai==2 else 'style')
        if re.search(r'(getThemeResource|getThemeColor|getResourceIdOrReload|getThemeDrawable)\s*$',before): return 'skin_index'
        if re.search(r'resolveAttribute|setDefStyleAttr',before) and ai<=1: return 'attr'
        if re.search(r'(\bsuper|\bthis|\bnew\s+\w*(View|Layout|Indicator|Bar|Button|Text\w*|Image\w*))\s*$',before):
            if ai>=2: return 'attr'
        # typed array getter with styleable index
        if TA_RE.search(before) and ('_' in f or 'Styleable' in h or 'Attrs' in h or 'STYLEABLE' in f): return 'styleable_index'
        for ty,rx in CALLRE.items():
            if rx.search(before): return ty
        # nested: getResources().getColor( ... handled; look one more level for setText(getString(x)) etc
    return None
