/*
 * Drives the footer's camera-switch control bar. From the current mode it works out which switch
 * kinds apply (front/back camera, photo/video, or a customized mode). It then sets the bar's
 * visibility, icon, accessibility text and touch handlers, and performs the switch when the bar is
 * tapped. A slide-out button for rear-camera selfie is shown and hidden by swipes over the bar,
 * and its layout is rebuilt for each UI type, UI style and orientation. A hall-state callback,
 * registered by reflection in onResume or on a mode change and unregistered in onPause, also
 * triggers a camera switch. onFinishInflate must run before init, because init hands the views
 * found there to the switch animation manager.
 */
package com.hihonor.camera2.ui.container.footer;

import guide.CollectionUtils;

import format.StringFormatter;

import mode.CameraMode;

import logging.DebugLogger;
import modeutil.LayoutParamsFactory;
import logging.LogFormatter;

import hall.HallState;
import hall.HallStateListener;
import uiinfo.UiInfoProvider;
import interpolator.SmoothInterpolator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import androidx.constraintlayout.core.LogAndTextHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.camera.R;
import com.hihonor.camera.controller.CameraActivity;
import com.hihonor.camera.controller.CameraSwitchControllerInterface;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraController;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.EmptyUIController;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.platform.service.UserActionBarrier;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.ModePlugin;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.mode.DynamicModeGroup;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.controller.startpreview.StartPreviewManager;
import com.hihonor.camera2.function.rearselfie.RearCamSelfieManager;
import com.hihonor.camera2.function.smartcapturescene.CircleColorAnimator;
import com.hihonor.camera2.ui.ContentStringUtil;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.element.RotateImageView;
import com.hihonor.camera2.ui.page.CapturePreviewUtil;
import com.hihonor.camera2.ui.page.manager.AnimParams;
import com.hihonor.camera2.ui.page.manager.SwitchModeAnimManager;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.Container;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.uiservice.container.EffectBarContainer;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FoldCollaborationManager;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.MemoryScene;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReflectClass;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.VibrateUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;
import com.hihonor.util.CameraSwitchHelper;
import com.hihonor.util.TouchHitChecker;

/**
 * Implements the camera-switch controller contract; entry points that change views, such as
 * hideSlideButton, updateCameraSwitchClickListener and the hall callback, hop to the main thread
 * before touching them.
 */
public class ControlBarSwitcher implements CameraSwitchControllerInterface {

    static {
        // TAG is a blank final assigned in this static block; Java allows this write ahead of the
        // field's declaration because it is an assignment, not a read.
        TAG = ControlBarSwitcher.class.getSimpleName();
    }

    /**
     * Fetched in init and queried for recording state by reportMsg and setPreAudioParameters, so
     * both must only run after init.
     */
    protected OneTakeVideoStateService oneTakeVideoStateService;

    private static final String TAG;

    /**
     * Prefix of a key=value audio parameter string; for example, appending DUAL_VIDEO_MODE_BACK
     * produces "DUAL_VIDEO_MODE=2".
     */
    private static final String DUAL_VIDEO_MODE = "DUAL_VIDEO_MODE=";

    private static final int DUAL_VIDEO_MODE_FRONT = 1; // 前置

    private static final int DUAL_VIDEO_MODE_BACK = 2; // 主摄后置

    private static final int DUAL_VIDEO_MODE_FRONT_BACK = 3; // 前后双摄(小窗口前摄)

    private static final int DUAL_VIDEO_MODE_DUAL_BACK = 4; // 双后置

    /**
     * Substring tested against the mode name in setAudioParameters; a match sends the mode through
     * setWbTwinsParam instead of the plain prefix-plus-number form.
     */
    private static final String DUAL_VIDEO_MODE_MATCH = "WBTwinsVideo";

    /**
     * Direction keys read by changeRootLayoutParams; only the margin on the named side gets
     * SLIDE_OUT_MARGIN_DEFAULT, the other three are zero.
     */
    private static final String LEFT_PARAM = "left";
    private static final String TOP_PARAM = "top";
    private static final String RIGHT_PARAM = "right";

    private static final String BOTTOM_PARAM = "bottom";

    /**
     * Slide-out button size: width comes from the thumbnail/switcher dimension and height is
     * 108dp; updateLayout swaps the two for horizontal layouts.
     */
    private static final int SLIDE_OUT_BUTTON_WIDTH = AppUtil.getDimensionPixelSize(R.dimen.thumbnail_and_switcher_layout_width);

    private static final int SLIDE_OUT_BUTTON_HEIGHT = AppUtil.dpToPixel(108);

    /**
     * Negative margin of -30dp on one side lets the slide-out button extend past its parent's edge
     * in the slide direction.
     */
    private static final int SLIDE_OUT_MARGIN_DEFAULT = AppUtil.dpToPixel(-30);

    /**
     * Arrow offset: layouts with the arrow at rotation 0 or 270 use the negative value, those
     * rotated 180 or 90 use the positive one.
     */
    private static final int SLIDE_OUT_BUTTON_ARROW_TRANSLATION_POSITIVE = AppUtil
            .getDimensionPixelSize(R.dimen.rear_selfie_translation_distance);

    private static final int SLIDE_OUT_BUTTON_ARROW_TRANSLATION_NEGATIVE = -SLIDE_OUT_BUTTON_ARROW_TRANSLATION_POSITIVE;

    /**
     * After a swipe, the slide-out button hides automatically 3000 ms after the finger lifts,
     * unless a new ACTION_DOWN removes the pending runnable first.
     */
    private static final long HIDE_DELAY_MS_TYPE_SLIDE_BUTTON = 3 * 1000;

    /**
     * Added on every side of the hot area's parent rect; a parent 40px wide becomes a touch rect
     * of 40 + 2 × 10dp in pixels.
     */
    private static final int SWITCH_BUTTON_HOT_AREA_EXPAND_TOUCH_AREA_DISTANCE = AppUtil.dpToPixel(10);

    /**
     * Icon edge length used by updateDualButtonLayoutParams when two buttons share the bar.
     */
    private static final int TWO_BUTTON_ICON_WIDTH_HEIGHT = AppUtil.dpToPixel(22);

    /**
     * Repeat counts for the arrow animation: -1 loops until cancelled, and 2 plays once and then
     * repeats twice.
     */
    private static final int REPEAT_INFINITE = -1;

    private static final int REPEAT_TWICE = 2;

    /**
     * The ALL-type barrier inserted before a tap-triggered switch is lifted by a BARRIER_MSG
     * delivered this many milliseconds later.
     */
    private static final int BARRIER_DELAY_TIME = 2000;

    private static final int BARRIER_MSG = 1;

    /**
     * Press shrinks a control to 0.9 scale over 100 ms and release restores 1.0 over 150 ms;
     * onPressAnimator and onReleaseAnimator use the same figures as literals.
     */
    private static final int DURATION_PRESS = 100;

    private static final int DURATION_RELEASE = 150;

    private static final float SCALE_VALUE_PRESS = 0.9F;

    private static final float SCALE_VALUE_RELEASE = 1.0F;

    /**
     * Origin codes passed to switchCamera and on to reportMsg; the slide codes come only from the
     * hall callback and pick which slide report is sent.
     */
    private static final int USER_ON_CLICK = 0;

    private static final int USER_SLIDE_DOWN = 1;

    private static final int USER_SLIDE_UP = 2;

    /**
     * One shared barrier instance, so insertBarrier and the delayed removeBarrier in mHandler
     * always refer to the same object.
     */
    private UserActionBarrier barrierAllUserAction = new UserActionBarrier(UserActionBarrier.Type.ALL);

    /**
     * Preference key written "true" once the slide-out button has been shown; showArrowAnimation
     * reads it with a default of "false" to pick the animation file.
     */
    private static final String SHOW_SLIDE_OUT_ANIMATION = "show_slide_out_animation";

    private Context usedContext;

    private PluginManagerInterface usedPluginManager;

    private CameraController usedCameraController;

    /**
     * Single callback set by addSwitchCameraCallback and called before each tap-triggered switch;
     * a tap arriving before it is set would dereference null.
     */
    private CameraSwitchControllerInterface.OnCameraSwitchCallback usedCameraSwitchCallback;

    private UserActionService userActionService;

    private FrameLayout switchControlBar;

    private FrameLayout switchControlDefaultButton;

    private FrameLayout switchControlSecondButton;

    private FrameLayout switchControlSlideOutButton; // 滑出按钮外包装布局

    private View switchControlSlideOutButtonBg; // 滑出按钮背景

    private FrameLayout switchControlSlideOutButtonBgContainer; // 滑出按钮背景外包装布局

    private View switchControlSlideOutButtonHotArea; // 滑出按钮点击区域

    private RotateImageView switchControlSlideOutButtonIcon;

    private RotateImageView ivCameraSwitchIcon;

    private RotateImageView ivSecondSwitchBarIcon;

    private LottieAnimationView arrowAnimationView; // 滑动按钮动画View

    private View switchBarHotArea;

    private View switchBarBg;

    private View twoSwitchBarBg;

    private View secondSwitchBarHotArea;

    private AudioManager audioManager;

    /**
     * Reflection handles filled in by register; onPause unregisters only when all three are
     * non-null.
     */
    private Object defaultCoverManagerEx;

    private Object receiverCamera;

    private ReflectClass coverManagerEx;

    /**
     * Set only when the user action service also implements ActionCallback; doSwitchMode reports
     * the photo or video switch through it.
     */
    private UserActionService.ActionCallback userActionCallback;

    private SwitchModeAnimManager animManager;

    private UiType type;

    private UiStyle uiStyle;

    /**
     * Device rotation in degrees; updateLayout and the swipe rules act on 0, 90, 180 and 270 only,
     * and any other value leaves the previous layout and rules in place.
     */
    private int orientation; // 手机方向

    /**
     * Set by the gesture detector's onScroll when a swipe crosses the threshold, and consumed on
     * ACTION_UP so the same gesture does not also count as a tap.
     */
    private boolean isSlideEventHandled;

    private PreviewAreaInfo previewAreaInfo;

    /**
     * Created in onFinishInflate; updateLayout, showSlideButton and hideSlideAnimation dereference
     * it, so they depend on inflation having happened.
     */
    private SlideOutAnimation slideOutButtonAnimation; // 滑出按钮动画

    private UiController uiController;

    /**
     * Kept in a field so the exact same Runnable can be cancelled with removeCallbacks on the next
     * ACTION_DOWN.
     */
    private final Runnable hideSlideButtonDelayed = () -> hideSlideButton();

    /**
     * Guards register against registering twice; onPause clears it so the next onResume registers
     * again.
     */
    private boolean isHallStateCallbackRegistered = false; // 霍尔状态callback是否已注册

    private HallCallback hallStateCallback = new HallCallback(); // 霍尔状态监听回调实例

    private ActivityLifeCycleService activityLifeCycleService;

    private boolean isPaused = false; // activity是否暂停标识

    private boolean isActionDown = false; // 按下状态标识

    /**
     * isAntiColorChanged is the latest requested value and isLastAntiColorChanged the one last
     * acted on; setAntiColorStatus compares them to skip redundant recolouring.
     */
    private boolean isAntiColorChanged = false;

    private boolean isLastAntiColorChanged = false;

    /**
     * While true, the next onCurrentModeChanged rebuilds the whole bar through
     * updateCurrentSwitchCamera and then clears it; onResume and onUiType can set it back.
     */
    private boolean isFirstStartCamera = true;

    /**
     * Mirrors the selfie entrance setting; updateDualButtonLayout shows the second button only
     * while this is true.
     */
    private boolean isShowRearSelfieDualButton = false;

    private UiServiceInterface uiService;

    /**
     * Set by the simulated switchCamera() so the default button's ACTION_UP skips the hit test for
     * the synthetic event.
     */
    private boolean isSwitchFromSimulateClick = false;

    /**
     * Optional hook that can force the bar to GONE for a given mode in getControlBarVisibility.
     */
    private CameraSwitchControllerInterface.CameraSwitchCustomizer cameraSwitchCustomizer = null;

    /**
     * Non-null only while the slide-out gestures are bound; each other branch of
     * bindCameraSwitchListener clears it, so the touch handlers stop feeding swipe detection.
     */
    private GestureDetector mDetector;

    /**
     * Attached to the preview and main page in init, so a touch down anywhere there collapses a
     * visible slide-out button; it returns false so the touch still reaches other handlers.
     */
    private final View.OnTouchListener mTouchStateCallback = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    && switchControlSlideOutButton.getVisibility() == View.VISIBLE) {
                hideSlideButton();
            }
            return false;
        }
    };

    /**
     * Runs on the main looper and reacts only to BARRIER_MSG, which lifts the shared barrier
     * inserted by a tap-triggered switch.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == BARRIER_MSG) {
                userActionService.removeBarrier(barrierAllUserAction);
            }
        }
    };

    private UiServiceInterface.OnFeatureValueChangedListener mChangeSwitchIconListener = //后置自拍入口设置变化监听
            new UiServiceInterface.OnFeatureValueChangedListener() {
                @Override
                public void onValueChanged(String value, boolean bool) {
                    // Only the value "tile_entrance" selects the two-button layout; any other
                    // value, including null, turns it off.
                    isShowRearSelfieDualButton = "tile_entrance".equals(value);
                    if (isShowRearSelfieDualButton) {
                        hideArrowButtonAndAnimation();
                    }
                    // The rebuild is posted to the main thread, so the new layout appears after
                    // this callback returns.
                    updateCameraSwitchClickListener();
                }
            };

    private ActivityLifeCycleService.LifeCycleCallback mLifeCycleCallback = new ActivityLifeCycleService.LifeCycleCallback() {
        @Override
        public void onResume() {
            // Forces a full rebuild of the bar on the first mode change after returning to the
            // foreground.
            isFirstStartCamera = true;
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {

        }
    };

    /**
     * switcherType is a bit mask from getSwitcherType, checked in priority CUST_MODE, then
     * PHOTO_VIDEO, then FRONT_BACK; for example 0x03 (FRONT_BACK and PHOTO_VIDEO) binds the
     * photo/video handler. Each call replaces the default button's touch listener, because a view
     * holds only one.
     */
    private void bindCameraSwitchListener(int switcherType) {
        if ((switcherType & SwitcherTpye.CUST_MODE) == SwitcherTpye.CUST_MODE) {
            bindCustModeToCameraSwitcher(switchControlDefaultButton);
            mDetector = null;
        } else {
            if ((switcherType & SwitcherTpye.PHOTO_VIDEO) == SwitcherTpye.PHOTO_VIDEO) {
                bindTouchListenerToModeTypeSwitch(switchControlDefaultButton);
                // The photo/video touch handler ignores ACTION_UP in screen-reader mode, so this
                // click listener is how a screen-reader activation performs the switch.
                if (AppUtil.isInScreenReadMode()) { // 读屏模式下设置点击事件，响应读屏点击时的action
                    bindClickListenerToModeTypeSwitch(switchControlDefaultButton);
                }
                mDetector = null;
            } else if ((switcherType & SwitcherTpye.FRONT_BACK) == SwitcherTpye.FRONT_BACK) {
                bindTouchListenerToDefaultCameraSwitch(switchControlDefaultButton);
                // The swipe path is bound only when isShouldBindDetectorForSwitcher passes;
                // otherwise mDetector is cleared and swipes over the bar do nothing.
                if (isShouldBindDetectorForSwitcher()) {
                    // 增加可靠性设置背景区域点击为热区
                    bindTouchListenerToDefaultCameraSwitchHotArea(switchBarHotArea);
                    bindTouchListenerToSlideOutCameraSwitch(switchControlSlideOutButton);
                    bindGestureDetectorToSlideOutCameraSwitch(switchControlSlideOutButton);
                } else {
                    mDetector = null;
                }
                // The camera touch handler returns true, so a finger tap never reaches this click
                // listener; it fires through performClick, for example from a screen-reader
                // action.
                if (AppUtil.isInScreenReadMode() || CameraUtil.isSupportRearCamSelfie()) { // 读屏模式或支持后置自拍时设置点击事件
                    bindClickListenerToDefaultCameraSwitch(switchControlDefaultButton);
                }
            } else {
                mDetector = null;
                Logger.pass();
            }
        }
    }

    private void bindClickListenerToDefaultCameraSwitch(ViewGroup controlBar) {
        controlBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSwitchCameraEvent();
            }
        });
    }

    private void bindClickListenerToModeTypeSwitch(ViewGroup controlBar) {
        controlBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSwitchMode();
            }
        });
    }

    /**
     * Customized-mode handler: press animates and marks isActionDown, and release switches only if
     * a press was seen and the finger lifted inside the view. A touch blocked by a barrier returns
     * before the flag is set, so its release is ignored too.
     */
    private void bindCustModeToCameraSwitcher(ViewGroup controlBar) {
        controlBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, @NonNull MotionEvent event) {
                if (v == null) {
                    Logger.d(TAG, "onTouch: view is null");
                }
                if (hasBarrier()) {
                    Logger.d(TAG, "hasBarrier: switcherCamera click return!");
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Logger.d(TAG, "bindTouchListenerToCameraSwitcher ACTION_DOWN");
                        onPressAnimator(controlBar);
                        isActionDown = true;
                        VibrateUtil.doClick();
                        CapturePreviewUtil.obtainCurrentFrameForBlur(usedContext, true, false);
                        break;
                    case MotionEvent.ACTION_UP:
                        Logger.d(TAG, "bindTouchListenerToCameraSwitcher ACTION_UP");
                        onReleaseAnimator(controlBar);
                        if (!isActionDown) {
                            return true;
                        }
                        isActionDown = false;
                        // Lifting the finger outside the button cancels the action after the
                        // release animation has run.
                        if (!TouchHitChecker.isTouchInView(event, v)) {
                            return true;
                        }
                        usedCameraSwitchCallback.onCameraSwitch();
                        // The callback runs before switchCustMode, and switchCustMode checks the
                        // barrier again itself.
                        switchCustMode();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Builds the swipe detector for the slide-out button; the default button and hot area feed it
     * the same events, so a swipe starting on them is seen too.
     */
    private void bindGestureDetectorToSlideOutCameraSwitch(FrameLayout slideOutButton) {
        mDetector = new GestureDetector(slideOutButton.getContext(), new GestureDetector.SimpleOnGestureListener() {
            // Minimum travel, in pixels, before a scroll counts as a slide.
            final int mSlideDistance = AppUtil.getDimensionPixelSize(R.dimen.control_switch_bar_slide_distance);

            boolean isSlideEventHandleByX = false;

            boolean isSlideEventOpposite = false;

            // 适配不同屏幕的相机开关滑动事件调整
            private void changeSlideEventRules() {
                if (type == UiType.PHONE) {
                    isSlideEventHandleByX = false;
                    isSlideEventOpposite = false;
                    return;
                }

                if (uiStyle == UiStyle.TAH_FULL_STENTS) {
                    switch (orientation) {
                        case 90:
                        case 180:
                            isSlideEventHandleByX = false;
                            isSlideEventOpposite = true;
                            break;
                        case 0:
                        case 270:
                            isSlideEventHandleByX = false;
                            isSlideEventOpposite = false;
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (orientation) {
                        case 0:
                            isSlideEventHandleByX = true;
                            isSlideEventOpposite = false;
                            break;
                        case 90:
                            isSlideEventHandleByX = false;
                            isSlideEventOpposite = true;
                            break;
                        case 180:
                            isSlideEventHandleByX = true;
                            isSlideEventOpposite = true;
                            break;
                        case 270:
                            isSlideEventHandleByX = false;
                            isSlideEventOpposite = false;
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector may pass a null start event; the scroll is then consumed without
                // any action.
                if (e1 == null || e2 == null) {
                    return true;
                }
                // Cleared on each scroll step, so only a step that crosses the threshold leaves
                // the flag set for ACTION_UP.
                isSlideEventHandled = false;
                // Both values are start minus current, so a positive horizontal value means the
                // finger moved left and a positive vertical value means it moved up.
                float horizontalMovement = e1.getX() - e2.getX();
                float verticalMovement = e1.getY() - e2.getY();
                changeSlideEventRules();
                // The dominant axis must match the watched axis; for example, on a phone
                // (vertical, not opposite) a 40px upward move against a 30px threshold gives
                // verticalMovement 40, which shows the button.
                if (Math.abs(horizontalMovement) > Math.abs(verticalMovement) && isSlideEventHandleByX) {
                    if (horizontalMovement < -mSlideDistance) { // 向右滑动
                        if (isSlideEventOpposite) {
                            showSlideButton();
                        } else {
                            hideSlideButton(true);
                        }
                        isSlideEventHandled = true;
                        return true;
                    } else if (horizontalMovement > mSlideDistance) { // 向左滑动
                        if (!isSlideEventOpposite) {
                            showSlideButton();
                        } else {
                            hideSlideButton(true);
                        }
                        isSlideEventHandled = true;
                        return true;
                    }
                } else if (Math.abs(horizontalMovement) <= Math.abs(verticalMovement) && !isSlideEventHandleByX) {
                    if (verticalMovement < -mSlideDistance) { // 向下滑动
                        if (isSlideEventOpposite) {
                            showSlideButton();
                        } else {
                            hideSlideButton(true);
                        }
                        isSlideEventHandled = true;
                        return true;
                    } else if (verticalMovement > mSlideDistance) { // 向上滑动
                        if (!isSlideEventOpposite) {
                            showSlideButton();
                        } else {
                            hideSlideButton(true);
                        }
                        isSlideEventHandled = true;
                        return true;
                    }
                } else {
                    return true;
                }
                // Reached when movement stays within mSlideDistance on the watched axis.
                Logger.pass();
                return true;
            }
        });
    }

    /**
     * Default front/back handler. It feeds the swipe detector first, so a swipe and a tap share
     * one event stream. A press collapses the slide-out button and cancels its pending auto-hide.
     * A release switches cameras only when no swipe was handled, screen-reader mode is off, and
     * the finger is inside the view or the event is simulated.
     */
    private void bindTouchListenerToDefaultCameraSwitch(ViewGroup controlBar) {
        controlBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, @NonNull MotionEvent event) {
                if (v == null) {
                    Logger.d(TAG, "onTouch: view is null");
                }
                if (hasBarrier()) {
                    Logger.d(TAG, "hasBarrier: switcherCamera click return!");
                    return true;
                }
                if (mDetector != null) {
                    mDetector.onTouchEvent(event);
                } else {
                    Logger.d(TAG, "mDetector is null");
                }
                switch (event.getAction()) { // 这个event不使用进行预览的点击聚焦
                    case MotionEvent.ACTION_DOWN:
                        Logger.d(TAG, "bindTouchListenerToCameraSwitcher ACTION_DOWN");
                        onPressAnimator(controlBar);
                        if (switchControlSlideOutButton.getVisibility() == View.VISIBLE) {
                            hideSlideButton();
                        }
                        VibrateUtil.doClick();
                        CapturePreviewUtil.obtainCurrentFrameForBlur(usedContext, true, false);
                        // Removes a pending auto-hide so it cannot fire in the middle of the new
                        // gesture.
                        mHandler.removeCallbacks(hideSlideButtonDelayed);
                        break;
                    case MotionEvent.ACTION_UP:
                        Logger.d(TAG, "bindTouchListenerToCameraSwitcher ACTION_UP");
                        onReleaseAnimator(controlBar);
                        // The swipe consumes the release: the button is left open and auto-hides
                        // after HIDE_DELAY_MS_TYPE_SLIDE_BUTTON unless touched again.
                        if (isSlideEventHandled) { // 如果已经处理过了滑动事件，防止误点击事件，在延迟一段时间才可以点击切换摄像头事件
                            mHandler.postDelayed(hideSlideButtonDelayed, HIDE_DELAY_MS_TYPE_SLIDE_BUTTON);
                            isSlideEventHandled = false;
                            return true;
                        }
                        // In screen-reader mode the click listener bound in
                        // bindCameraSwitchListener does the switch instead.
                        if (AppUtil.isInScreenReadMode()) {
                            return true;
                        }
                        if (!isSwitchFromSimulateClick && !TouchHitChecker.isTouchInView(event, v)) {
                            return true;
                        }
                        // Cleared before switching, so only the single synthetic release skips the
                        // hit test.
                        isSwitchFromSimulateClick = false;
                        handleSwitchCameraEvent();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    // 切换摄像头控制按钮背景点击响应区域
    private void bindTouchListenerToDefaultCameraSwitchHotArea(View controlBarHotArea) {
        Rect cameraSwitcherAroundRect = new Rect();
        ((View)controlBarHotArea.getParent()).getHitRect(cameraSwitcherAroundRect);

        // 点击热区时，需要增加点击热区，以便有效点击切换
        cameraSwitcherAroundRect.left -= SWITCH_BUTTON_HOT_AREA_EXPAND_TOUCH_AREA_DISTANCE;
        cameraSwitcherAroundRect.top -= SWITCH_BUTTON_HOT_AREA_EXPAND_TOUCH_AREA_DISTANCE;
        cameraSwitcherAroundRect.right += SWITCH_BUTTON_HOT_AREA_EXPAND_TOUCH_AREA_DISTANCE;
        cameraSwitcherAroundRect.bottom += SWITCH_BUTTON_HOT_AREA_EXPAND_TOUCH_AREA_DISTANCE;

        TouchDelegate cameraSwitcherAroundTouch = new TouchDelegate(cameraSwitcherAroundRect, controlBarHotArea);
        ((View)((View)controlBarHotArea.getParent()).getParent()).setTouchDelegate(cameraSwitcherAroundTouch);

        controlBarHotArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, @NonNull MotionEvent event) {
                if (v == null) {
                    Logger.d(TAG, "onTouch: view is null");
                }

                // Touches routed through the delegate while the hot area is hidden are consumed
                // with no effect.
                if (v != null && !v.isShown()) {
                    Logger.d(TAG, "return when view is not visible");
                    return true;
                }
                if (hasBarrier()) {
                    Logger.d(TAG, "hasBarrier: switcherCamera click return!");
                    return true;
                }
                if (mDetector != null) {
                    mDetector.onTouchEvent(event);
                } else {
                    Logger.d(TAG, "mDetector is null");
                }
                switch (event.getAction()) { // 这个event不使用进行预览的点击聚焦
                    case MotionEvent.ACTION_DOWN:
                        Logger.d(TAG, "bindTouchListenerToCameraSwitcher ACTION_DOWN");
                        if (switchControlSlideOutButton.getVisibility() == View.VISIBLE) {
                            hideSlideButton();
                        }
                        VibrateUtil.doClick();
                        mHandler.removeCallbacks(hideSlideButtonDelayed);
                        break;
                    // The hot area only finishes swipes and collapses the slide-out button; its
                    // release never switches cameras.
                    case MotionEvent.ACTION_UP:
                        Logger.d(TAG, "bindTouchListenerToCameraSwitcher ACTION_UP");
                        if (isSlideEventHandled) { // 如果已经处理过了滑动事件，防止误点击事件，在延迟一段时间才可以点击切换摄像头事件
                            mHandler.postDelayed(hideSlideButtonDelayed, HIDE_DELAY_MS_TYPE_SLIDE_BUTTON);
                            isSlideEventHandled = false;
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Photo/video handler: no barrier check here, because doSwitchMode checks barriers and the
     * paused state itself; a release outside the view or in screen-reader mode does nothing.
     */
    private void bindTouchListenerToModeTypeSwitch(View controlBar) {
        controlBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, @NonNull MotionEvent event) {
                if (v == null) {
                    Logger.d(TAG, "onTouch: view is null");
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Logger.d(TAG, "bindTouchListenerToModeTypeSwitch ACTION_DOWN");
                        onPressAnimator(controlBar);
                        VibrateUtil.doClick();
                        // Unlike the camera handlers, this passes false as the second argument
                        // when grabbing the preview frame for blur.
                        CapturePreviewUtil.obtainCurrentFrameForBlur(usedContext, false, false);
                        break;
                    case MotionEvent.ACTION_UP:
                        onReleaseAnimator(controlBar);
                        if (!AppUtil.isInScreenReadMode() && TouchHitChecker.isTouchInView(event, v)) {
                            doSwitchMode();
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Second button of the dual layout: a release enters rear-camera selfie with fixed arguments,
     * wherever the finger lifts.
     */
    private void bindTouchListenerToSecondSwitchBar(View controlBar) {
        controlBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v == null) {
                    Logger.d(TAG, "onTouch: view is null");
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Logger.d(TAG, "bindTouchListenerToSecondSwitchBar ACTION_DOWN");
                        onPressAnimator(controlBar);
                        VibrateUtil.doClick();
                        break;
                    case MotionEvent.ACTION_UP:
                        onReleaseAnimator(controlBar);
                        RearCamSelfieManager.getInstance().enterRearCamSelfie(12, 0L);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Slide-out button handler: press and release scale only its inner icon. A release inside the
     * view that did not end a swipe selects the rear-selfie option; a swipe release re-arms the
     * 3-second auto-hide instead.
     */
    private void bindTouchListenerToSlideOutCameraSwitch(ViewGroup slideOutButton) {
        slideOutButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, @NonNull MotionEvent event) {
                if (v == null) {
                    Logger.e(TAG, "SlideOutCameraSwitch onTouch: view is null");
                }
                if (hasBarrier()) {
                    Logger.d(TAG, "SlideOutCameraSwitch hasBarrier: switcherCamera click return!");
                    return true;
                }
                if (mDetector != null) {
                    mDetector.onTouchEvent(event);
                } else {
                    Logger.d(TAG, "mDetector is null");
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Logger.d(TAG, "bindTouchListenerToSlideOutCameraSwitch ACTION_DOWN");
                        onPressAnimator(slideOutButton.findViewById(R.id.switch_control_slide_out_button_icon));
                        VibrateUtil.doClick();
                        CapturePreviewUtil.obtainCurrentFrameForBlur(usedContext, true, false);
                        mHandler.removeCallbacks(hideSlideButtonDelayed);
                        break;
                    case MotionEvent.ACTION_UP:
                        onReleaseAnimator(slideOutButton.findViewById(R.id.switch_control_slide_out_button_icon));
                        Logger.d(TAG, "bindTouchListenerToSlideOutCameraSwitch ACTION_UP");
                        if (isSlideEventHandled) { // 如果已经处理过了滑动事件，防止误点击事件，在延迟一段时间才可以点击切换摄像头事件
                            mHandler.postDelayed(hideSlideButtonDelayed, HIDE_DELAY_MS_TYPE_SLIDE_BUTTON);
                            isSlideEventHandled = false;
                            return true;
                        }
                        if (!TouchHitChecker.isTouchInView(event, v)) {
                            return true;
                        }
                        RearCamSelfieManager.getInstance().onRearSelfieOptionSelected(1);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Rotates and offsets the Lottie arrow to point along the slide direction chosen in
     * updateLayout.
     */
    private void changeArrowLayout(int rotation, int translationY, int translationX) {
        arrowAnimationView.setRotation(rotation);
        arrowAnimationView.setTranslationY(translationY);
        arrowAnimationView.setTranslationX(translationX);
    }

    private void changeBgLayoutParams(FrameLayout.LayoutParams params, int width, int height) {
        params.width = width;
        params.height = height;
    }

    /**
     * The background container takes bgGrivity and the hot area and icon share grivity, normally
     * the opposite edge, so the icon sits at the edge nearest the bar.
     */
    private void changeLayoutGravity(FrameLayout.LayoutParams bgContainerParams, int bgGrivity,
            FrameLayout.LayoutParams hotAreaParams, FrameLayout.LayoutParams iconParams, int grivity) {
        bgContainerParams.gravity = bgGrivity;
        hotAreaParams.gravity = grivity;
        iconParams.gravity = grivity;
    }

    /**
     * For example, direction "top" gives margins (0, -30dp, 0, 0); an unknown direction leaves
     * every margin zero.
     */
    private void changeRootLayoutParams(FrameLayout.LayoutParams params, String direction, int width, int height) {
        int left = LEFT_PARAM.equals(direction) ? SLIDE_OUT_MARGIN_DEFAULT : 0;
        int top = TOP_PARAM.equals(direction) ? SLIDE_OUT_MARGIN_DEFAULT : 0;
        int right = RIGHT_PARAM.equals(direction) ? SLIDE_OUT_MARGIN_DEFAULT : 0;
        int bottom = BOTTOM_PARAM.equals(direction) ? SLIDE_OUT_MARGIN_DEFAULT : 0;

        params.setMargins(left, top, right, bottom);
        params.width = width;
        params.height = height;
    }

    /**
     * Passes null as the first argument and false as the third, leaving those choices to
     * StartPreviewInterface.
     */
    private static void setCurrentMode(StartPreviewInterface startPreviewManager, CameraMode nextMode) {
        startPreviewManager.setCurrentMode(null, nextMode, false);
    }

    /**
     * Switches to the paired photo or video mode named in the current mode's configuration. It
     * returns early on a barrier, a paused activity or a null current mode. Before switching it
     * persists a false group state when the target has a static group name. The switch itself runs
     * on the mode-switch thread, and the user action callback is told whether the target is a
     * photo or a video mode.
     */
    private void doSwitchMode() {
        if (hasBarrier()) {
            Logger.d(TAG, "hasBarrier: switchMode click return!");
            return;
        }
        if (isActivityPaused()) {
            Logger.d(TAG, "activity had paused or destroyed, no need to response click event.");
            return;
        }
        CameraMode currentMode = usedPluginManager.getCurrentMode();
        if (currentMode == null) {
            Logger.w(TAG, "currentMode is null, return");
            return;
        }
        String switchPhotoVideoMode = currentMode.getModeConfiguration().getSwitchPhotoVideoMode();
        CameraMode modePlugin = usedPluginManager.getModePlugin(switchPhotoVideoMode);
        if (switchPhotoVideoMode != null) {
            if (modePlugin.getModeConfiguration().getStaticModeGroupName() != null) {
                PreferencesUtil.persistModeGroupState(modePlugin.getModeConfiguration().getName(), usedContext, false);
            }
            StartPreviewInterface startPreviewManager = ActivityUtil.getCameraEnvironment(usedContext)
                    .get(StartPreviewManager.class);
            // setCurrentMode runs on the mode-switch thread, so the action report below may be
            // sent before the switch completes.
            HandlerThreadUtil
                    .runOnModeSwitchThread(() -> setCurrentMode(startPreviewManager, modePlugin));
            if (ModeType.SINGLE_CAPTURE.equals(modePlugin.getModeConfiguration().getModeType())) {
                userActionCallback.onAction(UserActionService.UserAction.ACTION_SWITCH_TO_PHOTO, null);
            } else if (ModeType.VIDEO_CAPTURE.equals(modePlugin.getModeConfiguration().getModeType())) {
                userActionCallback.onAction(UserActionService.UserAction.ACTION_SWITCH_TO_VIDEO, null);
            } else {
                Logger.pass();
            }
        }
    }

    /**
     * Leaves fold collaboration mode only when switching away from the back camera on a fold
     * display product; isFrontCamera stays false when the controller is not a CameraService.
     */
    private void exitCollaborationModeInSwitchCamera(boolean isFrontCamera) {
        if (CustomConfigurationUtil.isFoldDispProduct() && !isFrontCamera
                && FoldCollaborationManager.isEnteredCollaborationMode()) {
            FoldCollaborationManager.exitCollaborationMode(false);
        }
    }

    // 获取相机切换按钮可见性
    private int getControlBarVisibility(CameraMode cameraMode, int switcherType) {
        if (UiStyle.FLIP.equals(UiDataModel.getInstance().getCurrentUiStyle())) {
            return View.GONE;
        }
        if (cameraSwitchCustomizer != null && !cameraSwitchCustomizer.getCameraSwitchVisibility(cameraMode)) {
            return View.GONE;
        }

        if ((switcherType & SwitcherTpye.CUST_MODE) == SwitcherTpye.CUST_MODE
                || (switcherType & SwitcherTpye.FRONT_BACK) == SwitcherTpye.FRONT_BACK) {
            return isHideSwitcherSingle(cameraMode) ? View.GONE : View.VISIBLE;
        } else if ((switcherType & SwitcherTpye.PHOTO_VIDEO) == SwitcherTpye.PHOTO_VIDEO) {
            return View.VISIBLE;
        }
        return View.GONE;
    }

    /**
     * The slide-out icon depends on the product; isInwardFoldProductH uses the rear-selfie
     * drawable.
     */
    private int getSlideSwitchImageResource() {
        if (CustomConfigurationUtil.isInwardFoldProductH()) {
            return R.drawable.ic_hncamera_rearselfie_2_off_regular;
        }
        return R.drawable.icon_rear_selfie;
    }

    /**
     * The hot area is visible only in modes on the rear-selfie mode list.
     */
    private int getSwitchBarHotArea(CameraMode currentMode) {
        String modeName = currentMode.getModeConfiguration().getName();
        return CameraUtil.getRearSelfieModeList().contains(modeName) ? View.VISIBLE : View.GONE;
    }

    /**
     * -1 means no icon; updateCurrentSwitchCamera then skips the icon, description and listener
     * updates.
     */
    private int getSwitchCameraResource(CameraMode currentMode) {
        if (currentMode == null || currentMode.getModeConfiguration() == null) {
            return -1;
        }
        if (CustomConfigurationUtil.isInwardFoldProductH() && RearCamSelfieManager.getInstance().isRearSelfieAvailable()) {
            return R.drawable.ic_hncamera_rearselfie_2_off_regular;
        }
        return R.drawable.icon_switch_camera;
    }

    // 获取相机切换按钮icon
    private int getSwitchImageResource(CameraMode cameraMode, int switcherType) {
        if ((switcherType & SwitcherTpye.CUST_MODE) == SwitcherTpye.CUST_MODE
                || (switcherType & SwitcherTpye.FRONT_BACK) == SwitcherTpye.FRONT_BACK) {
            return getSwitchCameraResource(cameraMode); // 切换摄像头icon
        } else if ((switcherType & SwitcherTpye.PHOTO_VIDEO) == SwitcherTpye.PHOTO_VIDEO) {
            return getSwitchPhotoVideoResource(cameraMode);
        } else {
            return -1;
        }
    }

    private int getSwitchPhotoVideoResource(CameraMode currentMode) {
        if (currentMode == null) {
            return -1;
        }
        // The icon names the destination: a video mode shows the camera icon and a photo mode the
        // video icon.
        return currentMode.isVideoMode() ? R.drawable.icon_professional_public_camera
                : R.drawable.icon_professional_public_video;
    }

    /**
     * Builds the bit mask from the mode configuration. For example, a mode with supported camera 3
     * and an existing photo/video counterpart yields 0x03, while a story-group or OneTakeSlowMode
     * mode yields 0 and so hides the bar.
     */
    private int getSwitcherType(CameraMode currentMode) {
        int switchMode = 0;
        String oppositeCameraMode = currentMode.getModeConfiguration().getOppositeCameraMode();
        String groupName = currentMode.getModeGroupName();
        // 剧本模式和慢动作模式不显示切换按钮
        if (!"DynamicStoryModeGroup".equals(groupName)
                && !LayoutParamsFactory.isModeNamed(currentMode, "com.hihonor.camera2.mode.dualvideo.OneTakeSlowMode")) {
            // A supported-camera value of 3 sets FRONT_BACK directly. Any other value sets it only
            // when the opposite-camera mode exists and the plugin manager reports it available on its camera.
            if (currentMode.getModeConfiguration().getSupportedCamera() == 3) {
                switchMode = SwitcherTpye.FRONT_BACK;
            } else {
                CameraMode camera = null;
                if (oppositeCameraMode != null) {
                    // Looked up by the configured name; if the lookup returns null, FRONT_BACK
                    // stays unset.
                    camera = usedPluginManager
                            .findModePluginByName(currentMode.getModeConfiguration().getOppositeCameraMode());
                } else {
                    Logger.pass();
                }
                if (camera != null) {
                    switchMode = usedPluginManager.isOppositeCameraModeAvailable(camera) ? SwitcherTpye.FRONT_BACK : 0;
                }
            }
        }

        if (ActivityUtil.isFromCyberVerse((Activity)usedContext)) { // 来自元宇宙的应用只支持photo/video切换模式
            // Only FRONT_BACK can be set at this point, so clearing it leaves 0; PHOTO_VIDEO can
            // still be added below.
            switchMode &= ~(SwitcherTpye.FRONT_BACK);
        }

        if (!"DynamicStoryModeGroup".equals(groupName)
                && !LayoutParamsFactory.isModeNamed(currentMode, "com.hihonor.camera2.mode.dualvideo.OneTakeSlowMode")) {
            // A photo/video counterpart takes precedence; the customized mode is consulted only
            // when no photo/video mode is named, so PHOTO_VIDEO and CUST_MODE are never both set.
            if (currentMode.getModeConfiguration().getSwitchPhotoVideoMode() != null) {
                CameraMode modePlugin = usedPluginManager
                        .getModePlugin(currentMode.getModeConfiguration().getSwitchPhotoVideoMode());
                if (modePlugin != null) {
                    switchMode |= SwitcherTpye.PHOTO_VIDEO;
                }
            } else if (currentMode.getModeConfiguration().getSwitchCustomizedMode() != null) {
                CameraMode modePlugin = usedPluginManager
                        .getModePlugin(currentMode.getModeConfiguration().getSwitchCustomizedMode());
                if (modePlugin != null) {
                    switchMode |= SwitcherTpye.CUST_MODE;
                }
            }
        } else {
            Logger.pass();
        }

        return switchMode;
    }

    /**
     * Forces the slide-out button closed whenever rear selfie is available; hideSlideButton itself
     * only animates when the button is visible.
     */
    private void handleForceHideSlideControlBarVisibility() {
        if (RearCamSelfieManager.getInstance().isRearSelfieAvailable()
                || this.switchControlSlideOutButton.getVisibility() == View.VISIBLE) {
            hideSlideButton();
        }
    }

    /**
     * Posts to the main thread so the effect bar closes while the slide-out button opens.
     */
    private void handleHideConflictScene() {
        HandlerThreadUtil.runOnMainThread(() -> hideEffectBar());
    }

    /**
     * The current arrow is always hidden first, so every early return leaves no arrow showing. It
     * replays only outside inward-fold vertical products and story mode, in a rear-selfie mode,
     * and when CollectionUtils allows it, using the finite (repeat-twice) form.
     */
    private void handleShowArrowButtonAndAnimation() {
        if (CustomConfigurationUtil.isInwardFoldProductV()) {
            Logger.logD(TAG, "don't show slide button when is inward fold product vertical.");
            return;
        }

        hideArrowButtonAndAnimation();

        if (usedPluginManager == null || usedPluginManager.getCurrentMode() == null) {
            Logger.w(TAG, "don't show arrow button : userPluginManager is null.");
            return;
        }
        String modeName = usedPluginManager.getCurrentMode().getModeConfiguration().getName();
        if (!CameraUtil.getRearSelfieModeList().contains(modeName)) {
            Logger.logD(TAG, "don't show arrow button when mode name not contains " + modeName);
            return;
        }

        if (usedPluginManager.getCurrentMode().getDynamicModeGroup() != null
                && CameraUtil.isStoryMode(usedPluginManager.getCurrentMode().getDynamicModeGroup().getName())) {
            Logger.logD(TAG, "don't show arrow button when story mode");
            return;
        }

        if (CollectionUtils.shouldShowArrowAnimation()) {
            Logger.logD(TAG, "show arrow animation when changed.");
            showArrowButtonAndAnimation(false);
        }
    }

    /**
     * Blocks all user actions for BARRIER_DELAY_TIME, then switches. removeMessages restarts the
     * window: taps at 0 ms and 1500 ms lift the barrier at 3500 ms rather than at 2000 ms.
     */
    private void handleSwitchCameraEvent() {
        userActionService.insertBarrier(barrierAllUserAction);
        mHandler.removeMessages(BARRIER_MSG);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(BARRIER_MSG), BARRIER_DELAY_TIME);
        usedCameraSwitchCallback.onCameraSwitch();
        switchCamera(USER_ON_CLICK);
    }

    /**
     * Checks only the switch-mode and switch-camera barrier types; before init, when the service
     * is null, nothing is treated as blocked.
     */
    private boolean hasBarrier() {
        if (userActionService == null) {
            return false;
        }
        return userActionService.hasBarrier(UserActionBarrier.Type.SWITCH_MODE)
                || userActionService.hasBarrier(UserActionBarrier.Type.SWITCH_CAMERA);
    }

    /**
     * Hidden before cancelling, so the view disappears even if cancelling does not reach the end
     * listener.
     */
    private void hideArrowAnimation() {
        arrowAnimationView.setVisibility(View.GONE);
        arrowAnimationView.cancelAnimation();
    }

    /**
     * Reaches the effect bar through the UiServiceImpl container manager; if either cast does not
     * apply, nothing happens.
     */
    private void hideEffectBar() {
        UiServiceInterface uiService = ActivityUtil.getCameraEnvironment(usedContext).get(UiServiceInterface.class);
        if (uiService instanceof UiServiceImpl) {
            Container effectBarContainer = ((UiServiceImpl)uiService).getContainerManager().getContainer(Location.EFFECT_BAR);
            if (effectBarContainer instanceof EffectBarContainer) {
                ((EffectBarContainer)effectBarContainer).setEffectBarShown(false);
            }
        }
    }

    private void hideSlideAnimation(boolean isSlide) {
        slideOutButtonAnimation.hideAnimation(isSlide);
    }

    private void hideSlideButton() {
        hideSlideButton(false);
    }

    /**
     * isSlide is true for swipe-triggered hides and false for taps elsewhere; it is passed on to
     * SlideOutAnimation.hideAnimation.
     */
    private void hideSlideButton(boolean isSlide) {
        Logger.i(TAG, "hideSlideButton " + switchControlSlideOutButton.getVisibility());
        if (switchControlSlideOutButton.getVisibility() == View.VISIBLE) {
            HandlerThreadUtil.runOnMainThread(() -> hideSlideAnimation(isSlide));
        }
    }

    /**
     * The end listener hides the arrow after a finite run, so the last frame does not stay on
     * screen.
     */
    private void initArrowAnimationView(ViewGroup controlBar) {
        arrowAnimationView = (LottieAnimationView)controlBar.findViewById(R.id.switch_control_arrow_animation);
        arrowAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger.logD(TAG, "onSlideOutAnimationEnd");
                arrowAnimationView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A missing lifecycle service counts as paused, so doSwitchMode ignores clicks until init has
     * run.
     */
    private boolean isActivityPaused() {
        if (activityLifeCycleService == null) {
            Logger.w(TAG, "activityLifeCycleService is null, why");
            return true;
        }

        if (activityLifeCycleService.isActivityPaused()) {
            return true;
        }
        return false;
    }

    /**
     * A fold secondary display always hides the button and non-multi-camera modes never do. A
     * multi-camera mode hides it when the video switch card is expanded or the record speed is set
     * to anything other than "1.0" (null counts as "1.0"); a speed of "2.0", for example, hides
     * it.
     */
    private boolean isHideSwitcherSingle(CameraMode cameraMode) {
        if (CustomConfigurationUtil.isFoldProductWithSecondDisp()) { // 折叠屏副屏的情况隐藏相机切换按钮
            return true;
        }
        if (!AppUtil.isMultiCameraMode(cameraMode.getModePlugin().getMode().getModeName())) {
            return false;
        }
        String recordValue = uiService.getFeatureValue(
                FeatureId.DYNAMIC_RECORD_SPEED, null);
        View footerBar = uiService.getFooterBar();
        if (footerBar instanceof FooterBar) {
            if ((!((FooterBar)footerBar).isVideoSwitchCardExpanded())
                    && (recordValue == null || recordValue.equals("1.0"))) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Gate for binding the slide-out gestures. Every false return writes a log line naming the
     * reason. When the current mode or its configuration is null, only a log line is written and
     * the method goes on to return true.
     */
    private boolean isShouldBindDetectorForSwitcher() {
        if (!CameraUtil.isSupportRearCamSelfie()) {
            Logger.logD(TAG, "only show slide button when support rear camera selfie");
            return false;
        }
        if (!ActivityUtil.isEntryTypeMain()) {
            Logger.logD(TAG, "only show slide button when entry main");
            return false;
        }
        if (RearCamSelfieManager.getInstance().isRearSelfieAvailable()) {
            Logger.logD(TAG, "don't show slide button when rear cam selfie on.");
            return false;
        }
        if (CustomConfigurationUtil.isInwardFoldProductV()) {
            Logger.logD(TAG, "don't show slide button when is inward fold product vertical.");
            return false;
        }

        // On outward fold products the slide path is skipped for display mode 1 or when the
        // two-button entrance preference is on.
        if (CustomConfigurationUtil.isOutwardFoldProduct()
                && ((AppUtil.getDisplayMode() == 1
                || PreferencesUtil.isShowRearSelfieDualButton()))) {
            Logger.logD(TAG, "don't show slide button, full display or show two button");
            return false;
        }

        if (usedPluginManager.getCurrentMode() == null
                || usedPluginManager.getCurrentMode().getModeConfiguration() == null) {
            Logger.logD(TAG, "don't show slide button when judge null.");
        } else {
            String modeName = usedPluginManager.getCurrentMode().getModeConfiguration().getName();
            if (!CameraUtil.getRearSelfieModeList().contains(modeName) || CameraUtil.isSimplePattern()) {
                Logger.logD(TAG, "don't show slide button when mode name not contains " + modeName);
                return false;
            }
        }
        return true;
    }

    private boolean isShouldChangeToRearCamSelfieIcon(CameraMode currentMode) {
        if (!CameraUtil.isSupportRearCamSelfie()) {
            Logger.i(TAG, "not support RearCamSelfie");
            return false;
        }
        if (CustomConfigurationUtil.isInwardFoldProductH()) {
            Logger.i(TAG, "not support RearCamSelfie");
            return false;
        }
        if (AppUtil.getDisplayMode() != 2) {
            Logger.i(TAG, "displayMode is not MAIN current is " + AppUtil.getDisplayMode());
            return false;
        }
        if (CameraUtil.isSimplePattern()) {
            Logger.i(TAG, "is simple pattern");
            return false;
        }
        if (!(usedContext instanceof Activity) || !ActivityUtil.isEntryMain((Activity)usedContext)) {
            Logger.i(TAG, "not entry main");
            return false;
        }
        String modeName = currentMode.getModeConfiguration().getName();
        if (!CameraUtil.getRearSelfieModeList().contains(currentMode.getModeConfiguration().getName())) {
            UiInfoProvider.logInfo("mode not match current is ", modeName, TAG);
            return false;
        }
        String mPersistCache = PreferencesUtil.readString("persist_forever", "selfie_entrance_setting_extension",
                "slide_entrance");
        if ("slide_entrance".equals(mPersistCache)) {
            Logger.i(TAG, "Rear selfie entrance mode is slide_entrance");
            return false;
        }
        Logger.i(TAG, "displayMode " + AppUtil.getDisplayMode() + " , " + "mode name is " + modeName
                + " , isShowRearSelfieDualButton " + mPersistCache);
        return true;
    }

    /**
     * view.animate() reuses one animator per view, so a release started mid-press takes over the
     * scale properties from the press.
     */
    private void onPressAnimator(View view) {
        view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).setInterpolator(new SmoothInterpolator()).start();
    }

    private void onReleaseAnimator(View view) {
        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).setInterpolator(new SmoothInterpolator()).start();
    }

    /**
     * Registers the hall callback once per resume by reflection. It is skipped when already
     * registered or paused. A null or false result from the reflective call leaves the flag unset,
     * so the next mode change or resume retries.
     */
    private void register() {
        if (isHallStateCallbackRegistered || isPaused) {
            return;
        }
        coverManagerEx = new ReflectClass("com.hihonor.android.cover.CoverManagerEx");
        defaultCoverManagerEx = coverManagerEx.invokeS("getDefault");
        receiverCamera = coverManagerEx.getStaticField("HALL_STATE_RECEIVER_CAMERA");

        Logger.d(TAG, "receiverCamera = " + receiverCamera);

        Object coverManagerStatus = coverManagerEx.invoke(defaultCoverManagerEx,
                "registerHallCallback", receiverCamera, 1, hallStateCallback);
        if (coverManagerStatus == null) {
            Logger.w(TAG, "registerHallCallback fail!");
            return;
        }
        // A non-null result is cast straight to boolean; this relies on the reflective method
        // returning a Boolean.
        boolean isRegisterOk = (boolean)coverManagerStatus;
        Logger.d(TAG, "CoverManager register " + hallStateCallback.toString() + "with result " + isRegisterOk);
        if (!isRegisterOk) {
            Logger.w(TAG, "registerHallCallback fail!");
        } else {
            isHallStateCallbackRegistered = true;
        }
    }

    /**
     * Reports the facing the switch starts from. For twin-video modes with front/back support,
     * facing is derived from the mode name instead of the characteristics. Slide-originated
     * switches also send the matching hall report.
     */
    private void reportMsg(SilentCameraCharacteristics cameraCharacteristics, int type) {
        if (usedPluginManager.getCurrentMode() == null) {
            return;
        }
        Mode mMode = usedPluginManager.getCurrentMode().getModePlugin().getMode();
        // intValue() assumes LENS_FACING is present in the characteristics.
        int valCam = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING).intValue();
        if (CameraUtil.isFrontBackVideoSupported() && AppUtil.isTwinsVideoMode(mMode.getModeName())) {
            valCam = AppUtil.isTwinsVideoModeWithFrontBackCamera(mMode.getModeName())
                    ? CameraCharacteristics.LENS_FACING_FRONT
                    : CameraCharacteristics.LENS_FACING_BACK;
        }

        ReporterWrap.atCameraIdSwitch(mMode, valCam, oneTakeVideoStateService.isVideoRecordingOrPause());
        if (type == USER_SLIDE_DOWN) {
            ReporterWrap.afterSlideHallDown(String.valueOf(valCam));
        } else if (type == USER_SLIDE_UP) {
            ReporterWrap.afterSlideHallUp(String.valueOf(valCam));
        } else {
            Logger.pass();
        }
    }

    /**
     * Twin-video mode names take their value from setWbTwinsParam; any other mode sends the prefix
     * plus the given number. Nothing is sent if no AudioManager was obtained in init.
     */
    private void setAudioParameters(Mode mode, int dualVideoModeMaster) {
        String audioParameters;
        if (mode.getModeName().contains(DUAL_VIDEO_MODE_MATCH)) {
            audioParameters = setWbTwinsParam(mode);
        } else {
            audioParameters = DUAL_VIDEO_MODE + dualVideoModeMaster;
        }
        if (audioManager != null) {
            audioManager.setParameters(audioParameters);
        }
    }

    /**
     * Names the camera being switched to: currently front gives DUAL_VIDEO_MODE_BACK (2),
     * otherwise DUAL_VIDEO_MODE_FRONT (1). It only takes effect while a video is recording.
     */
    private void setPreAudioParameters(boolean isFrontCamera) {
        int dualVideoModeMaster = DUAL_VIDEO_MODE_FRONT;
        if (isFrontCamera) {
            // 当前为前置，切换后为后置
            dualVideoModeMaster = DUAL_VIDEO_MODE_BACK;
        }
        if (oneTakeVideoStateService.isVideoRecording()) {
            setAudioParameters(usedPluginManager.getCurrentMode().getModePlugin().getMode(), dualVideoModeMaster);
        }
    }

    /**
     * The dual-back mode maps to 4, the front/back and picture-in-picture modes map to 3, and any
     * other name returns an empty string.
     */
    private String setWbTwinsParam(Mode mode) {
        String modeName = mode.getModeName();
        if (modeName.equals("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode")) {
            return DUAL_VIDEO_MODE + DUAL_VIDEO_MODE_DUAL_BACK;
        }
        if (modeName.equals("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode")
                || modeName.equals("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode")
                || modeName.equals("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode")) {
            return DUAL_VIDEO_MODE + DUAL_VIDEO_MODE_FRONT_BACK;
        }
        return "";
    }

    /**
     * While the slide-out hint has never been shown (preference still "false"), or when isSlideOut
     * is set, the combined arrow-and-slide animation plays; otherwise the arrow-only one does.
     * isSlideOut also makes it loop forever.
     */
    private void showArrowAnimation(boolean isSlideOut) {
        arrowAnimationView.setRepeatCount(isSlideOut ? REPEAT_INFINITE : REPEAT_TWICE);
        arrowAnimationView.setVisibility(View.VISIBLE);
        if (isSlideOut || "false".equals(PreferencesUtil.readString("persist_never_restore",
                SHOW_SLIDE_OUT_ANIMATION, "false"))) {
            arrowAnimationView.setAnimation("switch_control_arrow_and_slide_out.json");
        } else {
            arrowAnimationView.setAnimation("switch_control_arrow.json");
        }
        arrowAnimationView.playAnimation();
    }

    /**
     * Acts only from GONE, so repeated swipes do not restart the animation. Showing the button
     * clears the arrow and the effect bar, and records that the hint has been seen, which switches
     * later arrow animations to the arrow-only file.
     */
    private void showSlideButton() {
        Logger.i(TAG, "showSlideButton " + switchControlSlideOutButton.getVisibility());
        if (switchControlSlideOutButton.getVisibility() == View.GONE) {
            slideOutButtonAnimation.showAnimation();
            hideArrowButtonAndAnimation();
            handleHideConflictScene();
            switchControlSlideOutButton.setVisibility(View.VISIBLE);
            PreferencesUtil.writeString("persist_never_restore", SHOW_SLIDE_OUT_ANIMATION, "true");
        }
    }

    private void switchCamera(int type) {
        switchCamera(type, false);
    }

    /**
     * Order matters. Barriers and a null mode stop the switch first. Leaving rear selfie then
     * replaces the switch unless isRearSelfieCase is set. With a CameraService, the current facing
     * drives the beauty controller, the audio parameters, the panel and the report, and a null set
     * of characteristics aborts before any of them.
     */
    private void switchCamera(int type, boolean isRearSelfieCase) {
        Log log = Log.begin(TAG, Logger.Domain.WKF, "Switch camera");
        if (hasBarrier()) {
            Logger.d(TAG, "hasBarrier: switcherCamera click return!");
            return;
        }
        if (usedPluginManager.getCurrentMode() == null) {
            Logger.d(TAG, "current mode is null");
            return;
        }
        String modeName = usedPluginManager.getCurrentMode().getModeConfiguration().getName();
        ControllerLogger.log("mode name ", modeName, TAG);
        // A tap while rear selfie is active only exits rear selfie; the cameras are not switched.
        if (!isRearSelfieCase && RearCamSelfieManager.getInstance().tryExitRearSelfie()) {
            Logger.d(TAG, "handle Rear Selfie Switch Camera");
            return;
        }
        boolean isFrontCamera = false;
        if (usedCameraController instanceof CameraService) {
            int cameraEntryType = ActivityUtil.getCameraEntryType((Activity)usedContext);
            SilentCameraCharacteristics characteristics = ((CameraService)usedCameraController)
                    .getCameraCharacteristics();
            if (characteristics == null) {
                Logger.e(TAG, "switchCamera ignored, characteristics is null");
                return;
            }
            isFrontCamera = CameraUtil.isFrontCamera(characteristics);
            BackPhotoToFrontBeautyController.getInstance().onSwitchCamera(cameraEntryType, isFrontCamera);
            // Called before CameraSwitchHelper switches, while the characteristics still describe
            // the current camera, so the value it sends names the camera being switched to.
            setPreAudioParameters(isFrontCamera);
            ActivityUtil.getUiService(usedContext).getPanelController().hide(false);
            // Panel buttons are marked in conflict during simple pattern or while recording.
            ActivityUtil.getUiService(usedContext)
                    .getPanelController()
                    .setButtonConflict(CameraUtil.isSimplePattern() || CameraUtil.isInRecording(usedContext), false);

            Logger.d(TAG, Logger.Domain.RPT, "Switch camera from" + (isFrontCamera ? " front to back" : " back to front"));

            reportMsg(characteristics, type);
        }
        if (usedContext instanceof Activity && ActivityUtil.isEntryMain((Activity)usedContext)) {
            MemoryScene.setCameraSwitchFlag();
        }

        exitCollaborationModeInSwitchCamera(isFrontCamera);

        // The last argument tells the helper whether the current mode is BeautyMode.
        CameraSwitchHelper.switchCamera((Activity)usedContext, usedPluginManager,
                usedCameraController, "com.hihonor.camera2.mode.beauty.BeautyMode".equals(modeName));
        log.end();
    }

    /**
     * When gesture recognition is enabled, the switch goes between the companion and single video
     * modes by setting the video switching entry, and other modes do nothing. Otherwise the front
     * camera gets a barrier-guarded camera switch and the back camera is sent to the
     * "single_front" entry.
     */
    private void switchCustMode() {
        Log log = Log.begin(TAG, Logger.Domain.WKF, "Switch cust mode");
        if (hasBarrier()) {
            Logger.d(TAG, "hasBarrier: switch cust mode click return!");
            return;
        }
        if (usedPluginManager.getCurrentMode() == null) {
            Logger.d(TAG, "current mode is null");
            return;
        }
        String modeName = usedPluginManager.getCurrentMode().getModeConfiguration().getName();
        ControllerLogger.log("mode name ", modeName, TAG);
        // The controller is cast to CameraService without a type check, unlike in switchCamera.
        if (CustomConfigurationUtil.isOneTakeGestureRecognitionEnabled(usedContext
                , ((CameraService)usedCameraController).getCameraCharacteristics())) {
            if ("com.hihonor.camera2.mode.dualvideo.CompanionVideoMode".equals(modeName)) {
                uiService.setFeatureValue(FeatureId.VIDEO_SWITCHING_ENTRY, "single_front",
                        true, true);
                return;
            } else if ("com.hihonor.camera2.mode.video.SingleVideoMode".equals(modeName)) {
                uiService.setFeatureValue(FeatureId.VIDEO_SWITCHING_ENTRY, "companion_back",
                        true, true);
                return;
            }
        } else if (CameraUtil.isFrontCamera(((CameraService)usedCameraController).getCameraCharacteristics())) {
            userActionService.insertBarrier(barrierAllUserAction);
            mHandler.removeMessages(BARRIER_MSG);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(BARRIER_MSG), BARRIER_DELAY_TIME);
            switchCamera(USER_ON_CLICK);
        } else {
            uiService.setFeatureValue(FeatureId.VIDEO_SWITCHING_ENTRY, "single_front", true, true);
        }
        log.end();
    }

    /**
     * Returns null when the view's params are not FrameLayout params; updateLayout and
     * updateDualButtonLayout then abort without changing anything.
     */
    private FrameLayout.LayoutParams transformLayoutParams(View viewItem) {
        ViewGroup.LayoutParams lp = viewItem.getLayoutParams();
        if (!(lp instanceof FrameLayout.LayoutParams)) {
            return null;
        }
        return (FrameLayout.LayoutParams)lp;
    }

    private void updateBgColor() {
        // Recolours whichever background is showing, the dual one when visible and the single one
        // otherwise.
        View updateBg = this.twoSwitchBarBg.getVisibility() == View.VISIBLE ? this.twoSwitchBarBg : this.switchBarBg;
        if (updateBg == null) {
            Logger.w(TAG, "updateBgColor is null");
            return;
        }
        // Posted to the view so its window location is read after the pending layout pass.
        updateBg.post(() -> applyBgColor(updateBg));
    }

    // 根据按钮是否位于预览区域内设置背景色
    private void applyBgColor(View view) {
        if (previewAreaInfo == null) {
            Logger.w(TAG, "previewAreaInfo is null");
            return;
        }
        Rect locationInWindow = DevkitUiUtil.getLocationInWindow(view);
        boolean inThePreviewArea = previewAreaInfo.isInThePreviewArea(locationInWindow);
        DebugLogger.logBoolean("updateBgColor inPreviewArea: ", inThePreviewArea, TAG);
        int colorId;
        // The dark circle is used only outside the preview area with anti-colour off; anti-colour
        // forces the normal colour even outside the preview.
        if (!inThePreviewArea && !isAntiColorChanged) {
            colorId = R.color.custom_camera_color_circle_button_dark;
        } else {
            colorId = R.color.custom_camera_color_circle_button;
        }
        CircleColorAnimator.applyColor(usedContext.getColor(colorId), view);
    }

    /**
     * Full rebuild of the bar. Visibility, opacity and hot area are always set. Icon, tag, slide
     * icon, description and listeners are set only when an icon resource resolves, and the
     * dual-button layout is always re-evaluated.
     */
    private void updateCurrentSwitchCamera(CameraMode currentMode, int switcherType) {
        LogFormatter.logIntValue("updateCurrentSwitchCamera= ", switcherType, TAG);
        this.switchControlBar.setVisibility(getControlBarVisibility(currentMode, switcherType));

        // 设置不透明度
        this.switchControlBar.setAlpha(1f);
        this.switchBarHotArea.setVisibility(getSwitchBarHotArea(currentMode));
        int imageResource = getSwitchImageResource(currentMode, switcherType);
        if (imageResource != -1) {
            this.ivCameraSwitchIcon.setImageResource(imageResource);
            // The tag keeps the resource id so the current icon can be read back from the view.
            this.ivCameraSwitchIcon.setTag(imageResource);
            if (CameraUtil.isSupportRearCamSelfie()) {
                this.switchControlSlideOutButtonIcon.setImageResource(getSlideSwitchImageResource());
            }

            // 更新按钮描述并绑定监听
            this.updateSwitchIconDescription(currentMode, switcherType);
            this.bindCameraSwitchListener(switcherType);
        }
        // 更新双按钮布局
        updateDualButtonLayout();
    }

    /**
     * Single-button layout: hides every second-button view, shows the single background, and
     * centres the icon and hot area at their default sizes.
     */
    private void updateDefaultButtonLayoutParams() {
        FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(
                AppUtil.getDimensionPixelSize(
                R.dimen.footer_bar_camera_switch_icon_width),
                AppUtil.getDimensionPixelSize(
                R.dimen.footer_bar_camera_switch_icon_width));

        FrameLayout.LayoutParams hotAreaParams = new FrameLayout.LayoutParams(
                AppUtil.getDimensionPixelSize(
                R.dimen.thumbnail_and_switcher_layout_width),
                AppUtil.getDimensionPixelSize(
                R.dimen.thumbnail_and_switcher_layout_width));

        // 隐藏双切换按钮
        this.twoSwitchBarBg.setVisibility(View.GONE);
        this.switchControlSecondButton.setVisibility(View.GONE);
        this.secondSwitchBarHotArea.setVisibility(View.GONE);
        // 显示相机切换按钮
        this.switchBarBg.setVisibility(View.VISIBLE);

        // 调整第一个按钮布局
        hotAreaParams.gravity = Gravity.CENTER;

        iconLayoutParams.width = AppUtil.getDimensionPixelSize(R.dimen.footer_bar_camera_switch_icon_width);
        iconLayoutParams.height = AppUtil.getDimensionPixelSize(R.dimen.footer_bar_camera_switch_icon_width);
        iconLayoutParams.gravity = Gravity.CENTER;
        this.ivCameraSwitchIcon.setLayoutParams(iconLayoutParams);
        this.switchBarHotArea.setLayoutParams(hotAreaParams);
    }

    /**
     * Applies only on outward fold products with rear-selfie support entered from the main entry.
     * Two buttons are shown on a phone with the dual entrance on and simple pattern off; otherwise
     * the default button is centred.
     */
    private void updateDualButtonLayout() {
        if (CustomConfigurationUtil.isOutwardFoldProduct() && CameraUtil.isSupportRearCamSelfie()
                && (usedContext instanceof Activity) && ActivityUtil.isEntryMain((Activity)usedContext)) {
            Logger.d(TAG, "update dual button layout");
            FrameLayout.LayoutParams defaultButtonParams = transformLayoutParams(this.switchControlDefaultButton);
            FrameLayout.LayoutParams secondButtonParams = transformLayoutParams(this.switchControlSecondButton);

            if (defaultButtonParams == null || secondButtonParams == null) {
                Logger.e(TAG, "update dual button layout error");
                return;
            }

            if (this.type == UiType.PHONE && this.isShowRearSelfieDualButton && !CameraUtil.isSimplePattern()) {
                this.switchControlSecondButton.setVisibility(View.VISIBLE);
                this.secondSwitchBarHotArea.setVisibility(View.VISIBLE);
                this.switchBarBg.setVisibility(View.GONE);
                this.twoSwitchBarBg.setVisibility(View.VISIBLE);
                // Rebinds the second button each time, replacing its previous touch listener.
                bindTouchListenerToSecondSwitchBar(switchControlSecondButton);

                // 增加可靠性设置背景区域点击为热区
                bindTouchListenerToDefaultCameraSwitchHotArea(secondSwitchBarHotArea);

                // 调整第一个按钮布局
                defaultButtonParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                secondButtonParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL; // 调整第二个按钮布局
                // 设置不同的图标大小
                updateDualButtonLayoutParams();
            } else {
                // 隐藏双切换按钮
                defaultButtonParams.gravity = Gravity.CENTER;
                updateDefaultButtonLayoutParams();
            }
            // Both params were changed in place; setting them back requests a new layout.
            switchControlDefaultButton.setLayoutParams(defaultButtonParams);
            switchControlSecondButton.setLayoutParams(secondButtonParams);

            if (this.type == UiType.PHONE && uiService.getFooterBar() instanceof FooterBar) { // 手机形态更新切换栏布局方向
                ((FooterBar)uiService.getFooterBar()).updateSwitchControlBarLayoutLtr();
            }
        }
    }

    /**
     * Two-button sizes: 22dp icons with a large horizontal margin, and thumbnail-width hot areas
     * pinned to the start and end edges.
     */
    private void updateDualButtonLayoutParams() {
        FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(
                AppUtil.getDimensionPixelSize(
                R.dimen.footer_bar_camera_switch_icon_width),
                AppUtil.getDimensionPixelSize(
                R.dimen.footer_bar_camera_switch_icon_width));

        FrameLayout.LayoutParams hotAreaParams = new FrameLayout.LayoutParams(
                AppUtil.getDimensionPixelSize(
                R.dimen.thumbnail_and_switcher_layout_width),
                AppUtil.getDimensionPixelSize(
                R.dimen.thumbnail_and_switcher_layout_width));

        FrameLayout.LayoutParams twoSwitchIconParams = new FrameLayout.LayoutParams(
                TWO_BUTTON_ICON_WIDTH_HEIGHT,
                TWO_BUTTON_ICON_WIDTH_HEIGHT);

        FrameLayout.LayoutParams twoSwitchHotAreaParams = new FrameLayout.LayoutParams(
                AppUtil.getDimensionPixelSize(
                R.dimen.thumbnail_and_switcher_layout_width),
                AppUtil.getDimensionPixelSize(
                R.dimen.thumbnail_and_switcher_layout_width));
        // 调整第一个按钮布局
        iconLayoutParams.width = TWO_BUTTON_ICON_WIDTH_HEIGHT;
        iconLayoutParams.height = TWO_BUTTON_ICON_WIDTH_HEIGHT;
        iconLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        iconLayoutParams.setMarginStart(
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large));

        hotAreaParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;

        // 调整第二个按钮布局
        twoSwitchIconParams.width = TWO_BUTTON_ICON_WIDTH_HEIGHT;
        twoSwitchIconParams.height = TWO_BUTTON_ICON_WIDTH_HEIGHT;
        twoSwitchIconParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        twoSwitchIconParams.setMarginEnd(
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large));

        twoSwitchHotAreaParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;

        this.ivCameraSwitchIcon.setLayoutParams(iconLayoutParams);
        this.switchBarHotArea.setLayoutParams(hotAreaParams);
        this.ivSecondSwitchBarIcon.setLayoutParams(twoSwitchIconParams);
        this.secondSwitchBarHotArea.setLayoutParams(twoSwitchHotAreaParams);
    }

    /**
     * Recomputes the slide-out button's geometry for the device form and rotation. For example, a
     * non-phone with another style at orientation 0 gets a -30dp left margin and swapped width and
     * height. Its background is pinned to the end, the arrow is rotated 270 and shifted along
     * negative X, and the animation becomes horizontal.
     */
    private void updateLayout(int orientation) {
        Logger.d(TAG, "updateLayout : orientation" + orientation + ", type = " + type + ", uiStyle =  " + uiStyle);
        if (type != UiType.PHONE) {
            // Non-phones hide the button here; the geometry below is still updated.
            switchControlSlideOutButton.setVisibility(View.GONE); // 非手机一直为隐藏状态
        }
        FrameLayout.LayoutParams rootLayoutParams = transformLayoutParams(switchControlSlideOutButton);
        FrameLayout.LayoutParams hotAreaLayoutParams = transformLayoutParams(switchControlSlideOutButtonHotArea);
        FrameLayout.LayoutParams imageLayoutParams = transformLayoutParams(switchControlSlideOutButtonIcon);
        FrameLayout.LayoutParams bgLayoutParams = transformLayoutParams(switchControlSlideOutButtonBg);
        FrameLayout.LayoutParams bgContainerLayoutParams = transformLayoutParams(switchControlSlideOutButtonBgContainer);
        // If any view is not inside a FrameLayout, nothing is changed.
        if (rootLayoutParams == null || hotAreaLayoutParams == null || imageLayoutParams == null
                || bgLayoutParams == null || bgContainerLayoutParams == null) {
            Logger.w(TAG, "switchControlBar layout has null");
            return;
        }
        if (type == UiType.PHONE) {
            // 手机使用上下滑动的布局
            changeRootLayoutParams(rootLayoutParams, TOP_PARAM, SLIDE_OUT_BUTTON_WIDTH,
                    SLIDE_OUT_BUTTON_HEIGHT);
            changeLayoutGravity(bgContainerLayoutParams, Gravity.BOTTOM,
                    hotAreaLayoutParams, imageLayoutParams, Gravity.TOP);
            changeBgLayoutParams(bgLayoutParams, SLIDE_OUT_BUTTON_WIDTH,
                    SLIDE_OUT_BUTTON_HEIGHT);
            changeArrowLayout(0, SLIDE_OUT_BUTTON_ARROW_TRANSLATION_NEGATIVE, 0);

            slideOutButtonAnimation.setVertical(true);
        } else if (uiStyle == UiStyle.TAH_FULL_STENTS) {
            // On this style, orientations 0 and 270 slide toward the top and 90 and 180 toward the
            // bottom, matching the swipe rules in changeSlideEventRules.
            if (orientation == 0 || orientation == 270) {
                // 上下滑动的布局
                changeRootLayoutParams(rootLayoutParams, TOP_PARAM, SLIDE_OUT_BUTTON_WIDTH,
                        SLIDE_OUT_BUTTON_HEIGHT);
                changeLayoutGravity(bgContainerLayoutParams, Gravity.BOTTOM,
                        hotAreaLayoutParams, imageLayoutParams, Gravity.TOP);
                changeBgLayoutParams(bgLayoutParams, SLIDE_OUT_BUTTON_WIDTH,
                        SLIDE_OUT_BUTTON_HEIGHT);
                changeArrowLayout(0, SLIDE_OUT_BUTTON_ARROW_TRANSLATION_NEGATIVE, 0);
            } else {
                // 下上滑动的布局
                changeRootLayoutParams(rootLayoutParams, BOTTOM_PARAM, SLIDE_OUT_BUTTON_WIDTH,
                        SLIDE_OUT_BUTTON_HEIGHT);
                changeLayoutGravity(bgContainerLayoutParams, Gravity.TOP,
                        hotAreaLayoutParams, imageLayoutParams, Gravity.BOTTOM);
                changeBgLayoutParams(bgLayoutParams, SLIDE_OUT_BUTTON_WIDTH,
                        SLIDE_OUT_BUTTON_HEIGHT);
                changeArrowLayout(180, SLIDE_OUT_BUTTON_ARROW_TRANSLATION_POSITIVE, 0);
            }

            slideOutButtonAnimation.setVertical(true);
        } else {
            switch (orientation) {
                case 0:
                    // 右左滑动的布局
                    changeRootLayoutParams(rootLayoutParams, LEFT_PARAM, SLIDE_OUT_BUTTON_HEIGHT,
                            SLIDE_OUT_BUTTON_WIDTH);
                    changeLayoutGravity(bgContainerLayoutParams, Gravity.END,
                            hotAreaLayoutParams, imageLayoutParams, Gravity.START);
                    changeBgLayoutParams(bgLayoutParams, SLIDE_OUT_BUTTON_HEIGHT,
                            SLIDE_OUT_BUTTON_WIDTH);
                    changeArrowLayout(270, 0, SLIDE_OUT_BUTTON_ARROW_TRANSLATION_NEGATIVE);

                    slideOutButtonAnimation.setVertical(false);
                    break;
                case 90:
                    changeRootLayoutParams(rootLayoutParams, BOTTOM_PARAM, SLIDE_OUT_BUTTON_WIDTH,
                            SLIDE_OUT_BUTTON_HEIGHT);
                    changeLayoutGravity(bgContainerLayoutParams, Gravity.TOP,
                            hotAreaLayoutParams, imageLayoutParams, Gravity.BOTTOM);
                    changeBgLayoutParams(bgLayoutParams, SLIDE_OUT_BUTTON_WIDTH,
                            SLIDE_OUT_BUTTON_HEIGHT);
                    changeArrowLayout(180, SLIDE_OUT_BUTTON_ARROW_TRANSLATION_POSITIVE, 0);

                    slideOutButtonAnimation.setVertical(true);
                    break;
                case 180:
                    changeRootLayoutParams(rootLayoutParams, RIGHT_PARAM, SLIDE_OUT_BUTTON_HEIGHT,
                            SLIDE_OUT_BUTTON_WIDTH);
                    changeLayoutGravity(bgContainerLayoutParams, Gravity.START,
                            hotAreaLayoutParams, imageLayoutParams, Gravity.END);
                    changeBgLayoutParams(bgLayoutParams, SLIDE_OUT_BUTTON_HEIGHT,
                            SLIDE_OUT_BUTTON_WIDTH);
                    changeArrowLayout(90, 0, SLIDE_OUT_BUTTON_ARROW_TRANSLATION_POSITIVE);

                    slideOutButtonAnimation.setVertical(false);
                    break;
                case 270:
                    changeRootLayoutParams(rootLayoutParams, TOP_PARAM, SLIDE_OUT_BUTTON_WIDTH,
                            SLIDE_OUT_BUTTON_HEIGHT);
                    changeLayoutGravity(bgContainerLayoutParams, Gravity.BOTTOM,
                            hotAreaLayoutParams, imageLayoutParams, Gravity.TOP);
                    changeBgLayoutParams(bgLayoutParams, SLIDE_OUT_BUTTON_WIDTH,
                            SLIDE_OUT_BUTTON_HEIGHT);
                    changeArrowLayout(0, SLIDE_OUT_BUTTON_ARROW_TRANSLATION_NEGATIVE, 0);

                    slideOutButtonAnimation.setVertical(true);
                    break;
                default:
                    break;
            }
        }

        switchControlSlideOutButton.setLayoutParams(rootLayoutParams);
        switchControlSlideOutButtonHotArea.setLayoutParams(hotAreaLayoutParams);
        switchControlSlideOutButtonIcon.setLayoutParams(imageLayoutParams);
        switchControlSlideOutButtonBg.setLayoutParams(bgLayoutParams);
        // Replays a visible arrow so it restarts after the new rotation and offset have been
        // applied.
        if (arrowAnimationView.getVisibility() == View.VISIBLE) {
            handleShowArrowButtonAndAnimation();
        }
    }

    /**
     * Builds the accessibility text from the current facing and the mode name; anything other than
     * a CameraService leaves the old text.
     */
    private void updateSwitchCameraDescription(ModePlugin oppoModePlugin) {
        if (oppoModePlugin == null || oppoModePlugin.getMode() == null || oppoModePlugin.getMode().getModeName() == null) {
            return;
        }
        SilentCameraCharacteristics cameraCharacteristics = null;
        if (usedCameraController instanceof CameraService) {
            cameraCharacteristics = ((CameraService)usedCameraController).getCameraCharacteristics();
        } else {
            return;
        }
        boolean isFrontCamera = CameraUtil.isFrontCamera(cameraCharacteristics);
        String switchCameraDescription = ContentStringUtil.getSwitchCameraContent(isFrontCamera,
                oppoModePlugin.getMode().getModeName());
        ivCameraSwitchIcon.setContentDescription(switchCameraDescription);
    }

    /**
     * Uses the same priority as getSwitchImageResource, so the description always matches the icon
     * shown.
     */
    private void updateSwitchIconDescription(CameraMode currentMode, int switcherType) {
        if ((switcherType & SwitcherTpye.CUST_MODE) == SwitcherTpye.CUST_MODE
                || (switcherType & SwitcherTpye.FRONT_BACK) == SwitcherTpye.FRONT_BACK) {
            updateSwitchCameraDescription(currentMode.getModePlugin());
        } else if ((switcherType & SwitcherTpye.PHOTO_VIDEO) == SwitcherTpye.PHOTO_VIDEO) {
            updateSwitchPhotoVideoDescription(currentMode);
        } else {
            Logger.pass();
        }
    }

    /**
     * The text names the destination: a video mode offers "switch to photo".
     */
    private void updateSwitchPhotoVideoDescription(CameraMode currentMode) {
        if (currentMode == null) {
            return;
        }
        ivCameraSwitchIcon.setContentDescription(this.usedContext
                .getString(currentMode.isVideoMode() ? R.string.accessibility_switch_to_photo
                        : R.string.accessibility_switch_to_video));
    }

    /**
     * Runs only with a current mode and configuration; otherwise the bar keeps its previous state.
     */
    private void refreshCurrentSwitchCamera() {
        if (usedPluginManager.getCurrentMode() != null
                && usedPluginManager.getCurrentMode().getModeConfiguration() != null) {
            updateCurrentSwitchCamera(usedPluginManager.getCurrentMode(),
                    getSwitcherType(usedPluginManager.getCurrentMode()));
        }
    }

    private void updateSlideSwitchIcon() {
        switchControlSlideOutButtonIcon.setImageResource(getSlideSwitchImageResource());
        handleForceHideSlideControlBarVisibility();
    }

    /**
     * Holds one callback; a later call replaces the earlier one.
     */
    @Override
    public void addSwitchCameraCallback(CameraSwitchControllerInterface.OnCameraSwitchCallback callback) {
        usedCameraSwitchCallback = callback;
    }

    /**
     * 响应相机切换按钮翻转动画
     *
     * @param params
     *            动画参数
     * @param currentMode
     *            当前模式
     */
    public void dealFlipButtonAction(AnimParams params, CameraMode currentMode) {
        // Without an animation manager nothing is animated and the slide icon is not refreshed
        // either.
        if (animManager != null) {
            DynamicModeGroup group = currentMode.getDynamicModeGroup();
            String groupName = group != null ? group.getName() : null;
            // VlogMode 不播放相机切换按钮翻转动画
            if (!"DynamicVlogModeGroup".equals(groupName)) {
                int switcherType = getSwitcherType(currentMode);
                StringFormatter.logInt("switcher type is ", switcherType, TAG);
                // Visibility and icon are computed from the incoming mode and handed to the
                // animation manager, which applies them as part of the flip.
                params
                        .setControlBarVisibility(getControlBarVisibility(currentMode, switcherType))
                        .setImageResource(getSwitchImageResource(currentMode, switcherType));
                Logger.i(TAG, "action is " + params.getAction() + ", controlBarVisibility is "
                        + params.getControlBarVisibility() + ", imageResource is " + params.getImageResource());
                animManager.dealAction(params);
            }
            // Runs for Vlog too, since it sits outside the group check.
            if (CameraUtil.isSupportRearCamSelfie()) {
                AppUtil.runOnUiThread(() -> updateSlideSwitchIcon());
            }
        } else {
            Logger.i(TAG, "animManager is null");
        }
    }

    public void hideArrowButtonAndAnimation() {
        HandlerThreadUtil.runOnMainThread(() -> hideArrowAnimation());
    }

    /**
     * Wires services and listeners. animManager receives switchControlBar and the icon, which are
     * null unless onFinishInflate ran first. The preview and main-page touch listeners are added
     * only for a real UiController, not the empty placeholder.
     */
    public void init(Context context, PluginManagerInterface pluginManagerInterface,
            CameraController cameraController, @NonNull PlatformService platformService) {
        usedContext = context;
        usedPluginManager = pluginManagerInterface;
        usedCameraController = cameraController;
        userActionService = platformService.getService(UserActionService.class);
        activityLifeCycleService = platformService.getService(ActivityLifeCycleService.class);
        activityLifeCycleService.addCallback(mLifeCycleCallback);
        // Without this cast doSwitchMode has no callback to report the photo/video switch to.
        if (userActionService instanceof UserActionService.ActionCallback) {
            userActionCallback = (UserActionService.ActionCallback)userActionService;
        }
        this.oneTakeVideoStateService = platformService.getService(OneTakeVideoStateService.class);
        Object serviceObj = context.getSystemService(Context.AUDIO_SERVICE);
        if (serviceObj instanceof AudioManager) {
            audioManager = (AudioManager)serviceObj;
        }
        uiService = ActivityUtil.getUiService(usedContext);
        Logger.i(TAG, "init getService SwitchModeAnimManager");
        animManager = platformService.getService(SwitchModeAnimManager.class);
        if (animManager != null) {
            animManager.initSwitchManager(switchControlBar, ivCameraSwitchIcon);
        }
        if (usedContext instanceof CameraActivity) {
            uiController = ((CameraActivity)usedContext).getUiController();
        }
        if (uiController != null && uiController != EmptyUIController.getInstance()) {
            uiController.addPreviewTouchListener(mTouchStateCallback);
            uiController.addMainPageTouchListener(mTouchStateCallback);
        }
    }

    /**
     * True only when the icon exists, is shown and enabled, and no full-screen page is visible;
     * the hall callback uses it to decide whether a slide may switch cameras.
     */
    public boolean isSwitchCameraButtonAvailable() {
        if (ivCameraSwitchIcon == null) {
            Logger.d(TAG, "ivSwitcherSingle = null");
            return false;
        }

        if (!UiUtil.isViewShown(ivCameraSwitchIcon)) {
            Logger.d(TAG, "ivSwitcherSingle is not shown");
            return false;
        }

        if (!ivCameraSwitchIcon.isEnabled()) {
            Logger.d(TAG, "ivSwitcherSingle is not Enable");
            return false;
        }

        // Assumes usedContext is an Activity.
        View fullScreenView = ((Activity)usedContext).findViewById(R.id.full_screen_page);
        if (fullScreenView != null && fullScreenView.getVisibility() == View.VISIBLE) {
            Logger.d(TAG, "has fullScreenView");
            return false;
        }

        return true;
    }

    /**
     * Restores the bar after a capture, undoing onCaptureStateChangeToPrepare, with visibility
     * recomputed from the current mode.
     */
    public void onCaptureStateChangeToComplete() {
        if (usedPluginManager.getCurrentMode() == null || usedPluginManager.getCurrentMode().getModeConfiguration() == null) {
            return;
        }
        int switcherType1 = getSwitcherType(usedPluginManager.getCurrentMode());
        this.switchControlBar.setVisibility(getControlBarVisibility(usedPluginManager.getCurrentMode(), switcherType1));
        this.switchBarHotArea.setVisibility(getSwitchBarHotArea(usedPluginManager.getCurrentMode()));
    }

    /**
     * Hides the bar, its hot area, the slide-out button and the arrow while a capture is prepared.
     */
    public void onCaptureStateChangeToPrepare() {
        this.switchControlBar.setVisibility(View.GONE);
        this.switchBarHotArea.setVisibility(View.GONE);
        hideSlideButton();
        hideArrowButtonAndAnimation();
    }

    /**
     * Re-registers the selfie entrance listener and the hall callback on each mode change. The
     * first change after start or resume rebuilds the whole bar; later changes refresh only the
     * description and listeners, leaving visibility and icon to the flip animation path.
     */
    public void onCurrentModeChanged(CameraMode newMode) {
        if (newMode == null) {
            Logger.e(TAG, "onCurrentModeChanged: newMode is null!");
            return;
        }
        uiService.getFeatureValue(FeatureId.SELFIE_ENTRANCE_SETTING, mChangeSwitchIconListener);
        register();
        BackPhotoToFrontBeautyController.getInstance().onCurrentModeChanged(newMode);
        int switcherType = getSwitcherType(newMode);
        if (isFirstStartCamera) {
            updateCurrentSwitchCamera(newMode, switcherType);
            isFirstStartCamera = false;
        } else {
            updateSwitchIconDescription(newMode, switcherType);
            this.bindCameraSwitchListener(switcherType);
        }
    }

    /**
     * Looks up every view the controller uses; a null controlBar leaves them all null, and most
     * later calls would then fail.
     */
    public void onFinishInflate(ViewGroup controlBar) {
        if (controlBar != null) {
            switchControlBar = (FrameLayout)controlBar.findViewById(R.id.switch_control_bar);
            switchControlDefaultButton = (FrameLayout)controlBar.findViewById(R.id.switch_control_default_button);
            switchControlSlideOutButton = (FrameLayout)controlBar.findViewById(R.id.switch_control_slide_out_button);
            switchControlSlideOutButtonBg = controlBar.findViewById(R.id.switch_control_slide_out_button_bg);
            switchControlSlideOutButtonBgContainer = (FrameLayout)controlBar.findViewById(R.id.switch_control_slide_out_button_bg_container);
            switchControlSlideOutButtonHotArea = controlBar.findViewById(R.id.switch_control_slide_out_button_hot_area);
            switchControlSlideOutButtonIcon = (RotateImageView)controlBar.findViewById(R.id.switch_control_slide_out_button_icon);
            ivCameraSwitchIcon = (RotateImageView)controlBar.findViewById(R.id.switch_control_default_button_icon);
            switchBarBg = controlBar.findViewById(R.id.switch_control_default_button_bg);
            switchBarHotArea = controlBar.findViewById(R.id.switch_control_default_button_hot_area);
            // Created here because the animation needs the inflated slide-out view.
            slideOutButtonAnimation = new SlideOutAnimation(switchControlSlideOutButton);
            switchControlSecondButton = (FrameLayout)controlBar.findViewById(R.id.switch_control_second_button);
            ivSecondSwitchBarIcon = (RotateImageView)controlBar.findViewById(R.id.switch_control_second_button_icon);
            twoSwitchBarBg = controlBar.findViewById(R.id.switch_control_two_button_bg);
            secondSwitchBarHotArea = controlBar.findViewById(R.id.switch_control_second_button_hot_area);
            this.initArrowAnimationView(controlBar);
        } else {
            Logger.e(TAG, "onFinishInflate: controlBar is null!");
        }
    }

    public void onLayoutChangedToChangedBg() {
        Logger.d(TAG, "onLayoutChangedToChangedBg");
        updateBgColor();
    }

    /**
     * Stores the rotation for the swipe rules and rebuilds the slide-out layout right away.
     */
    public void onOrientationChanged(int orientation) {
        LogFormatter.logIntValue("onOrientationChanged: ", orientation, TAG);
        this.orientation = orientation;
        updateLayout(orientation);
    }

    /**
     * Marks paused so register refuses until onResume. The registered flag is cleared even when
     * unregistering fails or the reflection handles are missing, so the next resume registers
     * again.
     */
    public void onPause() {
        this.isPaused = true;
        LogAndTextHelper.appendAndLog(new StringBuilder("set hasPause = "), isPaused, TAG);
        isHallStateCallbackRegistered = false;
        if (coverManagerEx == null || defaultCoverManagerEx == null || receiverCamera == null) {
            Logger.d(TAG, "Reflect error,just return");
            return;
        }
        Object coverManagerStatus = coverManagerEx.invoke(defaultCoverManagerEx,
                "unRegisterHallCallback", 1, hallStateCallback);
        // Anything other than Boolean true counts as a failure and is only logged.
        boolean isUnregisterOk = coverManagerStatus instanceof Boolean && (boolean)coverManagerStatus;
        Logger.d(TAG,
                "CoverManager unRegister " + hallStateCallback.toString() + "with result " + isUnregisterOk);
    }

    /**
     * A new preview area can move the button in or out of the preview, which changes its
     * background colour.
     */
    public void onPreviewAreaChanged(PreviewAreaInfo previewAreaInfo) {
        this.previewAreaInfo = previewAreaInfo;
        updateBgColor();
    }

    public void onResume() {
        this.isPaused = false;
        LogAndTextHelper.appendAndLog(new StringBuilder("set hasPause = "), isPaused, TAG);
        register();
    }

    /**
     * Rebuilds the slide-out layout for the new style and re-evaluates the arrow hint.
     */
    public void onUiStyleChanged(UiStyle uiStyle) {
        this.uiStyle = uiStyle;
        updateLayout(orientation);
        handleShowArrowButtonAndAnimation();
    }

    /**
     * Rebuilds the slide-out geometry and the dual-button layout for the new UI type; isPrev is
     * only logged.
     */
    public void onUiType(UiType type, boolean isPrev) {
        Logger.d(TAG, "onUiType: type" + type + ", isChanged" + isPrev);
        this.type = type;
        updateLayout(orientation);
        updateDualButtonLayout();
        if (CustomConfigurationUtil.isInwardFoldProductV()) {
            // Makes the next mode change rebuild the bar.
            isFirstStartCamera = true; // 内折V切换横竖屏，恢复布局
        }
    }

    /**
     * The log prints the previous value, since it runs before the assignment. Calls repeating the
     * last value, for example true then true, return before recolouring.
     */
    public void setAntiColorStatus(boolean antiColor) {
        LogAndTextHelper.appendAndLog(new StringBuilder("switcher setRecordingAntiColorBackground "),
                isAntiColorChanged, TAG);
        isAntiColorChanged = antiColor;
        if (isLastAntiColorChanged == isAntiColorChanged) {
            return;
        }
        isLastAntiColorChanged = isAntiColorChanged;
        updateBgColor();
    }

    @Override
    public void setCameraSwitchCustomizer(CameraSwitchControllerInterface.CameraSwitchCustomizer customizer) {
        cameraSwitchCustomizer = customizer;
    }

    /**
     * Posts to the main thread so it can be called from any thread.
     */
    public void showArrowButtonAndAnimation(boolean isSlideOut) {
        HandlerThreadUtil
                .runOnMainThread(() -> showArrowAnimation(isSlideOut));
    }

    /**
     * 模拟点击相机切换按钮
     */
    @Override
    public void switchCamera() {
        MotionEvent event;
        if (switchControlDefaultButton != null) {
            isSwitchFromSimulateClick = true;
            event = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(),
                    MotionEvent.ACTION_DOWN, 0, 0, 0);
            switchControlDefaultButton.dispatchTouchEvent(event);
            event.recycle();

            event = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(),
                    MotionEvent.ACTION_UP, 0, 0, 0);
            switchControlDefaultButton.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Override
    public void updateCameraSwitchClickListener() {
        Logger.i(TAG, "updateCameraSwitchClickListener");
        HandlerThreadUtil
                .runOnMainThread(() -> refreshCurrentSwitchCamera());
    }

    /**
     * Created with the field initialiser, so it exists before register runs; the reflective
     * registration passes this instance.
     */
    class HallCallback extends HallStateListener {
        HallCallback() {
            Logger.d(TAG, "HallCallback is registering");
        }

        @Override
        public void onStateChange(HallState state) {
            Logger.d(TAG, "Hall state changed");

            // A slide is ignored unless the switch button is shown, enabled and not covered by a
            // full-screen page.
            if (!isSwitchCameraButtonAvailable()) {
                Logger.d(TAG, "no switchCamera button, just return");
                return;
            }

            int entryType = ActivityUtil.getCameraEntryType((Activity)usedContext);
            // Reads the persisted camera id for this entry type, defaulting to the back camera.
            String cameraId = PreferencesUtil.readPersistCameraId(entryType, ConstantValue.CAMERA_BACK_NAME);

            Logger.d(TAG, "current entryType = " + entryType + " current CameraId = " + cameraId);

            // Moving the slide cover turns to the other camera: down from the back camera, up
            // from the front one.
            int slideType = ConstantValue.CAMERA_BACK_NAME.equals(cameraId) ? USER_SLIDE_DOWN : USER_SLIDE_UP;
            ((Activity) usedContext).runOnUiThread(() -> switchCamera(slideType));
        }
    }

    /**
     * Bit flags combined by getSwitcherType and tested with (type & FLAG) == FLAG; for example
     * 0x05 means front/back plus a customized mode.
     */
    interface SwitcherTpye {
        int FRONT_BACK = 0x01;

        int PHOTO_VIDEO = 0x02;

        int CUST_MODE = 0x04;
    }
}
