package modeutil;

import mode.CameraMode;

/**
 * Tells whether a camera mode is the mode of a name (the name its mode configuration gives, the
 * class name of the mode, e.g. "com.hihonor.camera2.mode.burst.BurstMode").
 */
public final class LayoutParamsFactory {
    private LayoutParamsFactory() {
    }

    public static boolean isMode(CameraMode mode, String modeName) {
        return mode != null && modeName != null && modeName.equals(mode.getName());
    }

    public static boolean isModeName(CameraMode mode, String modeName) {
        return isMode(mode, modeName);
    }

    public static boolean isModeNamed(CameraMode mode, String modeName) {
        return isMode(mode, modeName);
    }

    /**
     * The mode of the name, or a mode of the group of that name (a mode menu entry named by its group, as story's).
     */
    public static boolean isSameMode(CameraMode mode, String modeName) {
        return isMode(mode, modeName) || mode != null && modeName != null && modeName.equals(mode.getModeGroupName());
    }
}
