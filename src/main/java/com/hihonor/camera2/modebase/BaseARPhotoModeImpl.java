/*
 * Mode implementation pairing the standard capture flow with an AR preview flow, both built on the
 * same camera service and start-preview interface.
 */
package com.hihonor.camera2.modebase;

import android.content.Context;

import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.internal.BaseARPreviewFlowImpl;
import com.hihonor.camera2.api.internal.BaseMode;
import com.hihonor.camera2.api.internal.CaptureFlowImpl;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;

class BaseARPhotoModeImpl extends BaseMode {
    BaseARPhotoModeImpl(Context context,
                        CameraService cameraService,
                        StartPreviewInterface startPreviewInterface,
                        PlatformService platformService) {
        this.captureFlow = new CaptureFlowImpl(context, cameraService,
                startPreviewInterface);
        // Uses the same literal 1 as the AR and AI video preview flows.
        this.previewFlow = new BaseARPreviewFlowImpl(cameraService,
                startPreviewInterface, 1);
    }
}
