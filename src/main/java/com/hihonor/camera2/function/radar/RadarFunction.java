/*
 * Starts a timeout on a main-looper Handler when a photo or a focus begins, and cancels it when
 * that work ends. If it is not cancelled in time, the posted runnable logs and runs a business
 * radar report. The capture callback is registered on the mode's capture flow in attach and
 * removed in detach. The focus callback is added to the focus service in init and removed in
 * destroy. Each kind keeps at most one pending report in its field, and watch and unwatch replace
 * or clear it.
 */
package com.hihonor.camera2.function.radar;

import android.graphics.Point;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.utils.radar.CameraBusinessRadar;

/**
 * The radar function: watches the shots and the focus of the attached mode and reports to the
 * business radar a photo that gets no answer in time, a focus that never ends, and a shot that
 * fails.
 */
public class RadarFunction extends FunctionBase {
    private static final String TAG = "RadarFunction";

    /**
     * A photo with no completed, cancelled or failed callback within 10 s is reported as a capture
     * hang.
     */
    private static final long CAPTURE_HANG_TIMEOUT_MS = 10000L;

    /**
     * A focus with no focused or cancelled callback within 5 s is reported as a focus hang.
     */
    private static final long FOCUS_HANG_TIMEOUT_MS = 5000L;

    /**
     * Reports are posted to the main looper, so each runs on the main thread whichever thread
     * started the timer.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The exact runnable that was posted, kept because removeCallbacks cancels by instance; null
     * when no photo is timed.
     */
    private Runnable captureHangReport;

    private Runnable focusHangReport;

    private final CameraCaptureProcessCallback captureProcessCallback = new CameraCaptureProcessCallback() {
        @Override
        public void onCaptureProcessStarted(Mode.UserEventType cause) {
            // A recording runs as long as the user likes, so only a photo is timed.
            if (mode.isPhotoMode()) {
                // A new start cancels any earlier timer first, so only the latest photo is timed.
                captureHangReport = watch(captureHangReport,
                        CameraBusinessRadar.CAMERA_SUB_SCENE_TYPE_CAPTURE_SESSION_HANG, CAPTURE_HANG_TIMEOUT_MS);
            }
        }

        @Override
        public void onCaptureProcessCompleted(CaptureParameter parameter, TotalCaptureResult result) {
            captureHangReport = unwatch(captureHangReport);
        }

        @Override
        public void onCaptureProcessCanceled() {
            captureHangReport = unwatch(captureHangReport);
        }

        @Override
        public void onCaptureProcessFailed(CaptureFailure failure) {
            // The timer is cancelled before the reason check, so a cancelled click also leaves no
            // hang report behind.
            captureHangReport = unwatch(captureHangReport);
            // A shot the user let go of before it started is no fault.
            if (failure != null && failure.getReason() == CaptureFailure.CLICK_DOWN_CAPTURE_CANCELLED) {
                return;
            }
            // A failure is reported at once by running the report here instead of posting it.
            report(CameraBusinessRadar.CAMERA_SUB_SCENE_TYPE_CAPTURE_CALL_FAIL,
                    "capture failed, reason " + (failure == null ? "unknown" : failure.getReason())).run();
        }
    };

    private final FocusService.FocusStateCallback focusStateCallback = new FocusService.FocusStateCallback() {
        @Override
        public void onStart(Point focusPoint, boolean isPhotoMode) {
            // Each new focus start restarts the 5 s count, so repeated focus requests push the
            // deadline out.
            focusHangReport = watch(focusHangReport, CameraBusinessRadar.CAMERA_SUB_SCENE_TYPE_FOCUS_HANG,
                    FOCUS_HANG_TIMEOUT_MS);
        }

        @Override
        public boolean onFocused(boolean isLocked, boolean haveRepeating) {
            focusHangReport = unwatch(focusHangReport);
            return false;
        }

        @Override
        public void onCancelled() {
            focusHangReport = unwatch(focusHangReport);
        }

        // Unlock, focus mode, distance and metering events neither start nor stop a timer.
        @Override
        public void onUnLocked() {
        }

        @Override
        public void onFocusModeChanged(FocusService.FocusMode focusMode) {
        }

        @Override
        public void onManualFocusDistanceChanged(float focusDistance) {
        }

        @Override
        public void onEnterMeteringSeparate(boolean isEnter) {
        }
    };

    public RadarFunction(FunctionConfiguration functionConfiguration) {
        super(null, functionConfiguration);
    }

    @Override
    public void init(@NonNull CameraEnvironment cameraEnvironment) {
        super.init(cameraEnvironment);
        // Without a focus service, focus hangs are never watched, but capture hangs still are.
        FocusService focusService = platformService == null ? null : platformService.getService(FocusService.class);
        if (focusService != null) {
            focusService.addStateCallback(focusStateCallback);
        }
    }

    @Override
    public void attach(@NonNull Mode mode) {
        super.attach(mode);
        mode.getCaptureFlow().addCaptureProcessCallback(captureProcessCallback);
    }

    @Override
    public void detach() {
        // The callback is removed and both timers cancelled before super.detach, so no report
        // fires for a mode that has left.
        mode.getCaptureFlow().removeCaptureProcessCallback(captureProcessCallback);
        captureHangReport = unwatch(captureHangReport);
        focusHangReport = unwatch(focusHangReport);
        super.detach();
    }

    @Override
    public void destroy() {
        // Looks the service up again to remove the callback that init added.
        FocusService focusService = platformService == null ? null : platformService.getService(FocusService.class);
        if (focusService != null) {
            focusService.removeStateCallback(focusStateCallback);
        }
        super.destroy();
    }

    /**
     * Cancels the previous report, builds one that names the mode and timeout, such as "no answer
     * in <mode> after 10000ms", posts it, and returns it as the new pending report.
     */
    private Runnable watch(Runnable pending, String subSceneId, long timeoutMs) {
        unwatch(pending);
        Runnable hangReport = report(subSceneId, "no answer in " + mode.getModeName() + " after " + timeoutMs + "ms");
        handler.postDelayed(hangReport, timeoutMs);
        return hangReport;
    }

    /**
     * Always returns null, so a caller clears its field in the same assignment.
     */
    private Runnable unwatch(Runnable pending) {
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
        return null;
    }

    /**
     * One radar callback is wrapped so that a warning is logged first; the runnable serves both as
     * a delayed hang report and as an immediate failure report.
     */
    private static Runnable report(String subSceneId, String body) {
        Runnable radar = new CameraBusinessRadar.TimeoutRadarCallback(CameraBusinessRadar.CAMERA_BUG_TYPE_FUNCTION,
                CameraBusinessRadar.CAMERA_SCENE_TYPE_CAPTURE_NO_RESPONSE, subSceneId, body);
        return () -> {
            Logger.w(TAG, "radar " + subSceneId + ": " + body);
            radar.run();
        };
    }
}
