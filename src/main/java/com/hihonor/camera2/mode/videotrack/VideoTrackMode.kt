/*
 * Defines a video capture mode whose supported features include tracking and closeup. init() fills
 * the mode attributes, and initVideoFlow() builds a TrackVideoFlowImpl around a VideoFlowPro wired
 * with the shared camera services. active() reads that flow to pass on back-mic support and
 * switches four-channel input on when the audio service reports that support. It continues only
 * once audio recording permission is held, then pre-starts video preview and builds the
 * introduction tip. deactive() switches four-channel input back off, getConfiguration() publishes
 * the attributes and tip, and resolution, frame rate and flash are narrowed through feature
 * conflicts.
 */
package com.hihonor.camera2.mode.videotrack

import android.Manifest
import android.content.Context
import android.media.AudioManager
import android.view.View
import com.hihonor.camera.utils.Logger
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics
import com.hihonor.camera2.api.internal.VideoFlowPro
import com.hihonor.camera2.api.internal.VideoPreviewFlowImpl
import com.hihonor.camera2.api.platform.CameraEnvironment
import com.hihonor.camera2.api.platform.service.CameraDeviceService
import com.hihonor.camera2.api.platform.service.PermissionService
import com.hihonor.camera2.api.plugin.PluginManagerController
import com.hihonor.camera2.api.plugin.configuration.Configuration
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration
import com.hihonor.camera2.api.plugin.constant.ModeType
import com.hihonor.camera2.api.plugin.core.Mode
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface
import com.hihonor.camera2.api.plugin.function.FeatureId
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam
import com.hihonor.camera2.api.plugin.function.impl.ValueSet
import com.hihonor.camera2.api.uiservice.DrawableModeType
import com.hihonor.camera2.api.uiservice.UiServiceInterface
import com.hihonor.camera2.commonui.DevkitUiUtil
import com.hihonor.camera2.mode.videotrack.flow.TrackVideoFlow
import com.hihonor.camera2.mode.videotrack.flow.TrackVideoFlowImpl
import com.hihonor.camera2.modebase.AbstractVideoMode
import com.hihonor.camera2.utils.CameraUtil
import com.hihonor.camera2.utils.CustomConfigurationUtil
import com.hihonor.camera2.utils.PermissionRequestHelper
import com.hihonor.camera2.utils.PermissionUtil
import com.hihonor.camera2.utils.ResourceUtil

class VideoTrackMode(bundleContext: Context?):AbstractVideoMode(bundleContext){
    private val TAG = "VideoTrackMode"
    /**
     * Read once when the mode is constructed; getRecordingDuringTime() returns 120 when it is true
     * and 0 otherwise.
     */
    private val isDemoVersion = CustomConfigurationUtil.isDemoVersion()
    /**
     * Set in active() from the audio service's back-mic parameter; deactive() uses it to decide
     * whether four-channel input must be switched off again, so it must keep the value that was
     * used when it was switched on.
     */
    private var isSupport3mic = false
    private var audioManager: AudioManager? = null
    /**
     * Built lazily by prepareIntroduction() and then kept, so the introduction video view is
     * created at most once.
     */
    private var videoTrackIntroductionView: View? = null
    /**
     * Stays null until active() gets past the permission check and prepareIntroduction() runs;
     * getConfiguration() adds it as it is.
     */
    private var tipHintConfiguration: TipConfiguration? = null

    /**
     * Returns true when RECORD_AUDIO is already granted; otherwise it starts a permission request
     * and returns false, so the caller stops without waiting for the result.
     */
    private fun checkAudioPermission(): Boolean {
        if (!PermissionUtil.hasPermission(context, Manifest.permission.RECORD_AUDIO)) {
            requestPermission(Manifest.permission.RECORD_AUDIO)
            return false
        }
        return true
    }

    /**
     * Wraps the current introduction view in a tip named video_track_introduction, so it must run
     * after the view exists, which is why prepareIntroduction() calls it right after building the
     * view.
     */
    private fun initTipHintConfiguration(): TipConfiguration {
        return baseTipConfigurationBuilder.name("video_track_introduction").tipHint(videoTrackIntroductionView, true)
    }

    /**
     * The null check on the view means repeated activations reuse the same view and tip
     * configuration instead of rebuilding them.
     */
    private fun prepareIntroduction() {
        if (videoTrackIntroductionView == null) {
            videoTrackIntroductionView = DevkitUiUtil.getCommonIntroduceView(
                context, "video_track_introduction_video.mp4",
                arrayOf<CharSequence>(context.getString(2131821771)), DevkitUiUtil.ModeIntroduceType.VIDEO
            )
            tipHintConfiguration = initTipHintConfiguration()
        }
    }

    /**
     * Request permission.
     *
     * @param permission permission which need grant.
     */
    private fun requestPermission(permission: String) {
        Logger.i(TAG, "requestPermission $permission")
        // The result comes back through the listener; a grant only logs and does not rerun the
        // rest of active(), while a refusal switches the mode group to backToMode so the app
        // leaves this mode.
        permissionHelper.requestPermission(true,platformService?.getService(PermissionService::class.java),object :PermissionRequestHelper.OnPermissionGrantedListener{
            override fun onGranted() {
                Logger.i(TAG, "requestPermission onGranted")
            }

            override fun onNotGranted() {
                Logger.i(TAG, "requestPermission onNotGranted")
                pluginManagerController.setCurrentModeGroup(backToMode)
            }
        },permission)

    }

    override fun active() {
        super.active()
        // Check and setting 3 mics.
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Example: if the parameter query returns the string "true", isSupport3mic becomes true;
        // any other reply, or a null audioManager, gives false.
        isSupport3mic = "true" == audioManager?.getParameters("audio_capability#backmic_record_enable")
        // The flow is told about back-mic support before the permission check, so the setting is
        // applied even when activation ends early.
        val takeVideoFlow: TrackVideoFlow? = mode.captureFlow as TrackVideoFlow
        takeVideoFlow?.setSupport3mic(isSupport3mic)
        if (isSupport3mic) {
            audioManager?.setParameters("four_channel_input=on")
        }

        // The audio setup above runs regardless; without permission the preview pre-start and
        // introduction below are skipped, and the request callback decides whether to leave the
        // mode.
        if (!checkAudioPermission()) {
            Logger.d(TAG, "Video track mode without audio permission authorization just restore to default mode.")
            return
        }

        val previewFlow: Mode.CaptureFlow? = mode.previewFlow
        // Only a VideoPreviewFlowImpl preview flow is marked to pre-start video; other preview
        // flow types are left unchanged.
        if (previewFlow is VideoPreviewFlowImpl) {
            (previewFlow as VideoPreviewFlowImpl).setPreStartVideo(true)
        }
        prepareIntroduction()
    }

    override fun deactive() {
        super.deactive()
        // Mirrors active(): four-channel input is turned off only when back-mic support was
        // detected and the input was turned on.
        if (isSupport3mic) {
            audioManager?.setParameters("four_channel_input=off")
        }
    }

    /**
     * Adds this mode's attributes and the introduction tip to the base configuration; the tip is
     * still null if active() has not reached prepareIntroduction().
     */
    override fun getConfiguration(): Configuration {
        val configuration = super.getConfiguration()
        configuration.add(attributes)
        configuration.add(tipHintConfiguration)
        return configuration
    }

    /**
     * Lists the features this mode exposes; the flash, frame rate and resolution entries are
     * further limited by getFeatureConflicts().
     */
    override fun getSupportedFeatures(env: FunctionEnvironmentInterface): List<FeatureId> {
        return listOf(
            FeatureId.OIS,
            FeatureId.EXTERNAL_CONFLICT,
            FeatureId.VIDEO_FPS,
            FeatureId.VIDEO_ENCODE,
            FeatureId.VIDEO_VDR,
            FeatureId.FLASH,
            FeatureId.CLOSEUP_ORIENTATION,
            FeatureId.BEAUTY_LEVEL,
            FeatureId.SETTING_ENTRY,
            FeatureId.LOCATION,
            FeatureId.PREFER_STORAGE,
            FeatureId.ABNORMAL_SDCARD,
            FeatureId.RAPID_CAPTURE,
            FeatureId.MUTE,
            FeatureId.VIDEO_STABILIZER,
            FeatureId.AUTO_WATERMARK,
            FeatureId.WATERMARK_GROUP,
            FeatureId.VOLUME_KEY,
            FeatureId.WATER_DROP_TIMER_CAPTURE,
            FeatureId.ASSISTANT_LINE,
            FeatureId.HORIZONTAL_LEVEL,
            FeatureId.VIDEO_STABILIZER,
            FeatureId.VIDEO_TRACKING,
            FeatureId.VIDEO_RESOLUTION,
            FeatureId.VIDEO_CLOSEUP,
            FeatureId.VIDEO_CLOSEUP_STORAGE,
            FeatureId.MOVE_CAPTURE_BUTTON,
            FeatureId.SIMPLE_PATTERN,
            FeatureId.EXTERNAL_APPLICATION,
            FeatureId.AUDIO_NOISE_REDUCTION,
            FeatureId.TEMPLATE_WATERMARK_ENTRY
        )
    }

    /**
     * Fills the attributes that getConfiguration() later adds; the title, accessibility
     * descriptions and icons are looked up by resource name, and the back-to mode names the photo
     * mode class.
     */
    override fun init(cameraEnvironment: CameraEnvironment, pluginManagerController: PluginManagerController) {
        super.init(cameraEnvironment, pluginManagerController)

        // Basic mode attributes
        attributes.setModeName("com.hihonor.camera2.mode.videotrack.VideoTrackMode")
        attributes.setModeType(ModeType.VIDEO_CAPTURE)
        attributes.setSupportedEntryType(48)
        attributes.setSupportedCamera(2)
        attributes.setModeTitle(context.getString(ResourceUtil.getStringId(context, "mode_name_video_track")))
        attributes.setShutterButtonPreviewDescription(context.getString(ResourceUtil.getStringId(context, "accessibility_record_video")))
        attributes.setShutterButtonCapturingDescription(context.getString(ResourceUtil.getStringId(context, "accessibility_stop_recording_video")))
        attributes.setModeIcon(context.getDrawable(ResourceUtil.getDrawableId(context, "ic_video_track_entry_open")))
        attributes.setModeTitleId(ResourceUtil.getStringId(context, "mode_name_video_track"))
        attributes.setModeIconId(ResourceUtil.getDrawableId(context, "ic_video_track_entry_open"))
        attributes.setShutterButtonDrawable(
            cameraEnvironment.get(UiServiceInterface::class.java).createAnimateDrawable(
                DrawableModeType.MODE_NORMAL_VIDEO
            )
        )
        attributes.setBackToModeName("com.hihonor.camera2.mode.photo.PhotoMode")
    }

    /**
     * Copies the base mode's context, camera service, preview starter, bus and platform services
     * into a VideoFlowPro and wraps it in a TrackVideoFlowImpl; active() later reads captureFlow
     * and previewFlow from the object assigned to mode here.
     */
    override fun initVideoFlow() {
        val videoFlowPro = VideoFlowPro()
        videoFlowPro.setContext(context)
        videoFlowPro.setCameraService(cameraService)
        videoFlowPro.setStartPreviewInterface(startPreviewInterface)
        videoFlowPro.setBus(bus)
        videoFlowPro.setPlatformService(platformService)
        videoFlowPro.setCameraDeviceService(platformService?.getService(CameraDeviceService::class.java))
        mode = TrackVideoFlowImpl(videoFlowPro, false)
    }

    override fun getRecordingDuringTime(): Int {
        // Returns 120 on demo builds and 0 otherwise; the choice is fixed when the mode is
        // constructed.
        return if (isDemoVersion) 120 else 0
    }

    /**
     * Narrows three features for this mode: resolution to 1920x1080 only, frame rate to 30 only,
     * and flash to off or torch, so other flash values are excluded; the initial capacity of 16 is
     * more than the three entries added.
     */
    override fun getFeatureConflicts(env: FunctionEnvironmentInterface): Map<FeatureId, ConflictParamInterface> {
        return HashMap<FeatureId, ConflictParamInterface>(
            16
        ).apply {
            this[FeatureId.VIDEO_RESOLUTION] =
                ConflictParam().setLimitedValueSet(ValueSet().setValues(listOf("1920x1080")))
            this[FeatureId.VIDEO_FPS] =
                ConflictParam().setLimitedValueSet(ValueSet().setValues(listOf("30")))
            this[FeatureId.FLASH] =
                ConflictParam().setLimitedValueSet(ValueSet().setValues(listOf("off", "torch")))
        }
    }

    /**
     * Returns false, so this mode reports no picture-taking support.
     */
    override fun getSupportTakePicture(): Boolean {
        return false
    }

    /**
     * Availability is decided entirely by CameraUtil from the given camera characteristics.
     */
    override fun isAvailable(cameraCharacteristics: SilentCameraCharacteristics): Boolean {
        return CameraUtil.isVideoTrackModeSupported(cameraCharacteristics)
    }
}
