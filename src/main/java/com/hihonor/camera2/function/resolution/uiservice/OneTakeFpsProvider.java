package com.hihonor.camera2.function.resolution.uiservice;

import camerakeys.CharacteristicKeys2;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.utils.CameraUtil;

/**
 * The frame rate one-take videos are recorded at.
 */
public final class OneTakeFpsProvider {
    private static final int DEFAULT_FPS = 30;

    private OneTakeFpsProvider() {
    }

    /**
     * Get the one-take video frame rate, in the form of the video fps feature value: the camera's
     * one-take maximum, or 30 when the camera reports none.
     *
     * @return the frame rate
     */
    public static String getOneTakeVideoFps() {
        SilentCameraCharacteristics characteristics = CameraUtil.getBackCameraCharacteristics();
        Integer fps = characteristics == null ? null
                : characteristics.get(CharacteristicKeys2.ONE_TAKE_SINGLE_VIDEO_MAX_FPS);
        return String.valueOf(fps == null || fps == 0 ? DEFAULT_FPS : fps);
    }
}
