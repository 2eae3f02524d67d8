/*
 * Hosts the camera's effect bar and decides which holder shows a feature's scroll bar when its
 * toggle is clicked. The main transient, persistent, zoom/MF and mode-tab holders are found among
 * this layout's children in onFinishInflate. The toggle holder and secondary transient holder are
 * found in a separate control view group in setupViews, so setupViews must follow inflation and
 * come before most other calls. A click goes from onToggleClicked to handleToggleClick, which
 * picks a holder by the feature's EffectBarFeatureType and then calls showScrollBar to update the
 * level-2 panel, tab bar, toggle holder and registered show listeners. Holders report hides
 * through scrollBarHideListener, and hideScrollBar undoes those changes. Preview touches,
 * capture-process callbacks and user actions hide or collapse the holders.
 */
package com.hihonor.camera2.uiservice.container.effectbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.camera2.TotalCaptureResult;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import captureflow.CaptureFlowUtil;
import mode.CameraMode;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.CameraActivity;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.internal.EmptyUIController;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.FuncClickPreProcessService;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.platform.service.OverTemperatureService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.platform.service.UserActionService.DialogAction;
import com.hihonor.camera2.api.platform.service.UserActionService.UserAction;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uicontroller.MoveManagerInterface;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback;
import com.hihonor.camera2.api.uiservice.PanelControllerInterface;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiConfigInterface;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.function.beauty.BeautyScrollBar;
import com.hihonor.camera2.function.lightpainting.LightPaintingToggleGroupLayout;
import com.hihonor.camera2.function.timelapsepro.view.TimeLapseToggleGroupLayout;
import com.hihonor.camera2.ui.container.ProMenuLayout;
import com.hihonor.camera2.ui.guide.DualVideoGuideService;
import com.hihonor.camera2.ui.menu.item.scrollbar.ScrollBarInterface;
import com.hihonor.camera2.ui.menu.item.scrollbar.ScrollBarToggle;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.FeatureUiConfig;
import com.hihonor.camera2.uiservice.FunctionAreaMotionLayout;
import com.hihonor.camera2.uiservice.container.FunctionAreaPanelController;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarPersistentViewHolder.OnScrollBarHideListener;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarPersistentViewHolder.OnScrollBarShowListener;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.Util;
import com.hihonor.util.DualViewConfig;
import com.hihonor.util.FeatureGateUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @Description EffectBarLayout 特效栏 view，包含了滤镜等所有特效入口的布局
 */
public class EffectBarLayout extends LinearLayout implements PluginManagerInterface.CurrentModeChangedListener,
                                   EffectBarToggleHolder.OnToggleClickedListener, OnUiTypeChangedCallback,
                                   UiConfigInterface.ItemViewLayoutChangedListener, PanelControllerInterface.ToggleCallback {
    public static final int DEFAULT_INDEX = 0;

    private static final String TAG = "UI_EffectBarLayout";

    /**
     * Sixteen dp converted to pixels once, at class load. setTogglePadding adds the caller's extra
     * padding to it on both the left and right, so on a screen where 16dp is 48px a padding of 10
     * gives 58px per side.
     */
    private static final int togglePaddingPx = AppUtil.dpToPixel(16);

    /**
     * Null until setupViews looks it up in the control view group. Several methods use it without
     * a null check, so they need setupViews to have run first.
     */
    private EffectBarToggleHolder toggleHolder = null;

    /**
     * Also found in setupViews. It hosts FAST_FUNCTION_TRANSIENT_WITH_TOGGLE bars and the zoom
     * bar; the preview touch listener checks its shownFeature for ZOOM.
     */
    private EffectBarTransientViewHolder secondaryTransientHolder = null;

    /**
     * Child of this layout, found in onFinishInflate. It hosts TRANSIENT_WITH_TOGGLE bars shown
     * through showScrollBarForView, and its shownFeature is copied into currentFeatureId after
     * every show and hide.
     */
    private EffectBarTransientViewHolder mainTransientHolder = null;

    /**
     * Hosts PERSISTENT and PERSISTENT_WITH_TOGGLE bars, including the video switching entry and
     * the light painting entry.
     */
    private EffectBarPersistentViewHolder persistentViewHolder = null;

    /**
     * Holds at most one tab view, added by addTabView. setTabVisibility shows and hides it
     * together with the persistent holder.
     */
    private EffectBarModeTabHolder modeTabHolder;

    /**
     * Set through setPanelController. showScrollBar and hideScrollBar call it without a null check
     * for every feature except ZOOM, so it must be set before those features are shown or hidden.
     */
    private PanelControllerInterface panelController;

    /**
     * Last mode-switcher visibility that userActionCallback acted on. It starts as true.
     */
    private boolean modeSwitcherShown = true;

    /**
     * False until the first ACTION_MODE_SWITCHER_SHOW arrives. That lets the first event be
     * processed even when its value matches the default in modeSwitcherShown.
     */
    private boolean modeSwitcherAdjusted = false;

    /**
     * Maps a FeatureId to a copy-on-write list of show listeners. The loop in showScrollBar
     * iterates over a snapshot, so a listener can add or remove listeners during the callback
     * without breaking it.
     */
    private HashMap showListeners = new HashMap(16);

    /**
     * Maps a FeatureId to a copy-on-write list of hide listeners, which hideScrollBar iterates
     * over.
     */
    private HashMap hideListeners = new HashMap(16);

    /**
     * Saved in setupViews. refreshMoveables calls its refresh after every setVisibility on this
     * layout.
     */
    private MoveManagerInterface moveManager;

    /**
     * Set by setRecording. When it is true, restoreScrollBar does not reopen the video switching
     * bar, and hideVideoSwitchForSession passes it on.
     */
    private boolean recordingFlag = false;

    /**
     * True from onCaptureProcessPrepare until completion, cancel or failure. On an ACTION_UP that
     * closes the zoom bar, it forces button conflict on and disables the motion-layout transition.
     */
    private boolean captureInProgress = false;

    /**
     * Set true whenever updateTabBarVisibility hides the TAB_BAR container. hideScrollBar shows
     * the tab bar again only while this is true.
     */
    private boolean tabBarHidden = false;

    /**
     * True after showScrollBar and false at the end of hideScrollBar. onLayoutChanged reapplies
     * the tab bar rule only while it is true.
     */
    private boolean scrollBarShown = false;

    /**
     * Fully qualified class name of the current mode, compared against literal mode class names
     * across the class.
     */
    private String currentModeName;

    /**
     * Mode id used with FeatureGateUtil.hasModeTab to decide whether setTabVisibility and the
     * preview touch listener treat the mode as having a mode tab.
     */
    private String currentModeId;

    /**
     * Copy of mainTransientHolder.shownFeature taken after each show or hide. onLayoutChanged and
     * onCurrentModeChanged read it.
     */
    private FeatureId currentFeatureId;

    private OneTakeVideoStateService oneTakeVideoStateService;

    private FuncClickPreProcessService funcClickPreProcessService;

    /**
     * Fetched in setupViews and used without a null check when the video switching toggle is
     * clicked.
     */
    private DualVideoGuideService dualVideoGuideService;

    /**
     * Toggle view, feature and anchor of the last click. onToggleClicked records them, and
     * addEffectBarView does too for LP_MODES_ENTRY. refreshScrollBar can then replay the click,
     * and hideClickedScrollBar and isClickedScrollBarShown use them to pick the holder.
     */
    private View clickedToggleView = null;

    private FeatureId clickedFeatureId = null;

    private View clickedAnchorView = null;

    /**
     * Cleared only through setAutoHideEnabled, and reset to true by every showScrollBar and
     * hideScrollBar. If it is false when a bar hides, the level-2 panel is left open and the
     * toggle holder may be made transparent.
     */
    private boolean autoHideEnabled = true;

    /**
     * When false, the next non-zoom showScrollBar only updates the effect-bar show info instead of
     * opening the level-2 panel. It then sets the flag back to true.
     */
    private boolean level2PanelShown = true;

    private ProMenuLayout proMenuLayout;

    /**
     * Receives TRANSIENT-type views in addEffectBarView and is restored before toggle clicks and
     * view removals.
     */
    private EffectBarZoomMfHolder zoomMfHolder;

    /**
     * Last LayoutInfo from onLayoutChanged. handleToggleClick reads its UiStyle without a null
     * check for TRANSIENT_WITH_TOGGLE features, so a layout pass must come before such clicks.
     */
    private LayoutInfo layoutInfo;

    /**
     * Set by onUiType. It is null before the first call, and updateTabBarVisibility then treats it
     * as a non-phone type.
     */
    private UiType uiType;

    /**
     * Taken from the CameraActivity in setupViews. previewTouchListener is registered on it for
     * preview touches, and for main-page touches when the UI type is not phone.
     */
    private UiController uiController;

    /**
     * Passed to the toggle holder with every toggle view added in addEffectBarView.
     */
    private ViewUpdateProcessListener viewUpdateListener;

    /**
     * Mode plugin of the current camera mode, stored by onCurrentModeChanged and passed to the
     * reporting calls.
     */
    private Mode mode;

    public EffectBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True only on the TAH full-stents UI style and only for the filter, the two LUT filters, the
     * vlog and story templates and portrait style. In landscape on that style, these features hide
     * the tab bar and skip the toggle-holder changes in showScrollBar.
     */
    private boolean isFullStentsFeature(FeatureId shownFeatureID) {
        if (!UiUtil.isTahFullStents(getContext())) {
            return false;
        }
        return (shownFeatureID == FeatureId.FILTER_EFFECT_TOGGLE
                || shownFeatureID == FeatureId.MOVIE_MODE_LUT_EFFECT_FILTER
                || shownFeatureID == FeatureId.PRO_MODE_LUT_EFFECT_FILTER || shownFeatureID == FeatureId.VLOG_TEMPLATE
                || shownFeatureID == FeatureId.STORY_TEMPLATE || shownFeatureID == FeatureId.PORTRAIT_STYLE);
    }

    /**
     * getOrDefault creates a fresh list when the feature has none yet, and a listener already in
     * the list is not added twice. The put stores the new list; for an existing list it puts back
     * the same object.
     */
    public final void addScrollBarShowListener(FeatureId featureId, OnScrollBarShowListener showListener) {
        List<OnScrollBarShowListener> listeners
                = (List)showListeners.getOrDefault(featureId, new CopyOnWriteArrayList<OnScrollBarShowListener>());
        if (!listeners.contains(showListener)) {
            listeners.add(showListener);
        }
        showListeners.put(featureId, listeners);
    }

    /**
     * Same as addScrollBarShowListener, but it fills the hide-listener map that hideScrollBar
     * uses.
     */
    public final void addScrollBarHideListener(FeatureId featureId, OnScrollBarHideListener hideListener) {
        List<OnScrollBarHideListener> listeners
                = (List)hideListeners.getOrDefault(featureId, new CopyOnWriteArrayList<OnScrollBarHideListener>());
        if (!listeners.contains(hideListener)) {
            listeners.add(hideListener);
        }
        hideListeners.put(featureId, listeners);
    }

    /**
     * Forwards a touch to whichever transient holder is showing a scroll bar. The main holder wins
     * if both are showing, and the event is dropped when neither is.
     */
    public final void dispatchTransientTouch(MotionEvent touchEvent) {
        EffectBarTransientViewHolder view;
        if (mainTransientHolder != null && mainTransientHolder.isScrollBarShown()) {
            view = mainTransientHolder;
        } else if (secondaryTransientHolder != null && secondaryTransientHolder.isScrollBarShown()) {
            view = secondaryTransientHolder;
        } else {
            Logger.pass();
            return;
        }
        view.dispatchTouchEvent(touchEvent);
    }

    /**
     * Returns the screen rectangle of the active part of the bar. The layout's screen position
     * comes from DevkitUiUtil. A child's left/top/right/bottom are then added to the layout's
     * screen left and top. Example: a layout at screen (0,1000,1080,1400) with a main holder at
     * 0,100,1080,250 gives (0,1100,1080,1250).
     */
    public final Rect getEffectBarBounds() {
        Rect bounds = new Rect();
        Rect effectBarLocation = DevkitUiUtil.getLocationOnScreen(this);
        int left = effectBarLocation.left;
        int top = effectBarLocation.top;
        int right = effectBarLocation.right;
        int bottom = effectBarLocation.bottom;
        int offsetLeft = 0;
        int offsetTop = 0;
        int offsetRight = 0;
        int offsetBottom = 0;
        // The main transient holder wins when it has children, then the persistent holder. With
        // neither, the whole layout's screen rectangle is returned.
        if (null != mainTransientHolder && mainTransientHolder.getChildCount() > 0) {
            View lightPaintingHolder;
            // For a time-lapse toggle group, the inner scroll bar's own edges are used instead of
            // the holder's.
            if (mainTransientHolder.shownScrollBar instanceof TimeLapseToggleGroupLayout) {
                lightPaintingHolder = ((TimeLapseToggleGroupLayout)mainTransientHolder.shownScrollBar).getScrollBar();
                offsetLeft = lightPaintingHolder.getLeft();
                offsetTop = lightPaintingHolder.getTop();
                offsetRight = lightPaintingHolder.getRight();
                offsetBottom = lightPaintingHolder.getBottom();
            } else {
                offsetLeft = mainTransientHolder.getLeft();
                offsetTop = mainTransientHolder.getTop();
                offsetRight = mainTransientHolder.getRight();
                offsetBottom = mainTransientHolder.getBottom();
            }
        } else if (null != persistentViewHolder && persistentViewHolder.getChildCount() > 0) {
            View lightPaintingHolder;
            // For a light painting toggle group, the edges of its entry holder are used instead of
            // the persistent holder's.
            if (persistentViewHolder.shownScrollBar instanceof LightPaintingToggleGroupLayout) {
                lightPaintingHolder =
                        ((LightPaintingToggleGroupLayout)persistentViewHolder.shownScrollBar).getEntryHolder();
                offsetLeft = lightPaintingHolder.getLeft();
                offsetTop = lightPaintingHolder.getTop();
                offsetRight = lightPaintingHolder.getRight();
                offsetBottom = lightPaintingHolder.getBottom();
            } else {
                offsetLeft = persistentViewHolder.getLeft();
                offsetTop = persistentViewHolder.getTop();
                offsetRight = persistentViewHolder.getRight();
                offsetBottom = persistentViewHolder.getBottom();
            }
        } else {
            bounds.set(left, top, right, bottom);
            return bounds;
        }

        bounds.set(left + offsetLeft, top + offsetTop, left + offsetRight, top + offsetBottom);
        return bounds;
    }

    /**
     * Screen rectangle of the persistent holder, or an empty Rect before inflation has found it.
     */
    public final Rect getPersistentBounds() {
        if (persistentViewHolder != null) {
            return DevkitUiUtil.getLocationOnScreen(persistentViewHolder);
        } else {
            return new Rect();
        }
    }

    /**
     * Screen rectangle of the main transient holder, or an empty Rect when it has not been found.
     */
    public final Rect getTransientBounds() {
        if (mainTransientHolder != null) {
            return DevkitUiUtil.getLocationOnScreen(mainTransientHolder);
        } else {
            return new Rect();
        }
    }

    /**
     * Does nothing unless the context is an Activity. Otherwise it hands the collapse of all three
     * transient and persistent holders to ActivityUtil.runOnUiThread. Capture callbacks,
     * user-action callbacks and onClickBack all go through here.
     */
    public final void hideEffectBar() {
        Context context = getContext();
        if (!(context instanceof Activity)) {
            return;
        }

        ActivityUtil.runOnUiThread((Activity)context, () -> collapseHolders(this));
    }

    /**
     * Finds the four holders declared among this layout's children and gives the main transient
     * and persistent holders the shared hide listener; the secondary holder gets it in setupViews.
     * setupViews calls setNeedShow on these holders, so it depends on this running first.
     */
    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        this.mainTransientHolder = ((EffectBarTransientViewHolder)this.findViewById(R.id.effect_bar_holder_transient_view));
        this.persistentViewHolder =
                ((EffectBarPersistentViewHolder)this.findViewById(R.id.effect_bar_holder_persistent_view));
        this.zoomMfHolder = ((EffectBarZoomMfHolder)this.findViewById(R.id.effect_bar_holder_zoom_mf));
        this.modeTabHolder = ((EffectBarModeTabHolder)this.findViewById(R.id.effect_bar_mode_tab));
        this.mainTransientHolder.setScrollBarHideListener(this.scrollBarHideListener);
        this.persistentViewHolder.setScrollBarHideListener(this.scrollBarHideListener);
    }

    /**
     * Stores the layout info. The first item layout params, if any, are applied to the main
     * transient holder before both holders are notified. While a bar is showing, the tab bar rule
     * is reapplied, because the style or orientation behind it may have changed.
     */
    @Override
    public final void onLayoutChanged(LayoutInfo layoutInfo) {
        this.layoutInfo = layoutInfo;

        if (this.mainTransientHolder != null) {
            if (layoutInfo != null && layoutInfo.getItemLayoutParams() != null
                    && !layoutInfo.getItemLayoutParams().isEmpty()) {
                this.mainTransientHolder.setLayoutParams(layoutInfo.getItemLayoutParams().get(0));
            }
            this.mainTransientHolder.onLayoutChanged(layoutInfo);
        }

        if (this.persistentViewHolder != null) {
            this.persistentViewHolder.onLayoutChanged(layoutInfo);
        }
        if (scrollBarShown) {
            updateTabBarVisibility(this.currentFeatureId);
        }
    }

    /**
     * Handles a toggle click in order. An over-temperature service that consumes the click stops
     * it, and a null child view is ignored. A ScrollBarToggle carrying a non-empty toast resource
     * shows that toast for 2000 ms and stops, but only if the tips service exists; otherwise the
     * click goes on. Only then is the click recorded and handled.
     */
    @Override
    public final void onToggleClicked(View v, FeatureId featureId, View childView) {
        OverTemperatureService overTemperatureService = ActivityUtil.getCameraEnvironment(getContext())
                .get(PlatformService.class).getService(OverTemperatureService.class);
        if (overTemperatureService != null && overTemperatureService.processEffectBarToggleClicked(featureId)) {
            Logger.i(TAG, "over temperature, ignore onToggleClicked " + featureId);
            return;
        }
        if (childView == null) {
            return;
        }

        if (v instanceof ScrollBarToggle) {
            String errToastRes = ((ScrollBarToggle)v).getToastRes();
            if (errToastRes != null && !"".equals(errToastRes)) {
                TipsPlatformService tipsPlatformService = ActivityUtil.getCameraEnvironment(getContext())
                        .get(PlatformService.class).getService(TipsPlatformService.class);
                if (tipsPlatformService != null) {
                    int longTimeLimitMs = 2000;
                    tipsPlatformService.showToast(errToastRes, longTimeLimitMs);
                    return;
                }
            }
        }

        // Recorded before handling so that refreshScrollBar can replay the same click later.
        clickedToggleView = v;
        clickedFeatureId = featureId;
        clickedAnchorView = childView;

        handleToggleClick(v, childView, featureId);
    }

    /**
     * onUiType
     *
     * @param uiType type
     * @param isTahMultiWindow boolean
     */
    @Override
    public final void onUiType(UiType uiType, boolean isTahMultiWindow) {
        // Any UI type change hides the main transient bar without animation. For the phone type,
        // previewTouchListener is removed from main-page touches; for other types it is added. The
        // preview touch registration from setupViews is left in place.
        this.uiType = uiType;
        if (mainTransientHolder != null) {
            mainTransientHolder.hideScrollBar(false);
        }
        if (uiController != null) {
            if (uiType == UiType.PHONE) {
                uiController.removeMainPageTouchListener(previewTouchListener);
            } else {
                uiController.addMainPageTouchListener(previewTouchListener);
            }
        }
    }

    /**
     * Removes one show listener. The feature's list stays in the map even when it becomes empty.
     */
    public final void removeScrollBarShowListener(FeatureId featureId, OnScrollBarShowListener showListener) {
        List<OnScrollBarShowListener> listeners = (List)showListeners.get(featureId);
        if (listeners != null && listeners.contains(showListener)) {
            listeners.remove(showListener);
        }
    }

    /**
     * Has an effect only in modes whose id has a mode tab. It sets the mode-tab holder and the
     * persistent holder to the same visibility.
     */
    public final void setTabVisibility(int visibility) {
        if (FeatureGateUtil.hasModeTab(currentModeId)) {
            this.modeTabHolder.setVisibility(visibility);
            this.persistentViewHolder.setVisibility(visibility);
        }
    }

    /**
     * Applies the tab bar rule for a shown feature. On a non-phone type without the full-stents
     * style, the tab bar is always hidden. On phone or full-stents, only full-stents features
     * change it: orientation 90 or 270 hides it, any other orientation shows it. Example:
     * full-stents, FILTER_EFFECT_TOGGLE, orientation 270 hides the tab bar and sets tabBarHidden.
     * Nothing happens without a UI service.
     */
    private void updateTabBarVisibility(FeatureId shownFeature) {
        UiServiceInterface uiService = ActivityUtil.getUiService(getContext());
        if (uiService == null) {
            return;
        } else if (uiType == UiType.PHONE || UiUtil.isTahFullStents(getContext())) {
            int realOrientation = BaseUiModel.from(getContext()).getCurrentOrientation();
            if (isFullStentsFeature(shownFeature)) {
                if (realOrientation == 90 || realOrientation == 270) {
                    ActivityUtil.getUiService(getContext()).hideContainer(Location.TAB_BAR, TAG);
                    tabBarHidden = true;
                } else {
                    uiService.showContainer(Location.TAB_BAR, TAG);
                    tabBarHidden = false;
                }
            }
        } else {
            ActivityUtil.getUiService(getContext()).hideContainer(Location.TAB_BAR, TAG);
            tabBarHidden = true;
        }
    }

    /**
     * Adds a tab view only when the holder is empty and the view is non-null, so a second call
     * keeps the first tab view.
     */
    public final void addTabView(LinearLayout tabView) {
        if (this.modeTabHolder.getChildCount() <= 0 && tabView != null) {
            Logger.d("UI_EffectBarLayout", "Add tab view to modeTabHolder");
            this.modeTabHolder.removeAllViews();
            this.modeTabHolder.addView(tabView);
        }
    }

    /**
     * Clears the mode-tab holder; it returns early when the holder is already empty.
     */
    public final void removeTabView() {
        if (this.modeTabHolder.getChildCount() == 0) {
            return;
        }
        Logger.d("UI_EffectBarLayout", "Remove tab view to modeTabHolder");
        this.modeTabHolder.removeAllViews();
    }

    /**
     * Places a feature's view by its type. Toggle-like types get WRAP_CONTENT params and go to the
     * toggle holder, which needs setupViews to have run. TRANSIENT views go to the zoom/MF holder
     * without new params. Any other type is only logged.
     */
    public final void addEffectBarView(View childView, View anchorView, FeatureId featureId,
            FeatureUiConfig.EffectBarFeatureType type) {
        LinearLayout.LayoutParams layoutParams
                = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (type == FeatureUiConfig.EffectBarFeatureType.TOGGLE
                || type == FeatureUiConfig.EffectBarFeatureType.TRANSIENT_WITH_TOGGLE
                || type == FeatureUiConfig.EffectBarFeatureType.PERSISTENT_WITH_TOGGLE
                || type == FeatureUiConfig.EffectBarFeatureType.PERSISTENT
                || type == FeatureUiConfig.EffectBarFeatureType.FAST_FUNCTION_TRANSIENT_WITH_TOGGLE) {
            if (childView == null) {
                return;
            }

            childView.setLayoutParams(layoutParams);
            this.toggleHolder.addToggleView(childView, featureId, anchorView, type, viewUpdateListener);
            // Re-registered on every add, so the toggle holder always reports clicks to this
            // layout.
            toggleHolder.setOnToggleClickedListener(this);
            FeatureUiConfig.EffectBarFeatureType persistentWithToggle
                    = FeatureUiConfig.EffectBarFeatureType.PERSISTENT_WITH_TOGGLE;
            FeatureUiConfig.EffectBarFeatureType
                    persistent = FeatureUiConfig.EffectBarFeatureType.PERSISTENT;
            // Persistent types with an anchor are opened in the persistent holder right away and
            // go through showScrollBar. LP_MODES_ENTRY is also recorded as the clicked feature, so
            // hideClickedScrollBar and isClickedScrollBarShown target the persistent holder. Other
            // toggle types are just made visible.
            if (type == persistentWithToggle || type == persistent) {
                if (anchorView != null) {
                    if (featureId == FeatureId.LP_MODES_ENTRY) {
                        clickedFeatureId = featureId;
                        clickedAnchorView = anchorView;
                        clickedToggleView = childView;
                    }
                    persistentViewHolder.showScrollBar(anchorView, true, featureId);
                    showScrollBar(featureId);
                }
            } else {
                childView.setVisibility(View.VISIBLE);
            }
        } else if (type == FeatureUiConfig.EffectBarFeatureType.TRANSIENT) {
            this.zoomMfHolder.addView(childView);
        } else {
            Logger.e(TAG, featureId + " type is not defined correctly.");
        }
    }

    public final void showToggleHolder() {
        EffectBarToggleHolder toggleHolder = this.toggleHolder;
        if (toggleHolder != null) {
            toggleHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses GONE, so the toggle holder also gives up its space in the layout.
     */
    public final void hideToggleHolder() {
        EffectBarToggleHolder toggleHolder = this.toggleHolder;
        if (toggleHolder != null) {
            toggleHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the clicked feature's bar without animation. LP_MODES_ENTRY lives in the persistent
     * holder; every other clicked feature is assumed to be in the main transient holder.
     */
    public final void hideClickedScrollBar() {
        if (clickedFeatureId == FeatureId.LP_MODES_ENTRY) {
            if (persistentViewHolder != null) {
                persistentViewHolder.hideScrollBar(false);
            }
        } else {
            if (mainTransientHolder != null) {
                mainTransientHolder.hideScrollBar(false);
            }
        }
    }

    /**
     * True only while the main transient holder has a scroll bar attached for the movie-mode LUT
     * filter.
     */
    public final boolean isMovieLutFilterShown() {
        if (mainTransientHolder == null) {
            return false;
        }
        View coreView = this.mainTransientHolder.shownScrollBar;
        return this.mainTransientHolder.shownFeature == FeatureId.MOVIE_MODE_LUT_EFFECT_FILTER && coreView != null;
    }

    /**
     * True only while the main transient holder has a scroll bar attached for the movie beauty
     * level.
     */
    public final boolean isMovieBeautyLevelShown() {
        if (mainTransientHolder == null) {
            return false;
        }
        View coreView = this.mainTransientHolder.shownScrollBar;
        return this.mainTransientHolder.shownFeature == FeatureId.MOVIE_BEAUTY_LEVEL && coreView != null;
    }

    /**
     * For LP_MODES_ENTRY, checks whether the persistent holder's scroll bar is actually on screen;
     * otherwise it asks the main transient holder. It returns false when the needed holder or bar
     * is missing.
     */
    public final boolean isClickedScrollBarShown() {
        if (clickedFeatureId == FeatureId.LP_MODES_ENTRY) {
            if (persistentViewHolder != null) {
                View shownScrollBar = persistentViewHolder.shownScrollBar;
                if (shownScrollBar != null) {
                    return shownScrollBar.isShown();
                }
            }
        } else {
            if (mainTransientHolder != null) {
                return mainTransientHolder.isScrollBarShown();
            }
        }
        return false;
    }

    /**
     * Stores the recording flag and passes it to the persistent holder, which needs
     * onFinishInflate to have found it.
     */
    public final void setRecording(boolean flag) {
        this.recordingFlag = flag;
        this.persistentViewHolder.setInRecording(flag);
    }

    /**
     * Undoes showScrollBar for a feature and is reached through scrollBarHideListener and
     * refreshScrollBar. A null feature does nothing. For every feature except ZOOM, the level-2
     * panel is closed when auto hide is on; otherwise it is kept open and level2PanelShown is
     * cleared. Next the tab bar is shown again if this class hid it, the time-lapse touch listener
     * is detached, and the feature's hide listeners are notified.
     */
    private void hideScrollBar(FeatureId featureId) {
        Logger.d("UI_EffectBarLayout", "onScrollBarHide: " + featureId);
        if (featureId == null) {
            return;
        }

        View anchorView;
        if (featureId != FeatureId.ZOOM) {
            if (autoHideEnabled) {
                level2PanelShown = true;
                panelController.hideLevel2Panel(false, "effect_bar", featureId);
            } else {
                level2PanelShown = false;
            }
        }

        UiServiceInterface uiService = ActivityUtil.getUiService(getContext());
        if (uiService != null && tabBarHidden) {
            uiService.showContainer(Location.TAB_BAR, TAG);
        }
        if (featureId == FeatureId.TIME_LAPSE_MANUAL_PARAMETER && proMenuLayout != null && mainTransientHolder != null) {
            proMenuLayout.removeTouchListener(mainTransientHolder.getTouchListener());
        }
        List<OnScrollBarHideListener> listeners = (List)hideListeners.get(featureId);
        if (listeners != null) {
            for (OnScrollBarHideListener hideListener : listeners) {
                hideListener.onScrollBarHide(featureId);
            }
        }

        // Reads the main holder's shown feature even when the hidden bar belonged to another
        // holder.
        currentFeatureId = this.mainTransientHolder.shownFeature;
        // The filter, video switching and pro LUT bars hid the mode tab when shown, so it is made
        // visible again here. In the pro photo and pro video modes, the pro menu is also made
        // visible again.
        if (featureId == FeatureId.FILTER_EFFECT_TOGGLE || featureId == FeatureId.VIDEO_SWITCHING_ENTRY
                || featureId == FeatureId.PRO_MODE_LUT_EFFECT_FILTER) {
            if ("com.hihonor.camera2.mode.prophoto.ProPhotoMode".equals(currentModeName)
                    || "com.hihonor.camera2.mode.provideo.ProVideoMode".equals(currentModeName)) {
                if (proMenuLayout != null) {
                    proMenuLayout.setVisibility(View.VISIBLE);
                }
                this.setTabVisibility(View.VISIBLE);
            } else {
                this.setTabVisibility(View.VISIBLE);
            }
        }
        // Brings the toggle holder back by type. Transient types return it only when a pro menu
        // exists and its level-2 menu is closed. Persistent types return it and reset the toggle
        // state to false.
        FeatureUiConfig.EffectBarFeatureType type = FeatureUiConfig.getEffectBarType(featureId);
        if (type == FeatureUiConfig.EffectBarFeatureType.TRANSIENT_WITH_TOGGLE
                || type == FeatureUiConfig.EffectBarFeatureType.FAST_FUNCTION_TRANSIENT_WITH_TOGGLE) {
            if (proMenuLayout != null && !proMenuLayout.isLevel2Shown()) {
                this.toggleHolder.setVisible(true);
            }
        } else if (type == FeatureUiConfig.EffectBarFeatureType.PERSISTENT_WITH_TOGGLE
                || type == FeatureUiConfig.EffectBarFeatureType.PERSISTENT) {
            this.toggleHolder.setVisible(true);
            this.toggleHolder.updateToggleState(false);
        } else {
            Logger.d("UI_EffectBarLayout", "onScrollBarHide ignored, type " + type + " is not defined");
        }
        // With auto hide disabled, the toggle holder becomes fully transparent unless the device
        // has the full-stents style, the orientation is 90 or 270 and the feature is a full-stents
        // feature. Example: full-stents, filter, orientation 270 keeps alpha 1. Both paths end
        // with auto hide back on and scrollBarShown false.
        int orientation = BaseUiModel.from(getContext()).getCurrentOrientation();
        anchorView = this.toggleHolder;
        if (!this.autoHideEnabled) {
            if (!UiUtil.isTahFullStents(getContext()) || orientation % 180 == 0
                    || !this.isFullStentsFeature(featureId)) {
                anchorView.setAlpha(0);
                this.autoHideEnabled = true;
                this.scrollBarShown = false;
                return;
            }
        }

        anchorView.setAlpha(1);
        this.autoHideEnabled = true;
        this.scrollBarShown = false;
    }

    /**
     * Applies every side effect of a bar becoming visible and is called after a holder has shown
     * it. A null feature does nothing. For non-zoom features the level-2 panel is opened, or only
     * updated when level2PanelShown was cleared by the last hide. Then the tab bar rule, the
     * time-lapse touch forwarding and the show listeners run.
     */
    private void showScrollBar(FeatureId shownFeatureID) {
        if (shownFeatureID == null) {
            return;
        }

        autoHideEnabled = true;
        if (shownFeatureID != FeatureId.ZOOM) {
            if (level2PanelShown) {
                panelController.showLevel2Panel(true, "effect_bar", shownFeatureID, this);
            } else {
                panelController.updateEffectBarShowInfo(clickedFeatureId, true);
            }
            level2PanelShown = true;
        }

        updateTabBarVisibility(shownFeatureID);

        if (shownFeatureID == FeatureId.TIME_LAPSE_MANUAL_PARAMETER && proMenuLayout != null
                && mainTransientHolder != null) {
            proMenuLayout.addTouchListener(mainTransientHolder.getTouchListener());
        }
        List<OnScrollBarShowListener> showListeners = (List)this.showListeners.get(shownFeatureID);
        if (showListeners != null) {
            for (OnScrollBarShowListener listener : showListeners) {
                listener.onScrollBarShow(shownFeatureID);
            }
        }
        // Taken after the show listeners have run, from the main holder, whatever holder showed
        // the bar.
        currentFeatureId = this.mainTransientHolder.shownFeature;
        // The filter, video switching and pro LUT bars hide the mode tab. In the pro and
        // time-lapse-pro modes, the pro menu is also hidden on phone or on full-stents in
        // portrait, where orientation % 180 is 0.
        if (shownFeatureID == FeatureId.FILTER_EFFECT_TOGGLE || shownFeatureID == FeatureId.VIDEO_SWITCHING_ENTRY
                || shownFeatureID == FeatureId.PRO_MODE_LUT_EFFECT_FILTER) {
            if ("com.hihonor.camera2.mode.prophoto.ProPhotoMode".equals(currentModeName)
                    || "com.hihonor.camera2.mode.provideo.ProVideoMode".equals(currentModeName)
                    || "com.hihonor.camera2.mode.timelapse.TimeLapseProMode".equals(currentModeName)
                    || "com.hihonor.camera2.mode.timelapse.TimeLapseProLiteMode".equals(currentModeName)) {
                int currentOrientation = BaseUiModel.from(getContext()).getCurrentOrientation();
                boolean isFullStentsPortrait = UiUtil.isTahFullStents(getContext()) && currentOrientation % 180 == 0;
                if (uiType == UiType.PHONE || isFullStentsPortrait) {
                    if (proMenuLayout != null) {
                        proMenuLayout.setVisibility(View.GONE);
                    }
                }
            }
            this.setTabVisibility(View.GONE);
        }

        int orientation = BaseUiModel.from(getContext()).getCurrentOrientation();
        FeatureUiConfig.EffectBarFeatureType type;

        // Skipped for full-stents features in landscape. Example: filter at orientation 90 skips
        // it, and at 0 it runs. A TRANSIENT_WITH_TOGGLE bar closes the secondary holder and a
        // fast-function bar closes the main one, so only one transient bar is open. Both hide the
        // toggle holder and the pro level-2 menu. Persistent types hide the toggle holder and mark
        // the toggle state true.
        if (!(this.isFullStentsFeature(shownFeatureID) && orientation % 180 != 0)) {
            type = FeatureUiConfig.getEffectBarType(shownFeatureID);
            if (type == FeatureUiConfig.EffectBarFeatureType.TRANSIENT_WITH_TOGGLE) {
                this.secondaryTransientHolder.hideScrollBar(false);
                this.toggleHolder.setVisible(false);
                if (proMenuLayout != null) {
                    proMenuLayout.hideLevel2MenuIfNeeded();
                }
            } else if (type == FeatureUiConfig.EffectBarFeatureType.FAST_FUNCTION_TRANSIENT_WITH_TOGGLE) {
                this.mainTransientHolder.hideScrollBar(false);
                this.toggleHolder.setVisible(false);
                if (proMenuLayout != null) {
                    proMenuLayout.hideLevel2MenuIfNeeded();
                }
            } else if (type == FeatureUiConfig.EffectBarFeatureType.PERSISTENT_WITH_TOGGLE
                    || type == FeatureUiConfig.EffectBarFeatureType.PERSISTENT) {
                this.toggleHolder.setVisible(false);
                this.toggleHolder.updateToggleState(true);
            } else {
                Logger.d("UI_EffectBarLayout", "onScrollBarShown ignored, type " + type + " is not defined");
            }
        }

        this.scrollBarShown = true;
    }

    /**
     * Shows a TRANSIENT_WITH_TOGGLE bar in the main holder. wasShown is captured first, so
     * showScrollBar's side effects run only when the bar was not already visible and the holder
     * reports success.
     */
    private void showScrollBarForView(View v, View anchorView, FeatureId featureId) {
        boolean wasShown = anchorView.isShown();
        UiServiceInterface uiService = ActivityUtil.getUiService(getContext());
        // For beauty portrait, the bar is anchored at the screen center of the toggle's
        // RelativeLayout parent. Example: a parent at (100,2000) with size 200x80 gives the center
        // (200,2040).
        if (featureId == FeatureId.BEAUTY_PORTRAIT && anchorView instanceof BeautyScrollBar) {
            if (v.getParent() instanceof RelativeLayout) {
                BeautyScrollBar beautyScrollBar = (BeautyScrollBar)anchorView;
                int[] location = new int[2];
                RelativeLayout layout = (RelativeLayout)v.getParent();
                layout.getLocationOnScreen(location);
                int x = location[0] + layout.getWidth() / 2;
                int y = location[1] + layout.getHeight() / 2;
                beautyScrollBar.setAnchorCenter(new Point(x, y));
            }
        } else if (featureId == FeatureId.MOVIE_MODE_LUT_EFFECT_FILTER && uiService != null) {
            String nocturneValue = uiService.getFeatureValue(FeatureId.VIDEO_LOG,
                    null);
            if (CameraUtil.isMovieSlowMotionMode(currentModeName) || "on".equals(nocturneValue)) {
                PreferencesUtil.setMovieSlowMotionValue(false);
                uiService.setFeatureValue(FeatureId.MOVIE_MODE_LUT_EFFECT_FILTER,
                        "on", true, true);
            }
        }
        boolean result = this.mainTransientHolder.showScrollBar(anchorView, true, featureId);
        if (!wasShown && result) {
            showScrollBar(featureId);
        }
    }

    /**
     * Runs showScrollBar's side effects again for whatever the persistent holder still shows. The
     * video switching bar is left closed while recording, and then, or when nothing is shown, only
     * the toggle state is reset to false.
     */
    public final void restoreScrollBar() {
        FeatureId featureId = this.persistentViewHolder.shownFeature;
        if (featureId != null
                && (featureId != FeatureId.VIDEO_SWITCHING_ENTRY || !recordingFlag)) {
            showScrollBar(featureId);
        } else {
            this.toggleHolder.updateToggleState(false);
        }
    }

    /**
     * Opens the video switching bar only when its view is not yet on screen, passing false where
     * toggle clicks pass true. The bar starts transparent but VISIBLE, and the fade is posted so
     * it runs after the view is laid out.
     */
    public final void showCollapsedVideoSwitch(View view, FeatureId featureId) {
        Logger.info(TAG, "showCollapsedVideoSwitchScrollBar childView:" + view + ", featureId:" + featureId);
        if (view != null && !view.isShown() && featureId == FeatureId.VIDEO_SWITCHING_ENTRY) {
            persistentViewHolder.showScrollBar(view, false, featureId);
            setPersistentAlpha(0.0F, View.VISIBLE);
            view.post(() -> fadePersistentDragView(this, view));
        } else {
            Logger.info(TAG, "showCollapsedVideoSwitchScrollBar failed.");
        }
    }

    /**
     * Returns true only when the video switching bar was on screen. With animation it hides only
     * if no guide is showing; without animation it hides right away.
     */
    public final boolean hideVideoSwitchScrollBar(boolean recording, boolean isNeedAnimation) {
        Logger.info(TAG, "hideVideoSwitchScrollBar isRecording:" + recording + ", isNeedAnimation:"
                + isNeedAnimation);
        View shownScrollBar = this.persistentViewHolder.shownScrollBar;
        FeatureId shownFeature = this.persistentViewHolder.shownFeature;
        boolean result = false;
        if (shownScrollBar != null && shownScrollBar.isShown()
                && shownFeature == FeatureId.VIDEO_SWITCHING_ENTRY) {
            if (isNeedAnimation) {
                this.persistentViewHolder.hideScrollBarIfNoGuide();
            } else if (persistentViewHolder.shownScrollBar != null) {
                this.persistentViewHolder.hideScrollBar(false);
            }
            result = true;
        }
        return result;
    }

    /**
     * True only while the video switching bar is attached to the persistent holder and actually
     * visible on screen.
     */
    public final boolean isVideoSwitchShown() {
        View shownScrollBar = persistentViewHolder.shownScrollBar;
        FeatureId shownFeature = persistentViewHolder.shownFeature;
        return shownFeature == FeatureId.VIDEO_SWITCHING_ENTRY && shownScrollBar != null
                ? shownScrollBar.isShown() : false;
    }

    /**
     * Unlike isVideoSwitchShown, this is true while the bar is attached, even if it is not
     * visible.
     */
    public final boolean isVideoSwitchAttached() {
        View shownScrollBar = persistentViewHolder.shownScrollBar;
        FeatureId shownFeature = persistentViewHolder.shownFeature;
        return shownFeature == FeatureId.VIDEO_SWITCHING_ENTRY && shownScrollBar != null;
    }

    public final void setPersistentAlpha(float alpha, int visibility) {
        persistentViewHolder.setVideoSwitchingVisibility(alpha, visibility);
    }

    /**
     * The offset becomes the main transient holder's horizontal padding, which moves its bar
     * sideways.
     */
    public final void updateTransientPosition(int offset) {
        this.mainTransientHolder.setHorizontalPadding(offset);
    }

    public final void updatePreviewArea(PreviewAreaInfo previewAreaInfo) {
        if (this.persistentViewHolder != null) {
            this.persistentViewHolder.notifyPreviewChanged(previewAreaInfo);
        }

        if (this.mainTransientHolder != null) {
            this.mainTransientHolder.notifyPreviewChanged(previewAreaInfo);
        }
    }

    /**
     * Replays the last recorded click while the panel controller is really shown and recording is
     * on; otherwise it runs the hide path for the last clicked feature. A null clicked feature
     * makes that hide return at once.
     */
    public final void refreshScrollBar(boolean recording) {
        UiServiceInterface uiService = ActivityUtil.getUiService(getContext());
        PanelControllerInterface panelController = uiService.getPanelController();
        if (panelController.isRealShown() && recording) {
            Logger.d("UI_EffectBarLayout", "Continue to show scroll bar.");
            View clickedToggleView = this.clickedToggleView;
            FeatureId clickedFeatureId = this.clickedFeatureId;
            this.handleToggleClick(clickedToggleView, this.clickedAnchorView, clickedFeatureId);
        } else {
            Logger.d("UI_EffectBarLayout", "Cancel display of scrollbar and call hide.");
            hideScrollBar(this.clickedFeatureId);
        }
    }

    /**
     * An animated hide of the video switching bar is refused and returns false, so a preview tap
     * leaves that bar open. Otherwise it hides a visible persistent bar and returns true, or
     * returns false when nothing is visible.
     */
    public final boolean hidePersistentScrollBar(boolean isAnimation) {
        View shownScrollBar = persistentViewHolder.shownScrollBar;
        FeatureId shownFeature = persistentViewHolder.shownFeature;
        if (shownFeature == FeatureId.VIDEO_SWITCHING_ENTRY && isAnimation) {
            return false;
        } else if (shownScrollBar != null && shownScrollBar.isShown()) {
            persistentViewHolder.hideScrollBar(isAnimation);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Routes a click by feature type. TRANSIENT_WITH_TOGGLE covers video switching and bars in the
     * main holder. Persistent types go to the persistent holder, and fast-function types go to the
     * secondary holder. Every successful path ends in showScrollBar or showScrollBarForView.
     */
    private void handleToggleClick(View view, View anchorView, FeatureId featureId) {
        FeatureUiConfig.EffectBarFeatureType type = FeatureUiConfig.getEffectBarType(featureId);
        FeatureUiConfig.EffectBarFeatureType transientWithToggle
                = FeatureUiConfig.EffectBarFeatureType.TRANSIENT_WITH_TOGGLE;
        if (type == transientWithToggle) {
            // On the full-stents style, any open transient bar is closed first.
            if (layoutInfo.getUiStyle() == UiStyle.TAH_FULL_STENTS) {
                hideTransientScrollBar(false);
            }

            FeatureId videoSwitching = FeatureId.VIDEO_SWITCHING_ENTRY;
            if (featureId == videoSwitching) {
                // The value 1 is reported as the multi-video mode for this click.
                int multiVideoMode = 1;
                // A second click on an already visible video switching bar closes it unless a
                // guide is showing. Otherwise the mode tab and every other bar are hidden before
                // it opens in the persistent holder.
                if (!anchorView.isShown()) {
                    Logger.info(TAG, "showExpandedVideoSwitchScrollBar childView:" + anchorView + ", featureId:"
                            + featureId);
                    if (!anchorView.isShown() && featureId == videoSwitching) {
                        setTabVisibility(View.GONE);
                        hidePersistentScrollBar(false);
                        hideTransientScrollBar(false);
                        persistentViewHolder.showScrollBar(anchorView, true, featureId);
                        showScrollBar(featureId);
                    }
                } else {
                    persistentViewHolder.hideScrollBarIfNoGuide();
                }
                // Recording or paused counts as recording for the click report.
                boolean isRecording = false;
                if (oneTakeVideoStateService != null) {
                    OneTakeVideoStateService.OneTakeRecordState recordState
                            = oneTakeVideoStateService.getCurrentRecordState();
                    if (recordState == OneTakeVideoStateService.OneTakeRecordState.RECORDING
                            || recordState == OneTakeVideoStateService.OneTakeRecordState.PAUSE) {
                        isRecording = true;
                    }
                }
                // If the click happens during the dual-view guide and guide recording is enabled,
                // a preference is written so the guide is not shown again.
                if (dualVideoGuideService.isInGuide()) {
                    if (DualViewConfig.isGuideRecordEnabled()) {
                        // 当前点击的是双景与双取按钮，且正在引导。记录过引导已经，下次不再弹引导
                        PreferencesUtil.writeString("persist_never_restore",
                                "is-first-dual-view", "false");
                    }
                }
                ReporterWrap.atMultiVideoButtonClicked(mode, isRecording, multiVideoMode);

            } else {
                // A collapsed zoom/MF holder is restored before a bar is opened.
                if (zoomMfHolder.isCollapsed()) {
                    Logger.d("UI_EffectBarLayout", "onToggleClicked zoomMfHolder hideChild");
                    zoomMfHolder.restoreViews();
                }
                // Only when the bar is not visible yet are the mode tab, the persistent bar and
                // the other transient bar hidden.
                if (!anchorView.isShown()) {
                    setTabVisibility(View.GONE);
                    // 可能已经显示过 PRO 模式的带开关按钮的 persistent 模式，直接把他隐藏掉
                    hidePersistentScrollBar(false);
                    // hide transient view when transientWithToggle view show
                    hideTransientScrollBar(false);
                }
                // A pre-process callback registered for this feature delays the show until the
                // service runs the given continuation; without one the bar is shown at once.
                FuncClickPreProcessService.FuncClickPreProcessCallback callback = null;
                if (funcClickPreProcessService != null
                        && !funcClickPreProcessService.getFuncClickPreProcessCallbacks().isEmpty()) {
                    callback = funcClickPreProcessService
                                       .getFuncClickPreProcessCallbacks()
                                       .get(featureId);
                }

                if (callback != null) {
                    funcClickPreProcessService.onFuncClickPreProcess(callback, () -> {
                        showScrollBarForView(view, anchorView, featureId);
                    });
                } else {
                    showScrollBarForView(view, anchorView, featureId);
                }
            }

        } else if (type == FeatureUiConfig.EffectBarFeatureType.PERSISTENT_WITH_TOGGLE
                || type == FeatureUiConfig.EffectBarFeatureType.PERSISTENT) {
            // 可能已经显示过不带开关按钮的 transient 模式，直接把他隐藏掉
            hideTransientScrollBar(false);

            persistentViewHolder.showScrollBar(anchorView, true, featureId);
            showScrollBar(featureId);

            // The pro black-and-white photo mode also asks the pro menu to show itself when the
            // curve area needs hiding.
            if ("com.hihonor.camera2.mode.prowhiteblackphoto.ProWhiteBlackPhotoMode".equals(currentModeName)
                    && proMenuLayout != null) {
                proMenuLayout.showSelfWhenNeedHideCurveArea();
            }
        } else if (type == FeatureUiConfig.EffectBarFeatureType.FAST_FUNCTION_TRANSIENT_WITH_TOGGLE) {
            // Fast-function bars use the secondary holder; showScrollBar then closes the main
            // transient bar.
            secondaryTransientHolder.showScrollBar(anchorView, true, featureId);
            showScrollBar(featureId);
        } else {
            Logger.e(TAG, "featureId show type error: featureId=" + featureId + "; type=" + type);
        }
    }

    /**
     * Hides any holder currently showing childView, then detaches the toggle from the toggle
     * holder and the zoom/MF holder. The zoom holder is restored before the removal.
     */
    public final void removeChildView(View toggle, View childView) {
        if ((this.mainTransientHolder.shownScrollBar != null)
                && (this.mainTransientHolder.shownScrollBar == childView)) {
            this.mainTransientHolder.hideScrollBar(false);
        }
        if (this.secondaryTransientHolder.shownScrollBar != null
                && this.secondaryTransientHolder.shownScrollBar == childView) {
            this.secondaryTransientHolder.hideScrollBar(false);
        }
        this.toggleHolder.removeView(toggle);
        this.zoomMfHolder.restoreViews();
        this.zoomMfHolder.removeView(toggle);

        if (this.persistentViewHolder.shownScrollBar != null
                && this.persistentViewHolder.shownScrollBar == childView) {
            this.persistentViewHolder.hideScrollBar(false);
        }
    }

    public final void setViewUpdateListener(ViewUpdateProcessListener viewUpdateListener) {
        this.viewUpdateListener = viewUpdateListener;
    }

    /**
     * One listener shared by the main, persistent and secondary holders, so every hide goes
     * through hideScrollBar.
     */
    private final EffectBarPersistentViewHolder.OnScrollBarHideListener scrollBarHideListener = new EffectBarPersistentViewHolder.OnScrollBarHideListener() {
        @Override
        public final void onScrollBarHide(FeatureId featureId) {
            int index = DEFAULT_INDEX;

            Logger.d("UI_EffectBarLayout", "onScrollBarHide: " + featureId);
            hideScrollBar(featureId);
        }
    };

    /**
     * Reacts to mode-switcher visibility and passes every action on to handleUserAction.
     */
    private UserActionService.ActionCallback userActionCallback = new UserActionService.ActionCallback() {
        @Override
        public final void onAction(UserAction action, Object value) {
            if (UserAction.ACTION_MODE_SWITCHER_SHOW.equals(action)) {
                int eventValue = DEFAULT_INDEX;
                Logger.i("UI_EffectBarLayout", "adjustToggleWhenModeSwitcherChanged " + value);
                // The AI magic sky mode returns here, before handleUserAction, for switcher
                // events.
                if ("com.hihonor.camera2.mode.aimagicsky.AiMagicSkyMode".equals(currentModeName)) {
                    return;
                }
                // The first Boolean is always processed; after that, only a change is processed.
                // Example: the first true with the default true goes through, and a second true
                // returns.
                if (value instanceof Boolean) {
                    if (!modeSwitcherAdjusted) {
                        modeSwitcherAdjusted = true;
                    } else if (modeSwitcherShown == (boolean)value) {
                        return;
                    } else {
                        Logger.pass();
                    }

                    // Both transient bars close before the zoom/MF holder gets its new view list.
                    mainTransientHolder.hideScrollBar(false);
                    secondaryTransientHolder.hideScrollBar(false);

                    modeSwitcherShown = (boolean)value;
                    toggleHolder.setHighlightOnScroll(modeSwitcherShown);

                    Logger.d("UI_EffectBarLayout", "receive ACTION_MODE_SWITCHER_SHOW " + value);
                    // With the switcher shown, the toggle holder and main holder are both handed
                    // to the zoom/MF holder; with it hidden, only the main holder is.
                    if (modeSwitcherShown) {
                        zoomMfHolder.restoreViews();
                        zoomMfHolder.setMfViews(
                                Arrays.asList(new View[]{toggleHolder, mainTransientHolder}));
                    } else {
                        zoomMfHolder.restoreViews();
                        zoomMfHolder.setMfViews(Collections.singletonList(mainTransientHolder));
                    }
                }
            }
            handleUserAction(action, value);
        }
    };

    /**
     * Collapses the effect bar whenever the more menu reports it is shown with a true value.
     */
    private UserActionService.ActionCallback moreMenuCallback = new UserActionService.ActionCallback() {
        @Override
        public final void onAction(UserAction action, Object value) {
            if (UserAction.ACTION_MORE_MENU_SHOW.equals(action)) {
                int resId = DEFAULT_INDEX;
                Logger.d("UI_EffectBarLayout", "onMoreShown " + value);

                if (value instanceof Boolean && (boolean)value) {
                    hideEffectBar();
                }
            }
        }
    };

    /**
     * The main transient bar is always hidden; a persistent bar is hidden only if it is the video
     * switching entry.
     */
    public final void hideAllScrollBars() {
        if (mainTransientHolder != null) {
            mainTransientHolder.hideScrollBar(false);
        }
        if (persistentViewHolder != null
                && persistentViewHolder.shownFeature == FeatureId.VIDEO_SWITCHING_ENTRY) {
            persistentViewHolder.hideScrollBar(false);
        }
    }

    /**
     * Hides the video switching bar without animation, using the stored recording flag.
     */
    public final void hideVideoSwitchForSession() {
        hideVideoSwitchScrollBar(recordingFlag, false);
    }

    /**
     * Guarded on the toggle holder, but it also closes the persistent bar before setting the
     * toggle state to false.
     */
    public final void resetToggleState() {
        if (toggleHolder != null) {
            persistentViewHolder.hideScrollBar(false);
            toggleHolder.updateToggleState(false);
        }
    }

    /**
     * Null action or value is ignored. In freedom creation mode, confirming the restore-default
     * dialog collapses the effect bar.
     */
    private void handleUserAction(UserAction action, Object value) {
        if (action == null || value == null) {
            return;
        }
        if ("com.hihonor.camera2.mode.freedomcreation.FreedomCreationMode".equals(
                currentModeName)
                && action == UserAction.ACTION_RESTORE_DEFAULT_DIALOG
                && value instanceof DialogAction
                && value.equals(DialogAction.CONFIRM)) {
            hideEffectBar();
        }
    }

    /**
     * At most one transient bar is hidden per call. The main holder is checked first, and the
     * secondary holder only when the main one has no bar. It returns whether anything was hidden.
     */
    public final boolean hideTransientScrollBar(boolean needHide) {
        if (mainTransientHolder.shownScrollBar != null) {
            mainTransientHolder.hideScrollBar(needHide);
            return true;
        } else if (secondaryTransientHolder.shownScrollBar != null) {
            secondaryTransientHolder.hideScrollBar(needHide);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Registered on preview touches, and on main-page touches when the UI type is not phone.
     * Returning true consumes the event. On ACTION_DOWN it tries, in order, to hide a transient
     * bar, the video switching bar and then a persistent bar.
     */
    private final OnTouchListener previewTouchListener = new OnTouchListener() {
        @Override
        public final boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if ("com.hihonor.camera2.mode.prophoto.ProPhotoMode".equals(currentModeName)
                        || ("com.hihonor.camera2.mode.provideo.ProVideoMode".equals(currentModeName)
                        && proMenuLayout != null)) {
                    proMenuLayout.hideLevel2MenuIfNeeded();
                }
                // A zoom bar is closed on ACTION_UP instead, so the down event is left unconsumed.
                if (secondaryTransientHolder.shownFeature == FeatureId.ZOOM) {
                    return false;
                }
                // If the main bar says it must not hide on touch, the down event is consumed and
                // nothing is hidden.
                if (isScrollBarNeedHideOnTouch()) {
                    if (!hideTransientScrollBar(true)) {
                        FeatureUiConfig.EffectBarFeatureType persistentViewType
                                = FeatureUiConfig.getEffectBarType(persistentViewHolder.shownFeature);
                        // A PERSISTENT-type bar is never hidden by a tap, and in modes with a mode
                        // tab the tap is passed on.
                        if (persistentViewType != FeatureUiConfig.EffectBarFeatureType.PERSISTENT) {
                            if (FeatureGateUtil.hasModeTab(currentModeId)) {
                                return false;
                            } else {
                                boolean consume = hideVideoSwitchIfShown();
                                if (consume) {
                                    return true;
                                } else {
                                    if (hidePersistentScrollBar(true)) {
                                        if ("com.hihonor.camera2.mode.prowhiteblackphoto.ProWhiteBlackPhotoMode"
                                                .equals(currentModeName) && proMenuLayout != null) {
                                            proMenuLayout.hideSelfWhenNeedShowCurveArea();
                                        }
                                        return true;
                                    }
                                    return false;
                                }
                            }
                        }
                        return false;
                    } else {
                        return true;
                    }
                }
                return true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // Closing the zoom bar by tap sets button conflict when the simple pattern is
                // active or a capture is in progress. The motion-layout transition is enabled only
                // when neither holds, and the close is reported.
                FeatureId shownFeatureID = secondaryTransientHolder.shownFeature;
                if (shownFeatureID == FeatureId.ZOOM) {
                    ActivityUtil.getUiService(getContext()).getPanelController().setButtonConflict(CameraUtil.isSimplePattern() || captureInProgress, true);
                    UiServiceInterface uiService = ActivityUtil.getUiService(getContext());
                    FunctionAreaPanelController panelController = (FunctionAreaPanelController)uiService.getPanelController();
                    FunctionAreaMotionLayout transitionLayout = (FunctionAreaMotionLayout)panelController.getMotionLayout();
                    if (transitionLayout != null) {
                        transitionLayout.setTransitionEnable(!CameraUtil.isSimplePattern() && !captureInProgress);
                    }
                    ReporterWrap.reportZoomBarHideByClick(mode);
                    return hideTransientScrollBar(true);
                } else {
                    return false;
                }
            }
            return false;
        }
    };

    /**
     * A bar that does not implement ScrollBarInterface, or no bar at all, counts as hideable on
     * touch.
     */
    private boolean isScrollBarNeedHideOnTouch() {
        View mainView = this.mainTransientHolder.shownScrollBar;
        if (mainView instanceof ScrollBarInterface) {
            return ((ScrollBarInterface)mainView).isNeedHideScrollBarOnTouch();
        }
        return true;
    }

    /**
     * Hides the video switching bar only when it is visible, and only if no guide is showing. It
     * returns true whenever it was visible.
     */
    private boolean hideVideoSwitchIfShown() {
        View shownScrollBar = this.persistentViewHolder.shownScrollBar;
        FeatureId shownFeature = this.persistentViewHolder.shownFeature;
        boolean result = false;
        if (shownScrollBar != null && shownScrollBar.isShown()
                && shownFeature == FeatureId.VIDEO_SWITCHING_ENTRY) {
            this.persistentViewHolder.hideScrollBarIfNoGuide();
            result = true;
        }
        return result;
    }

    /**
     * Tracks captureInProgress. When the main holder asks for the bar to hide on capture, the
     * holders are put into or out of forced button conflict and the bar is collapsed.
     */
    private Mode.CaptureFlow.CaptureProcessCallback captureProcessCallback
            = new CameraCaptureProcessCallback() {
        @Override
        public final void onCaptureProcessCanceled() {
            captureInProgress = false;
            if (mainTransientHolder.isNeedHideEffectBarOnCapture()) {
                setHoldersCaptureState(false);
                hideEffectBar();
            }
        }

        @Override
        public final void onCaptureProcessCompleted(CaptureParameter parameter, TotalCaptureResult result) {
            captureInProgress = false;
            if (mainTransientHolder.isNeedHideEffectBarOnCapture()) {
                setHoldersCaptureState(false);
                hideEffectBar();
            }
        }

        @Override
        public final void onCaptureProcessFailed(CaptureFailure failure) {
            captureInProgress = false;
            if (mainTransientHolder.isNeedHideEffectBarOnCapture()) {
                setHoldersCaptureState(false);
                hideEffectBar();
            }
        }

        @Override
        public final void onCaptureProcessPrepare() {
            captureInProgress = true;
            if (mainTransientHolder.isNeedHideEffectBarOnCapture()) {
                setHoldersCaptureState(true);
                hideEffectBar();
            }
        }
    };

    /**
     * Sets forced button conflict on each holder that exists; true during capture and false when
     * the capture ends.
     */
    private void setHoldersCaptureState(boolean isCapturing) {
        if (null != this.persistentViewHolder) {
            this.persistentViewHolder.setButtonConflictForced(isCapturing);
        }
        if (null != this.mainTransientHolder) {
            this.mainTransientHolder.setButtonConflictForced(isCapturing);
        }
        if (null != this.secondaryTransientHolder) {
            this.secondaryTransientHolder.setButtonConflictForced(isCapturing);
        }
    }

    /**
     * Collapses the main transient, persistent and secondary holders, skipping any that are null.
     */
    public static void collapseHolders(EffectBarLayout effectBarLayout) {
        if (effectBarLayout.mainTransientHolder != null) {
            effectBarLayout.mainTransientHolder.collapse();
        }
        if (effectBarLayout.persistentViewHolder != null) {
            effectBarLayout.persistentViewHolder.collapse();
        }
        if (effectBarLayout.secondaryTransientHolder != null) {
            effectBarLayout.secondaryTransientHolder.collapse();
        }
    }

    /**
     * Does nothing until setupViews has stored a move manager.
     */
    public static void refreshMoveables(EffectBarLayout effectBarLayout) {
        if (effectBarLayout.moveManager != null) {
            Logger.d("UI_EffectBarLayout", "moveRefresher views");
            effectBarLayout.moveManager.refresh();
        }
    }

    /**
     * Finds the two holders that live outside this layout, marks all holders as needing to show
     * and wires the shared listeners. Then it registers the user-action callbacks, syncs the
     * mode-switcher state, registers this layout with the move manager and the touch listener, and
     * caches the services.
     */
    public final void setupViews(@NonNull PlatformService platformService, @NonNull MoveManagerInterface moveManager,
            @NonNull ProMenuLayout proMenuLayout, @NonNull ViewGroup controlViewGroup) {
        Log beginLog = Log.begin(TAG, "EffectBarLayout findViewById");

        this.toggleHolder = ((EffectBarToggleHolder)controlViewGroup
                        .findViewById(R.id.fast_function_bar_holder_toggle_button));
        this.secondaryTransientHolder = ((EffectBarTransientViewHolder)controlViewGroup
                        .findViewById(R.id.fast_function_bar_holder_transient_view));
        beginLog.end();
        this.toggleHolder.setNeedShow(true);
        this.persistentViewHolder.setNeedShow(true);
        this.mainTransientHolder.setNeedShow(true);
        this.modeTabHolder.setNeedShow(true);
        this.secondaryTransientHolder.setNeedShow(true);
        secondaryTransientHolder.setScrollBarHideListener(scrollBarHideListener);
        secondaryTransientHolder.setShownScrollBarListener(this.toggleHolder.getLayoutController());
        mainTransientHolder.setShownScrollBarListener(this.toggleHolder.getLayoutController());

        platformService.getService(UserActionService.class).addActionCallback(moreMenuCallback);
        platformService.getService(UserActionService.class).addActionCallback(userActionCallback);
        // Delivers the current mode-switcher visibility at once, so the zoom/MF view list is set
        // without waiting for a later event.
        if (getContext() instanceof Activity) {
            View modeSwitcher = ((Activity)getContext()).findViewById(R.id.mode_switcher);
            if (modeSwitcher != null) {
                userActionCallback.onAction(UserAction.ACTION_MODE_SWITCHER_SHOW, modeSwitcher.isShown());
            }
        }

        moveManager.addChildMoveable(this.toggleHolder);
        this.moveManager = moveManager;

        if (getContext() instanceof CameraActivity) {
            uiController = ((CameraActivity)getContext()).getUiController();
            // The empty controller is skipped. Main-page touches are added only for non-phone UI
            // types, as onUiType also does.
            if (this.uiController != null && this.uiController != EmptyUIController.getInstance()) {
                uiController.addPreviewTouchListener(previewTouchListener);
                if (!UiUtil.isPhoneUiType(getContext())) {
                    uiController.addMainPageTouchListener(previewTouchListener);
                }
            }
        }
        this.proMenuLayout = proMenuLayout;
        oneTakeVideoStateService = platformService.getService(OneTakeVideoStateService.class);
        funcClickPreProcessService = platformService.getService(FuncClickPreProcessService.class);
        dualVideoGuideService = platformService.getService(DualVideoGuideService.class);
    }

    /**
     * Removes one hide listener; an empty list stays in the map.
     */
    public final void removeScrollBarHideListener(FeatureId feature, OnScrollBarHideListener listener) {
        List<OnScrollBarHideListener> listeners = (List)this.hideListeners.get(feature);
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * expandType is used directly as a View visibility for the scroll tips layout. It is applied
     * only when the main or persistent bar is VISIBLE, and twice when both are.
     */
    public final void updateScrollTips(int expandType) {
        if (mainTransientHolder != null) {
            View mainCore = mainTransientHolder.shownScrollBar;
            if (mainCore != null && mainCore.getVisibility() == View.VISIBLE) {
                UiUtil.getScrollTipsLayout(getContext()).ifPresent(
                        tips -> tips.setVisibility(expandType));
            }
        }
        if (persistentViewHolder != null) {
            View persistentCore = persistentViewHolder.shownScrollBar;
            if (persistentCore != null && persistentCore.getVisibility() == View.VISIBLE) {
                UiUtil.getScrollTipsLayout(getContext()).ifPresent(
                        tips -> tips.setVisibility(expandType));
            }
        }
    }

    /**
     * Touches are refused while the bar is not fully opaque, and a second finger's pointer-down is
     * dropped, so the holders only see single-pointer gestures.
     */
    @Override
    public final boolean dispatchTouchEvent(@NonNull MotionEvent motionEvent) {
        if (!Util.floatEqual(getAlpha(), 1)) {
            return false;
        }
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            return false;
        } else {
            return super.dispatchTouchEvent(motionEvent);
        }
    }

    /**
     * Stores the new mode's class name, id and plugin mode. Entering freedom creation mode with
     * the filter bar as the current feature collapses the bar. The capture callback is then added
     * to the new mode's capture flow.
     */
    @Override
    public final void onCurrentModeChanged(@NonNull CameraMode cameraMode) {
        this.currentModeName = cameraMode.getModeClass().getName();
        this.currentModeId = cameraMode.getModeId();
        this.mode = cameraMode.getModePlugin().getMode();
        if ("com.hihonor.camera2.mode.freedomcreation.FreedomCreationMode".equals(this.currentModeName)
                && currentFeatureId == FeatureId.FILTER_EFFECT_TOGGLE ) {
            hideEffectBar();
        }

        CaptureFlowUtil.getCaptureFlow(cameraMode).addCaptureProcessCallback(
                captureProcessCallback);
    }

    /**
     * A back click from the level-2 panel collapses the whole effect bar, whatever the feature.
     */
    @Override
    public final void onClickBack(FeatureId featureId, boolean isAnimator, boolean isShown) {
        hideEffectBar();
    }

    public interface ViewUpdateProcessListener {
        void onStoryEntryViewAdded();
    }

    public final void setTogglePadding(int padding) {
        this.toggleHolder.setPadding(togglePaddingPx + padding,
                this.toggleHolder.getPaddingTop(), togglePaddingPx
                        + padding, this.toggleHolder.getPaddingBottom());
    }

    /**
     * While a light painting group is in the persistent holder, the layout stays VISIBLE and only
     * its alpha changes; otherwise only the visibility is applied.
     */
    public final void setVisibilityAndAlpha(float alpha, int visibility) {
        if (this.persistentViewHolder != null
                && this.persistentViewHolder.shownScrollBar instanceof LightPaintingToggleGroupLayout) {
            setVisibility(View.VISIBLE);
            setAlpha(alpha);
        } else {
            setVisibility(visibility);
        }
    }

    /**
     * The move-manager refresh is posted, so it runs after the visibility change has been laid
     * out.
     */
    @Override
    public final void setVisibility(int visibility) {
        super.setVisibility(visibility);
        post(() -> refreshMoveables(this));
    }

    public final void setPanelController(PanelControllerInterface controller) {
        this.panelController = controller;
    }

    /**
     * Takes effect at the next hideScrollBar; any showScrollBar resets it to true first.
     */
    public final void setAutoHideEnabled(boolean isShown) {
        this.autoHideEnabled = isShown;
    }

    /**
     * Static helper used by the posted runnable in showCollapsedVideoSwitch to fade the given
     * bar's drag view.
     */
    public static void fadePersistentDragView(EffectBarLayout effectBarLayout, View shownScrollBar) {
        effectBarLayout.persistentViewHolder.fadeDragView(shownScrollBar);
    }
}
