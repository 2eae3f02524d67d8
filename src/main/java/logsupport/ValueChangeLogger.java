package logsupport;

import android.util.Log;

/**
 * Logs a changed value after a text at debug level.
 */
public final class ValueChangeLogger {
    private ValueChangeLogger() {
    }

    /**
     * Logs the text followed by the new value at debug level.
     */
    public static void logValueChange(String text, Object value, String tag) {
        Log.d(tag, text + value);
    }
}
