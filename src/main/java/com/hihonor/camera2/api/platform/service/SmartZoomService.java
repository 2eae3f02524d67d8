package com.hihonor.camera2.api.platform.service;

import android.graphics.Rect;

import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;

/**
 * The single abstract method receives the zoom region Rect, a drawPreview flag and the feature
 * environment together on each call. A receiver must implement it even if it ignores some of these
 * arguments.
 */
public interface SmartZoomService {
    /**
     * SmartZoomCallback.
     *
     */
    abstract class SmartZoomCallback {
        /**
         * onSmartZoomCallback.
         *
         * @param smartZoomRegion smartZoomRegion
         * @param drawPreview  drawPreview
         * @param featureEnvironment featureEnvironment
         */
        public abstract void onSmartZoomCallback(Rect smartZoomRegion,
                                                 boolean drawPreview,
                                                 FunctionEnvironmentInterface featureEnvironment);
    }


    /**
     * add smart zoom callback.
     *
     * @param callback smartZoomCallback
     */
    void addCallback(SmartZoomCallback callback);

    /**
     * remove smart zoom callback.
     *
     * @param callback smartZoomCallback
     */
    void removeCallback(SmartZoomCallback callback);
}
