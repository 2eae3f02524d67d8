/*
 * Keeps two registries of screen callbacks and replays the activity's events to them in
 * registration order. The owning module calls the on* methods, and other code reads the focus and
 * paused flags. onDestroy ends both registries, so callbacks must register again for a new screen.
 */
package com.hihonor.camera.controller;

import android.content.Intent;

import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its callbacks of the camera screen's life cycle, window focus and activity results, and
 * answers whether the screen is paused and has the focus.
 */
public class ActivityLifeCycleServiceImpl implements ActivityLifeCycleService {
    /**
     * Copy-on-write lets a callback add or remove callbacks while an event is being dispatched:
     * the loop walks a snapshot, so no ConcurrentModificationException is thrown.
     */
    private final CopyOnWriteArrayList<LifeCycleCallback> callbacks = new CopyOnWriteArrayList<>();

    private final CopyOnWriteArrayList<ActivityResultCallback> resultCallbacks = new CopyOnWriteArrayList<>();

    private volatile boolean hasFocus;

    /**
     * This starts true, so the screen counts as paused until the first onResume.
     */
    private volatile boolean isPaused = true;

    @Override
    public void addCallback(LifeCycleCallback lifeCycleCallback) {
        // Null and duplicate registrations are ignored, so each callback hears each event once.
        if (lifeCycleCallback != null && !callbacks.contains(lifeCycleCallback)) {
            callbacks.add(lifeCycleCallback);
        }
    }

    @Override
    public void removeCallback(LifeCycleCallback lifeCycleCallback) {
        callbacks.remove(lifeCycleCallback);
    }

    @Override
    public void addActivityResultCallback(ActivityResultCallback activityResultCallback) {
        if (activityResultCallback != null && !resultCallbacks.contains(activityResultCallback)) {
            resultCallbacks.add(activityResultCallback);
        }
    }

    @Override
    public void removeActivityResultCallback(ActivityResultCallback activityResultCallback) {
        resultCallbacks.remove(activityResultCallback);
    }

    @Override
    public boolean hasWindowFocus() {
        return hasFocus;
    }

    @Override
    public boolean isActivityPaused() {
        return isPaused;
    }

    public void onResume() {
        // The flag changes before dispatch, so a callback that asks isActivityPaused already sees
        // the new state.
        isPaused = false;
        for (LifeCycleCallback callback : callbacks) {
            callback.onResume();
        }
    }

    public void onPause() {
        isPaused = true;
        for (LifeCycleCallback callback : callbacks) {
            callback.onPause();
        }
    }

    /**
     * The screen ends: the callbacks hear it once and are then forgotten.
     */
    public void onDestroy() {
        for (LifeCycleCallback callback : callbacks) {
            callback.onDestroy();
        }
        // Clearing after the loop means every callback hears onDestroy before it is dropped, and
        // result callbacks are dropped with them.
        callbacks.clear();
        resultCallbacks.clear();
    }

    public void onWindowFocusChanged(boolean hasWindowFocus) {
        hasFocus = hasWindowFocus;
        for (LifeCycleCallback callback : callbacks) {
            callback.onWindowFocusChanged(hasWindowFocus);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityResultCallback callback : resultCallbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }
}
