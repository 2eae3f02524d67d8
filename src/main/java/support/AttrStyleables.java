package support;

import android.util.Log;

/**
 * Log of the magic text preview, one method a level.
 */
public final class AttrStyleables {
    private AttrStyleables() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
