package com.hihonor.util;

import com.hihonor.camera.utils.Logger;

/**
 * Notes when the user last changed a setting by hand.
 */
public final class UserActionUtil {
    private static final String TAG = "UserActionUtil";
    private static volatile long lastUserActionTime = 0L;

    private UserActionUtil() {
    }

    public static void onUserAction() {
        lastUserActionTime = System.currentTimeMillis();
        Logger.d(TAG, "user action at " + lastUserActionTime);
    }
}
