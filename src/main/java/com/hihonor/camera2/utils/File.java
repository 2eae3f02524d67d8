/*
 * Wraps ExternalStorageFile so that derived files come back as this File type: the absolute,
 * canonical, internal and parent files, and listed children. Each is rebuilt from the path that
 * the superclass returns. getUsableSpace asks FileUtil.getAvailableSpace when the superclass
 * reports zero, and logs the value it got.
 */
package com.hihonor.camera2.utils;

import filterDirectory.LogMessageBuilder;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;

import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * File wrapper whose derived files are also of this type
 */
public class File extends ExternalStorageFile {
    /**
     * Log tag
     */
    private static final String TAG = "CameraFile";

    /**
     * 串行编号
     */
    private static final long serialVersionUID = 1L;

    /**
     * 构造函数
     *
     * @param pathname pathname
     */
    public File(String pathname) {
        super(pathname);
    }

    /**
     * 构造函数
     *
     * @param parent 父路径
     * @param child 子路径
     */
    public File(String parent, String child) {
        super(parent, child);
    }

    /**
     * 构造函数
     *
     * @param parent 父路径
     * @param child 子路径
     */
    public File(java.io.File parent, String child) {
        super(parent, child);
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("PZLA_PREFER_ZERO_LENGTH_ARRAYS")
    private File[] getFiles(java.io.File[] fileArray) {
        // Null and empty listings both yield null rather than a zero-length array; the annotation
        // tells the static checker this is intended.
        int length = fileArray == null ? 0 : fileArray.length;
        if (length == 0) {
            return null;
        }

        File[] files = new File[length];
        for (int i = 0; i < length; i++) {
            // Each entry is rebuilt from its path, so the array holds this wrapper type instead of
            // the superclass's objects.
            files[i] = new File(fileArray[i].getPath());
        }
        return files;
    }

    @Override
    public File getAbsoluteFile() {
        return new File(super.getAbsoluteFile().getPath());
    }

    @Override
    public File getCanonicalFile() throws IOException {
        return new File(super.getCanonicalFile().getPath());
    }

    @Override
    public File getInternalFile() {
        return new File(super.getInternalFile().getPath());
    }

    @Override
    public File getParentFile() {
        java.io.File parent = super.getParentFile();
        // A null parent passes through as null instead of being wrapped.
        return parent == null ? null : new File(parent.getPath());
    }

    @Override
    public long getUsableSpace() {
        long space = super.getUsableSpace();
        if (space == 0) {
            // Fall back to FileUtil when the usable space reads as zero.
            space = FileUtil.getAvailableSpace(getPath());
            Logger.w(TAG, LogMessageBuilder.newBuilder("getUsableSpace for ")
             .append(getPath()).append(", size = ").append(space).toString());
        }
        return space;
    }

    @Override
    public File[] listFiles() {
        return getFiles(super.listFiles());
    }

    @Override
    public File[] listFiles(@NonNull FileFilter filter) {
        return getFiles(super.listFiles(filter));
    }

    @Override
    public File[] listFiles(@NonNull FilenameFilter filter) {
        return getFiles(super.listFiles(filter));
    }
}
