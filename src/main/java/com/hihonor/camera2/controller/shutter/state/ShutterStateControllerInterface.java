package com.hihonor.camera2.controller.shutter.state;

import android.content.Context;

import device.GifGuideExtra;

/**
 * Shutter queries used around capture: focus done, burst disabled for a context, and pre AE
 * trigger needed. switchState takes a device describer.
 */
public interface ShutterStateControllerInterface {
    /**
     * Whether focus is done.
     *
     * @return isFocused
     */
    boolean isFocused();

    /**
     * Whether burst capture is disabled.
     *
     * @param context context
     * @return bool isBurstDisabled
     */
    boolean isBurstDisabled(Context context);
    /**
     * Switch the shutter state.
     *
     * @param describer describer
     */
    void switchState(GifGuideExtra describer);

    /**
     * Whether a pre AE trigger is needed.
     *
     * @return isNeedPreAeTrigger
     */
    boolean isNeedPreAeTrigger();
}
