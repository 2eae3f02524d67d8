/*
 * Drives a screen fill light for photos. Each preview result updates whether the light is needed
 * and what background value to use. Two pre-capture handlers turn the screen light on and may send
 * an AE precapture trigger. When they do, the capture promise is held until the recent AE states
 * show convergence, or until a 2 s timeout completes it anyway. The light goes off when the
 * capture completes, fails or is canceled, when the controller closes, or 4 s after it was last
 * armed. open must run before close, because close uses the mode that open stores.
 */
package com.hihonor.camera2.function.lcd;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

import java.util.Arrays;

import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;
import camerakeys.CharacteristicKeys2;

/**
 * Fields such as isLight and isNeedLcd are read and written both inside synchronized blocks and
 * from main-looper runnables that take no lock, so the inconsistent-synchronization warning is
 * suppressed.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("IS2_INCONSISTENT_SYNC")
public class LcdController {
    /**
     * Only version two enables passing the vendor compensate value as the screen background; see
     * isSupportAeBackground.
     */
    public static final int LCD_COMPENSATE_VERSION_TWO = 2;
    public static final int LCD_COMPENSATE_VERSION_THIRD = 3;
    /**
     * Each entry is the last three AE states concatenated oldest first, so "112" matches states 1,
     * 1, 2 in that order; isCaptured compares against these.
     */
    private static final String[] AE_FINIFH_MODES = {
            "112", "122", "222", "114", "144", "444"
    };
    /**
     * The Qualcomm set, chosen at construction by aeFinishModes.
     */
    private static final String[] QCOM_AE_FINIFH_MODES = {
            "554", "544", "444", "552", "522", "222"
    };
    /**
     * Background sent when the light closes, and used when the compensate value is absent or
     * unsupported.
     */
    private static final int LCD_BACKGROUND_COLOR_DEFAULT = -1;
    /**
     * Longest wait, in ms, for AE to settle after the trigger before the capture is let through
     * anyway.
     */
    private static final long CAPTURE_DELAY_TIME = 2000;
    /**
     * Longest time, in ms, the screen light stays on before lcdLightRunnable turns it off.
     */
    private static final long LIGHT_TIME_MOST = 4000;
    private static final String TAG = "LcdController";
    /**
     * Static, so one lock is shared by every instance; it guards preCapturePromise.
     */
    private static final Object PRE_CAPTURE_PROMISE_LOCK = new Object();
    /**
     * Refreshed from every preview result in isNeedLcd(result); it keeps its old value when the
     * key is absent.
     */
    boolean isNeedLcd = false;
    Byte lcdType = null;
    protected SilentCameraCharacteristics characteristics;
    protected Mode mode;
    protected TipsPlatformService tipService;
    protected boolean isAutoLcdStatus;
    private String type;
    private int aeBackground = LCD_BACKGROUND_COLOR_DEFAULT;
    private boolean isLcdAvailable = false;
    private int lastSequenceId = -1;
    private int lastTriggerSequenceId = -1;
    /**
     * Non-null only between sendAeTrigger and finishPreCapture or cancelPreCapture; preview
     * results check it to decide whether to finish.
     */
    private Promise preCapturePromise;
    private FocusService focusService;
    private boolean isLight = false;
    private boolean isTriggerResponded;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Sliding window of the three most recent AE states, oldest at index 0; -1 means no state has
     * been seen yet.
     */
    private int[] aeStates = {
            -1, -1, -1
    };
    private String[] aeFinishModes = CustomConfigurationUtil.isQualcommPlatform() ? QCOM_AE_FINIFH_MODES : AE_FINIFH_MODES;
    /**
     * Set by preOpenLightBeforeFocus so that processPreCapture skips the second AE trigger when
     * the light was already turned on before focus.
     */
    private boolean isSkipAePreCaptureTrigger;
    /**
     * 设置补光检测的标识
     */
    private Mode.CaptureFlow.PreCaptureHandler openLightBeforeCapture = new Mode.CaptureFlow.PreCaptureHandler() {
        @Override
        public int getRank() {
            // processPreCapture reads the flag that the rank-29 handler sets, so the skip only
            // applies if the capture flow runs that handler first.
            return 32;
        }

        @Override
        public void handle(@NonNull CaptureParameter parameter, @NonNull Promise promise) {
            processPreCapture(parameter, promise);
        }

    };

    /**
     * 对焦前提前打开补光屏
     */
    private Mode.CaptureFlow.PreCaptureHandler preOpenLightBeforeFocus = new Mode.CaptureFlow.PreCaptureHandler() {
        @Override
        public int getRank() {
            return 29;
        }

        @Override
        public void handle(@NonNull CaptureParameter parameter, @NonNull Promise promise) {
            if (isNeedLcd) {
                // A click-down capture with fill light needed is canceled instead of lighting the
                // screen.
                if (parameter.isClickDownCapture()) {
                    promise.cancel();
                    return;
                }
                // The light opens early only when AE is not run without AF and unlockFocus(0)
                // returns true; otherwise the trigger path in processPreCapture stays active.
                if (!focusService.isCameraAeWithoutAf() && focusService.unlockFocus(0)) {
                    Logger.v(TAG, "Finish isUnlockFocus, and ready to execute openLight()");
                    openLight();
                    isSkipAePreCaptureTrigger = true;
                } else {
                    isSkipAePreCaptureTrigger = false;
                }
            }
            // Reached whenever the click-down cancel did not return, including when no light is
            // needed.
            promise.done();
        }
    };

    /**
     * 拍照任务完成，关闭补光屏
     */
    private Mode.CaptureFlow.CaptureProcessCallback closeLightOnCaptureFinished = new CameraCaptureProcessCallback() {
        @Override
        public void onCaptureProcessCompleted(CaptureParameter parameter, TotalCaptureResult result) {
            // closeLight returns at once if the light is already off, so every end of the capture
            // can safely call it.
            closeLight();
        }

        @Override
        public void onCaptureProcessFailed(CaptureFailure failure) {
            closeLight();
        }

        @Override
        public void onCaptureProcessCanceled() {
            closeLight();
        }
    };

    /**
     * 获取是否需要补光和补光的数值
     */
    private CameraCaptureSession.CaptureCallback metadataCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {
            // Runs for each preview frame; it updates the fill-light need and the AE window, and
            // may release a held pre-capture.
            processCaptureResult(result);
        }
    }.setRank(1);
    /**
     * 关闭补光
     */
    private Runnable lcdLightRunnable = new Runnable() {
        @Override
        public void run() {
            closeLight();
        }
    };
    private Runnable preCaptureTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.d(TAG, "ae delay");
            // A timeout completes the promise rather than canceling it, so the capture goes ahead
            // even if AE never matched a finish pattern.
            finishPreCapture();
        }
    };
    /**
     * Subclasses returning false register only the preview callback, so no light is opened from
     * the capture flow.
     */
    protected boolean isNeedPreCapture() {
        return true;
    }

    protected Bus bus;
    protected Context context;

    protected void processCaptureResult(@NonNull CaptureResult result) {
        synchronized (this) {
            // Runs before the promise check so the need flag and background stay current while no
            // capture is pending.
            isNeedLcd(result);
            Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
            if (aeState != null) {
                // Shifts the window left and appends the newest state; with window [-1,1,1] and
                // state 2 it becomes [1,1,2].
                aeStates[0] = aeStates[1];
                aeStates[1] = aeStates[2];
                aeStates[2] = aeState;
            }

            if (lastSequenceId != result.getSequenceId()) {
                lastSequenceId = result.getSequenceId();
            }
            // Without a held promise there is nothing to release, so the rest is skipped.
            synchronized (PRE_CAPTURE_PROMISE_LOCK) {
                if (preCapturePromise == null) {
                    return;
                }
            }

            // Results whose sequence id is below the trigger's id were queued before the trigger
            // and do not count. For example, with trigger id 57, results from sequence 56 leave
            // the flag false.
            if (lastSequenceId >= lastTriggerSequenceId) {
                isTriggerResponded = true;
            }
            // With no light needed and none on, the promise is left for the timeout to release.
            if (!(isNeedLcd || isLight)) {
                return;
            }
            boolean isSupportCaptureBoost = CameraUtil.isSupportCaptureBoost(characteristics);
            Logger.d(TAG,
                    "ae_state:" + Arrays.toString(aeStates) + " lastSequenceId: " + lastSequenceId + ",lastTriggerSequenceId"
                            + lastTriggerSequenceId + " ae_lock: " + result.get(CaptureResult.CONTROL_AE_LOCK)
                            + "isSupportCaptureBoost:" + isSupportCaptureBoost);
            // On capture-boost devices only the current state matters: a non-null 2 releases the
            // capture without checking the window or the trigger response.
            if (isSupportCaptureBoost) {
                if (!(aeState != null && aeState == 2)) {
                    return;
                }
                Logger.d(TAG, "aeState == 2, finsh precapture.");
            } else if (!(isCaptured(aeStates) && isTriggerResponded)) {
                return;
            } else {
                Logger.d(TAG, "GOT CONVERGED, finsh precapture.");
            }
            finishPreCapture();
        }
    }

    protected void isNeedLcd(@NonNull CaptureResult result) {
        try {
            // A nonzero vendor byte means fill light is needed; a missing key leaves the previous
            // decision unchanged.
            Byte isNeedLcdCompensate = result.get(CaptureResultKeys2.NEED_LCD_COMPENSATE);
            if (isNeedLcdCompensate != null) {
                isNeedLcd = (isNeedLcdCompensate != 0);

                if (isNeedLcd) {
                    try {
                        Integer compensateValue = result.get(CaptureResultKeys2.LCD_FLASH_COMPENSATE_VALUE);

                        if (compensateValue != null) {
                            // The compensate value is used as the background only on version-two
                            // devices; other devices get the default -1.
                            aeBackground = isSupportAeBackground() ? compensateValue : LCD_BACKGROUND_COLOR_DEFAULT;
                        } else {
                            aeBackground = LCD_BACKGROUND_COLOR_DEFAULT;
                        }
                    } catch (IllegalArgumentException ex) {
                        Logger.e(TAG, "Exception ex:HIHONOR_LCD_FLASH_COMPENSATE_VALUE:is null");
                    }
                }
            } else {
                Logger.e(TAG, "HIHONOR_NEED_LCD_COMPENSATE:is not exist");
            }
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "Exception ex:HIHONOR_NEED_LCD_COMPENSATE:is not exist");
        }
    }

    protected boolean isSupportAeBackground() {
        // True only when the characteristic read in open equals version two; a null version gives
        // false.
        return lcdType != null && lcdType == LCD_COMPENSATE_VERSION_TWO;
    }

    protected void processPreCapture(@NonNull CaptureParameter parameter, @NonNull Promise promise) {
        Logger.e(TAG, "processPreCapture isNeedLcd:" + isNeedLcd + " ,isLcdAvailable:" + isLcdAvailable + " ,type:" + type);
        if (parameter == null) {
            return;
        }
        // The trigger path runs only if the light is needed and was not already opened before
        // focus.
        if (isNeedLcd && !isSkipAePreCaptureTrigger) {
            if (parameter.isClickDownCapture() && promise != null) {
                promise.cancel();
                return;
            }
            // Downstream capture code reads these parameters; binning is forced on whenever the
            // light is used.
            parameter.addParameter("binning", "on");
            parameter.addParameter("sendAeTrigger", TAG);
            openLight();
            // The promise is not completed here; finishPreCapture or cancelPreCapture resolves it
            // later.
            sendAeTrigger(mode, promise);
        } else {
            // Binning follows whether the light is already on, for example from
            // preOpenLightBeforeFocus.
            parameter.addParameter("binning", isLight ? "on" : "off");
            if (promise != null) {
                promise.done();
            }
        }
    }

    /**
     * LcdController初始化函数
     *
     * @param fei FunctionEnvironmentInterface
     */
    public void open(@NonNull FunctionEnvironmentInterface fei, boolean isAutoLcdStatus) {
        mode = fei.getMode();
        context = fei.getContext();
        bus = fei.getBus();
        characteristics = fei.getCharacteristics();
        focusService = fei.getPlatformService().getService(FocusService.class);
        this.isAutoLcdStatus = isAutoLcdStatus;
        // Clears any light state left from a previous session before callbacks are registered.
        isLight = false;
        lcdType = fei.getCharacteristics().get(CharacteristicKeys2.LCD_COMPENSATE_VERSION);
        // The preview callback is registered in every case, so need detection works even when
        // isNeedPreCapture is false.
        fei.getMode().getPreviewFlow().addCaptureCallback(metadataCallback);
        if (isNeedPreCapture()) {
            fei.getMode().getCaptureFlow().addCaptureProcessCallback(closeLightOnCaptureFinished);
            fei.getMode().getCaptureFlow().addPreCaptureHandler(preOpenLightBeforeFocus);
            fei.getMode().getCaptureFlow().addPreCaptureHandler(openLightBeforeCapture);
        }
    }

    /**
     * LcdController关闭函数
     */
    public void close() {
        // cancelPreCapture also closes the light, so an in-progress capture is canceled and the
        // screen is restored.
        isNeedLcd = false;
        isAutoLcdStatus = false;
        cancelPreCapture();
        mode.getPreviewFlow().removeCaptureCallback(metadataCallback);
        if (isNeedPreCapture()) {
            mode.getCaptureFlow().removeCaptureProcessCallback(closeLightOnCaptureFinished);
            mode.getCaptureFlow().removePreCaptureHandler(preOpenLightBeforeFocus);
            mode.getCaptureFlow().removePreCaptureHandler(openLightBeforeCapture);
        }
    }

    /**
     * 发出ae trigger
     */
    private synchronized void sendAeTrigger(Mode mode, Promise preCapturePromise) {
        // The promise is stored before the trigger request goes out, so a fast result can already
        // find and release it.
        Logger.d(TAG, "sendAeTrigger");
        synchronized (PRE_CAPTURE_PROMISE_LOCK) {
            this.preCapturePromise = preCapturePromise;
        }
        mode.getPreviewFlow().setParameter(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_START);

        // capture returns the sequence id of the trigger request; processCaptureResult compares
        // later results against it.
        lastTriggerSequenceId = mode.getPreviewFlow().capture(null);
        isTriggerResponded = false;
        // Starts the 2 s fallback; finishPreCapture and cancelPreCapture remove it.
        handler.postDelayed(preCaptureTimeoutRunnable, CAPTURE_DELAY_TIME);
    }

    protected void cancelPreCapture() {
        handler.removeCallbacks(preCaptureTimeoutRunnable);
        Logger.d(TAG, "cancelPreCapture");
        synchronized (PRE_CAPTURE_PROMISE_LOCK) {
            if (preCapturePromise != null) {
                preCapturePromise.cancel();
                preCapturePromise = null;
            }
            // Runs even when no promise was pending, so closing always turns the light off.
            closeLight();
        }
    }

    private void finishPreCapture() {
        handler.removeCallbacks(preCaptureTimeoutRunnable);
        Logger.d(TAG, "finishPreCapture");
        synchronized (PRE_CAPTURE_PROMISE_LOCK) {
            if (preCapturePromise != null) {
                preCapturePromise.done();
                preCapturePromise = null;
                // Restarts the 4 s light timer from the moment AE finished, giving the capture up
                // to 4 s of light.
                handler.removeCallbacks(lcdLightRunnable);
                handler.postDelayed(lcdLightRunnable, LIGHT_TIME_MOST);
            }
        }
    }

    private void openLight() {
        Logger.d(TAG, "openLight isLight = " + isLight);
        // Opening is ignored while already lit, so the two handlers do not double-post the event
        // or the flash request.
        if (!isLight) {
            isLight = true;
            sendPreLcdFlash();
            openScreenLcdLight();
            // 默认补光4S后关灯
            handler.removeCallbacks(lcdLightRunnable);
            handler.postDelayed(lcdLightRunnable, LIGHT_TIME_MOST);
        }
    }

    private void sendPreLcdFlash() {
        // The flag is sent as a single extra preview capture, and only when the device reports
        // support with value 1.
        Byte needFlash = characteristics.get(CharacteristicKeys2.PREPARE_LCD_FLASH_SUPPORTED);
        if (mode == null || needFlash == null || needFlash != 1) {
            Logger.d(TAG, "prepare lcd flash flag is not supported, supported: " + needFlash);
            return;
        }
        Logger.d(TAG, "set prepare lcd flash flag start");
        mode.getPreviewFlow().setParameter(CaptureRequestKeys.PREPARE_LCD_FLASH, (byte) 1);
        mode.getPreviewFlow().capture(null);
    }

    private boolean isCaptured(int[] aeStates) {
        // Concatenates the window as decimal text, so the initial [-1,-1,-1] becomes "-1-1-1" and
        // matches no pattern.
        StringBuffer convergeAeState = new StringBuffer(10);
        for (int i : aeStates) {
            convergeAeState.append(i);
        }
        for (String aeFinishMode : aeFinishModes) {
            if (convergeAeState.toString().equals(aeFinishMode)) {
                return true;
            }
        }
        return false;
    }

    protected void closeScreenLcdLight() {
        // Posts light-off with the default background; screen handling is done by bus subscribers.
        bus.post(new GlobalChangeEvent.ScreenLcdLightChanged(false, LCD_BACKGROUND_COLOR_DEFAULT));
    }

    protected void openScreenLcdLight() {
        Logger.e(TAG, "openScreenLcdLight. aeBackground = " + aeBackground);
        bus.post(new GlobalChangeEvent.ScreenLcdLightChanged(true, aeBackground));
    }

    private void closeLight() {
        Logger.e(TAG, "closeLight isLight:" + isLight + " isNeedLcd:" + isNeedLcd + " ,isLcdAvailable:" + isLcdAvailable + " ,type:" + type);
        // A no-op when the light is off, which makes repeated close paths harmless.
        if (!isLight) {
            return;
        }
        Logger.d(TAG, "lcd light close light");
        closeScreenLcdLight();
        isLight = false;
        handler.removeCallbacks(lcdLightRunnable);
    }

}
