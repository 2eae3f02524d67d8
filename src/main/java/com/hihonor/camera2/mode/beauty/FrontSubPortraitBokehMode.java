/*
 * Defines a hidden front-camera portrait bokeh mode that keeps BeautyMode's behaviour and changes
 * only its feature list, attributes, tip and availability. The host calls init to fill the
 * inherited attributes, queries getSupportedFeatures to decide which functions run in it, and
 * checks isAvailable before offering it. BeautyMode is named both as its static group and as its
 * opposite-camera mode.
 */
package com.hihonor.camera2.mode.beauty;

import com.hihonor.camera2.utils.CustomConfigurationUtil;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.modebase.CaptureMode;
import com.hihonor.camera2.utils.CameraUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Define front Sub Portrait mode Feature
 *
 */
public class FrontSubPortraitBokehMode extends BeautyMode {
    /**
     * Creates the mode.
     *
     * @param context context
     */
    public FrontSubPortraitBokehMode(Context context) {
        super(context);
    }

    /**
     * Returns a fixed-order list built from constants plus three device checks. When a check
     * fails, its slot holds null instead of being dropped, so the list size stays constant and
     * callers that iterate it can meet null elements. APERTURE_LEVEL depends on the back camera's
     * characteristics, while the other checks use the filter configuration or env's camera.
     */
    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface env) {
        return Arrays.asList(
                FeatureId.OIS,
                FeatureId.FLASH,
                FeatureId.RENRIREL_FLASH,
                FeatureId.FLASH_FRONT_SOFT,
                FeatureId.FLASH_FRONT_SOFT_LEVEL,
                FeatureId.FRONT_LCD,
                FeatureId.PHOTO_RESOLUTION,
                FeatureId.ZOOM,
                FeatureId.SMART_CAPTURE_ENTRY,
                FeatureId.EXTERNAL_CONFLICT,
                CustomConfigurationUtil.isFilterEffectSupported()
                        ? FeatureId.FILTER_EFFECT_TOGGLE : null,
                FeatureId.SETTING_ENTRY,
                FeatureId.VOLUME_KEY,
                FeatureId.AUTO_WATERMARK,
                FeatureId.ASSISTANT_LINE,
                FeatureId.MUTE,
                FeatureId.LOCATION,
                FeatureId.TOUCH_CAPTURE,
                FeatureId.ABNORMAL_SDCARD,
                FeatureId.SMILE_CAPTURE,
                FeatureId.MIRROR,
                FeatureId.PREFER_STORAGE,
                FeatureId.FRONT_GESTURE_CAPTURE,
                FeatureId.HIGH_QUALITY_MODE_CAPTURE,
                FeatureId.SENSOR_HDR,
                FeatureId.WATER_DROP_TIMER_CAPTURE,
                FeatureId.RAPID_CAPTURE,
                FeatureId.VOICE_CAPTURE_MODE,
                FeatureId.PORTRAIT_BOKEH,
                CameraUtil.isCameraPortraitApertureLevelSupported(CameraUtil.getBackCameraCharacteristics())
                        ? FeatureId.APERTURE_LEVEL : null,
                !CameraUtil.isCameraPortraitModeSupported(env.getCharacteristics())
                        ? FeatureId.FILTER_EFFECT_TOGGLE : null,
                FeatureId.BEAUTY_PORTRAIT,
                FeatureId.FAIR_LIGHT_LIGHTSPOT,
                FeatureId.ISO,
                FeatureId.WHITE_BALANCE,
                FeatureId.IMAGE_ADJUST,
                FeatureId.TWO_PICTURES,
                FeatureId.PORTRAIT_MOVIE_ENTRY,
                FeatureId.HORIZONTAL_LEVEL,
                FeatureId.EYE_DETECTION,
                FeatureId.MOVE_CAPTURE_BUTTON,
                FeatureId.SIMPLE_PATTERN,
                FeatureId.EXTERNAL_APPLICATION,
                FeatureId.SMART_CAPTURE,
                FeatureId.WATERMARK_GROUP,
                FeatureId.LOCATION_WATERMARK,
                FeatureId.TIME_WATERMARK,
                FeatureId.TEMPLATE_WATERMARK_ENTRY,
                FeatureId.TEMPLATE_WATERMARK
        );
    }

    @Override
    public void init(@NonNull CameraEnvironment env, PluginManagerController controller) {
        // The parent init runs first, so the values set below override whatever BeautyMode sets on
        // the same attributes.
        super.init(env, controller);
        attributes.setSupportedCamera(1);
        // Grouping and camera switching both tie this mode to BeautyMode.
        attributes.setStaticModeGroupName("com.hihonor.camera2.mode.beauty.BeautyMode");
        attributes.setSwitchPhotoVideoMode(null); // 设置拍照视频切换模式
        attributes.setModeName("com.hihonor.camera2.mode.beauty.FrontSubPortraitBokehMode"); // 拍照模式名称
        attributes.setBackToModeName(null); // 点击返回后的目标模式
        attributes.setIsShowModeIndicator(false); // 是否显示在-指示灯处-显示模式icon以及文本
        // The mode has no visible menu or indicator entry, so it is reached through the supported
        // entry types set next.
        attributes.setIsShowInModeMenu(false); // 模式切换列表中显示
        attributes.setSupportedEntryType(48);
        attributes.setOppositeCameraMode("com.hihonor.camera2.mode.beauty.BeautyMode");
    }

    @Override
    protected TipConfiguration initTipConfiguration() {
        // Uses the base tip builder with the inherited introduce view and passes false for the
        // hint flag.
        return getBaseTipConfigurationBuilder().tipHint(super.introduceView, false);
    }

    @Override
    public void active() {
        // The lifecycle hooks add nothing over BeautyMode and remain as override points.
        super.active();
    }

    @Override
    public void deactive() {
        super.deactive();

    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics characteristics) {
        // Availability ignores the passed characteristics and depends only on the device-wide
        // sub-portrait check.
        return CameraUtil.isCameraSubPortraitSupported();
    }
}
