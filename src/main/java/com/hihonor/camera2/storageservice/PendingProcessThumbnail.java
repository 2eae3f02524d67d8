/*
 * Mutable holder that describes a photo whose uri and thumbnail are still to be made: size,
 * capture time, location, title, save path, burst flag and tag, plus one string field. Each setter
 * returns this so that the fields can be filled in one chained expression. No value is checked or
 * given a default, so fields that are never set read as null, 0 or false.
 */
package com.hihonor.camera2.storageservice;

import android.location.Location;

/**
 * the thumbnail will be pending process
 *
 */
public class PendingProcessThumbnail {
    private String burstPhotoTag;

    /**
     * Stored exactly as given; this class fixes no unit or time base.
     */
    private long dataTaken;

    private int height;

    private boolean isBurst;

    private Location location;

    private String savePath;

    private String title;

    private int width;

    /**
     * Holds a String, not a boolean, and returns it unchanged.
     */
    private String isInDocRecog;

    public String getBurstPhotoTag() {
        return burstPhotoTag;
    }

    public long getDataTaken() {
        return dataTaken;
    }

    public int getHeight() {
        return height;
    }

    public boolean isBurst() {
        return isBurst;
    }

    public String getIsInDocRecog() {
        return isInDocRecog;
    }

    public Location getLocation() {
        return location;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Setters return this for chaining, e.g. new
     * PendingProcessThumbnail().setWidth(4000).setHeight(3000).setIsBurst(false).
     */
    public PendingProcessThumbnail setBurstPhotoTag(String burstPhotoTag) {
        this.burstPhotoTag = burstPhotoTag;
        return this;
    }

    public PendingProcessThumbnail setDataTaken(long dataTaken) {
        this.dataTaken = dataTaken;
        return this;
    }

    public PendingProcessThumbnail setHeight(int height) {
        this.height = height;
        return this;
    }

    public PendingProcessThumbnail setIsBurst(boolean isBurst) {
        this.isBurst = isBurst;
        return this;
    }

    public PendingProcessThumbnail setIsInDocRecog(String inDocRecog) {
        isInDocRecog = inDocRecog;
        return this;
    }

    public PendingProcessThumbnail setLocation(Location location) {
        this.location = location;
        return this;
    }

    public PendingProcessThumbnail setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public PendingProcessThumbnail setTitle(String title) {
        this.title = title;
        return this;
    }

    public PendingProcessThumbnail setWidth(int width) {
        this.width = width;
        return this;
    }
}
