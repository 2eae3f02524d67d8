package debuglog;

import android.util.Log;

/**
 * Logs a text followed by a flag at debug level.
 */
public final class BooleanLogger {
    private BooleanLogger() {
    }

    /**
     * Logs the text followed by the flag at debug level.
     */
    public static void log(String text, boolean flag, String tag) {
        Log.d(tag, text + flag);
    }

    /**
     * Same as {@link #log(String, boolean, String)}.
     */
    public static void logBoolean(String text, boolean flag, String tag) {
        log(text, flag, tag);
    }
}
