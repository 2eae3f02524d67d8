/*
 * A single-capture photo mode that, while active, installs a pre-capture handler switching preview
 * and capture autofocus to AUTO before each shot. init replaces the base mode object with
 * RefocusModeImpl, whose RefocusFlowImpl capture flow also tracks capture state. onBackPressed
 * consults that state to swallow back presses mid-capture. isAvailable offers the mode only to
 * cameras that are not sensor type 1, lack the combined portrait-aperture support, and report
 * refocus support. The handler depends on mode, so init must run before active().
 */
package com.hihonor.camera2.mode.refocus;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CaptureRequest;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.RefocusFlowImpl;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.modebase.AbstractPhotoMode;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;

import java.util.Arrays;
import java.util.List;

import camerakeys.CharacteristicKeys2;

/**
 * Refocus Capture Mode
 */
public class RefocusMode extends AbstractPhotoMode {

    /**
     * The same handler instance is added in active() and removed in deactive(), so removal matches
     * the registration.
     */
    private final Mode.CaptureFlow.PreCaptureHandler mPreCaptureHandler = new Mode.CaptureFlow.PreCaptureHandler() {
        @Override
        public void handle(@NonNull CaptureParameter parameter, @NonNull Promise promise) {
            // Sets AF to AUTO on both flows so that preview and the still request agree. It then
            // issues a preview-flow capture with no callback, and only afterwards calls done() to
            // let the capture proceed.
            mode.getPreviewFlow().setParameter(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            mode.getCaptureFlow().setParameter(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            mode.getPreviewFlow().capture(null);
            promise.done();
        }

        @Override
        public int getRank() {
            // Rank the capture flow uses to order this handler among its other pre-capture
            // handlers.
            return 105;
        }
    };

    RefocusMode(Context context) {
        super(context);
    }

    @Override
    public void active() {
        super.active();
        // Registered after super.active() on the capture flow of the RefocusModeImpl set in init.
        mode.getCaptureFlow().addPreCaptureHandler(mPreCaptureHandler);
    }

    @Override
    public void deactive() {
        super.deactive();
        mode.getCaptureFlow().removePreCaptureHandler(mPreCaptureHandler);
    }

    /**
     * getConfiguration to get capture mode configuration
     *
     * @return Configuration
     */
    @Override
    public Configuration getConfiguration() {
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
    public void init(@NonNull CameraEnvironment environment,
                     @NonNull PluginManagerController pluginManagerController) {
        super.init(environment, pluginManagerController);
        // Replaces the mode object created by super.init. This must come after super.init, and
        // before active(), which registers the handler on this mode's capture flow.
        super.mode = new RefocusModeImpl(context, cameraService, startPreviewInterface, environment);

        // Unlike the pro black-and-white mode, this keeps the attributes object from the base
        // class and only fills it in.
        super.attributes.setModeName(RefocusMode.class.getName());
        super.attributes.setModeType(ModeType.SINGLE_CAPTURE);
        super.attributes.setSupportedEntryType(48);

        String refocusName = pluginContext.getString(R.string.GridList_Shotmode_list_Refoucs);
        super.attributes.setModeTitle(refocusName);
        String modeDesc = pluginContext.getString(R.string.mode_desc_refocus_photo);
        super.attributes.setModeDesc(modeDesc);
        Drawable drawable = pluginContext.getDrawable(R.drawable.ic_camera_modes_all_focus);
        super.attributes.setModeIcon(drawable);
        // Both the drawable and its resource id are stored, so consumers can use either one.
        super.attributes.setModeIconId(R.drawable.ic_camera_modes_all_focus);

        String stringShutterButtonDescription = pluginContext.getString(R.string.click_to_capture);
        super.attributes.setShutterButtonPreviewDescription(stringShutterButtonDescription);
        int frontRank = AppUtil.getInteger(R.integer.front_refocus_mode_rank);
        super.attributes.setFrontRank(frontRank);
        int backRank = AppUtil.getInteger(R.integer.back_refocus_mode_rank);
        super.attributes.setBackRank(backRank);

        super.attributes.setBackToModeName(super.getBackToModeName());
    }

    @NonNull
    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface env) {
        List<FeatureId> supportFeatures = Arrays.asList(FeatureId.EXTERNAL_CONFLICT,
                FeatureId.SETTING_ENTRY,
                FeatureId.OIS,
                FeatureId.VOLUME_KEY,
                FeatureId.ABNORMAL_SDCARD,
                FeatureId.PREFER_STORAGE,
                FeatureId.LOCATION,
                FeatureId.MUTE,
                FeatureId.PHOTO_RESOLUTION,
                FeatureId.TOUCH_CAPTURE,
                FeatureId.ZOOM,
                FeatureId.RAPID_CAPTURE,
                FeatureId.SMILE_CAPTURE,
                FeatureId.ASSISTANT_LINE,
                FeatureId.HORIZONTAL_LEVEL,
                FeatureId.VOICE_CAPTURE_MODE,
                FeatureId.WATER_DROP_TIMER_CAPTURE,
                FeatureId.MOVE_CAPTURE_BUTTON,
                FeatureId.SIMPLE_PATTERN,
                FeatureId.EXTERNAL_APPLICATION,
                FeatureId.SMART_CAPTURE,
                FeatureId.WATERMARK_GROUP,
                FeatureId.TEMPLATE_WATERMARK_ENTRY);
        return supportFeatures;
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics silentCameraCharacteristics) {
        // Trace: sensor type 1 gives false. Otherwise, if both portrait aperture levels and
        // portrait mode are supported, the result is false. Otherwise REFOCUS_SUPPORTED must be
        // exactly 1, and a missing key gives false.
        Byte sensorType = silentCameraCharacteristics.get(CharacteristicKeys2.SENSOR_TYPE);
        if (sensorType != null && sensorType == 1) {
            return false;
        } else {
            // When the camera supports both portrait aperture levels and portrait mode, the
            // refocus mode is hidden.
            boolean isSupportedPortrait = CameraUtil.isCameraPortraitApertureLevelSupported(silentCameraCharacteristics)
                    && CameraUtil.isCameraPortraitModeSupported(silentCameraCharacteristics);
            if (isSupportedPortrait) {
                return false;
            }
            Byte isSupportRefocus = silentCameraCharacteristics.get(CharacteristicKeys2.REFOCUS_SUPPORTED);
            return isSupportRefocus != null && isSupportRefocus == 1;
        }
    }

    @Override
    protected boolean isNeedAddShPreviewCallback() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Combines RefocusFlowImpl's own capture flag, which is read only when the flow has that
        // type, with the base isCapturing. If either is true, the back press is consumed by
        // returning true without calling super.
        boolean isCapturing = false;
        Mode.CaptureFlow captureFlow = mode.getCaptureFlow();
        if (captureFlow instanceof RefocusFlowImpl) {
            isCapturing = ((RefocusFlowImpl) captureFlow).isCapturing();
        }
        isCapturing = isCapturing || super.isCapturing;
        if (!isCapturing) {
            return super.onBackPressed();
        }
        return isCapturing;
    }
}
