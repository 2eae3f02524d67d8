/*
 * Runs a super slow motion video mode that records without audio, and drives the recording through
 * status values the camera reports in each preview result. On activation it picks one of two
 * setups. Both push a frame rate onto the capture flow, attach a preview capture callback and send
 * a preview request. The callback opens and closes a readiness condition that capture() waits on,
 * and it moves the mode between recording, saving and ready. A menu listener switches between auto
 * and manual trigger, which changes the shutter drawable and whether a shutter press enters a
 * checking state. deactive() undoes the registrations made in active() and resets the shared
 * flags.
 */
package com.hihonor.camera2.mode.superslowmotion;

import com.hihonor.camera.R;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.media.CamcorderProfile;
import android.os.ConditionVariable;
import android.util.Range;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.controller.FlipController;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.VideoFlow;
import com.hihonor.camera2.api.internal.VideoFlowPro;
import com.hihonor.camera2.api.internal.VideoModeImpl;
import com.hihonor.camera2.api.internal.VideoPreviewFlowImpl;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.service.CameraDeviceService;
import com.hihonor.camera2.api.platform.service.CountDownService;
import com.hihonor.camera2.api.platform.service.MenuConfigurationService;
import com.hihonor.camera2.api.platform.service.UserActionBarrier;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.commonui.SavingFullscreenView;
import com.hihonor.camera2.event.CameraKeyEvent;
import com.hihonor.camera2.modebase.AbstractVideoMode;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ResourceUtil;
import com.hihonor.camera2.utils.SlowmotionUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import camerakeys.CaptureKeys;
import camerakeys.CaptureResultKeys;

/**
 * The flags below are read and written by the menu listener, the count-down callback, the
 * capture-process callback, the preview capture callback and capture(), so changing one of them
 * affects all of these paths.
 */
public class SuperSlowMotionMode extends AbstractVideoMode {
    private static final String TAG = SuperSlowMotionMode.class.getSimpleName();
    private static final String TAG_TYPE_SSLOW_MOTION = "TypeSSlowMotion";
    /**
     * ConditionVariable.block takes milliseconds, so capture() waits at most 2000 ms, or 2
     * seconds, for readiness; the timeout log divides by 1000 and prints "2S".
     */
    private static final long CAPTURE_BLOCK_TIME_SLOW_2 = 2000;

    private final long captureBlockTimeout = CAPTURE_BLOCK_TIME_SLOW_2;
    /**
     * Inserted once a saved recording finishes (status 3), and removed when status 1 arrives or in
     * deactive(); isBarrierInsert records whether it is currently inserted so it is removed only
     * after an insert.
     */
    private UserActionBarrier allEventBarrier = new UserActionBarrier(UserActionBarrier.Type.ALL);
    private boolean isBarrierInsert = false;
    /**
     * Remembers which capture flow already has the process callback, so active() registers it
     * again only when the mode's capture flow object has changed.
     */
    private Mode.CaptureFlow processCallbackFlow = null;
    private ModeConfiguration.ShutterButtonAnimatable superSlowMotionDrawable = null;
    private TipConfiguration tipHintConfig;

    /**
     * Set from the trigger menu value; in auto mode a shutter press starts a checking phase
     * instead of only recording.
     */
    private boolean isAutoTrigger = false;
    /**
     * True from an auto-trigger shutter press until status 4, a second press, a back press, a
     * timeout or the end of the process; while it is true, back presses are handled by this mode.
     */
    private boolean isChecking = false;
    /**
     * Set when a second press cancels the check, so that a late status 4 result does not mark the
     * mode as recording.
     */
    private boolean isCancelByRelease = false;
    private boolean isSavingBarShowing = false;
    /**
     * True between status 4 and status 2 in the preview results; capture() refuses new shutter
     * presses while it is set.
     */
    private boolean isRecording = false;
    private CountDownService countDownService;
    private Drawable capturingCheckingBackgroundDrawable = null;
    private Drawable capturingForegroundDrawable = null;
    private SuperSlowMotionDrawableElement capturingBackgroundDrawable = null;

    private View introduceView;
    /**
     * Opened by status 1 and closed by status 0, by the video-done handler, and in active() and
     * deactive(); capture() waits on it before starting.
     */
    private ConditionVariable slowMotionReadyCondition = new ConditionVariable();
    private UserActionService userActionService;
    private Context context;
    /**
     * Holds the last display mode reported by the flip controller and starts at 0; it is compared
     * as a raw int.
     */
    private int currentDisplayMode;
    private FlipController.ScreenDisplayModeChangeListener screenDisplayModeChangeListener
            = new FlipController.ScreenDisplayModeChangeListener() {
        @Override
        public void onScreenDisplayModeChange(int io) {
            Logger.d(TAG, "on screen display mode changed: lastMode = "
                    + currentDisplayMode + "currentDisplayMode" + io);
            // Only a change from 3 to 1 while recording or while the saving view is up makes the
            // video flow delete the super slow motion video; other changes only update the stored
            // value.
            if (currentDisplayMode == 3
                    && io == 1
                    && (isRecording || isSavingBarShowing)) {
                Logger.d(TAG, "onScreenDisplayModeChange: delete file!");
                Mode.CaptureFlow captureFlow = mode.getCaptureFlow();
                if (captureFlow instanceof VideoFlow) {
                    ((VideoFlow) captureFlow).cleanSuperSlowMotionVideoWhenUnFold();
                }
            }
            // Stored on every call so the next change is compared with this one.
            currentDisplayMode = io;
        }
    };

    /**
     * Pre-capture step with rank 39 that attaches the stored slow motion choice to each capture's
     * parameters.
     */
    private final Mode.CaptureFlow.PreCaptureHandler preCaptureHandle
            = new Mode.CaptureFlow.PreCaptureHandler() {
        @Override
        public int getRank() {
            return 39;
        }

        @Override
        public void handle(@NonNull final CaptureParameter param, @NonNull final Promise promise) {
            // Reads the same preference key as handleSuperSlow2, so the parameter and the
            // configured fps come from the same stored choice; an unset preference gives "".
            param.addParameter("slow_motion_times",
                    PreferencesUtil.readString("persist_on_awhile", "super_slow_motion_fps", ""));
            // Completes this handler's step synchronously; the handler adds nothing else.
            promise.done();
        }
    };

    private final CountDownService.CountDownCallback countDownCallback =
            new CountDownService.CountDownCallback() {
                @Override
                public void onCountDownStart(int countDownSeconds) {
                }

                @Override
                public void onCountDownStop(int countDownSeconds, boolean isVideoCapture) {
                    Logger.d(TAG, "onCountDownStop,isCapture = " + isVideoCapture);
                    // A count-down that stops without starting a video clears the checking state,
                    // so the next press counts as a new capture and not as a cancel.
                    if (!isVideoCapture) {
                        isChecking = false;
                    }
                }
            };

    /**
     * Registered in active() for the "super_slow_motion_trigger" menu and removed in deactive();
     * values other than "trigger_auto" and "trigger_manual" leave the trigger state unchanged.
     */
    private MenuConfigurationService.MenuConfigurationListener triggerModeListener =
            new MenuConfigurationService.MenuConfigurationListener() {
        @Override
        public void onConfigurationChanged(int configType, @NonNull String configName, @NonNull String config) {
            Logger.i(TAG, "trigger mode change. value = " + config);
            if ("trigger_auto".equals(config)) {
                isAutoTrigger = true;
                // Auto trigger shows the checking background with no foreground while capturing.
                attributes.setShutterButtonCapturingDrawable(
                        new ModeConfiguration.ShutterButtonDrawable(capturingCheckingBackgroundDrawable,
                                null, true));
            }

            if ("trigger_manual".equals(config)) {
                isAutoTrigger = false;
                // Manual trigger shows the capturing background with its foreground.
                attributes.setShutterButtonCapturingDrawable(
                        new ModeConfiguration.ShutterButtonDrawable(capturingBackgroundDrawable,
                                capturingForegroundDrawable, true));
            }
        }

        @Override
        public void onStoredConfigurationChanged(int configType, @NonNull String configName,
                                                 @NonNull String config) {
        }
    };

    /**
     * Ties the capture process to the preview flow's super slow motion flag and to the flash
     * control. Prepare hides flash, and also enables the flag in manual mode. Cancel, complete and
     * fail each disable the flag and restore flash by passing null.
     */
    private final Mode.Request superSlowMotionRequest = new Mode.Request() {
        @Override
        public void apply(@androidx.annotation.NonNull final Mode mode) {
            // Each call registers a new capture-process callback on the capture flow. active()
            // calls this once per capture flow.
            mode.getCaptureFlow().addCaptureProcessCallback(new CameraCaptureProcessCallback() {
                @Override
                public void onCaptureProcessCanceled() {
                    Logger.i(TAG, "onCaptureProcessCanceled. isChecking="
                            + isChecking);
                    // Resets the shutter button only if the process is canceled during an
                    // auto-trigger check; the UI call is posted to the activity thread, so context
                    // must be an Activity here.
                    if (isChecking) {
                        ActivityUtil.runOnUiThread((Activity) context, new Runnable() {
                            @Override
                            public void run() {
                                superSlowMotionDrawable.switchButtonStatus(false);
                            }
                        });
                    }
                    hideBottomTextTip();
                    disableSuperSlowMotion(mode);
                    uiService.setConflictParam(FeatureId.FLASH, null, FeatureId.UI_LAYOUT_PROCESSOR, false);
                }

                @Override
                public void onCaptureProcessCompleted(CaptureParameter parameter, TotalCaptureResult result) {
                    isChecking = false;
                    disableSuperSlowMotion(mode);
                    uiService.setConflictParam(FeatureId.FLASH, null, FeatureId.UI_LAYOUT_PROCESSOR, false);
                }

                @Override
                public void onCaptureProcessFailed(CaptureFailure failure) {
                    Logger.i(TAG, "onCaptureProcessFailed");
                    isChecking = false;
                    disableSuperSlowMotion(mode);
                    uiService.setConflictParam(FeatureId.FLASH, null, FeatureId.UI_LAYOUT_PROCESSOR, false);
                }

                @Override
                public void onCaptureProcessPrepare() {
                    // Only manual trigger enables super slow motion on the preview flow at
                    // prepare; in auto mode this callback leaves the flag unchanged.
                    if (!isAutoTrigger && mode.getPreviewFlow() instanceof VideoPreviewFlowImpl) {
                        ((VideoPreviewFlowImpl) mode.getPreviewFlow()).enableSuperSlowMotion(true);
                    }
                    // Hides the flash control for the whole process; each of the three ending
                    // callbacks clears the conflict with null.
                    uiService.setConflictParam(FeatureId.FLASH, new ConflictParam().hide(), FeatureId.UI_LAYOUT_PROCESSOR, false);
                }

                @Override
                public void onCaptureProcessStarted(Mode.UserEventType userEventType) {
                    super.onCaptureProcessStarted(userEventType);
                }
            });
        }
    };

    /**
     * 反初始化.
     */
    @Override
    public void destroy() {
        // The base teardown runs first, then fold products drop the display mode listener that
        // init() added; the instanceof check also covers a missing service.
        super.destroy();
        if (CustomConfigurationUtil.isFoldDispProduct()) {
            Object flipService =
                    platformService.getService(FlipController.class);
            if (flipService instanceof FlipController) {
                FlipController flipController = (FlipController) flipService;
                flipController.removeScreenDisplayModeListener(screenDisplayModeChangeListener);
            }
        }
    }

    public SuperSlowMotionMode(Context context) {
        super(context);
    }


    @Override
    public Map<FeatureId, ConflictParamInterface>
    getFeatureConflicts(@androidx.annotation.NonNull FunctionEnvironmentInterface environment) {
        // Limits flash to "off" and "torch". Outward fold products apply this through the helper
        // to both FLASH and FLASH_FRONT_SOFT, with different boolean flags, and also set default
        // watermark values. Other products get only a FLASH entry in the map.
        Map<FeatureId, ConflictParamInterface> conflicts = new HashMap<>(16);
        List<String> value = Arrays.asList("off", "torch");
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH, conflicts, value, false);
            List<String> values = Arrays.asList("off", "torch");
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH_FRONT_SOFT, conflicts, values, true);
            Util.updateConflictParamForFoldProduct(FeatureId.AUTO_WATERMARK, conflicts,
                    ConstantValue.AUTO_WATER_MARK_VALUES_DEFAULT, false);
        } else {
            conflicts.put(FeatureId.FLASH, new ConflictParam().setLimitedValueSet(new ValueSet().setValues(value)));
        }

        return conflicts;
    }

    @Override
    public List<FeatureId>
    getSupportedFeatures(@NonNull FunctionEnvironmentInterface environment) {
        // The fourth entry is FLASH_FRONT_SOFT on fold display products and null otherwise, so the
        // fixed-size list always has 28 slots.
        return Arrays.asList(
                FeatureId.EXTERNAL_CONFLICT,
                FeatureId.OIS,
                FeatureId.FLASH,
                CustomConfigurationUtil.isFoldDispProduct() ? FeatureId.FLASH_FRONT_SOFT : null,
                FeatureId.ZOOM,
                FeatureId.SETTING_ENTRY,
                FeatureId.VOLUME_KEY,
                FeatureId.AUTO_WATERMARK,
                FeatureId.VIDEO_ENCODE,
                FeatureId.RAPID_CAPTURE,
                FeatureId.MUTE,
                FeatureId.LOCATION,
                FeatureId.ABNORMAL_SDCARD,
                FeatureId.PREFER_STORAGE,
                FeatureId.SLOW_MOTION_FPS,
                FeatureId.SLOW_MOTION_FPS_MORE,
                FeatureId.SUPER_SLOW_MOTION_TRIGGER,
                FeatureId.SLOW_MOTION_RESOLUTION,
                FeatureId.WATER_DROP_TIMER_CAPTURE,
                FeatureId.ASSISTANT_LINE,
                FeatureId.HORIZONTAL_LEVEL,
                FeatureId.SLOW_MOTION_SETTING_FPS,
                FeatureId.MOVE_CAPTURE_BUTTON,
                FeatureId.SIMPLE_PATTERN,
                FeatureId.EXTERNAL_APPLICATION,
                FeatureId.WATERMARK_GROUP,
                FeatureId.AUDIO_NOISE_REDUCTION,
                FeatureId.TEMPLATE_WATERMARK_ENTRY
        );
    }

    @Override
    protected void initVideoFlow() {
        // Builds a VideoFlowPro wired to the shared camera, bus, preview, device and platform
        // services, and wraps it in a VideoModeImpl without still capture. The count-down service
        // is fetched here because active() and deactive() add and remove callbacks on it.
        VideoFlowPro videoFlowPro = new VideoFlowPro();
        videoFlowPro.setContext(context);
        videoFlowPro.setCameraService(this.cameraService);
        videoFlowPro.setStartPreviewInterface(startPreviewInterface);
        videoFlowPro.setBus(bus);
        videoFlowPro.setCameraDeviceService(
                platformService.getService(CameraDeviceService.class));
        videoFlowPro.setPlatformService(platformService);
        // Replaces the mode object; active() notices the new capture flow through
        // processCallbackFlow and registers the process callback on it.
        mode = new VideoModeImpl(videoFlowPro, getSupportTakePicture());
        countDownService =
                platformService.getService(CountDownService.class);
    }

    @Override
    public void init(@NonNull CameraEnvironment environment, @NonNull PluginManagerController pluginManagerController) {
        super.init(environment, pluginManagerController);
        context = environment.get(Context.class);
        attributes.setModeName(SuperSlowMotionMode.class.getName());
        attributes.setModeType(ModeType.VIDEO_CAPTURE);
        attributes.setSupportedEntryType(48);
        attributes.setSupportedCamera(2);
        if (CameraUtil.isFrontSlowMotionSupport()) {
            attributes.setOppositeCameraMode("com.hihonor.camera2.mode.slowmotion.SlowMotionMode");
        }
        attributes.setStaticModeGroupName(SuperSlowMotionMode.class.getName());
        attributes.setShutterButtonPreviewDescription(((Context) pluginContext).getString(
                ResourceUtil.getStringId(context, "accessibility_record_video")));
        attributes.setShutterButtonCapturingDescription(
                ((Context) pluginContext).getString(
                        ResourceUtil.getStringId(context, "accessibility_stop_recording_video")));
        UiServiceInterface uiService = environment.get(UiServiceInterface.class);
        superSlowMotionDrawable = uiService.createAnimateDrawable(DrawableModeType.MODE_SUPERSLOW_VIDEO);
        attributes.setShutterButtonDrawable(superSlowMotionDrawable);
        attributes.setBackToModeName(getBackToModeName());
        // Keeps this mode out of the mode menu.
        attributes.setIsShowInModeMenu(false);
        if (CustomConfigurationUtil.isFoldDispProduct()) {
            Object flipService =
                    platformService.getService(FlipController.class);
            if (flipService instanceof FlipController) {
                FlipController flipController = (FlipController) flipService;
                flipController.addScreenDisplayModeListener(screenDisplayModeChangeListener);
            }
        }
    }

    /**
     * Lighter init for subclasses: it calls the base init directly, skipping this class's init. It
     * sets only the context, shutter descriptions, the front drawable and the back-to mode, so
     * name, type, entry, camera, menu visibility and the fold listener stay unset.
     */
    protected void superInitForFront(@NonNull CameraEnvironment environment,
                                     @NonNull PluginManagerController pluginManagerController) {
        super.init(environment, pluginManagerController);
        context = environment.get(Context.class);
        attributes.setShutterButtonPreviewDescription(((Context) pluginContext).getString(
                ResourceUtil.getStringId(context, "accessibility_record_video")));
        attributes.setShutterButtonCapturingDescription(
                ((Context) pluginContext).getString(
                        ResourceUtil.getStringId(context, "accessibility_stop_recording_video")));
        UiServiceInterface uiService = environment.get(UiServiceInterface.class);
        superSlowMotionDrawable = uiService.createAnimateDrawable(DrawableModeType.MODE_FRONT_SUPERSLOW_VIDEO);
        attributes.setShutterButtonDrawable(superSlowMotionDrawable);
        attributes.setBackToModeName(getBackToModeName());
    }

    @Override
    public void active() {
        // The order matters. Flags reset first, and the introduce view is built before the tip
        // hint uses it. Readiness closes, so capture waits for a fresh status 1. The preview flow
        // enters super slow motion mode before handleSuperSlow or handleSuperSlow2 sends its
        // preview request. Listeners and callbacks are added so that deactive() can remove them.
        super.active();
        Logger.d(TAG, "active: ");
        isChecking = false;
        isCancelByRelease = false;
        isRecording = false;
        initIntroduceView();
        mode.getCaptureFlow().addPreCaptureHandler(preCaptureHandle);
        // Closed here so a status 1 left over from an earlier session does not let capture() start
        // right away.
        slowMotionReadyCondition.close();
        if (menuConfigurationService != null) {
            // Announces this mode as "on" with config type 2 and hides both slow motion fps menus
            // while the mode is active.
            menuConfigurationService.onConfigurationChanged(2,
                    SuperSlowMotionMode.class.getName(), "on");
            uiService.setConflictParam(FeatureId.MODE, new ConflictParam().hide(), FeatureId.SLOW_MOTION_FPS);
            uiService.setConflictParam(FeatureId.MODE, new ConflictParam().hide(), FeatureId.SLOW_MOTION_FPS_MORE);
            menuConfigurationService.addMenuConfigurationListener(triggerModeListener,
                    new String[]{"super_slow_motion_trigger"});
        }
        // Built after initIntroduceView(), so introduceView is already set when the tip hint takes
        // it.
        tipHintConfig = getBaseTipConfigurationBuilder()
                .tipHint(introduceView, true);

        if (mode.getPreviewFlow() instanceof VideoPreviewFlowImpl) {
            VideoPreviewFlowImpl previewFlow = (VideoPreviewFlowImpl) mode.getPreviewFlow();
            previewFlow.setSuperSlowMotionMode(true);
        }

        // Characteristics that report slow motion 2 support use the stored fps choice; otherwise
        // the highest platform fps and a camcorder profile are used.
        if (CameraUtil.isSlowMotion2Support(cameraCharacteristics)) {
            handleSuperSlow2();
        } else {
            handleSuperSlow();
        }

        // After the setup request, the preview flow is also set to record without audio, start
        // video early and reset the capture rate.
        if (mode.getPreviewFlow() instanceof VideoPreviewFlowImpl) {
            VideoPreviewFlowImpl previewFlow = (VideoPreviewFlowImpl) mode.getPreviewFlow();
            previewFlow.setSuperSlowMotionMode(true);
            previewFlow.setNeedAudio(false);
            previewFlow.setPreStartVideo(true);
            previewFlow.setNeedResetCaptureRate(true);
        }
        if (mode.getCaptureFlow() instanceof VideoFlow) {
            ((VideoFlow) mode.getCaptureFlow()).setUserTag(TAG_TYPE_SSLOW_MOTION);
        }
        // Compares references: the same capture flow keeps its one registration, and a new flow
        // from initVideoFlow gets its own.
        if (processCallbackFlow != mode.getCaptureFlow()) {
            superSlowMotionRequest.apply(mode);
            processCallbackFlow = mode.getCaptureFlow();
        }
        // Looked up lazily on the first activation that has a platform service, then reused.
        if (userActionService == null && platformService != null) {
            userActionService = platformService.getService(UserActionService.class);
        }
        if (countDownService != null) {
            countDownService.addCallback(countDownCallback);
        }
        // On algo arch 2 the preview callback image reader is removed while this mode is active.
        if (Util.isAlgoArch2()) {
            Logger.d(TAG, "Remove preview callback surface.");
            cameraService.removePreviewImageReader();
        }
    }

    /**
     * Adds tipHintConfig, which stays null until active() has run.
     */
    protected void addTipHintConfig(@NonNull Configuration config) {
        config.add(tipHintConfig);
    }

    @NonNull
    @Override
    public Configuration getConfiguration() {
        Configuration configuration = super.getConfiguration();
        configuration.add(attributes);
        addTipHintConfig(configuration);
        return configuration;
    }

    private void initIntroduceView() {
        // Built once and cached for the life of the mode; the icon, title and hint arrays share
        // index order, normal slow motion first and super slow motion second.
        if (introduceView == null) {
            Context context = this.context;
            String normalSlowMotionHintText = context.getString(
                    ResourceUtil.getStringId(context, "normal_slow_motion_mode_introduction"));
            String superSlowMotionHintText = context.getString(
                    ResourceUtil.getStringId(context, "super_slow_motion_introduce"));
            introduceView = DevkitUiUtil.getCommonIntroduceView(context,
                    new int[]{R.drawable.ic_menu_slow_motion, R.drawable.ic_menu_super_slow_motion},
                    new String[]{context.getString(R.string.slow_motion), context.getString(R.string.super_slow_motion)},
                    new String[]{normalSlowMotionHintText, superSlowMotionHintText},
                    DevkitUiUtil.ModeIntroduceType.DOUBLE);
        }
    }

    @Override
    public boolean onBackPressed() {
        Logger.i(TAG, "onBackPressed isChecking=" + isChecking);
        // During an auto-trigger check, back resets the shutter button, ends the check and
        // consumes the event by returning true; otherwise the base class decides.
        if (isChecking && context instanceof Activity) {
            ActivityUtil.runOnUiThread((Activity) context, new Runnable() {
                @Override
                public void run() {
                    superSlowMotionDrawable.switchButtonStatus(false);
                }
            });
            isChecking = false;
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    protected boolean isRecordingWithAudio() {
        return false;
    }

    @Override
    protected boolean needRespondBackPressInRecording() {
        Logger.i(TAG, "needRespondBackPressInRecording isChecking="
                + isChecking);
        // Back presses during recording reach this mode only while a check is pending.
        if (isChecking) {
            return true;
        }
        return false;
    }

    /**
     * Shutter presses during recording are not handled by this mode.
     */
    @Override
    protected boolean needRespondCaptureInRecording() {
        return false;
    }

    @Override
    public void deactive() {
        // Mirrors active(): it hides tips, resets the drawable, removes the saving view, restores
        // the menus, removes the listeners and handlers, and closes readiness. super.deactive()
        // runs last, after this mode's own cleanup.
        Logger.d(TAG, "deactive: ");
        hideBottomTextTip();
        // The drawable is created in init, so the null check covers a deactivation before init.
        if (superSlowMotionDrawable != null) {
            ActivityUtil.runOnUiThread((Activity) context, new Runnable() {
                @Override
                public void run() {
                    superSlowMotionDrawable.reset();
                }
            });
        }
        ActivityUtil.runOnUiThread((Activity) context, new Runnable() {
            @Override
            public void run() {
                tipService.hideTipText();
            }
        });

        // Clears a saving view still left from a recording that finished saving before
        // deactivation.
        if (isSavingBarShowing) {
            hideFullScreenView();
            isSavingBarShowing = false;
        }
        if (menuConfigurationService != null) {
            // "off" is sent only when the service also implements the listener interface; in
            // active() "on" goes through the service's own method.
            if (menuConfigurationService instanceof MenuConfigurationService.MenuConfigurationListener) {
                ((MenuConfigurationService.MenuConfigurationListener) menuConfigurationService).onConfigurationChanged(
                        2, SuperSlowMotionMode.class.getName(), "off");
            }
            // Passing null removes the hide conflicts that active() set on both fps menus.
            uiService.setConflictParam(FeatureId.MODE, null, FeatureId.SLOW_MOTION_FPS);
            uiService.setConflictParam(FeatureId.MODE, null, FeatureId.SLOW_MOTION_FPS_MORE);
            menuConfigurationService.removeMenuConfigurationListener(triggerModeListener,
                    new String[]{"super_slow_motion_trigger"});
        }
        if (countDownService != null) {
            countDownService.removeCallback(countDownCallback);
        }

        slowMotionReadyCondition.close();
        // Removes the handler and preview callback so a later activation, which adds them again,
        // does not leave duplicates.
        mode.getCaptureFlow().removePreCaptureHandler(preCaptureHandle);
        mode.getPreviewFlow().removeCaptureCallback(captureCallback);
        // Removes allEventBarrier from userActionService if it is still inserted.
        if (isBarrierInsert && userActionService != null) {
            userActionService.removeBarrier(allEventBarrier);
        }
        // Cleared either way so the next session starts with no barrier recorded.
        isBarrierInsert = false;

        super.deactive();
    }

    /**
     * Runs for status 3 and does anything only while the saving view from status 2 is up. It then
     * ends any check, hides the saving view and tip, and inserts the barrier until status 1
     * removes it. It also finishes the drawable's loading animation, stops the video flow and
     * clears the saving flag.
     */
    public void onHonorSuperSlowMotionFinish() {
        if (isSavingBarShowing) {
            Logger.i(TAG, "hide saving bar");
            isChecking = false;
            hideFullScreenView();
            hideBottomTextTip();
            if (userActionService != null) {
                userActionService.insertBarrier(allEventBarrier);
                isBarrierInsert = true;
            }
            ActivityUtil.runOnUiThread((Activity) context, new Runnable() {
                @Override
                public void run() {
                    superSlowMotionDrawable.completeLoading();
                }
            });
            Mode.CaptureFlow captureFlow = mode.getCaptureFlow();
            if (captureFlow instanceof VideoFlow) {
                ((VideoFlow) captureFlow).stop();
            }
            isSavingBarShowing = false;
            if (isAutoTrigger) {
                // In auto mode the next capture starts as a check again, so the capturing drawable
                // goes back to the checking background.
                updateCapturingDrawable(true);
            }
        }
    }

    protected void setFeatureModeTag() {
    }

    /**
     * Decides per press. While recording the press is refused. While checking, the press cancels
     * the check and posts a shutter event. Otherwise auto mode starts a check, and the thread then
     * waits up to 2000 ms for readiness. For example, if status 1 already opened the condition,
     * block returns true at once and the base capture runs; if status 0 closed it and no status 1
     * arrives within 2 seconds, the check is cleared and false is returned.
     */
    @Override
    public boolean capture(@NonNull CaptureParameter param) {
        Logger.i(TAG, "capture block begin. isChecking=" + isChecking);
        if (isRecording) {
            Logger.d(TAG, "capture: isRecording!");
            return false;
        }
        if (isChecking) {
            isCancelByRelease = true;
            // The posted event carries 1 and "shutterButton"; isCancelByRelease makes the callback
            // ignore a status 4 that arrives after this cancel.
            bus.post(new CameraKeyEvent.ShutterEvent(1, "shutterButton"));
            isChecking = false;
            return false;
        }

        if (isAutoTrigger) {
            isCancelByRelease = false;
            isChecking = true;
        }

        if (CameraUtil.isSlowMotion2Support(cameraCharacteristics)) {
            if (slowMotionReadyCondition.block(captureBlockTimeout)) {
                Logger.i(TAG, "buffer cache ready, capture for slow motion 2.");
                return super.capture(param);
            }
        } else {
            if (slowMotionReadyCondition.block(captureBlockTimeout)) {
                Logger.i(TAG, "buffer cache ready, capture.");
                return super.capture(param);
            }
        }
        // Reached only on timeout; the check ends so the next press starts again.
        isChecking = false;
        Logger.i(TAG, "slowMotionReadyCondition wait timeout for " + captureBlockTimeout / 1000 + "S!");
        return false;
    }

    protected int getVideoFps() {
        // Used both as the capture fps and as both ends of the AE target range in handleSuperSlow.
        return CameraUtil.getPlatformHighestFps(cameraCharacteristics);
    }

    protected CamcorderProfile getCamcorderProfile() {
        // Uses a 1080P profile when the characteristics contain 1080P at 240 fps, otherwise the
        // high-speed 720P profile. The camera id is parsed from a constant. An
        // IllegalArgumentException, which includes a failed number parse, is logged and null is
        // returned, and that null is passed on to the video flow.
        CamcorderProfile profile = null;
        try {
            if (SlowmotionUtil.isContain1080P240Fps(cameraCharacteristics)) {
                profile = CamcorderProfile.get(Integer.parseInt(ConstantValue.CAMERA_BACK_NAME),
                        CamcorderProfile.QUALITY_1080P);
                Logger.d(TAG, "active: support 1080P960FPS in Taurus!");
            } else {
                profile = CamcorderProfile.get(Integer.parseInt(ConstantValue.CAMERA_BACK_NAME),
                        CamcorderProfile.QUALITY_HIGH_SPEED_720P);
            }
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "CamcorderProfile.get throw exception: " + e.getMessage());
        }
        return profile;
    }

    private void handleSuperSlow2() {
        // The stored choice maps through getFps; for example "64" sets VIDEO_FPS to 1920. Unlike
        // handleSuperSlow, no recording environment or AE fps range is set here.
        int fps = getFps(PreferencesUtil.readString("persist_on_awhile", "super_slow_motion_fps", ""));
        mode.getCaptureFlow().setParameter(CaptureKeys.VIDEO_FPS, fps);
        mode.getPreviewFlow().setParameter(CaptureKeys.PREVIEW_TYPE, (byte) 1);
        // The callback is added before the preview request so the results of that request reach
        // it.
        mode.getPreviewFlow().addCaptureCallback(captureCallback);
        mode.getPreviewFlow().capture(null);
    }

    private int getFps(String fps) {
        // Maps the stored choice to an fps: "32" gives 960, "64" gives 1920 and "256" gives 7680.
        // An empty string also gives 960, and any other string, for example "128", gives 0.
        int result = 0;
        switch (fps) {
            case "32":
                result = 960;
                break;
            case "64":
                result = 1920;
                break;
            case "256":
                result = 7680;
                break;
            case "":
                result = 960; //默认值
                break;
            default:
                break;
        }
        return result;
    }

    private void handleSuperSlow() {
        // Prepares the video flow with the chosen profile and no audio, then pins the frame rate.
        // For example, if the highest platform fps is 960, VIDEO_FPS is 960 and both flows get an
        // AE target range of [960, 960], so auto exposure cannot change the frame rate.
        CamcorderProfile camcorderProfile = getCamcorderProfile();
        if (mode.getCaptureFlow() instanceof VideoFlow) {
            VideoFlow videoFlow = (VideoFlow) mode.getCaptureFlow();
            Logger.d(TAG, "handleSuperSlow: " + videoFlow);
            videoFlow.initRecordingEnvironment(camcorderProfile, mode);
            videoFlow.setNeedAudio(false);
        }
        int videoFps = getVideoFps();
        mode.getCaptureFlow().setParameter(CaptureKeys.VIDEO_FPS, videoFps);
        mode.getPreviewFlow().setParameter(CaptureKeys.PREVIEW_TYPE, (byte) 1);

        Range<Integer> range = new Range<Integer>(videoFps, videoFps);
        mode.getCaptureFlow().setParameter(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
                range);
        mode.getPreviewFlow().setParameter(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
                range);
        // Added before capture(null) so the status values from the first preview results are
        // handled.
        mode.getPreviewFlow().addCaptureCallback(captureCallback);
        mode.getPreviewFlow().capture(null);
    }

    protected boolean getSupportTakePicture() {
        return false;
    }

    /**
     * Reads the super slow motion status from each preview result and ignores results without it.
     * In order: 4 marks recording, 2 marks recording done and shows the saving view, 3 finishes
     * saving and inserts the barrier, and 1 reopens readiness and removes the barrier; 0 closes
     * readiness.
     */
    private HnCaptureCallback captureCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull
                                               CameraCaptureSession session, @NonNull
                                               CaptureRequest request, @NonNull TotalCaptureResult result) {
            Byte state = result.get(CaptureResultKeys.SUPER_SLOW_MOTION_STATUS);
            if (state == null) {
                return;
            }
            switch (state) {
                case 0:
                    // Status 0 makes any later capture() wait until status 1.
                    slowMotionReadyCondition.close();
                    break;

                case 1:
                    // On fold products a status 1 also clears a saving view that is still up, so
                    // the mode returns to ready.
                    if (CustomConfigurationUtil.isFoldDispProduct() && isSavingBarShowing) {
                        hideFullScreenView();
                        hideBottomTextTip();
                        isSavingBarShowing = false;
                    }
                    slowMotionReadyCondition.open();
                    if (isBarrierInsert && userActionService != null) {
                        isBarrierInsert = false;
                        userActionService.removeBarrier(allEventBarrier);
                    }
                    break;

                case 4:
                    // A status 4 that arrives after a second press canceled an auto check is
                    // ignored, so the mode does not enter recording.
                    if (isAutoTrigger && isCancelByRelease) {
                        Logger.d(TAG, "onCaptureCompleted: isCancelByRelease!");
                        return;
                    }
                    isRecording = true;
                    // Recording has started, so the capturing drawable switches from the checking
                    // background to the plain capturing background.
                    updateCapturingDrawable(false);
                    isChecking = false;
                    break;

                case 3:
                    onHonorSuperSlowMotionFinish();
                    break;

                case 2:
                    isRecording = false;
                    // The saving view is shown only once, however many results repeat status 2.
                    handleVideoDoneCase();
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onCaptureFailed(@NonNull
                                            CameraCaptureSession session, @NonNull
                                            CaptureRequest request, @NonNull android.hardware.camera2.CaptureFailure failure) {
            // On algo arch 2 failures are ignored; otherwise a failed preview request stops the
            // video flow.
            if (Util.isAlgoArch2()) {
                return;
            }
            Logger.w(TAG, "capture fail, stop!");
            Mode.CaptureFlow captureFlow = mode.getCaptureFlow();
            if (captureFlow instanceof VideoFlow) {
                ((VideoFlow) captureFlow).stop();
            }
        }
    };

    private void handleVideoDoneCase() {
        // Guarded by the saving flag so repeated status 2 results show the view and start the
        // loading animation only once; readiness closes so no new capture starts until status 1.
        if (!isSavingBarShowing) {
            Logger.i(TAG, "show saving bar");
            showSaveBar();

            ActivityUtil.runOnUiThread((Activity) context, new Runnable() {
                @Override
                public void run() {
                    superSlowMotionDrawable.startLoading();
                    showSavingToast();
                }
            });
            isSavingBarShowing = true;
            slowMotionReadyCondition.close();
        }
    }

    private void disableSuperSlowMotion(Mode mode) {
        // Does nothing when the preview flow is not a VideoPreviewFlowImpl.
        if (mode.getPreviewFlow() instanceof VideoPreviewFlowImpl) {
            ((VideoPreviewFlowImpl) mode.getPreviewFlow()).enableSuperSlowMotion(false);
        }
    }

    protected void showSavingToast() {
        // The text comes from the plugin context's resources, with the id looked up through the
        // mode context; it runs inside the UI-thread runnable of handleVideoDoneCase.
        tipService.showBottomTextTip(
                ((Context) pluginContext).getString(ResourceUtil.getStringId(context, "super_slow_save_tips")));
    }

    protected void hideBottomTextTip() {
        // Posts to the activity thread, so it can be called from camera callbacks; context must be
        // an Activity.
        ActivityUtil.runOnUiThread((Activity) context, new Runnable() {
            @Override
            public void run() {
                tipService.hideBottomTextTip();
            }
        });
    }

    protected boolean hasBottomTextTip() {
        // A bottom text tip is offered only in manual trigger mode.
        return !isAutoTrigger;
    }

    private void hideFullScreenView() {
        ActivityUtil.runOnUiThread((Activity) context, new Runnable() {
            @Override
            public void run() {
                uiController.hideFullScreenView();
            }
        });
    }

    private void showSaveBar() {
        ActivityUtil.runOnUiThread((Activity) context, new Runnable() {
            @Override
            public void run() {
                Logger.i(TAG, "showFullScreenView isActive="
                        + SuperSlowMotionMode.this.isActive);
                // isActive is read when the runnable runs, so a mode deactivated before then shows
                // no saving view.
                if (SuperSlowMotionMode.this.isActive) {
                    uiController.showFullScreenView(new SavingFullscreenView(context));
                }
            }
        });
    }

    /**
     * The parameter shadows the field of the same name: true selects the checking background and
     * false the capturing background, both without a foreground.
     */
    private void updateCapturingDrawable(boolean isChecking) {
        if (!isChecking) {
            attributes.setShutterButtonCapturingDrawable(new ModeConfiguration.ShutterButtonDrawable(
                    capturingBackgroundDrawable, null, true));
        } else {
            attributes.setShutterButtonCapturingDrawable(new ModeConfiguration.ShutterButtonDrawable(
                    capturingCheckingBackgroundDrawable, null, true));
        }
    }

    @Override
    public void onCameraOpened(@NonNull SilentCameraCharacteristics characteristics) {
        super.onCameraOpened(characteristics);
    }
}
