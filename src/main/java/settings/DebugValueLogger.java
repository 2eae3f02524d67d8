package settings;

import android.util.Log;

/**
 * Logs a text followed by one value at debug level.
 */
public final class DebugValueLogger {
    private DebugValueLogger() {
    }

    /**
     * Logs the text followed by the value at debug level.
     */
    public static void log(String text, Object value, String tag) {
        Log.d(tag, text + value);
    }

    /**
     * Same as {@link #log(String, Object, String)}.
     */
    public static void logWithValue(String text, Object value, String tag) {
        log(text, value, tag);
    }
}
