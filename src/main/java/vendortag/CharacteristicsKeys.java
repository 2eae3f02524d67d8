package vendortag;

import android.hardware.camera2.CameraCharacteristics;

/**
 * The vendor beauty characteristics the beauty configuration reads, named like the other
 * characteristics keys.
 */
public final class CharacteristicsKeys {
    public static final CameraCharacteristics.Key<byte[]> BEAUTY_ELEMENTS =
            new CameraCharacteristics.Key<>("com.hihonor.camera.characteristics.beauty_elements", byte[].class);

    public static final CameraCharacteristics.Key<Byte> BEAUTY_DEFAULT_STATUS =
            new CameraCharacteristics.Key<>("com.hihonor.camera.characteristics.beauty_default_status", Byte.class);

    private CharacteristicsKeys() {
    }
}
