package com.hihonor.camera2.mode.livephoto;

/**
 * EncodeStateCallback
 */
public interface EncodeStateCallback {
    /**
     * onFinish
     * @param fileDir
     * @param fileName
     * @param time
     * @param duration
     */
    void onFinish(String fileDir, String fileName, long time, long duration);

    /**
     * onDataCollectionFinish
     * @param livePhotoJpegName
     */
    void onDataCollectionFinish(String livePhotoJpegName);

    /**
     * onStart
     */
    void onStart();

    /**
     * Called after each video encode step, before audio encoding and release.
     */
    void onPartialFinish();

    /**
     * onEncoderTimeOut
     * @param fileName
     */
    void onEncoderTimeOut(String fileName);
}
