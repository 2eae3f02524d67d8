/*
 * Lays out and drives the camera footer. The footer holds the shutter, the camera switch bar, the
 * thumbnail slot, the in-video snapshot button and the stop/pause capsule shown while recording.
 * init binds the child views and services and registers on the bus. onCurrentModeChanged then
 * attaches capture, record-state, resolution and pre-capture callbacks to the new mode's capture
 * flow; these post prepare and complete steps to the main-thread handler, which toggle the
 * snapshot button, thumbnail and switch icon. RecordAnimChangeEvent runs the shutter-to-capsule
 * animation through the center animator bar, and onLayoutChanged repositions every child for the
 * element location, flip style and RTL direction.
 */
package com.hihonor.camera2.ui.container.footer;

import mode.CameraMode;

import captureflow.CaptureFlowUtil;

import textutil.LayoutParamsFactory;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.CameraSwitchControllerInterface;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraController;
import com.hihonor.camera2.api.internal.VideoFlow;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.MenuConfigurationService;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.platform.service.ResolutionService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uicontroller.EnableEventInterface;
import com.hihonor.camera2.api.uicontroller.PreviewChangedAnimatorUpdateListener;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.ThumbnailControllerInterface;
import com.hihonor.camera2.api.uiservice.UiConfigInterface;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.event.CameraKeyEvent;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.function.smartcapturescene.CircleColorAnimator;
import com.hihonor.camera2.modebase.RecordStateCallback;
import com.hihonor.camera2.modebase.Recorder;
import com.hihonor.camera2.ui.container.CenterButtonArea;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.element.LottieShadowView;
import com.hihonor.camera2.ui.element.RotateImageView;
import com.hihonor.camera2.ui.element.ShutterButton;
import com.hihonor.camera2.ui.element.drawable.unit.CircleDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.video.VideoStopAndPauseDrawable;
import com.hihonor.camera2.ui.guide.DualVideoGuideService;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.page.manager.AnimParams;
import com.hihonor.camera2.ui.page.manager.SwitchModeAnimManager;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarLayout;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.PermissionUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import interpolator.SmoothInterpolator;

/**
 * Footer bar of the camera UI
 */
public class FooterBar extends RelativeLayout implements PluginManagerInterface.CurrentModeChangedListener,
        UiConfigInterface.ItemViewLayoutChangedListener, EnableEventInterface {

    private static final String TAG = "FooterBar";

    /**
     * Delay before the wise-circle runnable when the shutter has no outer circle drawable yet;
     * with one, the runnable is posted at once.
     */
    private static final long WISE_CIRCLE_ANIMATION_DELAY = 500;

    /**
     * Length of the value animation that fades the wise circle in from 0 to WISE_CIRCLE_ALPHA_MAX.
     */
    private static final long WISE_CIRCLE_ANIMATION_DURATION = 200L;

    /**
     * Peak alpha of the wise circle; the outer circle's alpha is scaled against it, so at this
     * value the outer circle reaches 0.
     */
    private static final float WISE_CIRCLE_ALPHA_MAX = 0.8F;

    /**
     * Side of the square switch bar box in the fixed-size layouts, read once when the class is
     * loaded.
     */
    private static final int SWITCH_CONTROL_BAR_LENGTH = AppUtil.getDimensionPixelSize(R.dimen.thumbnail_and_switcher_layout_width);

    /**
     * Start margin between shutter and switch bar, used when the bar sits right after the shutter
     * on phones whose second switch button is visible.
     */
    private static final int SWITCH_TWO_BUTTON_MARGIN = AppUtil.dpToPixel(20);

    /**
     * Set through setUiService. Thumbnail show/hide, background refresh and the switch card check
     * go through it, so it must be set before mode or capture callbacks run.
     */
    private UiServiceInterface mUiService;

    private FunctionEnvironmentInterface environmentInterface;

    /**
     * Mode last passed to onCurrentModeChanged; null until then, which the bus handlers and touch
     * interception check for.
     */
    private CameraMode currentMode;

    private RecordingControlBar recordingControlBar;

    private MenuConfigurationService currentMenuConfigurationService;

    private SwitchControlBar switchControlBar;

    private CenterButtonArea centerButtonArea;

    private CenterAnimatorControlBar centerAnimatorControlBar;

    /**
     * Set when the prepare step runs for a normal video mode and cleared by the completion step.
     */
    private boolean isRecordingViewVisible = false;

    /**
     * Latest anti-color flag from the bus; it selects the bordered capsule backgrounds, the light
     * snapshot background and the look of the animation drawables.
     */
    private boolean isRecordingAntiColor = false;

    /**
     * Anti-color value that last triggered a recolor, so repeated events with the same value do
     * not repost the color update.
     */
    private boolean isLastRecordingAntiColor = false;

    /**
     * Container of the in-video snapshot button; hidden outside recording and scaled on press and
     * release.
     */
    private FrameLayout btnCaptureLayout;

    private FrameLayout btnPauseLayout;

    private FrameLayout btnStopLayout;

    /**
     * Cleared through setTouchEnable to make dispatchTouchEvent drop every event for this bar and
     * its children.
     */
    private boolean isTouchEnabled = true;

    /**
     * Time of the last accepted ACTION_UP in the magic sky mode; the next UP within 1000 ms of it
     * is intercepted.
     */
    private long enableTime = 0L;

    /**
     * Only onStopped does work here, running the video-stopped path; the other record states are
     * ignored.
     */
    private final RecordStateCallback recordStateCallback = new RecordStateCallback() {
        @Override
        public void onStopped() {
            onVideoStopped();
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onResumed() {
        }

        @Override
        public void onHandleInfo(int what, int extra) {
        }

        @Override
        public void onCaptureWhenRecording() {
        }
    };

    /**
     * Added to the capture flow of each video mode. Prepare and the three end states map onto the
     * two posted UI steps, and failure also marks the recording as failed.
     */
    private final CameraCaptureProcessCallback captureStateCallback = new CameraCaptureProcessCallback() {
        @Override
        public void onCaptureProcessPrepare() {
            Logger.i(TAG, "FootBar onCaptureProcessPrepare");
            onCaptureStateChangeToPrepare();
        }

        @Override
        public void onCaptureProcessCompleted(CaptureParameter captureParameter, TotalCaptureResult result) {
            Logger.i(TAG, "FootBar onCaptureProcessCompleted");
            onCaptureStateChangeToComplete();
        }

        @Override
        public void onCaptureProcessCanceled() {
            Logger.i(TAG, "FootBar onCaptureProcessCanceled");
            onCaptureStateChangeToComplete();
        }

        @Override
        public void onCaptureProcessFailed(CaptureFailure failure) {
            Logger.i(TAG, "FootBar onCaptureProcessFailed");
            // Set before posting completion so the posted runnable sees it. It is cleared by
            // that completion.
            isRecordingFaile = true;
            onCaptureStateChangeToComplete();
        }
    };

    /**
     * Last area from updatePreviewAreaInfo; null until then, which makes both background checks
     * return early.
     */
    private PreviewAreaInfo previewAreaInfo;

    /**
     * Registered for the super slow motion trigger key. Switching to auto adds the pre-capture
     * handler to the current mode's flow and switching to manual removes it; any other value
     * changes nothing.
     */
    private MenuConfigurationService.MenuConfigurationListener triggerModeListener =
            new MenuConfigurationService.MenuConfigurationListener() {
                @Override
                public void onConfigurationChanged(int buttonIndex, @NonNull String key, @NonNull String value) {
                    Logger.i(TAG, "trigger mode change. value = " + value);
                    if ("trigger_auto".equals(value) && null != currentMode) {
                        CaptureFlowUtil.getCaptureFlow(currentMode).addPreCaptureHandler(
                                recordCheckStatusPreCaptureHandle);
                    }
                    if ("trigger_manual".equals(value) && null != currentMode) {
                        CaptureFlowUtil.getCaptureFlow(currentMode).removePreCaptureHandler(
                                recordCheckStatusPreCaptureHandle);
                    }
                }

                @Override
                public void onStoredConfigurationChanged(int buttonIndex, @NonNull String key, @NonNull String value) {
                }
            };

    /**
     * Pre-capture step with rank 35 used for auto-trigger slow motion. It posts the prepare UI
     * step and resolves the promise at once, so capture never waits for that UI update.
     */
    private Mode.CaptureFlow.PreCaptureHandler recordCheckStatusPreCaptureHandle
            = new Mode.CaptureFlow.PreCaptureHandler() {
        @Override
        public int getRank() {
            return 35;
        }

        @Override
        public void handle(@NonNull CaptureParameter captureParameter, @NonNull Promise promise) {
            onCaptureStateChangeToPrepare();
            promise.done();
        }
    };

    private Bus bus;

    /**
     * Last animation type from RecordAnimChangeEvent. The shutter-to-record end callback reads it
     * and drops its step when the value has meanwhile become 3, the value that runs
     * animateShutterToStop.
     */
    private int animType;

    private FrameLayout thumbnailViewLayout;

    /**
     * Duration of the press scale-down, also used by the flip-style release.
     */
    private final static int DURATION_PRESS_BTN_CAPTURE_VIEW = 100;

    private final static int DURATION_RELEASE_BTN_CAPTURE_VIEW = 150;

    /**
     * Normal-style press scale; flip style uses 0.603 instead, which is its 0.67 rest scale times
     * this same 0.9.
     */
    private final static float SCALE_VALUE_PRESS_BTN_CAPTURE_VIEW = 0.9f;

    private final static float SCALE_VALUE_RELEASE_BTN_CAPTURE_VIEW = 1.0f;

    /**
     * Snapshot button inside btnCaptureLayout; its click and touch listeners are set by
     * initTakePictureButton.
     */
    private RotateImageView btnCaptureInVideo;

    private UiType uiType;

    private Context context;

    /**
     * Main-thread handler. Prepare, complete, video-stopped and switch-icon work is posted here
     * and runs in posting order.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private DualVideoGuideService dualVideoGuideService;

    private View ivRecordingCaptureBg;

    private OneTakeVideoStateService oneTakeVideoStateService;

    /**
     * Set from the layout info in setFooterBarRect; decides which side of the capsule drawable the
     * stop icon takes.
     */
    private boolean isHorizontalArrange;

    private ShutterButton shutterButton;

    private LayoutInfo layoutInfo;

    /**
     * Icon orientation from onIconOrientationChanged. It picks the pause icon, feeds the center
     * drawable angle and is compared with lastOrientation on layout changes.
     */
    private int orientation;

    /**
     * Orientation at the last background refresh in onLayoutChanged; a layout change with the same
     * orientation skips the refresh.
     */
    private int lastOrientation;

    /**
     * Pause icon resource chosen by updateVideoPauseIcon; 0 until one of onUiType,
     * onIconOrientationChanged or onLayoutChanged has run.
     */
    private int pauseDrawableId;

    /**
     * Lottie view, looked up lazily by initWiseCircle on the first startWiseCircleAnimation.
     */
    private LottieShadowView shutterButtonCircle;

    /**
     * Created on the first run of wiseCircleRunnable and reused afterwards.
     */
    private ValueAnimator wiseCircleAnimator;

    private ModeConfiguration.ShutterButtonAnimatable drawableCaptureInVideo;

    private ResolutionService resolutionService;

    /**
     * Capture flow of the last video mode whose flow was a Recorder; read to check whether taking
     * pictures while recording is allowed.
     */
    private Recorder recorder;

    /**
     * Raised by a failed capture and consumed by the next posted completion, where it ends an
     * active dual video guide.
     */
    private boolean isRecordingFaile = false;

    /**
     * Each constructor keeps the context for resources, Activity checks and drawables; child views
     * are looked up later, in init.
     */
    public FooterBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public FooterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public FooterBar(Context context) {
        super(context);
        this.context = context;
    }

    public FooterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * init
     *
     * @param pluginManager PluginManagerInterface
     * @param mBus Bus
     * @param cameraController CameraController
     * @param platformService PlatformService
     * @param functionEnvironmentInterface FunctionEnvironmentInterface
     */
    public void init(@NonNull PluginManagerInterface pluginManager, @NonNull Bus mBus, @NonNull CameraController cameraController,
            @NonNull PlatformService platformService,
            @NonNull FunctionEnvironmentInterface functionEnvironmentInterface) {
        environmentInterface = functionEnvironmentInterface;
        bus = mBus;
        // Registers for preview ratio animation updates; the listener here only logs the end
        // ratio.
        ActivityUtil.getCameraEnvironment(context).get(UiController.class)
                .addPreviewChangedAnimatorUpdateListener(previewChangedAnimatorUpdateListener);

        centerButtonArea = new CenterButtonArea(context, mBus, cameraController, platformService, environmentInterface);
        centerButtonArea.setItem(this, pluginManager);

        switchControlBar = findViewById(R.id.switch_control_bar);
        switchControlBar.init(pluginManager, platformService, cameraController);

        // The recording bar receives this footer, and the stop and pause layouts are looked up
        // inside it, not in this view.
        recordingControlBar = findViewById(R.id.recording_control_bar);
        recordingControlBar.init(platformService, cameraController, mBus, this);

        btnCaptureLayout = findViewById(R.id.btn_capture_layout);
        ivRecordingCaptureBg = findViewById(R.id.iv_recording_capture_bg);
        thumbnailViewLayout = findViewById(R.id.thumbnail_view_layout);
        shutterButton = findViewById(R.id.shutter_button);
        centerAnimatorControlBar = findViewById(R.id.center_animator_control_bar);
        // Hides the whole footer while the more menu is open.
        platformService.getService(UserActionService.class).addActionCallback(disableWhenMoreMenuShow);

        currentMenuConfigurationService = platformService.getService(MenuConfigurationService.class);

        resolutionService = platformService.getService(ResolutionService.class);

        dualVideoGuideService = platformService.getService(DualVideoGuideService.class);

        btnStopLayout = recordingControlBar.findViewById(R.id.btn_stop_layout);
        btnPauseLayout = recordingControlBar.findViewById(R.id.btn_pause_layout);
        btnCaptureInVideo = findViewById(R.id.btn_capture);

        oneTakeVideoStateService = platformService.getService(OneTakeVideoStateService.class);
        btnCaptureInVideo.setContentDescription(AppUtil.getString(R.string.accessibility_take_photo_in_video));
        // Registration comes after every child view and service is bound, because sticky
        // subscribers such as onAntiColorEvent can be called during register and touch the switch
        // bar and capsule layouts.
        bus.register(this);
        // Stop clicks go to the center area, tagged as coming from the shutter button.
        btnStopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i(TAG, "on stop recording click ");
                centerButtonArea.stopRecording("shutterButton");
            }
        });
    }

    /**
     * onCurrentModeChanged
     *
     * @param currentMode currentMode
     */
    @Override
    public void onCurrentModeChanged(@NonNull CameraMode currentMode) {
        Log log = Log.begin(TAG, "FootBar onCurrentModeChanged");
        this.currentMode = currentMode;
        Mode mode = currentMode.getModePlugin().getMode();
        // While the one-take encoder is still encoding, the thumbnail is left as it is.
        if (!oneTakeVideoStateService.isEnCoderEncoding()) {
            updateThumbnailViewVisibility(true);
        }
        switchControlBar.onCurrentModeChanged(currentMode);
        // Non-video modes drop the resolution callback. Video modes get the capture callback and,
        // when their flow is a Recorder, record-state and resolution callbacks plus a rebuilt
        // snapshot button.
        if (!currentMode.isVideoMode()) {
            resolutionService.removeResolutionCallback(resolutionCallback);
        } else {
            mode.getCaptureFlow().addCaptureProcessCallback(captureStateCallback);
            recordingControlBar.onCurrentModeChanged(currentMode);
            Mode.CaptureFlow captureFlow = mode.getCaptureFlow();
            if (captureFlow instanceof Recorder) {
                recorder = (Recorder) captureFlow;
                recorder.addRecordStateCallback(recordStateCallback);
                initTakePictureButton();
                resolutionService.addResolutionCallback(resolutionCallback);
            }
        }
        // Super slow motion listens for trigger changes and adds the pre-capture handler at once
        // if auto trigger is already on; every other mode has the handler removed from its flow.
        if (modeutil.LayoutParamsFactory.isModeName(currentMode, "com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode")) {
            currentMenuConfigurationService.addMenuConfigurationListener(
                    triggerModeListener, new String[]{"super_slow_motion_trigger"});
            Mode.CaptureFlow captureFlow = mode.getCaptureFlow();
            if (captureFlow instanceof VideoFlow && ((VideoFlow) captureFlow).isAutoTriggerMode()) {
                captureFlow.addPreCaptureHandler(recordCheckStatusPreCaptureHandle);
            }
        } else {
            mode.getCaptureFlow().removePreCaptureHandler(recordCheckStatusPreCaptureHandle);
        }
        // A recording bar left visible from the previous mode animates back to the shutter, unless
        // the one-take encoder is still running.
        if (recordingControlBar.getVisibility() == VISIBLE) {
            if (!oneTakeVideoStateService.isEnCoderEncoding()) {
                animateShutterToStop();
            }
        }
        AppUtil.setElementScale(shutterButton, -1);
        AppUtil.setElementScale(switchControlBar, -1);
        log.end();
    }

    /**
     * Posted so the snapshot background view has its final window position when it is tested
     * against the preview area.
     */
    private void setRecordingCaptureViewBg() {
        post(() -> updateRecordingCaptureBg());
    }

    /**
     * onIconOrientationChanged
     *
     * @param iconOrientation iconOrientation
     */
    public void onIconOrientationChanged(int iconOrientation) {
        // Only the pause icon is refreshed now; the new orientation reaches layouts and
        // backgrounds on the next onLayoutChanged.
        orientation = iconOrientation;
        Logger.d(TAG, "onIconOrientationChanged type: " + uiType);
        updateVideoPauseIcon();
    }

    /**
     * Returns the snapshot button to its rest scale: 0.67 in flip style, matching the rest scale
     * set in setOtherChildLayout, and 1.0 otherwise.
     */
    private void onBtnCaptureRelease() {
        boolean isFlipStyle = UiStyle.FLIP.equals(UiDataModel.getInstance().getCurrentUiStyle());
        if (isFlipStyle) {
            btnCaptureLayout.animate()
                    .scaleX(0.67F)
                    .scaleY(0.67F)
                    .setDuration(DURATION_PRESS_BTN_CAPTURE_VIEW)
                    .setInterpolator(new SmoothInterpolator())
                    .start();
        } else {
            btnCaptureLayout.animate()
                    .scaleX(SCALE_VALUE_RELEASE_BTN_CAPTURE_VIEW)
                    .scaleY(SCALE_VALUE_RELEASE_BTN_CAPTURE_VIEW)
                    .setDuration(DURATION_RELEASE_BTN_CAPTURE_VIEW)
                    .setInterpolator(new SmoothInterpolator())
                    .start();
        }
    }

    /**
     * Shrinks the snapshot button by a tenth of its rest scale: 0.67 to 0.603 in flip style, 1.0
     * to 0.9 otherwise.
     */
    private void onBtnCapturePress() {
        boolean isFlipStyle = UiStyle.FLIP.equals(UiDataModel.getInstance().getCurrentUiStyle());
        if (isFlipStyle) {
            btnCaptureLayout.animate()
                    .scaleX(0.603F)
                    .scaleY(0.603F)
                    .setDuration(DURATION_PRESS_BTN_CAPTURE_VIEW)
                    .setInterpolator(new SmoothInterpolator())
                    .start();
        } else {
            btnCaptureLayout.animate()
                    .scaleX(SCALE_VALUE_PRESS_BTN_CAPTURE_VIEW)
                    .scaleY(SCALE_VALUE_PRESS_BTN_CAPTURE_VIEW)
                    .setDuration(DURATION_PRESS_BTN_CAPTURE_VIEW)
                    .setInterpolator(new SmoothInterpolator())
                    .start();
        }
    }

    /**
     * Snapshot clicks take a still through the recording bar.
     */
    private void onVideoSnapshotClicked(View view) {
        Logger.d(TAG, "video snapshot clicked.");
        recordingControlBar.takePictureInRecording();
    }
    /**
     * Rebuilds the in-video snapshot button for the current recorder after a mode change, a
     * resolution change or an fps change. It hides the button and leaves without listeners when
     * the recorder disallows pictures or the entry type has any of its three low bits set. It
     * never makes the button visible; that is left to the prepare step.
     */
    private void initTakePictureButton() {
        if (context instanceof Activity) {
            int cameraEntryType = ActivityUtil.getCameraEntryType((Activity) context);
            boolean isDisableTakePicture = !recorder.isAllowTakePicture()
                    || (cameraEntryType & 7) != 0;
            if (isDisableTakePicture) {
                btnCaptureLayout.setVisibility(View.GONE);
                return;
            }
        }
        // Each call replaces the earlier click and touch listeners rather than adding more.
        btnCaptureInVideo.setOnClickListener(view -> onVideoSnapshotClicked(view));

        // The touch listener only animates scale and returns false, so the click listener still
        // receives the tap.
        btnCaptureInVideo.setOnTouchListener((view, event) -> {
            if (null == event) {
                Logger.e(TAG, "event is null");
                return false;
            }
            // DOWN presses, and UP or CANCEL releases; other actions leave the scale as it is.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    onBtnCapturePress();
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onBtnCaptureRelease();
                    break;

                default:
                    break;
            }
            return false;
        });
    }


    /**
     * Posts the start-of-recording UI. It shows the snapshot button for the listed normal video
     * modes unless pictures are disallowed, hides the thumbnail, and hides the switch icon when
     * mode switching is not possible while recording. Dynamic story groups are left untouched.
     */
    private void onCaptureStateChangeToPrepare() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if ("DynamicStoryModeGroup".equals(currentMode.getModeGroupName())) {
                    return;
                }
                if (isNormalVideo()) {
                    isRecordingViewVisible = true;
                    // Same disable test as initTakePictureButton; when it passes, the button is
                    // shown and its background is rechecked after layout.
                    int cameraEntryType = ActivityUtil.getCameraEntryType((Activity) FooterBar.this.context);
                    boolean isDisableTakePicture = !recorder.isAllowTakePicture()
                            || (cameraEntryType & 7) != 0;
                    if (isDisableTakePicture) {
                        btnCaptureLayout.setVisibility(View.GONE);
                    } else {
                        btnCaptureLayout.setVisibility(View.VISIBLE);
                        setRecordingCaptureViewBg();
                    }
                }
                updateThumbnailViewVisibility(false);
                if (isNeedHideSwitchIconWhenRecording()) {
                    switchControlBar.onCaptureStateChangeToPrepare();
                }
            }
        });
    }

    /**
     * Posts the end-of-recording UI, run for completion, cancel, failure, video stop and resume
     * cleanup. It hides the snapshot button and brings back the thumbnail and switch icon.
     */
    private void onCaptureStateChangeToComplete() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if ("DynamicStoryModeGroup".equals(currentMode.getModeGroupName())) {
                    return;
                }
                isRecordingViewVisible = false;
                btnCaptureLayout.setVisibility(View.GONE);
                updateThumbnailViewVisibility(true);
                switchControlBar.onCaptureStateChangeToComplete();
                // The failure flag is consumed by this completion, whether or not the guide is
                // active.
                if (dualVideoGuideService.isInGuide() && isRecordingFaile) {
                    dualVideoGuideService.finishDualVideoGuide(false);
                }
                isRecordingFaile = false;
            }
        });
    }

    /**
     * Hides without regard to isShow outside the main entry, and in flip style unless full screen
     * is switched on. Dynamic story groups keep the current state. Needs mUiService and
     * currentMode to be set.
     */
    private void updateThumbnailViewVisibility(boolean isShow) {
        if (!ActivityUtil.isEntryMain((Activity) context) || (UiStyle.FLIP.equals(UiDataModel.getInstance().getCurrentUiStyle())
                && !UiDataModel.getInstance().getFlipUiData().isSwitchButtonOn(ViewLabel.FLIP_FULL_SCREEN))) {
            mUiService.hideThumbnailView();
            return;
        }
        if ("DynamicStoryModeGroup".equals(currentMode.getModeGroupName())) {
            return;
        }
        ThumbnailControllerInterface thumbnailController = mUiService;
        if (isShow) {
            thumbnailController.showThumbnailView();
        } else {
            thumbnailController.hideThumbnailView();
        }
    }

    /**
     * True when the switch icon must hide during recording: the resolution and fps do not allow a
     * mode switch, the entry is not the main one, or, in the VideoMode name, the HDR vivid
     * capability answers differ for the arguments 2 and 1.
     */
    private boolean isNeedHideSwitchIconWhenRecording() {
        String modeName = currentMode.getModeInfo().getName();
        if (!CameraUtil.isResolutionAndFpsSupportModeSwitch(context, mUiService, modeName, true)) {
            Logger.d(TAG, "current resolution and fps not support mode switch.");
            return true;
        }

        if (!(context instanceof Activity) || !ActivityUtil.isEntryMain((Activity) context)) {
            Logger.d(TAG, "is entry main is false.");
            return true;
        }

        if ("com.hihonor.camera2.mode.video.VideoMode".equals(modeName)
                && CameraUtil.isHdrVividCapabilitySupported(2)
                != CameraUtil.isHdrVividCapabilitySupported(1)) {
            return true;
        }
        return false;
    }

    /**
     * Reads the mode name from the function environment, not from currentMode. It matches it
     * against the fixed list of video modes plus the movie, twins and bokeh video checks; only
     * these get the snapshot button on prepare.
     */
    private boolean isNormalVideo() {
        String modeName = environmentInterface.getModeName();
        return "com.hihonor.camera2.mode.provideo.ProVideoMode".equals(modeName)
                || "com.hihonor.camera2.mode.supernight.SuperNightVideoMode".equals(modeName)
                || "com.hihonor.camera2.mode.video.VideoMode".equals(modeName) || CameraUtil.isMovieMode(modeName)
                || "com.hihonor.camera2.mode.video.SingleVideoMode".equals(modeName)
                || "com.hihonor.camera2.mode.dualvideo.OneTakeSlowMode".equals(modeName)
                || AppUtil.isTwinsVideoMode(modeName)
                || "com.hihonor.camera2.mode.videotrack.VideoTrackMode".equals(modeName)
                || "com.hihonor.camera2.mode.staggerhdr.StaggerHdrMode".equals(modeName)
                || CameraUtil.isBokehVideoMode(modeName);
    }

    private boolean isTouchOutside(View view, float x, float y) {
        return x < 0.0F || x > view.getWidth() || y < 0.0F || y > view.getHeight();
    }

    /**
     * Hides the shutter while the center bar animates.
     */
    private void onShutterButtonToStartOrStop() {
        shutterButton.setVisibility(INVISIBLE);
    }

    /**
     * Hides the capsule while the center bar animates between shutter and capsule.
     */
    private void onBtnPauseToStartOrStop() {
        setRecordingControlBarState(INVISIBLE);
    }

    /**
     * Plays the shutter-to-capsule drawables; their end callback swaps the center bar for the
     * recording bar.
     */
    private void onCenterControlBarToStart() {
        centerAnimatorControlBar.animateShutterToRecord(getAnimateShutterToRecordDrawables());
        centerAnimatorControlBar.setVisibility(VISIBLE);
    }

    /**
     * Plays the capsule-to-shutter drawables; their end callback brings the shutter back.
     */
    private void onCenterControlBarToStop() {
        centerAnimatorControlBar.animateRecordToShutter(getAnimateRecordToShutterDrawables());
        centerAnimatorControlBar.setVisibility(VISIBLE);
    }

    /**
     * Every capsule visibility change in this class goes through here, so the shutter button
     * learns of each one.
     */
    private void setRecordingControlBarState(int visibilityState) {
        recordingControlBar.setVisibility(visibilityState);
        shutterButton.onRecordingControlBarChanged(visibilityState);
    }

    /**
     * dealShutterButtonAction
     *
     * @param animParams animParams
     * @param currentMode currentMode
     * @param switchToMode switchToMode
     */
    public void dealShutterButtonAction(AnimParams animParams, CameraMode currentMode, CameraMode switchToMode) {
        Logger.i(TAG, "deal shutter button animator action");
        if (null != centerButtonArea) {
            centerButtonArea.dealShutterButtonAction(animParams, currentMode, switchToMode);
        }
    }

    /**
     * dealFlipButtonAction
     *
     * @param animParams animParams
     * @param switchToMode switchToMode
     */
    public void dealFlipButtonAction(AnimParams animParams, CameraMode switchToMode) {
        Logger.i(TAG, "deal flip button animator action");
        if (null != switchControlBar) {
            switchControlBar.dealFlipButtonAction(animParams, switchToMode);
        }
    }

    /**
     * True when the center bar or shutter is missing or the passed flag is set; callers pass extra
     * bail-out conditions as the flag.
     */
    private boolean isSwitchViewEmpty(boolean isSoundNull) {
        return centerAnimatorControlBar == null || shutterButton == null || isSoundNull;
    }

    private boolean isSwitchAnimViewEmpty() {
        return centerAnimatorControlBar == null || shutterButton == null || btnPauseLayout == null || btnStopLayout == null;
    }

    /**
     * Starts the shutter-to-capsule transition only when canRecord passes. Otherwise, or when a
     * view is missing, the shutter animator is reset and nothing else changes.
     */
    private void animateShutterToStart() {
        if (canRecord()) {
            if (isSwitchAnimViewEmpty()) {
                shutterButton.resetAnimator();
                return;
            }
            onShutterButtonToStartOrStop();
            onBtnPauseToStartOrStop();
            onCenterControlBarToStart();
        } else {
            shutterButton.resetAnimator();
        }
    }

    /**
     * Runs the capsule-to-shutter transition, skipping silently when any of the four views is
     * missing.
     */
    private void animateShutterToStop() {
        if (isSwitchAnimViewEmpty()) {
            return;
        }
        onShutterButtonToStartOrStop();
        onBtnPauseToStartOrStop();
        onCenterControlBarToStop();
    }

    /**
     * onLayoutChanged
     *
     * @param nextLayoutInfo nextLayoutInfo
     */
    @Override
    public void onLayoutChanged(LayoutInfo nextLayoutInfo) {
        // Ignored until init has found the capsule buttons.
        if (null == btnPauseLayout || null == btnStopLayout) {
            Logger.w(TAG, "btnPauseLayout or btnStopLayout is null");
            return;
        }
        // Stored first because the capsule and child layout helpers read the field, not the
        // argument.
        layoutInfo = nextLayoutInfo;
        updateVideoPauseIcon();
        // Sets isHorizontalArrange, which later stop/pause drawables read.
        setFooterBarRect(nextLayoutInfo.isItemViewIsHorizontalLayout());
        setCapsuleBackground(nextLayoutInfo);
        setCapsuleLayout(nextLayoutInfo);
        setCenterAnimatorControlBar(nextLayoutInfo);
        setOtherChildLayout(nextLayoutInfo);
        Logger.e(TAG, "lastOrientation: " + lastOrientation + " orientation: " +  orientation);
        // Backgrounds are refreshed only when the icon orientation has moved since the last
        // refresh; for example, 0 then 90 refreshes, and a second 90 does not.
        if (orientation != lastOrientation) {
            lastOrientation = orientation;
            switchControlBar.onLayoutChangedToChangedBg();
            mUiService.onLayoutChangedToChangedBg();
            updateElementsBgColor();
        }
    }

    /**
     * setUiService
     *
     * @param uiService uiService
     */
    public void setUiService(UiServiceInterface uiService) {
        // Before init the center area does not exist yet, so only the field is set and the center
        // area never gets the service from this call.
        if (null != centerButtonArea) {
            centerButtonArea.setUiService(uiService);
        }
        mUiService = uiService;
    }

    public void refreshShutterButton(CameraMode mode) {
        centerButtonArea.onCurrentModeChanged(mode);
    }

    public void hideArrowButtonAndAnimation() {
        Logger.i(TAG, "hide arrow button.");
        if (null != switchControlBar) {
            switchControlBar.hideArrowButtonAndAnimation();
        }
    }

    public void showArrowButtonAndAnimation(boolean isSlideClockwise) {
        Logger.i(TAG, "show arrow button.");
        if (null != switchControlBar) {
            switchControlBar.showArrowButtonAndAnimation(isSlideClockwise);
        }
    }

    /**
     * In the full layout without stents, 0 or 180 picks the horizontal pause icon and 90 or 270
     * the vertical one, while any other angle keeps the current choice. Every other UI type uses
     * the vertical icon.
     */
    private void updateVideoPauseIcon() {
        boolean isSpeicalTab = uiType == UiType.TAH_FULL && !UiUtil.isTahFullStents(context);
        if (isSpeicalTab) {
            switch (orientation) {
                case 0:
                case 180:
                    pauseDrawableId = R.drawable.ic_camera_video_pause_horizontal;
                    break;
                case 90:
                case 270:
                    pauseDrawableId = R.drawable.ic_camera_video_pause_vertical;
                    break;
                default:
                    break;
            }
        } else {
            pauseDrawableId = R.drawable.ic_camera_video_pause_vertical;
        }
    }

    /**
     * Builds the start transition drawables: the shutter's own frames, followed by the stop/pause
     * capsule drawable as the last element.
     */
    private Drawable[] getAnimateShutterToRecordDrawables() {
        Drawable stopAndPauseDrawable = getStopAndPauseDrawable();
        ModeConfiguration.FooterCenterAnimatable.FooterCenterAnimatableCallBack callBack =
                new ModeConfiguration.FooterCenterAnimatable.FooterCenterAnimatableCallBack() {
                    @Override
                    public void onAnimatorEnd() {
                        // The end step is dropped when a view is missing, or when animType has
                        // meanwhile become 3, the value that runs animateShutterToStop.
                        boolean isEmpty = isSwitchViewEmpty(btnPauseLayout == null) ||
                                isSwitchViewEmpty(btnStopLayout == null
                                        || animType == 3);
                        if (isEmpty) {
                            return;
                        }
                        centerAnimatorControlBar.setVisibility(GONE);
                        setRecordingControlBarState(VISIBLE);
                    }
                };
        Drawable[] animateDrawable = shutterButton.getAnimateDrawables(callBack, new ModeConfiguration
                .FooterCenterAnimatable.AnimatableDependency(getCenterAnimatorDrawableOrientation(),
                isRecordingAntiColor, true));
        List<Drawable> drawableList = new ArrayList<>();
        drawableList.addAll(Arrays.asList(animateDrawable));
        drawableList.add(stopAndPauseDrawable);
        return drawableList.toArray(new Drawable[drawableList.size()]);
    }

    /**
     * Reverse set: shutter frames for the stop direction, with the capsule drawable last.
     */
    private Drawable[] getAnimateRecordToShutterDrawables() {
        Drawable stopAndPauseDrawable = getStopAndPauseDrawable();
        ModeConfiguration.FooterCenterAnimatable.FooterCenterAnimatableCallBack callBack =
                new ModeConfiguration.FooterCenterAnimatable.FooterCenterAnimatableCallBack() {
                    @Override
                    public void onAnimatorEnd() {
                        // A null bus means init never ran, so the end step is skipped.
                        if (isSwitchViewEmpty(bus == null)) {
                            return;
                        }
                        shutterButton.resetAnimator();
                        centerAnimatorControlBar.setVisibility(GONE);
                        shutterButton.setVisibility(VISIBLE);
                    }
                };
        Drawable[] animateDrawable = shutterButton.getAnimateDrawables(callBack, new ModeConfiguration
                .FooterCenterAnimatable.AnimatableDependency(getCenterAnimatorDrawableOrientation(),
                isRecordingAntiColor, false));
        List<Drawable> drawableList = new ArrayList<>();
        drawableList.addAll(Arrays.asList(animateDrawable));
        drawableList.add(stopAndPauseDrawable);
        return drawableList.toArray(new Drawable[drawableList.size()]);
    }

    /**
     * Shows the pause icon while the recording bar reports recording and the resume icon
     * otherwise. A horizontal footer puts stop first; a vertical one puts pause first.
     */
    private Drawable getStopAndPauseDrawable() {
        boolean pause = recordingControlBar.isUiRecordingInVideo();
        int pauseResId = pause ? pauseDrawableId : R.drawable.ic_camera_video_resume;
        VideoStopAndPauseDrawable stopAndPauseDrawable;
        if (isHorizontalArrange) {
            stopAndPauseDrawable = new VideoStopAndPauseDrawable(context, R.drawable.ic_camera_video_stop, pauseResId);
        } else {
            stopAndPauseDrawable = new VideoStopAndPauseDrawable(context, pauseResId, R.drawable.ic_camera_video_stop);
        }
        return stopAndPauseDrawable.getAnimateDrawable(new ModeConfiguration.FooterCenterAnimatable.AnimatableDependency(
                recordingControlBar.getCurrentOrientation(), isRecordingAntiColor, true));
    }

    /**
     * Recording may start only when the video flow's audio check passes (flows that are not
     * VideoFlow skip it), the app holds RECORD_AUDIO, and no call is active.
     */
    private boolean canRecord() {
        Mode.CaptureFlow captureFlow = CaptureFlowUtil.getCaptureFlow(currentMode);
        if (captureFlow instanceof VideoFlow) {
            VideoFlow videoFlow = (VideoFlow) captureFlow;
            if (!videoFlow.isAudioVerityOk()) {
                return false;
            }
        }
        if (!PermissionUtil.hasPermission(context, Manifest.permission.RECORD_AUDIO)) {
            return false;
        }

        return !AppUtil.isCalling();
    }

    /**
     * Flip layouts for sensor orientations 180, 90 and 270 all pin the thumbnail to the top right
     * with top and right margins; only the 0 case in setFlipLayoutLtr differs.
     */
    private void setFlipLayoutRtl() {
        final RelativeLayout.LayoutParams flipLayout =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        flipLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        flipLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        flipLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        flipLayout.setMargins(0, AppUtil.getDimensionPixelSize(R.dimen.folding_menu_bar_icon_value_margintop),
                AppUtil.getDimensionPixelSize(R.dimen.folding_menu_bar_icon_value_margintop), 0);
        thumbnailViewLayout.setLayoutParams(flipLayout);
    }

    private void setFlipLayoutBta() {
        final RelativeLayout.LayoutParams flipLayout =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        flipLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        flipLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        flipLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        flipLayout.setMargins(0, AppUtil.getDimensionPixelSize(R.dimen.folding_menu_bar_icon_value_margintop),
                AppUtil.getDimensionPixelSize(R.dimen.folding_menu_bar_icon_value_margintop), 0);
        thumbnailViewLayout.setLayoutParams(flipLayout);
    }

    /**
     * Sensor orientation 0: thumbnail at the bottom end, with right and bottom margins.
     */
    private void setFlipLayoutLtr() {
        final RelativeLayout.LayoutParams flipLayout =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        flipLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        flipLayout.addRule(RelativeLayout.ALIGN_PARENT_END);
        flipLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        flipLayout.setMargins(0, 0, AppUtil.getDimensionPixelSize(R.dimen.folding_menu_bar_icon_value_margintop),
                AppUtil.getDimensionPixelSize(R.dimen.folding_menu_bar_icon_value_margintop));
        thumbnailViewLayout.setLayoutParams(flipLayout);
    }

    private void setFlipLayoutAtb() {
        final RelativeLayout.LayoutParams flipLayout =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        flipLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        flipLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        flipLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        flipLayout.setMargins(0, AppUtil.getDimensionPixelSize(R.dimen.folding_menu_bar_icon_value_margintop),
                AppUtil.getDimensionPixelSize(R.dimen.folding_menu_bar_icon_value_margintop), 0);
        thumbnailViewLayout.setLayoutParams(flipLayout);
    }

    /**
     * Places the switch bar in left-to-right layouts. Outside phones, or on phones whose second
     * switch button is not visible, it gets the fixed square at the parent end with the inner
     * margin. Otherwise it wraps its content right after the shutter with a 20 dp gap. Both cases
     * center it vertically.
     */
    public void updateSwitchControlBarLayoutLtr() {
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        boolean showSwitchCameraButton = uiType != UiType.PHONE
                || switchControlBar.findViewById(R.id.switch_control_second_button).getVisibility() != VISIBLE;
        if (showSwitchCameraButton) {
            layoutParams = new RelativeLayout.LayoutParams(SWITCH_CONTROL_BAR_LENGTH, SWITCH_CONTROL_BAR_LENGTH);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.setMarginEnd(getInnerElementsMargin());
        } else {
            layoutParams.addRule(END_OF, shutterButton.getId());
            layoutParams.setMarginStart(SWITCH_TWO_BUTTON_MARGIN);
        }
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        switchControlBar.setLayoutParams(layoutParams);
    }

    /**
     * Top-to-bottom: thumbnail and capture button share the top slot with the same margin, and the
     * switch bar goes to the bottom.
     */
    private void setOtherChildLayoutAtb(int margin) {
        final RelativeLayout.LayoutParams thumbnailLayout = LayoutParamsFactory.newLayoutParams(LayoutParams
                .WRAP_CONTENT, LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_TOP);
        thumbnailLayout.topMargin = margin;
        thumbnailViewLayout.setLayoutParams(thumbnailLayout);

        final RelativeLayout.LayoutParams btnCaptureLayoutParams =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnCaptureLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btnCaptureLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        btnCaptureLayoutParams.topMargin = margin;
        btnCaptureLayout.setLayoutParams(btnCaptureLayoutParams);

        final RelativeLayout.LayoutParams switchControlBarParams =
                new RelativeLayout.LayoutParams(SWITCH_CONTROL_BAR_LENGTH, SWITCH_CONTROL_BAR_LENGTH);
        switchControlBarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        switchControlBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        switchControlBarParams.bottomMargin = margin;
        switchControlBar.setLayoutParams(switchControlBarParams);
    }

    /**
     * Bottom-to-top mirror of setOtherChildLayoutAtb.
     */
    private void setOtherChildLayoutBta(int margin) {
        final RelativeLayout.LayoutParams thumbnailLayout = LayoutParamsFactory.newLayoutParams(LayoutParams
                .WRAP_CONTENT, LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_HORIZONTAL,
                RelativeLayout.ALIGN_PARENT_BOTTOM);
        thumbnailLayout.bottomMargin = margin;
        thumbnailViewLayout.setLayoutParams(thumbnailLayout);

        final RelativeLayout.LayoutParams btnCaptureLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnCaptureLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btnCaptureLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnCaptureLayoutParams.bottomMargin = margin;
        btnCaptureLayout.setLayoutParams(btnCaptureLayoutParams);

        final RelativeLayout.LayoutParams switchControlBarParams =
                new RelativeLayout.LayoutParams(SWITCH_CONTROL_BAR_LENGTH, SWITCH_CONTROL_BAR_LENGTH);
        switchControlBarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        switchControlBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        switchControlBarParams.topMargin = margin;
        switchControlBar.setLayoutParams(switchControlBarParams);
    }

    /**
     * Right-to-left: thumbnail and capture button at the parent end, switch bar at the start.
     */
    private void setOtherChildLayoutRtl(int margin) {
        final RelativeLayout.LayoutParams thumbnailLayout =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        thumbnailLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        thumbnailLayout.addRule(RelativeLayout.ALIGN_PARENT_END);
        thumbnailLayout.setMarginEnd(margin);
        thumbnailViewLayout.setLayoutParams(thumbnailLayout);

        final RelativeLayout.LayoutParams btnCaptureLayoutParams =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnCaptureLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        btnCaptureLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        btnCaptureLayoutParams.setMarginEnd(margin);
        btnCaptureLayout.setLayoutParams(btnCaptureLayoutParams);

        final RelativeLayout.LayoutParams switchControlBarParams =
                new RelativeLayout.LayoutParams(SWITCH_CONTROL_BAR_LENGTH, SWITCH_CONTROL_BAR_LENGTH);
        switchControlBarParams.addRule(RelativeLayout.CENTER_VERTICAL);
        switchControlBarParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        switchControlBarParams.setMarginStart(margin);
        switchControlBar.setLayoutParams(switchControlBarParams);
    }

    /**
     * Left-to-right: thumbnail and capture button at the start; the switch bar is placed by
     * updateSwitchControlBarLayoutLtr, which may attach it to the shutter.
     */
    private void setOtherChildLayoutLtr(int margin) {
        final RelativeLayout.LayoutParams thumbnailLayout =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        thumbnailLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        thumbnailLayout.addRule(RelativeLayout.ALIGN_PARENT_START);
        thumbnailLayout.setMarginStart(margin);
        thumbnailViewLayout.setLayoutParams(thumbnailLayout);

        final RelativeLayout.LayoutParams btnCaptureLayoutParams =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnCaptureLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        btnCaptureLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        btnCaptureLayoutParams.setMarginStart(margin);
        btnCaptureLayout.setLayoutParams(btnCaptureLayoutParams);

        updateSwitchControlBarLayoutLtr();
    }

    /**
     * Refreshes the UI service, lays out the children for the element location, then applies
     * flip-style scaling and thumbnail placement.
     */
    private void setOtherChildLayout(LayoutInfo layoutInfo) {
        if (environmentInterface.getUiService() instanceof UiServiceImpl) {
            ((UiServiceImpl) environmentInterface.getUiService()).refreshUi();
        }

        UiType nowUiTpye = uiType;
        commonLayoutParams();
        // Flip style hides the switch bar and uses rest scales 0.67 and 0.83. It places the
        // thumbnail by sensor orientation: 0 Ltr, 90 Bta, 180 Rtl, 270 Atb; other angles keep the
        // layout from commonLayoutParams.
        if (nowUiTpye == UiType.FLIP) {
            switchControlBar.setVisibility(GONE);
            btnCaptureLayout.setScaleX(0.67F);
            btnCaptureLayout.setScaleY(0.67F);
            recordingControlBar.setScaleX(0.83F);
            recordingControlBar.setScaleY(0.83F);
            int mRotationDegree = layoutInfo.getSensorOrientation();
            if (mRotationDegree != 0) {
                if (mRotationDegree != 90) {
                    if (mRotationDegree != 180) {
                        if (mRotationDegree == 270) {
                            setFlipLayoutAtb();
                        }
                    } else {
                        setFlipLayoutRtl();
                    }
                } else {
                    setFlipLayoutBta();
                }
            } else {
                setFlipLayoutLtr();
            }
        } else {
            // Other styles set scale 1.0, undoing any earlier flip layout.
            btnCaptureLayout.setScaleX(1.0F);
            btnCaptureLayout.setScaleY(1.0F);
            recordingControlBar.setScaleX(1.0F);
            recordingControlBar.setScaleY(1.0F);
        }

    }

    /**
     * Any location outside the four cases only logs and leaves the children where they are.
     */
    private void commonLayoutParams(int marginInner) {
        switch (layoutInfo.getElementLocation()) {
            case ABOVE_TO_BELOW:
                setOtherChildLayoutAtb(marginInner);
                break;
            case BELOW_TO_ABOVE:
                setOtherChildLayoutBta(marginInner);
                break;
            case LEFT_TO_RIGHT:
                setOtherChildLayoutLtr(marginInner);
                break;
            case RIGHT_TO_LEFT:
                setOtherChildLayoutRtl(marginInner);
                break;
            default:
                Logger.i(TAG, "no used orientation");
        }
    }

    private void commonLayoutParams() {
        int marginInner = getInnerElementsMargin();
        commonLayoutParams(marginInner);
    }

    /**
     * Horizontal arrangement uses the bar width as width and the short side as height; vertical
     * swaps the two. The bar is centered in its parent.
     */
    private void setFooterBarRect(boolean isHorizontalArrange) {
        this.isHorizontalArrange = isHorizontalArrange;
        final RelativeLayout.LayoutParams lp;
        if (isHorizontalArrange) {
            lp = new RelativeLayout.LayoutParams(AppUtil.getDimensionPixelSize(R.dimen.base_layout_bar_width),
                    AppUtil.getDimensionPixelSize(R.dimen.foot_bar_short_side_length_tah_full));
        } else {
            lp = new RelativeLayout.LayoutParams(AppUtil.getDimensionPixelSize(R.dimen.foot_bar_short_side_length_tah_full),
                    AppUtil.getDimensionPixelSize(R.dimen.base_layout_bar_width));
        }
        lp.addRule(CENTER_IN_PARENT);
        setLayoutParams(lp);
    }


    /**
     * The normal resource is the left or top capsule half, and record is the right or bottom half.
     * Here and in capsuleBackgroundAboveToBelow, stop takes the normal half unless the footer is
     * RTL, where pause does; the other two helpers do the reverse.
     */
    private void capsuleBackgroundLeftToRight(int normalRes, int recordRes) {
        if (AppUtil.isFootBarLayoutDirectionRtl(context)) {
            btnPauseLayout.setBackgroundResource(normalRes);
            btnStopLayout.setBackgroundResource(recordRes);
        } else {
            btnStopLayout.setBackgroundResource(normalRes);
            btnPauseLayout.setBackgroundResource(recordRes);
        }
    }

    private void capsuleBackgroundRightToLeft(int normalRes, int recordRes) {
        if (AppUtil.isFootBarLayoutDirectionRtl(context)) {
            btnStopLayout.setBackgroundResource(normalRes);
            btnPauseLayout.setBackgroundResource(recordRes);
        } else {
            btnPauseLayout.setBackgroundResource(normalRes);
            btnStopLayout.setBackgroundResource(recordRes);
        }
    }

    private void capsuleBackgroundAboveToBelow(int normalRes, int recordRes) {
        if (AppUtil.isFootBarLayoutDirectionRtl(context)) {
            btnPauseLayout.setBackgroundResource(normalRes);
            btnStopLayout.setBackgroundResource(recordRes);
        } else {
            btnStopLayout.setBackgroundResource(normalRes);
            btnPauseLayout.setBackgroundResource(recordRes);
        }
    }

    private void capsuleBackgroundBelowToAbove(int normalRes, int recordRes) {
        if (AppUtil.isFootBarLayoutDirectionRtl(context)) {
            btnStopLayout.setBackgroundResource(normalRes);
            btnPauseLayout.setBackgroundResource(recordRes);
        } else {
            btnPauseLayout.setBackgroundResource(normalRes);
            btnStopLayout.setBackgroundResource(recordRes);
        }
    }

    /**
     * Picks bordered backgrounds under anti-color and plain ones otherwise. The vertical pair goes
     * to the vertical locations and the horizontal pair to the horizontal ones.
     */
    private void setCapsuleBackground(LayoutInfo layoutInfo) {
        int normalRes;
        int recordRes;
        int normalVerticalRes;
        int recordVerticalRes;
        if (this.isRecordingAntiColor) {
            normalRes = R.drawable.ic_camera_left_capsule_background_bord;
            recordRes = R.drawable.ic_camera_right_capsule_background_bord;
            normalVerticalRes = R.drawable.ic_camera_top_capsule_vertical_bord;
            recordVerticalRes = R.drawable.ic_camera_bottom_capsule_vertical_bord;
        } else {
            normalRes = R.drawable.ic_camera_left_capsule_background;
            recordRes = R.drawable.ic_camera_right_capsule_background;
            normalVerticalRes = R.drawable.ic_camera_top_capsule_vertical;
            recordVerticalRes = R.drawable.ic_camera_bottom_capsule_vertical;
        }
        switch (layoutInfo.getElementLocation()) {
            case ABOVE_TO_BELOW:
                capsuleBackgroundAboveToBelow(normalVerticalRes, recordVerticalRes);
                break;
            case BELOW_TO_ABOVE:
                capsuleBackgroundBelowToAbove(normalVerticalRes, recordVerticalRes);
                break;
            case LEFT_TO_RIGHT:
                capsuleBackgroundLeftToRight(normalRes, recordRes);
                break;
            case RIGHT_TO_LEFT:
                capsuleBackgroundRightToLeft(normalRes, recordRes);
                break;
            default:
                break;
        }
    }

    /**
     * Resets the capsule to inherit its direction before ordering the buttons for the current
     * location.
     */
    private void setCapsuleLayout(LayoutInfo layoutInfo) {
        recordingControlBar.setLayoutDirection(View.LAYOUT_DIRECTION_INHERIT);
        switch (layoutInfo.getElementLocation()) {
            case LEFT_TO_RIGHT:
            case RIGHT_TO_LEFT:
                stopOrPauseLayoutHorizontal();
                break;
            case ABOVE_TO_BELOW:
            case BELOW_TO_ABOVE:
                stopOrPauseLayoutVertical();
                break;
            default:
                break;
        }
    }

    /**
     * Left-to-right puts stop first with pause after it; right-to-left puts pause first.
     */
    private void stopOrPauseLayoutHorizontal() {
        RelativeLayout.LayoutParams pauseParams = new RelativeLayout.LayoutParams(
                AppUtil.getDimensionPixelSize(R.dimen.shutter_button_drawable_new_width),
                AppUtil.getDimensionPixelSize(R.dimen.shutter_button_drawable_new_height));
        RelativeLayout.LayoutParams stopParams = new RelativeLayout.LayoutParams(
                AppUtil.getDimensionPixelSize(R.dimen.shutter_button_drawable_new_width),
                AppUtil.getDimensionPixelSize(R.dimen.shutter_button_drawable_new_height));
        if (layoutInfo.getElementLocation() == LayoutInfo.ElementLocation.LEFT_TO_RIGHT) {
            btnStopLayout.setLayoutParams(stopParams);
            pauseParams.addRule(RelativeLayout.END_OF, R.id.btn_stop_layout);
            btnPauseLayout.setLayoutParams(pauseParams);
        } else {
            btnPauseLayout.setLayoutParams(pauseParams);
            stopParams.addRule(RelativeLayout.END_OF, R.id.btn_pause_layout);
            btnStopLayout.setLayoutParams(stopParams);
        }
    }

    /**
     * Width and height are swapped for the vertical capsule. Pause goes on top when the location
     * is bottom-to-top without RTL, or top-to-bottom with RTL; for example, top-to-bottom without
     * RTL puts stop on top and pause below it.
     */
    private void stopOrPauseLayoutVertical() {
        RelativeLayout.LayoutParams pauseParams = new RelativeLayout.LayoutParams(
                AppUtil.getDimensionPixelSize(R.dimen.shutter_button_drawable_new_height),
                AppUtil.getDimensionPixelSize(R.dimen.shutter_button_drawable_new_width));
        RelativeLayout.LayoutParams stopParams = new RelativeLayout.LayoutParams(
                AppUtil.getDimensionPixelSize(R.dimen.shutter_button_drawable_new_height),
                AppUtil.getDimensionPixelSize(R.dimen.shutter_button_drawable_new_width));
        boolean isRtl = AppUtil.isFootBarLayoutDirectionRtl(context);
        boolean isPauseFirst = layoutInfo.getElementLocation() == LayoutInfo.ElementLocation.BELOW_TO_ABOVE
                ? !isRtl : isRtl;
        if (isPauseFirst) {
            btnPauseLayout.setLayoutParams(pauseParams);
            stopParams.addRule(RelativeLayout.BELOW, R.id.btn_pause_layout);
            btnStopLayout.setLayoutParams(stopParams);
        } else {
            btnStopLayout.setLayoutParams(stopParams);
            pauseParams.addRule(RelativeLayout.BELOW, R.id.btn_stop_layout);
            btnPauseLayout.setLayoutParams(pauseParams);
        }
    }

    /**
     * Rotates the center animator bar to the location: top-to-bottom 270, bottom-to-top 90,
     * left-to-right 0, right-to-left 180. A null location leaves the rotation as it is.
     */
    private void setCenterAnimatorControlBar(LayoutInfo layoutInfo) {
        LayoutInfo.ElementLocation elementLocation = layoutInfo.getElementLocation();
        if (null == elementLocation) {
            Logger.i(TAG, "setCenterAnimatorControlBar elementLocation is null");
            return;
        }
        float rotation;
        switch (elementLocation) {
            case ABOVE_TO_BELOW:
                rotation = 270;
                break;
            case BELOW_TO_ABOVE:
                rotation = 90;
                break;
            case LEFT_TO_RIGHT:
                rotation = 0;
                break;
            case RIGHT_TO_LEFT:
                rotation = 180;
                break;
            default:
                rotation = 0;
        }
        centerAnimatorControlBar.setRotation(rotation);
    }

    /**
     * Flip-style inner margin from the footer rect width W, with p = 0.83 × pro bar margin and s =
     * 0.83 × tab item width t. The s terms cancel, leaving ((W − p) / 2 − t) / 2. Example: W 1080,
     * pro margin 200 (p 166), t 100 (s 83) gives (457 − 83 − 17) / 2 = 178.5, cast to 178. A
     * missing footer rect throws here.
     */
    private int updateCaptureLayoutParams() {
        float photoCenterIconWidth = AppUtil.getDimensionPixelSize(R.dimen.pro_bar_margin_start) * 0.83F;
        float slowVideoIconWidth = AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_width) * 0.83F;
        Rect footBarRect = BaseUiModel.from(getContext()).getFooterBarRect().get();
        Objects.requireNonNull(footBarRect);
        Rect rect = footBarRect;
        return (int) ((((footBarRect.width() - photoCenterIconWidth) / 2.0F - slowVideoIconWidth)
                - (AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_width) - slowVideoIconWidth)) / 2.0F);
    }

    /**
     * Lets the center button area reset its state after recording ends.
     */
    private void notifyCenterButtonAreaVideoStopped() {
        centerButtonArea.onVideoStopped();
    }

    /**
     * onTouchEvent
     *
     * @param event event
     * @return boolean
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.i(TAG, "onTouchEvent");
        return super.onTouchEvent(event);
    }

    /**
     * dispatchTouchEvent
     *
     * @param ev ev
     * @return boolean
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A disabled bar returns false, so neither it nor any child sees the event.
        if (!isTouchEnabled) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * onInterceptTouchEvent
     *
     * @param ev ev
     * @return boolean
     */
    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent ev) {
        // In the magic sky mode, an ACTION_UP within 1000 ms of the last accepted one is
        // swallowed. Example: with enableTime 5000, an UP at 5600 is intercepted and leaves
        // enableTime unchanged; an UP at 6100 passes and sets it to 6100.
        String mode = null != currentMode ? currentMode.getModeInfo().getName() : "";
        if ("com.hihonor.camera2.mode.aimagicsky.AiMagicSkyMode".equals(mode)) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                if (SystemClock.elapsedRealtime() - enableTime < 1000) {
                    Logger.d(TAG, "onInterceptTouchEvent return");
                    return true;
                } else {
                    enableTime = SystemClock.elapsedRealtime();
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * onResume
     */
    public void onResume() {
        if (switchControlBar != null) {
            switchControlBar.onResume();
        }
        // A recording bar still visible on resume is hidden, the shutter shown again, and the
        // completion path run.
        boolean isStopRecording = recordingControlBar != null &&
                recordingControlBar.getVisibility() == VISIBLE;
        if (isStopRecording) {
            Logger.d(TAG, "reset recording control bar gone!");
            setRecordingControlBarState(GONE);
            shutterButton.setVisibility(VISIBLE);
            onCaptureStateChangeToComplete();
        }
    }

    /**
     * onPause
     */
    public void onPause() {
        // The null checks let this run before init has bound the views.
        if (null != centerButtonArea) {
            centerButtonArea.onPause();
        }

        if (null != switchControlBar) {
            switchControlBar.onPause();
        }

        if (null != shutterButton) {
            shutterButton.resetAnimator();
        }
    }

    /**
     * startWiseCircleAnimation
     */
    public void startWiseCircleAnimation() {
        // The Lottie view is loaded on first use and starts invisible. The fade-in runs after 500
        // ms when the shutter has no outer circle drawable yet, and at once otherwise.
        if (null == shutterButtonCircle) {
            initWiseCircle();
        }
        shutterButtonCircle.setAlpha(0f);
        shutterButtonCircle.setVisibility(View.VISIBLE);
        CircleDrawable outCircleDrawable = shutterButton.getOutCircleDrawable();
        handler.postDelayed(wiseCircleRunnable,
                null == outCircleDrawable ? WISE_CIRCLE_ANIMATION_DELAY : 0);
    }

    /**
     * replayWiseCircleAnimation
     */
    public void replayWiseCircleAnimation() {
        // Restarts the circle only while it is showing; a hidden circle is not brought back.
        if (null != shutterButtonCircle && shutterButtonCircle.getVisibility() == View.VISIBLE) {
            cancelWiseCircleAnimation();
            shutterButtonCircle.setAlpha(0f);
            shutterButtonCircle.setVisibility(View.VISIBLE);

            CircleDrawable outCircleDrawable = shutterButton.getOutCircleDrawable();
            handler.postDelayed(wiseCircleRunnable,
                    null == outCircleDrawable ? WISE_CIRCLE_ANIMATION_DELAY : 0);
        }
    }

    private void initWiseCircle() {
        shutterButtonCircle = findViewById(R.id.shutter_button_circle);
        shutterButtonCircle.setImageAssetsFolder("images/");
        shutterButtonCircle.setAnimation("shutter_button_wise_circle.json");
    }

    private void cancelWiseCircleAnimation() {
        if (shutterButtonCircle != null && shutterButtonCircle.isAnimating()) {
            shutterButtonCircle.cancelAnimation();
        }
    }

    /**
     * Cancels a running fade so each start begins again from 0.
     */
    private void startWiseCircleValueAnimator() {
        if (wiseCircleAnimator != null) {
            stopWiseCircleValueAnimator();
            wiseCircleAnimator.start();
        }
    }

    private void stopWiseCircleValueAnimator() {
        if (wiseCircleAnimator != null && wiseCircleAnimator.isRunning()) {
            wiseCircleAnimator.cancel();
        }
    }

    /**
     * Builds the fade animator on first run, then restarts it together with the Lottie playback.
     */
    private Runnable wiseCircleRunnable = new Runnable() {
        @Override
        public void run() {
            if (wiseCircleAnimator == null) {
                initWiseCircleAnimation();
            }
            startWiseCircleValueAnimator();
            shutterButtonCircle.playAnimation();
        }
    };

    /**
     * stopWiseCircleAnimation
     */
    public void stopWiseCircleAnimation() {
        // The pending start runnable is removed first, so a delayed start cannot show the circle
        // after this stop. Canceling the animator fires its end listener, which zeroes the outer
        // circle, so the 255 restore below must come after it.
        handler.removeCallbacks(wiseCircleRunnable);
        stopWiseCircleValueAnimator();

        if (null != shutterButtonCircle) {
            if (shutterButtonCircle.isAnimating()) {
                shutterButtonCircle.cancelAnimation();
            }
            shutterButtonCircle.setVisibility(View.GONE);
        }

        CircleDrawable outCircleDrawable = shutterButton.getOutCircleDrawable();
        if (null != outCircleDrawable) {
            outCircleDrawable.setAlpha(255);
            outCircleDrawable.invalidateSelf();
        }
    }

    /**
     * getCameraSwitchController
     *
     * @return CameraSwitchControllerInterface
     */
    public CameraSwitchControllerInterface getCameraSwitchController() {
        // Null until init has found the switch bar.
        if (null != switchControlBar) {
            return switchControlBar.getCameraSwitchController();
        } else {
            return null;
        }
    }

    /**
     * onSwitchFacingKeyEvent
     *
     * @param event CameraKeyEvent.ShutterEvent
     */
    @Subscribe(sticky = true)
    public void onSwitchFacingKeyEvent(@NonNull final CameraKeyEvent.ShutterEvent event) {
        // Sticky, so the last shutter key event arrives on registration, before any mode is set;
        // the null check drops it then. Only state 3 is handled.
        if (null == currentMode || currentMode.getModeInfo() == null) {
            return;
        }
        int evenState = event.getState();
        if (evenState != 3) {
            return;
        }
        boolean isUnderWaterMode = modeutil.LayoutParamsFactory
                .isModeName(currentMode, "com.hihonor.camera2.mode.underwater.UnderWaterMode");
        // The switch needs a visible switch bar with an available switch button, except in the
        // underwater mode, where the key switches camera anyway.
        boolean isVisibilityAndClick = switchControlBar != null
                && ((switchControlBar.getVisibility() == View.VISIBLE &&
                switchControlBar.isSwitchCameraButtonAvailable()) || isUnderWaterMode);
        if (isVisibilityAndClick) {
            CameraSwitchControllerInterface controller = getCameraSwitchController();
            controller.switchCamera();
        } else {
            Logger.e(TAG, "invalid situation");
        }

        // In underwater mode the switch is reported with key type "waterproof" for key code 725
        // and "external" for any other. It also reports 1 when the persisted camera id equals the
        // back camera name, and 0 otherwise.
        if (switchControlBar != null && isUnderWaterMode) {
            if (context instanceof Activity) {
                String mCameraId = PreferencesUtil.readPersistCameraId(
                        ActivityUtil.getCameraEntryType((Activity) context),
                        ConstantValue.CAMERA_BACK_NAME);
                boolean cameraId = ConstantValue.CAMERA_BACK_NAME.equals(mCameraId);
                boolean isWaterproof = (event.getKeyCode() == 725);
                String mode = currentMode.getModeInfo().getName();
                String keyToType = isWaterproof ? "waterproof" : "external";
                ReporterWrap.reportUnderWaterSwitchCamera(mode, keyToType, (cameraId ? 1 : 0));
            }
        }
    }

    /**
     * updatePreviewAreaInfo
     *
     * @param nextPreviewAreaInfo nextPreviewAreaInfo
     */
    public void updatePreviewAreaInfo(PreviewAreaInfo nextPreviewAreaInfo) {
        // Forwards the area to the switch bar, stores it for the background checks and reposts the
        // recolor.
        Logger.d(TAG, "updatePreviewAreaInfo");
        switchControlBar.onPreviewAreaChanged(nextPreviewAreaInfo);
        previewAreaInfo = nextPreviewAreaInfo;
        updateElementsBgColor();
    }

    /**
     * onAntiColorEvent
     *
     * @param antiColorBackgroundEvent antiColorBackgroundEvent
     */
    @Subscribe(sticky = true)
    public void onAntiColorEvent(@NonNull final GlobalChangeEvent.AntiColorBackgroundEvent antiColorBackgroundEvent) {
        // Also sticky, so it can run during init's register. The capsule backgrounds are redone
        // only once the layout info and capsule buttons exist.
        isRecordingAntiColor = antiColorBackgroundEvent.isAntiBackground();
        Logger.d(TAG, "setRecordingAntiColorBackground " + isRecordingAntiColor);
        switchControlBar.setAntiColorStatus(antiColorBackgroundEvent.isAntiBackground());
        // The snapshot background is recolored only when the value changes; for example, false,
        // true, true recolors once.
        if (isLastRecordingAntiColor != isRecordingAntiColor) {
            isLastRecordingAntiColor = isRecordingAntiColor;
            updateElementsBgColor();
        }
        if (null != btnPauseLayout && null != btnStopLayout && null != layoutInfo) {
            setCapsuleBackground(layoutInfo);
        }
    }


    /**
     * setSwitchCameraIconShow
     *
     * @param isShow isShow
     */
    public void setSwitchCameraIconShow(final boolean isShow) {
        // Posted to the main thread. With isShow true, the bar is shown only outside the two
        // picture-in-picture twins modes, and outside the front-back twins mode on devices without
        // dual back video. Even then, a story mode or an expanded video switch card leaves
        // visibility unchanged. Every other case hides it. The switch animation state is cleared
        // after either outcome.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isShow && !"com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode"
                        .equals(environmentInterface.getMode().getModeName()) && !"com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode"
                        .equals(environmentInterface.getMode().getModeName()) && !("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode".equals(environmentInterface.getMode().getModeName())
                        && !CameraUtil.isDualBackVideoSupported())) {
                    if (!CameraUtil.isStoryMode(environmentInterface.getMode()) && !isVideoSwitchCardExpanded()) {
                        switchControlBar.setVisibility(VISIBLE);
                        switchControlBar.setAlpha(1);
                    }
                } else {
                    switchControlBar.setVisibility(GONE);
                }
                SwitchModeAnimManager switchModeAnimManager = environmentInterface.getPlatformService()
                        .getService(SwitchModeAnimManager.class);
                if (switchModeAnimManager != null) {
                    switchModeAnimManager.setCurrentState(null);
                }
            }
        });
    }

    /**
     * isVideoSwitchCardExpanded
     *
     * @return boolean
     */
    public boolean isVideoSwitchCardExpanded(){
        // False unless the UI service is UiServiceImpl, the video switching entry has supported
        // values, and the effect bar view is an EffectBarLayout reporting the switch card as
        // shown.
        if (!(mUiService instanceof UiServiceImpl)) {
            return false;
        }
        Object support = ((UiServiceImpl) mUiService).getSupportedValues(FeatureId.VIDEO_SWITCHING_ENTRY);
        if (support == null) {
            return false;
        }
        boolean isVideoSwitchCardExpanded = false;
        View effectBarView = ((UiServiceImpl) mUiService).getContainerManager().getContainer(Location.EFFECT_BAR).getView();
        if (effectBarView instanceof EffectBarLayout) {
            isVideoSwitchCardExpanded = ((EffectBarLayout) effectBarView).isVideoSwitchShown();
        }
        return isVideoSwitchCardExpanded;
    }


    /**
     * Fades from 0 to 0.8 over 200 ms with no repeat. The outer circle drawable is taken once
     * here, so later updates keep using that instance.
     */
    private void initWiseCircleAnimation() {
        wiseCircleAnimator = ValueAnimator.ofFloat(0, FooterBar.WISE_CIRCLE_ALPHA_MAX);
        wiseCircleAnimator.setDuration(FooterBar.WISE_CIRCLE_ANIMATION_DURATION);
        wiseCircleAnimator.setStartDelay(0);
        wiseCircleAnimator.setRepeatCount(0);

        CircleDrawable outCircleDrawable = shutterButton.getOutCircleDrawable();
        wiseCircleAnimator.addUpdateListener(animation -> updateWiseCircleAlpha(outCircleDrawable, animation));
        wiseCircleAnimator.addListener(getAnimatorListener());
    }

    private void updateWiseCircleAlpha(CircleDrawable outCircleDrawable, ValueAnimator animation) {
        // Worked values: 0 gives outer alpha 255, 0.4 gives 127 after the cast, and 0.8 gives 0.
        float animatedValue = (float) animation.getAnimatedValue();
        // the outer circle fades out while the wise circle fades in
        int circleDrawableAlpha =
                (int) ((FooterBar.WISE_CIRCLE_ALPHA_MAX - animatedValue) * 255.0F / FooterBar.WISE_CIRCLE_ALPHA_MAX);
        shutterButtonCircle.setAlpha(animatedValue);
        if (null != outCircleDrawable) {
            outCircleDrawable.setAlpha(circleDrawableAlpha);
            outCircleDrawable.invalidateSelf();
        }
    }

    /**
     * On end, whether finished or canceled, the shutter's current outer circle is forced to alpha
     * 0 if it is not already there.
     */
    private AnimatorListenerAdapter getAnimatorListener() {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                CircleDrawable outCircleDrawable = shutterButton.getOutCircleDrawable();
                if (null != outCircleDrawable && outCircleDrawable.getAlpha() != 0) {
                    outCircleDrawable.setAlpha(0);
                    outCircleDrawable.invalidateSelf();
                }
            }
        };
    }

    /**
     * In the stent layout, the margin is half the width gap between the stent footer rect for the
     * current orientation and the plain full footer rect at 90, plus the fold inner margin; for
     * example, widths 1000 and 800 give 100 plus that margin. Full and pad UI types use the fold
     * margin alone; flip style uses updateCaptureLayoutParams, and others a fixed dimension.
     */
    private int getInnerElementsMargin() {
        if (UiUtil.isTahFullStents(context)) {
            Rect footerBarRect = BaseUiModel.from(context).getContainerRect(UiStyle.TAH_FULL_STENTS,
                    Location.FOOTER_BAR, orientation);
            Rect orgFoldLandscapeRect = BaseUiModel.from(context).getContainerRect(UiStyle.TAH_FULL,
                    Location.FOOTER_BAR, 90);
            int diff = footerBarRect.width() - orgFoldLandscapeRect.width();
            return diff / 2 + AppUtil.getDimensionPixelSize(
                    R.dimen.foot_bar_fold_inner_margin);
        }
        final boolean isLarge;
        final boolean isFlipStyle;
        isLarge = uiType == UiType.TAH_FULL || uiType == UiType.LAND_PAD;
        if (isLarge) {
            return AppUtil.getDimensionPixelSize(R.dimen.foot_bar_fold_inner_margin);
        } else {
            isFlipStyle = UiStyle.FLIP.equals(UiDataModel.getInstance().getCurrentUiStyle());
            return isFlipStyle ? updateCaptureLayoutParams()
                    : AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_xxlarge);
        }
    }

    /**
     * Turns icon orientation plus bar rotation into the drawable angle: 90 + 270 = 360 gives 0, 90
     * + 0 gives 270, and 0 + 180 gives 180.
     */
    private int getCenterAnimatorDrawableOrientation() {
        float totalRotation = orientation + centerAnimatorControlBar.getRotation();
        return (int) ((360 - totalRotation) % 360);
    }

    /**
     * No-op before init.
     */
    public void doShutterAnimation() {
        if (null == centerButtonArea) {
            return;
        }
        centerButtonArea.doShutterAnimation();
    }

    /**
     * Posted so the view position is measured after layout.
     */
    private void updateElementsBgColor() {
        post(() -> applyElementsBgColor());
    }

    /**
     * Inside the preview area or under anti-color, the in-area background is used, and the
     * out-area one otherwise. Skipped until the preview area is known.
     */
    private void updateRecordingCaptureBg() {
        if (ivRecordingCaptureBg == null || previewAreaInfo == null) {
            Logger.w(TAG, "ivRecordingCaptureBg or previewAreaInfo is null");
            return;
        }
        Rect location = DevkitUiUtil.getLocationInWindowWithScale(ivRecordingCaptureBg);
        boolean inThePreviewArea = previewAreaInfo.isInThePreviewArea(location);
        Logger.e(TAG, "updateRecordingCaptureBgElementsBgColor isInPreviewArea: " + inThePreviewArea);
        if (inThePreviewArea || isRecordingAntiColor) {
            ivRecordingCaptureBg.setBackground(context.getDrawable(R.drawable.iv_camera_switch_bg_inarea));
        } else {
            ivRecordingCaptureBg.setBackground(context.getDrawable(R.drawable.iv_camera_switch_bg_outarea));
        }
    }

    /**
     * Same test as updateRecordingCaptureBg, but tints with the light or dark circle color instead
     * of swapping drawables.
     */
    private void applyElementsBgColor() {
        if (ivRecordingCaptureBg == null || previewAreaInfo == null) {
            Logger.w(TAG, "ivRecordingCaptureBg or previewAreaInfo is null");
            return;
        }
        Rect location = DevkitUiUtil.getLocationInWindowWithScale(ivRecordingCaptureBg);
        boolean inPreviewArea = previewAreaInfo.isInThePreviewArea(location);
        Logger.e(TAG, "updateElementsBgColor inPreviewArea: " + inPreviewArea);
        if (inPreviewArea || isRecordingAntiColor) {
            CircleColorAnimator.applyColor(getContext()
                    .getColor(R.color.custom_camera_color_circle_button), ivRecordingCaptureBg);
        } else {
            CircleColorAnimator.applyColor(getContext()
                    .getColor(R.color.custom_camera_color_circle_button_dark), ivRecordingCaptureBg);
        }
    }

    /**
     * Only logs the end ratio; start and update are ignored.
     */
    private PreviewChangedAnimatorUpdateListener previewChangedAnimatorUpdateListener
            = new PreviewChangedAnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(float toRatio, float animProgress) {
        }

        @Override
        public void onAnimationStart(float toRatio, Animator animator) {

        }

        @Override
        public void onAnimationEnd(float toRatio, Animator animator) {
            Logger.d(TAG, "onAnimationEnd previewRatio: " + toRatio);
        }
    };

    /**
     * setTouchEnable
     *
     * @param isEnable isEnable
     */
    @Override
    public void setTouchEnable(boolean isEnable) {
        Logger.d(TAG, "setTouchEnable " + isTouchEnabled);
        isTouchEnabled = isEnable;
    }

    /**
     * onUiType
     *
     * @param type type
     */
    public void onUiType(UiType type) {
        // Stores the UI type used for margins, layouts and the pause icon, then reselects the
        // icon.
        uiType = type;
        updateVideoPauseIcon();
    }

    private ResolutionService.ResolutionCallback resolutionCallback
            = new ResolutionService.ResolutionCallback() {
        @Override
        public void onRestartFirstPreviewArrived(boolean restartSuccess) {

        }

        @Override
        public void onPreChangeResolution(String siez, boolean success) {

        }

        // After any resolution change, whether it succeeded or not, the snapshot button is rebuilt
        // on the UI thread.
        @Override
        public void onPostChangeResolution(String siez, boolean success) {
            if (context instanceof Activity) {
                ActivityUtil.runOnUiThread((Activity) context, () -> {
                    initTakePictureButton();
                });
            }

        }
    };

    private Handler mSoundHandler = new Handler(HandlerThreadUtil.getLooper());

    /**
     * onVideoFpsChanged
     *
     * @param changeEvent changeEvent
     */
    @Subscribe(sticky = true)
    public void onVideoFpsChanged(@NonNull final GlobalChangeEvent.VideoFpsChangeEvent changeEvent) {
        // Sticky, so it can arrive before any video mode; the rebuild waits until a recorder
        // exists.
        HandlerThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (recorder != null) {
                    initTakePictureButton();
                }
            }

        });
    }

    /**
     * Skipped while the save-resume preference reads true. Both steps go through the main handler,
     * so the center area is told before the completion runnable runs.
     */
    public void onVideoStopped() {
        if ("true".equals(PreferencesUtil.readInSaveResumeState())) {
            Logger.d(TAG, "in save resume state");
            return;
        }
        Logger.d(TAG, "onVideoStopped");
        handler.post(() -> notifyCenterButtonAreaVideoStopped());
        onCaptureStateChangeToComplete();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void recordAnimChange(@NonNull final GlobalChangeEvent.RecordAnimChangeEvent event) {
        // Stored before dispatch so the start animation's end callback sees later values. 2
        // starts, 3 stops, and other values only pass.
        animType = event.getAnimType();
        Logger.d(TAG, "recordAnimChange type " + animType);
        if (animType == 2) {
            animateShutterToStart();
        } else if (animType == 3) {
            animateShutterToStop();
        } else {
            Logger.pass();
        }

    }

    private UserActionService.ActionCallback disableWhenMoreMenuShow
            = new UserActionService.ActionCallback() {

        @Override
        public void onAction(UserActionService.UserAction action, Object value) {
            // Only Boolean values of the more-menu action count. True hides the footer with
            // INVISIBLE, so it keeps its layout space; false shows it.
            if (action == UserActionService.UserAction.ACTION_MORE_MENU_SHOW
                    && value instanceof Boolean) {
                boolean moreMenuShow = (boolean) value;
                FooterBar.this.setVisibility(moreMenuShow ? INVISIBLE : VISIBLE);
            }
        }
    };

}
