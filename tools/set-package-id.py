#!/usr/bin/env python3
"""Sets the package id of the one package in an apk's resources.arsc (aapt v1 always writes 0x7f), and in its
compiled XML files the references to the package's own ids (a plugin layout's view ids), which aapt v1 also
wrote with 0x7f. With a TYPE, that type takes type number 1, which aapt v1 keeps for attr even in a package
without attributes (the plugin's code names that type by number 1), and the package's empty attr takes its number.
Usage: set-package-id.py APK ID [TYPE]"""
import struct, sys, zipfile

apk, pkg_id = sys.argv[1], int(sys.argv[2], 0)
first_type = sys.argv[3] if len(sys.argv) > 3 else None


def own_type(data, package, type_name):
    """The type number that the package names type_name, or None."""
    pool = package + struct.unpack_from('<I', data, package + 268)[0]
    count, _, flags, start = struct.unpack_from('<IIII', data, pool + 8)
    for i in range(count):
        at = pool + start + struct.unpack_from('<I', data, pool + 28 + 4 * i)[0]
        if flags & 0x100:
            name = data[at + 2:at + 2 + data[at + 1]].decode()
        else:
            name = data[at + 2:at + 2 + 2 * struct.unpack_from('<H', data, at)[0]].decode('utf-16-le')
        if name == type_name:
            return i + 1
    return None


def swap_with_attr(data, package, type_id):
    """The package's table with type type_id at number 1 and its empty attr type at type_id."""
    data = bytearray(data)
    pool = package + struct.unpack_from('<I', data, package + 268)[0]
    first, other = pool + 28, pool + 28 + 4 * (type_id - 1)
    data[first:first + 4], data[other:other + 4] = data[other:other + 4], data[first:first + 4]
    data[pool + 16] &= ~0x01  # the type names are no longer sorted
    at = package + struct.unpack_from('<H', data, package + 2)[0]
    while at < package + struct.unpack_from('<I', data, package + 4)[0]:
        chunk, _, size = struct.unpack_from('<HHI', data, at)
        if chunk in (0x0201, 0x0202) and data[at + 8] in (1, type_id):
            assert data[at + 8] != 1 or chunk != 0x0202 or struct.unpack_from('<I', data, at + 12)[0] == 0, 'attrs'
            data[at + 8] = type_id if data[at + 8] == 1 else 1
        at += size
    return bytes(data)


def set_own_ids(xml, id_type):
    """The attribute values of the XML's elements that reference one of the package's ids, in its package."""
    xml = bytearray(xml)
    at = struct.unpack_from('<H', xml, 2)[0]
    while at < len(xml):
        chunk, header, size = struct.unpack_from('<HHI', xml, at)
        if chunk == 0x0102:
            start, attr_size, count = struct.unpack_from('<HHH', xml, at + 24)
            for i in range(count):
                value = at + 16 + start + i * attr_size + 12
                if xml[value + 3] == 0x01 and struct.unpack_from('<I', xml, value + 4)[0] >> 16 == 0x7f00 | id_type:
                    xml[value + 7] = pkg_id
        at += size
    return bytes(xml)


with zipfile.ZipFile(apk) as z:
    entries = [(info, z.read(info.filename)) for info in z.infolist()]
id_type = None
for info, data in entries:
    if info.filename == 'resources.arsc':
        table_header = struct.unpack_from('<HHI', data, 0)[1]
        pool_size = struct.unpack_from('<I', data, table_header + 4)[0]
        package = table_header + pool_size
        assert struct.unpack_from('<H', data, package)[0] == 0x0200, 'no package chunk'
        id_type = own_type(data, package, 'id')
with zipfile.ZipFile(apk, 'w') as z:
    for info, data in entries:
        if info.filename == 'resources.arsc':
            data = data[:package + 8] + struct.pack('<I', pkg_id) + data[package + 12:]
            if first_type:
                data = swap_with_attr(data, package, own_type(data, package, first_type))
        elif id_type and info.filename.startswith('res/') and info.filename.endswith('.xml'):
            data = set_own_ids(data, id_type)
        z.writestr(info, data)
