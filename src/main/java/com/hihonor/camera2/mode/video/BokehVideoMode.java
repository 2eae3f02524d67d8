/*
 * Provides a bokeh video mode that stays out of the mode menu, belongs to the plain video mode's
 * group, and maps to that mode when the camera is switched. Activation hooks a capture-process
 * callback and a mode-switch callback, and both drive the bokeh tip. The tip is hidden while a
 * capture prepares or starts. It is shown again when a capture completes, fails or is canceled, or
 * when a mode switch ends. Deactivation removes both hooks and hides the tip. The mode also
 * pre-starts video in the preview flow, narrows flash, resolution and frame rate through conflict
 * rules, and lists the features it supports.
 */
package com.hihonor.camera2.mode.video;

import android.content.Context;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.VideoPreviewFlowImpl;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.ModeSwitchService;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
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
import com.hihonor.camera2.function.rearselfie.RearCamSelfieManager;
import com.hihonor.camera2.modebase.AbstractVideoMode;
import com.hihonor.camera2.ui.element.drawable.DrawableManager;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import camerakeys.CaptureRequestKeys;

public class BokehVideoMode extends AbstractVideoMode {
    private static final String TAG = "BokehVideoMode";

    /**
     * Feature pairs that cannot be on together: HDR vivid against the filter toggle and HDR vivid
     * against beauty level. This list is returned only when both HDR vivid capability checks in
     * getConflictFeatureList pass.
     */
    private static final List<Pair<FeatureId, FeatureId>> CONFLICT_FEATURE_LIST = new ArrayList<>(Arrays.asList(
        new Pair<>(FeatureId.HDR_VIVID, FeatureId.FILTER_EFFECT_TOGGLE),
        new Pair<>(FeatureId.HDR_VIVID, FeatureId.BEAUTY_LEVEL)));

    /**
     * Only the end of a switch matters here: the tip is shown once the new mode is in place, and
     * the begin event is ignored.
     */
    private ModeSwitchService.ModeSwitchCallback modeSwitchCallback = new ModeSwitchService.ModeSwitchCallback() {
        @Override
        public void onSwitchModeBegin(@NonNull String fromModeName, @Nullable String fromModeName2, @NonNull String nextModeName, @Nullable String nextModeName2) {
        }

        @Override
        public void onSwitchModeEnd() {
            showTips();
        }
    };

    /**
     * Set in active only when platformService is non-null, which is why deactive null-checks it
     * before removing the callback.
     */
    private ModeSwitchService modeSwitchService;

    /**
     * Start and prepare events hide the tip so it is off while a capture is under way. Every
     * completed, failed or canceled outcome, including post-processing, shows it again.
     */
    private CameraCaptureProcessCallback captureProcessCallback = new CameraCaptureProcessCallback() {
        @Override
        public void onCapturePostProcessCanceled() {
            showTips();
        }

        @Override
        public void onCapturePostProcessCompleted() {
            showTips();
        }

        @Override
        public void onCaptureProcessCanceled() {
            showTips();
        }

        @Override
        public void onCaptureProcessCompleted(CaptureParameter parameter, TotalCaptureResult totalCaptureResult) {
            showTips();
        }

        @Override
        public void onCaptureProcessFailed(CaptureFailure captureFailure) {
            showTips();
        }

        @Override
        public void onCaptureProcessPrepare() {
            hideTips();
        }

        @Override
        public void onCaptureProcessStarted(Mode.UserEventType userEventType) {
            hideTips();
        }
    };

    BokehVideoMode(Context context) {
        super(context);
    }

    /**
     * Skips showing the tip while the activity is paused, so a capture or mode-switch event that
     * arrives in the background does not raise it. When platformService is null the pause check is
     * bypassed and the tip is shown.
     */
    private void showTips() {
        if (this.platformService != null && this.platformService.getService(
            ActivityLifeCycleService.class).isActivityPaused()) {
            Log.w(TAG, "show Tips isActivityPaused, return.");
            return;
        }
        this.tipService.showTipText(this.context.getResources().getString(R.string.bokeh_video_tips));
    }

    @Override
    public void active() {
        super.active();

        Mode.CaptureFlow previewFLow = this.mode.getPreviewFlow();
        // The same callback instance is removed in deactive, so this field must stay the same
        // object between the two calls.
        mode.getCaptureFlow().addCaptureProcessCallback(this.captureProcessCallback);

        if (this.platformService != null) {
            this.modeSwitchService = this.platformService.getService(ModeSwitchService.class);
            this.modeSwitchService.addModeSwitchCallback(this.modeSwitchCallback);
        }

        // 预启动录像
        if (previewFLow instanceof VideoPreviewFlowImpl) {
            VideoPreviewFlowImpl videoPreviewFLow = (VideoPreviewFlowImpl) previewFLow;
            // Preview flows of any other type are left unchanged.
            videoPreviewFLow.setPreStartVideo(true);
        }
    }

    @Override
    public void deactive() {
        super.deactive();
        this.mode.getCaptureFlow().removeCaptureProcessCallback(this.captureProcessCallback);

        if (this.modeSwitchService != null) {
            this.modeSwitchService.removeModeSwitchCallback(this.modeSwitchCallback);
        }

        // Hiding after both callbacks are removed means neither of them can bring the tip back
        // once the mode is inactive.
        hideTips();
    }

    @Override
    protected boolean disableUnlockInRecording() {
        return false;
    }

    @Override
    public Configuration getConfiguration() {
        // Adds the attributes filled in by init to the base configuration, so init must have run
        // before this is called.
        Configuration config = super.getConfiguration();
        config.add(this.attributes);
        return config;
    }

    @Override
    public List<Pair<FeatureId, FeatureId>> getConflictFeatureList() {
        // Both capability checks must pass; if either fails, the base class's conflict list is
        // used instead of the HDR vivid pairs.
        boolean mobileHdrSupported = CameraUtil.isHdrVividCapabilitySupported(2) &&
            CameraUtil.isHdrVividCapabilitySupported(1);
        if (mobileHdrSupported) {
            return CONFLICT_FEATURE_LIST;
        } else {
            return super.getConflictFeatureList();
        }
    }

    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(@NonNull FunctionEnvironmentInterface env) {
        // At most five keys are put (flash, resolution, frame rate, filter toggle and master AI),
        // so the initial capacity of 16 leaves room to spare.
        Map<FeatureId, ConflictParamInterface> conflictParams = new HashMap<>(16);
        //闪光灯
        List<String> needFlashValues = Arrays.asList("off", "torch");
        // Flash is limited to the off and torch values only.
        ConflictParam flashParam = new ConflictParam().setLimitedValueSet(new ValueSet().setValues(needFlashValues));
        conflictParams.put(FeatureId.FLASH, flashParam);
        //视频分辨率和帧率
        byte[] resolutions = CameraUtil.getExtendedVideoModeResolutions(this.cameraService.getCameraCharacteristics());
        // With a non-empty array, resolution and frame rate are restricted only if some entry
        // equals 1. For example, {0, 1} limits them to three resolutions at 30 fps, while {0, 2}
        // leaves both unrestricted. Repeated 1s just put the same keys again. A null or empty
        // array falls back to 1920x1080 at 30 fps.
        if (resolutions != null && resolutions.length > 0) {
            for (byte res : resolutions) {
                if (res == 1) {
                    // The bokeh tip flag travels with each limited set, for both resolution and
                    // frame rate.
                    conflictParams.put(FeatureId.VIDEO_RESOLUTION, new ConflictParam().setLimitedValueSetWithTipFlag(new ValueSet().setValues(Arrays.asList("2520x1080", "1920x1080", "1280x720")), "bokeh"));
                    conflictParams.put(FeatureId.VIDEO_FPS, new ConflictParam().setLimitedValueSetWithTipFlag(new ValueSet().setValues(Collections.singletonList("30")), "bokeh"));
                }
            }
        } else {
            conflictParams.put(FeatureId.VIDEO_RESOLUTION, new ConflictParam().setLimitedValueSetWithTipFlag(new ValueSet().setValues(Collections.singletonList("1920x1080")), "bokeh"));
            conflictParams.put(FeatureId.VIDEO_FPS, new ConflictParam().setLimitedValueSetWithTipFlag(new ValueSet().setValues(Collections.singletonList("30")), "bokeh"));
        }
        // The filter toggle and master AI are reset to their defaults rather than limited to a
        // value set.
        conflictParams.put(FeatureId.FILTER_EFFECT_TOGGLE, new ConflictParam().restoreDefault());
        conflictParams.put(FeatureId.VIDEO_MASTER_AI, new ConflictParam().restoreDefault());
        return conflictParams;
    }

    @Override
    protected boolean getSupportTakePicture() {
        return false;
    }

    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface fuctionEnv) {
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove entries. When
        // the Vlog integrated mode is supported, the track-mode slot holds null instead of a
        // feature. The camera characteristics decide whether the aperture feature or the portrait
        // bokeh feature is listed.
        List<FeatureId> features = Arrays.asList(
            // 外部冲突
            FeatureId.EXTERNAL_CONFLICT,
            // OIS
            FeatureId.OIS,
            // 闪光灯
            FeatureId.FLASH,
            //更多菜单
            FeatureId.SETTING_ENTRY,
            //【设置】-音量键
            FeatureId.VOLUME_KEY,
            // 分辨率
            FeatureId.VIDEO_RESOLUTION,
            //视频编码
            FeatureId.VIDEO_ENCODE,
            // 变焦
            FeatureId.ZOOM,
            //连拍
            FeatureId.RAPID_CAPTURE,
            //静音
            FeatureId.MUTE,
            //地理位置
            FeatureId.LOCATION,
            // 视频防抖
            FeatureId.VIDEO_STABILIZER,
            //异常SD卡
            FeatureId.ABNORMAL_SDCARD,
            // 优先存储
            FeatureId.PREFER_STORAGE,
            // AI追踪
            FeatureId.TARGET_TRACKING,
            // VDR
            FeatureId.VIDEO_VDR,
            //自动水印
            FeatureId.AUTO_WATERMARK,
            // 摄像帧率
            FeatureId.VIDEO_FPS,
            // 辅助线
            FeatureId.ASSISTANT_LINE,
            // 水平仪
            FeatureId.HORIZONTAL_LEVEL,
            //滴水屏定时拍照
            FeatureId.WATER_DROP_TIMER_CAPTURE,
            FeatureId.MOVE_CAPTURE_BUTTON,
            FeatureId.WATERMARK_GROUP,
            //人像虚化or电影感光圈
            CameraUtil.isBokehVideoApertureSupported(fuctionEnv.getCharacteristics()) ? FeatureId.BOKEH_VIDEO_APERTURE : FeatureId.VIDEO_PORTRAIT_BOKEH,
            FeatureId.SIMPLE_PATTERN,
            // 启用外接应用
            FeatureId.EXTERNAL_APPLICATION,
            // 美颜
            FeatureId.BEAUTY_LEVEL,
            //魔法时刻
            FeatureId.VIDEO_MAGIC_MOMENT_LITE,
            FeatureId.FILTER_EFFECT_TOGGLE,
            FeatureId.VIDEO_MASTER_AI,
            // 未集成Vlog模式时才提供该入口
            CustomConfigurationUtil.isSupportVlogIntegratedMode() ? null : FeatureId.VIDEO_TRACK_MODE_ENTRY,
            // 音频降噪
            FeatureId.AUDIO_NOISE_REDUCTION,
            FeatureId.HDR_VIVID,
            FeatureId.TEMPLATE_WATERMARK_ENTRY,
            FeatureId.TEMPLATE_WATERMARK);

        return features;
    }

    @Override
    protected boolean hideCafIndicatorInRecording() {
        return false;
    }

    protected void hideTips() {
        this.tipService.hideTipText();
    }

    @Override
    public void init(@NonNull CameraEnvironment env, @NonNull PluginManagerController pluginManagerController) {
        super.init(env, pluginManagerController);
        // The mode name is the class name, which equals the id string given to this mode's
        // PluginConfig at registration.
        attributes.setModeName(BokehVideoMode.class.getName());
        attributes.setModeType(ModeType.VIDEO_CAPTURE);
        attributes.setSupportedEntryType(48);
        attributes.setSupportedCamera(2);
        // 所属模式组及切换摄像头时对应的模式
        attributes.setStaticModeGroupName(VideoMode.class.getName());
        attributes.setOppositeCameraMode(VideoMode.class.getName());
        // 不在模式菜单中显示
        attributes.setIsShowInModeMenu(false);

        //自定义按钮控件无障碍播报内容
        attributes.setShutterButtonPreviewDescription(this.pluginContext.getString(R.string.accessibility_record_video));
        attributes.setShutterButtonCapturingDescription(this.pluginContext.getString(R.string.accessibility_stop_recording_video));
        //自定义按钮控件drawable
        attributes.setShutterButtonDrawable(DrawableManager.createAnimateDrawable(this.context, DrawableModeType.MODE_NORMAL_VIDEO));
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics characteristics) {
        // 后置自拍可用时不提供虚化录像
        if (RearCamSelfieManager.getInstance().isRearSelfieAvailable()) {
            return false;
        }
        // Otherwise availability rests only on the bokeh video support check against these
        // characteristics.
        return CameraUtil.isBokehVideoModeSupported(characteristics);
    }

    @Override
    protected void setFeatureModeTag() {
        // 算法架构2下为预览流和拍照流设置模式标记
        if (Util.isAlgoArch2()) {
            // ALGO_ARCH_MODE is set to 1 on both the preview and the capture flow only under
            // algorithm architecture 2. Other architectures do not set the key here.
            this.getMode().getPreviewFlow().setParameter(CaptureRequestKeys.ALGO_ARCH_MODE, 1);
            this.getMode().getCaptureFlow().setParameter(CaptureRequestKeys.ALGO_ARCH_MODE, 1);
        }
    }

}
