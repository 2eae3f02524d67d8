/*
 * Video mode implementation for AR video that replaces the preview flow with an AR preview flow
 * and the capture flow with an AR video flow needing only the platform service.
 */
package com.hihonor.camera2.modebase;

import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.internal.BaseARPreviewFlowImpl;
import com.hihonor.camera2.api.internal.BaseARVideoFlowImpl;
import com.hihonor.camera2.api.internal.VideoFlowPro;
import com.hihonor.camera2.api.internal.VideoModeImpl;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;

class BaseARVideoModeImpl extends VideoModeImpl {
    BaseARVideoModeImpl(VideoFlowPro videoFlowPro,
                        PlatformService platformService,
                        StartPreviewInterface startPreviewInterface) {
        // Flows are assigned after super returns, so these replace any the base constructor set.
        super(videoFlowPro, false);
        initFlow(videoFlowPro.getCameraService(), startPreviewInterface, platformService);
    }

    private void initFlow(CameraService cameraService,
                          StartPreviewInterface startPreviewInterface,
                          PlatformService platformService) {
        // Same preview setup as the AR photo implementation; only the capture flow differs.
        this.previewFlow = new BaseARPreviewFlowImpl(cameraService,
                startPreviewInterface, 1);
        this.captureFlow = new BaseARVideoFlowImpl(platformService);
    }
}
