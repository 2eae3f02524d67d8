package androidx.appcompat.widget;

import android.util.Log;

/**
 * The app's helper that appends a value to a log text and logs it; it is no part of the
 * appcompat library.
 */
public final class LogAppender {
    private LogAppender() {
    }

    /**
     * Appends the value to the builder and logs the result at debug level.
     */
    public static void appendAndLog(StringBuilder builder, Object value, String tag) {
        Log.d(tag, builder.append(value).toString());
    }
}
