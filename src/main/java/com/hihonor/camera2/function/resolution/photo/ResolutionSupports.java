/*
 * Declares how to list the preview sizes and the capture resolution definitions a camera offers,
 * given a mode capture config and camera characteristics.
 */
package com.hihonor.camera2.function.resolution.photo;

import android.util.Size;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.utils.ResDef;

import captureconfig.ModeCaptureConfig;

import java.util.List;

public interface ResolutionSupports {
    List<Size> getPreviewSupports(ModeCaptureConfig modeCaptureConfig,
            SilentCameraCharacteristics cameraCharacteristics);

    List<ResDef> getCaptureSupports(ModeCaptureConfig modeCaptureConfig,
            SilentCameraCharacteristics cameraCharacteristics);

}
