#!/usr/bin/env python3
"""Sets the package id of the one package in an apk's resources.arsc (aapt v1 always writes 0x7f).
Usage: set-package-id.py APK ID"""
import struct, sys, zipfile

apk, pkg_id = sys.argv[1], int(sys.argv[2], 0)
with zipfile.ZipFile(apk) as z:
    entries = [(info, z.read(info.filename)) for info in z.infolist()]
with zipfile.ZipFile(apk, 'w') as z:
    for info, data in entries:
        if info.filename == 'resources.arsc':
            table_header = struct.unpack_from('<HHI', data, 0)[1]
            pool_size = struct.unpack_from('<I', data, table_header + 4)[0]
            package = table_header + pool_size
            assert struct.unpack_from('<H', data, package)[0] == 0x0200, 'no package chunk'
            data = data[:package + 8] + struct.pack('<I', pkg_id) + data[package + 12:]
        z.writestr(info, data)
