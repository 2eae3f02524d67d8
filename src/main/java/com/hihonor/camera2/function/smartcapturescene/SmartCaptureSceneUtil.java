package com.hihonor.camera2.function.smartcapturescene;

import com.hihonor.camera2.utils.SmartAssistantUtil;

/**
 * The smart capture scene's values that other plugins read by name: the horizon in the composition
 * assistant byte of the camera's smart suggest hint, which the horizon level shows a level for.
 */
public final class SmartCaptureSceneUtil {
    public static final int HIHONOR_COMPOSITION_ASSISTANT_MODE_HORIZON =
            SmartAssistantUtil.HIHONOR_COMPOSITION_ASSISTANT_MODE_HORIZON;

    private SmartCaptureSceneUtil() {
    }
}
