package com.hihonor.camera2.function.highlight.listener;

/**
 * Listener for portrait status changes
 *
 */
public interface PortraitStatusChangedListener {
    /**
     * Portrait status changed callback
     *
     * @param isDoublePortrait whether the portrait is double
     */
    void onPortraitStatusChanged(boolean isDoublePortrait);
}
