/*
 * Single-camera video recording mode built on BaseVideoMode. initVideoFlow builds the mode
 * implementation that active() then uses for preview parameters. The mode lists its supported
 * features and their conflicts to the plugin framework. On activation it registers on the activity
 * bus, centers the recorder timer and pins the AE target fps range to the device's maximum for
 * this mode. It then hides feature controls through the UI service, depending on whether the
 * shared video state service reports that the encoder is already encoding. Deactivation reverses
 * the timer centering and the bus registration and notifies the dual-video operation manager; that
 * manager is created on the first activation and reused afterwards.
 */
package com.hihonor.camera2.modebase.single;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CaptureRequest;
import android.util.Range;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.VideoFlowPro;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.modebase.BaseVideoMode;
import com.hihonor.camera2.ui.guide.DualVideoGuideService;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.constant.ConstantValue;

import dualvideo.DualVideoOperationManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import camerakeys.CharacteristicKeys2;

import captureflow.CaptureFlowUtil;

public class BaseOneTakeSingleVideoMode extends BaseVideoMode {
    private static final String TAG = BaseOneTakeSingleVideoMode.class.getSimpleName();

    /**
     * Created lazily in active() and kept for later activations; deactive() only reaches it when
     * it is non-null.
     */
    private DualVideoOperationManager operationManager;

    /**
     * These features get a hide conflict param only when active() finds the encoder already
     * encoding.
     */
    private final List<FeatureId> hiddenFeatures = Arrays.asList(
            FeatureId.HI_VISION_ENTRY,
            FeatureId.COLOR_MODE,
            FeatureId.SETTING_ENTRY,
            FeatureId.BUTTON_MODES_ENTRY,
            FeatureId.AI_MOVIE,
            FeatureId.GIF_ENTRY,
            FeatureId.SLOW_MOTION_FPS,
            FeatureId.SLOW_MOTION_FPS_MORE,
            FeatureId.SUPER_SLOW_MOTION_TRIGGER,
            FeatureId.AR_BAR,
            FeatureId.SENSOR_HDR,
            FeatureId.BEAUTY_LEVEL,
            FeatureId.BEAUTY_PORTRAIT,
            FeatureId.BACK_SKIN_SMOOTH,
            FeatureId.TIME_LAPSE_MANUAL_PARAMETER,
            FeatureId.STORY_TEMPLATE,
            FeatureId.SUPER_STABILIZER_ENTRY,
            FeatureId.FREEDOM_CREATION_VIDEO_MUSIC,
            FeatureId.FILTER_EFFECT_TOGGLE,
            FeatureId.VLOG_MUSIC,
            FeatureId.VLOG_TEMPLATE,
            FeatureId.MULTI_VIDEO_LUT_FILTER,
            FeatureId.MULTI_VIDEO_LUT_FILTER,
            FeatureId.VIDEO_FPS,
            FeatureId.TWINS_VIDEO_RESOLUTION);
    /**
     * Both lists hold the same two features; the hide-before-recording list gets hide params
     * first, then, while encoding, this list sets null params on the same features.
     */
    private final List<FeatureId> showInRecordingFeatures = Arrays.asList(
            FeatureId.DYNAMIC_RECORD_SPEED,
            FeatureId.AUDIO_NOISE_REDUCTION);
    private final List<FeatureId> hideBeforeRecordingFeatures = Arrays.asList(
            FeatureId.DYNAMIC_RECORD_SPEED,
            FeatureId.AUDIO_NOISE_REDUCTION);

    /**
     * Constructor method.
     * BaseOneTakeSingleVideoMode constructor method.
     *
     * @param activity context
     *
     */
    public BaseOneTakeSingleVideoMode(Context activity) {
        super(activity);
    }

    /**
     * Returns 0 when the characteristics or the vendor key are absent; active() treats 0 as "leave
     * the fps range alone".
     */
    private int getOneTakeSingleVideoMaxFps() {
        int maxFps = 0;
        SilentCameraCharacteristics characteristics = cameraService.getCameraCharacteristics();
        if (characteristics == null) {
            return maxFps;
        }
        Integer value = characteristics.get(CharacteristicKeys2.ONE_TAKE_SINGLE_VIDEO_MAX_FPS);
        if (value == null) {
            return maxFps;
        }
        maxFps = value;
        Logger.d(TAG, "OneTakeSingleVideoMaxFps: " + maxFps);
        return maxFps;
    }

    private void centerRecorderTimer() {
        // Both the controller and its timer may be missing, so each is checked before use.
        if (uiController != null && uiController.getRecorderTimer() != null) {
            uiController.getRecorderTimer().setCenterInWindow(true);
        }
    }

    private void uncenterRecorderTimer() {
        if (uiController != null && uiController.getRecorderTimer() != null) {
            uiController.getRecorderTimer().setCenterInWindow(false);
        }
    }

    /**
     * disableRecorderTimerCenter.
     *
     * @param baseOneTakeMode mode
     */
    public static void disableRecorderTimerCenter(BaseOneTakeSingleVideoMode baseOneTakeMode) {
        // Static entry points that active() and deactive() post to the UI thread through a lambda.
        baseOneTakeMode.uncenterRecorderTimer();
    }

    /**
     * enableRecorderTimerCenter.
     *
     * @param baseOneTakeMode mode
     */
    public static void enableRecorderTimerCenter(BaseOneTakeSingleVideoMode baseOneTakeMode) {
        baseOneTakeMode.centerRecorderTimer();
    }

    private void updateHideBeforeRecordingFeatures() {
        // Every call passes the same final flag: true when the encoder is idle and false while it
        // is encoding, unlike the other loops, which set it only on the last entry.
        int size = hideBeforeRecordingFeatures.size();
        for (int i = 0; i < size; i++) {
            uiService.setConflictParam(hideBeforeRecordingFeatures.get(i), CaptureFlowUtil.createHideConflictParam(),
                    FeatureId.UI_LAYOUT_PROCESSOR, !oneTakeVideoStateService.isEnCoderEncoding());
        }
    }

    private void updateShowInRecordingFeatures() {
        int size = showInRecordingFeatures.size();
        for (int i = 0; i < size; i++) {
            // Each feature gets a null conflict param, and the final flag is true only for the
            // last entry; with two entries, DYNAMIC_RECORD_SPEED gets false and
            // AUDIO_NOISE_REDUCTION gets true.
            uiService.setConflictParam(showInRecordingFeatures.get(i), null, FeatureId.UI_LAYOUT_PROCESSOR,
                    i == size - 1);
        }
    }

    @Override
    public void active() {
        super.active();
        // This registration is matched by the unregister call in deactive(); a second activation
        // without a deactivation would register again.
        ActivityUtil.getBus(context).register(this);

        // Timer centering touches views, so it is posted to the UI thread instead of running on
        // the caller's thread.
        ActivityUtil.runOnUiThread(context, () -> enableRecorderTimerCenter(this));
        int oneTakeSingleVideoMaxFps = getOneTakeSingleVideoMaxFps();
        // A device maximum of 30, for example, gives a fixed range [30, 30]. A value of 0 means no
        // key was present, and the preview keeps its existing range.
        if (oneTakeSingleVideoMaxFps != 0) {
            mode.getPreviewFlow().setParameter(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
                    new Range<>(oneTakeSingleVideoMaxFps, oneTakeSingleVideoMaxFps));
        }

        // This runs on every activation, so the two recording-time features receive hide params
        // whatever the encoder state.
        updateHideBeforeRecordingFeatures();
        // Activation while the encoder is still encoding, for example when the mode is re-entered
        // mid-recording, hides the full feature list and then re-applies the recording-time
        // features.
        if (oneTakeVideoStateService.isEnCoderEncoding()) {
            int length = hiddenFeatures.size();
            for (int i = 0; i < length; i++) {
                // The last flag is true only for the final list entry, so the batch of params ends
                // with one flagged call.
                uiService.setConflictParam(
                        hiddenFeatures.get(i),
                        CaptureFlowUtil.createHideConflictParam(),
                        FeatureId.UI_LAYOUT_PROCESSOR,
                        i == length - 1);
            }
            updateShowInRecordingFeatures();
        }

        if (operationManager == null) {
            operationManager = new DualVideoOperationManager(context,
                    platformService.getService(DualVideoGuideService.class));
        }
        // Called on every activation with the mode object built by initVideoFlow and the current
        // characteristics.
        operationManager.onModeActive(mode, cameraCharacteristics);
    }

    @Override
    public void deactive() {
        // Timer un-centering is posted only for an Activity context, whereas active() posts the
        // centering unconditionally.
        if (context instanceof Activity) {
            ActivityUtil.runOnUiThread(context, () -> disableRecorderTimerCenter(this));
        }
        // The superclass deactivation runs before the bus unregistration and the operation-manager
        // callback.
        super.deactive();
        ActivityUtil.getBus(context).unregister(this);
        if (operationManager != null) {
            operationManager.onModeDeactive(mode);
        }
    }

    @Override
    protected String getBackToModeName() {
        return super.getBackToModeName();
    }

    @Override
    protected void initVideoFlow() {
        // The flow is given context, camera service, preview starter, bus and platform service;
        // the camera device service is explicitly set to null.
        VideoFlowPro videoFlow = new VideoFlowPro();
        videoFlow.setContext(context);
        videoFlow.setCameraService(cameraService);
        videoFlow.setStartPreviewInterface(startPreviewInterface);
        videoFlow.setCameraDeviceService(null);
        videoFlow.setBus(bus);
        videoFlow.setPlatformService(platformService);
        // Replaces the mode object on each call; active() later reads the preview flow from this
        // object.
        mode = new BaseOneTakeSingleVideoModeImpl(videoFlow, platformService, this);
    }

    @Override
    public Configuration getConfiguration() {
        // The inherited configuration is extended with this mode's attributes, which are inherited
        // as well.
        Configuration configuration = super.getConfiguration();

        // 配置模式的特性
        configuration.add(attributes);

        return configuration;
    }

    @Override
    public void onCameraOpened(@NonNull SilentCameraCharacteristics characteristics) {
        super.onCameraOpened(characteristics);
    }

    @Override
    public void init(@NonNull CameraEnvironment environment,
                     @NonNull PluginManagerController controller) {
        super.init(environment, controller);
    }

    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface environment) {
        // Some entries depend on the camera facing and can be null: on the front camera SMART_ZOOM
        // and BEAUTY_PORTRAIT are null and EYE_DETECTION is present; on the rear camera it is the
        // reverse. The entrance feature is VIDEO_SWITCHING_ENTRY when single/dual switching is
        // supported, otherwise DUAL_VIDEO_ENTRY.
        final List<FeatureId> supportedFeatures = Arrays.asList(
                FeatureId.OIS,
                FeatureId.FLASH,
                FeatureId.FLASH_FRONT_SOFT,
                FeatureId.FLASH_FRONT_SOFT_LEVEL,
            FeatureId.FRONT_LCD,
            FeatureId.EXTERNAL_CONFLICT,
            FeatureId.ZOOM,
            FeatureId.MUTE,
            FeatureId.FILTER_EFFECT_TOGGLE,
            FeatureId.SETTING_ENTRY,
            FeatureId.VOLUME_KEY,
            FeatureId.VIDEO_RESOLUTION,
            FeatureId.VIDEO_ENCODE,
            FeatureId.RAPID_CAPTURE,
            FeatureId.LOCATION,
            FeatureId.ABNORMAL_SDCARD,
                environment.isFrontCamera() ? null : FeatureId.SMART_ZOOM,
                FeatureId.PREFER_STORAGE,
                FeatureId.SENSOR_HDR,
                FeatureId.BEAUTY_LEVEL,
                environment.isFrontCamera() ? null : FeatureId.BEAUTY_PORTRAIT,
                FeatureId.AI_MOVIE,
                FeatureId.VIDEO_STABILIZER,
                FeatureId.TARGET_TRACKING,
                FeatureId.VIDEO_VDR,
                FeatureId.AUTO_WATERMARK,
                FeatureId.VIDEO_FPS,
                FeatureId.ASSISTANT_LINE,
                FeatureId.HORIZONTAL_LEVEL,
                FeatureId.SYSTEM_BACK,
                FeatureId.WATER_DROP_TIMER_CAPTURE,
                FeatureId.MIRROR,
                environment.isFrontCamera() ? FeatureId.EYE_DETECTION : null,
                FeatureId.MOVE_CAPTURE_BUTTON,
            FeatureId.BUTTON_MODES_ENTRY,
                FeatureId.SUPER_STABILIZER_ENTRY,
                FeatureId.WATERMARK_GROUP,
                CameraUtil.isSupportSingleDualSwitch() ? FeatureId.VIDEO_SWITCHING_ENTRY :
                    FeatureId.DUAL_VIDEO_ENTRY,
                FeatureId.DYNAMIC_RECORD_SPEED,
                FeatureId.AUDIO_NOISE_REDUCTION,
                FeatureId.TEMPLATE_WATERMARK_ENTRY);

        // The list comes from Arrays.asList, so callers get a fixed-size list that may contain
        // null entries.
        return supportedFeatures;
    }

    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(@NonNull
                                                FunctionEnvironmentInterface environment) {
        // A new map is built on each call, so conflicts reflect the environment and
        // characteristics at that moment.
        final Map<FeatureId, ConflictParamInterface> conflictParams = new HashMap<>(16);

        List<String> limitedFlashValues = Arrays.asList("off", "torch");
        // The mirror feature is disabled with a string id that CameraUtil supplies.
        if (CustomConfigurationUtil.isNeedDisableMirrorFunction(environment.isFrontCamera())) {
            conflictParams.put(FeatureId.MIRROR, new ConflictParam()
                    .disable(CameraUtil.getFrontMirrorDisabledStringId()));
        }
        // On outward-fold products the flash, soft front flash and watermark conflicts come from
        // the fold helper, which is passed false, true and false respectively; otherwise only the
        // rear flash is limited to off and torch.
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH, conflictParams,
                    limitedFlashValues, false);
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH_FRONT_SOFT, conflictParams,
                    Arrays.asList("off", "torch"), true);
            Util.updateConflictParamForFoldProduct(FeatureId.AUTO_WATERMARK, conflictParams,
                    ConstantValue.AUTO_WATER_MARK_VALUES_DEFAULT, false);
        } else {
            conflictParams.put(FeatureId.FLASH, new ConflictParam().setLimitedValueSet(
                    new ValueSet().setValues(limitedFlashValues)));
        }

        // The half-speed option is offered only when the camera supports 60 fps or variable fps.
        boolean dynamicRecordSpeedVisible = CameraUtil.is60fpsSupported(cameraCharacteristics)
                || CameraUtil.isVariableFpsSupport(cameraCharacteristics);
        // When neither is supported, the value list becomes [null, "1.0", "2.0", "4.0"], leaving a
        // null where "0.5" would be.
        conflictParams.put(FeatureId.DYNAMIC_RECORD_SPEED, new ConflictParam()
                .setLimitedValueSet(new ValueSet().setValues(Arrays.asList(
                    dynamicRecordSpeedVisible ? "0.5" : null,
                    "1.0", "2.0", "4.0"))));

        return conflictParams;
    }
}
