/*
 * Watches preview capture results for a dual sensor status value and shows a lens covered tip when
 * that status changes to blocked. isAvailable admits the function only on cameras whose dual
 * camera types include the supported value. init builds the tip configuration and looks up the tip
 * and user action services. attach adds a preview callback that feeds each completed result into
 * processCaptureResult. The last seen status is kept between results, so the tip appears once per
 * change to blocked and not on every frame. The tip itself is posted to the Activity's UI thread.
 */
package com.hihonor.camera2.function.dualcamerastatus;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.functionbase.FunctionBase;

import camerakeys.CaptureResultKeys2;
import camerakeys.CharacteristicKeys2;

public class DualCameraStatusExtension extends FunctionBase {
    private static final String TAG = "OSGI_NCAM_DualCameraStatusExtension";
    private UserActionService.ActionCallback userActionCallback;
    private TipsPlatformService tipService;
    /**
     * Display duration passed to the tip service with the lens covered message.
     */
    private static final int TOAST_SHOW_TIME = 2000;
    /**
     * Value in the camera's dual camera types array that marks support for this function.
     */
    private static final int CAMERA_DUAL_SUPPORT = 3;
    private static final int CAMERA_BLOCKED = 1;
    private static final int CAMERA_NOT_BLOCKED = 0;
    /**
     * Last status read from a result; it starts as not blocked, so a first result of 0 shows
     * nothing and a first result of 1 shows the tip.
     */
    private int currentStatus = CAMERA_NOT_BLOCKED;

    /**
     * Constructor.
     *
     * @param context context
     * @param configuration function configuration
     */
    public DualCameraStatusExtension(Context context, FunctionConfiguration configuration) {
        super(context, configuration);
    }

    @Override
    public void attach(@NonNull Mode mode) {
        super.attach(mode);
        // watch preview results for the dual sensor status
        mode.getPreviewFlow().addCaptureCallback(new HnCaptureCallback() {
            @Override
            public final void onCaptureCompleted(@NonNull CameraCaptureSession captureSession,
                                           @NonNull CaptureRequest request,
                                           @NonNull TotalCaptureResult result) {
                processCaptureResult(result);
            }
        });
    }

    @Override
    public void init(@NonNull CameraEnvironment environment) {
        super.init(environment);
        // The tip configuration is built before the service lookups, so it is set even when those
        // lookups fail.
        tipConfiguration = initTipConfiguration();
        PlatformService platformService = environment.get(PlatformService.class);
        if (platformService != null) {
            UserActionService userActionService = platformService.getService(UserActionService.class);
            // If the user action service is not also an ActionCallback, both service fields stay
            // null and showCameraBlockedToastNow returns without showing anything.
            if (!(userActionService instanceof UserActionService.ActionCallback)) {
                return;
            }
            userActionCallback = (UserActionService.ActionCallback) userActionService;
            tipService = platformService.getService(TipsPlatformService.class);
        }
    }

    @Override
    protected TipConfiguration initTipConfiguration() {
        return getBaseTipConfigurationBuilder()
                .name("dual_camera_status_extension")
                .tipShowType("tip_show_always")
                .tipToast();
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics characteristics) {
        byte[] isDualCamera = characteristics.get(CharacteristicKeys2.DUAL_CAMERA_TYPES);
        if (isDualCamera == null) {
            return false;
        } else {
            // Any single matching entry is enough; for example [1, 3] returns true, while [1, 2]
            // or an empty array returns false.
            for (int i = 0; i < isDualCamera.length; i++) {
                if (isDualCamera[i] == CAMERA_DUAL_SUPPORT) {
                    Logger.logD(TAG, "support dual camera");
                    return true;
                }
            }
            Logger.logD(TAG, "don't support dual camera");
            return false;
        }
    }

    private void processCaptureResult(CaptureResult result) {
        if (result == null) {
            return;
        }
        // Results without this key are skipped and leave currentStatus unchanged.
        Integer captureStatus = result.get(CaptureResultKeys2.DUAL_SENSOR_ABNORMAL);
        if (captureStatus == null) {
            Logger.logD(TAG, "no HIHONOR_DUAL_SENSOR_ABORMAL info");
            return;
        }
        // Compares the unboxed value with the stored status; for a status sequence 0, 1, 1, 0, 1
        // the tip shows at the second and the fifth result only.
        if (currentStatus == captureStatus) {
            return;
        }
        if (captureStatus == CAMERA_BLOCKED) {
            showCameraBlockedToast();
        }
        // Updated after the check so that any change, including a return to not blocked, is
        // recorded and allows a later blocked value to show the tip again.
        currentStatus = captureStatus;
    }

    /**
     * show Camera Blocked Toast.
     */
    public void showCameraBlockedToast() {
        // With the null context given at construction this returns early and no tip is shown.
        if (!(context instanceof Activity)) {
            return;
        }
        ((Activity) context).runOnUiThread(this::showCameraBlockedToastNow);
    }

    /**
     * Shows the lens covered tip and reports the action; runs on the UI thread.
     */
    private void showCameraBlockedToastNow() {
        // Any service missing after init makes this a no-op rather than a failure.
        if (tipConfiguration == null || tipService == null || userActionCallback == null) {
            return;
        }
        tipService.show(tipConfiguration, context.getResources()
                .getString(R.string.toast_wideaperture_lensconveredtips), TOAST_SHOW_TIME);
        userActionCallback.onAction(UserActionService.UserAction.ACTION_CAMERA_WIDE_APERTURE_COVERED, null);
    }
}
