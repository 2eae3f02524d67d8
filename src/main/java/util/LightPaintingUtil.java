package util;

import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.utils.PreferencesUtil;

import shutter.ShutterTimeUtil;

/**
 * The light painting shutter time of each sub-mode, as kept for the camera and entry in use.
 */
public final class LightPaintingUtil {
    private static final String SHUTTER_TIME_KEY_PREFIX = "light_painting_shutter_time_";

    private LightPaintingUtil() {
    }

    /**
     * The shutter time set for a light painting sub-mode: "MANUAL" for a shutter the user ends,
     * otherwise seconds (hours for star trails); the recommended time until one is set, and null
     * without a sub-mode or environment.
     *
     * @param env the function environment of the mode
     * @param lightPaintMode the light painting sub-mode
     * @return the shutter time value
     */
    public static String getShutterTimeValueImpl(FunctionEnvironmentInterface env, String lightPaintMode) {
        if (env == null || lightPaintMode == null) {
            return null;
        }
        // Kept per camera (front 1, back 2) and per entry (main 48, other 7), as the light painting
        // sub-mode itself is.
        return PreferencesUtil.readString("persist_on_awhile", SHUTTER_TIME_KEY_PREFIX + lightPaintMode,
            env.isFrontCamera() ? 1 : 2, env.isEntryMain() ? 48 : 7,
            ShutterTimeUtil.recommendedShutterTime(lightPaintMode));
    }
}
