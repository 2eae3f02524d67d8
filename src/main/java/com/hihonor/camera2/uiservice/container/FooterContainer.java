/*
 * Wraps the footer bar found in the root group and passes UI type, orientation, preview area and
 * mode changes on to it, each guarded by a null check on the bar. The constructor first wires the
 * bar to the plugin manager, bus, camera controller, platform service and function environment
 * taken from the activity's camera environment, then hands it the UI service. When the bar or a
 * camera controller is missing it only logs, and the bar stays uninitialised. Rendered menu
 * holders are not used here.
 */
package com.hihonor.camera2.uiservice.container;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraController;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.container.footer.FooterBar;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.Container;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.uiservice.renderer.RadioMenuHolder;
import com.hihonor.camera2.utils.ActivityUtil;

import mode.CameraMode;

import java.util.List;

/**
 * The footer container: the footer bar with the shutter, the thumbnail, the camera switch and the
 * recording controls, set up once its stubs are inflated with the camera of the activity.
 */
public class FooterContainer implements Container {
    private static final String TAG = "FooterContainer";

    private final FooterBar footerBar;

    public FooterContainer(@NonNull ViewGroup rootGroup, @NonNull UiServiceImpl uiService,
            @NonNull PlatformService platformService, @NonNull Bus bus, PluginManagerInterface pluginManager) {
        this.footerBar = rootGroup.findViewById(R.id.footer_bar);
        CameraEnvironment environment = ActivityUtil.getCameraEnvironment(rootGroup.getContext());
        // A null environment gives a null service, which the instanceof check below also rejects,
        // so one test covers both cases.
        CameraService cameraService = environment != null ? environment.get(CameraService.class) : null;
        if (footerBar == null || !(cameraService instanceof CameraController)) {
            Logger.w(TAG, "footer bar or camera not ready");
            return;
        }
        // Reaching this line means cameraService came from a non-null environment, so environment
        // cannot be null here.
        footerBar.init(pluginManager, bus, (CameraController) cameraService, platformService,
                environment.get(FunctionEnvironmentInterface.class));
        footerBar.setUiService(uiService);
    }

    @Override
    public View getView() {
        return footerBar;
    }

    /**
     * The footer's content comes from the bar itself; the holder list is ignored.
     */
    @Override
    public void updateElements(@Nullable List<RadioMenuHolder> currentRenderMenuList) {
    }

    @Override
    public void onUiType(UiType uiType, boolean force) {
        if (footerBar != null) {
            // The shutter margin is refreshed only after the bar has taken the new UI type, and
            // not at all when the bar is missing.
            footerBar.onUiType(uiType);
            // the shutter's place for the views that modes align to it (DevkitUiUtil.alignBottomToShutterButton)
            UiUtil.updateShutterButtonMarginBottom(footerBar.getContext());
        }
    }

    @Override
    public void onOrientationChanged(int orientation, boolean isStable) {
        if (footerBar != null) {
            // Every orientation change turns the icons, whether or not it is stable.
            footerBar.onIconOrientationChanged(orientation);
        }
    }

    @Override
    public void onPreviewAreaChanged(PreviewAreaInfo areaInfo) {
        if (footerBar != null) {
            footerBar.updatePreviewAreaInfo(areaInfo);
        }
    }

    /**
     * Order: the UI model's footer layout info is updated first, then the bar learns the mode,
     * then the shutter button is refreshed for it.
     */
    public void onModeChanged(@NonNull CameraMode cameraMode) {
        if (footerBar != null) {
            BaseUiModel.from(footerBar.getContext()).updateContainerLayoutInfo(Location.FOOTER_BAR);
            footerBar.onCurrentModeChanged(cameraMode);
            footerBar.refreshShutterButton(cameraMode);
        }
    }
}
