package com.hihonor.camera2.api.internal;

import androidx.annotation.NonNull;

/**
 *  video mode impl
 */

public class VideoModeImpl extends BaseMode {

    /**
     * public constructor
     *
     * @param flowPro video flow middleware
     * @param isWideAngleMode indicate current mode is it wide angle mode.
     */
    public VideoModeImpl(VideoFlowPro flowPro, boolean isWideAngleMode) {
        // Same as the three-argument constructor with isRestoring false.
        initFlow(flowPro, isWideAngleMode);
    }

    /**
     * public constructor
     *
     * @param flowPro video flow middleware
     * @param isWideAngleMode indicate current mode is it wide angle mode.
     * @param isRestoring indicate whether engine state is restored
     */
    public VideoModeImpl(VideoFlowPro flowPro, boolean isWideAngleMode, boolean isRestoring) {
        initFlow(flowPro, isWideAngleMode, isRestoring);
    }

    protected void initFlow(VideoFlowPro flowPro, boolean isWideAngleMode) {
        initFlow(flowPro, isWideAngleMode, false);
    }

    /**
     * init video flow
     *
     * @param flowPro video flow center
     * @param isWideAngleMode current mode whether is it wide angle mode.
     */
    protected void initFlow(@NonNull VideoFlowPro flowPro, boolean isWideAngleMode,
            boolean isRestoring) {
        // The preview flow is created first and stored on flowPro, so flowPro already carries it
        // when VideoFlow is constructed below.
        this.previewFlow = new VideoPreviewFlowImpl(flowPro.getCameraService(),
                flowPro.getStartPreviewInterface(), isWideAngleMode, 3);
        flowPro.setPreviewFlow(this.previewFlow);

        // Receives flowPro after setPreviewFlow, so reordering these steps would hand VideoFlow a
        // holder without the preview flow.
        this.captureFlow = new VideoFlow(flowPro, isWideAngleMode, isRestoring);
    }
}
