package parameters;

import camerakeys.CaptureRequestKeys;
import camerakeys.CharacteristicKeys;

/**
 * Portrait on the primary lens alone (the lens reprocesses the blur itself): dual camera mode 0
 * (first), where the camera offers it.
 */
public class DualPrimaryPortraitMode extends ParameterValuePair<Byte> {
    public DualPrimaryPortraitMode() {
        super(CharacteristicKeys.AVAILABLE_DUAL_CAMERA_MODES, CaptureRequestKeys.DUAL_CAMERA_MODE, (byte) 0);
    }
}
