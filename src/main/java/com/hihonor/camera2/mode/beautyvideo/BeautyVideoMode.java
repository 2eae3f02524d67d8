/*
 * Defines a beauty video capture mode for the camera plugin framework. init fills the inherited
 * attributes object with the mode's name, type, group, titles, icons and ranks, and
 * getConfiguration adds those attributes to the base configuration, so init must run before
 * getConfiguration returns meaningful values. The mode lists the features it supports and, on
 * outward-fold products only, flash conflict rules. isAvailable always answers false. After the
 * camera opens, the pro-mode switch target is chosen from the lens facing.
 */
package com.hihonor.camera2.mode.beautyvideo;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;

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
import com.hihonor.camera2.modebase.AbstractVideoMode;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BeautyVideoMode, inherited from {@link AbstractVideoMode}
 */
public class BeautyVideoMode extends AbstractVideoMode {

    /**
     * Constructor.
     *
     * @param context the context
     */
    public BeautyVideoMode(Context context) {
        super(context);
    }

    @Override
    public Configuration getConfiguration() {
        Configuration configuration = super.getConfiguration();
        // Appends the attributes set in init and onCameraOpened to the configuration built by the
        // superclass.
        configuration.add(attributes);
        return configuration;
    }

    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(
            @NonNull FunctionEnvironmentInterface functionEnvironment) {
        // Stays empty unless the product is an outward-fold device, in which case the mode
        // declares no conflicts for any other feature.
        HashMap<FeatureId, ConflictParamInterface> conflictParamInterfaceMap = new HashMap<>(16);
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            // Rear flash is registered with its default values and false, front soft flash with
            // its defaults and true; both entries are written into the same map.
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH, conflictParamInterfaceMap,
                    ConstantValue.FLASH_VALUES_DEFAULT, false);
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH_FRONT_SOFT, conflictParamInterfaceMap,
                    ConstantValue.FLASH_FRONT_SOFT_VALUES_DEFAULT, true);
        }

        return conflictParamInterfaceMap;
    }

    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface functionEnvironment) {
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove features from the
        // returned value.
        return Arrays.asList(
                FeatureId.EXTERNAL_CONFLICT, FeatureId.OIS, FeatureId.FLASH,
                FeatureId.FLASH_FRONT_SOFT, FeatureId.FLASH_FRONT_SOFT_LEVEL,
                FeatureId.ZOOM, FeatureId.FILTER_EFFECT_TOGGLE, FeatureId.SETTING_ENTRY,
                FeatureId.VOLUME_KEY, FeatureId.VIDEO_RESOLUTION, FeatureId.VIDEO_ENCODE,
                FeatureId.RAPID_CAPTURE, FeatureId.LOCATION,
                FeatureId.ABNORMAL_SDCARD, FeatureId.SMART_ZOOM,
                FeatureId.PREFER_STORAGE, FeatureId.SENSOR_HDR, FeatureId.WATER_DROP_TIMER_CAPTURE, FeatureId.VIDEO_FPS,
                FeatureId.HORIZONTAL_LEVEL, FeatureId.ASSISTANT_LINE, FeatureId.MOVE_CAPTURE_BUTTON,
                FeatureId.SIMPLE_PATTERN, FeatureId.EXTERNAL_APPLICATION, FeatureId.WATERMARK_GROUP,
                FeatureId.TEMPLATE_WATERMARK_ENTRY
        );
    }

    @Override
    public void init(@NonNull CameraEnvironment cameraEnvironment,
                     @NonNull PluginManagerController pluginManagerController) {
        // The superclass init runs first so the inherited attributes and pluginContext are in
        // place before they are used below.
        super.init(cameraEnvironment, pluginManagerController);
        attributes.setModeName("com.hihonor.camera2.mode.beautyvideo.BeautyVideoMode");
        attributes.setModeType(ModeType.VIDEO_CAPTURE);
        attributes.setSupportedEntryType(48);
        attributes.setSupportedCamera(3);
        // Places this mode in the same static group as the plain video mode.
        attributes.setStaticModeGroupName("com.hihonor.camera2.mode.video.VideoMode");
        // The visible title comes from capture_mode_video2, while the title id set further down
        // points to capture_mode_beauty_video; these are different resources.
        attributes.setModeTitle(pluginContext.getString(R.string.capture_mode_video2));
        attributes.setModeDesc(pluginContext.getString(R.string.mode_desc_beauty_video));
        attributes.setShutterButtonPreviewDescription(
                pluginContext.getString(R.string.accessibility_record_video));
        attributes.setShutterButtonCapturingDescription(
                pluginContext.getString(R.string.accessibility_stop_recording_video));
        attributes.setModeIcon(pluginContext.getDrawable(R.drawable.ic_camera_modes_beautyvideo));
        attributes.setFrontRank(AppUtil.getInteger(R.integer.front_beauty_video_rank));
        attributes.setBackRank(AppUtil.getInteger(R.integer.back_beauty_video_rank));
        attributes.setModeTitleId(R.string.capture_mode_beauty_video);
        attributes.setModeIconId(R.drawable.ic_camera_modes_beautyvideo);
        // The mode is kept out of the mode menu but still shows a mode indicator.
        attributes.setIsShowInModeMenu(false);
        attributes.setIsShowModeIndicator(true);
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics characteristics) {
        // Returns false for every camera, whatever the characteristics.
        return false;
    }

    @Override
    public void onCameraOpened(@NonNull SilentCameraCharacteristics characteristics) {
        // Base handling runs before the pro-switch target is changed.
        super.onCameraOpened(characteristics);
        // Outside DM-supported configurations the pro-switch target is left as it was.
        if (CustomConfigurationUtil.isDmSupported()) {
            // Reads the facing of the opened camera; only the front value clears the switch, and
            // every other facing points it at the pro video mode.
            int facing = characteristics.get(CameraCharacteristics.LENS_FACING).intValue();
            if (facing == CameraCharacteristics.LENS_FACING_FRONT) {
                // 前置不支持专业模式
                attributes.setProSwitchMode(null);
            } else {
                // 后置支持专业模式
                attributes.setProSwitchMode("com.hihonor.camera2.mode.provideo.ProVideoMode");
            }
        }
    }
}
