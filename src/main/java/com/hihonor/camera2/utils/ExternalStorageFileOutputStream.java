/*
 * Each constructor hands its arguments unchanged to the matching FileOutputStream constructor, so
 * opening, writing and failing behave just as they do there.
 */
package com.hihonor.camera2.utils;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;

/**
 * Writes a file on the shared storage, by the path the app was given.
 */
public class ExternalStorageFileOutputStream extends java.io.FileOutputStream {
    public ExternalStorageFileOutputStream(java.io.File file) throws FileNotFoundException {
        super(file);
    }

    public ExternalStorageFileOutputStream(FileDescriptor fdObj) {
        super(fdObj);
    }

    public ExternalStorageFileOutputStream(String name) throws FileNotFoundException {
        super(name);
    }

    /**
     * With append true, writing starts at the file's end instead of replacing its contents.
     */
    public ExternalStorageFileOutputStream(java.io.File file, boolean append) throws FileNotFoundException {
        super(file, append);
    }

    public ExternalStorageFileOutputStream(String name, boolean append) throws FileNotFoundException {
        super(name, append);
    }
}
