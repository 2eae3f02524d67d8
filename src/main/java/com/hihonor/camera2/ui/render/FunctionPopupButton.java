/*
 * Runs a function-bar button that opens a second-level panel listing its child options, where
 * tapping an option toggles that child's feature value through the UI service. A click refreshes
 * the tracked child values, then either shows the panel or hides it. Showing finds the panel views
 * through a container callback, rebuilds fresh item views into the panel model, and lets
 * PanelSwitchAnimator slide the selected item out of the button's slot while the first-level bar
 * fades out. The outer class and the animator share one Level2State and one RunnableManager. Every
 * posted step rechecks that state, and each new transition first cancels the steps still pending.
 * Camera key events, mode switches and configuration changes hide the panel.
 */
package com.hihonor.camera2.ui.render;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.service.ModeSwitchService;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.platform.service.VideoRecordExecutor;
import com.hihonor.camera2.api.platform.service.VideoRecordService;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FixedUiElementsInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.impl.UiElement;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback;
import com.hihonor.camera2.api.uiservice.PanelControllerInterface;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.event.CameraKeyEvent;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.container.panel.model.PanelItemData;
import com.hihonor.camera2.ui.container.panel.model.PanelItemDataLevel2;
import com.hihonor.camera2.ui.container.panel.view.PanelItemViewData;
import com.hihonor.camera2.ui.element.LottieShadowView;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.uiservice.container.PanelInterface;
import com.hihonor.camera2.uiservice.renderer.RenderRequest;
import com.hihonor.camera2.uiservice.widget.ex.LinearLayoutEx;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.VibrateUtil;
import com.hihonor.util.AnimatorExpendUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import interpolator.EaseInterpolator;
import interpolator.FadeOutInterpolator;
import interpolator.SmoothInterpolator;

/**
 * Function bar button that opens a level-2 panel with its child options.
 */
public class FunctionPopupButton extends LottieShadowView implements PanelControllerInterface.ToggleCallback {
    /**
     * Also the key under which animationListener is registered with the panel controller in
     * setPanelController.
     */
    private static final String TAG = "FunctionPopupButton";

    /**
     * Joins the new value and the item index in the string handed to OnStateListener, for example
     * "off_1" for item 1.
     */
    private static final String SPLIT = "_";

    /**
     * Applied to all four sides of each level-2 item view, but only when the UI type is FLIP.
     */
    private static final int ITEM_PADDING = AppUtil
            .getDimensionPixelSize(R.dimen.panel_view_level2_function_item_view_padding);

    /**
     * Last known value of each child feature. It is filled from the UI service in setElementValues
     * and animationListener.start, and overwritten when an option is tapped. It decides which
     * animation the button and each item show.
     */
    private final HashMap<FeatureId, String> currentValueMap = new HashMap<>();

    /**
     * Index of the child option last tapped. It picks which level-2 item the animator morphs out
     * of the button, and it is passed to the orientation listener.
     */
    private int currentIndex;

    /**
     * Found by id in initView's container callback, so it stays null until that callback has run.
     */
    private ViewGroup level2Panel;

    private UiServiceImpl uiService;

    private RenderRequest params;

    private Bus bus;

    private PanelControllerInterface panelController;

    /**
     * Told "value_index" after each option tap; the feature value is only written back when this
     * listener is set.
     */
    private OnStateListener onStateListener;

    private OnOrientationChangedListener onOrientationChangedListener;

    /**
     * Passed to the panel controller on show and hide, and used as the toast key.
     * CLOSEUP_ORIENTATION makes setOrientation skip the base class rotation.
     */
    private FeatureId featureId;

    /**
     * Receives the rebuilt item list in updateFunctionBarLevel2; when null, the items are built
     * but never handed to a panel.
     */
    private PanelInterface functionBarModelLevel2;

    /**
     * Parent element whose main or sub animation path the button itself shows, chosen in
     * setViewPlayAnimation.
     */
    private UiElementInterface element;

    /**
     * Child elements. They are replaced only when setElementValues gets a
     * FixedUiElementsInterface. initItemView and the item helpers index this list without null
     * checks, so it has to be filled first.
     */
    private List<UiElementInterface> uiElements;

    /**
     * Copied into every item view built by initItemView. When false, background-colour events are
     * ignored entirely.
     */
    private boolean isAntiColorEnabled = true;

    private boolean isAntiBackground = false;

    /**
     * Background value the panel was last rebuilt for. A new event only rebuilds when it differs
     * from this value.
     */
    private boolean isAntiBackgroundChanged = false;

    /**
     * Keeps the bus from being registered twice across repeated attaches; it is only read and
     * written inside main-thread runnables.
     */
    private boolean isHasRegister = false;

    /**
     * Set true inside the main-thread runnable posted by showLevel2Panel, so a caller on another
     * thread sees false until that runnable has run.
     */
    private volatile boolean isLevel2PanelShown;

    private PanelSwitchAnimator panelSwitchAnimator;

    private View level1Panel;

    /**
     * Item data rebuilt on every updateFunctionBarLevel2; the same list is handed to the animator
     * on show and hide.
     */
    private List<PanelItemData> itemDataList = new ArrayList<>();

    private Context context;

    /**
     * Degrees from the last orientation event. 90 and 270 count as landscape for hiding toasts,
     * and multiples of 180 count as vertical in isStentsVertical.
     */
    private int orientation;

    private PlatformService platformService;

    /**
     * Key telling RunnableManager how a runnable was posted: TYPE_ROOT through the main handler,
     * TYPE_VIEW on a view's queue. equals and hashCode are not overridden, so each instance is its
     * own map key.
     */
    private static class RunnableInfo {
        protected static final int TYPE_ROOT = 1;

        private static final int TYPE_VIEW = 2;

        public int type;

        public View view;

        public RunnableInfo(int type, View view) {
            this.type = type;
            this.view = view;
        }

        /**
         * Used for TYPE_ROOT entries, which need no view because they are removed through the main
         * handler.
         */
        public RunnableInfo(int type) {
            this.type = type;
        }
    }

    /**
     * Records the runnables posted for a panel transition, so that the next transition can cancel
     * them all before it starts. The methods are synchronized because entries are added both from
     * callers and from posted runnables.
     */
    private static class RunnableManager {
        HashMap<RunnableInfo, Runnable> runnableHashMap = new HashMap<>();

        /**
         * Null keys or runnables are silently dropped, so they can never be cancelled later.
         */
        public synchronized void add(RunnableInfo runnableInfo, Runnable runnable) {
            if (runnableInfo != null && runnable != null) {
                runnableHashMap.put(runnableInfo, runnable);
            }
        }

        /**
         * Forgets entries without cancelling them. The show path calls this once its animators
         * have started and nothing remains pending.
         */
        public synchronized void clear() {
            runnableHashMap.clear();
        }

        /**
         * Cancels each recorded runnable by the route it was posted on, then empties the map.
         */
        public synchronized void remove() {
            for (RunnableInfo runnableInfo : runnableHashMap.keySet()) {
                if (runnableInfo.type == RunnableInfo.TYPE_ROOT) {
                    Logger.d(TAG, "remove: UiMark  RunnableInfo.TYPE_ROOT");
                    HandlerThreadUtil.removeCallbacksOnMainHandler(runnableHashMap.get(runnableInfo));
                } else {
                    // A TYPE_VIEW entry with no view cannot be cancelled; it is only discarded by
                    // the clear below.
                    if (runnableInfo.view != null) {
                        Logger.d(TAG, "remove: UiMark  RunnableInfo.TYPE_VIEW");
                        runnableInfo.view.removeCallbacks(runnableHashMap.get(runnableInfo));
                    }
                }
            }
            runnableHashMap.clear();
        }
    }

    /**
     * Show/hide state of the level-2 panel.
     */
    private static class Level2State {
        protected static final int TYPE_SHOW = 1;

        protected static final int TYPE_HIDE = 2;

        private long time;

        /**
         * Volatile because it is written by hide and show requests and read later inside posted
         * runnables.
         */
        private volatile int state;

        public Level2State(int state) {
            this.state = state;
            this.time = System.currentTimeMillis();
        }

        /**
         * Check to hide status.
         */
        public boolean isHide() {
            return this.state == TYPE_HIDE;
        }

        /**
         * Check for show state
         */
        public boolean isShow() {
            return state == TYPE_SHOW;
        }

        public void setState(int state) {
            this.state = state;
            this.time = System.currentTimeMillis();
        }
    }

    private RunnableManager runnableManager = new RunnableManager();

    /**
     * Starts as 2, which is TYPE_HIDE.
     */
    private Level2State level2State = new Level2State(2);

    /**
     * Registered in the constructor. At the start of each mode switch it hides the panel on the UI
     * thread; it does nothing when the context is not an Activity.
     */
    private ModeSwitchService.ModeSwitchCallback modeSwitchCallback = new ModeSwitchService.ModeSwitchCallback() {
        @Override
        public void onSwitchModeBegin(@NonNull String oldMode, @Nullable String oldModeLabel, @NonNull String newMode,
                @Nullable String newModeLabel) {
            if (getContext() instanceof Activity) {
                ActivityUtil.runOnUiThread((Activity) getContext(), () -> {
                    // Does nothing unless the panel is currently shown.
                    setHideLevel2Panel();
                });
            }
        }

        @Override
        public void onSwitchModeEnd() {

        }
    };

    /**
     * Added to the UI service each time the panel is shown. Only callbacks flagged as a
     * configuration change hide the panel.
     */
    private OnUiTypeChangedCallback hideFlashOptionsOnUiTypeChanged = (currentUiType, isConfigChanged) -> {
        if (isConfigChanged) {
            hideLevel2Panel(true, false, false);
        }
    };

    /**
     * Constructor.
     *
     * @param context   Context.
     * @param uiService UiServiceImpl.
     * @param params    render params.
     */
    public FunctionPopupButton(Context context, UiServiceImpl uiService, RenderRequest params) {
        // The animator shares runnableManager and level2State with this class, so cancellation and
        // state checks see the same data on both sides.
        super(context);
        this.context = context;
        bus = ActivityUtil.getBus(context);
        this.params = params;
        this.uiService = uiService;
        panelSwitchAnimator = new PanelSwitchAnimator(this, runnableManager, level2State);
        // When the panel is open, child values are reread from the UI service before the click
        // hides it.
        setOnClickListener(v -> {
            if (isLevel2PanelShown) {
                setElementValues(element);
            }
            doButtonClick(v, isLevel2PanelShown);
        });
        // The mode-switch callback is added here once per instance.
        platformService = ActivityUtil.getCameraEnvironment(getContext()).get(PlatformService.class);
        platformService.getService(ModeSwitchService.class).addModeSwitchCallback(modeSwitchCallback);
    }

    /**
     * Registers on the main thread; the flag skips a second register when the view is attached
     * again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        HandlerThreadUtil.runOnMainThread(true, new Runnable() {
            @Override
            public void run() {
                if (!isHasRegister) {
                    isHasRegister = true;
                    bus.register(FunctionPopupButton.this);
                }
            }
        });
    }

    /**
     * Unregisters from the bus and clears the recorder-timer conflict that showLevel2Panel may
     * have set.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        HandlerThreadUtil.runOnMainThread(true, new Runnable() {
            @Override
            public void run() {
                isHasRegister = false;
                bus.unregister(FunctionPopupButton.this);
                if (uiService.getRecorderTimer() != null) {
                    uiService.getRecorderTimer().setConflict(false);
                }
            }
        });
    }

    @Override
    public void setAntiColorEnable(boolean enable) {
        super.setAntiColorEnable(enable);
        Logger.d(TAG, "setAntiColorEnable:" + enable);
        isAntiColorEnabled = enable;
    }

    /**
     * Sticky, so a shutter event already posted is delivered again on registration. isShowState is
     * true, so level2State becomes show. The hide animation posted by
     * PanelSwitchAnimator.hideLevel2 then returns before starting, and only the controller hide
     * and the shown flag take effect.
     */
    @Subscribe(sticky = true)
    public void onShutterEvent(@NonNull CameraKeyEvent.ShutterEvent event) {
        hideLevel2Panel(true, false, true);
    }

    /**
     * Same path as onShutterEvent: a zoom key event hides the panel with isShowState set to true.
     */
    @Subscribe(sticky = true)
    public void onZoomEvent(@NonNull CameraKeyEvent.ZoomEvent event) {
        hideLevel2Panel(true, false, true);
    }

    /**
     * Same path as onShutterEvent, triggered by a focus key event.
     */
    @Subscribe(sticky = true)
    public void onFocusEvent(@NonNull CameraKeyEvent.FocusEvent event) {
        hideLevel2Panel(true, false, true);
    }

    /**
     * The listener is notified before the CLOSEUP_ORIENTATION check, so it is told about every
     * orientation change, even when the button itself does not rotate.
     */
    @Override
    public void setOrientation(@NonNull GlobalChangeEvent.OrientationChanged event) {
        orientation = event.getOrientationChanged();
        if (onOrientationChangedListener != null) {
            onOrientationChangedListener.onOrientationChanged(orientation, currentIndex);
        }
        if (featureId == FeatureId.CLOSEUP_ORIENTATION) {
            return;
        }
        super.setOrientation(event);
    }

    /**
     * set Anti Background Color.
     *
     * @param event anti color background event.
     */
    @Subscribe(sticky = true)
    public void onMainViewBackgroundChanged(@NonNull GlobalChangeEvent.AntiColorBackgroundEvent event) {
        // With anti-colour disabled, the event neither changes state nor redraws the button.
        if (!isAntiColorEnabled) {
            return;
        }
        isAntiBackground = event.isAntiBackground();
        // The stored value only advances while level2Panel exists, so a change that arrives before
        // initView is compared again on the next event.
        if (level2Panel != null && isAntiBackgroundChanged != isAntiBackground) {
            if (isLevel2PanelShown) {
                updateFunctionBarLevel2();
            }
            isAntiBackgroundChanged = isAntiBackground;
        }
        // Always redraws the button, even when the panel was not rebuilt.
        invalidate();
    }

    /**
     * Set the featureId.
     *
     * @param featureId feature id.
     */
    public void setFeatureId(FeatureId featureId) {
        this.featureId = featureId;
    }

    /**
     * Enablement is read from the view's R.id.tag_enable tag; a missing or non-Boolean tag drops
     * the click. An enabled click toggles the panel. A disabled click shows the feature's conflict
     * tip, if it has one, for a duration of 3000.
     */
    public void doButtonClick(View view, boolean isShown) {
        Object tag = view.getTag(R.id.tag_enable);
        if (!(tag instanceof Boolean)) {
            Logger.w(TAG, "enabled not instanceof Boolean");
            return;
        }
        if ((Boolean) tag) {
            VibrateUtil.doClickWithCheck();
            if (isShown) {
                hideLevel2Panel(true, false, false);
            } else {
                showLevel2Panel();
            }
        } else {
            ConflictParamInterface conflictParams = uiService.getConflictParams(params.getFeatureId(), null);
            String disabledTip = conflictParams.getDisabledTip(context);
            TipsPlatformService tipsPlatformService = platformService.getService(TipsPlatformService.class);
            if (!TextUtils.isEmpty(disabledTip)) {
                tipsPlatformService.showToast(conflictParams.getDisabledTip(context), params.getFeatureId().toString(),
                        3000);
            }
        }
    }

    /**
     * Records the requested state before checking visibility, so pending show steps abort even
     * when nothing is shown yet. It returns true only when the panel was shown and level2Panel
     * exists. When fromAnimationEnd is true, hideItem is posted to the main thread; otherwise it
     * runs on the calling thread.
     */
    public boolean hideLevel2Panel(boolean fromAnimationEnd, boolean isHideLevel1, boolean isShowState) {
        Logger.d(TAG, "hideLevel2Panel: isLevel2PanelShown " + isLevel2PanelShown);
        if (isShowState) {
            level2State.setState(Level2State.TYPE_SHOW);
        } else {
            level2State.setState(Level2State.TYPE_HIDE);
        }
        if (isLevel2PanelShown && level2Panel != null) {
            // initView only registers a container callback, so level1Panel may still be null after
            // this returns.
            if (level1Panel == null) {
                initView();
            }
            if (fromAnimationEnd) {
                HandlerThreadUtil.runOnMainThread(() -> {
                    Logger.d(TAG, "hideLevel2Panel: hideItem isPost");
                    hideItem(isHideLevel1);
                });
            } else {
                Logger.d(TAG, "hideLevel2Panel: isPost= false");
                hideItem(isHideLevel1);
            }
            // Dropped here so the hidden panel no longer forwards touches.
            if (level2Panel instanceof LinearLayoutEx) {
                ((LinearLayoutEx) level2Panel).setTouchListener(null);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts the hide animation with the current index and items, tells the controller, and clears
     * the shown flag. The recorder-timer conflict is cleared unless the UI type is TAH_FULL and
     * the stand is not vertical.
     */
    private void hideItem(boolean isHideLevel1) {
        panelSwitchAnimator.hideLevel2(currentIndex, itemDataList, isHideLevel1);
        if (panelController != null) {
            panelController.hideLevel2Panel(true, "recyclerview_function_bar_level2", featureId);
        }
        isLevel2PanelShown = false;
        Logger.d(TAG, "hideItem: UiMark isLevel2PanelShown " + isLevel2PanelShown);
        if (!(uiService.getUiType() == UiType.TAH_FULL && !isStentsVertical())) {
            if (uiService.getRecorderTimer() != null) {
                uiService.getRecorderTimer().setConflict(false);
            }
        }
    }

    /**
     * Hides without posting. The callback's fromAnimationEnd and isHideLevel1 arguments are passed
     * on as hideLevel2Panel's isHideLevel1 and isShowState.
     */
    @Override
    public void onClickBack(FeatureId featureId, boolean fromAnimationEnd, boolean isHideLevel1) {
        hideLevel2Panel(false, fromAnimationEnd, isHideLevel1);
    }

    /**
     * The controller must be non-null, since the animation listener is added to it straight away
     * under TAG.
     */
    public void setPanelController(PanelControllerInterface panelController) {
        this.panelController = panelController;
        panelController.addAnimationListener(TAG, animationListener);
    }

    /**
     * LevelPanelAnimationListener
     */
    private PanelControllerInterface.AnimationListener animationListener = new PanelControllerInterface.AnimationListener() {
        @Override
        public void start() {
            Logger.logD(TAG, "animationListener start");
            if (uiElements == null || uiElements.size() == 0) {
                return;
            }
            for (int index = 0; index < uiElements.size(); index++) {
                if (uiElements.get(index) instanceof UiElement) {
                    FeatureId itemFeatureId = uiElements.get(index).getFeatureId();
                    String currentState = uiService.getFeatureValue(itemFeatureId, null);
                    if (TextUtils.isEmpty(currentState)) {
                        return;
                    }
                    Logger.logD(TAG, "start itemFeatureId: " + itemFeatureId + " currentState: " + currentState);
                    currentValueMap.put(itemFeatureId, currentState);
                }
            }
            setViewPlayAnimation(FunctionPopupButton.this, true);
        }

        @Override
        public void change(float value) {

        }

        @Override
        public void end(boolean isShow) {
            Logger.logD(TAG, "animationListener end");
        }
    };

    /**
     * Builds a new LottieShadowView for every child on each call, with click handling and
     * animation set by setViewAttributes. For UiElement children the title is the name of the
     * first level-2 entry; other children get no title. The local list shadows the field of the
     * same name.
     */
    public List<PanelItemData> initItemView() {
        List<PanelItemData> itemDataList = new ArrayList<>();
        for (int index = 0; index < uiElements.size(); index++) {
            LottieShadowView view = new LottieShadowView(getContext());
            view.setAntiColorEnable(isAntiColorEnabled);
            view.setLocationFunctionBar(true);
            PanelItemData panelItemData = new PanelItemData();
            setViewAttributes(view, index);
            panelItemData.setView(view);
            if (uiElements.get(index) instanceof UiElement) {
                panelItemData.setTitle(((UiElement) uiElements.get(index)).getLevel2PanelUiElement().get(0)
                        .getName(context));
            }
            itemDataList.add(panelItemData);
        }
        return itemDataList;
    }

    /**
     * showLevel2Panel.
     */
    public void showLevel2Panel() {
        level2State.setState(Level2State.TYPE_SHOW);
        if (isLevel2PanelShown) {
            Logger.d(TAG, "showLevel2Panel: UiMark isLevel2PanelShown return");
            return;
        }
        if (level2Panel == null || level1Panel == null) {
            initView();
        }
        HandlerThreadUtil.runOnMainThread(() -> {
            if (panelController != null) {
                panelController.showLevel2Panel(true, "recyclerview_function_bar_level2", featureId, this);
            }
            level2Panel.setVisibility(View.VISIBLE);
            level2Panel.setAlpha(0);
            updateFunctionBarLevel2();
            hideToastInLandscapeRecording();
            isLevel2PanelShown = true;
            Runnable runnableShowLevel2 = () -> {
                panelSwitchAnimator.showLevel2(currentIndex, itemDataList);
            };
            Logger.d(TAG, "showLevel2Panel: UiMark isLevel2PanelShown " + isLevel2PanelShown);
            HandlerThreadUtil.runOnMainThreadDelay(runnableShowLevel2, 0);
            runnableManager.add(new RunnableInfo(RunnableInfo.TYPE_ROOT), runnableShowLevel2);
        });
        // Added on every show, so a configuration change while the panel is open hides it.
        uiService.addUiTypeCallback(hideFlashOptionsOnUiTypeChanged);
        // Marks the recorder timer as conflicting on PHONE, or when the stand is vertical.
        if (uiService.getUiType() == UiType.PHONE || isStentsVertical()) {
            if (uiService.getRecorderTimer() != null) {
                uiService.getRecorderTimer().setConflict(true);
            }
        }
    }

    /**
     * Hides a showing toast only on PHONE, in 90 or 270 degree orientation, while video is
     * recording, paused or preprocessing. It returns early when the tips or one-take service is
     * missing.
     */
    private void hideToastInLandscapeRecording() {
        TipsPlatformService tipsPlatformService = platformService.getService(TipsPlatformService.class);
        OneTakeVideoStateService oneTakeVideoStateService = platformService.getService(OneTakeVideoStateService.class);
        VideoRecordExecutor executer = platformService.getService(VideoRecordService.class);
        if (tipsPlatformService == null || oneTakeVideoStateService == null) {
            Logger.w(TAG, "tipsPlatformService or oneTakeVideoStateService is null");
            return;
        }
        boolean isRecordingOrPause = oneTakeVideoStateService.isVideoRecordingOrPause()
                || executer.isPreProcessOrRecording();
        if (uiService.getUiType() == UiType.PHONE) {
            if (orientation == 90 || orientation == 270) {
                if (isRecordingOrPause && tipsPlatformService.isToastShowing()) {
                    tipsPlatformService.hideToast();
                }
            }
        }
    }

    /**
     * Works out the value an option tap switches to. Non-UiElement children always give "off".
     * VOICE_CAPTURE_MODE cycles through updateVideoCaptureValue. Any other value toggles: "on"
     * becomes "off", and anything else, including null, becomes "on".
     */
    private String updateStateValue(int index) {
        if (!(uiElements.get(index) instanceof UiElement)) {
            return "off";
        }
        FeatureId feature = uiElements.get(index).getFeatureId();
        String lastStateValue = uiService.getFeatureValue(feature, null);
        if (FeatureId.VOICE_CAPTURE_MODE.equals(feature)) {
            return updateVideoCaptureValue(lastStateValue);
        }
        Logger.logD(TAG, "updateStateValue itemFeatureId: " + feature + " lastValue: " + lastStateValue);
        return "on".equals(lastStateValue) ? "off" : "on";
    }

    /**
     * Empty input gives "Recognition", and any value other than "Off" gives "Off". "Off" restores
     * the saved voice mode, unless that saved mode is itself off in any letter case. Example:
     * "Volume" gives "Off"; "Off" with "Volume" saved gives "Volume"; "Off" with "off" saved gives
     * "Recognition".
     */
    private String updateVideoCaptureValue(String lastValue) {
        String lastVoice = "Recognition";
        if (!TextUtils.isEmpty(lastValue)) {
            if ("Off".equals(lastValue)) {
                String savedVoice = PreferencesUtil.readString("persist_forever", "last_voice_capture_mode_key", 3,
                        55, "Off");
                if (!"Off".equalsIgnoreCase(savedVoice)) {
                    lastVoice = savedVoice;
                }
            } else {
                lastVoice = "Off";
            }
        }
        Logger.d(TAG, "updateVideoCaptureValue updatedValue: " + lastVoice);
        return lastVoice;
    }

    /**
     * Out-of-range indexes and empty values are logged and ignored, leaving the index and the map
     * unchanged.
     */
    private void setCurrentValue(int index, String newState) {
        if (index < 0 || index >= uiElements.size() || TextUtils.isEmpty(newState)) {
            Logger.e(TAG, "Index illegal, return.");
            return;
        }
        setCurrentIndex(index);
        FeatureId itemFeatureId = uiElements.get(index).getFeatureId();
        currentValueMap.put(itemFeatureId, newState);
    }

    /**
     * For an index in range, this records it, computes the next value and stores it locally. When
     * a listener is set, it reports "value_index" and writes the value to the UI service with both
     * flags true. The vibration runs even without a listener.
     */
    private void onOptionState(int index) {
        if (index >= 0 && index < uiElements.size()) {
            setCurrentIndex(index);
            String updatedValue = updateStateValue(index);
            Logger.logD(TAG, "onOptionState index: " + index + "updatedValue: " + updatedValue);
            setCurrentValue(index, updatedValue);
            if (onStateListener != null && !TextUtils.isEmpty(updatedValue)) {
                onStateListener.onState(index, updatedValue + SPLIT + index);
                uiService.setFeatureValue(uiElements.get(index).getFeatureId(), updatedValue, true, true);
            }
            VibrateUtil.doClickWithCheck();
        }
    }

    /**
     * setViewAttributes.
     *
     * @param view  View.
     * @param index index.
     */
    public void setViewAttributes(LottieShadowView view, int index) {
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (uiService.getUiType() == UiType.FLIP) {
            view.setPadding(ITEM_PADDING, ITEM_PADDING, ITEM_PADDING, ITEM_PADDING);
        }
        FeatureId featureId = uiElements.get(index).getFeatureId();
        String featureValue = currentValueMap.get(featureId);
        boolean isCurrent = featureValue != null && featureValue.equals(uiElements.get(index).getValue());
        StringBuilder accessibilityText = new StringBuilder(
                AppUtil.getString(isCurrent ? R.string.accessibility_selected : R.string.accessibility_unselected));
        accessibilityText.append(uiElements.get(index).getDescriptionString(getContext()));
        view.setContentDescription(accessibilityText.toString());
        if (!(uiElements.get(index) instanceof UiElement)) {
            return;
        }
        // Conflicting children are dimmed to 0.3 alpha and disabled, so their click listener is
        // not reached by taps.
        boolean disabled = uiService.getConflictParams(uiElements.get(index).getFeatureId(), null).isDisabled();
        setItemViewPlayAnimation(view, index, true);
        setViewDisable(view, disabled);
        view.setEnabled(!disabled);
        Logger.logD(TAG, "setViewAttributes disabled: " + disabled + " index: " + index);
        // A tap toggles the value, updates the item's animation with isPlay false and replays the
        // button's. It then toasts the remark of the level-2 entry that matches the new value,
        // falling back to entry 0. The toast is also announced in screen-reader mode.
        view.setOnClickListener(v -> {
            VibrateUtil.doClickWithCheck();
            onOptionState(index);
            setItemViewPlayAnimation(view, index, false);
            setViewPlayAnimation(FunctionPopupButton.this, true);
            String tipsDisableValue = "";
            TipsPlatformService tipsPlatformService = platformService.getService(TipsPlatformService.class);
            ArrayList<UiElement.Level2PanelUiElement> level2PanelUiElements = ((UiElement) uiElements.get(index))
                    .getLevel2PanelUiElement();
            // featureId here is the child's local one; the toast key below uses the button's own
            // featureId.
            if (currentValueMap.size() > index && !TextUtils.isEmpty(currentValueMap.get(featureId)) && view != null) {
                String value = currentValueMap.get(featureId);
                int defaultIndex = 0;
                for (UiElement.Level2PanelUiElement element : level2PanelUiElements) {
                    if (element.getValue().equals(value)) {
                        defaultIndex = level2PanelUiElements.indexOf(element);
                        break;
                    }
                }
                tipsDisableValue = level2PanelUiElements.get(defaultIndex).getRemarkString(getContext());
            }
            if (!TextUtils.isEmpty(tipsDisableValue)) {
                tipsPlatformService.showToast(tipsDisableValue, FunctionPopupButton.this.featureId.toString(), 3000);
                if (AppUtil.isInScreenReadMode()) {
                    v.announceForAccessibility(tipsDisableValue);
                }
            }
        });
    }

    /**
     * Only dims the view; enabling is handled separately by the caller.
     */
    private void setViewDisable(View view, boolean isDisabled) {
        if (view != null) {
            view.setAlpha(isDisabled ? 0.3f : 1.0f);
        }
    }

    /**
     * Chooses the animation path of the level-2 entry whose value equals the tracked value,
     * falling back to entry 0 when none matches. Example: entries [off, on] with tracked "on" give
     * index 1. Missing values and non-UiElement children leave the view untouched.
     */
    private void setItemViewPlayAnimation(LottieShadowView view, int index, boolean isPlay) {
        if (!(uiElements.get(index) instanceof UiElement)) {
            return;
        }
        ArrayList<UiElement.Level2PanelUiElement> level2PanelUiElements = ((UiElement) uiElements.get(index))
                .getLevel2PanelUiElement();
        FeatureId featureId = uiElements.get(index).getFeatureId();
        if (currentValueMap.size() <= index || TextUtils.isEmpty(currentValueMap.get(featureId)) || view == null) {
            return;
        }
        int defaultIndex = 0;
        String currentStateValue = currentValueMap.get(featureId);
        for (UiElement.Level2PanelUiElement element : level2PanelUiElements) {
            if (element.getValue().equals(currentStateValue)) {
                defaultIndex = level2PanelUiElements.indexOf(element);
                break;
            }
        }
        view.setAndPlayAnimation(level2PanelUiElements.get(defaultIndex).getAnimationPath(), isPlay);
    }

    /**
     * setViewPlayAnimation.
     *
     * @param view   LottieShadowView.
     * @param isPlay need play.
     */
    public void setViewPlayAnimation(LottieShadowView view, boolean isPlay) {
        boolean isOn = false;
        for (Map.Entry<FeatureId, String> entry : currentValueMap.entrySet()) {
            if ("on".equals(entry.getValue())
                    || "Volume".equals(entry.getValue())
                    || "Recognition".equals(entry.getValue())) {
                isOn = true;
                break;
            }
        }
        view.setAndPlayAnimation(isOn ? element.getAnimationPath() : element.getSubAnimationPath(), isPlay);
    }

    /**
     * initView.
     */
    public void initView() {
        if (uiService != null) {
            uiService.getContainerManager().addContainerCallback(Location.FUNCTION_BAR, container -> {
                if (getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    level2Panel = activity.findViewById(R.id.recyclerview_function_bar_level2);
                    level1Panel = activity.findViewById(R.id.recyclerview_function_bar);
                    View levelBack = activity.findViewById(R.id.function_bar_level2_back_toggle);
                    panelSwitchAnimator.initLevelView(level1Panel, level2Panel, levelBack);
                }
            });
        }
    }

    /**
     * Every call swaps in new item views. They are wrapped as one PanelItemDataLevel2 inside a
     * list in PanelItemViewData and pushed to the level-2 model when one is set.
     */
    public void updateFunctionBarLevel2() {
        itemDataList = initItemView();
        PanelItemDataLevel2 panelItemDataLevel2 = new PanelItemDataLevel2();
        panelItemDataLevel2.setItemDataList(itemDataList);
        LinkedList panelItemDataList = new LinkedList<>();
        panelItemDataList.add(panelItemDataLevel2);
        if (getFunctionBarModelLevel2() != null) {
            PanelItemViewData panelItemViewData = new PanelItemViewData();
            panelItemViewData.setItemDataList(panelItemDataList);
            getFunctionBarModelLevel2().updateItemDate(panelItemViewData);
        }
    }

    /**
     * Drives the switch between the two bars. On show, the level-2 container starts offset so that
     * the selected item sits over the button's slot, then slides into place. The other items and
     * the back toggle fade in after a delay while the first-level bar fades out. On hide, the
     * container slides back toward the offset and the other level-2 items fade out. The button's
     * slot slides from the opposite offset to rest, and the other first-level items fade in.
     */
    static class PanelSwitchAnimator {
        /**
         * Durations: 200 for the fades, 300 for the show slide, and a 100 delay before the level-2
         * fade-in.
         */
        private static int DURATION_TIME_ALPHA = 200;

        private static int DURATION_TIME_TRANSLATION = 300;

        private static int DELAY_TIME_ALPHA = 100;

        /**
         * Serves both as the size of the x/y location array and as the ancestor depth used by
         * getViewUnitHolder.
         */
        private static int LENGTH = 2;

        private LottieShadowView viewInLevel1;

        private View viewInLevel2;

        private View level1View;

        private View level2View;

        /**
         * Parent of the level-2 panel; this is the view that actually gets translated.
         */
        private View level2ViewHolder;

        /**
         * Ancestor of the button that is a direct child of the first-level list holder; it is
         * worked out in updateLevel1ViewAndList.
         */
        private View viewUnitInLevel1;

        /**
         * Grandparent of the selected level-2 item view, faded at the start of the hide animation.
         */
        private View viewUnitInLevel2;

        private View levelBack;

        /**
         * Grandparents of the unselected level-2 items, faded in and out as a group; entries may
         * be null and are skipped.
         */
        private LinkedList<View> viewLinkedList2Other = new LinkedList<>();

        /**
         * Siblings of the button's slot inside the first-level holder, faded in when the level-2
         * panel closes.
         */
        private LinkedList<View> viewLinkedList1Other = new LinkedList<>();

        /**
         * Offset from the selected level-2 item's centre to the button slot's centre; (0,0) means
         * the panels only fade.
         */
        private Point point = new Point();

        private ValueAnimator hideLevel1Animator;

        private ValueAnimator showLevel1Animator;

        private ValueAnimator hideLevel2Animator;

        private ValueAnimator showLevel2Animator;

        private ValueAnimator showLevel2AnimatorAlpha;

        private RunnableManager runnableManager;

        private Level2State level2State;

        /**
         * Holds all five animators, so checkAnimator can cancel whichever ones are running.
         */
        private LinkedList<ValueAnimator> valueAnimators = new LinkedList<>();

        private List<PanelItemData> itemDataList = new ArrayList<>();

        public PanelSwitchAnimator(LottieShadowView viewInLevel1, RunnableManager runnableManager,
                Level2State level2State) {
            this.runnableManager = runnableManager;
            this.level2State = level2State;
            this.viewInLevel1 = viewInLevel1;
            hideLevel1Animator = initHideLevel1Animator();
            showLevel1Animator = initShowLevel1Animator();
            hideLevel2Animator = initHideLevel2Animator();
            showLevel2Animator = initShowLevel2Animator();
            showLevel2AnimatorAlpha = initShowLevel2AnimatorAlpha();
            valueAnimators.add(hideLevel1Animator);
            valueAnimators.add(showLevel1Animator);
            valueAnimators.add(hideLevel2Animator);
            valueAnimators.add(showLevel2Animator);
            valueAnimators.add(showLevel2AnimatorAlpha);
        }

        /**
         * Screen-coordinate centre from AnimatorExpendUtil. A null view gives (0,0), which
         * updateTranslationPoint treats as "no offset".
         */
        private Point getViewCenterPoint(View viewUnitInLevel1) {
            if (viewUnitInLevel1 == null) {
                return new Point();
            }
            int[] location = new int[LENGTH];
            viewUnitInLevel1.getLocationOnScreen(location);
            return AnimatorExpendUtil.getCenterPoint(viewUnitInLevel1, location);
        }

        private Point getViewItemHolderCenterPoint(View viewUnitInLevel1) {
            if (viewUnitInLevel1 != null) {
                int[] location = new int[LENGTH];
                viewUnitInLevel1.getLocationInWindow(location);
                int x = (location[0] + viewUnitInLevel1.getWidth()) / 2;
                int y = (location[1] + viewUnitInLevel1.getHeight()) / 2;
                return new Point(x, y);
            }
            return new Point();
        }

        /**
         * Fades the whole first-level bar from 1 to 0. The button's slot is hidden at the start
         * and reset to 1 at the end, while the bar itself stays at 0.
         */
        private ValueAnimator initHideLevel1Animator() {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            valueAnimator.setDuration(DURATION_TIME_ALPHA);
            valueAnimator.setInterpolator(new FadeOutInterpolator());
            valueAnimator.addUpdateListener(animation -> {
                if (level1View != null) {
                    float progress = (float) animation.getAnimatedValue();
                    level1View.setAlpha(1 - progress);
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animation) {
                    Logger.d(TAG, "onAnimationStart: UiMark initHideLevel1Animator");
                    if (viewUnitInLevel1 != null) {
                        viewUnitInLevel1.setAlpha(0f);
                    }
                }

                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    if (level1View != null) {
                        level1View.setAlpha(0f);
                    }
                    if (viewUnitInLevel1 != null) {
                        viewUnitInLevel1.setAlpha(1f);
                    }
                    Logger.d(TAG, "onAnimationEnd: UiMark initHideLevel1Animator");
                }

                @Override
                public void onAnimationCancel(@NonNull Animator animation) {
                    Logger.d(TAG, "onAnimationCancel: initHideLevel1Animator UiMark ()");
                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animation) {
                }
            });
            return valueAnimator;
        }

        /**
         * Makes the first-level bar visible and opaque at once, then fades only the other slots in
         * from 0 and forces them to 1 at the end.
         */
        private ValueAnimator initShowLevel1Animator() {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            valueAnimator.setDuration(DURATION_TIME_ALPHA);
            valueAnimator.setInterpolator(new EaseInterpolator());
            valueAnimator.addUpdateListener(animation -> {
                float progress = (float) animation.getAnimatedValue();
                for (View view : viewLinkedList1Other) {
                    if (view != null) {
                        view.setAlpha(progress);
                    }
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animation) {
                    Logger.d(TAG, "onAnimationStart: UiMark initShowLevel1Animator");
                    if (level1View != null) {
                        level1View.setVisibility(View.VISIBLE);
                        level1View.setAlpha(1f);
                    }
                }

                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    for (View view : viewLinkedList1Other) {
                        if (view != null) {
                            view.setAlpha(1f);
                        }
                    }
                    Logger.d(TAG, "onAnimationEnd: UiMark initShowLevel1Animator");
                }

                @Override
                public void onAnimationCancel(@NonNull Animator animation) {
                    Logger.d(TAG, "onAnimationCancel: initShowLevel1Animator UiMark ()");
                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animation) {
                }
            });
            return valueAnimator;
        }

        /**
         * Moves the level-2 container from 0 to point while the button's slot moves from -point to
         * 0. Example: point (120, -40) at progress 0.5 puts the container at (60, -20) and the
         * slot at (-60, 20). The end listener hides the panel, restores alphas and resets every
         * translation.
         */
        private ValueAnimator initHideLevel2Animator() {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            valueAnimator.setDuration(DURATION_TIME_ALPHA);
            valueAnimator.setInterpolator(new FadeOutInterpolator());
            valueAnimator.addUpdateListener(animation -> {
                float progress = (float) animation.getAnimatedValue();
                for (View view : viewLinkedList2Other) {
                    if (view != null) {
                        view.setAlpha(1 - progress);
                    }
                }
                if (level2ViewHolder != null) {
                    level2ViewHolder.setTranslationX(point.x * progress);
                    level2ViewHolder.setTranslationY(point.y * progress);
                }
                if (viewUnitInLevel1 != null) {
                    viewUnitInLevel1.setTranslationX(-point.x * (1 - progress));
                    viewUnitInLevel1.setTranslationY(-point.y * (1 - progress));
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animation) {
                    Logger.d(TAG, "onAnimationStart: UiMark initHideLevel2Animator");
                    if (viewUnitInLevel2 != null) {
                        viewUnitInLevel2.setAlpha(0f);
                    }
                    if (viewUnitInLevel1 != null) {
                        viewUnitInLevel1.setAlpha(1f);
                    }
                }

                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    if (viewUnitInLevel2 != null) {
                        viewUnitInLevel2.setAlpha(1f);
                    }
                    for (View view : viewLinkedList2Other) {
                        if (view != null) {
                            view.setAlpha(1f);
                        }
                    }
                    if (level2View != null) {
                        Logger.i(TAG, "onAnimationEnd: level2View.setVisibility(GONE)");
                        level2View.setVisibility(View.GONE);
                        level2View.setAlpha(1f);
                    }
                    if (level2ViewHolder != null) {
                        level2ViewHolder.setTranslationX(0);
                        level2ViewHolder.setTranslationY(0);
                    }
                    if (viewUnitInLevel1 != null) {
                        viewUnitInLevel1.setTranslationX(0);
                        viewUnitInLevel1.setTranslationY(0);
                    }
                    Logger.d(TAG, "onAnimationEnd: UiMark initHideLevel2Animator");
                }

                @Override
                public void onAnimationCancel(@NonNull Animator animation) {
                    Logger.d(TAG, "onAnimationCancel: initHideLevel2Animator");
                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animation) {
                }
            });
            return valueAnimator;
        }

        /**
         * Slides the level-2 container from point back to 0 over 300. The start listener overrides
         * the alpha 0 set in showLevel2Panel. In screen-reader mode, the end listener moves focus
         * to the first item.
         */
        private ValueAnimator initShowLevel2Animator() {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            valueAnimator.setDuration(DURATION_TIME_TRANSLATION);
            valueAnimator.setInterpolator(new SmoothInterpolator());
            valueAnimator.addUpdateListener(animation -> {
                float progress = (float) animation.getAnimatedValue();
                if (level2ViewHolder != null) {
                    level2ViewHolder.setTranslationX(point.x * (1 - progress));
                    level2ViewHolder.setTranslationY(point.y * (1 - progress));
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animation) {
                    Logger.d(TAG, "onAnimationStart: UiMark initShowLevel2Animator");
                    if (level2View != null) {
                        Logger.i(TAG, "onAnimationStart: UiMark level2View.setVisibility(VISIBLE)");
                        level2View.setVisibility(View.VISIBLE);
                        level2View.setAlpha(1f);
                    }
                    if (viewUnitInLevel2 != null) {
                        viewUnitInLevel2.setAlpha(1);
                    }
                    for (View view : viewLinkedList2Other) {
                        if (view != null) {
                            view.setAlpha(0);
                        }
                    }
                }

                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    if (level2ViewHolder != null) {
                        level2ViewHolder.setTranslationX(0);
                        level2ViewHolder.setTranslationY(0);
                    }
                    if (AppUtil.isInScreenReadMode() && !CollectionUtil.isEmptyCollection(itemDataList)) {
                        View view = itemDataList.get(0).getView().get();
                        if (view != null) {
                            view.setFocusable(true);
                            view.setFocusableInTouchMode(true);
                            view.requestFocus();
                        }
                    }
                    Logger.d(TAG, "onAnimationEnd: UiMark initShowLevel2Animator");
                }

                @Override
                public void onAnimationCancel(@NonNull Animator animation) {
                    Logger.d(TAG, "onAnimationCancel: initShowLevel2Animator UiMark ()");
                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animation) {
                }
            });
            return valueAnimator;
        }

        /**
         * Starts 100 after being started, so the other items and the back toggle appear only once
         * the slide is under way.
         */
        private ValueAnimator initShowLevel2AnimatorAlpha() {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            valueAnimator.setDuration(DURATION_TIME_ALPHA);
            valueAnimator.setInterpolator(new EaseInterpolator());
            valueAnimator.setStartDelay(DELAY_TIME_ALPHA);
            valueAnimator.addUpdateListener(animation -> {
                float progress = (float) animation.getAnimatedValue();
                for (View view : viewLinkedList2Other) {
                    if (view != null) {
                        view.setAlpha(progress);
                    }
                }
                if (levelBack != null) {
                    levelBack.setAlpha(progress);
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animation) {
                    Logger.d(TAG, "onAnimationStart: UiMark initShowLevel2AnimatorAlpha");
                    for (View view : viewLinkedList2Other) {
                        if (view != null) {
                            view.setAlpha(0);
                        }
                    }
                    if (levelBack != null) {
                        levelBack.setAlpha(0);
                    }
                }

                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    for (View view : viewLinkedList2Other) {
                        if (view != null) {
                            view.setAlpha(1f);
                        }
                    }
                    if (levelBack != null) {
                        levelBack.setAlpha(1);
                    }
                    Logger.d(TAG, "onAnimationEnd: UiMark initShowLevel2AnimatorAlpha");
                }

                @Override
                public void onAnimationCancel(@NonNull Animator animation) {
                    Logger.d(TAG, "onAnimationCancel: initShowLevel2AnimatorAlpha UiMark");
                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animation) {
                }
            });
            return valueAnimator;
        }

        /**
         * Returns the view's grandparent: its parent, then LENGTH - 1 (one) more level up. It
         * gives null when the chain is shorter or the ancestor is not a View.
         */
        private View getViewUnitHolder(View viewUnitInLevel1) {
            ViewParent tmpViewUnit = (viewUnitInLevel1 != null && viewUnitInLevel1.getParent() != null)
                    ? viewUnitInLevel1.getParent()
                    : null;
            for (int i = 0; i < LENGTH - 1; i++) {
                if (tmpViewUnit != null) {
                    tmpViewUnit = tmpViewUnit.getParent();
                }
            }
            return tmpViewUnit != null && tmpViewUnit instanceof View ? (View) tmpViewUnit : null;
        }

        /**
         * Reloads every view reference before each transition, because updateFunctionBarLevel2
         * replaces the item views each time.
         */
        private void updateDate(int index, List<PanelItemData> itemDataList) {
            this.itemDataList = itemDataList;
            viewUnitInLevel1 = getViewUnitHolder(viewInLevel1);
            updateLevel1ViewAndList();
            updateLevel2ViewAndList(itemDataList, index);
        }

        /**
         * On entry viewUnitInLevel1 is the button's grandparent, and the holder is that view's
         * grandparent. The slot then moves up one level, to the holder's direct child. Every other
         * child of the holder becomes a first-level "other" view.
         */
        private void updateLevel1ViewAndList() {
            if (viewUnitInLevel1 != null) {
                viewLinkedList1Other.clear();
                View viewHolder = getViewUnitHolder(viewUnitInLevel1);
                viewUnitInLevel1 = viewUnitInLevel1.getParent() != null
                        ? (View) viewUnitInLevel1.getParent()
                        : viewUnitInLevel1;
                if (viewHolder instanceof ViewGroup) {
                    for (int index = 0; index < ((ViewGroup) viewHolder).getChildCount(); index++) {
                        if (((ViewGroup) viewHolder).getChildAt(index) != viewUnitInLevel1) {
                            viewLinkedList1Other.add(((ViewGroup) viewHolder).getChildAt(index));
                        }
                    }
                }
            }
        }

        /**
         * The item at index becomes the morphing view and its grandparent the slot. Every other
         * item contributes its grandparent, which can be null if it is not attached yet.
         */
        private void updateLevel2ViewAndList(List<PanelItemData> itemDataList, int index) {
            viewLinkedList2Other.clear();
            for (int i = 0; i < itemDataList.size(); i++) {
                if (i == index) {
                    viewInLevel2 = itemDataList.get(i).getView().get();
                    viewUnitInLevel2 = getViewUnitHolder(viewInLevel2);
                } else {
                    viewLinkedList2Other.add(getViewUnitHolder(itemDataList.get(i).getView().get()));
                }
            }
        }

        /**
         * Example: slot centre (540, 2000) and item centre (300, 2000) give point (240, 0), so the
         * container starts 240 px to the right. A zero centre on either side, from a null or
         * unplaced view, drops the offset to (0,0).
         */
        private void updateTranslationPoint() {
            Point pointLevel1 = getViewCenterPoint(viewUnitInLevel1);
            Point pointLevel2 = getViewCenterPoint(viewUnitInLevel2);
            Logger.d(TAG, "updateTranslationPoint: UiMark pointLevel1 " + pointLevel1 + ", pointLevel2 " + pointLevel2);
            if (pointLevel1.equals(0, 0) || pointLevel2.equals(0, 0)) {
                point = new Point();
                return;
            }
            point = new Point((pointLevel1.x - pointLevel2.x), (pointLevel1.y - pointLevel2.y));
        }

        /**
         * Cancelling runs each animator's end listener as well, so the views are left in that
         * animator's final state before the next transition starts.
         */
        private void checkAnimator() {
            for (ValueAnimator valueAnimator : valueAnimators) {
                if (valueAnimator.isRunning()) {
                    valueAnimator.cancel();
                    Log.d(TAG, "checkAnimator: UiMark valueAnimator.cancel()");
                }
            }
        }

        /**
         * Used when the first-level bar must stay hidden. It stops the two hide-side animators
         * right after they start, which runs their end listeners, before the bar's alpha is forced
         * to 0.
         */
        private void cancelShowLevel1Animator() {
            if (hideLevel2Animator != null && hideLevel2Animator.isRunning()) {
                Logger.i(TAG, "cancelShowLevel1Animator: hideLevel2Animator");
                hideLevel2Animator.cancel();
            }
            if (showLevel1Animator != null && showLevel1Animator.isRunning()) {
                Logger.i(TAG, "cancelShowLevel1Animator: showLevel1Animator");
                showLevel1Animator.cancel();
            }
        }

        private void cancelShowLevel2Animator() {
            if (hideLevel1Animator != null && hideLevel1Animator.isRunning()) {
                Logger.i(TAG, "cancelShowLevel2Animator: hideLevel1Animator");
                hideLevel1Animator.cancel();
            }
            if (showLevel2Animator != null && showLevel2Animator.isRunning()) {
                Logger.i(TAG, "cancelShowLevel2Animator: showLevel2Animator");
                showLevel2Animator.cancel();
            }
            if (showLevel2AnimatorAlpha != null && showLevel2AnimatorAlpha.isRunning()) {
                Logger.i(TAG, "cancelShowLevel2Animator: showLevel2AnimatorAlpha");
                showLevel2AnimatorAlpha.cancel();
            }
        }

        /**
         * Cancels pending steps and running animators, captures the current views, then posts the
         * hide on the selected item's queue. When it runs, it retries the capture if the slot was
         * missing. It returns if a show was requested meanwhile.
         */
        public void hideLevel2(int index, List<PanelItemData> itemDataList, boolean isHideLevel1) {
            Runnable runnableHideLevel2Animator;
            Logger.d(TAG, "hideLevel2: remove()");
            runnableManager.remove();
            checkAnimator();
            updateDate(index, itemDataList);
            runnableHideLevel2Animator = () -> {
                if (viewUnitInLevel2 == null) {
                    Logger.w(TAG, "hideLevel2: viewUnitInLevel2==null");
                    updateDate(index, itemDataList);
                }
                Logger.d(TAG, "hideLevel2: UiMark level2State.isShow() :" + level2State.isShow());
                if (level2State.isShow()) {
                    Logger.d(TAG, "hideLevel2: UiMark level2State.isHide()");
                    return;
                }
                updateTranslationPoint();
                hideLevel2Animator.start();
                showLevel1Animator.start();
                if (isHideLevel1) {
                    Logger.d(TAG, "hideLevel2: UiMark isHideLevel1");
                    cancelShowLevel1Animator();
                    if (level1View != null) {
                        level1View.setAlpha(0f);
                    }
                }
            };
            viewInLevel2.postDelayed(runnableHideLevel2Animator, 0);
            runnableManager.add(new RunnableInfo(RunnableInfo.TYPE_VIEW, viewInLevel2), runnableHideLevel2Animator);
        }

        /**
         * level2ViewHolder is taken as the panel's parent, so the whole container moves during the
         * slide.
         */
        public void initLevelView(View level1View, View level2View, View levelBack) {
            this.level1View = level1View;
            this.level2View = level2View;
            if (level2View != null) {
                level2ViewHolder = (View) level2View.getParent();
            }
            this.levelBack = levelBack;
        }

        /**
         * Works in two posted stages. The first, on the selected item, reloads the view
         * references. The second, on that item's slot, computes the offset, starts the three show
         * animators and clears the manager. An index out of range keeps the previous selected
         * view. Every stage returns once a hide has been requested.
         */
        public void showLevel2(int index, List<PanelItemData> itemDataList) {
            Logger.d(TAG, "showLevel2: UiMark");
            runnableManager.remove();
            checkAnimator();
            if (index >= 0 && index < itemDataList.size()) {
                viewInLevel2 = itemDataList.get(index).getView().get();
            }
            if (viewInLevel2 == null) {
                return;
            }
            if (level2State.isHide()) {
                Logger.d(TAG, "showLevel2: UiMark level2State.isHide()");
                return;
            }
            Runnable runnableShowLevel2 = () -> {
                Logger.d(TAG, "run: viewInLevel2 updateDate");
                updateDate(index, itemDataList);
                if (viewUnitInLevel2 != null) {
                    Logger.d(TAG, "run: viewInLevel2 postDelayed");
                    if (level2State.isHide()) {
                        Logger.d(TAG, "runnableShowLevel2: UiMark level2State.isHide()");
                        return;
                    }
                    Runnable runnableShowLevel2Animator = () -> {
                        Logger.d(TAG, "run: UiMark start showLevel2 animator------");
                        if (level2State.isHide()) {
                            Logger.d(TAG, "runnableShowLevel2Animator: UiMark level2State.isHide()");
                            return;
                        }
                        updateTranslationPoint();
                        showLevel2Animator.start();
                        showLevel2AnimatorAlpha.start();
                        hideLevel1Animator.start();
                        runnableManager.clear();
                    };
                    viewUnitInLevel2.postDelayed(runnableShowLevel2Animator, 0);
                    runnableManager.add(new RunnableInfo(RunnableInfo.TYPE_VIEW, viewUnitInLevel2),
                            runnableShowLevel2Animator);
                }
            };
            viewInLevel2.post(runnableShowLevel2);
            runnableManager.add(new RunnableInfo(RunnableInfo.TYPE_VIEW, viewInLevel2), runnableShowLevel2);
        }
    }

    /**
     * True for orientations of 0 or 180 on a TAH full-stand device, as UiUtil reports it.
     */
    public boolean isStentsVertical() {
        return orientation % 180 == 0 && UiUtil.isTahFullStents(getContext());
    }

    public PanelInterface getFunctionBarModelLevel2() {
        return functionBarModelLevel2;
    }

    public void setFunctionBarModelLevel2(PanelInterface functionBarModelLevel2) {
        this.functionBarModelLevel2 = functionBarModelLevel2;
    }

    public List<UiElementInterface> getUiElements() {
        return uiElements;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Used by the mode-switch callback; a hidden panel is left alone.
     */
    public void setHideLevel2Panel() {
        if (isLevel2PanelShown) {
            hideLevel2Panel(true, false, false);
        }
    }

    public void setOnStateListener(OnStateListener onStateListener) {
        this.onStateListener = onStateListener;
    }

    public void setOnOrientationChangedListener(OnOrientationChangedListener onOrientationChangedListener) {
        this.onOrientationChangedListener = onOrientationChangedListener;
    }

    /**
     * Replaces the child list only for FixedUiElementsInterface; other elements keep the previous
     * list. The first child with an empty value stops the refresh and leaves later entries stale.
     */
    public void setElementValues(UiElementInterface element) {
        if (element instanceof FixedUiElementsInterface) {
            uiElements = ((FixedUiElementsInterface) element).getChildElements();
        }
        this.element = element;
        for (int index = 0; index < uiElements.size(); index++) {
            if (uiElements.get(index) instanceof UiElement) {
                FeatureId itemFeatureId = uiElements.get(index).getFeatureId();
                String currentState = uiService.getFeatureValue(itemFeatureId, null);
                if (TextUtils.isEmpty(currentState)) {
                    return;
                }
                currentValueMap.put(itemFeatureId, currentState);
            }
        }
    }
}
