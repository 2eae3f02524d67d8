package modeconfig;

import android.content.Context;

import com.hihonor.camera2.utils.PropertiesUtil;

/**
 * Whether the device turns on an optional mode (e.g. "cosplaymode", "qmojimode"): its property
 * "msc.camera.mode.NAME" says so; a device that does not name the mode leaves it off.
 */
public final class ModeSupport {
    private static final String PROPERTY_PREFIX = "msc.camera.mode.";

    private ModeSupport() {
    }

    public static boolean isModeEnabled(Context context, String modeName) {
        if (context == null || modeName == null) {
            return false;
        }
        return PropertiesUtil.getBoolean(PROPERTY_PREFIX + modeName, false);
    }
}
