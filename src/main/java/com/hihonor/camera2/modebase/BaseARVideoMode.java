/*
 * Base for AR video modes: builds a VideoFlowPro from shared services, installs a
 * BaseARVideoModeImpl and caps reported recording time.
 */
package com.hihonor.camera2.modebase;

import android.content.Context;

import com.hihonor.camera2.api.internal.VideoFlowPro;

/**
 * Base Mode for AR video.
 *
 */
public abstract class BaseARVideoMode extends BaseVideoMode {
    private static final String TAG = "BaseARVideoMode";

    /**
     * Returned by getRecordingDuringTime for every AR video subclass instead of the base value.
     */
    private static final int AR_VIDEO_TIME = 10;

    public BaseARVideoMode(Context context) {
        super(context);
    }

    @Override
    protected int getRecordingDuringTime() {
        return AR_VIDEO_TIME;
    }

    @Override
    protected void initVideoFlow() {
        VideoFlowPro videoFlowPro = new VideoFlowPro();
        videoFlowPro.setContext(context);
        videoFlowPro.setCameraService(cameraService);
        videoFlowPro.setStartPreviewInterface(startPreviewInterface);
        videoFlowPro.setBus(bus);
        videoFlowPro.setCameraDeviceService(null);
        videoFlowPro.setPlatformService(platformService);
        // Unlike the AI variant, no UI service is passed to the implementation.
        mode = new BaseARVideoModeImpl(videoFlowPro, platformService, startPreviewInterface);
    }

}
