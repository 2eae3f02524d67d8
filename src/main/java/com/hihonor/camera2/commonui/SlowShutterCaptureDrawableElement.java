package com.hihonor.camera2.commonui;

/**
 * Slow shutter capture drawable element interface
 *
 */
public interface SlowShutterCaptureDrawableElement {
    /**
     * Start counting, call-back after counting the exposure end time
     *
     * @param slowShutterExposureCallback Callback class for finishing exposure
     */
    void start(SlowShutterExposureCallback slowShutterExposureCallback);

    /**
     * Stop's the time drawable and exposure callback interface
     */
    void stop();

    /**
     * The exposure time of the running capture, in seconds
     *
     * @param exposureTime exposure time
     */
    void setCurrentExposureTime(float exposureTime);

    /**
     * The time the counting runs, in milliseconds
     *
     * @param duration duration
     */
    void setDuration(long duration);

    /**
     * Exposure finished callback
     */
    public interface SlowShutterExposureCallback {
        /**
         * Call-back after counting the exposure end time
         */
        void onExposureEnd();
    }
}
