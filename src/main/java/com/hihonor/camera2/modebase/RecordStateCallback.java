package com.hihonor.camera2.modebase;

/**
 * RecordStateCallback
 */
public interface RecordStateCallback {
    /**
     * onStart
     */
    default void onStart() {
    }

    /**
     * onPaused
     */
    void onPaused();

    /**
     * onResumed
     */
    void onResumed();

    /**
     * onStopped
     */
    void onStopped();

    /**
     * onPreStop
     */
    default void onPreStop() {
    }

    /**
     * onCaptureWhenRecording
     */
    void onCaptureWhenRecording();

    /**
     * onHandleInfo
     *
     * @param what info code
     * @param extra extra content
     */
    void onHandleInfo(int what, int extra);
}
