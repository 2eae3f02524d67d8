package beauty;

import camerakeys.CharacteristicKeys2;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.utils.CameraUtil;

/**
 * Whether a mode leaves out beauty portrait: it does unless the current camera reports beauty
 * portrait support with a byte value of exactly 1. Whether the camera does beauty video at its
 * own frame rates (the larger video sizes then stay open to beauty).
 */
public final class BeautyCapabilityChecker {
    private BeautyCapabilityChecker() {
    }

    public static boolean shouldHideBeautyPortrait(FunctionEnvironmentInterface environment) {
        SilentCameraCharacteristics characteristics = environment == null ? null : environment.getCharacteristics();
        if (characteristics == null) {
            return true;
        }
        Byte isSupport = characteristics.get(CharacteristicKeys2.BEAUTY_PORTRAIT_SUPPORTED);
        return isSupport == null || isSupport.byteValue() != 1;
    }

    public static boolean isSupported(SilentCameraCharacteristics characteristics) {
        return CameraUtil.isVariableFpsSupport(characteristics);
    }
}
