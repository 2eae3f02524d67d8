/*
 * Builds and drives a two-tab bar, one tab per dynamic mode group, shown inside the effect bar
 * while the vlog or story template scroll bar is up. checkDynamicModeGroup triggers a lazy build
 * the first time a mode with one of those groups arrives. The build runs on the main thread and
 * registers show and hide listeners with the effect bar. Showing adds the bar and highlights the
 * group for that feature. Tapping another tab highlights it, tells the start-preview manager to
 * switch group and reports the switch. currentModeName and tabBarVisible make repeated show, hide
 * and tap events no-ops.
 */
package com.hihonor.camera2.controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.ModeSwitchService;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.controller.startpreview.StartPreviewManager;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarLayout;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarPersistentViewHolder;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;

import textlog.TextLogger;

import java.util.LinkedHashMap;

public final class EffectModeTabBarController {
    private static final String TAG = "EffectModeTabBarController";

    /**
     * Group names used as tab keys. They must equal the ModeParam dynamic group name for
     * checkDynamicModeGroup to build the bar.
     */
    static final String DYNAMIC_VLOG_MODE_GROUP = "DynamicVlogModeGroup";

    static final String DYNAMIC_STORY_MODE_GROUP = "DynamicStoryModeGroup";
    /**
     * Held in fields so the same listener instances are registered for both feature ids.
     */
    private final EffectBarPersistentViewHolder.OnScrollBarShowListener scrollBarShowListener =
            this::onScrollBarShow;
    private final EffectBarPersistentViewHolder.OnScrollBarHideListener scrollBarHideListener =
            this::onScrollBarHide;
    private StartPreviewInterface startPreviewInterface;

    private final Context activity;

    private LinearLayout modeTabBarLayout;

    /**
     * Insertion order fixes the tab order: vlog first, then story. The loop index in
     * initModeTabBarView and in updateTabView relies on this order matching the child order.
     */
    private LinkedHashMap<String, String> tabTitleMap;

    /**
     * Group of the highlighted tab. It is empty until the first updateTabView, and tab taps are
     * ignored while it is empty.
     */
    private String currentModeName = "";

    /**
     * True between adding and removing the tab view. It stops show or hide from running twice in a
     * row.
     */
    private boolean tabBarVisible;

    /**
     * Set on the calling thread as soon as the build is posted, so later mode params never post a
     * second build.
     */
    private boolean tabBarInitialized;

    public interface OnFunctionTabClickListener {
        void onFunctionTabClicked(String selectedModeName);
    }

    /**
     * Each tab's click listener calls through this field with its own group key.
     */
    private OnFunctionTabClickListener functionTabClickListener =
            selectedModeName -> EffectModeTabBarController.this.onFunctionTabClicked2(selectedModeName);

    public EffectModeTabBarController(Activity activity) {
        this.activity = activity;
        Log log = Log.begin(TAG, "initTabData");
        tabTitleMap = new LinkedHashMap<>();
        tabTitleMap.put(DYNAMIC_VLOG_MODE_GROUP,
                activity.getResources().getString(R.string.effect_mode_bar_name_vlog));
        tabTitleMap.put(DYNAMIC_STORY_MODE_GROUP,
                activity.getResources().getString(R.string.effect_mode_bar_name_story));
        log.end();
    }

    private void onScrollBarShow(FeatureId featureId) {
        Logger.i(TAG, "onScrollBarShowListener featureId is" + featureId);
        // Ignores other features, and returns if the bar is already shown so the tab view is never
        // added twice.
        if (!(featureId == FeatureId.VLOG_TEMPLATE || featureId == FeatureId.STORY_TEMPLATE) || tabBarVisible) {
            return;
        }
        Logger.i(TAG, "showModeTabBar");
        // Does nothing when no effect bar layout is found; tabBarVisible then stays false.
        UiUtil.getEffectBarLayout(activity).ifPresent(layout -> showModeTabBarView(featureId, layout));
    }

    private void onScrollBarHide(FeatureId featureId) {
        Logger.i(TAG, "onScrollBarHideListener featureId is" + featureId);
        if (!(featureId == FeatureId.VLOG_TEMPLATE || featureId == FeatureId.STORY_TEMPLATE)
                || !tabBarVisible) {
            return;
        }
        Logger.i(TAG, "hideModeTabBar");
        // tabBarVisible is cleared even when the layout lookup finds nothing.
        UiUtil.getEffectBarLayout(activity)
                .ifPresent(layout -> layout.removeTabView());
        tabBarVisible = false;
    }

    private void showModeTabBarView(FeatureId featureId, EffectBarLayout layout) {
        // Depends on modeTabBarLayout already existing. This holds because the show listener is
        // registered only after initModeTabBarView builds it.
        layout.addTabView(modeTabBarLayout);
        String selectModeGroup = "";
        if (featureId == FeatureId.VLOG_TEMPLATE) {
            selectModeGroup = DYNAMIC_VLOG_MODE_GROUP;
        } else if (featureId == FeatureId.STORY_TEMPLATE) {
            selectModeGroup = DYNAMIC_STORY_MODE_GROUP;
        }

        // Example: VLOG_TEMPLATE selects DYNAMIC_VLOG_MODE_GROUP, so the first tab gets the
        // visible bottom line and the bold title.
        updateTabView(selectModeGroup);
        tabBarVisible = true;
    }

    private void onFunctionTabClicked2(String selectedModeGroup) {
        Logger.d(TAG, "onFunctionTabClicked, currentModeIndex = " + currentModeName
                + ", targetTabIndex = " + selectedModeGroup);
        // Ignores taps before any group is selected and taps on the tab that is already current.
        if (currentModeName.isEmpty() || currentModeName.equals(selectedModeGroup)) {
            return;
        }
        updateTabView(selectedModeGroup);
        // StartPreviewManager is fetched from the camera environment on first use and then kept.
        if (startPreviewInterface == null) {
            startPreviewInterface = ActivityUtil.getCameraEnvironment(activity)
                    .get(StartPreviewManager.class);
        }
        startPreviewInterface.setCurrentModeGroup(null, selectedModeGroup);
        ReporterWrap.atVlogTabAndStoryTabSwitched(selectedModeGroup);
    }

    void registerScrollBarListener(EffectBarLayout effectBarLayout) {
        Logger.i(TAG, "registerScrollBarListener");
        effectBarLayout.addScrollBarShowListener(FeatureId.VLOG_TEMPLATE, scrollBarShowListener);
        effectBarLayout.addScrollBarHideListener(FeatureId.VLOG_TEMPLATE, scrollBarHideListener);
        effectBarLayout.addScrollBarShowListener(FeatureId.STORY_TEMPLATE, scrollBarShowListener);
        effectBarLayout.addScrollBarHideListener(FeatureId.STORY_TEMPLATE, scrollBarHideListener);

    }

    /**
     * The build block runs only while modeTabBarLayout is null; listener registration below runs
     * on every call.
     */
    private void initModeTabBarView() {
        if (modeTabBarLayout == null) {
            Log log = Log.begin(TAG, "initModeTabBarView");
            modeTabBarLayout = new LinearLayout(activity);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            modeTabBarLayout.setLayoutParams(layoutParams);
            modeTabBarLayout.removeAllViews();

            int childIndex = 0;
            // One inflated tab per map entry, in map order. Each tab's click passes its own key.
            for (String selectedModeGroup : tabTitleMap.keySet()) {
                View tabBarView = View.inflate(activity, R.layout.vlog_switch_mode_bar, null);
                TextView tvTitle = tabBarView.findViewById(R.id.tv_tab_text);

                tvTitle.setText(tabTitleMap.get(selectedModeGroup));
                tabBarView.setOnClickListener(
                        view -> functionTabClickListener.onFunctionTabClicked(selectedModeGroup));
                modeTabBarLayout.addView(tabBarView);

                ViewGroup.LayoutParams params = tabBarView.getLayoutParams();
                // The first child gets a different start margin dimension from the rest. The
                // margin is applied only when the inflated view has LinearLayout params.
                if (params instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) tabBarView.getLayoutParams()).setMarginStart(
                            AppUtil.getDimensionPixelSize(childIndex == 0 ?
                                    R.dimen.magic_dimens_element_horizontal_large_2 :
                                    R.dimen.magic_dimens_element_horizontal_large));
                }

                childIndex++;
            }
            log.end();
        }
        UiUtil.getEffectBarLayout(activity).ifPresent(
                layout -> registerScrollBarListener(layout));
    }

    /**
     * Posting the build to the main thread lets this method be called from any thread. A null
     * param or dynamicGroup simply skips the build.
     */
    public void checkDynamicModeGroup(ModeSwitchService.ModeParam param) {
        if (!tabBarInitialized) {
            boolean isDynamicModeGroup =
                    param != null && param.dynamicGroup != null && tabTitleMap.containsKey(
                            param.dynamicGroup.getName());
            if (isDynamicModeGroup) {
                HandlerThreadUtil.runOnMainThread(() -> initModeTabBarView());
                tabBarInitialized = true;
            }
        }
    }

    public void updateTabView(String modeName) {
        // Repeated calls with the same group return before touching the views or the preferences.
        if (currentModeName.equals(modeName)) {
            return;
        }
        currentModeName = modeName;
        if (modeTabBarLayout != null) {
            TextLogger.log("updateView modeName is ", modeName, TAG);
            int itemIndex = 0;
            for (String selectedModeGroup : tabTitleMap.keySet()) {
                // Guards against the layout having fewer children than map entries. The child at
                // index i belongs to the i-th key.
                if (modeTabBarLayout.getChildCount() > itemIndex) {
                    View view =
                            modeTabBarLayout.getChildAt(itemIndex).findViewById(R.id.bottom_line);
                    TextView textView = modeTabBarLayout.getChildAt(itemIndex)
                            .findViewById(R.id.tv_tab_text);
                    if (modeName.equals(selectedModeGroup)) {
                        view.setVisibility(View.VISIBLE);
                        textView.getPaint().setFakeBoldText(true);
                    } else {
                        view.setVisibility(View.GONE);
                        textView.getPaint().setFakeBoldText(false);
                    }
                    textView.invalidate();
                }
                itemIndex++;
            }
        }
        // Persisted even when the bar has not been built yet.
        PreferencesUtil.writeLastStoryIntegratedMode(modeName);
    }
}
