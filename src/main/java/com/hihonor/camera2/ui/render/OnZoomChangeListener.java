package com.hihonor.camera2.ui.render;

/**
 * Receives the new zoom value as a float.
 */
public interface OnZoomChangeListener {
    /**
     * onZoomChange.
     *
     * @param zoom zoom
     */
    void onZoomChange(float zoom);
}
