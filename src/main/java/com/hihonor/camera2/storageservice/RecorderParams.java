/*
 * Plain holder for recorder settings: a CamcorderProfile, a maximum duration, and output details
 * (file descriptor or path, size limit, internal storage flag and location). The storage fields
 * are written only together, through setStorageRelatedParameters, and no value is validated.
 */
package com.hihonor.camera2.storageservice;

import android.location.Location;
import android.media.CamcorderProfile;

import java.io.FileDescriptor;

/**
 * media recorder params.
 *
 */
public class RecorderParams {
    private CamcorderProfile profile;

    private int maxDuration;

    private FileDescriptor outFd;

    private String outFile;

    private long maxSize;

    private boolean isSaveInternal;

    private Location location;

    public int getMaxDuration() {
        return maxDuration;
    }

    public Location getLocation() {
        return location;
    }

    public boolean isSaveInternal() {
        return isSaveInternal;
    }

    public FileDescriptor getOutFd() {
        return outFd;
    }

    public String getOutFile() {
        return outFile;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public CamcorderProfile getProfile() {
        return profile;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setProfile(CamcorderProfile profile) {
        this.profile = profile;
    }

    /**
     * Overwrites all five storage fields in one call; an argument passed as null or 0 replaces the
     * earlier value.
     */
    public void setStorageRelatedParameters(FileDescriptor outFd, String outFile, long maxSize,
                                            boolean isSaveInternal, Location location) {
        this.outFd = outFd;
        this.outFile = outFile;
        this.maxSize = maxSize;
        this.isSaveInternal = isSaveInternal;
        this.location = location;
    }
}
