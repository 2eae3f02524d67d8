/*
 * Sets up the wide aperture photo mode on the back camera. init fills the mode attributes and
 * builds an ApertureZoomOperator from the bus and the optical zoom switch service. active starts
 * that operator and adds a capture callback to the capture flow, and deactive undoes both in
 * reverse order. The callback calls recordDxo each time a capture process starts, so the operator
 * hears of captures only while the mode is active. init must run before active and deactive, which
 * use the operator without a null check.
 */
package com.hihonor.camera2.mode.aperturephoto;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.service.OpticalZoomSwitchService;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.modebase.AbstractPhotoMode;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.ResourceUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Photo mode with wide aperture on the back camera; ApertureVideoMode is its video side. The zoom
 * chosen again and again for its photos becomes the mode's default zoom (ApertureZoomOperator).
 */
public class AperturePhotoMode extends AbstractPhotoMode {
    private ApertureZoomOperator apertureZoomOperator;

    /**
     * Each photo taken records the zoom it was taken at.
     */
    private final Mode.CaptureFlow.CaptureProcessCallback zoomRecorder = new CameraCaptureProcessCallback() {
        @Override
        public void onCaptureProcessStarted(Mode.UserEventType cause) {
            if (apertureZoomOperator != null) {
                // Runs on every capture start, whatever its cause; the cause argument is never
                // read.
                apertureZoomOperator.recordDxo();
            }
        }
    };

    AperturePhotoMode(Context context) {
        super(context);
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics characteristics) {
        // The && stops at a front camera, so the base check runs only for a back camera.
        return !CameraUtil.isFrontCamera(characteristics) && super.isAvailable(characteristics);
    }

    @Override
    public void init(@NonNull CameraEnvironment environment, @NonNull PluginManagerController controller) {
        super.init(environment, controller);
        // The group name set below is the same string as the mode name, so this mode forms a group
        // on its own.
        attributes.setModeName("com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode");
        attributes.setModeType(ModeType.SINGLE_CAPTURE);
        attributes.setSupportedEntryType(48);
        attributes.setSupportedCamera(2);
        attributes.setStaticModeGroupName("com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode");
        // The same name ApertureVideoMode gives itself.
        attributes.setSwitchPhotoVideoMode("com.hihonor.camera2.mode.aperturevideo.ApertureVideoMode");
        attributes.setIsShowModeIndicator(true);
        attributes.setShutterButtonPreviewDescription(
                context.getString(ResourceUtil.getStringId(context, "click_to_capture")));
        attributes.setBackToModeName(getBackToModeName());
        // Created after super.init has run, and replaced on each later init.
        apertureZoomOperator = new ApertureZoomOperator(bus,
                platformService.getService(OpticalZoomSwitchService.class));
    }

    @Override
    public void active() {
        super.active();
        apertureZoomOperator.active();
        // The operator is made active before the callback is added, so its first recorded capture
        // finds it active.
        mode.getCaptureFlow().addCaptureProcessCallback(zoomRecorder);
    }

    @Override
    public void deactive() {
        // The callback is removed first, so no capture reaches the operator after it is
        // deactivated; super.deactive runs last, mirroring active.
        mode.getCaptureFlow().removeCaptureProcessCallback(zoomRecorder);
        apertureZoomOperator.deactive();
        super.deactive();
    }

    @Override
    public Configuration getConfiguration() {
        Configuration configuration = super.getConfiguration();
        // Adds the attributes filled in init to the base configuration.
        configuration.add(attributes);
        return configuration;
    }

    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface environment) {
        // A fixed list built on each call; the environment argument is never read.
        return Arrays.asList(
                FeatureId.SETTING_ENTRY,
                FeatureId.OIS,
                FeatureId.FLASH,
                FeatureId.VOLUME_KEY,
                FeatureId.PHOTO_RESOLUTION,
                FeatureId.ZOOM,
                FeatureId.FILTER_EFFECT_TOGGLE,
                FeatureId.EXTERNAL_CONFLICT,
                FeatureId.RAPID_CAPTURE,
                FeatureId.MUTE,
                FeatureId.LOCATION,
                FeatureId.ABNORMAL_SDCARD,
                FeatureId.PREFER_STORAGE,
                FeatureId.APERTURE_LEVEL,
                FeatureId.WATER_DROP_TIMER_CAPTURE,
                FeatureId.ASSISTANT_LINE,
                FeatureId.HORIZONTAL_LEVEL,
                FeatureId.TOUCH_CAPTURE,
                FeatureId.AUTO_WATERMARK,
                FeatureId.MOVE_CAPTURE_BUTTON,
                FeatureId.SIMPLE_PATTERN,
                FeatureId.EXTERNAL_APPLICATION,
                FeatureId.WATERMARK_GROUP);
    }
}
