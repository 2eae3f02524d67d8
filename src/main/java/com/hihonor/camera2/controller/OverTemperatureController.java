/*
 * Tracks the device's thermal state in the camera: it reads a broadcast, restricts or restores a
 * fixed set of portrait, aperture and bokeh features, shows toasts, and forces an exit under
 * severe heat. The broadcast receiver stores a converted level in temperatureValue.
 * updateOverTemperatureState or onResume copies that level into currentTemperatureValue and pushes
 * conflict parameters to the UI service. Mode-switch, capture, user-action and black-screen
 * callbacks decide when tips appear and when an update must wait for recording to end. A preview
 * capture result or the broadcast's exit flag starts a five-second countdown dialog that finishes
 * the activity; the constructor registers the receiver, initController must run before the UI, tip
 * or plugin services are used, and onDestroy undoes the registration and stops the countdown.
 */
package com.hihonor.camera2.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.os.CountDownTimer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.service.BlackScreenService;
import com.hihonor.camera2.api.platform.service.ModeSwitchService;
import com.hihonor.camera2.api.platform.service.OverTemperatureService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.commonui.DialogUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.FoldCollaborationManager;
import com.hihonor.camera2.utils.OverTemperatureUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.secure.android.common.intent.SafeIntent;

import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;
import mode.CameraMode;

import java.util.ArrayList;
import java.util.List;

public class OverTemperatureController {

    private static final String TAG = "OverTemperatureController";
    /**
     * Action of the thermal broadcast; the receiver is registered for this action alone.
     */
    private static final String OVERHOT_BROADCASR_ACTION = "hihonor.intent.action.THERMAL_TO_CAMERA";

    private Context usedContext;
    private PluginManagerInterface pluginManager;
    private UiServiceInterface uiService;
    private PlatformService platformService;
    private TipsPlatformService tipService;
    private CountDownTimer countDownTimer;
    private AlertDialog shutdownDialog;
    /**
     * Latest level converted from the broadcast (-1, 0 or 1); it can run ahead of
     * currentTemperatureValue until an update applies it.
     */
    private int temperatureValue = 0;
    private OverHotReceiver overHotReceiver = new OverHotReceiver();
    /**
     * Level last applied to the UI and reported through OverTemperatureService; 0 means no
     * restriction, 1 selects the over_hot tip strings and -1 the over_code ones.
     */
    private int currentTemperatureValue = 0;
    private ModeSwitchService modeSwitchService = null;
    private String currentModeName;
    /**
     * Class names of modes that get tips and restrictions; initData fills it, and it is matched
     * exactly against the target name from the mode switch.
     */
    private List<String> overTemperatureModeNameList = new ArrayList<>(10);
    private List<FeatureId> overTemperatureButtomList = new ArrayList<>(10);
    private boolean isCurrentModeIsOverTemperatureMode = false;
    private boolean isRecording = false;
    /**
     * Set when a broadcast arrives during recording, so the capture-completed callback applies the
     * update and the tip afterwards.
     */
    private boolean isNeedDoOverHotDelay = false;
    /**
     * True while HIHONOR_LOW_TEMP_STATE was last sent as 1, so setRequestCommand sends the reset
     * to 0 only once after leaving photo mode.
     */
    private boolean isLowTempState = false;
    /**
     * Makes showHotExitDialog ignore repeat calls, so the broadcast and the preview result cannot
     * start a second countdown; it is cleared when the countdown finishes or on destroy.
     */
    private boolean hasReceiveExitNotify = false;

    private final class OverHotReceiver extends BroadcastReceiver {
        OverHotReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            SafeIntent safeIntent = new SafeIntent(intent);
            // Missing extras default to 0, which skips the restriction branch below.
            int mode = safeIntent.getIntExtra("camera_mode_disable", 0);
            int exitFlag = safeIntent.getIntExtra("camera_exit", 0);
            Logger.d(TAG, "overhot exit : " + exitFlag);
            Logger.d(TAG, "overhot modeDisable = " + mode);
            if (exitFlag == 1) {
                showHotExitDialog();
            }
            //get mode disable field
            temperatureValue = convertTemperature(mode);
            OverTemperatureUtil.updateState(mode);
            // Every non-zero raw value takes this branch, including even ones that convert to 0;
            // for those, updateOverTemperatureState changes nothing because temperatureValue is 0.
            if (mode != 0) {
                ReporterWrap.reportCameraOverHotDisableMode("receive over temperature broadcast, type :"
                        + mode);
                // 协同场景异常退出处理
                FoldCollaborationManager.handleAbnormalSceneExitCollaborateMode();
                // Outside a listed mode and not recording, nothing is applied here;
                // currentTemperatureValue waits for a switch into a listed mode or for onResume.
                if (isCurrentModeIsOverTemperatureMode && !isRecording) {
                    updateOverTemperatureState();
                    showOverTemperatureModeTip();
                    isNeedDoOverHotDelay = false;
                } else if (isRecording) {
                    // 录像时禁用一个项，需要把设置飞项时延至录像完成。
                    isNeedDoOverHotDelay = true;
                } else {
                    Logger.pass();
                }
                // Runs for every non-zero raw value, so photo mode reacts to a -1 level even when
                // no UI update happened.
                setRequestCommand();
            }
        }
    }

    private OverTemperatureService overTemperatureService = new OverTemperatureService() {
        @Override
        public int currentTemperatureValue() {
            // Returns currentTemperatureValue rather than temperatureValue, so other components
            // see only levels already applied to the UI.
            return currentTemperatureValue;
        }

        @Override
        public boolean processEffectBarToggleClicked(FeatureId id) {
            // Returns true only when a tip toast was shown for the clicked feature.
            return toggleClicked(id);
        }
    };

    private ModeSwitchService.ModeSwitchCallback modeSwitchCallback =
            new ModeSwitchService.ModeSwitchCallback() {
        @Override
        public void onSwitchModeBegin(@NonNull String modeFrom, @Nullable String coordinateFrom,
                @NonNull String modeTo, @Nullable String coordinateTo) {
            // Only the target name is kept here; the over-temperature decision waits for
            // onSwitchModeEnd, when the new mode is in place.
            currentModeName = modeTo;
        }

        @Override
        public void onSwitchModeEnd() {
            // Example: switching into MovieMode at level 1 sets the flag, applies any pending
            // level and shows the movie tip. Switching to a mode outside the list only clears the
            // flag.
            if (modeInOverHotList(currentModeName)) {
                isCurrentModeIsOverTemperatureMode = true;
                Logger.d(TAG, "ModeSwitchService onSwitchModeBegin() update state");
                updateOverTemperatureState();
                // Calls showModeTip directly, so unlike showOverTemperatureModeTip this tip is
                // shown even during recording.
                if (currentTemperatureValue != 0) {
                    showModeTip(currentModeName);
                }
            } else {
                isCurrentModeIsOverTemperatureMode = false;
            }
            // Runs at the end of every switch, so HIHONOR_LOW_TEMP_STATE is set in photo mode or
            // reset when leaving it.
            setRequestCommand();
        }
    };

    private UserActionService.ActionCallback userActionCallback =
            new UserActionService.ActionCallback() {
                @Override
                public void onAction(UserActionService.UserAction action, Object param) {
                    // The parameter must be a Boolean; other actions and other parameter types are
                    // ignored.
                    if (action == UserActionService.UserAction.ACTION_MORE_MENU_SHOW && param != null
                            && param instanceof Boolean) {
                        boolean isMoreMenuShow = (boolean) param;
                        Logger.e(TAG, "UserAction isMoreMenuShow = " + isMoreMenuShow);
                        // 更多界面隐藏时提示
                        if (!isMoreMenuShow) {
                            showOverTemperatureModeTip();
                        }
                    }
                }
            };

    private BlackScreenService.BlackScreenStateCallback callback =
            new BlackScreenService.BlackScreenStateCallback() {
                @Override
                public void onExit() {
                    // Shows the tip again when the black screen exits; showOverTemperatureModeTip
                    // also skips it while recording.
                    if (currentTemperatureValue != 0 && isCurrentModeIsOverTemperatureMode) {
                        Logger.d(TAG, "BlackScreen onExit() ");
                        showOverTemperatureModeTip();
                    }
                }

                @Override
                public void onEnter() {
                }
            };

    private HnCaptureCallback previewCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            // Reads the POWER_TEMP result key on each completed preview frame; frames without the
            // key return early.
            byte[] powerTemp =
                    CameraUtil.getCaptureResultValueSafety(result, CaptureResultKeys2.POWER_TEMP);
            if (powerTemp == null) {
                return;
            }
            // Bytes 0 and 1 must both equal 1 to trigger the exit. showHotExitDialog ignores
            // repeat calls while a countdown is pending, so firing on every frame does not restart
            // the timer.
            byte lowCurrent = powerTemp[0];
            byte lowTempState = powerTemp[1];
            if (lowCurrent == 1 && lowTempState == 1) {
                showHotExitDialog();
                Logger.d(TAG, "Camera over hot, exit activity!");
            }
        }
    };

    private final CameraCaptureProcessCallback mCaptureStateCallback =
            new CameraCaptureProcessCallback() {

        @Override
        public void onCaptureProcessStarted(Mode.UserEventType userEventType) {
            // isRecording suppresses tips, and broadcasts that arrive while it is true defer their
            // update until the process ends.
            isRecording = true;
            Logger.d(TAG, "OverTemperatureController Capture onCaptureProcessStarted");
        }

        @Override
        public void onCaptureProcessFailed(CaptureFailure failure) {
            // A failure clears isRecording but leaves any deferred update pending until a later
            // completed capture or a broadcast.
            isRecording = false;
            Logger.d(TAG, "OverTemperatureController Capture onCaptureProcessFailed");
        }

        @Override
        public void onCaptureProcessCompleted(CaptureParameter parameter, TotalCaptureResult result) {
            isRecording = false;
            Logger.d(TAG, "OverTemperatureController Capture onCaptureProcessCompleted");
            // Applies the update the receiver deferred during recording, then clears the request.
            if (isNeedDoOverHotDelay) {
                updateOverTemperatureState();
                showOverTemperatureModeTip();
                isNeedDoOverHotDelay = false;
            }
        }
    };

    public OverTemperatureController(Context context) {
        // The receiver is registered at construction and stays registered until onDestroy.
        usedContext = context;
        registerOverTemperatureReceiver();
    }

    /**
     * Notify uiService when the state of over hot changed.
     */
    private void notifyOverHotChanged(int defaultValue, boolean isshowAnimation) {
        // All five calls in both branches use this single conflict key, so the null calls in the
        // else branch target the same entries set here.
        FeatureId overhotKey = FeatureId.EXTERNAL_CONFLICT_KEEP_DURING_MODE_SWITCH;
        if (defaultValue != 0) {
            ConflictParam conf = new ConflictParam();
            // Aperture level is the only feature both disabled and restored to default; the other
            // four are only restored to default.
            ConflictParam apertureDisable = new ConflictParam().disable().restoreDefault();
            uiService.setConflictParam(FeatureId.PORTRAIT_MODE, conf.restoreDefault(), overhotKey,
                    false);
            uiService.setConflictParam(FeatureId.APERTURE_LEVEL, apertureDisable, overhotKey, false);
            uiService.setConflictParam(FeatureId.BOKEH_PORTRAIT_APERTURE,
                    new ConflictParam().restoreDefault(), overhotKey, false);
            uiService.setConflictParam(FeatureId.MOVIE_BOKEH, new ConflictParam().restoreDefault(),
                    overhotKey, false);
            // Only this last call forwards isshowAnimation; the four calls before it always pass
            // false.
            uiService.setConflictParam(FeatureId.FAIR_LIGHT_LIGHTSPOT,
                    new ConflictParam().restoreDefault(), overhotKey, isshowAnimation);
        } else {
            // Clear the conflict parameters.
            uiService.setConflictParam(FeatureId.PORTRAIT_MODE, null, overhotKey, false);
            uiService.setConflictParam(FeatureId.APERTURE_LEVEL, null, overhotKey, false);
            uiService.setConflictParam(FeatureId.BOKEH_PORTRAIT_APERTURE, null, overhotKey, false);
            uiService.setConflictParam(FeatureId.MOVIE_BOKEH, null, overhotKey, false);
            uiService.setConflictParam(FeatureId.FAIR_LIGHT_LIGHTSPOT, null, overhotKey,
                    isshowAnimation);
        }
    }

    public void initController(@NonNull PluginManagerInterface pluginManagerInterface,
            @NonNull PlatformService platformService,
            @NonNull UiServiceInterface uiServiceInterface) {
        // Both fields must be set before any broadcast or mode switch reaches notifyOverHotChanged
        // or setRequestCommand.
        pluginManager = pluginManagerInterface;
        uiService = uiServiceInterface;
        // Each new mode gets the capture-process and preview callbacks, so recording state and
        // POWER_TEMP checks follow the active mode; modes without a plugin are skipped.
        pluginManager.addCurrentModeChangedListener(new
                PluginManagerInterface.CurrentModeChangedListener() {
            @Override
            public void onCurrentModeChanged(@NonNull CameraMode mode) {
                // register capture callbacks on the new mode
                if (mode.getPlugin() != null) {
                    Mode newMode = mode.getPlugin().getMode();
                    newMode.getCaptureFlow().addCaptureProcessCallback(mCaptureStateCallback);
                    newMode.getPreviewFlow().addCaptureCallback(previewCallback);
                }
            }
        });
        this.platformService = platformService;
        Logger.d(TAG, "OverTemperatureController initController bindService");
        // Exposes overTemperatureService, so other components can read the applied level and route
        // effect-bar clicks to toggleClicked.
        platformService.bindService(OverTemperatureService.class, overTemperatureService);
        // tipService is required by showModeTip and toggleClicked. The three services below are
        // optional, and their callbacks are added only when the service is present.
        tipService = platformService.getService(TipsPlatformService.class);

        modeSwitchService = platformService.getService(ModeSwitchService.class);
        if (modeSwitchService != null) {
            modeSwitchService.addModeSwitchCallback(modeSwitchCallback);
        }
        UserActionService userActionService = platformService.getService(UserActionService.class);
        if (userActionService != null) {
            userActionService.addActionCallback(userActionCallback);
        }
        BlackScreenService blackScreenService = platformService.getService(BlackScreenService.class);
        if (blackScreenService != null) {
            blackScreenService.addCallback(callback);
        }

        // Each call appends the lists again; lookups use contains, so duplicates do not change the
        // results.
        initData();
    }

    private void initData() {
        // These names must match the strings compared in showModeTip, or a listed mode gets no
        // tip.
        overTemperatureModeNameList.add("com.hihonor.camera2.mode.beauty.BeautyMode");
        overTemperatureModeNameList.add("com.hihonor.camera2.mode.beauty.SmartBeautyMode");
        overTemperatureModeNameList.add("com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode");
        overTemperatureModeNameList.add("com.hihonor.camera2.mode.aperturevideo.ApertureVideoMode");
        overTemperatureModeNameList.add("com.hihonor.camera2.mode.movie.MovieMode");
        overTemperatureModeNameList.add("com.hihonor.camera2.mode.movie.MovieBokehBeautyMode");

        // Feature ids for which toggleClicked may show a tip; the same five receive conflict
        // parameters in notifyOverHotChanged.
        overTemperatureButtomList.add(FeatureId.PORTRAIT_MODE);
        overTemperatureButtomList.add(FeatureId.APERTURE_LEVEL);
        overTemperatureButtomList.add(FeatureId.FAIR_LIGHT_LIGHTSPOT);
        overTemperatureButtomList.add(FeatureId.BOKEH_PORTRAIT_APERTURE);
        overTemperatureButtomList.add(FeatureId.MOVIE_BOKEH);
    }

    private void registerOverTemperatureReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(OVERHOT_BROADCASR_ACTION);
        // Exported so the broadcast can come from outside the app, limited to senders holding the
        // given permission.
        ActivityUtil.registerReceiver(usedContext, overHotReceiver, intentFilter,
                "com.hihonor.thermal.receiverPermission", null, Context.RECEIVER_EXPORTED);
    }

    public void onDestroy() {

        // Null until initController has run, so destroying an uninitialised controller skips the
        // unbind.
        if (platformService != null) {
            platformService.unbindService(OverTemperatureService.class);
        }
        unRegisterOverTemperatureReceiver();

        if (shutdownDialog != null) {
            shutdownDialog.dismiss();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Cleared together with the flag, so a later showHotExitDialog builds a new countdown.
        countDownTimer = null;
        hasReceiveExitNotify = false;
    }

    public void onResume() {
        //set mode status if temperature changed after stop and recover.
        if (temperatureValue != currentTemperatureValue) {
            Logger.d(TAG, "onResume() mTemperatureValue = " + temperatureValue);
            currentTemperatureValue = temperatureValue;
        }
        // Always re-sends the conflict state, without animation, even when the level did not
        // change.
        notifyOverHotChanged(currentTemperatureValue, false);
    }

    private void unRegisterOverTemperatureReceiver() {
        ActivityUtil.unregisterReceiver(usedContext, overHotReceiver);
    }

    private boolean modeInOverHotList(String currentModeName) {
        if (overTemperatureModeNameList.contains(currentModeName)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean buttonInOverTemperatureList(FeatureId id) {
        if (overTemperatureButtomList.contains(id)) {
            return true;
        }
        return false;
    }

    /**
     * Update the state of over temperature.
     */
    private void updateOverTemperatureState() {
        // Example: temperatureValue 1 with currentTemperatureValue 0 applies 1 with animation. A
        // temperatureValue of 0 is never applied here, so restrictions stay until onResume.
        if (temperatureValue != 0 && temperatureValue != currentTemperatureValue) {
            Logger.d(TAG, "updateOverTemperatureState() mTemperatureValue = " + temperatureValue);
            currentTemperatureValue = temperatureValue;
            notifyOverHotChanged(currentTemperatureValue, true);
        }
    }

    private void showOverTemperatureModeTip() {
        // All three gates must pass: a non-zero applied level, a listed current mode and no
        // recording.
        if (currentTemperatureValue != 0 && isCurrentModeIsOverTemperatureMode && !isRecording) {
            Logger.d(TAG, "showOverTemperatureModeTip()  = " + currentModeName);
            showModeTip(currentModeName);
        }
    }

    private void showModeTip(String modeName) {
        String tip = "";
        int tipId = 0;
        // Only 1 picks the over_hot strings; both callers pass only non-zero levels, so -1 picks
        // the over_code ones.
        boolean isOverTemperature = currentTemperatureValue == 1;
        if ("com.hihonor.camera2.mode.beauty.BeautyMode".equals(modeName)
                || "com.hihonor.camera2.mode.beauty.SmartBeautyMode".equals(modeName)) {
            // Only show one level tip when support artistic portrait.
            if (CameraUtil.isCameraPortraitVideoBokehShapeSupported(
                    CameraUtil.getBackCameraCharacteristics())) {
                int tipStringId =
                        isOverTemperature ? R.string.over_hot_tips_best_portrait : R.string.over_code_tips_best_portrait;
                tip = usedContext.getString(tipStringId);
                tipService.showToast(tip, 3000);
                return;
            }

            tipId = isOverTemperature ? R.string.over_hot_tips_portrait_artistic
                    : R.string.over_code_tips_portrait_artistic;
        } else if ("com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode".equals(
                modeName) || "com.hihonor.camera2.mode.aperturevideo.ApertureVideoMode".equals(
                modeName)) {
            tipId = isOverTemperature ? R.string.over_hot_tips_aperture : R.string.over_code_tips_aperture;
        } else if ("com.hihonor.camera2.mode.movie.MovieMode".equals(modeName) ||
                "com.hihonor.camera2.mode.movie.MovieBokehBeautyMode".equals(modeName)) {
            // Movie modes reuse the portrait-artistic strings.
            tipId = isOverTemperature ? R.string.over_hot_tips_portrait_artistic : R.string.over_code_tips_portrait_artistic;
        } else {
            // Modes outside the three groups show nothing.
            Logger.pass();
            return;
        }
        tip = usedContext.getString(tipId);
        tipService.showToast(tip, 3000);
    }

    private int convertTemperature(int temperature) {
        // -1 passes through unchanged; it is the level photo mode reacts to in setRequestCommand.
        if (temperature == -1) {
            return -1;
        }
        // Odd values mean over temperature.
        if ((temperature & 1) == 1) {
            return 1;
        }
        // Example: 5 gives 1 and 4 gives 0; any other negative value is also tested by its lowest
        // bit, so -3 gives 1.
        return 0;
    }

    /**
     * Reminding when touching.
     */
    private boolean toggleClicked(FeatureId id) {
        // ignore when camera is not over hot
        if (currentTemperatureValue == 0 || !isCurrentModeIsOverTemperatureMode) {
            return false;
        }

        // Features outside the list return false without a tip.
        if (!buttonInOverTemperatureList(id)) {
            return false;
        }

        int tipId = 0;
        boolean isOverTemperature = currentTemperatureValue == 1;
        // Portrait, bokeh aperture and movie bokeh share the portrait-artistic tip; aperture level
        // and light spot each have their own.
        if (id == FeatureId.PORTRAIT_MODE || id == FeatureId.BOKEH_PORTRAIT_APERTURE
                || id == FeatureId.MOVIE_BOKEH) {
            tipId = isOverTemperature ? R.string.over_hot_tips_portrait_artistic
                    : R.string.over_code_tips_portrait_artistic;
        } else if (id == FeatureId.APERTURE_LEVEL) {
            tipId = isOverTemperature ? R.string.over_hot_tips_aperture : R.string.over_code_tips_aperture;
        } else if (id == FeatureId.FAIR_LIGHT_LIGHTSPOT) {
            tipId = isOverTemperature ? R.string.over_hot_tips_best_portrait : R.string.over_code_tips_best_portrait;
        } else {
            // Every entry of the button list is handled above, so listed ids never reach this
            // branch.
            Logger.pass();
            return false;
        }
        tipService.showToast(usedContext.getString(tipId), 3000);
        return true;
    }

    private String getDialogText(int id, int remainTimeSecond) {
        Resources resources = usedContext.getResources();
        // The count picks the plural form and is also the format argument, so the text shows the
        // seconds left.
        return resources.getQuantityString(id, remainTimeSecond, remainTimeSecond);
    }

    /**
     * Show the over hot exit dialog and finish the activity after a countdown.
     */
    public void showHotExitDialog() {
        // Repeat calls from later broadcasts or preview frames return here until the countdown
        // finishes or onDestroy resets the flag.
        if (hasReceiveExitNotify) {
            return;
        }
        hasReceiveExitNotify = true;

        // Confirming exits at once, without waiting for the countdown.
        Runnable confirmAction = () -> finishActivity();
        if (shutdownDialog == null) {
            // The dialog is built once and reused; its first text says 5 seconds to match the
            // timer length.
            shutdownDialog = DialogUtil.initDialogNotCancelable(usedContext,
                    new DialogUtil.ResWrap(0, 0, R.string.dialog_comform_exit, 0, 0),
                    getDialogText(R.plurals.device_hot_exit_tips, 5),
                    new DialogUtil.DialogRunnableWrap(confirmAction, null, null, null, null));
            // Bound through the UI service's dialog wrapper, so uiService must already be set by
            // initController.
            uiService.getDialogWrapper().bind(shutdownDialog, null, false);
        }

        // Start the 5s exit timer
        if (countDownTimer == null) {
            // 5000 ms in total, with a tick every 1000 ms.
            countDownTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (shutdownDialog != null) {
                        // Adding 1 rounds the shown number up: 4999 ms left gives 4 + 1 = 5, and
                        // 3998 ms gives 4.
                        int sec = (int) (millisUntilFinished / 1000 + 1);
                        shutdownDialog.setMessage(getDialogText(R.plurals.device_hot_exit_tips, sec));
                    }
                }

                @Override
                public void onFinish() {
                    if (shutdownDialog != null && shutdownDialog.isShowing()) {
                        shutdownDialog.dismiss();
                    }
                    hasReceiveExitNotify = false;
                    countDownTimer = null;
                    // The activity is finished only when the context is an Activity; otherwise
                    // only the dialog closes.
                    if (usedContext instanceof Activity) {
                        finishActivity();
                    }
                }
            };
            countDownTimer.start();
        }
    }

    private void setRequestCommand() {
        Logger.d(TAG, "setRequestCommand()");
        // Example: a -1 level in PhotoMode sends 1 and sets isLowTempState, and switching to any
        // other mode then sends 0 once. In photo mode, level 0 or 1 sends nothing and leaves any
        // earlier 1 in place.
        if ("com.hihonor.camera2.mode.photo.PhotoMode".equals(currentModeName)) {
            // set HIHONOR_LOW_TEMP_STATE to 1 in photo mode.
            if (temperatureValue == -1 || currentTemperatureValue == -1) {
                doRequestOn();
                return;
            }
        } else if (!"com.hihonor.camera2.mode.photo.PhotoMode".equals(currentModeName) && isLowTempState) {
            // HIHONOR_LOW_TEMP_STATE should init value 0 when enter other mode.
            doRequestOff();
            return;
        }
        Logger.pass();
    }

    private void doRequestOn() {
        Logger.d(TAG, "setRequestCommand set Parameter HIHONOR_LOW_TEMP_STATE : 1");
        // Sets the key on the preview flow of the mode named by currentModeName.
        pluginManager.getModePlugin(currentModeName).getPlugin().getMode().getPreviewFlow()
                .setParameter(CaptureRequestKeys.HIHONOR_LOW_TEMP_STATE, (byte) 1);
        isLowTempState = true;
    }

    private void doRequestOff() {
        Logger.d(TAG, "setRequestCommand set Parameter HIHONOR_LOW_TEMP_STATE : 0");
        // After a switch, currentModeName already names the new mode, so the reset goes to the
        // mode being entered.
        pluginManager.getModePlugin(currentModeName).getPlugin().getMode().getPreviewFlow()
                .setParameter(CaptureRequestKeys.HIHONOR_LOW_TEMP_STATE, (byte) 0);
        isLowTempState = false;
    }

    private void finishActivity() {
        // Casts the context, so this path needs the controller to have been built with an
        // Activity.
        SecurityUtil.safeFinishActivity((Activity) usedContext);
    }
}
