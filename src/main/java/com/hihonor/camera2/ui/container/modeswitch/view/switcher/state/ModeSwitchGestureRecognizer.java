/*
 * Turns touches on the camera preview and the mode-switcher views into mode-switch gestures and
 * passes them to a ModeSwitchGestureListener. Each event goes through onTouch, which masks it
 * during more-menu switches and barriers, then sends it to a GestureDetector for taps, an optional
 * SlideGestureDetector for slides and a ModeSwitchDragGestureDetector for drags, whose callbacks
 * come back into this class. Events normally arrive as a preview touch listener on the
 * UiController, but while a switcher mode is being switched, changeTouchListener moves intake to a
 * TouchEventService listener. onSwitchModeBegin should come before onSwitchModeEnd, which restores
 * the normal listener at once or defers it until the current touch ends.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.switcher.state;

import logging.DebugLog;

import mode.CameraMode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.CameraActivity;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.internal.EmptyUIController;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.ModeSwitchService;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.platform.service.TouchEventService;
import com.hihonor.camera2.api.platform.service.UserActionBarrier;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.uiservice.PanelControllerInterface;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.ui.container.ProMenuLayout;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeSwitchPresenterInterface;
import com.hihonor.camera2.ui.container.modeswitch.model.ModeRankConstant;
import com.hihonor.camera2.ui.container.modeswitch.presenter.MoreSwitchPresenter;
import com.hihonor.camera2.ui.container.modeswitch.view.ModeSwitchGestureRecognizerInterface;
import com.hihonor.camera2.ui.container.modeswitch.view.switcher.ModeSwitchDragGestureDetector;
import com.hihonor.camera2.ui.gesture.SlideGestureDetector;
import com.hihonor.camera2.ui.page.CapturePreviewUtil;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.FunctionAreaMotionLayout;
import com.hihonor.camera2.uiservice.container.FunctionAreaPanelController;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FoldCollaborationManager;
import com.hihonor.camera2.utils.LandscapeUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;
import com.hihonor.util.TouchHitChecker;

/**
 * ModeSwitchGestureRecognizer
 *
 */
public class ModeSwitchGestureRecognizer implements View.OnTouchListener, GestureDetector.OnGestureListener,
        SlideGestureDetector.OnSlideGestureListener, ModeSwitchGestureRecognizerInterface,
        ModeSwitchDragGestureDetector.DragListener {
    private static final String TAG = ModeSwitchGestureRecognizer.class.getSimpleName();
    private static final int DOUBLE = 2;
    /**
     * Events with this many pointers or more are rejected, except CANCEL, so the detectors only
     * ever track one finger.
     */
    private static final int POINT_NUM = 2;
    private final Context context;
    private PlatformService platformService;
    private ModeSwitchPresenterInterface moreSwitchPresenter;
    private ModeSwitchGestureListener modeSwitchGestureListener;
    private GestureDetector gestureDetector;
    private SlideGestureDetector slideGestureDetector;
    private ModeSwitchDragGestureDetector modeSwitchDragGestureDetector;
    private DragRegionInterface dragRegionInterface;
    private UiController uiController;
    private FunctionAreaMotionLayout functionAreaMotionLayout;
    private FunctionAreaPanelController functionAreaPanelController;
    private Handler handler;
    private TouchEventService touchEventService;
    private UserActionService userActionService;
    /**
     * Set on DOWN from the drag region and read by dispatchTouchEvent as the result of a consumed
     * drag event; cleared on UP/CANCEL and after a recognised tap.
     */
    private boolean isInsideDragRegion = false;
    private boolean isSlideSwitchModeEnabled = false;
    /**
     * True from a DOWN until the following UP or CANCEL, or until a tap is recognised;
     * onSwitchModeEnd reads it to decide whether swapping listeners must wait for the touch to
     * finish.
     */
    private boolean isDownEventReceived = false;
    /**
     * Set when onSwitchModeEnd had to defer restoring the normal listener;
     * touchListenerInModeSwitching checks it on UP/CANCEL and changeToNormalListener clears it.
     */
    private boolean isNeedChangeToNormalListenerDelay = false;
    /**
     * False while touchListenerInModeSwitching is installed, so onModeSwitcherTouchEvent and
     * onMoreMenuTouchEvent stop feeding onTouch, which that listener already feeds.
     */
    private boolean isModeSwitchListenerEnable = true;
    private boolean isIndicatorBarTouched;
    /**
     * While true, onTouch consumes every event; the user action callback sets it and pause, resume
     * and onSwitchModeEnd clear it.
     */
    private boolean isSwitchingModeFromMoreMenu = false;
    /**
     * True between the panel animation's start and end callbacks; dispatchTouchEvent drops MOVE
     * events in this window for switchable recording modes.
     */
    private boolean isMotionTransition = false;
    private boolean isHorizontal = false;

    private ProMenuLayout proMenuLayout;
    /**
     * Volatile because the user action callback reads it outside the begin/end switch callbacks
     * that write it.
     */
    private volatile boolean isSwitchingMode = false;
    /**
     * Holds the UserActionService itself when it also implements ActionCallback; drag stop and
     * indicator drag cancel report ACTION_TOUCH_SWITCHER with false through it.
     */
    private UserActionService.ActionCallback userActionCallback;
    private UserActionService.ActionCallback userActionReceiver = new UserActionService.ActionCallback() {
        @Override
        public void onAction(UserActionService.UserAction action, Object param) {
            // Only the exit-in-more-menu action is handled; if the current mode already sits in
            // the switcher and no switch is running, the action is ignored so touches are not
            // masked for nothing.
            if (action == UserActionService.UserAction.ACTION_EXIT_MODE_IN_MORE_MENU) {
                Logger.i(TAG, "switching mode from more menu begin: " + param);
                if (context instanceof CameraActivity && moreSwitchPresenter instanceof MoreSwitchPresenter) {
                    CameraMode cameraMode = ((CameraActivity) context).getPluginManager().getCurrentMode();
                    if ((cameraMode != null) && ((MoreSwitchPresenter) moreSwitchPresenter).isModeInSwitcher(cameraMode)
                            && !isSwitchingMode) {
                        Logger.i(TAG, "current mode is in modeSwitcher, and will not respond to this action");
                        return;
                    }
                }
                isSwitchingModeFromMoreMenu = true;
            }
        }
    };

    private ActivityLifeCycleService.LifeCycleCallback lifeCycleCallback = new ActivityLifeCycleService.LifeCycleCallback() {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {

        }

        @Override
        public void onDestroy() {
            //Do nothing
        }

        @Override
        public void onPause() {
            // Clearing on pause and resume keeps a more-menu switch that was interrupted by
            // leaving the activity from blocking all touches afterwards.
            isSwitchingModeFromMoreMenu = false;
            Logger.i(TAG, "onPause isSwitchingModeFromMoreMenu=false");
        }

        @Override
        public void onResume() {
            isSwitchingModeFromMoreMenu = false;
            Logger.i(TAG, "onResume isSwitchingModeFromMoreMenu=false");
        }
    };

    private TouchEventService.TouchListener touchListenerInModeSwitching = new TouchEventService.TouchListener() {
        @Override
        public void dispatchTouchEvent(MotionEvent event) {
            // This listener only runs while intake is moved to TouchEventService during a switch.
            if (event == null) {
                return;
            }
            // While a switch-mode barrier is held, events are dropped before any detector sees
            // them.
            if (userActionService != null
                    && (userActionService.hasBarrier(UserActionBarrier.Type.SWITCH_MODE)
                    || userActionService.hasBarrier(UserActionBarrier.Type.MASTER_AI_SWITCH_MODE))) {
                return;
            }
            // Touches on a later page of the more menu's pager belong to the pager, so they are
            // not fed to the detectors.
            if (platformService.getService(ModeSwitchService.class).isMoreMenuShow()
                    && isMoreSwitchingPages(event)) {
                // when more menu are switching pages, do not need to intercept the touch event
                return;
            }
            MotionEvent newEvent = null;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A DOWN on the switch control bar is copied and turned into CANCEL, so the
                    // detectors reset instead of starting a gesture there; the copy leaves the
                    // dispatcher's event unchanged and is recycled after use.
                    if (context instanceof Activity
                            && TouchHitChecker.isTouchInView(event,
                            ((Activity) context).findViewById(R.id.switch_control_bar))) {
                        Logger.d(TAG, "down in unavailable area, set action to cancel");
                        newEvent = MotionEvent.obtain(event);
                        newEvent.setAction(MotionEvent.ACTION_CANCEL);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Finishes a restore deferred by onSwitchModeEnd, once the touch that was in
                    // progress when the switch ended is over.
                    if (needChangeToNormalListenerDelay()) {
                        Logger.d(TAG, "reveive up or cancel event, restore normal listener");
                        changeToNormalListener();
                    }
                    break;
                default:
                    break;
            }
            if (newEvent != null) {
                // onTouch never reads the view argument, so null is passed.
                onTouch(null, newEvent);
                newEvent.recycle();
            } else {
                onTouch(null, event);
            }
        }
    };

    /**
     * 绘制下层预览交互显示的动画监听
     * <p>
     * 绘制下层预览交互显示的动画监听
     */
    private PanelControllerInterface.AnimationListener animationListener = new PanelControllerInterface.AnimationListener() {
        @Override
        public void change(float progress) {
        }

        @Override
        public void end(boolean isUpDrag) {
            // Both the start and end of the panel animation send a synthetic CANCEL straight to
            // the detectors, skipping onTouch's checks, to abort a preview drag in progress; drags
            // begun on the indicator bar are left running.
            isMotionTransition = false;
            if (!isIndicatorBarTouched) {
                MotionEvent newEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
                newEvent.setAction(MotionEvent.ACTION_CANCEL);
                dispatchTouchEvent(newEvent);
                newEvent.recycle();
            }
        }

        @Override
        public void start() {
            isMotionTransition = true;
            if (!isIndicatorBarTouched) {
                MotionEvent newEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
                newEvent.setAction(MotionEvent.ACTION_CANCEL);
                dispatchTouchEvent(newEvent);
                newEvent.recycle();
            }
        }
    };

    /**
     * ModeSwitchGestureRecognizer
     *
     * @param moreSwitchPresenter       moreSwitchPresenter
     * @param context                   context
     * @param modeSwitchGestureListener modeSwitchGestureListener
     * @param dragRegionInterface       dragRegionInterface
     * @param uiController              uiController
     * @param platformService           platformService
     */
    public ModeSwitchGestureRecognizer(
            @NonNull ModeSwitchPresenterInterface moreSwitchPresenter,
            @NonNull Context context,
            @NonNull ModeSwitchGestureListener modeSwitchGestureListener,
            @NonNull DragRegionInterface dragRegionInterface, @NonNull UiController uiController,
            @NonNull PlatformService platformService) {
        this.platformService = platformService;
        this.moreSwitchPresenter = moreSwitchPresenter;
        this.context = context;
        // The GestureDetector only reports taps back here; every other OnGestureListener callback
        // returns false.
        gestureDetector = new GestureDetector(context.getApplicationContext(), this);
        slideGestureDetector = new SlideGestureDetector(context, this);
        modeSwitchDragGestureDetector = new ModeSwitchDragGestureDetector(this);
        this.modeSwitchGestureListener = modeSwitchGestureListener;
        // The casts expect the UI service's panel controller to be a FunctionAreaPanelController
        // with a FunctionAreaMotionLayout; any other type throws ClassCastException here.
        functionAreaPanelController = (FunctionAreaPanelController) ActivityUtil.getUiService(context)
                .getPanelController();
        functionAreaMotionLayout = (FunctionAreaMotionLayout) functionAreaPanelController
                .getMotionLayout();
        // The string is the key this listener is registered under with the panel controller.
        functionAreaPanelController.addAnimationListener("ModeSwitchGestureRecognizer", animationListener);
        this.dragRegionInterface = dragRegionInterface;
        this.uiController = uiController;
        touchEventService = platformService.getService(TouchEventService.class);
        userActionService = platformService.getService(UserActionService.class);
        if (userActionService != null) {
            userActionService.addActionCallback(userActionReceiver);
        }
        // A second lookup of the same service, kept only when it also implements ActionCallback.
        if (platformService.getService(UserActionService.class) instanceof UserActionService.ActionCallback) {
            userActionCallback = (UserActionService.ActionCallback) platformService.getService(UserActionService.class);
        }
        platformService.getService(ActivityLifeCycleService.class).addCallback(lifeCycleCallback);
        // Starts on the normal preview listener, matching isModeSwitchListenerEnable's initial
        // true.
        uiController.addPreviewTouchListener(this);
        // Bound to the main looper; this class only clears its queue, in changeToNormalListener
        // and onSwitchModeBegin.
        handler = new Handler(Looper.getMainLooper());
        // Slide switching is off unless the persisted preference is exactly "true";
        // onSlideSwitchModeEnabled changes it later.
        isSlideSwitchModeEnabled = "true".equals(
                PreferencesUtil.readString("persist_never_restore", "enable_slide_switch_mode", "false"));
        if (context instanceof Activity) {
            proMenuLayout = ((Activity) context).findViewById(R.id.pro_menu_layout);
        }
    }

    private void changeToNormalListener() {
        // While the more menu is showing, the mode-switching listener stays, since
        // updateTouchListenerByMoreMenu put it there; the deferred flag is cleared either way.
        handler.removeCallbacksAndMessages(null);
        if (!platformService.getService(ModeSwitchService.class).isMoreMenuShow()) {
            changeTouchListener(TouchListener.NORMAL_LISTENER);
        }
        setNeedChangeToNormalListenerDelay(false);
    }

    private void changeTouchListener(TouchListener listener) {
        // Returns without change if there is no UI controller, it is the empty placeholder, or
        // there is no touch service; isModeSwitchListenerEnable then keeps its value.
        if (uiController == null) {
            return;
        }
        if (uiController == EmptyUIController.getInstance()) {
            return;
        }
        if (touchEventService == null) {
            return;
        }
        // Each branch removes one event source before adding the other, so an event reaches
        // onTouch by one route, not two.
        if (listener == TouchListener.MODE_SWITCHING_LISTENER) {
            Logger.d(TAG, "change touch listener to mode switching listener");
            uiController.removePreviewTouchListener(this);
            isModeSwitchListenerEnable = false;
            touchEventService.addListener(touchListenerInModeSwitching);
        } else {
            Logger.d(TAG, "change touch listener to normal listener");
            touchEventService.removeListener(touchListenerInModeSwitching);
            isModeSwitchListenerEnable = true;
            uiController.addPreviewTouchListener(this);
        }
    }

    /**
     * The slide detector goes first when enabled, and if it consumes the event the drag detector
     * does not see it. Next, MOVE is dropped during a panel transition in a switchable recording
     * mode. Last, the drag detector runs unless full screen is on. For example, a consumed MOVE
     * returns true only if its DOWN fell inside the drag region; otherwise it returns false.
     */
    private boolean dispatchTouchEvent(MotionEvent event) {
        if (slideGestureDetector != null && isSlideSwitchModeEnabled) {
            if (slideGestureDetector.onTouchEvent(event)) {
                return true;
            }
        }

        // getAction equals the masked action here because multi-pointer events other than CANCEL
        // were rejected earlier.
        if ((event.getAction() == MotionEvent.ACTION_MOVE) && isCurrentModeCanSwitch()
                && isMotionTransition) {
            // if current mode is video mode that can switch
            // and function panel is in motion transition, then deny touch event.
            return false;
        } else {
            // 上滑切换模式手势
            if (modeSwitchDragGestureDetector == null) {
                return false;
            } else {
                // With full screen enabled, drag switching is off and every event returns false at
                // this step.
                if (PreferencesUtil.isFullScreenOpened()) {
                    return false;
                } else {
                    if (modeSwitchDragGestureDetector.onTouchEvent(event)) {
                        return isInsideDragRegion;
                    } else {
                        return false;
                    }
                }
            }
        }
    }

    /**
     * The GestureDetector reports handled only when onSingleTapUp returns true, so this path runs
     * on an accepted indicator-bar tap. It then resets the down and region state and sends a
     * CANCEL copy to the other detectors so they drop the touch.
     */
    private boolean doGestureEvent(MotionEvent event) {
        // try to gesture event
        if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
            Logger.d(TAG, "handle gesture, reset event");
            setDownEventReceived(false);
            isInsideDragRegion = false;


            // handle cancel event
            // instead of setting event action to cancel,
            // we should generate new or the orig event will affect
            // calculation later
            MotionEvent newEvent = MotionEvent.obtain(event);
            newEvent.setAction(MotionEvent.ACTION_CANCEL);
            dispatchTouchEvent(newEvent);
            newEvent.recycle();

            return true;
        }
        return false;
    }

    /**
     * Records the DOWN, decides isInsideDragRegion and then gives the event to the detectors; the
     * region is compared in layout coordinates, which LandscapeUtil derives from raw screen
     * coordinates.
     */
    private boolean handleActionDown(MotionEvent event) {
        setDownEventReceived(true);
        // get the drag region
        RectF dragRect = dragRegionInterface.getDragRegion();
        // check if the down event falls into the area
        Point p = LandscapeUtil.getLayoutPoint((int) event.getRawX(), (int) event.getRawY());
        if (dragRect != null && dragRect.contains(p.x, p.y)) {
            isInsideDragRegion = true;
        } else {
            isInsideDragRegion = false;
        }
        // obtain current preview snapshot for blur animation
        CapturePreviewUtil.obtainCurrentFrameForBlur(context, false, false);
        return dispatchTouchEvent(event);
    }

    /**
     * True only while OneTake video is recording or paused and the current mode is one of the
     * listed video modes; the name falls back to the static group name when the configuration has
     * none.
     */
    private boolean isCurrentModeCanSwitch() {
        boolean isCurrentModeCanSwitch = false;
        if (moreSwitchPresenter != null && context instanceof CameraActivity) {
            CameraMode cameraMode = ((CameraActivity) context).getPluginManager()
                    .getCurrentMode();
            if (cameraMode == null || cameraMode.getConfiguration() == null) {
                return false;
            }
            ModeConfiguration modeConfig = cameraMode.getConfiguration();
            if (platformService.getService(OneTakeVideoStateService.class).isVideoRecordingOrPause()) {
                String modeName;
                if (modeConfig.getName() != null) {
                    modeName = modeConfig.getName();
                } else {
                    modeName = modeConfig.getStaticModeGroupName();
                }
                if ("com.hihonor.camera2.mode.dualvideo.OneTakeSlowMode".equals(modeName)
                        || "com.hihonor.camera2.mode.video.SingleVideoMode".equals(modeName)
                        || "com.hihonor.camera2.mode.dualvideo.CompanionVideoMode".equals(modeName)
                        || "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode".equals(modeName)
                        || "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode".equals(modeName)
                        || "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode".equals(modeName)
                        || "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode".equals(modeName)) {
                    isCurrentModeCanSwitch = true;
                }
            }
        }
        return isCurrentModeCanSwitch;
    }

    /**
     * Down-event state is read and written through synchronized accessors, so the touch path and
     * the switch callbacks use one lock.
     */
    private synchronized boolean isDownEventReceived() {
        return isDownEventReceived;
    }

    /**
     * True when the touch is inside the more-menu pager and its current page is not the first; the
     * context is cast to Activity without a check.
     */
    private boolean isMoreSwitchingPages(MotionEvent event) {
        HwViewPager hwViewPager = ((Activity) context).findViewById(R.id.more_menu_viewpager);
        if (hwViewPager == null) {
            return false;
        }
        return TouchHitChecker.isTouchInView(event, hwViewPager)
                && hwViewPager.getCurrentItem() != 0;
    }

    /**
     * Reports whether the settings menu is shown, which only a UiServiceImpl can tell; any other
     * UI service or a missing environment gives false.
     */
    private boolean isSettingShown() {
        if (uiController.getFunctionEnvironment() == null) {
            return false;
        }
        UiServiceInterface uiServiceInterface = uiController.getFunctionEnvironment()
                .getUiService();
        if (uiServiceInterface instanceof UiServiceImpl) {
            return ((UiServiceImpl) uiServiceInterface).isSettingMenuShown();
        }
        return false;
    }

    /**
     * CANCEL always passes the pointer-count and fold-collaboration checks, so the detectors can
     * still reset during those states.
     */
    private boolean isValidMotionEvent(MotionEvent event) {
        if (event == null) {
            Logger.e(TAG, "onTouch event ignored");
            return false;
        }

        if (event.getPointerCount() >= POINT_NUM
                && event.getActionMasked() != MotionEvent.ACTION_CANCEL) {
            Logger.e(TAG, "onTouch event ignored because pointer count > 1");
            return false;
        }

        if (CustomConfigurationUtil.isFoldDispProduct()
                && FoldCollaborationManager.isEnteringOrExitingCollaborationMode() && event.getActionMasked() != MotionEvent.ACTION_CANCEL) {
            Logger.d(TAG, "onTouch: isEnteringOrExiting collaborate, ignore this event!");
            return false;
        }

        return true;
    }

    private synchronized boolean needChangeToNormalListenerDelay() {
        return isNeedChangeToNormalListenerDelay;
    }

    private synchronized void setDownEventReceived(boolean downEventReceived) {
        isDownEventReceived = downEventReceived;
    }

    private synchronized void setNeedChangeToNormalListenerDelay(boolean isNeedChange) {
        isNeedChangeToNormalListenerDelay = isNeedChange;
    }

    /**
     * 判断点击区域是否在ProMenu区域
     *
     * @param point 屏幕触摸坐标
     * @return true 在ProMenu区域，false 不在ProMenu区域
     */
    public boolean isInProMenuBarArea(Point point) {
        // The point must be in the same coordinates as the layout's window rectangle; the layout
        // must also be visible for a hit.
        if (proMenuLayout == null) {
            return false;
        }

        Rect proMenuAreaRect = DevkitUiUtil.getLocationInWindow(proMenuLayout);
        DebugLog.logAppended(new StringBuilder().append("proMenuAreaRect: ").append(proMenuAreaRect)
                .append("  x: ").append(point.x).append(" y: "), point.y, TAG);
        if (proMenuLayout.getVisibility() == View.VISIBLE && proMenuAreaRect.contains(point.x, point.y)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onDrag(int velocity) {
        if (modeSwitchGestureListener != null) {
            modeSwitchGestureListener.onDragPreview(velocity);
        }
    }

    @Override
    public void onDragCancel() {
        if (modeSwitchGestureListener != null) {
            if (isIndicatorBarTouched) {
                if (userActionCallback != null) {
                    userActionCallback.onAction(UserActionService.UserAction.ACTION_TOUCH_SWITCHER, false);
                }
                modeSwitchGestureListener.onDragIndicatorCancel();
                // 将设置处于放大状态标志位置为false
                if (UiUtil.isPhoneUiType(context) || UiUtil.isTahFullStents(context)) {
                    if (functionAreaMotionLayout == null) {
                        functionAreaMotionLayout = (FunctionAreaMotionLayout)
                                ((FunctionAreaPanelController) ActivityUtil
                                        .getUiService(context).getPanelController()).getMotionLayout();
                    }
                    if (functionAreaMotionLayout != null) {
                        functionAreaMotionLayout.setZoomActive(false);
                    }
                }
            } else {
                modeSwitchGestureListener.onDragPreviewCancel();
            }
        }
    }

    @Override
    public void onDragDistanceChange(float itemwidthDistance) {
        if (modeSwitchGestureListener != null) {
            modeSwitchGestureListener.onDragDistanceChanged(itemwidthDistance);
        }
    }

    @Override
    public void onDragStart() {
        if (modeSwitchGestureListener != null) {
            if (isIndicatorBarTouched) {
                modeSwitchGestureListener.onDragIndicatorStart();
                // 将设置置于放大状态标志位置为true
                if (UiUtil.isPhoneUiType(context) || UiUtil.isTahFullStents(context)) {
                    if (functionAreaMotionLayout == null) {
                        functionAreaMotionLayout = (FunctionAreaMotionLayout)
                                ((FunctionAreaPanelController) ActivityUtil
                                        .getUiService(context).getPanelController()).getMotionLayout();
                    }
                    if (functionAreaMotionLayout != null) {
                        functionAreaMotionLayout.setZoomActive(true);
                    }
                }
            } else {
                modeSwitchGestureListener.onDragPreviewStart();
            }
        }
    }

    @Override
    public void onDragStop(float velocity, float position) {
        if (modeSwitchGestureListener != null) {
            if (userActionCallback != null) {
                userActionCallback.onAction(UserActionService.UserAction.ACTION_TOUCH_SWITCHER, false);
            }
            modeSwitchGestureListener.onDragIndicatorStop(velocity, position);
            // 将设置处于放大状态标志位置为false
            if (isIndicatorBarTouched && (UiUtil.isPhoneUiType(context)
                    || UiUtil.isTahFullStents(context))) {
                if (functionAreaMotionLayout == null) {
                    functionAreaMotionLayout = (FunctionAreaMotionLayout)
                            ((FunctionAreaPanelController) ActivityUtil
                                    .getUiService(context)
                                    .getPanelController()).getMotionLayout();
                }
                if (functionAreaMotionLayout != null) {
                    functionAreaMotionLayout.setZoomActive(false);
                }
            }
        }

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Feeds switcher-view events into onTouch, but not while the mode-switching listener is
     * installed, since it already feeds them.
     */
    public void onModeSwitcherTouchEvent(MotionEvent event) {
        if (isModeSwitchListenerEnable) {
            onTouch(null, event);
        }
    }

    @Override
    public boolean onMoreMenuTouchEvent(MotionEvent event) {
        // Consumed only when the normal listener is active and onTouch handles the event.
        return isModeSwitchListenerEnable && onTouch(null, event);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(@NonNull MotionEvent event) {
        Logger.d(TAG, "onSingleTapUp");
        if (modeSwitchGestureListener == null) {
            return false;
        }
        if (!TouchHitChecker.isTouchInView(event,
                ((Activity) context).findViewById(R.id.indicator_bar_parent_area))) {
            return false;
        }

        Point layoutPoint = LandscapeUtil.getLayoutPoint((int) event.getRawX(), (int) event.getRawY());
        return modeSwitchGestureListener.onSingleTapUp(layoutPoint.x, layoutPoint.y);
    }

    @Override
    public boolean onSlide(float upX, float downX) {
        Logger.d(TAG, "onSlide");
        if (modeSwitchGestureListener == null) {
            return false;
        }
        if (Math.abs(upX) >= Math.abs(downX)) {
            return upX > 0 ? modeSwitchGestureListener.onSlideRight() :
                    modeSwitchGestureListener.onSlideLeft();
        }
        return false;
    }

    /**
     * Any value other than exactly "true", null included, turns slide switching off.
     */
    public void onSlideSwitchModeEnabled(String enabled) {
        isSlideSwitchModeEnabled = "true".equals(enabled);
    }

    /**
     * Drops any pending deferred restore, then moves intake to the mode-switching listener only
     * for modes in the switcher; the name checked is the static group name, or the mode name when
     * that is null.
     */
    public void onSwitchModeBegin(ModeSwitchService.ModeParam param) {
        Logger.d(TAG, "onSwitchModeBegin");
        isSwitchingMode = true;
        handler.removeCallbacksAndMessages(null);
        setNeedChangeToNormalListenerDelay(false);
        String name = param.staticGroupName;
        if (name == null) {
            name = param.name;
        }
        if (ModeRankConstant.isModeSwitcherMode(name)) {
            changeTouchListener(TouchListener.MODE_SWITCHING_LISTENER);
        }
    }

    /**
     * Restores the normal listener at once unless a touch is in progress or the more menu is
     * showing. In those cases the restore waits for the next UP or CANCEL in
     * touchListenerInModeSwitching. Both switch flags are cleared either way.
     */
    public void onSwitchModeEnd() {
        Logger.d(TAG, "onSwitchModeEnd");
        if (!isDownEventReceived() && !platformService.getService(ModeSwitchService.class).isMoreMenuShow()) {
            changeTouchListener(TouchListener.NORMAL_LISTENER);
        } else {
            Logger.d(TAG, "delay change listener util receive cancel or up event");
            setNeedChangeToNormalListenerDelay(true);
        }
        isSwitchingModeFromMoreMenu = false;
        isSwitchingMode = false;
    }

    /**
     * Checks run in a fixed order: the more-menu mask and the camera or resolution barriers
     * consume the event, an open settings menu leaves it unconsumed, and then come validity, tap
     * recognition and per-action handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // if switching mode from more menu, mask all the touch event.
        if (isSwitchingModeFromMoreMenu) {
            Logger.w(TAG, "switching mode from more menu");
            return true;
        }

        if (userActionService != null) {
            // 存在切换镜头或切换分辨率的屏障时，禁止切换
            if ((userActionService.hasBarrier(UserActionBarrier.Type.CLICK_CIRCLE_VIEW_SWITCH_CAMERA)
                    || userActionService.hasBarrier(UserActionBarrier.Type.SWITCH_RESOLUTION))) {
                Logger.w(TAG, "has barrier, disable switch");
                return true;
            }
            if (isSettingShown()) {
                Logger.w(TAG, "setting menu is shown, disable switch");
                return false;
            }
        }

        if (!isValidMotionEvent(event)) {
            return false;
        }

        if (doGestureEvent(event)) {
            return true;
        }

        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // drop down events in the status bar or the pro menu area
                Point layoutPoint = LandscapeUtil.getLayoutPoint((int) event.getRawX(), (int) event.getRawY());
                // The status-bar check applies only when the switcher is not laid out
                // horizontally.
                if ((!isHorizontal && event.getRawY() < AppUtil.getStatusBarHeight()) || isInProMenuBarArea(layoutPoint)) {
                    return false;
                }

                Logger.d(TAG, Logger.Domain.OPS, "on ACTION_DOWN");
                isIndicatorBarTouched = TouchHitChecker.isTouchInView(event,
                        ((Activity) context).findViewById(R.id.indicator_bar_parent_area));
                // The touching zone must be set before handleActionDown, because the drag detector
                // uses it to tell indicator drags from preview drags.
                modeSwitchDragGestureDetector.setTouchingZone(isIndicatorBarTouched);
                return handleActionDown(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                Logger.d(TAG, Logger.Domain.OPS, "on ACTION_UP/CANCEL");
                // isInsideDragRegion is cleared only after dispatch, because dispatchTouchEvent
                // reads it to decide this final event's result.
                setDownEventReceived(false);
                boolean retValue = dispatchTouchEvent(event);
                isInsideDragRegion = false;
                return retValue;
            }
            default:
                return dispatchTouchEvent(event);

        }
    }

    /**
     * The orientation also turns off the status-bar filter in onTouch when horizontal, and it is
     * passed on to the drag detector.
     */
    public void setArrangedOrientation(boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
        if (modeSwitchDragGestureDetector != null) {
            modeSwitchDragGestureDetector.setArrangedOrientation(isHorizontal);
        }
    }

    /**
     * Showing the more menu moves intake to the mode-switching listener; hiding it restores the
     * preview listener at once.
     */
    public void updateTouchListenerByMoreMenu(boolean isShow) {
        changeTouchListener(isShow
                ? TouchListener.MODE_SWITCHING_LISTENER : TouchListener.NORMAL_LISTENER);
    }

    /**
     * ModeSwitchGestureListener
     */
    public interface ModeSwitchGestureListener {
        boolean onSingleTapUp(int x, int y);

        boolean onSlideLeft();

        boolean onSlideRight();

        void onDragPreview(int velocity);

        void onDragPreviewStart();

        void onDragPreviewCancel();

        void onDragDistanceChanged(float distance);

        void onDragIndicatorStart();

        void onDragIndicatorCancel();

        void onDragIndicatorStop(float velocity, float position);
    }

    /**
     * DragRegionInterface
     */
    public interface DragRegionInterface {
        /**
         * get drag region
         *
         * @return dragRegion
         */
        RectF getDragRegion();
    }

    /**
     * The two event intakes changeTouchListener switches between: the UiController preview
     * listener, or the TouchEventService listener used during switches.
     */
    private enum TouchListener {
        NORMAL_LISTENER, MODE_SWITCHING_LISTENER
    }
}
