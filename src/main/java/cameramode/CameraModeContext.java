package cameramode;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.plugin.ModePlugin;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;

import cameraid.CameraIdProvider;
import mode.CameraMode;

import java.util.Collections;
import java.util.List;

/**
 * The function environment of the camera screen: what a function asks about the screen it runs
 * in. The mode parts come from the plugin manager's current mode, the camera parts from the camera
 * service of the screen's camera environment, and mode switches go through the plugin manager.
 */
public class CameraModeContext implements FunctionEnvironmentInterface {
    private final Context context;
    private final Bus bus;
    private final PlatformService platformService;
    private final UiServiceInterface uiService;
    private final CameraEnvironment cameraEnvironment;
    private final PluginManagerInterface pluginManager;
    private final PluginManagerController pluginManagerController;

    public CameraModeContext(@NonNull Context context, @NonNull Bus bus, @NonNull PlatformService platformService,
            @NonNull UiServiceInterface uiService, @NonNull CameraEnvironment cameraEnvironment,
            @NonNull PluginManagerInterface pluginManager, @NonNull PluginManagerController pluginManagerController) {
        this.context = context;
        this.bus = bus;
        this.platformService = platformService;
        this.uiService = uiService;
        this.cameraEnvironment = cameraEnvironment;
        this.pluginManager = pluginManager;
        this.pluginManagerController = pluginManagerController;
    }

    @NonNull
    @Override
    public Context getContext() {
        return context;
    }

    private CameraMode currentMode() {
        return pluginManager.getCurrentMode();
    }

    @Override
    public Mode getMode() {
        CameraMode mode = currentMode();
        return mode == null ? null : mode.getMode();
    }

    @Override
    public boolean isEntryMain() {
        return context instanceof Activity && ActivityUtil.isEntryMain((Activity) context);
    }

    @NonNull
    @Override
    public PlatformService getPlatformService() {
        return platformService;
    }

    @NonNull
    @Override
    public Bus getBus() {
        return bus;
    }

    @NonNull
    @Override
    public UiServiceInterface getUiService() {
        return uiService;
    }

    @Override
    public SilentCameraCharacteristics getCharacteristics() {
        CameraService cameraService = cameraEnvironment.get(CameraService.class);
        return cameraService == null ? null : cameraService.getCameraCharacteristics();
    }

    /**
     * A capture can start only while the camera is open.
     */
    @Override
    public boolean isCaptureAvailable() {
        CameraService cameraService = cameraEnvironment.get(CameraService.class);
        return cameraService != null && !cameraService.isCloseState();
    }

    @Override
    public ModePlugin getModePlugin() {
        CameraMode mode = currentMode();
        return mode == null ? null : mode.getModePlugin();
    }

    @Override
    public ModeConfiguration getModeConfiguration() {
        CameraMode mode = currentMode();
        return mode == null ? null : mode.getModeConfiguration();
    }

    @Override
    public String getCameraId() {
        return CameraIdProvider.getCurrentCameraId();
    }

    @Override
    public boolean isFrontCamera() {
        return !pluginManager.isBackCamera();
    }

    @Override
    public String getModeName() {
        return pluginManager.getCurrentModeName();
    }

    @Override
    public void setCurrentMode(String modeName) {
        CameraMode mode = pluginManager.getModePlugin(modeName);
        if (mode != null) {
            // on the mode switch thread, as setCurrentModeGroup's: a switch's end waits for the main thread's blur
            HandlerThreadUtil.runOnModeSwitchThread(() -> pluginManager.setCurrentMode(mode, false));
        }
    }

    @Override
    public void setCurrentModeGroup(String modeGroupName) {
        // on the mode switch thread, as the mode bar's: a switch's end waits for the main thread's blur
        HandlerThreadUtil.runOnModeSwitchThread(() -> pluginManagerController.setCurrentModeGroup(modeGroupName));
    }

    /**
     * No feature of this screen is kept only as a persisted value.
     */
    @NonNull
    @Override
    public List<FeatureId> getOnlyPersistFeatures() {
        return Collections.emptyList();
    }
}
