package com.hihonor.camera2.function.resolution.uiservice;

import camerakeys.CharacteristicKeys2;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;

/**
 * The default back slow motion resolution as "WxH": the camera's default slow motion size, or
 * 1280x720 when the camera gives none (as for the front camera).
 */
public class DefaultSlowMotionResolution {
    private static final String DEFAULT_RESOLUTION = "1280x720";

    private SilentCameraCharacteristics characteristics;

    public void init(FunctionEnvironmentInterface environment) {
        characteristics = environment.getCharacteristics();
    }

    public String getDefaultValue() {
        int[] size = characteristics == null ? null : characteristics.get(CharacteristicKeys2.DEFAULT_SLOW_MOTION_SIZE);
        if (size == null || size.length < 2) {
            return DEFAULT_RESOLUTION;
        }
        return size[0] + "x" + size[1];
    }
}
