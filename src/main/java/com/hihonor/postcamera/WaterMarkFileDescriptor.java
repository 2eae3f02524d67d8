/*
 * Mutable value holder pairing a string id with an integer picture file descriptor; setters
 * overwrite either field with no checks, and toString prints both.
 */
package com.hihonor.postcamera;

import androidx.annotation.NonNull;

/**
 * Photo file discriptor
 */
public class WaterMarkFileDescriptor {
    private String mId;
    private int mFileDescriptor;

    /**
     * constructor
     *
     * @param id             id
     * @param fileDescriptor picture fd
     */
    public WaterMarkFileDescriptor(String id, int fileDescriptor) {
        this.mId = id;
        this.mFileDescriptor = fileDescriptor;
    }

    public int getFileDescriptor() {
        return mFileDescriptor;
    }

    public String getId() {
        return mId;
    }

    public void setFileDescriptor(int fileDescriptor) {
        this.mFileDescriptor = fileDescriptor;
    }

    public void setId(String id) {
        this.mId = id;
    }

    @NonNull
    @Override
    public String toString() {
        // For id "a" and fd 12 this yields WaterMarkFileDescriptor{id='a', fd=12}; a null id
        // prints as null.
        return "WaterMarkFileDescriptor{" + "id='" + mId + '\'' + ", fd=" + mFileDescriptor + '}';
    }
}
