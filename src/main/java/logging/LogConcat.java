package logging;

import android.util.Log;

/**
 * Logs a text followed by a flag at debug level.
 */
public final class LogConcat {
    private LogConcat() {
    }

    /**
     * Logs the text followed by the flag at debug level.
     */
    public static void logBoolean(String text, boolean flag, String tag) {
        Log.d(tag, text + flag);
    }
}
