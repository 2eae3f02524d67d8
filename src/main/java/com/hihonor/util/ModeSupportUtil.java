package com.hihonor.util;

/**
 * The freedom creation mode and the modes that join its group: a mode is supported where the app
 * holds its plugin class, and the group is named after the freedom creation mode.
 */
public final class ModeSupportUtil {
    private static final String FREEDOM_CREATION_MODE = "com.hihonor.camera2.mode.freedomcreation.FreedomCreationMode";

    private ModeSupportUtil() {
    }

    public static boolean isModeSupported(String modeName) {
        if (modeName == null) {
            return false;
        }
        try {
            Class.forName(modeName, false, ModeSupportUtil.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static String getStaticModeGroupName() {
        return FREEDOM_CREATION_MODE;
    }
}
