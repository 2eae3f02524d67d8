/*
 * Slow-shutter mode that pairs a SlowShutterSHFlowImpl capture flow with a plain PreviewFlowImpl
 * created with mode 1; both share one cameraService and one startPreviewInterface.
 */
package com.hihonor.camera2.api.internal;

import android.content.Context;

import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;

public class SlowShutterSHModeImpl extends ComplexShutterModeImpl {
    public SlowShutterSHModeImpl(Context context, CameraService cameraService, StartPreviewInterface startPreviewInterface, CameraEnvironment cameraEnvironment) {
        this.captureFlow = new SlowShutterSHFlowImpl(context, cameraService, startPreviewInterface, cameraEnvironment);
        this.previewFlow = new PreviewFlowImpl(cameraService, startPreviewInterface, 1);
    }
}
