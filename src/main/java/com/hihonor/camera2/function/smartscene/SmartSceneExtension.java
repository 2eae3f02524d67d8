/*
 * Shows a toast asking the user to hold the phone steady before a capture in some photo scenes. It
 * can also cancel a capture that comes too soon after the last one finished. attach adds three
 * hooks: a preview callback that copies the hint result key into hintMode, a rank-60 pre-capture
 * handler that resolves the promise as done or cancel, and a capture process callback that records
 * when a capture finished. The hooks share hintMode, captureProcessCompletedTime,
 * isShouldCancelCapture and the static captureDelayTime. init builds the tip configuration and
 * looks up the tips service that showTip uses.
 */
package com.hihonor.camera2.function.smartscene;

import logging.LogFormatter;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.utils.CameraSceneModeUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CaptureIntervalUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

import camerakeys.CaptureResultKeys2;
import camerakeys.CharacteristicKeys2;

public class SmartSceneExtension extends FunctionBase {
    private static final String TAG = "SmartSceneExtension";

    /**
     * Last hint value read from the preview results. It is 0 until a result carries the key and is
     * reset on each attach, and 0 gives no tip.
     */
    protected int hintMode = 0;
    protected TipsPlatformService tipService;

    /**
     * Elapsed-realtime stamp of the last finished capture; 0 means no wait is pending. It is
     * cleared on attach, on capture failure and once the delay has passed.
     */
    private long captureProcessCompletedTime = 0;
    /**
     * Read by the pre-capture handler right after processPreCaptureHandler to pick cancel or done.
     */
    protected boolean isShouldCancelCapture = false;
    /**
     * Static, so all instances share it. A multiple-scene mode with no case in the
     * processPreCaptureHandler switch, such as 7 or 13, keeps whatever delay was set last, 0 at
     * first.
     */
    private static int captureDelayTime;
    /**
     * One bit per hint group, tested against the UNNEED_HINT_STAB_SCENES characteristic in
     * isShowHint; bit 4 has no constant.
     */
    private static final int CAMERA_HW_UNNEED_HINT_STAB_SMARTHDR = 0x1 << 0;
    private static final int CAMERA_HW_UNNEED_HINT_STAB_MULTIDENOISE = 0x1 << 1;
    private static final int CAMERA_HW_UNNEED_HINT_STAB_YUVSN = 0x1 << 2;
    private static final int CAMERA_HW_UNNEED_HINT_STAB_RAWHDR = 0x1 << 3;
    private static final int CAMERA_HW_UNNEED_HINT_STAB_ELLIP = 0x1 << 5;
    private static final int CAMERA_HW_UNNEED_HINT_STAB_NIGHTHDR = 0x1 << 6;
    private static final int CAMERA_HW_UNNEED_HINT_STAB_MULTI_FOCUS_FUSION = 0x1 << 7;
    private static final int CAMERA_HW_UNNEED_HINT_STAB_YUVHDR = 0x1 << 8;
    private static final int CAMERA_HW_UNNEED_HINT_STAB_YUVSR = 0x1 << 9;
    private static final int CAMERA_HW_UNNEED_HINT_STAB_YUVMFNR = 0x1 << 10;

    public SmartSceneExtension(Context context, FunctionConfiguration cfg) {
        super(context, cfg);
    }

    /**
     * Returns true when the capture may go ahead. It returns true at once when the delay config is
     * off, when disaleLiteCameraFeature is true, or when no stamp is stored. Example: with a delay
     * of 1500 ms, a capture 900 ms after completion sets the cancel flag and returns false; one at
     * 1600 ms clears the stamp, so no later capture is checked until the next completion.
     */
    private boolean calculateElapsedTime() {
        if (!CustomConfigurationUtil.isDelayTimeConfigEnabled() || CustomConfigurationUtil.disaleLiteCameraFeature() ||
                captureProcessCompletedTime == 0) {
            return true;
        }

        long currentTime = SystemClock.elapsedRealtime();
        long elapsedTime = currentTime - captureProcessCompletedTime;
        if (elapsedTime < captureDelayTime) {
            Logger.i(TAG, "wait capture process completed...");
            isShouldCancelCapture = true;
            return false;
        }

        captureProcessCompletedTime = 0;
        return true;
    }

    /**
     * The tip and delay logic apply only to hint modes 1, 2, 4, 6, 7, 10, 11, 12, 13, 22, 31, 35
     * and 50.
     */
    private boolean isMultipleScene() {
        return hintMode == 2 || hintMode == 22 || hintMode == 4 || hintMode == 6 || hintMode == 7 || hintMode == 1
                || hintMode == 10 || hintMode == 11 || hintMode == 31 || hintMode == 12 || hintMode == 13
                || hintMode == 35 || hintMode == 50;
    }

    // The hint is skipped when the back camera reports that the current scene needs no stabilizing.
    private boolean isShowHint() {
        // Stays true when the characteristic is missing or not an Integer.
        boolean isShow = true;
        Object stabilizingSceneAlgorithm = CameraUtil.getBackCameraCharacteristics()
                .get(CharacteristicKeys2.UNNEED_HINT_STAB_SCENES);
        if (stabilizingSceneAlgorithm instanceof Integer) {
            int stabilizingScenes = (Integer) stabilizingSceneAlgorithm;
            LogFormatter.logValue("unneed hint stabilizing scences is ", stabilizingScenes, TAG);
            int targetScene = 0;
            // Mode 7 and any unlisted mode leave targetScene at 0, so the tip shows. Example:
            // characteristic 0x20 with hintMode 6 gives 0x20 & 0x20 != 0 and no tip, while with
            // hintMode 1, 0x20 & 0x1 = 0 and the tip shows.
            switch (hintMode) {
                case 1:
                    targetScene = stabilizingScenes & CAMERA_HW_UNNEED_HINT_STAB_SMARTHDR;
                    break;
                case 2:
                case 22:
                    targetScene = stabilizingScenes & CAMERA_HW_UNNEED_HINT_STAB_MULTIDENOISE;
                    break;
                case 6:
                    targetScene = stabilizingScenes & CAMERA_HW_UNNEED_HINT_STAB_ELLIP;
                    break;
                case 10:
                    targetScene = stabilizingScenes & CAMERA_HW_UNNEED_HINT_STAB_NIGHTHDR;
                    break;
                case 4:
                    targetScene = stabilizingScenes & CAMERA_HW_UNNEED_HINT_STAB_RAWHDR;
                    break;
                case 11:
                case 31:
                    targetScene = stabilizingScenes & CAMERA_HW_UNNEED_HINT_STAB_YUVHDR;
                    break;
                case 35:
                    targetScene = stabilizingScenes & CAMERA_HW_UNNEED_HINT_STAB_YUVSN;
                    break;
                case 50:
                    targetScene = stabilizingScenes & CAMERA_HW_UNNEED_HINT_STAB_MULTI_FOCUS_FUSION;
                    break;
                case 12:
                    targetScene = stabilizingScenes & CAMERA_HW_UNNEED_HINT_STAB_YUVSR;
                    break;
                case 13:
                    targetScene = stabilizingScenes & CAMERA_HW_UNNEED_HINT_STAB_YUVMFNR;
                    break;
                default:
                    break;
            }
            if (targetScene != 0) {
                isShow = false;
            }
        }
        return isShow;
    }

    @Override
    public void attach(@NonNull Mode currentMode) {
        super.attach(currentMode);
        // Reset so that a hint or stamp from an earlier attach does not carry over; the cancel
        // flag and captureDelayTime are not reset.
        hintMode = 0;
        captureProcessCompletedTime = 0;
        // Every completed preview frame updates hintMode, so the pre-capture handler acts on the
        // latest frame's hint.
        currentMode.getPreviewFlow().addCaptureCallback(new HnCaptureCallback(getSourceType()) {
            @Override
            public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
            @NonNull TotalCaptureResult result) {
                processCaptureResult(result);
            }
        });
        currentMode.getCaptureFlow().addPreCaptureHandler(new Mode.CaptureFlow.PreCaptureHandler() {
            @Override
            public int getRank() {
                return 60;
            }

            @Override
            public void handle(@NonNull CaptureParameter param, @NonNull Promise promise) {
                processPreCaptureHandler(param);
                // isShouldCancelCapture is set true on the too-soon and click-down paths. The
                // live photo path and the path that runs to the end of processPreCaptureHandler
                // clear it.
                if (isShouldCancelCapture) {
                    promise.cancel();
                } else {
                    promise.done();
                }
            }
        });
        attachCameraCaptureProcessCallback();
    }

    /**
     * Protected so a subclass can track capture completion in its own way; the stamp it sets here
     * feeds calculateElapsedTime.
     */
    protected void attachCameraCaptureProcessCallback() {
        mode.getCaptureFlow().addCaptureProcessCallback(new CameraCaptureProcessCallback() {
            @Override
            public void onCaptureProcessStarted(Mode.UserEventType userEventType) {}

            @Override
            public void onCaptureProcessPrepare() {}

            @Override
            public void onCaptureProcessPrepareFailed() {}

            @Override
            public void onCaptureProcessCompleted(CaptureParameter captureParameter, TotalCaptureResult totalCaptureResult) {
                // The next capture's delay is measured from this moment.
                captureProcessCompletedTime = SystemClock.elapsedRealtime();
            }

            @Override
            public void onCaptureProcessFailed(CaptureFailure captureFailure) {
                // A failed capture clears the stamp, so the next capture is not held back.
                captureProcessCompletedTime = 0;
            }

            @Override
            public void onCaptureProcessCanceled() {}

            @Override
            public void onCapturePostProcessCompleted() {}

            @Override
            public void onCapturePostProcessCanceled() {}
        });
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void detach() {
        Logger.i(TAG, "detached ");
        super.detach();
    }

    /**
     * Passed to HnCaptureCallback in attach; 0 here, and subclasses can return another source
     * type.
     */
    protected int getSourceType() {
        return 0;
    }

    @Override
    public void init(@NonNull CameraEnvironment env) {
        super.init(env);
        // showTip relies on this configuration, so init must run before any tip is shown.
        tipConfiguration = initTipConfiguration();
        if (this.platformService != null) {
            // This may still be null here; processPreCaptureHandler looks the service up again.
            tipService = this.platformService.getService(TipsPlatformService.class);
        }
    }

    @Override
    protected TipConfiguration initTipConfiguration() {
        return getBaseTipConfigurationBuilder()
                .tipShowType("tip_show_always")
                .tipToast();
    }

    protected void processCaptureResult(TotalCaptureResult result) {
        if (result == null) {
            return;
        }
        try {
            // If the key is not supported, get throws IllegalArgumentException, which is caught
            // below; that case and a null value both leave hintMode unchanged.
            Integer hintUserValue = result.get(CaptureResultKeys2.HINT_USER_VALUE);
            if (hintUserValue != null) {
                if (hintMode != hintUserValue) {
                    hintMode = hintUserValue;
                }
            }
        } catch (IllegalArgumentException ex) {
            Logger.e(TAG, "Exception ex:CaptureResult.HIHONOR_HINT_USER_VALUE:is not exist");
        }
    }


    /**
     * First sets captureDelayTime from hintMode. For multiple-scene modes it then runs the delay
     * check, cancels click-down captures, skips the live photo case and shows the tip when it is
     * allowed. Example: hintMode 2 loads the PhotoMultiCapture delay. If enough time has passed
     * and the capture is not click-down, the tip may show and the cancel flag ends false.
     */
    protected void processPreCaptureHandler(CaptureParameter param) {
        ControllerLogger.appendAndLog(filterDirectory.LogMessageBuilder.newBuilder("processPreCaptureHandler : "),
                hintMode, TAG);
        switch (hintMode) {
            case 1:
                captureDelayTime = CaptureIntervalUtil.getCaptureDelayTime("PhotoSmartHdr");
                break;
            case 2:
            case 9:
            case 22:
                captureDelayTime = CaptureIntervalUtil.getCaptureDelayTime("PhotoMultiCapture");
                break;
            case 4:
            case 6:
                captureDelayTime = CaptureIntervalUtil.getCaptureDelayTime("PhotoRawHdr");
                break;
            case 10:
                captureDelayTime = CaptureIntervalUtil.getCaptureDelayTime("PhotoNightHdr");
                break;
            default:
                break;
        }
        // Modes outside the list skip both the delay check and the tip, and always go on to the
        // capture.
        if (isMultipleScene()) {
            if (!calculateElapsedTime()) {
                return;
            }
            // Only reached once the delay check has passed; a click-down capture in these modes is
            // always cancelled.
            if (param != null && param.isClickDownCapture()) {
                isShouldCancelCapture = true;
                return;
            }
            // Scene mode 73 with live photo on clears the cancel flag and returns without a toast.
            if (CameraSceneModeUtil.getSceneModeEnum(mode.getModeName()) == 73 &&
                    "on".equals(uiService.getFeatureValue(FeatureId.LIVE_PHOTO, null))) {
                Logger.d(TAG, "The tip should not be displayed when live photo function on.");
                isShouldCancelCapture = false;
                return;
            }
            if (tipService == null && platformService != null) {
                // The tip layout binds the tips service after the functions' init.
                tipService = platformService.getService(TipsPlatformService.class);
            }
            // A null param still reaches the end and clears the cancel flag, but shows no tip.
            if (tipService != null && param != null && isShowHint()) {
                showTip();
            }
        } else {
            Logger.d(TAG, "Ignore this case.");
        }
        // Reached for modes outside the list and after the tip step, so those captures go ahead.
        isShouldCancelCapture = false;
    }

    protected void showTip() {
        // Modes with shutter optimization on the back camera get no toast; the capture decision is
        // already made by this point.
        if (mode != null && CameraUtil.isSupportShutterOptimization(mode.getModeName(),
                CameraUtil.getBackCameraCharacteristics())) {
            return;
        }
        // Shown for 3000 ms using the configuration built in init. tipService must be non-null,
        // which the only caller checks first.
        tipService.show(tipConfiguration,
                context.getResources().getString(R.string.super_zoom_keep_phone_stable_hint_Toast),
                3000);
    }

}
