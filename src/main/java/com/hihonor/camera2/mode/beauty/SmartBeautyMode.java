/*
 * Defines a BeautyMode variant grouped under photo mode and titled as the photo mode. It is
 * available only on a rear camera that supports master AI. getFeatureConflicts hides the beauty
 * controls, disables the filter toggle, and adds rules for fold products, mirror and the front
 * flash. active enables master AI on both the preview and capture flows and refreshes the preview.
 * On fold-display products in display mode 2, active also reports a user event to the
 * recommendation client.
 */
package com.hihonor.camera2.mode.beauty;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.external.controller.HnRecommendedClientManager;
import com.hihonor.camera2.api.internal.Key;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.ResourceUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import camerakeys.CaptureKeys;

/**
 * 智能美颜模式class
 *
 */
public class SmartBeautyMode extends BeautyMode {

    /**
     * Tag used for every Logger call in this class.
     */
    private static final String TAG = "SmartBeautyMode";

    /**
     *
     * @param context Context
     */
    public SmartBeautyMode(Context context) {
        super(context);
    }

    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface environment) {
        // Entries whose condition fails stay in the fixed-size list as null slots. On a rear
        // camera, for example, both the SENSOR_HDR and EYE_DETECTION slots are null.
        return Arrays.asList(
                FeatureId.OIS,
                FeatureId.FLASH,
                FeatureId.FLASH_FRONT_SOFT,
                FeatureId.FLASH_FRONT_SOFT_LEVEL,
                FeatureId.FRONT_LCD,
                FeatureId.PHOTO_RESOLUTION,
                FeatureId.ZOOM,
                FeatureId.EXTERNAL_CONFLICT,
                FeatureId.SETTING_ENTRY,
                FeatureId.VOLUME_KEY,
                FeatureId.AUTO_WATERMARK,
                FeatureId.ASSISTANT_LINE,
                FeatureId.MASTER_AI,
                FeatureId.HI_VISION_ENTRY,
                FeatureId.MUTE,
                FeatureId.MIRROR,
                FeatureId.LOCATION,
                FeatureId.TOUCH_CAPTURE,
                FeatureId.ABNORMAL_SDCARD,
                FeatureId.SMILE_CAPTURE,
                FeatureId.PREFER_STORAGE,
                FeatureId.FRONT_GESTURE_CAPTURE,
                FeatureId.HIGH_QUALITY_MODE_CAPTURE,
                environment.isFrontCamera() ? FeatureId.SENSOR_HDR : null,
                FeatureId.WATER_DROP_TIMER_CAPTURE,
                FeatureId.RAPID_CAPTURE,
                FeatureId.VOICE_CAPTURE_MODE,
                CameraUtil.isCameraPortraitApertureLevelSupported(
                        CameraUtil.getBackCameraCharacteristics()) ? FeatureId.APERTURE_LEVEL : null,
                FeatureId.FILTER_EFFECT_TOGGLE,
                FeatureId.BACK_SKIN_SMOOTH,
                FeatureId.BEAUTY_LEVEL,
                FeatureId.BEAUTY_PORTRAIT,
                FeatureId.FAIR_LIGHT_LIGHTSPOT,
                FeatureId.ISO,
                FeatureId.WHITE_BALANCE,
                FeatureId.IMAGE_ADJUST,
                FeatureId.PORTRAIT_MODE,
                FeatureId.PORTRAIT_MOVIE_ENTRY,
                FeatureId.RENRIREL_FLASH,
                environment.isFrontCamera() ? FeatureId.EYE_DETECTION : null,
                FeatureId.MOVE_CAPTURE_BUTTON,
                FeatureId.SIMPLE_PATTERN,
                FeatureId.EXTERNAL_APPLICATION,
                FeatureId.SPECIAL_SMART_ASSISTANT,
                FeatureId.SMART_CAPTURE,
                FeatureId.WATERMARK_GROUP,
                FeatureId.LOCATION_WATERMARK,
                FeatureId.TIME_WATERMARK,
                FeatureId.TEMPLATE_WATERMARK_ENTRY,
                FeatureId.TEMPLATE_WATERMARK);
    }

    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(@NonNull FunctionEnvironmentInterface environment) {
        // The map's entries are written in sequence, and HashMap.put replaces any earlier value
        // for the same feature. Any entry that the mirror or front-flash steps write for a feature
        // already present therefore overrides the fold-product or beauty entries before it.
        Map<FeatureId, ConflictParamInterface> conflicts = new HashMap<>(16);

        // 滤镜
        conflicts.put(FeatureId.FILTER_EFFECT_TOGGLE, new ConflictParam().disable());

        // 美颜类别
        conflicts.put(FeatureId.BACK_SKIN_SMOOTH, new ConflictParam().hide());
        conflicts.put(FeatureId.BEAUTY_LEVEL, new ConflictParam().hide());
        conflicts.put(FeatureId.BEAUTY_PORTRAIT, new ConflictParam().hide());
        conflicts.put(FeatureId.FAIR_LIGHT_LIGHTSPOT, new ConflictParam().hide());

        // Fold-product rules are applied only on outward-fold products, each with its own default
        // value set. The boolean differs only for the front soft flash, which passes true.
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            // 折叠屏的闪光灯类
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH, conflicts, ConstantValue.FLASH_VALUES_DEFAULT,
                    false);

            // 前置柔光闪光灯
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH_FRONT_SOFT, conflicts,
                    ConstantValue.FLASH_FRONT_SOFT_VALUES_DEFAULT, true);

            // 自动水印
            Util.updateConflictParamForFoldProduct(FeatureId.AUTO_WATERMARK, conflicts,
                    ConstantValue.AUTO_WATER_MARK_VALUES_DEFAULT, false);
        }

        if (CustomConfigurationUtil.isNeedDisableMirrorFunction(environment.isFrontCamera())) {
            // The disabled reason is a string id looked up by a resource name that CameraUtil
            // supplies.
            conflicts.put(FeatureId.MIRROR, new ConflictParam()
                    .disable(ResourceUtil.getStringId(context, CameraUtil.getFrontMirrorDisabledStringName())));
        }

        if (environment.isFrontCamera()) {
            // 更新前摄闪光灯的互斥参数
            Util.updateConflictForFrontFlash(conflicts, false);
        }

        return conflicts;
    }

    @Override
    public void init(@NonNull CameraEnvironment environment, @NonNull PluginManagerController controller) {
        super.init(environment, controller);
        attributes.setSupportedCamera(3);
        attributes.setIsShowInModeMenu(false);
        // Both the static group and the back-to target are PhotoMode, so leaving this mode returns
        // to photo mode.
        attributes.setStaticModeGroupName("com.hihonor.camera2.mode.photo.PhotoMode");
        attributes.setSwitchPhotoVideoMode(null);
        attributes.setModeName("com.hihonor.camera2.mode.beauty.SmartBeautyMode");
        attributes.setBackToModeName("com.hihonor.camera2.mode.photo.PhotoMode");
        // The title id and the title text both resolve "capture_mode_photo", so the mode carries
        // the photo mode's title.
        attributes.setModeTitleId(ResourceUtil.getStringId(context, "capture_mode_photo"));
        attributes.setModeTitle(context.getString(ResourceUtil.getStringId(context, "capture_mode_photo")));
    }

    /**
     * 构造Tip配置
     */
    @Override
    protected TipConfiguration initTipConfiguration() {
        // The tip text is read with a raw resource id and resolved each time the tip configuration
        // is built.
        String introduce = context.getString(-2130575353);
        return getBaseTipConfigurationBuilder().tipHint(introduce);
    }

    @Override
    public Configuration getConfiguration() {
        Configuration configuration = super.getConfiguration();
        // Appends this mode's tip configuration to the configuration the parent returns.
        configuration.add(tipConfiguration);
        return configuration;
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics characteristics) {
        String reason;
        // The front-camera check runs before the master AI check. A rear camera without master AI,
        // for example, logs the second reason and returns false. Only a rear camera with master AI
        // reaches the parent's check, and nothing is logged on that path.
        if (CameraUtil.isFrontCamera(characteristics)) {
            reason = "isAvailable: not support when front camera";
        } else if (!CameraUtil.isMasterAiSupported(characteristics)) {
            reason = "isAvailable, not Supported when no master AI";
        } else {
            return super.isAvailable(characteristics);
        }
        Logger.d(TAG, reason);
        return false;
    }

    /**
     * 特性模式码
     */
    @Override
    protected void setFeatureModeTag() {
        // The feature mode tag is set to 1 on both flows only when isAlgoArch2 holds; otherwise no
        // tag is written.
        if (Util.isAlgoArch2()) {
            getMode().getPreviewFlow().setParameter(CaptureKeys.FEATURE_MODE_TAG, 1);
            getMode().getCaptureFlow().setParameter(CaptureKeys.FEATURE_MODE_TAG, 1);
        }
    }

    @Override
    public void active() {
        super.active();
        // Master AI is enabled on both flows, and a preview capture follows so the new value
        // reaches the running preview.
        mode.getPreviewFlow().setParameter(Key.MASTER_AI_ENABLE, (byte) 1);
        mode.getCaptureFlow().setParameter(Key.MASTER_AI_ENABLE, (byte) 1);
        mode.getPreviewFlow().capture(null);
        if (CustomConfigurationUtil.isFoldDispProduct()) {
            // The event is reported only when a fold-display product is in display mode 2.
            if (AppUtil.getDisplayMode() == 2) {
                // The application context is passed so the singleton manager is not tied to this
                // mode's context.
                Context applicationContext = context.getApplicationContext();
                HnRecommendedClientManager.getInstance(applicationContext).reportUserEvent(
                        "com.hihonor.camera.intent.action.EnterSmartBeautyMode"
                );
            }
        }

        Logger.d(TAG, "active: ");
    }

    @Override
    public void deactive() {
        // Deactivation only calls the parent and logs; the master AI and feature tag parameters
        // set earlier are not reset here.
        super.deactive();
        Logger.d(TAG, "deactive:");
    }
}
