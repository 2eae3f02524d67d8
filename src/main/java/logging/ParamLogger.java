package logging;

import android.util.Log;

/**
 * Logs two texts, each followed by its value, at debug level.
 */
public final class ParamLogger {
    private ParamLogger() {
    }

    /**
     * Logs first, firstValue, second and secondValue joined in that order at debug level.
     */
    public static void log(String first, Object firstValue, String second, Object secondValue,
            String tag) {
        Log.d(tag, first + firstValue + second + secondValue);
    }
}
