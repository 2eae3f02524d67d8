/*
 * Keeps a thread-safe list of callbacks and forwards each ready-to-capture event to every
 * registered callback in turn.
 */
package com.hihonor.camera.controller;

import com.hihonor.camera2.api.platform.service.CameraAppStateService;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its callbacks when the camera screen is ready to capture.
 */
public class CameraAppStateServiceImpl implements CameraAppStateService {
    private final CopyOnWriteArrayList<CameraAppStateCallback> callbacks = new CopyOnWriteArrayList<>();

    @Override
    public void onReadyToCapture() {
        // The loop walks a snapshot of the list, so a callback may add or remove callbacks during
        // dispatch without affecting this pass.
        for (CameraAppStateCallback callback : callbacks) {
            callback.onReadyToCapture();
        }
    }

    @Override
    public void removeCallback(CameraAppStateCallback cb) {
        callbacks.remove(cb);
    }

    @Override
    public void addCallback(CameraAppStateCallback cb) {
        // A null or an already registered callback is ignored, so each callback hears an event
        // once.
        if (cb != null && !callbacks.contains(cb)) {
            callbacks.add(cb);
        }
    }
}
