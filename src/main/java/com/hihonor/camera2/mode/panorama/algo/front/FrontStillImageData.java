/*
 * Holds one captured front image: an id fixed at construction and its bytes, kept by reference;
 * getStatus always reports 0.
 */
package com.hihonor.camera2.mode.panorama.algo.front;

import com.hihonor.camera2.mode.panorama.algo.StillImageDataInterface;

/**
 * 图片数据类
 */
public class FrontStillImageData implements StillImageDataInterface {
    private int frontImageId;

    private byte[] imageBytes;

    public FrontStillImageData(int imageId) {
        frontImageId = imageId;
    }

    @Override
    public int getPictureId() {
        return frontImageId;
    }

    @Override
    public int getStatus() {
        return 0;
    }

    /**
     * Drops the bytes but keeps the id.
     */
    public void clear() {
        imageBytes = null;
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("EI_EXPOSE_REP2")
    public void setStillImageData(byte[] imageData) {
        // The array is stored, not copied, so later changes by the caller show through
        // getImageBytes.
        imageBytes = imageData;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("EI_EXPOSE_REP")
    public byte[] getImageBytes() {
        return imageBytes;
    }
}
