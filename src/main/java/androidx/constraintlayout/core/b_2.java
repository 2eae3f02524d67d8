package androidx.constraintlayout.core;

import android.util.Log;

/**
 * The app's shared helpers for short log texts and one small sum; it is no part of the
 * constraint layout library.
 */
public final class b_2 {
    private b_2() {
    }

    /**
     * Returns base plus (first - second) times factor. For a font's descent and ascent and a
     * factor of 0.5, it gives the middle of a text whose top is at base.
     */
    public static float a(float first, float second, float factor, float base) {
        return base + (first - second) * factor;
    }

    /**
     * Appends first and second to the builder and returns its text.
     */
    public static String b(StringBuilder builder, Object first, Object second) {
        return builder.append(first).append(second).toString();
    }

    /**
     * Returns a new builder holding the texts and values in the order given.
     */
    public static StringBuilder c(String first, Object firstValue, String second,
            Object secondValue, String third) {
        return new StringBuilder(first).append(firstValue).append(second).append(secondValue)
                .append(third);
    }

    /**
     * Appends the value to the builder and logs the result at debug level.
     */
    public static void d(StringBuilder builder, Object value, String tag) {
        Log.d(tag, builder.append(value).toString());
    }

    /**
     * Same as {@link #d(StringBuilder, Object, String)}.
     */
    public static void e(StringBuilder builder, Object value, String tag) {
        d(builder, value, tag);
    }
}
