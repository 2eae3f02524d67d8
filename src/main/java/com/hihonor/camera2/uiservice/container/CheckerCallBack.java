package com.hihonor.camera2.uiservice.container;

/**
 * Callback notified when the checked state of an item changes.
 */
public interface CheckerCallBack {
    /**
     * Called when the checked state of an item changes.
     *
     * @param key identifier of the changed item
     * @param checked new checked state
     * @param isAccessibility accessibility flag of the change
     */
    void onChanged(String key, boolean checked, boolean isAccessibility);
}
