/*
 * Preview flow for single-camera recording. It waits for surface updates only while the shared
 * one-take state is recording or paused, and clears surface callbacks on deactivation.
 * setParameter turns a CONTROL_SIZE key into a preview-size change and sends any other key to the
 * request with builder id 0.
 */
package com.hihonor.camera2.api.internal;

import android.hardware.camera2.CaptureRequest;
import android.util.Size;

import androidx.annotation.RequiresApi;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.function.resolution.uiservice.PreviewResolutionHelper;
import com.hihonor.camera2.ui.page.CapturePreviewUtil;

public class BaseSinglePreviewFlowImpl extends PreviewFlowImpl {
    private static final String TAG = "BaseSinglePreviewFlowImpl";

    private static final String STR_BEGIN = "setParameter [";
    private static final String STR_END = "]";
    private static final String STR_END_0 = ", builderId=0]";

    public BaseSinglePreviewFlowImpl(OneTakeVideoStateService oneTakeVideoStateService,
                                     CameraService cameraService, StartPreviewInterface callback, int builderId) {
        super(cameraService, callback, builderId);

        this.oneTakeVideoStateService = oneTakeVideoStateService;
    }

    /**
     * Surface updates are awaited only while the shared state shows an active or paused recording.
     */
    @Override
    public boolean isWaitSurfaceUpdated() {
        return oneTakeVideoStateService.isVideoRecordingOrPause();
    }

    @Override
    public void deactive() {
        super.deactive();
        surfaceStateCallbacks.clear();
        Logger.i(TAG, "surfaceStateCallbacks clear");
    }

    /**
     * Ignored on a null key or a closed flow. A CONTROL_SIZE value must be a Size or the cast
     * throws. When the request rejects a key or value with IllegalArgumentException, the error is
     * only logged and the caller gets no signal. Synchronized so concurrent calls do not
     * interleave.
     */
    @Override
    @RequiresApi(api = 28)
    public synchronized <T> void setParameter(CaptureRequest.Key<T> key, T value) {
        if (key == null) {
            Logger.w(TAG, "setParameter method is ignored, key is null");
            return;
        }

        if (!isFlowActive) {
            Logger.w(TAG, "setParameter method is ignored, flow is closed.");
            return;
        }

        if (Key.CONTROL_SIZE.equals(key)) {
            Logger.d(TAG, STR_BEGIN + key.getName() + ", " + value + STR_END);

            cameraService.setPreviewSize((Size) value);
            previewSize = (Size) value;
            // The preview utility gets the size from PreviewResolutionHelper, not the value passed
            // in.
            CapturePreviewUtil.setPreviewSize(PreviewResolutionHelper.getPreviewSize());
        } else {
            try {
                Logger.d(TAG, STR_BEGIN + key.getName() + ", " + value + STR_END_0);

                request.set(0, key, value);
            } catch (IllegalArgumentException e) {
                Logger.e(TAG, "[HAL unsupport]set parameter(" + key.getName() + ", " + value
                        + ") IllegalArgumentException: " + e.getMessage());
            }
        }
    }
}
