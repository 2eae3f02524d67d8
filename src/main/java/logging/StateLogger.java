package logging;

import android.util.Log;

/**
 * Logs a text followed by a state at debug level.
 */
public final class StateLogger {
    private StateLogger() {
    }

    /**
     * Logs the text followed by the state at debug level.
     */
    public static void logState(String text, Object state, String tag) {
        Log.d(tag, text + state);
    }
}
