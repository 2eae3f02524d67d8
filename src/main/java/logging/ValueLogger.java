package logging;

import android.util.Log;

/**
 * Logs a text followed by one value at debug level.
 */
public final class ValueLogger {
    private ValueLogger() {
    }

    /**
     * Logs the text followed by the value at debug level.
     */
    public static void logValue(String text, Object value, String tag) {
        Log.d(tag, text + value);
    }
}
