package androidx.appcompat.widget;

import android.util.Log;

import com.hihonor.camera2.utils.AppUtil;

/**
 * The app's shared helpers for short log texts and one small layout sum; it is no part of the
 * appcompat library.
 */
public final class LogAndDimensionHelper {
    private LogAndDimensionHelper() {
    }

    /**
     * Returns the total less count times the size of the dimension, e.g. a width less a margin on
     * each side for a count of 2.
     */
    public static int subtractDimensions(int dimenId, int count, int total) {
        return total - count * AppUtil.getDimensionPixelSize(dimenId);
    }

    /**
     * Logs the text followed by the exception's message as an error.
     */
    public static void logException(Throwable throwable, StringBuilder builder, String tag) {
        Log.e(tag, builder.append(throwable.getMessage()).toString());
    }

    /**
     * Logs the text followed by the value at debug level.
     */
    public static void logValue(String text, Object value, String tag) {
        Log.d(tag, text + value);
    }

    /**
     * Appends the value to the builder and logs the result at debug level.
     */
    public static void appendAndLog(StringBuilder builder, Object value, String tag) {
        Log.d(tag, builder.append(value).toString());
    }
}
