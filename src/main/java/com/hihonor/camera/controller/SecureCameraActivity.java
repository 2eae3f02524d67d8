/*
 * A CameraActivity variant that keeps its most recent instance in a static weak reference, so that
 * code elsewhere in the package can finish it, and that reports through ActivityUtil whether it is
 * currently resumed.
 */
package com.hihonor.camera.controller;

import android.os.Bundle;

import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.SecurityUtil;

import java.lang.ref.WeakReference;

public class SecureCameraActivity extends CameraActivity {

    // Last created instance, held weakly so it can still be garbage collected
    private static WeakReference<SecureCameraActivity> activityRef;

    /**
     * Does nothing when no instance has been created yet or when the last one has already been
     * collected.
     */
    protected static void finishCachedActivity() {
        if (activityRef != null) {
            SecureCameraActivity activity = activityRef.get();
            if (activity != null) {
                SecurityUtil.safeFinishActivity(activity);
            }
        }
    }

    @Override
    protected final void onCreateTasks(Bundle savedInstanceState) {
        super.onCreateTasks(savedInstanceState);
        // This runs after the parent's create work, so each new instance replaces the previous one
        // as the target of finishCachedActivity.
        activityRef = new WeakReference<>(this);
    }

    @Override
    protected final void onPauseTasks() {
        super.onPauseTasks();
        ActivityUtil.setSecureCameraActivityOnResumed(false);
    }

    @Override
    protected final void onResumeTasks() {
        // The flag is set before the parent's resume work and cleared only after the parent's
        // pause work, so it stays true while either of them runs.
        ActivityUtil.setSecureCameraActivityOnResumed(true);
        super.onResumeTasks();
    }
}
