/*
 * Sets up the portrait photo mode on both cameras, wherever the camera supports portrait. init
 * fills the attributes, including the switch to the beauty video mode. getConfiguration passes the
 * base configuration these attributes together with the tip configuration. The tip carries an
 * introduction view that active builds on its first call, rebuilding the tip around it, and later
 * activations reuse both. getSupportedFeatures builds its list on each call and adds two entries
 * only under conditions: aperture level when the back camera supports portrait aperture levels,
 * and eye detection on the front camera.
 */
package com.hihonor.camera2.mode.beauty;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.modebase.AbstractPhotoMode;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.ResourceUtil;

import java.util.Arrays;
import java.util.List;

/**
 * The portrait (beauty) photo mode of both cameras, the group its portrait variants belong to. Its
 * photo/video switch leads to the beauty video mode.
 */
public class BeautyMode extends AbstractPhotoMode {
    /**
     * The mode's introduction, built on the first activation and shown by its tip.
     */
    protected View introduceView;

    /**
     * Creates the mode.
     *
     * @param context context
     */
    public BeautyMode(Context context) {
        super(context);
    }

    /**
     * The aperture check always reads the back camera's characteristics, even while the front
     * camera is in use. For example, on the front camera of a device without portrait aperture
     * levels, the APERTURE_LEVEL slot is null and EYE_DETECTION is present.
     */
    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface environment) {
        // Entries whose condition fails stay in the list as nulls.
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
                FeatureId.MUTE,
                FeatureId.MIRROR,
                FeatureId.LOCATION,
                FeatureId.TOUCH_CAPTURE,
                FeatureId.ABNORMAL_SDCARD,
                FeatureId.SMILE_CAPTURE,
                FeatureId.PREFER_STORAGE,
                FeatureId.FRONT_GESTURE_CAPTURE,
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
                FeatureId.PORTRAIT_MODE,
                FeatureId.PORTRAIT_MOVIE_ENTRY,
                FeatureId.RENRIREL_FLASH,
                environment.isFrontCamera() ? FeatureId.EYE_DETECTION : null,
                FeatureId.MOVE_CAPTURE_BUTTON,
                FeatureId.SIMPLE_PATTERN,
                FeatureId.EXTERNAL_APPLICATION,
                FeatureId.WATERMARK_GROUP,
                FeatureId.LOCATION_WATERMARK,
                FeatureId.TIME_WATERMARK,
                FeatureId.TEMPLATE_WATERMARK_ENTRY,
                FeatureId.TEMPLATE_WATERMARK);
    }

    @Override
    public void init(@NonNull CameraEnvironment environment, @NonNull PluginManagerController controller) {
        super.init(environment, controller);
        attributes.setModeName("com.hihonor.camera2.mode.beauty.BeautyMode");
        attributes.setModeType(ModeType.SINGLE_CAPTURE);
        attributes.setSupportedEntryType(48);
        attributes.setSupportedCamera(3);
        // The group name equals the mode name, so the portrait variants join this group under that
        // name.
        attributes.setStaticModeGroupName("com.hihonor.camera2.mode.beauty.BeautyMode");
        attributes.setSwitchPhotoVideoMode("com.hihonor.camera2.mode.beautyvideo.BeautyVideoMode");
        attributes.setShutterButtonPreviewDescription(
                context.getString(ResourceUtil.getStringId(context, "click_to_capture")));
        attributes.setBackToModeName(getBackToModeName());
    }

    @Override
    protected TipConfiguration initTipConfiguration() {
        // Before the first active, introduceView is null, so a tip built then carries a null hint
        // view.
        return getBaseTipConfigurationBuilder().tipHint(introduceView, true);
    }

    @Override
    public void active() {
        // The base activation completes before the introduction is created.
        super.active();
        // The introduction and its tip are built once and reused on later activations.
        if (introduceView == null) {
            // One image and one text, both looked up under the name portrait_mode_introduce, shown
            // as a single-page introduction.
            introduceView = DevkitUiUtil.getCommonIntroduceView(context,
                    new int[]{ResourceUtil.getDrawableId(context, "portrait_mode_introduce")},
                    new CharSequence[]{context.getString(ResourceUtil.getStringId(context, "portrait_mode_introduce"))},
                    DevkitUiUtil.ModeIntroduceType.SINGLE);
            // The tip is rebuilt here because initTipConfiguration reads introduceView, which was
            // null until the line above.
            tipConfiguration = initTipConfiguration();
        }
    }

    @Override
    public Configuration getConfiguration() {
        Configuration configuration = super.getConfiguration();
        configuration.add(attributes);
        // The tip is added as it stands; before the first active it is not the one that holds the
        // introduction view.
        configuration.add(tipConfiguration);
        return configuration;
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics characteristics) {
        // Portrait support is checked first, and the base check runs only when it passes.
        return CameraUtil.isCameraPortraitModeSupported(characteristics) && super.isAvailable(characteristics);
    }
}
