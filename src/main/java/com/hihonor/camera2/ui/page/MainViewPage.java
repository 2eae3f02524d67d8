/*
 * Hosts the camera's main preview page: it lays out the preview area, blurs and unblurs the
 * preview around mode switches, camera switches and raw or super-resolution toggles, shows side
 * borders for 21:9 previews, and switches the background between black and white fill light for
 * LCD compensation. Service callbacks and sticky bus events update shared fields such as
 * mCurrentResolution, cameraMode and isAntiBackgroundNeed, then funnel into setPreviewLayout,
 * sizeChangeAnimManager and refreshFillLight. setUiService must come before init, and
 * preInitMainLayoutAsyncTask supplies previewArea. startBlurPreview closes a ConditionVariable
 * that the blur animation reopens, and onSwitchModeEnd waits on it before unblurring.
 */
package com.hihonor.camera2.ui.page;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.CameraApi2Module;
import com.hihonor.camera.controller.CameraSwitchControllerInterface;
import com.hihonor.camera.controller.FlipController;
import com.hihonor.camera.controller.FlipTipViewControllerInterface;
import com.hihonor.camera.controller.FlipTipViewControllerImpl;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraController;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.BlurStatusService;
import com.hihonor.camera2.api.platform.service.CameraSwitchService;
import com.hihonor.camera2.api.platform.service.ColorEffectService;
import com.hihonor.camera2.api.platform.service.MenuConfigurationService;
import com.hihonor.camera2.api.platform.service.ModeSwitchService;
import com.hihonor.camera2.api.platform.service.OneTakeVideoRecordService;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.platform.service.RawService;
import com.hihonor.camera2.api.platform.service.ResolutionService;
import com.hihonor.camera2.api.platform.service.UserActionBarrier;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.platform.service.UserActionService.ActionCallback;
import com.hihonor.camera2.api.platform.service.UserActionService.ModeSwitchParams;
import com.hihonor.camera2.api.platform.service.UserActionService.UserAction;
import com.hihonor.camera2.api.platform.service.VideoRecordExecutor;
import com.hihonor.camera2.api.platform.service.VideoRecordService;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.uicontroller.MoveManagerInterface;
import com.hihonor.camera2.api.uicontroller.PreviewChangedAnimatorUpdateListener;
import com.hihonor.camera2.api.uicontroller.TouchEventRank;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiStyleChangedCallback;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.controller.CameraApplication;
import com.hihonor.camera2.controller.TouchEventManager;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.controller.startpreview.StartPreviewManager;
import com.hihonor.camera2.event.CameraEvent;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.function.lcd.LcdFunction;
import com.hihonor.camera2.function.rearselfie.RearCamSelfieManager;
import com.hihonor.camera2.ui.container.MovieBorder;
import com.hihonor.camera2.ui.container.footer.FooterBar;
import com.hihonor.camera2.ui.container.modeswitch.IndicatorBar;
import com.hihonor.camera2.ui.deviceadapter.DynamicEngine;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.element.NotchTipArea;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.ui.page.blur.BlurViewAnimUtil;
import com.hihonor.camera2.ui.page.blur.SizeChangeAnimManager;
import com.hihonor.camera2.ui.page.manager.AnimParams;
import com.hihonor.camera2.ui.page.manager.AnimatorAction;
import com.hihonor.camera2.ui.page.manager.SwitchModeAnimManager;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.Container;
import com.hihonor.camera2.uiservice.container.PreviewArea;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarToggleHolder;
import com.hihonor.camera2.uiservice.container.FastFunctionBarContainer;
import com.hihonor.camera2.uiservice.container.FooterContainer;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FoldCollaborationManager;
import com.hihonor.camera2.utils.FullscreenSizeUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.HnPcModeUtil;
import com.hihonor.camera2.utils.ImageUtils;
import com.hihonor.camera2.utils.LandscapeUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.SizeUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;
import com.hihonor.util.TouchHitChecker;

import java.util.Locale;

import mode.CameraMode;

import org.greenrobot.eventbus.Subscribe;

/**
 * The view itself is the mode-change, fold-state, display-mode, preview, blur-status and UI-style
 * listener; the platform-service callbacks are separate field objects that init registers.
 */
public class MainViewPage extends RelativeLayout implements Page,
        PluginManagerInterface.CurrentModeChangedListener, FlipController.ScreenDisplayModeChangeListener,
        FlipController.FoldStateChangeListener, PreviewListener, BlurStatusService.BlurStatusCallback,
        UiStyleChangedCallback {


    /**
     * 权限
     */
    private static final String AUTO_CAMERA_STATUS_PERMISSION =
            "com.hihonor.camera" + ".permission.AUTO_CAMERA_STATUS";
    /**
     * 全局配置常量
     */
    static final String TAG = MainViewPage.class.getSimpleName();
    /**
     * Window in milliseconds after a pause that went to the gallery; a resume inside it lets
     * registerReceiver leave fill light allowed instead of forbidding it until the next rise
     * broadcast.
     */
    private static final long CLOSE_CAEMRA_DELAY_MILLS = 5000L;

    /**
     * Delay in milliseconds passed to unBlur once the first frame after a raw toggle arrives; it
     * postpones only the removal of the user-action barrier, since unBlur starts fading the blur
     * at once.
     */
    private static final int DELAY_BLUR_TIME_FOR_RAW = 400;
    private static final int PREVIEW_RATIO_CHANGED_BLUR_TIME = 650;
    /**
     * Minimum time in milliseconds a temporary blur stays up; raw and super-resolution toggles
     * pass it to startBlurTemporary, and the preview-restart callback waits out whatever part of
     * it is left.
     */
    private static final int BLUR_TIME = 650;
    /**
     * Alpha the light-leak mask gets, 250 ms after updatePreviewMask runs, when needSetAlpha
     * reports a full-screen preview.
     */
    private static final float FULL_SCREEN_LIGHT_LEAK_MASK_ALPHA = 0.8F;
    /**
     * Alpha handed to initPreviewMask when the effect bar's visibility changes on the FLIP UI
     * type.
     */
    private static final float LIGHT_LEAK_MASK_ALPHA_DEFAULT_VALUE = 1.0f;
    private static final String PREVIEW_RATIO_CHANGED = "previewRatioChanged";
    /**
     * Blur key for raw and super-resolution toggles: startBlurPreviewAnimation gives it 150 ms,
     * and startBlurTemporary leaves its unblur to the first restarted preview frame instead of a
     * timer.
     */
    private static final String RAW_VALUE_CHANGED = "rawValueChanged";
    /**
     * Blur key sent by startSwitchCameraBlurPreview; it maps to the SWITCH_CAMERA_START action
     * with a 300 ms duration.
     */
    private static final String CAMERA_SWITCH_BLUR_BEGIN = "onSwitchCameraBegin";
    /**
     * Blur key for a mode switch whose target renders its own GL preview or is a multi-camera
     * mode, when no flip animation is needed; the blur is applied with zero duration.
     */
    private static final String SWITCH_MODE_BLUR_DURING_ZERO = "switchModeDuringZero";
    /**
     * Blur key for an ordinary mode switch; it maps to SWITCH_MODE_PREPARE with a 200 ms duration.
     */
    private static final String SWITCH_MODE_BLUR_BEGIN = "onSwitchModeBegin";
    private static final int MAX_ALPHA_VALUE = 255;
    /**
     * Broadcast actions from the pop-up camera; autoCameraReceiver allows fill light only on the
     * rise action and forbids it for every other action.
     */
    private static final String ACTION_CAMERA_RISE = "com.hihonor.camera.action.CAMERA_RISE";
    private static final String ACTION_CAMERA_DESCEND = "com.hihonor.camera.action.CAMERA_DESCEND";
    private static final String NEED_REFRESH_STRING = " needRefresh:";
    private static final int DELAY_TIME = 1000;
    /**
     * How long in milliseconds the all-actions barrier stays after a zoom to or from wide angle or
     * an FPS-driven camera switch, before handler removes it.
     */
    private static final int BARRIER_DELAY_TIME = 2000;
    /**
     * Message code for the delayed barrier removal; the callbacks remove any queued one before
     * sending, so only the latest delay counts.
     */
    private static final int BARRIER_MSG = 1;
    private static final int PREVIEW_BASE_HEIGHT = 1080;
    float lastPreviewRatio;
    /**
     * True from onSwitchModeBegin to onSwitchModeEnd; startModeSwitchSizeChangeAnimator acts only
     * while it is set.
     */
    boolean isModeSwitching = false;
    /**
     * Ranks and dispatches the listeners added through addMainPageTouchListener; onTouchEvent
     * hands every touch of this view to it.
     */
    private TouchEventManager touchEventManager = new TouchEventManager();
    private CameraSwitchControllerInterface mControllerInterface;
    private FlipTipViewControllerInterface mFlipTipViewController;
    private CameraController cameraController;
    /**
     * Follows the sticky CameraServiceAvailable event; setPreviewLayoutInternal and the onLayout
     * relayout do nothing until it is true.
     */
    private boolean isCameraServiceAvailable = false;
    /**
     * Reset to true by onResume; handleSwitchModeBegin skips the blur while it is set, and the
     * next onSwitchModeEnd clears it after choosing the short first-start unblur timing.
     */
    private boolean isFirstStartCamera = true;
    /**
     * Created in init and, if still null, lazily in onPreviewSizeChanged; most callers null-check
     * it because callbacks can reach it before init.
     */
    volatile SizeChangeAnimManager sizeChangeAnimManager;
    private StartPreviewInterface startPreviewInterface;
    /**
     * The UserActionService object itself, kept only when it also implements ActionCallback;
     * onBackPressed uses it to send a mode-switch action.
     */
    private UserActionService.ActionCallback userActionCallback;
    private boolean shouldReverseWidthHeight;

    /**
     * 背景颜色相关常量
     */
    private final static int[] STATE_ANTI_COLOR_BACKGROUNDS = new int[]{
            R.attr.white_background
    };


    /**
     * Mask over the preview: updatePreviewMask shows it with fill light, hides it 250 ms after
     * fill light ends, and sets its alpha from needSetAlpha.
     */
    private View lightLeakMask;
    /**
     * Black background view that initBlurLayout hands to the blur manager.
     */
    private View fullBlackBackground;
    /**
     * The four preview masks are shown together while fill light is active and hidden otherwise;
     * setPreviewMaskTranslationY shifts all four by the same amount.
     */
    private View topPreviewMask;
    private View bottomPreviewMask;
    private View leftPreviewMask;
    private View rightPreviewMask;

    /**
     * 服务、管理者
     */
    private PlatformService platformService;
    /**
     * Source of the current mode and of cached mode plugins by name, used for the shutter and flip
     * button animations.
     */
    private PluginManagerInterface pluginManager;
    private Bus bus;
    /**
     * Set once by preInitMainLayoutAsyncTask; setLayoutFlag, unBlur and showPreviewOverlay
     * dereference it without a null check.
     */
    private PreviewArea previewArea;
    /**
     * Taken from uiService in init; the two movie borders register as its moveable children in
     * initMovieBorder.
     */
    private MoveManagerInterface crossRegionMoveManager;
    /**
     * Toggle holder of the fast function bar; its visibility listener is added by initMainLayout
     * and removed, with this field cleared, in onDestroy.
     */
    private EffectBarToggleHolder effectBarToggleHolder;
    private FastFunctionBarContainer fastFunctionBar;
    /**
     * 业务相关变量
     */
    private int marginWidth;
    /**
     * Last preview layout width seen by updateLayout; together with previewLayoutHeight it lets an
     * unchanged size skip the border recalculation.
     */
    private int previewLayoutWidth;
    /**
     * Configuration name of the current mode; updateAntiColorStatus enables fill light only when
     * LcdFunction.supportedModes contains it.
     */
    private String cameraMode;
    /**
     * Inflated by initNotchArea only when real-full display is enabled; every use null-checks it.
     */
    private NotchTipArea notchArea;

    // Removes the user action barrier once the barrier delay has passed.
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // Only BARRIER_MSG is ever sent, by switchZoomCallback and switchCameraCallback.
            if (message.what == BARRIER_MSG) {
                platformService.getService(UserActionService.class).removeBarrier(barrierAllUserAction);
            }
        }
    };

    /**
     * Runs blur animations on the looper from HandlerThreadUtil, so startBlurPreview returns
     * before the animation is set up.
     */
    Handler blurHandler = new Handler(HandlerThreadUtil.getLooper());

    /**
     * Set from LENS_FACING each time the camera service becomes available; fill light applies to
     * the front camera.
     */
    private boolean isFrontCamera = false;
    private UiServiceImpl uiService = null;
    /**
     * Latest value from the sticky LcdCompensateChanged event; it matters only when the LCD option
     * is auto.
     */
    private boolean isNeedLcdCompensate = false;
    /**
     * Value of the circle_lcd_extension menu option; while null no lcd branch in
     * updateAntiColorStatus matches, so fill light stays off.
     */
    private String lcdConfigValue;
    /**
     * Whether white fill light is active; only updateAntiColorStatus writes it, and the background
     * color, the masks and onCreateDrawableState read it.
     */
    private boolean isAntiBackgroundNeed = false;
    /**
     * Last mode given to onCurrentModeChanged; null before the first change, which
     * enterStentStateReport and onUiType check.
     */
    private CameraMode currentMode = null;

    /**
     * 管理类
     */
    private SwitchModeAnimManager animManager = new SwitchModeAnimManager();

    /**
     * 当前模式相关
     */
    String mCurrentModeName;
    /**
     * Mode name at the last switch begin; paired with mCurrentModeName so the shutter button
     * animates from the old mode to the new one.
     */
    private String lastMode;

    /**
     * 生命状态
     */
    private boolean isPageShown = true;
    /**
     * Makes preInitMainLayoutAsyncTask run only once.
     */
    private boolean isPreInitMainlayout = false;
    /**
     * Set by onPause and cleared by onResume; onLayout skips the preview relayout while paused.
     */
    private boolean isPaused = false;
    /**
     * True between the camera switch begin and end callbacks and cleared by onPause; on auto-popup
     * cameras it stops handleSwitchModeBegin from adding a second blur.
     */
    private boolean isCameraSwitching = false;
    /**
     * Set when an ACTION_DOWN goes to the slide-out button; until the next ACTION_UP,
     * dispatchTouchEvent also forwards each event to that button.
     */
    private boolean isTouchSlideSwitchButton = false;
    /**
     * Shown state of the more menu from its user action; it decides onBackPressed and whether
     * showPreviewOverlay restores preview touches.
     */
    private boolean isMoreMenuShown = false;

    /**
     * Set by onBlurShown and cleared by onBlurShownCompleted; adjustPreview skips while it is set,
     * and onBlurShownCompleted performs the same adjustment when the blur finishes.
     */
    private boolean isBlurShowing = false;
    /**
     * Time of the last pause that followed entering the gallery, or 0 otherwise; registerReceiver
     * compares it with CLOSE_CAEMRA_DELAY_MILLS.
     */
    private long pauseTime = 0;
    /**
     * 灯光补偿相关变量
     */
    private boolean isForbidFillLight = false;
    /**
     * Set by mEnterGalleryListener and cleared by unRegisterReceiver, so only a pause that left
     * for the gallery records pauseTime.
     */
    private boolean isEnterGallery = false;
    /**
     * Built only on auto-popup cameras; registerReceiver and unRegisterReceiver use it only under
     * the same check.
     */
    private IntentFilter mAutoCameraFilter = null;
    /**
     * Last uiTypeHasChanged flag from onUiType; like styleChanged, it forces updateAntiColorStatus
     * to report a refresh even when fill light itself is unchanged.
     */
    private boolean uiChanged;
    private boolean styleChanged;
    /**
     * Starts open; startBlurPreview closes it and the blur animation's listener reopens it, so
     * onSwitchModeEnd waits at most 1000 ms for the blur to be in place before unblurring.
     */
    private ConditionVariable waitBlurPreviewDone = new ConditionVariable(true);
    private int previewLayoutHeight;
    /**
     * Request to show the flip tip after the next completed mode switch; onSwitchModeEnd shows it
     * once on fold display products and then clears it.
     */
    private boolean isShowFlipTipOnResume = false;

    /**
     * Nothing is set up here; setUiService, init, preInitMainLayoutAsyncTask and the layout init
     * methods must run before the page is used.
     */
    public MainViewPage(Context context) {
        super(context);
    }

    public MainViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Registers the resolution, user-action and raw callbacks; without a platform service nothing
     * is registered.
     */
    private void addActionCallback() {
        if (platformService == null) {
            return;
        }

        String resolution = platformService.getService(ResolutionService.class).getCurrentResolution();
        // currentResolution starts as an empty string, so on the first call any non-null
        // resolution from the service is replayed through onPostChangeResolution with isByUser
        // false.
        if (resolution != null && !resolution.equals(currentResolution)) {
            Logger.d(TAG, "The callback function has been triggered before being added"
                    + " and needs to be invoked again.");
            mOnResolutionChangedListener.onPostChangeResolution(resolution, false);
        }

        // The resolution listener is added after the replay, so the current value is handled once,
        // by the replay, and later changes arrive through the callback.
        platformService.getService(ResolutionService.class)
                .addResolutionCallback(mOnResolutionChangedListener);
        platformService.getService(UserActionService.class).addActionCallback(modeSwitcherSwitchMode);
        platformService.getService(UserActionService.class).addActionCallback(onMoreMenuShownCallback);
        platformService.getService(UserActionService.class).addActionCallback(switchZoomCallback);
        platformService.getService(UserActionService.class).addActionCallback(switchCameraCallback);
        platformService.getService(RawService.class).addStateCallback(rawModeChangedCallback);

    }

    /**
     * Add call back.
     *
     * @param platformService platform service
     */
    private void addCallBack(@NonNull PlatformService platformService) {
        // Each service may be absent; a missing one is skipped, and only the mode-switch and
        // color-effect cases are logged.
        ModeSwitchService modeSwitchService = platformService.getService(ModeSwitchService.class);
        if (modeSwitchService != null) {
            modeSwitchService.addModeSwitchCallback(mModeSwitchCallback);
        } else {
            Logger.w(TAG, "onInit modeSwitchService is null!");
        }

        CameraSwitchService cameraSwitchService =
                platformService.getService(CameraSwitchService.class);
        if (cameraSwitchService != null) {
            cameraSwitchService.addCameraSwitchCallback(cameraSwitchCallback);
        }

        ColorEffectService colorEffectService =
                platformService.getService(ColorEffectService.class);
        if (colorEffectService != null) {
            colorEffectService.addFadeOutCallback(colorEffectFadeOutCallback);
        } else {
            Logger.w(TAG, "onInit colorEffectService is null!");
        }
    }

    /**
     * Works only when the fast function bar container is a FastFunctionBarContainer; its toggle
     * holder's visibility then drives onEffectBarVisibleChanged until
     * removeEffectBarToggleHolderListener.
     */
    private void addEffectBarToggleHolderListener() {
        Container container = uiService.getContainerManager().getContainer(Location.FAST_FUNCTION_BAR);
        if (container instanceof FastFunctionBarContainer) {
            fastFunctionBar = (FastFunctionBarContainer) container;
            effectBarToggleHolder = fastFunctionBar.getToggleHolder();
            effectBarToggleHolder.addVisibleListener(effectBarVisibleListener);
        }
    }

    /**
     * While a blur is showing the adjustment is skipped; onBlurShownCompleted makes the same
     * previewArea.adjustPreview call when the blur finishes, so the adjustment is deferred.
     */
    private void adjustPreview() {
        Logger.i(TAG, "adjustPreview");
        if (isBlurShowing) {
            return;
        }
        if (previewArea != null) {
            Logger.i(TAG, "adjustPreview UiMark previewArea.adjustPreview");
            previewArea.adjustPreview(mCurrentModeName);
        }
    }

    /**
     * A full-screen page or the more menu counts as covering the slide-out button;
     * dispatchTouchEvent then leaves touches to the normal view tree.
     */
    private boolean isObstructed() {
        boolean isFullScreenPageShowing = uiService != null && uiService.isFullScreenPageShowing();
        boolean isMoreMenuShowing =
                platformService != null && platformService.getService(ModeSwitchService.class).isMoreMenuShow();
        return isFullScreenPageShowing || isMoreMenuShowing;
    }

    /**
     * Reports a stent-state event with the current mode name and the video recording state and
     * duration; nothing is reported before the first mode change.
     */
    private void enterStentStateReport() {
        if (currentMode == null) {
            return;
        }
        VideoRecordExecutor videoService =
                ActivityUtil.getUiService(getContext()).getFunctionEnvironment()
                        .getPlatformService().getService(VideoRecordService.class);
        ReporterWrap.enterStentStateEvent(currentMode.getModeName(), videoService.isInRecording(),
                videoService.getRecodingDuration());
    }

    /**
     * Hides the activity's movie border while the more menu shows and makes it visible again when
     * the menu closes; needs an Activity context.
     */
    private void handleMovieBordersWhenMoreMenuShow(boolean show) {
        if (!(getContext() instanceof Activity)) {
            return;
        }

        View movieBorders = ((Activity) getContext()).findViewById(R.id.movie_border);
        if (movieBorders != null) {
            movieBorders.setVisibility(show ? GONE : VISIBLE);
        }
    }

    /**
     * When the camera characteristics report no super slow motion support, the slow-motion and
     * super-slow-motion mode classes are added to the shared ConstantValue set of modes whose
     * footer background is hidden in full-screen preview.
     */
    private void handleSlowMotionUnSupported(CameraController cameraController) {
        if (!(cameraController instanceof CameraService)) {
            return;
        }
        SilentCameraCharacteristics cameraCharacteristics = ((CameraService) cameraController).getCameraCharacteristics();
        if (!CameraUtil.isSuperSlowMotionSupported(cameraCharacteristics)) {
            ConstantValue.HIDE_FOOT_BG_MODES_IN_FULL_SCREEN_PREVIEW.add(
                    "com.hihonor.camera2.mode.slowmotion.SlowMotionMode"
            );
            ConstantValue.HIDE_FOOT_BG_MODES_IN_FULL_SCREEN_PREVIEW.add(
                    "com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode"
            );
        }
    }

    /**
     * Handle switch mode begin.
     *
     * @param currentMode      current mode.
     * @param targetMode       target mode.
     * @param isCustomPreview  target mode is set custom gl preview
     */
    private void handleSwitchModeBegin(String currentMode, String targetMode, boolean isCustomPreview) {
        Logger.d(TAG, "handleSwitchModeBegin isPreviewRenderByGl " + isCustomPreview);
        // The target name is stored before any early return, so later callbacks see the new mode
        // even when no blur runs.
        mCurrentModeName = targetMode;

        // Without a CameraApplication neither the begin notification nor any blur or button
        // animation happens.
        if (!(AppUtil.getApplicationContext() instanceof CameraApplication)) {
            return;
        }

        ((CameraApplication) AppUtil.getApplicationContext())
                .notifySwitchModeBegin(currentMode, targetMode);

        Logger.d(TAG, String.format(Locale.ENGLISH, "onSwitchModeBegin, currentMode:%s, " +
                "targetMode:%s", currentMode, targetMode));
        // A switch into or out of the burst mode gets no blur and no button animation.
        if ("com.hihonor.camera2.mode.burst.BurstMode".equals(currentMode)
                || "com.hihonor.camera2.mode.burst.BurstMode".equals(targetMode)) {
            Logger.d(TAG, String.format(Locale.ENGLISH,
                    "don't animate mode switch, currentMode:%s, targetMode:%s", currentMode,
                    targetMode));
            return;
        }
        // On auto-popup cameras, cameraSwitchCallback already started a camera-switch blur, so a
        // mode switch during the camera switch adds none.
        if (isCameraSwitching && AppUtil.isAutoPopupCamera()) {
            Logger.d(TAG, "onSwitchModeBegin auto popup camera don't need BlurPreview");
            return;
        }

        // No blur on the first switch after resume. Otherwise, for example, a GL-rendered target
        // without a flip animation gives switchModeDuringZero, a 0 ms blur, while a plain target
        // gives onSwitchModeBegin, a 200 ms blur.
        if (!isFirstStartCamera) {
            String blur = !isCustomPreview && !AppUtil.isMultiCameraMode(targetMode)
                    || pluginManager.getNeedShowFlipAnim()
                    ? SWITCH_MODE_BLUR_BEGIN
                    : SWITCH_MODE_BLUR_DURING_ZERO;
            startBlurPreview(blur);
            // The flip button gets a 200 ms control-bar update for the target mode, and the
            // shutter drawable is hidden between the old and the new mode; both wait for the
            // footer bar container.
            startFlipButtonAnimator(AnimatorAction.UPDATE_SWITCH_CONTROL_BAR,
                    pluginManager.getExistModePlugin(targetMode), 200L);
            startShutterButtonAnimator(AnimatorAction.HIDE_SHUTTER_BUTTON_DRAWABLE,
                    pluginManager.getExistModePlugin(currentMode), pluginManager.getExistModePlugin(targetMode));
        }
    }

    /**
     * Whether there is a mode switch task in queue.
     *
     * @return true if a mode switch task is queued, false otherwise
     */
    private boolean hasModeSwitchTaskInQueue() {
        // Any view other than an IndicatorBar counts as an empty queue.
        Container container = uiService.getContainerManager().getContainer(Location.INDICATOR_BAR);
        View indicatorBarContainer = container.getView();
        if (indicatorBarContainer instanceof IndicatorBar) {

            return ((IndicatorBar) indicatorBarContainer).hasModeSwitchTaskInQueue();
        }
        return false;
    }

    /**
     * hasModeSwitchTaskWaiting
     *
     * @return true if the indicator bar has a waiting task
     */
    private boolean hasModeSwitchTaskWaiting() {
        // Same lookup as hasModeSwitchTaskInQueue, but asks whether a task is waiting; false for
        // any view that is not an IndicatorBar.
        Container container = uiService.getContainerManager().getContainer(Location.INDICATOR_BAR);
        View indicatorBarContainer = container.getView();
        if (indicatorBarContainer instanceof IndicatorBar) {

            return ((IndicatorBar) indicatorBarContainer).hasTaskWaiting();
        }
        return false;
    }

    /**
     * Hides both side borders when the preview is not 21:9; showBorderView is the counterpart.
     */
    private void hideBorderView() {
        Context context = getContext();
        if (!(context instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) context;
        View movieBorderLeft = activity.findViewById(R.id.movie_border_left);
        if (movieBorderLeft != null) {
            movieBorderLeft.setVisibility(View.GONE);
        }

        View movieBorderRight = activity.findViewById(R.id.movie_border_right);
        if (movieBorderRight != null) {
            movieBorderRight.setVisibility(View.GONE);
        }
    }

    /**
     * Only on auto-popup cameras: builds the rise and descend filter for registerReceiver and
     * listens for gallery entry, so a pause that leaves for the gallery can be timed.
     */
    private void initAutoCameraFilter(PlatformService platformService) {
        if (AppUtil.isAutoPopupCamera()) {
            mAutoCameraFilter = new IntentFilter();
            mAutoCameraFilter.addAction(ACTION_CAMERA_RISE);
            mAutoCameraFilter.addAction(ACTION_CAMERA_DESCEND);
            platformService.getService(UserActionService.class).addActionCallback(mEnterGalleryListener);
        }
    }

    /**
     * Does nothing unless real-full display is enabled; then the notch tip stub is set 36.33 dp
     * tall, inflated, and given the camera controller, bus and platform service.
     */
    private void initNotchArea() {
        if (!CustomConfigurationUtil.isRealfullEnabled()) {
            return;
        }

        ViewStub viewStub = findViewById(R.id.notch_tips);
        if (viewStub != null) {
            UiUtil.setViewHeight(findViewById(R.id.notch_tips),
                    AppUtil.dpToPixel(36.33f));
            notchArea = (NotchTipArea) viewStub.inflate();
            if (notchArea != null) {
                notchArea.init(cameraController, bus, platformService);
            }
        }
    }

    /**
     * Add wide full view.
     */
    private void initWideExpandLayoutManager() {
        // The updater calls back into this view either to animate the blur background and holder
        // to a new capture size or to relay out the preview through setPreviewLayout.
        wideFullSizeLayoutUpdater.init(getContext());
        wideFullSizeLayoutUpdater.setPreviewLayoutExecutor(new WideFullSizeLayoutUpdater.PreviewLayoutExecutor() {
            //触发预览分辨率改变
            @Override
            public void startBackgroundAndHolderAnimation(@NonNull Size captureSize, boolean isWideFullSize,
                                                          boolean shouldDoAnimation) {
                // The executor can fire before the size manager exists; such a request is dropped.
                if (sizeChangeAnimManager == null) {
                    return;
                }
                Logger.d("PreviewLayoutExecutor", "startBackgroundAndHolderAnimation captureSize=" + captureSize
                        + ", isWideFullSize=" + isWideFullSize + ", shouldDoAnimation=" + shouldDoAnimation);
                // Ratio is width over height, for example 4000x3000 gives 1.333; a requested
                // animation is sent as USER_LENS_UPDATE, otherwise as HAL_LENS_UPDATE.
                sizeChangeAnimManager.onPreviewSizeChanged((float) captureSize.getWidth() / captureSize.getHeight(),
                        isWideFullSize, shouldDoAnimation ?
                                BlurViewAnimUtil.PreviewChangeAction.USER_LENS_UPDATE :
                                BlurViewAnimUtil.PreviewChangeAction.HAL_LENS_UPDATE);
            }

            @Override
            public void updatePreviewLayout() {
                Logger.d("PreviewLayoutExecutor", "updatePreviewLayout UiMark start setPreviewLayout");
                setPreviewLayout();
            }
        });
    }

    /**
     * Runs as a footer bar container callback; a view that is not a FooterBar ignores the action.
     */
    private static void applyFlipButtonAnimator(AnimatorAction action, long duration,
                                                CameraMode currentMode, Container container) {
        View flipBar = container.getView();
        if (flipBar instanceof FooterBar) {
            AnimParams params = new AnimParams().setAction(action).setDuration(duration);
            ((FooterBar) flipBar).dealFlipButtonAction(params, currentMode);
        }
    }

    /**
     * Like applyFlipButtonAnimator but for the shutter drawable, passing both the previous and the
     * target mode to the footer bar.
     */
    private static void applyShutterButtonAnimator(AnimatorAction action, CameraMode lastMode,
                                                   CameraMode currentMode, Container container) {
        View shutterBar = container.getView();
        if (shutterBar instanceof FooterBar) {
            AnimParams params = new AnimParams().setAction(action);
            ((FooterBar) shutterBar).dealShutterButtonAction(params, lastMode, currentMode);
        }
    }

    /**
     * Sizes the blur layout to the known resolution with RESOLUTION_UPDATE; before any resolution
     * has arrived it does nothing.
     */
    private void initBlurLayoutSize() {
        if (mCurrentResolution != null) {
            sizeChangeAnimManager.onPreviewSizeChanged((float) mCurrentResolution.getWidth()
                    / mCurrentResolution.getHeight(), wideFullSizeLayoutUpdater.isWideFullSize(),
                    BlurViewAnimUtil.PreviewChangeAction.RESOLUTION_UPDATE);
        }
    }

    private void hideIfNotPageShownInternal() {
        if (!isPageShown) {
            hide();
        }
    }

    private void setLightLeakMaskAlphaInternal() {
        if (lightLeakMask != null) {
            lightLeakMask.setAlpha(FULL_SCREEN_LIGHT_LEAK_MASK_ALPHA);
        }
    }

    /**
     * Held in fields so updatePreviewMask can post them with a 250 ms delay and cancel the same
     * instances with removeCallbacks.
     */
    private Runnable setLightLeakMaskTranslucent = () -> setLightLeakMaskAlphaInternal();

    private Runnable setLightLeakMaskInvisible = () -> hideLightLeakMaskInternal();

    private void hideLightLeakMaskInternal() {
        if (lightLeakMask != null) {
            lightLeakMask.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Forwards camera switches from the footer's switch controller to the flip tip controller,
     * which exists only on fold display products.
     */
    private void onFlipTipCameraSwitch() {
        if (mFlipTipViewController != null) {
            mFlipTipViewController.onCameraSwitch();
        }
    }

    /**
     * Only the FLIP UI type reacts: the size manager learns the effect bar's visibility and the
     * preview mask is redrawn at full alpha.
     */
    private void onEffectBarVisibleChanged(boolean visible) {
        if (uiService.getUiType() != UiType.FLIP) {
            return;
        }
        sizeChangeAnimManager.setEffectBarVisible(visible);
        sizeChangeAnimManager.initPreviewMask(LIGHT_LEAK_MASK_ALPHA_DEFAULT_VALUE);
    }

    private void onFadeOutAnimationBegin() {
        Logger.d(TAG, "onFadeOutAlphaAnimationBegin");
        show();
    }

    /**
     * Runs on the main thread after a mode change: the notch area gets the new mode, then fill
     * light is recomputed from the mode's configuration name.
     */
    private void applyCurrentModeChanged() {
        Log log = Log.begin(TAG, "MainViewPage onCurrentModeChanged");
        if (notchArea != null) {
            notchArea.onCurrentModeChanged(currentMode);
        }
        updateBackgroundForMode(currentMode);
        log.end();
    }

    /**
     * Acts only when the raw state really flips; a user toggle blurs first, and the preview is
     * relaid out either way.
     */
    private RawService.RawModeChangedCallback rawModeChangedCallback = new RawService.RawModeChangedCallback() {
        @Override
        public void onRawModeChanged(RawService.RawMode newRawMode, boolean isUserChanged) {
            if (newRawMode == null) {
                Logger.e(TAG, "onRawModeChanged get null newRawMode");
                return;
            }

            // Any mode other than RAW_OPEN counts as closed.
            boolean newRawState = newRawMode.equals(RawService.RawMode.RAW_OPEN);
            if (newRawState == isRawOpened) {
                // newRawState is same with previous value
                return;
            }
            isRawOpened = newRawState;
            Logger.d(TAG, "onRawModeChanged UiMark start setPreviewLayout isRawOpened = " + isRawOpened);
            // 用户主动触发
            if (isUserChanged) {
                // The raw key keeps the blur until the restarted preview's first frame, handled in
                // previewStateCallback.
                startBlurTemporary(RAW_VALUE_CHANGED, BLUR_TIME);
            }

            setPreviewLayout();
        }
    };

    /**
     * Runs on the main thread: keeps the new layout params, repaints background and masks, marks
     * the preview as adjusting, then recalculates the side borders.
     */
    private void handlePreviewLayoutSizeChanged(GlobalChangeEvent.PreviewLayoutSizeChanged event) {
        previewLayout = event.getPreviewLayout();
        updateMainViewFillLight();
        Logger.i(TAG, "onPreviewLayoutSizeChanged UiMark start setLayoutFlag()");
        setLayoutFlag();
        updateLayout(event);
    }

    private EffectBarToggleHolder.OnEffectBarToggleHolderVisibleListener effectBarVisibleListener = visible ->
            onEffectBarVisibleChanged(visible);

    /**
     * Called once the footer bar container exists; the footer's camera switch controller is stored
     * and wired to the flip tip controller, which is created only on fold display products.
     */
    private void initFooterBarController(Container container) {
        if (!(container instanceof FooterContainer)) {
            return;
        }
        View footerBar = container.getView();
        if (!(footerBar instanceof FooterBar)) {
            return;
        }
        mControllerInterface = ((FooterBar) footerBar).getCameraSwitchController();
        if (mControllerInterface != null) {
            mControllerInterface.addSwitchCameraCallback(mCameraSwitchCallback);
        }
        if (CustomConfigurationUtil.isFoldDispProduct()) {
            mFlipTipViewController = new FlipTipViewControllerImpl(pluginManager,
                    mControllerInterface, getContext(), platformService, bus);
        }
    }

    private ColorEffectService.ColorEffectFadeOutCallback colorEffectFadeOutCallback = () -> onFadeOutAnimationBegin();

    /**
     * The more-menu action carries its shown state as a Boolean; other extras are ignored.
     */
    private UserActionService.ActionCallback onMoreMenuShownCallback = new UserActionService.ActionCallback() {
        @Override
        public void onAction(UserActionService.UserAction action, Object extras) {
            if (action == UserActionService.UserAction.ACTION_MORE_MENU_SHOW && extras instanceof Boolean) {
                isMoreMenuShown = (boolean) extras;
                onMoreMenuShown(isMoreMenuShown);
            }
        }
    };

    /**
     * Does nothing until the camera service is available, so early layout passes do not position
     * the preview.
     */
    private void setPreviewLayoutInternal() {
        if (!isCameraServiceAvailable) {
            return;
        }

        // In PC desk mode the UI model is refreshed and the main view's measured height and width
        // are stored, so setPreviewArea lays out against the current window size.
        if (HnPcModeUtil.isInPcDeskCurrent()) {
            BaseUiModel.from(getContext()).update(getContext());
            Context mContext = getContext();
            if (mContext instanceof Activity) {
                View mainView = ((Activity) mContext).findViewById(R.id.main_view);
                BaseUiModel.from(getContext()).getUiInfo().get()
                        .setMainViewHeight(mainView.getHeight());
                BaseUiModel.from(getContext()).getUiInfo().get()
                        .setMainViewWidth(mainView.getWidth());

                //横盾设置对应纵盾的值
                UiDataModel.getInstance().getTahFullOrPadUiData().setViewWidth(mainView.getHeight());
                UiDataModel.getInstance().getTahFullOrPadUiData().setViewHeight(mainView.getWidth());
            }
        }
        Logger.i(TAG, "setPreviewLayout UiMark start setPreviewArea");
        // Lays out the preview using the main view size stored in the UI model.
        setPreviewArea();
    }

    private void openWaitBlurPreviewDone() {
        waitBlurPreviewDone.open();
    }

    /**
     * Runs on blurHandler and maps the key to an action and duration: raw 150 ms with no action,
     * the zero mode-switch key 0 ms, the mode-switch key 200 ms, the camera-switch key 300 ms with
     * SWITCH_CAMERA_START, any other key 300 ms with no action.
     */
    private void startBlurPreviewAnimation(String value) {
        Log log = Log.begin(TAG, "BlurPreview " + value);
        long duration = 300;
        AnimParams params = new AnimParams();
        params.setPreviewSize(previewArea == null ? null : previewArea.getPreviewSize());
        if (RAW_VALUE_CHANGED.equals(value)) {
            params.setDuration(150);
        } else if (SWITCH_MODE_BLUR_DURING_ZERO.equals(value)) {
            params.setAction(AnimatorAction.SWITCH_MODE_PREPARE).setDuration(0);
        } else if (SWITCH_MODE_BLUR_BEGIN.equals(value)) {
            params.setAction(AnimatorAction.SWITCH_MODE_PREPARE).setDuration(200);
        } else if (CAMERA_SWITCH_BLUR_BEGIN.equals(value)) {
            params.setAction(AnimatorAction.SWITCH_CAMERA_START).setDuration(duration);
        } else {
            params.setDuration(duration);
        }
        // The listener reopens waitBlurPreviewDone, releasing a waiting onSwitchModeEnd.
        animManager.dealAction(params.setListener(() -> openWaitBlurPreviewDone()));
        log.end();
    }

    /**
     * Starts the unblur with no delay and releases the user-action barrier on the next posted
     * pass.
     */
    private void unBlurImmediately() {
        unBlur(0L);
    }

    /**
     * Lifts the all-actions barrier inserted by startBlurTemporary or by the zoom and FPS
     * callbacks.
     */
    private void removeAllUserActionBarrier() {
        platformService.getService(UserActionService.class).removeBarrier(barrierAllUserAction);
    }

    private void showBorderViewInternal() {
        showBorderView();
    }

    /**
     * Sends USER_LENS_UPDATE with a ratio taken from the screen when the stored full-screen
     * capture preference reads "true" and isTahFullStents is false, or from the current resolution
     * otherwise; needs a resolution, a size manager and an Activity context.
     */
    private void applyPreviewResolutionSize() {
        if (mCurrentResolution != null && sizeChangeAnimManager != null &&
                getContext() instanceof Activity) {
            String isFullScreen = PreferencesUtil.readString("persist_forever",
                    PreferencesUtil.getPersistKey("capture_size_full"),
                    3, ActivityUtil.isEntryMain((Activity) getContext()) ? 48 : 7, "false");

            // Example: resolution 4000x3000 without full-screen capture gives a ratio of 1.333.
            if ("true".equals(isFullScreen)
                    && !UiUtil.isTahFullStents(getContext())) {
                sizeChangeAnimManager.onPreviewSizeChanged((float) FullscreenSizeUtil.
                                getFullscreenRatio(getContext()),
                        wideFullSizeLayoutUpdater.isWideFullSize(),
                        BlurViewAnimUtil.PreviewChangeAction.USER_LENS_UPDATE);
            } else {
                sizeChangeAnimManager.onPreviewSizeChanged((float) mCurrentResolution.getWidth()
                                / mCurrentResolution.getHeight(),
                        wideFullSizeLayoutUpdater.isWideFullSize(),
                        BlurViewAnimUtil.PreviewChangeAction.USER_LENS_UPDATE);
            }
        }
    }

    /**
     * A true argument sets alpha 0, hiding the portrait focus view; onMoreMenuShown passes the
     * menu's shown state, so the view disappears while the menu is up.
     */
    private void needPortraitFocusViewShow(boolean isShow) {
        View portraitFocusView = findViewById(R.id.portraitFocusView);
        if (portraitFocusView != null) {
            portraitFocusView.setAlpha(isShow ? 0F : 1f);
        }
    }

    /**
     * Whether the current preview ratio is good when uiType=FULL
     */
    private boolean needSetAlpha() {
        // updatePreviewMask checks previewArea for null before calling this.
        Size previewSize = previewArea.getPreviewSize();
        UiInfo mainViewSize = BaseUiModel.from(getContext()).getUiInfo().get();
        if (previewSize != null && mainViewSize != null) {
            // On square-full-display fold products outside the tah-full stand, and on inward-fold
            // V products in the flip stand, the preview counts as full when it is wider than the
            // main view: 1440x1080 is 1.333 against a 1200x1000 view at 1.2, so true.
            if (CustomConfigurationUtil.isFoldProdSquareFullDisp() &&
                    !UiUtil.isTahFullStents(getContext()) ||
                    (CustomConfigurationUtil.isInwardFoldProductV() &&
                            UiUtil.isFlipStentsUiStyle(getContext()))) {
                return previewSize.getWidth() * 1f / previewSize.getHeight() >
                        mainViewSize.mainViewWidth * 1f / mainViewSize.mainViewHeight;
            } else {
                // Elsewhere FullscreenSizeUtil decides.
                return FullscreenSizeUtil.isShownAsFullScreen(getContext(), previewSize);
            }
        }

        // Without a preview size or UI info the mask stays opaque.
        return false;
    }

    private void onMoreMenuShown(boolean isMoreMenuShow) {
        needPortraitFocusViewShow(isMoreMenuShow);
        handleMovieBordersWhenMoreMenuShow(isMoreMenuShow);
    }

    /**
     * Creates the size manager if init has not yet; the resolution update goes out only while the
     * manager reports its first entrance.
     */
    private void onPreviewSizeChanged() {
        if (sizeChangeAnimManager == null) {
            sizeChangeAnimManager = new SizeChangeAnimManager(getContext(), this);
        }

        if (mCurrentResolution != null && sizeChangeAnimManager.getFirstEntrance()) {
            // updateAntiColorStatus also stores the new fill-light state; when it reports a needed
            // refresh the resolution update is skipped here.
            if (updateAntiColorStatus()) {
                return;
            }

            sizeChangeAnimManager.onPreviewSizeChanged((float) mCurrentResolution.getWidth()
                            / mCurrentResolution.getHeight(),
                    wideFullSizeLayoutUpdater.isWideFullSize(),
                    BlurViewAnimUtil.PreviewChangeAction.RESOLUTION_UPDATE);
        }
    }

    /**
     * Sent 500 ms after a fill-light change with the extra flag set; refreshFillLight cancels a
     * pending one first, so quick successive changes end with one such event.
     */
    private Runnable pendingFillLightChangeEnd = new Runnable() {
        @Override
        public void run() {
            bus.post(new GlobalChangeEvent.AntiColorBackgroundEvent(isAntiBackgroundNeed, true));
        }
    };

    /**
     * Recomputes fill light; only on a change, or after a UI type or style change, it posts the
     * event on the UI thread, restarts the 500 ms end event, refreshes the drawable state,
     * repaints background and masks, and invalidates.
     */
    private void refreshFillLight() {
        if (!updateAntiColorStatus()) {
            Logger.d(TAG, Logger.Domain.MISC, "fill light does not need to be refreshed");
            return;
        }
        if (!(getContext() instanceof Activity)) {
            return;
        }
        ActivityUtil.runOnUiThread((Activity) getContext(), new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "refreshFillLight needAntiBackground:" + isAntiBackgroundNeed);
                bus.post(new GlobalChangeEvent.AntiColorBackgroundEvent(isAntiBackgroundNeed));
                handler.removeCallbacks(pendingFillLightChangeEnd);
                handler.postDelayed(pendingFillLightChangeEnd, 500L);
                refreshDrawableState();
                updateMainViewFillLight();
                invalidate();
            }
        });
    }

    /**
     * Called from onDestroy; clearing the field makes a second call do nothing.
     */
    private void removeEffectBarToggleHolderListener() {
        if (effectBarToggleHolder != null) {
            effectBarToggleHolder.removeVisibleListener(effectBarVisibleListener);
            effectBarToggleHolder = null;
        }
    }

    /**
     * Marks the preview area as adjusting before asking it to adjust; previewArea must already be
     * set by preInitMainLayoutAsyncTask.
     */
    private void setLayoutFlag() {
        previewArea.setPreviewAdjusting(Boolean.TRUE);
        Logger.i(TAG, "setLayoutFlag UiMark adjustPreview");
        adjustPreview();
    }

    /**
     * Lays out the preview in the main view size from the UI model, offset by this view's top;
     * needs a preview size from an earlier layout.
     */
    private void setPreviewArea() {
        if (previewArea != null && previewArea.getPreviewSize() != null) {
            //需要根据之前布局的预览尺寸来计算预览显示的尺寸
            float previewRatio = LandscapeUtil.getPreviewLayoutRatio(previewArea.getPreviewSize());
            UiInfo mainViewSize = BaseUiModel.from(getContext()).getUiInfo().get();
            int mainViewWidth = mainViewSize.mainViewWidth;
            int mainViewHeight = mainViewSize.mainViewHeight;
            Logger.i(TAG, "mainViewWidth:" + mainViewWidth + " mainViewHeight:" + mainViewHeight +
                    " setPreviewLayout UiMark start previewArea.setPreviewArea");
            // Cropping is decided by the wide full size updater for the landscape-adjusted ratio
            // of the previous preview size.
            previewArea.setPreviewLayout(mainViewWidth, mainViewHeight, this.getTop(),
                    wideFullSizeLayoutUpdater.isPreviewCropped(previewRatio));
        }
    }

    /**
     * Always deferred with post, so callers on any thread can use it; several calls in one frame
     * each run on the UI thread in turn.
     */
    private void setPreviewLayout(){
        post(() -> setPreviewLayoutInternal());
    }

    /**
     * Sizes the left and right borders to marginWidth wide and the preview layout height, then
     * shows them; if either border view is missing nothing changes.
     */
    private void showBorderView() {
        Context context = getContext();
        if (!(context instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) context;
        View movieBorderLeft = activity.findViewById(R.id.movie_border_left);
        View movieBorderRight = activity.findViewById(R.id.movie_border_right);
        if (movieBorderLeft == null || movieBorderRight == null) {
            return;
        }

        ViewGroup.LayoutParams leftParams = movieBorderLeft.getLayoutParams();
        leftParams.width = marginWidth;
        leftParams.height = previewLayoutHeight;
        movieBorderLeft.setLayoutParams(leftParams);
        ViewGroup.LayoutParams rightParams = movieBorderRight.getLayoutParams();
        rightParams.width = marginWidth;
        rightParams.height = previewLayoutHeight;
        movieBorderRight.setLayoutParams(rightParams);

        movieBorderLeft.setVisibility(View.VISIBLE);
        movieBorderRight.setVisibility(View.VISIBLE);
    }

    /**
     * 临时显示blur预览
     */
    final void startBlurTemporary(String key, int time) {
        // Blocks every user action until unBlur removes the barrier.
        platformService.getService(UserActionService.class).insertBarrier(barrierAllUserAction);
        // Captures the current preview frame for the blur before starting it.
        CapturePreviewUtil.obtainCurrentFrameForBlur(getContext(), false, true);
        startBlurPreview(key);
        // The raw key records its start time and waits for the first restarted preview frame,
        // keeping at least BLUR_TIME overall; other keys unblur after the given time.
        if (RAW_VALUE_CHANGED.equals(key)) {
            startBlurTime = System.currentTimeMillis();
            isBlurShowingForRaw = true;
        } else {
            postDelayed(() -> unBlurImmediately(), time);
        }
    }

    /**
     * Skipped without an action or target mode; otherwise registered as a footer bar container
     * callback so it applies to that container.
     */
    private void startFlipButtonAnimator(AnimatorAction action, CameraMode currentMode, long duration) {
        if (action == null || currentMode == null) {
            return;
        }

        uiService.getContainerManager()
                .addContainerCallback(Location.FOOTER_BAR,
                        container -> applyFlipButtonAnimator(action, duration, currentMode, container));
    }

    /**
     * Skipped without an action or target mode; lastMode may be null and is passed on as it is.
     */
    private void startShutterButtonAnimator(AnimatorAction action, CameraMode lastMode, CameraMode currentMode) {
        if (action == null || currentMode == null) {
            return;
        }

        uiService.getContainerManager()
        .addContainerCallback(Location.FOOTER_BAR, container -> applyShutterButtonAnimator(action,
                        lastMode, currentMode, container));
    }

    /**
     * Starts a 200 ms unblur right away and restores preview touches, but lifts the user-action
     * barrier only after delayTime, so input stays blocked a little past the blur.
     */
    private void unBlur(long delayTime) {
        unBlurPreview(0, 200L);
        previewArea.restoreTouchEvent();

        postDelayed(() -> removeAllUserActionBarrier(), delayTime);
    }

    /**
     * Skipped while a multi-video one-take recording is encoding, the same condition that
     * suppresses startBlurPreview; otherwise sends FIRST_FRAME_ARRIVE with the given start delay
     * and duration.
     */
    final void unBlurPreview(int startDelay, long blurDuration) {
        Log log = Log.begin(TAG, "unBlurPreview");
        if (platformService.getService(OneTakeVideoStateService.class).isEnCoderEncoding()
                && platformService.getService(OneTakeVideoRecordService.class).isMultiVideoOneTake()) {
            Logger.i(TAG, "Don't show blur view during video recording, replace with transition animation.");
            return;
        }
        AnimParams params =
                new AnimParams().setAction(AnimatorAction.FIRST_FRAME_ARRIVE).setDelay(startDelay)
                        .setDuration(blurDuration);
        animManager.dealAction(params);
        // The views placed over the preview show with it, also where no blur was shown (whose hide shows them).
        HandlerThreadUtil.runOnMainThread(() -> PreviewArea.showViews(previewArea));
        log.end();
    }

    /**
     * Auto-popup only: pauseTime is recorded only when the pause follows entering the gallery,
     * then the gallery flag is cleared and fill light stays forbidden until a rise broadcast.
     */
    private void unRegisterReceiver() {
        if (AppUtil.isAutoPopupCamera()) {
            pauseTime = isEnterGallery ? System.currentTimeMillis() : 0;
            ActivityUtil.unregisterReceiver(getContext(), autoCameraReceiver);
            isForbidFillLight = true;
            isEnterGallery = false;
        }
    }

    /**
     * Any action other than CAMERA_RISE, including descend, forbids fill light, and fill light is
     * recomputed.
     */
    private final BroadcastReceiver autoCameraReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            String action = intent.getAction();
            isForbidFillLight = !ACTION_CAMERA_RISE.equals(action);
            Logger.d(TAG, "onReceive needForbidFillLight: " + isForbidFillLight);
            refreshFillLight();
        }
    };

    /**
     * Stores the new fill-light state and returns whether the UI must refresh. With soft flash and
     * LCD supported, only torch, or auto with compensation needed, enables it; otherwise soft also
     * does, and auto needs compensation and fill light not forbidden.
     */
    private boolean updateAntiColorStatus() {
        boolean needAntiColor;
        boolean needLcdCompensate;
        if (CustomConfigurationUtil.isSupportedSoftFlashAndLcd()) {
            needLcdCompensate = "torch".equals(lcdConfigValue)
                    || ("auto".equals(lcdConfigValue) && isNeedLcdCompensate);
        } else {
            needLcdCompensate = "torch".equals(lcdConfigValue)
                    || "soft".equals(lcdConfigValue)
                    || ("auto".equals(lcdConfigValue) && isNeedLcdCompensate && !isForbidFillLight);
        }
        Logger.d(TAG, "isFlashLcdSupported:" + needLcdCompensate + ",lcdConfigValue:" + lcdConfigValue);
        // Fill light applies to the front camera. It also applies to rear selfie on outward-fold
        // or inward-fold-V products, and then only in a mode listed in
        // LcdFunction.supportedModes.
        if ((isFrontCamera || (RearCamSelfieManager.getInstance().isRearSelfieAvailable()
                && (CustomConfigurationUtil.isOutwardFoldProduct() || CustomConfigurationUtil
                .isInwardFoldProductV()))) && needLcdCompensate) {
            // Example: front camera, option auto, compensation needed, fill light not forbidden,
            // no soft flash support, and a mode in supportedModes give true; if the state was
            // false before, a refresh is reported.
            needAntiColor = LcdFunction.supportedModes.contains(cameraMode);
        } else {
            needAntiColor = false;
        }
        // A changed state, or a UI type or style change, forces a refresh.
        boolean needRefresh = isAntiBackgroundNeed != needAntiColor;
        isAntiBackgroundNeed = needAntiColor;
        Logger.d(TAG, "isNeedAntiColor:" + needAntiColor + ",isNeedRefresh:" + (needRefresh || uiChanged));
        return needRefresh || uiChanged || styleChanged;
    }

    /**
     * Paints the parent view white while fill light is active and black otherwise; the parent must
     * be a View.
     */
    private void updateBackgroundColor() {
        ColorDrawable colorDrawable = new ColorDrawable();
        int needLightBgColor;
        int visibility = 0;
        if (isAntiBackgroundNeed) {
            needLightBgColor = Color.WHITE;
            colorDrawable.setAlpha(0);
            visibility = 4;
        } else {
            needLightBgColor = Color.BLACK;
            colorDrawable.setAlpha(MAX_ALPHA_VALUE);
        }
        colorDrawable.setColor(needLightBgColor);
        ((View) getParent()).setBackgroundColor(needLightBgColor);
        Logger.d(TAG, "updateBackgroundColor:" + visibility);
    }

    /**
     * Stores the mode's configuration name for the supported-mode check, then refreshes fill
     * light; a null mode or configuration leaves both unchanged.
     */
    private void updateBackgroundForMode(CameraMode currentModeWrap) {
        CameraMode currentMode = currentModeWrap;
        if (currentMode == null) {
            Logger.e(TAG, "updateBackgroundForMode currentModeWrap null");
            return;
        }
        ModeConfiguration configuration = currentMode.getModeConfiguration();
        if (configuration == null) {
            Logger.e(TAG, "updateBackgroundForMode ModeConfiguration null");
            return;
        }
        cameraMode = configuration.getName();
        Logger.d(TAG, "updateAntiColorStatus currentMode:" + cameraMode);
        refreshFillLight();
    }

    /**
     * Recalculates the 21:9 side borders only when the layout size changed, or always on
     * outward-fold products with full display; the new size is stored before the later checks.
     */
    private void updateLayout(GlobalChangeEvent.PreviewLayoutSizeChanged event) {
        Size size = event.getSize();
        if (size == null) {
            return;
        } else if (size.getHeight() != previewLayoutHeight || size.getWidth() != previewLayoutWidth
                || CustomConfigurationUtil.isOutwardFoldProductWithFullDisp()) {
            previewLayoutHeight = size.getHeight();
            previewLayoutWidth = size.getWidth();
        } else {
            return;
        }

        // A zero width or height stops here, after the size is stored.
        if (previewLayoutWidth * previewLayoutHeight == 0) {
            return;
        }

        boolean is21to9 = SizeUtil.isRatio21To9(event.getCurrentPreviewSize());
        // For a non-21:9 preview the borders are hidden and a narrow event with a zero size and
        // margin is posted.
        if (!is21to9) {
            Logger.info(TAG, "updateLayout: preview ratio is not 21:9");
            hideBorderView();
            bus.post(new GlobalChangeEvent.FullScreenNarrowEvent(new Size(0, 0), 0).setPreviewSize(size));
            return;
        }
        // Example: screen width 1080 and layout width 900 give a 90 px border on each side;
        // square-full-display folds and the flip stand use 0.
        marginWidth = (AppUtil.getScreenWidth() - previewLayoutWidth) / 2;
        if (CustomConfigurationUtil.isFoldProdSquareFullDisp()
                || BaseUiModel.from(getContext()).getCurrentUiStyle() == UiStyle.FLIP_STENTS) {
            marginWidth = 0;
        }

        Logger.info(TAG, "updateLayout marginWidth = " + marginWidth);
        bus.post(new GlobalChangeEvent.FullScreenNarrowEvent(new Size(previewLayoutWidth, previewLayoutHeight),
                marginWidth).setPreviewSize(size));
        // The border views are changed on the main thread.
        HandlerThreadUtil.runOnMainThread(true, () -> showBorderViewInternal());
    }

    /**
     * Background first, then the masks, which also read isAntiBackgroundNeed.
     */
    private void updateMainViewFillLight() {
        updateBackgroundColor();
        updatePreviewMask();
        Logger.d(TAG,"updateMainViewFillLight");
    }

    /**
     * Needs previewArea and the mask views found in init. The translucent alpha and the light-leak
     * hide are posted 250 ms late; the opposite branch cancels a pending one so a stale runnable
     * cannot undo the newer state.
     */
    private void updatePreviewMask() {
        if (previewArea == null) {
            return;
        }
        boolean needSetBackgroundTranslucent = needSetAlpha();
        if (needSetBackgroundTranslucent) {
            postDelayed(setLightLeakMaskTranslucent, 250L);
        } else {
            removeCallbacks(setLightLeakMaskTranslucent);
            lightLeakMask.setAlpha(1f);
        }
        if (uiService != null) {
            uiService.setAntiBackground(isAntiBackgroundNeed);
        }
        if (isAntiBackgroundNeed) {
            removeCallbacks(setLightLeakMaskInvisible);
            lightLeakMask
                    .setVisibility(CustomConfigurationUtil.isInwardFoldProductV() &&
                            UiUtil.isFlipStentsUiStyle(getContext()) ? View.INVISIBLE : View.VISIBLE);
            topPreviewMask.setVisibility(View.VISIBLE);
            bottomPreviewMask.setVisibility(View.VISIBLE);
            leftPreviewMask.setVisibility(View.VISIBLE);
            rightPreviewMask.setVisibility(View.VISIBLE);
        } else {
            postDelayed(setLightLeakMaskInvisible, 250L);
            topPreviewMask.setVisibility(View.INVISIBLE);
            bottomPreviewMask.setVisibility(View.INVISIBLE);
            leftPreviewMask.setVisibility(View.INVISIBLE);
            rightPreviewMask.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Write COLLABORATE_PREVIEW_RATIO.
     *
     * @param currentPreviewSize current preview size
     */
    final void writeResolutionForCollaborate(Size currentPreviewSize) {
        // Nothing is written without a size or an Activity context.
        if (currentPreviewSize == null) {
            return;
        }
        if (!(getContext() instanceof Activity)) {
            return;
        }
        String mode = platformService.getService(ModeSwitchService.class).getActualPersistedMode();
        Logger.d(TAG, "surfaceChanged: " + mode);
        // Only collaborate modes store the ratio, as height over width: 1920x1080 gives "0.5625";
        // a zero width is skipped so no division by zero occurs.
        if (FoldCollaborationManager.isCollaborateMode(mode)) {
            Logger.d(TAG, "writeString: COLLABORATE_PREVIEW_RATIO" + mode);

            if (currentPreviewSize.getWidth() != 0) {
                float realPreviewRatio =
                        (float) currentPreviewSize.getHeight() / currentPreviewSize.getWidth();
                String realPreviewRatioStr = String.valueOf(realPreviewRatio);
                Logger.d(TAG,
                        "writeString: COLLABORATE_PREVIEW_RATIO " + realPreviewRatioStr);
                PreferencesUtil.writeString("persist_forever",
                        "collaborate_preview_ratio", realPreviewRatioStr);
            }
        }
    }

    /**
     * Listeners are added at the Default rank.
     */
    public void addMainPageTouchListener(View.OnTouchListener onTouchListener) {
        touchEventManager.addTouchListener(onTouchListener, TouchEventRank.Default);
    }

    /**
     * Ignored while the size manager does not exist yet.
     */
    public void addPreviewChangedAnimatorUpdateListener(PreviewChangedAnimatorUpdateListener listener) {
        if (sizeChangeAnimManager != null) {
            sizeChangeAnimManager.addPreviewChangedAnimatorUpdateListener(listener);
        }
    }

    /**
     * Modify main page blur drawable without auto unBlur.
     *
     * @param params animator param.
     */
    public void blurPreview(AnimParams params) {
        // The caller owns the unblur, for example through unBlurPreview.
        Log log = Log.begin(TAG, "blurPreview without timing unBlur");
        animManager.dealAction(params);
        log.end();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Context context = getContext();
        // The slide-out button gets special routing only with rear-cam selfie support and an
        // Activity context.
        if (!(context instanceof Activity) || !CameraUtil.isSupportRearCamSelfie()) {
            return super.dispatchTouchEvent(ev);
        }

        // Route touches on the slide-out button's hot area to the button.
        View slideOutButton = ((Activity) context).findViewById(R.id.switch_control_slide_out_button);
        if (slideOutButton == null) {
            return super.dispatchTouchEvent(ev);
        }

        View hotArea = slideOutButton.findViewById(R.id.switch_control_slide_out_button_hot_area);
        boolean isTouchInSlideOutButtonView = TouchHitChecker.isTouchInView(ev, hotArea);

        // A down inside the hot area, with the button visible and not covered, goes only to the
        // button and is consumed; later events of the gesture follow it.
        if (slideOutButton.getVisibility() == VISIBLE && ev.getAction() == MotionEvent.ACTION_DOWN
                && isTouchInSlideOutButtonView && !isObstructed()) {
            slideOutButton.dispatchTouchEvent(ev);
            isTouchSlideSwitchButton = true;
            return true;
        } else if (isTouchSlideSwitchButton) {
            // ACTION_UP ends the capture, but that up event is still forwarded to the button
            // below.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                isTouchSlideSwitchButton = false;
            }
            // Keep passing the gesture to the slide button after the pointer leaves the hot area.
            slideOutButton.dispatchTouchEvent(ev);
        }
        // After the down, events reach both the slide-out button and the normal view tree.
        return super.dispatchTouchEvent(ev);
    }

    public CameraSwitchControllerInterface getCameraSwitchController() {
        return mControllerInterface;
    }

    public MoveManagerInterface getMoveManager() {
        return crossRegionMoveManager;
    }

    /**
     * Whether the indicator bar has task.
     *
     * @return true if there is task
     */
    public boolean hasTask() {
        // Like hasModeSwitchTaskInQueue, false when the indicator bar view is of another type.
        Container container = uiService.getContainerManager().getContainer(Location.INDICATOR_BAR);

        View indicatorBarContainer = container.getView();
        if (indicatorBarContainer instanceof IndicatorBar) {
            return ((IndicatorBar) indicatorBarContainer).hasTask();
        }
        return false;
    }

    @Override
    public void hide() {
        // do nothing when MainViewPage hide
    }

    /**
     * Must follow setUiService, since uiService is dereferenced here; the view lookups need the
     * page layout already inflated.
     */
    public void init(PluginManagerInterface pluginManager, CameraController cameraController, Bus bus, @NonNull
            PlatformService platformService) {
        Logger.d(TAG, "init UiMark");
        this.pluginManager = pluginManager;
        this.startPreviewInterface = ActivityUtil.getCameraEnvironment(getContext())
                .get(StartPreviewManager.class);
        this.bus = bus;
        this.platformService = platformService;
        this.cameraController = cameraController;
        crossRegionMoveManager = uiService.getMoveManager();
        // The screen's UI hands its controller over to the camera module.
        UiController module = ActivityUtil.getCameraEnvironment(getContext()).get(UiController.class);
        if (module instanceof CameraApi2Module) {
            ((CameraApi2Module) module).setUiController(new MainViewUiController(uiService));
        }

        fullBlackBackground = findViewById(R.id.full_black_background);
        lightLeakMask = findViewById(R.id.light_leak_mask);
        // Created here so initBlurLayout and the callbacks registered next find a size manager.
        sizeChangeAnimManager = new SizeChangeAnimManager(getContext(), this);
        handleSlowMotionUnSupported(cameraController);
        addCallBack(platformService);
        initAutoCameraFilter(platformService);
        addActionCallback();
        this.pluginManager.addCurrentModeChangedListener(this);
        CameraMode currentMode = this.pluginManager.getCurrentMode();
        //used for blur animation to get layout size by current mode.
        if (currentMode != null && currentMode.getModePlugin() != null) {
            wideFullSizeLayoutUpdater.setMode(currentMode.getModePlugin().getMode());
        }
        MenuConfigurationService configurationService = platformService.getService(MenuConfigurationService.class);
        if (configurationService != null) {
            // Listens only to the LCD fill-light option and the super-resolution option.
            configurationService.addMenuConfigurationListener(mConfigurationListener,
                    new String[]{"circle_lcd_extension", "ultra_photo_extension"});
        }
        topPreviewMask = findViewById(R.id.preview_top_mask);
        bottomPreviewMask = findViewById(R.id.preview_bottom_mask);
        leftPreviewMask = findViewById(R.id.preview_left_mask);
        rightPreviewMask = findViewById(R.id.preview_right_mask);

        // Kept only when the service object also acts as an ActionCallback; onBackPressed
        // null-checks it.
        Object userActionService = platformService.getService(UserActionService.class);
        if (userActionService instanceof UserActionService.ActionCallback) {
            userActionCallback = (ActionCallback) userActionService;
        }
    }

    /**
     * Needs init: registers this view and the size manager for blur status, gives the blur manager
     * its views, applies the current UI type, and sizes the blur layout on the next UI-thread
     * pass.
     */
    public void initBlurLayout() {
        BlurStatusService blurStatusService = platformService.getService(BlurStatusService.class);
        blurStatusService.registerBlurStautsCallback(this);
        animManager.initBlurManager(this, fullBlackBackground, uiService, this, bus);
        sizeChangeAnimManager
                .onUiType(BaseUiModel.from(getContext()).getUiInfo().get().uiType, true);
        blurStatusService.registerBlurStautsCallback(sizeChangeAnimManager);
        post(() -> initBlurLayoutSize());
        Logger.i(TAG, "initBlurLayout UiMark start setLayoutFlag()");
        setLayoutFlag();
    }

    /**
     * 初始化模式布局.
     */
    public void initMainLayout() {
        // Blur layout first, then the movie borders, with the effect-bar listener added last.
        Log log = Log.begin(TAG, "initCoreLayout");
        Log log1 = Log.begin(TAG, "initBlurLayout");
        initBlurLayout();
        log1.end();
        Log log2 = Log.begin(TAG, "initMovieBorder");
        initMovieBorder();
        log2.end();
        HandlerThreadUtil.runOnMainThread(() -> hideIfNotPageShownInternal());
        log.end();
        addEffectBarToggleHolderListener();
    }

    /**
     * Assumes an Activity context and the move manager from init; inflates the border stub if it
     * is still present, then makes both borders moveable children of the cross-region move
     * manager.
     */
    public void initMovieBorder() {
        Activity context = (Activity) getContext();
        ViewStub viewStub = context.findViewById(R.id.movie_border_layout_stub);
        if (viewStub != null) {
            viewStub.inflate();
        }
        MovieBorder movieBorderLeft = context.findViewById(R.id.movie_border_left);
        MovieBorder movieBorderRight = context.findViewById(R.id.movie_border_right);
        movieBorderLeft.init(crossRegionMoveManager);
        movieBorderRight.init(crossRegionMoveManager);
        crossRegionMoveManager.addChildMoveable(movieBorderLeft);
        crossRegionMoveManager.addChildMoveable(movieBorderRight);
    }

    /**
     * Inflates the notch area and gives it the current mode at once, since a mode change before
     * this found no notch area.
     */
    public void initOtherLayouts(CameraMode currentMode) {
        Log log = Log.begin(TAG, "initOtherLayouts");
        log.end();
        initNotchArea();
        if (currentMode != null && notchArea != null) {
            notchArea.onCurrentModeChanged(currentMode);
        }
        log.end();
    }

    @Override
    public boolean isFullScreenPageShowing() {
        return isPageShown;
    }

    @Override
    public boolean isNeedDisableFlash() {
        return false;
    }

    /**
     * While the more menu shows, back clears the start-preview mode, asks to switch to the more
     * mode with the current mode's group, and consumes the press; otherwise the press is left to
     * others.
     */
    @Override
    public boolean onBackPressed() {
        if (isMoreMenuShown) {
            startPreviewInterface.setCurrentMode(null,currentMode, false);
            if (userActionCallback != null) {
                userActionCallback.onAction(UserActionService.UserAction.ACTION_MODE_SWITCHER_SWITCH_MODE,
                        new UserActionService.ModeSwitchParams("com.hihonor.camera2.mode.more.MoreMode",
                                currentMode.getModeGroupName()));
            }
            return true;
        }
        return false;
    }

    @Override
    public void onBlurShown() {
        isBlurShowing = true;
    }

    /**
     * ON blur shown completed.
     */
    @Override
    public void onBlurShownCompleted() {
        Logger.i(TAG, "onBlurShownCompleted");
        if (previewArea != null) {
            previewArea.adjustPreview(mCurrentModeName);
        }
        isBlurShowing = false;
    }

    /**
     * Sticky, so a page that registers after the event still receives it. The lens facing is read
     * because fill light depends on the front camera; then fill light is refreshed and the preview
     * relaid out.
     */
    @Subscribe(sticky = true)
    public void onCameraServiceAvailable(@NonNull CameraEvent.CameraServiceAvailable event) {
        Logger.d(TAG, "onCameraServiceAvailable  UiMark start setPreviewLayout");
        isCameraServiceAvailable = event.isAvailable();
        if (isCameraServiceAvailable) {
            CameraService cameraService = ActivityUtil.getCameraEnvironment(getContext())
                    .get(CameraService.class);
            SilentCameraCharacteristics cameraCharacteristics = cameraService.getCameraCharacteristics();
            Integer facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
            isFrontCamera = facing == CameraCharacteristics.LENS_FACING_FRONT;
        }

        refreshFillLight();
        setPreviewLayout();
    }

    /**
     * The wide full size updater is set up only after core permission is first granted.
     */
    public void onCorePermissionFirstGranted() {
        Logger.d(TAG, "onCorePermissionGranted");
        initWideExpandLayoutManager();
    }

    /**
     * With fill light active, one extra state slot carries the white_background attribute for
     * state-aware drawables; refreshDrawableState in refreshFillLight triggers this.
     */
    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        if (isAntiBackgroundNeed) {
            int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
            View.mergeDrawableStates(drawableState, STATE_ANTI_COLOR_BACKGROUNDS);
            Logger.d(TAG, "onCreateDrawableState update background, needAntiBackground: "
                    + isAntiBackgroundNeed);
            return drawableState;
        } else {
            return super.onCreateDrawableState(extraSpace);
        }
    }

    /**
     * The notch and fill-light work goes to the main thread, while the preview-state callback is
     * attached at once to the new mode's preview flow for the raw unblur.
     */
    @Override
    public void onCurrentModeChanged(@NonNull CameraMode currentMode) {
        this.currentMode = currentMode;
        if (this.currentMode.getModeConfiguration() != null) {
            mCurrentModeName = this.currentMode.getModeConfiguration().getName();
            Logger.debug(TAG, "onCurrentModeChanged: mCurrentModeName = {}", mCurrentModeName);
        }

        HandlerThreadUtil.runOnMainThread(() -> applyCurrentModeChanged());
        this.currentMode.getModePlugin().getMode().getPreviewFlow().addPreviewStateCallback(previewStateCallback);
    }

    /**
     * Unbinds the anim manager bound in onResume and drops the effect-bar listener.
     */
    @Override
    public void onDestroy() {
        Logger.i(TAG, "onPause unbindService SwitchModeAnimManager");
        platformService.unbindService(SwitchModeAnimManager.class);
        removeEffectBarToggleHolderListener();
    }

    @Override
    public void onFoldStateChange(int isFolded) {
        if (mFlipTipViewController != null) {
            mFlipTipViewController.onFoldStateChange(isFolded);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Relays out the preview only when the bounds changed, the camera service is up and the page
     * is not paused.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && isCameraServiceAvailable && !isPaused) {
            setPreviewLayout();
        }
    }

    /**
     * 接收LCD灯光补偿状态更改事件.
     *
     * @param event LCD compensate change event
     */
    @Subscribe(sticky = true)
    public void onLcdCompensateChanged(@NonNull GlobalChangeEvent.LcdCompensateChanged event) {
        isNeedLcdCompensate = event.isNeedLcdCompensate();
        Logger.d(TAG, Logger.Domain.MISC, "Is LCD need compensate=" + isNeedLcdCompensate);
        refreshFillLight();
    }

    /**
     * Counterpart of onResume: stops bus events, pauses the notch area, unregisters the pop-up
     * receiver and the stand animator listener, and treats a running camera switch as over.
     */
    @Override
    public void onPause() {
        isPaused = true;
        isCameraSwitching = false;
        if (bus != null) {
            bus.unregister(this);
        }
        if (notchArea != null) {
            notchArea.onPause();
        }
        unRegisterReceiver();
        DynamicEngine.getInstance().removePreviewAnimatorListener(stentsDynamicAnimatorListener);
    }

    /**
     * on Preview Layout Size Changed
     *
     * @param event preview layout size change event
     */
    @Subscribe(sticky = true)
    public void onPreviewLayoutSizeChanged(@NonNull GlobalChangeEvent.PreviewLayoutSizeChanged event) {
        // Handling touches views, so it is moved to the main thread.
        HandlerThreadUtil.runOnMainThread(() -> handlePreviewLayoutSizeChanged(event));
    }

    /**
     * Resets isFirstStartCamera so the first mode switch after resume is not blurred and unblurs
     * quickly, re-registers with the bus (sticky events are delivered again), and binds the anim
     * manager as the SwitchModeAnimManager service.
     */
    @Override
    public void onResume() {
        isPaused = false;
        isFirstStartCamera = true;
        if (bus != null) {
            bus.register(this);
        }

        registerReceiver();
        DynamicEngine.getInstance().addPreviewAnimatorListener(stentsDynamicAnimatorListener);
        Logger.i(TAG, "onResume bindService SwitchModeAnimManager");
        platformService.bindService(SwitchModeAnimManager.class, animManager);
    }

    @Override
    public void onScreenDisplayModeChange(int mode) {

        Logger.d(TAG, "onScreenDisplayModeChange, display mode: " + mode);
        if (mFlipTipViewController != null) {
            mFlipTipViewController.onScreenDisplayModeChange(mode);
        }
        if (sizeChangeAnimManager != null) {
            sizeChangeAnimManager.onScreenDisplayModeChange(mode);
        }
    }

    public void onStartTasks() {
        // Do nothing when on start tasks.
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchEventManager.onTouch(this, event);
    }

    /**
     * Relays out, re-targets the size manager to the current resolution with STENTS_SWITCH, and
     * refreshes fill light; hasChanged is stored so the refresh runs even when fill light itself
     * is unchanged.
     */
    @Override
    public void onUiStyleChanged(UiStyle newUiStyle, boolean hasChanged) {
        Logger.i(TAG," UiMark onUiStyleChanged: "  + newUiStyle);
        styleChanged = hasChanged;
        if (sizeChangeAnimManager != null) {
            sizeChangeAnimManager.onUiStyleChanged(newUiStyle, hasChanged);
        }
        enterStentStateReport();
        setPreviewLayout();
        if (mCurrentResolution != null && sizeChangeAnimManager != null) {
            sizeChangeAnimManager.onPreviewSizeChanged((float) mCurrentResolution.getWidth()
                            / mCurrentResolution.getHeight(),
                    wideFullSizeLayoutUpdater.isWideFullSize(), BlurViewAnimUtil.PreviewChangeAction.STENTS_SWITCH);
        }
        refreshFillLight();
    }

    /**
     * On a UI type change the stored mode-switch bitmap, if any, is applied at once as the blur
     * image; then the size manager, the preview size and fill light follow the new type.
     */
    public void onUiType(UiType uiType, boolean uiTypeHasChanged) {
        boolean isCapturing = currentMode != null && currentMode.isCapturing();
        Logger.d(TAG, "onUiType uiType:" + uiType + ", hasChanged:" + uiTypeHasChanged
                + ", isCapturing:" + isCapturing);
        uiChanged = uiTypeHasChanged;
        // 拍摄时切换UiType不用模糊掩盖
        if (uiTypeHasChanged && !isCapturing) {
            Bitmap bitmap = ImageUtils.getModeSwitchBitmap();
            if (bitmap != null) {
                AnimParams params = new AnimParams().setBlurBitmap(bitmap).setDuration(0);
                animManager.dealAction(params);
            }
        }

        if (sizeChangeAnimManager != null) {
            sizeChangeAnimManager.onUiType(uiType, true);
        }
        updatePreviewLayout();
        refreshFillLight();
    }

    /**
     * Runs once: takes the preview area container and registers to wire the footer bar controller
     * when that container appears; several methods dereference previewArea, so this must run
     * first.
     */
    public void preInitMainLayoutAsyncTask() {
        if (isPreInitMainlayout) {
            return;
        }
        isPreInitMainlayout = true;
        Container container = uiService.getContainerManager().getContainer(Location.PREVIEW_AREA);
        if (container instanceof PreviewArea) {
            Logger.i(TAG, "set preview area");
            previewArea = (PreviewArea) container;
        }
        uiService.getContainerManager().addContainerCallback(Location.FOOTER_BAR,
                footerContainer -> initFooterBarController(footerContainer));
    }

    /**
     * Register receiver.
     */
    public void registerReceiver() {
        if (AppUtil.isAutoPopupCamera()) {
            // Fill light starts forbidden until a rise broadcast, unless the page resumes within
            // 5000 ms of a pause that went to the gallery.
            isForbidFillLight = true;
            boolean isInProtected =
                    pauseTime > 0 && System.currentTimeMillis() - pauseTime < CLOSE_CAEMRA_DELAY_MILLS;
            if (isInProtected) {
                isForbidFillLight = false;
            }
            // Senders need the auto-camera status permission; the receiver is exported so
            // broadcasts from other apps can arrive.
            ActivityUtil.registerReceiver(getContext(), autoCameraReceiver, mAutoCameraFilter,
                    AUTO_CAMERA_STATUS_PERMISSION, null,
                    Context.RECEIVER_EXPORTED);
        }
    }

    public void removeMainPageTouchListener(View.OnTouchListener onTouchListener) {
        touchEventManager.removeTouchListener(onTouchListener);
    }

    public void removePreviewChangedAnimatorUpdateListener(PreviewChangedAnimatorUpdateListener listener) {
        if (sizeChangeAnimManager != null) {
            sizeChangeAnimManager.removePreviewChangedAnimatorUpdateListener(listener);
        }
    }


    /**
     * Lets other code set or clear the first-start state that decides blur and unblur timing on
     * the next mode switch.
     */
    public void setFirstStartCamera(boolean isFirstStartCamera) {
        this.isFirstStartCamera = isFirstStartCamera;
    }

    @Override
    public void setPageSwitcher(PageSwitcher pageSwitcher) {
        // Do nothing when set PageSwitcher
    }

    /**
     * Moves all four preview masks by the same vertical offset.
     */
    public void setPreviewMaskTranslationY(int value) {
        topPreviewMask.setTranslationY(value);
        bottomPreviewMask.setTranslationY(value);
        leftPreviewMask.setTranslationY(value);
        rightPreviewMask.setTranslationY(value);
    }

    public void setShowFlipTipOnResume(boolean isShow) {
        isShowFlipTipOnResume = isShow;
    }

    /**
     * Must be called before init, which takes the move manager from it.
     */
    public void setUiService(UiServiceImpl uiService) {
        this.uiService = uiService;
    }

    @Override
    public void show() {
        // do nothing when MainViewPage show
    }

    @Override
    public void showPreviewOverlay() {
        // Preview touches come back only while the more menu is closed.
        if (!isMoreMenuShown) {
            previewArea.restoreTouchEvent();
        }

    }

    /**
     * Start blur preview.
     */
    public void startBlurPreview(String key) {
        Logger.d(TAG, "startBlurPreview");
        // No blur while a multi-video one-take recording is encoding; waitBlurPreviewDone then
        // stays open, so onSwitchModeEnd does not wait.
        if (platformService.getService(OneTakeVideoStateService.class).isEnCoderEncoding()
                && platformService.getService(OneTakeVideoRecordService.class).isMultiVideoOneTake()) {
            Logger.i(TAG, "Don't show blur view during video recording, replace with transition animation.");
            return;
        }

        // Closed before the animation is posted, so onSwitchModeEnd waits until the animation's
        // listener reopens it or 1000 ms pass.
        waitBlurPreviewDone.close();
        if (previewArea != null) {
            previewArea.setTouchDisabled(false);
        } else {
            Logger.i(TAG, "previewArea is null, no need hide preview overlay");
        }
        // The animation is built on blurHandler's looper, not the caller's thread.
        blurHandler.post(() -> startBlurPreviewAnimation(key));
    }

    /**
     * 设置开始变比例的动画
     *
     * @param currentResolution resolution string of the target mode
     */
    public void startModeSwitchSizeChangeAnimator(String currentResolution) {
        Logger.i(TAG, "start mode switch size change animator resolution is " + currentResolution);
        // Acts only during a mode switch; a resolution SizeUtil cannot parse is ignored.
        if (sizeChangeAnimManager != null && isModeSwitching) {
            Size captureSize = SizeUtil.convertSizeStringToSize(currentResolution);
            if (captureSize != null) {
                Logger.i(TAG, "onPreviewSizeChanged on mode switch begin");
                // The layout updater learns the capture size first, so isWideFullSize reflects it;
                // the ratio sent is width over height.
                wideFullSizeLayoutUpdater.setCurrentCaptureSize(captureSize);
                sizeChangeAnimManager.onPreviewSizeChanged(
                        (float) captureSize.getWidth() / captureSize.getHeight(),
                        wideFullSizeLayoutUpdater.isWideFullSize(),
                        BlurViewAnimUtil.PreviewChangeAction.MODE_SWITCH);
            }
        }
    }

    /**
     * startSwitchCameraBlurPreview.
     */
    public void startSwitchCameraBlurPreview() {
        startBlurPreview("onSwitchCameraBegin");
    }

    /**
     * update preview's layout.
     */
    public void updatePreviewLayout() {
        // Deferred so the resolution-based size update runs on the UI thread after pending work.
        post(() -> applyPreviewResolutionSize());
    }

    /**
     * Set by startBlurTemporary for the raw key and cleared by the first restarted preview frame,
     * which then schedules the unblur.
     */
    private boolean isBlurShowingForRaw = false;
    /**
     * 开启模糊的时间
     */
    private long startBlurTime = 0L;
    /**
     * Zooming to or from wide angle blocks all user actions for 2000 ms; a repeat drops the
     * pending removal and restarts the 2000 ms.
     */
    private ActionCallback switchZoomCallback = new ActionCallback() {
        @Override
        public void onAction(UserAction action, Object extras) {
            if (action == UserAction.ACTION_SWITCH_ZOOM_FROM_OR_TO_WIDE_ANGLE) {
                Logger.d(TAG, "ACTION_SWITCH_ZOOM_FROM_OR_TO_WIDE_ANGLE");
                platformService.getService(UserActionService.class).insertBarrier(barrierAllUserAction);
                handler.removeMessages(BARRIER_MSG);
                handler.sendMessageDelayed(handler.obtainMessage(BARRIER_MSG), BARRIER_DELAY_TIME);
            }
        }
    };
    /**
     * Tracks the current mode and capture size; every ratio sent to the size manager also asks it
     * whether the layout is wide full size.
     */
    WideFullSizeLayoutUpdater wideFullSizeLayoutUpdater = new WideFullSizeLayoutUpdater();
    /**
     * Last seen super-resolution state; only a real change triggers a blur.
     */
    private boolean isSuperResolutionOpened = false;
    /**
     * Last seen raw state; rawModeChangedCallback ignores repeats of it.
     */
    private boolean isRawOpened = false;
    /**
     * Parsed capture size from the last resolution callback; null until one arrives, and each
     * ratio computation checks it.
     */
    Size mCurrentResolution = null;
    /**
     * One barrier instance is inserted and removed everywhere in this view.
     */
    private UserActionBarrier barrierAllUserAction = new UserActionBarrier(UserActionBarrier.Type.ALL);
    /**
     * Same 2000 ms block as switchZoomCallback, for a camera switch caused by an FPS change.
     */
    private ActionCallback switchCameraCallback = new ActionCallback() {
        @Override
        public void onAction(UserAction action, Object extras) {
            if (action == UserAction.ACTION_SWITCH_CAMERA_FOR_FPS_CHANGED) {
                Logger.d(TAG, "ACTION_SWITCH_CAMERA_FOR_FPS_CHANGED");
                platformService.getService(UserActionService.class).insertBarrier(barrierAllUserAction);
                handler.removeMessages(BARRIER_MSG);
                handler.sendMessageDelayed(handler.obtainMessage(BARRIER_MSG), BARRIER_DELAY_TIME);
            }
        }
    };

    private CameraSwitchControllerInterface.OnCameraSwitchCallback mCameraSwitchCallback =
            () -> onFlipTipCameraSwitch();

    /**
     * Last resolution string delivered; addActionCallback compares against it to replay a change
     * that happened before registration.
     */
    String currentResolution = "";
    /**
     * Layout params from the last preview layout size event.
     */
    private RelativeLayout.LayoutParams previewLayout;

    private ResolutionService.ResolutionCallback mOnResolutionChangedListener =
            new ResolutionService.ResolutionCallback() {
        @Override
        public void onPreChangeResolution(String resolution, boolean reConfigDeviceController) {
            // Nothing to prepare before the resolution changes.
        }

        @Override
        public void onRestartFirstPreviewArrived(boolean reConfigDeviceController) {
            // The layout follows onPostChangeResolution; the first frame after a restart changes nothing.
        }

        // The string is stored before parsing, so even an unparsable value counts for the replay
        // check; a parsed size drives the first-entrance size update and a relayout on the main
        // thread.
        @Override
        public void onPostChangeResolution(String resolution, boolean isByUser) {
            if (resolution == null) {
                Logger.w(TAG, "onPostChangeResolution null arguments error!");
                return;
            }
            currentResolution = resolution;
            Size captureSize = SizeUtil.convertSizeStringToSize(resolution);
            if (captureSize == null) {
                Logger.w(TAG, "parse the previewSize string error!");
                return;
            }
            mCurrentResolution = captureSize;
            HandlerThreadUtil.runOnMainThread(() -> {
                onPreviewSizeChanged();
                setPreviewLayout();
            });
        }
    };

    private ModeSwitchService.ModeSwitchCallback mModeSwitchCallback =
            new ModeSwitchService.ModeSwitchCallback() {
                // The layout updater learns the target mode, and whether it renders its own GL
                // preview, before handleSwitchModeBegin picks the blur.
                @Override
                public void onSwitchModeBegin(@NonNull String currentModeName,
                                              @Nullable String currentModeId, @NonNull String targetModeName,
                                              @Nullable String targetModeId) {
                    lastMode = currentModeName;
                    isModeSwitching = true;
                    CameraMode cameraMode = pluginManager.getExistModePlugin(targetModeName);
                    boolean isCustomPreview = false;
                    if (cameraMode != null && cameraMode.getModePlugin() != null) {
                        wideFullSizeLayoutUpdater.setMode(cameraMode.getModePlugin().getMode());
                        isCustomPreview = cameraMode.getModePlugin().isPreviewRenderByGl();
                    }
                    handleSwitchModeBegin(currentModeName, targetModeName, isCustomPreview);
                }

                // Waits up to 1000 ms for the blur animation from the begin step so the unblur
                // does not come first; when no blur started the gate is already open.
                @Override
                public void onSwitchModeEnd() {
                    isModeSwitching = false;
                    Log log = Log.begin(TAG, "waitBlurPreviewDone.block");
                    waitBlurPreviewDone.block(1000);
                    log.end();
                    if (AppUtil.getApplicationContext() instanceof CameraApplication) {
                        ((CameraApplication) AppUtil.getApplicationContext()).notifySwitchModeEnd();
                    }
                    int modeSwitchUnblurDelayTime = CameraUtil.getModeSwitchUnblurDelayTime();
                    boolean isValidFrameSupported = false;
                    if (cameraController instanceof CameraService) {
                        isValidFrameSupported = CameraUtil.
                                isFirstValidFrameAvailableSupported((CameraService) cameraController);
                    }
                    long startDelay = 200L;
                    Logger.d(TAG, "isFirstStartCamera " + isFirstStartCamera);
                    // First switch after resume: with first-valid-frame support and no warm-start
                    // fade-out the unblur starts at once; otherwise with a 15 ms delay and a 25 ms
                    // fade. Later switches use the configured delay and a 200 ms fade.
                    if (isFirstStartCamera) {
                        isFirstStartCamera = false;
                        if (isValidFrameSupported
                                && !CustomConfigurationUtil.needFadeoutAnimationForWarmStart()) {
                            startDelay = 0L;
                            modeSwitchUnblurDelayTime = 0;
                        } else {
                            startDelay = 25;
                            modeSwitchUnblurDelayTime = 15;
                        }
                    }
                    // If another mode switch is already queued the blur stays for it, and the flip
                    // tip step below is skipped too.
                    if (!hasModeSwitchTaskInQueue()) {
                        Logger.d(TAG, "onSwitchModeEnd, do unBlur");
                        Log log1 = Log.begin(TAG, "UnBlurPreviewOnSwitchModeEnd");
                        unBlurPreview(modeSwitchUnblurDelayTime, startDelay);
                        Logger.d(TAG, "start animator of onSwitchModeEnd lastModeName is " + lastMode
                                + " , currentModeName is " + mCurrentModeName);
                        startShutterButtonAnimator(AnimatorAction.SHOW_SHUTTER_BUTTON_DRAWABLE,
                                pluginManager.getExistModePlugin(lastMode),
                                pluginManager.getExistModePlugin(mCurrentModeName));
                        log1.end();
                        if (CameraUtil.isSupportQuickUnmask()) {
                            onPreviewSizeChanged();
                        }
                    } else {
                        Logger.d(TAG, "onSwitchModeEnd, do not do unBlur");
                        return;
                    }
                    // The flip tip requested through setShowFlipTipOnResume is shown once, after
                    // an unblurred switch end.
                    if (CustomConfigurationUtil.isFoldDispProduct()
                            && isShowFlipTipOnResume && mFlipTipViewController != null) {
                        mFlipTipViewController.showFlipTipOnResume();
                        Logger.debug(TAG, "refresh flip tip, need show true");
                        isShowFlipTipOnResume = false;
                    }
                }
            };

    private MenuConfigurationService.MenuConfigurationListener mConfigurationListener =
            new MenuConfigurationService.MenuConfigurationListener() {
                // The LCD option only refreshes fill light. The super-resolution option acts on a
                // real change, and only when type is 1 does it blur temporarily like a raw toggle
                // and relay out; other types just record the value.
                @Override
                public void onConfigurationChanged(int type, @NonNull String key, @NonNull String value) {
                    if ("circle_lcd_extension".equals(key)) {
                        lcdConfigValue = value;
                        refreshFillLight();
                    } else if ("ultra_photo_extension".equals(key)) {
                        boolean newValue = "on".equals(value);
                        if (newValue != isSuperResolutionOpened) {
                            isSuperResolutionOpened = newValue;
                            if (type == 1) {
                                Logger.d(TAG,
                                        "start blur animation temporary for super resolution is changed by" +
                                                " user.");
                                startBlurTemporary(RAW_VALUE_CHANGED, BLUR_TIME);
                                Logger.i(TAG, "onConfigurationChanged UiMark start setPreviewLayout");
                                setPreviewLayout();
                            }
                        }
                    } else {
                        Logger.pass();
                    }
                }

                @Override
                public void onStoredConfigurationChanged(int type, @NonNull String key, @NonNull String value) {
                    // unhandled
                }
            };

    private ActionCallback modeSwitcherSwitchMode = new ActionCallback() {
        // A mode-switcher action that needs no mode change, with no switch waiting, undoes the
        // blur and shows the shutter drawable again; notch tip actions go to the notch area when
        // it exists.
        @Override
        public void onAction(UserAction action, Object extras) {
            if (action == null || extras == null) {
                Logger.e(TAG, "modeSwitcherSwitchMode.onAction: action=" + action + ", " +
                        "extras=" + extras);
                return;
            }

            if (action == UserAction.ACTION_MODE_SWITCHER_SWITCH_MODE && extras instanceof
                    ModeSwitchParams) {
                boolean shouldChangeMode = ((ModeSwitchParams) extras).isNeedChangeMode();
                if (!shouldChangeMode && !hasModeSwitchTaskWaiting()) {
                    Logger.d(TAG, "onAction, do not do unBlur");
                    unBlurPreview(CameraUtil.getModeSwitchUnblurDelayTime(), 200L);
                    Logger.d(TAG, "start animator of ACTION_MODE_SWITCHER_SWITCH_MODE lastModeName is "
                            + lastMode + " , currentModeName is " + mCurrentModeName);
                    startShutterButtonAnimator(AnimatorAction.SHOW_SHUTTER_BUTTON_DRAWABLE,
                            pluginManager.getExistModePlugin(lastMode),
                            pluginManager.getExistModePlugin(mCurrentModeName));
                }
            } else if (action == UserAction.ACTION_SET_NOTCH_TIP && extras instanceof Integer) {
                if (notchArea != null) {
                    int arg = (int) extras;
                    notchArea.setTip(arg);
                }
            } else if (action == UserAction.ACTION_UNSET_NOTCH_TIP && extras instanceof Integer) {
                if (notchArea != null) {
                    int arg = (int) extras;
                    notchArea.unSetTip(arg);
                }
            } else if (action == UserAction.ACTION_SHOW_NOTCH_TIP) {
                if (notchArea != null) {
                    notchArea.showTip();
                }
            } else {
                Logger.pass();
            }
        }
    };

    private CameraSwitchService.CameraSwitchCallback cameraSwitchCallback =
            new CameraSwitchService.CameraSwitchCallback() {
                // On auto-popup cameras a camera switch blurs the preview itself, and the
                // isCameraSwitching flag keeps handleSwitchModeBegin from blurring again.
                @Override
                public void onCameraSwitchBegin(String newCameraId) {
                    isCameraSwitching = true;
                    if (AppUtil.isAutoPopupCamera()) {
                        startSwitchCameraBlurPreview();
                    }
                }

                @Override
                public void onCameraSwitchEnd(String newCameraId) {
                    isCameraSwitching = false;
                }
            };
    /**
     * Marks that the user left for the gallery, so unRegisterReceiver records the pause time.
     */
    private UserActionService.ActionCallback mEnterGalleryListener = new UserActionService.ActionCallback() {
        @Override
        public void onAction(UserActionService.UserAction action, Object extras) {
            if (action == UserActionService.UserAction.ACTION_ENTER_GALLERY
                    || action == UserActionService.UserAction.ACTION_CLICK_LITE_GALLERY) {
                isEnterGallery = true;
            }
        }
    };

    private Mode.CaptureFlow.PreviewStateCallback previewStateCallback =
            new Mode.CaptureFlow.PreviewStateCallback() {
                // After a raw toggle, the first restarted frame ends the blur padded to BLUR_TIME:
                // blurred 500 ms gives a 150 ms delay, 700 ms gives none; the barrier then stays
                // another 400 ms.
                @Override
                public void onRestartFirstPreviewArrived() {
                    if (isBlurShowingForRaw) {
                        isBlurShowingForRaw = false;
                        long blurredDuration = System.currentTimeMillis() - startBlurTime;
                        long delayTime = 0L;
                        if (blurredDuration < BLUR_TIME) {
                            delayTime = BLUR_TIME - blurredDuration;
                        }
                        postDelayed(() -> unBlur(DELAY_BLUR_TIME_FOR_RAW), delayTime);
                    }
                }
            };
    /**
     * Registered in onResume and removed in onPause; only animation progress is used.
     */
    private DynamicEngine.DynamicAnimatorListener<DynamicEngine.AnimatorInfo> stentsDynamicAnimatorListener
            = new DynamicEngine.DynamicAnimatorListener<DynamicEngine.AnimatorInfo>() {
        @Override
        public void onContainerHideEnd(DynamicEngine.AnimatorRect end) {
            // Do nothing when onContainerHideEnd.
        }

        @Override
        public void onStart(DynamicEngine.AnimatorRect finalRect, DynamicEngine.AnimatorInfo
                fromAnimatorInfo) {
            // Do nothing when onStart.
        }

        // Each progress value of the stand animation is applied as the preview mask value.
        @Override
        public void onAnimationUpdate(DynamicEngine.AnimatorRect finalRect, float currentAnimatorValue) {
            if (sizeChangeAnimManager == null) {
                return;
            }
            sizeChangeAnimManager.initPreviewMask(currentAnimatorValue);
        }

        @Override
        public void onEnd(DynamicEngine.AnimatorRect end) {
            // Do nothing when onEnd.
        }
    };

}
