/*
 * Carries the settings for one media recording: the output as a path or a file descriptor, size
 * and duration limits, an optional location, and flags for muxer setup and internal saving. Each
 * setter stores its argument as given and each getter returns it, with no validation.
 */
package com.hihonor.camera2.api.internal;

import android.location.Location;

import java.io.FileDescriptor;

public class MediaRecorderParameter {
    private long maxSize;
    /**
     * The only field that starts non-default; every other field starts as null, zero or false
     * until set.
     */
    private boolean isNeedInitMuxer = true;
    private String outFile;
    private int maxDuration;
    private Location location;
    private boolean isSaveInternal;
    private FileDescriptor outFileDescriptor;

    public Location getLocation() {
        return location;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public String getOutFile() {
        return outFile;
    }

    public FileDescriptor getOutFileDescriptor() {
        return outFileDescriptor;
    }

    public boolean isNeedInitMuxer() {
        return isNeedInitMuxer;
    }

    public boolean isSaveInternal() {
        return isSaveInternal;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    public void setNeedInitMuxer(boolean isNeedInitMuxer) {
        this.isNeedInitMuxer = isNeedInitMuxer;
    }

    public void setOutFile(String outFile) {
        this.outFile = outFile;
    }

    public void setOutFileDescriptor(FileDescriptor outFileDescriptor) {
        this.outFileDescriptor = outFileDescriptor;
    }

    public void setSaveInternal(boolean isSaveInternal) {
        this.isSaveInternal = isSaveInternal;
    }
}
