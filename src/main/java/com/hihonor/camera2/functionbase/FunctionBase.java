/*
 * Base class for camera function plugins that holds the services and configurations each function
 * shares through its lifecycle. The constructor sets empty placeholders for mode, camera service
 * and UI controller. `init` replaces them with services taken from the `CameraEnvironment`, and
 * `attach`, `preAttach`, `changeMode` and `detach` then swap the current mode. Subclasses build
 * their option, range and tip configurations with the base builders, which copy settings from
 * `functionConfiguration` and also read `currentEntryType`, `preferences` and, for options,
 * `menuConfigurationService`. So `init` must run before those builders. `getConfiguration` bundles
 * whatever configurations are set, and `destroy` drops the services and configurations again.
 */
package com.hihonor.camera2.functionbase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.ConfigurationBuilder;
import com.hihonor.camera2.api.internal.EmptyCameraService;
import com.hihonor.camera2.api.internal.EmptyMode;
import com.hihonor.camera2.api.internal.EmptyUIController;
import com.hihonor.camera2.api.internal.OptionConfigurationBuilder;
import com.hihonor.camera2.api.internal.RangeConfigurationBuilder;
import com.hihonor.camera2.api.internal.TipConfigurationBuilder;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.MenuConfigurationService;
import com.hihonor.camera2.api.plugin.FunctionPlugin;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.api.plugin.configuration.RangeConfiguration;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.uicontroller.UiElement;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.PluginContext;

import java.util.List;

/**
 * FunctionBase
 */
public class FunctionBase implements FunctionPlugin {
    private static final String TAG = FunctionBase.class.getSimpleName();

    /**
     * Prepended to the function name to form the tip configuration's name, so a function named
     * "flash" gets tips named "tips_flash", separate from its option and range names.
     */
    private static final String TIPS_CONFIGURATION_NAME_PREFIX = "tips_";

    /**
     * base Context
     */
    public Context context;
    /**
     * Options
     */
    protected OptionConfiguration optionConfiguration;
    /**
     * Tips
     */
    public TipConfiguration tipConfiguration;
    /**
     * PlatformService
     */
    public PlatformService platformService;
    /**
     * SharedPreferences
     */
    protected SharedPreferences preferences;
    /**
     * Resources
     */
    protected Resources resources;
    /**
     * assetManager
     */
    protected AssetManager assetManager;
    /**
     * PluginContext
     */
    protected PluginContext pluginContext;
    /**
     * bundleContext
     */
    protected Context bundleContext;
    /**
     * CameraService
     */
    protected CameraService cameraService;
    /**
     * bus
     */
    protected Bus bus;
    /**
     * uiController
     */
    protected UiController uiController;
    /**
     * RangeConfiguration
     */
    protected RangeConfiguration rangeConfiguration = null;
    /**
     * functionConfiguration
     */
    protected FunctionConfiguration functionConfiguration;
    /**
     * Mode
     */
    protected Mode mode;
    /**
     * extraInfoCarrierBundle
     */
    protected Bundle extraInfoCarrierBundle;
    /**
     * isSessionAvailable
     */
    protected boolean isSessionAvailable;
    /**
     * currentEntryType
     */
    protected int currentEntryType;
    /**
     * MenuConfigurationService
     */
    protected MenuConfigurationService menuConfigurationService;
    /**
     * isDetach
     */
    protected boolean isDetach = false;
    /**
     * uiService
     */
    public UiServiceInterface uiService = null;

    /**
     * isUiPrepared
     */
    private boolean isUiPrepared = false;

    /**
     * Only the bundle context and function configuration are stored here; the services and
     * preferences stay null until `init` runs. Mode, camera service and UI controller start as
     * shared empty instances, so calls on them are valid before `init`.
     */
    public FunctionBase(Context bundleContext, FunctionConfiguration functionConfiguration) {
        this.mode = EmptyMode.getInstance();
        this.cameraService = EmptyCameraService.getInstance();
        this.uiController = EmptyUIController.getInstance();

        this.bundleContext = bundleContext;
        this.functionConfiguration = functionConfiguration;
    }

    @Override
    public void attach(@NonNull Mode mode) {
        // The identity hash in hex tells apart several instances of the same plugin class in the
        // log.
        Logger.logD(getClass().getSimpleName(),"attach(" + Integer.toHexString(hashCode()) + ")");

        this.mode = mode;
        // Configuration values are refreshed against the new mode before the plugin is marked
        // attached again.
        refreshConfigurationValue();
        isDetach = false;
    }

    @Override
    public void changeMode(@NonNull Mode mode) {
        Logger.logD(getClass().getSimpleName(), "changeMode(" + Integer.toHexString(hashCode()) + ")");
        // Unlike `attach`, only the mode is swapped; configuration values are not refreshed and
        // `isDetach` is left as it is.
        this.mode = mode;
    }

    @Override
    public void destroy() {
        Logger.logD(getClass().getSimpleName(), "Function destroy");

        // `bus`, the configurations and `menuConfigurationService` become null, so later code must
        // null-check them. UI controller and camera service go back to empty instances, so calls
        // on them still work. Mode, context and preferences are left untouched.
        bus = null;
        uiController = EmptyUIController.getInstance();
        cameraService = EmptyCameraService.getInstance();
        optionConfiguration = null;
        tipConfiguration = null;
        rangeConfiguration = null;
        menuConfigurationService = null;
    }

    @Override
    public void detach() {
        Logger.logD(getClass().getSimpleName(), "detach(" + Integer.toHexString(hashCode()) + ")");

        // An empty mode replaces the real one rather than null, so code that runs after detach can
        // still call methods on `mode`.
        mode = EmptyMode.getInstance();
        isDetach = true;
    }

    /**
     * The option builder is the only one that gets `menuConfigurationService`, and unlike the
     * range and tip builders it is not final, so subclasses may override it. `currentEntryType` is
     * read at call time; it is 0 if `init` never ran or returned before setting it.
     */
    public OptionConfigurationBuilder getBaseOptionConfigurationBuilder() {
        return OptionConfigurationBuilder.builder()
                .persistType(functionConfiguration.getPersistType())
                .name(functionConfiguration.getName())
                .supportedCamera(functionConfiguration.getSupportedCamera())
                .supportedEntryType(functionConfiguration.getSupportedEntryType())
                .distinguishMode(functionConfiguration.isDistinguishMode())
                .currentEntryType(currentEntryType)
                .menuConfigurationService(menuConfigurationService)
                .preferences(preferences);
    }

    /**
     * Carries the same function settings as the option builder but no menu configuration service;
     * the name is the bare function name.
     */
    public final RangeConfigurationBuilder getBaseRangeConfigurationBuilder() {
        return RangeConfigurationBuilder.builder()
                .name(functionConfiguration.getName())
                .persistType(functionConfiguration.getPersistType())
                .supportedCamera(functionConfiguration.getSupportedCamera())
                .supportedEntryType(functionConfiguration.getSupportedEntryType())
                .distinguishMode(functionConfiguration.isDistinguishMode())
                .currentEntryType(currentEntryType)
                .preferences(preferences);
    }

    /**
     * The tip builder gets no persist type, distinguish-mode flag or entry type, only the prefixed
     * name, cameras, entry types and preferences.
     */
    protected final TipConfigurationBuilder getBaseTipConfigurationBuilder() {
        return TipConfigurationBuilder.builder()
                .name(TIPS_CONFIGURATION_NAME_PREFIX + functionConfiguration.getName())
                .supportedCamera(functionConfiguration.getSupportedCamera())
                .supportedEntryType(functionConfiguration.getSupportedEntryType())
                .preferences(preferences);
    }

    @Override
    public Configuration getConfiguration() {
        // Fields are passed as they are, so any configuration a subclass never set, or that
        // `destroy` cleared, goes in as null.
        return ConfigurationBuilder.of(
                this.optionConfiguration,
                this.tipConfiguration,
                this.rangeConfiguration,
                this.functionConfiguration
        );
    }

    /**
     * resourcesContext 根据插件来创建
     *
     * @return function 插件资源
     */
    public Resources getResources(Context resourcesContext) {
        // Once built, the cached object is returned and any later `resourcesContext` is ignored.
        // Only `init`, when its context is an `Activity`, clears the cache so it is rebuilt.
        if (resources != null) {
            return resources;
        }
        if (resourcesContext == null) {
            Logger.e(TAG, "getResources: resourcesContext is null!");
            return null;
        }
        Resources cr = resourcesContext.getResources();
        // Caches the context's asset manager in a field as a side effect, for reuse beyond this
        // call.
        assetManager = resourcesContext.getAssets();
        // Wraps the given context's assets with its metrics and configuration.
        resources = new Resources(assetManager, cr.getDisplayMetrics(), cr.getConfiguration());
        return resources;
    }

    @Override
    public List<UiElement> getUiElements() {
        // The base returns null rather than an empty list, so callers must handle a plugin that
        // has no UI elements.
        return null;
    }

    @Override
    public void init(@NonNull CameraEnvironment cameraEnvironment) {
        // The context is stored even when the check below fails. In that case `init` returns early
        // and the services, preferences and `isUiPrepared` keep their earlier values.
        this.context = cameraEnvironment.get(Context.class);
        if (!(context instanceof Activity)) {
            Logger.w(TAG, "context is not instanceof activity, context: " + this.context);
            return;
        }
        // Stored so the configuration builders can tag configurations with how the camera was
        // entered.
        currentEntryType = ActivityUtil.getCameraEntryType((Activity) context);
        resources = null;
        pluginContext = new PluginContext(context, context.getAssets(), context.getResources(), null);

        cameraService = cameraEnvironment.get(CameraService.class);
        uiController = cameraEnvironment.get(UiController.class);
        bus = cameraEnvironment.get(Bus.class);
        platformService = cameraEnvironment.get(PlatformService.class);
        preferences = cameraEnvironment.get(SharedPreferences.class);
        extraInfoCarrierBundle = cameraEnvironment.get(Bundle.class);
        uiService = cameraEnvironment.get(UiServiceInterface.class);
        // Relies on the environment supplying a `PlatformService`; if it returned null, this call
        // would throw a `NullPointerException`.
        menuConfigurationService = platformService.getService(MenuConfigurationService.class);
        // Cleared so that `prepareUi` builds the UI again after each successful `init`.
        isUiPrepared = false;
    }

    /**
     * These hooks return null by default, meaning the function has no option, tip or range
     * configuration unless a subclass overrides them.
     */
    protected OptionConfiguration initOptionConfiguration() {
        return null;
    }

    protected TipConfiguration initTipConfiguration() {
        return null;
    }

    protected RangeConfiguration initRangeConfiguration() {
        return null;
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics characteristics) {
        // By default the function is offered for every camera, whatever the characteristics.
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Returning false means the function does not consume the back press.
        return false;
    }

    @Override
    public void onCameraOpened(@NonNull SilentCameraCharacteristics characteristics) {
    }

    @Override
    public void onSessionAvailable(boolean isAvailable) {
        // Keeps the latest session state from the platform for subclasses to check before sending
        // requests.
        isSessionAvailable = isAvailable;
    }

    @Override
    public void preAttach(@NonNull Mode mode) {
        Logger.logD(getClass().getSimpleName(),"preAttach(" + Integer.toHexString(hashCode()) + ")");
        // Sets the mode early, without refreshing configuration values or clearing `isDetach`;
        // those happen in `attach`.
        this.mode = mode;
    }

    protected void prepareFunctionUi() {
    }

    /**
     * prepare the function UI once
     */
    @Override
    public final void prepareUi() {
        // The flag is set only after the hook returns, so if `prepareFunctionUi` throws, the next
        // call tries again.
        if (!isUiPrepared) {
            prepareFunctionUi();
            isUiPrepared = true;
        }
    }

    @Override
    public void refreshConfigurationValue() {
        // Null checks are needed because the configurations are optional and `destroy` clears
        // them. `updateSelection` runs only when `refreshValue` reports a change.
        if (optionConfiguration != null && optionConfiguration.refreshValue()) {
            Logger.d(TAG, "optionConfiguration updateSelection ...");
            optionConfiguration.updateSelection(true);
        }
        if (rangeConfiguration != null && rangeConfiguration.refreshValue()) {
            Logger.d(TAG, "rangeConfiguration updateSelection ...");
            rangeConfiguration.updateSelection(true);
        }
    }
}
