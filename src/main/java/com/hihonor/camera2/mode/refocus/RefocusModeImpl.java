package com.hihonor.camera2.mode.refocus;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.internal.BaseMode;
import com.hihonor.camera2.api.internal.RefocusFlowImpl;
import com.hihonor.camera2.api.internal.RefocusPreviewFlowImpl;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.RectRegion;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.utils.CameraUtil;

import camerakeys.CaptureResultKeys2;

/**
 * Refocus Capture Mode 实现类
 */
public class RefocusModeImpl extends BaseMode {
    private static final String TAG = RefocusModeImpl.class.getSimpleName();

    /**
     * Runs on every completed capture while registered and keeps RefocusFlowImpl's focus rectangle
     * up to date.
     */
    private final HnCaptureCallback captureCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                       @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {
            int[] afResult = null;
            try {
                // get throws IllegalArgumentException when the device does not know this key. The
                // exception is logged, and afResult stays null.
                afResult = result.get(CaptureResultKeys2.FOCUS_REGION);
            } catch (IllegalArgumentException e) {
                Logger.e(TAG, "IllegalArgumentException " + CameraUtil.getExceptionMessage(e));
            }
            RectRegion focusRect = RectRegion.fromIntArray(afResult);
            // A null result here means the vendor region was unusable, so the standard AF regions
            // are tried instead.
            if (focusRect == null) {
                MeteringRectangle[] focusRects = null;
                try {
                    focusRects = result.get(CaptureResult.CONTROL_AF_REGIONS);
                } catch (IllegalArgumentException e) {
                    Logger.e(TAG, "get " + CaptureResult.CONTROL_AF_REGIONS
                            + " failed." + CameraUtil.getExceptionMessage(e));
                }
                if (focusRects != null && focusRects.length > 0) {
                    // Only the first metering rectangle is used, even if the result reports
                    // several.
                    focusRect = RectRegion.fromMeteringRectangle(focusRects[0]);
                }
            }

            Mode.CaptureFlow captureFlow = getCaptureFlow();
            if (captureFlow instanceof RefocusFlowImpl) {
                ((RefocusFlowImpl) captureFlow).setFocusRect(
                        focusRect == null ? new RectRegion(0, 0, 0, 0, 0) : focusRect
                );
            }
        }
    };

    public RefocusModeImpl(Context context,
                           CameraService cameraService,
                           StartPreviewInterface startPreviewInterface,
                           CameraEnvironment cameraEnvironment) {
        // The preview flow is built first because the capture flow takes it as a constructor
        // argument.
        previewFlow = new RefocusPreviewFlowImpl(cameraService, startPreviewInterface, 1);
        captureFlow = new RefocusFlowImpl(context, cameraService, cameraEnvironment, previewFlow);
    }

    @Override
    public void active() {
        super.active();
        // Attached after base activation to the capture flow built in the constructor, reusing the
        // same callback instance each time.
        getCaptureFlow().addCaptureCallback(captureCallback);
    }
}
