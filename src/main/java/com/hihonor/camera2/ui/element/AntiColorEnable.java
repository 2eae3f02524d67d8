package com.hihonor.camera2.ui.element;

/**
 * Implemented by views whose anti-color handling can be switched on or off.
 */
public interface AntiColorEnable {
    /**
     * Set the absolute antiColor enabled or not
     *
     * @param enable true to set antiColorEnable, false to disable it
     */
    void setAntiColorEnable(boolean enable);
}
