/*
 * A single-capture photo mode that, when the back camera reports mono-pro support, restricts the
 * camera to the secondary sensor while the mode is active. init replaces the shared attributes
 * object and fills in names, icons, ranks and the shutter drawable. It then calls
 * updateModeConfigurationDependOnCameraAbility, which reads back-camera characteristics into two
 * capability flags and picks the title and menu visibility. active() and isAvailable() read those
 * flags, so both reflect the last capability refresh. getSupportedFeatures and getFeatureConflicts
 * declare the features the mode offers and how flash and mirror are limited for it.
 */
package com.hihonor.camera2.mode.prowhiteblackphoto;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.modebase.AbstractPhotoMode;
import com.hihonor.camera2.ui.element.drawable.DrawableManager;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ProWhiteBlackPhotoMode
 */
@TargetApi(21)
@edu.umd.cs.findbugs.annotations.SuppressWarnings({"URF_UNREAD_FIELD", "UWF_UNWRITTEN_FIELD", "NP_UNWRITTEN_FIELD",
        "SIC_INNER_SHOULD_BE_STATIC_ANON"})
public class ProWhiteBlackPhotoMode extends AbstractPhotoMode {
    protected static final String TAG = "ProWhiteBlackPhotoMode";
    // Defaults to true until updateModeConfigurationDependOnCameraAbility overwrites it from
    // back-camera characteristics. It decides both the secondary-sensor restriction in active()
    // and availability.
    private boolean isCameraMonoProSupported = true;
    // The virtual variant only affects availability and the title. It never turns on the
    // secondary-sensor restriction in active().
    private boolean isCameraVirtualMonoProSupported = false;

    public ProWhiteBlackPhotoMode(Context context) {
        super(context);
    }

    @Override
    public void active() {
        // The flag is set before super.active(), so it is already in effect while the base class
        // activates. Only the non-virtual mono-pro capability sets it.
        if (isCameraMonoProSupported) {
            Util.setUsingSecondarySensorOnly(true);
        }
        super.active();
    }

    @Override
    public void deactive() {
        super.deactive();
        // Cleared unconditionally after base deactivation, so the flag is reset even when active()
        // never set it.
        Util.setUsingSecondarySensorOnly(false);
    }

    /**
     * getConfiguration to get capture mode configuration
     *
     * @return Configuration
     */
    @Override
    public Configuration getConfiguration() {
        // Appends this mode's attributes to the base configuration. init must have replaced and
        // filled attributes before this is called.
        Configuration configuration = super.getConfiguration();
        configuration.add(super.attributes);
        return configuration;
    }

    /**
     * initialize value of mode configuration attribute,
     * which is used to control mode bar show and animation,
     * mode menu icon, mode menu name etc
     *
     * @param environment Context environment
     * @param pluginManagerController Context controller
     */
    @Override
    public void init(@NonNull CameraEnvironment environment, @NonNull PluginManagerController pluginManagerController) {
        super.init(environment, pluginManagerController);
        // Swaps in the subclass whose next target mode comes from preferences. This must follow
        // super.init and precede every attribute setter below, or those values would land on the
        // discarded object.
        super.attributes = new ProModeConfiguration();
        super.attributes.setModeName(ProWhiteBlackPhotoMode.class.getName());
        super.attributes.setModeType(ModeType.SINGLE_CAPTURE);
        super.attributes.setSupportedEntryType(48);
        super.attributes.setSupportedCamera(2);
        // The same class-name string is used below as the switch target when DM is supported.
        super.attributes.setStaticModeGroupName("com.hihonor.camera2.mode.whiteblack.WhiteBlackMode");
        String stringShutterButtonDescription = pluginContext.getString(R.string.click_to_capture);
        super.attributes.setShutterButtonPreviewDescription(stringShutterButtonDescription);
        Drawable modeIcon = pluginContext.getDrawable(R.drawable.camera_icsvg_hncamera_photo);
        super.attributes.setModeIcon(modeIcon);
        int integerFront = AppUtil.getInteger(R.integer.front_pro_whiter_black_photo_rank);
        super.attributes.setFrontRank(integerFront);
        int integerBack = AppUtil.getInteger(R.integer.back_pro_whiter_black_photo_rank);
        super.attributes.setBackRank(integerBack);
        super.attributes.setBackToModeName(super.getBackToModeName());
        super.attributes.setShutterButtonDrawable(
                DrawableManager.createAnimateDrawable(context, DrawableModeType.MODE_PROPHOTO));
        // Runs last because it writes the title and menu visibility into the attributes object
        // created above. It also sets the capability flags that active() and isAvailable() read.
        updateModeConfigurationDependOnCameraAbility();
    }

    /**
     * add supported function of mode, include mode bar control, setting feature, and plugin docking
     *
     * @param env Context CameraEnvironment
     * @return List<FeatureId>
     */
    @NonNull
    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface env) {
        // On products without a fold display, the FLASH_FRONT_SOFT slot holds null. In that case
        // the returned fixed-size list contains a null element.
        List<FeatureId> supportFeatures = Arrays.asList(FeatureId.EXTERNAL_CONFLICT, FeatureId.OIS, FeatureId.SETTING_ENTRY, FeatureId.VOLUME_KEY,
                FeatureId.PHOTO_RESOLUTION, FeatureId.MIRROR, FeatureId.FLASH,
                CustomConfigurationUtil.isFoldDispProduct() ? FeatureId.FLASH_FRONT_SOFT : null,
                FeatureId.VOICE_CAPTURE_MODE, FeatureId.ZOOM, FeatureId.AUTO_WATERMARK, FeatureId.RAPID_CAPTURE,
                FeatureId.HORIZONTAL_LEVEL, FeatureId.MUTE, FeatureId.ASSISTANT_LINE, FeatureId.WATER_DROP_TIMER_CAPTURE,
                FeatureId.LOCATION, FeatureId.TOUCH_CAPTURE, FeatureId.ABNORMAL_SDCARD,
                FeatureId.PREFER_STORAGE, FeatureId.MONO_MODES_ENTRY, FeatureId.IMAGE_ADJUST,
                FeatureId.SUPER_RESOLUTION, FeatureId.COMPOSITION_RAW_RESOLUTION, FeatureId.MOVE_CAPTURE_BUTTON,
                FeatureId.SIMPLE_PATTERN, FeatureId.EXTERNAL_APPLICATION, FeatureId.SMART_CAPTURE,
                FeatureId.WATERMARK_GROUP, FeatureId.LOCATION_WATERMARK, FeatureId.TIME_WATERMARK,
                FeatureId.TEMPLATE_WATERMARK_ENTRY, FeatureId.TEMPLATE_WATERMARK);
        return supportFeatures;
    }

    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(@NonNull FunctionEnvironmentInterface env) {
        HashMap<FeatureId, ConflictParamInterface> conflictParams = new HashMap<>(16);
        List<String> supportFlashVal = Arrays.asList("off", "on", "torch");

        // On outward-fold products, the limits for flash, front soft flash and auto watermark all
        // go through Util.updateConflictParamForFoldProduct, and only front soft flash passes true
        // as the last argument. On other products, flash alone gets a plain limited value set of
        // off, on and torch.
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            Util.updateConflictParamForFoldProduct(
                    FeatureId.FLASH, conflictParams, supportFlashVal, false);
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH_FRONT_SOFT, conflictParams,
                    Arrays.asList("off",
                            "torch"), true);
            Util.updateConflictParamForFoldProduct(FeatureId.AUTO_WATERMARK, conflictParams,
                    ConstantValue.AUTO_WATER_MARK_VALUES_DEFAULT, false);
        } else {
            conflictParams.put(FeatureId.FLASH, new ConflictParam().setLimitedValueSet(
                    new ValueSet().setValues(supportFlashVal)));
        }

        // The flash limits above are returned even without an environment. Only the mirror rule
        // needs env, to know which camera faces the user.
        if (env == null) {
            return conflictParams;
        }
        boolean isFrontCamera = env.isFrontCamera();
        if (CustomConfigurationUtil.isNeedDisableMirrorFunction(isFrontCamera)) {
            int strId = CameraUtil.getFrontMirrorDisabledStringId();
            // Disables mirror with a string id chosen by CameraUtil, instead of limiting its
            // values.
            conflictParams.put(FeatureId.MIRROR, new ConflictParam().disable(strId));
        }
        return conflictParams;
    }

    @Override
    public void updateModeConfigurationDependOnCameraAbility() {
        // Always reads back-camera characteristics, whichever camera is currently open.
        SilentCameraCharacteristics characteristics = CameraUtil.getBackCameraCharacteristics();
        isCameraMonoProSupported = CameraUtil.isCameraMonoProSupported(characteristics);
        isCameraVirtualMonoProSupported = CameraUtil.isCameraVirtualMonoProSupported(characteristics);

        String title;
        // With DM support the mode is hidden from the mode menu and switches to WhiteBlackMode. A
        // title is written into attributes in every branch.
        if (CustomConfigurationUtil.isDmSupported()) {
            super.attributes.setProSwitchMode("com.hihonor.camera2.mode.whiteblack.WhiteBlackMode");
            super.attributes.setIsShowInModeMenu(false);
            // Example: with DM supported and virtual mono-pro reported, the title is the virtual
            // black-white string. With DM supported but no virtual support, it is the plain
            // black-white string. Without DM, the professional title is used whatever the flags
            // say.
            if (isCameraVirtualMonoProSupported) {
                title = pluginContext.getString(R.string.capture_mode_virtual_black_white);
            } else {
                title = pluginContext.getString(R.string.capture_mode_black_white);
            }
        } else {
            title = pluginContext.getString(R.string.capture_mode_professional_whiteblack_photo);
        }
        super.attributes.setModeTitle(title);
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics silentCameraCharacteristics) {
        // Ignores the characteristics passed in. The result depends only on the flags from the
        // last capability refresh, so before that refresh it is true because of the default.
        return isCameraMonoProSupported || isCameraVirtualMonoProSupported;
    }

    // Attribute holder that overrides only the next target mode, leaving everything else to
    // ModeConfiguration.
    private static class ProModeConfiguration extends ModeConfiguration {
        /**
         * get target mode
         * @return Return a nextTargetMode
         */
        @Override
        public String getNextTargetMode() {
            // Reads the stored value under the "persist_forever" store. When nothing is stored, it
            // falls back to the video mode's class name, so the result is never left unset.
            String nextTargetMode = PreferencesUtil.readString("persist_forever",
                    "key_pro_whiteblack_drag_down_mode",
                    "com.hihonor.camera2.mode.video.VideoMode");
            return nextTargetMode;
        }
    }
}
