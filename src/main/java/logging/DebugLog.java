package logging;

import android.util.Log;

/**
 * Logs a text followed by one value, or several texts and values joined in order, and ends a
 * builder with a last value and a closing character.
 */
public final class DebugLog {
    private DebugLog() {
    }

    /**
     * Logs the text followed by the value at debug level.
     */
    public static void log(CharSequence text, Object value, String tag) {
        Log.d(tag, text.toString() + value);
    }

    /**
     * Same as {@link #log(CharSequence, Object, String)}.
     */
    public static void appendAndLog(CharSequence text, Object value, String tag) {
        log(text, value, tag);
    }

    /**
     * Same as {@link #log(CharSequence, Object, String)}.
     */
    public static void logValue(CharSequence text, Object value, String tag) {
        log(text, value, tag);
    }

    /**
     * Same as {@link #log(CharSequence, Object, String)}.
     */
    public static void logWithValue(CharSequence text, Object value, String tag) {
        log(text, value, tag);
    }

    /**
     * Same as {@link #log(CharSequence, Object, String)}.
     */
    public static void logMessage(CharSequence text, Object value, String tag) {
        log(text, value, tag);
    }

    /**
     * Same as {@link #log(CharSequence, Object, String)}.
     */
    public static void logAppended(CharSequence text, Object value, String tag) {
        log(text, value, tag);
    }

    /**
     * Same as {@link #log(CharSequence, Object, String)}.
     */
    public static void logAppendInt(CharSequence text, int value, String tag) {
        log(text, value, tag);
    }

    /**
     * Same as {@link #log(CharSequence, Object, String)}.
     */
    public static void logInt(CharSequence text, int value, String tag) {
        log(text, value, tag);
    }

    /**
     * Same as {@link #log(CharSequence, Object, String)}.
     */
    public static void print(CharSequence text, Object value, String tag) {
        log(text, value, tag);
    }

    /**
     * Logs the text followed by the value as an error.
     */
    public static void e(CharSequence text, Object value, String tag) {
        Log.e(tag, text.toString() + value);
    }

    /**
     * Logs first, firstValue, second and secondValue joined in that order at debug level.
     */
    public static void log(String first, Object firstValue, String second, Object secondValue,
            String tag) {
        Log.d(tag, first + firstValue + second + secondValue);
    }

    /**
     * Same as {@link #log(String, Object, String, Object, String)}.
     */
    public static void d(String first, Object firstValue, String second, Object secondValue,
            String tag) {
        log(first, firstValue, second, secondValue, tag);
    }

    /**
     * Same as {@link #log(String, Object, String, Object, String)}.
     */
    public static void logJoined(String first, Object firstValue, String second, Object secondValue,
            String tag) {
        log(first, firstValue, second, secondValue, tag);
    }

    /**
     * Appends the value and the closing character to the builder and returns its text.
     */
    public static String finish(StringBuilder builder, Object value, char end) {
        return builder.append(value).append(end).toString();
    }
}
