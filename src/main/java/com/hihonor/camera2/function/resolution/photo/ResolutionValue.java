/*
 * Adds to the supports contract the choice of the current resolution value from a given supported
 * list, and the persisting of a new value per mode config and camera id.
 */
package com.hihonor.camera2.function.resolution.photo;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.utils.ResDef;

import captureconfig.ModeCaptureConfig;

import java.util.List;

public interface ResolutionValue extends ResolutionSupports{
    String getCurrentValue(ModeCaptureConfig modeCaptureConfig,
            List<ResDef> currentSupportedResolution,
            SilentCameraCharacteristics cameraCharacteristics);

    void persist(ModeCaptureConfig modeCaptureConfig, String cameraId, String newValue);
}
