/*
 * Preview flow that drives two capture-request builders at once, sending each parameter to builder
 * 0, builder 1 or both, depending on which key list holds it. The video-state service given to the
 * constructor is stored in the inherited oneTakeVideoStateService field, which decides whether the
 * flow waits for surface updates. Closing and recreating the gesture-recognition session are
 * passed on to the camera service. setParameter drops null keys and any call made once the flow is
 * inactive. It handles the preview-size key apart from the rest: the size goes to the camera
 * service and the preview utility instead of to the builders.
 */
package com.hihonor.camera2.api.internal

import android.hardware.camera2.CaptureRequest
import android.os.Build
import android.util.Size
import androidx.annotation.RequiresApi
import com.hihonor.camera.utils.Logger
import com.hihonor.camera2.ability.CameraAbilityManager
import com.hihonor.camera2.api.cameraservice.CameraService
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface
import com.hihonor.camera2.function.resolution.uiservice.PreviewResolutionHelper
import com.hihonor.camera2.ui.page.CapturePreviewUtil
import com.hihonor.camera2.utils.CameraUtil
import camerakeys.CaptureRequestKeys

/**
 * Companion预览
 */
class CompanionPreviewFlowImpl(videoStateService: OneTakeVideoStateService, cameraService: CameraService?,
                               startPreviewInterface: StartPreviewInterface?,
                               templateType: Int) : PreviewFlowImpl(cameraService, startPreviewInterface, templateType) {
    /**
     * Stored here so that isWaitSurfaceUpdated, which reads this field, has a service from
     * construction on.
     */
    init {
        oneTakeVideoStateService = videoStateService
    }

    /**
     * cameraService must be non-null or the !! throws; the session closed is whatever
     * CameraAbilityManager returns for gesture recognition.
     */
    fun closeGestureRecognitionSession() {
        CameraAbilityManager.getInstance()
        cameraService!!.closeSession(CameraAbilityManager.getGestureRecognitionSession())
    }

    /**
     * Same as closeGestureRecognitionSession, but asks the camera service to recreate that session
     * instead of closing it.
     */
    fun recreateGestureRecognitionSession() {
        CameraAbilityManager.getInstance()
        cameraService!!.recreateSession(CameraAbilityManager.getGestureRecognitionSession())
    }

    /**
     * Returns true only while the video-state service reports recording or paused.
     */
    public override fun isWaitSurfaceUpdated(): Boolean {
        return oneTakeVideoStateService.isVideoRecordingOrPause()
    }

    /**
     * Synchronized so concurrent calls do not interleave their writes to the two builders or to
     * previewSize.
     */
    @Synchronized
    @RequiresApi(api = Build.VERSION_CODES.P)
    override fun <T> setParameter(key: CaptureRequest.Key<T>?, value: T) {
        if (key == null) {
            Logger.w(TAG, "setParameter method is ignored, key is null")
            return
        }
        if (!isFlowActive) {
            Logger.w(TAG, "setParameter method is ignored, flow is closed.")
            return
        }
        // The size key never reaches the builders: value must be a Size, which goes to the camera
        // service and into previewSize, and the preview utility then takes its size from
        // PreviewResolutionHelper.
        if (Key.CONTROL_SIZE == key) {
            Logger.d(TAG, "setParameter [" + key.name + ", " + value + "]")
            cameraService!!.setPreviewSize(value as Size)
            previewSize = value as Size
            CapturePreviewUtil.setPreviewSize(PreviewResolutionHelper.getPreviewSize())
            return
        }
        try {
            // builder 1 carries the front-camera-only keys, builder 0 the back-camera-only keys
            var logTail: String = STR_END_BOTH
            // Example: CONTROL_AE_LOCK is in the back-only list, so only builder 0 gets it and the
            // log ends with ", builderId=0]"; a key in neither list is set on both builders and
            // logged with ", builderId=BOTH]".
            if (CAPTURE_KEYS_ONLY_FRONT_CAMERA.contains(key)) {
                request.set(1, key, value)
                logTail = STR_END_1
            } else if (CAPTURE_KEYS_ONLY_BACK_CAMERA.contains(key)) {
                request.set(0, key, value)
                logTail = STR_END_0
            } else {
                request.set(0, key, value)
                request.set(1, key, value)
            }
            Logger.d(TAG, "setParameter [" + key.name + ", " + value + logTail)
        } catch (e: IllegalArgumentException) {
            // A key the HAL rejects is logged and swallowed; if builder 1 throws after builder 0
            // took the value, that first write is not undone.
            Logger.e(TAG, "[HAL unsupport]set parameter(" + key.name + ", " + value + ") "
                    + "IllegalArgumentException: " + CameraUtil.getExceptionMessage(e))
        }
    }

    companion object {
        private const val TAG = "CompanionPreviewFlowImpl"
        /**
         * Back-camera keys for crop, zoom, AE/AF regions, exposure, beauty and frame rate, all
         * routed only to builder 0.
         */
        private val CAPTURE_KEYS_ONLY_BACK_CAMERA: List<CaptureRequest.Key<*>> = listOf(
                CaptureRequest.SCALER_CROP_REGION,
                CaptureRequestKeys.HIHONOR_ZOOM_RATIO,
                CaptureRequestKeys.HIHONOR_DM_WATERMARK_MODE,
                CaptureRequestKeys.CONTROL_ZOOM_RATIO,
                CaptureRequestKeys.HIHONOR_CONTROL_AE_REGIONS,
                CaptureRequest.CONTROL_AE_REGIONS,
                CaptureRequestKeys.HIHONOR_EXPOSURE_COMP_VALUE,
                CaptureRequestKeys.HIHONOR_CONTROL_AF_REGIONS,
                CaptureRequest.CONTROL_AF_REGIONS,
                CaptureRequest.CONTROL_AE_LOCK,
                CaptureRequestKeys.HIHONOR_FACE_BEAUTY_MODE,
                CaptureRequestKeys.HIHONOR_FACE_BEAUTY_LEVEL,
                CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
                CaptureRequestKeys.HIHONOR_VARIABLE_FPS)
        /**
         * Gesture-recognition keys, routed only to builder 1.
         */
        private val CAPTURE_KEYS_ONLY_FRONT_CAMERA: List<CaptureRequest.Key<*>> = listOf(
                CaptureRequestKeys.HIHONOR_ONE_TAKE_GESTURE_RECOGNITION,
                CaptureRequestKeys.HIHONOR_ONE_TAKE_GESTURE_RECOGNITION_SESSION_KEY,
                CaptureRequestKeys.HONOR_ONE_TAKE_GESTURE_RECORDING)
        private val STR_BEGIN: String = "setParameter ["
        private val STR_END: String = "]"
        private val STR_END_BOTH: String = ", builderId=BOTH]"
        private val STR_END_0: String = ", builderId=0]"
        private val STR_END_1: String = ", builderId=1]"
    }
}
