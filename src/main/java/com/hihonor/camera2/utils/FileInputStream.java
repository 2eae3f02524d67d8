package com.hihonor.camera2.utils;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;

/**
 * Input stream for reading files
 * <ul>
 * <li>Data can be read on different systems using a platform-dependent coding.
 * To read characters from text files, use the FileReader class.</li>
 * </ul>
 */
public class FileInputStream extends ExternalStorageFileInputStream {
    /**
     * Creates a FileInputStream by opening a connection to an actual file,
     * the file named by the File object file in the file system.
     *
     * @param file the file to be opened for reading characters.
     * @throws FileNotFoundException if the file does not exist,
     * is a directory rather than a regular file,
     * or for some other reason cannot be opened for reading.
     */
    public FileInputStream(java.io.File file) throws FileNotFoundException {
        // This class adds only constructors. Opening, reading and failure behaviour all come from
        // ExternalStorageFileInputStream.
        super(file);
    }

    /**
     * Creates a FileInputStream by opening a connection to an actual file,
     * the file named by the file descriptor fdObj which is existing a opened connection to an actual file
     * in the file system.
     *
     * @param fdObj the file descriptor to be opened for reading characters.
     */
    public FileInputStream(FileDescriptor fdObj) {
        // This takes an already open descriptor, so unlike the path and File overloads it declares
        // no FileNotFoundException.
        super(fdObj);
    }

    /**
     * Creates a FileInputStream by opening a connection to an actual file,
     * the file named by the pathname name in the file system.
     *
     * @param name the system-dependent file name.
     * @throws FileNotFoundException if the file does not exist,
     * is a directory rather than a regular file,
     * or for some other reason cannot be opened for reading.
     */
    public FileInputStream(String name) throws FileNotFoundException {
        super(name);
    }
}
