package com.hihonor.camera2.api.internal;

import android.hardware.camera2.CameraCaptureSession;

import com.hihonor.camera.utils.Logger;

import surface.SurfaceWrapper;

/**
 * slow video flow impl
 *
 */
public class HighSpeedContinuedVideoFlow extends HighSpeedVideoFlow {
    private static final String TAG = HighSpeedContinuedVideoFlow.class.getSimpleName();

    /**
     * The video surface stays in the session, so nothing is added when recording starts.
     *
     * @param videoSurfaceWrapper
     */
    @Override
    protected void addSurfaceOfRecording(SurfaceWrapper videoSurfaceWrapper) {

        Logger.d(TAG, "add surface of recording");
    }

    /**
     * Unlike the parent, this neither prepares the video surface nor reports success. In the
     * continued pairing, the preview flow adds the video surface to its request at this point.
     */
    @Override
    protected void onSessionConfigured(CameraCaptureSession session) {
        // not trigger video surface prepared or start recording
        Logger.d(TAG, "onSessionConfigured");
    }

    @Override
    protected boolean needCreateVideoFlowAhead() {
        // Always true: this flow is set up ahead of recording rather than when recording starts.
        return true;
    }

    /**
     * create for open video without golden module
     * @param videoFlowPro videoFlowPro
     */
    public HighSpeedContinuedVideoFlow(VideoFlowPro videoFlowPro) {
        super(videoFlowPro);
    }

    /**
     * create for whether open video golden module or not
     * @param videoFlowPro videoFlowPro
     * @param hasGoldenFunc hasGoldenFunc
     */
    public HighSpeedContinuedVideoFlow(VideoFlowPro videoFlowPro, boolean hasGoldenFunc) {
        super(videoFlowPro, hasGoldenFunc);
    }

    /**
     * create for hsr
     * @param videoFlowPro videoFlowPro
     * @param hasGoldenFunc hasGoldenFunc
     * @param checkGoldenMode checkGoldenMode
     */
    public HighSpeedContinuedVideoFlow(VideoFlowPro videoFlowPro, boolean hasGoldenFunc,
                                       boolean checkGoldenMode) {
        super(videoFlowPro, hasGoldenFunc, checkGoldenMode);
    }

    @Override
    protected boolean isVideoSurfacePrepared() {
        // Reported as prepared because the video surface is already part of the configured
        // session.
        return true;
    }

    @Override
    protected boolean isRemoveVideoSurfaceWhenStopRecording() {
        // Keeps the surface attached after stop. addSurfaceOfRecording adds nothing, so a removed
        // surface would not come back for the next recording.
        return false;
    }
}
