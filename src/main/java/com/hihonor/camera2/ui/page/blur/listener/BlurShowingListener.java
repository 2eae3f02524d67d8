package com.hihonor.camera2.ui.page.blur.listener;

/**
 * Blur View showing callback interface
 */
public interface BlurShowingListener {
    /** Blur View is showing */
    void onBlurShowing();
}
