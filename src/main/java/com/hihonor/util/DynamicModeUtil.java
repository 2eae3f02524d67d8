package com.hihonor.util;

import com.hihonor.camera.utils.Logger;

/**
 * Notes that the user entered a dynamic mode group (story or vlog) from the more menu.
 */
public final class DynamicModeUtil {
    private static final String TAG = "DynamicModeUtil";
    private static volatile boolean isDynamicModeEntered = false;

    private DynamicModeUtil() {
    }

    public static void onDynamicModeEntered() {
        Logger.d(TAG, "dynamic mode entered");
        isDynamicModeEntered = true;
    }
}
