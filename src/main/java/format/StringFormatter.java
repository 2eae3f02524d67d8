package format;

import android.util.Log;

/**
 * Logs a text followed by one value, starts builders from a text, a value and a following text,
 * and does the small sums the layout code shares.
 */
public class StringFormatter {
    protected StringFormatter() {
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
    public static void logWithValue(CharSequence text, Object value, String tag) {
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
    public static void logInteger(CharSequence text, int value, String tag) {
        log(text, value, tag);
    }

    /**
     * Same as {@link #log(CharSequence, Object, String)}.
     */
    public static void logFloat(CharSequence text, float value, String tag) {
        log(text, value, tag);
    }

    /**
     * Returns a new builder holding text, value and next, in that order.
     */
    public static StringBuilder concat(String text, Object value, String next) {
        return new StringBuilder(text).append(value).append(next);
    }

    /**
     * Same as {@link #concat(String, Object, String)}.
     */
    public static StringBuilder builderOf(String text, Object value, String next) {
        return concat(text, value, next);
    }

    /**
     * Same as {@link #concat(String, Object, String)}.
     */
    public static StringBuilder create(String text, Object value, String next) {
        return concat(text, value, next);
    }

    /**
     * Same as {@link #concat(String, Object, String)}.
     */
    public static StringBuilder createBuilder(String text, Object value, String next) {
        return concat(text, value, next);
    }

    /**
     * Same as {@link #concat(String, Object, String)}.
     */
    public static StringBuilder join(String text, Object value, String next) {
        return concat(text, value, next);
    }

    /**
     * Same as {@link #concat(String, Object, String)}.
     */
    public static StringBuilder format(String text, Object value, String next) {
        return concat(text, value, next);
    }

    /**
     * Same as {@link #concat(String, Object, String)}.
     */
    public static StringBuilder newBuilder(String text, Object value, String next) {
        return concat(text, value, next);
    }

    /**
     * Returns base minus (first - second) times factor. For a cosine as second, 1 as first and
     * base and 0.7 as factor, the scale runs from 1 at the centre down to 0.3.
     */
    public static float computeScale(float first, float second, float factor, float base) {
        return base - (first - second) * factor;
    }

    /**
     * Same as {@link #computeScale(float, float, float, float)}. For a font's descent and ascent
     * and a factor of 0.5, it gives the middle of a text whose bottom is at base.
     */
    public static float combineMetrics(float descent, float ascent, float factor, float base) {
        return computeScale(descent, ascent, factor, base);
    }
}
