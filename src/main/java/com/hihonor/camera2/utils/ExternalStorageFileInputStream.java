package com.hihonor.camera2.utils;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;

/**
 * Reads a file on the shared storage, by the path the app was given.
 */
public class ExternalStorageFileInputStream extends java.io.FileInputStream {
    public ExternalStorageFileInputStream(java.io.File file) throws FileNotFoundException {
        super(file);
    }

    public ExternalStorageFileInputStream(FileDescriptor fdObj) {
        super(fdObj);
    }

    public ExternalStorageFileInputStream(String name) throws FileNotFoundException {
        super(name);
    }
}
