package health.sdk.util;

import android.util.Log;

/**
 * log util
 *
 */
public final class HealthLog {
    private static final String TAG = "HealthOpenSDK_1.0.1.031";

    /**
     * Debug log
     *
     * @param obj     obj
     * @param message message
     */
    public static void logDebug(String obj, String message) {
        // Every level is gated by Log.isLoggable on the one shared tag, so output appears only
        // when that tag's level is enabled on the device.
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            // The caller name is bracketed before the message, e.g. obj "A" and message "x" log as
            // "[A]x".
            Log.d(TAG, "[" + obj + "]" + message);
        }
    }

    /**
     * Debug error
     *
     * @param obj     obj
     * @param message message
     */
    public static void logError(String obj, String message) {
        if (Log.isLoggable(TAG, Log.ERROR)) {
            Log.e(TAG, "[" + obj + "]" + message);
        }
    }

    /**
     * Debug info
     *
     * @param obj     obj
     * @param message message
     */
    public static void logInfo(String obj, String message) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "[" + obj + "]" + message);
        }
    }

    /**
     * Debug warn
     *
     * @param obj     obj
     * @param message message
     */
    public static void logWarn(String obj, String message) {
        if (Log.isLoggable(TAG, Log.WARN)) {
            Log.w(TAG, "[" + obj + "]" + message);
        }
    }
}
