package logging;

import android.util.Log;
import android.widget.RelativeLayout;

import java.util.Map;

/**
 * Logs a text with one value or an exception, builds short log texts, stores a value under a
 * key per angle, and clears layout rules.
 */
public class DebugLogger {
    protected DebugLogger() {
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
    public static void logValue(CharSequence text, Object value, String tag) {
        log(text, value, tag);
    }

    /**
     * Same as {@link #log(CharSequence, Object, String)}.
     */
    public static void logFlag(CharSequence text, Object value, String tag) {
        log(text, value, tag);
    }

    /**
     * Same as {@link #log(CharSequence, Object, String)}.
     */
    public static void logWithFlag(CharSequence text, Object value, String tag) {
        log(text, value, tag);
    }

    /**
     * Same as {@link #log(CharSequence, Object, String)}.
     */
    public static void logBoolean(CharSequence text, Object value, String tag) {
        log(text, value, tag);
    }

    /**
     * Same as {@link #log(CharSequence, Object, String)}.
     */
    public static void logBooleanValue(CharSequence text, Object value, String tag) {
        log(text, value, tag);
    }

    /**
     * Same as {@link #log(CharSequence, Object, String)}.
     */
    public static void logText(CharSequence text, Object value, String tag) {
        log(text, value, tag);
    }

    /**
     * Same as {@link #log(CharSequence, Object, String)}.
     */
    public static void logBuilder(CharSequence text, Object value, String tag) {
        log(text, value, tag);
    }

    /**
     * Same as {@link #log(CharSequence, Object, String)}.
     */
    public static void appendAndLog(CharSequence text, Object value, String tag) {
        log(text, value, tag);
    }

    /**
     * Logs the text followed by the value as an error.
     */
    public static void e(CharSequence text, Object value, String tag) {
        Log.e(tag, text.toString() + value);
    }

    /**
     * Same as {@link #e(CharSequence, Object, String)}.
     */
    public static void logError(CharSequence text, Object value, String tag) {
        e(text, value, tag);
    }

    /**
     * Logs the text followed by the exception's message as an error.
     */
    public static void logException(Throwable throwable, CharSequence text, String tag) {
        Log.e(tag, text.toString() + throwable.getMessage());
    }

    /**
     * Same as {@link #logException(Throwable, CharSequence, String)}.
     */
    public static void logWithException(Throwable throwable, CharSequence text, String tag) {
        logException(throwable, text, tag);
    }

    /**
     * Logs the text followed by the exception's message at debug level.
     */
    public static void d(Throwable throwable, CharSequence text, String tag) {
        Log.d(tag, text.toString() + throwable.getMessage());
    }

    /**
     * Returns a new builder holding text, value and end, in that order.
     */
    public static StringBuilder i(String text, Object value, String end) {
        return new StringBuilder(text).append(value).append(end);
    }

    /**
     * Same as {@link #i(String, Object, String)}.
     */
    public static StringBuilder flagBuilder(String text, Object value, String end) {
        return i(text, value, end);
    }

    /**
     * Puts the value in the map under the key's name followed by the angle, e.g. "TAB_BAR90",
     * building the key in the given builder.
     */
    public static <T> void putRect(Enum<?> key, StringBuilder builder, int angle,
            Map<String, T> map, T value) {
        map.put(builder.append(key.name()).append(angle).toString(), value);
    }

    /**
     * Same as {@link #putRect(Enum, StringBuilder, int, Map, Object)}.
     */
    public static <T> void putForAngle(Enum<?> key, StringBuilder builder, int angle,
            Map<String, T> map, T value) {
        putRect(key, builder, angle, map, value);
    }

    /**
     * Removes each of the given rules from the layout params.
     */
    public static void removeRules(RelativeLayout.LayoutParams params, int... verbs) {
        for (int verb : verbs) {
            params.removeRule(verb);
        }
    }
}
