package threadutil;

import android.util.Log;

/**
 * Handles an uncaught exception of a worker thread by logging it, so the thread ends without
 * taking the process down.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "uncaught exception in thread " + thread.getName(), throwable);
    }
}
