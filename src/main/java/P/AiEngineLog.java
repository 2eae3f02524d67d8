/*
 * Static wrappers over Android's Log, one per level, each passing its arguments straight through.
 */
package P;

import android.util.Log;

/**
 * Log of the AI engine service client, one method a level.
 */
public final class AiEngineLog {
    private AiEngineLog() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void fail(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Unlike the other methods, this one takes no tag: every error with a throwable is logged
     * under the one fixed service tag.
     */
    public static void error(String msg, Throwable e) {
        Log.e("AiEngineService", msg, e);
    }
}
