/*
 * Drives manual exposure for a camera mode. Lock, unlock, range and metering calls pass through to
 * an ExposureOperation, and the exposure indicator is shown or hidden. When pre-capture handling
 * is enabled, the auto-exposure precapture sequence runs before a still capture. setMode must run
 * first: it stores the mode and its metadata handler, binds a MeteringService executor and
 * registers the preview result callback, pre-capture handler and capture process callback. Each
 * preview result updates the last flash mode, AE mode, AE state and LCD flag, which decide whether
 * a trigger is sent. A pending Promise holds the capture until AE settles or a timeout posted on
 * the handler fires.
 */
package com.hihonor.camera2.function.focus.operation.exposure;

import util.PhysicalCameraChecker;
import camerahelper.PointRegionUtil;

import logging.DebugLog;
import format.StringFormatter;

import logging.DebugLogger;

import filterDirectory.LogMessageBuilder;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.util.Range;
import android.util.Rational;

import androidx.annotation.NonNull;
import androidx.constraintlayout.core.LogAndTextHelper;

import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ability.CameraAbilityManager;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.RectRegion;
import com.hihonor.camera2.api.platform.service.MenuConfigurationService;
import com.hihonor.camera2.api.platform.service.MeteringService;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.function.focus.operation.ManualOperation;
import com.hihonor.camera2.function.focus.operation.ManualOperator;
import com.hihonor.camera2.function.focus.operation.ParameterSetter;
import com.hihonor.camera2.function.focus.ui.ExposureIndicator;
import com.hihonor.camera2.function.focus.ui.Indicator;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraPerformanceRecorder;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.constant.ConstantValue;

import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;

/**
 * Float is the value type of the exposure range and lock location passed through to
 * ExposureOperation.
 */
public class ExposureOperatorImpl implements ManualOperator<Float>, ParameterSetter {

    private static final String TAG = "ExposureOperatorImpl";

    private static final int IGNORE_FRAME_COUNT_SINCE_TRIGGER = 2;
    private static final int INVALID = -1;

    /**
     * Pre-capture states: 0 means idle and ready for a new capture, 1 means waiting for AE to
     * converge after a trigger, and 2 means waiting for AE to leave the precapture state. The code
     * compares preCaptureState against the literals 0, 1 and 2 rather than these names.
     */
    private static final int STATE_WAITING_HANDLE_CAPTURE = 0;
    private static final int STATE_WAITING_STATE_CONVERGED = 1;
    private static final int STATE_WAITING_STATE_NON_PRECAPTURE = 2;

    private final UiServiceInterface uiService;
    private final PlatformService platformService;
    private Indicator indicator;
    private ExposureOperation exposureOperation;
    private final MenuConfigurationService menuConfigurationService;
    private final boolean isNeedSetCompensation;
    private Handler handler = null;
    private Mode mode;
    private SilentCameraCharacteristics mCharacteristics;
    /**
     * These last-seen values stay INVALID until a preview result carries the matching key, so
     * shouldDoAeTrigger can be asked about -1 before any result arrives.
     */
    private int lastAeState = INVALID;
    private int lastSequenceId = INVALID;
    private int lastFlashMode = INVALID;
    private int lastAeMode = INVALID;
    /**
     * Holds the value the trigger capture returned; results whose sequence id is lower were queued
     * before the trigger and are not treated as its response.
     */
    private int lastTriggerSequenceId = INVALID;
    private boolean isNeedLcd = false;
    private boolean isNeedCancelAePreCapture = false;
    /**
     * Becomes true once a result at or past the trigger sequence id arrives, or at once when the
     * trigger was pre-sent; until then processPreCapture ignores state 1 results.
     */
    private boolean isTriggerResponded;
    private final boolean isNeedHandlePreCapture;
    /**
     * Counts results since the trigger was answered; it is reset to 0 on the answering frame and
     * incremented on that same frame, so the first counted frame is 1.
     */
    private int frameCountSinceTriggerResponsed = 0;
    private int preCaptureState = STATE_WAITING_HANDLE_CAPTURE;
    /**
     * Set by preSendAePreCaptureTrigger(true) so sendAeTrigger reuses that request instead of
     * issuing its own; cleared by finishPreCapture and destroy.
     */
    private boolean isTriggerAlreadySent = false;
    /**
     * Non-null only while a still capture is held waiting for AE; finishPreCapture resolves it
     * exactly once and clears it.
     */
    private Promise preCapturePromise;
    private Runnable preCaptureTimeoutRunnable = this::onPreCaptureTimeout;
    private HnCaptureCallback previewCaptureCallback = new HnCaptureCallback() {
        // Computed once, from the back camera characteristics, when this callback object is
        // created with the operator.
        private boolean supportsPhysicalCameras = PhysicalCameraChecker.isPhysicalCameraSupported(CameraUtil.getBackCameraCharacteristics());

        @Override
        public final void onCaptureCompleted(@NonNull CameraCaptureSession cameraCaptureSession, @NonNull CaptureRequest request, @NonNull TotalCaptureResult captureResult) {
            CaptureResult capResult = captureResult;
            // With more than one physical result, the current physical camera's result is read
            // instead of the logical one, so AE state matches the lens actually in use.
            if(Util.isQualcommPlatform() && this.supportsPhysicalCameras && captureResult.getPhysicalCameraResults() != null && captureResult.getPhysicalCameraResults().size() > 1) {
                try {
                    CaptureResult physicalResult = captureResult.getPhysicalCameraResults().get(CameraAbilityManager.getInstance().getPhysicalCameraId());
                    if (physicalResult != null) {
                        capResult = physicalResult;
                    }
                } catch (IllegalArgumentException ex) {
                    // On failure capResult stays as the total result, so processing continues with
                    // logical-camera values.
                    DebugLogger.logException(ex, LogMessageBuilder.create("getCaptureResultFromTotalCaptureResult ae exception="), TAG);
                }
            }

            Integer autoExposureFabMode = capResult.get(CaptureResult.FLASH_MODE);
            if(autoExposureFabMode != null) {
                ExposureOperatorImpl.this.lastFlashMode = autoExposureFabMode.intValue();
            }

            Integer autoExposureMode = capResult.get(CaptureResult.CONTROL_AE_MODE);
            if(autoExposureMode != null) {
                ExposureOperatorImpl.this.lastAeMode = autoExposureMode.intValue();
            }

            Integer aeState = capResult.get(CaptureResult.CONTROL_AE_STATE);
            // Logging happens only when the AE state or the sequence id changes, which keeps
            // repeated identical frames out of the log.
            if(aeState != null && (ExposureOperatorImpl.this.lastAeState != aeState.intValue() || ExposureOperatorImpl.this.lastSequenceId != capResult.getSequenceId())) {
                ExposureOperatorImpl.this.lastAeState = aeState.intValue();
                ExposureOperatorImpl.this.lastSequenceId = capResult.getSequenceId();
                Logger.d(TAG, Logger.Domain.RPT, LogMessageBuilder.create("ae_state:").append(ExposureOperatorImpl.this.lastAeState).append(" sequenceId: ").append(ExposureOperatorImpl.this.lastSequenceId).append(" ae_lock: ").append((Object) capResult.get(CaptureResult.CONTROL_AE_LOCK)).toString());
            }

            try {
                // NEED_LCD_COMPENSATE is a vendor key; when the device does not define it the
                // lookup throws, and isNeedLcd keeps its previous value.
                Byte needLcd = capResult.get(CaptureResultKeys2.NEED_LCD_COMPENSATE);
                if(needLcd != null) {
                    ExposureOperatorImpl.this.isNeedLcd = needLcd.byteValue() != 0;
                }
            } catch (IllegalArgumentException ex) {
                Logger.e(TAG, "Exception ex:HIHONOR_NEED_LCD_COMPENSATE:is not exist");
            }

            // Everything below only matters while a capture is waiting on AE; otherwise the result
            // is used only to refresh the cached values above.
            if(ExposureOperatorImpl.this.preCapturePromise == null) {
                return;
            }

            // Example: trigger sent with id 10; a result with id 9 leaves isTriggerResponded
            // false. The result with id 10 sets it true, resets the count to 0, and the next step
            // makes it 1.
            if(capResult.getSequenceId() >= ExposureOperatorImpl.this.lastTriggerSequenceId && !ExposureOperatorImpl.this.isTriggerResponded) {
                ExposureOperatorImpl.this.frameCountSinceTriggerResponsed = 0;
                ExposureOperatorImpl.this.isTriggerResponded = true;
            }

            if(ExposureOperatorImpl.this.isTriggerResponded) {
                ExposureOperatorImpl.this.frameCountSinceTriggerResponsed++;
            }

            if(aeState != null) {
                ExposureOperatorImpl.this.processPreCapture(aeState.intValue(), capResult.getSequenceId());
            }
        }
    };
    private Mode.CaptureFlow.PreCaptureHandler preCaptureCallback = new Mode.CaptureFlow.PreCaptureHandler() {
        @Override
        public final int getRank() {
            return 33;
        }

        @Override
        public final void handle(@NonNull CaptureParameter parameter, @NonNull Promise promise) {
            // A non-zero state means an earlier precapture is still running, so this new capture
            // request is cancelled rather than interleaved with it.
            if(ExposureOperatorImpl.this.preCaptureState != 0) {
                Logger.w(ExposureOperatorImpl.TAG, LogMessageBuilder.create("preCaptureState = ").append(ExposureOperatorImpl.this.preCaptureState).append(" cancel pre capture").toString());
                promise.cancel();
            } else {
                String aeTriggerPara = parameter.getParameter("sendAeTrigger");
                ControllerLogger.log("handle() aeTriggerPara: ", aeTriggerPara, ExposureOperatorImpl.TAG);
                // No trigger is needed, or the request came tagged "LcdController", so the capture
                // proceeds at once without waiting on AE.
                if(!shouldDoAeTrigger(ExposureOperatorImpl.this.lastAeState, ExposureOperatorImpl.this.lastAeMode, ExposureOperatorImpl.this.lastFlashMode) || "LcdController".equals(aeTriggerPara)) {
                    CameraPerformanceRecorder.onAeFinished();
                    promise.done();
                    return;
                }

                // A click-down capture cannot wait for the precapture sequence and is cancelled
                // instead.
                if(parameter.isClickDownCapture()) {
                    promise.cancel();
                    return;
                }

                // The promise is stored after the trigger is sent; results that arrive before then
                // are ignored by the early return in the preview callback.
                sendAeTrigger(ExposureOperatorImpl.this.mode);
                ExposureOperatorImpl.this.preCapturePromise = promise;
                if(handler != null) {
                    // The timeout resolves the promise even if AE never reports a final state;
                    // with no handler, no timeout is scheduled.
                    handler.postDelayed(preCaptureTimeoutRunnable, CameraUtil.getAeTimeoutThreshold(mCharacteristics));
                }
            }

        }
    };
    private Mode.CaptureFlow.CaptureProcessCallback captureProcessCallback = new CameraCaptureProcessCallback() {
        @Override
        public final void onCaptureProcessCanceled() {
            // On both cancel and completion, an AE trigger left in the preview parameters is reset
            // so later preview requests do not repeat it.
            cancelAePreCaptureTrigger();
        }

        @Override
        public final void onCaptureProcessCompleted(CaptureParameter parameter, TotalCaptureResult totalCaptureResult) {
            cancelAePreCaptureTrigger();
        }
    };
    private MenuConfigurationService.MenuConfigurationListener frontHdrListener = new MenuConfigurationService.MenuConfigurationListener() {
        @Override
        public final void onConfigurationChanged(int menuId, @NonNull String key, @NonNull String newValue) {
            // Turning front HDR on hides the indicator and, since keepFocus is false, unlocks
            // exposure back to the default region.
            if("on".equals(newValue)) {
                ExposureOperatorImpl.this.hideAssist(false);
            }

        }

        @Override
        public final void onStoredConfigurationChanged(int menuId, @NonNull String key, @NonNull String newValue) {
        }
    };

    public ExposureOperatorImpl(@NonNull Indicator indicator, boolean isNeedHandlePreCapture, boolean isNeedSetCompensation, @NonNull PlatformService platformService, @NonNull Context context) {
        this.indicator = indicator;
        this.isNeedHandlePreCapture = isNeedHandlePreCapture;
        this.platformService = platformService;
        this.uiService = ActivityUtil.getUiService(context);
        this.menuConfigurationService = platformService.getService(MenuConfigurationService.class);
        this.isNeedSetCompensation = isNeedSetCompensation;
        // The compensation flag is fixed at construction and shared with the operation, which the
        // indicator then drives directly.
        this.exposureOperation = new ExposureOperation(isNeedSetCompensation);
        indicator.setOperation(this.exposureOperation);
    }

    private void cancelAePreCaptureTrigger() {
        // Only on MTK, and only after a start trigger was placed, does the preview parameter get
        // the Camera2 cancel value 2. The flag is cleared first so the reset happens once per
        // trigger.
        if(Util.isMtkPlatform() && this.isNeedCancelAePreCapture) {
            Logger.d(TAG, "cancel ae precapture trigger");
            this.isNeedCancelAePreCapture = false;
            this.mode.getPreviewFlow().setParameter(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, Integer.valueOf(2));
        }
    }

    private void finishPreCapture() {
        // The timeout is removed before the promise is resolved, so it cannot fire later and
        // resolve a following capture.
        if (this.handler != null) {
            this.handler.removeCallbacks(this.preCaptureTimeoutRunnable);
        }
        if (this.preCapturePromise != null) {
            CameraPerformanceRecorder.onAeFinished();
            this.preCapturePromise.done();
            this.preCapturePromise = null;
        }
        this.isTriggerAlreadySent = false;
    }

    private boolean isHdrMode() {
        // HDR is read from the preview request builder; only a value of 1 counts as HDR, and a
        // missing mode or builder counts as not HDR.
        if (this.mode != null && this.mode.getPreviewFlow().getRequestBuilder() != null) {
            Byte hdrValue = this.mode.getPreviewFlow().getRequestBuilder().get(CaptureRequestKeys.HDR_MODE);
            if (hdrValue != null && hdrValue.byteValue() == (byte) 1) {
                return true;
            }
        }
        return false;
    }

    private void onPreCaptureTimeout() {
        Logger.i(TAG, "preCaptureTimeout run");
        // The promise is resolved with done, not cancel, so the capture still goes ahead after the
        // wait runs out.
        finishPreCapture();
        this.preCaptureState = 0;
    }

    private void processPreCapture(int aeState, int sequenceId) {
        // In state 0 this result may start a new trigger; otherwise the state machine below
        // decides whether to finish, move on or keep waiting.
        if (this.preCaptureState != 0) {
            String logTag;
            if (this.preCaptureState == 1) {
                // Results older than the trigger cannot reflect it, so they never advance the
                // state.
                if (!this.isTriggerResponded) {
                    DebugLog.appendAndLog(StringFormatter.concat("ignored state, current sequence id: ", sequenceId, " is smaller than last trigger sequence id: "), this.lastTriggerSequenceId, TAG);
                    return;
                } else if (aeState == 4 && !(Util.isMtkPlatform() || CustomConfigurationUtil.isQualcommPlatform()) && this.frameCountSinceTriggerResponsed <= 2) {
                    Logger.w(TAG, Logger.Domain.RPT, LogMessageBuilder.create("Ignore frame ").append(this.frameCountSinceTriggerResponsed).append(" right just after trigger").toString());
                    return;
                } else if (aeState == 5) {
                    this.preCaptureState = 2;
                    Logger.d(TAG, "GOT PRECAPTURE, start waiting none precapture.");
                    return;
                } else if (aeState == 2 || aeState == 3 || aeState == 4) {
                    this.preCaptureState = 0;
                    logTag = TAG;
                    Logger.d(logTag, "GOT CONVERGED, finsh precapture.");
                } else {
                    logTag = TAG;
                    Logger.d(logTag, "processPreCapture: Ignore this case.");
                    return;
                }
            } else if (this.preCaptureState != 2 || aeState == 5) {
                return;
            } else {
                this.preCaptureState = 0;
                logTag = TAG;
                Logger.d(logTag, "GOT NONE PRECAPTURE, finsh precapture.");
            }
        } else if (shouldDoAeTrigger(aeState, this.lastAeMode, this.lastFlashMode)) {
            sendAeTrigger(this.mode);
            return;
        }
        // Reached only from the converged, left-precapture or no-trigger-needed paths; every
        // ignore path returns before this call.
        finishPreCapture();
    }

    private void sendAeTrigger(Mode mode) {
        String aeTriggerFlag;
        // A trigger already placed by preSendAePreCaptureTrigger counts as answered, so no new
        // capture or sequence-id wait is needed.
        if (this.isTriggerAlreadySent) {
            this.isTriggerResponded = true;
            aeTriggerFlag = "start waiting converged. trigger has already sent";
        } else {
            // START is written into the preview parameters and a single preview capture is issued.
            // The value that capture returns becomes the sequence id that later results are
            // compared against.
            mode.getPreviewFlow().setParameter(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, Integer.valueOf(CameraCharacteristics.CONTROL_AE_PRECAPTURE_TRIGGER_START));
            this.isNeedCancelAePreCapture = true;
            this.lastTriggerSequenceId = this.mode.getPreviewFlow().capture(null);
            this.isTriggerResponded = false;
            aeTriggerFlag = LogMessageBuilder.create("start waiting converged. trigger sequence id: ").append(this.lastTriggerSequenceId).toString();
        }
        Logger.d(TAG, aeTriggerFlag);
        // Both paths reset the frame count and enter state 1, so processPreCapture starts waiting
        // for convergence.
        this.frameCountSinceTriggerResponsed = 0;
        this.preCaptureState = 1;
    }

    private void setAeLock(boolean designated) {
        Mode mode = this.mode;
        // The lock is set on both preview and capture flows so stills match the preview. The extra
        // preview capture sends a request carrying the new value. Without a mode, nothing happens.
        if (mode != null) {
            mode.getPreviewFlow().setParameter(CaptureRequest.CONTROL_AE_LOCK, Boolean.valueOf(designated));
            this.mode.getCaptureFlow().setParameter(CaptureRequest.CONTROL_AE_LOCK, Boolean.valueOf(designated));
            this.mode.getPreviewFlow().capture(null);
        }
    }

    /**
     * mode must already be set, because its capture request builder is read without a null check.
     */
    private boolean shouldDoAeTrigger(int aeState, int aeMode, int flashMode) {
        // Camera2 AE mode 3 is always-flash and flash mode 1 is single; only that pair counts as
        // flash on. FOCUS_CAMERA_TYPE values 2 or 3 count as bokeh.
        boolean isFlashOn = aeMode == 3 && flashMode == 1;
        Integer focusCameraType = mode.getCaptureFlow().getRequestBuilder().get(CaptureRequestKeys.FOCUS_CAMERA_TYPE);
        boolean isBokeh = focusCameraType != null && (focusCameraType.intValue() == 2 || focusCameraType.intValue() == 3);
        boolean shouldDoTrigger = true;
        // Without flash the trigger is skipped once AE has already settled
        if (!isFlashOn && !isBokeh) {
            // Default case: skip only when AE is converged (2). The exception (Qualcomm,
            // auto-flash AE mode 2, LCD compensation needed, front camera) instead skips only when
            // AE is flash required (4).
            if (!CustomConfigurationUtil.isQualcommPlatform() || aeMode != 2 || !this.isNeedLcd || CameraUtil.getCameraId(this.mCharacteristics) != ConstantValue.CAMERA_FRONT_ID) {
                shouldDoTrigger = aeState != 2;
            } else if (aeState == 4) {
                shouldDoTrigger = false;
            }
        }
        // AE off (0) with an inactive state (0) never triggers. Example: aeMode 1, flash 0,
        // aeState 2 gives false; aeState 1 gives true.
        if (aeMode == 0 && aeState == 0) {
            shouldDoTrigger = false;
        }
        LogAndTextHelper.appendAndLog(new StringBuilder().append("isFlashOn=").append(isFlashOn).append(",aeState=").append(aeState).append(",aeMode=").append(aeMode).append(",shouldDoAeTrigger=").append(shouldDoTrigger).append(",isNeedLcd="), this.isNeedLcd, TAG);
        return shouldDoTrigger;
    }

    @Override
    public void applyAssistFunction(Point screenPoint) {
        ExposureOperation exposureOperation = this.exposureOperation;
        if (screenPoint != null) {
            // A tap locks exposure on a region built around the point with factor 1.5, tagged with
            // the point's region tag.
            exposureOperation.lock(null, PointRegionUtil.toRectRegion(screenPoint, 1.5f), Float.valueOf(0.0f), Integer.valueOf(PointRegionUtil.toRegionTag(screenPoint)));
            return;
        }
        // A null point releases the lock back to the default region with no delay.
        exposureOperation.unlock(ManualOperation.FocusRegion.DefaultRegion, null, 0L);
    }

    @Override
    public void cancelUnlock() {
        this.exposureOperation.cancelUnlock();
    }

    @Override
    public void destroy() {
        // destroy clears the precapture state without resolving the pending promise. It removes
        // the front_hdr listener that setMode added.
        this.exposureOperation.cancelUnlock();
        this.isTriggerAlreadySent = false;
        this.preCaptureState = 0;
        this.preCapturePromise = null;
        if (this.menuConfigurationService != null) {
            this.menuConfigurationService.removeMenuConfigurationListener(this.frontHdrListener, "front_hdr");
        }
    }

    public MeteringService.MeteringMode getMeteringMode() {
        return this.exposureOperation.getMeteringMode();
    }

    @Override
    public Range<Float> getRange() {
        return this.exposureOperation.getRange();
    }

    @Override
    public Rational getStep() {
        return this.exposureOperation.getStep();
    }

    @Override
    public void hideAssist(boolean keepFocus) {
        // The indicator is always hidden; exposure is unlocked too unless the caller asks to keep
        // it.
        this.indicator.hide(true, true);
        if (!keepFocus) {
            this.exposureOperation.unlock(ManualOperation.FocusRegion.DefaultRegion, null, 0L);
        }
    }

    public void hideAssistFirst() {
        // The cast is guarded by isSupportExposure, which checks that the indicator is an
        // ExposureIndicator.
        if (isSupportExposure()) {
            ((ExposureIndicator) this.indicator).hideFirst();
        }
    }

    @Override
    public void hideMaster() {
    }

    @Override
    public void hideOnMaster() {
    }

    public boolean isNeedSetAeCompensation() {
        return this.isNeedSetCompensation;
    }

    public boolean isPreCaptureFlashRequired() {
        if (this.uiService == null) {
            return false;
        }
        // Front cameras never report that precapture flash is required.
        if (CameraUtil.isFrontCamera(this.mCharacteristics)) {
            return false;
        }
        String flashMode = this.uiService.getFeatureValue(FeatureId.FLASH, null);
        // Example: flash "auto" with last AE state 4 (flash required), or flash "on" in any state,
        // passes this check. Both other checks must also pass.
        boolean isPreCaptureFlashRequired = ("auto".equals(flashMode) && this.lastAeState == 4)
                || ("on".equals(flashMode));
        return isPreCaptureFlashRequired && this.isNeedHandlePreCapture && shouldDoAeTrigger(this.lastAeState, this.lastAeMode, this.lastFlashMode);
    }

    public boolean isSupportExposure() {
        // HDR preview turns off exposure UI even when the indicator supports it.
        return !isHdrMode() && this.indicator instanceof ExposureIndicator;
    }

    @Override
    public void keepMaster() {
    }

    @Override
    public int lock(ManualOperation.FocusRegion focusRegion, RectRegion region, Float retuedLocation, Object object) {
        // The extra object argument is not forwarded; null is passed in its place.
        return this.exposureOperation.lock(focusRegion, region, retuedLocation, null);
    }

    public void preSendAePreCaptureTrigger(boolean isStart) {
        String logTag = TAG;
        DebugLogger.logFlag("preSendAePreCaptureTrigger ", isStart, logTag);
        if (isStart) {
            // Only the preview parameter is set here; no capture is issued, so the trigger goes
            // out with the next preview request.
            this.mode.getPreviewFlow().setParameter(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, Integer.valueOf(CameraCharacteristics.CONTROL_AE_PRECAPTURE_TRIGGER_START));
            this.isNeedCancelAePreCapture = true;
        } else {
            this.mode.getPreviewFlow().setParameter(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, Integer.valueOf(CameraCharacteristics.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE));
        }
        // Remembering the flag lets sendAeTrigger skip a second trigger; passing false resets it
        // to IDLE and clears the flag.
        this.isTriggerAlreadySent = isStart;
    }

    @Override
    public void resetAssist(long delay) {
        this.indicator.reset(delay);
    }

    @Override
    public void resetMaster(long delay) {
    }

    @Override
    public void setAssistPersist(boolean persist) {
        // Persisting the assist also locks AE on both flows; releasing it unlocks AE.
        setAeLock(persist);
        this.indicator.setAssistPersist(persist);
    }

    @Override
    public void setCharacteristics(SilentCameraCharacteristics characteristics) {
        this.mCharacteristics = characteristics;
        this.exposureOperation.setCharacteristics(characteristics);
    }

    @Override
    public void setMode(Mode mode) {
        this.mode = mode;
        this.exposureOperation.setMode(mode);
        if (mode != null) {
            // The metadata thread handler is kept for the precapture timeout; with a null mode the
            // previous handler stays.
            this.handler = mode.getPreviewFlow().getMetaThreadHandler();
        }
        if (this.menuConfigurationService != null) {
            // The listener is added on each setMode call and removed in destroy.
            this.menuConfigurationService.addMenuConfigurationListener(this.frontHdrListener, "front_hdr");
        }
        // Metering resets to touch-point whenever the mode changes.
        this.exposureOperation.setMeteringMode(MeteringService.MeteringMode.TOUCH_POINT);
        // The bound MeteringService routes external metering changes and region requests to the
        // same ExposureOperation; setRegion unlocks to that specific region at once.
        this.platformService.bindExecutor(MeteringService.class, new MeteringService() {
            @Override
            public final boolean setMeteringMode(MeteringService.MeteringMode meteringMode) {
                ExposureOperatorImpl.this.exposureOperation.setMeteringMode(meteringMode);
                return true;
            }

            @Override
            public final boolean setRegion(RectRegion rect) {
                ExposureOperatorImpl.this.exposureOperation.unlock(ManualOperation.FocusRegion.SpecificRegion, rect, 0L);
                return true;
            }
        });
        // Without pre-capture handling none of the AE precapture callbacks are registered, so
        // capture never waits on AE.
        if (mode != null && this.isNeedHandlePreCapture) {
            mode.getPreviewFlow().addCaptureCallback(this.previewCaptureCallback);
            mode.getCaptureFlow().addPreCaptureHandler(this.preCaptureCallback);
            mode.getCaptureFlow().addCaptureProcessCallback(this.captureProcessCallback);
        }
    }

    public void setOnRecording(boolean isRecording) {
        if (isSupportExposure()) {
            ((ExposureIndicator) this.indicator).setOnRecording(isRecording);
        }
    }

    @Override
    public void showAssist(Point point) {
        if (isSupportExposure()) {
            this.indicator.show(point, false, false);
        }
    }

    public void showAssistFirst(Rect rect) {
        if (isSupportExposure()) {
            ((ExposureIndicator) this.indicator).showFirst(rect);
        }
    }

    public void showAssistFirstByPoint(Point point) {
        // A null point is ignored rather than passed to the indicator.
        if (isSupportExposure() && point != null) {
            ((ExposureIndicator) this.indicator).showFirstByPoint(point);
        }
    }

    @Override
    public void unlock(ManualOperation.FocusRegion focusRegion, RectRegion region, long delay) {
        this.exposureOperation.unlock(focusRegion, region, delay);
    }

    @Override
    public void unlockFromZoomBar(ManualOperation.FocusRegion lockType, RectRegion region, long delay) {
        // This path differs from unlock only in calling the operation's zoom-bar variant.
        this.exposureOperation.unlockFromZoomBar(lockType, region, delay);
    }
}
