package m5;

import android.app.Activity;

/**
 * Questions about a device with two real screens. This build runs on a phone with one screen.
 */
public final class DualScreenUtil {
    private DualScreenUtil() {
    }

    public static boolean isDualRealDevice(Activity activity) {
        return false;
    }

    public static boolean isExpanded() {
        return false;
    }
}
