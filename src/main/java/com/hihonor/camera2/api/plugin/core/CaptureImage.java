/*
 * Holds raw image bytes together with width, height, row stride and pixel stride, built by chained
 * setters that start from builder().
 */
package com.hihonor.camera2.api.plugin.core;

/**
 * CaptureImage
 *
 */
public class CaptureImage {
    private byte[] data; // NOSONAR
    private int width; // NOSONAR
    private int height; // NOSONAR
    private int rowStride; // NOSONAR
    private int pixelStride; // NOSONAR

    public static CaptureImage builder() {
        return new CaptureImage();
    }

    public byte[] getData() {
        // Never returns null: an unset or released buffer yields a new empty array, so after
        // release() the length is 0.
        return data == null ? new byte[0] : data;
    }

    public CaptureImage setData(byte[] data) {
        this.data = data;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public CaptureImage setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public CaptureImage setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getRowStride() {
        return rowStride;
    }

    public CaptureImage setRowStride(int rowStride) {
        this.rowStride = rowStride;
        return this;
    }

    public int getPixelStride() {
        return pixelStride;
    }

    public CaptureImage setPixelStride(int pixelStride) {
        this.pixelStride = pixelStride;
        return this;
    }

    /**
     * Drops only the byte array; width, height and strides keep their values, and getData() then
     * returns an empty array.
     */
    public void release() {
        data = null;
    }
}
