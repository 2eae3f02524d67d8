package com.hihonor.camera2.api.uiservice;

/**
 * while updateTipViewVisibility
 */

public interface TipStateChangeListener {

    /**
     * tip view visibility change
     * @param isVisibility isVisibility
     */
    void updateTipViewVisibility(boolean isVisibility);
}
