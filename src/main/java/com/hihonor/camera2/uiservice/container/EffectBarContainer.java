package com.hihonor.camera2.uiservice.container;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uicontroller.MoveManagerInterface;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.container.ProMenuLayout;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.uiservice.Container;
import com.hihonor.camera2.uiservice.FeatureUiConfig;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarLayout;
import com.hihonor.camera2.uiservice.renderer.RadioMenuHolder;

import mode.CameraMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The effect bar container: the effect bar layout of the main page, which shows the toggles of
 * the features placed on it and the bars they open.
 */
public class EffectBarContainer implements Container {
    private static final String TAG = "EffectBarContainer";

    private final EffectBarLayout effectBarLayout;
    private final List<RadioMenuHolder> shownHolders = new ArrayList<>();

    public EffectBarContainer(@NonNull ViewGroup rootGroup, @NonNull Bus bus, @NonNull PlatformService platformService,
            @NonNull MoveManagerInterface moveManager, PluginManagerInterface pluginManager,
            @NonNull UiServiceImpl uiService) {
        this.effectBarLayout = rootGroup.findViewById(R.id.effect_bar);
        ProMenuLayout proMenuLayout = rootGroup.findViewById(R.id.pro_menu_layout);
        if (effectBarLayout != null && proMenuLayout != null) {
            effectBarLayout.setupViews(platformService, moveManager, proMenuLayout, rootGroup);
            effectBarLayout.setPanelController(uiService.getPanelController());
            // the phone's plain layout: the toggles and the bars they open left to right
            effectBarLayout.onLayoutChanged(new LayoutInfo());
        } else {
            Logger.w(TAG, "effect bar or pro menu not inflated");
        }
    }

    @Override
    public View getView() {
        return effectBarLayout;
    }

    /**
     * The toggles of the previous holders are taken off, then each holder's toggle is placed with
     * the bar it opens, as the feature's effect bar type says.
     */
    @Override
    public void updateElements(@Nullable List<RadioMenuHolder> currentRenderMenuList) {
        if (effectBarLayout == null) {
            return;
        }
        for (RadioMenuHolder holder : shownHolders) {
            effectBarLayout.removeChildView(toggleOf(holder), holder.getContentView());
        }
        shownHolders.clear();
        if (currentRenderMenuList == null) {
            return;
        }
        for (RadioMenuHolder holder : currentRenderMenuList) {
            FeatureId featureId = holder.getFeatureId();
            FeatureUiConfig.EffectBarFeatureType type = FeatureUiConfig.getEffectBarType(featureId);
            if (type == null) {
                Logger.w(TAG, featureId + " has no effect bar type");
                continue;
            }
            effectBarLayout.addEffectBarView(toggleOf(holder), holder.getContentView(), featureId, type);
            shownHolders.add(holder);
        }
    }

    private static View toggleOf(RadioMenuHolder holder) {
        return holder.getToggleView() != null ? holder.getToggleView() : holder.getView();
    }

    @Override
    public void onUiType(UiType uiType, boolean force) {
        if (effectBarLayout != null) {
            effectBarLayout.onUiType(uiType, force);
        }
    }

    @Override
    public void onOrientationChanged(int orientation, boolean isStable) {
        if (effectBarLayout != null) {
            EffectBarLayout.refreshMoveables(effectBarLayout);
        }
    }

    @Override
    public void onPreviewAreaChanged(PreviewAreaInfo areaInfo) {
        if (effectBarLayout != null) {
            effectBarLayout.updatePreviewArea(areaInfo);
        }
    }

    /**
     * The bar takes its place in the function area (the UI model's effect bar rect, which its binding lays it out by)
     * and hears of the mode.
     */
    public void onModeChanged(@NonNull CameraMode cameraMode) {
        if (effectBarLayout != null) {
            BaseUiModel.from(effectBarLayout.getContext()).updateContainerLayoutInfo(Location.EFFECT_BAR);
            effectBarLayout.onCurrentModeChanged(cameraMode);
        }
    }

    /**
     * Closes every bar and sets the toggles back.
     */
    public void resetEffectBar() {
        if (effectBarLayout != null) {
            effectBarLayout.hideAllScrollBars();
            effectBarLayout.resetToggleState();
        }
    }

    public void setEffectBarShown(boolean shown) {
        if (effectBarLayout != null) {
            effectBarLayout.setVisibilityAndAlpha(shown ? 1.0f : 0.0f, shown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Hiding closes the bar shown for a moment (such as the zoom ruler); showing brings back the
     * bar that was open.
     */
    public void showTransientBar(boolean shown) {
        if (effectBarLayout == null) {
            return;
        }
        if (shown) {
            effectBarLayout.restoreScrollBar();
        } else {
            effectBarLayout.hideTransientScrollBar(true);
        }
    }

    public void setToggleBarVisible(boolean visible) {
        if (effectBarLayout == null) {
            return;
        }
        if (visible) {
            effectBarLayout.showToggleHolder();
        } else {
            effectBarLayout.hideToggleHolder();
        }
    }

    public static void updateVisibility(EffectBarContainer container, int visibility) {
        if (container.effectBarLayout != null) {
            container.effectBarLayout.setVisibility(visibility);
        }
    }
}
