/*
 * Pre-capture step that completes its promise at once without reading or changing the capture
 * parameter, and reports a fixed rank of 100 through getRank.
 */
package com.hihonor.camera2.function.eyedetection;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;

final class EyeDetectionPreCaptureHandler extends Mode.CaptureFlow.PreCaptureHandler {

    @Override
    public void handle(@NonNull CaptureParameter captureParameter,
            @NonNull Promise promise) {
        promise.done();
    }

    @Override
    public int getRank() {
        return 100;
    }
}
