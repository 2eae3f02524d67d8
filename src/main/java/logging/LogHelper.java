package logging;

import android.util.Log;

/**
 * Logs a text followed by one value at debug level, and starts log builders.
 */
public final class LogHelper {
    /**
     * A builder shared by the callers that append to it.
     */
    public static final StringBuilder logBuilder = new StringBuilder();

    private LogHelper() {
    }

    /**
     * Logs the text followed by the value at debug level.
     */
    public static void logValue(CharSequence text, Object value, String tag) {
        Log.d(tag, text.toString() + value);
    }

    /**
     * Same as {@link #logValue(CharSequence, Object, String)}.
     */
    public static void logFlag(CharSequence text, boolean flag, String tag) {
        logValue(text, flag, tag);
    }

    /**
     * Same as {@link #logValue(CharSequence, Object, String)}.
     */
    public static void logBoolean(CharSequence text, boolean flag, String tag) {
        logValue(text, flag, tag);
    }

    /**
     * Starts log builders.
     */
    public static final class LogMessageBuilder {
        private LogMessageBuilder() {
        }

        /**
         * Returns a new builder holding the given text.
         */
        public static StringBuilder begin(String text) {
            return new StringBuilder(text);
        }
    }
}
