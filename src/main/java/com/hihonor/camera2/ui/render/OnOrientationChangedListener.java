package com.hihonor.camera2.ui.render;

/**
 * Receives an orientation together with its base orientation.
 */
public interface OnOrientationChangedListener {
    /**
     * onOrientationChanged.
     *
     * @param orientation orientation
     * @param orientationBase orientationBase
     */
    void onOrientationChanged(int orientation, int orientationBase);
}
