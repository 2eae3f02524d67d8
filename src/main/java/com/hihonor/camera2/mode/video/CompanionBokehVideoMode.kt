/*
 * Defines a hidden video mode built on BokehVideoMode that reports a fixed list of supported
 * features, writes its own name, group, title and description into the mode attributes during
 * init, and is offered only when CameraUtil.isBokehVideoModeInMoreMenu() is true. init must let
 * the parent initialise first, because the attribute calls here are meant to be the last writes.
 */
package com.hihonor.camera2.mode.video

import android.content.Context

import com.hihonor.camera.R
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics
import com.hihonor.camera2.api.platform.CameraEnvironment
import com.hihonor.camera2.api.plugin.PluginManagerController
import com.hihonor.camera2.api.plugin.function.FeatureId
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface
import com.hihonor.camera2.utils.CameraUtil

/**
 * Companion Bokeh Video mode
 *
 * @constructor
 */
class CompanionBokehVideoMode(bundleContext: Context?) : BokehVideoMode(bundleContext) {

    /**
     * 获取模式支持的功能
     *
     * @param env
     * @return
     */
    override fun getSupportedFeatures(env: FunctionEnvironmentInterface): List<FeatureId> {
        // Builds a new list on every call and ignores env, so the feature set does not depend on
        // the runtime environment; COMPANION_BOKEH_VIDEO_APERTURE is the entry specific to this
        // mode.
        return listOf(
            FeatureId.EXTERNAL_CONFLICT,
            FeatureId.OIS,
            FeatureId.FLASH,
            FeatureId.SETTING_ENTRY,
            FeatureId.VOLUME_KEY,
            FeatureId.VIDEO_RESOLUTION,
            FeatureId.VIDEO_ENCODE,
            FeatureId.ZOOM,
            FeatureId.RAPID_CAPTURE,
            FeatureId.MUTE,
            FeatureId.LOCATION,
            FeatureId.VIDEO_STABILIZER,
            FeatureId.ABNORMAL_SDCARD,
            FeatureId.PREFER_STORAGE,
            FeatureId.TARGET_TRACKING,
            FeatureId.VIDEO_VDR,
            FeatureId.AUTO_WATERMARK,
            FeatureId.WATERMARK_GROUP,
            FeatureId.VIDEO_FPS,
            FeatureId.ASSISTANT_LINE,
            FeatureId.HORIZONTAL_LEVEL,
            FeatureId.WATER_DROP_TIMER_CAPTURE,
            FeatureId.MOVE_CAPTURE_BUTTON,
            FeatureId.SIMPLE_PATTERN,
            FeatureId.EXTERNAL_APPLICATION,
            FeatureId.BEAUTY_LEVEL,
            FeatureId.VIDEO_MAGIC_MOMENT_LITE,
            FeatureId.COMPANION_BOKEH_VIDEO_APERTURE,
            FeatureId.AUDIO_NOISE_REDUCTION
        )
    }

    override fun init(
        cameraEnvironment: CameraEnvironment,
        pluginManagerController: PluginManagerController
    ) {
        // The parent's init runs first, so the attribute values written below come after anything
        // it set and take precedence.
        super.init(cameraEnvironment, pluginManagerController)
        attributes.apply {
            // The mode name and the static group name are both the same full class-name string.
            setModeName("com.hihonor.camera2.mode.video.CompanionBokehVideoMode")
            setStaticModeGroupName("com.hihonor.camera2.mode.video.CompanionBokehVideoMode")
            // Passes null, so no opposite-camera mode is attached to this mode.
            setOppositeCameraMode(null)
            // Marked hidden, so the mode is not listed among the normally visible modes.
            setIsHidden(true)
            setModeTitle(context.getString(R.string.video_mode_bokeh_video))
            setModeDesc(context.getString(R.string.mode_desc_video_stagger_hdr))
        }
    }

    /**
     * 获取模式是否可用
     *
     * @param cameraCharacteristics
     */
    override fun isAvailable(cameraCharacteristics: SilentCameraCharacteristics): Boolean {
        // The cameraCharacteristics argument is not consulted; availability comes only from this
        // global check.
        return CameraUtil.isBokehVideoModeInMoreMenu()
    }

}
