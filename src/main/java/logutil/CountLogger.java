package logutil;

import android.util.Log;

/**
 * Logs a text followed by a count at debug level.
 */
public final class CountLogger {
    private CountLogger() {
    }

    /**
     * Appends the count to the builder and logs the result at debug level.
     */
    public static void logCount(StringBuilder builder, int count, String tag) {
        Log.d(tag, builder.append(count).toString());
    }
}
