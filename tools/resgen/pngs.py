#!/usr/bin/env python3
"""Turns placeholder shape drawables that the code decodes as bitmaps into small PNG files (dev tool).

BitmapFactory.decodeResource and a cast to BitmapDrawable need an image file; a <shape> XML decodes to null.
For each name given (drawable or mipmap), the XML placeholder's solid colour, size and oval/rectangle shape
become a PNG of the same size at mdpi (1 px a dp) in the same folder, and the XML file goes.
Usage: python3 tools/resgen/pngs.py NAME...   (check.py lists the decoded drawables that are still XML)
"""
import os, re, struct, sys, zlib

RES = os.path.join(os.path.dirname(__file__), '..', '..', 'src', 'main', 'res')


def png(width, height, rgba, oval):
    rows = []
    for y in range(height):
        row = bytearray(b'\0')
        for x in range(width):
            dx = (x + 0.5) / width - 0.5
            dy = (y + 0.5) / height - 0.5
            inside = not oval or dx * dx + dy * dy <= 0.25
            row += bytes(rgba) if inside else b'\0\0\0\0'
        rows.append(bytes(row))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)

    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(b''.join(rows), 9)) + chunk(b'IEND', b''))


def convert(name):
    for folder in ('drawable', 'mipmap'):
        path = os.path.join(RES, folder, name + '.xml')
        if os.path.exists(path):
            break
    else:
        sys.exit('no XML drawable named ' + name)
    text = open(path, encoding='utf-8').read()
    colour = re.search(r'android:color="#([0-9A-Fa-f]{8}|[0-9A-Fa-f]{6})"', text).group(1)
    if len(colour) == 6:
        colour = 'FF' + colour
    argb = bytes.fromhex(colour)
    size = re.search(r'android:width="(\d+)dp"\s+android:height="(\d+)dp"', text)
    width, height = (int(size.group(1)), int(size.group(2))) if size else (24, 24)
    with open(path[:-4] + '.png', 'wb') as out:
        out.write(png(width, height, argb[1:] + argb[:1], 'android:shape="oval"' in text))
    os.remove(path)


if __name__ == '__main__':
    for arg in sys.argv[1:]:
        convert(arg)
