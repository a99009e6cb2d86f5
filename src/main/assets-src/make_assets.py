#!/usr/bin/env python3
"""Writes the bundled first-run content into src/main/assets: draw.ai (the SQL script that
AssetCopier.importDatabase runs on the "drawAI" database), the covers and banner textures,
and the JSON files Splash and ConfigInitializer read. Run: python3 src/main/assets-src/make_assets.py"""
import json, os, struct, zlib

ASSETS = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'assets')

def svg(*paths):
    body = ''.join('<path d="%s" fill="none" stroke="#000000" stroke-width="2"/>' % d for d in paths)
    return '<svg xmlns="http://www.w3.org/2000/svg" width="100" height="100" viewBox="0 0 100 100">%s</svg>' % body

CIRCLE = 'M50,15 A35,35 0 1,1 49.9,15 Z'
PICS = {  # num: line art
    1: svg(CIRCLE),
    2: svg('M20,20 L80,20 L80,80 L20,80 Z'),
    3: svg('M50,15 L85,80 L15,80 Z'),
    4: svg('M50,10 L61,38 L91,38 L67,56 L76,86 L50,68 L24,86 L33,56 L9,38 L39,38 Z'),
    5: svg('M20,50 L50,20 L80,50', 'M28,45 L28,85 L72,85 L72,45', 'M44,85 L44,65 L56,65 L56,85'),
    6: svg('M30,85 L30,45 L70,45 L70,85 Z', 'M25,45 L50,25 L75,45', 'M45,85 L45,70 L55,70 L55,85'),
    7: svg('M45,85 L45,60 L55,60 L55,85', 'M50,15 A25,22 0 1,1 49.9,15 Z'),
    8: svg('M50,40 A10,10 0 1,1 49.9,40 Z', 'M50,40 A10,12 0 1,1 49.9,16 Z', 'M50,80 L50,60'),
    9: svg('M50,30 A20,20 0 1,1 49.9,30 Z', 'M50,10 L50,22', 'M50,78 L50,90', 'M10,50 L22,50', 'M78,50 L90,50'),
    10: svg('M60,15 A35,35 0 1,0 85,70 A28,28 0 1,1 60,15 Z'),
    11: svg('M25,65 A15,15 0 0,1 35,40 A20,20 0 0,1 70,38 A15,15 0 0,1 75,65 Z'),
    12: svg('M20,55 C20,30 80,30 80,55 C80,80 20,80 20,55 Z', 'M80,55 L95,40 L95,70 Z'),
    13: svg('M15,60 L85,60 L72,78 L28,78 Z', 'M50,60 L50,20', 'M50,22 L75,55 L50,55'),
    14: svg('M50,30 C20,15 10,60 35,85 C45,92 55,92 65,85 C90,60 80,15 50,30 Z', 'M50,30 L55,15'),
    15: svg('M50,12 A22,26 0 1,1 49.9,12 Z', 'M50,64 L45,70 L55,70 Z', 'M50,70 C40,80 60,85 50,95'),
    16: svg('M25,30 L70,30 L65,85 L30,85 Z', 'M70,40 C88,40 88,65 68,65'),
    17: svg('M50,50 A18,18 0 1,1 49.9,50 Z', 'M50,18 A12,12 0 1,1 49.9,18 Z'),
}
# Subjects: num, cover file, banner texture, background / button / cover colours, pictures.
SUBJECTS = [
    (1, 'cover_1.png', 'style_alien.png', 0xFFE3F2FD, 0xFF1E88E5, 0xFF90CAF9, [1, 2]),
    (2, 'cover_2.png', 'style_foot_1.png', 0xFFFFF3E0, 0xFFFB8C00, 0xFFFFCC80, [5, 6]),
    (3, 'cover_3.png', 'style_wave.png', 0xFFE8F5E9, 0xFF43A047, 0xFFA5D6A7, [7, 8]),
    (4, 'cover_4.png', 'style_alien.png', 0xFFF3E5F5, 0xFF8E24AA, 0xFFCE93D8, [10, 11]),
]
DAY = 19000  # 2022-01-08: every row is visible from then on
# State bits (gap map C §5): 4 free, 2 marked, 1 queued; 32 legal; 1024 in a subject; 2048 chosen; 4096 released.
STATES = {1: 1060, 2: 1058, 5: 1060, 6: 1057, 7: 1060, 8: 1058, 10: 1060, 11: 1060,   # subject pictures
          3: 4132, 4: 4132, 9: 4130, 12: 4129,                                      # daily library
          13: 36, 14: 34, 15: 33,                                                   # not yet released
          16: 2084, 17: 2082}                                                       # chosen
CHOSEN = [16, 17]
LINE_COLORS = ['#FF000000', '#FF5D4037', '#FFE53935', '#FFFB8C00', '#FFFDD835', '#FF43A047', '#FF1E88E5', '#FF3949AB', '#FF8E24AA', '#FFEC407A']
COLORING_COLORS = ['#FFF44336', '#FFFF9800', '#FFFFEB3B', '#FF8BC34A', '#FF4CAF50', '#FF00BCD4', '#FF2196F3', '#FF3F51B5', '#FF9C27B0', '#FFE91E63',
                   '#FFFFCDD2', '#FFFFE0B2', '#FFFFF9C4', '#FFDCEDC8', '#FFB2EBF2', '#FFBBDEFB', '#FFE1BEE7', '#FF795548', '#FF9E9E9E', '#FF000000']

def signed(v):
    return v - (1 << 32) if v >= 1 << 31 else v

def png(path, w, h, pixel):
    raw = b''.join(b'\x00' + b''.join(bytes(pixel(x, y)) for x in range(w)) for y in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))

def rgba(c):
    return ((c >> 16) & 255, (c >> 8) & 255, c & 255, 255)

def main():
    # One SQL statement per line, run by AssetCopier.importDatabase into the tables DaoMaster created.
    lines = ['-- First-run library: subjects, pictures (state bits as in PictureRepository) and the two palettes.']
    q = lambda v: 'NULL' if v is None else ("'%s'" % v.replace("'", "''") if isinstance(v, str) else str(v))
    row = lambda table, cols, vals: lines.append('INSERT INTO %s (%s) VALUES (%s);' % (table, ','.join(cols), ','.join(q(v) for v in vals)))
    sub_of = {}
    for num, cover, banner, bg, btn, cov, pics in SUBJECTS:
        row('t_subject', ['_id', 'num', 'state', 'bg_color', 'btn_color', 'cover_color', 'banner_bg', 'cover', 'visible_date', 'count'],
            [num, num, 1, signed(bg), signed(btn), signed(cov), banner, 'local://' + cover, DAY + num, len(pics)])
        for p in pics:
            sub_of[p] = num
    for num, content in sorted(PICS.items()):
        row('t_picture', ['_id', 'num', 'content', 'sub_id', 'state', 'path', 'visible_date', 'UNLOCK_STICKER'],
            [num, num, content, sub_of.get(num), STATES[num], None, DAY + (1 if STATES[num] < 1024 else 0), 0])
    for kind, colors in ((0, LINE_COLORS), (1, COLORING_COLORS)):
        for c in colors:
            row('t_color', ['color', 'color_type'], [signed(int(c[1:], 16)), kind])
    open(os.path.join(ASSETS, 'draw.ai'), 'w').write('\n'.join(lines) + '\n')

    os.makedirs(os.path.join(ASSETS, 'cover'), exist_ok=True)
    for num, cover, banner, bg, btn, cov, pics in SUBJECTS:
        # A disc of the button colour on the cover colour.
        png(os.path.join(ASSETS, 'cover', cover), 64, 64,
            lambda x, y, btn=btn, cov=cov: rgba(btn) if (x - 32) ** 2 + (y - 32) ** 2 < 400 else rgba(cov))
    os.makedirs(os.path.join(ASSETS, 'bannerBg'), exist_ok=True)
    textures = {'style_alien.png': lambda x, y: (x - 8) ** 2 + (y - 8) ** 2 < 10,
                'style_foot_1.png': lambda x, y: 4 <= x < 12 and 4 <= y < 12,
                'style_wave.png': lambda x, y: abs(y - 8 - (4 if x < 8 else -4)) < 2}
    for name, on in textures.items():
        png(os.path.join(ASSETS, 'bannerBg', name), 16, 16,
            lambda x, y, on=on: (255, 255, 255, 80) if on(x, y) else (255, 255, 255, 0))

    titles = {1: ['Shapes', 'Circles, squares and stars'], 2: ['Houses', 'Homes to draw'],
              3: ['Garden', 'Trees and flowers'], 4: ['Sky', 'The moon and the clouds']}
    words = {'apple': 'Apple', 'cat': 'Cat', 'house': 'House', 'sun': 'Sun', 'tree': 'Tree', 'fish': 'Fish'}
    dump = lambda name, obj: json.dump(obj, open(os.path.join(ASSETS, name), 'w'), indent=1, ensure_ascii=False)
    dump('language.json', {'version': 1,
                           'subjects': {str(k): {'en': v} for k, v in titles.items()},
                           'words': {k: {'en': v} for k, v in words.items()}})
    dump('trainingAi.json', {'lng': {k: {'en': v} for k, v in words.items()}, 'removed': ['fish'], 'version': 1})
    dump('local.json', {'subjects': {str(num): {'bgColor': bg & 0xFFFFFF, 'btnColor': btn & 0xFFFFFF, 'coverColor': cov & 0xFFFFFF,
                                                'bannerBg': banner, 'path': cover, 'visibleDate': DAY + num, 'count': len(pics), 'pics': pics}
                                    for num, cover, banner, bg, btn, cov, pics in SUBJECTS},
                        'chosen': CHOSEN})
    # Train-AI items: filled shapes; their fill colours are the palette, their outlines the guides.
    def filled(d, color):
        return ('<svg xmlns="http://www.w3.org/2000/svg" width="180" height="130" viewBox="0 0 180 130"><path d="%s" fill="%s" stroke="#000000" '
                'stroke-width="2"/></svg>' % (d, color))
    dump('perfect_draw.json', {
        '201': filled('M90,20 A45,45 0 1,1 89.9,20 Z', '#F44336'),
        '202': filled('M45,20 L135,20 L135,110 L45,110 Z', '#2196F3'),
        '203': filled('M90,15 L150,115 L30,115 Z', '#4CAF50'),
        '204': filled('M90,10 L102,48 L142,48 L110,72 L122,112 L90,88 L58,112 L70,72 L38,48 L78,48 Z', '#FFEB3B'),
        '205': filled('M90,115 C30,80 45,20 90,45 C135,20 150,80 90,115 Z', '#E91E63'),
    })
    # The splash animation: one solid disc that grows and fades over one second.
    dump('splash.json', {'v': '5.5.2', 'fr': 30, 'ip': 0, 'op': 30, 'w': 200, 'h': 200, 'nm': 'splash', 'ddd': 0, 'assets': [],
                         'layers': [{'ddd': 0, 'ind': 1, 'ty': 4, 'nm': 'disc', 'sr': 1,
                                     'ks': {'o': {'a': 1, 'k': [{'t': 0, 's': [100], 'i': {'x': [0.5], 'y': [1]}, 'o': {'x': [0.5], 'y': [0]}}, {'t': 30, 's': [0]}]},
                                            'r': {'a': 0, 'k': 0}, 'p': {'a': 0, 'k': [100, 100, 0]}, 'a': {'a': 0, 'k': [0, 0, 0]},
                                            's': {'a': 1, 'k': [{'t': 0, 's': [20, 20, 100], 'i': {'x': [0.5], 'y': [1]}, 'o': {'x': [0.5], 'y': [0]}}, {'t': 30, 's': [100, 100, 100]}]}},
                                     'ao': 0, 'shapes': [{'ty': 'el', 'p': {'a': 0, 'k': [0, 0]}, 's': {'a': 0, 'k': [160, 160]}, 'nm': 'circle'},
                                                         {'ty': 'fl', 'c': {'a': 0, 'k': [0.12, 0.53, 0.9, 1]}, 'o': {'a': 0, 'k': 100}, 'r': 1, 'nm': 'fill'}],
                                     'ip': 0, 'op': 30, 'st': 0, 'bm': 0}]})

main()
