/*
 * Holds one captured item's review data: thumbnail, content Uri, raw bytes with MIME type, crop
 * value, pixel size and a flag for whether the output should be saved. It is a mutable holder with
 * no checks; each setter stores the reference it is given.
 */
package com.hihonor.camera2.ui.element;

import android.graphics.Bitmap;
import android.net.Uri;

public class ReviewData {
    private Bitmap thumbnial;

    private Uri uri;

    private boolean isShouldSaveOutput;

    /**
     * The array is stored, not copied, so later changes by the caller show through getData.
     */
    private byte[] data;

    private String mimeType;

    private String cropValue;

    private int width;

    private int height;

    public String getCropValue() {
        return this.cropValue;
    }

    public byte[] getData() {
        return this.data;
    }

    public int getHeight() {
        return this.height;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public Bitmap getThumbnail() {
        return this.thumbnial;
    }

    public Uri getUri() {
        return this.uri;
    }

    public int getWidth() {
        return this.width;
    }

    public boolean isShouldSaveOutput() {
        return this.isShouldSaveOutput;
    }

    public void setCropValue(String cropValue) {
        this.cropValue = cropValue;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setShouldSaveOutput(boolean isShouldSaveOutput) {
        this.isShouldSaveOutput = isShouldSaveOutput;
    }

    /**
     * Writes the field that getThumbnail returns.
     */
    public void setThumbnial(Bitmap thumbnial) {
        this.thumbnial = thumbnial;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
