package com.hihonor.camera.controller;

import android.net.Uri;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;
import com.hihonor.secure.android.common.intent.SafeIntent;

/**
 * Reads the camera's deep link from the voice assistant ("camera://...?mode=MODE&camera=front"):
 * the mode to start in and the camera, the front one for "front" and else the back one.
 */
public final class VoiceAssistantController {
    private static final String TAG = "VoiceAssistantController";

    private static final String KEY_MODE = "mode";

    private static final String KEY_CAMERA = "camera";

    private String mode;

    private String cameraId;

    private VoiceAssistantController() {
    }

    /**
     * The one controller.
     */
    public static final class Holder {
        public static final VoiceAssistantController INSTANCE = new VoiceAssistantController();

        private Holder() {
        }
    }

    /**
     * Read the deep link; it is valid when it names a mode.
     *
     * @param safeIntent the launch intent
     * @return whether it is valid
     */
    public synchronized boolean isValidIntent(SafeIntent safeIntent) {
        clearIntent();
        Uri data = safeIntent == null ? null : safeIntent.getData();
        if (data == null || !"camera".equalsIgnoreCase(data.getScheme()) || data.isOpaque()) {
            Logger.w(TAG, "no camera deep link");
            return false;
        }
        String modeName = SecurityUtil.getSafeUriParameter(data, KEY_MODE);
        if (modeName == null || modeName.trim().isEmpty()) {
            Logger.w(TAG, "deep link without mode");
            return false;
        }
        mode = modeName.trim();
        cameraId = "front".equalsIgnoreCase(SecurityUtil.getSafeUriParameter(data, KEY_CAMERA))
                ? ConstantValue.CAMERA_FRONT_NAME : ConstantValue.CAMERA_BACK_NAME;
        return true;
    }

    public synchronized String getMode() {
        return mode;
    }

    public synchronized String getCameraId() {
        return cameraId;
    }

    /**
     * Forget the last deep link once it is applied.
     */
    public synchronized void clearIntent() {
        mode = null;
        cameraId = null;
    }

    /**
     * Let go of what the controller holds when the screen pauses.
     */
    public void release() {
        clearIntent();
    }
}
