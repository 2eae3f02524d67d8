/*
 * Black-and-white photo mode whose availability depends on the camera reporting physical or
 * virtual mono support. init fills the shared attributes and then calls
 * updateModeConfigurationDependOnCameraAbility, which reads the back camera's characteristics to
 * pick the mode description and title. isAvailable re-reads the same two capability flags for
 * whatever characteristics it is given. The isCameraMonoSupported value left by the last of those
 * calls decides whether active turns on the global secondary-sensor-only switch, and deactive
 * turns that switch off.
 */
package com.hihonor.camera2.mode.whiteblack;

import android.content.Context;
import android.graphics.drawable.Drawable;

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
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This mode use mono sensor data as default
 */
public class WhiteBlackMode extends AbstractPhotoMode {
    /**
     * Starts true, so active() would request the secondary sensor even before any capability
     * check; isAvailable and the capability update overwrite it.
     */
    private boolean isCameraMonoSupported = true;

    /**
     * Chooses between the virtual and physical description and title texts.
     */
    private boolean isCameraVirtualMonoSupported = false;

    public WhiteBlackMode(Context context) {
        super(context);
    }

    @Override
    public void active() {
        // The switch is set before super.active() so the base activation already runs with it;
        // without mono support the switch is left as it was.
        if (isCameraMonoSupported) {
            Util.setUsingSecondarySensorOnly(true);
        }
        super.active();
    }

    @Override
    public void deactive() {
        // Cleared after the base deactivation and regardless of the flag, so leaving the mode
        // resets the setting even if active did not set it.
        super.deactive();
        Util.setUsingSecondarySensorOnly(false);
    }

    @Override
    public Configuration getConfiguration() {
        Configuration configuration = super.getConfiguration();
        // Extends the base configuration with this mode's attributes, as filled by init and the
        // capability update.
        configuration.add(attributes);
        return configuration;
    }

    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(@NonNull FunctionEnvironmentInterface fei) {
        Map<FeatureId, ConflictParamInterface> featureConflicts = new HashMap<>(16);
        // Mirror is disabled, with the front-mirror message, when the product configuration
        // requires it for the current camera facing.
        if (CustomConfigurationUtil.isNeedDisableMirrorFunction(fei.isFrontCamera())) {
            featureConflicts.put(FeatureId.MIRROR,
                    new ConflictParam().disable(CameraUtil.getFrontMirrorDisabledStringId()));
        }
        // Products that are not outward-fold get only the possible mirror entry, or an empty map.
        if (!CustomConfigurationUtil.isOutwardFoldProduct()) {
            return featureConflicts;
        }
        // Outward-fold products also have flash, front soft flash and auto watermark adjusted
        // against their default values; only the front soft flash call passes true.
        Util.updateConflictParamForFoldProduct(FeatureId.FLASH, featureConflicts,
                ConstantValue.FLASH_VALUES_DEFAULT, false);
        Util.updateConflictParamForFoldProduct(FeatureId.FLASH_FRONT_SOFT, featureConflicts,
                ConstantValue.FLASH_FRONT_SOFT_VALUES_DEFAULT, true);
        Util.updateConflictParamForFoldProduct(FeatureId.AUTO_WATERMARK, featureConflicts,
                ConstantValue.AUTO_WATER_MARK_VALUES_DEFAULT, false);
        return featureConflicts;
    }

    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface fei) {
        // Arrays.asList returns a fixed-size list; on products without a fold display the
        // FLASH_FRONT_SOFT slot holds null instead of being left out, so callers can meet a null
        // entry.
        return Arrays.asList(FeatureId.EXTERNAL_CONFLICT, FeatureId.SETTING_ENTRY, FeatureId.OIS,
                FeatureId.VOLUME_KEY, FeatureId.PHOTO_RESOLUTION, FeatureId.MIRROR, FeatureId.FLASH,
                CustomConfigurationUtil.isFoldDispProduct() ? FeatureId.FLASH_FRONT_SOFT : null,
                FeatureId.ZOOM, FeatureId.AUTO_WATERMARK, FeatureId.RAPID_CAPTURE, FeatureId.MUTE,
                FeatureId.ASSISTANT_LINE, FeatureId.WATER_DROP_TIMER_CAPTURE, FeatureId.LOCATION,
                FeatureId.VOICE_CAPTURE_MODE, FeatureId.TOUCH_CAPTURE, FeatureId.ABNORMAL_SDCARD,
                FeatureId.SMILE_CAPTURE, FeatureId.PREFER_STORAGE, FeatureId.MONO_MODES_ENTRY,
                FeatureId.IMAGE_ADJUST, FeatureId.HORIZONTAL_LEVEL, FeatureId.MOVE_CAPTURE_BUTTON,
                FeatureId.SIMPLE_PATTERN, FeatureId.EXTERNAL_APPLICATION, FeatureId.SMART_CAPTURE,
                FeatureId.WATERMARK_GROUP, FeatureId.LOCATION_WATERMARK, FeatureId.TIME_WATERMARK,
                FeatureId.TEMPLATE_WATERMARK_ENTRY, FeatureId.TEMPLATE_WATERMARK);
    }

    @Override
    public void init(@NonNull CameraEnvironment environment, @NonNull PluginManagerController pluginManagerController) {
        super.init(environment, pluginManagerController);
        // Mode Attributes
        attributes.setModeName(WhiteBlackMode.class.getName());
        attributes.setModeType(ModeType.SINGLE_CAPTURE);
        // Shift binds tighter than |, so this evaluates to 16 | 32 = 48, setting two entry-type
        // bits.
        attributes.setSupportedEntryType(1 << 4 | 1 << 5);
        attributes.setSupportedCamera(2);
        attributes.setStaticModeGroupName(WhiteBlackMode.class.getName());
        // A pro switch target is named only when DM is supported.
        if (CustomConfigurationUtil.isDmSupported()) {
            attributes.setProSwitchMode("com.hihonor.camera2.mode.prowhiteblackphoto.ProWhiteBlackPhotoMode");
        }
        String shutterButtonPreviewDescription = pluginContext.getString(R.string.click_to_capture);
        attributes.setShutterButtonPreviewDescription(shutterButtonPreviewDescription);
        Drawable modeIcon = pluginContext.getDrawable(R.drawable.ic_camera_modes_monochrome);
        attributes.setModeIcon(modeIcon);
        attributes.setFrontRank(AppUtil.getInteger(R.integer.front_whiter_black_photo_rank));
        attributes.setBackRank(AppUtil.getInteger(R.integer.back_whiter_black_photo_rank));
        attributes.setBackToModeName(getBackToModeName());
        attributes.setModeIconId(R.drawable.ic_camera_modes_monochrome);
        // Runs last so description and title come from the back camera's capabilities after the
        // other attributes are set.
        updateModeConfigurationDependOnCameraAbility();
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics cameraCharacteristics) {
        // Both flags are stored as a side effect, so a later active() uses the capability of the
        // camera checked here; the mode counts as available if either mono kind is present.
        isCameraMonoSupported = CameraUtil.isCameraMonoSupported(cameraCharacteristics);
        isCameraVirtualMonoSupported = CameraUtil.isCameraVirtualMonoSupported(cameraCharacteristics);
        return isCameraMonoSupported || isCameraVirtualMonoSupported;
    }

    @Override
    public void updateModeConfigurationDependOnCameraAbility() {
        // Always reads the back camera, whichever camera is in use, and overwrites the flags that
        // isAvailable stored.
        SilentCameraCharacteristics cameraCharacteristics =
                CameraUtil.getBackCameraCharacteristics();
        isCameraMonoSupported = CameraUtil.isCameraMonoSupported(cameraCharacteristics);
        isCameraVirtualMonoSupported = CameraUtil.isCameraVirtualMonoSupported(cameraCharacteristics);
        // The four branches cover each DM and virtual-mono combination once, so exactly one
        // description is set; for example, DM supported without virtual mono picks the DM physical
        // text.
        if (CustomConfigurationUtil.isDmSupported() && isCameraVirtualMonoSupported) {
            attributes.setModeDesc(pluginContext.getString(R.string.mode_desc_dm_vitural_monochrome_photo));
        }
        if (!CustomConfigurationUtil.isDmSupported() && isCameraVirtualMonoSupported) {
            attributes.setModeDesc(pluginContext.getString(R.string.mode_desc_general_vitural_monochrome_photo));
        }
        if (CustomConfigurationUtil.isDmSupported() && !isCameraVirtualMonoSupported) {
            attributes.setModeDesc(pluginContext.getString(R.string.mode_desc_dm_physical_monochrome_photo));
        }
        if (!CustomConfigurationUtil.isDmSupported() && !isCameraVirtualMonoSupported) {
            attributes.setModeDesc(pluginContext.getString(R.string.mode_desc_general_physical_monochrome_photo));
        }
        // The title id is stored alongside the resolved string so both refer to the same resource.
        int titleResId = isCameraVirtualMonoSupported
                ? R.string.capture_mode_virtual_black_white : R.string.capture_mode_black_white;
        attributes.setModeTitle(pluginContext.getString(titleResId));
        attributes.setModeTitleId(titleResId);
    }
}
