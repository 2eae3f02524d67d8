package textlog;

import android.util.Log;

/**
 * Logs a text followed by one value at debug level.
 */
public final class TextLogger {
    private TextLogger() {
    }

    /**
     * Logs the text followed by the value at debug level.
     */
    public static void log(String text, Object value, String tag) {
        Log.d(tag, text + value);
    }
}
