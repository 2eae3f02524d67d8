package com.hihonor.camera2.api.uicontroller;

/**
 * EnableEventInterface
 */
public interface EnableEventInterface {
    /**
     * setTouchEnable
     *
     * @param isEnable Params
     */
    void setTouchEnable(boolean isEnable);
}
