package com.hihonor.camera2.function.beauty;

/**
 * Interface for monitoring the change of beauty status.
 *
 */
public interface BeautyStatusChangedListener {
    /**
     * This is a callback method when the beauty status changed.
     */
    void onBeautyStatusChanged();
}
