/*
 * Manages a tab bar of camera modes shown in the effect bar area. init stores the plugin manager
 * and platform service, then initTabBar runs on the UI thread: it registers the listeners once,
 * inflates the view, restores the saved tab-index-to-mode-name map and builds the titles through
 * refreshTabs. addTabBar shows or removes the bar depending on the current mode's group and hooks
 * capture callbacks that take the bar out during some captures and put it back afterwards. A tab
 * click maps its index to a mode name and switches mode, and onDestroy writes the map back to
 * preferences.
 */
package com.hihonor.camera2.controller;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.TotalCaptureResult;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.ModeSwitchService;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.mode.DynamicModeGroup;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.controller.startpreview.StartPreviewManager;
import com.hihonor.camera2.ui.element.modetabbarview.ModeTabBarView;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.util.FeatureGateUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import mode.CameraMode;

public final class ModeTabBarController {
    public static final int DEFAULT_TAB_INDEX = 0;
    /**
     * Names of modes that already have a title and view entry; refreshTabs checks it to avoid
     * duplicates, and updateCurrentStatus selects no tab while it is empty.
     */
    private CopyOnWriteArrayList addedModeNames = new CopyOnWriteArrayList();
    /**
     * Titles in the order they were added; the whole list is handed to the view on each refresh,
     * so its order decides the tab positions.
     */
    private CopyOnWriteArrayList tabTitles = new CopyOnWriteArrayList();
    /**
     * Integer tab index to mode name. It is filled from preferences in initTabBar, with
     * putIfAbsent in refreshTabs and with an overwriting put in addTabBar, then serialized and
     * cleared in onDestroy.
     */
    private ConcurrentHashMap tabIndexToModeName = new ConcurrentHashMap();
    /**
     * Set once initTabBar has run, so repeated init calls from addTabBar do not register listeners
     * or inflate the view again.
     */
    private boolean initialized = false;
    /**
     * Remembers the last show or hide request so initTabBar can apply it to a view created later.
     */
    private boolean visible = true;
    /**
     * Held as a Context but cast to Activity for every UI-thread post.
     */
    private Context activity;
    private ModeTabBarView tabBarView;
    private PluginManagerInterface pluginManager;
    private PlatformService platformService;
    private StartPreviewInterface startPreviewManager;
    private UiServiceInterface uiService;
    /**
     * Mode availability changes can arrive off the UI thread, so the refresh is posted there and
     * skipped until the built-in plugins have loaded, because refreshTabs looks up each mode
     * plugin.
     */
    private PluginManagerInterface.AvailableModesChangedListener availableModesChangedListener = new PluginManagerInterface.AvailableModesChangedListener() {
        @Override
        public final void onModesChanged() {
            Logger.d("ModeTabBarController", " onModesChanged");
            ActivityUtil.runOnUiThread((Activity)ModeTabBarController.this.activity, new Runnable() {
                @Override
                public final void run() {
                    if (ModeTabBarController.this.pluginManager.isBuiltinPluginsLoaded()) {
                        ModeTabBarController.this.refreshTabs();
                    } else {
                        Logger.d("ModeTabBarController", "refresh ignored, isBuiltinPluginsLoaded=false");
                    }

                }
            });
        }
    };
    /**
     * Only removes the bar when the target mode's group is not a tab-bar group; it never adds the
     * bar here.
     */
    private ModeSwitchService.ModeSwitchCallback2 modeSwitchCallback = new ModeSwitchService.ModeSwitchCallback2() {
        @Override
        public final void onSwitchModeBegin(@NonNull ModeSwitchService.ModeParam sourceMode, @NonNull ModeSwitchService.ModeParam targetMode, boolean isCameraRestart) {
            Logger.d("ModeTabBarController", "onSwitchModeBegin targetMode is " + targetMode.name);
            // uiService is fetched again from the camera environment before use instead of relying
            // on the value stored by init.
            ModeTabBarController.this.uiService = ActivityUtil.getCameraEnvironment(ModeTabBarController.this.activity).get(UiServiceInterface.class);
            // A dynamic group takes precedence and its name is converted; otherwise the static
            // group name is used, matching the rule in getModeName.
            String targetModeGroup = targetMode.dynamicGroup != null ? FeatureGateUtil.convertDynamicGroupName(targetMode.dynamicGroup.getName()) : targetMode.staticGroupName;
            if (!FeatureGateUtil.isTabBarModeGroup(targetModeGroup)) {
                Logger.debug("ModeTabBarController", "removeViewIn {}", "mode bar");
                ModeTabBarController.this.uiService.removeViewIn(ModeTabBarController.this.getTabBarView(), Location.EFFECT_BAR);
            }

        }

        @Override
        public final void onSwitchModeEnd() {
            Logger.d("ModeTabBarController", "targetMode is onSwitchModeEnd");
        }
    };
    /**
     * Receives clicks from the view and turns the clicked index into a mode switch.
     */
    private OnFunctionTabClickListener functionTabClickListener = new OnFunctionTabClickListener() {
        @Override
        public final void onFunctionTabClicked(int targetTabIndex) {
            Logger.d("ModeTabBarController", "onFunctionTabClicked, currentModeIndex = " + 0 + ", targetTabIndex = " + targetTabIndex);
            CameraMode currentMode = ModeTabBarController.this.pluginManager.getCurrentMode();
            if (currentMode != null && currentMode.getModeInfo() != null) {
                String currentModeName = ModeTabBarController.getModeName(currentMode);
                // An index with no entry in the map falls back to the feature gate's default mode
                // name.
                String modeNameInTab = (String) ModeTabBarController.this.tabIndexToModeName.getOrDefault(targetTabIndex, FeatureGateUtil.getDefaultModeName());
                Logger.d("ModeTabBarController", "onFunctionTabClicked:tab --- modeName in tab :" + modeNameInTab);
                // Clicking the tab of the mode already running does nothing, so no state is
                // persisted and no switch starts.
                if (Objects.equals(currentModeName, modeNameInTab)) {
                    return;
                }


                String modeGroup = ModeTabBarController.this.getModeGroupName(currentMode);
                // The target mode and current group are persisted before the switch, so this also
                // happens when the target plugin turns out to be unavailable below.
                PreferencesUtil.persistIntegratedModeGroupState(modeNameInTab, modeGroup, ModeTabBarController.this.activity);
                String targetModeGroup = FeatureGateUtil.getModeGroupByModeName(modeNameInTab);
                // The story group is switched by setting the mode group on the controller rather
                // than by starting a mode plugin; if the plugin manager is not a
                // PluginManagerController, the click has no further effect.
                if ("DynamicStoryModeGroup".equals(targetModeGroup)) {
                    if (ModeTabBarController.this.pluginManager instanceof PluginManagerController) {
                        ((PluginManagerController) ModeTabBarController.this.pluginManager).setCurrentModeGroup(targetModeGroup);
                    }

                } else {
                    CameraMode existModePlugin = ModeTabBarController.this.pluginManager.getModePlugin(modeNameInTab);
                    if (existModePlugin == null) {
                        Logger.d("ModeTabBarController", "mode " + modeNameInTab + " is not available, just return");
                        return;
                    }

                    // The switch goes through the start preview manager, with a null first
                    // argument and false as the last.
                    ModeTabBarController.this.startPreviewManager.setCurrentMode(null, existModePlugin, false);
                }

            }
        }
    };
    /**
     * Prepare and start take the bar out of the effect bar; cancel, completion and failure put it
     * back through updateTabBarVisibility.
     */
    private CameraCaptureProcessCallback captureProcessCallback = new CameraCaptureProcessCallback() {
        @Override
        public final void onCaptureProcessPrepare() {
            super.onCaptureProcessPrepare();
            ModeTabBarController.removeTabBarInCapture(ModeTabBarController.this);
        }

        @Override
        public final void onCaptureProcessStarted(Mode.UserEventType userEventType) {
            ModeTabBarController.removeTabBarInCapture(ModeTabBarController.this);
        }

        // Re-adds the bar unless the current mode is the story mode or its group is not a tab-bar
        // group, mirroring the exclusions in removeTabBarInCapture.
        private void updateTabBarVisibility() {
            String modeName = ModeTabBarController.getModeName(ModeTabBarController.this.pluginManager.getCurrentMode());
            if (!"com.hihonor.camera2.mode.story.StoryMode".equals(modeName)) {
                String modeGroupName = ModeTabBarController.this.getModeGroupName(ModeTabBarController.this.pluginManager.getCurrentMode());
                if (FeatureGateUtil.isTabBarModeGroup(modeGroupName)) {
                    ModeTabBarController.this.uiService.addViewIn(ModeTabBarController.this.getTabBarView(), Location.EFFECT_BAR);
                }

            }
        }

        @Override
        public final void onCaptureProcessCanceled() {
            super.onCaptureProcessCanceled();
            this.updateTabBarVisibility();
        }

        @Override
        public final void onCaptureProcessCompleted(CaptureParameter captureParameter, TotalCaptureResult totalCaptureResult) {
            this.updateTabBarVisibility();
        }

        @Override
        public final void onCaptureProcessFailed(CaptureFailure captureFailure) {
            super.onCaptureProcessFailed(captureFailure);
            this.updateTabBarVisibility();
        }
    };

    public ModeTabBarController(@NonNull Activity activity) {
        this.activity = activity;
    }

    /**
     * Null until initTabBar has inflated a ModeTabBarView on the UI thread.
     */
    public final ModeTabBarView getTabBarView() {
        return this.tabBarView;
    }

    /**
     * Services are stored before the UI-thread post because initTabBar reads pluginManager and
     * platformService. A non-Activity context returns early, so the tab bar is never built and the
     * init log is not ended.
     */
    public final void init(@NonNull PluginManagerInterface pluginManager,@NonNull PlatformService platformService) {
        Log log = Log.begin("ModeTabBarController", "init");
        this.pluginManager = pluginManager;
        this.platformService = platformService;
        // The StartPreviewManager class is used as the lookup key and the result is cast to the
        // interface.
        this.startPreviewManager = (StartPreviewInterface) ActivityUtil.getCameraEnvironment(this.activity).get(StartPreviewManager.class);
        this.uiService = ActivityUtil.getCameraEnvironment(this.activity).get(UiServiceInterface.class);

        if (!(this.activity instanceof Activity)) {
            return;
        }
        if (this.activity instanceof Activity) {
            ActivityUtil.runOnUiThread((Activity) this.activity, () -> initTabBar(this));

        }
        log.end();
    }

    /**
     * If the current mode's group is a tab-bar group, this initializes the controller, registers
     * the capture callback and remembers the current mode at the saved index; otherwise it only
     * removes the bar.
     */
    public final void addTabBar(@NonNull CameraMode currentMode, @NonNull PluginManagerInterface pluginManager,@NonNull PlatformService platformService) {
        Log addTabBarLog = Log.begin("ModeTabBarController", "Add mode tab bar");
        this.uiService = ActivityUtil.getCameraEnvironment(this.activity).get(UiServiceInterface.class);
        String modeGroupName = currentMode.getModeGroupName();
        if (!FeatureGateUtil.isTabBarModeGroup(modeGroupName)) {
            this.uiService.removeViewIn(this.tabBarView, Location.EFFECT_BAR);

        } else {
            this.init(pluginManager, platformService);
            Logger.i("ModeTabBarController", "Current modeGroupName " + modeGroupName);
            // The callback is added on each call for a tab-bar group, on the current mode's
            // capture flow.
            currentMode.getModeContainer().getMode().getCaptureFlow().addCaptureProcessCallback(this.captureProcessCallback);
            String finalModeName = getModeName(currentMode);
            // Reads the saved tab index with "0" as the default. For example, a stored "2" with
            // the current mode "X" makes index 2 map to "X", replacing any earlier entry at 2.
            String index = PreferencesUtil.readModeTabBarIndex("0");
            int finalIndex = SecurityUtil.parseInt(index);

            this.tabIndexToModeName.put(finalIndex, finalModeName);
            // Records the current mode and group in the same store the click handler writes to.
            PreferencesUtil.persistIntegratedModeGroupState(finalModeName, modeGroupName, this.activity);

            // The view and tab selection are touched only on the UI thread.
            ActivityUtil.runOnUiThread((Activity) this.activity, () -> {
                updateCurrentStatus(this, finalModeName, addTabBarLog);

            });

        }
    }

    private String getModeGroupName(CameraMode cameraMode) {
        return cameraMode == null ? null : cameraMode.getModeGroupName();
    }

    /**
     * Does nothing unless the tab bar feature is enabled, so the map is then neither saved nor
     * cleared.
     */
    public final void onDestroy() {
        if (FeatureGateUtil.isTabBarEnabled()) {
            this.addedModeNames.clear();
            this.tabTitles.clear();
            StringBuilder index = new StringBuilder();

            Map.Entry entry;
            // The loop's update step appends a comma after every entry, so {0:"A", 1:"B"} becomes
            // "0:A,1:B,". The trailing comma is harmless because String.split drops trailing empty
            // strings when initTabBar reads the map back.
            for (Iterator iterator = this.tabIndexToModeName.entrySet().iterator(); iterator.hasNext(); index.append(",")) {
                entry = (Map.Entry) iterator.next();
                index.append(entry.getKey());
                index.append(":");
                index.append((String) entry.getValue());
            }

            // Cleared only after serialization, since the loop above reads it.
            this.tabIndexToModeName.clear();
            Logger.i("ModeTabBarController", "Write index." + index);
            PreferencesUtil.writeModeTabBarMapIndex(index.toString());
            Logger.i("ModeTabBarController", "Mode TAB bar onDestroy");
        }
    }

    public final void onPause() {
        if (this.tabBarView != null) {
            this.tabBarView.onPause();
        }

    }

    /**
     * Runs on the UI thread; the initialized flag makes every call after the first do nothing.
     */
    public static void initTabBar(ModeTabBarController controller) {
        if (!controller.initialized) {
            controller.pluginManager.addAvailableModesChangedListener(controller.availableModesChangedListener);
            ModeSwitchService modeSwitchService = controller.platformService.getService(ModeSwitchService.class);
            if (modeSwitchService != null) {
                modeSwitchService.addModeSwitchCallback2(controller.modeSwitchCallback);
            } else {
                Logger.w("ModeTabBarController", "mModeSwitchService is null!");
            }

            Log initTabDataLog = Log.begin("ModeTabBarController", "initTabData");
            // If the inflated root is not a ModeTabBarView, tabBarView stays null and the
            // null-guarded view calls below are skipped.
            View view = View.inflate(controller.activity, R.layout.mode_tab_bar_view, null);
            if (view instanceof ModeTabBarView) {
                controller.tabBarView = (ModeTabBarView) view;
            }

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            if (controller.tabBarView != null) {
                controller.tabBarView.setLayoutParams(layoutParams);
                controller.tabBarView.initTabView();
            }

            // Stored as "index:modeName" pairs separated by commas
            String tabMapIndex = PreferencesUtil.readModeTabMapIndex("0");
            // Each entry must split into exactly two parts. The default "0" has no colon, and
            // names containing ':' give more than two parts, so both are ignored.
            String[] entries = tabMapIndex.split(",");

            for (String entry : entries) {
                String[] pair = entry.split(":");
                if (pair.length == 2) {
                    // Saved entries go in before refreshTabs, whose putIfAbsent therefore keeps
                    // the saved index for each mode.
                    controller.tabIndexToModeName.put(SecurityUtil.parseInt(pair[0]), pair[1]);
                }
            }

            controller.refreshTabs();
            initTabDataLog.end();
            if (controller.tabBarView != null) {
                // This applies any show or hide call made before the view existed.
                controller.tabBarView.setVisibility(controller.visible ? View.VISIBLE : View.GONE);
            }
        }

        // Set outside the block, so it also stays true on repeat calls.
        controller.initialized = true;
    }

    /**
     * The flag is set even when the view does not exist yet, so initTabBar can apply it later.
     */
    public static void show(ModeTabBarController controller) {
        controller.visible = true;
        if (controller.tabBarView != null) {
            controller.tabBarView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Adds the bar to the effect bar, then selects the first tab whose mode name matches, or tab 0
     * if none does. For example, with {0:"A", 1:"B"} and modeName "B", handleOneTabClick(1) is
     * called.
     */
    public static void updateCurrentStatus(ModeTabBarController controller, String modeName, Log log) {
        controller.uiService.addViewIn(controller.tabBarView, Location.EFFECT_BAR);
        if (controller.addedModeNames.size() != 0) {
            int targetTabIndex = 0;
            Map.Entry entry = null;
            Iterator iterator = controller.tabIndexToModeName.entrySet().iterator();

            while (iterator.hasNext()) {
                entry = (Map.Entry) iterator.next();
                if (Objects.equals(entry.getValue(), modeName)) {
                    // Map keys are Integers, so the key is unboxed here.
                    targetTabIndex = (Integer) entry.getKey();
                    break;
                }
            }

            Logger.d("ModeTabBarController", "updateCurrentStatus index " + targetTabIndex);
            if (controller.tabBarView != null) {
                controller.tabBarView.handleOneTabClick(targetTabIndex);
            }
        }

        log.end();
    }

    /**
     * Like show, this records the state so a view inflated later starts hidden.
     */
    public static void hide(ModeTabBarController controller) {
        controller.visible = false;
        if (controller.tabBarView != null) {
            controller.tabBarView.setVisibility(View.GONE);
        }

    }

    /**
     * Removes the bar only when uiService is set, the current mode is not a single-capture type
     * and not the story mode, and its group is a tab-bar group.
     */
    static void removeTabBarInCapture(ModeTabBarController controller) {
        Logger.d("ModeTabBarController", "onCaptureProcessStarted");
        if (controller.uiService != null && !ModeType.SINGLE_CAPTURE.equals(controller.pluginManager.getCurrentMode().getModeInfo().getModeType()) && !"com.hihonor.camera2.mode.story.StoryMode".equals(getModeName(controller.pluginManager.getCurrentMode()))) {
            CameraMode currentMode = controller.pluginManager.getCurrentMode();
            String to = currentMode == null ? null : currentMode.getModeGroupName();
            if (FeatureGateUtil.isTabBarModeGroup(to)) {
                controller.uiService.removeViewIn(controller.tabBarView, Location.EFFECT_BAR);
            }

        }
    }

    /**
     * A dynamic mode group's converted name takes precedence over the mode info name; a null mode
     * or missing info gives null.
     */
    private static String getModeName(CameraMode cameraMode) {
        if (cameraMode == null) {
            return null;
        } else {
            DynamicModeGroup dynamicModeGroup = cameraMode.getDynamicModeGroup();
            if (dynamicModeGroup != null) {
                return FeatureGateUtil.convertDynamicGroupName(dynamicModeGroup.getName());
            }
            return cameraMode.getModeInfo() != null ? cameraMode.getModeInfo().getName() : null;
        }
    }

    /**
     * Walks the feature gate's tab list in order and gives each available mode the next index.
     * Unavailable modes take no index, so [A, unavailable B, C] maps A to 0 and C to 1.
     */
    private void refreshTabs() {
        Logger.d("ModeTabBarController", "refresh");
        Logger.d("ModeTabBarController", "refreshData, going");
        CopyOnWriteArrayList tabModeItems = FeatureGateUtil.getTabModeList();

        FeatureGateUtil.TabModeItem tabModeItem;
        String modeName;
        // Only available modes take a tab index
        int tabIndex = 0;
        for (int count = 0; count < tabModeItems.size(); ++count) {
            tabModeItem = (FeatureGateUtil.TabModeItem) tabModeItems.get(count);
            modeName = tabModeItem.getModeName();
            CameraMode modePlugin = pluginManager.getModePlugin(modeName);
            if (modePlugin == null) {
                Logger.d("ModeTabBarController", "modeName = " + modeName + " is not available, just return");
            } else {
                // On a second refresh, modes already added get no new title or view, but still
                // advance tabIndex below so later modes keep the same positions.
                if (!addedModeNames.contains(modeName)) {
                    Logger.d("ModeTabBarController", "add " + modePlugin.getPluginInfo());
                    this.addedModeNames.add(modeName);
                    // putIfAbsent keeps indices restored from preferences or set by addTabBar.
                    this.tabIndexToModeName.putIfAbsent(tabIndex, modeName);
                    String title = this.activity.getString(tabModeItem.getTitleResId());
                    this.tabTitles.add(title);
                    this.tabBarView.addToMaterialViewList(title);
                } else {
                    Logger.d("ModeTabBarController", "mode " + modeName + " already in list, no need to add title or view");
                }
                tabIndex++;
            }
        }

        Log refreshLog = Log.begin("ModeTabBarController", "refreshTabTitleView");
        // Passes the full title list and sets the click listener again on every refresh, including
        // refreshes triggered by mode-availability changes.
        this.tabBarView.setDataLists(this.tabTitles);
        this.tabBarView.setOnFunctionTabClickListener(this.functionTabClickListener);
        refreshLog.end();
    }

    /**
     * Implemented by the click handler above, which receives the clicked tab's index from the
     * view.
     */
    public interface OnFunctionTabClickListener {
        void onFunctionTabClicked(int targetTabIndex);
    }
}
