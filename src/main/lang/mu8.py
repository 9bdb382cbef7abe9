"""Convert each <name>.txt here (UTF-8, one string per line) into ../resources/<name>.mu8 for BaseMidlet.loadStrings."""
import os
import struct

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(HERE, "..", "resources")


def mutf8(s):
    # Java modified UTF-8: UTF-16 code units, U+0000 as two bytes, surrogates as three bytes each.
    b = s.encode("utf-16-be")
    out = bytearray()
    for (u,) in struct.iter_unpack(">H", b):
        if 0 < u < 0x80:
            out.append(u)
        elif u < 0x800:
            out += bytes((0xC0 | u >> 6, 0x80 | u & 0x3F))
        else:
            out += bytes((0xE0 | u >> 12, 0x80 | u >> 6 & 0x3F, 0x80 | u & 0x3F))
    if len(out) > 0xFFFF:
        raise ValueError("string too long: %r..." % s[:40])
    return struct.pack(">H", len(out)) + bytes(out)


for name in ("english", "french", "italian", "german", "spanish"):
    with open(os.path.join(HERE, name + ".txt"), encoding="utf-8") as f:
        lines = [l.rstrip("\r\n") for l in f]  # keep trailing spaces (line 30 ends with one)
    data = struct.pack(">h", len(lines)) + b"".join(mutf8(l) for l in lines)
    with open(os.path.join(OUT, name + ".mu8"), "wb") as f:
        f.write(data)
    print("%s.mu8: %d strings, %d bytes" % (name, len(lines), len(data)))
