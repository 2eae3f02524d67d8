/*
 * Switches both the preview and capture request flows into a fixed 24 fps best-moment setup when
 * the mode becomes active, and tells the plugin framework which features it supports or disables.
 * init fills in the mode attributes and creates the BestMomentModeImpl whose flows active() later
 * configures. active() also builds the introduction tip the first time it runs. onCameraOpened
 * passes supported camera characteristics to that impl. Which cameras are supported is computed
 * from both the back and front characteristics through isAvailable.
 */
package com.hihonor.camera2.mode.livephoto;

import com.hihonor.camera.R;
import android.content.Context;
import android.hardware.camera2.CaptureRequest;
import android.util.Range;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.modebase.AbstractPhotoMode;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.ResourceUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import camerakeys.CaptureKeys;

/**
 * Live Photo mode entry class.
 *
 */
public class BestMomentMode extends AbstractPhotoMode {

    private static final String TAG = BestMomentMode.class.getSimpleName();
    /**
     * Created lazily on the first active() call and reused afterwards; the tip configuration wraps
     * it, so it has to exist before initTipConfiguration runs.
     */
    private View introduceView;

    public BestMomentMode(Context pluginContext) {
        super(pluginContext);
    }

    /**
     * Encodes support as back worth 2 and front worth 1: back only gives 2, front only gives 1,
     * both give 3, neither gives 0. A missing characteristics object for a camera counts as
     * unsupported instead of failing.
     */
    private int getLivePhotoSupportedCamera() {
        boolean isSupportedInBack = false;
        SilentCameraCharacteristics backCharacteristics = CameraUtil.getBackCameraCharacteristics();
        if (backCharacteristics != null) {
            isSupportedInBack = isAvailable(backCharacteristics);
        }

        boolean isSupportedInFront = false;
        SilentCameraCharacteristics frontCharacteristics = CameraUtil.getFrontCameraCharacteristics();
        if (frontCharacteristics != null) {
            isSupportedInFront = isAvailable(frontCharacteristics);
        }
        Logger.d(TAG, "getLivePhotoSupportedCamera. back:" + isSupportedInBack
                + "; front:" + isSupportedInFront);
        if (isSupportedInBack && isSupportedInFront) {
            return 3;
        } else if (isSupportedInBack) {
            return 2;
        } else if (isSupportedInFront) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void active() {
        super.active();
        // Guard so the introduction view and its tip configuration are built only once per
        // instance, on the first activation.
        if (introduceView == null) {
            String subTitle = context.getString(R.string.best_moment_mode_hint);
            String content = context.getString(R.string.best_moment_mode_desc);
            introduceView = DevkitUiUtil.getCommonIntroduceView(context,
                    new int[] {R.drawable.best_moment_introduce}, new String[] {subTitle, content},
                    DevkitUiUtil.ModeIntroduceType.SINGLE);
            // Must come after introduceView is assigned, because initTipConfiguration passes that
            // view into the tip hint.
            tipConfiguration = initTipConfiguration();
        }

        // The same best-moment keys and frame timing go to both the preview and the capture flow,
        // so captures use the settings the preview runs with.
        mode.getPreviewFlow().setParameter(CaptureKeys.BEST_MOMENT_KEY, (byte) 1);
        mode.getPreviewFlow().setParameter(CaptureKeys.BEST_MOMENT_EXTRA_KEY, (byte) 1);
        // A range of 24 to 24 pins auto-exposure at exactly 24 fps.
        mode.getPreviewFlow().setParameter(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
        new Range<>(24,24));
        // Frame duration in nanoseconds matching 24 fps: 1,000,000,000 / 24 ≈ 41,666,667.
        mode.getPreviewFlow().setParameter(CaptureRequest.SENSOR_FRAME_DURATION, 41666667L);
        mode.getCaptureFlow().setParameter(CaptureKeys.BEST_MOMENT_KEY, (byte) 1);
        mode.getCaptureFlow().setParameter(CaptureKeys.BEST_MOMENT_EXTRA_KEY, (byte) 1);
        mode.getCaptureFlow().setParameter(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
        new Range<>(24, 24));
        mode.getCaptureFlow().setParameter(CaptureRequest.SENSOR_FRAME_DURATION, 41666667L);
        // Issued only after every parameter above has been set on the preview flow; null is passed
        // as the callback.
        mode.getPreviewFlow().capture(null);
    }

    @Override
    public Configuration getConfiguration() {
        // tipConfiguration is assigned in active(), so what gets added here depends on whether the
        // mode has been activated yet.
        Configuration configuration = super.getConfiguration();
        configuration.add(attributes);
        configuration.add(tipConfiguration);
        return configuration;
    }

    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(
            @NonNull FunctionEnvironmentInterface environment) {
        // Mute and voice-capture mode are disabled on every call, each with its remark string
        // resource. The other entries depend on the product type and the camera facing.
        Map<FeatureId, ConflictParamInterface> conflictParams = new HashMap<>(16);
        conflictParams.put(FeatureId.MUTE, new ConflictParam().disable(
                ResourceUtil.getStringId(context, "menu_remark_mute_disable")));
        conflictParams.put(FeatureId.VOICE_CAPTURE_MODE, new ConflictParam().disable(
                ResourceUtil.getStringId(context, "menu_remark_voice_capture_disable")));

        // for outward fold, others for default
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            // Only outward-fold products adjust flash, soft front flash and auto watermark; the
            // trailing flag is true only for soft front flash.
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH,
                    conflictParams, ConstantValue.FLASH_VALUES_DEFAULT, false);
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH_FRONT_SOFT,
                    conflictParams, ConstantValue.FLASH_FRONT_SOFT_VALUES_DEFAULT, true);
            Util.updateConflictParamForFoldProduct(FeatureId.AUTO_WATERMARK,
                    conflictParams, ConstantValue.AUTO_WATER_MARK_VALUES_DEFAULT, false);
        }

        //for front no mirror
        if (CustomConfigurationUtil.isNeedDisableMirrorFunction(
                environment.isFrontCamera())) {
            // Whether mirroring is disabled depends on the product configuration and the camera
            // facing. The remark text comes from a string resource name that CameraUtil chooses.
            conflictParams.put(FeatureId.MIRROR, new ConflictParam().disable(
                    ResourceUtil.getStringId(context, CameraUtil.getFrontMirrorDisabledStringName())));
        }

        //front flash auto
        if (environment.isFrontCamera()) {
            // Applied only for the front camera, on top of any entries added above.
            Util.updateConflictForFrontFlash(conflictParams, true);
        }

        return conflictParams;
    }

    public int getOrientation() {
        return super.orientation;
    }

    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface environment) {
        // A new list is built on each call, from a fixed base set plus extras for the AI producer.
        List<FeatureId> supportedFeatureList = new ArrayList<>();
        // Sensor HDR is offered only on the front camera. On the back camera the ternary puts null
        // at that position instead of skipping it, so the returned list then contains a null
        // element.
        supportedFeatureList.addAll(Arrays.asList(FeatureId.OIS, FeatureId.PHOTO_RESOLUTION,
                FeatureId.ZOOM, FeatureId.FILTER_EFFECT_TOGGLE, FeatureId.EXTERNAL_CONFLICT,
                FeatureId.SETTING_ENTRY, FeatureId.VOLUME_KEY, FeatureId.AUTO_WATERMARK,
                FeatureId.MUTE, FeatureId.LOCATION, FeatureId.TOUCH_CAPTURE,
                FeatureId.ABNORMAL_SDCARD, FeatureId.PREFER_STORAGE,
                environment.isFrontCamera() ? FeatureId.SENSOR_HDR : null,
                FeatureId.MIRROR, FeatureId.ASSISTANT_LINE, FeatureId.WATER_DROP_TIMER_CAPTURE,
                FeatureId.RAPID_CAPTURE, FeatureId.SMILE_CAPTURE, FeatureId.ISO, FeatureId.WHITE_BALANCE,
                FeatureId.IMAGE_ADJUST, FeatureId.TARGET_TRACKING,
                FeatureId.HORIZONTAL_LEVEL, FeatureId.FRONT_GESTURE_CAPTURE,
                FeatureId.VOICE_CAPTURE_MODE, FeatureId.MOVE_CAPTURE_BUTTON,
                FeatureId.SIMPLE_PATTERN, FeatureId.EXTERNAL_APPLICATION,
                FeatureId.SMART_CAPTURE, FeatureId.WATERMARK_GROUP, FeatureId.LOCATION_WATERMARK,
                FeatureId.TIME_WATERMARK));
        // Flash, front LCD, the best-moment and vision entries, and Master AI are added only when
        // the AI producer is enabled. Soft front flash also needs a fold-display product, and
        // picture-in-picture also needs CameraUtil to accept the current characteristics.
        if (CustomConfigurationUtil.isAiProducerEnable()) {
            supportedFeatureList.addAll(Arrays.asList(FeatureId.FLASH, FeatureId.FRONT_LCD,
                    FeatureId.BUTTON_BEST_MOMENT_ENTRY, FeatureId.HI_VISION_ENTRY,
                    FeatureId.MASTER_AI));
            if (CustomConfigurationUtil.isFoldDispProduct()) {
                supportedFeatureList.add(FeatureId.FLASH_FRONT_SOFT);
            }
            if (CameraUtil.isBestMomentPipEnable(environment.getCharacteristics())) {
                supportedFeatureList.add(FeatureId.PICTURE_IN_PICTURE);
            }
        }
        return supportedFeatureList;
    }

    @Override
    public void init(final CameraEnvironment environment,
            final PluginManagerController pluginManagerController) {
        super.init(environment, pluginManagerController);
        isNeedPlaySound = false;
        attributes.setModeName("com.hihonor.camera2.mode.livephoto.LivePhotoMode");
        attributes.setModeType(ModeType.SINGLE_CAPTURE);
        attributes.setSupportedEntryType(48);
        // The back/front support value is computed once here, at init time, from both cameras'
        // characteristics.
        attributes.setSupportedCamera(getLivePhotoSupportedCamera());
        attributes.setShutterButtonDrawable(
                uiService.createAnimateDrawable(DrawableModeType.MODE_BESTMOMENT));
        attributes.setShutterButtonPreviewDescription(pluginContext
                .getString(R.string.accessible_best_moment_mode_shutter_preview_description));
        attributes.setModeTitle(pluginContext.getString(R.string.hihonor_camera_mode_bestmoment));
        // With the AI producer enabled, the mode has no back-to mode and is grouped under the
        // photo mode name; otherwise the back-to name comes from the base class.
        if (CustomConfigurationUtil.isAiProducerEnable()) {
            attributes.setBackToModeName(null);
            attributes.setStaticModeGroupName("com.hihonor.camera2.mode.photo.PhotoMode");
        } else {
            attributes.setBackToModeName(getBackToModeName());
        }
        // Created last, after the attributes are set. active() configures this object's flows, and
        // onCameraOpened later passes characteristics to it.
        mode = new BestMomentModeImpl(context, platformService, cameraService,
                startPreviewInterface , this);
    }

    protected TipConfiguration initTipConfiguration() {
        // Uses introduceView as the tip hint; active() calls this only after assigning the view.
        return getBaseTipConfigurationBuilder().tipHint(introduceView, true);
    }

    public boolean isAvailable(@NonNull SilentCameraCharacteristics characteristics) {
        // Support depends only on CameraUtil.isLivePhotoSupported. The result feeds both the
        // supported-camera value and onCameraOpened.
        return CameraUtil.isLivePhotoSupported(characteristics);
    }

    @Override
    public void onCameraOpened(SilentCameraCharacteristics characteristics) {
        super.onCameraOpened(characteristics);
        // Characteristics are passed on only when the opened camera supports the feature and mode
        // is the BestMomentModeImpl built in init; otherwise nothing is passed on.
        if (isAvailable(characteristics) && mode instanceof BestMomentModeImpl) {
            ((BestMomentModeImpl) mode).setCharacteristics(characteristics);
        }
    }
}
