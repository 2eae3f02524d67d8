/*
 * Defines a slow-motion video-capture camera mode on top of AbstractVideoMode. init fills the mode
 * attributes, and initVideoFlow builds a VideoFlowPro and wraps it in one of two high-speed video
 * implementations, stored in `mode`. active dereferences `mode`, so initVideoFlow must have run
 * first. active tunes the preview and capture flows, registers a pre-capture handler that deactive
 * removes again, subscribes to the fps setting that feeds currentFps for the bottom tip, and
 * rebuilds the session without the capture ImageReader. The feature list and conflict map tell the
 * plugin framework which functions run here and limit flash to off or torch.
 */
package com.hihonor.camera2.mode.slowmotion;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.HighSpeedVideoModeImpl;
import com.hihonor.camera2.api.internal.ServiceHostHighSpeedVideoModeImpl;
import com.hihonor.camera2.api.internal.VideoFlow;
import com.hihonor.camera2.api.internal.VideoFlowPro;
import com.hihonor.camera2.api.internal.VideoPreviewFlowImpl;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.service.CameraDeviceService;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.configuration.ConfigurationItem;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.modebase.AbstractVideoMode;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.LocalizeUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ResourceUtil;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.camera2.utils.Util;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlowMotionMode extends AbstractVideoMode {
    private static final String TAG = "SlowMotionMode";

    /**
     * User tag given to the capture flow in active when that flow is a VideoFlow.
     */
    private final static String TAG_TYPE_SLOW_MOTION = "TypeSlowMotion";

    /**
     * Initial capacity of the conflict map; a HashMap still grows if more entries are put in.
     */
    private static final int LISTSIZE = 1;

    /**
     * Camera value used for setSupportedCamera when front slow motion is unsupported; 3 is used
     * otherwise.
     */
    private static final int SUPPORTED_CAMERA_ID = 2;

    /**
     * Divisor for the slowdown factor in the bottom tip: 240 fps / 30 gives 8, and integer
     * division turns 100 / 30 into 3.
     */
    private static final int NORMAL_PREVIERW_FPS = 30;

    /**
     * Written by the SLOW_MOTION_SETTING_FPS listener from active; it stays 0 until then, and the
     * tip is skipped while it is 0 or below.
     */
    private int currentFps;

    public SlowMotionMode(Context context) {
        super(context);
    }

    /**
     * Returns 3 when the device supports front slow motion, otherwise SUPPORTED_CAMERA_ID (2);
     * init feeds this into the attributes.
     */
    private int getSlowMotionSupportedCameraId() {
        if (CameraUtil.isFrontSlowMotionSupport()) {
            return 3;
        }
        return SUPPORTED_CAMERA_ID;
    }

    /**
     * Arch1 gets the service-host implementation; every other case gets HighSpeedVideoModeImpl
     * with an extra true flag. Both receive getSupportTakePicture().
     */
    private Mode initSlowMotionModeImpl(VideoFlowPro videoFlow) {
        if (Util.isAlgoArch1()) {
            return new ServiceHostHighSpeedVideoModeImpl(videoFlow, getSupportTakePicture());
        } else {
            return new HighSpeedVideoModeImpl(videoFlow, getSupportTakePicture(), true);
        }
    }

    /******************************************FeatureId Singal Handle**********************************************/

    protected boolean getSupportTakePicture() {
        // Always false here; being protected lets a subclass change it, and it is read only when
        // initSlowMotionModeImpl creates the mode implementation.
        return false;
    }

    @Override
    public void active() {
        super.active();
        // Ignores a null feature id; otherwise currentFps comes from parsing the id string through
        // SecurityUtil.
        UiServiceInterface.OnFeatureValueChangedListener listener = (featureId, newValue) -> {
            if (featureId != null) {
                currentFps = SecurityUtil.parseInt(featureId);
            }
        };

        // Only on arch2 MTK devices whose preview flow is a VideoPreviewFlowImpl: flags it as
        // plain slow motion (not super slow motion) with pre-start video and capture-rate reset.
        if (Util.isAlgoArch2() && Util.isMtkPlatform() && mode.getPreviewFlow() instanceof VideoPreviewFlowImpl) {
            VideoPreviewFlowImpl previewFlow = (VideoPreviewFlowImpl) mode.getPreviewFlow();
            previewFlow.setPreStartVideo(true);
            previewFlow.setNeedResetCaptureRate(true);
            previewFlow.setSuperSlowMotionMode(false);
            previewFlow.setSlowMotionMode(true);
        }
        if (mode.getCaptureFlow() instanceof VideoFlow) {
            ((VideoFlow) mode.getCaptureFlow()).setUserTag(TAG_TYPE_SLOW_MOTION);
        }
        // The same handler field is removed in deactive, so active and deactive are expected to be
        // called in pairs.
        mode.getCaptureFlow().addPreCaptureHandler(preCaptureHandle);
        uiService.getFeatureValue(FeatureId.SLOW_MOTION_SETTING_FPS, listener);
        ImageReader captureImageReader = cameraService.getCaptureImageReader();
        if (captureImageReader != null) {
            // The reader is dropped before forceCreateSession, so the forced session is created
            // without it.
            cameraService.removeImageReaders(Collections.singletonList(captureImageReader));
        }
        cameraService.forceCreateSession();
        // Sets the capture size to null with JPEG format right after the new session is requested.
        cameraService.setCaptureSize(null, ImageFormat.JPEG);
    }

    @Override
    public void deactive() {
        super.deactive();
        mode.getCaptureFlow().removePreCaptureHandler(preCaptureHandle);
    }


    /**
     * Rank 39 positions this handler among other pre-capture handlers. It attaches the stored fps
     * preference as "slow_motion_times" (empty string when unset), may start AF, and resolves the
     * promise synchronously.
     */
    private Mode.CaptureFlow.PreCaptureHandler preCaptureHandle = new Mode.CaptureFlow.PreCaptureHandler() {
        @Override
        public int getRank() {
            return 39;
        }

        @Override
        public void handle(@NonNull CaptureParameter parameters, @NonNull Promise promises) {
            parameters.addParameter("slow_motion_times",
                    PreferencesUtil.readString("persist_on_awhile", "super_slow_motion_fps", ""));
            // AF is triggered unless both hold: the camera supports AF-trigger lock and focus is
            // already locked. If either fails, a START trigger is set on the preview flow.
            if (!(CameraUtil.isAfTriggerLockSupport(cameraCharacteristics))
                || !platformService.getService(FocusService.class).isAlreadyLockedFocused()) {
                mode.getPreviewFlow().setParameter(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            }
            // Completing here lets the capture go on without waiting for the AF trigger to finish.
            promises.done();
        }
    };

    /*********************************************ComponentRunning Life Circle****************************************/
    @Override
    public void init(@NonNull CameraEnvironment context, @NonNull PluginManagerController modeController) {
        // Base init runs first so attributes, pluginContext and context are ready before they are
        // filled.
        super.init(context, modeController);
        attributes.setModeName(SlowMotionMode.class.getName());
        attributes.setModeType(ModeType.VIDEO_CAPTURE);
        attributes.setSupportedEntryType(48);
        attributes.setSupportedCamera(getSlowMotionSupportedCameraId());
        // When the back camera supports super slow motion, the mode joins the super slow motion
        // group name; otherwise it forms its own group under its class name.
        attributes.setStaticModeGroupName(CameraUtil.isSuperSlowMotionSupported(CameraUtil.getBackCameraCharacteristics())
            ? "com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode" : SlowMotionMode.class.getName());
        attributes.setShutterButtonPreviewDescription(
                pluginContext.getString(ResourceUtil.getStringId(this.context, "accessibility_record_video")));
        attributes.setShutterButtonCapturingDescription(
                pluginContext.getString(ResourceUtil.getStringId(this.context, "accessibility_stop_recording_video")));
        attributes.setBackToModeName(getBackToModeName());
    }

    @Override
    protected void initVideoFlow() {
        // The flow gets all its services before it is wrapped, since initSlowMotionModeImpl hands
        // it straight to the implementation constructor.
        VideoFlowPro videoFlow = new VideoFlowPro();
        videoFlow.setContext(context);
        videoFlow.setCameraService(cameraService);
        videoFlow.setStartPreviewInterface(startPreviewInterface);
        videoFlow.setBus(bus);
        videoFlow.setCameraDeviceService(platformService.getService(CameraDeviceService.class));
        videoFlow.setPlatformService(platformService);
        mode = initSlowMotionModeImpl(videoFlow);
    }

    @Override
    public void onCameraOpened(@NonNull SilentCameraCharacteristics characteristics) {
        super.onCameraOpened(characteristics);
    }

    /********************************************Auxiliary Util**********************************************/

    protected void showBottomTextTip() {
        // Posted to the UI thread; currentFps and context are checked when the task runs, not when
        // it is posted.
        ActivityUtil.runOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                String slowMotionMsgFmt = "";
                // With no fps reported yet (0) or no context there is nothing to format, so no tip
                // is shown.
                if (currentFps <= 0 || context == null) {
                    return;
                }
                String fpsNumber = LocalizeUtil.getLocalizeNumber(currentFps);
                String previewFpsNumber = LocalizeUtil.getLocalizeNumber(currentFps / NORMAL_PREVIERW_FPS);
                slowMotionMsgFmt = context.getResources().getString(
                        ResourceUtil.getStringId(context, "slow_motion_tips_msg"));
                // The localized format gets the slowdown factor first and the raw fps second; for
                // 240 fps that is "8" and "240" in local digits.
                tipService.showBottomTextTip(
                        LocalizeUtil.getLocalizeString(slowMotionMsgFmt, previewFpsNumber, fpsNumber));
            }
        });
    }
    /**
     * Empty hook; this mode sets no feature tag.
     */
    protected void setFeatureModeTag() {
    }

    /**
     * Tells the base class this mode uses the bottom text tip.
     */
    protected boolean hasBottomTextTip() {
        return true;
    }

    protected void hideBottomTextTip() {
        // Hides only when context is an Activity, whereas showBottomTextTip posts whenever context
        // is non-null.
        if (context instanceof Activity) {
            ActivityUtil.runOnUiThread(context, new Runnable() {
                @Override
                public void run() {
                    tipService.hideBottomTextTip();
                }
            });
        }
    }

    @Override
    public Configuration getConfiguration() {
        Configuration configuration = super.getConfiguration();
        // Adds this mode's attributes to the configuration returned by the base class.
        configuration.add(new ConfigurationItem[]{attributes});
        return configuration;
    }

    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface environment) {
        // The FLASH_FRONT_SOFT slot holds null on non-fold-display products, and Arrays.asList
        // keeps that null element in the returned list.
        return Arrays.asList(
                FeatureId.EXTERNAL_CONFLICT,
                FeatureId.OIS, FeatureId.FLASH, CustomConfigurationUtil.isFoldDispProduct() ? FeatureId.FLASH_FRONT_SOFT : null, FeatureId.ZOOM, FeatureId.FILTER_EFFECT_TOGGLE,
                FeatureId.SETTING_ENTRY, FeatureId.VOLUME_KEY, FeatureId.VIDEO_ENCODE, FeatureId.RAPID_CAPTURE,
                FeatureId.LOCATION, FeatureId.MUTE, FeatureId.ABNORMAL_SDCARD, FeatureId.PREFER_STORAGE,
                FeatureId.SLOW_MOTION_FPS, FeatureId.SLOW_MOTION_FPS_MORE, FeatureId.SLOW_MOTION_RESOLUTION,
                FeatureId.VIDEO_VDR, FeatureId.WATER_DROP_TIMER_CAPTURE,
                FeatureId.ASSISTANT_LINE,
                FeatureId.HORIZONTAL_LEVEL,
                FeatureId.SLOW_MOTION_SETTING_FPS,
                FeatureId.MOVE_CAPTURE_BUTTON,
                FeatureId.SIMPLE_PATTERN,
                FeatureId.EXTERNAL_APPLICATION,
                FeatureId.WATERMARK_GROUP,
                FeatureId.AUDIO_NOISE_REDUCTION,
                FeatureId.TEMPLATE_WATERMARK_ENTRY
        );
    }

    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(@NonNull FunctionEnvironmentInterface en) {
        Map<FeatureId, ConflictParamInterface> result = new HashMap<>(LISTSIZE);
        List<String> values = Arrays.asList("off", "torch");
        // Outward-fold products hand both rear FLASH and FLASH_FRONT_SOFT to the Util helper with
        // off/torch (false marks rear, true marks front); other products get a single FLASH entry
        // limited to off and torch.
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            // 外折， 配置后置闪关灯仅支持后置的关和常亮
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH, result, values, false);
            // 配置前置软闪关仅支持前置的关和常亮
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH_FRONT_SOFT, result,
                    Arrays.asList("off", "torch"), true);
        } else {
            result.put(FeatureId.FLASH, new ConflictParam()
                    .setLimitedValueSet(new ValueSet().setValues(values)));
        }
        return result;
    }

}
