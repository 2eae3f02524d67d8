package com.hihonor.camera2.utils;

/**
 * A file on the shared storage. Its internal file is the file the app itself reads and writes
 * for that path; the app reaches shared storage by the path as given, so it is the same path.
 */
public class ExternalStorageFile extends java.io.File {
    private static final long serialVersionUID = 1L;

    public ExternalStorageFile(String pathname) {
        super(pathname);
    }

    public ExternalStorageFile(String parent, String child) {
        super(parent, child);
    }

    public ExternalStorageFile(java.io.File parent, String child) {
        super(parent, child);
    }

    public java.io.File getInternalFile() {
        return new java.io.File(getPath());
    }
}
