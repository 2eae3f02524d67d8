// Stand-in for the device's vendor framework class com.hihonor.android.util.HwPCUtilsEx (its
// callers look its methods up by name): this device has no PC or wired display mode.

package com.hihonor.android.util;

import android.os.Messenger;

public class HwPCUtilsEx {
    public static boolean isInWiredDisplay() {
        return false;
    }

    public static void registerPCMultiDisplayMessenger(Messenger messenger) {
    }

    public static void unregisterPCMultiDisplayMessenger(Messenger messenger) {
    }
}
