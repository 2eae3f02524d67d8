/*
 * Time-lapse video capture mode that wraps an inner TimeLapseModeImpl and hands activation,
 * capture and deactivation to it. init builds the shutter drawable and looks up platform services,
 * then calls initModeAttributes to create the inner mode, and only after that builds the begin/end
 * handler and hold-steady hint controller from it. active must follow init, since it uses the
 * inner mode, the handler, the MDM service and the hint controller. Recording is stopped through
 * stopTimeLapse, either on back press or when an MDM policy disables video.
 */
package com.hihonor.camera2.mode.timelapse;

import com.hihonor.camera.R;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.controller.TimeLapseHoldSteadyHintController;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.BaseMode;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.MdmPolicyService;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.mode.timelapse.mode.TimeLapseModeImpl;
import com.hihonor.camera2.modebase.CaptureMode;
import com.hihonor.camera2.modebase.Recorder;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.ResourceUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Title: TimeLapseMode class.<br>
 * <p>
 * Description: The realization of the time-lapse photography model.<br>
 */
public class TimeLapseMode extends CaptureMode {

    private static final String TAG = "OSGI_NCAM_TimeLapseMode";
    /**
     * Assigned only in initModeAttributes, which subclasses override to supply their own
     * implementation; the other methods use it without null checks, so init must have run first.
     */
    protected BaseMode mode;

    private Mode.CaptureFlow.CaptureProcessCallback onTimeLapseBeginEndHandler;
    private View introduceView;

    private MdmPolicyService mdmPolicyService;

    private TimeLapseHoldSteadyHintController timeLapseHoldSteadyHintController;

    /**
     * Only onDestroy acts, destroying the inner mode when it is a TimeLapseModeImpl; the other
     * callbacks do nothing.
     */
    private ActivityLifeCycleService.LifeCycleCallback lifeCycleCallback = new ActivityLifeCycleService.LifeCycleCallback() {
        @Override
        public void onDestroy() {
            if (mode instanceof TimeLapseModeImpl) {
                ((TimeLapseModeImpl) mode).destroy();
            }
        }

        @Override
        public void onResume() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {

        }
    };

    /**
     * Instantiates a new Time lapse mode.
     *
     * @param context the context
     */
    public TimeLapseMode(Context context) {
        super(context);
    }

    /**
     * Supported-camera value for the last branch of initModeAttributes: 2 when isDisableTimeLapse
     * is true for the front camera characteristics, otherwise 3.
     */
    private int getSupportedCameraId() {
        return CustomConfigurationUtil.isDisableTimeLapse(CameraUtil.getFrontCameraCharacteristics())
            ? 2
            : 3;
    }

    @Override
    public void active() {
        super.active();
        // introduceView also serves as a first-activation flag, so the intro view and tip
        // configuration are built once and reused on later activations.
        if (introduceView == null) {
            introduceView = DevkitUiUtil.getCommonIntroduceView(context, "time_lapse.mp4",
                new String[]{((Context) pluginContext).getString(R.string.time_lapse_background_tips)},
                DevkitUiUtil.ModeIntroduceType.VIDEO);
            // Built right after the view because the tip hint wraps introduceView;
            // getConfiguration then adds it on every call.
            tipConfiguration = initTipConfiguration();
        }
        mode.active();
        // Attaches the handler created in init to the inner mode's capture flow, which is
        // available only after mode.active above.
        mode.getCaptureFlow().addCaptureProcessCallback(onTimeLapseBeginEndHandler);
        // Removed again at the start of deactive, so policy changes reach stopTimeLapse only while
        // this mode is active.
        mdmPolicyService.addMdmPolicyCallback(mdmPolicyCallback);
        setModeNameFlag(mode, getConfiguration().getModeConfiguration().getName());
        setFeatureModeTag();
        timeLapseHoldSteadyHintController.onModeActive();
    }

    @Override
    public boolean capture(@NonNull CaptureParameter captureParameter) {
        // Hands the request to the inner mode and reports true whatever that call does.
        mode.capture(captureParameter);
        return true;
    }

    @Override
    public void deactive() {
        // Reverse of active: the MDM callback goes first, then the inner mode and hint controller
        // are deactivated, and the base class runs last.
        mdmPolicyService.removeMdmPolicyCallback(mdmPolicyCallback);
        mode.deactive();
        timeLapseHoldSteadyHintController.onModeInactive();
        super.deactive();
    }

    @Override
    public Configuration getConfiguration() {
        Configuration configuration = super.getConfiguration();
        // Attributes and tipConfiguration are added on each call; this class builds
        // tipConfiguration only on the first active.
        configuration.add(attributes);
        configuration.add(tipConfiguration);
        return configuration;
    }

    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(
        @NonNull FunctionEnvironmentInterface arguments) {
        // VIDEO_RESOLUTION is the only feature with a conflict: the value 3840x1644 is put in its
        // disabled value set for this mode.
        Map<FeatureId, ConflictParamInterface> conflictMap = new HashMap<>(16);
        ConflictParamInterface volumeResolution = new ConflictParam().setDisabledValueSet(
            new ValueSet().setValues(Arrays.asList(new String[]{"3840x1644"})));
        conflictMap.put(FeatureId.VIDEO_RESOLUTION, volumeResolution);
        return conflictMap;
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface arguments) {
        // Fixed base feature list; TimeLapseProMode copies it and appends its own entries.
        return Arrays.asList(FeatureId.EXTERNAL_CONFLICT, FeatureId.OIS, FeatureId.ZOOM, FeatureId.FILTER_EFFECT_TOGGLE,
            FeatureId.MUTE, FeatureId.SETTING_ENTRY, FeatureId.VOLUME_KEY, FeatureId.VIDEO_RESOLUTION,
            FeatureId.VIDEO_FPS, FeatureId.VIDEO_ENCODE, FeatureId.RAPID_CAPTURE, FeatureId.LOCATION,
            FeatureId.ABNORMAL_SDCARD, FeatureId.PREFER_STORAGE, FeatureId.WATER_DROP_TIMER_CAPTURE,
            FeatureId.ASSISTANT_LINE, FeatureId.HORIZONTAL_LEVEL, FeatureId.MOVE_CAPTURE_BUTTON,
            FeatureId.SIMPLE_PATTERN, FeatureId.EXTERNAL_APPLICATION, FeatureId.WATERMARK_GROUP,
            FeatureId.WATERMARK_SWITCH, FeatureId.TEMPLATE_WATERMARK_ENTRY);
    }

    @Override
    public void init(@NonNull CameraEnvironment cameraEnvironment,
        @NonNull PluginManagerController pluginManagerController) {
        super.init(cameraEnvironment, pluginManagerController);
        attributes.setShutterButtonDrawable(
            cameraEnvironment.get(UiServiceInterface.class).createAnimateDrawable(
                DrawableModeType.MODE_TIMELAPSE_VIDEO));

        mdmPolicyService = platformService.getService(MdmPolicyService.class);
        ActivityLifeCycleService activityLifeCycleService = platformService.getService(ActivityLifeCycleService.class);
        if (activityLifeCycleService != null) {
            activityLifeCycleService.addCallback(lifeCycleCallback);
        }

        attributes.setShutterButtonDrawable(
            cameraEnvironment.get(UiServiceInterface.class).createAnimateDrawable(
                DrawableModeType.MODE_TIMELAPSE_VIDEO));
        // Must run before the handler is built, because the handler receives mode and the shutter
        // drawable set above; the TimeLapseProMode override also reads that drawable.
        initModeAttributes();
        onTimeLapseBeginEndHandler = new OnTimeLapseBeginEndHandler(context, platformService, mode, uiController,
            attributes.getShutterButtonDrawable());
        timeLapseHoldSteadyHintController = new TimeLapseHoldSteadyHintController(context, platformService);
    }

    /**
     * Init mode attributes.
     */
    protected void initModeAttributes() {
        // Built with false for the flag that TimeLapseProMode passes as true.
        mode = new TimeLapseModeImpl(cameraService, startPreviewInterface, bus, uiController, false, context);

        attributes.setModeName("com.hihonor.camera2.mode.timelapse.TimeLapseMode");
        attributes.setModeType(ModeType.VIDEO_CAPTURE);
        attributes.setSupportedEntryType(48);
        // Chosen by back camera characteristics. With Pro support this mode takes camera value 1,
        // pairs with TimeLapseProMode as opposite and group, and leaves the mode menu. With only
        // ProLite support it does the same with TimeLapseProLiteMode, but only when front
        // time-lapse is not disabled; otherwise no supported camera is set here. With neither,
        // getSupportedCameraId decides.
        if (CustomConfigurationUtil.isSupportedTimeLapsePro(CameraUtil.getBackCameraCharacteristics())) {
            attributes.setSupportedCamera(1);
            attributes.setOppositeCameraMode("com.hihonor.camera2.mode.timelapse.TimeLapseProMode");
            attributes.setStaticModeGroupName("com.hihonor.camera2.mode.timelapse.TimeLapseProMode");
            attributes.setIsShowInModeMenu(false);
        } else if (CustomConfigurationUtil.isSupportedTimeLapseProLite(CameraUtil.getBackCameraCharacteristics())) {
            if (!CustomConfigurationUtil.isDisableTimeLapse(CameraUtil.getFrontCameraCharacteristics())) {
                attributes.setSupportedCamera(1);
                attributes.setOppositeCameraMode("com.hihonor.camera2.mode.timelapse.TimeLapseProLiteMode");
                attributes.setStaticModeGroupName("com.hihonor.camera2.mode.timelapse.TimeLapseProLiteMode");
                attributes.setIsShowInModeMenu(false);
            }
        } else {
            attributes.setSupportedCamera(getSupportedCameraId());
        }
        attributes.setShutterButtonPreviewDescription(((Context) pluginContext).getString(
            ResourceUtil.getStringId(context, "accessibility_record_video")));
        attributes.setShutterButtonCapturingDescription(((Context) pluginContext).getString(
            ResourceUtil.getStringId(context, "accessibility_stop_recording_video")));
        attributes.setBackToModeName(getBackToModeName());
    }

    /**
     * Init tip configuration.
     *
     * @return tip configuration
     */
    protected TipConfiguration initTipConfiguration() {
        return getBaseTipConfigurationBuilder().name("tips_TimeLapseMode").tipHint(introduceView, true);
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics silentCameraCharacteristics) {
        // Reports the mode available whatever the characteristics say.
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // The back press is consumed when stopping the recorder returns true; otherwise the base
        // class handles it.
        return stopTimeLapse() || super.onBackPressed();
    }

    /**
     * Stop time lapse recording.
     *
     * @return whether the recorder was stopped
     */
    protected boolean stopTimeLapse() {
        // When the capture flow is not a Recorder nothing is stopped and false is returned.
        Mode.CaptureFlow captureFlow = mode.getCaptureFlow();
        if (captureFlow instanceof Recorder) {
            return ((Recorder) captureFlow).stop();
        }
        return false;
    }

    /**
     * Only a disable event acts; re-enabling video does not restart recording.
     */
    private MdmPolicyService.MdmPolicyCallback mdmPolicyCallback = new MdmPolicyService.MdmPolicyCallback() {
        @Override
        public void onVideoPolicyChanged(boolean disable) {
            if (disable) {
                Logger.d(TAG, "video disabled by mdm policy, stop time lapse recording");
                stopTimeLapse();
            }
        }
    };
}
