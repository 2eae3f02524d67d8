/*
 * A capture callback whose only action is to log each capture start under the
 * SmartCaptureScene2Extension tag. The session, request, timestamp and frame number are not used,
 * and no state changes.
 */
package com.hihonor.camera2.function.smartcapturescene;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;

final class CaptureStartedCallback extends HnCaptureCallback {
    @Override
    public void onCaptureStarted(@NonNull CameraCaptureSession session,
                                 @NonNull CaptureRequest request, long timestamp, long frameNumber) {
        Logger.d("SmartCaptureScene2Extension", "onCaptureStarted");
    }
}
