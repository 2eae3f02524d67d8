package com.hihonor.camera2.function.focus.operation;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.core.Mode;

/**
 * Parameter Setter
 */
public interface ParameterSetter {
    /**
     * current mode
     *
     * @param mode mode
     */
    void setMode(Mode mode);

    /**
     * SilentCameraCharacteristics
     *
     * @param characteristics characteristics
     */
    void setCharacteristics(SilentCameraCharacteristics characteristics);
}
