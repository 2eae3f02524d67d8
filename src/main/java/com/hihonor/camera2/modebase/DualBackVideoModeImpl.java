/*
 * A video mode variant. After the parent constructor has run, it replaces previewFlow and
 * captureFlow with dual back implementations built from the camera service and preview starter
 * that the given VideoFlowPro holds.
 */
package com.hihonor.camera2.modebase;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.internal.DualBackPreviewFlowImpl;
import com.hihonor.camera2.api.internal.DualBackVideoFlowImpl;
import com.hihonor.camera2.api.internal.VideoFlowPro;
import com.hihonor.camera2.api.internal.VideoModeImpl;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.plugin.ModePlugin;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;

/**
 * VideoMode的实现类
 */
public class DualBackVideoModeImpl extends VideoModeImpl {
    public DualBackVideoModeImpl(ModePlugin modePlugin, @NonNull VideoFlowPro videoFlowPro,
            PlatformService platformService) {
        super(videoFlowPro, false);
        // When videoFlowPro is null, the flows stay as the parent constructor set them.
        if (videoFlowPro != null) {
            initFlow(videoFlowPro, modePlugin, videoFlowPro.getCameraService(),
                    videoFlowPro.getStartPreviewInterface(), platformService);
        }
    }

    private void initFlow(@NonNull VideoFlowPro videoFlowPro, ModePlugin modePlugin,
            CameraService cameraService, StartPreviewInterface startPreviewInterface,
            PlatformService platformService) {
        previewFlow = new DualBackPreviewFlowImpl(cameraService, startPreviewInterface,
                3);
        // The capture flow wraps the same VideoFlowPro, together with the platform service and the
        // owning plugin.
        captureFlow = new DualBackVideoFlowImpl(videoFlowPro, platformService, modePlugin);
    }
}
