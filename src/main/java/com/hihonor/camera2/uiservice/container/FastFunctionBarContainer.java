package com.hihonor.camera2.uiservice.container;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.plugin.configuration.RangeConfiguration;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.render.RangeConfigurationRender;
import com.hihonor.camera2.ui.render.RenderFactory;
import com.hihonor.camera2.ui.render.zoom.ZoomBarController;
import com.hihonor.camera2.uiservice.Container;
import com.hihonor.camera2.uiservice.FeatureUiConfig;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarLayout;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarToggleHolder;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarTransientViewHolder;
import com.hihonor.camera2.uiservice.renderer.RadioMenuHolder;

import mode.CameraMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The fast function bar container: the row of quick toggles over the preview (zoom and the like)
 * and the bar one of them opens for a moment. Its toggles are placed through the effect bar
 * layout, which owns the toggle holder of this row.
 */
public class FastFunctionBarContainer implements Container {
    private static final String TAG = "FastFunctionBarContainer";

    private final View fastFunctionBar;
    private final EffectBarLayout effectBarLayout;
    private final EffectBarToggleHolder toggleHolder;
    private final EffectBarTransientViewHolder transientHolder;
    private final List<RadioMenuHolder> shownHolders = new ArrayList<>();
    private final RenderFactory renderFactory;
    private ZoomBarController zoomBar;
    private View zoomQuickChoice;

    public FastFunctionBarContainer(@NonNull ViewGroup group, @NonNull Bus bus, @NonNull PlatformService platformService,
            @NonNull UiServiceImpl uiService) {
        this.renderFactory = new RenderFactory(bus, platformService, platformService.getService(UiController.class));
        this.fastFunctionBar = group.findViewById(R.id.fast_function_bar);
        this.effectBarLayout = group.findViewById(R.id.effect_bar);
        this.toggleHolder = group.findViewById(R.id.fast_function_bar_holder_toggle_button);
        this.transientHolder = group.findViewById(R.id.fast_function_bar_holder_transient_view);
        if (transientHolder != null) {
            // the phone's plain layout: the bars it opens (the zoom ruler) left to right
            transientHolder.onLayoutChanged(new LayoutInfo());
        }
    }

    @Override
    public View getView() {
        return fastFunctionBar;
    }

    public EffectBarToggleHolder getToggleHolder() {
        return toggleHolder;
    }

    /**
     * The bar a toggle of this row opens, which tips point at.
     */
    public View getAnchorView() {
        return transientHolder;
    }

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
        if (toggleHolder != null) {
            toggleHolder.inflateLayout(0, uiType);
        }
    }

    @Override
    public void onOrientationChanged(int orientation, boolean isStable) {
        if (toggleHolder != null && isStable) {
            EffectBarToggleHolder.refreshPreviewLayout(toggleHolder);
        }
    }

    @Override
    public void onPreviewAreaChanged(PreviewAreaInfo areaInfo) {
        if (toggleHolder != null) {
            toggleHolder.updatePreviewArea(areaInfo);
        }
    }

    /**
     * Once the mode's functions are attached, the row's zoom bar (the zoom function's optical zoom bar) is drawn
     * by the renderer of its location and type; the bar drawn first is attached and its quick choices (the
     * toggle that opens its ruler) stand on the row.
     */
    public void onCurrentModeActive(@NonNull CameraMode cameraMode) {
        if (zoomBar != null && effectBarLayout != null) {
            effectBarLayout.removeChildView(zoomQuickChoice, zoomBar.getRulerSeekBar());
        }
        ZoomBarController previous = zoomBar;
        zoomBar = null;
        for (RangeConfiguration range : cameraMode.getConfigurationProvider().getRangeConfigurations()) {
            RangeConfigurationRender render = range.getType() != RangeConfiguration.Type.OPTICAL_ZOOM_BAR_ITEM ? null
                    : renderFactory.getRangeConfigurationRender(range.getLocation(), range.getType());
            if (render != null) {
                render.render(fastFunctionBar.getContext(), range);
            }
            if (zoomBar == null && range.getView() instanceof ZoomBarController && effectBarLayout != null) {
                zoomBar = (ZoomBarController) range.getView();
                if (zoomBar != previous) {
                    zoomBar.attach();
                }
                zoomQuickChoice = zoomBar.getNewQuickChoiceView();
                effectBarLayout.addEffectBarView(zoomQuickChoice, zoomBar.getRulerSeekBar(),
                        FeatureId.ZOOM, FeatureUiConfig.getEffectBarType(FeatureId.ZOOM));
            }
        }
        if (previous != null && previous != zoomBar) {
            previous.detach();
        }
    }

    /**
     * A new mode starts with the row's bar closed; the row takes its place in the function area (the UI model's
     * fast function bar rect, which its binding lays it out by).
     */
    public void onCurrentModeChanged(@NonNull CameraMode cameraMode) {
        BaseUiModel.from(fastFunctionBar.getContext()).updateContainerLayoutInfo(Location.FAST_FUNCTION_BAR);
        if (transientHolder != null) {
            transientHolder.hideScrollBar(false);
        }
    }
}
