#!/usr/bin/env python3
"""Layout check (dev tool): reports where a layout contradicts the code that uses it.

  python3 tools/resgen/check.py [--fix [--fill]] [--except FILE.xml ...] [LAYOUT.xml ...]

Run from the repository root after `mvn test-compile` (the class hierarchy comes from target/classes, the
android-all jar and the AARs' classes.jar). Exit status 1 when it reports anything. It reports:
  class      an id whose element is not of the class the code uses it as: a cast, a typed field or local
             (fields of superclasses too), findViewById<T>, a view binding's field;
  container  an id the code looks up inside another view (a = findViewById(A); a.findViewById(B)) that is not
             inside that view in the layout (or A is no ViewGroup);
  unknown    an element whose class no class path holds, or that is abstract (inflating it throws);
  span       a bare <View> placeholder sized wrap_content, or match_parent across a parent it shares: a plain
             View's wrap_content takes the whole parent and squeezes its siblings to 0 px;
  root       a layout whose root is not of the class the code casts the inflated view to ((T) inflate(L..), or
             v = inflate(L, null); (T) v in the same block);
  missing    ids that a layout's root view class looks up in itself and the layout lacks; a layout with no views (a placeholder) where a file that names it looks up ids none of its layouts hold;
             ids a file looks up in what it inflated from a layout (v = inflate(L, parent, false); v.findViewById(x), or
             setContentView(L) / inflate(L, this) / XBinding.inflate(inflater, this); findViewById(x)) that L lacks
             (nor the action bar's custom view it set holds), L
             followed through numeric holders (ResourceIdsH.f and the number values/public.xml pins); so too the
             container a screen or fragment adds or replaces fragments into (add(ID, ...), replace(ID, ...) of its own
             or its child fragment manager) that its content or its onCreateView's layout lacks;
  empty      a framework ViewGroup with no children sized wrap_content that the code makes a tap target and never fills;
  stacked    a FrameLayout/RelativeLayout with three or more children and not one position among them;
  bitmap     a drawable the code decodes as a bitmap (BitmapFactory.decodeResource, a BitmapDrawable cast,
             the emoji asset's names) that is XML, not an image file (tools/resgen/pngs.py makes one).
  contrast   a text whose colour (its own, its style's) and the nearest background this project wrote under it
             (its own, a picture before it in a FrameLayout, or an ancestor's: a colour, or a drawable's solid colour
             at rest) stand below 4.5:1 (3:1 for large text: 24 px, or 18.66 px bold); so too a colour the code gives a view (setTextColor of a colour that R or a
             holder field names, or of a field whose setter callers hand such a colour, as CustomDialogFragment's
             setConfirmTextColor) against the background the code sets on that view in the same block or one around
             it, or else the layout's nearest one; and a word that WordImageView or its kin draws over its picture
             (white or dark, whichever reads better) below 4.5:1 on that picture's colour, or on a placeholder of no
             one colour. The code's colours take more paths too: a ForegroundColorSpan's and a text paint's (a span's
             updateDrawState, a Paint that drawText uses, on the bgColor its method gives), a colour kept in a local or
             field or handed to a parameter by callers; a layout's background reaches through the <include>s of its
             layout, a view the code makes lies on what it is added to, a view a method is handed on what its callers
             hand it, and a run given a BackgroundColorSpan with its colour on that; a text with nothing of this
             project's under it lies on the window (#FAFAFA, a Dialog's its style's or white; a layout's light text,
             below 2:1 there, is left as meant for what the code puts under it), and one over a picture, a theme
             attribute or the theme's button is not read; and a drawable the code sets as a background
             (setBackgroundResource, setBackground(getDrawable), setProgressDrawable: each layer, under the texts drawn
             after the bar in its FrameLayout) is checked under the view's own text or the texts of what it holds (a
             plain TextView's colour is #757575) with the colours the code gives them where both run (not in
             another arm of an if/else, nor replaced by a later background under the same condition); a text the
             code gives a background of its own is read there. A layout shown in a dialog's or pop-up's window that
             the code makes transparent (setBackgroundDrawable of a clear ColorDrawable, android.R.color.transparent)
             is named when texts of it have nothing of the layout under them, nor a background the code gives the
             views it inflated or looked up there: those texts lie on the page, not on a panel.
  unseen     a control that shows neither picture nor word: a view the code makes a tap target
             (setOnClickListener/setOnLongClickListener on a lookup, the name it is kept in, or a view binding's
             field) or one clickable in XML, whose src, background, foreground, text, hint,
             compound drawables and children show nothing (a drawable that paints at rest: not @null, transparent,
             or a selector/ripple that paints only when pressed) and that the code does not fill (setText,
             setImage*, setBackground*, addView, or hands the view to a call such as an image loader). A fill
             under an if with no else does not count where the same block makes the view a tap target outside
             that if (InfoFragment fills its search button for one edition only). A view marked
             tools:ignore="Unseen" is hidden on purpose (a debug trigger) and not reported. --fix leaves these:
             each needs the word its handler says or a placeholder picture.
  wordless   a control (as for unseen, and a Button, ImageButton or CheckBox, and a view that the code of a layout
             including its layout taps) whose only picture is a placeholder shape this project wrote (an XML drawable
             as its src, background, foreground, button or compound drawable, a child's, or one the code sets from
             R.drawable, a holder field or a skin attribute, whatever else it loads) and that shows no word: no text
             or hint with a letter in it (its own, a child's, or a sibling's over it in the FrameLayout that holds
             it, where it lies: the same gravity, or one fills the frame), and no text the code sets. A word only in
             contentDescription does not show, but on a WordImageView, WordSkinImageView or WordImageButton (which draw
             it over their picture); a number the code sets (x + "", String.valueOf, a count or total) is no word; a
             plain colour is the picture of an ImageView that shows no other; a view group that inflates its binding's
             layout shows that layout's views; an image view the code makes (new X(context)) and taps is a control
             too. A framework glyph (@android:drawable/...) says no more than a placeholder does. A widget's view
             (RemoteViews: setOnClickPendingIntent, setImageViewResource, setTextViewText on its id) counts too. A view
             cache's lookup (ViewCacheUtils.findViewCached) counts as a lookup for what the code does to the view. --fix
             leaves these.
  crowded    two words (texts the layout gives, the first as wide as its text) side by side in a horizontal LinearLayout
             with no margin or padding between them (they read as one run), and a view that draws its content
             description as its word (WordImageView and the like) whose fixed width, less its padding, is narrower
             than that word at 12sp. --fix leaves these.
A lookup belongs to the layouts its file (or a superclass's file) names, a view binding to its own layout;
an id that none of those holds is checked in the one layout that holds it, if only one does. A lookup compared with
null asks whether the view is there (a player's full-screen layout, a tab row some layouts lack): no layout must
hold it. A file whose class no other file names (sources, manifest, res/, assets) is reached by nothing and not
counted; a container that is gone shows none of its children, so they are not stacked. A container the same file fills
with addView is not checked for an id that a layout holds: a view added at run time may hold it.
--fix rewrites a bare or too general element to the class the code uses (the most specific one), gives a
spanning placeholder View a 24dp size, an empty tap target a 48dp minimum size, and puts a copy of each id the code looks up inside a view into that view
(a bare View there becomes a vertical LinearLayout; the old place goes when nothing looks the id up directly),
adds the ids a root view class looks up in itself, gives a layout with no views the root class the code casts it to, with --fill also fills a layout with no views with the ids looked up in it (check each: the lookups may
belong to a layout of another file), and puts the children of a stacked layout in one vertical LinearLayout inside it (a match_parent height there
becomes an equal share); the files named after --except are left as they are and reported.
"""
import glob, os, re, struct, sys, zipfile
import xml.etree.ElementTree as ET

REPO = os.getcwd()
RES = os.path.join(REPO, 'src', 'main', 'res')
SRC = [os.path.join(REPO, 'src', 'main', 'java'), os.path.join(REPO, 'stubs')]
A = '{http://schemas.android.com/apk/res/android}'
TOOLS = '{http://schemas.android.com/tools}'

# ---------------------------------------------------------------- class hierarchy from class files
class Classes:
    def __init__(self):
        self.dirs = [os.path.join(REPO, 'target', 'classes')]
        jars = glob.glob(os.path.expanduser('~/.m2/repository/org/robolectric/android-all/*/android-all-*.jar'))
        jars += glob.glob(os.path.join(REPO, 'target', 'aar', '*', 'classes.jar'))
        jars += glob.glob(os.path.join(REPO, 'target', 'aar', '*', '*.jar'))
        cp = os.path.join(REPO, 'target', 'cp.txt')
        if os.path.exists(cp):
            jars += [j for j in open(cp).read().strip().split(os.pathsep) if j.endswith('.jar')]
        self.zips = []
        for j in dict.fromkeys(jars):
            try:
                z = zipfile.ZipFile(j)
                self.zips.append((z, set(z.namelist())))
            except Exception:
                pass
        self.cache = {}

    def read(self, fqn):
        path = fqn.replace('.', '/') + '.class'
        for d in self.dirs:
            p = os.path.join(d, path)
            if os.path.exists(p):
                return open(p, 'rb').read()
        # nested classes: a.b.C.D -> a/b/C$D.class
        parts = fqn.split('.')
        for i in range(len(parts) - 1, 0, -1):
            alt = '/'.join(parts[:i]) + '/' + '$'.join(parts[i:]) + '.class'
            for d in self.dirs:
                if os.path.exists(os.path.join(d, alt)):
                    return open(os.path.join(d, alt), 'rb').read()
            for z, names in self.zips:
                if alt in names:
                    return z.read(alt)
        for z, names in self.zips:
            if path in names:
                return z.read(path)
        return None

    def supers(self, fqn):
        """Direct superclass and interfaces (dotted names), or None when no class path holds fqn."""
        if fqn in self.cache:
            return self.cache[fqn]
        data = self.read(fqn)
        res = None
        if data:
            res = parse_supers(data)
        self.cache[fqn] = res
        return res

    def exists(self, fqn):
        return self.supers(fqn) is not None

    def abstract(self, fqn):
        return '<abstract>' in (self.supers(fqn) or [])

    def is_a(self, fqn, target):
        seen, todo = set(), [fqn]
        while todo:
            c = todo.pop()
            if c == target:
                return True
            if c in seen:
                continue
            seen.add(c)
            s = self.supers(c)
            if s:
                todo += s
        return False


def parse_supers(data):
    count = struct.unpack('>H', data[8:10])[0]
    pool, i, k = [None] * count, 10, 1
    while k < count:
        tag = data[i]
        if tag == 1:
            n = struct.unpack('>H', data[i + 1:i + 3])[0]
            pool[k] = data[i + 3:i + 3 + n].decode('utf-8', 'replace'); i += 3 + n
        elif tag == 7:
            pool[k] = ('class', struct.unpack('>H', data[i + 1:i + 3])[0]); i += 3
        elif tag in (3, 4, 9, 10, 11, 12, 17, 18):
            i += 5
        elif tag in (5, 6):
            i += 9; k += 1
        elif tag == 8 or tag == 16 or tag == 19 or tag == 20:
            i += 3
        elif tag == 15:
            i += 4
        else:
            return []
        k += 1
    def name(idx):
        return pool[pool[idx][1]].replace('/', '.').replace('$', '.') if idx else None
    access, this_, sup, nint = struct.unpack('>HHHH', data[i:i + 8])
    out = [name(sup)] if sup else []
    if access & 0x0600:   # an interface or abstract class: no layout can name it
        out.append('<abstract>')
    for j in range(nint):
        out.append(name(struct.unpack('>H', data[i + 8 + 2 * j:i + 10 + 2 * j])[0]))
    return out


WIDGET_PKGS = ['android.widget.', 'android.view.', 'android.webkit.', 'android.app.', 'android.inputmethodservice.']


def tag_class(tag, classes):
    if '.' in tag:
        return tag.replace('$', '.')
    for p in WIDGET_PKGS:
        if classes.exists(p + tag):
            return p + tag
    return 'android.widget.' + tag

# ---------------------------------------------------------------- layouts
class Node:
    def __init__(self, el, layout, parent):
        self.el, self.layout, self.parent, self.children = el, layout, parent, []
        tag = el.tag
        if tag == 'view':
            tag = el.get('class', 'View')
        self.tag = tag
        idv = el.get(A + 'id') or ''
        self.id = idv.split('/', 1)[1] if '/' in idv and not idv.startswith('@android:') else None
        self.included = None  # layout name for <include>/<ViewStub>


def load_layouts():
    layouts = {}
    for f in sorted(glob.glob(os.path.join(RES, 'layout*', '*.xml'))):
        name = os.path.basename(f)[:-4]
        try:
            root = ET.parse(f).getroot()
        except ET.ParseError as e:
            print('parse  %s: %s' % (rel(f), e)); continue
        def walk(el, parent):
            n = Node(el, name, parent)
            if el.tag in ('include', 'ViewStub'):
                ref = el.get('layout') or el.get(A + 'layout') or ''
                n.included = ref.split('/', 1)[1] if '/' in ref else None
            for c in el:
                n.children.append(walk(c, n))
            return n
        layouts.setdefault(name, (f, walk(root, None)))
    # a layout named in values as another (<item type="layout" name="a">@layout/b</item>) is that layout
    for f in glob.glob(os.path.join(RES, 'values*', '*.xml')):
        for m in re.finditer(r'<item\s+type="layout"\s+name="(\w+)"\s*>@layout/(\w+)</item>', open(f, encoding='utf-8').read()):
            if m.group(2) in layouts:
                layouts.setdefault(m.group(1), layouts[m.group(2)])
    return layouts


def nodes(n, layouts, seen=()):
    """Every node of a layout, <include>s expanded (an include's id overrides the included root's)."""
    yield n
    if n.included and n.included in layouts and n.included not in seen:
        for m in nodes(layouts[n.included][1], layouts, seen + (n.included,)):
            yield m
    for c in n.children:
        yield from nodes(c, layouts, seen)


def ids_in(n, layouts):
    out = {}
    for m in nodes(n, layouts):
        if m.id:
            out.setdefault(m.id, []).append(m)
        if m.included and m.id and m.included in layouts:
            r = layouts[m.included][1]
            if r.id and r.id != m.id:
                out.pop(r.id, None)
    return out

# ---------------------------------------------------------------- sources
COMMENT = re.compile(r'"(?:\\.|[^"\\\n])*"|//[^\n]*|/\*.*?\*/', re.S)


def strip(text):
    return COMMENT.sub(lambda m: m.group(0) if m.group(0)[0] == '"' else re.sub(r'[^\n]', ' ', m.group(0)), text)


class Source:
    def __init__(self, path):
        self.path = path
        self.text = strip(open(path, encoding='utf-8', errors='replace').read())
        m = re.search(r'^\s*package\s+([\w.]+)', self.text, re.M)
        self.pkg = m.group(1) if m else ''
        self.imports, self.wild = {}, []
        for m in re.finditer(r'^\s*import\s+(?:static\s+)?([\w.]+?)(\.\*)?\s*;?\s*$', self.text, re.M):
            if m.group(2):
                self.wild.append(m.group(1))
            else:
                self.imports[m.group(1).rsplit('.', 1)[1]] = m.group(1)
        self.classes = re.findall(r'\b(?:class|interface|object)\s+(\w+)', self.text)
        self.supers = []
        for m in re.finditer(r'\bclass\s+\w+\s*(?:<[^{]*?>)?\s*extends\s+([\w.]+)', self.text):
            self.supers.append(m.group(1))
        for m in re.finditer(r'\bclass\s+\w+[^{:]*?(?:\([^{]*?\))?\s*:\s*([\w.]+)\s*[(<]', self.text):
            self.supers.append(m.group(1))

    def line(self, pos):
        return self.text.count('\n', 0, pos) + 1


class Code:
    def __init__(self):
        self.files = []
        for root in SRC:
            for d, _, fs in os.walk(root):
                for f in fs:
                    if f.endswith('.java') or f.endswith('.kt'):
                        self.files.append(Source(os.path.join(d, f)))
        self.byfqn, self.bysimple = {}, {}
        for s in self.files:
            for c in s.classes:
                self.byfqn.setdefault(s.pkg + '.' + c, s)
                self.bysimple.setdefault(c, []).append(s)
        # constants: (class simple name, field) -> [(source, raw value)]
        self.consts = {}
        for s in self.files:
            for m in re.finditer(r'\b(?:int|val|const\s+val)\s+(\w+)\s*(?::\s*Int\s*)?=\s*([\w.]+)\s*[;\n]', s.text):
                for c in s.classes[:1]:
                    self.consts.setdefault((c, m.group(1)), []).append((s, m.group(2)))
        self.pins = {}
        pub = os.path.join(RES, 'values', 'public.xml')
        if os.path.exists(pub):
            for m in re.finditer(r'<public\s+type="(\w+)"\s+name="(\w+)"\s+id="(0x[0-9a-fA-F]+)"', open(pub).read()):
                self.pins[int(m.group(3), 16)] = (m.group(1), m.group(2))

    def unreached(self):
        """The files whose classes no other file names (sources, the manifest, res/ and assets): nothing builds or
        starts them, so their lookups ask nothing of a layout."""
        named = {}   # a class name -> the sources and files that name it
        texts = [(s, s.text) for s in self.files]
        others = [os.path.join(REPO, 'src', 'main', 'AndroidManifest.xml')] + \
            glob.glob(os.path.join(RES, '*', '*.xml')) + glob.glob(os.path.join(REPO, 'src', 'main', 'assets', '**', '*'), recursive=True)
        for f in others:
            if os.path.isfile(f):
                texts.append((f, re.sub(r'<!--.*?-->', ' ', open(f, encoding='utf-8', errors='replace').read(), flags=re.S)))
        def top(s):   # the file's own class (its nested classes are named through it)
            base = os.path.basename(s.path).rsplit('.', 1)[0]
            return {base} if base in s.classes else set(s.classes)
        wanted = {c for s in self.files for c in top(s)}
        for owner, text in texts:
            for w in set(re.findall(r'[A-Za-z_]\w*', text)) & wanted:
                named.setdefault(w, set()).add(owner)
        # none but itself names it, or only files that nothing reaches either
        out, grown = set(), True
        while grown:
            grown = False
            for s in self.files:
                if s not in out and s.classes and all(named.get(c, set()) - {s} <= out for c in top(s)):
                    out.add(s); grown = True
        return out

    def resolve_type(self, src, name):
        name = name.split('<')[0].strip().rstrip('?')
        if '.' in name and name[0].islower():
            return name
        head, _, rest = name.partition('.')
        if head in self.imports_of(src):
            base = self.imports_of(src)[head]
        elif src.pkg + '.' + head in self.byfqn:
            base = src.pkg + '.' + head
        elif head in src.classes:
            base = src.pkg + '.' + head
        else:
            base = None
            for w in src.wild:
                if w + '.' + head in self.byfqn or CLASSES.exists(w + '.' + head):
                    base = w + '.' + head; break
            if base is None:
                for p in WIDGET_PKGS + ['java.lang.']:
                    if CLASSES.exists(p + head):
                        base = p + head; break
        if base is None:
            return None
        return base + ('.' + rest if rest else '')

    def imports_of(self, src):
        return src.imports

    def super_sources(self, src, depth=0):
        out = []
        if depth > 6:
            return out
        for sup in src.supers:
            fq = self.resolve_type(src, sup)
            s = self.byfqn.get(fq) if fq else None
            if s and s is not src:
                out.append(s)
                out += self.super_sources(s, depth + 1)
        return out

    def resource(self, src, ref, kind, depth=0):
        """The resource name of kind ('id', 'layout', 'drawable'...) that the expression ref stands for."""
        ref = ref.strip()
        if depth > 5:
            return None
        m = re.match(r'^(?:[\w.]*\.)?R\.(\w+)\.(\w+)$', ref)
        if m:
            if ref.startswith('android.R.'):
                return None
            return m.group(2) if m.group(1) == kind or (kind == 'drawable' and m.group(1) == 'mipmap') else None
        if re.match(r'^(0x7f[0-9a-fA-F]{6}|\d{9,10})$', ref):
            p = self.pins.get(int(ref, 0))
            return p[1] if p and p[0] == kind else None
        m = re.match(r'^(?:[\w.]*\.)?([A-Z]\w*)\.(\w+)$', ref)
        if m:
            cands = self.consts.get((m.group(1), m.group(2)), [])
            imp = src.imports.get(m.group(1))
            pref = [c for c in cands if imp and c[0].pkg + '.' + m.group(1) == imp] or \
                   [c for c in cands if c[0].pkg == src.pkg] or cands
            for s, raw in pref:
                r = self.resource(s, raw, kind, depth + 1)
                if r:
                    return r
            return None
        if re.match(r'^\w+$', ref):
            for s in [src] + self.super_sources(src):
                cands = [(c, v) for (c, f), v in self.consts.items() if f == ref and c in s.classes]
                for _, vs in cands:
                    for s2, raw in vs:
                        if s2 is s:
                            r = self.resource(s, raw, kind, depth + 1)
                            if r:
                                return r
        return None

    def declared(self, src, name):
        """The declared type of a field or local called name in src or its superclasses."""
        for s in [src] + self.super_sources(src):
            m = None if s.path.endswith('.kt') else \
                re.search(r'(?<![\w.(])([A-Z][\w.]*)(?:<[^;=(){}]*?>)?(?:\[\])?\s+' + re.escape(name) + r'\s*[;=,)]', s.text)
            if m:
                return s, m.group(1)
            m = re.search(r'\b(?:val|var)\s+' + re.escape(name) + r'\s*:\s*([\w.]+)', s.text)
            if m:
                return s, m.group(1)
        return None


def args_at(text, i):
    """Text of the parenthesised argument list starting at text[i] == '('."""
    depth, j = 0, i
    while j < len(text):
        if text[j] == '(':
            depth += 1
        elif text[j] == ')':
            depth -= 1
            if depth == 0:
                return text[i + 1:j], j + 1
        j += 1
    return text[i + 1:], len(text)


LOOKUP = re.compile(r'\b(findViewById|findChildViewById|requireViewById|findView|findChildView|findViewById2|findViewCached)\s*(<\s*([\w.]+)\s*>)?\s*\(')


def lookups(code, src):
    """(line, id, used type fqn or None, container id or None, tapped, position, receiver, presence test) for each
    view lookup in src."""
    text = src.text
    out = []
    local_ids = {}
    for m in LOOKUP.finditer(text):
        args, end = args_at(text, m.end() - 1)
        parts = [a.strip() for a in split_args(args)]
        ref = parts[-1] if parts else ''
        rid = None
        if re.match(r'^\w+$', ref):
            back = text[max(0, m.start() - 3000):m.start()]
            am = None
            for am in re.finditer(r'(?<![\w.])' + re.escape(ref) + r'\s*=\s*([\w.]+)\s*[;\n]', back):
                pass
            if am:
                rid = code.resource(src, am.group(1), 'id')
        if rid is None:
            rid = code.resource(src, ref, 'id')
        if rid is None:
            continue
        # statement start
        s0 = max(text.rfind(';', 0, m.start()), text.rfind('{', 0, m.start()), text.rfind('}', 0, m.start()))
        if src.path.endswith('.kt'):
            s0 = max(s0, text.rfind('\n', 0, m.start()))
        stmt = text[s0 + 1:m.start()]
        used = None
        # a call on the view (findViewById(x).getLayoutParams()) is what a cast or assignment takes
        chained = re.match(r'\s*\.', text[end:end + 20]) is not None
        if m.group(3):
            used = m.group(3)
        cm = re.search(r'\(\s*([A-Z][\w.]*)\s*\)\s*\(?\s*(?:[\w.()]*\.)?$', stmt)
        if cm and stmt[cm.end(1):].count(')') > stmt[cm.end(1):].count('(') + 1:
            cm = None   # ((Holder) v).findViewById(x): the cast is the receiver's
        if cm and not used and not chained:
            used = cm.group(1)
        am = re.match(r'\)?\s*as\??\s*([\w.]+)', text[end:end + 80])
        if am and not used:
            used = am.group(1)
        recv = None
        rm = re.search(r'([\w.]+)\s*\.\s*$', stmt)
        if rm:
            recv = rm.group(1)
        elif re.search(r'[)\]]\s*\.\s*$', stmt):
            recv = '<expr>'   # a view some call or cast gives
        if m.group(1) == 'findChildViewById' and len(parts) == 2:
            recv = parts[0]
        target = None
        tm = re.match(r'\s*(?:(?:final|val|var)\s+)?(?:([A-Z][\w.]*)(?:<[^=]*>)?\s+)?(?:this\.)?(\w+)\s*(?::\s*([\w.]+)\??\s*)?=(?!=)', stmt)
        if tm and not chained and re.fullmatch(r'\s*(?:\(\s*[\w.<>]+\s*\)\s*)?\(?\s*(?:[\w.]+(?:\(\))?\s*\.\s*)*', stmt[tm.end():]):
            target = tm.group(2)
            if not used:
                used = tm.group(1) or tm.group(3)
                if not used:
                    d = code.declared(src, target)
                    if d:
                        used = (d[0], d[1])
        fq = None
        if m.group(1) == 'findViewCached':
            used = None   # a view cache's lookup: followed for what the code does to the view, its cast not checked
        if isinstance(used, tuple):
            fq = code.resolve_type(used[0], used[1])
        elif used:
            fq = code.resolve_type(src, used)
        if target:
            local_ids[target] = rid
        tapped = bool(target) and re.search(r'(?<![\w.])' + re.escape(target) + r'\??\.setOnClickListener\b', text) is not None \
            and not re.search(r'(?<![\w.])' + re.escape(target) + r'\??\.addView\b|inflate\([^;]*,\s*' + re.escape(target) + r'\b', text)
        # findViewById(x) == null / != null: the code asks whether the view is there (a layout may lack it)
        probe = re.match(r'\)*\s*[!=]=\s*null\b', text[end:end + 40]) is not None or \
            re.search(r'\bnull\s*[!=]=\s*\(*\s*(?:\(\s*[\w.]+\s*\)\s*)?\(?\s*(?:[\w.()]*\.)?$', stmt) is not None
        out.append([src.line(m.start()), rid, fq, recv, tapped, m.start(), recv, probe, target, end])
    # containers: a receiver that was itself looked up, and is never anything else
    for o in out:
        recv = o[3]
        c = None
        if recv:
            r = recv.split('.')[-1] if recv.startswith('this.') or '.' not in recv else None
            if r and r in local_ids and local_ids[r] != o[1] and only_lookups(text, r):
                c = local_ids[r]
            elif r:
                # what a looked-up ViewStub inflated: v = stub.inflate()
                im = re.search(r'(?<![\w.])(?:this\.)?' + re.escape(r) + r'\s*=\s*(?:\(\s*\w+\s*\)\s*)?\(?\s*(?:this\.)?(\w+)\s*\.\s*inflate\(\s*\)', text)
                if im and im.group(1) in local_ids and local_ids[im.group(1)] != o[1] and \
                        not re.search(r'\b' + im.group(1) + r'\s*\.\s*setLayoutResource\(', text):   # a layout the code picks
                    c = local_ids[im.group(1)]
        o[3] = c
    return out


def only_lookups(text, name):
    if re.search(r'[(,]\s*(?:final\s+)?[\w.<>]+\s+' + name + r'\s*[,)]|\b' + name + r'\s*(?::\s*\w+\??\s*)?->|\(\s*' + name + r'\s*(?::[^)]*)?\)\s*->', text):
        return False   # a parameter or lambda parameter of that name
    for m in re.finditer(r'(?<![\w.])(?:this\.)?' + name + r'\s*=(?!=)([^;\n]*)', text):
        if not LOOKUP.search(m.group(1)):
            return False
    return True


def split_args(s):
    out, depth, cur = [], 0, ''
    for ch in s:
        if ch in '(<[':
            depth += 1
        elif ch in ')>]':
            depth -= 1
        if ch == ',' and depth == 0:
            out.append(cur); cur = ''
        else:
            cur += ch
    if cur.strip():
        out.append(cur)
    return out


LAYOUT_REF = re.compile(r'(?:[\w.]*\bR\.layout\.\w+|\b[A-Z]\w*\.\w+|\b0x7f0c[0-9a-fA-F]{4})')


def layout_refs(code, src):
    """(position, layout) for each layout that src's own text names."""
    if not hasattr(src, 'refs'):
        src.refs = []
        for m in LAYOUT_REF.finditer(src.text):
            r = code.resource(src, m.group(0), 'layout')
            if r:
                src.refs.append((m.start(), r))
    return src.refs


def binding_layout(name):
    """The layout a view binding's class is made from: ActivityMainBinding (or ActivityMain) -> activity_main."""
    return re.sub(r'(?<!^)([A-Z])', r'_\1', re.sub(r'Binding$', '', name)).lower()


def file_layouts(code, src):
    names = set()
    for s in [src] + code.super_sources(src):
        names |= {r for _, r in layout_refs(code, s)}
    for c in src.classes:
        if c.endswith('Binding'):
            names.add(binding_layout(c))
    return names


def decoded_drawables(code):
    out = []
    for s in code.files:
        for m in re.finditer(r'\b(decodeResource|loadBitmap)\s*\(', s.text):
            args, _ = args_at(s.text, m.end() - 1)
            parts = split_args(args)
            if len(parts) < 2:
                continue
            arg = parts[1].strip()
            arr = re.match(r'^(\w+)\[.*\]$', arg)
            if arr:   # an element of an array the file fills: each of its drawables
                init = re.search(r'\b' + arr.group(1) + r'\s*=\s*(?:new\s+int\s*\[\s*\]\s*)?\{([^}]*)\}', s.text)
                refs = [x.strip() for x in init.group(1).split(',')] if init else []
            else:
                refs = [arg]
            for ref in refs:
                r = code.resource(s, ref, 'drawable')
                if r:
                    out.append((r, s, s.line(m.start())))
        for m in re.finditer(r'\(\s*BitmapDrawable\s*\)\s*(?:[\w.()]*\.)?getDrawable\s*\(', s.text):
            args, _ = args_at(s.text, m.end() - 1)
            r = code.resource(s, split_args(args)[-1].strip(), 'drawable')
            if r:
                out.append((r, s, s.line(m.start())))
    emoji = os.path.join(REPO, 'src', 'main', 'assets', 'emoji')
    if os.path.exists(emoji):
        for name in re.findall(r'"fileName"\s*:\s*"(\w+)"', open(emoji, encoding='utf-8').read()):
            out.append((name, None, 0))
    return out

# ---------------------------------------------------------------- controls that show nothing
TAPS = ('setOnClickListener', 'setOnLongClickListener')
FILLS = re.compile(r'^(?:set(?:Text|Hint|Image\w*|Background\w*|CompoundDrawables\w*|Icon\w*|Url\w*|Avatar\w*|Drawable\w*)'
                   r'|append|addView|inflate|into|load\w*)$')
KT_FILLS = ('text', 'hint', 'background', 'imageDrawable', 'imageBitmap')
ANCHORS = re.compile(r'(?i)^(?:if|while|for|switch|return|assert)$|menu|popup|tip|guide|dialog|anchor|animat|expand|collapse|'
                     r'statusbar|padding|margin|layoutparam|equals|visib|remove|post|toast|report|stat|log|focus|keyboard|'
                     r'scroll|touch|click|addview|inflate|parent|^find|byid|tag$|binding$')


def view_calls(text, name, start=0):
    """(method, position) for each call on a name (name.m(...), name?.m {...}, holder.name.m(...)) and each Kotlin
    property it is given (name.text = ...), and ('<arg>', position) where the name is handed to a call."""
    out = []
    q = re.escape(name)
    for m in re.finditer(r'(?<!\w)' + q + r'\s*[?!]*\s*\.\s*(\w+)\s*(?:[({]|=(?!=))', text[start:] if start else text):
        out.append((m.group(1), m.start() + start))
    for m in re.finditer(r'\b(\w+)\s*\(\s*(?:(?:[^;(){}]|\((?:[^;(){}]|\([^;(){}]*\))*\))*,\s*)?(?:\(\(\s*[\w.]+\s*\)\s*\w+\)\s*\.\s*|(?:[a-z_]\w*\.)+)?' + q + r'\s*[,)]', text):
        if not ANCHORS.search(m.group(1)):   # an image loader, a skin, a binder that fills it (not a menu it anchors)
            out.append(('<arg>', m.start()))
    return out


def act_of(method, arg=''):
    if method in TAPS:
        return None if re.match(r'\s*null\s*\)', arg) else 'tap'
    if FILLS.match(method) or method in KT_FILLS or method == '<arg>':
        return 'fill'
    return None


def lookup_acts(src, pos, end, target):
    """('tap' | 'fill', position) for what the code does to the view a lookup finds: a call chained on the lookup
    (findViewById(x).setOnClickListener(..), ((ImageView) findViewById(x)).setImageResource(..)), or a call on the
    name it is kept in."""
    text = src.text
    out = []
    m = re.match(r'[\s)]*\s*[?!]*\.\s*(\w+)\s*[({]', text[end:end + 120])
    if m:
        k = act_of(m.group(1), text[end + m.end():end + m.end() + 10])
        if k:
            out.append((k, pos))
    if target:
        # a name given several lookups in turn (child = find(a); child.x(); child = find(b)) holds each view up to the next
        # (a Java local: declared with no modifier, and no field of that name)
        t = re.escape(target)
        local = src.path.endswith('.java') and re.search(r'(?m)^\s*(?:final\s+)?[A-Z][\w.<>]*\s+' + t + r'\s*[;=]', text) and \
            not re.search(r'\b(?:private|protected|public|static)\s+(?:final\s+)?[\w.<>]+\s+' + t + r'\s*[;=]', text)
        again = [a.start() for a in re.finditer(r'(?<![\w.])' + t + r'\s*=(?!=)([^;\n]*)', text) if LOOKUP.search(a.group(1))] if local else []
        calls = view_calls(text, target)
        # (the next lookup after a call on this one: lookups in turn with no call between are branches)
        upto = min([a for a in again if a > end and any(end <= p < a for _, p in calls)] or [len(text)])
        for meth, p in calls:
            if len(again) > 1 and not end <= p < upto:
                continue
            k = act_of(meth, text[p:p + 200].split(meth, 1)[-1].lstrip(' ({'))
            if k:
                out.append((k, p))
    return out


def binding_layouts(code, src):
    """The layouts of the view bindings a file uses."""
    out = []
    for name, fq in src.imports.items():
        b = code.byfqn.get(fq) if name.endswith('Binding') else None
        if b and re.search(r'\b' + name + r'\s*\.\s*(?:inflate|bind)\s*\(', src.text):
            out += sorted(file_layouts(code, b))
    return out


def binding_acts(code, unreached, bound, viewacts):
    """The acts on a view binding's fields (binding.field.setOnClickListener(..), v = binding.field; v.setText(..))
    in the files that hold the binding."""
    fields = {}
    for (src, name), views in bound.items():
        for c in src.classes:
            if c.endswith('Binding'):
                fields.setdefault(c, {})[name] = views
    if not fields:
        return
    for src in code.files:
        if src in unreached:
            continue
        for m in re.finditer(r'\b(\w+)\s*[?!]*\s*\.\s*(\w+)\b', src.text):
            var, field = m.group(1), m.group(2)
            if field not in {f for fs in fields.values() for f in fs}:
                continue
            d = code.declared(src, var)
            kind = d[1].split('.')[-1] if d else (var[0].upper() + var[1:] if var[0].isupper() else None)
            if kind not in fields or field not in fields[kind]:
                continue
            views = fields[kind][field]
            acts = [(k, p) for k, p in lookup_acts(src, m.start(), m.end(), None)]
            am = re.search(r'(?<![\w.])(\w+)\s*=\s*$', src.text[max(0, m.start() - 80):m.start()])
            if am:   # likeCountView = binding.thirdTextView
                acts += lookup_acts(src, m.start(), m.end(), am.group(1))
            for l, rid in views:
                for k, p in acts:
                    viewacts.setdefault((l, rid), []).append((k, src, p))


class Res:
    """Values, drawables and styles: what a drawable draws, a string says, a style gives."""
    def __init__(self):
        self.values = {}   # (type, name) -> raw value
        self.styles = {}   # name -> (parent, {attr: value})
        for f in glob.glob(os.path.join(RES, 'values', '*.xml')):
            try:
                root = ET.parse(f).getroot()
            except ET.ParseError:
                continue
            for el in root:
                name = el.get('name')
                if not name:
                    continue
                if el.tag == 'style':
                    parent = el.get('parent')
                    if parent is None and '.' in name:
                        parent = name.rsplit('.', 1)[0]
                    self.styles[name] = (parent, {i.get('name'): (i.text or '').strip() for i in el if i.get('name')})
                elif el.tag == 'item':
                    self.values.setdefault((el.get('type'), name), (el.text or '').strip())
                else:
                    self.values.setdefault((el.tag, name), ''.join(el.itertext()).strip())
        self.cache = {}

    def style_attr(self, style, attr, depth=0):
        if not style or depth > 10:
            return None
        name = style.split('/', 1)[-1]
        if name not in self.styles:
            return None
        parent, items = self.styles[name]
        if attr in items:
            return items[attr]
        return self.style_attr(parent, attr, depth + 1)

    def attr(self, n, attr):
        v = n.el.get(A + attr.split(':')[-1]) if attr.startswith('android:') else n.el.get('{http://schemas.android.com/apk/res-auto}' + attr.split(':')[-1])
        if v is None:
            v = self.style_attr(n.el.get('style'), attr)
        return v

    def string(self, v, depth=0):
        """The text a value shows ('' for none)."""
        if v is None or depth > 5:
            return ''
        m = re.match(r'^@(?:\+)?string/(\w+)$', v)
        if m:
            return self.string(self.values.get(('string', m.group(1))), depth + 1)
        if v.startswith('@android:string/'):
            return v
        return v.strip()

    def draws(self, v, depth=0):
        """Whether a drawable or colour value paints anything at rest (enabled, not pressed, checked or selected)."""
        if not v or depth > 8:
            return False
        v = v.strip()
        if v in ('@null', '@empty') or v == '@android:color/transparent':
            return False
        if v.startswith('#'):
            h = v[1:]
            return not ((len(h) == 8 and h[:2] == '00') or (len(h) == 4 and h[0] == '0'))
        if v.startswith('@android:'):
            return True
        if v.startswith('?'):
            return False
        m = re.match(r'^@(?:\+)?(\w+)/(\w+)$', v)
        if not m:
            return False
        kind, name = m.groups()
        key = (kind, name)
        if key in self.cache:
            return self.cache[key]
        self.cache[key] = False
        res = False
        if (kind, name) in self.values:
            res = self.draws(self.values[(kind, name)], depth + 1)
        elif kind == 'color':
            res = False
        else:
            files = glob.glob(os.path.join(RES, kind + '*', name + '.*'))
            for f in files:
                if not f.endswith('.xml'):
                    res = True
                else:
                    try:
                        res = res or self.xml_draws(ET.parse(f).getroot(), depth)
                    except ET.ParseError:
                        pass
        self.cache[key] = res
        return res

    def xml_draws(self, el, depth):
        tag = el.tag.split('}')[-1]
        if tag in ('shape',):
            for c in el:
                t = c.tag.split('}')[-1]
                if t == 'solid' and self.draws(c.get(A + 'color'), depth + 1):
                    return True
                if t == 'stroke' and self.draws(c.get(A + 'color'), depth + 1) and c.get(A + 'width', '0').lstrip('0.') not in ('dp', 'px', 'dip', ''):
                    return True
                if t == 'gradient':
                    return True
            return False
        if tag in ('selector',):
            rest = {'state_pressed': 'false', 'state_selected': 'false', 'state_checked': 'false', 'state_focused': 'false',
                    'state_enabled': 'true', 'state_activated': 'false', 'state_window_focused': 'true'}
            for item in el:
                states = {k.split('}')[-1]: v for k, v in item.attrib.items() if k.split('}')[-1].startswith('state_')}
                if all(rest.get(k, 'false') == v for k, v in states.items()):
                    return self.item_draws(item, depth)
            return False
        if tag in ('layer-list', 'level-list', 'animation-list', 'transition', 'ripple'):
            return any(self.item_draws(i, depth) for i in el if i.get(A + 'id') != '@android:id/mask')
        if tag in ('inset', 'rotate', 'scale', 'clip', 'item'):
            return self.item_draws(el, depth)
        if tag in ('color',):
            return self.draws(el.get(A + 'color'), depth + 1)
        return True   # bitmap, nine-patch, vector, animated-vector, ...

    def item_draws(self, item, depth):
        for a in ('drawable', 'color'):
            if item.get(A + a):
                return self.draws(item.get(A + a), depth + 1)
        return any(self.xml_draws(c, depth + 1) for c in item)


def own_art(code, cls):
    """Whether a class of the app's paints or fills itself (a custom view that inflates, draws or sets its picture)."""
    s = code.byfqn.get(cls)
    if not s:
        return False
    for x in [s] + code.super_sources(s):
        if re.search(r'\b(?:onDraw|dispatchDraw|inflate|addView|setImage\w*|setBackground\w*|setText)\s*\(', x.text):
            return True
    return False


def view_kind(code, cls):
    if not CLASSES.exists(cls) or own_art(code, cls):
        return 'other'
    if any(CLASSES.is_a(cls, k) for k in ('android.widget.EditText', 'android.widget.CompoundButton')):
        return 'other'
    if CLASSES.is_a(cls, 'android.widget.TextView'):
        return 'text'
    if CLASSES.is_a(cls, 'android.widget.ImageView'):
        return 'image'
    if any(CLASSES.is_a(cls, k) for k in LISTS + ('androidx.viewpager2.widget.ViewPager2',)):
        return 'other'
    if CLASSES.is_a(cls, 'android.view.ViewGroup'):
        return 'group'
    if cls in ('android.view.View', 'android.widget.Space'):
        return 'view'
    return 'other'


def block_of(text, pos):
    """(start, end, header) of the innermost {...} around pos."""
    depth, i = 0, pos
    while i > 0:
        i -= 1
        ch = text[i]
        if ch == '}':
            depth += 1
        elif ch == '{':
            if depth == 0:
                break
            depth -= 1
    if i <= 0:
        return None
    depth, j = 0, i
    while j < len(text):
        if text[j] == '{':
            depth += 1
        elif text[j] == '}':
            depth -= 1
            if depth == 0:
                break
        j += 1
    head = text[max(0, i - 300):i]
    return i, j, head


def conditional(text, pos):
    """The if-statement with no else around pos (its block, or the one statement it runs), with the block that
    holds that if, or None."""
    b = block_of(text, pos)
    if b and re.search(r'\bif\s*\((?:[^;{}]|\([^;{}]*\))*\)\s*$', b[2]) and not re.match(r'\s*else\b', text[b[1] + 1:b[1] + 40]):
        return b[0], b[1], block_of(text, b[0])
    s0 = max(text.rfind(';', 0, pos), text.rfind('{', 0, pos), text.rfind('}', 0, pos))
    if re.match(r'\s*if\s*\(', text[s0 + 1:pos]):
        end = text.find(';', pos)
        if not re.match(r'\s*else\b', text[end + 1:end + 40]):
            return s0 + 1, end, block_of(text, pos)
    return None


def code_fills(acts):
    """Whether the code fills a view wherever it makes it a tap target: a fill that an if with no else guards does
    not count when the same block that holds the if makes it a tap target outside it (InfoFragment fills its
    search button only for one edition and makes it a tap target for all)."""
    taps = [(s, p) for k, s, p in acts if k == 'tap']
    for k, s, p in acts:
        if k != 'fill':
            continue
        c = conditional(s.text, p)
        if not c or not c[2] or not any(ts is s and c[2][0] <= tp <= c[2][1] and not c[0] <= tp <= c[1] for ts, tp in taps):
            return True
    return False


def controls(code, layouts, viewacts, unreached, buttons=False):
    """(layout, node, shown node, reasons, layouts whose code acts on it) for each control: a view the code makes a
    tap target or one clickable in XML (buttons: also a view of a class that is clickable of itself, a Button,
    ImageButton or CheckBox, and one that the code of a layout including its layout taps); the shown node of an
    <include> is the included layout's root."""
    # the layouts that something shows: named by a source that is reached, or by a resource file
    named = set()
    for src in code.files:
        if src not in unreached:
            named |= {r for _, r in layout_refs(code, src)} | file_layouts(code, src)
    for f in glob.glob(os.path.join(RES, '*', '*.xml')):
        named |= set(re.findall(r'@layout/(\w+)', open(f, encoding='utf-8').read()))
    includers = {}   # a layout -> the layouts that include it (their code's lookups find its views)
    for l, (f, root) in layouts.items():
        for n in nodes(root, layouts):
            if n.layout != l:
                includers.setdefault(n.layout, set()).add(l)
    for l, (f, root) in layouts.items():
        for n in nodes(root, layouts):
            if n.layout != l and n.included is None:
                continue   # an included layout's views are checked in their own file (the ids that the includer's code taps too)
            cls = tag_class(n.tag, CLASSES)
            why = []
            homes = [l] + sorted(includers.get(l, ())) if buttons else [l]
            taps = [a for k in homes for a in viewacts.get((k, n.id), []) if a[0] == 'tap'] if n.id else []
            if taps:
                why.append('the code makes it a tap target (%s)' % ', '.join(sorted({'%s:%d' % (rel(s.path), s.line(p)) for _, s, p in taps})[:2]))
            if l in named and (n.el.get(A + 'clickable') == 'true' or n.el.get(A + 'onClick')):
                why.append('clickable in XML')
            if buttons and l in named and n.el.get(A + 'clickable') != 'false' and \
                    any(CLASSES.is_a(cls, k) for k in ('android.widget.Button', 'android.widget.ImageButton')):
                why.append('a %s' % n.tag.split('.')[-1])
            if not why or 'Unseen' in (n.el.get(TOOLS + 'ignore') or ''):
                continue
            if n.included:
                target = layouts.get(n.included)
                if not target:
                    continue
                n2 = target[1]
            else:
                n2 = n
            yield l, n, n2, why, homes


def unseen(code, layouts, viewacts, unreached):
    """(layout, node, message) for each control that shows neither picture nor word: a view the code makes a tap
    target or one clickable in XML, whose src, background, text and children show nothing and that
    the code does not fill."""
    res = Res()
    filled = {k for k, acts in viewacts.items() if code_fills(acts)}
    cache = {}

    def shows(n, l):
        key = (id(n), l)
        if key in cache:
            return cache[key]
        cache[key] = True
        r = look(n, l)
        cache[key] = r
        return r

    def look(n, l):
        if n.tag in ('include', 'ViewStub'):
            return n.included in layouts and shows(layouts[n.included][1], l)
        if n.tag in ('merge', 'layout'):
            return any(shows(c, l) for c in n.children)
        if n.tag in ('fragment', 'requestFocus', 'tag', 'blink') or n.tag[0].islower() and '.' not in n.tag:
            return True
        if n.id and (l, n.id) in filled:
            return True
        kind = view_kind(code, tag_class(n.tag, CLASSES))
        if kind == 'other':
            return True
        if res.draws(res.attr(n, 'android:background')) or res.draws(res.attr(n, 'android:foreground')):
            return True
        if kind == 'image':
            return res.draws(res.attr(n, 'android:src')) or res.draws(res.attr(n, 'app:srcCompat'))
        if kind == 'text':
            return bool(res.string(res.attr(n, 'android:text')) or res.string(res.attr(n, 'android:hint'))) or any(
                res.draws(res.attr(n, 'android:drawable' + s)) for s in ('Left', 'Right', 'Top', 'Bottom', 'Start', 'End'))
        if kind == 'group':
            return any(shows(c, l) for c in n.children)
        return False

    out = []
    for l, n, n2, why, homes in controls(code, layouts, viewacts, unreached):
        if any(shows(n2, k) for k in homes + [n2.layout]):
            continue
        out.append((n2.layout, n2, 'id %s <%s>: %s, and it shows neither picture nor word (no src, background, text or child that shows, and no code fills it)' % (
            n.id or '-', n2.tag, '; '.join(why))))
    return out



def act_text(src, p):
    """The rest of the statement an act of the code lies in (the call and its arguments)."""
    text = src.text
    ends = [e for e in (text.find(';', p), text.find('\n', p) if src.path.endswith('.kt') else -1) if e >= 0]
    return text[p:min(ends) if ends else len(text)]


def wordless(code, layouts, viewacts, unreached):
    """(layout, node, message) for each control (a tap target, a view clickable in XML, a Button, ImageButton or
    CheckBox) whose only picture is a placeholder shape this project wrote (an XML drawable in its src, background,
    foreground, button or compound drawables, in a child's, or set by the code from R.drawable or a skin attribute,
    directly or through a holder field: a state it shows, whatever else it loads) and that shows no word: no text or
    hint with a letter in it, its own or a child's, none the code sets, none over it (a sibling in the FrameLayout that
    holds it), and no content description on a view that draws it. A text the code sets that is only a number (a count:
    x + "", String.valueOf(n), a field named for a count or total) is no word; nor is a content description on a view
    that does not draw it; a plain colour is the only picture of an ImageView that shows no other; and a view the code
    makes (new ImageView(context)...) and makes a tap target is a control too. A framework glyph counts as a placeholder
    (it says nothing of the app's action), and a widget's views (RemoteViews calls on an id) are checked too."""
    res = Res()
    cache = {}

    def count(t):
        """Whether a text the code sets (the call's arguments) is only a number."""
        arg = t.split('(', 1)[1] if '(' in t else t.split('=', 1)[-1]
        if re.search(r'"[^"]*[^\W\d_][^"]*"|\bR\.string\.|getString|[sS]tring[sA-Z]\w*\.', arg):
            return False
        return bool(re.search(r'\+\s*""|""\s*\+|\bString\.valueOf\b|\b(?:Integer|Long)\.toString\b|'
                              r'(?i:count|total|amount|\bnum)', arg))

    def colour(v):
        """{'shape:#colour'} for a plain colour that paints (the whole picture of an ImageView that shows no other)."""
        v = (v or '').strip()
        return {'shape:' + v} if (v.startswith('#') or v.startswith('@color/')) and res.draws(v) else set()

    def theme(name):   # a skin attribute's value in the default skin
        return res.style_attr('skin_defaults', name)

    def picture(v):
        """{'shape:NAME'} for a drawable this project wrote as XML, {'art'} for another picture that paints, {} for
        none or a colour."""
        v = (v or '').strip()
        m = re.match(r'^\?(?:attr/)?(\w+)$', v)
        if m:
            v = theme(m.group(1)) or ''
        if not res.draws(v) or v.startswith('#') or re.match(r'^@(?:android:)?color/', v):
            return set()
        m = re.match(r'^@android:drawable/(\w+)$', v)
        if m:   # a framework glyph: a picture that says nothing of this app's action
            return {'shape:android.R.drawable.' + m.group(1)}
        m = re.match(r'^@(drawable|mipmap)/(\w+)$', v)
        if m and glob.glob(os.path.join(RES, m.group(1) + '*', m.group(2) + '.xml')):
            return {'shape:' + m.group(2)}
        return {'art'}

    def code_sets(l, n, text):
        out = set()
        for k, s, p in viewacts.get((l, n.id), []) if n.id else []:
            if k != 'fill':
                continue
            t = act_text(s, p)
            if re.match(r'[A-Z]\w*\s*\(', t):
                continue   # handed to a constructor: a helper that keeps it
            d = [r for r in (code.resource(s, m.group(0), 'drawable') for m in LAYOUT_REF.finditer(t)) if r] or [
                r for f in re.findall(r'\b([a-z]\w*(?:Id|Res|Drawable))\b', t)   # a field that holds a drawable's id
                for r in (code.resource(s, m.group(1), 'drawable') for m in re.finditer(r'\b' + f + r'\s*=\s*([\w.]+)\s*;', s.text)) if r]
            st = re.findall(r'\bR\.styleable\.skin_(\w+)', t) + [r[5:] for r in (
                code.resource(s, m.group(0), 'styleable') for m in LAYOUT_REF.finditer(t)) if r and r.startswith('skin_')]
            if d or st:   # a picture it sets (a drawable, a skin attribute's): a state the button shows, whatever else it loads
                got = picture('@drawable/' + d[0]) if d else picture(theme(st[0]))
                out |= {'set' + g[5:] for g in got if g.startswith('shape:')} or {'art'}
            elif text:
                out.add('count' if count(t) else 'word')   # a text it sets (a number is no word)
            else:
                out.add('art')   # a picture it loads
        return out

    def shows(n, l):
        key = (id(n), l)
        if key not in cache:
            cache[key] = set()
            cache[key] = look(n, l)
        return cache[key]

    def look(n, l):
        if n.tag in ('include', 'ViewStub'):
            return shows(layouts[n.included][1], l) if n.included in layouts else set()
        if n.tag in ('merge', 'layout'):
            return set().union(*[shows(c, l) for c in n.children])
        if n.tag in ('fragment', 'requestFocus', 'tag', 'blink') or n.tag[0].islower() and '.' not in n.tag:
            return {'art'}
        if n.el.get(A + 'visibility') == 'gone' and not n.id:
            return set()   # (one with an id the code may show)
        cls = tag_class(n.tag, CLASSES)
        text = CLASSES.is_a(cls, 'android.widget.TextView')
        got = code_sets(l, n, text) | picture(res.attr(n, 'android:background')) | picture(res.attr(n, 'android:foreground'))
        if not CLASSES.exists(cls) or CLASSES.is_a(cls, 'android.widget.EditText'):
            return got | {'art'}
        if text:
            words = res.string(res.attr(n, 'android:text')) + res.string(res.attr(n, 'android:hint'))
            if re.search(r'[^\W\d_]', words):
                got.add('word')
            for side in ('Left', 'Right', 'Top', 'Bottom', 'Start', 'End'):
                got |= picture(res.attr(n, 'android:drawable' + side))
            if CLASSES.is_a(cls, 'android.widget.CompoundButton'):
                b = res.attr(n, 'android:button')
                got |= {'art'} if b is None else picture(b)
            return got
        if CLASSES.is_a(cls, 'android.widget.ImageView'):
            if draws_word(cls) and re.search(r'[^\W\d_]', res.string(res.attr(n, 'android:contentDescription'))):
                got.add('word')   # it shows its content description over its picture
            got |= picture(res.attr(n, 'android:src')) | picture(res.attr(n, 'app:srcCompat'))
            return got if got - {'word', 'count'} else got | colour(res.attr(n, 'android:background'))
        s = code.byfqn.get(cls)
        inner = [k for k in binding_layouts(code, s) if k in layouts] if s and CLASSES.is_a(cls, 'android.view.ViewGroup') else []
        if inner and not re.search(r'\b(?:onDraw|dispatchDraw|addView|setText)\s*\(', s.text):   # it shows its layout's views
            return got.union(*[{g.replace('set:', 'shape:') for g in shows(layouts[k][1], k)} for k in inner])
        if any(CLASSES.is_a(cls, k) for k in LISTS + ('androidx.viewpager2.widget.ViewPager2',)) or own_art(code, cls):
            return got | {'art'}
        if CLASSES.is_a(cls, 'android.view.ViewGroup'):   # (a child's pictures, whatever it sets, with what it loads)
            return got.union(*[{g.replace('set:', 'shape:') for g in shows(c, l)} for c in n.children])
        return got if cls in ('android.view.View', 'android.widget.Space') else got | {'art'}

    def over(c, n, p):
        """Whether a sibling in a FrameLayout lies over the control: where it lies (the same gravity, unless a margin as
        long as the control takes it past), or one of them fills the frame, or the frame is no larger than its content
        (a button's own frame)."""
        fills = lambda v: all(v.el.get(A + d) in ('match_parent', 'fill_parent') for d in ('layout_width', 'layout_height'))
        def dp(v, k):
            m = re.match(r'^([\d.]+)dp$', v.el.get(A + k, ''))
            return float(m.group(1)) if m else 0
        past = any(dp(c, 'layout_margin' + s) and dp(n, 'layout_' + d) and dp(c, 'layout_margin' + s) >= dp(n, 'layout_' + d)
                   for s, d in (('Top', 'height'), ('Bottom', 'height'), ('Left', 'width'), ('Right', 'width'), ('Start', 'width'), ('End', 'width')))
        if past:
            return False   # the same gravity, but a margin as long as the control takes it past the control
        return c.el.get(A + 'layout_gravity') == n.el.get(A + 'layout_gravity') or fills(c) and not c.children or fills(n) or \
            p.parent is not None and not any(p.el.get(A + d) in ('match_parent', 'fill_parent') for d in ('layout_width', 'layout_height'))

    out = []
    for l, n, n2, why, homes in controls(code, layouts, viewacts, unreached, buttons=True):
        got = set().union(*[shows(n2, k) for k in homes + [n2.layout]])
        p = n.parent
        if p is not None and CLASSES.is_a(tag_class(p.tag, CLASSES), 'android.widget.FrameLayout'):
            got |= {'word'} & set().union(*[shows(c, k) for c in p.children if c is not n and over(c, n, p) for k in homes])   # a word over it
        shapes = sorted({g.split(':')[1] for g in got if g.startswith('set:') or g.startswith('shape:') and 'art' not in got})
        if not shapes or 'word' in got:
            continue
        out.append((n2.layout, n2, 'id %s <%s>: %s, and it shows only a placeholder shape (%s) with no word (no text, hint '
                    'or child with a letter, none over it in its FrameLayout, none the code sets)' % (
                        n.id or '-', n2.tag, '; '.join(why), ', '.join(shapes))))
    for src in code.files:   # the image views the code makes and taps
        if src in unreached:
            continue
        for m in re.finditer(r'\b(\w+)\s*=\s*(?:new\s+)?([A-Z][\w.]*)\s*\(\s*(?:\w+\.)*(?:\w*[cC]ontext\w*|getActivity\(\)|this)\s*[,)]', src.text):
            cls = code.resolve_type(src, m.group(2))
            if not cls or not CLASSES.is_a(cls, 'android.widget.ImageView'):
                continue
            got, taps = set(), []
            for meth, p in view_calls(src.text, m.group(1)):
                k = act_of(meth, src.text[p:p + 200].split(meth, 1)[-1].lstrip(' ({'))
                t = act_text(src, p)
                if k == 'tap':
                    taps.append(p)
                elif meth == 'setContentDescription' and draws_word(cls) and re.search(r'"[^"]*[^\W\d_]|R\.string\.', t):
                    got.add('word')
                elif k == 'fill':
                    d = [r for r in (code.resource(src, r.group(0), 'drawable') for r in LAYOUT_REF.finditer(t)) if r]
                    got |= {g for g in picture('@drawable/' + d[0]) if g.startswith('shape:')} or {'art'} if d else {'art'}
            shapes = sorted({g.split(':')[1] for g in got if g.startswith('shape:')})
            if taps and shapes and not got & {'word', 'art'}:
                out.append((None, None, '%s:%d: the %s the code makes (%s) is a tap target (%s:%d) and shows only a placeholder '
                            'shape (%s) with no word (no content description on a view that draws it)' % (
                                rel(src.path), src.line(m.start()), m.group(2), m.group(1), rel(src.path), src.line(taps[0]), ', '.join(shapes))))
    remote = {}   # a widget's views (RemoteViews: views.setOnClickPendingIntent(ID, ..), setImageViewResource(ID, ..))
    for src in code.files:
        if src in unreached:
            continue
        for m in re.finditer(r'\.\s*(setOnClickPendingIntent|setImageViewResource|setTextViewText)\s*\(', src.text):
            args = split_args(args_at(src.text, m.end() - 1)[0])
            rid = code.resource(src, args[0].strip(), 'id') if args else None
            if not rid:
                continue
            got = remote.setdefault((src, rid), {'taps': [], 'got': set()})
            if m.group(1) == 'setOnClickPendingIntent':
                got['taps'].append(m.start())
            elif m.group(1) == 'setTextViewText':
                got['got'].add('count' if count('(' + ','.join(args[1:])) else 'word')
            else:
                d = [r for r in (code.resource(src, r.group(0), 'drawable') for r in LAYOUT_REF.finditer(','.join(args[1:]))) if r]
                got['got'] |= {g for r in d for g in picture('@drawable/' + r) if g.startswith('shape:')} or {'art'}
    for (src, rid), got in sorted(remote.items(), key=lambda k: (k[0][0].path, k[0][1])):
        homes = [l for l in sorted(file_layouts(code, src)) if l in layouts and rid in ids_in(layouts[l][1], layouts)]
        for l in homes or [l for l in sorted(layouts) if rid in ids_in(layouts[l][1], layouts)]:
            for n in ids_in(layouts[l][1], layouts)[rid]:
                have = got['got'] | shows(n, l)
                shapes = sorted({g.split(':')[1] for g in have if g.startswith('shape:')})
                if got['taps'] and shapes and not have & {'word', 'art'}:
                    out.append((l, n, 'id %s <%s>: a widget\'s tap target (%s:%d, setOnClickPendingIntent) that shows only a '
                                'placeholder shape (%s) with no word (none the layout or the code gives it)' % (
                                    rid, n.tag, rel(src.path), src.line(got['taps'][0]), ', '.join(shapes))))
    return out

def crowded(layouts):
    """(layout, kind, message) for texts that run together in a row and words wider than the box that draws them."""
    res, out = Res(), []

    def dp(n, *names):
        for k in names:
            m = re.match(r'^(-?[\d.]+)(dp|dip)$', n.el.get(A + k, ''))
            if m:
                return float(m.group(1))
        return 0

    def texty(n):
        cls = tag_class(n.tag, CLASSES)
        return CLASSES.is_a(cls, 'android.widget.TextView') and not CLASSES.is_a(cls, 'android.widget.Button') and \
            not CLASSES.is_a(cls, 'android.widget.EditText') and n.el.get(A + 'visibility') != 'gone' and \
            re.search(r'[^\W\d_]', res.string(res.attr(n, 'android:text')))

    for l, (f, root) in layouts.items():
        for n in nodes(root, {}):
            if n.tag == 'LinearLayout' and n.el.get(A + 'orientation', 'horizontal') == 'horizontal':
                for a, b in zip(n.children, n.children[1:]):
                    if texty(a) and texty(b) and not a.el.get(A + 'layout_weight') and not dp(a, 'layout_width') and \
                            not dp(a, 'layout_marginEnd', 'layout_marginRight', 'layout_marginHorizontal', 'layout_margin') and \
                            not dp(a, 'paddingEnd', 'paddingRight', 'paddingHorizontal', 'padding') and \
                            not dp(b, 'layout_marginStart', 'layout_marginLeft', 'layout_marginHorizontal', 'layout_margin') and \
                            not dp(b, 'paddingStart', 'paddingLeft', 'paddingHorizontal', 'padding'):
                        out.append((l, 'crowded', '<%s>%s and <%s>%s stand side by side with no gap: their texts run together' % (
                            a.tag, ' ' + a.id if a.id else '', b.tag, ' ' + b.id if b.id else '')))
            word = res.string(res.attr(n, 'android:contentDescription'))
            width = dp(n, 'layout_width')
            if word and width and draws_word(tag_class(n.tag, CLASSES)):
                room = width - 2 * dp(n, 'padding') - dp(n, 'paddingStart', 'paddingLeft', 'paddingHorizontal') - \
                    dp(n, 'paddingEnd', 'paddingRight', 'paddingHorizontal')
                need = sum(12 if ord(c) > 0x2E80 else 7 for c in word)
                if room < need:
                    out.append((l, 'crowded', 'id %s <%s>: its word %s needs %ddp, its box holds %gdp' % (
                        n.id or '-', n.tag, word, need, room)))
    return out


# ---------------------------------------------------------------- checks
def rel(p):
    return os.path.relpath(p, REPO)


SIZED = re.compile(r'^-?[\d.]+(dp|dip|px|sp|pt|mm|in)$|^@dimen/')


def span_problems(n):
    """Why a bare <View> placeholder takes its parent's space, or None."""
    if n.tag not in ('View', 'android.view.View') or n.parent is None:
        return None
    w, h = n.el.get(A + 'layout_width', ''), n.el.get(A + 'layout_height', '')
    if n.el.get(A + 'layout_weight'):
        return None
    if 'wrap_content' in (w, h):
        return 'wrap_content'
    p = n.parent
    siblings = len(p.children) > 1
    orient = p.el.get(A + 'orientation', 'horizontal')
    if p.tag in ('LinearLayout',) and siblings:
        if orient == 'vertical' and h in ('match_parent', 'fill_parent'):
            return 'match_parent height in a vertical LinearLayout'
        if orient == 'horizontal' and w in ('match_parent', 'fill_parent'):
            return 'match_parent width in a horizontal LinearLayout'
    if p.tag not in ('LinearLayout',) and siblings and not SIZED.match(w) and not SIZED.match(h) and p.children[0] is not n:
        # (a first child lies behind the rest: a backdrop or mask)
        return 'match_parent both ways over its siblings'
    return None


POSITION = re.compile(r'layout_(below|above|toRightOf|toLeftOf|toStartOf|toEndOf|align\w+|center\w+|gravity|margin\w*|constraint\w+)$')


LISTS = ('android.widget.AdapterView', 'androidx.recyclerview.widget.RecyclerView', 'androidx.viewpager.widget.ViewPager',
         'android.widget.ScrollView', 'android.widget.HorizontalScrollView', 'android.webkit.WebView')


def slot(c):
    """An empty container the code fills (a pull-to-refresh layout, a frame), not a list that shows rows."""
    cls = tag_class(c.tag, CLASSES)
    return c.tag not in ('include', 'ViewStub') and CLASSES.is_a(cls, 'android.view.ViewGroup') and \
        not any(CLASSES.is_a(cls, k) for k in LISTS)


def stacked(n):
    # children that show something of their own (an empty layout is a slot the code fills, one at a time)
    shown = [c for c in n.children if c.children or c.tag not in ('FrameLayout', 'LinearLayout', 'RelativeLayout')
             and not slot(c)]
    if n.tag.split('.')[-1] not in ('FrameLayout', 'RelativeLayout', 'ConstraintLayout') or len(shown) < 3:
        return False
    p = n
    while p is not None:   # a hidden container shows none of its children
        if p.el.get(A + 'visibility') == 'gone':
            return False
        p = p.parent
    for c in n.children:
        if any(POSITION.search(k.replace(A, '')) for k in c.el.attrib):
            return False
        if c.tag == 'include' or c.el.get(A + 'visibility') in ('gone', 'invisible'):
            return False
    return True


def main(argv):
    fix = '--fix' in argv
    excepted, only, mode = set(), set(), None
    for a in argv:
        if a == '--except':
            mode = 'except'; continue
        if a.startswith('--'):
            mode = None; continue
        (excepted if mode == 'except' else only).add(os.path.basename(a).replace('.xml', ''))
    global CLASSES
    CLASSES = Classes()
    if not CLASSES.exists('com.tencent.gamehelper.MainApplication'):
        print('note: target/classes holds no build; run mvn test-compile first (app classes count as unknown)')
    layouts = load_layouts()
    code = Code()
    reports = []  # (layout, kind, message)
    uses = {}     # (layout, id) -> [(fqn, where)]
    containers, taps, direct, moves, conttypes, stacks, empty_layouts, roots, lacking = {}, {}, set(), {}, {}, {}, {}, {}, {}
    viewacts = {}  # (layout, id) -> [('tap' | 'fill', source, position)]: what the code does to the view
    bound = {}     # (source, field or local) -> {(layout, id)}: the views a name holds
    rooted = {}   # a view class of the app -> the layouts whose root it is (its own lookups look into them)
    for l, (f, root) in layouts.items():
        cls = tag_class(root.tag, CLASSES)
        if cls in code.byfqn:
            rooted.setdefault(cls, []).append(l)
    unreached = code.unreached()
    for src in code.files:
        if src in unreached:
            continue
        found = lookups(code, src)
        if not found:
            continue
        mine = file_layouts(code, src)
        homes = [l for c in src.classes for l in rooted.get(src.pkg + '.' + c, [])]
        mine |= set(homes)
        for line, rid, fq, cont, tapped, pos, recv, probe, *_ in found:
            for l in homes:
                if not cont and not probe and recv in (None, 'this') and rid not in ids_in(layouts[l][1], layouts):
                    lacking.setdefault(l, {}).setdefault(rid, []).append((fq, '%s:%d' % (rel(src.path), line)))
        together = {}
        for o in found:
            together.setdefault(o[6], set()).add(o[1])
        for line, rid, fq, cont, tapped, pos, recv, probe, target, end in found:
            where = '%s:%d' % (os.path.relpath(src.path, REPO), line)
            cands = [l for l in mine if l in layouts and rid in ids_in(layouts[l][1], layouts)]
            hollow = [l for _, l in layout_refs(code, src) if l in layouts and not layouts[l][1].children and layouts[l][1].included is None]
            hollow = list(dict.fromkeys(hollow))
            elsewhere = any(together[recv] <= set(ids_in(layouts[l][1], layouts)) for l in layouts if rid in ids_in(layouts[l][1], layouts))
            if not cont and not probe and not cands and len(hollow) == 1 and not elsewhere and inflated_from(code, src, recv, hollow[0]):
                # an id none of the file's layouts holds, and one of them holds nothing at all: it belongs there
                empty_layouts.setdefault(hollow[0], {}).setdefault(rid, []).append((fq, where))
            branches = False
            if len(cands) > 1 and recv not in (None, 'this'):
                # several of the file's layouts hold the id: the one the view it is looked up in was inflated from
                inflated = [l for l in cands if inflated_from(code, src, recv, l)]
                if not inflated:   # inflated from one layout in one branch, another in another: the lookup finds the id in each
                    inflated = [l for l in cands if l in inflated_each(code, src, recv)]
                    branches = len(inflated) > 1
                cands = inflated or cands
            if len(cands) > 1 and recv in (None, 'this') and set(cands) & set(homes):
                # a view class's own lookup looks into its own layout, not a row it inflates
                cands = [l for l in cands if l in homes]
            if len(cands) > 1 and not branches:
                # several of the file's layouts hold the id: the one named last before the lookup
                before = [r for p, r in layout_refs(code, src) if p < pos and r in cands]
                if before:
                    cands = before[-1:]
            if not cands:
                # the one layout that holds the id, if it holds all the ids the file looks up on the same view
                holders = [l for l in layouts if rid in ids_in(layouts[l][1], layouts)]
                cands = holders if len(holders) == 1 and together[recv] <= set(ids_in(layouts[holders[0]][1], layouts)) else []
            acts = lookup_acts(src, pos, end, target)
            acted = cands
            if acts and not cands:
                # a view the file finds in the layout of a view binding it inflates
                acted = [l for l in binding_layouts(code, src) if l in layouts and rid in ids_in(layouts[l][1], layouts)][:1]
            for l in acted:
                for kind, p in acts:
                    viewacts.setdefault((l, rid), []).append((kind, src, p))
            if target and cands:
                bound.setdefault((src, target), set()).update((l, rid) for l in cands)
            for l in cands:
                if not cont:
                    direct.add((l, rid))
                if fq:
                    uses.setdefault((l, rid), []).append((fq, where))
                if tapped:
                    taps.setdefault((l, rid), []).append(where)
            # a container the file fills with addView: a view added at run time may hold an id that a layout holds
            added = cont and recv and re.search(r'(?<![\w.])' + re.escape(recv.split('.')[-1]) + r'\??\.addView\(', src.text) \
                and any(rid in ids_in(layouts[l][1], layouts) for l in layouts)
            if cont and not added:
                homes = [l for l in mine if l in layouts and cont in ids_in(layouts[l][1], layouts)]
                before = [r for p, r in layout_refs(code, src) if p < pos and r in homes]
                if len(homes) > 1 and before:
                    homes = before[-1:]   # several of the file's layouts hold the container: the one named last before
                if not homes:
                    homes = [l for l in layouts if cont in ids_in(layouts[l][1], layouts)]
                    homes = homes if len(homes) == 1 else []
                for l in homes:
                    if True:
                        containers.setdefault((l, cont, rid), []).append(where)
                        if fq:
                            conttypes.setdefault((l, cont, rid), []).append((fq, where))
    changes = {}
    for (l, rid), us in sorted(uses.items()):
        for n in ids_in(layouts[l][1], layouts)[rid]:
            have = tag_class(n.tag, CLASSES)
            if not CLASSES.exists(have):
                continue
            bad = [(fq, w) for fq, w in us if CLASSES.exists(fq) and not CLASSES.is_a(have, fq)]
            if not bad:
                continue
            need = [fq for fq, _ in bad]
            best = max(need, key=lambda f: sum(CLASSES.is_a(f, g) for g in need))
            if CLASSES.abstract(best):
                best = 'android.widget.FrameLayout' if CLASSES.is_a(best, 'android.view.ViewGroup') else best
            ok = all(CLASSES.is_a(best, g) for g in need) and (CLASSES.is_a(best, have) or not n.children and n.tag in (
                'View', 'FrameLayout', 'LinearLayout', 'RelativeLayout'))   # a placeholder takes the class outright
            reports.append((n.layout, 'class', 'id %s is <%s>, the code uses it as %s (%s)' % (
                rid, n.tag, ' and '.join(sorted(set(f if f.split('.')[-1] == n.tag.split('.')[-1] else f.split('.')[-1] for f in need))), ', '.join(sorted(set(w for _, w in bad))[:3]))))
            if ok:
                changes.setdefault(n.layout, []).append((n, short(best)))
    for (l, cont, rid), ws in sorted(containers.items()):
        tree = ids_in(layouts[l][1], layouts)
        for c in tree.get(cont, []):
            cls = tag_class(c.tag, CLASSES)
            own = code.byfqn.get(cls)
            if own and file_layouts(code, own):
                continue   # a view of the app's that inflates its own children
            if any(CLASSES.is_a(cls, k) for k in ('android.widget.AdapterView', 'androidx.recyclerview.widget.RecyclerView',
                                                  'androidx.viewpager.widget.ViewPager')):
                continue   # its children come from an adapter or a header at run time
            inside = {m.id for m in nodes(c, layouts) if m.id}
            if rid not in inside:
                if c.layout == l:
                    kinds = [fq for fq, _ in uses.get((l, rid), []) if CLASSES.exists(fq)] + \
                        [fq for fq, _ in conttypes.get((l, cont, rid), []) if CLASSES.exists(fq)]
                    best = max(kinds, key=lambda f: sum(CLASSES.is_a(f, g) for g in kinds)) if kinds else None
                    moves.setdefault(l, []).append((cont, rid, (l, rid) in direct, best))
                reports.append((c.layout, 'container', 'id %s is not inside %s (<%s>), where the code looks it up (%s)' % (
                    rid, cont, c.tag, ', '.join(ws[:3]))))
    # a layout inflated and cast: its root must be of that class
    def root_cast(l, cast, src, pos):
        fq = code.resolve_type(src, cast)
        if not l or l not in layouts or not fq or not CLASSES.exists(fq):
            return
        root = layouts[l][1]
        have = tag_class(root.tag, CLASSES)
        if root.tag in ('merge', 'include') or not CLASSES.exists(have) or CLASSES.is_a(have, fq):
            return
        reports.append((l, 'root', 'the root is <%s>, the code casts the inflated layout to %s (%s:%d)' % (
            root.tag, cast, rel(src.path), src.line(pos))))
        if not root.children and root.tag in ('View', 'FrameLayout', 'LinearLayout', 'RelativeLayout') and not CLASSES.abstract(fq):
            roots[l] = fq
    for src in code.files:
        if src in unreached:
            continue
        for m in re.finditer(r'\(\s*([A-Z][\w.]*)\s*\)\s*(?:[\w.()]*\.)?inflate\s*\(', src.text):
            args, end = args_at(src.text, m.end() - 1)
            parts = split_args(args)
            if not parts or re.match(r'\s*\.', src.text[end:end + 5]):
                continue
            root_cast(code.resource(src, parts[0].strip(), 'layout'), m.group(1), src, m.start())
        # v = inflate(L, null) (or parent, false), then (T) v: the same cast in two statements
        for m in re.finditer(r'(?<![\w.])(\w+)\s*=\s*(?:[\w.()]*\.)?inflate\s*\(', src.text):
            args, end = args_at(src.text, m.end() - 1)
            parts = [a.strip() for a in split_args(args)]
            l = code.resource(src, parts[0], 'layout') if parts else None
            rest = parts[1:]
            if not l and len(parts) == 3:   # View.inflate(context, L, root)
                l, rest = code.resource(src, parts[1], 'layout'), parts[2:]
            detached = not rest or re.fullmatch(r'(?:\(\s*\w+\s*\)\s*)?null', rest[0]) or (len(rest) == 2 and rest[1] == 'false')
            if not l or l not in layouts or not detached:
                continue
            var = m.group(1)
            after = src.text[end:end + 600]
            # up to the next assignment of the name, or a parameter of that name (a listener's view)
            again = re.search(r'(?<![\w.])' + var + r'\s*=(?!=)|[(,]\s*(?:final\s+)?[\w.<>]+\s+' + var + r'\s*[,)]', after)
            cm = None
            for k in re.finditer(r'\(\s*([A-Z][\w.]*)\s*\)\s*' + var + r'\b', after[:again.start() if again else None]):
                depth, low = 0, 0
                for ch in after[:k.start()]:
                    depth += {'{': 1, '}': -1}.get(ch, 0)
                    low = min(low, depth)
                if low < 0:
                    break   # the cast lies outside the inflate's block (another branch may have inflated v)
                if not re.match(r'\s*[.(\[]', src.text[end + k.end():end + k.end() + 20]) and \
                        not re.search(r'\b' + var + r'\s+instanceof\s+' + re.escape(k.group(1)) + r'\b', after[:k.start()]):
                    cm = k; break   # (T) v.call() casts the call's result; after v instanceof T the cast is guarded
            if cm:
                root_cast(l, cm.group(1), src, end + cm.start())
    for l, found in sorted(lacking.items()):
        reports.append((l, 'missing', 'its root <%s> looks up %s, which the layout lacks (%s)' % (
            layouts[l][1].tag, ', '.join(sorted(found)), ', '.join(sorted({w for v in found.values() for _, w in v})[:3]))))
    for l, found in sorted(empty_layouts.items()):
        reports.append((l, 'missing', 'the layout holds no views; the code looks up %s in it (%s)' % (
            ', '.join(sorted(found)), ', '.join(sorted({w for v in found.values() for _, w in v})[:3]))))
    reports += inflated_lookups(code, layouts, unreached)
    binding_acts(code, unreached, bound, viewacts)
    for l, n, why in unseen(code, layouts, viewacts, unreached):
        reports.append((l, 'unseen', why))
    for l, n, why in wordless(code, layouts, viewacts, unreached):
        reports.append((l, 'wordless', why))
    for (l, rid), ws in sorted(taps.items()):
        for n in ids_in(layouts[l][1], layouts)[rid]:
            cls = tag_class(n.tag, CLASSES)
            if not n.children and n.included is None and CLASSES.is_a(cls, 'android.view.ViewGroup') and \
                    cls.startswith(('android.', 'androidx.')) and not n.el.get(A + 'minHeight') \
                    and 'wrap_content' in (n.el.get(A + 'layout_width'), n.el.get(A + 'layout_height')):
                changes.setdefault(n.layout, []).append((n, 'min'))
                reports.append((n.layout, 'empty', 'id %s is an empty <%s> sized wrap_content (0 px), which the code makes a tap target and fills with nothing (%s)' % (
                    rid, n.tag, ', '.join(ws[:3]))))
    for l, (f, root) in layouts.items():
        for n in nodes(root, {}):
            if n.tag not in ('include', 'merge', 'requestFocus', 'ViewStub', 'fragment', 'tag', 'blink') and n.tag[0].isupper() or '.' in n.tag:
                if not CLASSES.exists(tag_class(n.tag, CLASSES)) and CLASSES.exists('com.tencent.gamehelper.MainApplication'):
                    reports.append((l, 'unknown', '<%s>%s: no such class' % (n.tag, ' id ' + n.id if n.id else '')))
                elif CLASSES.abstract(tag_class(n.tag, CLASSES)):
                    reports.append((l, 'unknown', '<%s>%s: an abstract class or interface, which no layout can build' % (n.tag, ' id ' + n.id if n.id else '')))
            why = span_problems(n)
            if why and not any(c == n.id for c, _, _, _ in moves.get(l, [])):
                reports.append((l, 'span', 'placeholder View%s: %s' % (' ' + n.id if n.id else '', why)))
                changes.setdefault(l, []).append((n, 'width' if 'width' in why else 'wrap_content' if why == 'wrap_content' else 'height'))
            if stacked(n):
                reports.append((l, 'stacked', '<%s>%s: %d children, all at 0,0' % (n.tag, ' ' + n.id if n.id else '', len(n.children))))
                if n.parent is None or n.id:
                    stacks.setdefault(l, []).append(n)
    for name, s, line in decoded_drawables(code):
        for d in glob.glob(os.path.join(RES, 'drawable*', name + '.xml')) + glob.glob(os.path.join(RES, 'mipmap*', name + '.xml')):
            reports.append((None, 'bitmap', '%s is XML; the code decodes it as a bitmap (%s)' % (rel(d), '%s:%d' % (rel(s.path), line) if s else 'assets/emoji')))
    reports += contrast(layouts, Res(), code, unreached)
    reports += bare_windows(layouts, Res(), code, unreached)
    reports += word_contrast(layouts, Res(), code, viewacts, unreached)
    reports += crowded(layouts)
    shown = 0
    for l, kind, msg in sorted(set(reports), key=lambda r: (r[0] or '', r[1], r[2])):
        if only and l not in only:
            continue
        shown += 1
        print('%-9s %s%s%s' % (kind, l + '.xml: ' if l else '', msg, '  [excepted]' if l in excepted else ''))
    if fix:
        for l, ch in changes.items():
            if l in excepted or (only and l not in only):
                continue
            rewrite(layouts[l][0], ch)
        for l, mv in moves.items():
            if l in excepted or (only and l not in only):
                continue
            move_into(layouts[l][0], mv)
        for l, fq in roots.items():
            if l in excepted or (only and l not in only):
                continue
            text = open(layouts[l][0], encoding='utf-8').read()
            tag = layouts[l][1].tag
            text = re.sub(r'<' + re.escape(tag) + r'(?=[\s/>])', '<' + short(fq), text, count=1)
            text = re.sub(r'</' + re.escape(tag) + r'>\s*$', '</%s>\n' % short(fq), text)
            open(layouts[l][0], 'w', encoding='utf-8').write(text)
        for l, found in lacking.items():
            if l in excepted or (only and l not in only):
                continue
            fill(layouts[l][0], found, into_root=True)
        for l, found in empty_layouts.items():
            if l in excepted or (only and l not in only) or '--fill' not in argv:
                continue
            fill(layouts[l][0], found)
        for l, ns in stacks.items():
            if l in excepted or (only and l not in only):
                continue
            for n in ns:
                unstack(layouts[l][0], n)
    print('%d reported' % shown)
    return 1 if shown else 0


FRAMEWORK_COLOURS = {'@android:color/white': '#FFFFFFFF', '@android:color/black': '#FF000000'}


def solid(res, v, depth=0):
    """The opaque colour (RRGGBB) a colour or drawable value paints at rest; None if it is no single opaque colour."""
    if not v or depth > 8:
        return None
    v = FRAMEWORK_COLOURS.get(v.strip(), v.strip())
    if v.startswith('#'):
        h = v[1:]
        h = ''.join(c * 2 for c in h) if len(h) in (3, 4) else h
        if len(h) == 8:
            return h[2:].upper() if h[:2].upper() == 'FF' else None
        return h.upper() if len(h) == 6 else None
    m = re.match(r'^@(\w+)/(\w+)$', v)
    if not m:
        return None
    if (m.group(1), m.group(2)) in res.values:
        return solid(res, res.values[(m.group(1), m.group(2))], depth + 1)
    for f in glob.glob(os.path.join(RES, m.group(1) + '*', m.group(2) + '.xml')):
        try:
            el = ET.parse(f).getroot()
        except ET.ParseError:
            return None
        tag = el.tag.split('}')[-1]
        if tag == 'shape':
            return next((solid(res, c.get(A + 'color'), depth + 1) for c in el if c.tag.split('}')[-1] == 'solid'), None)
        if tag == 'selector':   # the item a view at rest (enabled, nothing pressed or checked) takes
            for item in el:
                states = {k.split('}')[-1]: w for k, w in item.attrib.items() if k.split('}')[-1].startswith('state_')}
                if all(w == ('true' if k in ('state_enabled', 'state_window_focused') else 'false') for k, w in states.items()):
                    return solid(res, item.get(A + 'color') or item.get(A + 'drawable'), depth + 1)
    return None


def luminance(h):
    c = [int(h[i:i + 2], 16) / 255 for i in (0, 2, 4)]
    c = [x / 12.92 if x <= 0.03928 else ((x + 0.055) / 1.055) ** 2.4 for x in c]
    return 0.2126 * c[0] + 0.7152 * c[1] + 0.0722 * c[2]


def ratio(fg, bg):
    hi, lo = sorted((luminance(fg), luminance(bg)), reverse=True)
    return (hi + 0.05) / (lo + 0.05)


COLOUR_GETTER = re.compile(r'\b(?:getColor|getColorStateList|getColor2)\s*\(')
WINDOW = 'FAFAFA'   # the app theme's window (Theme.MaterialComponents.Light): under a text with no background of this project's
DEFAULT_TEXT = '616161'   # a plain TextView's colour: skin_defaults' textColorTertiary, theme_secondary_text (as the drive's PNGs show it)
TEXT_SINK = re.compile(r'(?<![\w.])(?:this\.)?(?:\w+\s*\.\s*)*?(\w+)\s*\.\s*(setTextColor|setColor)\s*\(|\bnew\s+(ForegroundColorSpan)\s*\('
                       r'|(?<![\w.])(\w+)\s*\.\s*(color)\s*=(?!=)')


def method_of(text, pos):
    """(start, end, name, parameters) of the method or function whose body holds pos, or None."""
    b = block_of(text, pos)
    while b:
        m = re.search(r'\b(\w+)\s*\(((?:[^()]|\([^()]*\))*)\)\s*(?::\s*[\w.<>?]+\s*)?(?:throws\s+[\w.,\s]+)?$', b[2])
        if m and m.group(1) not in ('if', 'for', 'while', 'switch', 'catch', 'synchronized', 'when', 'let', 'apply', 'also', 'run', 'with'):
            return b[0], b[1], m.group(1), [re.split(r'[\s:]+', a.strip().replace('final ', ''))  for a in split_args(m.group(2))]
        b = block_of(text, b[0])
    return None


def text_colours(code, res, src, expr, pos, depth=0):
    """(RRGGBB, what names it) for each colour the expression expr at pos can be: a colour resource that getColor
    or the like loads (R or a holder field), a literal ARGB, Color.WHITE/BLACK, a local or field assigned one of
    those in the file, or a parameter of the method around pos, from what its callers hand it."""
    expr, out = expr.strip(), []
    if depth > 3 or not expr:
        return out
    g = None
    for g in COLOUR_GETTER.finditer(expr):
        pass
    if g:
        parts = split_args(args_at(expr, g.end() - 1)[0])
        ref = parts[-1].strip() if parts else ''
        c = code.resource(src, ref, 'color')
        h = c and solid(res, '@color/' + c)
        return [(h, c)] if h else []
    m = re.fullmatch(r'0x([fF]{2})([0-9a-fA-F]{6})[lL]?(?:\.toInt\(\))?', expr)
    if m:
        return [(m.group(2).upper(), '0x' + m.group(1) + m.group(2))]
    m = re.fullmatch(r'(?:android\.graphics\.)?Color\.(WHITE|BLACK)', expr)
    if m:
        return [('FFFFFF' if m.group(1) == 'WHITE' else '000000', 'Color.' + m.group(1))]
    if not re.fullmatch(r'(?:this\.)?\w+', expr):
        return out
    name = expr.split('.')[-1]
    for a in re.finditer(r'(?<![\w.])(?:this\.)?' + name + r'\s*(?::\s*\w+\s*)?=(?!=)\s*([^;\n]+)', src.text):
        out += text_colours(code, res, src, a.group(1), a.start(), depth + 1)
    meth = method_of(src.text, pos)
    if meth and any(p and p[-1] == name or len(p) > 1 and p[0] == name for p in meth[3]):
        i = next(k for k, p in enumerate(meth[3]) if p and p[-1] == name or len(p) > 1 and p[0] == name)
        for s in code.files:
            if s is not src and not any(re.search(r'\b' + k + r'\b', s.text) for k in src.classes[:1]):
                continue   # a call of that method names its class (or is in its file)
            for k in re.finditer(r'(?<![\w])' + meth[2] + r'\s*\(', s.text):
                a, after = args_at(s.text, k.end() - 1)
                if re.match(r'\s*(?:\{|:|=|throws\b)', s.text[after:after + 20]):
                    continue   # a declaration
                a = split_args(a)
                if len(a) == len(meth[3]):
                    out += text_colours(code, res, s, a[i], k.start(), depth + 1)
    return out




def view_backgrounds(layouts, res, code, src, view, pos, found, depth=0):
    """The colours under the view that src keeps in view at pos: what the code sets on it in the block around pos
    or one around it (not in another branch), else the layout's nearest background; and whether the code sets one
    anywhere. A view the code makes (new TextView) lies on what it adds it to, a parameter on what the callers
    hand it. found caches src's lookups."""
    bgs, setbg = [], False
    if depth > 2:
        return bgs, True
    for b in re.finditer(r'(?<![\w.])(?:this\.)?' + view + r'\s*\.\s*setBackground(?:Resource|Color|Drawable)?\s*\(', src.text):
        setbg = True
        blk = block_of(src.text, b.start())
        if not blk or not blk[0] <= pos <= blk[1]:
            continue
        bargs = args_at(src.text, b.end() - 1)[0]
        gb = None
        for gb in COLOUR_GETTER.finditer(bargs):
            pass
        if gb:
            bargs = split_args(args_at(bargs, gb.end() - 1)[0])[-1]
        bargs = bargs.strip()
        r = code.resource(src, bargs, 'drawable') or code.resource(src, bargs, 'color')
        h = r and (solid(res, '@drawable/' + r) or solid(res, '@color/' + r))
        if h:
            bgs.append(h)
    if not bgs and not setbg:
        if src not in found:
            found[src] = (lookups(code, src), file_layouts(code, src))
        unknown, located = False, False
        for o in found[src][0]:
            if o[8] != view:
                continue
            located = True
            cands = [l for l in found[src][1] if l in layouts and o[1] in ids_in(layouts[l][1], layouts)]
            if not cands:
                holders = [l for l in layouts if o[1] in ids_in(layouts[l][1], layouts)]
                cands = holders if len(holders) == 1 else []
            under = set()
            for l in cands:
                for n in ids_in(layouts[l][1], layouts)[o[1]]:
                    under |= layout_under(res, layouts, n)
            if not under - {WINDOW} and o[6] and o[6] != view:   # the background the code gives what it is looked up in
                for b in re.finditer(r'(?<![\w.])(?:this\.)?' + o[6] + r'\s*\.\s*setBackground(?:Resource|Color|Drawable)?\s*\(', src.text):
                    bargs = args_at(src.text, b.end() - 1)[0]
                    gb = None
                    for gb in re.finditer(r'\b(?:getColor|getDrawable)\s*\(', bargs):
                        pass
                    if gb:
                        bargs = split_args(args_at(bargs, gb.end() - 1)[0])[-1]
                    r = code.resource(src, bargs.strip(), 'drawable') or code.resource(src, bargs.strip(), 'color')
                    under.add(r and (solid(res, '@drawable/' + r) or solid(res, '@color/' + r)) or '?')
            unknown = unknown or '?' in under
            bgs += sorted(under - {'?'})
        if not located and re.search(r'(?<![\w.])' + view + r'\s*=\s*new\s+\w*(?:TextView|Button)\s*\(', src.text):
            for a in re.finditer(r'(?<![\w.])(\w+)\s*\.\s*addView\s*\(\s*' + view + r'\b', src.text):
                b, sb = view_backgrounds(layouts, res, code, src, a.group(1), a.start(), found, depth + 1)
                bgs += b
                unknown = unknown or sb and not b
        elif not located:
            meth = method_of(src.text, pos)
            i = meth and next((k for k, p in enumerate(meth[3]) if p and p[-1] == view), None)
            for s, k, a in calls_of(code, src, meth) if i is not None else []:
                arg = re.fullmatch(r'\s*(?:this\.)?(\w+)\s*', a[i])
                b, sb = view_backgrounds(layouts, res, code, s, arg.group(1), k, found, depth + 1) if arg else ([], True)
                bgs += b
                unknown = unknown or sb and not b
        if unknown and not bgs:
            setbg = True   # a picture or the framework's background under it: not known here
    return bgs, setbg


def window_of(code, res, src):
    """The colour of the window a text of src lies on when nothing of its own is under it: a Dialog's is its
    style's windowBackground (the theme's white panel when it gives none), None when that is no one colour; else
    the app's window."""
    if not src.classes or not CLASSES.is_a(src.pkg + '.' + src.classes[0], 'android.app.Dialog'):
        return WINDOW
    m = re.search(r'\bsuper\s*\(\s*[^,()]+,\s*([\w.]+)\s*\)', src.text)
    st = m and code.resource(src, m.group(1), 'style')
    v = st and res.style_attr(st, 'android:windowBackground')
    return solid(res, v) if v else 'FFFFFF'


def painted(src, name):
    """Whether name is a paint that draws text: a TextPaint, or a Paint the file hands to drawText."""
    if re.search(r'\bTextPaint\s+' + name + r'\b|\b' + name + r'\s*:\s*TextPaint\b', src.text):
        return True
    return bool(re.search(r'\bPaint\s+' + name + r'\b|\b' + name + r'\s*:\s*Paint\b', src.text)) and \
        bool(re.search(r'\.drawText\s*\([^;]*\b' + name + r'\s*\)', src.text))


def code_contrast(layouts, res, code, unreached):
    """Texts whose colour the code sets, below 4.5:1 on what lies under them: a colour (a resource that getColor
    or the like loads through R or a holder field, a literal, a local or field given one, a parameter its callers
    hand one) that setTextColor gives a view, on the background the code sets on that view in the same block or
    one around it, else the layout's nearest one, else the window; one that a ForegroundColorSpan gives a text, on
    the background of the view that shows it (setText, or a setter that keeps it for setText), else the window;
    one that a text paint (a span's updateDrawState, a Paint that drawText uses) takes, on the bgColor the same
    method gives that paint, else the window."""
    out, found = [], {}
    for src in code.files:
        if src in unreached or not re.search(r'setTextColor|ForegroundColorSpan|Paint\b', src.text):
            continue
        for m in TEXT_SINK.finditer(src.text):
            recv = m.group(1) or m.group(4)
            if (m.group(2) == 'setColor' or m.group(5)) and not painted(src, recv):
                continue
            if m.group(5):
                end = src.text.find(';' if src.path.endswith('.java') else '\n', m.end())
                args = src.text[m.end():end]
            else:
                args = args_at(src.text, m.end() - 1)[0]
            fgs = text_colours(code, res, src, args, m.start())
            if not fgs:
                continue
            where = '%s:%d' % (rel(src.path), src.line(m.start()))
            what = '%s.%s' % (recv, m.group(2) or 'color =') if recv else 'ForegroundColorSpan'
            bgs = []
            if m.group(2) == 'setTextColor':
                if re.search(r'\b[A-Z]\w*Span\s+' + recv + r'\s*[:;=,)]', src.text):
                    continue   # a span's own colour (PersonHomeSpan.setTextColor): its paint is read where it draws
                bgs, setbg = view_backgrounds(layouts, res, code, src, recv, m.start(), found)
                if not bgs and setbg:
                    continue
            elif recv:   # a paint: the bgColor the same method gives it
                meth = method_of(src.text, m.start())
                for b in re.finditer(r'(?<![\w.])' + recv + r'\s*\.\s*bgColor\s*=(?!=)\s*([^;\n]+)', src.text):
                    if meth and meth[0] <= b.start() <= meth[1]:
                        bgs += [h for h, _ in text_colours(code, res, src, b.group(1), b.start())]
            else:   # a span: the view that shows its text
                sm = re.search(r'(?<![\w.])(\w+)\s*=\s*$', src.text[max(0, m.start() - 80):m.start()])
                spans = sm and re.findall(r'(?<![\w.])(\w+)\s*\.\s*setSpan\s*\(\s*' + sm.group(1) + r'\b', src.text)
                unknown = []
                for sp in spans or []:
                    for c in re.finditer(r'(?<![\w.])(\w+)\s*\.\s*(\w+)\s*\(\s*' + sp + r'\s*\)', src.text):
                        if c.group(2) == 'setText':
                            b, sb = view_backgrounds(layouts, res, code, src, c.group(1), c.start(), found)
                            bgs += b
                            unknown += [sb and not b]
                            continue
                        for s in code.files:   # a setter that keeps it: void setConfirmText(CharSequence t) { this.confirmText = t; }
                            for st in re.finditer(r'\bvoid\s+' + c.group(2) + r'\s*\(\s*(?:final\s+)?[\w.]+\s+(\w+)\s*\)\s*\{\s*(?:this\.)?(\w+)\s*=\s*\1\s*;', s.text):
                                for t in re.finditer(r'(?<![\w.])(\w+)\s*\.\s*setText\s*\(\s*(?:this\.)?' + st.group(2) + r'\s*\)', s.text):
                                    b, sb = view_backgrounds(layouts, res, code, s, t.group(1), t.start(), found)
                                    bgs += b
                                    unknown += [sb and not b]
                if unknown and all(unknown):
                    continue   # shown only over backgrounds not known here
                meth = method_of(src.text, m.start())
                bm = meth and re.search(r'\bnew\s+BackgroundColorSpan\s*\(\s*(\w+)\s*\)', src.text[meth[0]:meth[1]])
                names = [p[-1] if p else '' for p in meth[3]] if meth else []
                if bm and args.strip() in names and bm.group(1) in names:
                    # a run given its colour and background together (TextParser.append): each call's pair
                    i, j, pairs = names.index(args.strip()), names.index(bm.group(1)), []
                    for c in calls_of(code, src, meth):
                        under = [h for h, _ in text_colours(code, res, c[0], c[2][j], c[1])]
                        pairs += [(f, under or bgs) for f in text_colours(code, res, c[0], c[2][i], c[1])]
                    fgs, bgs = [], []
                    for (fg, name), under in pairs:
                        for bg in dict.fromkeys(under or [window_of(code, res, src)]):
                            if bg and ratio(fg, bg) < 4.5:
                                out.append((None, 'contrast', '%s: %s(%s) #%s on #%s, %.1f:1' % (where, what, name, fg, bg, ratio(fg, bg))))
            for fg, name in dict.fromkeys(fgs):
                if not bgs and re.match(r'0x|Color\.', name):
                    continue   # a literal on the window: no colour of this project's
                window = window_of(code, res, src)
                if not bgs and not window:
                    continue
                for bg in dict.fromkeys(bgs or [window]):
                    if ratio(fg, bg) < 4.5:
                        out.append((None, 'contrast', '%s: %s(%s) #%s on #%s, %.1f:1' % (where, what, name, fg, bg, ratio(fg, bg))))
    return out


BG_SINK = re.compile(r'(?<![\w.])(?:(?:this\.)?(\w+)\s*\.\s*)?(setBackground(?:Resource|Drawable)?|setProgressDrawable)\s*\(')


def layers(res, name):
    """The colours a drawable of this project's paints at rest: its one colour, or each layer's of a layer-list
    (a progress bar's track and its filled share); empty if any is no single colour."""
    f = glob.glob(os.path.join(RES, 'drawable*', name + '.xml'))
    try:
        el = f and ET.parse(f[0]).getroot()
    except ET.ParseError:
        el = None
    if el is None or el.tag.split('}')[-1] != 'layer-list':
        h = solid(res, '@drawable/' + name)
        return [h] if h else []
    out = []
    for item in el:
        inner = [e for e in item.iter() if e.tag.split('}')[-1] == 'solid']
        h = solid(res, item.get(A + 'drawable') or (inner[0].get(A + 'color') if inner else None))
        if not h:
            return []
        out.append(h)
    return out


def texts_over(n):
    """The texts drawn over n: those under the views after it in a FrameLayout (a bar's option and count)."""
    p = n.parent
    if p is None or p.tag != 'FrameLayout':
        return []
    return [t for c in p.children[p.children.index(n) + 1:] if c.el.get(A + 'background') is None for t in texts_under(c)]


def handed_views(code, layouts, src, view, pos, inside, found):
    """The layout nodes a parameter view of the method around pos can be: what its callers hand it, a view they
    look up (new TitleAlphaScrollListener(..., headerView, ...) with headerView = findViewById(header_layout)),
    where that holds an id the method looks up inside the view."""
    meth = method_of(src.text, pos)
    if not meth or not any(p and p[-1] == view for p in meth[3]):
        return []
    i, out = next(k for k, p in enumerate(meth[3]) if p and p[-1] == view), []
    for s, k, a in calls_of(code, src, meth):
        if s not in found:
            found[s] = (lookups(code, s), file_layouts(code, s))
        for o in found[s][0]:
            if o[8] != a[i].strip():
                continue
            for l in [l for l in found[s][1] if l in layouts] or list(layouts):
                out += [n for n in ids_in(layouts[l][1], layouts).get(o[1], []) if inside & set(ids_in(n, layouts))]
    most = max([len(inside & set(ids_in(n, layouts))) for n in out] or [0])
    return [n for n in out if len(inside & set(ids_in(n, layouts))) == most]   # those that hold the most of them


def calls_of(code, src, meth):
    """(source, position, arguments) of each call of the method meth (method_of's) of src, in files that name its
    class."""
    for s in code.files:
        if s is not src and not (src.classes and re.search(r'\b' + src.classes[0] + r'\b', s.text)):
            continue
        for k in re.finditer(r'(?<![\w])' + meth[2] + r'\s*\(', s.text):
            a, after = args_at(s.text, k.end() - 1)
            a = split_args(a)
            if len(a) == len(meth[3]) and not re.match(r'\s*(?:\{|:|=|throws\b)', s.text[after:after + 20]):
                yield s, k.start(), a


def overrides(text, p, m, k):
    """Whether a background set at p (after m) runs wherever the one at m and a text colour at k both run: each
    block around p that does not hold k is an if with the same condition as one around m."""
    if exclusive(text, p, k):
        return False
    heads = set()
    blk = block_of(text, m)
    while blk:
        heads.add(re.sub(r'\s', '', blk[2].rsplit(';', 1)[-1].rsplit('}', 1)[-1]))
        blk = block_of(text, blk[0])
    blk = block_of(text, p)
    while blk and not blk[0] <= k <= blk[1]:
        head = re.sub(r'\s', '', blk[2].rsplit(';', 1)[-1].rsplit('}', 1)[-1])
        if not head.startswith('if(') or head not in heads:
            return False
        blk = block_of(text, blk[0])
    return True


def case_of(text, pos):
    """(switch expression, case label) of the switch arm around pos, or None."""
    blk = block_of(text, pos)
    while blk:
        sw = re.search(r'\bswitch\s*\(([^()]*(?:\([^()]*\))?[^()]*)\)\s*$', blk[2])
        if sw:
            labels = re.findall(r'\bcase\s+([^:]+):', text[blk[0]:pos])
            return (re.sub(r'\s', '', sw.group(1)), labels[-1].strip()) if labels else None
        blk = block_of(text, blk[0])
    return None


def exclusive(text, a, b):
    """Whether the statements at a and b lie in different arms of one if/else chain, or under different cases of
    switches on one value (never both run)."""
    ca, cb = case_of(text, a), case_of(text, b)
    if ca and cb and ca[0] == cb[0] and ca[1] != cb[1]:
        return True
    a, b = min(a, b), max(a, b)

    def outer(p, other):   # the outermost block around p that does not hold other
        blk, last = block_of(text, p), None
        while blk and not blk[0] <= other <= blk[1]:
            blk, last = block_of(text, blk[0]), blk
        return last
    ba, bb = outer(a, b), outer(b, a)
    if not ba or not bb:
        return False
    between = text[ba[1] + 1:bb[0]]
    while True:
        shorter = re.sub(r'\{[^{}]*\}', '', between)
        if shorter == between:
            break
        between = shorter
    return bool(re.fullmatch(r'(?:\s*else\s*(?:if\s*\([^;]*\))?)+\s*', between))


def texts_under(n):
    """The texts a background on n lies under: n itself if it is one, else its descendants that no background of
    their own covers."""
    if n.el.get(A + 'text') is not None or CLASSES.is_a(tag_class(n.tag, CLASSES) or '', 'android.widget.TextView'):
        return [n]
    out = []
    for c in n.children:
        if c.el.get(A + 'background') is None:
            out += texts_under(c)
    return out


def code_backdrops(layouts, res, code, unreached):
    """Texts under a drawable of this project's that the code sets as a background (setBackgroundResource, or
    setBackground of getDrawable): on the view itself when it is a text, else on the texts of what it holds (the
    layout it was inflated from, or that a view inflates into itself, or the ids the code looks up in it), below
    4.5:1 (3:1 large). A text's colour is what the code gives its view with setTextColor, else its layout's, else the
    theme's."""
    out, found = [], {}
    for src in code.files:
        if src in unreached or 'setBackground' not in src.text and 'setProgressDrawable' not in src.text:
            continue
        for m in BG_SINK.finditer(src.text):
            args = args_at(src.text, m.end() - 1)[0]
            local = re.fullmatch(r'\s*(\w+)\s*', args)
            if local:   # a local given the drawable: Drawable progressDrawable = getResources().getDrawable(...)
                given = list(re.finditer(r'(?<![\w.])' + local.group(1) + r'\s*=(?!=)\s*([^;\n]+)', src.text[:m.start()]))
                args = given[-1].group(1) if given else args
            g = re.search(r'\bgetDrawable\s*\(', args)
            if g:
                args = split_args(args_at(args, g.end() - 1)[0])[-1]
            d = code.resource(src, args.strip(), 'drawable')
            if not d or not glob.glob(os.path.join(RES, 'drawable*', d + '.xml')):
                continue
            bgs = layers(res, d)
            if not bgs:
                continue
            view = m.group(1)
            if src not in found:
                found[src] = (lookups(code, src), file_layouts(code, src))
            looked, mine = found[src]
            held = []
            if view in (None, 'this'):
                for i in re.finditer(r'\binflate\s*\(', src.text):
                    a = split_args(args_at(src.text, i.end() - 1)[0])
                    if len(a) >= 2 and a[-1].strip() in ('this', 'true'):
                        held += [layouts[l][1] for l in (code.resource(src, x.strip(), 'layout') for x in a) if l in layouts]
            else:
                for i in re.finditer(r'(?<![\w.])' + view + r'\s*=[^;=\n]*\binflate\s*\(', src.text):
                    if exclusive(src.text, i.start(), m.start()):
                        continue   # inflated for another case than the one that sets the background
                    a = split_args(args_at(src.text, i.end() - 1)[0])
                    held += [layouts[l][1] for l in (code.resource(src, x.strip(), 'layout') for x in a[:1]) if l in layouts]
                inside = {o[1] for o in looked if o[6] == view}
                for o in looked:
                    if (o[8] == view or o[6] == view) and not exclusive(src.text, o[5], m.start()):
                        cands = [l for l in mine if l in layouts and o[1] in ids_in(layouts[l][1], layouts) and (
                            not held or layouts[l][1] in held)]   # those it was inflated from, where that is known
                        if not cands:   # the one layout that holds it (or all that the code looks up in the view)
                            holders = [l for l in layouts if o[1] in ids_in(layouts[l][1], layouts) and (
                                o[8] == view or inside <= set(ids_in(layouts[l][1], layouts)))]
                            cands = holders if len(holders) == 1 else []
                        for l in cands:
                            held += ids_in(layouts[l][1], layouts)[o[1]]
                if not held:
                    held = handed_views(code, layouts, src, view, m.start(), inside, found)
            for h in dict.fromkeys(held):
                for t in (texts_over(h) if m.group(2) == 'setProgressDrawable' else texts_under(h)):
                    named = {o[8] for o in looked if o[8] and o[1] == t.id}
                    vars_ = named | ({view} if t is h and view else set())
                    if view not in named and any(re.search(r'(?<![\w.])' + v + r'\s*\.\s*setBackground', src.text) for v in named):
                        continue   # a text the code gives a background of its own (read there)
                    later = [p.start() for v in vars_ for p in re.finditer(r'(?<![\w.])(?:this\.)?' + v + r'\s*\.\s*setBackground\w*\s*\(', src.text)
                             if p.start() > m.start()] if t is h else []
                    fgs = [c for v in vars_ for k in re.finditer(r'(?<![\w.])(?:this\.)?' + v + r'\s*\.\s*setTextColor\s*\(', src.text)
                           if not exclusive(src.text, k.start(), m.start()) and not any(overrides(src.text, p, m.start(), k.start()) for p in later)
                           for c in text_colours(code, res, src, args_at(src.text, k.end() - 1)[0], k.start())]
                    if not fgs:
                        v = res.attr(t, 'android:textColor')
                        fgs = [(solid(res, v), v)] if v else [(DEFAULT_TEXT, 'the theme\'s')]
                    for fg, name in dict.fromkeys(fgs):
                        for bg in dict.fromkeys(bgs):
                            if fg and ratio(fg, bg) < needed(res, t):
                                out.append((None, 'contrast', '%s: %s.%s(%s) #%s under %s.xml <%s>%s %s #%s, %.1f:1' % (
                                    '%s:%d' % (rel(src.path), src.line(m.start())), view or 'this', m.group(2), d, bg, t.layout,
                                    t.tag.split('.')[-1], ' ' + t.id if t.id else '', name, fg, ratio(fg, bg))))
    return out


def needed(res, n):
    """The ratio a layout's text needs: 3:1 for large text (24 px, or 18.66 px bold: dp and sp are px at mdpi), else 4.5:1."""
    size, m = res.attr(n, 'android:textSize') or '', None
    for _ in range(5):
        m = re.match(r'^@dimen/(\w+)$', size)
        if not m:
            break
        size = res.values.get(('dimen', m.group(1)), '')
    m = re.match(r'^([\d.]+)(?:sp|dp|dip|px)$', size)
    px = float(m.group(1)) if m else 14
    return 3 if px >= 24 or px >= 18.66 and 'bold' in (res.attr(n, 'android:textStyle') or '') else 4.5


INCLUDERS = {}   # layout -> the <include>s of it in other layouts


def layout_under(res, layouts, n, depth=0):
    """What lies under the layout node n: the nearest background of it or its parents (a picture drawn before one
    of them in a FrameLayout counts), through the <include>s of its layout in others; a set of RRGGBB, '?' for a
    background that is no single colour (a picture, the framework's, a theme attribute), or empty for none."""
    if not INCLUDERS:
        for l, (f, root) in layouts.items():
            for i in nodes(root, layouts):
                if i.included and i.layout == l:
                    INCLUDERS.setdefault(i.included, []).append(i)
        INCLUDERS.setdefault(None, [])
    m, top = n, n
    cls = tag_class(n.tag, CLASSES) or ''
    if not res.attr(n, 'android:background') and CLASSES.is_a(cls, 'android.widget.Button') and \
            not CLASSES.is_a(cls, 'android.widget.CompoundButton'):
        return {'?'}   # the theme's button under its word
    while m is not None:
        v = res.attr(m, 'android:background')
        if not v and m.parent is not None and m.parent.tag == 'FrameLayout':
            # a picture drawn before it in a FrameLayout lies under it
            under = [s for s in m.parent.children[:m.parent.children.index(m)]
                     if res.attr(s, 'android:src') or res.attr(s, 'android:background')]
            if under:
                v = res.attr(under[-1], 'android:src') or res.attr(under[-1], 'android:background')
        if v:
            return {solid(res, v) or '?'}
        top, m = m, m.parent
    out = set()
    if depth < 4:
        for i in INCLUDERS.get(top.layout, []):
            out |= layout_under(res, layouts, i, depth + 1) or {WINDOW}
    return out if out - {WINDOW} else set()


def contrast(layouts, res, code=None, unreached=()):
    """Texts whose colour and the nearest background under them stand below 4.5:1 (3:1 for large text)."""
    out = code_contrast(layouts, res, code, unreached) + code_backdrops(layouts, res, code, unreached) if code else []
    for l, (f, root) in layouts.items():
        for n in nodes(root, layouts):
            fg = solid(res, res.attr(n, 'android:textColor'))
            if not fg:
                continue
            bgs = layout_under(res, layouts, n)
            if '?' in bgs:
                continue
            if not bgs and ratio(fg, WINDOW) < 2:
                continue   # a light text with nothing of this project's under it: meant for what the code or theme puts there
            for bg in sorted(bgs or {WINDOW}):   # a dark text with nothing of this project's under it: the window
                r = ratio(fg, bg)
                if r < needed(res, n):
                    out.append((n.layout, 'contrast', '<%s>%s: text #%s on #%s, %.1f:1' % (
                        n.tag.split('.')[-1], ' ' + n.id if n.id else '', fg, bg, r)))
    return out


CLEAR = (r'(?:new\s+)?(?:[\w.]*\.)?(?:ColorDrawable\s*\(\s*(?:(?:android\.graphics\.)?Color\.TRANSPARENT|0|0x0+)?\s*\)'
         r'|android\.R\.color\.transparent)')   # a ColorDrawable made with no colour is clear too
CLEAR_WINDOW = re.compile(r'\bsetBackgroundDrawable(?:Resource)?\s*\(\s*' + CLEAR + r'\s*\)'   # or through a local given it just before
                          r'|\b(\w+)\s*=\s*' + CLEAR + r'\s*;\s*(?:[\w.]+\s*\.\s*)?setBackgroundDrawable\s*\(\s*\1\s*\)')


def window_layouts(code, src, pos):
    """The layouts shown in the window that the method around pos sets up: those it names (inflate, setContentView),
    a no-argument getter's it inflates (getLayoutResId(), answered by subclasses), a view binding's, those a view it
    makes inflates into itself (new QAReplyTextStyleView(context)) unless that view sets its own background, else those the
    class's onCreateView names (a DialogFragment's view, where the window is set up in onStart), else those its
    callers hand the parameter it shows (a layout id, or a view they inflated: new MenuDialog(context, contentView, ...))."""
    meth = method_of(src.text, pos)
    if not meth:
        return []
    def named(a, b):
        body, out = src.text[a:b], []
        for g in re.finditer(r'\b(?:inflate|setContentView)\s*\(', body):
            if (method_of(src.text, a + g.start()) or (a,))[0] != a:
                continue   # in a method of a class made inside (a listener's)
            out += [l for l in (code.resource(src, x.strip(), 'layout') for x in split_args(args_at(body, g.end() - 1)[0])[:2]) if l][:1]
        out += [binding_layout(g.group(1)) for g in re.finditer(r'\b(\w+)Binding\s*\.\s*inflate\s*\(', body)]
        for g in re.finditer(r'\b(?:inflate|setContentView)\s*\(\s*(\w+)\s*\(\s*\)', body):
            out += returned_layouts(code, src, g.group(1))
        return out
    body, out = src.text[meth[0]:meth[1]], named(meth[0], meth[1])
    for v in re.finditer(r'(?<![\w.])(?:this\.)?\w+\s*=\s*new\s+([A-Z]\w*)\s*\(', body):   # a view the method makes, on its own layout
        made = code.byfqn.get(code.resolve_type(src, v.group(1)))
        if made and not re.search(r'(?<![\w.])setBackground(?:Resource|Drawable|Color)?\s*\(\s*(?!null\b)', made.text):
            for g in re.finditer(r'\binflate\s*\(', made.text):
                a = [x.strip() for x in split_args(args_at(made.text, g.end() - 1)[0])]
                out += [l for l in (code.resource(made, x, 'layout') for x in a[:2]) if l][:1] if 'this' in a[1:] else []
    if out:
        return out
    dialog = src.classes and any(CLASSES.is_a(src.pkg + '.' + src.classes[0], k) for k in ('androidx.fragment.app.DialogFragment', 'android.app.DialogFragment'))
    for v in re.finditer(r'\bonCreateView\s*\(', src.text if dialog else ''):   # a DialogFragment's view fills its dialog's window
        b = method_of(src.text, src.text.find('{', v.end()) + 1)
        out += named(b[0], b[1]) if b and b[2] == 'onCreateView' else []
    if out:
        return out
    shown = [i for i, p in enumerate(meth[3]) if p and re.search(
        r'\b(?:inflate|setContentView|PopupWindow)\s*\(\s*(?:[^;()]*,\s*)?(?:this\.)?' + p[-1] + r'\s*[,)]', body)]
    for s, k, a in calls_of(code, src, meth) if shown else []:
        for i in shown:
            arg = a[i].strip()
            l = code.resource(s, arg, 'layout')
            out += [l] if l else sorted(inflated_each(code, s, arg))
    return out


def code_panels(code, src, l, pos):
    """The ids of layout l's views that src gives a background of its own (setBackground*, not null or transparent,
    not under an if with no else unless that if holds pos, where the window is made clear): views it looks up in a
    view inflated from l; None for the inflated view itself or a method it is handed to (ChatMessageMenu's
    arrangeMenuItems gives the rows theirs)."""
    roots = [v.group(1) for v in re.finditer(r'(?<![\w.])(?:this\.)?(\w+)\s*=\s*[^;=]*?\binflate\s*\(\s*([\w.]+)', src.text)
             if code.resource(src, v.group(2), 'layout') == l]
    names = {}
    for r in dict.fromkeys(roots):
        names[r] = None
        for v in re.finditer(r'(?<![\w.])(?:this\.)?(\w+)\s*=\s*(?:\([\w.]+\)\s*)?(?:this\.)?' + r + r'\s*\.\s*findViewById\s*(?:<[\w.]+>)?\s*\(\s*([\w.]+)\s*\)', src.text):
            rid = code.resource(src, v.group(2), 'id')
            names.setdefault(v.group(1), rid)
        for v in re.finditer(r'(?<![\w.])(\w+)\s*\(\s*(?:this\.)?' + r + r'\s*\)\s*;', src.text):
            d = re.search(r'\b' + v.group(1) + r'\s*\(\s*(?:final\s+)?[\w.]+\s+(\w+)\s*\)\s*\{', src.text)
            if d and v.group(1) not in ('if', 'while', 'for', 'switch', 'return'):
                names.setdefault(d.group(1), None)
    out, sets = set(), r'\s*\.\s*setBackground(?:Resource|Drawable|Color)?\s*\(\s*([^;]*?)\)\s*;'
    for name, rid in names.items():
        found = [(b, rid, b.group(1)) for b in re.finditer(r'(?<![\w.])(?:this\.)?' + name + sets, src.text)]
        found += [(b, code.resource(src, b.group(1), 'id'), b.group(2)) for b in re.finditer(   # v.findViewById(ID).setBackground...
            r'(?<![\w.])(?:this\.)?' + name + r'\s*\.\s*findViewById\s*(?:<[\w.]+>)?\s*\(\s*([\w.]+)\s*\)' + sets, src.text) if name in roots]
        for b, r, arg in found:
            c = conditional(src.text, b.start())
            if arg.strip() not in ('null', '0') and not CLEAR_WINDOW.search('setBackgroundDrawable(' + arg + ')') \
                    and (not c or c[0] <= pos <= c[1]):
                out.add(r)
    return out


def bare_texts(n, layouts, res, seen=(), covered=()):
    """The texts of the layout node n that nothing of the layout lies under: no background of their own or of a
    view around them (nor a picture before them in a FrameLayout), <include>s followed; a Button with no background
    of its own is on the theme's button."""
    if res.draws(res.attr(n, 'android:background')) or n.id and n.id in covered:
        return []
    p = n.parent
    if p is not None and p.tag == 'FrameLayout' and any(res.draws(res.attr(s, 'android:src')) or res.draws(res.attr(s, 'android:background'))
                                                     for s in p.children[:p.children.index(n)]):
        return []
    if n.included:
        return bare_texts(layouts[n.included][1], layouts, res, seen + (n.included,), covered) if n.included in layouts and n.included not in seen else []
    cls = tag_class(n.tag, CLASSES) or ''
    if CLASSES.is_a(cls, 'android.widget.Button') and not CLASSES.is_a(cls, 'android.widget.CompoundButton'):
        return []
    if n.el.get(A + 'text') is not None or CLASSES.is_a(cls, 'android.widget.TextView'):
        return [n]
    return [t for c in n.children for t in bare_texts(c, layouts, res, seen, covered)]


def bare_windows(layouts, res, code, unreached):
    """Layouts shown in a dialog's or pop-up's window that the code makes transparent (setBackgroundDrawable of a
    transparent ColorDrawable or android.R.color.transparent) with texts that nothing of the layout lies under:
    those texts are read on the page under the window, not on a panel."""
    out = []
    for src in code.files:
        if src in unreached:
            continue
        for m in CLEAR_WINDOW.finditer(src.text):
            for l in dict.fromkeys(window_layouts(code, src, m.start())):
                covered = code_panels(code, src, l, m.start())
                texts = bare_texts(layouts[l][1], layouts, res, covered=covered) if l in layouts and None not in covered else []
                if texts:
                    out.append((l, 'contrast', 'the code makes its window transparent (%s:%d) and nothing of the layout or the code lies under %s: '
                                'they are read on the page' % (rel(src.path), src.line(m.start()), ', '.join(
                                    '<%s>%s' % (t.tag.split('.')[-1], ' ' + t.id if t.id else '') for t in texts[:4]) + (', ...' if len(texts) > 4 else ''))))
    return out


WORD_VIEWS = tuple('com.tencent.gamehelper.view.' + k for k in ('WordImageView', 'WordSkinImageView', 'WordImageButton'))


def draws_word(cls):
    """Whether a view class draws its content description over its picture (WordImageView and its kin)."""
    return any(CLASSES.is_a(cls, k) for k in WORD_VIEWS)


WORD_DARK = '000000'   # WordImageView.DARK: the word on a light picture (white on a dark one)


def word_contrast(layouts, res, code, viewacts, unreached):
    """Words that WordImageView and its kin draw over their pictures (their content description) standing below
    4.5:1: the word is white or dark, whichever reads better on what WordImageView finds under it (its picture,
    each one the code sets from R.drawable or a holder field, or the tint the layout gives them, else its background,
    else its nearest ancestor's);
    a placeholder of this project's whose colour can't be told (no one solid colour at rest, nor in each state of a
    selector) is reported too. So too for the word views a file makes with new and gives a picture and a content
    description."""
    out = []

    def judge(where, word, values):
        for v in values:
            m = re.match(r'^@(?:drawable|mipmap)/(\w+)$', v or '')
            own = m and glob.glob(os.path.join(RES, 'drawable*', m.group(1) + '.xml'))
            bgs = [solid(res, v)]
            for f in (own or [])[:1]:   # a layer-list: its bottom layer's colour; a selector: each state's
                el = ET.parse(f).getroot()
                items = el[:1] if el.tag == 'layer-list' else list(el) if el.tag == 'selector' and not bgs[0] else []
                if items:
                    bgs = [solid(res, it.get(A + 'drawable') or it.get(A + 'color')) or next((solid(
                        res, c.get(A + 'color')) for sh in it if sh.tag == 'shape' for c in sh if c.tag == 'solid'), None)
                        for it in items]
            if not all(bgs):
                if own:
                    out.append((where[0], 'contrast', '%s: the word %s lies on %s, which is no one solid colour at rest' % (
                        where[1], word, v)))
                continue
            for bg in bgs:
                fg = 'FFFFFF' if ratio('FFFFFF', bg) >= ratio(WORD_DARK, bg) else WORD_DARK
                if ratio(fg, bg) < 4.5:
                    out.append((where[0], 'contrast', '%s: the word %s #%s on #%s, %.1f:1' % (where[1], word, fg, bg, ratio(fg, bg))))

    for l, (f, root) in layouts.items():
        for n in nodes(root, layouts):
            if not draws_word(tag_class(n.tag, CLASSES)):
                continue
            word = res.string(res.attr(n, 'android:contentDescription'))
            if not re.search(r'[^\W\d_]', word):
                continue
            pics = [res.attr(n, 'android:src') or res.attr(n, 'app:srcCompat')]
            for k, s, p in viewacts.get((n.layout, n.id), []) if n.id else []:
                t = act_text(s, p)
                if k == 'fill' and re.match(r'setImage', t):
                    pics += ['@drawable/' + r for r in (code.resource(s, m.group(0), 'drawable') for m in LAYOUT_REF.finditer(t)) if r]
            pics = [v for v in pics if v]
            tint = res.attr(n, 'android:tint') or res.attr(n, 'app:tint')
            if pics and tint:   # the view tints its picture: the word lies on the tint
                pics = [tint]
            m = n
            while not pics and m is not None:
                if res.attr(m, 'android:background'):
                    pics = [res.attr(m, 'android:background')]
                m = m.parent
            judge((n.layout, '<%s>%s' % (n.tag.split('.')[-1], ' ' + n.id if n.id else '')), word, pics)
    for src in code.files:
        if src in unreached or 'setContentDescription' not in src.text:
            continue
        for m in re.finditer(r'\b(\w+)\s*=\s*new\s+([A-Z]\w*)\s*\(', src.text):
            cls = code.resolve_type(src, m.group(2))
            word = re.search(r'\b' + m.group(1) + r'\s*\.\s*setContentDescription\s*\(\s*"([^"]*)"', src.text)
            if not cls or not word or not draws_word(cls):
                continue
            pics = []
            for k in re.finditer(r'\b' + m.group(1) + r'\s*\.\s*set(?:Image|Background)\w*\s*\(', src.text):
                t = act_text(src, k.start())
                pics += ['@drawable/' + r for r in (code.resource(src, x.group(0), 'drawable') for x in LAYOUT_REF.finditer(t)) if r]
            judge((None, '%s:%d new %s' % (rel(src.path), src.line(m.start()), m.group(2))), word.group(1), pics)
    return out


def short(fq):
    for p in ('android.widget.', 'android.view.', 'android.webkit.'):
        if fq.startswith(p) and '.' not in fq[len(p):]:
            return fq[len(p):]
    return fq


def rewrite(path, changes):
    """Edits the file's text in place: each changed element's tag, or a placeholder's size."""
    text = open(path, encoding='utf-8').read()
    for n, cls in changes:
        if n.id:
            m = re.search(r'<([\w.]+)(\s[^<>]*?android:id="@\+?id/' + re.escape(n.id) + r'"[^<>]*?)(/?>)', text, re.S)
        else:
            continue
        if not m:
            continue
        tag, attrs, close = m.group(1), m.group(2), m.group(3)
        if cls == 'min':
            if 'android:minHeight' in attrs:
                continue
            text = text[:m.start()] + '<' + tag + attrs.rstrip() + ' android:minWidth="48dp" android:minHeight="48dp"' + close + text[m.end():]
            continue
        if cls not in ('width', 'height', 'wrap_content'):
            if tag == 'view':
                continue
            start = m.start()
            text = text[:start] + '<' + cls + attrs + close + text[m.end():]
            if close == '>':
                i = text.find('</' + tag + '>', start)
                if i >= 0:
                    text = text[:i] + '</' + cls + '>' + text[i + len(tag) + 3:]
        else:
            pat = r'android:layout_(width|height)="(wrap_content)"' if cls == 'wrap_content' else \
                r'android:layout_(%s)="(match_parent|fill_parent)"' % cls
            new = re.sub(pat, lambda k: 'android:layout_%s="24dp"' % k.group(1), attrs)
            text = text[:m.start()] + '<' + tag + new + close + text[m.end():]
    open(path, 'w', encoding='utf-8').write(text)



TAGS = re.compile(r'<(/?)([A-Za-z][\w.:]*)((?:[^<>"]|"[^"]*")*?)(/?)>', re.S)


def find_element(text, rid, start=0):
    """(start, end) of the first element with that id at or after start, children included."""
    m = re.compile(r'<([A-Za-z][\w.]*)\s(?:[^<>"]|"[^"]*")*?android:id="@\+?id/' + re.escape(rid) + r'"(?:[^<>"]|"[^"]*")*?/?>', re.S).search(text, start)
    if not m:
        return None
    if m.group(0).endswith('/>'):
        return m.start(), m.end()
    depth = 1
    for k in TAGS.finditer(text, m.end()):
        if k.group(4):
            continue
        depth += -1 if k.group(1) else 1
        if depth == 0:
            return m.start(), k.end()
    return None


def move_into(path, moves):
    """Puts a copy of each looked-up id inside its container (inner containers first; an id the layout lacks is
    made of the class the code uses), then drops the copies outside those containers of an id that nothing
    looks up directly."""
    text = open(path, encoding='utf-8').read()
    pending = list(dict.fromkeys(moves))
    wanted = {}
    for cont, rid, keep, cls in pending:
        wanted.setdefault(rid, [set(), False])
        wanted[rid][0].add(cont)
        wanted[rid][1] |= keep
    while pending:
        ready = [mv for mv in pending if not any(p[0] == mv[1] for p in pending)] or pending[:1]
        for mv in ready:
            pending.remove(mv)
            cont, rid, keep, cls = mv
            a = find_element(text, cont)
            if not a or re.search(r'android:id="@\+?id/' + re.escape(rid) + '"', text[a[0]:a[1]]):
                continue
            b = find_element(text, rid)
            while b and a[0] <= b[0] < a[1]:
                b = find_element(text, rid, a[1])
            if b:
                piece = text[b[0]:b[1]].replace('\n', '\n    ')
            else:
                size = 'wrap_content' if cls and CLASSES.is_a(cls, 'android.widget.TextView') else '24dp'
                piece = '<%s android:id="@+id/%s" android:layout_width="%s" android:layout_height="%s"/>' % (
                    short(cls) if cls else 'View', rid, size, size)
            openm = re.match(r'<([A-Za-z][\w.]*)((?:[^<>"]|"[^"]*")*?)(/?)>', text[a[0]:a[1]], re.S)
            tag, attrs, selfc = openm.group(1), openm.group(2), openm.group(3)
            if tag == 'ViewStub':
                # what a stub inflates is its own layout: the piece goes there
                ref = re.search(r'android:layout="@layout/(\w+)"', attrs)
                name = ref.group(1) if ref else '%s_%s' % (os.path.basename(path)[:-4], cont)
                stub = os.path.join(os.path.dirname(path), name + '.xml')
                if not os.path.exists(stub):
                    open(stub, 'w', encoding='utf-8').write(
                        '<?xml version="1.0" encoding="utf-8"?>\n<!-- What the ViewStub %s of %s inflates. -->\n'
                        '<LinearLayout xmlns:android="http://schemas.android.com/apk/res/android"\n'
                        '    android:layout_width="match_parent"\n    android:layout_height="wrap_content"\n'
                        '    android:orientation="vertical">\n</LinearLayout>\n' % (cont, os.path.basename(path)[:-4]))
                st = open(stub, encoding='utf-8').read()
                if re.search(r'android:id="@\+?id/' + re.escape(rid) + '"', st):
                    continue
                i = st.rstrip().rfind('</')
                piece = re.sub(r'\n\s*', '\n        ', piece.replace('\n    ', '\n'))
                open(stub, 'w', encoding='utf-8').write(st[:i] + '    ' + piece + '\n' + st[i:])
                if not ref:
                    text = text[:a[0]] + '<%s%s android:layout="@layout/%s"%s>' % (tag, attrs.rstrip(), name, selfc) + text[a[0] + openm.end():]
                continue
            if tag in ('View', 'android.view.View'):
                tag = 'LinearLayout'
                if 'android:orientation' not in attrs:
                    attrs = attrs.rstrip() + ' android:orientation="vertical"'
            indent = ' ' * (a[0] - text.rfind('\n', 0, a[0]) - 1)
            if selfc:
                body = '<%s%s>\n%s    %s\n%s</%s>' % (tag, attrs.rstrip(), indent, piece, indent, tag)
            else:
                close = text.rfind('</', a[0], a[1])
                body = '<%s%s>' % (tag, attrs) + text[a[0] + openm.end():close] + '    ' + piece + '\n' + indent + '</%s>' % tag
            text = text[:a[0]] + body + text[a[1]:]
    for rid, (conts, keep) in wanted.items():
        if keep:
            continue
        while True:
            spans = []
            for c in conts:
                pos = 0
                while True:
                    a = find_element(text, c, pos)
                    if not a:
                        break
                    spans.append(a); pos = a[1]
            pos, gone = 0, False
            while True:
                b = find_element(text, rid, pos)
                if not b:
                    break
                if not any(a[0] < b[0] < a[1] for a in spans):
                    s = text.rfind('\n', 0, b[0]) + 1
                    if text[s:b[0]].strip():
                        s = b[0]
                    e = b[1] + (1 if text[b[1]:b[1] + 1] == '\n' else 0)
                    text = text[:s] + text[e:]
                    gone = True
                    break
                pos = b[1]
            if not gone:
                break
    open(path, 'w', encoding='utf-8').write(text)

def unstack(path, n):
    """Wraps the children of a stacked FrameLayout/RelativeLayout/ConstraintLayout in a vertical LinearLayout."""
    text = open(path, encoding='utf-8').read()
    if n.id:
        a = find_element(text, n.id)
    else:
        m = re.search(r'<([A-Za-z][\w.]*)[\s>]', re.sub(r'<!--.*?-->|<\?.*?\?>', lambda k: ' ' * len(k.group(0)), text, flags=re.S))
        a = (m.start(), text.rstrip().rfind('>') + 1) if m else None
    if not a:
        return
    openm = re.match(r'<([A-Za-z][\w.]*)((?:[^<>"]|"[^"]*")*?)(/?)>', text[a[0]:a[1]], re.S)
    if openm.group(3):
        return
    close = text.rfind('</', a[0], a[1])
    body = text[a[0] + openm.end():close]
    height = re.search(r'android:layout_height="(\w+)"', openm.group(2))
    full = height and height.group(1) in ('match_parent', 'fill_parent')
    if full:
        body = re.sub(r'android:layout_height="(?:match_parent|fill_parent)"',
                      'android:layout_height="0dp" android:layout_weight="1"', body)
    body = body.replace('\n', '\n    ')
    wrap = '\n    <LinearLayout android:layout_width="match_parent" android:layout_height="%s" android:orientation="vertical">' % (
        'match_parent' if full else 'wrap_content') + body.rstrip() + '\n    </LinearLayout>\n' + \
        ' ' * (close - text.rfind('\n', 0, close) - 1)
    text = text[:a[0] + openm.end()] + wrap + text[close:]
    open(path, 'w', encoding='utf-8').write(text)

def fill(path, found, into_root=False):
    """Gives a layout with no views one vertical LinearLayout holding each id looked up in it, of the class used
    (into_root: adds them in a vertical LinearLayout at the end of the root's children)."""
    text = open(path, encoding='utf-8').read()
    rows = []
    for rid, uses in sorted(found.items()):
        kinds = [fq for fq, _ in uses if fq and CLASSES.exists(fq) and not CLASSES.supers(fq) == []]
        kinds = [k for k in kinds if CLASSES.is_a(k, 'android.view.View')]
        best = max(kinds, key=lambda f: sum(CLASSES.is_a(f, g) for g in kinds)) if kinds else None
        if best and not all(CLASSES.is_a(best, g) for g in kinds):
            best = None
        if best and CLASSES.abstract(best):
            best = 'android.widget.FrameLayout' if CLASSES.is_a(best, 'android.view.ViewGroup') else None
        if best and (CLASSES.is_a(best, 'android.widget.TextView') or CLASSES.is_a(best, 'android.view.ViewGroup')):
            w, h = 'match_parent', 'wrap_content'
        else:
            w, h = '24dp', '24dp'
        if best and CLASSES.is_a(best, 'android.view.ViewGroup') and not CLASSES.is_a(best, 'android.widget.AdapterView'):
            if any(CLASSES.is_a(best, k) for k in ('androidx.recyclerview.widget.RecyclerView', 'android.widget.ScrollView')) \
                    or 'Map' in best or 'WebView' in best:
                h = '240dp'
        rows.append('        <%s android:id="@+id/%s" android:layout_width="%s" android:layout_height="%s"/>' % (
            short(best) if best else 'View', rid, w, h))
    if into_root:
        i = text.rstrip().rfind('</')
        if i < 0:
            return
        text = text[:i] + '    <LinearLayout android:layout_width="match_parent" android:layout_height="wrap_content" android:orientation="vertical">\n' + \
            '\n'.join(rows) + '\n    </LinearLayout>\n' + text[i:]
        open(path, 'w', encoding='utf-8').write(text)
        return
    m = re.search(r'<([A-Za-z][\w.]*)((?:[^<>"]|"[^"]*")*?)/>\s*$', text, re.S)
    if not m:
        return
    body = '\n    <LinearLayout android:layout_width="match_parent" android:layout_height="wrap_content" android:orientation="vertical">\n' + \
        '\n'.join(rows) + '\n    </LinearLayout>\n'
    text = text[:m.start()] + '<%s%s>' % (m.group(1), m.group(2).rstrip()) + body + '</%s>\n' % m.group(1)
    text = text.replace('<!-- Placeholder: the part that inflates %s gives it its views. -->' % os.path.basename(path)[:-4],
                        '<!-- The views the code looks up in %s. -->' % os.path.basename(path)[:-4])
    open(path, 'w', encoding='utf-8').write(text)

def returned_layouts(code, src, name):
    """The layouts that a method with no arguments returns in src and in the files whose classes extend it (a base
    screen's getLayoutId(), which each subclass answers); a nested class's method of that name is another's."""
    out = []
    for s in [src] + [f for f in code.files if src in code.super_sources(f)]:
        for r in re.finditer(r'\b' + name + r'\s*\(\s*\)\s*(?::\s*\w+\s*)?(?:\{\s*return\s+|=\s*)([\w.]+)', s.text):
            l = code.resource(s, r.group(1), 'layout')
            if l and l not in out and s.text.count('{', 0, r.start()) - s.text.count('}', 0, r.start()) == 1:
                out.append(l)
    return out


def inflated_layout(code, src, parts):
    """(layout, root, detached) of an inflate call's arguments: the layout named, the parent given, and whether the
    call hands back the layout's own root (inflate(L, null), inflate(L, parent, false), View.inflate(ctx, L, null))
    rather than that parent."""
    if len(parts) == 3 and not code.resource(src, parts[0], 'layout'):   # View.inflate(context, L, root)
        parts = parts[1:]
    l = code.resource(src, parts[0], 'layout') if parts else None
    root = parts[1] if len(parts) > 1 else 'null'
    return l, root, re.fullmatch(r'(?:\(\s*\w+\s*\)\s*)?null', root) is not None or parts[2:] == ['false']


def inflated_lookups(code, layouts, unreached):
    """(layout, message) for each id that a file looks up in what it inflated and the layout lacks: on a view it
    inflated from the layout (v = inflate(L, parent, false); v.findViewById(x)), or on itself after it set the layout
    as its content (setContentView(L), inflate(L, this), XBinding.inflate(inflater, this); findViewById(x)). The
    layout is followed through any holder (R.layout.x, ResourceIdsH.f, whose number values/public.xml pins). Held are
    the layout's ids, with those of the app's own views in it that inflate their own layouts; for content, also the
    ids of the layouts its superclasses name (a base screen's frame around the content)."""
    seen = {}
    def held(l, depth=0):
        if not depth and l in seen:
            return seen[l]
        ids = set(ids_in(layouts[l][1], layouts))
        for n in nodes(layouts[l][1], layouts):
            own = code.byfqn.get(tag_class(n.tag, CLASSES))
            if own and depth < 3:
                for k in file_layouts(code, own):
                    if k in layouts and k != l:
                        ids |= held(k, depth + 1)
        if not depth:
            seen[l] = ids
        return ids
    out = {}
    for src in code.files:
        if src in unreached:
            continue
        text = src.text
        # the named classes' bodies: a lookup with no receiver looks into the content its own class set
        spans = []
        for c in re.finditer(r'\b(?:class|object)\s+\w+[^{;=]*\{', text):
            depth, j = 0, c.end() - 1
            while j < len(text):
                depth += {'{': 1, '}': -1}.get(text[j], 0)
                if depth == 0:
                    break
                j += 1
            spans.append((c.start(), j))
        def owner(p):
            inside = [sp for sp in spans if sp[0] <= p <= sp[1]]
            return max(inside) if inside else None
        content, made = {}, {}   # class -> the layouts it set as its content; position -> the layout an assignment inflated
        views = []   # (position, layout) of each layout inflated on its own
        for m in re.finditer(r'(?:(?<![\w.])(\w+)\s*=(?!=)\s*(?:\(\s*[\w.]+\s*\)\s*)?[\w.()\s]*?)?\b(setContentView|inflate)\s*\(', text):
            parts = [a.strip() for a in split_args(args_at(text, m.end() - 1)[0])]
            if m.group(2) == 'setContentView':
                l = code.resource(src, parts[0], 'layout') if len(parts) == 1 else None
                on = re.search(r'(?<![\w.])(\w+)\s*\.\s*$', text[:m.start(2)])
                if l and on and on.group(1) != 'this':   # dialog.setContentView(L): the dialog's lookups
                    made[on.start(1)] = l
                elif l:
                    content.setdefault(owner(m.start(2)), set()).add(l)
                continue
            b = re.search(r'\b(\w+Binding)\s*\.\s*$', text[:m.start(2)])
            if b:   # a view binding inflated into this view: its own layout
                bsrc = code.byfqn.get(src.imports.get(b.group(1), src.pkg + '.' + b.group(1)))
                if bsrc and parts and parts[-1] == 'this':
                    content.setdefault(owner(m.start(2)), set()).update(file_layouts(code, bsrc))
                continue
            l, root, detached = inflated_layout(code, src, parts)
            if not l and parts and re.fullmatch(r'(?:this\.)?\w+\s*\(\s*\)', parts[0]):   # inflate(getLayoutId(), ..)
                l = tuple(returned_layouts(code, src, parts[0].split('(')[0].replace('this.', '').strip())) or None
            if l and detached:
                views.append((m.start(2), l))
            if l and not detached and root == 'this':
                content.setdefault(owner(m.start(2)), set()).add(l)
            elif l and m.group(1):
                made[m.start(1)] = l if detached else None   # None: the parent it joined, not the layout
                # a subclass's layout handed whole to a method of the file (initViews(view)): that method's parameter holds it
                for c in re.finditer(r'(?<![\w.])(\w+)\s*\(\s*' + m.group(1) + r'\s*\)', text[m.end():(block_of(text, m.end()) or (0, 0))[1]]):
                    d = re.search(r'\b' + c.group(1) + r'\s*\(\s*(?:final\s+)?[\w.]+\s+(\w+)\s*\)\s*\{', text)
                    if d and detached and isinstance(l, tuple):
                        made[d.start(1)] = l
        if not content and not made and not views:
            continue
        bars = {}   # class -> the layouts it set as its action bar's custom view (the screen's lookups find them too)
        for m in re.finditer(r'\bsetCustomView\s*\(', text):
            parts = [a.strip() for a in split_args(args_at(text, m.end() - 1)[0])]
            l = code.resource(src, parts[0], 'layout') if len(parts) == 1 else None
            if l in layouts:
                bars.setdefault(owner(m.start()), set()).add(l)
        others = None
        for line, rid, fq, cont, tapped, pos, recv, probe, target, end in lookups(code, src) + fragment_containers(code, src):
            if target and re.search(r'\b(?:[A-Z][\w.<>]*|val|var)\s+' + target + r'\s*(?::[^=]*)?=[^;]*$', text[:pos]) and \
                    re.search(r'\b' + target + r'\s*[!=]=\s*null\b|\bnull\s*[!=]=\s*' + target + r'\b|\b' + target + r'\?\.', text[end:end + 200]):
                probe = True   # a local the code asks about at once (View v = findViewById(x); if (v != null) ..)
            if probe or cont:
                continue
            if recv in (None, 'this'):
                ls = content.get(owner(pos), set())
            elif recv == '<child>':   # a fragment's child fragment manager: the view its onCreateView inflated
                ls = set()
                for c in re.finditer(r'\bonCreateView\s*\(', text):
                    after = args_at(text, c.end() - 1)[1]
                    body = text.find('{', after)
                    if owner(c.start()) == owner(pos) and re.fullmatch(r'\s*(?::\s*[\w.]+\??\s*)?', text[after:body]):
                        ls |= {l for g, l in views if body < g <= block_of(text, body + 1)[1]}
            else:
                # the view the name was last given before the lookup: a layout inflated on its own
                name = re.escape(recv.split('.')[-1])
                given = sorted([a.start(1) for a in re.finditer(r'(?<![\w.])(?:this\.)?(' + name + r')\s*(?:=(?!=)|\.\s*setContentView\s*\()', text[:pos])]
                               + [g for g in made if g < pos and re.match(name + r'\b', text[g:]) and not re.match(r'\w+\s*=', text[g:])])
                if not given or given[-1] not in made or re.search(r'[(,]\s*(?:@\w+\s+)*(?:final\s+)?[\w.<>\[\]]+\s+' + name +
                                                                   r'\s*[,)]|[(,]\s*' + name + r'\s*:', text[given[-1]:pos]):
                    continue   # given something else, or a parameter of that name came between
                depth, low = 0, 0
                for ch in text[given[-1]:pos]:
                    depth += {'{': 1, '}': -1}.get(ch, 0)
                    low = min(low, depth)
                # given inside a branch that ended: any layout the name was given in the branches before the lookup
                ls = {made[g] for g in given if g in made and g > pos - 3000} if low < 0 else {made[given[-1]]}
                if None in ls:
                    continue
            if any(isinstance(l, tuple) for l in ls):   # each subclass's layout (getLayoutId()) must hold the id
                ls = [k for l in ls for k in (l if isinstance(l, tuple) else (l,)) if k in layouts and rid not in held(k)]
            if not ls or any(rid in held(l) for l in ls if l in layouts):
                continue
            ls = [l for l in ls if l in layouts]
            if recv in (None, 'this'):
                if others is None:   # the layouts of its superclasses (a base screen's frame around the content)
                    others = set()
                    for k in {k for sup in code.super_sources(src) for _, k in layout_refs(code, sup)}:
                        if k in layouts and k not in ls:
                            others |= held(k)
                if rid in others or any(rid in held(k) for k in bars.get(owner(pos), ())):
                    continue
            for l in ls:
                out.setdefault(l, {}).setdefault(rid, []).append('%s:%d' % (rel(src.path), line))
    return [(l, 'missing', 'the code looks up %s in what it inflated from it, which the layout lacks (%s)' % (
        ', '.join(sorted(found)), ', '.join(sorted({w for v in found.values() for w in v})[:3])))
        for l, found in sorted(out.items())]


def fragment_containers(code, src):
    """The containers src adds or replaces fragments into (add(ID, ...), replace(ID, ...)), as lookups: with no
    receiver where the manager is the screen's own (getSupportFragmentManager(), supportFragmentManager: its content),
    '<child>' where it is a fragment's child fragment manager (the view the fragment inflated). The manager is read
    from the call's chain, or from where the name it starts with (a transaction, a manager) was given."""
    text = src.text
    out = []
    for m in re.finditer(r'\.\s*(?:add|replace)\s*\(', text):
        args, end = args_at(text, m.end() - 1)
        parts = [a.strip() for a in split_args(args)]
        rid = code.resource(src, parts[0], 'id') if len(parts) > 1 else None
        if not rid:
            continue
        s0 = max(text.rfind(';', 0, m.start()), text.rfind('{', 0, m.start()), text.rfind('}', 0, m.start()))
        chain, recv = text[s0 + 1:m.start()], False
        for _ in range(3):
            if re.search(r'\b(?:getChildFragmentManager\s*\(|childFragmentManager\b)', chain):
                recv = '<child>'
            elif re.search(r'(?<![\w.])(?:this\s*\.\s*)?(?:getSupportFragmentManager\s*\(|supportFragmentManager\b)', chain):
                recv = None
            else:
                n = re.match(r'\s*(?:this\.)?(\w+)\s*\.', chain)
                given = list(re.finditer(r'(?<![\w.])' + n.group(1) + r'\s*=(?!=)([^;]*)', text[:m.start()])) if n else None
                if given:
                    chain = given[-1].group(1)
                    continue
            break
        if recv is not False:
            out.append([src.line(m.start()), rid, None, None, False, m.start(), recv, False, None, end])
    return out


def inflated_from(code, src, recv, layout):
    """Whether a lookup on recv looks into that layout: no receiver (the screen's own), or a view inflated from it."""
    if not recv or recv in ('this', 'getView()', 'itemView', 'requireView()'):
        return True
    name = recv.split('.')[-1]
    if re.search(r'[(,]\s*(?:final\s+)?[\w.<>]+\s+' + re.escape(name) + r'\s*[,)]', src.text):
        return False   # a parameter: the view comes from the caller
    seen = False
    for m in re.finditer(r'(?<![\w.])' + re.escape(name) + r'\s*=(?!=)([^;]*)', src.text):
        k = re.search(r'inflate\s*\(\s*([^,)]+)', m.group(1))
        if not k or code.resource(src, k.group(1).strip(), 'layout') != layout:
            return False   # the view also comes from elsewhere
        seen = True
    return seen

def inflated_each(code, src, recv):
    """The layouts a view name is inflated from, where every assignment of the name inflates one (branches)."""
    name = recv.split('.')[-1]
    out = set()
    for m in re.finditer(r'(?<![\w.])' + re.escape(name) + r'\s*=(?!=)([^;]*)', src.text):
        k = re.search(r'inflate\s*\(\s*([^,)]+)', m.group(1))
        l = code.resource(src, k.group(1).strip(), 'layout') if k else None
        if not l:
            return set()
        out.add(l)
    return out

if __name__ == '__main__':
    sys.exit(main(sys.argv[1:]))
