package logging;

import android.util.Log;

/**
 * Joins a text with a value, appends value lists to builders, and logs a text followed by one
 * value at debug level.
 */
public final class LogFormatter {
    private LogFormatter() {
    }

    /**
     * Returns the text followed by the value.
     */
    public static String concat(String text, Object value) {
        return text + value;
    }

    /**
     * Same as {@link #concat(String, Object)}.
     */
    public static String format(String text, Object value) {
        return concat(text, value);
    }

    /**
     * Same as {@link #concat(String, Object)}.
     */
    public static String join(String text, Object value) {
        return concat(text, value);
    }

    /**
     * Returns the key of an entry: the prefix followed by the name.
     */
    public static String buildKey(String prefix, Object name) {
        return concat(prefix, name);
    }

    /**
     * Appends first, separator, second and end to the builder, in that order.
     */
    public static void appendValues(StringBuilder builder, Object first, String separator,
            Object second, String end) {
        builder.append(first).append(separator).append(second).append(end);
    }

    /**
     * Same as {@link #appendValues(StringBuilder, Object, String, Object, String)}.
     */
    public static void appendIndexes(StringBuilder builder, int first, String separator,
            int second, String end) {
        appendValues(builder, first, separator, second, end);
    }

    /**
     * Logs the text followed by the value at debug level.
     */
    public static void log(String text, Object value, String tag) {
        Log.d(tag, text + value);
    }

    /**
     * Same as {@link #log(String, Object, String)}.
     */
    public static void logValue(String text, Object value, String tag) {
        log(text, value, tag);
    }

    /**
     * Same as {@link #log(String, Object, String)}.
     */
    public static void logWithValue(String text, Object value, String tag) {
        log(text, value, tag);
    }

    /**
     * Same as {@link #log(String, Object, String)}.
     */
    public static void debugValue(String text, Object value, String tag) {
        log(text, value, tag);
    }

    /**
     * Same as {@link #log(String, Object, String)}.
     */
    public static void logInt(String text, int value, String tag) {
        log(text, value, tag);
    }

    /**
     * Same as {@link #log(String, Object, String)}.
     */
    public static void logIntValue(String text, int value, String tag) {
        log(text, value, tag);
    }
}
