/*
 * Picks the dual camera mode request value from the modes the opened camera reports, then writes
 * it to the capture flow and, when asked, to the preview flow.
 */
package com.hihonor.camera2.function.simpleparameter;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.core.Mode;

import camerakeys.CaptureRequestKeys;
import camerakeys.CharacteristicKeys;
import parameters.ParameterValuePair;

/**
 * Dual camera mode "both or first": both lenses (3) where the opened camera offers that mode,
 * otherwise the first lens (0). With isPreviewApplied false the value goes to captures only.
 */
public class DualCameraModeParameter extends ParameterValuePair<Byte> {
    private final boolean isPreviewApplied;

    /**
     * Refreshed at each camera open; null when the camera reports no modes, which makes apply send
     * 0.
     */
    private byte[] availableModes;

    public DualCameraModeParameter(boolean isPreviewApplied) {
        super(CaptureRequestKeys.DUAL_CAMERA_MODE, (byte) 0);
        this.isPreviewApplied = isPreviewApplied;
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics cameraCharacteristics) {
        // Offered whenever the camera lists dual camera modes at all, even if 3 is not among them.
        return cameraCharacteristics.get(CharacteristicKeys.AVAILABLE_DUAL_CAMERA_MODES) != null;
    }

    @Override
    public void onCameraOpened(@NonNull SilentCameraCharacteristics cameraCharacteristics) {
        availableModes = cameraCharacteristics.get(CharacteristicKeys.AVAILABLE_DUAL_CAMERA_MODES);
    }

    @Override
    public void apply(@NonNull Mode mode) {
        byte value = 0;
        if (availableModes != null) {
            for (byte available : availableModes) {
                // Example: reported modes {0, 1, 3} give 3; {0, 1} or an empty array keep 0.
                if (available == 3) {
                    value = 3;
                    break;
                }
            }
        }
        mode.getCaptureFlow().setParameter(CaptureRequestKeys.DUAL_CAMERA_MODE, value);
        if (isPreviewApplied) {
            mode.getPreviewFlow().setParameter(CaptureRequestKeys.DUAL_CAMERA_MODE, value);
        }
    }
}
