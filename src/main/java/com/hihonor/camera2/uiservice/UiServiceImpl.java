/*
 * Connects camera functions to the main screen's views and keeps the feature values they show.
 * After construction, bind must run once the main page is inflated: it hands the service to the
 * plugin manager and builds the containers, tip area, recorder timer, centre tip area, stents
 * layout and lite gallery, then sets the measured ui type. Most view methods quietly do nothing
 * while the pieces bind makes are still null, but the bubble methods dereference the bubble
 * controller directly and need bind first. A value or conflict change goes to the conflict filter,
 * which returns the changed features. Their functions take the resolved value, their controls are
 * rendered again on the main thread into featureUiMap, and their value listeners are told.
 * Activity callbacks from the host fan out over copy-on-write lists.
 */
package com.hihonor.camera2.uiservice;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.CameraSwitchControllerInterface;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.FullScreenView;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.CustomElementInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.FunctionInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.uicontroller.MoveManagerInterface;
import com.hihonor.camera2.api.uicontroller.RecorderTimerInterface;
import com.hihonor.camera2.api.uicontroller.TouchEventRank;
import com.hihonor.camera2.api.uiservice.ConflictProvider;
import com.hihonor.camera2.api.uiservice.DialogWrapper;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.api.uiservice.FunctionBarLayoutInterface;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback;
import com.hihonor.camera2.api.uiservice.PanelControllerInterface;
import com.hihonor.camera2.api.uiservice.PreviewAreaChangedListener;
import com.hihonor.camera2.api.uiservice.TabBarElementUpdateCallback;
import com.hihonor.camera2.api.uiservice.ThumbnailControllerInterface;
import com.hihonor.camera2.api.uiservice.TipType;
import com.hihonor.camera2.api.uiservice.UiConfigInterface;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiStyleChangedCallback;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.commonui.DialogRotateWrapper;
import com.hihonor.camera2.ui.UiModelManager;
import com.hihonor.camera2.ui.container.BigTextArea;
import com.hihonor.camera2.ui.container.modeswitch.receiver.GalleryInOutReceiver;
import com.hihonor.camera2.ui.element.MainRecorderTimer;
import com.hihonor.camera2.ui.element.MoveManager;
import com.hihonor.camera2.ui.element.drawable.DrawableManager;
import com.hihonor.camera2.ui.gallery.view.LiteGalleryModel;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.HwResourceModel;
import com.hihonor.camera2.ui.model.WatermarkUiModel;
import com.hihonor.camera2.ui.page.FullScreenPage;
import com.hihonor.camera2.ui.page.MainViewPage;
import com.hihonor.camera2.ui.page.PageSwitcher;
import com.hihonor.camera2.uiservice.container.FunctionAreaPanelController;
import com.hihonor.camera2.uiservice.controller.BubbleTextController;
import com.hihonor.camera2.uiservice.widget.thumbnail.ThumbnailController;
import com.hihonor.camera2.uiservice.renderer.RadioMenuHolder;
import com.hihonor.camera2.uiservice.renderer.RenderRequest;
import com.hihonor.camera2.uiservice.renderer.RendererFactory;
import com.hihonor.camera2.utils.HandlerThreadUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's UI service: the one implementation of {@link UiServiceInterface}. It holds the layout
 * manager with its containers, the bubble controller, the centre tip area and the full screen page,
 * keeps the feature values and conflicts through the function conflict filter, and hands the
 * activity's callbacks to the listeners that functions register.
 */
public class UiServiceImpl implements UiServiceInterface {
    /**
     * Serves as the log tag, and also as the key under which showSettingMenu shows the setting
     * menu location.
     */
    private static final String TAG = "UiServiceImpl2";

    private final Context context;
    private final Bus bus;
    private final PlatformService platformService;
    /**
     * Holds every feature's function, value set, current value and conflict params. This class
     * caches none of them, so every read asks the filter again.
     */
    private final FunctionConflictFilterInterface conflictFilter;
    /**
     * The same instance goes to the layout manager in the constructor and is returned by
     * getMoveManager, so both share its state.
     */
    private final MoveManager moveManager = new MoveManager();
    private final UiLayoutManager uiLayoutManager;
    /** The controls made for the current mode's functions, by feature. */
    private final ConcurrentHashMap<FeatureId, RadioMenuHolder> featureUiMap = new ConcurrentHashMap<>();
    /**
     * Picks the renderer for a feature and its UI element in renderFeature.
     */
    private final RendererFactory rendererFactory;
    /**
     * Null until bind creates it. The bubble methods below call it without a null check, while the
     * lifecycle and ui type paths check for null.
     */
    private BubbleTextController bubbleTextController;
    private final FunctionAreaPanelController panelController = new FunctionAreaPanelController();
    private final FeatureStateController featureStateController = new FeatureStateController();
    /**
     * Created in the constructor but only enabled in bind, once the ui type has been measured.
     */
    private final DialogRotateWrapper dialogWrapper;

    /**
     * Copy-on-write lists let a listener remove itself, or add another, while a dispatch loop
     * runs. The loop walks the snapshot taken at its start, so a listener added mid-dispatch is
     * first called on the next event. addOnce keeps each listener in a list at most once.
     */
    private final List<OnWindowFocusChangedListener> windowFocusListeners = new CopyOnWriteArrayList<>();
    private final List<OnActivityPauseListener> pauseListeners = new CopyOnWriteArrayList<>();
    private final List<OnActivityResumeListener> resumeListeners = new CopyOnWriteArrayList<>();
    private final List<OnBackPressedListener> backPressedListeners = new CopyOnWriteArrayList<>();
    private final List<OnActivityDestroyListener> destroyListeners = new CopyOnWriteArrayList<>();
    private final List<OnActivityResultListener> activityResultListeners = new CopyOnWriteArrayList<>();
    private final List<OnKeyEventListener> keyEventListeners = new CopyOnWriteArrayList<>();
    private final List<VlogTemplateStateListener> vlogTemplateListeners = new CopyOnWriteArrayList<>();
    private final List<OneTakePreviewStateListener> oneTakeListeners = new CopyOnWriteArrayList<>();
    private final List<TabBarElementUpdateCallback> tabBarCallbacks = new CopyOnWriteArrayList<>();
    private final List<UiStyleChangedCallback> uiStyleCallbacks = new CopyOnWriteArrayList<>();
    private final List<OnUiTypeChangedCallback> uiTypeCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Keyed by the caller's key, so registering again under the same key replaces the earlier
     * listener.
     */
    private final Map<String, ShowHighLightHintCardListener> highLightCardListeners = new ConcurrentHashMap<>();
    /**
     * Each feature's list is created on demand by getFeatureValue. A feature nobody has asked
     * about has no entry, and notifyValueListeners skips it.
     */
    private final Map<FeatureId, List<OnFeatureValueChangedListener>> valueListeners = new ConcurrentHashMap<>();
    /**
     * Holds at most one tip text per feature. Showing a second tip for the same feature replaces
     * the first.
     */
    private final Map<FeatureId, String> rendererTips = new ConcurrentHashMap<>();
    /**
     * A plain HashMap, written only during bind and read afterwards through getViewByLabel and
     * isGalleryShown.
     */
    private final Map<ViewLabel, View> labelledViews = new HashMap<>();

    private FunctionEnvironmentInterface functionEnvironment;
    private BigTextArea bigTextArea;
    private PageSwitcher pageSwitcher;
    private FullScreenPage fullScreenPage;
    private MainViewPage mainViewPage;
    private LiteGalleryModel liteGallery;
    private UiConfigInterface uiConfig;
    private RecorderTimerInterface recorderTimer;
    /**
     * A default layout used until setFunctionBarLayout replaces it.
     */
    private FunctionBarLayoutInterface functionBarLayout = new functionbar.FunctionBarLayout();
    private RetainFullScreenViewCallBack retainCallback;
    /**
     * Set on the caller's thread by showFullScreenView and cleared on the main thread by
     * hideFullScreenView. hideFullScreenView(String) compares against it.
     */
    private FullScreenView currentFullScreenView;
    private ViewGroup intelligentMoveCaptureButton;
    private ViewGroup moveCaptureButton;
    /**
     * Kept so that a thumbnail controller created later, on its first lazy lookup, also gets the
     * callback.
     */
    private Runnable onEnterGallery;

    private ThumbnailController thumbnailController;
    /**
     * Empty until setBypassedKeys runs, so by default every key event reaches the listeners.
     */
    private List<Integer> bypassedKeys = Collections.emptyList();
    /**
     * When non-empty, this list replaces the filter's values for PHOTO_RESOLUTION in
     * getSupportedValues.
     */
    private List<String> supportedResolutions = Collections.emptyList();
    /**
     * PHONE only until bind sets the type measured by the base model.
     */
    private UiType uiType = UiType.PHONE;
    private UiStyle uiStyle = UiStyle.UNKNOWN;
    private boolean antiBackground;
    /**
     * Lets exitSlideMode reset the preview area only after a matching enterSlideMode.
     */
    private boolean inSlideMode;
    private boolean stentsSplitScreen;

    public UiServiceImpl(@NonNull Context context, @NonNull Bus bus, @NonNull PlatformService platformService,
            @NonNull FunctionConflictFilterInterface conflictFilter) {
        this.context = context;
        this.bus = bus;
        this.platformService = platformService;
        this.conflictFilter = conflictFilter;
        // The layout manager is made here with the shared move manager, but it gets its root group
        // and builds its containers only in bind.
        this.uiLayoutManager = new UiLayoutManager(context, bus, platformService, moveManager);
        this.rendererFactory = new RendererFactory(context);
        this.dialogWrapper = new DialogRotateWrapper(context, platformService);
        // The models the screen's layouts bind to.
        UiModelManager uiModelManager = UiModelManager.getInstance(context);
        // The models go into the context's shared UiModelManager before bind, because bind updates
        // them and binds layouts to BaseUiModel.
        uiModelManager.addModel(new BaseUiModel());
        uiModelManager.addModel(new HwResourceModel());
        uiModelManager.addModel(new WatermarkUiModel());
    }

    /**
     * Binds the service to the inflated main page: the layout manager gets the root group and
     * builds its containers, the centre tip area and the lite gallery are created over it.
     */
    public void bind(@NonNull ViewGroup rootGroup, @NonNull PageSwitcher pageSwitcher, @NonNull FullScreenPage fullScreenPage,
            MainViewPage mainViewPage, @NonNull PluginManagerInterface pluginManager, GalleryInOutReceiver galleryReceiver) {
        this.pageSwitcher = pageSwitcher;
        this.fullScreenPage = fullScreenPage;
        this.mainViewPage = mainViewPage;
        // The full screen page gets the switcher before anything can show it through
        // showFullScreenView.
        fullScreenPage.setPageSwitcher(pageSwitcher);
        if (mainViewPage != null) {
            mainViewPage.setUiService(this);
        }
        // The plugin manager gets this service together with the same filter this class reads, so
        // functions and controls see one set of values.
        pluginManager.setUiService(this, conflictFilter);
        // The bubbles follow the ui style through this service, which the environment offers by now.
        bubbleTextController = new BubbleTextController(context, bus, platformService);
        // The models are refreshed before the bars bind to them, so the bars take current layout
        // info.
        UiModelManager.getInstance(context).update();
        // the mode bar and the footer take their places from the model's container layout info
        UiModelManager.getInstance(context).bindModel(rootGroup.findViewById(R.id.indicator_bar_parent_area),
                BaseUiModel.class);
        UiModelManager.getInstance(context).bindModel(rootGroup.findViewById(R.id.footer_bar_parent_area),
                BaseUiModel.class);
        // bindUiService gives the layout manager its root group. initContainers and
        // initTipScreenArea, which need it, run after the mode listeners below are registered.
        uiLayoutManager.bindUiService(rootGroup, pageSwitcher, pluginManager, galleryReceiver, this);
        // the layouts hear of a mode change on the main thread (a switch runs on the mode switch thread), after
        // the change (the start's runs on the main thread), once the mode's flows are applied
        pluginManager.addCurrentModeChangedListener(
                mode -> HandlerThreadUtil.runOnMainThread(true, () -> uiLayoutManager.onCurrentModeChanged(mode)));
        // once a mode's functions are attached, their controls are made and placed (on the main thread)
        pluginManager.addCurrentModeActiveListener(mode -> HandlerThreadUtil.runOnMainThread(this::renderFeatures));
        uiLayoutManager.initContainers();
        uiLayoutManager.initTipScreenArea();
        // the recording time over the preview: the timer layout of the main page's stub
        setRecorderTimer(new MainRecorderTimer(((ViewStub) rootGroup.findViewById(R.id.recorder_timer_layout_stub)).inflate()));
        // Built after initTipScreenArea. Until this line the centre tip methods find bigTextArea
        // null and do nothing.
        bigTextArea = new BigTextArea(context, platformService, uiLayoutManager, this);
        // The stents layout (its buttons and the lite gallery) fills its holder on the main page.
        ViewGroup stentHolder = rootGroup.findViewById(R.id.stent_layout_holder);
        // Inflated with attachToRoot false, so the holder supplies the layout params, and then
        // added explicitly on the next line.
        View stentsView = LayoutInflater.from(context).inflate(R.layout.stents_layout, stentHolder, false);
        stentHolder.addView(stentsView);
        UiModelManager.getInstance(context).bindModel(stentsView, BaseUiModel.class);
        liteGallery = new LiteGalleryModel(context, rootGroup);
        liteGallery.init();
        // The only labelled view. isGalleryShown reads this entry.
        labelledViews.put(ViewLabel.LITE_GALLERY, stentsView.findViewById(R.id.lite_gallery_holder));
        bubbleTextController.onLayoutInitialized();
        // the dialogs follow the ui type (and the orientation) that the model just measured
        dialogWrapper.enable();
        // newSensorState is false here. Because the bubble controller now exists, it also follows
        // this first type, as do any ui type callbacks already registered.
        onUiType(BaseUiModel.from(context).getUiInfo().get().uiType, false);
    }

    public void setFunctionEnvironment(FunctionEnvironmentInterface functionEnvironment) {
        this.functionEnvironment = functionEnvironment;
    }

    public void setFunctionBarLayout(FunctionBarLayoutInterface functionBarLayout) {
        this.functionBarLayout = functionBarLayout;
    }

    public void setUiConfig(UiConfigInterface uiConfig) {
        this.uiConfig = uiConfig;
    }

    public void setRecorderTimer(RecorderTimerInterface recorderTimer) {
        this.recorderTimer = recorderTimer;
    }

    public Context getContext() {
        return context;
    }

    public UiLayoutManager getContainerManager() {
        return uiLayoutManager;
    }

    public FeatureStateController getFeatureStateController() {
        return featureStateController;
    }

    public MainViewPage getMainViewPage() {
        return mainViewPage;
    }

    /**
     * Returns the same object as getMainViewPage, typed as a View, and is null when bind got no
     * main page.
     */
    public View getMainPageView() {
        return mainViewPage;
    }

    public LiteGalleryModel getLiteGallery() {
        return liteGallery;
    }

    public View getViewByLabel(ViewLabel viewLabel) {
        return labelledViews.get(viewLabel);
    }

    public boolean isGalleryShown() {
        View galleryView = labelledViews.get(ViewLabel.LITE_GALLERY);
        // View.isShown is true only when the holder and all its ancestors are visible and
        // attached, so a hidden parent also counts as not shown. The gallery model must exist as
        // well.
        return galleryView != null && galleryView.isShown() && liteGallery != null;
    }

    public boolean isSettingMenuShown() {
        // The container's view may still be null before the containers are built, which counts as
        // not shown.
        View settingMenu = uiLayoutManager.getContainer(Location.SETTING_MENU).getView();
        return settingMenu != null && settingMenu.isShown();
    }

    /**
     * The preview area is not refreshed after a zoom tip while a full screen page covers it.
     */
    public boolean isPreviewRefreshSuppressed() {
        return isFullScreenPageShowing();
    }

    public boolean isStentsSplitScreen() {
        // The flag alone is not enough: the split only counts while the layout manager has a stent
        // layout.
        return stentsSplitScreen && uiLayoutManager.getStentLayout() != null;
    }

    public void setStentsSplitScreen(boolean stentsSplitScreen) {
        this.stentsSplitScreen = stentsSplitScreen;
    }

    public void prepareForRecording() {
        if (liteGallery != null) {
            liteGallery.startRecoding();
        }
    }

    public void setSupportedResolutions(List<String> resolutions) {
        // The list is copied, so later changes to the caller's list do not reach the service, and
        // null turns the override off. The notify with true then runs updateFeature, so the
        // resolution control is refreshed by the filter. For example, after passing two sizes,
        // getSupportedValues(PHOTO_RESOLUTION) returns a copy of those two without asking the
        // filter.
        supportedResolutions = resolutions == null ? Collections.emptyList() : new ArrayList<>(resolutions);
        notifyDataChanged(FeatureId.PHOTO_RESOLUTION, true);
    }

    public void setAntiBackground(boolean antiBackground) {
        this.antiBackground = antiBackground;
    }

    public boolean isAntiBackground() {
        return antiBackground;
    }

    // Activity callbacks, handed on by the activity.

    public void onWindowFocusChanged(boolean hasFocus) {
        for (OnWindowFocusChangedListener listener : windowFocusListeners) {
            listener.onWindowFocusChanged(hasFocus);
        }
    }

    public void onPause() {
        // Registered listeners are paused first. The bubble controller schedules its next bubble,
        // and the page switcher is told last.
        for (OnActivityPauseListener listener : pauseListeners) {
            listener.onPause();
        }
        if (bubbleTextController != null) {
            bubbleTextController.scheduleShowNext();
        }
        if (pageSwitcher != null) {
            pageSwitcher.onPause();
        }
    }

    public void onResume() {
        // Listeners resume before the page switcher.
        for (OnActivityResumeListener listener : resumeListeners) {
            listener.onResume();
        }
        if (pageSwitcher != null) {
            pageSwitcher.onResume();
        }
    }

    /**
     * Listeners that ask to run last get the key after all others; the first that takes it ends the
     * round. The page switcher gets it when no listener takes it.
     */
    public boolean onBackPressed() {
        // isExecuteLast is asked again on every press, so a listener can move between the two
        // rounds. For example, with A (last), B and C registered in that order, the key goes to B,
        // then C, then A, and to the page switcher only if all three return false.
        List<OnBackPressedListener> last = new ArrayList<>();
        for (OnBackPressedListener listener : backPressedListeners) {
            if (listener.isExecuteLast()) {
                last.add(listener);
            } else if (listener.onBackPressed()) {
                return true;
            }
        }
        for (OnBackPressedListener listener : last) {
            if (listener.onBackPressed()) {
                return true;
            }
        }
        return pageSwitcher != null && pageSwitcher.onBackPressed();
    }

    public void onDestroy() {
        // Listeners are told first, while the bubbles, tip area, pages and gallery still exist.
        // Those are then released in that order. releaseTipArea runs even when bind never did.
        for (OnActivityDestroyListener listener : destroyListeners) {
            listener.onDestroy();
        }
        if (bubbleTextController != null) {
            bubbleTextController.release();
        }
        uiLayoutManager.releaseTipArea();
        if (pageSwitcher != null) {
            pageSwitcher.onDestroy();
        }
        if (liteGallery != null) {
            liteGallery.onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (OnActivityResultListener listener : activityResultListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A bypassed key goes to no listener.
     */
    public boolean onKeyEvent(KeyEvent event) {
        // A null event is refused. contains boxes the key code and compares with equals, so
        // listing a code as an Integer bypasses every event carrying it. The first listener that
        // returns true ends the loop.
        if (event == null || bypassedKeys.contains(event.getKeyCode())) {
            return false;
        }
        for (OnKeyEventListener listener : keyEventListeners) {
            if (listener.onKeyEvent(event)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void addOnWindowFocusChangedListener(OnWindowFocusChangedListener callback) {
        addOnce(windowFocusListeners, callback);
    }

    @Override
    public void removeOnWindowFocusChangedListener(OnWindowFocusChangedListener callback) {
        windowFocusListeners.remove(callback);
    }

    @Override
    public void addOnActivityPauseListener(OnActivityPauseListener callback) {
        addOnce(pauseListeners, callback);
    }

    @Override
    public void removeOnActivityPauseListener(OnActivityPauseListener callback) {
        pauseListeners.remove(callback);
    }

    @Override
    public void addOnActivityResumeListener(OnActivityResumeListener callback) {
        addOnce(resumeListeners, callback);
    }

    @Override
    public void removeOnActivityResumeListener(OnActivityResumeListener callback) {
        resumeListeners.remove(callback);
    }

    @Override
    public void addOnBackPressListener(OnBackPressedListener callback) {
        addOnce(backPressedListeners, callback);
    }

    @Override
    public void removeOnBackPressListener(OnBackPressedListener callback) {
        backPressedListeners.remove(callback);
    }

    @Override
    public void addOnActivityDestroyListener(OnActivityDestroyListener callback) {
        addOnce(destroyListeners, callback);
    }

    @Override
    public void removeOnActivityDestroyListener(OnActivityDestroyListener callback) {
        destroyListeners.remove(callback);
    }

    @Override
    public void addOnActivityResultListener(OnActivityResultListener callback) {
        addOnce(activityResultListeners, callback);
    }

    @Override
    public void removeOnActivityResultListener(OnActivityResultListener callback) {
        activityResultListeners.remove(callback);
    }

    @Override
    public void addOnKeyEventListener(OnKeyEventListener callback) {
        addOnce(keyEventListeners, callback);
    }

    @Override
    public void removeOnKeyEventListener(OnKeyEventListener callback) {
        keyEventListeners.remove(callback);
    }

    /**
     * Null and already-present items (by equals) are skipped and yield false. Callers here ignore
     * the result.
     */
    private static <T> boolean addOnce(List<T> list, T item) {
        if (item == null || list.contains(item)) {
            return false;
        }
        return list.add(item);
    }

    // Full screen views.

    @Override
    public void showFullScreenView(FullScreenView fullScreenView) {
        // A null view is ignored, and so is any call before bind has supplied both pages.
        if (fullScreenView == null || pageSwitcher == null || fullScreenPage == null) {
            return;
        }
        // Stored on the caller's thread before posting, so a hideFullScreenView(String) right
        // after this call already sees the new view.
        currentFullScreenView = fullScreenView;
        // the page's views are touched on the main thread (a mode's activation calls this on the mode switch thread)
        HandlerThreadUtil.runOnMainThread(() -> {
            // Any bubbles are cleared before the page takes the screen.
            BubbleTextController.clearAll(bubbleTextController);
            fullScreenPage.setView(fullScreenView);
            fullScreenPage.show();
        });
    }

    @Override
    public boolean isFullScreenPageShowing() {
        return fullScreenPage != null && fullScreenPage.isFullScreenPageShowing();
    }

    @Override
    public void hideFullScreenView() {
        // Before bind there is no page to hide.
        if (pageSwitcher == null || fullScreenPage == null) {
            return;
        }
        // in turn with showFullScreenView's, on the main thread
        HandlerThreadUtil.runOnMainThread(() -> {
            // Checked on the main thread. When no page is showing, currentFullScreenView is left
            // as it was.
            if (isFullScreenPageShowing()) {
                currentFullScreenView = null;
                fullScreenPage.hide();
            }
        });
    }

    /**
     * Hides the full screen view only when the one shown is of the named class.
     */
    @Override
    public void hideFullScreenView(String uiName) {
        FullScreenView shown = currentFullScreenView;
        // Matches on the simple class name only, so classes with the same simple name in different
        // packages both match. A null uiName never matches.
        if (shown != null && shown.getClass().getSimpleName().equals(uiName)) {
            hideFullScreenView();
        }
    }

    @Override
    public void setRetainFullScreenViewCallBack(RetainFullScreenViewCallBack callback) {
        retainCallback = callback;
    }

    @Override
    public boolean isNeedDisableFlash() {
        return fullScreenPage != null && isFullScreenPageShowing() && fullScreenPage.isNeedDisableFlash();
    }

    @Override
    public boolean isFullScreenViewNeedRetain() {
        // Copied to a local so the field cannot turn null between the check and the call.
        RetainFullScreenViewCallBack callback = retainCallback;
        return callback != null && callback.isShowing();
    }

    // Thumbnail.

    private ThumbnailControllerInterface getThumbnailController() {
        // Built lazily from the footer bar. When the footer view is missing or the controller is
        // not available, nothing is cached and the next call tries again. Once cached, the stored
        // gallery callback is applied to it.
        if (thumbnailController == null) {
            View view = uiLayoutManager.getContainer(Location.FOOTER_BAR).getView();
            ThumbnailController controller = view == null ? null : new ThumbnailController(view);
            if (controller != null && controller.isAvailable()) {
                controller.setOnEnterGalleryCallback(onEnterGallery);
                thumbnailController = controller;
            }
        }
        return thumbnailController;
    }

    @Override
    public void updateThumbnail(Bitmap bitmap) {
        // A thumbnail without a type counts as a capture.
        updateThumbnail(bitmap, ThumbnailType.CAPTURE);
    }

    @Override
    public void updateThumbnail(Bitmap bitmap, ThumbnailType type) {
        ThumbnailControllerInterface controller = getThumbnailController();
        if (controller != null) {
            controller.updateThumbnail(bitmap, type);
        }
    }

    @Override
    public void hideThumbnailView() {
        ThumbnailControllerInterface controller = getThumbnailController();
        if (controller != null) {
            controller.hideThumbnailView();
        }
    }

    @Override
    public void showThumbnailView() {
        ThumbnailControllerInterface controller = getThumbnailController();
        if (controller != null) {
            controller.showThumbnailView();
        }
    }

    @Override
    public void showAutoCaptureThumbnailTip() {
        ThumbnailControllerInterface controller = getThumbnailController();
        if (controller != null) {
            controller.showAutoCaptureThumbnailTip();
        }
    }

    @Override
    public void hideAutoCaptureThumbnailTip() {
        ThumbnailControllerInterface controller = getThumbnailController();
        if (controller != null) {
            controller.hideAutoCaptureThumbnailTip();
        }
    }

    @Override
    public void onLayoutChangedToChangedBg() {
        ThumbnailControllerInterface controller = getThumbnailController();
        if (controller != null) {
            controller.onLayoutChangedToChangedBg();
        }
    }

    @Override
    public void setOnEnterGalleryCallback(Runnable onEnterGallery) {
        // Stored before the lookup, so a controller created by that lookup already gets it.
        // Setting it again on the same controller only repeats the value.
        this.onEnterGallery = onEnterGallery;
        ThumbnailControllerInterface controller = getThumbnailController();
        if (controller != null) {
            controller.setOnEnterGalleryCallback(onEnterGallery);
        }
    }

    // Centre tips.

    @Override
    public void showCenterTip(String tip, TipType type) {
        // A null tip or type is ignored here, unlike showFadeoutCenterTip, which passes them on.
        if (bigTextArea != null && tip != null && type != null) {
            bigTextArea.show(tip, type, true);
        }
    }

    @Override
    public void hideCenterTip() {
        if (bigTextArea != null) {
            // the fade-out runs on the main thread (a mode's deactivation calls this on the mode switch thread)
            HandlerThreadUtil.runOnMainThread(() -> bigTextArea.hide(true));
        }
    }

    @Override
    public void hideCenterTipWithoutAnim() {
        if (bigTextArea != null) {
            // Unlike hideCenterTip, this runs on the caller's thread without a fade.
            bigTextArea.hide(false);
        }
    }

    @Override
    public void showFadeoutCenterTip(String tip, TipType type) {
        if (bigTextArea != null) {
            bigTextArea.showFadeOut(tip, type);
        }
    }

    @Override
    public void addBigTextTipAnimatorListener(TipType tipType, Animator.AnimatorListener listener,
            ValueAnimator.AnimatorUpdateListener updateListener) {
        if (bigTextArea != null) {
            bigTextArea.addBigTextTipAnimatorListener(tipType, listener, updateListener);
        }
    }

    @Override
    public void removeBigTextTipAnimatorListener(TipType tipType, Animator.AnimatorListener listener,
            ValueAnimator.AnimatorUpdateListener updateListener) {
        if (bigTextArea != null) {
            bigTextArea.removeBigTextTipAnimatorListener(tipType, listener, updateListener);
        }
    }

    @Override
    public void readBurstNum(int num) {
        if (bigTextArea != null) {
            bigTextArea.readBurstNum(num);
        }
    }

    @Override
    public void doTimerCapture(FunctionEnvironmentInterface env, String typeTextCountDown, TipType normal) {
        if (bigTextArea != null) {
            bigTextArea.doTimerCapture(env, typeTextCountDown, normal);
        }
    }

    @Override
    public void cancleCountDown(FunctionEnvironmentInterface env) {
        if (bigTextArea != null) {
            bigTextArea.cancleTimerCapture(env);
        }
    }

    // Containers.

    @Override
    public void addViewIn(View view, Location location) {
        // Showing and removing go through the layout manager, which owns each location's
        // container.
        uiLayoutManager.addStashedView(view, location);
    }

    @Override
    public void removeViewIn(View view, Location location) {
        uiLayoutManager.removeViewFromContainer(view, location);
    }

    @Override
    public void hideContainer(Location location, String key) {
        // The container is hidden by setting the location's visibility to 0.0f under the caller's
        // key, and showContainer shows it under the same key. Each caller should use its own key.
        uiLayoutManager.updateLocationVisibility(0.0f, location, key);
    }

    @Override
    public void showContainer(Location location, String key) {
        uiLayoutManager.showLocation(location, key);
    }

    /**
     * The icon is added to the container with the given layout, tagged by its resource so that
     * hideIconIn finds it again.
     */
    @Override
    public void showIconIn(int resId, RelativeLayout.LayoutParams layoutParams, Location location) {
        android.widget.ImageView icon = new android.widget.ImageView(context);
        icon.setImageResource(resId);
        // The tag is the boxed resource id. findViewWithTag compares tags with equals, so
        // hideIconIn's freshly boxed resId finds this icon. With two icons of the same id, the
        // first one found is removed.
        icon.setTag(resId);
        if (layoutParams != null) {
            icon.setLayoutParams(layoutParams);
        }
        uiLayoutManager.addStashedView(icon, location);
    }

    @Override
    public void hideIconIn(int resId, Location location) {
        View container = uiLayoutManager.getContainer(location).getView();
        // Nothing is removed when the container has no view yet or holds no icon with this tag.
        View icon = container == null ? null : container.findViewWithTag(resId);
        if (icon != null) {
            uiLayoutManager.removeViewFromContainer(icon, location);
        }
    }

    @Override
    public boolean isContainerHidden(Location location) {
        return uiLayoutManager.isLocationHidden(location);
    }

    @Override
    public View getFooterBar() {
        return uiLayoutManager.getContainer(Location.FOOTER_BAR).getView();
    }

    @Override
    public View getShutterButton() {
        View footer = getFooterBar();
        // The shutter is looked up only inside the footer bar, so it is null until that container
        // has a view.
        return footer == null ? null : footer.findViewById(com.hihonor.camera.R.id.shutter_button);
    }

    @Override
    public ModeConfiguration.ShutterButtonAnimatable createAnimateDrawable(DrawableModeType mode) {
        return DrawableManager.createAnimateDrawable(context, mode);
    }

    @Override
    public void setHintButtonVisible(boolean visible) {
        // The hint button and the curve area translation both act on the layout manager's tip
        // area.
        uiLayoutManager.setTipAreaEnabled(visible);
    }

    @Override
    public void setCurveAreaTranslation(int offset) {
        uiLayoutManager.setTipAreaOffset(offset, false);
    }

    @Override
    public void addTabBarElementUpdateCallback(@NonNull TabBarElementUpdateCallback view) {
        addOnce(tabBarCallbacks, view);
    }

    @Override
    public void removeTabBarElementUpdateCallback(@NonNull TabBarElementUpdateCallback view) {
        tabBarCallbacks.remove(view);
    }

    @Override
    public void addPreviewAreaChangedListener(PreviewAreaChangedListener previewAreaListener) {
        uiLayoutManager.addPreviewAreaListener(previewAreaListener);
    }

    @Override
    public void removePreviewAreaChangedListener(PreviewAreaChangedListener previewAreaListener) {
        uiLayoutManager.removePreviewAreaListener(previewAreaListener);
    }

    @Override
    public void addPreviewTouchListener(View.OnTouchListener listener) {
        // Listeners added without a rank take TouchEventRank.Default, on the preview's shared
        // touch dispatcher.
        uiLayoutManager.getPreviewTouchListener().addTouchListener(listener, TouchEventRank.Default);
    }

    @Override
    public void addPreviewTouchListener(View.OnTouchListener listener, TouchEventRank rank) {
        uiLayoutManager.getPreviewTouchListener().addTouchListener(listener, rank);
    }

    @Override
    public void removePreviewTouchListener(View.OnTouchListener listener) {
        uiLayoutManager.getPreviewTouchListener().removeTouchListener(listener);
    }

    @Override
    public void addFastFunctionBarTouchListener(View.OnTouchListener listener) {
        // The fast function bar has its own dispatcher, separate from the preview's.
        uiLayoutManager.getFastFunctionTouchListener().addTouchListener(listener, TouchEventRank.Default);
    }

    @Override
    public void addFastFunctionBarTouchListener(View.OnTouchListener listener, TouchEventRank rank) {
        uiLayoutManager.getFastFunctionTouchListener().addTouchListener(listener, rank);
    }

    @Override
    public void removeFastFunctionBarTouchListener(View.OnTouchListener listener) {
        uiLayoutManager.getFastFunctionTouchListener().removeTouchListener(listener);
    }

    // Bubbles.

    /**
     * Callers name the bubble first and give its text second.
     */
    @Override
    public void showBubbleText(String bubbleId, String text, Runnable clickRunnable, Runnable hideRunnable) {
        showBubbleText(bubbleId, text, clickRunnable, hideRunnable, false);
    }

    @Override
    public void showBubbleText(String bubbleId, String text, Runnable clickRunnable, Runnable leaveRunnable,
            boolean shouldClickToQueue) {
        // Needs bind to have run first, since the bubble controller is created there. The shorter
        // overload passes false for shouldClickToQueue.
        bubbleTextController.showBubble(bubbleId, text, clickRunnable, leaveRunnable, shouldClickToQueue);
    }

    @Override
    public void showNextBubbleTextWhenFullScreenPageHide() {
        bubbleTextController.showNextOnFullScreenPageDismiss();
    }

    @Override
    public void showNextBubbleTextAfterDialogDismiss() {
        bubbleTextController.showNextOnDialogDismiss();
    }

    @Override
    public void showHighLightBubbleTip(Runnable callBack) {
        // Every listener registered under any key is shown, in the map's iteration order. The
        // callback then runs on the same thread, after all of them.
        for (ShowHighLightHintCardListener listener : highLightCardListeners.values()) {
            listener.show();
        }
        if (callBack != null) {
            callBack.run();
        }
    }

    @Override
    public void updateBubble(String bubbleText) {
        // Nothing happens when no bubble is anchored or the text is null. Otherwise the controller
        // refreshes the bubble at its current anchor.
        String anchorId = bubbleTextController.getCurrentAnchorId();
        if (anchorId != null && bubbleText != null) {
            BubbleTextController.updateBubble(bubbleTextController, anchorId);
        }
    }

    @Override
    public void hideBubbles() {
        BubbleTextController.clearAll(bubbleTextController);
    }

    @Override
    public void hideBubbles(String bubbleId) {
        // A single id is wrapped into a one-element list for the controller.
        bubbleTextController.removeBubblesById(Collections.singletonList(bubbleId));
    }

    @Override
    public void hideBubbles(List<String> bubbleIds) {
        bubbleTextController.removeBubblesById(bubbleIds);
    }

    @Override
    public boolean isAnyBubbleShowing() {
        return bubbleTextController.isBubbleShowing();
    }

    @Override
    public boolean isAnyDialogShowing() {
        return dialogWrapper.isAnyDialogShowing();
    }

    @Override
    public boolean addNotifyBubbleShownListener(BubbleShownListener listener) {
        // A null listener is refused with false; any other listener is handed to the bubble
        // controller and the result is true.
        if (listener == null) {
            return false;
        }
        bubbleTextController.addShownListener(listener);
        return true;
    }

    @Override
    public void removeNotifyBubbleShownListener(BubbleShownListener listener) {
        bubbleTextController.removeShownListener(listener);
    }

    @Override
    public void setIntelligentMoveCaptureButton(ViewGroup button) {
        intelligentMoveCaptureButton = button;
    }

    @Override
    public ViewGroup getIntelligentMoveCaptureButton() {
        return intelligentMoveCaptureButton;
    }

    @Override
    public void setMoveCaptureButton(ViewGroup button) {
        moveCaptureButton = button;
    }

    @Override
    public ViewGroup getMoveCaptureButton() {
        return moveCaptureButton;
    }

    @Override
    public MoveManagerInterface getMoveManager() {
        // Returns the same instance the layout manager was built with.
        return moveManager;
    }

    // Vlog template and one-take preview states.

    @Override
    public void addVlogTemplateStateListener(VlogTemplateStateListener listener) {
        addOnce(vlogTemplateListeners, listener);
    }

    @Override
    public void removeVlogTemplateStateListener(VlogTemplateStateListener listener) {
        vlogTemplateListeners.remove(listener);
    }

    @Override
    public void onVlogTemplateStateChanged(boolean showTemplate) {
        for (VlogTemplateStateListener listener : vlogTemplateListeners) {
            // The flag goes to every registered listener unchanged.
            listener.onVlogTemplateChanged(showTemplate);
        }
    }

    @Override
    public void onOneTakePreviewViewStateChanged(boolean visible) {
        for (OneTakePreviewStateListener listener : oneTakeListeners) {
            listener.onPreviewLayerChange(visible);
        }
    }

    @Override
    public void addOneTakePreviewStateListener(OneTakePreviewStateListener listener) {
        addOnce(oneTakeListeners, listener);
    }

    @Override
    public void removeOneTakePreviewStateListener(OneTakePreviewStateListener listener) {
        oneTakeListeners.remove(listener);
    }

    @Override
    public void replayWiseCircleAnimation() {
        // A replay does the same as a start.
        startWiseCircleAnimation();
    }

    @Override
    public void startWiseCircleAnimation() {
        // Start and stop both ask the layout manager to redraw the curve area; what that area then
        // shows is up to the layout manager.
        uiLayoutManager.updateLocationUi(Location.CURVE_AREA);
    }

    @Override
    public void stopWiseCircleAnimation() {
        uiLayoutManager.updateLocationUi(Location.CURVE_AREA);
    }

    // Ui style and type.

    @Override
    public void onUiStyleChanged(UiStyle style, boolean forcedCapture) {
        if (style == null) {
            return;
        }
        // Stored before anyone is told, so getUiStyle returns the new style inside the callbacks.
        // A null style changes nothing.
        uiStyle = style;
        uiLayoutManager.onUiStyleChanged(style, forcedCapture);
        for (UiStyleChangedCallback callback : uiStyleCallbacks) {
            callback.onUiStyleChanged(style, forcedCapture);
        }
    }

    /**
     * The activity tells the service its new ui type; the containers, the bubbles and the
     * registered callbacks follow.
     */
    public void onUiType(UiType type, boolean newSensorState) {
        if (type == null) {
            return;
        }
        // Stored first, as with the style, so getUiType returns the new type inside the callbacks.
        // The bubble controller is skipped before bind has made it.
        uiType = type;
        uiLayoutManager.onUiType(type, newSensorState);
        if (bubbleTextController != null) {
            bubbleTextController.onUiType(type, newSensorState);
        }
        for (OnUiTypeChangedCallback callback : uiTypeCallbacks) {
            callback.onUiType(type, newSensorState);
        }
    }

    @Override
    public UiType getUiType() {
        return uiType;
    }

    @Override
    public UiStyle getUiStyle() {
        return uiStyle;
    }

    @Override
    public void addUiStyleChangedCallback(UiStyleChangedCallback callback) {
        addOnce(uiStyleCallbacks, callback);
    }

    @Override
    public void removeUiStyleChangedCallback(UiStyleChangedCallback callback) {
        uiStyleCallbacks.remove(callback);
    }

    @Override
    public void addUiTypeCallback(OnUiTypeChangedCallback callback) {
        addOnce(uiTypeCallbacks, callback);
    }

    @Override
    public void removeUiTypeCallback(OnUiTypeChangedCallback callback) {
        uiTypeCallbacks.remove(callback);
    }

    @Override
    public void addShowHighLightHintCardListener(String key, ShowHighLightHintCardListener listener) {
        // A null key or listener is ignored, and a second listener under the same key replaces the
        // first.
        if (key != null && listener != null) {
            highLightCardListeners.put(key, listener);
        }
    }

    @Override
    public void removeShowHighLightHintCardListener(String key) {
        if (key != null) {
            // Removal is by key only, so the caller needs the key it registered with.
            highLightCardListeners.remove(key);
        }
    }

    // Features, values and conflicts.

    @Override
    public FunctionEnvironmentInterface getFunctionEnvironment() {
        return functionEnvironment;
    }

    @Override
    public List<String> getSupportedValues(FeatureId featureId) {
        // The override applies only while the list set through setSupportedResolutions is
        // non-empty. Otherwise the filter decides.
        if (featureId == FeatureId.PHOTO_RESOLUTION && !supportedResolutions.isEmpty()) {
            return new ArrayList<>(supportedResolutions);
        }
        ValueSetInterface valueSet = conflictFilter.getValueSet(featureId);
        List<String> values = valueSet == null ? null : valueSet.getValues();
        // Always a fresh, mutable list, never null. A feature with no value set gives an empty
        // list, which isFeatureSupported reports as unsupported.
        return values == null ? new ArrayList<>() : new ArrayList<>(values);
    }

    @Override
    public boolean isFeatureSupported(FeatureId id) {
        // A feature counts as supported when it has at least one value.
        return !getSupportedValues(id).isEmpty();
    }

    @Override
    public List<String> getFeatureSupports(FeatureId id) {
        return getSupportedValues(id);
    }

    @Override
    public String getFeatureValue(FeatureId id, OnFeatureValueChangedListener listener) {
        if (listener != null) {
            // The feature's list is created on first use. A duplicate listener is ignored, and a
            // null listener only reads the value.
            List<OnFeatureValueChangedListener> listeners =
                    valueListeners.computeIfAbsent(id, key -> new CopyOnWriteArrayList<>());
            addOnce(listeners, listener);
        }
        return conflictFilter.getValue(id);
    }

    @Override
    public ConflictParamInterface getConflictParams(FeatureId id, OnConflictParamChangedListener listener) {
        if (listener != null) {
            // The listener is handed to the filter, which owns conflict change notification; the
            // params are then read from the filter.
            conflictFilter.setConflictChangeListener(id, listener);
        }
        return conflictFilter.getConflictParam(id);
    }

    @Override
    public boolean setConflictParam(FeatureId id, ConflictParamInterface param, FeatureId targetFeature) {
        // resolved at once: callers that set several pass false to all but the last (the low battery's flash)
        return setConflictParam(id, param, targetFeature, true);
    }

    /**
     * The filter resolves the new conflict; null means it was not taken.
     */
    @Override
    public boolean setConflictParam(FeatureId id, ConflictParamInterface param, FeatureId targetFeature, boolean flag) {
        // The filter gets the current function environment along with the flag. A null result
        // means the filter did not take the param, and nothing else happens.
        FunctionConflictFilterInterface.ChangedFeatures changed =
                conflictFilter.setConflictParam(id, functionEnvironment, param, targetFeature, flag);
        if (changed == null) {
            return false;
        }
        // No feature is passed as the UI's own, so every changed function takes its value with
        // that flag false. Controls are then redrawn and listeners told without animation.
        setResolvedValues(changed, null);
        applyChanged(changed, false);
        return true;
    }

    @Override
    public ConflictParamInterface getCertainConflictParams(FeatureId id, FeatureId targetFeature) {
        // The filter takes the target feature first and the asking feature second, the reverse of
        // this method's parameters.
        return conflictFilter.getConflictParam(targetFeature, id);
    }

    @Override
    public void setFeatureValue(FeatureId id, String value) {
        // The short form redraws controls and does not animate.
        setFeatureValue(id, value, true, false);
    }

    @Override
    public void setFeatureValue(FeatureId id, String value, boolean syncRenderer, boolean needAnim) {
        FunctionConflictFilterInterface.ChangedFeatures changed =
                conflictFilter.setFeatureValue(id, functionEnvironment, value);
        // The feature that was set is always counted as changed, even if the filter did not report
        // it. Its function, control and listeners therefore get the resolved value, which may
        // differ from the one asked for.
        if (!changed.valueChanged.contains(id)) {
            changed.valueChanged.add(id);
        }
        setResolvedValues(changed, id);
        // With syncRenderer false, no control is redrawn and only this feature's listeners are
        // told, although the functions of every other changed feature were already updated above.
        if (syncRenderer) {
            applyChanged(changed, needAnim);
        } else {
            notifyValueListeners(Collections.singletonList(id), needAnim);
        }
    }

    /**
     * Each function whose value changed takes the value the filter resolved; the control's own (from the UI)
     * keeps it.
     */
    private void setResolvedValues(FunctionConflictFilterInterface.ChangedFeatures changed, FeatureId fromUi) {
        for (FeatureId featureId : changed.valueChanged) {
            FunctionInterface function = conflictFilter.getFunction(featureId);
            String resolved = conflictFilter.getValue(featureId);
            // A feature that has lost its function or its value is skipped.
            if (function != null && resolved != null) {
                // The second argument is true only for the feature the caller set directly.
                function.set(resolved, featureId == fromUi, true, false);
            }
        }
    }

    private void applyChanged(FunctionConflictFilterInterface.ChangedFeatures changed, boolean needAnim) {
        // Controls are redrawn for every changed feature, but listeners are told only of value
        // changes. A feature whose conflict state alone changed is redrawn silently.
        for (FeatureId featureId : changed.allChanged) {
            // Each feature gets its own main-thread task, capturing the loop variable. Listeners
            // are told right after the loop on the caller's thread, so they may run before these
            // redraws do.
            HandlerThreadUtil.runOnMainThread(() -> {
                renderFeature(featureId);
                uiLayoutManager.updateFeatureUi(featureId, featureUiMap);
            });
        }
        notifyValueListeners(changed.valueChanged, needAnim);
    }

    /**
     * The controls of the current mode's functions, each placed where its feature's configuration puts it.
     */
    private void renderFeatures() {
        // Clearing first means no holder is reused: every control of the new mode is rendered
        // afresh, and features of the previous mode drop out. Passing null afterwards lets the
        // layout manager place the whole map at once.
        featureUiMap.clear();
        for (FeatureId featureId : FeatureId.values()) {
            renderFeature(featureId);
        }
        uiLayoutManager.updateFeatureUi(null, featureUiMap);
    }

    /**
     * The feature's control, drawn by its element's renderer with the value the filter resolved (a
     * custom element, which brings its own view, with its own value where its function gives none);
     * a value chosen on it is set as the feature's value. A feature without a function, value or
     * renderer has no control.
     */
    private void renderFeature(FeatureId featureId) {
        FunctionInterface function = conflictFilter.getFunction(featureId);
        String value = conflictFilter.getValue(featureId);
        UiElementInterface uiElement = function == null ? null : function.getUiElements(context);
        // Only a custom element may supply a value the filter lacks. Other elements with no
        // resolved value get no control.
        if (value == null && uiElement instanceof CustomElementInterface) {
            value = uiElement.getValue();
        }
        RendererInterface renderer = uiElement == null || value == null ? null
                : rendererFactory.getRenderer(featureId, uiElement);
        // An existing holder is kept and refreshed rather than rendered again, but only while a
        // renderer is still found.
        RadioMenuHolder holder = renderer == null ? null : featureUiMap.get(featureId);
        if (renderer != null && holder == null) {
            holder = renderer.render(new RenderRequest(featureId, uiElement));
        }
        if (holder == null) {
            // Removing the stale entry keeps featureUiMap to features that still have a control.
            featureUiMap.remove(featureId);
            return;
        }
        holder.setFeatureId(featureId);
        // The control stays enabled unless the filter marks the feature's conflict param as
        // disabled.
        renderer.setEnabled(holder, !conflictFilter.getConflictParam(featureId).isDisabled());
        featureUiMap.put(featureId, holder);
        // the list renderer tells the chosen row's value first (and its title second)
        renderer.setValueAndListener(holder, value, uiElement, (chosen, title) -> setFeatureValue(featureId, chosen));
    }

    private void notifyValueListeners(List<FeatureId> featureIds, boolean needAnim) {
        for (FeatureId featureId : featureIds) {
            List<OnFeatureValueChangedListener> listeners = valueListeners.get(featureId);
            if (listeners == null) {
                continue;
            }
            // The value is read once per feature, so every listener of that feature gets the same
            // value.
            String value = conflictFilter.getValue(featureId);
            for (OnFeatureValueChangedListener listener : listeners) {
                listener.onValueChanged(value, needAnim);
            }
        }
    }

    @Override
    public void notifyDataChanged(FeatureId id, boolean matched) {
        // matched true asks the filter to recompute the feature and redraw what changed. false
        // only tells the listeners the current value again.
        if (matched) {
            updateFeature(id);
        } else {
            notifyValueListeners(Collections.singletonList(id), false);
        }
    }

    @Override
    public void updateFeature(FeatureId id) {
        // Ignored until setFunctionEnvironment has run, because the filter needs the environment.
        // A null result means nothing changed.
        if (functionEnvironment == null) {
            return;
        }
        FunctionConflictFilterInterface.ChangedFeatures changed = conflictFilter.updateFeature(id, functionEnvironment);
        if (changed != null) {
            applyChanged(changed, false);
        }
    }

    @Override
    public void updateUi(FunctionInterface function, boolean state) {
        // Passes false where refreshUi passes true.
        uiLayoutManager.updateUi2(false, state);
    }

    @Override
    public void enterSlideMode() {
        inSlideMode = true;
    }

    @Override
    public void exitSlideMode() {
        // A second exit, or an exit without an enter, leaves the preview area alone.
        if (!inSlideMode) {
            return;
        }
        inSlideMode = false;
        uiLayoutManager.resetPreviewArea();
    }

    @Override
    public void showRendererTip(FeatureId renderId, String tipString) {
        if (renderId == null || tipString == null) {
            return;
        }
        // A new tip for the same feature replaces the old one, and the tip area is redrawn to show
        // it.
        rendererTips.put(renderId, tipString);
        uiLayoutManager.updateLocationUi(Location.TIP_AREA);
    }

    @Override
    public void hideRendererTip(FeatureId renderId) {
        // The tip area is redrawn only when a tip was actually removed.
        if (renderId != null && rendererTips.remove(renderId) != null) {
            uiLayoutManager.updateLocationUi(Location.TIP_AREA);
        }
    }

    /**
     * Hides the renderer's tip only when it is the given one.
     */
    @Override
    public void hideRendererTip(FeatureId renderId, String extraId) {
        // Compared with equals, so a tip that has since been replaced by another text stays.
        if (renderId != null && extraId != null && extraId.equals(rendererTips.get(renderId))) {
            hideRendererTip(renderId);
        }
    }

    @Override
    public boolean isShowRendererTip(FeatureId renderId) {
        return renderId != null && rendererTips.containsKey(renderId);
    }

    @Override
    public void setBypassedKeys(List<Integer> keys) {
        // Copied, so the caller's later edits do not change which keys are bypassed; null clears
        // the list.
        bypassedKeys = keys == null ? Collections.emptyList() : new ArrayList<>(keys);
    }

    @Override
    public FunctionBarLayoutInterface getFunctionBarLayout() {
        return functionBarLayout;
    }

    @Override
    public RecorderTimerInterface getRecorderTimer() {
        return recorderTimer;
    }

    @Override
    public void showExtensionDetailPage(FeatureId featureId, String key) {
        // The feature's control is placed first, then the setting menu container is redrawn.
        uiLayoutManager.updateFeatureUi(featureId, featureUiMap);
        uiLayoutManager.updateLocationUi(Location.SETTING_MENU);
    }

    @Override
    public void showSettingMenu(FeatureId featureId) {
        // the setting pages are made at their first opening, take the setting items and slide in
        HandlerThreadUtil.runOnMainThread(() -> {
            uiLayoutManager.initSettingMenu();
            uiLayoutManager.updateLocationUi(Location.SETTING_MENU);
            // The location is shown under this class's tag. The cast then requires the setting
            // menu container's view to be a FullScreenPage.
            uiLayoutManager.showLocation(Location.SETTING_MENU, TAG);
            ((FullScreenPage) uiLayoutManager.getContainer(Location.SETTING_MENU).getView()).show();
        });
    }

    @Override
    public PanelControllerInterface getPanelController() {
        return panelController;
    }

    @Override
    public void switchCamera() {
        // Without a main page, or without a switch controller on it, the call does nothing.
        CameraSwitchControllerInterface controller = mainViewPage == null ? null : mainViewPage.getCameraSwitchController();
        if (controller != null) {
            controller.switchCamera();
        }
    }

    @Override
    public void updateCameraSwitchClickListener() {
        CameraSwitchControllerInterface controller = mainViewPage == null ? null : mainViewPage.getCameraSwitchController();
        if (controller != null) {
            controller.updateCameraSwitchClickListener();
        }
    }

    @Override
    public UiConfigInterface getUiConfig() {
        return uiConfig;
    }

    @Override
    public DialogWrapper getDialogWrapper() {
        return dialogWrapper;
    }

    @Override
    public void addConflictProvider(ConflictProvider conflictProvider) {
        // Providers live in the filter, so the conflicts they add affect the next value or
        // conflict resolution.
        conflictFilter.addConflictProvider(conflictProvider);
    }

    @Override
    public void removeConflictProvider(ConflictProvider conflictProvider) {
        conflictFilter.removeConflictProvider(conflictProvider);
    }

    /**
     * Redraws every container, as after a layout change.
     */
    public void refreshUi() {
        Logger.d(TAG, "refreshUi");
        // Passes true as the first argument, where updateUi passes false.
        uiLayoutManager.updateUi2(true, false);
    }
}
