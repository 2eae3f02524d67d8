/*
 * A video-capture camera mode built on AbstractVideoMode. init fills the inherited attributes with
 * the mode's name, type, title, description, icons and shutter button resources, and
 * getConfiguration then adds those attributes to the parent's configuration, so init must run
 * before the configuration carries them. active and deactive switch pre-start video on and off on
 * the preview flow, but only when that flow is a VideoPreviewFlowImpl. getSupportedFeatures lists
 * the features the mode accepts, and getFeatureConflicts narrows the flash, resolution and
 * frame-rate choices; the resolution choices depend on whether the camera supports 4K in this
 * scene mode.
 */
package com.hihonor.camera2.mode.staggerhdr;

import com.hihonor.camera.R;
import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.VideoPreviewFlowImpl;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.modebase.AbstractVideoMode;
import com.hihonor.camera2.utils.CameraSceneModeUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StaggerHdrMode extends AbstractVideoMode {

    public StaggerHdrMode(Context pluginContext) {
        super(pluginContext);
    }

    /**
     * The mode name, title and icons are set only in init, so they appear in the configuration
     * only after init has run.
     */
    @Override
    public Configuration getConfiguration() {
        Configuration configuration = super.getConfiguration();
        configuration.add(attributes);
        return configuration;
    }

    @Override
    public List<FeatureId> getSupportedFeatures(
        @NonNull FunctionEnvironmentInterface functionEnvironmentInterface) {
        // A new fixed-size list is built on each call, so callers cannot add or remove entries.
        return Arrays.asList(FeatureId.OIS,
            FeatureId.FLASH,
            FeatureId.EXTERNAL_CONFLICT,
            FeatureId.ZOOM,
            FeatureId.MUTE,
            FeatureId.SETTING_ENTRY,
            FeatureId.VOLUME_KEY,
            FeatureId.VIDEO_RESOLUTION,
            FeatureId.VIDEO_ENCODE,
            FeatureId.LOCATION,
            FeatureId.ABNORMAL_SDCARD,
            FeatureId.VIDEO_STAGGER_HDR,
            FeatureId.SMART_ZOOM,
            FeatureId.PREFER_STORAGE,
            FeatureId.SENSOR_HDR,
            FeatureId.VIDEO_STABILIZER,
            FeatureId.VIDEO_VDR,
            FeatureId.AUTO_WATERMARK,
            FeatureId.VIDEO_FPS,
            FeatureId.ASSISTANT_LINE,
            FeatureId.HORIZONTAL_LEVEL,
            FeatureId.SYSTEM_BACK,
            FeatureId.SIMPLE_PATTERN,
            FeatureId.EXTERNAL_APPLICATION,
            FeatureId.WATER_DROP_TIMER_CAPTURE,
            FeatureId.MOVE_CAPTURE_BUTTON,
            FeatureId.VIDEO_MAGIC_MOMENT_LITE,
            FeatureId.WATERMARK_GROUP,
            FeatureId.AUDIO_NOISE_REDUCTION,
            FeatureId.TEMPLATE_WATERMARK_ENTRY);
    }

    /**
     * 初始化模式，基础恒定不变的参数配置
     *
     * @param cameraEnvironment 底座服务平台
     * @param pluginManagerController 对应的插件管理器控制器
     */
    @Override
    public void init(@NonNull CameraEnvironment cameraEnvironment,
        @NonNull PluginManagerController pluginManagerController) {
        super.init(cameraEnvironment, pluginManagerController);
        // The class name serves as both the mode name and the static group name, and
        // getFeatureConflicts uses the same name to look up the scene mode, so renaming the class
        // changes all three together.
        attributes.setModeName(StaggerHdrMode.class.getName());
        attributes.setModeType(ModeType.VIDEO_CAPTURE);
        attributes.setSupportedEntryType(48);
        attributes.setSupportedCamera(2);
        attributes.setStaticModeGroupName(StaggerHdrMode.class.getName());
        // The title and description are read through pluginContext, so pluginContext must be
        // non-null when init runs or these calls throw.
        attributes.setModeTitle(pluginContext.getString(R.string.mode_stagger_hdr));
        attributes.setModeDesc(pluginContext.getString(R.string.video_mode_stagger_hdr));
        attributes.setModeIcon(pluginContext.getDrawable(R.drawable.ic_pro_staggered_hdr_black));
        // The resource ids point to the same string and drawable that were resolved for the title
        // and icon above.
        attributes.setModeTitleId(R.string.mode_stagger_hdr);
        attributes.setModeIconId(R.drawable.ic_pro_staggered_hdr_black);
        // The shutter button reuses the normal video animated drawable, taken from the UI service
        // in cameraEnvironment.
        attributes.setShutterButtonDrawable(
            cameraEnvironment.get(UiServiceInterface.class).createAnimateDrawable(DrawableModeType.MODE_NORMAL_VIDEO));
        attributes.setShutterButtonPreviewDescription(pluginContext.getString(R.string.button_descripition_video_start));
        attributes.setShutterButtonCapturingDescription(pluginContext.getString(R.string.button_descripition_video_stop));
        // Stores the environment in the inherited field after all the attributes are set.
        this.cameraEnvironment = cameraEnvironment;
    }

    @Override
    public void onCameraOpened(@NonNull SilentCameraCharacteristics silentCameraCharacteristics) {
        // Adds nothing beyond the parent's handling.
        super.onCameraOpened(silentCameraCharacteristics);
    }

    @Override
    public void active() {
        super.active();
        // Pre-start video is set only on a VideoPreviewFlowImpl, and any other kind of preview
        // flow is left as it is.
        if (mode.getPreviewFlow() instanceof VideoPreviewFlowImpl) {
            ((VideoPreviewFlowImpl) mode.getPreviewFlow()).setPreStartVideo(true);
        }
    }

    @Override
    public void deactive() {
        // Clears the pre-start flag that active set, again after the parent's step has run.
        super.deactive();
        if (mode.getPreviewFlow() instanceof VideoPreviewFlowImpl) {
            ((VideoPreviewFlowImpl) mode.getPreviewFlow()).setPreStartVideo(false);
        }
    }

    /**
     * Get mode to return.
     *
     * @return name of the mode to return to
     */
    @Override
    protected String getBackToModeName() {
        // Returns the parent's choice unchanged.
        return super.getBackToModeName();
    }

    /***
     * 限制闪光灯、视频分辨率和帧率的可选值
     */
    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(
        @NonNull FunctionEnvironmentInterface functionEnvironmentInterface) {
        // Only a few entries are added: flash (and on some products the auto watermark),
        // resolution and frame rate.
        HashMap<FeatureId, ConflictParamInterface> hashMap = new HashMap<>(16);
        // Flash choices are limited to these two values.
        List<String> arrayList = Arrays.asList("off", "torch");

        // On outward-fold products, the flash and auto-watermark limits go through the Util helper
        // with false as its last argument; on other products only the flash limit is put directly
        // into the map.
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH, hashMap, arrayList, false);
            Util.updateConflictParamForFoldProduct(FeatureId.AUTO_WATERMARK, hashMap,
                    ConstantValue.AUTO_WATER_MARK_VALUES_DEFAULT, false);
        } else {
            hashMap.put(FeatureId.FLASH, new ConflictParam().setLimitedValueSet(new ValueSet().setValues(arrayList)));
        }

        // When the characteristics allow 4K for this mode's scene, two 3840-wide sizes come before
        // the three common ones. If 4K is not supported, the choices are 2520x1080, 1920x1080 and
        // 1280x720.
        if (CameraUtil
            .is4KSupportedBySceneMode(functionEnvironmentInterface.getCharacteristics(),
                CameraSceneModeUtil.getSceneModeEnum(StaggerHdrMode.class.getName()))) {
            hashMap.put(FeatureId.VIDEO_RESOLUTION, new ConflictParam().setLimitedValueSet(new ValueSet().setValues(
                Arrays.asList("3840x1644", "3840x2160",
                    "2520x1080", "1920x1080", "1280x720"))));
        } else {
            hashMap.put(FeatureId.VIDEO_RESOLUTION, new ConflictParam().setLimitedValueSet(new ValueSet().setValues(
                Arrays.asList("2520x1080", "1920x1080", "1280x720"))));
        }
        // The frame rate is fixed at 30 in both cases.
        hashMap.put(FeatureId.VIDEO_FPS,
            new ConflictParam().setLimitedValueSet(new ValueSet().setValues(Arrays.asList("30"))));
        // Features that are not in this map have no limit set here.
        return hashMap;
    }
}
