package format;

import android.util.Log;

/**
 * Appends a value to a log text and logs it at debug level.
 */
public final class BuilderLogger {
    private BuilderLogger() {
    }

    /**
     * Appends the value to the builder and logs the result at debug level.
     */
    public static void log(StringBuilder builder, Object value, String tag) {
        Log.d(tag, builder.append(value).toString());
    }
}
