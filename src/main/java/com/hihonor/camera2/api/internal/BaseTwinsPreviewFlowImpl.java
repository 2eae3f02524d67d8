/*
 * Preview flow for a mode that drives two capture request builders, numbered 0 and 1. setParameter
 * writes a key to one builder, to both, or to a single request, depending on the builderId, the
 * mode name and whether front/back video is supported. CONTROL_SIZE is the exception: it updates
 * the preview size instead of a request. Both setters are synchronized and ignore a null key or an
 * inactive flow. They log an IllegalArgumentException rather than rethrowing it.
 */
package com.hihonor.camera2.api.internal;

import android.hardware.camera2.CaptureRequest;
import android.os.Build;
import android.util.Size;

import androidx.annotation.RequiresApi;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.plugin.ModePlugin;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.function.resolution.uiservice.PreviewResolutionHelper;
import com.hihonor.camera2.ui.page.CapturePreviewUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;

public class BaseTwinsPreviewFlowImpl extends PreviewFlowImpl {
    private static final String TAG = "BaseTwinsPreviewFlowImpl";

    private static final String STR_BEGIN = "setParameter [";
    private static final String STR_END_0 = ", builderId=0]";
    private static final String STR_END_1 = ", builderId=1]";
    private static final String STR_END = "]";

    /**
     * Kept so the builderId variant of setParameter can check the configured mode name on every
     * call.
     */
    private ModePlugin mode;

    public BaseTwinsPreviewFlowImpl(
            ModePlugin mode, CameraService cameraService, StartPreviewInterface session, int cameraId) {
        super(cameraService, session, cameraId);
        this.mode = mode;
    }

    @Override
    public boolean isWaitSurfaceUpdated() {
        // Returns true unconditionally, so this flow is always treated as one that waits for
        // surface updates.
        return true;
    }

    public void applySurfacesChangeForSingleSession() {
        // Delegates to the parent's applySurfacesChange with the fixed flags true and false.
        super.applySurfacesChange(true, false);
    }

    @Override
    public void deactive() {
        // Parent deactivation runs first; then the registered surface callbacks are dropped so
        // none remain after deactivation.
        super.deactive();
        surfaceStateCallbacks.clear();
        Logger.i(TAG, "surfaceStateCallbacks clear");
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    @Override
    public synchronized <T> void setParameter(CaptureRequest.Key<T> key, T value, int builderId) {
        if (key == null) {
            Logger.w(TAG, "setParameter method is ignored, key is null");
            return;
        }

        if (!isFlowActive) {
            Logger.w(TAG, "setParameter method is ignored, flow is closed.");
            return;
        }

        try {
            // The parameter is applied only in twins video mode; in any other mode the call
            // returns without setting anything. builderId 0 or 1 targets that one builder, 2 sets
            // both, and any other value sets nothing.
            if (AppUtil.isTwinsVideoMode(mode.getConfiguration().getModeConfiguration().getName())) {
                if (builderId == 0) {
                    Logger.d(TAG, STR_BEGIN + key.getName() + ", " + value + STR_END_1);
                    request.set(0, key, value);
                } else if (builderId == 1) {
                    Logger.d(TAG, STR_BEGIN + key.getName() + ", " + value + STR_END_0);
                    request.set(1, key, value);
                } else if (builderId == 2) {
                    request.set(0, key, value);
                    request.set(1, key, value);
                } else {
                    Logger.pass();
                }
            }
        } catch (IllegalArgumentException ie) {
            Logger.e(TAG, "[HAL unsupport]set parameter(" + key.getName() + ", " + value
                    + ") IllegalArgumentException: " + ie.getMessage());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    @Override
    public synchronized <T> void setParameter(CaptureRequest.Key<T> key, T value) {
        if (key == null) {
            Logger.w(TAG, "setParameter method is ignored, key is null");
            return;
        }

        if (!isFlowActive) {
            Logger.w(TAG, "setParameter method is ignored, flow is closed.");
            return;
        }

        // CONTROL_SIZE is never written to the request; its value must be a Size, or the casts
        // throw ClassCastException. It updates the camera service and the cached previewSize.
        if (Key.CONTROL_SIZE.equals(key)) {
            Logger.d(TAG, STR_BEGIN + key.getName() + ", " + value + STR_END);
            cameraService.setPreviewSize((Size) value);
            previewSize = (Size) value;
            CapturePreviewUtil.setPreviewSize(PreviewResolutionHelper.getPreviewSize());
        } else {
            try {
                // Without front/back video support there is one request to set. With it, builders
                // 0 and 1 both receive the same value.
                if (!CameraUtil.isFrontBackVideoSupported()) {
                    Logger.d(TAG, STR_BEGIN + key.getName() + ", " + value + STR_END);
                    request.set(key, value);
                } else {
                    Logger.d(TAG, STR_BEGIN + key.getName() + ", " + value + STR_END_0
                            + "/n" + STR_BEGIN + key.getName() + ", " + value + STR_END_1);
                    request.set(0, key, value);
                    request.set(1, key, value);
                }
            } catch (IllegalArgumentException ie) {
                Logger.e(TAG, "[HAL unsupport]set parameter(" + key.getName() + ", " + value
                        + ") IllegalArgumentException: " + ie.getMessage());
            }
        }
    }
}
