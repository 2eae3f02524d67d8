package common;

import android.util.Log;

/**
 * Logs a text followed by a flag at debug level.
 */
public final class BooleanLogHelper {
    private BooleanLogHelper() {
    }

    /**
     * Logs the text followed by the flag at debug level.
     */
    public static void logValue(String text, boolean flag, String tag) {
        Log.d(tag, text + flag);
    }
}
