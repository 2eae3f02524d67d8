/*
 * Watches preview results for an over-heat status and an ISO reading, and when over-heat is
 * reported while ISO is below a configured threshold it turns off dual-camera use by setting
 * DUAL_CAMERA_ENABLE to 0 on the preview and capture flows. Each preview result goes through
 * processCaptureResult, which does nothing until enough time has passed since resume, or while the
 * current resolution is one of the super resolutions read at camera open. The switch runs as a
 * runnable on a main-looper handler; while a capture is being prepared or running, or focus is in
 * progress, it is deferred and later posted by the capture-process and focus callbacks. Platform
 * callbacks are added in init and removed in destroy, flow callbacks are added in attach and
 * removed in detach, and attach resets all state.
 */
package com.hihonor.camera2.function.overhot;

import android.content.Context;
import android.graphics.Point;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import androidx.annotation.NonNull;

import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.platform.service.ResolutionService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.hihonor.camera.controller.ConcatLogger;
import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;
import camerakeys.CharacteristicKeys2;

public class OverHotExtension extends FunctionBase {
    private static final String TAG = "OverHotExtension";

    /**
     * The OVER_HOT_STATUS value that, together with a low ISO, triggers the switch; NORMAL_TEM is
     * the starting and reset value.
     */
    private static final int OVER_HOT = 1;

    private static final int NORMAL_TEM = 0;

    /**
     * Read once when the class loads; checkNeedChange switches only when currentIsoValue is
     * strictly below it.
     */
    private static final int ISO_THRESHOLD = CustomConfigurationUtil.getCustOverHotIsoThreshold();

    /**
     * Compared in whole seconds, because elapsedAvailable divides the milliseconds since resume by
     * TIME_MILLISECOND before the check.
     */
    private static final int ELAPSED_THRESHOLD = CustomConfigurationUtil.getCustOverHotElapsedThreshold();

    /**
     * Delay in milliseconds before doChange retries after finding the camera busy.
     */
    private static final int ELAPSE_TIME = 500;

    private static final int AVERAGE = 2;

    private static final int NUM_TWO = 2;

    private static final int TIME_MILLISECOND = 1000;

    private int currentHotStatus = NORMAL_TEM;

    /**
     * Stays -1 until a result carries an ISO value, and keeps the last value read when later
     * results lack one.
     */
    private int currentIsoValue = -1;

    private boolean isPrepareCapture = false;

    private boolean isCapturing = false;

    private boolean isFocusing = false;

    /**
     * Set when the switch is wanted but the camera is busy; the capture-process and focus
     * callbacks consume it and post the switch.
     */
    private boolean isNeedDelayChangeDual2Single = false;

    /**
     * Set once the dual-camera key has been written, so doChange does nothing more until attach
     * clears it.
     */
    private boolean isChange2Single = false;

    /**
     * Bound to the main looper, so dual2SingleRunnable always runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Filled in onCameraOpened; while it is empty, resolutionAvailable lets every result through.
     */
    private List<Size> superResolutions = new ArrayList<>(10);

    /**
     * Updated after each resolution change, and read lazily from ResolutionService while still
     * null.
     */
    private Size currentResolution;

    private Runnable dual2SingleRunnable = this::doChange;

    /**
     * Only onStart and onFocused act: focus start blocks the switch, and focus end lifts the block
     * and posts any deferred switch.
     */
    private FocusService.FocusStateCallback focusStateCallback = new FocusService.FocusStateCallback() {
        @Override
        public void onStart(Point point, boolean isTouch) {
            isFocusing = true;
        }

        @Override
        public boolean onFocused(boolean success, boolean haveLock) {
            isFocusing = false;
            checkNeedChangeDual2Single();
            return false;
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onUnLocked() {

        }

        @Override
        public void onManualFocusDistanceChanged(float distanceMeter) {

        }

        @Override
        public void onFocusModeChanged(FocusService.FocusMode focusMode) {

        }

        @Override
        public void onEnterMeteringSeparate(boolean isInMeteringAndFocus) {

        }
    };

    /**
     * Keeps currentResolution in step with resolution changes so resolutionAvailable checks the
     * size now in use.
     */
    private ResolutionService.ResolutionCallback mResolutionCallback = new ResolutionService.ResolutionCallback() {
        @Override
        public void onPostChangeResolution(String str, boolean z) {
            ConcatLogger.log("Current Resolution = ", str, TAG);
            currentResolution = Util.convertStringToSize(str);
        }

        @Override
        public void onPreChangeResolution(String str, boolean z) {

        }

        @Override
        public void onRestartFirstPreviewArrived(boolean z) {

        }

    };

    /**
     * Tracks the capture lifecycle: prepare and start mark the camera busy, and completion or
     * failure clears both flags and runs any deferred switch.
     */
    private CameraCaptureProcessCallback cameraCaptureProcessCallback = new CameraCaptureProcessCallback() {
        @Override
        public void onCaptureProcessPrepare() {
            isPrepareCapture = true;
        }

        @Override
        public void onCaptureProcessPrepareFailed() {

        }

        @Override
        public void onCaptureProcessStarted(Mode.UserEventType userEventType) {
            isCapturing = true;
        }

        @Override
        public void onCaptureProcessCompleted(CaptureParameter captureParameter, TotalCaptureResult result) {
            isCapturing = false;
            isPrepareCapture = false;
            checkNeedChangeDual2Single();
        }

        @Override
        public void onCaptureProcessFailed(CaptureFailure captureFailure) {
            isCapturing = false;
            isPrepareCapture = false;
            checkNeedChangeDual2Single();
        }

        @Override
        public void onCaptureProcessCanceled() {
            // A cancel clears both flags, so a deferred switch still runs.
            isCapturing = false;
            isPrepareCapture = false;
            checkNeedChangeDual2Single();
        }

        @Override
        public void onCapturePostProcessCompleted() {

        }

        @Override
        public void onCapturePostProcessCanceled() {

        }
    };

    /**
     * Feeds every completed preview result into processCaptureResult.
     */
    private HnCaptureCallback previewCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                @NonNull TotalCaptureResult result) {
            processCaptureResult(result);
        }
    };

    public OverHotExtension(Context context, FunctionConfiguration configuration) {
        super(context, configuration);
    }

    @Override
    public void attach(@NonNull Mode newMode) {
        super.attach(newMode);
        // A new mode starts from a clean state, including isChange2Single, so the switch can
        // happen again for it.
        currentHotStatus = NORMAL_TEM;
        currentIsoValue = -1;
        isPrepareCapture = false;
        isCapturing = false;
        isFocusing = false;
        isNeedDelayChangeDual2Single = false;
        isChange2Single = false;
        newMode.getPreviewFlow().addCaptureCallback(previewCallback);
        newMode.getCaptureFlow().addCaptureProcessCallback(cameraCaptureProcessCallback);
    }

    @Override
    public void detach() {
        // Cancelling the pending runnable keeps doChange from writing to the mode being detached.
        handler.removeCallbacks(dual2SingleRunnable);
        mode.getPreviewFlow().removeCaptureCallback(previewCallback);
        mode.getCaptureFlow().removeCaptureProcessCallback(cameraCaptureProcessCallback);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Undoes the registrations made in init, with the same null checks.
        if (platformService != null) {
            ResolutionService resolutionService = platformService.getService(ResolutionService.class);
            if (resolutionService != null) {
                resolutionService.removeResolutionCallback(mResolutionCallback);
            }
            FocusService focusService = platformService.getService(FocusService.class);
            if (focusService != null) {
                focusService.removeStateCallback(focusStateCallback);
            }
        }

    }

    @Override
    public void onCameraOpened(@NonNull SilentCameraCharacteristics characteristics) {
        // The list is rebuilt on every camera open, so sizes from a previous camera do not linger;
        // a null or empty array leaves it empty.
        superResolutions.clear();
        CameraCharacteristics.Key superResoKey = CharacteristicKeys2.SUPER_RESOLUTIONS;
        int[] resolutions = (int[]) characteristics.get(superResoKey);
        Logger.d(TAG, "Get " + superResoKey.getName() + " : " + Arrays.toString(resolutions));
        if (resolutions == null || resolutions.length <= 0) {
            Logger.w(TAG, "Error translating " + CharacteristicKeys2.SUPER_RESOLUTION_SIZES.getName() + " : " + Arrays.toString(
                resolutions));
            return;
        }
        // the array holds width/height pairs
        for (int i = 0; i < resolutions.length / NUM_TWO; i++) {
            int w = resolutions[i * NUM_TWO];
            int h = resolutions[(i * NUM_TWO) + 1];
            Size size = new Size(w, h);
            superResolutions.add(size);
        }
    }

    @Override
    public void init(@NonNull CameraEnvironment environment) {
        super.init(environment);
        if (platformService != null) {
            ResolutionService resolutionService = platformService.getService(ResolutionService.class);
            if (resolutionService != null) {
                resolutionService.addResolutionCallback(mResolutionCallback);
            }
            FocusService focusService = platformService.getService(FocusService.class);
            if (focusService != null) {
                focusService.addStateCallback(focusStateCallback);
            }
        }
    }

    private void processCaptureResult(CaptureResult result) {
        if (result == null) {
            return;
        }
        // The two gates run before ISO and status are read, so results that arrive too soon after
        // resume or at a super resolution leave the stored values untouched.
        if (!elapsedAvailable()) {
            return;
        }
        if (!resolutionAvailable()) {
            return;
        }
        handleIso(result);
        handleOverHot(result);
        checkNeedChange();
    }

    private void handleIso(CaptureResult result) {
        Integer iso = null;
        try {
            // A key this result does not support throws IllegalArgumentException; it is logged and
            // the result is treated as having no ISO.
            iso = result.get(CaptureResultKeys2.ISO_VALUE);
        } catch (IllegalArgumentException e) {
            Logger.i(TAG, e.getMessage());
        }
        if (iso == null) {
            return;
        }
        if (currentIsoValue == iso) {
            return;
        }
        currentIsoValue = iso;
    }

    private boolean elapsedAvailable() {
        long elapsed = System.currentTimeMillis() - Util.getResumeTime();
        // Example: with ELAPSED_THRESHOLD 3, 2999 ms since resume gives 2999 / 1000 = 2, below 3,
        // so the result is skipped; 3000 ms gives 3 and passes.
        if (elapsed / TIME_MILLISECOND < ELAPSED_THRESHOLD) {
            return false;
        }
        return true;
    }

    private boolean resolutionAvailable() {
        if (superResolutions.isEmpty()) {
            return true;
        }
        // Fills currentResolution only when the resolution callback has not supplied it yet.
        if (currentResolution == null && platformService != null) {
            String resolution = platformService.getService(ResolutionService.class).getCurrentResolution();
            if (resolution != null) {
                currentResolution = Util.convertStringToSize(resolution);
            }
        }
        // The list holds only non-null sizes, so a still-null currentResolution finds no match and
        // the result passes.
        if (superResolutions.contains(currentResolution)) {
            return false;
        }
        return true;
    }

    private void checkNeedChange() {
        // Both tests use the latest stored values, so a result missing either key is judged on
        // earlier readings; with currentIsoValue still -1, the ISO test passes whenever
        // ISO_THRESHOLD is above -1.
        if (currentHotStatus == OVER_HOT && (currentIsoValue < ISO_THRESHOLD)) {
            ControllerLogger.appendAndLog(new StringBuilder("currentHotStatus: ").append(currentHotStatus)
                    .append(" currentIsoValue: "), currentIsoValue, TAG);
            // While busy, only the flag is set; nothing is posted until a callback calls
            // checkNeedChangeDual2Single.
            if (isCapturing || isPrepareCapture || isFocusing) {
                isNeedDelayChangeDual2Single = true;
                return;
            }
            changeDual2Single(0);
        }
    }

    private void changeDual2Single(long delayMillis) {
        // Removing first keeps at most one doChange pending, so repeated calls within the delay
        // collapse into one run.
        handler.removeCallbacks(dual2SingleRunnable);
        handler.postDelayed(dual2SingleRunnable, delayMillis);
    }

    private void checkNeedChangeDual2Single() {
        // Does nothing unless checkNeedChange deferred a switch, so ordinary capture or focus
        // endings post nothing.
        if (isNeedDelayChangeDual2Single) {
            changeDual2Single(0);
            isNeedDelayChangeDual2Single = false;
        }
    }

    private void doChange() {
        // The busy check repeats here because state can change between posting and running;
        // retries follow every ELAPSE_TIME ms until all three flags are false.
        if (isCapturing || isPrepareCapture || isFocusing) {
            Logger.w(TAG, "doChange return because isCapturing : " + isCapturing + " isFocusing : " + isFocusing + " isPrepareCapture : " + isPrepareCapture);
            // retry later while the camera is busy
            changeDual2Single(ELAPSE_TIME);
            return;
        }
        // Stops repeat writes, since checkNeedChange posts the switch again for each preview
        // result while the conditions hold.
        if (isChange2Single) {
            return;
        }
        // The key takes a byte; it is written to the preview flow, followed by a preview capture
        // call, and then also to the capture flow.
        mode.getPreviewFlow().setParameter(CaptureRequestKeys.DUAL_CAMERA_ENABLE, (byte) 0);
        mode.getPreviewFlow().capture(null);
        Logger.d(TAG, "SetParameter key=" + CaptureRequestKeys.DUAL_CAMERA_ENABLE + " value=" + 0);
        mode.getCaptureFlow().setParameter(CaptureRequestKeys.DUAL_CAMERA_ENABLE, (byte) 0);
        isChange2Single = true;
    }

    private void handleOverHot(CaptureResult result) {
        Integer overHot = null;
        try {
            // Handled like ISO: an unsupported key is logged and leaves currentHotStatus as it
            // was, so the last known status stays in effect.
            overHot = result.get(CaptureResultKeys2.OVER_HOT_STATUS);
        } catch (IllegalArgumentException e) {
            Logger.i(TAG, e.getMessage());
        }
        if (overHot == null) {
            return;
        }
        if (currentHotStatus == overHot) {
            return;
        }
        currentHotStatus = overHot;
    }
}
