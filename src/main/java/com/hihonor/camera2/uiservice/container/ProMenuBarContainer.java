package com.hihonor.camera2.uiservice.container;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.api.uicontroller.Location;
import com.hihonor.camera2.api.uicontroller.MoveManagerInterface;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.container.ProMenuLayout;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.render.ProMenuConfigurationRender;
import com.hihonor.camera2.uiservice.Container;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.uiservice.renderer.RadioMenuHolder;

import mode.CameraMode;

import java.util.List;

/**
 * The pro menu bar container: the pro menu layout of the function area, which opens the manual
 * settings of the pro modes; it is bound to the platform services and the bus when built.
 */
public class ProMenuBarContainer implements Container {
    private final ProMenuLayout proMenuLayout;

    private final ProMenuConfigurationRender render;

    public ProMenuBarContainer(@NonNull ViewGroup group, @NonNull Bus bus, @NonNull PlatformService platformService,
            @NonNull MoveManagerInterface moveManager, @NonNull UiServiceImpl uiService) {
        this.proMenuLayout = group.findViewById(R.id.pro_menu_layout);
        this.render = new ProMenuConfigurationRender(bus);
        if (proMenuLayout != null) {
            proMenuLayout.init(platformService, bus);
        }
    }

    @Override
    public View getView() {
        return proMenuLayout;
    }

    @Override
    public void updateElements(@Nullable List<RadioMenuHolder> currentRenderMenuList) {
    }

    @Override
    public void onUiType(UiType uiType, boolean force) {
    }

    @Override
    public void onOrientationChanged(int orientation, boolean isStable) {
    }

    @Override
    public void onPreviewAreaChanged(PreviewAreaInfo areaInfo) {
    }

    /**
     * The pro menu takes its place in the function area (the UI model's pro menu bar rect, which its
     * binding lays it out by), and the mode's pro menu options get their views (each item and its
     * level two and three) before the layout shows them.
     */
    public void onCurrentModeChanged(@NonNull CameraMode cameraMode) {
        if (proMenuLayout != null) {
            BaseUiModel.from(proMenuLayout.getContext())
                    .updateContainerLayoutInfo(com.hihonor.camera2.api.uiservice.Location.PRO_MENU_BAR);
            for (OptionConfiguration options : cameraMode.getConfigurationProvider()
                    .getOptionConfigurations(Location.PRO_MENU)) {
                if (!options.getOptions().isEmpty()) {
                    render.render(proMenuLayout.getContext(), options);
                }
            }
            proMenuLayout.onCurrentModeChanged(cameraMode);
        }
    }
}
