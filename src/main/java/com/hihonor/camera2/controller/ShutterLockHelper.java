package com.hihonor.camera2.controller;

import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;

import mode.CameraMode;

/**
 * Whether the shutter ignores presses while a capture of the mode runs: a mode that takes several
 * frames for one press (multi capture) must not start a second capture over the first.
 */
public final class ShutterLockHelper {
    private ShutterLockHelper() {
    }

    /**
     * True for a multi capture mode; false without a mode or its configuration.
     */
    public static boolean isShutterLockNeeded(CameraMode cameraMode) {
        if (cameraMode == null) {
            return false;
        }
        ModeConfiguration configuration = cameraMode.getModeConfiguration();
        return configuration != null && configuration.getModeType() == ModeType.MULTI_CAPTURE;
    }
}
