/*
 * Provides the live photo capture mode for the camera plugin framework. init creates the
 * LivePhotoModeImpl and fills the mode attributes, including a bitmask of the cameras that support
 * live photo. active builds the introduction view and tip once, sets the LIVE_PHOTO key on both
 * the preview and capture flows, and then issues a preview request. onCameraOpened passes the
 * characteristics on to the impl when live photo is supported. getConfiguration,
 * getFeatureConflicts and getSupportedFeatures tell the framework which features this mode offers
 * and which it disables. init must run before active or onCameraOpened, because both use the mode
 * object that init creates.
 */
package com.hihonor.camera2.mode.livephoto;

import com.hihonor.camera.R;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.modebase.AbstractPhotoMode;
import com.hihonor.camera2.modebase.CaptureMode;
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

public class LivePhotoMode extends AbstractPhotoMode {

    private static final String TAG = LivePhotoMode.class.getSimpleName();

    /**
     * Created lazily on the first activation and reused afterwards. The tip configuration embeds
     * it.
     */
    private View introduceView;

    LivePhotoMode(final Context context) {
        super(context);
    }

    /**
     * get live photo supported camera
     *
     * @return supported result
     */
    private int getLivePhotoSupportedCamera() {
        // Each camera is checked with isAvailable, and a camera whose characteristics are null
        // counts as unsupported. For example, a supported back camera with an unsupported front
        // camera gives 2.
        SilentCameraCharacteristics chars = CameraUtil.getBackCameraCharacteristics();
        boolean isBackSupported = chars != null && isAvailable(chars);

        chars = CameraUtil.getFrontCameraCharacteristics();
        boolean isFrontEnable = chars != null && isAvailable(chars);

        Logger.d(TAG, "getLivePhotoSupportedCamera. back:" + isBackSupported + "; front:"
                + isFrontEnable);
        // Bit flags: 2 = back camera, 1 = front camera
        if (isBackSupported && isFrontEnable) {
            return 3;
        } else if (isBackSupported) {
            return 2;
        } else if (isFrontEnable) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void active() {
        super.active();

        // The null check means the view and the tip are built only on the first activation.
        if (introduceView == null) {
            String summary = context.getString(R.string.mode_live_photo_summary);
            String text = context.getString(R.string.mode_live_photo_count_down);
            introduceView = DevkitUiUtil.getCommonIntroduceView(context, new int[]{R.drawable.mode_live_photo_image}, new String[]{summary,
                    text}, DevkitUiUtil.ModeIntroduceType.SINGLE);
            // initTipConfiguration reads introduceView, so this call must come after the view has
            // been assigned.
            tipConfiguration = initTipConfiguration();
        }

        mode.getPreviewFlow().setParameter(CaptureKeys.LIVE_PHOTO, (byte) 1);
        // The flag goes on both flows, so preview requests and capture requests both carry it.
        mode.getCaptureFlow().setParameter(CaptureKeys.LIVE_PHOTO, (byte) 1);

        // Sends a preview request only after both flows hold the flag.
        mode.getPreviewFlow().capture(null);
    }

    @Override
    public Configuration getConfiguration() {
        Configuration configuration = super.getConfiguration();
        configuration.add(attributes);
        configuration.add(tipConfiguration);
        return configuration;
    }

    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(@NonNull FunctionEnvironmentInterface environment) {
        Map<FeatureId, ConflictParamInterface> result = new HashMap<>(16);

        // Mute and voice capture are always disabled in this mode. Each entry carries the string
        // resource that explains why.
        result.put(FeatureId.MUTE, new ConflictParam().disable(ResourceUtil.getStringId(
                context,
                "menu_remark_mute_disable")));

        result.put(FeatureId.VOICE_CAPTURE_MODE, new ConflictParam().disable(ResourceUtil.getStringId(
                context,
                "menu_remark_voice_capture_disable")));
        // On outward fold products, the flash, front soft flash and auto watermark entries are
        // added through the shared helper. The final flag is true only for front soft flash.
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH, result,
                    ConstantValue.FLASH_VALUES_DEFAULT, false);
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH_FRONT_SOFT, result,
                    ConstantValue.FLASH_FRONT_SOFT_VALUES_DEFAULT, true);
            Util.updateConflictParamForFoldProduct(FeatureId.AUTO_WATERMARK, result,
                    ConstantValue.AUTO_WATER_MARK_VALUES_DEFAULT, false);
        }

        // Whether mirroring is disabled depends on whether the current camera is the front one.
        if (CustomConfigurationUtil.isNeedDisableMirrorFunction(environment.isFrontCamera())) {
            result.put(FeatureId.MIRROR, new ConflictParam().disable(ResourceUtil
                    .getStringId(context, CameraUtil.getFrontMirrorDisabledStringName())));
        }
        return result;
    }

    /**
     * Returns the orientation field inherited from the base mode.
     */
    public int getOrientation() {
        return orientation;
    }

    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface environment) {
        // On the back camera, SENSOR_HDR is replaced by null. Arrays.asList keeps nulls, so
        // callers receive a list that contains a null entry.
        return Arrays.asList(FeatureId.OIS, FeatureId.FLASH, FeatureId.FRONT_LCD,
                FeatureId.FLASH_FRONT_SOFT, FeatureId.FLASH_FRONT_SOFT_LEVEL,
                FeatureId.PHOTO_RESOLUTION, FeatureId.ZOOM, FeatureId.FILTER_EFFECT_TOGGLE,
                FeatureId.EXTERNAL_CONFLICT, FeatureId.SETTING_ENTRY, FeatureId.VOLUME_KEY,
                FeatureId.AUTO_WATERMARK, FeatureId.MUTE, FeatureId.LOCATION,
                FeatureId.TOUCH_CAPTURE, FeatureId.ABNORMAL_SDCARD, FeatureId.PREFER_STORAGE,
                environment.isFrontCamera() ? FeatureId.SENSOR_HDR : null, FeatureId.MIRROR,
                FeatureId.ASSISTANT_LINE, FeatureId.WATER_DROP_TIMER_CAPTURE,
                FeatureId.RAPID_CAPTURE, FeatureId.SMILE_CAPTURE, FeatureId.ISO,
                FeatureId.WHITE_BALANCE, FeatureId.IMAGE_ADJUST, FeatureId.TARGET_TRACKING,
                FeatureId.HORIZONTAL_LEVEL, FeatureId.FRONT_GESTURE_CAPTURE,
                FeatureId.VOICE_CAPTURE_MODE, FeatureId.MOVE_CAPTURE_BUTTON,
                FeatureId.SIMPLE_PATTERN, FeatureId.EXTERNAL_APPLICATION, FeatureId.SMART_CAPTURE,
                FeatureId.WATERMARK_GROUP, FeatureId.LOCATION_WATERMARK,
                FeatureId.TIME_WATERMARK);
    }

    @Override
    public void init(@NonNull CameraEnvironment environment, @NonNull PluginManagerController manager) {
        super.init(environment, manager);

        // The mode object is created here, and active and onCameraOpened both use it.
        mode = new LivePhotoModeImpl(context, platformService, cameraService,
                this.startPreviewInterface, this);
        isNeedPlaySound = false;
        attributes.setModeName("com.hihonor.camera2.mode.livephoto.LivePhotoMode");
        attributes.setModeType(ModeType.SINGLE_CAPTURE);
        attributes.setSupportedEntryType(48);
        // The supported-camera mask is computed once, at init, from the back and front
        // characteristics.
        attributes.setSupportedCamera(getLivePhotoSupportedCamera());
        attributes.setShutterButtonDrawable(
                uiService.createAnimateDrawable(DrawableModeType.MODE_LIVEPHOTO));
        attributes.setShutterButtonPreviewDescription(pluginContext.getString(R.string.shutter_livePhoto_preview_description));
        attributes.setBackToModeName(getBackToModeName());
    }

    protected TipConfiguration initTipConfiguration() {
        return getBaseTipConfigurationBuilder().tipHint(introduceView, true);
    }

    /**
     * Availability comes entirely from CameraUtil. It feeds both the supported-camera mask and the
     * check in onCameraOpened.
     */
    public boolean isAvailable(@NonNull SilentCameraCharacteristics chars) {
        return CameraUtil.isLivePhotoSupported(chars);
    }

    @Override
    public void onCameraOpened(@NonNull SilentCameraCharacteristics chars) {
        super.onCameraOpened(chars);
        // The instanceof test also fails when mode is null, so the characteristics reach only a
        // LivePhotoModeImpl.
        if (isAvailable(chars) && mode instanceof LivePhotoModeImpl) {
            ((LivePhotoModeImpl) mode).setCharacteristics(chars);
        }

    }
}
