package effectsupport;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;

/**
 * What the effect (filter) bar knows of the camera it works on: the camera's characteristics, as
 * the bar last read them, and whether the camera's preview must be drawn through GL for the
 * effects. A camera draws its effects itself unless it announces the need for GL; no vendor key
 * announces that need, so the preview is not drawn through GL.
 */
public final class EffectConstants {
    private static SilentCameraCharacteristics effectCharacteristics;

    private EffectConstants() {
    }

    public static synchronized void init(SilentCameraCharacteristics characteristics) {
        effectCharacteristics = characteristics;
    }

    /**
     * Whether the preview of the camera is rendered by GL for the effect at this index.
     */
    public static boolean isGlRenderSupported(SilentCameraCharacteristics characteristics, int effectIndex) {
        return false;
    }
}
