package com.hihonor.camera2.mode.timelapse.mode;

/**
 * transfer Jpeg To Video Interface
 *
 */
public interface TransferJpegToVideoInterface {
    /**
     * transfer Jpeg To Video callback
     * @param isInterrupted boolean
     * @param time long
     */
    void onTransferFinished(boolean isInterrupted, long time);

    /**
     * onError
     * @param state int
     */
    void onError(int state);
}
