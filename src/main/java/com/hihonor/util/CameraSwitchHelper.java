package com.hihonor.util;

import android.app.Activity;

import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraController;

/**
 * Asks the camera to switch between the front and the back camera.
 */
public final class CameraSwitchHelper {
    private static final String TAG = "CameraSwitchHelper";
    private static final int DEVICE_MODE_DEFAULT = 0;

    private CameraSwitchHelper() {
    }

    /**
     * Switches to the other facing camera, the device choosing which; a switch made from the beauty
     * mode resets the persisted mode. Nothing happens without a camera or a screen.
     */
    public static void switchCamera(Activity activity, PluginManagerInterface pluginManager,
            CameraController cameraController, boolean isFromBeautyMode) {
        if (activity == null || cameraController == null) {
            Logger.w(TAG, "switchCamera ignored, no screen or camera");
            return;
        }
        cameraController.switchCamera(DEVICE_MODE_DEFAULT, isFromBeautyMode, null);
    }
}
