package logtext;

import android.util.Log;

/**
 * Logs a text followed by a flag at debug level.
 */
public final class FlagLog {
    private FlagLog() {
    }

    /**
     * Logs the text followed by the flag at debug level.
     */
    public static void log(String text, boolean flag, String tag) {
        Log.d(tag, text + flag);
    }
}
