/*
 * Slow-shutter capture flow for the service host: it marks the thumbnail for update after each
 * doCapture and starts the capture process as soon as the pre-capture handlers finish.
 */
package com.hihonor.camera2.api.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.utils.AppUtil;

public class SlowShutterSHFlowImpl extends ComplexShutterFlowImpl {
    private static final String TAG = "SlowShutterSHFlowImpl";

    public SlowShutterSHFlowImpl(@NonNull Context context, @NonNull CameraService cameraService, StartPreviewInterface startPreviewInterface, @NonNull CameraEnvironment environment) {
        super(context, cameraService, startPreviewInterface, environment);
    }

    @Override
    public synchronized void doCapture() {
        super.doCapture();
        // Set after the parent's doCapture returns, under the same instance lock as the capture
        // request.
        AppUtil.setIsNeedUpdateAndStoreThumbnail(true);
    }

    @Override
    protected synchronized void onPreCaptureHandlersFinished(CaptureRequestBuilder captureRequestBuilder) {
        // Starts the capture process directly, with the builder prepared by the pre-capture
        // handlers.
        onCaptureProcessStarted(captureRequestBuilder);
    }
}
