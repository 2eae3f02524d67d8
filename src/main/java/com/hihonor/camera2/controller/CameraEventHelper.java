package com.hihonor.camera2.controller;

import android.app.Activity;

/**
 * The screen's events that wait for the first preview frame, so that they do not slow the start:
 * the battery level broadcasts are listened to from the first frame until the screen pauses.
 */
public final class CameraEventHelper {
    private final BatteryController batteryController;

    private boolean isRegistered;

    public CameraEventHelper(Activity activity) {
        batteryController = new BatteryController(activity);
    }

    /**
     * Called at each first frame (also after a resume); registers once until the next pause.
     */
    public void onFirstFrame() {
        if (!isRegistered) {
            batteryController.register();
            isRegistered = true;
        }
    }

    public void onPause() {
        if (isRegistered) {
            batteryController.unregister();
            isRegistered = false;
        }
    }
}
