package com.hihonor.util;

import android.app.Activity;

import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraController;
import com.hihonor.camera2.controller.startpreview.StartPreviewManager;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;

import cameramode.CameraModeUtil;

import mode.CameraMode;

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
     * mode resets the persisted mode. The plugin manager is told first of the current mode's opposite
     * camera mode, if it has one, to go to when the switch ends. A twins video mode's opposite, the other
     * twins video mode, runs on the same camera: the switch goes to it as a mode switch on the mode switch
     * thread, as the photo/video switch does (entering it makes the device its twins device). Nothing
     * happens without a camera or a screen.
     */
    public static void switchCamera(Activity activity, PluginManagerInterface pluginManager,
            CameraController cameraController, boolean isFromBeautyMode) {
        if (activity == null || cameraController == null) {
            Logger.w(TAG, "switchCamera ignored, no screen or camera");
            return;
        }
        CameraMode mode = pluginManager == null ? null : pluginManager.getCurrentMode();
        String oppositeName = mode == null ? null : mode.getModeConfiguration().getOppositeCameraMode();
        CameraMode opposite = mode == null ? null : pluginManager.findModePluginByName(oppositeName);
        if (CameraModeUtil.isTwinsVideoMode(oppositeName) && pluginManager.isModeAvailable(opposite)) {
            StartPreviewManager startPreviewManager =
                    ActivityUtil.getCameraEnvironment(activity).get(StartPreviewManager.class);
            HandlerThreadUtil.runOnModeSwitchThread(() -> startPreviewManager.setCurrentMode(null, opposite, false));
            return;
        }
        if (mode != null) {
            pluginManager.onCameraSwitchBegin(opposite);
        }
        cameraController.switchCamera(DEVICE_MODE_DEFAULT, isFromBeautyMode, null);
    }
}
