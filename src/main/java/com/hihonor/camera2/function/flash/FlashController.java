/*
 * Drives the flash around still captures by hooking into one Mode. A preview result callback
 * learns whether auto exposure wants flash and whether the flash is firing, a pre-capture handler
 * switches both flows to torch before the shot, and a capture process callback puts the regular
 * flash settings back afterwards. active must run before deactive, which reads the mode that
 * active stored. In auto mode, a capture that arrives while the flash is still on is held until a
 * closed flash state is reported or 2 seconds pass, whichever comes first.
 */
package com.hihonor.camera2.function.flash;

import android.graphics.Point;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.internal.ComplexShutterModeImpl;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.modebase.shutteroptimization.ShutterOptimizationController;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;

import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;

/**
 * {@link FlashController} controls the flash state in capture request.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("IS2_INCONSISTENT_SYNC")
public class FlashController {
    static final String TAG = FlashController.class.getSimpleName();
    /**
     * Longest time in milliseconds (2000) that a held capture waits for the flash to close.
     */
    private static final int DELAY_TIME = 2 * 1000;
    /**
     * Compared with the vendor FLASH_STATE byte in preview results.
     */
    private static final byte FLASH_CLOSED = 0;
    private static final byte FLASH_OPENED = 1;

    /**
     * Set only in active; the code acts on the values "on" and "auto".
     */
    private String flashState;
    /**
     * Latest AE verdict in auto mode, written from preview results; isTouchFocusNeedFlash latches
     * it when a touch focus starts and keeps it until focus unlocks.
     */
    private boolean isNeedFlash = false;
    private boolean isTouchFocusNeedFlash = false;
    /**
     * True between a torch setup in setCaptureParameter and the restore in applyFlashParameters,
     * so the restore runs once per flash capture.
     */
    private boolean hasSetFlash = false;
    /**
     * Written on the main thread by preview result handling and by the timeout; true means the
     * flash was last reported firing.
     */
    boolean isFlashOpened = false;
    /**
     * Capture held while waiting for the flash to close; either the closed-state branch or the
     * timeout resumes it.
     */
    Promise promise;
    private Mode mode;
    private FocusService focusService;
    /**
     * Main-looper handler, so the timeout runs on the same thread as the flash state handling
     * posted from preview results.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    final Runnable waitCloseFlashTimeoutRunnable = new Runnable() {
        @Override
        public final void run() {
            Logger.i(TAG, "continue take photo, wait flash close timeout");
            isFlashOpened = false;
            setCaptureParameter(promise);
        }
    };

    private CameraCaptureSession.CaptureCallback metadataCallback = new HnCaptureCallback() {
        @Override
        public final void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                             @NonNull CaptureRequest request,
                                             @NonNull TotalCaptureResult result) {
            try {
                // Results are read only in auto mode; in other modes the flags keep their values.
                if ("auto".equals(flashState)) {
                    Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    if (aeState != null) {
                        // Updated on every result that carries an AE state, so it follows the
                        // scene up to the capture; a complex-shutter mode's shutter optimization
                        // controller receives the same verdict.
                        isNeedFlash = (aeState == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED);
                        if (mode instanceof ComplexShutterModeImpl) {
                            ShutterOptimizationController shutterOptimizationController =
                                    ((ComplexShutterModeImpl) mode).getShutterOptimizationController();
                            if (shutterOptimizationController != null) {
                                shutterOptimizationController.setBackAutoFlashOn(isNeedFlash);
                            }
                        }
                    }

                    // The state checks move to the main thread so they are ordered with the
                    // timeout runnable and the held promise.
                    Byte flashStateByte = result.get(CaptureResultKeys2.FLASH_STATE);
                    if (flashStateByte != null) {
                        HandlerThreadUtil.runOnMainThread(() -> {
                            Logger.d(TAG, "flash state " + flashStateByte + ", ae state " + aeState);
                            // A capture paused for the open flash resumes once the flash closes.
                            if (flashStateByte == FLASH_OPENED) {
                                isFlashOpened = true;
                            } else if (flashStateByte == FLASH_CLOSED && isFlashOpened) {
                                isFlashOpened = false;
                                // Resumes only when a capture is actually held; removing the
                                // pending timeout first means setCaptureParameter runs once for
                                // that promise.
                                if (promise != null && handler.hasCallbacks(waitCloseFlashTimeoutRunnable)) {
                                    handler.removeCallbacks(waitCloseFlashTimeoutRunnable);
                                    setCaptureParameter(promise);
                                }
                            }
                        });
                    }
                }
            } catch (IllegalArgumentException ignored) {
                // An IllegalArgumentException from reading a result is dropped, so that frame is
                // skipped and later results are still handled.
                Logger.pass();
            }
        }
    };

    private FocusService.FocusStateCallback focusStateCallback = new FocusService.FocusStateCallback() {
        @Override
        public void onUnLocked() {
            isTouchFocusNeedFlash = false;
        }

        @Override
        public void onStart(Point newLocation, boolean cancelFace) {
            // A touch focus started while AE wants flash keeps the flash need, even if later
            // results clear isNeedFlash, until the focus unlocks.
            if (isNeedFlash) {
                isTouchFocusNeedFlash = true;
            }
        }

        @Override
        public void onEnterMeteringSeparate(boolean enterAeIfFaceDectected) {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onFocusModeChanged(FocusService.FocusMode mode) {
        }

        @Override
        public void onManualFocusDistanceChanged(float lensPosition) {
        }

        @Override
        public boolean onFocused(boolean focusLocked, boolean runOnMainThread) {
            return false;
        }
    };

    private CameraCaptureProcessCallback captureCallBack = new CameraCaptureProcessCallback() {

        // Runs after the capture completes, fails or is cancelled, and does nothing unless
        // setCaptureParameter set up the torch. Both flows then return to single flash with the AE
        // flash mode for "on" or "auto" and vendor flash control 0, and a one-shot preview capture
        // pushes the preview settings.
        private void applyFlashParameters() {
            if (!hasSetFlash) {
                return;
            }
            if ("on".equals(flashState)) {
                mode.getCaptureFlow().setParameter(CaptureRequest.CONTROL_AE_MODE,
                        CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
                mode.getCaptureFlow().setParameter(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_SINGLE);
                mode.getCaptureFlow().setParameter(CaptureRequestKeys.FLASH_CONTROL_MODE, 0);
                mode.getPreviewFlow().setParameter(CaptureRequestKeys.FLASH_CONTROL_MODE, 0);
                mode.getPreviewFlow().setParameter(CaptureRequest.CONTROL_AE_MODE,
                        CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
                mode.getPreviewFlow().setParameter(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_SINGLE);
                mode.getPreviewFlow().capture(null);
            }

            if ("auto".equals(flashState)) {
                mode.getCaptureFlow().setParameter(CaptureRequest.CONTROL_AE_MODE,
                        CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                mode.getCaptureFlow().setParameter(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_SINGLE);
                mode.getCaptureFlow().setParameter(CaptureRequestKeys.FLASH_CONTROL_MODE, 0);
                mode.getPreviewFlow().setParameter(CaptureRequestKeys.FLASH_CONTROL_MODE, 0);
                mode.getPreviewFlow().setParameter(CaptureRequest.CONTROL_AE_MODE,
                        CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                mode.getPreviewFlow().setParameter(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_SINGLE);
                mode.getPreviewFlow().capture(null);
            }
            // Cleared for every flash state, so the next capture starts without a pending restore.
            hasSetFlash = false;
        }

        @Override
        public void onCaptureProcessPrepare() {
            super.onCaptureProcessPrepare();
        }

        @Override
        public final void onCaptureProcessFailed(CaptureFailure failure) {
            applyFlashParameters();
        }

        @Override
        public final void onCaptureProcessCompleted(CaptureParameter parameter, TotalCaptureResult result) {
            applyFlashParameters();
        }

        @Override
        public final void onCaptureProcessCanceled() {
            applyFlashParameters();
        }

    };

    private final Mode.CaptureFlow.PreCaptureHandler preCaptureHandler = new Mode.CaptureFlow.PreCaptureHandler() {
        @Override
        public final int getRank() {
            return 5;
        }

        @Override
        public final void handle(@NonNull CaptureParameter parameter, @NonNull Promise promise) {
            // While the flash is reported on in auto mode, the promise is parked and the capture
            // waits for the closed state or DELAY_TIME.
            if ("auto".equals(flashState) && isFlashOpened) {
                Logger.i(TAG, "pause take photo, wait flash close");
                FlashController.this.promise = promise;
                handler.postDelayed(waitCloseFlashTimeoutRunnable, DELAY_TIME);
            } else {
                // Outside the simple pattern, a click-down capture completes the promise at once
                // without touching flash settings; every other capture goes through
                // setCaptureParameter.
                if ((!CameraUtil.isSimplePattern()) && parameter.isClickDownCapture()) {
                    promise.done();
                } else {
                    setCaptureParameter(promise);
                }
            }
        }
    };

    /**
     * Sets up flash only when flash is forced on or a need was recorded, and completes the promise
     * in either case. For example, "auto" with isNeedFlash true sets vendor flash control 2 and
     * "on" sets 3; both flows then get AE on with torch.
     */
    final void setCaptureParameter(Promise promise) {
        if ("on".equals(flashState) || isNeedFlash || isTouchFocusNeedFlash) {
            // Without an auxiliary focus sensor, a pending AF trigger is cancelled on the preview
            // unless AF is already in AUTO mode.
            if (!CameraUtil.isAuxiliaryFocusSensorAvailable()) {
                if (focusService != null
                        && focusService.getControlAfMode() != CaptureRequest.CONTROL_AF_MODE_AUTO) {
                    mode.getPreviewFlow().setParameter(CaptureRequest.CONTROL_AF_TRIGGER,
                            CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
                }
            }
            if ("on".equals(flashState)) {
                mode.getCaptureFlow().setParameter(
                        CaptureRequestKeys.FLASH_CONTROL_MODE, 3);
                mode.getPreviewFlow().setParameter(
                        CaptureRequestKeys.FLASH_CONTROL_MODE, 3);
            }
            if ("auto".equals(flashState) && (isNeedFlash || isTouchFocusNeedFlash)) {
                mode.getCaptureFlow().setParameter(
                        CaptureRequestKeys.FLASH_CONTROL_MODE, 2);
                mode.getPreviewFlow().setParameter(
                        CaptureRequestKeys.FLASH_CONTROL_MODE, 2);
            }
            mode.getCaptureFlow().setParameter(CaptureRequest.CONTROL_AE_MODE,
                    CaptureRequest.CONTROL_AE_MODE_ON);
            mode.getCaptureFlow().setParameter(CaptureRequest.FLASH_MODE,
                    CaptureRequest.FLASH_MODE_TORCH);
            mode.getPreviewFlow().setParameter(CaptureRequest.CONTROL_AE_MODE,
                    CaptureRequest.CONTROL_AE_MODE_ON);
            mode.getPreviewFlow().setParameter(CaptureRequest.FLASH_MODE,
                    CaptureRequest.FLASH_MODE_TORCH);
            mode.getPreviewFlow().capture(null);
            // Tells applyFlashParameters to restore the flash settings once this capture finishes.
            hasSetFlash = true;
        }
        promise.done();
    }

    /**
     * Activate flash function
     *
     * @param environment flash function environment
     * @param flashState  flashState flash value
     */
    public void active(@NonNull FunctionEnvironmentInterface environment, String flashState) {
        // Clears any AE flash need left from an earlier session, then registers all three
        // callbacks on the mode, plus the focus callback when the platform provides a
        // FocusService.
        Logger.d(TAG, "active");
        this.flashState = flashState;
        isNeedFlash = false;
        mode = environment.getMode();
        environment.getMode().getPreviewFlow().addCaptureCallback(metadataCallback);
        environment.getMode().getCaptureFlow().addCaptureProcessCallback(captureCallBack);
        environment.getMode().getCaptureFlow().addPreCaptureHandler(preCaptureHandler);
        focusService = environment.getPlatformService().getService(FocusService.class);
        if (focusService != null) {
            focusService.addStateCallback(focusStateCallback);
        }
    }

    /**
     * Deactivate flash function
     */
    public void deactive() {
        Logger.d(TAG, "deactive");
        // Clears every flag, so a later active starts with no flash need, no pending restore and
        // no open flash.
        isNeedFlash = false;
        hasSetFlash = false;
        isTouchFocusNeedFlash = false;
        isFlashOpened = false;
        mode.getPreviewFlow().removeCaptureCallback(metadataCallback);
        mode.getCaptureFlow().removeCaptureProcessCallback(captureCallBack);
        mode.getCaptureFlow().removePreCaptureHandler(preCaptureHandler);
        if (focusService != null && focusStateCallback != null) {
            focusService.removeStateCallback(focusStateCallback);
        }
    }
}
