package com.hihonor.camera2.api.platform.service;

/**
 * 智能微笑service.
 *
 */
public interface SmileFaceService {
    /**
     * SmileFaceCallback.
     *
     */
    abstract class SmileFaceCallback{
        /**
         * Takes no arguments, so a receiver learns only that a smile was detected, not where or
         * how many.
         */
        public abstract void onSmileFaceDetected();//检测到微笑时
    }

    /**
     * add smile face service callback.
     * @param service smileFaceCallback
     */
    void addSmileFaceCallback(SmileFaceCallback service);

    /**
     * remove smile face service callback.
     * @param service smileFaceCallback
     */
    void removeSmileFaceCallback(SmileFaceCallback service);
}
