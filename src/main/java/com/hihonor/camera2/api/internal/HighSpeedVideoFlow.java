/*
 * High-speed recording flow built on VideoFlow. When recording starts, the video surface is added
 * to the running session in three steps through the camera service. When the session is
 * configured, the flow reports success at once if the video surface is prepared, or prepares it
 * first. It passes the recording state only to high-speed preview flows and stores the orientation
 * from sticky events.
 */
package com.hihonor.camera2.api.internal;

import android.hardware.camera2.CameraCaptureSession;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.utils.FoldCollaborationManager;
import com.hihonor.camera2.utils.PreferencesUtil;

import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;

import surface.SurfaceWrapper;

/**
 * hsr video flow impl
 *
 */
public class HighSpeedVideoFlow extends VideoFlow {
    /**
     * The tag is taken from VideoFlow's simple name, so these logs appear under the parent class's
     * tag.
     */
    private static final String TAG = VideoFlow.class.getSimpleName();

    @Override
    protected void addSurfaceOfRecording(SurfaceWrapper videoSurfaceWrapper) {
        // 需要走fwk添加surface
        Logger.d(TAG, "add surface of recording");
        // Order matters here. preChangeSurface runs first, then the single wrapper is added, then
        // applySurfacesChange commits the change. The collaboration-mode flag is read at the
        // moment of the call.
        cameraService.preChangeSurface();
        cameraService.addSurfaceWraps(Collections.singletonList(videoSurfaceWrapper));
        cameraService.applySurfacesChange(true, callback, true, FoldCollaborationManager.isEnteredCollaborationMode(), false);
    }

    @Override
    protected void onSessionConfigured(CameraCaptureSession session) {
        if (isVideoSurfacePrepared()) {
            configureOrPrepareSuccess();
        } else {
            prepareVideoSurface();
        }
    }

    @Override
    public boolean isPauseResumeSupported() {
        // Pause and resume are offered only while the preference reports movie slow-motion mode.
        return PreferencesUtil.isMovieSlowMotionMode();
    }

    @Override
    @Subscribe(sticky = true)
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        int orientation = event.getOrientationChanged();
        this.orientation = orientation;
    }

    @Override
    protected void setPreviewFlowRecording(boolean isRecording) {
        // Preview flows of any other type never receive the recording state.
        if (previewFlow instanceof HighSpeedVideoPreviewFlowImpl) {
            ((HighSpeedVideoPreviewFlowImpl) previewFlow).setRecording(isRecording);
        }
    }

    @Override
    protected String getVideoSurfaceName() {
        return "high_speed_video";
    }

    /**
     * create for open video without golden module
     * @param videoFlowPro videoFlowPro
     */
    public HighSpeedVideoFlow(VideoFlowPro videoFlowPro) {
        super(videoFlowPro);
    }

    /**
     * create for whether open video golden module or not
     * @param videoFlowPro videoFlowPro
     * @param hasGoldenFunc hasGoldenFunc
     */
    public HighSpeedVideoFlow(VideoFlowPro videoFlowPro, boolean hasGoldenFunc) {
        super(videoFlowPro, hasGoldenFunc);
    }

    /**
     * create for hsr
     * @param videoFlowPro videoFlowPro
     * @param hasGoldenFunc hasGoldenFunc
     * @param checkGoldenMode checkGoldenMode
     */
    public HighSpeedVideoFlow(VideoFlowPro videoFlowPro, boolean hasGoldenFunc,
                              boolean checkGoldenMode) {
        super(videoFlowPro, hasGoldenFunc, checkGoldenMode);
    }
}
