/*
 * Finds the indicator bar in the root group and initialises it with the plugin manager, the UI
 * controller from the activity's camera environment, the platform service, the bus and the gallery
 * receiver, then gives it a default layout. Afterwards it forwards UI type, orientation and mode
 * changes to the bar; holder lists and preview area changes are ignored. Each forwarding method
 * checks only that the bar exists.
 */
package com.hihonor.camera2.uiservice.container;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.container.modeswitch.IndicatorBar;
import com.hihonor.camera2.ui.container.modeswitch.receiver.GalleryInOutReceiver;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.uiservice.Container;
import com.hihonor.camera2.uiservice.renderer.RadioMenuHolder;
import com.hihonor.camera2.utils.ActivityUtil;

import mode.CameraMode;

import java.util.List;

/**
 * The indicator bar container: the mode switcher and the more menu at the top of the main page,
 * set up with the plugin manager and the UI controller of the activity once its stub is inflated.
 */
public class IndicatorBarContainer implements Container {
    private static final String TAG = "IndicatorBarContainer";

    private final IndicatorBar indicatorBar;

    public IndicatorBarContainer(@NonNull ViewGroup rootGroup, PluginManagerInterface pluginManager,
            @NonNull PlatformService platformService, @NonNull Bus bus, GalleryInOutReceiver galleryInOutReceiver) {
        this.indicatorBar = rootGroup.findViewById(R.id.indicator_bar);
        CameraEnvironment environment = ActivityUtil.getCameraEnvironment(rootGroup.getContext());
        // A null environment yields a null controller, handled by the same check as a missing
        // controller.
        UiController uiController = environment != null ? environment.get(UiController.class) : null;
        if (indicatorBar == null || uiController == null) {
            Logger.w(TAG, "indicator bar or UI controller not ready");
            // Returning here skips both init and the initial layout call.
            return;
        }
        // Its more menu comes with its other layouts, once the mode customisation service is bound.
        indicatorBar.init(pluginManager, uiController, platformService, bus, galleryInOutReceiver);
        // the phone's plain layout: titles left to right
        indicatorBar.onLayoutChanged(new LayoutInfo());
    }

    @Override
    public View getView() {
        return indicatorBar;
    }

    @Override
    public void updateElements(@Nullable List<RadioMenuHolder> currentRenderMenuList) {
    }

    @Override
    public void onUiType(UiType uiType, boolean force) {
        if (indicatorBar != null) {
            // The force flag is passed through, so the bar decides whether to redo work for an
            // unchanged type.
            indicatorBar.onUiType(uiType, force);
        }
    }

    @Override
    public void onOrientationChanged(int orientation, boolean isStable) {
        if (indicatorBar != null) {
            // Both unstable and stable orientations are passed on; the bar uses isStable itself.
            indicatorBar.onOrientationChanged(orientation, isStable);
        }
    }

    @Override
    public void onPreviewAreaChanged(PreviewAreaInfo areaInfo) {
    }

    public void onModeChanged(@NonNull CameraMode cameraMode) {
        if (indicatorBar != null) {
            // The UI model's indicator layout info is updated before the bar is told the new mode.
            BaseUiModel.from(indicatorBar.getContext()).updateContainerLayoutInfo(Location.INDICATOR_BAR);
            indicatorBar.onCurrentModeChanged(cameraMode);
        }
    }
}
