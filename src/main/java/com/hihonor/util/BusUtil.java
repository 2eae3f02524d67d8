package com.hihonor.util;

import android.content.Intent;
import android.provider.MediaStore;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.utils.constant.ConstantValue;

/**
 * The camera launch an assistant asked for through the plain still or video camera actions: the
 * mode and the camera (front where the intent asks for it) of the last launch read, and whether it
 * came from the assistant.
 */
public final class BusUtil {
    private static final String EXTRA_USE_FRONT_CAMERA = "android.intent.extra.USE_FRONT_CAMERA";
    private static final String EXTRA_ASSISTANT_USE_FRONT_CAMERA = "com.google.assistant.extra.USE_FRONT_CAMERA";
    private static volatile String cameraId;
    private static volatile boolean isGaFlag;

    private BusUtil() {
    }

    /**
     * The mode the intent asks for (video for the video camera action, else photo); the camera it
     * asks for is kept for getCameraId. Null for no intent.
     */
    public static String getMode(Intent intent) {
        if (intent == null) {
            return null;
        }
        boolean useFront = intent.getBooleanExtra(EXTRA_USE_FRONT_CAMERA, false)
                || intent.getBooleanExtra(EXTRA_ASSISTANT_USE_FRONT_CAMERA, false);
        cameraId = useFront ? ConstantValue.CAMERA_FRONT_NAME : ConstantValue.CAMERA_BACK_NAME;
        return MediaStore.INTENT_ACTION_VIDEO_CAMERA.equals(intent.getAction())
                ? ConstantValue.MODE_NAME_NORMAL_VIDEO : ConstantValue.MODE_NAME_NORMAL_PHOTO;
    }

    /**
     * The camera of the last intent read by getMode; null before any or after reset.
     */
    public static String getCameraId() {
        return cameraId;
    }

    public static void setGaFlag(boolean gaFlag) {
        isGaFlag = gaFlag;
    }

    /**
     * The user changed the mode: the screen is no longer the one the assistant launched.
     */
    public static void notifyModeChanged(Bus bus) {
        isGaFlag = false;
    }

    public static void reset() {
        cameraId = null;
        isGaFlag = false;
    }
}
