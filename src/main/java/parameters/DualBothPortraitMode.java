package parameters;

import camerakeys.CaptureRequestKeys;
import camerakeys.CharacteristicKeys;

/**
 * Back portrait with both lenses: dual camera mode 3 (both), where the camera offers it.
 */
public class DualBothPortraitMode extends ParameterValuePair<Byte> {
    public DualBothPortraitMode() {
        super(CharacteristicKeys.AVAILABLE_DUAL_CAMERA_MODES, CaptureRequestKeys.DUAL_CAMERA_MODE, (byte) 3);
    }
}
