/*
 * Runs high-speed preview with the video surface attached to the preview request as soon as the
 * capture session is configured. Until onSessionConfigured adds that target and sets
 * isVideoSurfaceAdded, repeating requests are forbidden. After that, setRepeating takes the
 * current fpsRange and applies it with setParam. It then expands the built request into a
 * high-speed request list and submits it as a repeating burst.
 */
package com.hihonor.camera2.api.internal;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.util.Range;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;

import java.util.List;

import filterDirectory.LogMessageBuilder;
import surface.SurfaceWrapper;

/**
 * high speed video preview flow impl
 *
 */

public class HighSpeedContinuedVideoPreviewFlowImpl extends HighSpeedVideoPreviewFlowImpl {
    private static final String TAG = HighSpeedContinuedVideoPreviewFlowImpl.class.getSimpleName();

    /**
     * Set only once the video surface has been added as a target. Nothing here clears it, so once
     * set, repeating stays allowed for the life of this object.
     */
    private boolean isVideoSurfaceAdded = false;

    public HighSpeedContinuedVideoPreviewFlowImpl(CameraService cameraService,
                                                  StartPreviewInterface startPreviewInter,
                                                  int templeteType,
                                                  SilentCameraCharacteristics characteristics) {
        super(cameraService, startPreviewInter, templeteType, characteristics);
    }

    @Override
    protected boolean isForbidRepeating() {
        return !isVideoSurfaceAdded;
    }

    @Override
    protected void onSessionConfigured(CameraCaptureSession session) {
        // apply video target to capture request when capture session configured
        SurfaceWrapper videoSurfaceWrapper = cameraService.getVideoSurface();
        // When the service has no video surface yet, the flag stays false and isForbidRepeating
        // keeps returning true.
        if (videoSurfaceWrapper != null) {
            request.addTarget(videoSurfaceWrapper.getSurface());
            isVideoSurfaceAdded = true;
            Logger.i(TAG,
                    LogMessageBuilder.newStringBuilder("applyTargets to preview request, name: ")
                            .append(videoSurfaceWrapper.getName()).append(" type: ").append(videoSurfaceWrapper.getType())
                            .append(" id:").append(videoSurfaceWrapper.getId()).append(" surface:")
                    .append(videoSurfaceWrapper.getSurface())
                            .toString());
        } else {
            Logger.e(TAG, "onSessionConfigured, but not get video surface");
        }
    }

    @Override
    protected int setRepeating(@NonNull CaptureRequestBuilder requestBuilder, CameraCaptureSession.CaptureCallback callback) {
        Logger.i(TAG, LogMessageBuilder.newStringBuilder("setRepeating, fpsRange:").append(fpsRange).append(" session:")
                .append(cameraService.getCaptureSession()).toString());
        // When highSpeedSizeRangeList is empty, initMap is called before the fps range is applied.
        if (highSpeedSizeRangeList.isEmpty()) {
            initMap();
        }

        Range <Integer> current;
        // fpsRange is copied into a local under the object lock. The null check and setParam then
        // use the same value even if another thread reassigns the field.
        synchronized (this) {
            current = fpsRange;
        }
        // Returns -1 and submits nothing when no fps range has been assigned yet.
        if (current == null) {
            Logger.e(TAG, "there must be something wrong fpsRange is not assign");
            return -1;
        }
        setParam(current);

        try {
            // The built request is expanded into a list for the high-speed session, and the result
            // of setRepeatingBurst is returned to the caller. A CameraAccessException is rethrown
            // as an unchecked IllegalArgumentException.
            List<CaptureRequest> requestList = cameraService.createHighSpeedRequestList(requestBuilder.build());
            Logger.i(TAG, "setRepeatingBurst");
            return cameraService.setRepeatingBurst(requestList, callback);
        } catch (CameraAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
