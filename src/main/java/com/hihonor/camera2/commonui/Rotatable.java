package com.hihonor.camera2.commonui;

/**
 * Any class that has to change its position
 * when its orientation is changed should implement this interface.
 */
public interface Rotatable {
    /**
     * Sets the orientation.
     * @param orientation Orientation to change to
     * @param animation Whether to take animation
     */
    void setOrientation(int orientation, boolean animation);
}
