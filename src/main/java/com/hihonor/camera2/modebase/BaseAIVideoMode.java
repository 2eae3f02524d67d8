/*
 * Base for AI video modes: builds a VideoFlowPro from the mode's shared services and installs a
 * BaseAIVideoModeImpl as the mode implementation.
 */
package com.hihonor.camera2.modebase;

import android.content.Context;

import com.hihonor.camera2.api.internal.VideoFlowPro;

/**
 * Base Mode for AI video.
 *
 */
public abstract class BaseAIVideoMode extends BaseVideoMode {
    private static final String TAG = "BaseAIVideoMode";

    public BaseAIVideoMode(Context context) {
        super(context);
    }

    @Override
    protected void initVideoFlow() {
        VideoFlowPro videoFlowPro = new VideoFlowPro();
        videoFlowPro.setContext(context);
        videoFlowPro.setCameraService(cameraService);
        videoFlowPro.setStartPreviewInterface(startPreviewInterface);
        videoFlowPro.setBus(bus);
        // No camera device service is supplied; null is passed on as is.
        videoFlowPro.setCameraDeviceService(null);
        videoFlowPro.setPlatformService(platformService);
        mode = new BaseAIVideoModeImpl(videoFlowPro, platformService,
                uiService, startPreviewInterface);
    }

    @Override
    protected boolean needDoneInAiVideoMode() {
        return true;
    }
}
