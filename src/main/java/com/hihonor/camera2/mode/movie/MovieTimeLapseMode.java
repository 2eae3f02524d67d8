/*
 * Runs a time-lapse video mode on top of the movie mode, hidden from the bottom mode menu.
 * initVideoFlow wraps a VideoFlowPro in a TimeLapseProLiteModeImpl and stores it in mode, which
 * active, deactive, capture and getTimeLapseInterval then use, so it must be set before any of
 * them run. active sets up the time-lapse capture flow, registers the capture callback, tags the
 * preview and starts the hold-steady hint; deactive removes the callback and stops the hint. The
 * callback locks touch focus while a capture runs and drives the shutter drawable's loading
 * animation. getFeatureConflicts limits flash, resolution, frame rate and HDR options for this
 * mode.
 */
package com.hihonor.camera2.mode.movie;

import timelapsepro.TimeLapseProParamsManager;

import android.content.Context;
import android.hardware.camera2.TotalCaptureResult;

import androidx.annotation.NonNull;

import com.hihonor.camera.controller.TimeLapseHoldSteadyHintController;
import com.hihonor.camera2.api.internal.VideoFlowPro;
import com.hihonor.camera2.api.internal.timelapse.TimeLapseProLiteFlowImpl;
import com.hihonor.camera2.api.internal.timelapse.TimeLapseProLiteModeImpl;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.service.CameraDeviceService;
import com.hihonor.camera2.api.platform.service.FocusExecutor;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import camerakeys.CaptureKeys;

/**
 * 延时摄影（普通模式）
 */
public class MovieTimeLapseMode extends MovieMode {

    /**
     * 区分是否是延时摄影普通模式
     */
    private static final String TAG_TYPE_TIME_LAPSE = "TypeTimeLapse";

    /**
     * Created in init and switched on and off by active and deactive, so init must run before
     * either.
     */
    private TimeLapseHoldSteadyHintController timeLapseHoldSteadyHintController;

    public MovieTimeLapseMode(Context context) {
        super(context);
    }

    @Override
    public void init(@NonNull CameraEnvironment environment, @NonNull PluginManagerController pluginManager) {
        super.init(environment, pluginManager);

        attributes.setModeName(MovieTimeLapseMode.class.getName());
        // The title resource id is reused below as the format argument of the conflict tip, so the
        // tip names this mode.
        attributes.setModeTitle(((Context) pluginContext).getString(2131821155));
        // 该模式不在底边的模式菜单中显示
        attributes.setIsShowInModeMenu(false);
        attributes.setShutterButtonDrawable(uiService.createAnimateDrawable(DrawableModeType.MODE_TIMELAPSE_VIDEO));
        // Uses the platformService made available by super.init, which must therefore run first.
        timeLapseHoldSteadyHintController = new TimeLapseHoldSteadyHintController(context, platformService);
    }

    @Override
    protected void initVideoFlow() {
        // The pro flow gets the same context, camera service, preview starter, bus and device
        // services as the parent's flow would; passing false to TimeLapseProLiteModeImpl is kept
        // as given.
        VideoFlowPro timeLapseProFlow = new VideoFlowPro();
        timeLapseProFlow.setContext(context);
        timeLapseProFlow.setCameraService(cameraService);
        timeLapseProFlow.setStartPreviewInterface(startPreviewInterface);
        timeLapseProFlow.setBus(bus);
        timeLapseProFlow.setCameraDeviceService(platformService.getService(CameraDeviceService.class));
        timeLapseProFlow.setPlatformService(platformService);
        mode = new TimeLapseProLiteModeImpl(timeLapseProFlow, false);
    }

    @Override
    public void active() {
        // The parent activation runs before mode's capture flow is reconfigured below.
        super.active();
        Mode.CaptureFlow captureFlow = mode.getCaptureFlow();
        // Only a TimeLapseProLiteFlowImpl receives audio-off, a fresh params manager and the user
        // tag; any other flow type skips these but still gets the callback and preview key below.
        if (captureFlow instanceof TimeLapseProLiteFlowImpl) {
            TimeLapseProLiteFlowImpl videoFlow = (TimeLapseProLiteFlowImpl)captureFlow;
            videoFlow.setNeedAudio(false);
            videoFlow.setTimeLapseProParamsManager(new TimeLapseProParamsManager(uiService, menuConfigurationService));
            videoFlow.setUserTag(TAG_TYPE_TIME_LAPSE);
        }
        // Paired with the removal in deactive; activating twice without deactivating would
        // register the same callback twice.
        captureFlow.addCaptureProcessCallback(captureProcessCallback);
        mode.getPreviewFlow().setParameter(CaptureKeys.TIME_LAPSE_CAPTURE_TYPE, (byte)2); // add key for delayed capture
        timeLapseHoldSteadyHintController.onActive();
    }

    @Override
    public void deactive() {
        super.deactive();
        // Removes the callback registered in active so a deactivated mode no longer toggles focus
        // or the shutter animation.
        mode.getCaptureFlow().removeCaptureProcessCallback(captureProcessCallback);
        timeLapseHoldSteadyHintController.onDeactive();
    }

    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface env) {
        // The two conditional entries become null instead of being dropped, so the list keeps the
        // same length whatever the device checks return.
        return Arrays.asList(FeatureId.EXTERNAL_CONFLICT,
                FeatureId.OIS,
                FeatureId.FLASH,
                CustomConfigurationUtil.isFoldDispProduct() ? FeatureId.FLASH_FRONT_SOFT : null,
                FeatureId.ZOOM,
                FeatureId.SETTING_ENTRY,
                FeatureId.VOLUME_KEY,
                FeatureId.VIDEO_ENCODE,
                FeatureId.RAPID_CAPTURE,
                FeatureId.LOCATION,
                FeatureId.MUTE,
                FeatureId.ABNORMAL_SDCARD,
                FeatureId.PREFER_STORAGE,
                FeatureId.VIDEO_RESOLUTION,
                FeatureId.VIDEO_FPS,
                FeatureId.VIDEO_STABILIZER,

                FeatureId.MOVIE_SCENE_DETECT,
                FeatureId.MOVIE_MASTER_AI,
                FeatureId.WATER_DROP_TIMER_CAPTURE,
                FeatureId.ASSISTANT_LINE,
                FeatureId.HORIZONTAL_LEVEL,
                FeatureId.MOVE_CAPTURE_BUTTON,

                FeatureId.VIDEO_HDR_TEN,
                FeatureId.MOVIE_MODE_LUT_EFFECT_FILTER,
                FeatureId.MOVIE_MODE_SLOW_MOTION,
                FeatureId.MOVIE_MODE_TIME_LAPSE,

                //增加协同传输
                FeatureId.COLLABORATION,

                FeatureId.HDR_VIVID,
                CameraUtil.isMovieLogSupported(env.getCharacteristics()) ? FeatureId.VIDEO_LOG : null,
                FeatureId.SIMPLE_PATTERN,
                FeatureId.EXTERNAL_APPLICATION,
                //水印
                FeatureId.WATERMARK_GROUP,
                FeatureId.WATERMARK_SWITCH,
                FeatureId.AUTO_WATERMARK,
                FeatureId.TIME_LAPSE_INTERVAL,
                FeatureId.TIME_LAPSE_DURATION,

                //延时摄影pro入口
                FeatureId.TIME_LAPSE_PRO_ENTRY,

                //模板专业水印入口
                FeatureId.TEMPLATE_WATERMARK_ENTRY,
                //模板专业水印
                FeatureId.TEMPLATE_WATERMARK
        );
    }

    /**
     * Hands the request to mode and returns true whatever happens inside that call.
     */
    public boolean capture(@NonNull CaptureParameter captureParameter) {
        mode.capture(captureParameter);
        return true;
    }

    /**
     * 延时摄影模式的功能冲突配置
     *
     * @param env 功能运行环境
     * @return 与延时摄影模式冲突的能力
     */
    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(@NonNull FunctionEnvironmentInterface env) {
        // A new map is built on each call, so callers never share one conflict table.
        Map<FeatureId, ConflictParamInterface> featureParamHashMap = new HashMap<>();
        final List<String> limitValuesFlashOff = Arrays.asList("off");
        // The same formatted tip is attached below to the flash, frame-rate, HDR10 and HDR Vivid
        // entries.
        final String tipDisableFlash = String.format(Locale.ROOT,
                env.getContext().getString(2131821277),
                env.getContext().getString(2131821155));
        // Outward-fold devices set the flash limit through the fold helper and also force the
        // front soft-light switch off; other devices get a plain flash entry that is limited to
        // off and disabled with the tip.
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH,
                    featureParamHashMap, limitValuesFlashOff, false);
            // 强制关闭 前后摄像头补光开关
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH_FRONT_SOFT, featureParamHashMap,
                Arrays.asList("off"), true);
        } else {
            featureParamHashMap.put(FeatureId.FLASH, new ConflictParam() // 关闭闪光灯
                    .setLimitedValueSet(new ValueSet().setValues(limitValuesFlashOff))
                    .disable(tipDisableFlash));
        }
        // Only devices with 16:9 movie support also get the 1920x1080 option; both branches share
        // the other three sizes.
        if (CameraUtil.isSupport16to9InMovieMode(env.getCharacteristics())) {
            featureParamHashMap.put(FeatureId.VIDEO_RESOLUTION, new ConflictParam() // 支持的分辨率列表
                .setLimitedValueSet(new ValueSet().setValues(
                    Arrays.asList(
                        "3840x1644",
                        "3840x2160",
                        "2520x1080",
                        "1920x1080"))
                ));
        } else {
            featureParamHashMap.put(FeatureId.VIDEO_RESOLUTION, new ConflictParam() // 支持的分辨率列表
                .setLimitedValueSet(new ValueSet().setValues(
                    Arrays.asList(
                        "3840x1644",
                        "3840x2160",
                        "2520x1080"))
                ));
        }
        // Frame rate is limited to a single value, 30, and the tip is shown when another value is
        // requested.
        featureParamHashMap.put(FeatureId.VIDEO_FPS, new ConflictParam() // 支持的帧率列表
            .setLimitedValueSetWithTip(new ValueSet().setValues(
                Arrays.asList("30")), tipDisableFlash));
        featureParamHashMap.put(FeatureId.VIDEO_HDR_TEN, new ConflictParam().disable(tipDisableFlash));
        featureParamHashMap.put(FeatureId.HDR_VIVID, new ConflictParam().disable(tipDisableFlash));
        return featureParamHashMap;
    }

    /**
     * Instance field initialiser, so the callback exists before init or active run.
     */
    private Mode.CaptureFlow.CaptureProcessCallback captureProcessCallback = new CameraCaptureProcessCallback() {
        // Touch focus is turned off for the whole capture; captureProcessFinish turns it back on.
        public void onCaptureProcessStarted(Mode.UserEventType userEventType) {
            if (focusService != null) {
                ((FocusExecutor) focusService).setTouchFocusable(false);
            }
        }

        // Success restores focus and starts the shutter loading animation; the animation is ended
        // later by onCapturePostProcessCompleted.
        public void onCaptureProcessCompleted(CaptureParameter parameter, TotalCaptureResult captureResult) {
            captureProcessFinish();
        }

        // With no post-processing after a failure, the animation started by captureProcessFinish
        // is ended right away.
        public void onCaptureProcessFailed(CaptureFailure captureFailure) {
            captureProcessFinish();
            onCapturePostProcessCompleted();
        }

        public void onCapturePostProcessCompleted() {
            // Shutter drawable updates are posted to the main thread because these callbacks may
            // arrive on another thread.
            HandlerThreadUtil.runOnMainThread(true,
                    () -> attributes.getShutterButtonDrawable().completeLoading());
        }

        // A cancelled post-process ends the loading animation the same way as a completed one.
        public void onCapturePostProcessCanceled() {
            this.onCapturePostProcessCompleted();
        }

        // Shared by the success and failure paths; unlockFocus(0L) is called before touch focus is
        // enabled again, and both steps are skipped when focusService is null.
        private void captureProcessFinish() {
            if (focusService != null) {
                ((FocusExecutor) focusService).unlockFocus(0L);
                ((FocusExecutor) focusService).setTouchFocusable(true);
            }
            HandlerThreadUtil.runOnMainThread(true, () -> attributes.getShutterButtonDrawable().startLoading());
        }
    };

    /**
     * Returns 0 when the capture flow is not a TimeLapseProLiteFlowImpl, so callers get 0 rather
     * than an exception for other flow types.
     */
    protected int getTimeLapseInterval() {
        Mode.CaptureFlow captureFlow = mode.getCaptureFlow();
        return captureFlow instanceof TimeLapseProLiteFlowImpl
                ? ((TimeLapseProLiteFlowImpl) mode.getCaptureFlow()).getTimeLapseInterval() : 0;
    }
}
