/*
 * Hosts the camera's mode indicator and mode switcher, and connects them, plus a later-built more
 * menu, mode edit page and mode info page, to one shared presenter and one conflict manager. After
 * inflation has found the switcher and indicator, init must run before initOtherLayouts, because
 * the later pages are wired only once the presenter exists. On each mode change the bar, on the UI
 * thread, passes the mode to the presenter and picks a spoken title. It drops repeated or unwanted
 * titles before announcing the rest for accessibility, then replaces its dynamic child views with
 * the mode's indicator-bar UI elements. On some UI styles touches are copied to the function area
 * motion layout, and while touch is disabled they are consumed here.
 */
package com.hihonor.camera2.ui.container.modeswitch;

import cameraid.CameraIdProvider;

import mode.CameraMode;
import modecustom.ModeCustomService;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.ModeCustomServiceInterface;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.uicontroller.EnableEventInterface;
import com.hihonor.camera2.api.uicontroller.Location;
import com.hihonor.camera2.api.uicontroller.UiControllerUtil;
import com.hihonor.camera2.api.uicontroller.UiElement;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback;
import com.hihonor.camera2.api.uiservice.UiConfigInterface;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.commonui.Conflictable;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.ui.UiModelManager;
import com.hihonor.camera2.ui.container.ConflictManager;
import com.hihonor.camera2.ui.container.modeswitch.presenter.MoreSwitchPresenter;
import com.hihonor.camera2.ui.container.modeswitch.receiver.GalleryInOutReceiver;
import com.hihonor.camera2.ui.container.modeswitch.view.ModeIndicator;
import com.hihonor.camera2.ui.container.modeswitch.view.edit.ModeEditPage;
import com.hihonor.camera2.ui.container.modeswitch.view.modeinfo.ModeMenuInfoPage;
import com.hihonor.camera2.ui.container.modeswitch.view.more.MoreMenu;
import com.hihonor.camera2.ui.container.modeswitch.view.switcher.ModeSwitcher;
import com.hihonor.camera2.ui.model.HwResourceModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.FunctionAreaMotionLayout;
import com.hihonor.camera2.uiservice.container.FunctionAreaPanelController;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FullscreenSizeUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.LocalizeUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.VibrateUtil;
import com.hihonor.util.FeatureGateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IndicatorBar extends RelativeLayout
        implements PluginManagerInterface.CurrentModeChangedListener, EnableEventInterface,
        OnUiTypeChangedCallback, UiConfigInterface.ItemViewLayoutChangedListener {
    private static final String TAG = "IndicatorBar";

    /**
     * Delay in milliseconds before the title of the live photo mode is announced. The mode switch
     * itself announces nothing during this delay.
     */
    private static final int LIVE_PHOTO_MODE_DELAYED_READ = 500;

    /**
     * Delay in milliseconds between the "menu on" announcement and the mode title announcement
     * when simple pattern has just been cancelled, so that the two do not overlap.
     */
    private static final int EXIT_SIMPLEPATTERN_DELAYED_READ = 1000;

    /**
     * Collects the switcher, the indicator and any Conflictable views added for a mode, so that
     * they take part in conflict handling together. Views removed by removeOldViews are also taken
     * out of it.
     */
    private ConflictManager indicatorManager = new ConflictManager();

    private MoreSwitchPresenter modeSwitchPresenter;

    private ModeIndicator modeIndicator;

    private ModeSwitcher modeSwitcher;

    private MoreMenu moreMenu;

    private ModeEditPage modeEditPage;

    private ModeMenuInfoPage modeMenuInfoPage;

    /**
     * Bound to the main looper, so delayed announcements run on the UI thread.
     * announceForEnterMode clears all of its pending posts before it schedules a new one.
     */
    private Handler delayReadModeHandler = new Handler(Looper.getMainLooper());

    /**
     * Dynamic views currently added for the mode's indicator-bar elements. addNewViews and
     * removeOldViews diff against this list, so the switcher and indicator from the layout file
     * are never removed here.
     */
    private List<View> addedViews = new ArrayList<>(10);

    /**
     * Set by the simple-pattern-cancel action. announceForEnterMode consumes it once to put "menu
     * on" in front of the next mode announcement.
     */
    private boolean isEnterSimplePattern = false;

    private UserActionService userActionService;

    /**
     * Reacts to three user actions by setting one-shot flags that the next mode-change
     * announcement reads.
     */
    private UserActionService.ActionCallback userActionReceiver = new UserActionService.ActionCallback() {
        @Override
        public void onAction(UserActionService.UserAction action, Object extras) {
        if (action == UserActionService.UserAction.ACTION_CLICK_DUAL_VIDEO_PIP_ENTRY) {
            // A dual video picture-in-picture entry click mutes only the next mode announcement.
            // onCurrentModeChanged reads this flag and clears it.
            isIgnoreNextAnnounce = true;
        }
        if (action == UserActionService.UserAction.ACTION_MORE_MENU_SHOW
                && extras instanceof Boolean && (boolean) extras) {
            // Clearing the last title when the more menu is shown removes the repeat and burst
            // filters in announceForEnterModeFilter for the next announcement.
            lastModeTitle = null;
        }
        if (action == UserActionService.UserAction.ACTION_SIMPLE_PATTERN_CANCLE && extras != null) {
            isEnterSimplePattern = true;
        }
    }
    };

    /**
     * Resolved either in init or lazily on the first touch, and cached after that.
     */
    private FunctionAreaMotionLayout functionAreaMotionLayout;

    /**
     * When false, dispatchTouchEvent consumes every event without passing it to children. The copy
     * to the motion layout still happens first.
     */
    private boolean isTouchEnabled = true;

    private boolean isIgnoreNextAnnounce = false;

    /**
     * Last UI type received. initMoreMenu and initOtherLayouts apply it to pages built after
     * onUiType has already run.
     */
    private UiType uiType = null;

    /**
     * 用于记录最新一次模式名
     */
    private String lastModeTitle;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public IndicatorBar(Context context) {
        super(context, null);
    }

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param attrs   属性集合
     */
    public IndicatorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param attrs    属性集合
     * @param defStyle 主题
     */
    public IndicatorBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param attrs    属性集合
     * @param defStyle 主题
     * @param resId    资源id
     */
    public IndicatorBar(Context context, AttributeSet attrs, int defStyle, int resId) {
        super(context, attrs, defStyle, resId);
    }

    /**
     * 重写dispatchTouchEvent 把点击时间分发到机壳
     *
     * @param ev 点击事件
     * @return 是否分发消息
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 如果是直板或者全面屏机，点击时间分发到机壳
        if ((UiUtil.isPhoneUiType(getContext()) || UiUtil.isTahFullStents(getContext())
                || UiUtil.isFlipUiStyle(getContext()))) {
            // The first touch may come before init has resolved the layout, so it is looked up
            // here as well.
            if (functionAreaMotionLayout == null) {
                functionAreaMotionLayout = (FunctionAreaMotionLayout)
                        ((FunctionAreaPanelController)
                                (ActivityUtil.getUiService(getContext())
                                        .getPanelController())).getMotionLayout();
            }
            if (functionAreaMotionLayout != null && ((modeSwitcher != null
                    && modeSwitcher.getVisibility() == VISIBLE)
                    || (modeIndicator != null && modeIndicator.getVisibility() == VISIBLE))) {
                // A copy is sent with screen coordinates because the motion layout does not share
                // this view's coordinate space. The copy is recycled after dispatch so the
                // caller's event is left unchanged.
                MotionEvent tempEvent = MotionEvent.obtain(ev);
                tempEvent.setLocation(ev.getRawX(), ev.getRawY());
                functionAreaMotionLayout.dispatchTouchEvent(tempEvent);
                tempEvent.recycle();
            }
        }
        // Returning true consumes the event, so no child of the bar reacts while touch is
        // disabled.
        if (!isTouchEnabled) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 内嵌菜单模式下强制将模式指示器显示到模式切换器的位置
     *
     * @param modeCode    强制显示的模式code
     * @param isInMoreMode 模式是否在更多页面
     */
    public void forceShowModeIndicator(String modeCode, boolean isInMoreMode) {
        // 写入更多页面模式显示标志位置到sharedPreference
        PreferencesUtil.writeModeShowAsIndicator(getContext(), isInMoreMode ? "true" : "false");
        // The preference is written on the calling thread, but the title is applied on the main
        // thread. The presenter must already exist, which means init must have run.
        HandlerThreadUtil.runOnMainThread(() -> applySpecificModeIndicatorTitle(modeCode));
    }

    /**
     * 当前是否有模式切换任务在队列
     *
     * @return 模式切换任务队列
     */
    public boolean hasModeSwitchTaskInQueue() {
        // With no switcher, as before inflation, these three queries report that no switch work is
        // pending.
        if (modeSwitcher == null) {
            return false;
        }
        return modeSwitcher.hasModeSwitchTaskInQueue();
    }

    /**
     * 当前是否有模式切换任务
     *
     * @return 模式切换任务
     */
    public boolean hasTask() {
        if (modeSwitcher == null) {
            return false;
        }
        return modeSwitcher.hasTask();
    }

    /**
     * 当前是否有模式切换任务等待中
     *
     * @return 模式切换任务等待中
     */
    public boolean hasTaskWaiting() {
        if (modeSwitcher == null) {
            return false;
        }
        return modeSwitcher.hasTaskWaiting();
    }

    /**
     * 初始化
     *
     * @param pluginManager      插件管理
     * @param uiController       界面服务
     * @param platformService    平台服务
     * @param bus                消息总线
     * @param galleryInOutReceiver 图库进入退出回调
     */
    public void init(@NonNull PluginManagerInterface pluginManager,
            @NonNull UiController uiController, @NonNull PlatformService platformService,
            @NonNull Bus bus, @NonNull GalleryInOutReceiver galleryInOutReceiver) {
        Logger.d(TAG, "init");
        // The guards make repeated init calls harmless: the action callback is registered once and
        // one presenter is kept.
        if (userActionService == null) {
            userActionService = platformService.getService(UserActionService.class);
            userActionService.addActionCallback(userActionReceiver);
        }
        if (modeSwitchPresenter == null) {
            modeSwitchPresenter = new MoreSwitchPresenter(pluginManager, getContext(), bus,
                    platformService, galleryInOutReceiver);
        }
        // Each child view is first registered with the presenter, then given the presenter, then
        // added to the conflict manager, and only then initialised. This gives the child a
        // presenter by the time it initialises.
        if (modeSwitcher != null) {
            modeSwitchPresenter.addModeSwitchView(modeSwitcher);
            modeSwitcher.setModeSwitchPresenter(modeSwitchPresenter);
            indicatorManager.addChildConflictable(modeSwitcher);
            modeSwitcher.init(uiController, platformService);
            modeSwitcher.setBus(bus);
        }
        if (modeIndicator != null) {
            modeSwitchPresenter.addModeSwitchView(modeIndicator);
            modeIndicator.setModeSwitchPresenter(modeSwitchPresenter);
            indicatorManager.addChildConflictable(modeIndicator);
            modeIndicator.init(uiController, platformService);
        }
        if (functionAreaMotionLayout == null) {
            // This path casts the UI service to UiServiceImpl. dispatchTouchEvent resolves the
            // same layout lazily if it is still null.
            functionAreaMotionLayout = (FunctionAreaMotionLayout)
                    ((FunctionAreaPanelController)
                            (((UiServiceImpl) ActivityUtil.getUiService(getContext()))
                                    .getPanelController())).getMotionLayout();
        }
        // 注册消息总线
        bus.register(this);
        // The presenter is initialised last, after every available view has been registered with
        // it and the bar is on the bus.
        modeSwitchPresenter.init();
    }

    /**
     * 初始化 more 菜单
     *
     * @param uiController    界面服务
     * @param platformService 平台服务
     */
    public void initMoreMenu(UiController uiController, PlatformService platformService) {
        Log logTime = Log.begin(TAG, "initMoreMenu");
        // The menu is built on every call, but it is wired only when init has already created the
        // presenter and found the switcher. Otherwise it stays unwired, and the timing log is not
        // ended.
        moreMenu = new MoreMenu(getContext());
        if (uiType != null) {
            // Passing false applies the stored UI type without animation to a page that was not
            // yet visible.
            moreMenu.onUiType(uiType, false);
        }
        if (modeSwitchPresenter != null && modeSwitcher != null) {
            modeSwitchPresenter.addModeSwitchView(moreMenu);
            moreMenu.setModeSwitchPresenter(modeSwitchPresenter);
            moreMenu.init(uiController, platformService);
            // A click on the menu's info control opens the mode info page through
            // showMoreMenuInfoPage.
            moreMenu.setOnInfoClickedListener(() -> showMoreMenuInfoPage());
            logTime.end();
        }
    }

    /**
     * 初始化其他的界面
     *
     * @param platformService 平台服务
     */
    public void initOtherLayouts(PlatformService platformService) {
        Log logTime = Log.begin(TAG, "inflate mode_edit_page");
        modeEditPage = new ModeEditPage(getContext());
        if (uiType != null) {
            modeEditPage.onUiType(uiType, false);
        }
        logTime.end();

        Log logTimeInfo = Log.begin(TAG, "inflate mode_menu_info_page");
        // The info page is inflated without a parent and has the resource model bound to it.
        // initModeMenuInfoPage then registers it with the presenter.
        modeMenuInfoPage = (ModeMenuInfoPage) View
                .inflate(getContext(), R.layout.mode_menu_info_page, null);
        UiModelManager.getInstance(getContext()).bindModel(modeMenuInfoPage, HwResourceModel.class);
        logTimeInfo.end();
        UiController uiController =
                ActivityUtil.getCameraEnvironment(getContext()).get(UiController.class);
        // The edit page and the more menu talk through the mode customisation service.
        if (platformService.getService(ModeCustomServiceInterface.class) == null) {
            // The service is bound only when absent, so later calls keep the first instance. It is
            // bound before the three pages initialise so each of them can find it.
            platformService.bindService(ModeCustomServiceInterface.class, new ModeCustomService());
        }
        // The edit page and the info page are initialised first, then the more menu, whose info
        // click opens the info page.
        initModeEditPage(uiController, platformService);
        initModeMenuInfoPage(uiController, platformService);
        initMoreMenu(uiController, platformService);
    }

    public boolean isMoreMenuChildPageShown() {
        // False until init has created the presenter.
        return modeSwitchPresenter != null && modeSwitchPresenter.isMoreMenuChildPageShown();
    }

    @Override
    public void onCurrentModeChanged(@NonNull CameraMode currentMode) {
        // Without an Activity context there is no UI thread runner, so the mode change is ignored.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        ActivityUtil.runOnUiThread((Activity) getContext(), new Runnable() {
            @Override
            public void run() {
                if (modeSwitchPresenter != null) {
                    Log logTime = Log.begin(TAG, "mModeSwitchPresenter.onCurrentModeChanged");
                    modeSwitchPresenter.onCurrentModeChanged(currentMode);
                    // The mute flag is read and cleared at once, so it suppresses exactly one
                    // announcement.
                    boolean isIgnoreAnnounce = isIgnoreNextAnnounce;
                    isIgnoreNextAnnounce = false;
                    logTime.end();
                    Logger.d(TAG, "last mode title : " + lastModeTitle);
                    if (modeIndicator != null && !isIgnoreAnnounce) {
                        // The title is chosen in order: the mode-specific description, then the
                        // mode's configured title, then the group title when there is no title yet
                        // or the group is the dynamic story group. The more-mode and integrated
                        // groups then override it. For example, the super slow motion mode yields
                        // its slow-motion description formatted with "0.25".
                        String descText = getDescByMode(currentMode);
                        if (TextUtils.isEmpty(descText)) {
                            descText = currentMode.getModeConfiguration().getModeTitle();
                        }
                        final String modeGroupTitle = modeSwitchPresenter
                                .getTitleByModeGroupName(modeSwitchPresenter
                                        .getCurrentModeGroupName());
                        if ((descText == null) || "DynamicStoryModeGroup"
                                .equals(modeSwitchPresenter.getCurrentModeGroupName())) {
                            descText = modeGroupTitle;
                        }
                        if ("com.hihonor.camera2.mode.more.MoreMode"
                                .equals(modeSwitchPresenter.getCurrentModeGroupName())) {
                            descText = modeSwitchPresenter.getTitleByModeGroupName(
                                    modeSwitchPresenter.getCurrentModeGroupName());
                        }
                        if (FeatureGateUtil.isIntegratedModeGroup(
                                modeSwitchPresenter.getCurrentModeGroupName())) {
                            // For an integrated group, the title of the currently selected photo
                            // tab replaces every earlier choice.
                            descText = getTitleForIntegratedMode();
                        }
                        announceForEnterModeFilter(descText, currentMode, modeGroupTitle);
                        // Stored even when the filter drops the announcement. The next mode change
                        // compares against it.
                        lastModeTitle = descText;
                    }
                }
                Log logTime = Log.begin(TAG, "IndicatorBar onCurrentModeChanged");
                // The indicator elements are refreshed even when the presenter is missing or the
                // announcement was muted.
                ArrayList<UiElement> modeIndicatorElements = currentMode
                        .getUiElements(Location.INDICATOR_BAR);
                refreshUi(modeIndicatorElements);
                logTime.end();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // init and onLayoutChanged both rely on these two children from the inflated layout.
        modeIndicator = findViewById(R.id.mode_indicator_bar);
        modeSwitcher = findViewById(R.id.mode_switcher);
    }

    @Override
    public void onLayoutChanged(LayoutInfo layoutInfo) {
        // Uses the UI type stored by onUiType. Both children are used without a null check, so
        // both must exist in the layout.
        modeSwitcher.onLayoutChanged(layoutInfo, uiType);
        modeIndicator.onLayoutChanged(layoutInfo, uiType);
    }

    /**
     * 处理屏幕方向变化
     *
     * @param orientation 角度
     * @param isAnimation 是否执行动画
     */
    public void onOrientationChanged(int orientation, boolean isAnimation) {
        // Only pages that are currently shown are rotated. Hidden pages are not updated here.
        if (moreMenu != null && moreMenu.isShown()) {
            moreMenu.onOrientationChanged(orientation, isAnimation);
        }
        if (modeEditPage != null && modeEditPage.isShown()) {
            modeEditPage.onOrientationChanged(orientation, isAnimation);
        }
    }

    /**
     * 处理页面形态变化事件
     */
    @Override
    public void onUiType(UiType newUiType, boolean isAnimation) {
        // The type is stored first so pages created later by initMoreMenu or initOtherLayouts can
        // apply it.
        uiType = newUiType;
        if (uiType == UiType.FLIP && modeIndicator != null) {
            modeIndicator.hide();
        }
        if (modeEditPage != null) {
            modeEditPage.onUiType(newUiType, isAnimation);
        }
        if (moreMenu != null) {
            moreMenu.onUiType(newUiType, isAnimation);
        }
        // On foldable-display products, the info page is padded for the notch in every UI type
        // except TAH_FULL, which gets zero padding.
        if (modeMenuInfoPage != null && CustomConfigurationUtil.isFoldDispProduct()) {
            int notchHeight = 0;
            if (newUiType != UiType.TAH_FULL) {
                notchHeight = FullscreenSizeUtil
                        .getNotchHeightInMainView(modeMenuInfoPage.getContext());
            }
            // 模式信息页面适配刘海
            UiUtil.setViewTopPadding(modeMenuInfoPage, notchHeight);
        }
    }

    public void restoreModeSwitcher2PhotoMode() {
        if (modeSwitcher != null) {
            // The switcher layout is reset to the photo mode and the more menu is closed, so no
            // menu is left open over photo mode.
            modeSwitcher.resetModeSwitcherLayout("com.hihonor.camera2.mode.photo.PhotoMode");
        }
        if (moreMenu != null) {
            moreMenu.hide();
        }
    }

    @Override
    public void setTouchEnable(boolean enable) {
        Logger.d(TAG, "setTouchEnable " + isTouchEnabled);
        isTouchEnabled = enable;
    }

    private void initModeEditPage(UiController uiController, PlatformService platformService) {
        if (modeEditPage != null && modeSwitchPresenter != null) {
            modeSwitchPresenter.addModeSwitchView(modeEditPage);
            modeEditPage.setModeSwitchPresenter(modeSwitchPresenter);
            modeEditPage.init(uiController, platformService);
        }
    }

    private void initModeMenuInfoPage(UiController uiController,
            PlatformService platformService) {
        if (modeMenuInfoPage != null && modeSwitchPresenter != null) {
            modeSwitchPresenter.addModeSwitchView(modeMenuInfoPage);
            modeMenuInfoPage.setModeSwitchPresenter(modeSwitchPresenter);
            modeMenuInfoPage.init(uiController, platformService);
        }
    }

    private void addNewViews(List<View> views) {
        // subtraction leaves only the views not yet in addedViews, so a view that is already shown
        // is not added twice.
        List<View> needToAddViews = CollectionUtil.subtraction(views, addedViews);
        for (View view : needToAddViews) {
            if (view instanceof Conflictable) {
                indicatorManager.addChildConflictable((Conflictable) view);
            }
            // Each dynamic view fills the bar and is centred in it.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.addRule(CENTER_IN_PARENT);
            addView(view, params);
        }
        // Only the newly added views are recorded, which keeps addedViews equal to the set of
        // dynamic children.
        addedViews.addAll(needToAddViews);
    }

    private void announceForEnterMode(String text, CameraMode modeBase) {
        // A null mode or an empty text produces no announcement and leaves any pending delayed
        // announcement in place.
        if (modeBase == null || StringUtil.isEmptyString(text)) {
            return;
        }
        if (delayReadModeHandler != null) {
            // Any delayed announcement from an earlier mode change is cancelled, so a quick switch
            // does not read an outdated title.
            delayReadModeHandler.removeCallbacksAndMessages(null);
        }
        // For the live photo mode, the announcement is only posted after the delay.
        if (!StringUtil.isEmptyString(modeBase.getModeContext().getMode().getModeName())
                && "com.hihonor.camera2.mode.livephoto.LivePhotoMode"
                .equals(modeBase.getModeContext().getMode().getModeName())) {
            if (delayReadModeHandler != null) {
                delayReadModeHandler
                        .postDelayed(() -> announceModeIndicatorText(text),
                                LIVE_PHOTO_MODE_DELAYED_READ);
            }
        } else if (isEnterSimplePattern) {
            // After simple pattern is cancelled, the "menu on" string is read at once and the mode
            // text follows after the delay. The flag is cleared so this happens only once.
            modeIndicator.announceForAccessibility(
                    AppUtil.getContext().getString(R.string.menu_on));
            if (delayReadModeHandler != null) {
                delayReadModeHandler.postDelayed(() -> announceEnterModeText(text),
                        EXIT_SIMPLEPATTERN_DELAYED_READ);
            }
            isEnterSimplePattern = false;
        } else {
            modeIndicator.announceForAccessibility(text);
        }
    }

    private void announceForEnterModeFilter(String text, CameraMode modeBase,
                                            String modeGroupName) {
        // A null text, which occurs when no title could be found, is not announced and is not
        // filtered further.
        if (text == null) {
            return;
        }
        // Nothing is announced while the last stored title equals the burst-on string.
        if (lastModeTitle != null && lastModeTitle
                .equals(getContext().getString(R.string.pref_camera_long_press_burst_entries_on_192))) {
            return;
        }
        // The natural-speed text is never announced. getDescByMode returns it when moving back
        // from a slow-motion description to plain video.
        if (getContext().getResources().getString(R.string.accessibility_natural_speed_recording)
                .equals(text)) {
            return;
        }
        // Within the movie group, a switch from or to slow motion or timelapse, or to the same
        // title again, is silenced. For example, moving from time-lapse back to video inside the
        // movie group announces nothing.
        if (getContext().getString(R.string.mode_name_movie).equals(modeGroupName) && (
                getContext().getString(R.string.mode_name_slowmotion).equals(text)
                        || getContext().getString(R.string.mode_name_slowmotion).equals(lastModeTitle)
                        || getContext().getString(R.string.capture_mode_timelapse_new).equals(text)
                        || getContext().getString(R.string.capture_mode_timelapse_new).equals(lastModeTitle)
                        || text.equals(lastModeTitle))) {
            return;
        }
        // The video track mode name is replaced by its accessibility wording before formatting.
        if (getContext().getString(R.string.mode_name_video_track).equals(text)) {
            text = getContext().getString(R.string.accessibility_video_track);
        }
        // The chosen text is inserted into the localized "mode entered" template, and the combined
        // string is what gets announced.
        String announceText =
                LocalizeUtil.getLocalizeString(getContext().getString(R.string.accessibility_mode_entered), text);
        announceForEnterMode(announceText, modeBase);
    }

    private void announceModeIndicatorText(String text) {
        modeIndicator.announceForAccessibility(text);
    }

    private void announceEnterModeText(String text) {
        modeIndicator.announceForAccessibility(text);
    }

    private void applySpecificModeIndicatorTitle(String text) {
        // Requires the presenter created by init.
        modeSwitchPresenter.setSpecificModeIndicatorTitle(text);
    }

    private void showMoreMenuInfoPage() {
        if (modeMenuInfoPage != null) {
            // The click feedback is played only when the info page exists.
            VibrateUtil.doClickWithCheck();
            modeMenuInfoPage.show();
        }
    }

    private String getTitleForIntegratedMode() {
        // The stored tab index is read, with "0" as the default, and each non-null tab entry with
        // that index is checked. Because the loop does not stop at a match, the last matching
        // entry gives the title. If no entry matches, the result is an empty string.
        int currPhotoTab = SecurityUtil.parseInt(PreferencesUtil.readModeTabBarIndex("0"));
        String modeTitle = "";
        for (FeatureGateUtil.TabEntry tabEntry : FeatureGateUtil.getTabEntries()) {
            if (tabEntry == null || tabEntry.getTabIndex() != currPhotoTab) {
                continue;
            }
            modeTitle = getContext().getString(tabEntry.getTitleResId());
        }
        return modeTitle;
    }

    private String getDescByMode(CameraMode currentMode) {
        // Returns a spoken description for the modes listed here and null for all others. On null,
        // onCurrentModeChanged falls back to the configured mode title.
        switch (currentMode.getModeConfiguration().getName()) {
            case "com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode":
                // The slow-motion speed is formatted with an English locale, so the decimal point
                // is always a period.
                return String.format(Locale.ENGLISH,
                        getContext().getResources().getString(R.string.accessibility_x_speed_slow_motion_recording),
                        "0.25");
            case "com.hihonor.camera2.mode.dualvideo.OneTakeSlowMode":
                return String.format(Locale.ENGLISH,
                        getContext().getResources().getString(R.string.accessibility_x_speed_slow_motion_recording),
                        "0.5");
            case "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode":
            case "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode":
                // The multi-video descriptions are used only when the device supports switching
                // modes while recording. Otherwise null is returned and the mode title is used.
                if (CameraUtil.isSupportModeSwitchInRecording()) {
                    return getContext().getResources()
                            .getString(R.string.accessibility_pic_in_pic_multi_video);
                }
                return null;
            case "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode":
                if (CameraUtil.isSupportModeSwitchInRecording()) {
                    return getContext().getResources()
                            .getString(R.string.accessibility_front_rear_multi_video);
                }
                return null;
            case "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode":
                if (CameraUtil.isSupportModeSwitchInRecording()) {
                    return getContext().getResources()
                            .getString(R.string.accessibility_rear_rear_multi_video);
                }
                return null;
            case "com.hihonor.camera2.mode.dualvideo.CompanionVideoMode":
            case "com.hihonor.camera2.mode.video.SingleVideoMode":
                String announceDesc;
                // Plain and companion video are described by the facing of the current camera:
                // back or front recording.
                if (CameraController3.getInstance().isBackFacingCamera(CameraIdProvider.getCurrentCameraId())) {
                    announceDesc = getContext().getResources().getString(R.string.accessibility_back_recording);
                } else {
                    announceDesc = getContext().getResources().getString(R.string.accessibility_front_recording);
                }
                // If the last title was one of the two slow-motion descriptions ("0.25" or "0.5"),
                // natural-speed text is returned instead. announceForEnterModeFilter then drops
                // that text, so going back to normal speed is silent.
                if (String.format(Locale.ENGLISH,
                        getContext().getResources().getString(R.string.accessibility_x_speed_slow_motion_recording),
                        "0.25").equals(lastModeTitle) ||
                        String.format(Locale.ENGLISH,
                                getContext().getResources().getString(R.string.accessibility_x_speed_slow_motion_recording),
                                "0.5").equals(lastModeTitle)) {
                    announceDesc = getContext().getResources().getString(R.string.accessibility_natural_speed_recording);
                }
                return announceDesc;
            default:
                return null;
        }
    }

    private void refreshUi(List<UiElement> modeIndicatorElements) {
        if (indicatorManager != null) {
            // A non-empty element list is diffed against the current views. An empty or null list
            // goes to removeOldViews with null as the new view list.
            if (!CollectionUtil.isEmptyCollection(modeIndicatorElements)) {
                refreshViews(modeIndicatorElements);
            } else {
                removeOldViews(null);
            }
        }
        invalidate();
    }

    private void refreshViews(List<UiElement> uiElements) {
        // Old views are removed before new ones are added, so a view that belongs to both lists
        // stays in place.
        List<View> newViews = UiControllerUtil.getViewsFromUiElements(uiElements);
        removeOldViews(newViews);
        addNewViews(newViews);
    }

    private void removeOldViews(List<View> newViews) {
        // Views that were added earlier and are missing from the new list are removed from the
        // layout, from the conflict manager and from addedViews.
        List<View> needToRemoveViews = CollectionUtil.subtraction(addedViews, newViews);
        for (View view : needToRemoveViews) {
            if (view instanceof Conflictable) {
                indicatorManager.remove((Conflictable) view);
            }
            removeView(view);
        }
        addedViews.removeAll(needToRemoveViews);
    }

    protected boolean checkModeSwitchInAvailability(String modeName) {
        // True only with an Activity context and a non-empty cached smart assistant action that
        // equals the given mode name.
        if (!(getContext() instanceof Activity)) {
            return false;
        }
        String cachedModeName = PreferencesUtil.readSmartAssistantAction((Activity) getContext());
        return !StringUtil.isEmptyString(cachedModeName)
                && cachedModeName.equals(modeName);
    }
}
