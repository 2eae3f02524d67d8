/*
 * Posts and clears feature conflicts for conditions that come from outside the current camera
 * mode: secure camera or non-normal run mode, full-screen pages, low battery or low temperature,
 * the smart assistant action, over temperature, modes that only allow one video encoding, and
 * slow-motion memory and scene data read from preview capture results. attach resets per-mode
 * state, registers the callbacks and posts the initial conflicts through the UI service's
 * setConflictParam. The callbacks then update those conflicts, and each disable is paired with a
 * call that passes null for the same feature and source. isModeSwitching is written by the mode
 * switch callback and read by the preview capture callback, which skips results while a switch is
 * running. detach unregisters the bus, stops the low battery executor and removes the smart
 * assistant and preview capture callbacks.
 */
package com.hihonor.camera2.uiservice.innerfunction;

import receiver.SystemMuteChangeReceiver;

import android.app.Activity;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.FullScreenView;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.service.FullScreenPageService;
import com.hihonor.camera2.api.platform.service.ModeSwitchService;
import com.hihonor.camera2.api.platform.service.OverTemperatureService;
import com.hihonor.camera2.api.platform.service.SmartAssistantService;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.function.rearselfie.RearCamSelfieManager;
import com.hihonor.camera2.modebase.Recorder;
import com.hihonor.camera2.uiservice.controller.LowBatteryLowTempExecutor;
import com.hihonor.camera2.uiservice.innerfunction.external.ExternalProcessorInterface;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.SmartAssistantUtil;
import com.hihonor.camera2.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import camerakeys.CaptureResultKeys2;

import org.greenrobot.eventbus.Subscribe;

import processor.ExternalFlashProcessor;
import processor.ExternalLightProcessor;

/**
 * 外部事件导致的模式、功能竞争
 *
 */
public class ExternalConflictFunction extends FunctionBase {

    private static final String TAG = "ExternalConflictFunction";

    private static final String VALUE_H264 = "H264";
    /**
     * Smallest length the slow-motion RAM status array may have before the element at DATA_LOC is
     * read; shorter or null arrays are logged and ignored.
     */
    private static final int MIN_LENGTH = 10;
    /**
     * Index of the element in that array that is compared with MEMORY_DISABLE and MEMORY_OK.
     */
    private static final int DATA_LOC = 5;
    private static final int MEMORY_DISABLE = 0;
    private static final int MEMORY_OK = 1;

    private static List<String> disableList = new ArrayList<>(10);

    static {
        disableList.add("1920x1080_960");
        disableList.add("1280x720_1920");
        disableList.add("1280x720_7680");
    }

    private Bus bus;
    /**
     * True while the low-memory limits on slow-motion resolution and fps are posted. It makes the
     * capture callback act only when the state changes, not on every frame, and attach resets it.
     */
    private boolean isDisable = false;
    private LowBatteryLowTempExecutor lowBatteryLowTempExecutor;

    private SystemMuteChangeReceiver systemMuteChangeReceiver;
    private FullScreenPageService fullScreenPageService;
    private FullScreenFlashCallback disableFlashUnderFullPage;

    private ModeSwitchService modeSwitchService;

    /**
     * Last slow-motion scene value seen in capture results. The tip toast depends on this value
     * changing, and attach resets it to 0.
     */
    private int currentScene = 0;

    /**
     * True between onSwitchModeBegin and onSwitchModeEnd. While it is true the preview capture
     * callback ignores results, so conflicts are not changed halfway through a switch.
     */
    private boolean isModeSwitching = false;

    private ModeSwitchService.ModeSwitchCallback mModeSwitchCallback = new ModeSwitchService.ModeSwitchCallback() {
        @Override
        public void onSwitchModeBegin(
                @NonNull String fromMode, @Nullable String fromModeName,
                @NonNull String toMode, @Nullable String toModeName) {
            isModeSwitching = true;
            Logger.d(TAG, "onSwitchModeBegin: ");
        }

        @Override
        public void onSwitchModeEnd() {
            isModeSwitching = false;
            Logger.d(TAG, "onSwitchModeEnd: ");
        }
    };

    /**
     * Entering the auto switch or leaving the manual switch can change the persisted mode and
     * action, so both recompute the COLOR_MODE conflict and pass the mode name to
     * Util.closeNormalFlashForExternalFlash.
     */
    private SmartAssistantService.SmartAssistantCallback mSmartAssistantCallback =
            new SmartAssistantService.SmartAssistantCallback() {
                @Override
                public void onScenePositionConflict(boolean fromMsgBox) {
                    // no deed deal
                }

                @Override
                public void onAutoSwitchEnter(int cameraEntryType) {
                    updateSmartActionStatus();
                    Util.closeNormalFlashForExternalFlash(env, env.getModeName());
                }

                @Override
                public void onManualSwitchEixt(int cameraEntryType) {
                    updateSmartActionStatus();
                    Util.closeNormalFlashForExternalFlash(env, env.getModeName());
                }
            };

    /**
     * Created once, holding one flash processor and one light processor; later attaches reuse the
     * same instances and attach them again.
     */
    private List<ExternalProcessorInterface> externalProcessors;

    /**
     * The mode switch callback is registered only if the platform provides ModeSwitchService. The
     * preview capture callback is added only when CameraUtil reports slow motion 2 support on the
     * back camera.
     */
    private void addCallback(FunctionEnvironmentInterface funcEnv) {
        if (funcEnv != null && funcEnv.getPlatformService() != null) {
            modeSwitchService = funcEnv.getPlatformService().getService(ModeSwitchService.class);
        }
        if (modeSwitchService != null) {
            modeSwitchService.addModeSwitchCallback(mModeSwitchCallback);
        }
        // Uses the same support check as detach, so adding and removing the capture callback stay
        // paired.
        if (funcEnv != null && funcEnv.getMode() != null && CameraUtil.isSlowMotion2Support(CameraUtil
                .getBackCameraCharacteristics())) {
            funcEnv.getMode().getPreviewFlow().addCaptureCallback(captureCallback);
        }
        if (externalProcessors == null) {
            externalProcessors = new ArrayList<>(10);
            externalProcessors.add(new ExternalFlashProcessor());
            externalProcessors.add(new ExternalLightProcessor());
        }
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("SIC_INNER_SHOULD_BE_STATIC_ANON")
    @Override
    public void attach(@NonNull FunctionEnvironmentInterface funcEnv) {
        super.attach(funcEnv);
        // Resets the scene and memory state so that a new mode starts with no scene tip and no
        // memory limit carried over.
        currentScene = 0;
        isDisable = false;
        addCallback(funcEnv);
        // Relies on addCallback having created externalProcessors just before this loop.
        for (ExternalProcessorInterface processor : externalProcessors) {
            processor.attach(funcEnv);
        }
        // For modes that allow only one encoding, VIDEO_ENCODE is limited to "off" and disabled
        // with a tip.
        if (onlySupportH264(funcEnv.getModeName())) {
            setVideoEncodeConflict(funcEnv);
        }
        // Created only when none exists, because detach sets it to null. It is also created only
        // when the camera has flash hardware and the rear selfie feature is not available.
        if (lowBatteryLowTempExecutor == null && isSupportFlash(funcEnv)) {
            newLowBatteryLowTempExecutor(funcEnv);
        }
        addCallbackInAttach();
        disableModifiableInSecureCamera();
        SmartAssistantService smartAssistantService = funcEnv.getPlatformService().getService(SmartAssistantService
                .class);
        if (smartAssistantService != null) {
            updateSmartActionStatus();
            smartAssistantService.addSmartAssistantCallback(mSmartAssistantCallback);
        }
        OverTemperatureService overTemperatureService = funcEnv.getPlatformService().getService(
                OverTemperatureService.class);
        // A non-zero current temperature value posts restoreDefault for FAIR_LIGHT_LIGHTSPOT, and
        // a zero value clears it. The source is EXTERNAL_CONFLICT_KEEP_DURING_MODE_SWITCH.
        if (overTemperatureService != null && overTemperatureService.currentTemperatureValue() != 0) {
            funcEnv.getUiService().setConflictParam(FeatureId.FAIR_LIGHT_LIGHTSPOT,
                    new ConflictParam().restoreDefault(), FeatureId.EXTERNAL_CONFLICT_KEEP_DURING_MODE_SWITCH);
        } else {
            funcEnv.getUiService().setConflictParam(FeatureId.FAIR_LIGHT_LIGHTSPOT, null,
                    FeatureId.EXTERNAL_CONFLICT_KEEP_DURING_MODE_SWITCH);
        }
    }

    /**
     * get returns a Boolean that is unboxed here, so the FLASH_INFO_AVAILABLE key must be present
     * for this call not to throw.
     */
    private boolean isSupportFlash(@NonNull FunctionEnvironmentInterface funcEnv) {
        return funcEnv.getCharacteristics().get(CameraCharacteristics.FLASH_INFO_AVAILABLE)
                && !RearCamSelfieManager.getInstance().isRearSelfieAvailable();
    }

    /**
     * LowBatteryFlashExecutor supplies the disable and enable actions for the flash features. The
     * executor is started as soon as it is built.
     */
    private void newLowBatteryLowTempExecutor(
            @NonNull FunctionEnvironmentInterface funcEnv) {
        lowBatteryLowTempExecutor = new LowBatteryLowTempExecutor(funcEnv.getContext(),
                funcEnv.getPlatformService(), new LowBatteryFlashExecutor(funcEnv));
        lowBatteryLowTempExecutor.start(funcEnv);
    }

    /**
     * TimeLapseMode matches only when CustomConfigurationUtil.isQualcommPlatform() is true and
     * compares the name without regard to case; AiMagicSkyMode matches on any platform by exact
     * name.
     */
    private boolean onlySupportH264(String modeName) {
        if (CustomConfigurationUtil.isQualcommPlatform()
                && "com.hihonor.camera2.mode.timelapse.TimeLapseMode".equalsIgnoreCase(modeName)) {
            return true;
        }
        if ("com.hihonor.camera2.mode.aimagicsky.AiMagicSkyMode".equals(modeName)) {
            return true;
        }
        return false;
    }

    /**
     * Only "off" is allowed, and the disable tip depends on the mode. A multi-camera mode gets the
     * multi-camera tip when single/dual switching is supported and the dual-view tip when it is
     * not; any other mode gets the generic "disabled for mode" tip.
     */
    private void setVideoEncodeConflict(@NonNull FunctionEnvironmentInterface funcEnv) {
        ConflictParam param = new ConflictParam()
                .setLimitedValueSet(new ValueSet().setValues(Arrays.asList(new String[]{"off"})));
        if (AppUtil.isMultiCameraMode(funcEnv.getModeName())) {
            // the tip depends on whether single/dual camera switching is supported
            if (CameraUtil.isSupportSingleDualSwitch()) {
                param.disable(R.string.efficient_video_encoding_format_description_with_multi_camera);
            } else {
                param.disable(R.string.efficient_video_encoding_format_description_with_dual_view);
            }
        } else {
            param.disable(R.string.setting_item_disable_for_mode);
        }
        funcEnv.getUiService().setConflictParam(FeatureId.VIDEO_ENCODE, param,
                FeatureId.EXTERNAL_CONFLICT_VIDEO_ENCODE);
    }

    /**
     * Each registration is guarded by a null check, so attaching again does not register twice.
     * detach sets bus to null, so the bus is registered again on the next attach. The full-screen
     * callback and the mute receiver are set up once per instance, and the receiver is
     * unregistered when the activity is destroyed.
     */
    private void addCallbackInAttach() {
        if (bus == null) {
            bus = env.getBus();
            bus.register(this);
        }
        if (fullScreenPageService == null) {
            fullScreenPageService = env.getPlatformService().getService(FullScreenPageService.class);
            if (fullScreenPageService != null) {
                if (disableFlashUnderFullPage == null) {
                    disableFlashUnderFullPage = new FullScreenFlashCallback(env.getUiService());
                }
                fullScreenPageService.addFullScreenPageCallBack(disableFlashUnderFullPage);
            }
        }
        if (systemMuteChangeReceiver == null) {
            systemMuteChangeReceiver = new SystemMuteChangeReceiver();
            // The cast requires the environment context to be an Activity; any other context
            // throws ClassCastException here.
            systemMuteChangeReceiver.register((Activity) env.getContext());
            env.getUiService().addOnActivityDestroyListener(() -> {
                systemMuteChangeReceiver.unregister();
            });
        }
        // A new capture process callback is built on every attach, but it is added only when the
        // capture flow is a Recorder.
        Mode.CaptureFlow.CaptureProcessCallback callback = newCameraCaptureProcessCallback();
        Mode mode = env.getMode();
        if (mode.getCaptureFlow() instanceof Recorder) {
            mode.getCaptureFlow().addCaptureProcessCallback(callback);
        }
    }

    /**
     * Capturing is set true on prepare and set back to false on completion, failure or cancel, so
     * no ending of a capture leaves the receiver marked as capturing.
     */
    private Mode.CaptureFlow.CaptureProcessCallback newCameraCaptureProcessCallback() {
        return new CameraCaptureProcessCallback() {
            @Override
            public void onCaptureProcessPrepare() {
                systemMuteChangeReceiver.setCapturing(true);
            }

            @Override
            public void onCaptureProcessCompleted(CaptureParameter captureParameter,
                                                  TotalCaptureResult totalCaptureResult) {
                systemMuteChangeReceiver.setCapturing(false);
            }

            @Override
            public void onCaptureProcessFailed(CaptureFailure captureFailure) {
                systemMuteChangeReceiver.setCapturing(false);
            }

            @Override
            public void onCaptureProcessCanceled() {
                systemMuteChangeReceiver.setCapturing(false);
            }
        };
    }

    @Override
    public void detach(boolean fullDetach) {
        // Calls the base class first, then unregisters the bus and sets it to null so the next
        // attach registers again. The executor is stopped and set to null so attach can build a
        // new one.
        super.detach(fullDetach);
        Logger.d(TAG, "detach: ");
        if (bus != null) {
            bus.unregister(this);
            bus = null;
        }
        if (lowBatteryLowTempExecutor != null) {
            lowBatteryLowTempExecutor.stop();
            lowBatteryLowTempExecutor = null;
        }
        SmartAssistantService smartAssistantService = env.getPlatformService().getService(SmartAssistantService
                .class);
        if (smartAssistantService != null) {
            smartAssistantService.removeSmartAssistantCallback(mSmartAssistantCallback);
        }
        // Same condition as in addCallback, so the preview capture callback is removed only where
        // it was added.
        if (CameraUtil.isSlowMotion2Support(CameraUtil.getBackCameraCharacteristics())) {
            env.getMode().getPreviewFlow().removeCaptureCallback(captureCallback);
        }
    }

    /**
     * Sticky means EventBus also delivers the last posted OrientationChanged event when this
     * object registers.
     */
    @Subscribe(sticky = true)
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged changed) {
        // Nothing is done when rotation is not supported or when the reported orientation is -1.
        if (!CustomConfigurationUtil.isSupportRotation()) {
            return;
        }
        if (changed.getOrientationChanged() == -1) {
            return;
        }
        if (lowBatteryLowTempExecutor != null) {
            changed.getOrientationChanged();
        }
    }

    @Override
    public FeatureId getFeatureId() {
        return FeatureId.EXTERNAL_CONFLICT;
    }

    /**
     * A run mode other than "normal" disables location and the location watermark outright. In the
     * normal run mode a secure-camera Activity makes them non-modifiable with a tip, and in any
     * other case nothing is posted. The same param object is used for both features.
     */
    private void disableModifiableInSecureCamera() {
        ConflictParam locationParam = null;
        if (!"normal".equals(CustomConfigurationUtil.getRunmode())) {
            locationParam = new ConflictParam().disable();
        } else {
            // A context that is not an Activity cannot be checked for secure camera, so the method
            // returns without posting anything.
            if (!(env.getContext() instanceof Activity)) {
                return;
            }
            if (ActivityUtil.isSecureCamera((Activity) env.getContext())) {
                locationParam = new ConflictParam().disableModifiable(R.string.secure_camera_location_disabled_info);
            }
        }
        if (locationParam != null) {
            env.getUiService().setConflictParam(FeatureId.LOCATION, locationParam,
                    FeatureId.EXTERNAL_CONFLICT);
            env.getUiService().setConflictParam(FeatureId.LOCATION_WATERMARK, locationParam,
                    FeatureId.EXTERNAL_CONFLICT);
        }
    }

    /**
     * Static, so it keeps only the UI service and no reference to the outer function. onShow
     * disables the flash only when the shown view asks for it. onHide always clears the flash
     * conflicts, whichever view was shown.
     */
    private static final class FullScreenFlashCallback extends FullScreenPageService.FullScreenPageCallBack {

        private final UiServiceInterface uiService;

        FullScreenFlashCallback(UiServiceInterface uiService) {
            this.uiService = uiService;
        }

        @Override
        public void onShow(FullScreenView view) {
            // FLASH is posted with a trailing false, while FLASH_FRONT_SOFT uses the overload
            // without that flag, and onHide uses the same pairing.
            if (view != null && view.isNeedDisableFlash()) {
                uiService.setConflictParam(FeatureId.FLASH,
                        new ConflictParam().disable(),
                        FeatureId.EXTERNAL_CONFLICT_KEEP_DURING_MODE_SWITCH, false);
                uiService.setConflictParam(FeatureId.FLASH_FRONT_SOFT,
                        new ConflictParam().disable(),
                        FeatureId.EXTERNAL_CONFLICT_KEEP_DURING_MODE_SWITCH);
            }
        }

        @Override
        public void onHide() {
            uiService.setConflictParam(FeatureId.FLASH, null,
                    FeatureId.EXTERNAL_CONFLICT_KEEP_DURING_MODE_SWITCH, false);
            uiService.setConflictParam(FeatureId.FLASH_FRONT_SOFT, null,
                    FeatureId.EXTERNAL_CONFLICT_KEEP_DURING_MODE_SWITCH);
        }
    }

    /**
     * Runs for each completed preview result. Results during a mode switch are skipped before
     * anything is read.
     */
    private CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
            if (result == null) {
                Logger.e(TAG, "onCaptureCompleted: result is null!");
                return;
            }
            if (isModeSwitching) {
                Logger.d(TAG, "onCaptureCompleted: isModeSwitching!");
                return;
            }
            int[] slowerSuperMotionData = result.get(CaptureResultKeys2.SUPER_SLOW_MOTION_RAM_STATUS);
            // The RAM status is passed to AppUtil before the length check, so null or short arrays
            // are also recorded there.
            AppUtil.setSuperSlowMotionRamStatus(slowerSuperMotionData);
            if (slowerSuperMotionData == null || slowerSuperMotionData.length < MIN_LENGTH) {
                Logger.e(TAG, "onCaptureCompleted: error!");
                return;
            }
            // The memory limit changes only when the state changes. It is posted only in
            // SlowMotionMode, but it can be lifted in either slow-motion mode. For example, in
            // SlowMotionMode the values 0, 0, 1 at DATA_LOC give one disable on the first 0,
            // nothing on the second, and one enable on the 1.
            if ("com.hihonor.camera2.mode.slowmotion.SlowMotionMode".equals(env.getModeName())
                    || "com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode".equals(env.getModeName())) {
                if (slowerSuperMotionData[DATA_LOC] == MEMORY_DISABLE && !isDisable
                        && "com.hihonor.camera2.mode.slowmotion.SlowMotionMode".equals(env.getModeName())) {
                    isDisable = true;
                    updateConflictWhenMemoryDisable();
                    Logger.d(TAG, "onCaptureCompleted: disable!");
                }
                if (slowerSuperMotionData[DATA_LOC] == MEMORY_OK && isDisable) {
                    isDisable = false;
                    env.getUiService().setConflictParam(FeatureId.SLOW_MOTION_RESOLUTION, null,
                            FeatureId.EXTERNAL_CONFLICT, true);
                    env.getUiService().setConflictParam(FeatureId.SLOW_MOTION_SETTING_FPS, null,
                            FeatureId.EXTERNAL_CONFLICT, true);
                    Logger.d(TAG, "onCaptureCompleted: enable!");
                }
            }

            // The tip is shown only when the scene value changes to 1. For example, the sequence
            // 0, 1, 1, 0, 1 shows the toast twice, for 3000 each time, and repeated values do
            // nothing.
            Integer scene = result.get(CaptureResultKeys2.SLOW_MOTION_SCENE);
            if (scene != null
                    && ("com.hihonor.camera2.mode.slowmotion.SlowMotionMode".equals(env.getModeName())
                    || "com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode".equals(env.getModeName()))) {
                if (currentScene != scene) {
                    currentScene = scene;
                    if (currentScene == 0x01) {
                        env.getPlatformService().getService(TipsPlatformService.class)
                                .showToast(env.getContext().getString(R.string.slow_motion_dark_scene_tip),
                                        "default",
                                        3000);
                    }
                }
            }
        }
    };

    /**
     * Disables only the value "1280x720" of the resolution and only the value "960" of the fps,
     * attaching specialInfo "120" to the fps entry. Both use the EXTERNAL_CONFLICT source with the
     * trailing true flag, and the enable branch in the capture callback clears them with the same
     * arguments.
     */
    private void updateConflictWhenMemoryDisable() {
        env.getUiService().setConflictParam(FeatureId.SLOW_MOTION_RESOLUTION,
                new ConflictParam()
                        .setDisabledValueSet(new ValueSet()
                                .setValues(
                                        Arrays.asList(
                                                new String[]{"1280x720"}))),
                FeatureId.EXTERNAL_CONFLICT, true);
        env.getUiService().setConflictParam(FeatureId.SLOW_MOTION_SETTING_FPS,
                new ConflictParam()
                        .setDisabledValueSet(new ValueSet()
                                .setValues(
                                        Arrays.asList(
                                                new String[]{"960"}))).specialInfo("120"),
                FeatureId.EXTERNAL_CONFLICT, true);
    }

    /**
     * The entry type comes from the Activity, or is 0 for any other context, and picks which
     * persisted mode is read. The action is read only when SmartAssistantUtil lists that mode and
     * the context is an Activity; otherwise it stays 0. isSmartActionStatus then decides whether
     * COLOR_MODE is disabled or cleared.
     */
    private void updateSmartActionStatus() {
        int cameraEntryType = 0;
        if (env.getContext() instanceof Activity) {
            cameraEntryType = ActivityUtil.getCameraEntryType((Activity) env.getContext());
        }

        boolean isSupport = SmartAssistantUtil.containsMode(
                PreferencesUtil.readPersistMode(cameraEntryType, null));
        int action = 0;
        if (isSupport) {
            if (env.getContext() instanceof Activity) {
                action = SmartAssistantUtil.actionNameToStatus(PreferencesUtil.readSmartAssistantAction((Activity) env
                        .getContext()));
            }
        }
        boolean isSmartAction = SmartAssistantUtil.isSmartActionStatus(action);
        UiServiceInterface uiService = env.getUiService();
        if (isSmartAction) {
            uiService.setConflictParam(FeatureId.COLOR_MODE, new ConflictParam().disable(),
                    FeatureId.EXTERNAL_CONFLICT);
        } else {
            uiService.setConflictParam(FeatureId.COLOR_MODE, null, FeatureId.EXTERNAL_CONFLICT);
        }
    }
}
