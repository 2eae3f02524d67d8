package logutil;

import android.util.Log;

/**
 * Logs a text followed by a number at debug level.
 */
public final class IntLogger {
    private IntLogger() {
    }

    /**
     * Appends the value to the builder and logs the result at debug level.
     */
    public static void appendIntAndLog(StringBuilder builder, int value, String tag) {
        Log.d(tag, builder.append(value).toString());
    }
}
