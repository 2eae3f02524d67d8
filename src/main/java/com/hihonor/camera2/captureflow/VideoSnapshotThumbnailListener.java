package com.hihonor.camera2.captureflow;

import android.media.ImageReader;

import thumbnail.ThumbnailInfo;

/**
 * Adds failure, finish and thumbnail callbacks to ImageReader's image-available callback, so
 * implementers must also provide onImageAvailable.
 */
public interface VideoSnapshotThumbnailListener extends ImageReader.OnImageAvailableListener {

    /**
     * when failed
     */
    void onFailed();

    /**
     * operation finish
     */
    void onFinish();

    /**
     * when need to update,you can use this
     *
     * @param thumbnail thumbnail info
     */
    void onThumbnailArrived(ThumbnailInfo thumbnail);
}
