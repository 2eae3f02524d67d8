/*
 * A plain mutable holder for one media item, filled through setters and read through getters with
 * no checks of its own. LiteDataCheck.checkItemData accepts it only with a non-empty id and path,
 * an image/ or video/ mime type, and a width and height above zero.
 */
package com.hihonor.camera2.ui.gallery.repository;

import android.graphics.Bitmap;

/**
 * One camera item of the media store as the lite gallery reads it: its id, name, type, time taken,
 * path, size, ratio, rotation and thumbnail.
 */
public class LiteItemDataDB {
    /**
     * Null until set; LiteDataCheck rejects the item while this is null or empty.
     */
    private String uniqueId;
    private String title;
    private String mimeType;
    private long dataTaken;
    /**
     * The file path; LiteDataCheck requires it to be non-empty.
     */
    private String data;
    /**
     * Defaults to 0, and LiteDataCheck rejects any width or height that is not positive.
     */
    private int width;
    private int height;
    /**
     * Stored as given; nothing here derives it from width and height.
     */
    private float ratio;
    private int orientation;
    private int contentRotation;
    /**
     * setBitmap stores the given reference itself, so the holder and the caller share one bitmap.
     */
    private Bitmap bitmap;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getDataTaken() {
        return dataTaken;
    }

    public void setDataTaken(long dataTaken) {
        this.dataTaken = dataTaken;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getContentRotation() {
        return contentRotation;
    }

    public void setContentRotation(int contentRotation) {
        this.contentRotation = contentRotation;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
