package androidx.appcompat.widget;

import android.util.Log;

/**
 * The app's helper that appends a text to a log text and logs it; it is no part of the
 * appcompat library.
 */
public final class StringLogHelper {
    private StringLogHelper() {
    }

    /**
     * Appends the text to the builder and logs the result at debug level.
     */
    public static void logAppendString(StringBuilder builder, String text, String tag) {
        Log.d(tag, builder.append(text).toString());
    }
}
