package com.hihonor.camera2.controller;

import android.app.Activity;

import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.LowBatteryService;
import com.hihonor.camera2.utils.ActivityUtil;

/**
 * The screen's events that wait for the first preview frame, so that they do not slow the start:
 * the battery level broadcasts are listened to from the first frame until the screen pauses, and
 * reach the screen's low battery service.
 */
public final class CameraEventHelper {
    private final BatteryController batteryController;

    private boolean isRegistered;

    public CameraEventHelper(Activity activity) {
        batteryController = new BatteryController(activity);
        CameraEnvironment environment = ActivityUtil.getCameraEnvironment(activity);
        PlatformService platformService = environment == null ? null : environment.get(PlatformService.class);
        LowBatteryService lowBatteryService = platformService == null ? null
                : platformService.getService(LowBatteryService.class);
        if (lowBatteryService instanceof BatteryController.BatteryListener) {
            batteryController.addListener((BatteryController.BatteryListener) lowBatteryService);
        }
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
