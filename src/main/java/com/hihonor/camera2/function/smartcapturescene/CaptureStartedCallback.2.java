package com.hihonor.camera2.function.smartcapturescene;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;

/**
 * Capture-flow callback registered on each attach; it only logs that a capture started, under this
 * function's tag.
 */
final class CaptureStartedCallback extends HnCaptureCallback {
    @Override
    public final void onCaptureStarted(@NonNull CameraCaptureSession cameraCaptureSession, @NonNull CaptureRequest captureRequest, long timestamp, long frameNumber) {
        Logger.d("SmartCaptureSceneFunction", "onCaptureStarted");
    }
}
