/*
 * Builds the camera screen's UI containers, keeps them in a map keyed by Location, and routes
 * mode, orientation, UI type, UI style and preview-area events to every container in that map.
 * bindUiService supplies the root view group and its collaborators, and must come before
 * initContainers. initContainers creates some containers at once and inflates view stubs on a
 * single-thread executor; their callbacks register the remaining containers through putContainer.
 * putContainer replays the current orientation, type and style to each new container, then
 * delivers queued callbacks, pending hidden reasons and stashed views. Feature UI maps are grouped
 * by location in updateUiElements, which runs on the main thread. A location stays hidden while
 * its set of hidden reasons is not empty.
 */
package com.hihonor.camera2.uiservice;

import mode.CameraMode;
import common.BooleanLogHelper;
import textutil.LayoutParamsFactory;
import logging.LogFormatter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.databinding.FunctionLayoutBinding;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uicontroller.EnableEventInterface;
import com.hihonor.camera2.api.uicontroller.MoveManagerInterface;
import com.hihonor.camera2.api.uiservice.ContainerAdapterInterface;
import com.hihonor.camera2.api.uiservice.FunctionBarLayoutInterface;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback;
import com.hihonor.camera2.api.uiservice.PanelControllerInterface;
import com.hihonor.camera2.api.uiservice.PreviewAreaChangedListener;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.TestCallback;
import com.hihonor.camera2.api.uiservice.UiConfigInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiStyleChangedCallback;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.api.uiservice.UiUpdateListener;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.controller.TouchInterceptListener;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.function.pro.ResetHintManager;
import com.hihonor.camera2.ui.UiModelManager;
import com.hihonor.camera2.ui.container.modeswitch.IndicatorBar;
import com.hihonor.camera2.ui.container.modeswitch.receiver.GalleryInOutReceiver;
import com.hihonor.camera2.ui.deviceadapter.ContainerPreviewRatioSwitcher;
import com.hihonor.camera2.ui.deviceadapter.DynamicEngine;
import com.hihonor.camera2.ui.element.MoveManager;
import com.hihonor.camera2.ui.menu.item.SettingPageRestoreDefaultItem;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.page.FullScreenPage;
import com.hihonor.camera2.ui.page.Page;
import com.hihonor.camera2.ui.page.PageSwitcher;
import com.hihonor.camera2.uiservice.container.FooterContainer;
import com.hihonor.camera2.uiservice.container.PlaceholderContainer;
import com.hihonor.camera2.uiservice.container.CurveAreaContainer;
import com.hihonor.camera2.uiservice.container.EffectBarContainer;
import com.hihonor.camera2.uiservice.container.FastFunctionBarContainer;
import com.hihonor.camera2.uiservice.container.FunctionAreaPanelController;
import com.hihonor.camera2.uiservice.container.FunctionBarContainer;
import com.hihonor.camera2.uiservice.container.IndicatorBarContainer;
import com.hihonor.camera2.uiservice.container.PageContainer;
import com.hihonor.camera2.uiservice.container.PluginStateManager;
import com.hihonor.camera2.uiservice.container.FullPageArea;
import com.hihonor.camera2.uiservice.container.PreviewArea;
import com.hihonor.camera2.uiservice.container.ProMenuBarContainer;
import com.hihonor.camera2.uiservice.container.TipScreenArea;
import com.hihonor.camera2.uiservice.container.ViewIdContainer;
import com.hihonor.camera2.uiservice.container.WaterMarkArea;
import com.hihonor.camera2.uiservice.container.curvearea.CurveBarLayout;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarLayout;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarPersistentViewHolder;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarTransientViewHolder;
import com.hihonor.camera2.uiservice.container.settingmenu.SettingMenuPage;
import com.hihonor.camera2.uiservice.renderer.RadioMenuHolder;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.HnPcModeUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.RotationUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.util.InflateViewStubTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;

public final class UiLayoutManager implements PluginManagerInterface.CurrentModeChangedListener,
        OnUiTypeChangedCallback, PreviewAreaChangedListener, UiStyleChangedCallback, UiUpdateListener {
    public static final int DEFAULT_INDEX = 0;
    private static final String TAG = LayoutParamsFactory.appendClassName(UiLayoutManager.class,
            filterDirectory.LogMessageBuilder.create("UI_"));
    /**
     * applyContainerVisibility matches against these classes by exact getClass() equality, so a
     * subclass is not in the list. Containers of these classes have their view visibility changed.
     * For other containers only the alpha is changed, apart from PluginStateManager and the
     * "screenDisplay" reason.
     */
    private static final List<Class> visibilityContainerClasses = Arrays.asList(CurveAreaContainer.class,
            EffectBarContainer.class, FastFunctionBarContainer.class, PreviewArea.class,
            FullPageArea.class, WaterMarkArea.class);
    /**
     * These locations are hidden with the reason "flipUiStyle" when the UI type becomes FLIP. That
     * reason is removed again in updateUiElements while in FLIP, and in onUiType for PHONE on
     * inward-fold products.
     */
    private static final List<Location> flipLocations = Arrays.asList(Location.INDICATOR_BAR,
            Location.FAST_FUNCTION_BAR, Location.FOOTER_BAR);
    private final Context context;
    private final Bus bus;
    private final PlatformService platformService;
    /**
     * Maps Location to Container. Reads and writes synchronize on the map itself. getContainer
     * falls back to a shared placeholder for any location that has no entry.
     */
    private final HashMap containerMap = new HashMap<>(16);
    /**
     * Maps Location to a Set of reason strings. updateLocationVisibility adds and removes reasons
     * on the main thread. putContainer consults the set so that a location hidden before its
     * container existed starts hidden.
     */
    private final HashMap hiddenReasons = new HashMap<>(16);
    /**
     * Maps Location to a List of ContainerGotCallback waiting for that location's first container.
     * putContainer runs each list once and then removes it.
     */
    private final HashMap containerCallbacks = new HashMap<>(16);
    /**
     * Guards currentMode together with each container's registration. A container is either in the
     * map when onCurrentModeChanged runs, so it gets notified, or it is added afterwards and reads
     * the new currentMode. This way it gets the mode exactly once.
     */
    private final Object lock = new Object();
    /**
     * Attached to the preview area's view in initContainers and exposed through
     * getPreviewTouchListener. The fast-function one below is attached in
     * initFunctionAreaContainers.
     */
    private final TouchInterceptListener previewTouchListener = new TouchInterceptListener(false);
    private final TouchInterceptListener fastFunctionTouchListener = new TouchInterceptListener(false);
    private GalleryInOutReceiver galleryReceiver;
    /**
     * Maps each external View to the Location it is waiting for, while that location has no
     * ContainerAdapterInterface container. putContainer hands these views on when the container
     * arrives.
     */
    private ConcurrentHashMap stashedViews = new ConcurrentHashMap(16);
    /**
     * Stays UNKNOWN until the first onUiStyleChanged or onUiType call. While it is UNKNOWN,
     * putContainer does not replay a style to new containers.
     */
    private UiStyle uiStyle = UiStyle.UNKNOWN;
    /**
     * Both this flag and an IndicatorBarContainer are needed before IndicatorBar.initOtherLayouts
     * runs. Whichever of initIndicatorBar and initTipScreenArea completes second makes that call.
     */
    private boolean tipAreaInitialized = false;
    /**
     * Copy-on-write, so onChanged can iterate while listeners are added or removed on other
     * threads.
     */
    private CopyOnWriteArrayList previewAreaListeners = new CopyOnWriteArrayList();
    /**
     * The latest preview area info. addPreviewAreaListener replays it to each new listener; it is
     * null until the first onChanged call.
     */
    private PreviewAreaInfo previewAreaInfo;
    private ViewGroup rootGroup;
    private PluginManagerInterface pluginManager;
    /**
     * After the settings are restored, the functions and the mode read their values again.
     */
    private final SettingPageRestoreDefaultItem.OnRestoreDefaultListener restoreDefaultListener =
            new SettingPageRestoreDefaultItem.OnRestoreDefaultListener() {
                @Override
                public void onRestoreDefault() {
                    ReporterWrap.atRestoreDefault();
                    // The reload runs on the mode-switch thread, not the caller's thread.
                    // pluginManager is read when the restore fires, so bindUiService must already
                    // have set it.
                    HandlerThreadUtil.runOnModeSwitchThread(pluginManager::reloadFunctionAndMode);
                }

                @Override
                public void onPreRestoreDefault() {
                }
            };
    private PageSwitcher pageSwitcher;
    private PreviewArea previewArea;
    private FooterContainer footerBar;
    private FunctionLayoutBinding functionLayoutBinding;
    private TipScreenArea tipScreenArea;
    private PlaceholderContainer placeholderContainer;
    private UiServiceImpl uiService;
    private UiType uiType;
    private functionbar.FunctionTestView functionTestView;
    private MoveManagerInterface moveManager;
    /**
     * firstFrameDrawn and layoutComplete are written from different paths. tryInitTestView builds
     * the function test view only once both are true.
     */
    private volatile boolean firstFrameDrawn = false;
    private volatile boolean layoutComplete = false;
    /**
     * The four footer flags are each set once, either by their stub-inflation callback or directly
     * when the stub is absent. initFooterBarIfReady needs all four.
     */
    private boolean normalViewInflated;
    private boolean pauseControlBarInflated;
    private boolean recordingViewInflated;
    private boolean thumbnailViewInflated;
    /**
     * The last full feature map passed to updateUiElements. Containers created later are filled
     * from it through postLocationUpdate; it is null until the first update.
     */
    private Map<FeatureId, RadioMenuHolder> featureUiMap;
    private CameraMode currentMode;
    private FunctionBarLayoutInterface functionBarLayout;
    private FunctionAreaPanelController functionAreaPanelController;
    private ResetHintManager.ConfirmResetListener confirmResetListener;
    private LayoutInflater layoutInflater;
    /**
     * Features in this set skip location-based updates. updateFeatureUi shows or hides them
     * directly as items on the SettingMenuPage.
     */
    private HashSet settingMenuFeatures = new HashSet<>(Arrays.asList(new FeatureId[] {FeatureId.STARRED_FACE_TRACK}));
    private WaterMarkArea watermarkArea;
    /**
     * Set by onModeTypeChanged. updateUiElements compares it with the burst mode class name to
     * decide whether to hide the effect, fast-function, function and tip areas.
     */
    private String currentModeName;
    private functionbar.TabBarInteroperate tabBarInteroperate = new functionbar.TabBarInteroperate(this);
    /**
     * The last orientation applied. onOrientationChanged uses it as the start orientation of the
     * stents animation before storing the new one.
     */
    private int orientation;
    /**
     * Installed on functionBarLayout in bindUiService. When the function bar layout asks for a UI
     * update, it forces a post on the test view without recovery.
     */
    private FunctionBarLayoutInterface.UpDateUi updateUiCallback = new FunctionBarLayoutInterface.UpDateUi() {
        @Override
        public final void onUpdateUI() {
            if (functionTestView != null) {
                Logger.d(TAG, "onUpdateUI: UiMark updateUi(true, false)");
                functionTestView.updateUi(true, false, getTestCallback());
            } else {
                Logger.d(TAG, "updateUi: UiMark2 functionTestView = null");
            }
        }
    };
    /**
     * The default callback only logs the count it receives; setTestCallback replaces it.
     */
    private TestCallback testCallback = UiLayoutManager::logTestCallbackCount;

    /**
     * Only stores collaborators and registers on the bus. The root group, plugin manager and UI
     * service come later from bindUiService, so no container exists yet.
     */
    public UiLayoutManager(@NonNull Context context, @NonNull Bus bus, @NonNull PlatformService platformService, @NonNull MoveManager moveManager) {
        this.context = context;
        this.bus = bus;
        this.platformService = platformService;
        this.moveManager = moveManager;
        this.layoutInflater = LayoutInflater.from(context);
        // After this call the sticky orientation handler may run, and at that point the container
        // map is still empty.
        bus.register(this);
    }

    // The footer bar is created only after all four footer stubs are inflated.
    private void initFooterBarIfReady() {
        // Each initContainers branch sets one flag and calls this, so the branch that sets the
        // last flag creates the footer. For example, if the normal, recording and thumbnail stubs
        // are missing, their flags are set at once, and the footer is built when the pause-control
        // stub finishes inflating.
        if (recordingViewInflated && normalViewInflated && pauseControlBarInflated && thumbnailViewInflated) {
            Logger.d(TAG, "Init footer bar.");
            footerBar = new FooterContainer(rootGroup, uiService, platformService, bus, pluginManager);
            Location location;
            synchronized (lock) {
                location = Location.FOOTER_BAR;
                // Registering and replaying the mode both happen under lock, so a concurrent
                // onCurrentModeChanged cannot fall between them.
                putContainer(location, footerBar);
                if (currentMode != null) {
                    footerBar.onModeChanged(currentMode);
                }
            }
            // The field is copied to a local because updateUiElements can replace it on the main
            // thread.
            Map<FeatureId, RadioMenuHolder> features = featureUiMap;
            if (features != null) {
                postLocationUpdate(location, features);
            }
        }
    }

    /**
     * Registers the fast-function bar, effect bar, tab bar, pro menu bar and function bar, in that
     * order. Each one is filled from featureUiMap if a map already exists. It then marks the
     * layout complete and tries to build the function test view. Callers pass the root group, so
     * group and rootGroup are the same view here.
     */
    private void initFunctionAreaContainers(ViewGroup group) {
        Location location;
        Map<FeatureId, RadioMenuHolder> features;

        Log.d(TAG, "initFunctionAreaBarContainer: UiMark start");
        Logger.i(TAG, "initFastFunctionBarContainer: UiMark start");
        FastFunctionBarContainer fastFunctionBarContainer = new FastFunctionBarContainer(group, bus, platformService,
                uiService);
        // getView can be null, in which case no touch listener is attached.
        if (fastFunctionBarContainer.getView() != null) {
            fastFunctionBarContainer.getView().setOnTouchListener(fastFunctionTouchListener);
        }
        synchronized (lock) {
            location = Location.FAST_FUNCTION_BAR;
            putContainer(location, fastFunctionBarContainer);
            if (currentMode != null) {
                fastFunctionBarContainer.onCurrentModeChanged(currentMode);
            }
        }
        // the row's zoom bar is drawn from the range that the mode's zoom function makes once it is attached
        pluginManager.addCurrentModeActiveListener(
                mode -> HandlerThreadUtil.runOnMainThread(() -> fastFunctionBarContainer.onCurrentModeActive(mode)));
        features = featureUiMap;
        if (features != null) {
            postLocationUpdate(location, features);
        }
        // When both the holder view and the preview area exist, the preview area is registered as
        // the holder's animation listener.
        EffectBarPersistentViewHolder fastFunctionBarHolderTransientView =
                (EffectBarTransientViewHolder) group.findViewById(R.id.fast_function_bar_holder_transient_view);
        if (fastFunctionBarHolderTransientView != null && previewArea != null) {
            fastFunctionBarHolderTransientView.setAnimationListener(previewArea);
        }

        Logger.i(TAG, "initEffectBarContainer: UiMark start");
        EffectBarContainer effectBarContainer = new EffectBarContainer(rootGroup, bus, platformService, moveManager,
                pluginManager, uiService);
        synchronized (lock) {
            location = Location.EFFECT_BAR;
            putContainer(location, effectBarContainer);
            if (currentMode != null) {
                effectBarContainer.onModeChanged(currentMode);
            }
        }
        features = featureUiMap;
        if (features != null) {
            postLocationUpdate(location, features);
        }

        Logger.i(TAG, "initTabBarContainer: UiMark start");
        // Unlike the other bars, the tab bar is registered outside lock and gets no mode replay
        // here. onCurrentModeChanged does not notify it either.
        PluginStateManager tabBarContainer = new PluginStateManager(group, bus, platformService, uiService, context);
        // Landscape layouts force left-to-right direction on the tab bar view according to uiType.
        DevkitUiUtil.setLayoutDirectionLtrWhenLandscape(group.findViewById(R.id.lyt_tab_bar), uiType);
        location = Location.TAB_BAR;
        putContainer(location, tabBarContainer);
        features = featureUiMap;
        if (features != null) {
            postLocationUpdate(location, features);
        }

        Logger.i(TAG, "initProMenuBarArea: UiMark start");
        ProMenuBarContainer proMenuBarContainer = new ProMenuBarContainer(group, bus, platformService, moveManager,
                uiService);
        synchronized (lock) {
            putContainer(Location.PRO_MENU_BAR, proMenuBarContainer);
            if (currentMode != null) {
                proMenuBarContainer.onCurrentModeChanged(currentMode);
            }
        }
        // the pro menu shows the options that the mode's functions make once they are attached
        pluginManager.addCurrentModeActiveListener(
                mode -> HandlerThreadUtil.runOnMainThread(() -> proMenuBarContainer.onCurrentModeChanged(mode)));

        Logger.i(TAG, "initFunctionBarContainer: UiMark start");
        FunctionBarContainer functionBarContainer = new FunctionBarContainer(group, uiService, platformService);
        // The effect bar view shares the same panel controller as the function bar container. It
        // is set only when the view really is an EffectBarLayout.
        View transformationLayout = group.findViewById(R.id.effect_bar);
        if (transformationLayout instanceof EffectBarLayout) {
            ((EffectBarLayout) transformationLayout).setPanelController(functionAreaPanelController);
        }
        functionBarContainer.setPanelController(functionAreaPanelController);
        // The panel controller is initialized before the function bar layout is, and both are
        // given the same group.
        functionAreaPanelController.init(group, uiService);
        functionBarLayout.init(group);
        View functionButton = group.findViewById(R.id.function_toggle_close_holder);
        functionButton.setContentDescription(context.getResources().
                getString(R.string.accessibility_function_toggle_up_content_description));
        // Marks both toggle holders as visible to screen readers. setViewAccessibility does
        // nothing outside screen-read mode.
        setViewAccessibility(group.findViewById(R.id.function_toggle_open_holder), true);
        setViewAccessibility(group.findViewById(R.id.function_toggle_close_holder), true);

        Location location2;
        synchronized (lock) {
            location2 = Location.FUNCTION_BAR;
            putContainer(location2, functionBarContainer);
        }
        features = featureUiMap;
        if (features != null) {
            postLocationUpdate(location2, features);
        }
        // Reads the persisted mode for the plugin manager's entry type, with null as the default
        // when nothing is stored.
        String persistMode = PreferencesUtil.readPersistMode(pluginManager.getEntryType(), null);
        // This is set before the test-view attempt, so a later onFirstFrameDrawn finds it true.
        layoutComplete = true;

        // For the story or vlog modes and the light-painting mode, the test view is built at once.
        // Otherwise both flags must be true. For example, if the first frame has not been drawn,
        // tryInitTestView(false, true) does nothing, and onFirstFrameDrawn later calls
        // tryInitTestView(true, true).
        if (!CameraUtil.isStoryOrVlogMode(persistMode)
                && !"com.hihonor.camera2.mode.lightpainting.LightPaintingMode".equals(persistMode)) {
            androidx.constraintlayout.core.LogAndTextHelper.appendAndLog(filterDirectory.LogMessageBuilder
                    .create("initFunctionAreaBarContainer: UiMark isFirstFrameDraw\uff1a")
                    .append(firstFrameDrawn).append(" isLayoutComplete: "), layoutComplete, TAG);
            tryInitTestView(firstFrameDrawn, layoutComplete);
        } else {
            Logger.d(TAG, "initFunctionAreaBarContainer: UiMark ture");
            tryInitTestView(true, true);
        }
    }

    /**
     * Brings a new container up to the current state before anyone can use it: orientation from
     * the sticky event, uiType, and uiStyle. It then stores the container, runs waiting callbacks,
     * applies pending hidden reasons and delivers stashed views. The map insert comes before the
     * callbacks so that getContainer inside a callback returns this container.
     */
    private void putContainer(Location location, Container container) {
        Logger.d(TAG, "Put container UiMark: " + location);
        container.onOrientationChanged(RotationUtil.getStickerOrientationEvent(bus).getOrientationChanged(), false);
        container.onUiType(this.uiType, false);
        if (this.uiStyle != UiStyle.UNKNOWN) {
            // Style replay is skipped when the type is PHONE but the style is neither PHONE nor
            // FLIP_STENTS. For example, PHONE with PAD is skipped, while PHONE with FLIP_STENTS is
            // applied.
            if (this.uiType == UiType.PHONE && this.uiStyle != UiStyle.PHONE && this.uiStyle != UiStyle.FLIP_STENTS) {
                Logger.d(TAG, "putContainer: UiMark is no need update ,uiType is :" + UiType.PHONE +
                        " ,but uiStyle is:" + this.uiStyle);
            } else {
                container.onUiStyleChanged(this.uiStyle, DynamicEngine.getInstance().getAnimatorInfo());
            }
        }
        synchronized (containerMap) {
            containerMap.put(location, container);
        }
        synchronized (containerCallbacks) {
            List<ContainerGotCallback> callbacks = (List<ContainerGotCallback>) containerCallbacks.get(location);
            if (callbacks != null && !callbacks.isEmpty()) {
                for (ContainerGotCallback callback : callbacks) {
                    callback.onContainerGot(container);
                }
                // The list is removed after running, so each queued callback fires once.
                containerCallbacks.remove(location);
            }
        }
        // A location hidden while it had only the placeholder container is hidden again now, with
        // GONE and alpha 0. The reason passed is null, so only the generic branches of
        // applyContainerVisibility apply.
        Set<String> hiddenReason = (Set) hiddenReasons.get(location);
        if (hiddenReason != null && hiddenReason.size() > 0) {
            applyContainerVisibility(container, location, View.GONE, 0.0f, null);
        }
        if (!this.stashedViews.isEmpty()) {
            // Matching views are collected first and removed after the loop, so they leave the
            // stash only once addStashedView has been given them.
            ArrayList<View> removeViews = new ArrayList<>(10);
            for (Map.Entry<View, Location> entry : ((Set<Map.Entry<View, Location>>) this.stashedViews.entrySet())) {
                if (entry.getValue() == location) {
                    View view = entry.getKey();
                    Logger.debug(TAG, "add stashed view {} ,location = {}", new Object[]{view, location});
                    addStashedView(view, location);
                    removeViews.add(view);
                }
            }
            for (View view : removeViews) {
                this.stashedViews.remove(view);
            }
        }
    }

    /**
     * Applies only in screen-read mode and only to a non-null view. It sets the view's
     * accessibility importance, makes it non-focusable, and reports the given visibility to
     * accessibility services whatever the view's real state.
     */
    private static void setViewAccessibility(View view, boolean visible) {
        if (AppUtil.isInScreenReadMode() && view != null) {
            view.setImportantForAccessibility(visible ? View.IMPORTANT_FOR_ACCESSIBILITY_YES :
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            view.setFocusable(false);
            view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public final void onInitializeAccessibilityNodeInfo(@NonNull View host,
                                                                    @NonNull AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setVisibleToUser(visible);
                }
            });
        }
    }

    /**
     * The alpha is recorded in DynamicEngine only on products that support stent states.
     */
    private static void saveContainerAlpha(Location location, float alpha) {
        if (CustomConfigurationUtil.isStentStateSupported()) {
            DynamicEngine.getInstance().saveContainerAlpha(location, alpha);
        }
    }

    /**
     * Hides or shows a container's view depending on its class and the reason. Listed classes
     * change visibility: the curve area uses applyVisibility for "MoreMenu" and stays visible but
     * fades for "zoomEvent", and the effect bar sets visibility, alpha and scroll tips. Unlisted
     * classes mostly change alpha only. The function bar's panel controller is told the alpha even
     * when the view is null.
     */
    private void applyContainerVisibility(Container container, Location location, int visibility, float alpha, String hiddenReason) {
        if (container.getView() != null) {
            View view = container.getView();
            if (visibilityContainerClasses.contains(container.getClass())) {
                if (CurveAreaContainer.class.equals(container.getClass())
                        && "MoreMenu".equals(hiddenReason) && view instanceof CurveBarLayout) {
                    ((CurveBarLayout) view).applyVisibility(visibility);
                } else if (CurveAreaContainer.class.equals(container.getClass())
                        && "zoomEvent".equals(hiddenReason) && view instanceof CurveBarLayout) {
                    // For "zoomEvent" the curve bar stays VISIBLE whatever visibility was asked
                    // for; only its alpha changes, and that alpha is saved.
                    view.setVisibility(View.VISIBLE);
                    view.setAlpha(alpha);
                    saveContainerAlpha(location, alpha);
                } else if (view instanceof EffectBarLayout) {
                    EffectBarLayout effectLayout = (EffectBarLayout) view;
                    effectLayout.setVisibilityAndAlpha(alpha, visibility);
                    effectLayout.setPersistentAlpha(alpha, visibility);
                    effectLayout.updateScrollTips(visibility);
                } else {
                    view.setVisibility(visibility);
                }
            } else {
                // For example, hiding FUNCTION_BAR for "burst" sets its alpha to 0 but leaves its
                // visibility unchanged, because FunctionBarContainer is neither listed nor
                // PluginStateManager.
                if (PluginStateManager.class.equals(container.getClass()) || "screenDisplay".equals(hiddenReason)) {
                    view.setVisibility(visibility);
                }
                view.setAlpha(alpha);
                saveContainerAlpha(location, alpha);
            }
            // Touch is enabled only for VISIBLE; both INVISIBLE and GONE disable it.
            if (view instanceof EnableEventInterface) {
                ((EnableEventInterface) view).setTouchEnable(visibility == View.VISIBLE);
            }
        }
        if (location.equals(Location.FUNCTION_BAR) && functionAreaPanelController != null) {
            functionAreaPanelController.setContainerConflict(alpha);
        }
    }

    /**
     * Default TestCallback that only logs the count.
     */
    public static void logTestCallbackCount(int count) {
        LogFormatter.logValue("onEnd: UiMark testCallback count ", count, TAG);
    }

    /**
     * Runs on the main thread through tryInitTestView and builds the function test view once. It
     * inflates function_layout into the function layout holder with data binding, attaching it to
     * the parent, and binds the UI model. The toggle holders are then hidden from screen readers.
     * updateUi2 and hiding the panel run even when the holder is missing, and in that case the
     * test view stays null.
     */
    public static void initTextViewLayout(UiLayoutManager layoutManager) {
        if (layoutManager.functionTestView != null) {
            Logger.i(TAG, "initTestView: UiMark functionTestView != null inter");
        } else {
            com.hihonor.camera2.utils.Log log = com.hihonor.camera2.utils.Log.begin(TAG, "initTextViewLayout");
            Logger.i(TAG, "initTextViewLayout: UiMark start");
            ViewGroup viewGroup = (ViewGroup) layoutManager.rootGroup.findViewById(R.id.function_layout_holder);
            if (viewGroup == null) {
                Logger.e(TAG, "initTextViewLayout: viewGroup == null");
            } else {
                layoutManager.functionTestView = new functionbar.FunctionTestView(layoutManager.context,
                        layoutManager.rootGroup);
                layoutManager.functionLayoutBinding = DataBindingUtil.inflate(
                        LayoutInflater.from(layoutManager.context), R.layout.function_layout, viewGroup, true);
                layoutManager.functionLayoutBinding.setUiModel(BaseUiModel.from(layoutManager.context));
                layoutManager.functionTestView.setFunctionArea(layoutManager.functionLayoutBinding.functionArea);
                View functionArea = layoutManager.functionLayoutBinding.functionArea;
                if (functionArea != null) {
                    // Here the toggle holders inside the function area and the test view are
                    // marked not visible to screen readers.
                    setViewAccessibility(functionArea.findViewById(R.id.function_toggle_close_holder), false);
                    setViewAccessibility(functionArea.findViewById(R.id.function_toggle_open_holder), false);
                }
                View testView = layoutManager.functionTestView.getFunctionView();
                if (testView != null) {
                    setViewAccessibility(testView.findViewById(R.id.function_toggle_close_holder), false);
                    setViewAccessibility(testView.findViewById(R.id.function_toggle_open_holder), false);
                }
            }
            // The first update neither forces a post nor recovers; the panel then hides with
            // false.
            layoutManager.updateUi2(false, false);
            layoutManager.functionAreaPanelController.hide(false);
            log.end();
        }
    }

    /**
     * One of the four footer-stub callbacks; each sets its flag and retries creating the footer.
     */
    public static void onNormalViewInflated(UiLayoutManager layoutManager) {
        com.hihonor.camera2.utils.Log log = com.hihonor.camera2.utils.Log.begin(TAG, "hasNormalViewInflated");
        layoutManager.normalViewInflated = true;
        layoutManager.initFooterBarIfReady();
        log.end();
    }

    public static void onPauseControlBarInflated(UiLayoutManager layoutManager) {
        com.hihonor.camera2.utils.Log log = com.hihonor.camera2.utils.Log.begin(TAG, "hasPauseControlBarInflated");
        layoutManager.pauseControlBarInflated = true;
        layoutManager.initFooterBarIfReady();
        log.end();
    }

    /**
     * Updates containers from a feature map of FeatureId to RadioMenuHolder. hiddenAllLocation is
     * the target location, and null means all locations. Phase one groups holders by their
     * configured location. Phase two pushes each container its list, or an empty list if it has
     * none. TAB_BAR is included when the target is FUNCTION_BAR or SETTING_MENU. Example: target
     * FUNCTION_BAR, feature A on TAB_BAR with function-bar element F whose setting element is S,
     * gives TAB_BAR [A], FUNCTION_BAR [F], SETTING_MENU [S]. Only the TAB_BAR and FUNCTION_BAR
     * containers are updated.
     */
    public static void updateUiElements(UiLayoutManager layoutManager, Location hiddenAllLocation, Map map) {
        com.hihonor.camera2.utils.Log log = com.hihonor.camera2.utils.Log.begin(TAG,
                "updateUi specificLocation = " + hiddenAllLocation + ", all = " + map.keySet());
        HashMap<Location, List<RadioMenuHolder>> locationMap = new HashMap<>(16);
        for (Map.Entry<FeatureId, RadioMenuHolder> entry : ((Set<Map.Entry<FeatureId, RadioMenuHolder>>) map.entrySet())) {
            // A feature with no FeatureUiConfig is logged and left out of every list.
            FeatureUiConfig config = FeatureUiConfig.getConfig(entry.getKey());
            if (config != null) {
                Location location = config.getLocation();
                if (hiddenAllLocation == null || hiddenAllLocation == location || (location == Location.TAB_BAR && (hiddenAllLocation == Location.FUNCTION_BAR || hiddenAllLocation == Location.SETTING_MENU))) {
                    if (locationMap.get(location) == null) {
                        locationMap.put(location, new ArrayList<>(10));
                    }

                    locationMap.get(location).add(entry.getValue());
                    // A holder from another location that also has a function-bar element adds
                    // that element to FUNCTION_BAR, and the element's setting-menu element to
                    // SETTING_MENU. A null setting element is ignored by addToSettingMenuList.
                    if (location != Location.FUNCTION_BAR && entry.getValue().getFunctionBarElement() != null) {
                        Logger.d(TAG, "getLocationListMap: create for function UiMark FeatureId: " + entry.getKey() + " location: " + location);
                        if (locationMap.get(Location.FUNCTION_BAR) == null) {
                            locationMap.put(Location.FUNCTION_BAR, new ArrayList<>(10));
                        }

                        locationMap.get(Location.FUNCTION_BAR).add(entry.getValue().getFunctionBarElement());
                        addToSettingMenuList(locationMap, entry.getValue().getFunctionBarElement().getSettingMenuElement());
                    } else if (location == Location.FUNCTION_BAR) {
                        addToSettingMenuList(locationMap, entry.getValue().getSettingMenuElement());
                    }

                    // Grouped TAB_BAR features are also listed themselves in the setting menu, in
                    // addition to any element added above.
                    if (location == Location.TAB_BAR && FeatureUiConfig.isInAnyGroup(entry.getKey())) {
                        addToSettingMenuList(locationMap, entry.getValue());
                    }
                }
            } else {
                Logger.e(TAG, "updateUi " + entry.getKey() + "failed");
            }
        }

        // The whole map is stored even for a single-location update, so containers created later
        // are filled from the latest map.
        layoutManager.featureUiMap = map;
        Set containerEntrySet;
        synchronized (layoutManager.containerMap) {
            containerEntrySet = layoutManager.containerMap.entrySet();
        }

        // The filter here matches the one in phase one, so only containers in the update's scope
        // receive elements.
        for (Map.Entry<Location, Container> containerEntry : ((Set<Map.Entry<Location, Container>>) containerEntrySet)) {
            Location location = containerEntry.getKey();
            if (hiddenAllLocation != null && hiddenAllLocation != location && (location != Location.TAB_BAR
                    || hiddenAllLocation != Location.FUNCTION_BAR && hiddenAllLocation != Location.SETTING_MENU)) {
                continue;
            }
            List radioMenuHolderList = locationMap.get(location);
            Container dataBindContainer = containerEntry.getValue();
            if (dataBindContainer == null) {
                continue;
            }

            // A container in scope with no holders receives an empty list rather than being
            // skipped.
            if (radioMenuHolderList == null) {
                radioMenuHolderList = new ArrayList(10);
            }

            // When the effect bar is in scope and the mode is burst, the effect, fast-function and
            // function bars are hidden with reason "burst" and the effect bar is not updated. In
            // any other mode the "burst" reason is removed from all three. Both changes are posted
            // to the main thread.
            if (location == Location.EFFECT_BAR) {
                if ("com.hihonor.camera2.mode.burst.BurstMode".equals(layoutManager.currentModeName)) {
                    Logger.d(TAG, "skip update EFFECT_BAR in burst mode");
                    layoutManager.updateLocationVisibility(0.0F, Location.EFFECT_BAR, "burst");
                    layoutManager.updateLocationVisibility(0.0F, Location.FAST_FUNCTION_BAR, "burst");
                    layoutManager.updateLocationVisibility(0.0F, Location.FUNCTION_BAR, "burst");
                    continue;
                }

                layoutManager.showLocation(Location.EFFECT_BAR, "burst");
                layoutManager.showLocation(Location.FAST_FUNCTION_BAR, "burst");
                layoutManager.showLocation(Location.FUNCTION_BAR, "burst");
            }

            // In FLIP, each update of a flip location removes its "flipUiStyle" reason, which
            // onUiType added.
            if (layoutManager.uiType == UiType.FLIP && flipLocations.contains(location)) {
                layoutManager.showLocation(location, "flipUiStyle");
            }

            boolean isContinue = false;
            // On fold products with a main display, the tip area follows the same burst rule. In
            // burst mode it is hidden and not updated.
            if (location == Location.TIP_AREA && CustomConfigurationUtil.isFoldProductWithMainDisp()) {
                if ("com.hihonor.camera2.mode.burst.BurstMode".equals(layoutManager.currentModeName)) {
                    Logger.d(TAG, "skip update TIP_AREA in burst mode");
                    layoutManager.updateLocationVisibility(0.0F, Location.TIP_AREA, "burst");
                    isContinue = true;
                } else {
                    layoutManager.showLocation(Location.TIP_AREA, "burst");
                }
            }

            if (isContinue) {
                continue;
            }
            // The update of each container is timed with a debug log that names the container
            // class and its holders.
            com.hihonor.camera2.utils.Log elementUpdateLog = com.hihonor.camera2.utils.Log.beginWithDebug(TAG,
                    dataBindContainer.getClass().getSimpleName() + " updateElements " + radioMenuHolderList);
            dataBindContainer.updateElements(radioMenuHolderList);
            elementUpdateLog.endWithDebug();
        }
        log.end();
    }

    /**
     * Registers the indicator bar and replays the current mode under lock. If the tip area is
     * already initialized, it also completes the indicator's other layouts. The listener added
     * below replays the current mode each time the main page's modes are shown.
     */
    public static void initIndicatorBar(UiLayoutManager layoutManager) {
        IndicatorBarContainer indicatorBar = new IndicatorBarContainer(layoutManager.rootGroup, layoutManager.pluginManager, layoutManager.platformService, layoutManager.bus, layoutManager.galleryReceiver);
        synchronized (layoutManager.lock) {
            Location location = Location.INDICATOR_BAR;
            layoutManager.putContainer(location, indicatorBar);
            if (layoutManager.currentMode != null) {
                indicatorBar.onModeChanged(layoutManager.currentMode);
            }

            if (layoutManager.getContainer(location) instanceof IndicatorBarContainer && layoutManager.tipAreaInitialized) {
                ((IndicatorBar) layoutManager.getContainer(location).getView()).initOtherLayouts(
                        layoutManager.platformService);
            }
        }

        layoutManager.pluginManager.addMainPageModesShownListener(() -> {
            synchronized (layoutManager.lock) {
                if (layoutManager.currentMode != null) {
                    indicatorBar.onModeChanged(layoutManager.currentMode);
                }
            }
        });
    }

    public static void onThumbnailViewInflated(UiLayoutManager layoutManager) {
        com.hihonor.camera2.utils.Log log = com.hihonor.camera2.utils.Log.begin(TAG, "hasPauseControlBarInflated");
        layoutManager.thumbnailViewInflated = true;
        layoutManager.initFooterBarIfReady();
        log.end();
    }

    /**
     * Registers the curve area after its stub inflates, replays the current mode under lock, and
     * fills it from featureUiMap if one exists.
     */
    public static void initCurveArea(UiLayoutManager layoutManager) {
        Location location;
        Map<FeatureId, RadioMenuHolder> features;

        CurveAreaContainer curveBarContainer = new CurveAreaContainer(layoutManager.rootGroup,
                layoutManager.platformService, layoutManager.moveManager);
        synchronized (layoutManager.lock) {
            location = Location.CURVE_AREA;
            layoutManager.putContainer(location, curveBarContainer);
            if (layoutManager.currentMode != null) {
                curveBarContainer.onModeChanged(layoutManager.currentMode);
            }
        }

        features = layoutManager.featureUiMap;
        if (features != null) {
            layoutManager.postLocationUpdate(location, features);
        }
    }

    public static void onRecordingViewInflated(UiLayoutManager layoutManager) {
        com.hihonor.camera2.utils.Log log = com.hihonor.camera2.utils.Log.begin(TAG, "hasRecordingViewInflated");
        layoutManager.recordingViewInflated = true;
        layoutManager.initFooterBarIfReady();
        log.end();
    }

    /**
     * A null holder is ignored. Otherwise the SETTING_MENU list is created on first use and
     * appended to.
     */
    private static void addToSettingMenuList(HashMap map, RadioMenuHolder holder) {
        if (holder != null) {
            Location location = Location.SETTING_MENU;
            if (map.get(location) == null) {
                map.put(location, new ArrayList<>(10));
            }

            ((List) map.get(location)).add(holder);
        }
    }

    /**
     * The preview area is read now, before posting, so the posted task uses that instance.
     */
    public final void postPreviewAreaTask() {
        PreviewArea area = this.previewArea;
        AppUtil.runOnUiThread(() -> PreviewArea.hideViewsForHorizontalBar(area));
    }

    /**
     * Must be called before initContainers and before the function-area and footer containers are
     * built, since they use rootGroup, pluginManager, uiService and the panel controller set here.
     * It also wires updateUiCallback into the function bar layout.
     */
    public final void bindUiService(ViewGroup rootGroup, PageSwitcher pageSwitcher, PluginManagerInterface pluginManagerInterface, GalleryInOutReceiver galleryInOutReceiver, UiServiceImpl uiService) {
        this.rootGroup = rootGroup;
        this.pageSwitcher = pageSwitcher;
        this.pluginManager = pluginManagerInterface;
        this.galleryReceiver = galleryInOutReceiver;
        this.uiService = uiService;
        this.functionAreaPanelController = (FunctionAreaPanelController) uiService.getPanelController();
        this.functionBarLayout = this.uiService.getFunctionBarLayout();
        this.functionBarLayout.setUpDateUi(this.updateUiCallback);
        new ContainerPreviewRatioSwitcher(this.context);
    }

    /**
     * Runs once: it does nothing if previewArea already exists or rootGroup is unset. The preview
     * area, full-page, intelligence and watermark areas and the fixed-id fallbacks are registered
     * on this thread. The curve area, footer pieces, function area and indicator bar are inflated
     * through InflateViewStubTask on a single-thread executor, and they register from its
     * callbacks.
     */
    public final void initContainers() {
        if (this.previewArea == null && this.rootGroup != null) {
            this.previewArea = new PreviewArea(this.context, this.rootGroup, this.bus);
            this.previewArea.setPreviewAreaListener(this);
            if (this.previewArea.getView() != null) {
                this.previewArea.getView().setOnTouchListener(this.previewTouchListener);
            }

            Location previewLocation = Location.PREVIEW_AREA;
            // Animation listeners and the tab-bar interoperate object are keyed by the location's
            // enum name.
            this.functionAreaPanelController.addAnimationListener(previewLocation.name(), this.previewArea);
            this.functionAreaPanelController.addInteroperateHashMap(Location.TAB_BAR.name(), this.tabBarInteroperate);
            this.putContainer(previewLocation, this.previewArea);
            // Without this stub, CURVE_AREA keeps the placeholder.
            ViewStub curveBarStub = (ViewStub) this.rootGroup.findViewById(R.id.curve_bar_layout_stub);
            if (curveBarStub != null) {
                new InflateViewStubTask(this.layoutInflater, view -> initCurveArea(this))
                        .executeOnExecutor(HandlerThreadUtil.SINGLE_THREAD_EXECUTOR, new ViewStub[]{curveBarStub});
            }

            FullPageArea fullPageArea = new FullPageArea(this.rootGroup);
            this.putContainer(Location.FULL_PAGE_AREA, fullPageArea);
            // the intelligence area: the layer that the scene functions add their icons and tips to
            this.putContainer(Location.INTELLIGENCE_AREA,
                    new FullPageArea(this.rootGroup, R.id.main_view_intelligence_area_holder) { });
            this.watermarkArea = new WaterMarkArea(this.rootGroup);
            Location watermarkLocation = Location.WATER_MARK_AREA;
            this.functionAreaPanelController.addAnimationListener(watermarkLocation.name(), this.watermarkArea);
            this.putContainer(watermarkLocation, this.watermarkArea);
            ViewStub footerBarRecordingStub = (ViewStub) this.rootGroup.findViewById(R.id.stub_video_recording_capture_button);
            // For each footer stub, a missing stub counts as already inflated. If all four are
            // missing, the footer is built synchronously within this method.
            if (footerBarRecordingStub != null) {
                new InflateViewStubTask(this.layoutInflater, view -> onPauseControlBarInflated(this))
                        .executeOnExecutor(HandlerThreadUtil.SINGLE_THREAD_EXECUTOR, new ViewStub[]{footerBarRecordingStub});
            } else {
                this.pauseControlBarInflated = true;
                this.initFooterBarIfReady();
            }

            ViewStub thumbnailViewStub = (ViewStub) this.rootGroup.findViewById(R.id.stub_thumbnail_view_button);
            if (thumbnailViewStub != null) {
                new InflateViewStubTask(this.layoutInflater, view -> onThumbnailViewInflated(this))
                        .executeOnExecutor(HandlerThreadUtil.SINGLE_THREAD_EXECUTOR, new ViewStub[]{thumbnailViewStub});
            } else {
                this.thumbnailViewInflated = true;
                this.initFooterBarIfReady();
            }

            ViewStub recordingViewStub = (ViewStub) this.rootGroup.findViewById(R.id.foot_bar_stub_recording);
            if (recordingViewStub != null) {
                new InflateViewStubTask(this.layoutInflater, view -> onRecordingViewInflated(this))
                        .executeOnExecutor(HandlerThreadUtil.SINGLE_THREAD_EXECUTOR, new ViewStub[]{recordingViewStub});
            } else {
                this.recordingViewInflated = true;
                this.initFooterBarIfReady();
            }

            ViewStub normalViewStub = (ViewStub) this.rootGroup.findViewById(R.id.foot_bar_stub_normal);
            if (normalViewStub != null) {
                new InflateViewStubTask(this.layoutInflater, view -> onNormalViewInflated(this))
                        .executeOnExecutor(HandlerThreadUtil.SINGLE_THREAD_EXECUTOR, new ViewStub[]{normalViewStub});
            } else {
                this.normalViewInflated = true;
                this.initFooterBarIfReady();
            }

            ViewGroup container = this.rootGroup;
            ViewStub stub = (ViewStub) container.findViewById(R.id.function_area_layout_stub);
            if (stub != null) {
                // After the function-area stub inflates, the UI model is bound to the new view and
                // the function-area containers are built. The panel controller's button conflict
                // and the motion layout transitions then follow the simple-pattern setting:
                // transitions are disabled in simple pattern.
                new InflateViewStubTask(this.layoutInflater, view -> {
                    UiModelManager.getInstance(this.context).bindModel(view, BaseUiModel.class);
                    com.hihonor.camera2.utils.Log logger = com.hihonor.camera2.utils.Log.begin(UiLayoutManager.TAG,
                            "functionAreaStub Inflated");
                    initFunctionAreaContainers(container);
                    UiServiceImpl uiService = (UiServiceImpl) ActivityUtil.getUiService(this.context);
                    PanelControllerInterface panelController = uiService.getPanelController();
                    boolean isSimplePattern = CameraUtil.isSimplePattern();
                    ((FunctionAreaPanelController) panelController).setButtonConflict(isSimplePattern, false);
                    ((FunctionAreaMotionLayout) ((FunctionAreaPanelController) uiService.getPanelController())
                            .getMotionLayout()).setTransitionEnable(!CameraUtil.isSimplePattern());
                    logger.end();
                }).executeOnExecutor(HandlerThreadUtil.SINGLE_THREAD_EXECUTOR, new ViewStub[]{stub});
            } else {
                // Without a stub, the function-area containers are built at once on the calling
                // thread.
                this.initFunctionAreaContainers(container);
            }

            Logger.d(TAG, "Init indicator bar.");
            ViewStub indicatorBarStub = (ViewStub) this.rootGroup.findViewById(R.id.indicator_bar_layout_stub);
            // The indicator bar always goes through an inflation task, with no separate branch for
            // a missing stub.
            new InflateViewStubTask(this.layoutInflater, view -> initIndicatorBar(this))
                    .executeOnExecutor(HandlerThreadUtil.SINGLE_THREAD_EXECUTOR, new ViewStub[]{indicatorBarStub});

            // getContainer returns the PlaceholderContainer placeholder for unregistered
            // locations, so these checks only fill locations that are still empty, each with a
            // container over a fixed view id.
            if (this.getContainer(Location.ZOOM_BAR) instanceof PlaceholderContainer) {
                this.putContainer(Location.ZOOM_BAR, new ViewIdContainer(this.rootGroup, R.id.curve_bar));
            }

            if (this.getContainer(Location.PRO_MENU_BOTTOM_BAR) instanceof PlaceholderContainer) {
                this.putContainer(Location.PRO_MENU_BOTTOM_BAR, new ViewIdContainer(this.rootGroup, R.id.level1_layout));
            }

            if (this.getContainer(Location.PRO_MENU_MID_BAR) instanceof PlaceholderContainer) {
                this.putContainer(Location.PRO_MENU_MID_BAR, new ViewIdContainer(this.rootGroup, R.id.level2_layout));
            }

            if (this.getContainer(Location.BEAUTY_PORTRAIT_TABS) instanceof PlaceholderContainer) {
                this.putContainer(Location.BEAUTY_PORTRAIT_TABS,
                        new ViewIdContainer(this.rootGroup, R.id.beauty_portrait_layout_tabs));
            }

            if (this.getContainer(Location.BLACK_WHITE_MENU) instanceof PlaceholderContainer) {
                // The black-and-white menu falls back to the effect bar's persistent holder view,
                // and the mode tab bar to the effect bar's mode tab view.
                this.putContainer(Location.BLACK_WHITE_MENU,
                        new ViewIdContainer(this.rootGroup, R.id.effect_bar_holder_persistent_view));
            }

            if (this.getContainer(Location.MODE_TAB_BAR) instanceof PlaceholderContainer) {
                this.putContainer(Location.MODE_TAB_BAR, new ViewIdContainer(this.rootGroup, R.id.effect_bar_mode_tab));
            }
        }
    }

    /**
     * Creates the tip area once; it does nothing without a root group or when the tip area already
     * exists. A reset listener set earlier is applied, and the area is filled from featureUiMap.
     * The indicator bar's other layouts are completed if the indicator already exists.
     */
    public final void initTipScreenArea() {
        if (this.rootGroup == null || this.tipScreenArea != null) {
            return;
        }

        this.tipScreenArea = new TipScreenArea(this.context, this.rootGroup, this.platformService, this.bus, this.uiService);
        ResetHintManager.ConfirmResetListener confirmResetListener = this.confirmResetListener;
        if (confirmResetListener != null) {
            this.tipScreenArea.setConfirmResetListener(confirmResetListener);
        }

        Location location;
        Map<FeatureId, RadioMenuHolder> features;
        synchronized (this.lock) {
            location = Location.TIP_AREA;
            this.putContainer(location, this.tipScreenArea);
            if (this.currentMode != null) {
                this.tipScreenArea.onModeChanged(this.currentMode);
            }
        }

        features = this.featureUiMap;
        if (features != null) {
            this.postLocationUpdate(location, features);
        }

        this.tipAreaInitialized = true;
        // tipAreaInitialized was just set, so only the indicator container's type decides this
        // call.
        if (this.getContainer(Location.INDICATOR_BAR) instanceof IndicatorBarContainer && this.tipAreaInitialized) {
            ((IndicatorBar) this.getContainer(Location.INDICATOR_BAR).getView()).initOtherLayouts(this.platformService);
        }
    }

    /**
     * Builds the setting menu only while SETTING_MENU lacks a PageContainer. The three stubs are
     * inflated synchronously on the calling thread. A ViewStub removes itself after inflating, so
     * a later lookup returns null. Full-screen pages are added to the page switcher, and the
     * restore-default listener is set on a SettingMenuPage view.
     */
    public final void initSettingMenu() {
        if (this.rootGroup == null) {
            return;
        }
        if (!(this.getContainer(Location.SETTING_MENU) instanceof PageContainer)) {
            ViewStub stub = (ViewStub) this.rootGroup.findViewById(R.id.viewstub_settings_menu);
            if (stub != null) {
                stub.inflate();
            }

            stub = (ViewStub) this.rootGroup.findViewById(R.id.viewstub_setting_extension_menu);
            if (stub != null) {
                stub.inflate();
            }

            stub = (ViewStub) this.rootGroup.findViewById(R.id.viewstub_setting_extension_detail_menu);
            if (stub != null) {
                stub.inflate();
            }

            PageContainer container = new PageContainer(this.rootGroup, this.bus, this.platformService, this.pluginManager);
            for (Page page : container.getPages()) {
                if (page instanceof FullScreenPage) {
                    this.pageSwitcher.addPage((FullScreenPage) page);
                }
            }
            container.refreshMenu();
            if (container.getView() instanceof SettingMenuPage) {
                ((SettingMenuPage) container.getView()).setOnRestoreDefaultListener(this.restoreDefaultListener);
            }
            this.putContainer(Location.SETTING_MENU, container);
        }
    }

    /**
     * Posts the test view build to the main thread only when both flags are true and no test view
     * exists yet. Otherwise it only logs.
     */
    public final void tryInitTestView(boolean isFirst, boolean isLayout) {
        Logger.i(TAG, "initTestView: UiMark isFirst:" + isFirst + " isLayout:" + isLayout);
        if (isFirst && isLayout) {
            if (this.functionTestView != null) {
                Logger.i(TAG, "initTestView: UiMark functionTestView != null");
            } else {
                Logger.i(TAG, "initTestView: UiMark");
                HandlerThreadUtil.runOnMainThread(true,
                        () -> initTextViewLayout(this));
            }
        }
    }

    /**
     * True while the location has at least one hidden reason, and false when it has none or no set
     * at all.
     */
    public final boolean isLocationHidden(Location location) {
        return !CollectionUtil.isEmptyCollection((Set) this.hiddenReasons.get(location));
    }

    /**
     * The other half of the test view condition; the layout flag is read as it stands at this
     * moment.
     */
    public final void onFirstFrameDrawn() {
        this.firstFrameDrawn = true;
        Logger.i(TAG, "onFirstFrameDraw:UiMark ");
        this.tryInitTestView(true, this.layoutComplete);
    }

    /**
     * Gives DynamicEngine the live container map on stent-capable products, and registers this as
     * the UI model's update listener.
     */
    public final void registerUiListeners() {
        synchronized (this.containerMap) {
            if (CustomConfigurationUtil.isStentStateSupported()) {
                DynamicEngine.getInstance().setContainerMap(this.containerMap);
            }
        }

        BaseUiModel.from(this.context).setUiUpdateListener(this);
    }

    public final void removePreviewAreaListener(PreviewAreaChangedListener previewAreaChangedListener) {
        if (previewAreaChangedListener == null) {
            return;
        }
        if (this.previewAreaListeners.contains(previewAreaChangedListener)) {
            this.previewAreaListeners.remove(previewAreaChangedListener);
        }
    }

    /**
     * A container that accepts external views removes the view on the main thread. Otherwise the
     * view is only dropped from the stash.
     */
    public final void removeViewFromContainer(View view, Location location) {
        if (view == null) {
            return;
        }

        Container container = this.getContainer(location);
        if (container instanceof ContainerAdapterInterface) {
            HandlerThreadUtil.runOnMainThread(() -> ((ContainerAdapterInterface) container).removeExternalView(view));
        } else {
            this.stashedViews.remove(view);
        }
    }

    /**
     * The listener is stored so that a tip area created later also gets it, and it is applied now
     * if the tip area exists.
     */
    public final void setConfirmResetListener(ResetHintManager.ConfirmResetListener confirmResetListener) {
        this.confirmResetListener = confirmResetListener;
        TipScreenArea area = this.tipScreenArea;
        if (area != null) {
            area.setConfirmResetListener(confirmResetListener);
        }
    }

    /**
     * Runs on the main thread. An alpha of 0 adds the reason and hides: FAST_FUNCTION_BAR becomes
     * INVISIBLE, any other location GONE. A non-zero alpha removes the reason and shows the
     * location only when no reason remains. Example: hiding with "burst" and then "flipUiStyle",
     * then showing "burst", keeps it hidden; showing "flipUiStyle" makes it VISIBLE. A missing
     * container gets the placeholder, and putContainer reapplies the hide later.
     */
    public final void updateLocationVisibility(float alpha, Location location, String hiddenReason) {
        HandlerThreadUtil.runOnMainThread(() -> {
            if (Util.floatEqual(alpha, 0.0F)) {
                ((Set) this.hiddenReasons.computeIfAbsent(location, key -> new HashSet<>())).add(hiddenReason);
                this.applyContainerVisibility(this.getContainer(location), location,
                        location == Location.FAST_FUNCTION_BAR ? View.INVISIBLE : View.GONE,
                        0.0F, hiddenReason);
            } else {
                Set<String> reasons = (Set) this.hiddenReasons.get(location);
                if (reasons != null) {
                    reasons.remove(hiddenReason);
                }

                if (reasons == null || reasons.size() == 0) {
                    this.applyContainerVisibility(this.getContainer(location), location,
                            View.VISIBLE, alpha, hiddenReason);
                }
            }
        });
    }

    /**
     * Stores the mode name for the burst checks and refreshes the setting menu if it has been
     * built.
     */
    public final void onModeTypeChanged(ModeType modeType, String modeName) {
        this.currentModeName = modeName;
        Container settingMenuContainer = this.getContainer(Location.SETTING_MENU);
        if (settingMenuContainer instanceof PageContainer) {
            ((PageContainer) settingMenuContainer).refreshMenu();
        }
    }

    public final void setTipAreaOffset(int offset, boolean dragTopNoby) {
        TipScreenArea area = this.tipScreenArea;
        if (area != null) {
            area.setResetHintState(offset, dragTopNoby);
        }
    }

    public final void setTestCallback(TestCallback testCallback) {
        this.testCallback = testCallback;
    }

    /**
     * Showing means calling with alpha 1, which removes this one reason.
     */
    public final void showLocation(Location location, String hiddenReason) {
        this.updateLocationVisibility(1.0F, location, hiddenReason);
    }

    /**
     * Runs on the caller's thread and needs the preview area to exist; resetPreviewArea posts the
     * same call to the UI thread.
     */
    public final void refreshPreviewArea() {
        this.previewArea.restoreTouchEvent();
    }

    public final void setTipAreaEnabled(boolean enabled) {
        TipScreenArea area = this.tipScreenArea;
        if (area != null) {
            area.setHintVisibleFlag(enabled);
        }
    }

    /**
     * Hands a view status change to the tip area's hint button, which lays itself out again.
     */
    public final void updateViewStatus(int tag, boolean animate) {
        TipScreenArea area = this.tipScreenArea;
        if (area != null) {
            area.postHintBtnUpdate(tag, animate);
        }
    }

    /**
     * Refreshes the tip area's reset button on the UI thread with false.
     */
    public final void resetTipArea() {
        TipScreenArea area = this.tipScreenArea;
        if (area != null) {
            AppUtil.runOnUiThread(() -> TipScreenArea.refreshResetButton(area, false));
        }
    }

    public final void releaseTipArea() {
        TipScreenArea area = this.tipScreenArea;
        if (area != null) {
            area.clearResetHint();
        }
    }

    /**
     * Features in settingMenuFeatures are shown or hidden directly on the SettingMenuPage,
     * depending on whether the map holds a holder for them. Any other feature posts an update for
     * its configured location. A null featureId or a missing config gives a null location, which
     * updates every container. TAB_BAR features also post FUNCTION_BAR and SETTING_MENU updates.
     */
    public final void updateFeatureUi(FeatureId featureId, ConcurrentHashMap featureUiMap) {
        Location configLocation = null;
        if (featureId != null) {
            FeatureUiConfig config = FeatureUiConfig.getConfig(featureId);
            if (config != null) {
                configLocation = config.getLocation();
            }
        }

        if (this.settingMenuFeatures.contains(featureId)) {
            // Before the setting menu is built this returns the placeholder, whose view fails the
            // SettingMenuPage check, so nothing happens.
            View settingMenuView = this.getContainer(Location.SETTING_MENU).getView();
            if (settingMenuView instanceof SettingMenuPage) {
                RadioMenuHolder radioMenuHolder = (RadioMenuHolder) featureUiMap.get(featureId);
                SettingMenuPage settingMenu = (SettingMenuPage) settingMenuView;
                if (radioMenuHolder == null) {
                    settingMenu.hideSettingItem(featureId);
                } else {
                    settingMenu.showSettingItem(featureId, radioMenuHolder);
                }
            }
        } else {
            this.postLocationUpdate(configLocation, featureUiMap);
            if (configLocation == Location.TAB_BAR) {
                this.postLocationUpdate(Location.FUNCTION_BAR, featureUiMap);
                this.postLocationUpdate(Location.SETTING_MENU, featureUiMap);
            }
        }
    }

    /**
     * Does nothing until a feature map has been stored; a null location refreshes every container.
     */
    public final void updateLocationUi(Location variableLocation) {
        Map<FeatureId, RadioMenuHolder> featureUiMap = this.featureUiMap;
        if (featureUiMap != null) {
            this.postLocationUpdate(variableLocation, featureUiMap);
        }
    }

    /**
     * The map reference is captured now and grouped later on the main thread.
     */
    public final void postLocationUpdate(Location location, Map map) {
        HandlerThreadUtil.runOnMainThread(() -> updateUiElements(this, location, map));
    }

    /**
     * Refreshes the function bar data first and then the test view. testCallback is read once so
     * both use the same callback even if setTestCallback runs meanwhile.
     */
    public final void updateUi2(boolean isAlwaysPost, boolean isRecover) {
        Logger.d(TAG, "updateUi: UiMark isRecover :" + isRecover + " isAlwaysPost:" + isAlwaysPost);
        TestCallback temp = testCallback;
        Logger.d(TAG, "updateUi: UiMark");
        if (functionBarLayout != null) {
            functionBarLayout.updateData();
        } else {
            Logger.i(TAG, "updateUi: functionBarLayout != null");
        }
        if (this.functionTestView != null) {
            functionTestView.updateUi(isAlwaysPost, isRecover, temp);
            return;
        }
        Logger.d(TAG, "updateUi: UiMark2 functionTestView = null");
    }

    /**
     * Null and duplicate listeners are ignored. A new listener gets the last preview info right
     * away if there is one.
     */
    public final void addPreviewAreaListener(PreviewAreaChangedListener previewAreaChangedListener) {
        if (previewAreaChangedListener == null) {
            return;
        }
        if (!this.previewAreaListeners.contains(previewAreaChangedListener)) {
            this.previewAreaListeners.add(previewAreaChangedListener);
            if (this.previewAreaInfo != null) {
                previewAreaChangedListener.onChanged(this.previewAreaInfo);
            }
        }
    }

    /**
     * Stores the info for later listeners, then notifies every container before the external
     * listeners.
     */
    @Override
    public final void onChanged(PreviewAreaInfo previewAreaInfo) {
        Collection containerValues;
        this.previewAreaInfo = previewAreaInfo;
        synchronized (this.containerMap) {
            containerValues = this.containerMap.values();
        }

        for (Container container : (Collection<Container>) containerValues) {
            container.onPreviewAreaChanged(previewAreaInfo);
        }

        for (PreviewAreaChangedListener previewAreaChangedListener
                : (CopyOnWriteArrayList<PreviewAreaChangedListener>) this.previewAreaListeners) {
            previewAreaChangedListener.onChanged(previewAreaInfo);
        }
    }

    /**
     * Notifies each known container type of the new mode under lock, and stores currentMode last.
     * The preview area is updated on the main thread; the others run on the caller's thread. A
     * location still holding the placeholder fails its instanceof check and is skipped.
     */
    @Override
    public final void onCurrentModeChanged(@NonNull CameraMode cameraMode) {
        synchronized (this.lock) {
            Container containerToCheck = this.getContainer(Location.EFFECT_BAR);
            if (containerToCheck instanceof EffectBarContainer) {
                ((EffectBarContainer) containerToCheck).onModeChanged(cameraMode);
            }

            containerToCheck = this.getContainer(Location.CURVE_AREA);
            if (containerToCheck instanceof CurveAreaContainer) {
                ((CurveAreaContainer) containerToCheck).onModeChanged(cameraMode);
            }

            containerToCheck = this.getContainer(Location.INDICATOR_BAR);
            if (containerToCheck instanceof IndicatorBarContainer) {
                ((IndicatorBarContainer) containerToCheck).onModeChanged(cameraMode);
            }

            containerToCheck = this.getContainer(Location.PREVIEW_AREA);
            if (containerToCheck instanceof PreviewArea) {
                PreviewArea area = (PreviewArea) containerToCheck;
                HandlerThreadUtil.runOnMainThread(() -> PreviewArea.onCurrentModeChanged(area, cameraMode));
            }

            containerToCheck = this.getContainer(Location.TIP_AREA);
            if (containerToCheck instanceof TipScreenArea) {
                ((TipScreenArea) containerToCheck).onModeChanged(cameraMode);
            }

            containerToCheck = this.getContainer(Location.FOOTER_BAR);
            if (containerToCheck instanceof FooterContainer) {
                ((FooterContainer) containerToCheck).onModeChanged(cameraMode);
            }

            containerToCheck = this.getContainer(Location.PRO_MENU_BAR);
            if (containerToCheck instanceof ProMenuBarContainer) {
                ((ProMenuBarContainer) containerToCheck).onCurrentModeChanged(cameraMode);
            }

            containerToCheck = this.getContainer(Location.FAST_FUNCTION_BAR);
            if (containerToCheck instanceof FastFunctionBarContainer) {
                ((FastFunctionBarContainer) containerToCheck).onCurrentModeChanged(cameraMode);
            }

            containerToCheck = this.getContainer(Location.FUNCTION_BAR);
            if (containerToCheck instanceof FunctionBarContainer) {
                ((FunctionBarContainer) containerToCheck).onCurrentModeChanged(cameraMode);
            }

            this.currentMode = cameraMode;
        }
    }

    /**
     * Sticky, so the last orientation is delivered when this object registers;
     * isProducedByRegisterCall is then true. For the TAH_FULL type with TAH_FULL_STENTS style, an
     * orientation change not produced by registration starts the stents animation and refreshes
     * the layout, and containers are not notified. Any other case stops that animation, notifies
     * every container, refreshes the UI and rotates the lite gallery.
     */
    @Subscribe(
            sticky = true
    )
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged orientationChanged) {
        BaseUiModel.from(this.context).updateOrientation(orientationChanged.getOrientationChanged(), !orientationChanged.isProducedByRegisterCall());
        Collection containerValues;
        synchronized (this.containerMap) {
            containerValues = this.containerMap.values();
            Logger.i(TAG, "onOrientationChanged: UiMark*** after baseUiMode ,before container containerMap:" + this.containerMap);
        }

        long containerStartTime = System.currentTimeMillis();
        if (this.uiType == UiType.TAH_FULL && this.uiStyle == UiStyle.TAH_FULL_STENTS && !orientationChanged.isProducedByRegisterCall()) {
            // The start orientation is the previous value, because the field is only updated after
            // this branch.
            DynamicEngine.getInstance().startStentsDynamic(new DynamicEngine.AnimatorInfo(DynamicEngine.DynamicType.STENTS_ORIENTATION).setStartOrientation(this.orientation).setEndOrientation(orientationChanged.getOrientationChanged()).setPreviewRatio(BaseUiModel.from(this.context).getPreviewRatio()).setStartUiStyle(this.uiStyle).setEndUiStyle(this.uiStyle));
            if (this.uiService.getUiConfig() != null) {
                UiConfigInterface.UiConfigDescription uiConfigDescription =
                        this.uiService.getUiConfig().getUiConfigDescription();
                if (uiConfigDescription instanceof RefreshableUiConfigDescription) {
                    RefreshableUiConfigDescription attachListener = (RefreshableUiConfigDescription) uiConfigDescription;
                    orientationChanged.getOrientationChanged();
                    attachListener.refreshLayout();
                }
            }
        } else {
            DynamicEngine.getInstance().stopStentsDynamic(DynamicEngine.AnimatorCancelType.STENTS_OUTSIZE);
            for (Container container : (Collection<Container>) containerValues) {
                container.onOrientationChanged(orientationChanged.getOrientationChanged(), !orientationChanged.isProducedByRegisterCall());
            }

            Logger.i(TAG, "onOrientationChanged: UiMark 2 updateUi()");
            this.updateUi2(true, true);
            if (this.uiService != null && this.uiService.getLiteGallery() != null) {
                this.uiService.getLiteGallery().setOrientation(orientationChanged.getOrientationChanged());
            }
        }

        // The field is updated after both branches and passed on to the function bar layout.
        this.orientation = orientationChanged.getOrientationChanged();
        if (this.functionBarLayout != null) {
            this.functionBarLayout.setOrientation(this.orientation);
        }

        Logger.i(TAG, "onOrientationChanged: UiMark container execute time:"
                + (System.currentTimeMillis() - containerStartTime));
    }

    /**
     * Always stores the style. When isForce is true, containers are not notified and the UI is not
     * refreshed; the stored style only reaches containers added later through putContainer.
     */
    @Override
    public final void onUiStyleChanged(UiStyle uiStyle, boolean isForce) {
        Logger.i(TAG, "onUiStyleChanged: UiMark uiStyle:" + uiStyle + " context :" + this.context);
        this.uiStyle = uiStyle;
        if (!isForce) {
            Collection containerValues;
            synchronized (this.containerMap) {
                containerValues = this.containerMap.values();
                Logger.i(TAG, "onOrientationChanged: UiMark containerMap.size():" + this.containerMap.size());
            }

            long containerStartTime = System.currentTimeMillis();
            for (Container container : (Collection<Container>) containerValues) {
                container.onUiStyleChanged(uiStyle, DynamicEngine.getInstance().getAnimatorInfo());
            }

            Logger.d(TAG, "onUiStyleChanged: UiMark 2 updateUi()");
            this.updateUi2(true, false);
            Logger.i(TAG, "onOrientationChanged: UiMark container executeTime:"
                    + (System.currentTimeMillis() - containerStartTime));
        }
    }

    /**
     * Stores the type, passes it to every container, then picks the style. PHONE uses the model's
     * current style, and on inward-fold products it removes "flipUiStyle" from the flip locations.
     * FLIP uses FLIP and hides those locations. LAND_PAD uses PC_DESK in PC-desk mode and PAD
     * otherwise. Any other type only stores the model's style, without notifying containers.
     */
    @Override
    public final void onUiType(UiType uiType, boolean newSensorState) {
        this.uiType = uiType;
        Collection containerValues;
        synchronized (this.containerMap) {
            containerValues = this.containerMap.values();
        }

        for (Container container : (Collection<Container>) containerValues) {
            container.onUiType(this.uiType, newSensorState);
        }

        switch (this.uiType) {
            case PHONE:
                this.onUiStyleChanged(BaseUiModel.from(this.context).getCurrentUiStyle(), false);
                if (CustomConfigurationUtil.isInwardFoldProductV()) {
                    for (Location location : flipLocations) {
                        Set<String> hiddenReason = (Set<String>) this.hiddenReasons.get(location);
                        if (hiddenReason != null && hiddenReason.contains("flipUiStyle")) {
                            this.showLocation(location, "flipUiStyle");
                        }
                    }
                }
                Logger.d(TAG, "onUiType: UiMark 2 onUiStyleChanged(UiStyle.PHONE, false)");
                break;
            case FLIP:
                this.onUiStyleChanged(UiStyle.FLIP, false);
                for (Location location : flipLocations) {
                    this.updateLocationVisibility(0.0F, location, "flipUiStyle");
                }
                Logger.d(TAG, "onUiType: UiMark 2 onUiStyleChanged(UiStyle.FLIP, false)");
                break;
            case LAND_PAD:
                this.onUiStyleChanged(HnPcModeUtil.isInPcDeskCurrent() ? UiStyle.PC_DESK : UiStyle.PAD, false);
                Logger.d(TAG, "onUiType: UiMark 2 onUiStyleChanged(UiStyle.LAND_PAD, false)");
                break;
            default:
                this.uiStyle = BaseUiModel.from(this.context).getCurrentUiStyle();
                break;
        }
    }

    @Override
    public final void onUiUpdate(int uiTypeOption, boolean isRecreate) {
        // Only option 0 updates the test view; any other option returns at once.
        if (uiTypeOption != 0) {
            return;
        }

        BooleanLogHelper.logValue("onUiUpdate: UiMark isRecover:", isRecreate, TAG);
        if (this.functionTestView != null) {
            functionTestView.updateUi(true, isRecreate, testCallback);
        } else {
            Logger.d(TAG, "updateUi: UiMark2 functionTestView = null");
        }
    }

    @Override
    public final boolean onUiUpdate(int uiTypeOption, UiType uiType, UiStyle uiStyle, ViewLabel viewLabel) {
        // Returns false when no function bar layout has been bound.
        if (functionBarLayout != null) {
            return functionBarLayout.updateData(uiType, uiStyle, uiTypeOption, viewLabel);
        }
        return false;
    }

    /**
     * Null views or locations are ignored. A container that accepts external views adds the view
     * on the main thread; otherwise the view waits in the stash until putContainer runs for that
     * location.
     */
    public final void addStashedView(View stashedView, Location location) {
        if (stashedView == null || location == null) {
            return;
        }

        Container container = this.getContainer(location);
        if (container instanceof ContainerAdapterInterface) {
            HandlerThreadUtil.runOnMainThread(() -> ((ContainerAdapterInterface) container).addExternalView(stashedView));
        } else {
            this.stashedViews.put(stashedView, location);
        }
    }

    public final FunctionLayoutBinding getFunctionLayoutBinding() {
        return functionLayoutBinding;
    }

    /**
     * Never returns null. A location without a container gets one shared placeholder, created
     * lazily. A warning is logged for every location except the setting menu.
     */
    @NonNull
    public final Container getContainer(Location location) {
        Container container;
        synchronized (containerMap) {
            container = (Container) containerMap.get(location);
        }

        if (container == null) {
            if (placeholderContainer == null) {
                placeholderContainer = new PlaceholderContainer(context);
            }

            if (location != Location.SETTING_MENU) {
                Logger.w(TAG, location + " container has not prepared.");
            }

            return placeholderContainer;
        } else {
            return container;
        }
    }

    /**
     * Runs the callback at once on the caller's thread if the location has a real container.
     * Otherwise the callback is queued until putContainer registers one.
     */
    public final void addContainerCallback(@NonNull Location location, @NonNull ContainerGotCallback containerGotCallback) {
        Container container = this.getContainer(location);
        if (container instanceof PlaceholderContainer) {
            synchronized (containerCallbacks) {
                List callbacks = (List) containerCallbacks.get(location);
                if (callbacks == null) {
                    callbacks = new ArrayList();
                    containerCallbacks.put(location, callbacks);
                }

                callbacks.add(containerGotCallback);
            }
        } else {
            containerGotCallback.onContainerGot(container);
        }
    }

    @NonNull
    public final TouchInterceptListener getFastFunctionTouchListener() {
        return fastFunctionTouchListener;
    }

    @NonNull
    public final TouchInterceptListener getPreviewTouchListener() {
        return previewTouchListener;
    }

    /**
     * Returns null unless the product supports stent states, the root group is set, the style is
     * not PHONE and the type is not LAND_PAD.
     */
    public final View getStentLayout() {
        if (!CustomConfigurationUtil.isStentStateSupported()) {
            return null;
        }
        return (this.rootGroup != null && this.uiStyle != UiStyle.PHONE && this.uiType != UiType.LAND_PAD)
                ? this.rootGroup.findViewById(R.id.stent_layout_holder) : null;
    }

    public final TestCallback getTestCallback() {
        return testCallback;
    }

    /**
     * Acts directly on the preview area, which must already exist.
     */
    public final void setPreviewEnabled(boolean enableTouch) {
        this.previewArea.setTouchDisabled(!enableTouch);
    }

    public final void resetPreviewArea() {
        PreviewArea area = this.previewArea;
        AppUtil.runOnUiThread(area::restoreTouchEvent);
    }

    /**
     * Receives the container registered for a location, either at once or when it first arrives.
     */
    public interface ContainerGotCallback {
        void onContainerGot(Container container);
    }
}
