package com.hihonor.camera2.uiservice;

/**
 * The state of the features the UI service shows: whether the user changed one by hand.
 */
public class FeatureStateController {
    private volatile boolean isChangedByUser;

    public void setChangedByUser(boolean isChangedByUser) {
        this.isChangedByUser = isChangedByUser;
    }
}
