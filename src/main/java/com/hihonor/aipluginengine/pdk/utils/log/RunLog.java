package com.hihonor.aipluginengine.pdk.utils.log;

import android.util.Log;

/**
 * Run-time log of the AI plugin engine.
 */
public final class RunLog {
    private RunLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
