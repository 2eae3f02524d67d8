/*
 * Builds the twins video mode runtime: after VideoModeImpl's constructor, it sets previewFlow and
 * captureFlow to twins-specific flows. Both flows are built from the camera service and
 * start-preview interface that the given VideoFlowPro carries.
 */
package com.hihonor.camera2.modebase;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.internal.BaseTwinsPreviewFlowImpl;
import com.hihonor.camera2.api.internal.BaseTwinsVideoFlowImpl;
import com.hihonor.camera2.api.internal.VideoFlowPro;
import com.hihonor.camera2.api.internal.VideoModeImpl;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.plugin.ModePlugin;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;

public class BaseTwinsVideoModeImpl extends VideoModeImpl {
    public BaseTwinsVideoModeImpl(
            ModePlugin videoMode,
            @NonNull VideoFlowPro videoFlowService,
            PlatformService platformService) {
        super(videoFlowService, false);
        // When the flow service is null, this class installs no flows.
        if (videoFlowService != null) {
            initFlow(
                videoFlowService,
                videoMode,
                videoFlowService.getCameraService(),
                videoFlowService.getStartPreviewInterface(),
                platformService);
        }
    }

    private void initFlow(
            @NonNull VideoFlowPro videoFlowService,
            ModePlugin videoMode,
            CameraService cameraService,
            StartPreviewInterface startPreviewInterface,
            PlatformService platformService) {
        // The preview flow is built from the mode plugin itself plus the camera service and
        // start-preview interface held by the video flow.
        this.previewFlow =
                new BaseTwinsPreviewFlowImpl(
                    videoMode,
                    cameraService,
                    startPreviewInterface,
                    3);
        // The capture flow wraps the same VideoFlowPro that was passed to the super constructor.
        this.captureFlow =
                new BaseTwinsVideoFlowImpl(videoFlowService, platformService, videoMode);
    }
}
