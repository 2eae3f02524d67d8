package captureconfig;

import android.content.Context;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.utils.CameraUtil;

import java.util.Arrays;
import java.util.List;

/**
 * The photo resolution configuration of one mode on one camera: which camera it is stored for and
 * whether the mode offers the super-resolution sizes.
 */
public final class ModeCaptureConfig {
    private static final List<String> SUPER_RESOLUTION_MODES = Arrays.asList(
            "com.hihonor.camera2.mode.prophoto.ProPhotoMode",
            "com.hihonor.camera2.mode.prowhiteblackphoto.ProWhiteBlackPhotoMode",
            "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode");

    private final String modeName;

    private final CaptureConfigBuilder captureConfigBuilder;

    private ModeCaptureConfig(String modeName, CaptureConfigBuilder captureConfigBuilder) {
        this.modeName = modeName;
        this.captureConfigBuilder = captureConfigBuilder;
    }

    /**
     * Without characteristics there is no camera to store for, and the config has no builder.
     */
    public static ModeCaptureConfig create(Context context, SilentCameraCharacteristics characteristics,
            String modeName) {
        return new ModeCaptureConfig(modeName, characteristics == null ? null
                : new CaptureConfigBuilder(CameraUtil.isFrontCamera(characteristics)));
    }

    public CaptureConfigBuilder getCaptureConfigBuilder() {
        return captureConfigBuilder;
    }

    boolean isSuperResolutionOffered() {
        return SUPER_RESOLUTION_MODES.contains(modeName);
    }
}
