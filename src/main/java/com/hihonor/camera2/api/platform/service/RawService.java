package com.hihonor.camera2.api.platform.service;

/**
 * RawService.
 *
 */
public interface RawService {

    /**
     * RawMode.
     *
     */
    enum RawMode{
        /**
         * Raw开启.
         */
        RAW_OPEN,
        /**
         * Raw关闭.
         */
        RAW_CLOSE
    }

    /**
     * RawModeChangedCallback.
     *
     */
    abstract class RawModeChangedCallback {
        /**
         * onRawModeChanged.
         *
         * @param mode mode
         * @param isRecovered status
         */
        public abstract void onRawModeChanged(RawMode mode, boolean isRecovered);
    }

    /**
     * addStateCallback.
     *
     * @param callback callback
     */
    void addStateCallback(RawModeChangedCallback callback);

    /**
     * removeStateCallback.
     *
     * @param callback callback
     */
    void removeStateCallback(RawModeChangedCallback callback);
}
