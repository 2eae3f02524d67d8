package com.hihonor.util;

import android.app.Activity;

import com.hihonor.camera.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * The camera screen the process is serving now, held weakly so a closed screen is not kept.
 */
public final class ProcessUtil {
    private static final String TAG = "ProcessUtil";
    private static WeakReference<Activity> attachedActivity = new WeakReference<>(null);

    private ProcessUtil() {
    }

    public static synchronized void attach(Activity activity) {
        Logger.d(TAG, "attach " + activity);
        attachedActivity = new WeakReference<>(activity);
    }

    public static synchronized Activity getAttachedActivity() {
        return attachedActivity.get();
    }
}
