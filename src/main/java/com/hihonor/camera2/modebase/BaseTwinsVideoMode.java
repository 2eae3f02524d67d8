/*
 * Runs the twins (dual-view) video mode: it decides which features the mode offers, what values
 * some of them may take, and how it behaves while active. initVideoFlow builds a VideoFlowPro and
 * wraps it in a BaseTwinsVideoModeImpl. That object is kept in `mode`, and every later call
 * reaches the preview and capture flows through it. active() registers on the event bus, centres
 * the recorder timer, pins the preview frame rate and hides or shows features according to the
 * encoder state. It also creates or reuses a DualVideoOperationManager. deactive() undoes the
 * timer and bus steps and tells the manager the mode is leaving, and onTwinsCameraSwitch rebuilds
 * the session when a switched camera opens.
 */
package com.hihonor.camera2.modebase;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CaptureRequest;
import android.util.Range;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.BaseTwinsPreviewFlowImpl;
import com.hihonor.camera2.api.internal.VideoFlowPro;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.event.CameraEvent;
import com.hihonor.camera2.ui.guide.DualVideoGuideService;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.constant.ConstantValue;

import captureflow.CaptureFlowUtil;

import dualvideo.DualVideoOperationManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import camerakeys.CaptureRequestKeys;
import camerakeys.CharacteristicKeys2;

public class BaseTwinsVideoMode extends BaseVideoMode {
    private static final String TAG = "BaseTwinsVideoMode";

    /**
     * Features given the hidden conflict param before recording starts; the constructor fills it
     * with the same two features as showInRecordingFeatures, so both lists act on the same
     * features from opposite sides.
     */
    private final List<FeatureId> hideBeforeRecordingFeatures;

    /**
     * Features whose hidden param is replaced by a null param while recording, so they show during
     * recording.
     */
    private final List<FeatureId> showInRecordingFeatures;

    /**
     * Features hidden with a trailing flag of false when the mode activates while the encoder is
     * already encoding.
     */
    private final List<FeatureId> hiddenFeatures = Arrays.asList(
        FeatureId.HI_VISION_ENTRY,
        FeatureId.ONETAKE_GESTURE_RECOGNITION,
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
        FeatureId.DUAL_BEAUTY,
        FeatureId.BACK_SKIN_SMOOTH,
        FeatureId.TIME_LAPSE_MANUAL_PARAMETER,
        FeatureId.STORY_TEMPLATE,
        FeatureId.SUPER_STABILIZER_ENTRY,
        FeatureId.FREEDOM_CREATION_VIDEO_MUSIC,
        FeatureId.STORY_MODE_ENTRY,
        FeatureId.VLOG_MUSIC,
        FeatureId.VLOG_TEMPLATE,
        FeatureId.VIDEO_TRACK_MODE_ENTRY,
        FeatureId.MULTI_VIDEO_LUT_FILTER,
        FeatureId.VIDEO_FPS,
        FeatureId.TWINS_VIDEO_RESOLUTION
    );

    /**
     * Created on the first active() and never cleared in deactive(), so later activations reuse
     * the same manager.
     */
    private DualVideoOperationManager operationManager;

    public BaseTwinsVideoMode(Context context) {
        super(context);
        FeatureId dynamicRecordSpeed = FeatureId.DYNAMIC_RECORD_SPEED;
        FeatureId audioNoiseReduction = FeatureId.AUDIO_NOISE_REDUCTION;
        showInRecordingFeatures = Arrays.asList(dynamicRecordSpeed, audioNoiseReduction);
        hideBeforeRecordingFeatures = Arrays.asList(dynamicRecordSpeed, audioNoiseReduction);
    }

    /**
     * Returns 0 both when the characteristics are unavailable and when the DUAL_VIDEO_MAX_FPS key
     * has no value; active() reads 0 as "leave the frame rate alone".
     */
    private int getDualVideoMaxFps() {
        int dualVideoMaxFps = 0;
        SilentCameraCharacteristics cameraCharacteristics = cameraService
            .getCameraCharacteristics();
        if (cameraCharacteristics == null) {
            return 0;
        }
        Integer maxFps =
            cameraCharacteristics.get(
                CharacteristicKeys2.DUAL_VIDEO_MAX_FPS);
        if (maxFps != null) {
            dualVideoMaxFps = maxFps;
            Logger.d(TAG, "dualVideoMaxFps: " + dualVideoMaxFps);
        }
        return dualVideoMaxFps;
    }

    /**
     * Static entry point used by the UI-thread lambda in active(); it only forwards to the
     * instance method.
     */
    public static void setRecorderTimerCenterInWindow(BaseTwinsVideoMode mode) {
        mode.applyRecorderTimerCenterInWindow();
    }

    private void applyRecorderTimerCenterInWindow() {
        // Either the UI controller or its timer may be missing, and in that case nothing is
        // changed.
        if (uiController != null && uiController.getRecorderTimer() != null) {
            uiController.getRecorderTimer().setCenterInWindow(true);
        }
    }

    /**
     * Counterpart used from deactive() to undo the centring done at activation.
     */
    public static void clearRecorderTimerCenterInWindow(BaseTwinsVideoMode mode) {
        mode.releaseRecorderTimerCenterInWindow();
    }

    private void releaseRecorderTimerCenterInWindow() {
        if (uiController != null && uiController.getRecorderTimer() != null) {
            uiController.getRecorderTimer().setCenterInWindow(false);
        }
    }

    /**
     * Does nothing when oneTakeVideoStateService is null. Otherwise every feature gets the hidden
     * param, with the trailing flag set to true only when the encoder is not encoding.
     */
    private void updateHideBeforeRecordingFeatures() {
        if (oneTakeVideoStateService != null) {
            int size = hideBeforeRecordingFeatures.size();
            for (int i = 0; i < size; i++) {
                uiService.setConflictParam(
                    hideBeforeRecordingFeatures.get(i),
                    CaptureFlowUtil.getHiddenParam(),
                    FeatureId.UI_LAYOUT_PROCESSOR,
                    !oneTakeVideoStateService.isEnCoderEncoding());
            }
        }
    }

    private void updateShowInRecordingFeatures() {
        // Passes a null param for each feature, and sets the trailing flag only for the last one:
        // with two features the calls pass false, then true.
        int size = showInRecordingFeatures.size();
        for (int i = 0; i < size; i++) {
            uiService.setConflictParam(
                showInRecordingFeatures.get(i), null, FeatureId.UI_LAYOUT_PROCESSOR, i == size - 1);
        }
    }

    @Override
    public void active() {
        super.active();
        // Registration lets onTwinsCameraSwitch receive events; deactive() unregisters, so
        // activation and deactivation must stay paired.
        ActivityUtil.getBus(context).register(this);
        // Posted to the UI thread because it changes the recorder timer.
        ActivityUtil.runOnUiThread(context, () -> setRecorderTimerCenterInWindow(BaseTwinsVideoMode.this));
        int dualVideoMaxFps = getDualVideoMaxFps();
        // A reported maximum of 30 gives the range [30, 30], a fixed 30 fps preview; 0 leaves the
        // preview's range untouched.
        if (dualVideoMaxFps != 0) {
            mode.getPreviewFlow()
                .setParameter(
                    CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
                    new Range<>(dualVideoMaxFps, dualVideoMaxFps));
        } else {
            Logger.pass();
        }

        updateHideBeforeRecordingFeatures();

        // Handles activation during an ongoing recording: every feature in hiddenFeatures is
        // hidden, then the recording-only features get their null param.
        if (oneTakeVideoStateService != null && oneTakeVideoStateService.isEnCoderEncoding()) {
            for (int i = 0, size = hiddenFeatures.size(); i < size; i++) {
                uiService.setConflictParam(
                    hiddenFeatures.get(i),
                    CaptureFlowUtil.getHiddenParam(),
                    FeatureId.UI_LAYOUT_PROCESSOR,
                    false);
            }
            updateShowInRecordingFeatures();
        }
        // Built lazily because the DualVideoGuideService is taken from platformService, which is
        // read here in active().
        if (operationManager == null) {
            operationManager =
                new DualVideoOperationManager(
                    context, platformService.getService(DualVideoGuideService.class));
        }
        // Uses the mode built by initVideoFlow together with the inherited cameraCharacteristics.
        operationManager.onModeActive(mode, cameraCharacteristics);
    }

    @Override
    public void deactive() {
        // Only an Activity context has the timer reset posted; other contexts skip it.
        if (context instanceof Activity) {
            ActivityUtil.runOnUiThread(
                context,
                () -> clearRecorderTimerCenterInWindow(BaseTwinsVideoMode.this));
        }
        super.deactive();
        ActivityUtil.getBus(context).unregister(this);

        // The manager is null if active() never ran.
        if (operationManager != null) {
            operationManager.onModeDeactive(mode);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(
        @NonNull FunctionEnvironmentInterface fei) {
        // Starts with only the dynamic-speed rule, plus the flash rules added per product type
        // below.
        Map<FeatureId, ConflictParamInterface> configs = new HashMap<>(10);
        List<String> flashList = Arrays.asList("off", "torch");
        // On outward-fold products, both rear and front soft flash are limited to off/torch, and
        // auto watermark to its default values, through the shared fold helper.
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH, configs, flashList, false);
            Util.updateConflictParamForFoldProduct(
                FeatureId.FLASH_FRONT_SOFT,
                configs,
                Arrays.asList("off", "torch"),
                true);
            Util.updateConflictParamForFoldProduct(
                FeatureId.AUTO_WATERMARK,
                configs,
                ConstantValue.AUTO_WATER_MARK_VALUES_DEFAULT,
                false);
        } else {
            // On other products, only the rear flash is limited, to off and torch.
            ConflictParamInterface flashConflictParam =
                new ConflictParam().setLimitedValueSet(new ValueSet().setValues(flashList));
            configs.put(FeatureId.FLASH, flashConflictParam);
        }

        // On every product, dynamic record speed is limited to 1x, 2x and 4x.
        ConflictParamInterface dynamicSpeedConflictParam =
            new ConflictParam()
                .setLimitedValueSet(
                    new ValueSet().setValues(Arrays.asList("1.0", "2.0", "4.0")));
        configs.put(FeatureId.DYNAMIC_RECORD_SPEED, dynamicSpeedConflictParam);
        return configs;
    }

    @Override
    @NonNull
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface fei) {
        Logger.i(
            TAG,
            "getSupportedFeatures="
                + getConfiguration().getModeConfiguration().getName());
        // Entries whose condition fails are null, so the returned fixed-size list can hold nulls.
        // Beauty resolves as follows: DUAL_BEAUTY when dual-beauty fps is supported, otherwise
        // BEAUTY_LEVEL for front-back twins modes with front beauty support, otherwise null.
        // Because both single/dual-switch checks use the same call, at most one of the switching
        // entry and the picture-in-picture entry is present.
        return Arrays.asList(
            FeatureId.OIS,
            FeatureId.EXTERNAL_CONFLICT,
            FeatureId.TWINS_VIDEO_RESOLUTION,
            FeatureId.VIDEO_FPS,
            FeatureId.VIDEO_ENCODE,
            FeatureId.FACE,
            FeatureId.FLASH,
            FeatureId.DYNAMIC_RECORD_SPEED,
            CustomConfigurationUtil.isFoldDispProduct() ? FeatureId.FLASH_FRONT_SOFT : null,
            CameraUtil.isDualBeautyFpsSupport(fei.getCharacteristics())
                ? FeatureId.DUAL_BEAUTY
                : (CustomConfigurationUtil.isDualVideoFrontBeautySupported()
                    && AppUtil.isTwinsVideoModeWithFrontBackCamera(
                        getConfiguration().getModeConfiguration().getName()))
                ? FeatureId.BEAUTY_LEVEL
                : null,
            FeatureId.SETTING_ENTRY,
            FeatureId.LOCATION,
            FeatureId.PREFER_STORAGE,
            FeatureId.ABNORMAL_SDCARD,
            FeatureId.RAPID_CAPTURE,
            FeatureId.MUTE,
            FeatureId.VIDEO_STABILIZER,
            FeatureId.VOLUME_KEY,
            FeatureId.WATER_DROP_TIMER_CAPTURE,
            FeatureId.ASSISTANT_LINE,
            FeatureId.HORIZONTAL_LEVEL,
            // 一多切换入口
            CameraUtil.isSupportSingleDualSwitch() ? FeatureId.VIDEO_SWITCHING_ENTRY : null,
            FeatureId.MOVE_CAPTURE_BUTTON,
            // 双景下一画中画效果
            CameraUtil.isSupportSingleDualSwitch() ? null : FeatureId.DUAL_VIDEO_PICINPIC_ENTRY,
            FeatureId.STORY_MODE_ENTRY,
            FeatureId.ONETAKE_GESTURE_RECOGNITION,
            FeatureId.ONETAKE_GESTURE_RECOGNITION_SETTING,
            FeatureId.SIMPLE_PATTERN,
            FeatureId.EXTERNAL_APPLICATION,
            (CustomConfigurationUtil.isVideoTrackInOneTakeMode()
                    || CustomConfigurationUtil.isSupportVlogIntegratedMode())
                ? FeatureId.VIDEO_TRACK_MODE_ENTRY
                : null,
            FeatureId.VIDEO_MAGIC_MOMENT,
            FeatureId.VIDEO_MAGIC_MOMENT_LITE,
            FeatureId.WATERMARK_GROUP,
            CustomConfigurationUtil.isSupportMultiVideoLut()
                ? FeatureId.MULTI_VIDEO_LUT_FILTER
                : null,
            FeatureId.AUDIO_NOISE_REDUCTION,
            FeatureId.TEMPLATE_WATERMARK_ENTRY);
    }

    @Override
    public void init(
        @NonNull CameraEnvironment environment, @NonNull PluginManagerController controller) {
        super.init(environment, controller);
        Logger.e(TAG, "jdoe initinitinitinitinit");
    }

    @Override
    protected void initVideoFlow() {
        // Replaces the empty base initVideoFlow. The camera device service is explicitly set to
        // null, and the wrapper built last becomes `mode`.
        VideoFlowPro videoFlowService = new VideoFlowPro();
        videoFlowService.setContext(context);
        videoFlowService.setCameraService(cameraService);
        videoFlowService.setStartPreviewInterface(startPreviewInterface);
        videoFlowService.setCameraDeviceService(null);
        videoFlowService.setBus(bus);
        videoFlowService.setPlatformService(platformService);
        mode = new BaseTwinsVideoModeImpl(this, videoFlowService, platformService);
    }

    @Subscribe(sticky = false)
    public void onTwinsCameraSwitch(@NonNull CameraEvent.TwinsCameraSwitch tcs) {
        // Only "OPENED" switch events matter; every other switch event is ignored.
        if (!"OPENED".equals(tcs.getSwitchEvent())) {
            return;
        }
        if (mode == null) {
            Logger.e(TAG, "wrong mode type: mode = null");
            return;
        }
        // The surface is refreshed and the session forced to be recreated before the twins flow
        // applies its single-session surface change. Any other preview flow type is only logged.
        if (mode.getPreviewFlow() instanceof BaseTwinsPreviewFlowImpl) {
            cameraService.refreshNormalPreviewSurface();
            cameraService.forceCreateSession();
            ((BaseTwinsPreviewFlowImpl) mode.getPreviewFlow()).applySurfacesChangeForSingleSession();
            return;
        }
        Logger.e(TAG, "wrong mode PreviewFlow:" + mode.getPreviewFlow());
    }

    @Override
    protected void setFeatureModeTag() {
        // FEATURE_MODE 0 is written to both the preview and capture flows, only on algo arch 2
        // devices whose front camera supports multi-mode; otherwise nothing is set.
        if (Util.isAlgoArch2() && CameraUtil.isFrontSupportMultiMode()) {
            getMode()
                .getPreviewFlow()
                .setParameter(CaptureRequestKeys.FEATURE_MODE, 0);
            getMode()
                .getCaptureFlow()
                .setParameter(
                    CaptureRequestKeys.FEATURE_MODE, 0);
        }
    }
}
