package strutil;

import android.util.Log;

/**
 * Starts log builders, and logs a builder followed by a message as an error.
 */
public final class StringBuilders {
    private StringBuilders() {
    }

    /**
     * Returns a new builder holding the given text.
     */
    public static StringBuilder of(String text) {
        return new StringBuilder(text);
    }

    /**
     * Appends the message to the builder and logs the result as an error.
     */
    public static void appendAndLogError(StringBuilder builder, String message, String tag) {
        Log.e(tag, builder.append(message).toString());
    }
}
