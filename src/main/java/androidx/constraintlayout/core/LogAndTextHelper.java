package androidx.constraintlayout.core;

import android.util.Log;

/**
 * The app's shared helpers for short log texts and one small sum; it is no part of the
 * constraint layout library.
 */
public final class LogAndTextHelper {
    private LogAndTextHelper() {
    }

    /**
     * Returns base plus (first - second) times factor. For a font's descent and ascent and a
     * factor of 0.5, it gives the middle of a text whose top is at base.
     */
    public static float addScaledDifference(float first, float second, float factor, float base) {
        return base + (first - second) * factor;
    }

    /**
     * Appends first and second to the builder and returns its text.
     */
    public static String joinInto(StringBuilder builder, Object first, Object second) {
        return builder.append(first).append(second).toString();
    }

    /**
     * Returns a new builder holding the texts and values in the order given.
     */
    public static StringBuilder builderOf(String first, Object firstValue, String second,
            Object secondValue, String third) {
        return new StringBuilder(first).append(firstValue).append(second).append(secondValue)
                .append(third);
    }

    /**
     * Appends the value to the builder and logs the result at debug level.
     */
    public static void appendAndLog(StringBuilder builder, Object value, String tag) {
        Log.d(tag, builder.append(value).toString());
    }

    /**
     * Same as {@link #appendAndLog(StringBuilder, Object, String)}.
     */
    public static void appendAndLogValue(StringBuilder builder, Object value, String tag) {
        appendAndLog(builder, value, tag);
    }
}
