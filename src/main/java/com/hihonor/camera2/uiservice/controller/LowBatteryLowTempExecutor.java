/*
 * Turns the flash on or off according to the low-battery and low-temperature states that the
 * platform services report, and posts a one-time dialog explaining why it was turned off. start
 * stores the mode and environment, registers callbacks on both services and on the mode's capture
 * flow, and reads the initial status. stop unregisters all of them. A status change that arrives
 * during a capture only sets updatePending, and the flash update then runs when that capture
 * completes, is canceled or fails. Every path ends in updateFlash, which reports its result to the
 * caller's FlashExecutor.
 */
package com.hihonor.camera2.uiservice.controller;

import logging.DebugLogger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.hardware.camera2.TotalCaptureResult;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.LowBatteryService;
import com.hihonor.camera2.api.platform.service.LowTempService;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.commonui.DialogUtil;
import com.hihonor.camera2.function.externalflash.ExternalFlashManager;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.Util;

/**
 * Execute low battery & low temperature info depends on scene
 */
public final class LowBatteryLowTempExecutor {
    private static final String TAG = "LowBatteryLowTempExecutor";

    /**
     * Used for preferences, resources and the dialog owner; dialogs are posted only when this is
     * an Activity.
     */
    private final Context context;

    private final FlashExecutor flashExecutor;

    /**
     * Set by start; stop checks it for null, so calling stop before start skips only the
     * capture-flow removal.
     */
    private Mode mode;

    private final LowBatteryService lowBatteryService;

    private final LowTempService lowTempService;

    private boolean isLowBattery;

    private boolean isLowTemp;

    // flag to indicate the capture is working
    private boolean captureInProgress;

    // flag to indicate low battery state & low temp state need update or not
    private boolean updatePending;

    // low battery & low temp status when capture prepare
    private boolean lowStatusAtPrepare;
    private OneTakeVideoStateService oneTakeVideoStateService;
    /**
     * Set by start and passed to ExternalFlashManager in updateFlash, so updateFlash must not run
     * before start.
     */
    private FunctionEnvironmentInterface functionEnvironment;

    /**
     * Constructor
     *
     * @param context context
     * @param platformService PlatformService
     * @param flashExecutor FlashExecutor
     */
    public LowBatteryLowTempExecutor(@NonNull Context context, @NonNull PlatformService platformService,
            @NonNull FlashExecutor flashExecutor) {
        this.context = context;
        lowBatteryService = platformService.getService(LowBatteryService.class);
        lowTempService = platformService.getService(LowTempService.class);
        oneTakeVideoStateService = platformService.getService(OneTakeVideoStateService.class);
        this.flashExecutor = flashExecutor;
    }

    /**
     * Start Execute
     * @param functionEnvironment FunctionEnvironment
     */
    public void start(@NonNull FunctionEnvironmentInterface functionEnvironment) {
        // mode and functionEnvironment are assigned before the callbacks are registered, because
        // both callbacks and updateFlash read them.
        mode = functionEnvironment.getMode();
        this.functionEnvironment = functionEnvironment;
        lowBatteryService.addCallback(lowBatteryCallback);
        lowTempService.addCallback(lowTempCallback);
        // Only a status of exactly 1 counts as low; any other value is treated as normal.
        isLowBattery = lowBatteryService.getLowBatteryStatus() == 1;
        isLowTemp = lowTempService.getLowTempStatus() == 1;
        mode.getCaptureFlow().addCaptureProcessCallback(captureProcessCallback);
        // In a multi-camera mode that is recording or paused, while the low battery dialog has not
        // been shown yet, the first flash update is deferred to the end of the next capture
        // instead of running now.
        if (oneTakeVideoStateService.isVideoRecordingOrPause()
                && AppUtil.isMultiCameraMode(mode.getModeName())
                && !PreferencesUtil.hasLowBatteryDialogShown(context)) {
            updatePending = true;
        } else {
            updateFlash();
        }
    }

    /**
     * Stop Execute
     */
    public void stop() {
        lowBatteryService.removeCallback(lowBatteryCallback);
        lowTempService.removeCallback(lowTempCallback);
        if (mode != null) {
            mode.getCaptureFlow().removeCaptureProcessCallback(captureProcessCallback);
        }
    }

    /**
     * Records the new battery state, then applies it immediately when no capture is running, or
     * defers it by setting updatePending.
     */
    private LowBatteryService.LowBatteryCallback lowBatteryCallback = new LowBatteryService.LowBatteryCallback() {
        @Override
        public void onLowBatteryChanged(boolean lowBattery) {
            DebugLogger.e("onLowBatteryChanged ", lowBattery, TAG);
            isLowBattery = lowBattery;
            if (!captureInProgress) {
                // Unlike the deferral in start, this early return does not set updatePending, so
                // the new state is applied only by a later updateFlash call.
                if (oneTakeVideoStateService.isVideoRecordingOrPause()
                        && AppUtil.isMultiCameraMode(mode.getModeName())
                        && !PreferencesUtil.hasLowBatteryDialogShown(context)) {
                    return;
                }
                updateFlash();
            } else {
                updatePending = true;
            }
        }
    };

    /**
     * Same deferral as the battery callback but without the multi-camera recording check, so a
     * temperature change outside a capture always updates the flash.
     */
    private LowTempService.LowTempCallback lowTempCallback = new LowTempService.LowTempCallback() {
        @Override
        public void onLowTempChanged(boolean isLowTemp) {
            DebugLogger.e("onLowTempChanged ", isLowTemp, TAG);
            LowBatteryLowTempExecutor.this.isLowTemp = isLowTemp;
            if (!captureInProgress) {
                updateFlash();
            } else {
                updatePending = true;
            }
        }
    };

    /**
     * The three terminal events (completed, canceled, failed) all end the capture the same way,
     * and prepare marks it as started.
     */
    private Mode.CaptureFlow.CaptureProcessCallback captureProcessCallback = new CameraCaptureProcessCallback() {
        @Override
        public void onCaptureProcessCompleted(CaptureParameter captureParameter, TotalCaptureResult captureResult) {
            onCaptureFinished();
        }

        @Override
        public void onCaptureProcessCanceled() {
            onCaptureFinished();
        }

        @Override
        public void onCaptureProcessFailed(CaptureFailure captureFailure) {
            onCaptureFinished();
        }

        @Override
        public void onCaptureProcessPrepare() {
            onCapturePrepare();
        }
    };

    private void onCapturePrepare() {
        // The snapshot is taken only on the first prepare; further prepares before a finish keep
        // the earlier value.
        if (!captureInProgress) {
            lowStatusAtPrepare =
                    lowTempService.getLowTempStatus() == 1 ||
                            lowBatteryService.getLowBatteryStatus() == 1;
        }
        captureInProgress = true;
    }

    private void onCaptureFinished() {
        // The flag is cleared before updateFlash runs, so status callbacks fired from inside the
        // update apply immediately rather than being deferred again.
        captureInProgress = false;
        if (updatePending) {
            updateFlash();
            updatePending = false;
        }
    }

    /**
     * For example, when both states are low, both dialogs may be posted and the temperature tip
     * wins, because the temperature block runs last and overwrites stringId. When neither is low
     * the flash is enabled. When an external flash is in use nothing changes at all.
     */
    private void updateFlash() {
        Logger.d(TAG, "updateFlash, isLowBattery: " + isLowBattery + " isLowTemp: " + isLowTemp);

        if (ExternalFlashManager.getInstance().isExternalFlashInUse(functionEnvironment)) {
            return;
        }

        // -1 means no tip is chosen and maps to a null message for disableFlash.
        int stringId = -1;
        if (isLowBattery) {
            if (!PreferencesUtil.hasLowBatteryDialogShown(context)) {
                Logger.d(TAG, "Switch to the main thread update UI.");
                // show Low Battery Dialog When Battery Low
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(() -> showDisableFlashDialog(this,
                            R.string.Dialog_FlashOff_BatteryLowTips));
                }
                // The shown flag is stored even when the context is not an Activity and no dialog
                // was posted.
                PreferencesUtil.setLowBatteryDialogHasShownFlag(context, true);
            }
            stringId = R.string.FlashOff_BatteryLowTips;
        }

        if (isLowTemp) {
            // The low-temperature flag is kept through Util, not in preferences like the battery
            // flag.
            if (!Util. hasShowLowTempDialog()) {
                // The temperature dialog string is looked up by name at runtime, while the battery
                // one uses a compiled resource id.
                final int dialogId = context.getResources().getIdentifier("Dialog_FlashOff_TempLowTips", "string",
                        context.getPackageName());
                Logger.d(TAG, "Switch to the main thread update UI.");
                // show Low Temp Dialog When Temp Low
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(() -> showDisableFlashDialog(this,
                              dialogId));
                }
                Util.setHasShowLowTempDialog(true);
            }
            stringId = R.string.FlashOff_TempLowTips;
        }
        if (!isLowBattery && !isLowTemp) {
            flashExecutor.enableFlash();
        } else {
            // The message passed here is the short tip, not the dialog text.
            flashExecutor.disableFlash(stringId == -1 ? null : context.getString(stringId));
        }
    }

    /**
     * Interface for control flash mode enable/disable
     *
     */
    public interface FlashExecutor {
        /**
         * Enable flash
         */
        void enableFlash();

        /**
         * disable flash when battery or temperature is low
         *
         * @param dialogMessage the tip message shown to the user, or null
         */
        void disableFlash(String dialogMessage);
    }

    /**
     * Builds a dialog that cannot be cancelled, using the given message resource and the dialog_ok
     * text. All other resource ids are 0 and all runnables are null. The dialog is bound to the UI
     * service's dialog wrapper only when a UI service can be found for the context.
     */
    public static void showDisableFlashDialog(
            LowBatteryLowTempExecutor lowBatteryLowTempExecutor, int dialog) {
        Logger.d(TAG, "showDisableFlashDialog");
        DialogUtil.DialogRunnableWrap wrap = new DialogUtil.DialogRunnableWrap(
                null,
                null,
                null,
                null,
                null);
        DialogUtil.ResWrap resWrap = new DialogUtil.ResWrap(
                0,
                0,
                R.string.dialog_ok,
                0,
                0);
        // The int argument is a string resource id resolved here, so it must not be the 0 returned
        // when getIdentifier finds no match.
        Dialog mDialog = DialogUtil.initDialogNotCancelable(lowBatteryLowTempExecutor.context,
                resWrap,
                lowBatteryLowTempExecutor.context.getResources().getString(dialog),
                wrap);

        UiServiceInterface uiServiceInterface = ActivityUtil.getUiService(lowBatteryLowTempExecutor.context);
        if (uiServiceInterface != null) {
            uiServiceInterface.getDialogWrapper().bind(mDialog, null, true);
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    // Preview is hide in oneTake, So we need show Preview when dialog show
                    uiServiceInterface.onOneTakePreviewViewStateChanged(true);
                }
                // The preview hidden for the dialog comes back when it closes.
                mDialog.setOnDismissListener(closed -> uiServiceInterface.onOneTakePreviewViewStateChanged(false));
            }
        }
    }
}
