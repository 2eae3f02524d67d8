/*
 * Drives the shared recording lifecycle for video capture modes: it wires a recorder-capable
 * capture flow into the mode, starts and stops recording from shutter, back key, phone-call and
 * policy events, and drives the on-screen timer, focus UI, audio focus and system ringer during a
 * take. init builds the flow and looks up platform services, active registers listeners and binds
 * the recorder, and deactive undoes that registration. Progress comes back through two capture
 * process callbacks. Those callbacks move recordState through idle, pre-process, recording and
 * paused, and that field gates which action capture and onBackPressed take. Subclasses tune
 * behaviour by overriding the small protected hooks that return defaults here.
 */
package com.hihonor.camera2.modebase;

import logging.DebugLogger;
import logging.LogFormatter;

import sound.BurstSoundUtil;

import cameramode.CameraModeContext;

import uiinfo.UiInfoProvider;

import com.hihonor.camera2.event.CameraKeyEvent;

import android.Manifest;
import android.content.Context;
import android.hardware.camera2.TotalCaptureResult;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.BaseFlow;
import com.hihonor.camera2.api.internal.BaseMultiFlow;
import com.hihonor.camera2.api.internal.EmptyFlow;
import com.hihonor.camera2.api.internal.VideoFlowPro;
import com.hihonor.camera2.api.internal.VideoModeImpl;
import com.hihonor.camera2.api.internal.video.OneTakeNormalVideoFlow;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.service.CameraAppStateService;
import com.hihonor.camera2.api.platform.service.CameraDeviceService;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.platform.service.MdmPolicyService;
import com.hihonor.camera2.api.platform.service.MenuConfigurationService;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.platform.service.PermissionService;
import com.hihonor.camera2.api.platform.service.ResolutionService;
import com.hihonor.camera2.api.platform.service.UserActionBarrier;
import com.hihonor.camera2.api.platform.service.UserActionExecutor;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uicontroller.RecorderTimerInterface;
import com.hihonor.camera2.api.uicontroller.UiElement;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.controller.CameraApplication;
import com.hihonor.camera2.controller.PhoneStateController;
import com.hihonor.camera2.ui.guide.DualVideoGuideService;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.MediaPlayHelper;
import com.hihonor.camera2.utils.PermissionRequestHelper;
import com.hihonor.camera2.utils.PermissionUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.Util;
import com.hihonor.util.AppSupportDialog;

import edu.umd.cs.findbugs.annotations.SuppressWarnings;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import camerakeys.CaptureRequestKeys;
import camerakeys.CharacteristicKeys2;

/**
 * Base for video-type modes; it also listens to recorder state changes and to phone call state so
 * a take can be paused, resumed or ended from outside the shutter path.
 */
@SuppressWarnings("UWF_FIELD_NOT_INITIALIZED_IN_CONSTRUCTOR")
public abstract class AbstractVideoMode extends CaptureMode implements RecordStateCallback,
        PhoneStateController.OnPhoneStateChangedListener {
    private static final String TAG = "AbstractVideoMode";

    /**
     * Substring matched against the mode name to choose the dual-video audio parameter branch in
     * setAudioParameters.
     */
    private static final String DUAL_VIDEO_MODE_MATCH = "WBTwinsVideo";

    /**
     * Set in active when the mode has no real capture flow; in that state capture neither starts
     * nor stops and only logs.
     */
    private static final int STATE_ERROR = -1;

    private static final int STATE_IDLE = 0;

    private static final int STATE_RECORDING = 1;

    private static final int STATE_PAUSED = 2;

    /**
     * Entered from onCaptureProcessPrepare, before the flow reports a start; it counts as
     * stoppable in recordStatesCanStop, so a stop request is still honoured during start-up.
     */
    private static final int STATE_PRE_PROCESS = 3;

    // 5s timeout
    private static final int TIP_TIMEOUT_5S = 5000;

    /**
     * Muting the ringer is deferred by this many milliseconds, so an unmute that comes right after
     * a mute request can cancel it before it runs.
     */
    private static final long MUTE_DELAY_MS = 100;

    /**
     * Bit mask for isAvailable: a camera type is accepted only if all its bits lie inside this
     * value.
     */
    private static final int SUPPORTED_CAMERA_ID = 3;

    /**
     * Ringer mode saved before muting, with -1 meaning nothing saved; it is static, so all
     * instances share one saved value and a second mode will not overwrite the first saved value
     * until it is restored or cleared.
     */
    private static int sRingerModeSaved = -1;

    /**
     * Mode names that get the video debug info request parameter when debug info is enabled;
     * filled by the static block at the end of the class.
     */
    private static ArrayList<String> debugSupportedMode = new ArrayList<>(10);

    /**
     * The mode built by initVideoFlow; its preview flow carries request parameters and its capture
     * flow is expected to be the recorder.
     */
    protected Mode mode;

    /**
     * True only after active has bound a real recorder; deactive clears it.
     */
    protected boolean isActive = false;

    protected TipsPlatformService tipService;

    protected FocusService focusService;

    private MdmPolicyService mdmPolicyService;

    private ResolutionService resolutionService;

    protected PermissionRequestHelper permissionRequestHelper;

    /**
     * Read from the camera characteristics in onCameraOpened; when true, a video status request
     * parameter is sent at start and cleared at finish.
     */
    private boolean isVideoStatusTagSupported;

    /**
     * Set when the audio permission is granted from the prompt raised by canRecord; consumed once
     * by onReadyToCapture to start recording without a second tap.
     */
    private boolean isPermissionGrantAutoCapture;

    protected MenuConfigurationService menuConfigurationService;

    /**
     * The user action service itself, kept only when it also implements ActionCallback, so
     * back-press handling can send it a stop action directly.
     */
    private UserActionService.ActionCallback userActionCallback;

    /**
     * Obtained in init; stays null when the system service is not an AudioManager, and the
     * parameter setters then skip silently.
     */
    private AudioManager audioManager;

    /**
     * Value appended to both AUDIO_RECORD_MODE and AUDIO_RECORD_OUT_MODE parameters; with its
     * initial value each is sent as 1.
     */
    private int audioRecordValues = 1;

    protected StorageService storageService;

    public AbstractVideoMode(Context context) {
        super(context);
    }

    /**
     * Gate run before every start or stop: modes that record without audio always pass. Otherwise
     * a missing audio permission triggers a permission prompt, and an active call shows the
     * calling tip. In both cases the animated shutter drawable is reset so the button does not
     * stay in its pressed state, and false is returned.
     */
    private boolean canRecord() {
        if (!isRecordingWithAudio()) {
            return true;
        } else if (!PermissionUtil.hasPermission(context, Manifest.permission.RECORD_AUDIO)) {
            requestPermission(Manifest.permission.RECORD_AUDIO);
            if (attributes.getShutterButtonDrawable() != null) {
                attributes.getShutterButtonDrawable().reset();
            }

            return false;
        } else if (AppUtil.isCalling()) {
            if (tipService != null) {
                tipService.showCallingTip(context, tipConfiguration, TIP_TIMEOUT_5S);
            }
            if (attributes.getShutterButtonDrawable() != null) {
                attributes.getShutterButtonDrawable().reset();
            }

            return false;
        }

        return true;
    }

    /**
     * Hook for subclasses; returning false skips both the audio permission check and the in-call
     * check in canRecord.
     */
    protected boolean isRecordingWithAudio() {
        return true;
    }

    /**
     * Order matters: the bus is registered and mode.active runs before the capture flow is read,
     * since the recorder, its callbacks and the starting recordState are all taken from that flow.
     */
    @Override
    public void active() {
        bus.register(this);
        cameraService.onModeActive(attributes.getName());
        mode.active();

        // Debug info is requested only when the setting is enabled and the mode name is in
        // debugSupportedMode; the preview flow is then re-captured so the new parameter takes
        // effect.
        boolean isVideoDebugInfoEnable = Util.isVideoDebugInfoEnable(context);
        boolean isModeSupport = debugSupportedMode.contains(attributes.getName());
        Logger.logD(TAG, "mode.getModeName = {}, isVideoDebugInfoEnable = {}, isModeSupport = {}",
                attributes.getName(), isVideoDebugInfoEnable, isModeSupport);
        if (isVideoDebugInfoEnable && isModeSupport) {
            mode.getPreviewFlow().setParameter(CaptureRequestKeys.VIDEO_DEBUG_INFO, (byte) 1);
            mode.getPreviewFlow().capture(null);
        }

        // Both callbacks are added on every activation and removed in deactive;
        // captureStateCallback tracks start and end, captureFinishCallback tidies the UI when a
        // take ends.
        mode.getCaptureFlow().addCaptureProcessCallback(captureStateCallback);
        mode.getCaptureFlow().addCaptureProcessCallback(captureFinishCallback);

        // An EmptyFlow means the mode cannot record: recordState becomes STATE_ERROR and isActive
        // stays false, so capture later falls through to its error log.
        if (mode.getCaptureFlow() instanceof EmptyFlow) {
            recordState = STATE_ERROR;
        } else {
            // Registers this object for pause, resume and stop events from the recorder, so
            // onPaused, onResumed and onStopped get called.
            if (mode.getCaptureFlow() instanceof Recorder) {
                Recorder recorder = (Recorder) (mode.getCaptureFlow());
                recorder.addRecordStateCallback(this);
            }
            recorder = ((Recorder) (mode.getCaptureFlow()));
            // recorderExt stays null unless the flow supports editing; the edit runnables check
            // for null before use.
            if (mode.getCaptureFlow() instanceof RecorderExt) {
                recorderExt = (RecorderExt) (mode.getCaptureFlow());
            }
            recordState = STATE_IDLE;
            isActive = true;
        }

        mdmPolicyService.addMdmPolicyCallback(mdmPolicyCallback);
        UserActionService operationService = platformService.getService(UserActionService.class);
        operationService.addActionCallback(operationCallback);

        initViews();

        setModeNameFlag(mode, getConfiguration().getModeConfiguration().getName());

        // Phone state listening exists only between init and destroy; destroy nulls the
        // controller, so this block is skipped afterwards.
        if (phoneStateController != null) {
            phoneStateController.startListening();
            phoneStateController.addListener(this);
        }
        // With this configuration, audio focus is held for the whole time the mode is active;
        // otherwise it is requested per take in processCaptureStarted.
        if (CustomConfigurationUtil.isStopAudioWhenSwitch2Video()) {
            AppUtil.requestAudioFocus();
        }

        setFeatureModeTag();
        setCameraType();
        platformService.getService(CameraAppStateService.class).addCallback(cameraAppStateCallback);
    }

    /**
     * The mode delegator gets first chance to handle the shutter; otherwise the press either
     * starts a take when idle or stops one in a stoppable state. Stops are posted to the capture
     * callback handler, not run inline. Returns true only when a start was accepted by
     * recorder.start.
     */
    @Override
    public boolean capture(@NonNull CaptureParameter parameter) {
        if (modeDelegator != null && modeDelegator.capture(parameter)) {
            return true;
        }
        //是否有相机录制权限判断
        if (!canRecord()) {
            return false;
        }
        boolean result = false;
        // An idle state with the paused bar visible means a segmented take is waiting; the press
        // does not start a new take and, for modes that need it, enters the edit view without
        // pausing.
        if (recordState == STATE_IDLE && getPausedBarVisibility() == View.VISIBLE) {
            if (needDoneInAiVideoMode()) {
                onEnterEditWithoutPause();
            }
            return false;
        }
        if (recordState == STATE_IDLE) {
            Log log = Log.begin(TAG, Logger.Domain.WKF, "start recording in video mode");
            // Both flow types are told that this start came from the shutter before recorder.start
            // is called.
            if (recorder instanceof BaseMultiFlow) {
                ((BaseMultiFlow) recorder).setIsCaptureStart(true);
            }
            if (recorder instanceof OneTakeNormalVideoFlow) {
                ((OneTakeNormalVideoFlow) recorder).setIsCaptureStart(true);
            }

            if (uiService instanceof UiServiceImpl) {
                ((UiServiceImpl) uiService).prepareForRecording();
            }

            result = recorder.start(parameter);

            if (attributes.getName().equals("com.hihonor.camera2.mode.videotrack.VideoTrackMode")) {
                //统计启动录像的埋点
                ReporterWrap.reportVideoTrackWhenEncodeStart();
            }

            log.end();
        } else if (recordStatesCanStop.contains(recordState) && needRespondCaptureInRecording()) {
            if (needDoneInAiVideoMode()) {
                onEnterEdit();
                return result;
            }
            // For multi-flow recorders, the stop is refused when a barrier blocks every user
            // action; otherwise the action service is notified of the stop first. The stop itself
            // is still posted below.
            if (recorder instanceof BaseMultiFlow) {
                ((BaseMultiFlow) recorder).setStopType(BaseMultiFlow.StopType.CAPTURE);
                UserActionExecutor service = platformService.getService(UserActionService.class);
                if (service.hasBarrier(UserActionBarrier.Type.ALL)) {
                    return false;
                }
                if (service instanceof UserActionService.ActionCallback) {
                    ((UserActionService.ActionCallback) service)
                            .onAction(UserActionService.UserAction.ACTION_STOP_VIDEO, null);
                }
            }
            if (recorder instanceof OneTakeNormalVideoFlow) {
                ((OneTakeNormalVideoFlow) recorder).setStopType(OneTakeNormalVideoFlow.StopType.CAPTURE);
            }
            // Posted on the capture callback handler so the stop runs on that thread;
            // stopRecordingRunnable also drops any duplicate stops still queued.
            BaseFlow.getCaptureCallbackHandler().post(stopRecordingRunnable);
            ReporterWrap.setVideoStopType(ReporterWrap.StopType.CAPTURE);
        } else {
            Logger.e(TAG, "current state is " + recordState + " don't execute video start/stop method");
        }
        return result;
    }

    /**
     * Tears down in roughly the reverse order of active: listeners and callbacks first, then
     * request parameters reset, then the mode deactivated. Capture callbacks are removed only
     * after mode.deactive and super.deactive, so events raised synchronously by those calls still
     * reach them.
     */
    @Override
    public void deactive() {
        Logger.i(TAG, Logger.Domain.WKF, "video mode deactive");
        // Drops any pending auto capture so a granted permission cannot start recording after the
        // mode has left.
        mainHandler.removeCallbacks(autoCaptureRunnable);
        platformService.getService(CameraAppStateService.class).removeCallback(cameraAppStateCallback);
        if (phoneStateController != null) {
            phoneStateController.stopListening();
            phoneStateController.removeListener(this);
        }
        mdmPolicyService.removeMdmPolicyCallback(mdmPolicyCallback);
        platformService.getService(UserActionService.class).removeActionCallback(operationCallback);

        if (mode != null) {
            // Resets debug info to 0 whenever the setting is on, without the mode list check used
            // in active.
            if (Util.isVideoDebugInfoEnable(context)) {
                Logger.d(TAG, "isVideoDebugInfoEnable true");
                mode.getPreviewFlow().setParameter(CaptureRequestKeys.VIDEO_DEBUG_INFO, (byte) 0);
                mode.getPreviewFlow().capture(null);
            }
            if (Util.isStartRecordSmooth(context, storageService)) {
                mode.getPreviewFlow().setParameter(CaptureRequestKeys.START_RECORD_SMOOTH, Integer.valueOf(0));
            }
            mode.deactive();
        }
        bus.unregister(this);
        isActive = false;
        // A grant that arrives while inactive must not trigger a take on the next activation.
        isPermissionGrantAutoCapture = false;
        super.deactive();
        if (mode != null) {
            mode.getCaptureFlow().removeCaptureProcessCallback(captureStateCallback);
            mode.getCaptureFlow().removeCaptureProcessCallback(captureFinishCallback);
        }
        if (CustomConfigurationUtil.isStopAudioWhenSwitch2Video()) {
            AppUtil.abandonAudioFocus();
        }
    }

    @Override
    public void destroy() {
        // Resetting and nulling the controller stops later active and deactive calls from touching
        // it.
        if (phoneStateController != null) {
            phoneStateController.reset();
            phoneStateController = null;
        }
        super.destroy();
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    /**
     * Services are looked up only when super.init provided a platform service; initVideoFlow runs
     * first, so mode exists before any other setup. The shutter drawable and phone state
     * controller are created in every case.
     */
    @Override
    @SuppressWarnings("URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD")
    public void init(@NonNull CameraEnvironment environment, @NonNull PluginManagerController
            controller) {
        super.init(environment, controller);
        if (platformService != null) {
            initVideoFlow();
            tipConfiguration = initTipConfiguration();
            focusService = platformService.getService(FocusService.class);
            tipService = platformService.getService(TipsPlatformService.class);
            mdmPolicyService = platformService.getService(MdmPolicyService.class);
            resolutionService = platformService.getService(ResolutionService.class);
            menuConfigurationService = platformService.getService(MenuConfigurationService.class);
            oneTakeVideoStateService = platformService.getService(OneTakeVideoStateService.class);
            UserActionService operationService = platformService.getService(UserActionService.class);
            // Cached only if the service also implements ActionCallback; otherwise onBackPressed
            // cannot send the stop action.
            if (operationService instanceof UserActionService.ActionCallback) {
                userActionCallback = (UserActionService.ActionCallback) operationService;
            }
            storageService = platformService.getService(StorageService.class);
        }

        attributes.setShutterButtonDrawable(environment.get(UiServiceInterface.class).createAnimateDrawable(DrawableModeType.MODE_VIDEO));
        phoneStateController = new PhoneStateController(context);
        Object mAudioService = context.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioService instanceof AudioManager) {
            audioManager = (AudioManager) mAudioService;
        }
    }

    /**
     * An answered call ends a take in progress: the calling tip is shown and recording is stopped,
     * or moved to the edit view for modes that finish there. Only recording and paused states
     * react; a take still in pre-process is left alone, as are modes that ignore the shutter while
     * recording.
     */
    @Override
    public void onCallHook() {
        Logger.d(TAG, "onCallHook");
        if (recordState == STATE_PAUSED || recordState == STATE_RECORDING) {
            if (!needRespondCaptureInRecording()) {
                return;
            }
            if (tipService != null) {
                tipService.showCallingTip(context, tipConfiguration, TIP_TIMEOUT_5S);
            }

            if (needDoneInAiVideoMode()) {
                onEnterEdit();
            } else {
                BaseFlow.getCaptureCallbackHandler().post(stopRecordingRunnable);
            }
            Logger.d(TAG, "onCallHook stop recording");
        }
    }

    @Override
    public void onCallRing() {
    }

    /**
     * Reads whether the camera supports the video status tag; a missing key or any byte value
     * other than 1 leaves it unsupported.
     */
    @Override
    public void onCameraOpened(@NonNull SilentCameraCharacteristics characteristics) {
        super.onCameraOpened(characteristics);
        if (characteristics == null) {
            return;
        }
        Byte byte1 = characteristics.get(CharacteristicKeys2.VIDEO_STATUS_TAG_SUPPORTED);
        isVideoStatusTagSupported = byte1 != null && byte1 == 1;
    }

    @Override
    public void onCaptureWhenRecording() {
    }

    /**
     * Shows tips for recorder info codes. On max duration, up to three limit tips may be shown in
     * turn: for a 4K resolution with a configured limit, for the freedom-creation preference, and
     * for a night video mode with a limit. Code 900 shows the macro block overload toast, and -10
     * binds the not-enough-storage dialog.
     */
    @Override
    public void onHandleInfo(int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            if (isResolutionVideo4k()) {
                if (tipService != null && CustomConfigurationUtil.getVideo4kLimitDuration() != 0) {
                    tipService.showLengthLimitTip(context, tipConfiguration, 3000);
                }
            }

            if (PreferencesUtil.isFreedomCreation()) {
                if (tipService != null) {
                    Logger.d(TAG, "onHandleInfo: MEDIA_RECORDER_INFO_MAX_DURATION_REACHED");
                    tipService.showLengthLimitTip(context, tipConfiguration, 3000);
                }
            }

            if (isSuperNightVideoMode()) {
                if (tipService != null) {
                    tipService.showLengthLimitTip(context, tipConfiguration, 3000);
                }
            }
        } else if (what == 900) {
            if (context != null) {
                tipService.show(tipConfiguration, context.getString(R.string.toast_macro_block_overload),
                        3000);
            }
        } else if (what == -10) {
            if (context != null) {
                com.hihonor.camera2.utils.ActivityUtil.getUiService(context).getDialogWrapper()
                        .bind(R.string.toast_phone_not_enough_storage_space,
                                AppSupportDialog.create(context, R.string.toast_phone_not_enough_storage_space,
                                        -1), null);
            }
        }
    }

    @Override
    public void onHangup() {
    }

    /**
     * Called by the recorder when a take pauses: the state and multi-video state follow, the timer
     * pauses on the main thread, and the ringer is restored, since muting applies only while
     * frames are being recorded.
     */
    @Override
    public void onPaused() {
        recordState = STATE_PAUSED;
        if (oneTakeVideoStateService.isVideoRecording()) {
            oneTakeVideoStateService.setCurrentRecordState(OneTakeVideoStateService.OneTakeRecordState.PAUSE);
        }
        HandlerThreadUtil.runOnMainThread(this::pauseTimer);
        setSystemMuteAsync(context, false);
        Logger.d(TAG, "recording pause,time paused");
    }

    protected void onRecordingFinished() {
    }

    protected void onRecordingStarted() {
    }

    /**
     * Mirror of onPaused: back to recording, timer resumed, and ringer muted again after the mute
     * delay.
     */
    @Override
    public void onResumed() {
        recordState = STATE_RECORDING;
        if (oneTakeVideoStateService.isVideoPause()) {
            oneTakeVideoStateService.setCurrentRecordState(OneTakeVideoStateService.OneTakeRecordState.RECORDING);
        }
        HandlerThreadUtil.runOnMainThread(this::resumeTimer);
        setSystemMuteAsync(context, true);
        Logger.d(TAG, "recording resume,time resume");
    }

    /**
     * A stored "true" flag means the stop sound is skipped once; the flag is reset to "false" so
     * the next stop plays normally. The sound plays on muteHandler's thread.
     */
    @Override
    public void onStopped() {
        if ("true".equals(PreferencesUtil.readPlaySoundState())) {
            Logger.d(TAG, "stop and no need to play sound");
            PreferencesUtil.writePlaySoundState("false");
        } else {
            muteHandler.post(this::stoppedSound);
        }
    }

    /**
     * Hook for modes that end a take in an edit view; when true, shutter and call events enter
     * editing instead of stopping.
     */
    protected boolean needDoneInAiVideoMode() {
        return false;
    }

    protected boolean needRespondBackPressInRecording() {
        return true;
    }

    protected boolean needRespondCaptureInRecording() {
        return true;
    }

    /**
     * The stop type is marked as back press before the state is checked. In a stoppable state the
     * recorder stops and the key is consumed, unless the subclass ignores back while recording, in
     * which case it is consumed with no stop. In idle with the paused bar shown, the pending
     * segmented take is stopped and its timer cleared.
     */
    @Override
    public boolean onBackPressed() {
        Logger.i(TAG, Logger.Domain.OPS, "stop recording by pressing back key. recordState=" + recordState);
        if (recorder instanceof BaseMultiFlow) {
            ((BaseMultiFlow) recorder).setStopType(BaseMultiFlow.StopType.BACKPRESS);
        }
        if (recorder instanceof OneTakeNormalVideoFlow) {
            ((OneTakeNormalVideoFlow) recorder).setStopType(OneTakeNormalVideoFlow.StopType.BACKPRESS);
        }
        if (recordStatesCanStop.contains(recordState)) {
            if (!needRespondBackPressInRecording()) {
                return true;
            }

            // Edit-style modes also tell the user action service to stop the record, with true as
            // its data, before the recorder stops.
            if (needDoneInAiVideoMode() && (userActionCallback != null)) {
                Logger.d(TAG, "send message to stop");
                userActionCallback.onAction(UserActionService.UserAction.ACTION_STOP_RECORD, true);
            }
            ReporterWrap.setVideoStopType(ReporterWrap.StopType.BACKPRESS);
            recorder.stop();
            return true;
        } else if (recordState == STATE_IDLE && getPausedBarVisibility() == View.VISIBLE) {
            recorder.stop();
            // isNeedShowTime still holds the value chosen when the last take started, so the timer
            // is only stopped if it was shown.
            if (isNeedShowTime) {
                uiController.getRecorderTimer().stop();
            }
            return true;
        }
        return super.onBackPressed();
    }

    protected boolean hideCafIndicatorInRecording() {
        return true;
    }

    /**
     * Unlock after touch focus stays enabled when target tracking is on; otherwise it is disabled
     * while recording unless smart zoom is on. Example: tracking "off" and smart zoom "on" returns
     * false.
     */
    protected boolean disableUnlockInRecording() {
        if ("on".equals(uiService.getFeatureValue(FeatureId.TARGET_TRACKING, null))) {
            return false;
        }

        boolean isSmartZoomOn = "on".equals(uiService.getFeatureValue(FeatureId.SMART_ZOOM, null));
        DebugLogger.log("disableUnlockInRecording isSmartZoomOn=", isSmartZoomOn, TAG);
        return !isSmartZoomOn;
    }

    protected int getPausedBarVisibility() {
        return View.GONE;
    }

    protected void hideBottomTextTip() {
    }

    @Override
    protected TipConfiguration initTipConfiguration() {
        return getBaseTipConfigurationBuilder().tipShowType("tip_show_always").tipToast();
    }

    protected boolean hasBottomTextTip() {
        return false;
    }

    protected int getTimeLapseInterval() {
        return 0;
    }

    protected int getRecordingDuringTime() {
        return 0;
    }

    /**
     * Never returns null, so callers can add elements to the result without a check.
     */
    @Override
    public List<UiElement> getUiElements() {
        List<UiElement> uiElements = super.getUiElements();
        if (uiElements == null) {
            uiElements = new ArrayList<>(10);
        }
        return uiElements;
    }

    /**
     * Subclasses override this to supply another flow; active expects the resulting capture flow
     * to be either an EmptyFlow or a Recorder.
     */
    protected void initVideoFlow() {
        VideoFlowPro videoFlowPro = new VideoFlowPro();
        videoFlowPro.setContext(context);
        videoFlowPro.setCameraService(cameraService);
        videoFlowPro.setStartPreviewInterface(startPreviewInterface);
        videoFlowPro.setBus(bus);
        videoFlowPro.setCameraDeviceService(
                platformService.getService(CameraDeviceService.class));
        videoFlowPro.setPlatformService(platformService);
        mode = new VideoModeImpl(videoFlowPro, getSupportTakePicture());
    }

    protected boolean getSupportTakePicture() {
        return true;
    }

    /**
     * Created lazily on first use and then reused.
     */
    protected PermissionRequestHelper getPermissionHelper() {
        if (permissionRequestHelper == null) {
            permissionRequestHelper = new PermissionRequestHelper();
        }
        return permissionRequestHelper;
    }

    /**
     * Asks for the audio permission through the platform permission service. A grant only sets
     * isPermissionGrantAutoCapture, and recording starts later in onReadyToCapture. A refusal
     * clears the flag, resets the shutter drawable, and ends the dual video guide if it is
     * running.
     */
    private void requestPermission(final String permission) {
        UiInfoProvider.log("requestPermission ", permission, TAG);
        getPermissionHelper().requestPermission(true,
                platformService.getService(PermissionService.class),
                new PermissionRequestHelper.OnPermissionGrantedListener() {
                    @Override
                    public void onGranted() {
                        Logger.i(TAG, "requestPermission onGranted");
                        isPermissionGrantAutoCapture = true;
                    }

                    @Override
                    public void onNotGranted() {
                        Logger.i(TAG, "requestPermission onNotGranted");
                        DualVideoGuideService dualVideoGuideService =
                                platformService.getService(DualVideoGuideService.class);
                        if (Manifest.permission.RECORD_AUDIO.equals(permission) && (dualVideoGuideService != null)
                                && dualVideoGuideService.isInGuide()) {
                            dualVideoGuideService.finishDualVideoGuide(false);
                        }
                        isPermissionGrantAutoCapture = false;
                        if (attributes.getShutterButtonDrawable() != null) {
                            attributes.getShutterButtonDrawable().reset();
                        }
                    }
                }, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Runs on muteHandler's thread. isCurrentMuted is updated before the AudioManager check, so a
     * repeat call with the same value is dropped even if the earlier call did nothing. Muting
     * saves the ringer mode once and silences only a normal ringer. Example: normal is saved,
     * silent is set, then unmute sees silent, which differs from normal, so normal is restored and
     * the saved value cleared. A vibrate ringer is saved but left as is, and on unmute the equal
     * values just clear the save.
     */
    private void setSystemMute(Context context, boolean mute) {
        String functionName = "setSystemMute " + mute;
        if (mute == this.isCurrentMuted) {
            UiInfoProvider.log(functionName, " ignored, no difference with current.", TAG);
            return;
        } else {
            this.isCurrentMuted = mute;
        }

        if (!(context.getSystemService(Context.AUDIO_SERVICE) instanceof AudioManager)) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            androidx.appcompat.app.LogAndLayoutInfoHelper.logJoined(functionName, " ignored, AudioManager is null.", TAG);
            return;
        }
        Log log = Log.begin(TAG, functionName);

        int preRingerMode = getRingerMode(context);
        if (mute) {
            if (sRingerModeSaved == -1) {
                sRingerModeSaved = preRingerMode;
            }
            if (preRingerMode == AudioManager.RINGER_MODE_NORMAL) {
                try {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                } catch (SecurityException e) {
                    Logger.d(TAG, "setRingerMode silent failed. " + e.getMessage());
                    // fall back to vibrate when silent mode can't be set
                    try {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    } catch (SecurityException ex) {
                        Logger.e(TAG, "setRingerMode vibrate failed. " + ex.getMessage());
                    }
                }
            }

            Logger.d(TAG, "mRingModeSaved = " + sRingerModeSaved);
        } else {
            // Restores only when a mode was saved and the ringer has since changed; if the restore
            // throws, the saved value is kept for a later attempt.
            if (sRingerModeSaved != -1 && sRingerModeSaved != preRingerMode) {
                try {
                    audioManager.setRingerMode(sRingerModeSaved);
                    sRingerModeSaved = -1;
                } catch (SecurityException e) {
                    Logger.e(TAG, "setRingerMode failed. " + e.getMessage());
                }
                Logger.d(TAG, "setRingerMode : " + sRingerModeSaved);
            } else {
                sRingerModeSaved = -1;
                log.end();
                return;
            }
        }
        log.end();
    }

    /**
     * Devices without a vibrator skip ringer changes entirely. Mute is delayed by MUTE_DELAY_MS,
     * while unmute first removes a pending mute and then posts at once. Example: resume then pause
     * within 100 ms leaves the ringer untouched, because the queued mute is removed before it
     * runs.
     */
    private void setSystemMuteAsync(Context context, boolean mute) {
        Logger.d(TAG, "setSystemMuteAsync " + mute);
        if (!com.hihonor.camera2.utils.ActivityUtil.hasVibratorHardware(context)) {
            Logger.i(TAG, "current device doesn't support vibrate");
            return;
        }
        if (mute) {
            muteHandler.postDelayed(muteRunnable, MUTE_DELAY_MS);
        } else {
            muteHandler.removeCallbacks(muteRunnable);
            muteHandler.post(() -> unmuteAsync(context));
        }
    }

    /**
     * Dual-video modes take their value from setWbTwinsParam; all other modes send 2 for a
     * non-front camera and 1 for a front camera. A name matching the substring but none of the
     * four exact names in setWbTwinsParam sends an empty string.
     */
    private void setAudioParameters() {
        String param;
        if (attributes.getName().contains(DUAL_VIDEO_MODE_MATCH)) {
            param = setWbTwinsParam();
        } else {
            param = LogFormatter.concat("DUAL_VIDEO_MODE=",
                    "" + (!CameraUtil.isFrontCamera(cameraCharacteristics) ? 2 : 1));
        }
        if (audioManager != null) {
            audioManager.setParameters(param);
        }
    }

    private String setWbTwinsParam() {
        String param = "";
        if (attributes.getName().equals("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode")) {
            param = "DUAL_VIDEO_MODE=4";
        } else if (attributes.getName().equals("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode")
                || attributes.getName().equals("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode")
                || attributes.getName().equals("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode")) {
            param = "DUAL_VIDEO_MODE=3";
        }
        return param;
    }

    private void setAudioModeParameters() {
        String param = "AUDIO_RECORD_MODE=" + audioRecordValues;
        if (audioManager != null) {
            audioManager.setParameters(param);
        }
    }

    private void setAudioOutPutModeParameters() {
        String param = "AUDIO_RECORD_OUT_MODE=" + audioRecordValues;
        if (audioManager != null) {
            audioManager.setParameters(param);
        }
    }

    private void muteSystem() {
        setSystemMute(context, true);
    }

    private void unmuteAsync(Context context) {
        setSystemMute(context, false);
    }

    private void stoppedSound() {
        BurstSoundUtil.play(8, context);
    }

    /**
     * Starts from the public ringer mode, using normal if there is no AudioManager. If a
     * getRingerModeInternal method exists, its result replaces that value. Reflection failures are
     * logged and the public value is returned.
     */
    private int getRingerMode(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int mode = AudioManager.RINGER_MODE_NORMAL;
        if (audio != null) {
            mode = audio.getRingerMode();
        }
        // prefer the internal ringer mode when the hidden method is available
        try {
            Object obj = AudioManager.class.getMethod("getRingerModeInternal").invoke(audio);
            if (obj != null) {
                mode = Integer.parseInt(obj.toString());
            }
        } catch (NoSuchMethodException e) {
            Logger.e(TAG, "NoSuchMethodException:" + CameraUtil.getExceptionMessage(e));
        } catch (IllegalAccessException e) {
            Logger.e(TAG, "IllegalAccessException:" + CameraUtil.getExceptionMessage(e));
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "IllegalArgumentException:" + CameraUtil.getExceptionMessage(e));
        } catch (InvocationTargetException e) {
            Logger.e(TAG, "InvocationTargetException:" + CameraUtil.getExceptionMessage(e));
        }
        return mode;
    }

    /**
     * If a saved resume state is flagged, the recorder timer's saved info is restored on the main
     * thread when the mode activates.
     */
    private void initViews() {
        Logger.d(TAG, "initViews for timeIndicator");
        if ("true".equals(PreferencesUtil.readInSaveResumeState())) {
            Logger.d(TAG, "resume time indicator");
            HandlerThreadUtil.runOnMainThread(this::resumeRecordInfo);
        }
    }

    /**
     * Abnormal if the capture flow says so, or if the camera environment has a mode context
     * reporting capture unavailable; with neither available, it is not abnormal.
     */
    private boolean isCaptureAbnormal() {
        if (getMode() != null && getMode().getCaptureFlow().isCaptureAbnormal()) {
            return true;
        }

        if (com.hihonor.camera2.utils.ActivityUtil.getCameraEnvironment(context) != null) {
            CameraModeContext cameraModeContext =
                    com.hihonor.camera2.utils.ActivityUtil.getCameraEnvironment(context).get(
                    CameraModeContext.class);
            return cameraModeContext != null && !cameraModeContext.isCaptureAvailable();
        }
        return false;
    }

    /**
     * Only these four resolution strings count as 4K; a missing resolution service returns false.
     */
    private boolean isResolutionVideo4k() {
        if (resolutionService == null) {
            return false;
        }
        String resolution = resolutionService.getCurrentResolution();
        Logger.d(TAG, "isResolutionVideo4k: " + resolution);
        return "3840x2160".equals(resolution)
                || "3840x2160_60".equals(resolution)
                || "3840x1644".equals(resolution)
                || "3840x1644_60".equals(resolution);
    }

    /**
     * True only for the night video mode name and only when the back main camera reports a
     * non-zero limited duration.
     */
    private boolean isSuperNightVideoMode() {
        boolean isLimit = false;
        if ("com.hihonor.camera2.mode.supernight.SuperNightVideoMode".equals(attributes.getName())) {
            SilentCameraCharacteristics characteristics = CameraUtil.getBackMainCameraCharacteristics();
            int limitTime = CameraUtil.getSuperNightVideoLimitedDuration(characteristics);
            return limitTime != 0;
        }

        return isLimit;
    }

    /**
     * Sets the camera type parameter to 1 when the app was not entered from its main entry.
     */
    private void setCameraType() {
        if (!com.hihonor.camera2.utils.ActivityUtil.isEntryMain(context)) {
            mode.getPreviewFlow().setParameter(CaptureRequestKeys.CAMERA_TYPE, (byte) 1);
        }
    }

    /**
     * Waits for the app to be ready before an auto capture; the flag is cleared before posting, so
     * one grant yields at most one capture.
     */
    private CameraAppStateService.CameraAppStateCallback cameraAppStateCallback = new CameraAppStateService.CameraAppStateCallback() {
        @Override
        public void onReadyToCapture() {
            if (isPermissionGrantAutoCapture) {
                isPermissionGrantAutoCapture = false;
                mainHandler.post(autoCaptureRunnable);
            }
        }
    };

    // automatic capture once the audio permission has been granted
    private Runnable autoCaptureRunnable = this::autoCapture;

    /**
     * When the policy callback reports true while a take is stoppable, the recorder is stopped
     * directly, not via the capture handler.
     */
    private final MdmPolicyService.MdmPolicyCallback mdmPolicyCallback = new MdmPolicyService.MdmPolicyCallback() {
        @Override
        public void onVideoPolicyChanged(boolean isEnabled) {
            if (isEnabled && recordStatesCanStop.contains(recordState)) {
                Logger.d(TAG, "video disabled by mdm policy, stop recording");
                recorder.stop();
            }
        }
    };

    private Runnable showTimeOnProcessStart = this::showVideoTime;

    private Runnable showVideoTimeEnd = this::showTimeEnd;

    /**
     * Runs on the main thread at start of a take: limits are applied to the timer first, so it
     * starts with its max duration or interval already set. The application-level timer is started
     * alongside the view timer.
     */
    private void showVideoTime() {
        Log log = Log.begin(TAG, "show video time");
        showLimitTimeText();
        if (uiController != null) {
            RecorderTimerInterface timer = uiController.getRecorderTimer();
            if (timer != null) {
                timer.setRecordIconView(View.INVISIBLE);
                timer.start();
                ((CameraApplication) context.getApplicationContext()).startRecorderTimer();
            }
            log.end();
        }
    }

    private void pauseTimer() {
        if (uiController != null) {
            if (uiController.getRecorderTimer() != null) {
                uiController.getRecorderTimer().pause();
                ((CameraApplication) context.getApplicationContext()).pauseRecorderTimer();
            }
        }
    }

    private void resumeTimer() {
        if (uiController != null) {
            if (uiController.getRecorderTimer() != null) {
                uiController.getRecorderTimer().resume();
                ((CameraApplication) context.getApplicationContext()).resumeRecorderTimer();
            }
        }
    }

    /**
     * Stops and clears the view timer, resets its position type to 0, and stops the
     * application-level timer.
     */
    private void showTimeEnd() {
        Logger.d(TAG, "show video time end");
        if (uiController != null) {
            RecorderTimerInterface timer = uiController.getRecorderTimer();
            if (timer != null) {
                timer.stop();
                timer.clear();
                timer.setPositionType(0);
                ((CameraApplication) context.getApplicationContext()).stopRecorderTimer();
            }
        }
    }

    private void resumeRecordInfo() {
        uiController.getRecorderTimer().resumeRecordInfo();
    }

    /**
     * Simulates a tap by posting two shutter events, codes 0 then 1, with a "touch" source, so the
     * normal shutter path runs capture.
     */
    private void autoCapture() {
        bus.post(new CameraKeyEvent.ShutterEvent(0, "touch"));
        bus.post(new CameraKeyEvent.ShutterEvent(1, "touch"));
    }

    /**
     * Maps flow progress to record state. Prepare moves to pre-process and may play a start sound.
     * Start runs processCaptureStarted and then pushes audio parameters. Complete, fail and some
     * cancels run processRecordingEnd, which returns the state to idle.
     */
    private final CameraCaptureProcessCallback captureStateCallback =
            new CameraCaptureProcessCallback() {

                private void onRecordingEnd() {
                    isFlowCapturing = false;
                    processRecordingEnd();
                }

                @Override
                public void onCaptureProcessCompleted(CaptureParameter parameter,
                        TotalCaptureResult result) {
                    Logger.d(TAG, "recording process end");
                    isFlowCapturing = false;
                    onRecordingEnd();
                }

                @Override
                public void onCaptureProcessStarted(Mode.UserEventType type) {
                    Logger.d(TAG, "recording process start");
                    isFlowCapturing = true;
                    processCaptureStarted();
                    if (isFlowCapturing) {
                        setAudioParameters();
                        setAudioModeParameters();
                        setAudioOutPutModeParameters();
                    }
                }

                @Override
                public void onCaptureProcessFailed(CaptureFailure failure) {
                    Logger.d(TAG, "recording process failed");
                    onRecordingEnd();
                    if (failure == null) {
                        return;
                    }
                    isFlowCapturing = false;
                    // Failure reason 2 shows the audio holding tip and 3 the macro block overload
                    // toast; other reasons show nothing.
                    switch (failure.getReason()) {
                        case 2:
                            tipService.showAudioHoldingTip(context, tipConfiguration,
                                    TIP_TIMEOUT_5S);
                            break;
                        case 3:
                            if (context != null) {
                                tipService.show(tipConfiguration,
                                        context.getString(R.string.toast_macro_block_overload), 3000);
                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onCaptureProcessCanceled() {
                    Logger.d(TAG, "onCaptureProcessCanceled");
                    // End processing runs only for multi-flow recorders whose encoder is still
                    // encoding; in every case the state returns to idle, so the shutter can start
                    // a new take.
                    if (mode != null && mode.getCaptureFlow() instanceof BaseMultiFlow
                            && oneTakeVideoStateService.isEnCoderEncoding()) {
                        onRecordingEnd();
                    }
                    recordState = STATE_IDLE;
                    isFlowCapturing = false;
                }

                @Override
                public void onCaptureProcessPrepare() {
                    Logger.d(TAG, "onCaptureProcessPrepare");
                    recordState = STATE_PRE_PROCESS;
                    // The start sound is skipped when capture is abnormal or a multi-video encoder
                    // is already running.
                    if (!isCaptureAbnormal() && !oneTakeVideoStateService.isEnCoderEncoding()) {
                        BurstSoundUtil.play(1, context);
                    }
                    isFlowCapturing = false;
                }
            };

    protected void showBottomTextTip() {
    }

    /**
     * Picks one timer setup, first match wins: delegator limit, night video limit, time-lapse
     * interval, 4K limit, subclass duration, freedom-creation maximum, else clear. Night video
     * uses the smaller of its limit and a positive 4K limit; example limit 60 and 4K 30 gives 30,
     * 4K 90 keeps 60. Every branch except clear turns on blinking.
     */
    private void showLimitTimeText() {
        boolean is4KLimit = isResolutionVideo4k();
        boolean isSupportLimitTime = isSuperNightVideoMode();
        if (uiController != null) {
            if (uiController.getRecorderTimer() != null) {
                RecorderTimerInterface timer = uiController.getRecorderTimer();
                if (modeDelegator != null && modeDelegator.needShowTimer() && modeDelegator.getRecordLimitDuration() > 0) {
                    timer.setMaxDuration(modeDelegator.getRecordLimitDuration());
                    timer.setPositionType(2);
                } else if (isSupportLimitTime) {
                    SilentCameraCharacteristics characteristics = cameraCharacteristics;
                    int limitTime = CameraUtil.getSuperNightVideoLimitedDuration(characteristics);
                    if (is4KLimit && (CustomConfigurationUtil.getVideo4kLimitDuration() > 0
                            && CustomConfigurationUtil.getVideo4kLimitDuration() < limitTime)) {
                        limitTime = CustomConfigurationUtil.getVideo4kLimitDuration();
                    }
                    timer.setMaxDuration(limitTime); //超级夜景模式红点闪烁时时间设置
                    timer.setPositionType(2);
                } else if (getTimeLapseInterval() > 0) {
                    timer.setInterval(getTimeLapseInterval());
                    timer.setPositionType(3);
                } else if (is4KLimit && CustomConfigurationUtil.getVideo4kLimitDuration() > 0) {
                    timer.setMaxDuration(CustomConfigurationUtil.getVideo4kLimitDuration());
                    timer.setPositionType(2);
                } else if (getRecordingDuringTime() > 0) {
                    timer.setMaxDuration(getRecordingDuringTime());
                    timer.setPositionType(2);
                } else if (PreferencesUtil.isFreedomCreation()) {
                    Logger.d(TAG,
                            "showLimitTimeText: " + MediaPlayHelper.getInstance().getMaxRecordingDuration());
                    timer.setMaxDuration(MediaPlayHelper.getInstance().getMaxRecordingDuration());
                    timer.setPositionType(2);
                } else {
                    timer.clear();
                    return;
                }
                timer.setIsBlink(true);
            }
        }
    }

    /**
     * Runs on the capture callback handler and then removes any queued copies of itself, so
     * several stop requests in a row produce one stop.
     */
    private Runnable stopRecordingRunnable = new Runnable() {
        @Override
        public void run() {
            recorder.stop();
            BaseFlow.getCaptureCallbackHandler().removeCallbacks(stopRecordingRunnable);
        }
    };

    private Runnable editRecordingRunnable = new Runnable() {
        @Override
        public void run() {
            if (recorderExt != null) {
                recorderExt.enterEdit();
            }
        }
    };

    private Runnable editWithoutPauseRecordingRunnable = new Runnable() {
        @Override
        public void run() {
            if (recorderExt != null) {
                recorderExt.enterEditWithoutPause();
            }
        }
    };

    /**
     * onPaused runs first, so the timer pauses and the ringer is restored before the flow enters
     * editing.
     */
    private void onEnterEdit() {
        Logger.d(TAG, "onEnterEdit");
        onPaused();
        BaseFlow.getCaptureCallbackHandler().post(editRecordingRunnable);
    }

    private void onEnterEditWithoutPause() {
        Logger.d(TAG, "onEnterEditWithoutPause");
        BaseFlow.getCaptureCallbackHandler().post(editWithoutPauseRecordingRunnable);
    }

    private Runnable muteRunnable = this::muteSystem;

    /**
     * Runs on complete, fail and cancel alike: clears the video status tag, hides the timer if it
     * was shown, and puts back the bottom tip.
     */
    private final CameraCaptureProcessCallback captureFinishCallback =
            new CameraCaptureProcessCallback() {
                private void onCaptureRecordingFinish() {
                    Logger.d(TAG, "onCaptureRecordingFinish");
                    if (isVideoStatusTagSupported) {
                        Logger.d(TAG, "set video status false");
                        mode.getPreviewFlow().setParameter(CaptureRequestKeys.VIDEO_STATUS, (byte) 0);
                        mode.getPreviewFlow().capture(null);
                    }
                    if (isNeedShowTime) {
                        oneTakeVideoStateService.setCurrentTimerState(
                                OneTakeVideoStateService.OneTakeTimerState.IDLE);
                        HandlerThreadUtil.runOnMainThread(true, showVideoTimeEnd);
                    }

                    if (hasBottomTextTip()) {
                        showBottomTextTip();
                    }
                }

                @Override
                public void onCaptureProcessCompleted(CaptureParameter parameter,
                        TotalCaptureResult result) {
                    onCaptureRecordingFinish();
                }

                @Override
                public void onCaptureProcessFailed(CaptureFailure failure) {
                    onCaptureRecordingFinish();
                }

                @Override
                public void onCaptureProcessCanceled() {
                    onCaptureRecordingFinish();
                }
            };

    /**
     * Called when the flow reports a take has begun. Four named modes never show the timer;
     * otherwise the delegator decides, defaulting to shown. It sets the recording state, takes
     * audio focus per take, sets the video status tag, starts the timer, hides the bottom tip,
     * adjusts focus UI, mutes, and calls the subclass hook.
     */
    private void processCaptureStarted() {
        String modeName = attributes.getName();
        boolean isCosplayGif = "com.hihonor.camera2.mode.cosplayphoto.CosplayGIFMode".equals(modeName);
        boolean isAnimojiGif = "com.hihonor.camera2.mode.animoji.AnimojiGIFMode".equals(modeName);
        boolean isAR3DAnimojiGIF = "com.hihonor.camera2.mode.ar.AR3DAnimojiGifMode".equals(modeName);
        boolean isSuperSlowMotion = "com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode".equals(modeName);
        if (isCosplayGif || isAnimojiGif || isAR3DAnimojiGIF || isSuperSlowMotion) {
            UiInfoProvider.log("the current mode is ", modeName, TAG);
            isNeedShowTime = false;
        } else {
            if (modeDelegator != null) {
                isNeedShowTime = modeDelegator.needShowTimer();
            } else {
                isNeedShowTime = true;
            }
        }

        recordState = STATE_RECORDING;

        if (!CustomConfigurationUtil.isStopAudioWhenSwitch2Video()) {
            AppUtil.requestAudioFocus();
        }

        // This mode name is excluded from the video status tag even when it is supported.
        boolean isnDashCam = "com.hihonor.camera2.mode.superslowmotion.StoryFrontSuperSlowMotionMode"
                .equals(attributes.getName());
        if (isVideoStatusTagSupported && !isnDashCam) {
            Logger.d(TAG, "set video status true");
            mode.getPreviewFlow().setParameter(CaptureRequestKeys.VIDEO_STATUS, (byte) 1);
            mode.getPreviewFlow().capture(null);
        }
        boolean isMultiVideoMode = oneTakeVideoStateService.isVideoRecordingOrPause();
        // In a multi-video take the timer may already be running from an earlier segment, so it is
        // started only if the shared state says it is not showing; that state is then set to SHOW.
        if (isMultiVideoMode) {
            if (isNeedShowTime && !oneTakeVideoStateService.isTimerShowing()) {
                oneTakeVideoStateService.setCurrentTimerState(
                        OneTakeVideoStateService.OneTakeTimerState.SHOW);
                HandlerThreadUtil.runOnMainThread(true, showTimeOnProcessStart);
            }
        } else {
            if (isNeedShowTime) {
                HandlerThreadUtil.runOnMainThread(true, showTimeOnProcessStart);
            }
        }

        if (hasBottomTextTip()) {
            hideBottomTextTip();
        }

        if (focusService != null) {
            if (hideCafIndicatorInRecording()) {
                focusService.showCafIndicator(false);
            }
            if (disableUnlockInRecording()) {
                focusService.enableUnlockAfterTouchFocus(false);
            }
        }

        // No mute while the multi-video state is paused, matching onPaused leaving the ringer
        // restored.
        if (!oneTakeVideoStateService.isVideoPause()) {
            setSystemMuteAsync(context, true);
        }
        onRecordingStarted();
    }

    /**
     * Reverses processCaptureStarted: idle state, focus UI restored under the same hook
     * conditions, ringer restored, and per-take audio focus released.
     */
    private void processRecordingEnd() {
        recordState = STATE_IDLE;
        if (focusService != null) {
            if (hideCafIndicatorInRecording()) {
                focusService.showCafIndicator(true);
            }
            if (disableUnlockInRecording()) {
                focusService.enableUnlockAfterTouchFocus(true);
            }
        }
        setSystemMuteAsync(context, false);
        if (!CustomConfigurationUtil.isStopAudioWhenSwitch2Video()) {
            AppUtil.abandonAudioFocus();
        }
        onRecordingFinished();
    }

    protected int getSupportedCameraId() {
        return SUPPORTED_CAMERA_ID;
    }

    /**
     * Bit subset test against getSupportedCameraId. Example with mask 3: type 1 gives 1 & 3 = 1,
     * accepted; type 4 gives 4 & 3 = 0, rejected; type 3 is accepted.
     */
    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics characteristics) {
        int cameraId = CameraUtil.getCurrentCameraType(characteristics);
        return (cameraId & getSupportedCameraId()) == cameraId;
    }

    /**
     * Only modes that finish in an edit view react: deleting the last fragment adjusts the timer
     * on the main thread, and saving record info stores the timer state. Both require Boolean
     * data.
     */
    private UserActionService.ActionCallback operationCallback = new UserActionService.ActionCallback() {
        @Override
        public void onAction(UserActionService.UserAction id, Object data) {
            if (id == UserActionService.UserAction.ACTION_DELETE_LAST_FRAG && data instanceof Boolean
                    && needDoneInAiVideoMode()) {
                HandlerThreadUtil.runOnMainThread(
                        () -> uiController.getRecorderTimer().adjust());
            }
            if (id == UserActionService.UserAction.ACTION_SAVE_RECORD_INFO && data instanceof Boolean
                    && needDoneInAiVideoMode()) {
                uiController.getRecorderTimer().saveRecordInfo();
            }
        }
    };

    /**
     * Info and error callbacks are moved to the main thread before handling.
     */
    private class OnInfoListenerImp implements MediaRecorder.OnInfoListener {
        @Override
        public void onInfo(MediaRecorder mr, final int what, final int extra) {
            Logger.e(TAG, "media recorder on info" + "what: " + what + " extra: " + extra);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleInfo(what);
                }
            });
        }
    }

    private class OnErrorListenerImp implements MediaRecorder.OnErrorListener {
        @Override
        public void onError(MediaRecorder mr, final int what, final int extra) {
            Logger.e(TAG, "media recorder on error" + "what: " + what + " extra: " + extra);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleError(what, extra);
                }
            });
        }
    }

    /**
     * Only the unknown error code stops the recorder; other codes are logged only.
     */
    private void handleError(int what, int extra) {
        Logger.e(TAG, "MediaRecorder error. what=" + what + ". extra=" + extra);
        if (what == MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN) {
            recorder.stop();
        }
    }

    /**
     * Stops the recorder on either the max duration or max file size info code.
     */
    private void handleInfo(int what) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
                || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            recorder.stop();
        }
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Ringer changes and the stop sound run on this worker looper, off the main thread, in the
     * order they were posted.
     */
    private Handler muteHandler = new Handler(HandlerThreadUtil.getLooper());

    private Recorder recorder;

    private RecorderExt recorderExt;

    /**
     * Starts idle and is set back to idle or error by active; capture and onBackPressed branch on
     * it.
     */
    private int recordState = STATE_IDLE;

    /**
     * Last mute value requested, used by setSystemMute to skip repeated requests.
     */
    private boolean isCurrentMuted = false;

    /**
     * States in which a stop request is acted on; idle and error are excluded.
     */
    private List<Integer> recordStatesCanStop = Arrays.asList(STATE_RECORDING, STATE_PAUSED,
            STATE_PRE_PROCESS);

    /**
     * Decided anew at each start in processCaptureStarted and read when the take ends or on back
     * press.
     */
    private boolean isNeedShowTime = true;

    /**
     * True between the flow's start report and its end, failure or cancel.
     */
    private boolean isFlowCapturing = false;

    private PhoneStateController phoneStateController;

    static {
        debugSupportedMode.add("com.hihonor.camera2.mode.video.VideoMode");
        debugSupportedMode.add("com.hihonor.camera2.mode.provideo.ProVideoMode");
        debugSupportedMode.add("com.hihonor.camera2.mode.aperturevideo.ApertureVideoMode");
        debugSupportedMode.add("com.hihonor.camera2.mode.beautyvideo.BeautyVideoMode");
        debugSupportedMode.add("com.hihonor.camera2.mode.smartfollow.SmartFollowMode");
        debugSupportedMode.add("com.hihonor.camera2.mode.story.StoryMode");
        debugSupportedMode.add("com.hihonor.camera2.mode.superstabilizer.SuperStabilizerMode");
    }
}
