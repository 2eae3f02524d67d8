package com.hihonor.camera2.ui.container.modeswitch.api;

/**
 * AnimationEndCallback.
 *
 */
public interface AnimationEndCallback {
    /**
     * animationEnd.
     */
    void animationEnd();
}
