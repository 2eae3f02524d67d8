package beauty;

import camerakeys.CharacteristicKeys2;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;

/**
 * Whether a mode leaves out beauty portrait: it does unless the current camera reports beauty
 * portrait support with a byte value of exactly 1.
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
}
