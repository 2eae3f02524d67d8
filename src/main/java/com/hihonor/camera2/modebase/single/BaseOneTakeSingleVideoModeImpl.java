/*
 * Mode implementation for single-camera video. The constructor hands the VideoFlowPro to
 * VideoModeImpl with a false flag. It then replaces the preview and capture flows with
 * single-camera variants. Those variants draw their services from the given VideoFlowPro and
 * platform service, including the video state service.
 */
package com.hihonor.camera2.modebase.single;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.internal.BaseSinglePreviewFlowImpl;
import com.hihonor.camera2.api.internal.BaseSingleVideoFlowImpl;
import com.hihonor.camera2.api.internal.VideoFlowPro;
import com.hihonor.camera2.api.internal.VideoModeImpl;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.plugin.ModePlugin;

/**
 * BaseOneTakeSingleVideoModeImpl.
 *
 */
public class BaseOneTakeSingleVideoModeImpl extends VideoModeImpl {
    /**
     * The constructor.
     * BaseOneTakeSingleVideoModeImpl constructor method.
     *
     * @param videoFlowPro The given videoFlowPro object
     *
     */
    public BaseOneTakeSingleVideoModeImpl(@NonNull VideoFlowPro videoFlowPro,
                                          PlatformService iPlatformService, ModePlugin iModePlugin) {
        // initFlow runs after the superclass constructor, so the flows it assigns override any set
        // by VideoModeImpl.
        super(videoFlowPro,false);
        initFlow(videoFlowPro, iModePlugin, iPlatformService);
    }

    private void initFlow(@NonNull VideoFlowPro videoFlowPro,
                          ModePlugin iModePlugin, PlatformService iPlatformService) {
        // The preview flow is built from the shared video state service, the camera service and
        // the preview starter taken from VideoFlowPro.
        previewFlow = new BaseSinglePreviewFlowImpl(
                iPlatformService.getService(OneTakeVideoStateService.class),
                videoFlowPro.getCameraService(),
                videoFlowPro.getStartPreviewInterface(),3
        );
        // The capture flow receives the whole VideoFlowPro, the mode plugin and the platform
        // service.
        captureFlow = new BaseSingleVideoFlowImpl(videoFlowPro,
                iModePlugin, iPlatformService);
    }
}
