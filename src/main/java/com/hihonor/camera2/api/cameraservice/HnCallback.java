package com.hihonor.camera2.api.cameraservice;

import android.hardware.camera2.CameraCaptureSession;

public interface HnCallback {
    /**
     * Adds onCanceled to the framework session StateCallback.
     */
    public static abstract class HnCaptureSessionStateCallback extends CameraCaptureSession.StateCallback {
        public abstract void onCanceled();
    }

    /**
     * Has a single abstract hook with no arguments.
     */
    public static abstract class SurfaceStateCallback {
        public abstract void onSurfaceUpdated();
    }
}
