/*
 * Defines a BeautyMode variant that turns on portrait blur and stays hidden from the mode menu and
 * mode indicator. getSupportedFeatures builds the feature list from the current camera and device
 * characteristics. init lets the parent set up first and then overwrites its attributes. active
 * runs the parent's activation, sets the blur flag on both the preview and capture flows, and then
 * issues a preview capture.
 */
package com.hihonor.camera2.mode.beauty;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.utils.CameraUtil;

import java.util.Arrays;
import java.util.List;

import camerakeys.CaptureKeys;

public class PortraitMovieMode extends BeautyMode {
    /**
     * @param context Context
     */
    public PortraitMovieMode(Context context) {
        super(context);
    }

    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface environment) {
        // Arrays.asList gives a fixed-size list that keeps a null slot wherever a condition fails.
        // On a rear camera, for example, the SMART_CAPTURE_ENTRY and SENSOR_HDR slots are null.
        // The aperture check reads the back camera's characteristics whatever camera is in use.
        // FILTER_EFFECT_TOGGLE is listed only when the current camera does not support portrait
        // mode.
        return Arrays.asList(FeatureId.OIS,
                FeatureId.FLASH,
                FeatureId.FLASH_FRONT_SOFT,
                FeatureId.FLASH_FRONT_SOFT_LEVEL,
                FeatureId.FRONT_LCD,
                FeatureId.PHOTO_RESOLUTION,
                FeatureId.RAW,
                FeatureId.ZOOM,
                environment.isFrontCamera() ? FeatureId.SMART_CAPTURE_ENTRY : null,
                FeatureId.EXTERNAL_CONFLICT,
                FeatureId.SETTING_ENTRY,
                FeatureId.VOLUME_KEY,
                FeatureId.MUTE,
                FeatureId.LOCATION,
                FeatureId.TOUCH_CAPTURE,
                FeatureId.ABNORMAL_SDCARD,
                FeatureId.SMILE_CAPTURE,
                FeatureId.MIRROR,
                FeatureId.PREFER_STORAGE,
                FeatureId.FRONT_GESTURE_CAPTURE,
                FeatureId.HIGH_QUALITY_MODE_CAPTURE,
                environment.isFrontCamera() ? FeatureId.SENSOR_HDR : null,
                FeatureId.WATER_DROP_TIMER_CAPTURE,
                FeatureId.RAPID_CAPTURE,
                FeatureId.VOICE_CAPTURE_MODE,
                CameraUtil.isCameraPortraitApertureLevelSupported(
                        CameraUtil.getBackCameraCharacteristics()) ? FeatureId.APERTURE_LEVEL : null,
                CameraUtil.isCameraPortraitModeSupported(environment.getCharacteristics())
                        ? null : FeatureId.FILTER_EFFECT_TOGGLE,
                FeatureId.BACK_SKIN_SMOOTH,
                FeatureId.BEAUTY_LEVEL,
                FeatureId.BEAUTY_PORTRAIT,
                FeatureId.FAIR_LIGHT_LIGHTSPOT,
                FeatureId.ISO,
                FeatureId.WHITE_BALANCE,
                FeatureId.IMAGE_ADJUST,
                FeatureId.PORTRAIT_MOVIE_ENTRY,
                FeatureId.SIMPLE_PATTERN,
                FeatureId.EXTERNAL_APPLICATION,
                FeatureId.SMART_CAPTURE,
                FeatureId.WATERMARK_GROUP,
                FeatureId.TEMPLATE_WATERMARK_ENTRY,
                FeatureId.TEMPLATE_WATERMARK);
    }

    @Override
    public void init(@NonNull CameraEnvironment environment, @NonNull PluginManagerController controller) {
        // The parent's init runs first, so each setter below replaces whatever value the parent
        // assigned.
        super.init(environment, controller);
        attributes.setSupportedCamera(3);
        // The static group name is BeautyMode's class name, not this class's own name, which is
        // set separately below.
        attributes.setStaticModeGroupName("com.hihonor.camera2.mode.beauty.BeautyMode");
        // Neither a photo/video switch target nor a back-to mode is set, leaving both null.
        attributes.setSwitchPhotoVideoMode(null);
        attributes.setModeName("com.hihonor.camera2.mode.beauty.PortraitMovieMode");
        attributes.setBackToModeName(null);
        attributes.setIsShowModeIndicator(false);
        attributes.setIsShowInModeMenu(false);
        attributes.setSupportedEntryType(48);
    }

    /**
     * 构造Tip配置
     */
    @Override
    protected TipConfiguration initTipConfiguration() {
        // The tip is built from the parent's introduceView rather than from a text string.
        return getBaseTipConfigurationBuilder().tipHint(super.introduceView, false);
    }

    @Override
    public void active() {
        super.active();
        // The same blur flag goes to both flows so that preview and captured images use the same
        // setting.
        mode.getPreviewFlow().setParameter(CaptureKeys.PORTRAIT_BLUR_ONOFF, (byte) 1);
        mode.getCaptureFlow().setParameter(CaptureKeys.PORTRAIT_BLUR_ONOFF, (byte) 1);
        // Issuing a preview capture after the parameter changes sends the updated parameters to
        // the running preview.
        mode.getPreviewFlow().capture(null);
    }
}
