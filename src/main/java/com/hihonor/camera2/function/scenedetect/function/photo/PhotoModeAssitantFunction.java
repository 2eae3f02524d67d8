/*
 * Photo mode's AI assistant watches each preview capture result for a scene hint, filters and
 * debounces it through two handler messages, and then asks the assistant callback to enter the
 * suggested mode or function. Detection runs only while a start flag is set. Mode switches,
 * captures, full-screen pages, the touch switcher and the zoom bar state either clear that flag or
 * cause new results to be ignored. The continuous status, the sustained status and the macro-tip
 * flag are read and written through synchronized accessors. currentActionName holds the action now
 * in effect and is mirrored into preferences. attach registers listeners and replays cancelled
 * actions, and detach unregisters them, stops detection and leaves any wide-angle action.
 */
package com.hihonor.camera2.function.scenedetect.function.photo;

import android.app.Activity;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.FlipController;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.internal.CaptureFlowImpl;
import com.hihonor.camera2.api.internal.Key;
import com.hihonor.camera2.api.platform.FullScreenView;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.service.BlackScreenService;
import com.hihonor.camera2.api.platform.service.FullScreenPageService;
import com.hihonor.camera2.api.platform.service.MenuConfigurationService;
import com.hihonor.camera2.api.platform.service.ModeSwitchService;
import com.hihonor.camera2.api.platform.service.UserActionBarrier;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.event.CameraEvent;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.event.SmartAssistantEvent;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.ConfigurationMap;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FoldCollaborationManager;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.LocalizeUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReadMockInfo;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.SmartAssistantUtil;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.Util;

import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;

import uiinfo.UiInfoProvider;

import scene.StatusNameResolver;

import java.security.SecureRandom;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class PhotoModeAssitantFunction extends SmartAssistantBaseFunction {

    private static final String TAG = "PhotoModeAssitantFunction";

    /**
     * Key in the "persist_never_restore" store. When it holds any value and the shown key does
     * not, attach shows the reminder toast.
     */
    private static final String SMARTASSISTANT_REMIND_CLOSE_DIALOG_NEED_SHOW =
            "SmartAssistant_remind_close_dialog_need_show";

    /**
     * Written as "done" when the reminder toast is shown or the AI switch changes, so attach skips
     * the toast afterwards.
     */
    private static final String SMARTASSISTANT_REMIND_CLOSE_DIALOG_SHOWN =
            "SmartAssistant_remind_close_dialog_shown";

    /**
     * Name reported for a zero status in mode-switch statistics.
     */
    private static final String AI_MODE_NONE = "NONE";

    /**
     * Preference key prefix for manual exits, followed by the action name.
     */
    private static final String SMARTASSISTANT_MANUAL_EXIT_COUNT = "SmartAssistant_manual_exit_";

    /**
     * Debounce delay in milliseconds before a changed status is checked as MSG_PROCESS_CONTINUOUS.
     * A further change within this window removes the pending message and posts a new one, so only
     * a status that stays put for the delay is acted on.
     */
    private static final int DELAY = 100;

    /**
     * Milliseconds the pending barrier stays inserted after a status change on fold-display
     * products.
     */
    private static final int REMOVE_BARRIER_DELAY = 200;

    /**
     * Handler codes for the pipeline: CONTINUOUS checks a debounced status, SUSTAINED performs the
     * switch, and TIP_SHOW shows tips for currentActionName.
     */
    private static final int MSG_PROCESS_CONTINUOUS = 100;

    private static final int MSG_PROCESS_SUSTAINED = 101;
    
    private static final int MSG_PROCESS_TIP_SHOW = 102;

    /**
     * Tolerance used by isMacroShouldSuggest. With a main lens zoom of 1.0, a ratio of 1.05 still
     * allows a macro suggestion, but 1.1 does not.
     */
    private static final double MIN_ZOOM_VALUE = 0.1;

    /**
     * Last status passed to analyzeIdentifiedStatus; each new result is compared with it to detect
     * a change. clearAnalyzeStatus resets it to currentActionName.
     */
    private int toContinuousStatus;

    /**
     * Status queued for MSG_PROCESS_SUSTAINED; mPreCaptureHandler also sends it with each capture
     * as the scene recognition value.
     */
    private int toSustainedStatus;

    /**
     * getStartDetection reads this flag, and captureCallback analyzes results only while it is
     * true and no icon is loading.
     */
    private boolean isStartDetect = false;

    /**
     * Latest ISO from a capture result, used only in log lines.
     */
    private int currentIso = 0;

    private FlipController flipController;

    private FullScreenPageService fullScreenPageService = null;

    private BlackScreenService blackScreenService = null;

    private MenuConfigurationService menuConfigurationService;

    private TipsPlatformService tipService;

    private UserActionService userActionService = null;

    private ModeSwitchService modeSwitchService;

    /**
     * Whether the macro tip text is on screen; it keeps showSmartTips and hideSmartTips from
     * calling the tip service twice in a row.
     */
    private boolean isSmartMacroShow = false;

    /**
     * True between onSwitchModeBegin and onSwitchModeEnd; shouldIgnoreAction drops statuses
     * meanwhile.
     */
    private boolean isSwitchingMode = false;

    /**
     * Set by attach and cleared by detach; results are ignored while it is false.
     */
    private boolean isAlModeAttached = false;

    private boolean isIconLoading = false;

    /**
     * One barrier instance is reused for every insert and remove, so each delayed removeBarrier
     * call targets the same object that was inserted.
     */
    private final UserActionBarrier pendingBarrier =
            new UserActionBarrier(UserActionBarrier.Type.PENDING_MASTER_AI_SWITCH_MODE);

    /**
     * Mirrors the "ultra_photo_extension" menu value. It is passed to isSupportedStatus, and while
     * it is on getNewStatus strips the wide-angle upper part from a status.
     */
    private boolean isSuperResolutionOn = false;

    /**
     * Set by detach and cleared by attach; addCallbackAndListener registers the menu listener only
     * while it is false.
     */
    private boolean isDetach = false;

    private boolean isTouchSwitcher = false;

    /**
     * Zoom bar state from ACTION_CURVE_BAR_STATE_CHANGED. While it is false, statuses that
     * needChangeMode reports as a mode change are ignored.
     */
    private boolean isZoomBarInitState = true;

    /**
     * Computed in attach from the camera characteristics, and false on the front camera.
     */
    private boolean isHighLightSupported;

    /**
     * Stops the highlight bubble from being requested again until its dismiss callback clears this
     * flag.
     */
    private boolean isHighLightBubbleShown;

    /**
     * Read once in attach. It decides whether status 274435 is remapped and whether status 118 is
     * ignored.
     */
    private boolean supportMagicText = false;

    /**
     * On inward-fold H products, a display mode change resets the debounce state so detection
     * restarts from currentActionName.
     */
    private final FlipController.ScreenDisplayModeChangeListener screenDisplayModeChangeListener = displayMode -> {
        Logger.d(TAG, "on screen display mode changed: " + displayMode);
        if (CustomConfigurationUtil.isInwardFoldProductH()) {
            clearAnalyzeStatus();
        }
    };

    private final UserActionService.ActionCallback touchSwitcherCallback = new UserActionService.ActionCallback() {
        @Override
        public void onAction(UserActionService.UserAction action, Object detail) {
            if (action == UserActionService.UserAction.ACTION_TOUCH_SWITCHER) {
                if (detail != null && detail instanceof Boolean) {
                    // While the user touches the switcher, shouldIgnoreAction drops every new
                    // status.
                    isTouchSwitcher = (boolean) detail;
                    Logger.d(TAG, "isTouchSwitcher = " + isTouchSwitcher);
                }
            }
        }
    };

    /**
     * Reacts to a user's mode-switcher choice. Picking the photo mode group restarts detection,
     * any other non-empty group stops it, and an empty name changes nothing.
     */
    private final UserActionService.ActionCallback modeSwitcherCallback = new UserActionService.ActionCallback() {
        @Override
        public void onAction(UserActionService.UserAction action, Object detail) {
            if (action == UserActionService.UserAction.ACTION_MODE_SWITCHER_SWITCH_MODE) {
                if (detail != null && detail instanceof UserActionService.ModeSwitchParams) {
                    UserActionService.ModeSwitchParams params = (UserActionService.ModeSwitchParams) detail;
                    String modeGroupName = params.getModeGroupNameTo();
                    Logger.d(TAG, "modeSwitcherCallback, ACTION_USER_START_SWITCH_MODE, mode group name=" + modeGroupName);
                    if ("com.hihonor.camera2.mode.photo.PhotoMode".equals(modeGroupName)) {
                        startDetectionIfNeed();
                    } else if (!TextUtils.isEmpty(modeGroupName)) {
                        stopDetection();
                    } else {
                        Logger.pass();
                    }
                }
            }
        }
    };

    private final MenuConfigurationService.MenuConfigurationListener conflictListener =
            new MenuConfigurationService.MenuConfigurationListener() {
        @Override
        public void onConfigurationChanged(int camId, @NonNull String key, @NonNull String value) {
            // Only the super-resolution item is tracked; this listener is registered for that
            // single key.
            if ("ultra_photo_extension".equals(key)) {
                isSuperResolutionOn = "on".equals(value);
                Logger.debug(TAG, "isSuperResolutionOn = {}", isSuperResolutionOn);
            }
        }

        @Override
        public void onStoredConfigurationChanged(int camId, @NonNull String key, @NonNull String value) {
        }
    };

    /**
     * Called from attach once the services are fetched. The capture result callback is not added
     * here; setSmartMode adds it.
     */
    private void addCallbackAndListener() {
        if (modeSwitchService != null) {
            modeSwitchService.addModeSwitchCallback(modeSwitchCallback);
        }
        if (flipController != null) {
            flipController.addScreenDisplayModeListener(screenDisplayModeChangeListener);
        }
        if (fullScreenPageService != null) {
            fullScreenPageService.addFullScreenPageCallBack(fullScreenPageCallBack);
        }
        if (blackScreenService != null) {
            blackScreenService.addCallback(blackScreenStateCallback);
        }
        // Skipped after detach, so a late call does not leave the menu listener registered on a
        // detached function.
        if (menuConfigurationService != null && !isDetach) {
            menuConfigurationService.addMenuConfigurationListener(conflictListener,
                    new String[]{"ultra_photo_extension"});
        }
        env.getUiService().getFeatureValue(FeatureId.MASTER_AI, featureValueChangedListener);
        env.getMode().getCaptureFlow().addPreCaptureHandler(mPreCaptureHandler);
        addUserActionServiceCallBacks();
    }

    /**
     * Called before setToContinuousStatus, so getToContinuousStatus still returns the previous
     * status. The barrier is inserted when either the new or the previous status maps to a mode in
     * the smart mode list. It is removed on the main handler 200 ms later, which holds back
     * pending master AI mode switches during that window.
     */
    private void addPendingBarrier(final int status) {
        if (SmartAssistantUtil.getSmartModeList().contains(SmartAssistantUtil.getModeNameByStatus(status))
                || SmartAssistantUtil.getSmartModeList().contains(SmartAssistantUtil.getModeNameByStatus
                (getToContinuousStatus()))) {
            if (userActionService != null) {
                userActionService.insertBarrier(pendingBarrier);
                // delay to release the barrier
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        userActionService.removeBarrier(pendingBarrier);
                        Logger.d(TAG, "run: remove PendingMasterAiSwitchMode!");
                    }
                }, REMOVE_BARRIER_DELAY);
            }
        }
    }

    private void addUserActionServiceCallBacks() {
        if (userActionService != null) {
            userActionService.addActionCallback(modeSwitcherCallback);
            // Resets any touch state left from an earlier attach, which would otherwise keep
            // blocking every status.
            isTouchSwitcher = false;
            userActionService.addActionCallback(touchSwitcherCallback);
            userActionService.addActionCallback(zoomBarStateActionCallback);
        }
    }

    /**
     * Runs for each capture result while detection is on. A missing hint counts as 0. The status
     * is first filtered by shouldIgnoreAction, then remapped, reduced by getNewStatus, filtered
     * for special modes, and finally fed to the debounce and tip logic.
     */
    private void analyzeCaptureResult(final CaptureResult result) {
        // get current preview status
        Integer status = result.get(CaptureResultKeys2.SMART_SUGGEST_HINT);
        int statusTemp = status == null ? 0 : status;
        if (shouldIgnoreAction(statusTemp)) {
            return;
        }

        // The remap happens before getNewStatus, so the magic-text value is the one checked for
        // support.
        statusTemp = macroAndMagicTextToMagicText(statusTemp);
        checkNeedSuggestHighLightMoment(statusTemp);
        int newStatus = getNewStatus(statusTemp);
        // tempRealTimeStatus keeps the status before the special-mode filter; the debounce below
        // uses the filtered value.
        tempRealTimeStatus = newStatus;
        int identifiedStatus = newStatus;
        if (SmartAssistantUtil.isSpecialModeDoNotShow(newStatus)) {
            Logger.d(TAG, "isSpecialModeDoNotShow true!");
            // A special mode becomes 0, so it neither starts a switch nor shows the macro tip.
            identifiedStatus = 0;
        }
        analyzeIdentifiedStatus(identifiedStatus);
        checkSmartTips(identifiedStatus);
        analyzeLogInfo(result);
    }

    /**
     * Acts only when the status differs from the last continuous status. The scene hint is applied
     * at once, while the mode switch waits for the debounced message. A steady stream of the same
     * status posts nothing new, so the earlier message fires after DELAY.
     */
    private void analyzeIdentifiedStatus(final int statusTemp) {
        if (statusTemp != getToContinuousStatus()) {
            Logger.d(TAG, "analyzeIdentifiedStatus status changed newStatus = "
                    + statusTemp + ", oldStatus = " + getToContinuousStatus());

            setAiSceneHintValue(statusTemp);
            if (CustomConfigurationUtil.isFoldDispProduct()) {
                addPendingBarrier(statusTemp);
            }
            setToContinuousStatus(statusTemp);
            mainHandler.removeMessages(MSG_PROCESS_CONTINUOUS);
            sendProcessMessage(MSG_PROCESS_CONTINUOUS, statusTemp, DELAY);
            // Example: status 196611 is reported as mode 3 and aided 196608.
            ReporterWrap.reportSmartAssistant(1216,
                    String.format(Locale.ENGLISH, "{mode:%d,aided:%d}",
                            statusTemp & 0xff,
                            statusTemp & 0xff0000));
            writeLogToTxt("analyzeIdentifiedStatus status changed newStatus = " + statusTemp);
        }
    }

    private void analyzeLogInfo(final CaptureResult result) {
        Integer iso = result.get(CaptureResultKeys2.SENSOR_ISO);
        if (iso != null) {
            currentIso = iso;
        }
    }

    /**
     * Sticky, so the latest ratio is delivered when the subscriber registers. Wide-angle tip
     * handling runs only while the scene view is visible.
     */
    @Subscribe(sticky = true)
    public void onZoomRatioChanged(@NonNull GlobalChangeEvent.ZoomRatioChanged event) {
        currentZoomRatio = event.getRatio();
        if (sceneDetectView != null && sceneDetectView.isShown()) {
            handlerWideAngleZoomChange();
        }
    }

    /**
     * Example: status 259 gives 259 & 0xf00 = 256 and proposes the bubble, while 768 gives 768 and
     * does not. Nothing happens unless highlight is supported, the AI switch is on and highlight
     * snapshot is off. The bubble is posted to the main handler.
     */
    private void checkNeedSuggestHighLightMoment(int status) {
        if (isHighLightSupported && isMasterAiSwitchOn() && !isHighLightSwitchOn()) {
            if ((status & 0xf00) == 256) {
                mainHandler.post(this::invokeShowHighLightBubbleTip);
            }
        }
    }

    /**
     * Only an upper part of 131072 shows the further-macro tip, and the return keeps it from being
     * hidden again at once. Any other status, including 0, hides the tip.
     */
    private void checkSmartTips(final int status) {
        if (status != 0) {
            if ((status & 0xff0000) == 131072) {
                showSmartTips(R.string.ai_smart_macro_further);
                return;
            }
        }
        hideSmartTips();
    }

    /**
     * Leaves the wide-angle action; when needMainLensZoom is set, the main lens zoom is restored as well.
     *
     * @param needMainLensZoom needMainLensZoom
     */
    private void exitMacroMode(boolean needMainLensZoom) {
        if (SmartAssistantUtil.isWideAngleAction(currentActionName)
                && !PreferencesUtil.isLivePhotoPersistMode()) {
            Logger.d(TAG, "exitMacroMode");
            if (needMainLensZoom) {
                Logger.d(TAG, "apply request and restore zoom value");

                applyRequest(Key.MASTER_AI_ENTER_MODE, 0);
                int temp = currentActionName;
                currentActionName = 0;
                restoreMacroWideAngleToMain(temp);
                sceneDetectView.hide(true);
            } else {
                currentActionName = 0;
            }
            clearAnalyzeStatus();
            PreferencesUtil.writeSmartAssistantAction((Activity) context, currentActionName);
        }
    }

    /**
     * The result is 0 for an unsupported status, a value with only the low byte, or a value that
     * keeps the upper part. Example: for 196613, tempStatus is 5 and targetMask is 196608.
     * suggestStatus becomes 196608 when macro should be suggested, and 5 otherwise. When the mock
     * is enabled, a zero status is not returned early.
     */
    private int getNewStatus(int status) {
        // the low byte is the suggested mode, bits 16-23 the aided part
        int tempStatus = status & 0xff;
        if (CustomConfigurationUtil.testMockEnable()) {
            ReadMockInfo readMockInfo =
                    new ReadMockInfo("mock_master_ai.txt", "HIHONOR_SMART_SUGGEST_HINT");
            String mockedValue = readMockInfo.getMockedValue();
            if (!"mock_read_null".equals(mockedValue)) {
                try {
                    tempStatus = Integer.parseInt(mockedValue);
                } catch (NumberFormatException e) {
                    Logger.e(TAG, "NumberFormatException when read the mock file");
                }
            }
        } else if (status == 0) {
            tempStatus = 0;
            return tempStatus;
        } else {
            Logger.pass();
        }

        int targetMask = status & 0xff0000;
        int suggestStatus = status;
        switch (targetMask) {
            // This upper part keeps the whole status, low byte included.
            case 262144:
                break;
            case 196608:
                suggestStatus = isMacroShouldSuggest() ? targetMask : tempStatus;
                break;
            default:
                Logger.pass();
                // Any other upper part is dropped, and only the suggested mode byte remains.
                suggestStatus = tempStatus;
                break;
        }

        int statusTemp = 0;
        if (SmartAssistantUtil.isSupportedStatus(suggestStatus, isSuperResolutionOn)) {
            statusTemp = suggestStatus;
        }

        // The masks are recomputed from the filtered status, which may now be 0.
        tempStatus = statusTemp & 0xff;
        int targetMost8 = statusTemp & 0xff0000;
        if (SmartAssistantUtil.isWideAngleMode(targetMost8)
                && tempStatus != 0 && isSuperResolutionOn) {
            // With super resolution on, a wide-angle upper part plus a non-zero low byte is
            // reduced to the low byte alone; with a zero low byte the status is kept whole.
            statusTemp = tempStatus;
        }

        return statusTemp;
    }

    /**
     * These accessors and their setters lock on this instance, so the capture callback and the
     * main handler see consistent values.
     */
    private synchronized boolean getSmartMacroShow() {
        return isSmartMacroShow;
    }

    private synchronized boolean getStartDetection() {
        return isStartDetect && !isIconLoading;
    }

    private synchronized int getToContinuousStatus() {
        return toContinuousStatus;
    }

    private synchronized int getToSustainedStatus() {
        return toSustainedStatus;
    }

    /**
     * Used when the saved change-mode flag is not "true". The scene view is shown only when the AI
     * switch is on and the saved action exists and is not a function action. A current action with
     * upper part 262144 re-applies zoom step 1.
     */
    private void handleFalseCase() {
        if (isNeedShowSceneDetectView()) {
            String preSaveSmartKey = PreferencesUtil.readSmartAssistantAction((Activity) context);
            boolean isSmartTemp;
            if (StringUtil.isEmptyString(preSaveSmartKey)) {
                isSmartTemp = false;
            } else {
                isSmartTemp =
                        !SmartAssistantUtil.isFunctionActionStatus
                                (SmartAssistantUtil.actionNameToStatus(preSaveSmartKey));
            }
            if (isMasterAiSwitchOn() && isSmartTemp) {
                showSceneDetectView();
            }
            if ((currentActionName & 0xff0000) == 262144) {
                Logger.d(TAG, "checkSmartTipsWhenAttach AUTO_SWITCH_TO_WIDE_ANGLE_VALUE");
                setZoomValue(1);
            }
        }
    }

    /**
     * Follows a switch in which switchMode wrote change-mode "true". It restores currentActionName
     * from preferences and posts the tip without delay. It then writes "false", so the restore
     * happens once.
     */
    private void handleTrueCase() {
        isTipHasShown = false;
        isSmartAssistantModeSwitchIn = true;
        currentActionName =
                SmartAssistantUtil.actionNameToStatus(PreferencesUtil.readSmartAssistantAction((Activity) context));
        sendProcessMessage(MSG_PROCESS_TIP_SHOW, currentActionName, 0);
        PreferencesUtil.writeSmartAssistantChangeMode((Activity) context, "false");
    }

    /**
     * Acts only in tips mode 2. A ratio exactly equal to the restore value times mainLensZoom
     * returns to tips mode 1 and applies wideAngleResult as the status. A larger ratio hides the
     * view. A smaller ratio changes nothing, and in both acting cases wideAngleResult is reset.
     */
    private void handlerWideAngleZoomChange() {
        if (currentTipsMode == 2) {
            if (currentZoomRatio == RESTORE_AUTO_SWITCH_NORMAL_VALUE * mainLensZoom) {
                currentTipsMode = 1;
                sceneDetectView.refreshTips(0, -1, false, false);
                setStatusOfWideAngleSwitch(wideAngleResult);
                wideAngleResult = 0;
            } else if (currentZoomRatio > RESTORE_AUTO_SWITCH_NORMAL_VALUE * mainLensZoom) {
                currentTipsMode = -1;
                sceneDetectView.hide(false);
                wideAngleResult = 0;
            }
        }
    }

    private void hideSmartTips() {
        if (getSmartMacroShow() && tipService != null) {
            tipService.hideTipText();
            setSmartMacroShow(false);
        }
    }

    private void invokeShowHighLightBubbleTip() {
        // The bubble needs the effect bar holder visible and no open more-menu or full-screen
        // page.
        if (!isHighLightBubbleShown && !isMoreMenuShown && isEffectBarToggleHolderVisible && !isInFullScreen) {
            isHighLightBubbleShown = true;
            final Runnable dismissCallback = new Runnable() {
                @Override
                public void run() {
                    showHighLightBubbleTipDismissed();
                }
            };
            env.getUiService().showHighLightBubbleTip(dismissCallback);
        } else {
            Logger.d(TAG, "The current scene does not support show high light bubble tip.");
        }
    }

    /**
     * Passing null reads the value without subscribing.
     */
    private boolean isHighLightSwitchOn() {
        return "on".equals(env.getUiService().getFeatureValue(FeatureId.HIGH_LIGHT_SNAPSHOT, null));
    }

    /**
     * Only a CaptureFlowImpl can report processing; any other flow counts as idle.
     */
    private boolean isInCaptureProcessing() {
        Mode.CaptureFlow captureFlow = env.getMode().getCaptureFlow();
        return captureFlow instanceof CaptureFlowImpl
            && ((CaptureFlowImpl) captureFlow).isInCaptureProcessing();
    }

    /**
     * True only when a zoom switch service exists and the ratio lies in [mainLensZoom,
     * mainLensZoom + 0.1). With main 1.0, ratios 0.9 and 1.1 give false, while 1.0 and 1.09 give
     * true.
     */
    private boolean isMacroShouldSuggest() {
        if (zoomSwitchService == null) {
            return false;
        }

        if (currentZoomRatio < mainLensZoom) {
            return false;
        }

        boolean isForbiddenState = currentZoomRatio - mainLensZoom
                >= MIN_ZOOM_VALUE ? true : false;
        if (isForbiddenState) {
            return false;
        }

        return true;
    }

    /**
     * True when both statuses share a non-zero low byte. Example: 262147 and 3 both have low byte
     * 3, so the result is true, while any call with a zero last low byte gives false.
     */
    private boolean isSameSuggestModeButDiffComposition(int thisRoundAiMode, int lastRoundAiMode) {
        boolean isSuggestModeDiff = (lastRoundAiMode & 0xff) == 0
                ? false
                : (lastRoundAiMode & 0xff)
                == (thisRoundAiMode & 0xff);
        return isSuggestModeDiff;
    }

    /**
     * 274435 becomes 274455 only when magic text is supported; all other statuses pass through
     * unchanged.
     */
    private int macroAndMagicTextToMagicText(int status) {
        int tempStatus = status;
        if (status == 274435) {
            if (supportMagicText) {
                tempStatus = 274455;
            }
        }
        return tempStatus;
    }

    /**
     * Acts only when the event names the action now in effect. It refreshes the mode-switch-in
     * state from preferences, then leaves that action.
     */
    @Subscribe(sticky = true)
    public void onManualSwitchEvent(@NonNull SmartAssistantEvent.ManualSwitchFunction event) {
        Logger.d(TAG, "onManualSwitchEvent currentActionName = " + currentActionName);
        if (event.getActionName() == null) {
            return;
        }
        int currentAction = currentActionName;
        String actionName = SmartAssistantUtil.statusToActionName(currentActionName);

        if (event.getActionName().equals(actionName)) {
            checkModeSwitchInAvailability();
            setModeSwitchOut(currentAction);
            writeLogToTxt("processManualSwitchFunctionEvent = " + event.getActionName());
        }
    }

    /**
     * Persisted statuses survive only a return from the gallery; any other camera open clears
     * them.
     */
    @Subscribe(sticky = true)
    public void onCameraOpened(@NonNull CameraEvent.CameraOpened event) {
        if (persister == null) {
            return;
        }

        if (!persister.acquireIsOutOfGallery()) {
            persister.clearAllStatus();
        }
    }

    private synchronized void setStartDetection(boolean isStartDetect) {
        this.isStartDetect = isStartDetect;
        Logger.i(TAG, "setStartDetection startDetectionIfNeed = " + this.isStartDetect);
    }

    private synchronized void setToContinuousStatus(int status) {
        this.toContinuousStatus = status;
        Logger.i(TAG, "setToContinuousStatus status = " + this.toContinuousStatus);
    }

    private synchronized void setToSustainedStatus(int status) {
        this.toSustainedStatus = status;
        Logger.i(TAG, "setToSustainedStatus status = " + this.toSustainedStatus);
    }

    /**
     * Checks run in order and the first match returns true. This check is repeated at sustained
     * time and again inside switchMode's posted runnable, because the state can change during
     * those delays.
     */
    private boolean shouldIgnoreAction(int status) {
        if (isSwitchingMode) {
            Logger.d(TAG, "isSwitchingMode=true, new status ignored");
            return true;
        }

        if (isMoreMenuShown) {
            Logger.d(TAG, "isMoreMenuShown=true, new status ignored");
            return true;
        }

        if (isInFullScreen) {
            Logger.d(TAG, "isInFullScreen=true, new status ignored");
            return true;
        }

        if (isInCaptureProcessing()) {
            Logger.debug(TAG, "isInCaptureProcessing=true, new status ignored");
            return true;
        }

        if (isTouchSwitcher) {
            Logger.d(TAG, "isTouchSwitcher=true, new status ignored");
            return true;
        }

        // Once the zoom bar has left its initial state, statuses that would change the mode are
        // dropped. Statuses that need no mode change still pass this check.
        if (!isZoomBarInitState && SmartAssistantUtil.needChangeMode
                (currentActionName, status)) {
            Logger.d(TAG, "isZoomBarInitState=false, new status ignored");
            return true;
        }

        if (!isAlModeAttached) {
            Logger.d(TAG, "isAlModeAttached=true, new status ignored");
            return true;
        }

        // Status 118 is kept only on devices with magic text support.
        if (status == 118 && !supportMagicText) {
            Logger.d(TAG, "isDocumentScan=true and chip=false, new status ignored");
            return true;
        }

        return false;
    }

    private void showHighLightBubbleTipDismissed() {
        isHighLightBubbleShown = false;
    }

    private void showSmartTips(int resId) {
        if (!getSmartMacroShow() && tipService != null) {
            tipService.showTipText(context.getString(resId));
            setSmartMacroShow(true);
        }
    }

    /**
     * Clearing the analyze status also drops any queued continuous or sustained message, so a
     * switch that is pending does not fire after detection stops.
     */
    private void stopDetection() {
        Logger.i(TAG, "stopDetection");
        setStartDetection(false);
        clearAnalyzeStatus();
        writeLogToTxt("stopDetection...... ");
    }

    /**
     * Sends the clear command as {1, random int}; a new random value is drawn and logged on each
     * call.
     */
    private void userDataClear() {
        int randomInt = new SecureRandom().nextInt();
        int[] iClearCommand = new int[2];
        iClearCommand[0] = 1;
        iClearCommand[1] = randomInt;
        Logger.i(TAG, "userDataClear...randomInt = " + randomInt);
        applyRequest(Key.SMART_SUGGEST_RECORD_CLEAR, iClearCommand, false);
    }

    /**
     * Flags are reset and services fetched before addCallbackAndListener, because registration
     * skips any service that is null. On a return from the gallery, each persisted smart action
     * status is replayed as USER_CANCEL. The reminder toast shows when the need-show key exists
     * and the shown key does not.
     */
    @Override
    public void attach(@NonNull FunctionEnvironmentInterface ctx) {
        super.attach(ctx);
        isAlModeAttached = true;
        isIconLoading = false;
        isInFullScreen = false;
        isHighLightBubbleShown = false;
        isDetach = false;
        fullScreenPageService = env.getPlatformService().getService(FullScreenPageService.class);
        blackScreenService = env.getPlatformService().getService(BlackScreenService.class);
        userActionService = env.getPlatformService().getService(UserActionService.class);
        tipService = env.getPlatformService().getService(TipsPlatformService.class);
        modeSwitchService = env.getPlatformService().getService(ModeSwitchService.class);
        flipController = env.getPlatformService().getService(FlipController.class);
        menuConfigurationService = env.getPlatformService().getService(MenuConfigurationService.class);

        isHighLightSupported = CameraUtil.isHighLightSupported(env.getCharacteristics()) && !env.isFrontCamera();
        supportMagicText = CameraUtil.isMagicTextSupported();
        addCallbackAndListener();
        if (persister.acquireIsOutOfGalleryAndRestore()) {
            int size = persister.getAllStatus().size();
            for (int i = 0; i < size; i++) {
                int status = (Integer) persister.getAllStatus().get(i);
                if (SmartAssistantUtil.isSmartActionStatus(status)) {
                    applyUserAction(USER_CANCEL, status);
                }
            }
        }


        String isNeedShow = PreferencesUtil.readString("persist_never_restore",
                SMARTASSISTANT_REMIND_CLOSE_DIALOG_NEED_SHOW, null);
        String isShown = PreferencesUtil.readString("persist_never_restore",
                SMARTASSISTANT_REMIND_CLOSE_DIALOG_SHOWN, null);

        if (null != isNeedShow && null == isShown) {
            showRemindToast();
        }
    }

    /**
     * A non-Activity context reads as an empty key. By operator precedence the condition is (key
     * non-empty and a function action) or (key non-empty and an assist action). In that case the
     * saved action becomes current; otherwise the picture-taken counters are reset and the action
     * is cleared.
     */
    @Override
    protected void checkModeSwitchInAvailability() {
        String preSaveSmartKey =
                context instanceof Activity ? PreferencesUtil.readSmartAssistantAction
                        ((Activity) context) : "";
        int currentPreKey = SmartAssistantUtil.actionNameToStatus(preSaveSmartKey);
        boolean modeSwitchIn = !StringUtil.isEmptyString(preSaveSmartKey)
                && SmartAssistantUtil.isFunctionActionStatus(currentPreKey)
                || (!StringUtil.isEmptyString(preSaveSmartKey) ?
                SmartAssistantUtil.isAssistActionStatus(currentPreKey) : false);
        if (modeSwitchIn) {
            isSmartAssistantModeSwitchIn = true;
            setCurrentActionStatus(currentPreKey);
            setStateWhenPreAutoSwitch();
        } else {
            isSmartAssistantModeSwitchIn = false;
            isTipHasShown = false;
            // reset state.
            isPicTaken = false;
            picTakenTimes = 0;
            setCurrentActionStatus(0);
        }
    }

    /**
     * When the base class decides to cancel, the current action and the AI scene hint both return
     * to 0.
     */
    @Override
    protected boolean checkSmartAssistantCancel(int sceneActionStatus) {
        boolean shouldRemoveAction = super.checkSmartAssistantCancel(sceneActionStatus);
        if (shouldRemoveAction) {
            setCurrentActionStatus(0);
            setAiSceneHintValue(0);
            return true;
        }
        return false;
    }

    /**
     * The "true" branch restores the action saved by switchMode's third branch; any other value,
     * including null, takes the false branch.
     */
    @Override
    protected void checkSmartTipsWhenAttach() {
        String changeMode =
                PreferencesUtil.readSmartAssistantChangeMode((Activity) context);
        if ("true".equals
                (changeMode)) {
            handleTrueCase();
        } else {
            handleFalseCase();
        }
    }

    /**
     * Both statuses are set to currentActionName, so a result equal to the current action causes
     * no switch. Pending debounce messages are discarded.
     */
    protected void clearAnalyzeStatus() {
        Logger.i(TAG, "clearAnalyzeStatus");
        mainHandler.removeMessages(MSG_PROCESS_CONTINUOUS);
        if (mainHandler.hasMessages(MSG_PROCESS_SUSTAINED)) {
            mainHandler.removeMessages(MSG_PROCESS_SUSTAINED);
        }
        setToContinuousStatus(currentActionName);
        setToSustainedStatus(currentActionName);
    }

    /**
     * Listeners are removed first so no new callbacks arrive while state is reset. The wide-angle
     * action is left without restoring zoom.
     */
    @Override
    public void detach(boolean hasNextMode) {
        super.detach(hasNextMode);
        isDetach = true;
        isAlModeAttached = false;
        removeCallbackAndListener();
        stopDetection();
        hideSmartTips();
        exitMacroMode(false);
        sceneDetectView.hide(true);
    }

    @NonNull
    @Override
    public FeatureId getFeatureId() {
        return FeatureId.PHOTO_SMART_ASSISTANT;
    }

    /**
     * True when the debounced status is already the action in effect.
     */
    protected boolean isIgnoreStatus(int newStatus) {
        if (newStatus == currentActionName) {
            Logger.d(TAG, "isIgnoreStatus currentStatus = " + newStatus);
            return true;
        }
        return false;
    }

    /**
     * Reached through valueChangedListener when the user toggles the switch. It clears the
     * recorded data, re-runs smart mode setup and marks the reminder as done. Turning the switch
     * off also clears the persisted statuses and exits smart mode. currentActionName is reset in
     * every case.
     */
    private void onMasterAiSwitchChanged(@NonNull final String newValue, boolean isUserSwitch) {
        userDataClear();
        processSmartAssistantMode();
        PreferencesUtil.writeString("persist_never_restore",
                SMARTASSISTANT_REMIND_CLOSE_DIALOG_SHOWN, "done");

        if ("off".equals(newValue)) {
            if (persister != null) {
                persister.clearAllStatus();
            }
            exitSmartMode(1);
        }

        currentActionName = 0;
        photoMasterAiStateDotReport(newValue);
    }

    /**
     * The mode-switch and flip listeners are not removed by detach; they are removed here when the
     * activity is destroyed.
     */
    @Override
    protected void onActivityDestroy() {
        super.onActivityDestroy();
        if (modeSwitchService != null) {
            modeSwitchService.removeModeSwitchCallback(modeSwitchCallback);
        }
        if (flipController != null) {
            flipController.removeScreenDisplayModeListener(screenDisplayModeChangeListener);
        }
    }

    /**
     * Cancelled, failed and finished captures all restart the detection that onCaptureStarted
     * stopped.
     */
    @Override
    protected void onCaptureCanceled() {
        super.onCaptureCanceled();
        startDetectionIfNeed();
    }

    @Override
    protected void onCaptureFailed() {
        super.onCaptureFailed();
        startDetectionIfNeed();
    }

    @Override
    protected void onCaptureFinished() {
        Logger.i(TAG, "onCaptureFinished...");
        super.onCaptureFinished();
        // The manual-exit record keyed by the current action status is erased by writing null.
        String manualMode = PreferencesUtil.readString("persist_never_restore",
                SMARTASSISTANT_MANUAL_EXIT_COUNT + currentActionName, null);
        if (manualMode != null) {
            PreferencesUtil.writeString("persist_never_restore",
                    SMARTASSISTANT_MANUAL_EXIT_COUNT + currentActionName, null);
        }
        startDetectionIfNeed();
    }

    @Override
    protected void onCaptureStarted() {
        Logger.i(TAG, "onCaptureStarted...");
        stopDetection();
    }

    /**
     * A user change goes through onMasterAiSwitchChanged, while any other change only re-runs
     * smart mode setup. In both cases "off" hides the scene view.
     */
    private void onFeatureValueChanged(@NonNull String newValue, boolean isUserSwitch) {
        if (isUserSwitch) {
            valueChangedListener.onValueChanged(newValue, true);
        } else {
            processSmartAssistantMode();
        }
        if ("off".equals(newValue)) {
            sceneDetectView.hide(true);
        }
    }

    private void onMasterAiEnableApply() {
        // Sends 1 while the AI switch is on and 2 while it is off.
        byte flag = isMasterAiSwitchOn() ? (byte) 1 : (byte) 2;
        applyRequest(Key.MASTER_AI_ENABLE, flag);
    }

    /**
     * On fold-display products the report also carries the fold state.
     */
    private void photoMasterAiStateDotReport(final String value) {
        ReporterWrap.reportSmartAssistant(1215,
                CustomConfigurationUtil.isFoldDispProduct()
                        ? String.format(Locale.ENGLISH, "{modename:%s,value:%s,foldState:%d}",
                        ConfigurationMap.getReportModeName(
                                ConfigurationMap.formatVideoMode(env.getModeName(), false)),
                        value, AppUtil.getFoldState()) : String.format(Locale.ENGLISH,
                        "{modename:%s,value:%s}", ConfigurationMap.getReportModeName(ConfigurationMap.formatVideoMode(env.getModeName(), false)), value));
    }

    /**
     * Reached when the debounced status differs in its mode byte from the current action. The
     * sustained message goes out with no extra delay and replaces any that is pending.
     */
    private void processCommonScenes(int newStatus) {
        setToSustainedStatus(newStatus);
        mainHandler.removeMessages(MSG_PROCESS_SUSTAINED);
        sendProcessMessage(MSG_PROCESS_SUSTAINED, newStatus, 0);
    }

    /**
     * Same mode byte, different upper part: the zoom is adjusted but no mode switch happens.
     * Example: old 3 and new 262147 apply zoom step 1, and the reverse applies step 3. Other
     * upper-part changes leave the zoom alone. The new status is adopted directly as the current
     * action.
     */
    private void processMacroScene(final int newStatus, final int oldStatus) {
        int newMost8 = newStatus & 0xff0000;
        int oldMost8 = oldStatus & 0xff0000;
        if (newMost8 != oldMost8) {
            if (newMost8 == 262144) {
                setZoomValue(1);
            } else if (oldMost8 == 262144) {
                setZoomValue(3);
            } else {
                Logger.pass();
            }
        }

        currentActionName = newStatus;
        setToContinuousStatus(currentActionName);
        setToSustainedStatus(currentActionName);
    }

    /**
     * CONTINUOUS runs once a status has held for DELAY. SUSTAINED runs immediately after it for a
     * status whose mode byte changed. TIP_SHOW is posted by handleTrueCase.
     */
    @Override
    protected void processHandlerMessage(Message msg) {
        super.processHandlerMessage(msg);
        switch (msg.what) {
            case MSG_PROCESS_CONTINUOUS: {
                Object processStatusObj = msg.obj;
                if (processStatusObj == null) {
                    return;
                }
                int processStatus = (int) processStatusObj;
                int toSustainedStatusTmp = getToSustainedStatus();
                int oldStatus = currentActionName;
                Logger.d(TAG, "handle MSG_PROCESS_CONTINUOUS processStatus = " + processStatus
                        + ", toSustainedStatusTmp = " + toSustainedStatusTmp
                        + ", currentStatus = " + currentActionName);
                // A status equal to the current action resets the continuous status and cancels
                // any pending switch.
                if (isIgnoreStatus(processStatus)) {
                    setToContinuousStatus(currentActionName);
                    mainHandler.removeMessages(MSG_PROCESS_SUSTAINED);
                    return;
                }
                if (processStatus != oldStatus) {
                    if (isSameSuggestModeButDiffComposition(processStatus, oldStatus)) {
                        processMacroScene(processStatus, oldStatus);
                    } else {
                        processCommonScenes(processStatus);
                    }
                }
                writeLogToTxt("ContinuousStatus = " + processStatus);
                break;
            }
            case MSG_PROCESS_SUSTAINED: {
                Object newStatusObj = msg.obj;
                if (newStatusObj == null) {
                    return;
                }
                int newStatus = (int) newStatusObj;
                int curStatus = currentActionName;
                Logger.i(TAG, "handle MSG_PROCESS_SUSTAINED processStatus:currentStatus = "
                        + newStatus + ":" + curStatus);
                if (newStatus != curStatus) {
                    // The ignore conditions are checked again because they may have changed since
                    // the status was read.
                    if (shouldIgnoreAction(newStatus)) {
                        break;
                    }
                    switchMode(curStatus, newStatus);
                    writeLogToTxt("SustainedStatus = " + newStatus);
                }
                break;
            }
            case MSG_PROCESS_TIP_SHOW:
                showTips(currentActionName);
                break;
            default:
                break;
        }
    }

    protected void processSmartAssistantMode() {
        setSmartMode();
    }

    /**
     * Measures from the start of the posted runnable to the report, after the callback returns. A
     * zero status is reported as NONE.
     */
    private void reportModeSwitchToMasterAi(final int oldStatus,
                                            final int newStatus,
                                            final long startTime) {
        long duration = System.currentTimeMillis() - startTime;
        ReporterWrap.reportModeSwitchToMasterAi(
                oldStatus != 0
                        ? LocalizeUtil.getEnglishString(context,
                        StatusNameResolver.getStatusName(oldStatus)) : AI_MODE_NONE,
                newStatus != 0
                        ? LocalizeUtil.getEnglishString(context,
                        StatusNameResolver.getStatusName(newStatus)) : AI_MODE_NONE,
                duration);
    }

    /**
     * Also removes the capture callback that setSmartMode added, so no further results reach
     * analyzeCaptureResult.
     */
    private void removeCallbackAndListener() {
        if (fullScreenPageService != null) {
            fullScreenPageService.removeFullScreenPageCallBack(fullScreenPageCallBack);
        }
        if (blackScreenService != null) {
            blackScreenService.removeCallback(blackScreenStateCallback);
        }
        if (menuConfigurationService != null) {
            menuConfigurationService.removeMenuConfigurationListener(conflictListener,
                    new String[]{"ultra_photo_extension"});
        }
        if (userActionService != null) {
            userActionService.removeActionCallback(modeSwitcherCallback);
            userActionService.removeActionCallback(touchSwitcherCallback);
            userActionService.removeActionCallback(zoomBarStateActionCallback);
        }
        env.getMode().getCaptureFlow().removePreCaptureHandler(mPreCaptureHandler);
        env.getMode().getPreviewFlow().removeCaptureCallback(captureCallback);
    }

    /**
     * Runs only when a wide-angle result is held. The zoom goes back to the restore value times
     * mainLensZoom, and the result is cleared.
     */
    private void restoreWideAngleToMain() {
        Logger.d(TAG, "restoreWideAngleToMain");
        if (wideAngleResult != 0) {
            zoomSwitchService.setZoomValue(RESTORE_AUTO_SWITCH_NORMAL_VALUE * mainLensZoom, false, false);
            wideAngleResult = 0;
        }
    }

    /**
     * Only on algo arch 2. The hint goes to both the preview and capture flows, and is then pushed
     * through UiInfoProvider.
     */
    private void setAiSceneHintValue(int sceneHintValue) {
        if (Util.isAlgoArch2()) {
            env.getMode().getPreviewFlow().setParameter
                    (CaptureRequestKeys.AI_SCENE_HINT, sceneHintValue);
            env.getMode().getCaptureFlow().setParameter
                    (CaptureRequestKeys.AI_SCENE_HINT, sceneHintValue);
            UiInfoProvider.applyParameters(env, null);
        }
    }

    /**
     * The status travels as a boxed Integer in msg.obj, which processHandlerMessage unboxes.
     */
    protected void sendProcessMessage(final int msg, final int processStaus,
                                      final int delayTime) {
        Logger.i(TAG, "sendProcessMessage msg = " + msg + ", status = " + processStaus);
        mainHandler.sendMessageDelayed(
                mainHandler.obtainMessage(msg, processStaus), delayTime);
    }

    /**
     * Changing the action also resets the debounce state to the new value.
     */
    protected void setCurrentActionStatus(int status) {
        currentActionName = status;
        clearAnalyzeStatus();
    }

    /**
     * After the base class exits, the macro wide-angle zoom is restored before the plain
     * wide-angle zoom.
     */
    @Override
    protected void setModeSwitchOut(int oldAction) {
        super.setModeSwitchOut(oldAction);
        clearAnalyzeStatus();
        hideSmartTips();
        restoreMacroWideAngleToMain(oldAction);
        restoreWideAngleToMain();
    }

    /**
     * The capture callback must be in place before detection starts, or no results arrive. The
     * enable flag is applied on the mode-switch thread.
     */
    protected void setSmartMode() {
        // register the capture result callback used for scene detection
        env.getMode().getPreviewFlow().addCaptureCallback(captureCallback);
        startDetectionIfNeed();
        HandlerThreadUtil.runOnModeSwitchThread(this::onMasterAiEnableApply);
    }

    private synchronized void setSmartMacroShow(boolean isShow) {
        isSmartMacroShow = isShow;
        Logger.i(TAG, "setSmartMacroShow isSmartMacroShow = " + this.isSmartMacroShow);
    }

    @Override
    protected void setStatusOfWideAngleSwitch(int status) {
        setCurrentActionStatus(status);
    }

    /**
     * Detection stops while the toast shows and is not restarted here. The text depends on the
     * product configuration, and the toast lasts 3000 ms.
     */
    @Override
    public void showRemindToast() {
        stopDetection();

        String remindText = context.getString(R.string.tips_smart_assistant_close_message_toast_ai);
        if (CustomConfigurationUtil.isDmSupported()) {
            remindText =
                    context.getString(R.string.tips_smart_assistant_close_message_toast_master_ai);
        } else if (CustomConfigurationUtil.isNova()) {
            remindText = context.getString(R.string.tips_smart_assistant_close_message_toast_nova_ai);
        }
        tipService.showToast(remindText, 3000);

        PreferencesUtil.writeString("persist_never_restore",
                SMARTASSISTANT_REMIND_CLOSE_DIALOG_SHOWN, "done");
    }

    /**
     * The debounce state is reset even when full screen keeps detection off.
     */
    protected void startDetectionIfNeed() {
        Logger.d(TAG, "startDetectionIfNeed, isInFullScreen=" + isInFullScreen);
        clearAnalyzeStatus();
        if (!isInFullScreen) {
            setStartDetection(true);
            writeLogToTxt("startDetection...... ");
        }
    }

    /**
     * The preference write and report happen at once, while the switch itself runs in a posted
     * runnable that re-checks the ignore conditions. Disabled statuses enter and then switch out
     * unless a wide-angle result is held. Function and general assist statuses enter only without
     * a wide-angle result. Any other status also marks change-mode "true" for the next attach.
     */
    protected void switchMode(final int oldActionStatus, final int newActionStatus) {
        if (smartAssistantCallback == null || newActionStatus == currentActionName) {
            return;
        }
        Logger.d(TAG, "switchMode actionName = " + newActionStatus);
        PreferencesUtil.writeSmartAssistantAction((Activity) context, newActionStatus);

        ReporterWrap.reportSmartAssistant(1211,
                String.format(Locale.ENGLISH, "{mode:%d,aided:%d}",
                        newActionStatus & 0xff,
                        newActionStatus & 0xff0000));
        checkModeSwitchInAvailability();
        isTipHasShown = false;
        restoreMacroWideAngleToMain(oldActionStatus);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                if (smartAssistantCallback == null) {
                    return;
                }

                if (shouldIgnoreAction(newActionStatus)) {
                    return;
                }

                if (SmartAssistantUtil.isDisabledActionStatus(newActionStatus)) {
                    Logger.d(TAG, "switchMode isDisabledActionStatus status="
                            + newActionStatus);
                    smartAssistantCallback.onAutoSwitchEnter(newActionStatus);
                    if (wideAngleResult == 0) {
                        setModeSwitchOut(oldActionStatus);
                    }
                } else if (SmartAssistantUtil.isFunctionActionStatus(newActionStatus)
                        || SmartAssistantUtil.isGeneralTypeAssistActionStatus(newActionStatus)) {
                    Logger.d(TAG, "switchMode isfunctionAciton status="
                            + newActionStatus);
                    if (wideAngleResult == 0) {
                        onAutoSwitchEnter(newActionStatus);
                        smartAssistantCallback.onAutoSwitchEnter(newActionStatus);
                    }
                } else {
                    Logger.d(TAG, "switchMode else status=" + newActionStatus);
                    PreferencesUtil.writeSmartAssistantChangeMode((Activity) context, "true");
                    smartAssistantCallback.onAutoSwitchEnter(newActionStatus);
                }
                reportModeSwitchToMasterAi(oldActionStatus, newActionStatus, startTime);
            }
        });
    }

    /**
     * Every log line carries the action, zoom ratio and ISO.
     */
    @Override
    protected void writeLogToTxt(String msg) {
        super.writeLogToTxt(msg + ", currentActionName = " + currentActionName +
                ", ZoomRatio = " + currentZoomRatio + ", ISO = " + currentIso);
    }

    /**
     * Rank 115 orders this handler among the pre-capture handlers. promise.done is called in every
     * case, so the capture goes on even with the AI switch off.
     */
    private final Mode.CaptureFlow.PreCaptureHandler mPreCaptureHandler = new Mode.CaptureFlow.PreCaptureHandler() {
        @Override
        public int getRank() {
            return 115;
        }

        @Override
        public void handle(@NonNull CaptureParameter parameter,
                           @NonNull Promise promise) {
            Logger.e(TAG, "current scene is " + toSustainedStatus);
            if (isMasterAiSwitchOn()) {
                parameter.addParameter("sceneRecognition", String.valueOf(toSustainedStatus));
                env.getMode().getCaptureFlow().setParameter(CaptureRequestKeys.SCENE_RECOGNITION, toSustainedStatus);
            }
            promise.done();
        }
    };

    /**
     * Non-Boolean details are ignored, and the previous state is kept.
     */
    private final UserActionService.ActionCallback zoomBarStateActionCallback =
            new UserActionService.ActionCallback() {
        @Override
        public void onAction(UserActionService.UserAction action, Object detail) {
            if (action == UserActionService.UserAction.ACTION_CURVE_BAR_STATE_CHANGED
                    && detail instanceof Boolean) {
                isZoomBarInitState = (boolean) detail;
            }
        }
    };


    /**
     * Results are skipped while a fold product is entering or leaving collaboration mode, and
     * while detection is off.
     */
    private final HnCaptureCallback captureCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                       @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {
            if (CustomConfigurationUtil.isFoldDispProduct()
                    && FoldCollaborationManager.isEnteringOrExitingCollaborationMode()) {
                Logger.d(TAG, "onCaptureCompleted: isEnteringOrExitingCollaborate!");
                return;
            }
            if (!getStartDetection()) {
                return;
            }
            analyzeCaptureResult(result);
        }
    };

    /**
     * These listener fields are set when the object is constructed, so they are ready before
     * attach calls addCallbackAndListener.
     */
    private final MenuConfiguration.ValueChangedListener valueChangedListener = this::onMasterAiSwitchChanged;
    private final UiServiceInterface.OnFeatureValueChangedListener featureValueChangedListener =
            this::onFeatureValueChanged;
    /**
     * Closing a full-screen page restarts detection. Opening one stops detection and, unless a
     * capture is processing, leaves the wide-angle action and restores the main lens zoom.
     */
    private final FullScreenPageService.FullScreenPageCallBack fullScreenPageCallBack = new FullScreenPageService
            .FullScreenPageCallBack() {
        @Override
        public void onHide() {
            Logger.i(TAG, "FullScreenView onHide");
            isInFullScreen = false;
            startDetectionIfNeed();
        }

        @Override
        public void onShow(FullScreenView fullScreenView) {
            Logger.i(TAG, "FullScreenView onShow");
            isInFullScreen = true;
            stopDetection();
            if (!isInCaptureProcessing()) {
                exitMacroMode(true);
            }
        }
    };

    private final BlackScreenService.BlackScreenStateCallback blackScreenStateCallback =
            new BlackScreenService.BlackScreenStateCallback() {

        // When the low byte of the current action is 3 and the base class approves, zoom step 3 is
        // applied and the cleared action is saved.
        @Override
        public void onEnter() {
            boolean isWideAngle = (currentActionName & 0xff) == 3;
            if (isWideAngle && shouldSwitchMainLens()) {
                setZoomValue(3);
                currentActionName = 0;
                PreferencesUtil.writeSmartAssistantAction((Activity) context,
                        currentActionName);
            }
        }

        @Override
        public void onExit() {
        }
    };

    /**
     * Statuses are ignored between begin and end. Persisted statuses are cleared when leaving a
     * mode action name for a name that is not one.
     */
    private final ModeSwitchService.ModeSwitchCallback modeSwitchCallback =
            new ModeSwitchService.ModeSwitchCallback() {
                @Override
                public void onSwitchModeBegin(@NonNull String oldModeName, @Nullable String oldEntranceName,
                                              @NonNull String newModeName, @Nullable String newEntranceName) {
                    isSwitchingMode = true;

                    boolean clearCommonStates =
                            SmartAssistantUtil.isModeActionName(oldModeName) &&
                                    !SmartAssistantUtil.isModeActionName(newModeName);
                    if (clearCommonStates && persister != null) {
                        persister.clearAllStatus();
                    }
                }

                @Override
                public void onSwitchModeEnd() {
                    isSwitchingMode = false;
                }
            };


}
