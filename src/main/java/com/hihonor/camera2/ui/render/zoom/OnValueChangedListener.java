package com.hihonor.camera2.ui.render.zoom;

/**
 * OnValueChangedListener
 *
 */
public interface OnValueChangedListener {
    /**
     * onValueChanged
     *
     * @param zoom new zoom value
     */
    void onValueChanged(float zoom);
}
