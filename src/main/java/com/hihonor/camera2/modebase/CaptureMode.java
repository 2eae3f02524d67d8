/*
 * Base camera mode plugin. init pulls the camera service, preview starter, UI controller, bus,
 * preferences, platform service and UI service out of the camera environment, and subclasses
 * supply the Mode through getMode(). active and deactive report the mode name to the camera
 * service. postActive registers a callback on the mode's capture flow that keeps isCapturing true
 * from capture prepare until the capture completes, fails or is canceled. onBackPressed uses that
 * flag and getBackToMode to switch the mode group back on the mode switch thread. destroy puts the
 * empty placeholder camera service and UI controller back.
 */
package com.hihonor.camera2.modebase;

import modeindicator.BarrierModeIndicatorService;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.ConfigurationBuilder;
import com.hihonor.camera2.api.internal.EmptyCameraService;
import com.hihonor.camera2.api.internal.EmptyUIController;
import com.hihonor.camera2.api.internal.TipConfigurationBuilder;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.ModeIndicatorService;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.ModeDelegator;
import com.hihonor.camera2.api.plugin.ModePlugin;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.mode.DynamicModeGroup;
import com.hihonor.camera2.api.uicontroller.UiElement;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.controller.startpreview.StartPreviewManager;
import com.hihonor.camera2.ui.container.modeswitch.model.ModeRankConstant;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraSceneModeUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.PluginContext;
import com.hihonor.camera2.utils.Util;

import java.util.List;
import java.util.Map;

import camerakeys.CaptureRequestKeys;

/**
 * The abstract mode class
 */
public abstract class CaptureMode implements ModePlugin {
    private static final String TAG = "OSGI_NCAM_CaptureMode";

    /**
     * Replaced with a new ModeConfiguration on every init. Its name and static group name drive
     * the camera mode lookup, the back navigation and the camera service notifications.
     */
    protected ModeConfiguration attributes;

    protected Bus bus;
    protected SharedPreferences preferences;
    protected ModeDelegator modeDelegator;
    /**
     * Holds the empty placeholder instance before init and again after destroy. init overwrites it
     * with whatever the environment returns.
     */
    protected CameraService cameraService = EmptyCameraService.getInstance();
    protected StartPreviewInterface startPreviewInterface;
    protected UiController uiController = EmptyUIController.getInstance();

    protected Context bundleContext;
    protected Activity context;
    protected PluginContext pluginContext;
    protected PlatformService platformService;
    protected OneTakeVideoStateService oneTakeVideoStateService;
    protected PluginManagerController pluginManagerController;
    /**
     * Written by captureStatusCallback and cleared on active and deactive. onBackPressed reads it
     * so that it does not switch modes in the middle of a capture.
     */
    protected boolean isCapturing = false;
    /**
     * Set only when the platform's UserActionService object also implements ActionCallback.
     * Otherwise it stays null and back presses are not reported as user actions.
     */
    private UserActionService.ActionCallback userActionSender;
    protected Resources resources;
    protected SilentCameraCharacteristics cameraCharacteristics;
    protected TipConfiguration tipConfiguration;
    protected UiServiceInterface uiService = null;
    /**
     * Joined with the subclass's simple class name, so each mode subclass gets its own tip
     * configuration name.
     */
    private final static String TIPS_CONFIGURATION_NAME_PREFIX = "tips_";
    protected CameraEnvironment cameraEnvironment;

    /**
     * Lifecycle listener added to the capture flow in postActive. Prepare raises isCapturing;
     * prepare failure, cancel, completion and failure clear it; start and the post-process events
     * only log.
     */
    private Mode.CaptureFlow.CaptureProcessCallback captureStatusCallback = new CameraCaptureProcessCallback() {
        @Override
        public void onCaptureProcessPrepare() {
            Logger.d(TAG, "onCaptureProcessPrepare");
            // Raised at prepare rather than at start, so a back press during capture setup already
            // counts as capturing.
            isCapturing = true;
        }

        @Override
        public void onCaptureProcessPrepareFailed() {
            Logger.d(TAG, "onCaptureProcessPrepareFailed");
            isCapturing = false;
        }

        @Override
        public void onCaptureProcessStarted(Mode.UserEventType userEventType) {
            Logger.d(TAG, "onCaptureProcessStarted");
        }

        @Override
        public void onCaptureProcessCanceled() {
            Logger.d(TAG, "onCaptureProcessCanceled");
            isCapturing = false;
        }

        @Override
        public void onCaptureProcessCompleted(CaptureParameter captureParam, TotalCaptureResult result) {
            Logger.d(TAG, "onCaptureProcessCompleted");
            isCapturing = false;
        }

        @Override
        public void onCaptureProcessFailed(CaptureFailure captureFailure) {
            Logger.d(TAG, "onCaptureProcessFailed");
            isCapturing = false;
        }

        @Override
        public void onCapturePostProcessCompleted() {
            // Post-process events leave the flag alone, so the mode counts as idle once the main
            // capture result arrives, even while post-processing goes on.
            Logger.d(TAG, "onCapturePostProcessCompleted");
        }

        @Override
        public void onCapturePostProcessCanceled() {
            Logger.d(TAG, "onCapturePostProcessCanceled");
        }

    };

    /**
     * CaptureMode constructor
     *
     * @param bundleContext context
     */
    public CaptureMode(Context bundleContext) {
        // Only the bundle context is kept here; every other collaborator is filled in by init.
        this.bundleContext = bundleContext;
    }

    @Override
    public int getCameraMode(DynamicModeGroup modeGroup) {
        // Reads the name from attributes and uses context, so it gives a meaningful result only
        // after init has run.
        return CameraUtil.getDeviceMode(attributes.getName(), context, modeGroup);
    }

    @Override
    public List<UiElement> getUiElements() {
        // The base mode adds no UI elements, and callers get null instead of an empty list.
        return null;
    }

    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(
            @NonNull FunctionEnvironmentInterface functionEnvironment) {
        // The base mode declares no feature conflicts, and callers get null.
        return null;
    }

    @Override
    public void init(@NonNull CameraEnvironment environment,
            @NonNull PluginManagerController pluginManagerController) {
        // context is assigned only when the environment's Context is an Activity. The
        // PluginContext built next reads that activity's assets and resources.
        if (environment.get(Context.class) instanceof Activity) {
            this.context = (Activity) environment.get(Context.class);
        }
        this.cameraEnvironment = environment;
        this.resources = null;
        this.pluginContext = new PluginContext(this.context, this.context.getAssets(),
                this.context.getResources(), null);
        // Each collaborator is looked up by its class key, which replaces the placeholder values
        // the fields started with.
        this.cameraService = environment.get(CameraService.class);
        this.startPreviewInterface = environment.get(StartPreviewManager.class);
        this.uiController = environment.get(UiController.class);
        this.bus = environment.get(Bus.class);
        this.preferences = environment.get(SharedPreferences.class);
        this.platformService = environment.get(PlatformService.class);
        this.uiService = environment.get(UiServiceInterface.class);
        if (this.platformService != null) {
            Object service = platformService.getService(UserActionService.class);
            // The service is used only when it also implements ActionCallback. The instanceof
            // check also covers a null result.
            if (service instanceof UserActionService.ActionCallback) {
                this.userActionSender = (UserActionService.ActionCallback) service;
            }
        }

        this.pluginManagerController = pluginManagerController;
        // A new configuration on every init, so any attribute values from an earlier init are
        // lost.
        this.attributes = new ModeConfiguration();
    }

    @Override
    public void active() {
        Logger.d(TAG, getClass().getSimpleName() + " active.");
        // Clears a capture flag that may be left over from an earlier activation, before the
        // camera service learns that this mode is active.
        this.isCapturing = false;
        this.cameraService.onModeActive(this.attributes.getName());
    }

    @Override
    public void deactive() {
        Logger.d(TAG, getClass().getSimpleName() + " deactive.");
        // The camera service is told before the delegator is dropped. From here on capture()
        // returns false until setDelegator is called again.
        this.cameraService.onModeDeActive(this.attributes.getName());
        this.modeDelegator = null;
        this.isCapturing = false;
    }

    @Override
    public void postActive() {
        // Until this runs, isCapturing changes only through active and deactive, because no
        // capture events reach this mode.
        getMode().getCaptureFlow().addCaptureProcessCallback(captureStatusCallback);
    }

    @Override
    public void destroy() {
        // Only context and the two placeholder-backed fields are reset; the other collaborators
        // keep their references.
        context = null;
        this.cameraService = EmptyCameraService.getInstance();
        this.uiController = EmptyUIController.getInstance();
    }

    @Override
    public void onCameraOpened(@NonNull SilentCameraCharacteristics cameraCharacteristics) {
        this.cameraCharacteristics = cameraCharacteristics;
    }

    @Override
    public boolean onBackPressed() {
        // The result tells whether the press was handled. It is false with no plugin manager, for
        // an AR mode or group shown on the main page, or when there is no back target; otherwise
        // it is true.
        if (this.pluginManagerController == null) {
            return false;
        } else if (AppUtil.isArModeInMainPage(attributes.getName()) || AppUtil.isArModeInMainPage(
                attributes.getStaticModeGroupName())) {
            return false;
        } else {
            String backToMode = getBackToMode();
            if (backToMode == null) {
                return false;
            }

            if (!this.isCapturing) {
                // The exit action is reported only when init found an ActionCallback.
                if (this.userActionSender != null) {
                    this.userActionSender.onAction(
                            UserActionService.UserAction.ACTION_EXIT_MODE_IN_MORE_MENU,
                            "OnBackPressed");
                }
                // Switching is skipped during a capture but the press is still reported as
                // handled.
                // on the mode switch thread, as the mode bar's: a switch's end waits for the main thread's blur
                HandlerThreadUtil.runOnModeSwitchThread(
                        () -> startPreviewInterface.setCurrentModeGroup(null, backToMode));
            }
            Logger.d(TAG, "onBackPressed, isCapturing = " + isCapturing);
            return true;
        }

    }

    /**
     * get BackTo mode
     *
     * @return to mode
     */
    protected String getBackToMode() {
        // Picks the back target in order of precedence. First comes the barrier mode indicator's
        // exit mode name, used only with a platform service and outside simple pattern and flip UI
        // style. Next comes the configured back-to-mode name. Last comes the photo mode class
        // name, used when the mode (or its static group) is not a mode-switcher mode. For example,
        // with no exit name, no configured name and a group that is not a switcher mode, the photo
        // mode is returned; if that group is a switcher mode, the result is null.
        String backToMode = null;
        if (this.platformService != null && !(CameraUtil.isSimplePattern()) && !(UiUtil
                .isFlipUiStyle(context))) {
            ModeIndicatorService modeIndicatorService = this.platformService
                    .getService(ModeIndicatorService.class);
            if (modeIndicatorService instanceof BarrierModeIndicatorService) {
                backToMode = ((BarrierModeIndicatorService) modeIndicatorService).getExitModeName();
                // The exit name is consumed, so the next back press does not reuse a stale value.
                modeIndicatorService.setExitModeName(null);
            }
        }
        if (backToMode == null) {
            backToMode = attributes.getBackToModeName();
        }
        if (backToMode == null) {
            String groupName = this.attributes.getStaticModeGroupName();
            // The static group name is tested when it is set; otherwise the mode's own name is
            // tested.
            if (!ModeRankConstant
                    .isModeSwitcherMode(groupName == null ? attributes.getName() : attributes
                            .getStaticModeGroupName())) {
                backToMode = "com.hihonor.camera2.mode.photo.PhotoMode";
            }
        }
        return backToMode;
    }

    protected String getBackToModeName() {
        // Gives a fixed photo mode class name, whatever the attributes hold.
        return "com.hihonor.camera2.mode.photo.PhotoMode";
    }

    @Override
    public ModeDelegator getModeDelegator() {
        return this.modeDelegator;
    }

    @Override
    public void setDelegator(ModeDelegator delegator) {
        this.modeDelegator = delegator;
    }

    @Override
    public boolean isInCapturing() {
        return this.isCapturing;
    }

    @Override
    public boolean capture(@NonNull CaptureParameter captureParam) {
        if (modeDelegator != null) {
            // Capture is forwarded to the delegator. It returns false when no delegator is set,
            // for example after deactive.
            return modeDelegator.capture(captureParam);
        }
        return false;
    }

    public PlatformService getPlatformService() {
        return this.platformService;
    }

    public ModeConfiguration getAttributes() {
        return this.attributes;
    }

    protected final TipConfigurationBuilder getBaseTipConfigurationBuilder() {
        // For a subclass whose simple name is FooMode, the name is "tips_FooMode". The builder
        // also carries this mode's preferences, so it must be called after init.
        String tipConfigurationName = TIPS_CONFIGURATION_NAME_PREFIX
                + getClass().getSimpleName();
        return TipConfigurationBuilder.builder().name(tipConfigurationName)
                .preferences(this.preferences);
    }

    /**
     * initTipConfiguration
     *
     * @return TipConfiguration
     */
    protected TipConfiguration initTipConfiguration() {
        // The base mode has no tip configuration.
        return null;
    }

    /**
     * Empty implement;
     */
    public void updateModeConfigurationDependOnCameraAbility() {

    }

    @Override
    public Configuration getConfiguration() {
        // An empty configuration built with no entries.
        return ConfigurationBuilder.of();
    }

    /**
     * set flag for featureMode
     */
    protected void setFeatureModeTag() {
        // The tag is written to both the preview flow and the capture flow, and only on algorithm
        // architecture 2 when the front camera supports multi mode or the open camera is not the
        // front one. It reads cameraCharacteristics from onCameraOpened, so it belongs after the
        // camera has opened.
        if (Util.isAlgoArch2() &&
                (CameraUtil.isFrontSupportMultiMode() || !CameraUtil
                        .isFrontCamera(this.cameraCharacteristics))) {
            getMode().getPreviewFlow()
                    .setParameter(CaptureRequestKeys.FEATURE_MODE_TAG, 0);
            getMode().getCaptureFlow()
                    .setParameter(CaptureRequestKeys.FEATURE_MODE_TAG, 0);
        }
    }

    public PluginContext getPluginContext() {
        return pluginContext;
    }

    public UiController getUiController() {
        return uiController;
    }

    protected void setModeNameFlag(Mode currentMode, String modeName) {
        // Writes the mode name through the scene-mode utility, using the activity context set in
        // init.
        CameraSceneModeUtil.writeModeName(currentMode, modeName, context);
    }
}
