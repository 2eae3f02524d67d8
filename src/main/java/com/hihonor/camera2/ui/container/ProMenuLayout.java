/*
 * Runs the professional-mode menu of the camera screen, made of a row of level-one option items, a
 * level-two panel for the chosen item, a level-three "more" panel and a capture state bar. On each
 * mode change it reads the mode's PRO_MENU option configurations, builds and lays out the
 * level-one items, and registers touch, focus and capture callbacks, or tears all of that down
 * when the mode has none. Clicking an item opens, swaps or closes its level-two panel. A
 * main-thread handler closes that panel a fixed time after the last touch. Showing or hiding the
 * panel also drives the tab bar, effect bar and curve area through the UI service.
 */
package com.hihonor.camera2.ui.container;

import service.ProMenuServiceImpl;

import mode.CameraMode;
import captureflow.CaptureFlowUtil;

import helper.DebugLogger;
import modeutil.LayoutParamsFactory;
import logging.LogFormatter;

import support.LogMessageBuilder;

import interpolator.FadeOutInterpolator;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.CameraActivity;
import com.hihonor.camera.controller.CameraApi2Module;
import com.hihonor.camera.controller.CameraPluginManager;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.platform.service.ModeSwitchService;
import com.hihonor.camera2.api.platform.service.ProMenuExecutor;
import com.hihonor.camera2.api.platform.service.ProMenuService;
import com.hihonor.camera2.api.platform.service.TouchEventService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.uicontroller.Moveable;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.TipType;
import com.hihonor.camera2.api.uiservice.UiConfigInterface;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.event.UserInteractionEvent;
import com.hihonor.camera2.modebase.Recorder;
import com.hihonor.camera2.ui.ViewConflictFilter;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.element.ConflictableLayout;
import com.hihonor.camera2.ui.element.ProMenuBar;
import com.hihonor.camera2.ui.menu.item.ConfigurationView;
import com.hihonor.camera2.ui.menu.item.OptionView;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.ui.utils.processor.PositionRelativeToPreviewUpdater;
import com.hihonor.camera2.uiservice.Container;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.uiservice.container.EffectBarContainer;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarAnimationController;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarPersistentViewHolder;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarTransientViewHolder;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.VibrateUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as a mode-change listener, a configuration view and an item layout listener at once. init
 * must run before a mode change so platformService and the services are set, and onFinishInflate
 * must have found the child layouts that most methods use.
 */
public class ProMenuLayout extends ConflictableLayout
        implements PluginManagerInterface.CurrentModeChangedListener, ConfigurationView,
        UiConfigInterface.ItemViewLayoutChangedListener {
    private static final float ALPHA_ANIMATION_FACTOR_ONE = 1.0f;
    private static final float ALPHA_ANIMATION_FACTOR_ZERO = 0.0f;
    /**
     * Starting value for the time stamps before any touch. With it the elapsed time since the
     * "last event" is huge, so the first auto-hide check closes level two at once instead of
     * re-posting.
     */
    private static final long NEGATIVE_ONE_THOUSAND = -1000;
    /**
     * Delay in milliseconds before the level-one items are rebuilt after the navigation bar
     * becomes visible.
     */
    private static final int ONE_HUNDRED = 100;
    private static final int SHOW_ANIMATION_DURATION = 150;
    private static final int MSG_HIDE_LEVEL2_MENU = 1;
    private static final String TAG = ProMenuLayout.class.getSimpleName();
    /**
     * Auto-hide delay for the level-two panel in milliseconds. It is measured from the last
     * recorded touch, not from when the panel opened.
     */
    private static final int DELAY_TIME = ConstantValue.TIME_OF_SHOW_TO_DISMISS;
    private static final int LEVEL1_HEIGHT = AppUtil.getDimensionPixelSize(R.dimen.pro_level1_view_height);
    /**
     * Level-one item views this layout has placed, in configuration order. The child order inside
     * level1Layout may be the reverse of this list, so use this list, not the layout, for logical
     * order.
     */
    private final List<View> addedViews = new ArrayList<>(10);
    /**
     * Extra listeners fed every touch that reaches this layout. addTouchListener keeps this list
     * free of duplicates.
     */
    private final List<ProMenuTouchListener> proMenuTouchListeners = new ArrayList<>(10);
    private final PositionRelativeToPreviewUpdater positionRelativeToPreviewUpdater =
            new PositionRelativeToPreviewUpdater();
    /**
     * Runs on the main looper, so the hide check and the view changes it makes happen on the UI
     * thread wherever the message was sent from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE_LEVEL2_MENU && optionView != null) {
                if (configurationView != null && ((View) configurationView).getVisibility() == VISIBLE) {
                    // Time since the last touch, in the same clock as lastEventSystemTime. With a
                    // delay of D and a touch 1000 ms ago, the message is sent again after D - 1000
                    // ms, so the panel closes D ms after the last touch.
                    long interval = System.currentTimeMillis() - lastEventSystemTime;
                    if (interval < DELAY_TIME) {
                        // Drops any other pending hide so only one timer stays queued.
                        if (hasMessages(MSG_HIDE_LEVEL2_MENU)) {
                            removeMessages(MSG_HIDE_LEVEL2_MENU);
                        }
                        handler.sendEmptyMessageDelayed(MSG_HIDE_LEVEL2_MENU, DELAY_TIME - interval);
                        return;
                    }
                    hideLevel2Menu((View) configurationView);
                }
            }
        }
    };
    /**
     * Bound to ProMenuService while the current mode has pro configurations, and unbound
     * otherwise. Other components can read the open item's title and whether level two is visible
     * through it.
     */
    private final ProMenuExecutor proMenuExecutor = new ProMenuExecutor() {
        @Override
        public String getLevelOneOptionTitle() {
            return selectedTitle;
        }

        @Override
        public boolean isLevel2Showing() {
            return configurationView != null && ((View) configurationView).getVisibility() == VISIBLE;
        }
    };
    private EffectBarAnimationController animationController;
    private ProMenuBar proMenu;
    private LinearLayout level1Layout;
    private LinearLayout level2Layout;
    private RelativeLayout level3Layout;
    /**
     * Level-two panel now attached to level2Layout, paired with optionView. showLevel2View sets
     * both. hideLevel2Menu and removeOldViews clear both, so treat them as a unit.
     */
    private ConfigurationView configurationView;
    private OptionView optionView;
    /**
     * Title of the level-one item whose panel is open, or null when none is open.
     */
    private String selectedTitle;
    private CaptureStateBar captureStateBar;
    private PlatformService platformService;
    private TouchEventService touchEventService;
    /**
     * Gate checked first by handleOptionViewClick. Each mode change sets it back to true.
     */
    private boolean isNeedHandleClick = true;
    /**
     * Time of the latest touch, in System.currentTimeMillis terms, rebuilt from the event time by
     * mTouchListener.
     */
    private long lastEventSystemTime = NEGATIVE_ONE_THOUSAND;
    private Moveable.Refresher moveableRefresher;
    private ProMenuServiceImpl proMenuService;
    private FocusService focusService;
    private CameraMode mLastMode;
    /**
     * pro video model
     */
    private boolean isProVideoMode = false;

    /**
     * is in recording
     */
    private boolean isInRecording = false;

    /**
     * for tab bar show and hide
     */
    private boolean isNeedShowFlash = true;

    /**
     * the real time absolute orientation, from sensor
     */
    private int realTimeOrientation = 0;

    /**
     * While true, setVisibility forces GONE whatever value it is given.
     * hideSelfWhenNeedShowCurveArea sets it. showSelfWhenNeedHideCurveArea, or a change to any
     * mode other than pro white-black photo, clears it.
     */
    private boolean isHideByWhiteBlackToggle = false;
    /**
     * Remembers which layout switchLayout last applied, so the vertical or default switch runs
     * only when the kind actually changes.
     */
    private boolean isVerticalLayout = false;
    /**
     * Stays true after the fade has finished. clearRunningAnimation resets it, so the fade plays
     * once per hide-and-show cycle.
     */
    private boolean isShowAnimationStarted = false;
    /**
     * the last down event system time called onDown(), system time is not affected by user
     * changing the system time, for exclude the time difference of two down-up event
     */
    private long mLastDownEventSystemTime = NEGATIVE_ONE_THOUSAND;

    /**
     * the last down event time, event time is important to unique event for down-up pair
     */
    private long mLastDownEventTime = NEGATIVE_ONE_THOUSAND;
    private ValueAnimator showAnimator;

    private ModeConfiguration modeConfiguration;
    /**
     * PRO_MENU option configurations of the current mode. It is assigned only when the mode has a
     * configuration provider.
     */
    List<OptionConfiguration> proConfigurations;
    private LayoutInfo layoutInfo;

    /**
     * Set only when the context is a CameraActivity whose plugin manager is a CameraApi2Module;
     * otherwise it stays null.
     */
    PluginManagerController pluginManagerController;
    /**
     * Registered with TouchEventService while pro configurations exist, so it sees touches
     * anywhere on screen, not only on this view. Example: a down event at event time 5000 with
     * system time 900000, then an up event at 5300, gives 5300 + 900000 - 5000 = 900300.
     */
    private final TouchEventService.TouchListener mTouchListener =
            new TouchEventService.TouchListener() {
                @Override
                public void dispatchTouchEvent(MotionEvent event) {
                    if (event == null) {
                        return;
                    }
                    // While the panel that filters pro menu events is shown, touches are not
                    // recorded. The auto-hide timer then does not extend for them.
                    if (isNeedFilterEvent()) {
                        Logger.d(TAG, "Function bar shown filter pro menu event.");
                        return;
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // remember current time for first click event
                        mLastDownEventSystemTime = System.currentTimeMillis();
                        // remember down event time, for judging event is down-up gesture
                        mLastDownEventTime = event.getEventTime();
                    }

                    // caculate current gesture system time(like SystemClock.uptimeMillis, but value is
                    // not affected by changing time)
                    // the formula is:
                    // lastSystemTime = - lastDownEventTime + currentEventTime + systemTimeAtDownEvent
                    // 1. lastDownEventTime represents time when MotionEvent.ACTION_DOWN happened
                    //    it also specified NonNull(value is greater than zero)
                    // 2. currentEventTime represents time when current up-down gesture happened
                    // 3. systemTimeAtDownEvent represents system time(Time schema follows System.
                    //    currentTimeMillis()) when MotionEvent.ACTION_DOWN happened.
                    // so:
                    //  -lastDownEventTime + currentEventTime represents delta time that between
                    // MotionEvent.ACTION_DOWN and the event that will be handled now when using uptimeMillis
                    //  +systemTimeAtDownEvent translation delta time from uptimeMillis to system time param
                    lastEventSystemTime = event.getEventTime() + mLastDownEventSystemTime - mLastDownEventTime;
                }
            };

    /**
     * Only an exposure tap (isAeTapped) closes level two. Plain focus taps and the other focus
     * callbacks leave the menu alone.
     */
    private final FocusService.FocusStateCallback focusStateCallback =
            new FocusService.FocusStateCallback() {
                @Override
                public void onStart(Point point, boolean isAeTapped) {
                    if (!isAeTapped) {
                        return;
                    }
                    hideLevel2MenuIfNeeded();
                }

                @Override
                public void onCancelled() {
                }

                @Override
                public void onUnLocked() {
                }

                @Override
                public void onFocusModeChanged(FocusService.FocusMode mode) {
                }

                @Override
                public void onManualFocusDistanceChanged(float distance) {
                }

                @Override
                public void onEnterMeteringSeparate(boolean isMeteringSeparate) {
                }

                @Override
                public boolean onFocused(boolean afvsState, boolean success) {
                    return false;
                }
            };
    /**
     * Attached instead of captureStateCallback when the mode is a video-capture mode whose capture
     * flow is a Recorder.
     */
    private final CameraCaptureProcessCallback videoStateCallback =
            new CameraCaptureProcessCallback() {
                @Override
                public void onCaptureProcessPrepare() {
                    hideLevel2MenuIfNeeded();
                    // Closes level two first, then lets the base callback do its own prepare step.
                    super.onCaptureProcessPrepare();
                }

                @Override
                public void onCaptureProcessStarted(Mode.UserEventType type) {
                    Logger.d(TAG, "recording start");
                    hideLevel2MenuIfNeeded();
                    // proVideoModel not need to hide when video recording start
                    if (isProVideoMode) {
                        Logger.debug(TAG, "current mode is ProVideo,do not hide ProMenu");
                        return;
                    }
                    // Posted to the handler so the hide runs on the main thread. ProVideo returns
                    // before this, so its menu stays visible while recording.
                    handler.post(ProMenuLayout.this::hideProMenu);
                    // The menu is hidden, so a pending auto-hide for level two is no longer
                    // needed.
                    if (handler.hasMessages(MSG_HIDE_LEVEL2_MENU)) {
                        handler.removeMessages(MSG_HIDE_LEVEL2_MENU);
                    }
                }

                @Override
                public void onCaptureProcessCompleted(CaptureParameter captureParameter,
                                                      TotalCaptureResult result) {
                    Logger.d(TAG, "recording stopped");
                    // Completed, failed and canceled recordings all post the same re-show. It does
                    // nothing in time-lapse pro mode, so that mode's menu stays hidden after
                    // recording.
                    handler.post(ProMenuLayout.this::showProMenuOnCaptureCompletedOrFailed);
                    hideLevel2MenuIfNeeded();
                    // Lets the tab bar return when recording stops. onOrientationChanged reads
                    // this flag in ProVideo.
                    isNeedShowFlash = true;
                    handleShowTabBar();
                }

                @Override
                public void onCaptureProcessFailed(CaptureFailure failure) {
                    Logger.d(TAG, "recording failed");
                    handler.post(ProMenuLayout.this::showProMenuOnCaptureCompletedOrFailed);
                    hideLevel2MenuIfNeeded();
                    isNeedShowFlash = true;
                    handleShowTabBar();
                }

                @Override
                public void onCaptureProcessCanceled() {
                    Logger.d(TAG, "recording canceled");
                    handler.post(ProMenuLayout.this::showProMenuOnCaptureCompletedOrFailed);
                    hideLevel2MenuIfNeeded();
                    isNeedShowFlash = true;
                    handleShowTabBar();
                }
            };
    /**
     * Used for the remaining modes. Every stage of a capture closes level two and shows the tab
     * bar, and the menu itself is never hidden.
     */
    private final CameraCaptureProcessCallback captureStateCallback =
            new CameraCaptureProcessCallback() {
                @Override
                public void onCaptureProcessStarted(Mode.UserEventType type) {
                    Logger.d(TAG, "capture start");
                    hideLevel2MenuIfNeeded();
                    isNeedShowFlash = true;
                    handleShowTabBar();
                }

                @Override
                public void onCaptureProcessCompleted(CaptureParameter captureParameter,
                                                      TotalCaptureResult result) {
                    Logger.d(TAG, "capture stopped");
                    hideLevel2MenuIfNeeded();
                    isNeedShowFlash = true;
                    handleShowTabBar();
                }

                @Override
                public void onCaptureProcessFailed(CaptureFailure failure) {
                    Logger.d(TAG, "capture failed");
                    hideLevel2MenuIfNeeded();
                    isNeedShowFlash = true;
                    handleShowTabBar();
                }

                @Override
                public void onCaptureProcessCanceled() {
                    Logger.d(TAG, "capture canceled");
                    hideLevel2MenuIfNeeded();
                    isNeedShowFlash = true;
                    handleShowTabBar();
                }
            };
    /**
     * Hides the pro menu when the "more" menu opens, but only in the ProVideo and ProPhoto modes.
     * Any other action, result type or a false result is ignored.
     */
    private final UserActionService.ActionCallback onMoreShownListener =
            new UserActionService.ActionCallback() {
                @Override
                public void onAction(UserActionService.UserAction action, Object result) {
                    if (!UserActionService.UserAction.ACTION_MORE_MENU_SHOW.equals(action)) {
                        return;
                    }
                    if (!(result instanceof Boolean)) {
                        return;
                    }
                    boolean isMoreViewShown = (boolean) result;
                    if (!isMoreViewShown) {
                        return;
                    }
                    // Without a mode, or without its configuration, the mode name cannot be read,
                    // so nothing happens.
                    if (mLastMode == null || mLastMode.getModeConfiguration() == null) {
                        return;
                    }
                    String modeName = mLastMode.getModeConfiguration().getName();
                    if ("com.hihonor.camera2.mode.provideo.ProVideoMode".equals(modeName)
                            || "com.hihonor.camera2.mode.prophoto.ProPhotoMode".equals(modeName)) {
                        Logger.i(TAG, "moreMenuShown");
                        hideProMenu();
                    }
                }
            };

    /**
     * Unlike the other constructors, this one does not fetch the plugin manager controller or the
     * effect bar animation controller, which handleOptionViewClick uses.
     */
    public ProMenuLayout(Context context) {
        super(context);
    }

    /**
     * The constructors that take attributes fetch the plugin manager controller and the effect bar
     * animation controller from the context.
     */
    public ProMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPluginManagerController(context);
    }

    public ProMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPluginManagerController(context);
    }

    public ProMenuLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPluginManagerController(context);
    }

    /**
     * add captureProcess callback to record mode captureFlow
     *
     * @param mode param
     */
    private void addCaptureProcessCallback(CameraMode mode) {
        // Tracks whether the mode is recording, for the curve area, flash and tab bar rules. A new
        // callback object is added on every call, and onCurrentModeChanged calls this once per
        // mode change.
        Mode.CaptureFlow captureFlow = CaptureFlowUtil.getCaptureFlow(mode);
        captureFlow.addCaptureProcessCallback(new CameraCaptureProcessCallback() {
            @Override
            public void onCaptureProcessStarted(Mode.UserEventType type) {
                isInRecording = true;
                CameraEnvironment cameraEnvironment =
                        ActivityUtil.getCameraEnvironment(ProMenuLayout.this.getContext());
                UiServiceInterface uiService = cameraEnvironment.get(UiServiceInterface.class);
                // When a capture starts, the curve area is shown for this tag.
                uiService.showContainer(Location.CURVE_AREA, ProMenuLayout.TAG);
            }

            @Override
            public void onCaptureProcessCompleted(CaptureParameter captureParameter,
                                                  TotalCaptureResult result) {
                isInRecording = false;
            }

            @Override
            public void onCaptureProcessFailed(CaptureFailure failure) {
                isInRecording = false;
            }

            @Override
            public void onCaptureProcessCanceled() {
                isInRecording = false;
            }

            @Override
            public void onCapturePostProcessCanceled() {
                isInRecording = false;
            }
        });
    }

    /**
     * Gives each new level-one item margins along the row. The first item gets the edge margin at
     * its start and the gap at its end, the last item the reverse, and inner items the gap on both
     * sides. Views that already have a parent are skipped but are still recorded in addedViews,
     * because the whole list is appended at the end.
     */
    private void addHorizontalViews(List<View> viewList, int horizontal, int firstLastItemMargin) {
        for (int index = 0; index < viewList.size(); index++) {
            View view = viewList.get(index);
            ViewParent viewParent = view.getParent();
            if (viewParent != null) {
                Logger.d(TAG,
                        "addNewViews: view = " + view + " has parent, viewParent = " + viewParent
                                + ", level1Layout = " + level1Layout);
                continue;
            }
            if (level1Layout != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (index == 0) {
                    params.setMarginEnd(horizontal);
                    params.setMarginStart(firstLastItemMargin);
                } else if (index == viewList.size() - 1) {
                    params.setMarginEnd(firstLastItemMargin);
                    params.setMarginStart(horizontal);
                } else {
                    params.setMarginEnd(horizontal);
                    params.setMarginStart(horizontal);
                }
                view.setLayoutParams(params);
                level1Layout.addView(view);
            }
        }
        // Records the views after they are placed, so later calls treat them as already added.
        addedViews.addAll(viewList);
    }

    /**
     * Adds only the views not yet placed, but computes the gap from the full item count, so all
     * items share one spacing. A wider area lays items out in a row using the item width; a taller
     * one stacks them using the item height.
     */
    private void addNewViews(List<View> views) {
        List<View> diffList = CollectionUtil.subtraction(views, addedViews);
        final Rect windowRect = BaseUiModel.from(getContext()).getProMenuAreaRect().get();
        final int windowWidth = windowRect.width();
        final int windowHeight = windowRect.height();
        // Example: 6 items use the large horizontal margin; 7 or more use the smaller bolded
        // divider size, which leaves more room for the items.
        final int firstLastItemMargin = AppUtil.getDimensionPixelSize(views.size() < 7
                ? R.dimen.magic_dimens_element_horizontal_large
                : R.dimen.magic_horizontal_bolded_divider_height);
        // The same edge margin is passed on as root padding, so the layout info matches the
        // spacing used here.
        if (layoutInfo != null) {
            layoutInfo.setRootViewPadding(firstLastItemMargin);
        }
        int itemCount = views.size();
        if (windowWidth > windowHeight) {
            int horizontal = measureLevelOneItemMargin(itemCount, firstLastItemMargin, windowWidth,
                    AppUtil.getDimensionPixelSize(R.dimen.pro_level1_view_width));
            addHorizontalViews(diffList, horizontal, firstLastItemMargin);
        } else {
            int vertical = measureLevelOneItemMargin(itemCount, firstLastItemMargin, windowHeight,
                    AppUtil.getDimensionPixelSize(R.dimen.pro_level1_view_height));
            addVerticalViews(diffList, vertical, firstLastItemMargin);
        }
        // New views were appended in configuration order, so the order is re-checked for reversed
        // locations.
        adjustLevel1ItemOrder();
    }

    /**
     * Vertical version of addHorizontalViews. Start and end get the fixed level-one margin, and
     * the computed gap goes on top and bottom, with the edge margin on top of the first item and
     * below the last.
     */
    private void addVerticalViews(List<View> viewList, int vertical, int firstLastItemMargin) {
        for (int index = 0; index < viewList.size(); index++) {
            View view = viewList.get(index);
            ViewParent viewParent = view.getParent();
            if (viewParent != null) {
                Logger.d(TAG,
                        "addNewViews: view = " + view + " has parent, viewParent = " + viewParent
                                + ", level1Layout = " + level1Layout);
                continue;
            }
            if (level1Layout != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMarginEnd(AppUtil.getDimensionPixelSize(R.dimen.pro_level1_margin));
                params.setMarginStart(AppUtil.getDimensionPixelSize(R.dimen.pro_level1_margin));
                if (index == 0) {
                    params.bottomMargin = vertical;
                    params.topMargin = firstLastItemMargin;
                } else if (index == viewList.size() - 1) {
                    params.bottomMargin = firstLastItemMargin;
                    params.topMargin = vertical;
                } else {
                    params.bottomMargin = vertical;
                    params.topMargin = vertical;
                }
                view.setLayoutParams(params);
                level1Layout.addView(view);
            }
        }
        addedViews.addAll(viewList);
    }

    /**
     * Makes level1Layout's child order match the location. For a reversed location the children
     * are re-added last to first; otherwise they are re-added in list order. Example: A, B, C
     * becomes C, B, A. Nothing is rebuilt when the first child already equals the expected first
     * view. Without layoutInfo nothing changes.
     */
    private void adjustLevel1ItemOrder() {
        if (CollectionUtil.isEmptyCollection(addedViews) || level1Layout == null) {
            return;
        }
        if (layoutInfo != null) {
            if (AppUtil.isProMenuReverseItem(layoutInfo.getChildElementLocation())) {
                int i = addedViews.size() - 1;
                View firstRealView = level1Layout.getChildAt(0);
                View lastView = addedViews.get(i);
                if (firstRealView == lastView) {
                    return;
                }
                level1Layout.removeAllViews();
                while (i >= 0) {
                    View childView = addedViews.get(i);
                    // The end items of a reversed row trade their start/end and top/bottom
                    // margins, so the edge margin stays at the outer edge.
                    if (i == 0 || i == addedViews.size() - 1) {
                        switchMarginStartAndEnd(childView);
                    }
                    level1Layout.addView(childView);
                    i--;
                }
                Logger.i(TAG, "adjustLevel1ItemOrder for reverse order");
            } else {
                View firstRealView = level1Layout.getChildAt(0);
                View firstView = addedViews.get(0);
                if (firstRealView == firstView) {
                    return;
                }
                level1Layout.removeAllViews();
                for (View childView : addedViews) {
                    level1Layout.addView(childView);
                }
                Logger.i(TAG, "adjustLevel1ItemOrder for normal order");
            }
        }
    }

    /**
     * Orders the four sections of the bar: level one first for a reversed location, the capture
     * state bar first otherwise. It reads layoutInfo.getElementLocation, so layoutInfo must
     * already be set, as onLayoutChanged does before it calls switchLayout.
     */
    private void adjustProMenuItemOrder() {
        if (proMenu == null) {
            return;
        }
        if (AppUtil.isProMenuReverseItem(layoutInfo.getElementLocation())) {
            View firstChildView = proMenu.getChildAt(0);
            View level1Layout = this.level1Layout;
            if (firstChildView == level1Layout) {
                return;
            }
            proMenu.removeAllViews();
            proMenu.addView(level1Layout);
            proMenu.addView(level2Layout);
            proMenu.addView(level3Layout);
            proMenu.addView(captureStateBar);
            Logger.i(TAG, "adjustProMenuItemOrder for reverse order");
        } else {
            View firstChildView = proMenu.getChildAt(0);
            View captureStateBarChildView = captureStateBar;
            if (firstChildView == captureStateBarChildView) {
                return;
            }
            proMenu.removeAllViews();
            proMenu.addView(captureStateBarChildView);
            proMenu.addView(level3Layout);
            proMenu.addView(level2Layout);
            proMenu.addView(level1Layout);
            Logger.i(TAG, "adjustProMenuItemOrder for normal order");
        }
    }

    public void addTouchListener(ProMenuTouchListener listener) {
        if (!proMenuTouchListeners.contains(listener)) {
            proMenuTouchListeners.add(listener);
        }
    }

    /**
     * Returns false without reaching listeners or children while the filter applies, so the whole
     * menu ignores that touch. Otherwise every registered listener sees the event before normal
     * dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isNeedFilterEvent()) {
            Logger.d(TAG, "Function bar shown filter pro menu event.");
            return false;
        }
        for (ProMenuTouchListener listener : proMenuTouchListeners) {
            listener.onTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Cancels a running show animation and resets the started flag, so the next show can
     * start the animation again.
     */
    private void clearRunningAnimation() {
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        isShowAnimationStarted = false;
    }

    @Override
    public int getPriority() {
        return 3;
    }

    /**
     * collect the views of all options of the given configurations
     */
    private List<View> getViewsFromConfigurations(List<OptionConfiguration> configurations) {
        List<View> viewList = new ArrayList<>(10);
        for (OptionConfiguration optionConfiguration : configurations) {
            for (OptionConfiguration.Option option : optionConfiguration.getOptions()) {
                View view = option.getView();
                if (view != null) {
                    viewList.add(view);
                }
            }
        }
        return viewList;
    }

    /**
     * Hides the tab bar container under this layout's tag. handleShowTabBar is its counterpart.
     */
    private void handleHideTabBar() {
        CameraEnvironment cameraEnvironment = ActivityUtil.getCameraEnvironment(getContext());
        UiServiceInterface uiService = cameraEnvironment.get(UiServiceInterface.class);
        uiService.hideContainer(Location.TAB_BAR, TAG);
    }

    /**
     * Three cases: no panel open opens this item's panel; a click on the open item closes it; a
     * click on another item swaps the panel. Clicks are dropped while an effect bar hide animation
     * runs, so a panel cannot open in the middle of it.
     */
    private void handleOptionViewClick(View view, String title, View childView) {
        if (!isNeedHandleClick) {
            return;
        }
        if (animationController.isDoValueAnimatorHideRunning()) {
            Logger.d(TAG, "showScrollBar: isDoValueAnimatorHideRunning is running");
            return;
        }
        // Alpha animation is Running, return
        if (animationController.getIsAlphaAniHideRunning()
                || animationController.getHideScrollBarAnimator().isRunning()) {
            Logger.d(TAG, "showScrollBar: hide animation is running");
            return;
        }
        // Level two counts as shown only when a panel is set and its own visibility is VISIBLE,
        // the same test as isLevel2Showing.
        final boolean level2IsShown = configurationView != null
                && ((View) configurationView).getVisibility() == VISIBLE;
        if (!level2IsShown) {
            showLevel2View((OptionView) view, title, childView);
            return;
        }
        // The same item was clicked again, so this is reported as a close (false) and the panel is
        // hidden.
        if (view.equals(optionView)) {
            if (modeConfiguration != null) {
                ReporterWrap.atProMenuLevel1Clicked(modeConfiguration.getName(), title, false);
            }
            hideLevel2Menu(childView);
            return;
        }
        showOtherLevel2View((OptionView) view, title, childView);
    }

    private void handleShowTabBar() {
        CameraEnvironment cameraEnvironment = ActivityUtil.getCameraEnvironment(getContext());
        UiServiceInterface uiService = cameraEnvironment.get(UiServiceInterface.class);
        uiService.showContainer(Location.TAB_BAR, TAG);
    }

    /**
     * Works only with UiServiceImpl and an EffectBarContainer; with any other service or
     * container nothing happens.
     */
    private void hideEffectBar() {
        // Resets and hides the effect bar while a level-two panel is open.
        CameraEnvironment cameraEnvironment = ActivityUtil.getCameraEnvironment(getContext());
        // get UiServiceInterface instance by cameraEnvironment
        UiServiceInterface uiServiceInterface = cameraEnvironment.get(UiServiceInterface.class);
        if (uiServiceInterface instanceof UiServiceImpl) {
            UiServiceImpl uiServiceImpl = (UiServiceImpl) uiServiceInterface;
            Container container = uiServiceImpl.getContainerManager().getContainer(Location.EFFECT_BAR);
            if (container instanceof EffectBarContainer) {
                EffectBarContainer effectBarContainer = (EffectBarContainer) container;
                // reset effect bar view
                effectBarContainer.resetEffectBar();
                // hide effect bar view
                effectBarContainer.setEffectBarShown(false);
                // The toggle bar is hidden only on phone UI or full stents, and that change is run
                // on the main thread.
                if (UiUtil.isPhoneUiType(getContext()) || UiUtil.isTahFullStents(getContext())) {
                    HandlerThreadUtil.runOnMainThread(
                        () -> effectBarContainer.setToggleBarVisible(false)
                            );
                }
            }
        }
    }

    /**
     * Callable from any thread, since the work is run on the activity's UI thread. With a context
     * that is not an Activity it does nothing.
     */
    public void hideLevel2MenuIfNeeded() {
        if (!(getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) getContext();
        ActivityUtil.runOnUiThread(activity, this::hideLevel2MenuNow);
    }

    /**
     * Expects optionView to be non-null; callers check it first. Clears the selection, detaches
     * the panel and empties level2Layout. It then restores the curve area in pro white-black
     * photo, re-allows the tab bar for ProVideo recording, updates conflicting views and shows the
     * effect bar except in time-lapse pro mode.
     */
    private void hideLevel2Menu(View level2View) {
        // notify listener that layout is gone
        ViewConflictFilter.getInstance().updateFunctionViewStatus(2, false);
        selectedTitle = null;
        // notify level one item on click listener
        if (proMenuService != null) {
            proMenuService.onLevelOneClicked(false);
        }
        optionView.setChooseState(false);
        optionView.setOnLevel2ConfigurationVisibilityChangeListener(null);
        optionView = null;
        level2View.setVisibility(GONE);
        configurationView = null;
        if (level2Layout != null) {
            level2Layout.removeAllViews();
        }
        // In pro white-black photo mode, showLevel2View hid the curve area, so closing the panel
        // shows it again.
        if (mLastMode != null
                && LayoutParamsFactory.isMode(mLastMode,
                "com.hihonor.camera2.mode.prowhiteblackphoto.ProWhiteBlackPhotoMode")) {
            CameraEnvironment cameraEnvironment =
                    ActivityUtil.getCameraEnvironment(getContext());
            UiServiceInterface uiService = cameraEnvironment.get(UiServiceInterface.class);
            uiService.showContainer(Location.CURVE_AREA, TAG);
        }
        // Reverses the isNeedShowFlash = false that showLevel2View sets during ProVideo recording.
        if (isProVideoMode && isInRecording) {
            isNeedShowFlash = true;
        }
        updateConflictViewsVisibility(true);
        if (mLastMode == null || !CameraUtil.isTimeLapseProMode(mLastMode.getModeConfiguration().getName())) {
            showEffectBar();
        }
    }

    /**
     * Does nothing unless a panel is both set and visible, so repeated calls are harmless. The
     * pending auto-hide message is removed afterwards because the panel is already closed.
     */
    private void hideLevel2MenuNow() {
        if (optionView == null || configurationView == null
                || ((View) configurationView).getVisibility() != VISIBLE) {
            return;
        }
        hideLevel2Menu((View) configurationView);
        if (handler.hasMessages(MSG_HIDE_LEVEL2_MENU)) {
            handler.removeMessages(MSG_HIDE_LEVEL2_MENU);
        }
    }

    /**
     * Clears level three. Outside pro white-black photo mode it shows the curve area again,
     * undoing showMoreView.
     */
    @Override
    public void hideMoreView(ConfigurationView view) {
        if (view == null) {
            return;
        }
        if (level3Layout != null) {
            level3Layout.removeAllViews();
        }
        if (!isProWhiteBlackMode()) {
            CameraEnvironment cameraEnvironment =
                    ActivityUtil.getCameraEnvironment(getContext());
            UiServiceInterface uiService = cameraEnvironment.get(UiServiceInterface.class);
            uiService.showContainer(Location.CURVE_AREA, TAG);
        }
    }

    private void hideRecorderTimer() {
        if (!(getContext() instanceof Activity)) {
            return;
        }
        View timerView = ((Activity) getContext()).findViewById(R.id.lyt_recorder_timer);
        if (timerView != null && timerView.getVisibility() == VISIBLE) {
            timerView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Hides the base container, the bar and this layout, then cancels any fade so the next show
     * can animate again. The refresher is posted to the bar so it runs after the visibility change
     * has been queued.
     */
    public void hideProMenu() {
        Logger.d(TAG, "hideProMenu");
        hide();
        proMenu.setVisibility(GONE);
        setVisibility(GONE);
        clearRunningAnimation();
        proMenu.post(new Runnable() {
            @Override
            public void run() {
                if (moveableRefresher != null) {
                    Logger.d(TAG, "setVisible, refresh, visible=" + GONE);
                    moveableRefresher.refresh();
                }
            }

        });
        // Effect bar and conflict view updates need an Activity context, so they are skipped for
        // other contexts.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        showEffectBar();
        updateConflictViewsVisibility(true);
    }

    /**
     * Set on the open item as its level-two visibility listener. When the item reports its panel
     * hidden, the effect bar is shown again; a true value changes nothing.
     */
    private void handleLevel2Visibility(final boolean level2Shown) {
        if (!level2Shown) {
            showEffectBar();
        }
    }

    /**
     * Sets the flag before calling setVisibility, so the override forces GONE and later show calls
     * cannot bring the layout back until the flag is cleared.
     */
    public void hideSelfWhenNeedShowCurveArea() {
        isHideByWhiteBlackToggle = true;
        CameraEnvironment cameraEnvironment = ActivityUtil.getCameraEnvironment(getContext());
        if (cameraEnvironment != null) {
            UiServiceInterface uiService = cameraEnvironment.get(UiServiceInterface.class);
            if (uiService != null) {
                uiService.showContainer(Location.CURVE_AREA, TAG);
            }
        }
        setVisibility(GONE);
    }

    /**
     * Makes sure a ProMenuServiceImpl is bound, keeps it, and caches the touch and focus services.
     * It then registers this layout with the bus and the "more" menu listener and starts the
     * preview position updater. Call it once, before any mode change.
     */
    public void init(@NonNull PlatformService platformService, @NonNull Bus bus) {
        this.platformService = platformService;
        // Binds a new implementation only when the bound service is missing or of another type, so
        // an existing ProMenuServiceImpl is reused.
        if (!(platformService.getService(ProMenuService.class) instanceof ProMenuServiceImpl)) {
            platformService.bindService(ProMenuService.class, new ProMenuServiceImpl());
        }
        Object platformServiceInstance = platformService.getService(ProMenuService.class);
        if (platformServiceInstance instanceof ProMenuServiceImpl) {
            this.proMenuService = (ProMenuServiceImpl) platformServiceInstance;
        }
        this.touchEventService = platformService.getService(TouchEventService.class);
        this.focusService = platformService.getService(FocusService.class);
        bus.register(this);
        this.platformService.getService(UserActionService.class)
                .addActionCallback(onMoreShownListener);
        positionRelativeToPreviewUpdater.bus(bus).start();
    }

    /**
     * Works only for a CameraActivity context. The animation controller comes from the camera
     * environment and is used to block clicks during effect bar animations.
     */
    private void initPluginManagerController(Context context) {
        if (!(context instanceof CameraActivity)) {
            return;
        }
        CameraPluginManager pluginManager = ((CameraActivity) context).getCameraPluginManager();
        if (pluginManager instanceof CameraApi2Module) {
            pluginManagerController = (PluginManagerController) pluginManager;
        }
        animationController = ActivityUtil.getCameraEnvironment(context).get(EffectBarAnimationController.class);
    }

    @Override
    public void initView(ConfigurationView view, OptionView optionView,
                         MenuConfiguration configuration) {
    }

    /**
     * Checks only the panel's own visibility flag. isLevel2Shown below also needs level2Layout to
     * be on screen and to hold a child.
     */
    public boolean isLevel2Showing() {
        return configurationView != null && ((View) configurationView).getVisibility() == VISIBLE;
    }

    /**
     * isShown is false when any ancestor is hidden, so this is false while the whole menu is
     * hidden, even with a panel attached.
     */
    public boolean isLevel2Shown() {
        return level2Layout != null && level2Layout.isShown() && level2Layout.getChildCount() > 0;
    }

    /**
     * && binds tighter than ||, so filtering needs the panel to be really shown and one of: phone
     * UI style, a folded flip stents device, or full stents held upright.
     */
    private boolean isNeedFilterEvent() {
        return ActivityUtil.getUiService(getContext()).getPanelController().isRealShown()
                && (UiUtil.isPhoneUiStyle(getContext())
                || isFlipStentsDefault()
                || UiUtil.isTahFullStents(getContext()) && isVerticalStatus()
        );
    }

    /**
     * True for the flip stents style while the flip is not expanded.
     */
    private boolean isFlipStentsDefault() {
        return UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP_STENTS
                && !LogMessageBuilder.isFlipExpanded();
    }

    /**
     * The transient holder is checked before the persistent one, and the first holder with a shown
     * scroll bar decides. With neither holder, no shown scroll bar, or a context that is not an
     * Activity, the answer is true.
     */
    private boolean isNeedShowEffectBar() {
        boolean isNeedShow = true;
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            View transientView = activity.findViewById(R.id.effect_bar_holder_transient_view);
            View persistentView = activity.findViewById(R.id.effect_bar_holder_persistent_view);
            //transient ui model, check the transient layout is gone or not
            if (transientView instanceof EffectBarTransientViewHolder) {
                View view = ((EffectBarTransientViewHolder) transientView).getShownScrollBar();
                if (view != null) {
                    return view.getVisibility() == GONE;
                }
            }

            //persistent ui model, check the persistent layout is gone or not
            if (persistentView instanceof EffectBarPersistentViewHolder) {
                View view = ((EffectBarPersistentViewHolder) persistentView).getShownScrollBar();
                if (view != null) {
                    return view.getVisibility() == GONE;
                }
            }
        }
        return isNeedShow;
    }

    /**
     * judge if the current mode is the pro white black photo mode
     *
     * @return true for pro white black photo mode
     */
    private boolean isProWhiteBlackMode() {
        return mLastMode != null && LayoutParamsFactory.isMode(mLastMode,
                "com.hihonor.camera2.mode.prowhiteblackphoto.ProWhiteBlackPhotoMode");
    }

    /**
     * Only 0 and 180 count as vertical and only 90 and 270 as horizontal; any other value is
     * neither.
     */
    private boolean isVerticalStatus() {
        int sensor = realTimeOrientation;
        return sensor == 0 || sensor == 180;
    }

    private boolean isHorizontalStatus() {
        int sensor = realTimeOrientation;
        return sensor == 90 || sensor == 270;
    }

    private boolean isVideoRelatedMode(CameraMode mode) {
        return mode.getModeConfiguration().getModeType() == ModeType.VIDEO_CAPTURE;
    }

    /**
     * Reports level two closed, reads the mode's PRO_MENU configurations, then either builds the
     * menu or tears it down. Time-lapse pro mode then hides the menu even when it has items.
     */
    private void handleCurrentModeChanged(CameraMode mode) {
        Log log = Log.begin(TAG, "ProMenuLayout onCurrentModeChanged");
        ViewConflictFilter.getInstance().updateFunctionViewStatus(2, false);
        Configuration configuration = mode.getConfigurationProvider();
        modeConfiguration = mode.getModeConfiguration();
        if (configuration != null) {
            proConfigurations = configuration.getOptionConfigurations(
                    com.hihonor.camera2.api.uicontroller.Location.PRO_MENU);
        }
        if (!CollectionUtil.isEmptyCollection(proConfigurations)) {
            refreshWithProConfigurations(mode);
        } else {
            // If level one was on screen, the curve area is shown before the menu is removed for a
            // mode without pro items.
            if (level1Layout.isShown()) {
                CameraEnvironment cameraEnvironment = ActivityUtil.getCameraEnvironment(getContext());
                UiServiceInterface uiService = cameraEnvironment.get(UiServiceInterface.class);
                uiService.showContainer(Location.CURVE_AREA, TAG);
            }
            refreshWithoutProConfigurations();
        }
        if (CameraUtil.isTimeLapseProMode(modeConfiguration.getName()) && proMenu != null) {
            hideProMenu();
        }
        log.end();
    }

    /**
     * Splits the free length evenly between neighbouring items, so each side of an inner item gets
     * half a gap. Example: length 1080, item 120, 6 items, edge margin 48 gives (1080 - 720 - 96)
     * / 5 / 2 = 26 px, using integer division. A negative value means the items do not fit. A
     * single item has no neighbour, so it gets no gap.
     */
    private int measureLevelOneItemMargin(int itemCount, int firstLastItemMargin, int totalLength,
                                          int itemLength) {
        if (itemCount == 1) {
            return 0;
        }
        return (totalLength - itemLength * itemCount - firstLastItemMargin * 2) / (itemCount - 1) / 2;
    }

    /**
     * Removes items the new list lacks, adds new ones, then sets click listeners. Only options
     * with a next-level configuration get a listener, and each listener keeps the title and panel
     * view read at this moment.
     */
    private void refreshViewsByConfiguration(List<OptionConfiguration> configurations) {
        Logger.d(TAG, "refreshViewsByConfiguration ");
        List<View> viewsFromConfigurations = getViewsFromConfigurations(configurations);
        removeOldViews(viewsFromConfigurations, false);
        addNewViews(viewsFromConfigurations);
        for (OptionConfiguration optionConfiguration : configurations) {
            for (OptionConfiguration.Option option : optionConfiguration.getOptions()) {
                MenuConfiguration nextLevelConfiguration = option.getNextLevelConfiguration();
                if (nextLevelConfiguration == null) {
                    continue;
                }
                String title = nextLevelConfiguration.getTitle();
                View childView = nextLevelConfiguration.getView();
                View optionItemView = option.getView();
                if (optionItemView != null) {
                    // Vibrates before the click handling, so feedback is given even when
                    // handleOptionViewClick then ignores the click.
                    optionItemView.setOnClickListener(view -> {
                        VibrateUtil.doClick();
                        handleOptionViewClick(view, title, childView);
                    });
                }
            }
        }
    }

    /**
     * Binds the executor and registers touch, focus and capture callbacks before building the
     * items, then shows the menu with a fade. The capture callback is chosen by mode type and
     * flow: video with a Recorder gets videoStateCallback, all others get captureStateCallback.
     */
    private void refreshWithProConfigurations(CameraMode mode) {
        if (CollectionUtil.isEmptyCollection(proConfigurations)) {
            return;
        }
        if (platformService != null) {
            platformService.bindExecutor(ProMenuService.class, proMenuExecutor);
        }
        if (touchEventService != null) {
            touchEventService.addListener(mTouchListener);
        }
        if (focusService != null) {
            focusService.addStateCallback(focusStateCallback);
        }
        Mode.CaptureFlow captureFlow = CaptureFlowUtil.getCaptureFlow(mode);
        if (isVideoRelatedMode(mode) && captureFlow instanceof Recorder) {
            captureFlow.addCaptureProcessCallback(videoStateCallback);
        } else {
            captureFlow.addCaptureProcessCallback(captureStateCallback);
        }
        refreshViewsByConfiguration(proConfigurations);
        showProMenu(true);
    }

    /**
     * Undoes refreshWithProConfigurations: unbinds the executor, removes the touch and focus
     * callbacks, hides the menu, drops level-one items and any level-two or level-three content,
     * and stops the layout taking clicks.
     */
    private void refreshWithoutProConfigurations() {
        if (platformService != null) {
            platformService.unbindExecutor(ProMenuService.class);
        }
        if (touchEventService != null) {
            touchEventService.removeListener(mTouchListener);
        }
        if (focusService != null) {
            focusService.removeStateCallback(focusStateCallback);
        }
        hideProMenu();
        removeOldViews(null, false);
        setClickable(false);
    }

    public void notifyShowBubbleText() {
        if (proMenuService != null) {
            proMenuService.onNotifyShowBubbleText();
        }
    }

    /**
     * refresh the level one views when the navigation bar becomes visible
     *
     * @param event param
     */
    @Subscribe(sticky = true)
    public void onNavigationBarVisibilityChanged(@NonNull GlobalChangeEvent.NavigationBarVisibilityChanged event) {
        // Rebuilds the items 100 ms after the navigation bar appears, so they are measured against
        // the area as it is then. The check inside the runnable covers a mode change during the
        // delay.
        Logger.d(TAG, LogMessageBuilder.newBuilder("onNavigationBarVisibilityChanged: ")
                .append(event.getVisibility()).toString());
        if (event.getVisibility() == VISIBLE) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (CollectionUtil.isEmptyCollection(proConfigurations)) {
                        return;
                    }
                    refreshViewsByConfiguration(proConfigurations);
                }
            }, ONE_HUNDRED);
        }
    }

    /**
     * update the tab bar visibility when the orientation changes
     *
     * @param event param
     */
    @Subscribe(sticky = true)
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        // The orientation is stored first so isVerticalStatus and isHorizontalStatus use it; flip
        // stents keeps it but changes nothing else. In ProVideo, upright shows the tab bar and
        // stops, landscape hides it when flash is not wanted and shows it otherwise; other
        // orientations change nothing. Every other mode shows the tab bar.
        realTimeOrientation = event.getOrientationChanged();
        if (UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP_STENTS) {
            return;
        }
        if (isProVideoMode) {
            if (isVerticalStatus()) {
                handleShowTabBar();
            }
            // if not horizontalStatus, all the event below will be filtered
            if (!isHorizontalStatus()) {
                return;
            }
            if (!isNeedShowFlash) {
                handleHideTabBar();
                return;
            }
        }
        handleShowTabBar();
    }

    @Override
    public void onLayoutChanged(LayoutInfo layoutInfo) {
        // A null info is ignored and leaves the previous layoutInfo in place.
        if (layoutInfo != null) {
            Logger.i(TAG, LogMessageBuilder.newBuilder("onLayoutChanged orientation\uff1a")
                    .append(layoutInfo.getSensorOrientation()).toString());
            this.layoutInfo = layoutInfo;
            switchLayout(layoutInfo);
        }
    }

    /**
     * Only the recording pause/resume and zoom big texts close an open panel; other tip types
     * leave it open.
     */
    public void onBigTextShown(TipType type) {
        if (configurationView instanceof View) {
            if (type != TipType.RECORDING_PAUSE_RESUME
                    && type != TipType.ZOOM
                    && type != TipType.ZOOM_WIDE_ANGLE
                    && type != TipType.ZOOM_MAIN_LENS) {
                return;
            }
            hideLevel2Menu((View) configurationView);
        }
    }

    /**
     * mLastMode is set first because isProWhiteBlackMode reads it. Recording state is reset and a
     * fresh recording callback added before the layout work, which runs on the main thread.
     */
    @Override
    public void onCurrentModeChanged(@NonNull CameraMode currentMode) {
        mLastMode = currentMode;
        // reset the white black toggle flag when the mode is not pro white black photo
        if (!isProWhiteBlackMode()) {
            this.isHideByWhiteBlackToggle = false;
        }
        isInRecording = false;
        addCaptureProcessCallback(currentMode);
        isProVideoMode = LayoutParamsFactory.isMode(currentMode,
                "com.hihonor.camera2.mode.provideo.ProVideoMode");
        captureStateBar.onCurrentModeChanged(currentMode);
        isNeedHandleClick = true;
        HandlerThreadUtil.runOnMainThread(true,
                () -> handleCurrentModeChanged(currentMode));
    }

    @Override
    protected void onFinishInflate() {
        // Child views are looked up here, so they are null until inflation has finished.
        super.onFinishInflate();
        proMenu = findViewById(R.id.pro_menu);
        level1Layout = findViewById(R.id.level1_layout);
        Logger.d(TAG, LogMessageBuilder.newBuilder("onFinishInflate: level1Layout = ")
                .append(level1Layout).toString());
        level2Layout = findViewById(R.id.level2_layout);
        level3Layout = findViewById(R.id.level3_layout);
        captureStateBar = findViewById(R.id.capture_state_bar);
    }

    /**
     * delay the auto hide of the level two menu on user interaction
     *
     * @param event param
     */
    @Subscribe(sticky = true)
    public void onUserInteraction(@NonNull UserInteractionEvent.OnUserInteraction event) {
        // Message 1 is MSG_HIDE_LEVEL2_MENU. The timer restarts only when a hide is pending, so an
        // interaction never starts one when no panel is open.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, DELAY_TIME);
        }
    }

    public void removeTouchListener(ProMenuTouchListener listener) {
        proMenuTouchListeners.remove(listener);
    }

    /**
     * Removes level-one items not in the given list. With switchItemLayout true, as during a
     * layout switch, the open panel and selection are kept; otherwise they are cleared and level
     * two and level three are emptied.
     */
    private void removeOldViews(List<View> views, boolean switchItemLayout) {
        List<View> diffList = CollectionUtil.subtraction(addedViews, views);
        for (View view : diffList) {
            if (level1Layout != null) {
                level1Layout.removeView(view);
            }
        }
        if (!switchItemLayout) {
            if (optionView != null) {
                optionView.setChooseState(false);
                optionView.setOnLevel2ConfigurationVisibilityChangeListener(null);
                optionView = null;
            }
            configurationView = null;
            if (level2Layout != null) {
                level2Layout.removeAllViews();
            }
            if (level3Layout != null) {
                level3Layout.removeAllViews();
            }
        }
        // Only the removed views are dropped from addedViews, so the kept views keep their place
        // in order.
        addedViews.removeAll(diffList);
    }

    public void setRefresher(Moveable.Refresher refresher) {
        moveableRefresher = refresher;
    }

    /**
     * Keeps the layout GONE while it is hidden by the white black toggle, and reports the
     * visibility of the pro menu bar for inward fold products.
     */
    @Override
    public void setVisibility(int visibility) {
        if (isHideByWhiteBlackToggle) {
            super.setVisibility(GONE);
            Logger.d(TAG, "setVisibility GONE by white black toggle");
        } else {
            super.setVisibility(visibility);
            LogFormatter.logValue("setVisibility ", visibility, TAG);
        }
        // getVisibility reports the value actually applied, so with the toggle flag set the status
        // is false even when VISIBLE was asked for.
        if (CustomConfigurationUtil.isInwardFoldProductV()) {
            ViewConflictFilter.getInstance()
                    .updateLocationStatus(Location.PRO_MENU_BAR, getVisibility() == View.VISIBLE);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        DebugLogger.logValue("setVisible: ", visible, TAG);
        super.setVisible(visible);
    }

    @Override
    public void show() {
        Logger.d(TAG, "show");
        super.show();
    }

    /**
     * Puts the given view alone in level three, made visible. The curve area is hidden unless
     * recording or in pro white-black photo mode, and hideMoreView reverses that.
     */
    @Override
    public void showMoreView(ConfigurationView view) {
        if (view == null) {
            return;
        }
        View moreView = (View) view;
        moreView.setVisibility(VISIBLE);
        if (level3Layout == null) {
            return;
        }
        level3Layout.removeAllViews();
        level3Layout.addView(moreView);
        if (!isInRecording && !isProWhiteBlackMode()) {
            CameraEnvironment cameraEnvironment =
                    ActivityUtil.getCameraEnvironment(getContext());
            UiServiceInterface uiService = cameraEnvironment.get(UiServiceInterface.class);
            uiService.hideContainer(Location.CURVE_AREA, TAG);
        }
    }

    /**
     * Clears the toggle flag before setVisibility so VISIBLE is applied. The curve area is hidden
     * again only when a panel is on screen and no recording runs.
     */
    public void showSelfWhenNeedHideCurveArea() {
        isHideByWhiteBlackToggle = false;
        setVisibility(VISIBLE);
        if (!isLevel2Shown()) {
            return;
        }
        CameraEnvironment cameraEnvironment = ActivityUtil.getCameraEnvironment(getContext());
        if (cameraEnvironment == null) {
            return;
        }
        UiServiceInterface uiService = cameraEnvironment.get(UiServiceInterface.class);
        if (uiService != null && !isInRecording) {
            uiService.hideContainer(Location.CURVE_AREA, TAG);
        }
    }

    /**
     * The orientation is stored first for later orientation checks. Then the sections and items
     * are reordered, the layout kind switched if it changed, and the open panel told about the new
     * layout. Finally all level-one items are removed and added again so their margins fit the new
     * area, keeping the open panel.
     */
    @Override
    public void switchLayout(LayoutInfo info) {
        if (info == null) {
            return;
        }
        realTimeOrientation = info.getSensorOrientation();
        adjustProMenuItemOrder();
        adjustLevel1ItemOrder();
        if (AppUtil.isProMenuVerticalLayout(info)) {
            if (!isVerticalLayout) {
                switchLayoutToVertical();
                isVerticalLayout = true;
            }
        } else if (isVerticalLayout) {
            switchLayoutToDefault();
            isVerticalLayout = false;
        }
        switchLevel2Layout((View) configurationView);
        if (!CollectionUtil.isEmptyCollection(proConfigurations)) {
            // Passing no keep-list with switchItemLayout true removes every item but keeps
            // level-two state, so addNewViews then re-adds all items with new margins.
            removeOldViews(null, true);
            addNewViews(getViewsFromConfigurations(proConfigurations));
        }
        requestLayout();
    }

    /**
     * Reports level two opened unless full stents' horizontal screen switch is on, records the
     * title and marks the item chosen. It then attaches the panel and restarts the auto-hide
     * timer. Opening also hides the curve area in pro white-black photo when not recording, blocks
     * the tab bar return in ProVideo recording, and hides the effect bar.
     */
    private void showLevel2View(OptionView optionView, String title, View childView) {
        if (!UiDataModel.getInstance().getTahFullStentsUiData()
                .isSwitchButtonOn(ViewLabel.SWITCH_SCREEN_HORIZONTAL)) {
            ViewConflictFilter.getInstance().updateFunctionViewStatus(2, true);
        }
        selectedTitle = title;
        if (modeConfiguration != null) {
            ReporterWrap.atProMenuLevel1Clicked(modeConfiguration.getName(), title, true);
        }
        // notify level one item on click
        if (proMenuService != null) {
            proMenuService.onLevelOneClicked(true);
        }
        this.optionView = optionView;
        this.optionView.setChooseState(true);
        this.optionView.setOnLevel2ConfigurationVisibilityChangeListener(
                this::handleLevel2Visibility);
        // Only a ConfigurationView becomes the tracked panel. Another view is still shown, but
        // level two then counts as not shown.
        if (childView instanceof ConfigurationView) {
            configurationView = (ConfigurationView) childView;
        }
        childView.setVisibility(VISIBLE);
        if (level2Layout != null) {
            level2Layout.removeAllViews();
            level2Layout.addView(childView);
        }
        // Any older timer is removed so the panel gets the full delay from now.
        if (handler.hasMessages(MSG_HIDE_LEVEL2_MENU)) {
            handler.removeMessages(MSG_HIDE_LEVEL2_MENU);
        }
        handler.sendEmptyMessageDelayed(MSG_HIDE_LEVEL2_MENU, DELAY_TIME);
        if (!isInRecording && isProWhiteBlackMode()) {
            CameraEnvironment cameraEnvironment =
                    ActivityUtil.getCameraEnvironment(getContext());
            UiServiceInterface uiService = cameraEnvironment.get(UiServiceInterface.class);
            uiService.hideContainer(Location.CURVE_AREA, TAG);
        }
        if (isProVideoMode && isInRecording) {
            isNeedShowFlash = false;
        }
        updateConflictViewsVisibility(false);
        hideEffectBar();
        switchLevel2Layout(childView);
    }

    /**
     * Swaps panels while level two stays open: the old panel is hidden, the new one attached, and
     * the choose state moves to the new item. The pending auto-hide timer is kept, and the effect
     * bar and conflict views stay as they were when level two opened.
     */
    private void showOtherLevel2View(OptionView optionView, String title, View childView) {
        if (!UiDataModel.getInstance().getTahFullStentsUiData()
                .isSwitchButtonOn(ViewLabel.SWITCH_SCREEN_HORIZONTAL)) {
            ViewConflictFilter.getInstance().updateFunctionViewStatus(2, true);
        }
        selectedTitle = title;
        if (modeConfiguration != null) {
            ReporterWrap.atProMenuLevel1Clicked(modeConfiguration.getName(), title, true);
        }
        // notify level one item on click
        if (proMenuService != null) {
            proMenuService.onLevelOneClicked(true);
        }
        if (this.configurationView != null) {
            ((View) this.configurationView).setVisibility(GONE);
        }
        // childView must be a ConfigurationView here; a plain View would fail this cast.
        this.configurationView = (ConfigurationView) childView;
        childView.setVisibility(VISIBLE);
        if (level2Layout != null) {
            level2Layout.removeAllViews();
            level2Layout.addView(childView);
        }
        if (this.optionView != null) {
            this.optionView.setChooseState(false);
            this.optionView.setOnLevel2ConfigurationVisibilityChangeListener(null);
        }
        this.optionView = optionView;
        this.optionView.setChooseState(true);
        this.optionView.setOnLevel2ConfigurationVisibilityChangeListener(
                this::handleLevel2Visibility);
        switchLevel2Layout(childView);
    }

    /**
     * Public show without a fade. In time-lapse pro mode the effect bar is hidden first.
     */
    public void showProMenu() {
        if (mLastMode != null && CameraUtil.isTimeLapseProMode(mLastMode.getModeConfiguration().getName())) {
            hideEffectBar();
        }
        this.showProMenu(false);
    }

    /**
     * Skips the re-show in time-lapse pro mode, whose menu stays hidden after capture.
     */
    private void showProMenuOnCaptureCompletedOrFailed() {
        if (mLastMode == null || !CameraUtil.isTimeLapseProMode(mLastMode.getModeConfiguration().getName())) {
            showProMenu();
        }
    }

    /**
     * show ProMenu, fading in when requested
     */
    private void showProMenu(boolean fade) {
        Logger.debug(TAG, "showProMenu, isNeedAnimation:{}", fade);
        // Uses platformService, so init must already have run. Showing is skipped while the "more"
        // menu is open.
        ModeSwitchService modeSwitchService = platformService.getService(ModeSwitchService.class);
        if (modeSwitchService != null && modeSwitchService.isMoreMenuShow()) {
            Logger.d(TAG, "no need show ProMenu");
            return;
        }
        show();
        proMenu.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        // When the container is marked hidden, alpha is left as it is.
        if (!ActivityUtil.getUiService(getContext()).isContainerHidden(Location.PRO_MENU_BAR)) {
            if (fade) {
                startShowAnimation();
            } else {
                // Shows immediately without any animation
                setAlpha(ALPHA_ANIMATION_FACTOR_ONE);
            }
        }
        // The service is told whether a panel is still open, and the effect bar returns only when
        // none is and the mode is not time-lapse pro.
        boolean isLevel2Shown = configurationView != null
                && ((View) configurationView).getVisibility() == VISIBLE;
        // notify level one item on click listener isLevel2Shown
        if (proMenuService != null) {
            proMenuService.onLevelOneClicked(isLevel2Shown);
        }
        if (!isLevel2Shown &&
                (mLastMode == null || !CameraUtil.isTimeLapseProMode(mLastMode.getModeConfiguration().getName()))) {
            showEffectBar();
        }
    }

    private void showRecorderTimer() {
        if (!(getContext() instanceof Activity)) {
            return;
        }
        View timerView = ((Activity) getContext()).findViewById(R.id.lyt_recorder_timer);
        if (timerView != null && timerView.getVisibility() != VISIBLE) {
            timerView.setVisibility(VISIBLE);
        }
    }

    /**
     * pro menu show animation
     */
    private void startShowAnimation() {
        // A second call before clearRunningAnimation does nothing, so a show during an already
        // shown state does not restart the fade.
        if (isShowAnimationStarted) {
            Logger.debug(TAG, "startShowAnimation: isShowAnimationStarted is true,so return.");
            return;
        }

        if (showAnimator == null) {
            initShowAnimator();
            Logger.debug(TAG, "startShowAnimation: initShowAnimator.");
        }

        showAnimator.start();
        isShowAnimationStarted = true;
    }

    /**
     * Fades alpha from 0 to 1 over 150 ms. The animator is created once and reused for later
     * shows.
     */
    private void initShowAnimator() {
        showAnimator = ValueAnimator.ofFloat(ALPHA_ANIMATION_FACTOR_ZERO,
                ALPHA_ANIMATION_FACTOR_ONE);
        showAnimator.setDuration(SHOW_ANIMATION_DURATION);
        showAnimator.setInterpolator(new FadeOutInterpolator());
        showAnimator.addUpdateListener(this::updateShowAlpha);
    }

    private void switchLayoutToDefault() {
        Logger.i(TAG, "switchLayoutToDefault");
        AppUtil.updateLayout(proMenu, -1, -2, 1);
        AppUtil.updateLayout(level1Layout, -1, LEVEL1_HEIGHT, 0);
        AppUtil.updateLayout(level2Layout, -1, -2, 0);
    }

    private void switchLayoutToVertical() {
        Logger.i(TAG, "switchLayoutToVertical");
        AppUtil.updateLayout(proMenu, -2, -1, 0);
        AppUtil.updateLayout(level1Layout, LEVEL1_HEIGHT, -1, 1);
        AppUtil.updateLayout(level2Layout, -2, -1, 1);
    }

    /**
     * Only a ConfigurationView gets the current layoutInfo; null or other views are ignored.
     */
    private void switchLevel2Layout(View view) {
        if (!(view instanceof ConfigurationView)) {
            return;
        }
        ConfigurationView configurationView = (ConfigurationView) view;
        configurationView.switchLayout(layoutInfo);
    }

    /**
     * Swaps start with end and top with bottom margins. Only LinearLayout.LayoutParams are
     * changed; other params leave the view as it is.
     */
    private void switchMarginStartAndEnd(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (!(layoutParams instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
        int startDiff = params.getMarginStart();
        int endDiff = params.getMarginEnd();
        int bottomDiff = params.bottomMargin;
        int topDiff = params.topMargin;
        params.setMarginStart(endDiff);
        params.setMarginEnd(startDiff);
        params.bottomMargin = topDiff;
        params.topMargin = bottomDiff;
        view.setLayoutParams(params);
    }

    /**
     * notify the tab bar to update.
     *
     * @param show true: show tab bar, false: hide tab bar
     */
    private void setTabBarVisibilityFollowLevel2(boolean show) {
        // Showing follows level two only during ProVideo recording in landscape, or on inward fold
        // products. Hiding happens during ProVideo recording in landscape, or on a folded flip
        // stents device. Other cases leave the tab bar alone.
        if (show) {
            if ((isProVideoMode && isInRecording && isHorizontalStatus())
                    || CustomConfigurationUtil.isInwardFoldProductV()) {
                handleShowTabBar();
            }
        } else {
            if ((isProVideoMode && isInRecording && isHorizontalStatus())
                    || (UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP_STENTS
                    && !LogMessageBuilder.isFlipExpanded())) {
                handleHideTabBar();
            }
        }
    }

    /**
     * update the reset hint button for inward fold products following the level two menu.
     *
     * @param show true when the level two menu is hidden
     */
    private void setResetHintBtnVisibilityFollowLevel2(boolean show) {
        if (!CustomConfigurationUtil.isInwardFoldProductV()) {
            return;
        }
        // Example: hiding level two gives true; opening it gives true too, unless the device is in
        // the folded flip stents state, where it gives false.
        boolean hideFlag = show || !isFlipStentsDefault();
        UiServiceInterface uiService = ActivityUtil.getCameraEnvironment(getContext())
                .get(UiServiceInterface.class);
        if (uiService instanceof UiServiceImpl) {
            UiServiceImpl uiServiceImpl = (UiServiceImpl) uiService;
            uiServiceImpl.getContainerManager().updateViewStatus(20,
                    hideFlag);
        }
    }

    /**
     * show EffectBar
     */
    private void showEffectBar() {
        // Does nothing while a transient or persistent scroll bar is still shown.
        if (!isNeedShowEffectBar()) {
            return;
        }
        CameraEnvironment cameraEnvironment = ActivityUtil.getCameraEnvironment(getContext());
        // get UiServiceInterface instance by cameraEnvironment
        UiServiceInterface uiServiceInterface = cameraEnvironment.get(UiServiceInterface.class);
        if (uiServiceInterface instanceof UiServiceImpl) {
            UiServiceImpl uiServiceImpl = (UiServiceImpl) uiServiceInterface;
            Container container = uiServiceImpl.getContainerManager().getContainer(Location.EFFECT_BAR);
            if (container instanceof EffectBarContainer) {
                EffectBarContainer effectBarContainer = (EffectBarContainer) container;
                // The shown flag is set on the main thread, as hideEffectBar does for its toggle
                // bar.
                HandlerThreadUtil.runOnMainThread(() -> effectBarContainer.setEffectBarShown(true));
            }
        }
    }

    /**
     * update ShowAlpha
     */
    private void updateShowAlpha(ValueAnimator animator) {
        // Applies the animator's current value, 0 to 1, as this layout's alpha on each frame.
        float alphaRatio = (float) animator.getAnimatedValue();
        setAlpha(alphaRatio);
    }

    /**
     * True means level two was hidden. Both the tab bar and the reset hint button follow it.
     */
    private void updateConflictViewsVisibility(boolean level2Hidden) {
        //change the tab bar
        setTabBarVisibilityFollowLevel2(level2Hidden);
        setResetHintBtnVisibilityFollowLevel2(level2Hidden);
    }

    /**
     * Touch Listener for ProMenu
     */
    public interface ProMenuTouchListener {
        /**
         * dispatch touchEvent
         *
         * @param ev MotionEvent
         */
        void onTouch(MotionEvent ev);
    }

}
