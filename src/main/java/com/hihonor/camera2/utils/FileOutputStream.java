package com.hihonor.camera2.utils;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;

/**
 * An output stream for writing data to a File or to a FileDescriptor
 * <ul>
 * <li>Whether or not a file is available can depend on the underlying platform.
 * To write characters to a text file, use the FileWriter class.</li>
 * </ul>
 */
public class FileOutputStream extends ExternalStorageFileOutputStream {
    /**
     * Creates a FileOutputStream by opening a connection to an actual file,
     * the file named by the File object file in the file system.
     *
     * @param file the file to be opened for writing.
     * @throws FileNotFoundException if the file does not exist,
     * is a directory rather than a regular file,
     * or for some other reason cannot be opened for writing.
     */
    public FileOutputStream(java.io.File file) throws FileNotFoundException {
        // Every constructor forwards its arguments unchanged to ExternalStorageFileOutputStream.
        // This class adds no state or methods, so opening, truncating and failing are all the
        // superclass's behaviour.
        super(file);
    }

    /**
     * Creates a FileOutputStream by opening a connection to an actual file,
     * the file named by the file descriptor fdObj which is existing a opened connection to an actual file
     * in the file system.
     *
     * @param fdObj the file descriptor to be opened for writing.
     */
    public FileOutputStream(FileDescriptor fdObj) {
        // This takes an existing open descriptor rather than a path, so it declares no
        // FileNotFoundException.
        super(fdObj);
    }

    /**
     * Creates a FileOutputStream by opening a connection to an actual file,
     * the file named by the pathname name in the file system.
     *
     * @param name the system-dependent file name.
     * @throws FileNotFoundException if the file does not exist,
     * is a directory rather than a regular file,
     * or for some other reason cannot be opened for writing.
     */
    public FileOutputStream(String name) throws FileNotFoundException {
        // With no append flag, whether existing contents are kept is decided by the superclass.
        super(name);
    }

    /**
     * Creates a FileOutputStream by opening a connection to an actual file,
     * the file named by the File object file in the file system.
     *
     * @param file the file to be opened for writing.
     * @param append if {@code true}, then bytes will be written to the end of the file rather than the beginning.
     * @throws FileNotFoundException if the file does not exist,
     * is a directory rather than a regular file,
     * or for some other reason cannot be opened for writing.
     */
    public FileOutputStream(java.io.File file, boolean append) throws FileNotFoundException {
        // The append flag is passed through as given. True writes at the end of the file rather
        // than the beginning.
        super(file, append);
    }

    /**
     * Creates a FileOutputStream by opening a connection to an actual file,
     * the file named by the path name in the file system.
     *
     * @param name the system-dependent file name.
     * @param append if {@code true}, then bytes will be written to the end of the file rather than the beginning.
     * @throws FileNotFoundException if the file does not exist,
     * is a directory rather than a regular file,
     * or for some other reason cannot be opened for writing.
     */
    public FileOutputStream(String name, boolean append) throws FileNotFoundException {
        super(name, append);
    }
}
