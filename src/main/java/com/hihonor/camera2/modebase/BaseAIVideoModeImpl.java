/*
 * Video mode implementation for AI video that replaces the preview and capture flows with
 * AI-specific ones, built from the context and camera service in the VideoFlowPro plus separately
 * passed services.
 */
package com.hihonor.camera2.modebase;

import android.content.Context;

import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.internal.BaseAIVideoFlowImpl;
import com.hihonor.camera2.api.internal.BaseAIVideoPreviewFlowImpl;
import com.hihonor.camera2.api.internal.VideoFlowPro;
import com.hihonor.camera2.api.internal.VideoModeImpl;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;

class BaseAIVideoModeImpl extends VideoModeImpl {

    BaseAIVideoModeImpl(VideoFlowPro videoFlowPro,
                        PlatformService platformService,
                        UiServiceInterface uiServiceInterface,
                        StartPreviewInterface startPreviewInterface) {
        super(videoFlowPro, false);
        // The start-preview interface comes from the argument rather than the VideoFlowPro, though
        // BaseAIVideoMode sets both to the same object.
        initFlow(videoFlowPro.getContext(), videoFlowPro.getCameraService(),
                startPreviewInterface, platformService, uiServiceInterface);
    }

    private void initFlow(Context context,
                          CameraService cameraService,
                          StartPreviewInterface startPreviewInterface,
                          PlatformService platformService,
                          UiServiceInterface uiServiceInterface) {
        this.previewFlow = new BaseAIVideoPreviewFlowImpl(cameraService,
                startPreviewInterface, 1);
        // Only the capture flow receives the context, platform service and UI service; the preview
        // flow gets the camera service, start-preview interface and a literal 1.
        this.captureFlow = new BaseAIVideoFlowImpl(context, cameraService,
                platformService, uiServiceInterface);
    }
}
