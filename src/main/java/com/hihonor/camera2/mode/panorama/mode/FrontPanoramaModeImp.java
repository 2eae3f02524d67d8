/*
 * Assembles a mode from the shared PreviewFlowImpl and FrontPanoramaCaptureFlowImpl, giving both
 * flows the same camera service and preview starter.
 */
package com.hihonor.camera2.mode.panorama.mode;

import android.content.Context;

import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.internal.BaseMode;
import com.hihonor.camera2.api.internal.PreviewFlowImpl;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.mode.panorama.PanoramaModeContextInterface;

public class FrontPanoramaModeImp extends BaseMode {
    /**
     * The third PreviewFlowImpl argument is passed as 1. The context and mode context go only to
     * the capture flow.
     */
    public FrontPanoramaModeImp(Context context, PanoramaModeContextInterface panoramaModeContextInterface, CameraService cameraService, StartPreviewInterface startPreviewInterface) {
        super.previewFlow = new PreviewFlowImpl(cameraService, startPreviewInterface, 1);
        super.captureFlow = new FrontPanoramaCaptureFlowImpl(context, panoramaModeContextInterface, cameraService, startPreviewInterface);
    }
}
