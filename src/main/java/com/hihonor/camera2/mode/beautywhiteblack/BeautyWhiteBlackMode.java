/*
 * Defines a single-capture black-and-white photo mode on top of AbstractPhotoMode. init fills the
 * shared attributes object, then probes the back camera to set two support flags and pick the mode
 * title. isAvailable reads those flags, and getConfiguration hands the same attributes to the
 * plugin framework. Once the mode becomes active, it turns on the beauty white-black request key
 * for both the preview and capture flows. Supported features and conflicts are rebuilt on each
 * call from the function environment and the product configuration.
 */
package com.hihonor.camera2.mode.beautywhiteblack;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.modebase.AbstractPhotoMode;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import camerakeys.CaptureRequestKeys;

/**
 * Beauty white-black photo mode.
 */
public class BeautyWhiteBlackMode extends AbstractPhotoMode {
    /**
     * Starts true, so isAvailable reports true until updateModeConfigurationDependOnCameraAbility
     * overwrites both flags from the back camera characteristics.
     */
    private boolean isBeautyWhiteBlackSupported = true;

    private boolean isVirtualBeautyWhiteBlackSupported = false;

    /**
     * The activator constructs this mode with a null context.
     */
    public BeautyWhiteBlackMode(Context context) {
        super(context);
    }

    @Override
    public void active() {
        // The base activation runs before any parameters are set on the preview and capture flows
        // of mode.
        super.active();
        // 进入美颜黑白模式后，在预览流和拍照流上开启该模式参数
        mode.getPreviewFlow().setParameter(CaptureRequestKeys.BEAUTY_WHITE_BLACK_ENABLE, (byte) 1);
        mode.getCaptureFlow().setParameter(CaptureRequestKeys.BEAUTY_WHITE_BLACK_ENABLE, (byte) 1);
        // Submits a preview request so that the enable value set just above is applied to the
        // preview stream.
        mode.getPreviewFlow().capture(null);
    }

    @Override
    public Configuration getConfiguration() {
        Configuration configuration = super.getConfiguration();
        // Appends the attributes prepared in init and updateModeConfigurationDependOnCameraAbility
        // to the base configuration.
        configuration.add(attributes);
        return configuration;
    }

    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(
            @NonNull FunctionEnvironmentInterface functionEnv) {
        // The map starts empty, so when neither branch below applies the mode declares no
        // conflicts.
        Map<FeatureId, ConflictParamInterface> conflictMap = new HashMap<>(16);
        // A null environment skips the mirror check instead of failing; when the check reports it
        // is needed for the current camera side, mirror is disabled and shown with the
        // front-mirror disabled message.
        if (functionEnv != null && CustomConfigurationUtil.isNeedDisableMirrorFunction(functionEnv.isFrontCamera())) {
            conflictMap.put(FeatureId.MIRROR, new ConflictParam().disable(
                    CameraUtil.getFrontMirrorDisabledStringId()));
        }
        // On outward-fold products, flash, front soft flash and auto watermark are each passed to
        // the fold-product helper with their default values; only front soft flash passes true.
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH, conflictMap,
                    ConstantValue.FLASH_VALUES_DEFAULT, false);
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH_FRONT_SOFT, conflictMap,
                    ConstantValue.FLASH_FRONT_SOFT_VALUES_DEFAULT, true);
            Util.updateConflictParamForFoldProduct(FeatureId.AUTO_WATERMARK, conflictMap,
                    ConstantValue.AUTO_WATER_MARK_VALUES_DEFAULT, false);
        }
        return conflictMap;
    }

    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface functionEnv) {
        // Arrays.asList returns a fixed-size list; on products that are not fold-display, the
        // third entry is null rather than left out, so callers receive a null element.
        return Arrays
                .asList(FeatureId.OIS, FeatureId.FLASH,
                        CustomConfigurationUtil.isFoldDispProduct() ? FeatureId.FLASH_FRONT_SOFT : null,
                        FeatureId.PHOTO_RESOLUTION, FeatureId.ZOOM, FeatureId.EXTERNAL_CONFLICT,
                        FeatureId.SETTING_ENTRY, FeatureId.VOLUME_KEY, FeatureId.AUTO_WATERMARK,
                        FeatureId.MUTE, FeatureId.LOCATION, FeatureId.ASSISTANT_LINE,
                        FeatureId.WATER_DROP_TIMER_CAPTURE, FeatureId.VOICE_CAPTURE_MODE,
                        FeatureId.RAPID_CAPTURE, FeatureId.TOUCH_CAPTURE, FeatureId.ABNORMAL_SDCARD,
                        FeatureId.SMILE_CAPTURE, FeatureId.MIRROR, FeatureId.PREFER_STORAGE,
                        FeatureId.HIGH_QUALITY_MODE_CAPTURE, FeatureId.BEAUTY_LEVEL,
                        FeatureId.PORTRAIT_MODE, FeatureId.MONO_MODES_ENTRY, FeatureId.IMAGE_ADJUST,
                        FeatureId.HORIZONTAL_LEVEL, FeatureId.MOVE_CAPTURE_BUTTON,
                        FeatureId.SIMPLE_PATTERN, FeatureId.EXTERNAL_APPLICATION,
                        FeatureId.SMART_CAPTURE, FeatureId.WATERMARK_GROUP, FeatureId.LOCATION_WATERMARK,
                        FeatureId.TIME_WATERMARK, FeatureId.TEMPLATE_WATERMARK_ENTRY,
                        FeatureId.TEMPLATE_WATERMARK);
    }

    @Override
    public void init(
            @NonNull CameraEnvironment cameraEnv, @NonNull PluginManagerController pluginController) {
        // Base setup runs before the attributes are filled in below.
        super.init(cameraEnv, pluginController);
        // Same identifier string as the PluginConfig registered by the activator.
        attributes.setModeName("com.hihonor.camera2.mode.beautywhiteblack.BeatuyWhiteBlackMode");
        attributes.setModeType(ModeType.SINGLE_CAPTURE);
        attributes.setSupportedEntryType(48);
        attributes.setSupportedCamera(2);
        attributes.setShutterButtonPreviewDescription(pluginContext
                .getString(R.string.click_to_capture));
        attributes.setBackToModeName(getBackToModeName());
        attributes.setIsShowInModeMenu(false);
        attributes.setProSwitchMode("com.hihonor.camera2.mode.prowhiteblackphoto.ProWhiteBlackPhotoMode");
        attributes
                .setStaticModeGroupName("com.hihonor.camera2.mode.whiteblack.WhiteBlackMode");
        // Runs last, so the capability probe sets the mode title after the other attributes are
        // configured and refreshes both support flags.
        updateModeConfigurationDependOnCameraAbility();
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics characteristics) {
        // The characteristics argument is not read; the result comes from the flags cached from
        // the back camera and is true if either real or virtual support was reported.
        return isBeautyWhiteBlackSupported || isVirtualBeautyWhiteBlackSupported;
    }

    @Override
    public void updateModeConfigurationDependOnCameraAbility() {
        SilentCameraCharacteristics characteristics = CameraUtil.getBackCameraCharacteristics();
        isBeautyWhiteBlackSupported = CameraUtil.isBeautyWhiteBlackSupported(characteristics);
        isVirtualBeautyWhiteBlackSupported = CameraUtil.isVirtualBeautyWhiteBlackSupported(characteristics);
        // The virtual flag decides the title: if both flags are true, the virtual black-and-white
        // title is the one used.
        if (isVirtualBeautyWhiteBlackSupported) {
            attributes.setModeTitle(pluginContext.getString(R.string.capture_mode_virtual_black_white));
        } else {
            attributes.setModeTitle(pluginContext.getString(R.string.capture_mode_black_white));
        }
    }
}
