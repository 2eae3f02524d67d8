package com.hihonor.camera2.function.pro;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;

/**
 * Holds focus mode changes back while a photo is being taken: a change made meanwhile waits as the
 * extension's pending value, and the latest one is applied once the capture ends.
 */
final class DeferAfCallback extends HnCaptureCallback {
    private final ProFunctionExtension extension;

    DeferAfCallback(ProFunctionExtension extension) {
        this.extension = extension;
    }

    @Override
    public void onCaptureStarted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
            long timestamp, long frameNumber) {
        extension.deferAfChange = true;
    }

    @Override
    public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
            @NonNull TotalCaptureResult result) {
        applyPending();
    }

    @Override
    public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
            @NonNull CaptureFailure failure) {
        applyPending();
    }

    private void applyPending() {
        extension.deferAfChange = false;
        String pending = extension.pendingAfValue;
        if (!"null".equals(pending)) {
            extension.pendingAfValue = "null";
            extension.afValueChanged(pending);
        }
    }
}
