package com.hihonor.camera2.api.internal.video

import android.media.CamcorderProfile
import android.media.MediaFormat
import android.media.MediaRecorder

import com.hihonor.camera2.api.internal.VideoFlow
import com.hihonor.camera2.api.internal.VideoFlowPro
import com.hihonor.camera2.api.plugin.core.Mode
import com.hihonor.camera2.captureflow.VideoSnapshotThumbnailListener
import com.hihonor.camera2.utils.CameraUtil

import camerakeys.CaptureRequestKeys

/**
 * Hdr video flow
 */
class HDRVideoFlow(videoFlowPro: VideoFlowPro, isAllow: Boolean) :
    NormalVideoFlow(videoFlowPro, isAllow), HDRVividWrapper {
    /**
     * Zero means no LUT effect, so handleTakeMovieLutPicture leaves the capture request untouched.
     */
    private var lutEffectValue: Int = 0

    private var isHdrVividOn: Boolean = false

    override fun setHdrVividOn(isHdrVividOn: Boolean) {
        this.isHdrVividOn = isHdrVividOn
    }

    override fun deactive() {
        super.deactive()
        // Reset after the parent teardown so the next session starts with the vivid tag off until
        // it is set again.
        isHdrVividOn = false
    }

    override fun takePicture(listener: VideoSnapshotThumbnailListener): Boolean {
        // The LUT key goes on the request before super.takePicture runs, and only for snapshots
        // taken while recording or paused.
        if (recordState == VideoFlow.RecordState.RECORDING || recordState == VideoFlow.RecordState.PAUSED) {
            handleTakeMovieLutPicture()
        }
        return super.takePicture(listener)
    }

    override fun initRecordingEnvironment(profile: CamcorderProfile, mode: Mode) {
        // Runs after the parent setup so that, with Main10 on, HEVC replaces whatever codec the
        // profile chose.
        super.initRecordingEnvironment(profile, mode)
        if (isMain10) {
            camcorderProfile.videoCodec = MediaRecorder.VideoEncoder.HEVC
        }
    }

    override fun getCurrentColorPrimary(): Int {
        if (isMain10) {
            return when (videoFormat) {
                2 -> COLOR_STANDARD_BT2020_PQ
                3 -> COLOR_STANDARD_BT2020_HLG
                else -> 2
            }
        }
        return MediaFormat.COLOR_STANDARD_BT709
    }

    override fun getVideoKeyProfile(): Int {
        if (isMain10) {
            val mainXyzProfile = CameraUtil.getHdrVividConfigurations()
            // Null or empty device configurations fall back to H265_MAIN10_PROFILE.
            return if (mainXyzProfile != null && mainXyzProfile.isNotEmpty()) {
                mainXyzProfile[0]
            } else H265_MAIN10_PROFILE
        }
        return if (currentEncode == MediaRecorder.VideoEncoder.HEVC) H265_DEFAULT_VIDEO_PROFILE else H264_MOVIE_VIDEO_PROFILE
    }

    override fun getVideoKeyLevel(): Int {
        return if (isMain10) H265_MAIN10_PROFILE_LEVEL else H265_MOVIE_EFFICIENT_PROFILE_LEVEL
    }

    override fun getUserTag(): String {
        return when {
            // Checked first, so VideoMode gets the normal tag even with Main10 on and videoFormat
            // 0.
            currentMode.modeName.equals("com.hihonor.camera2.mode.video.VideoMode") -> {
                TAG_NORMAL_VIDEO
            }
            isMain10 && videoFormat == 0 -> {
                if (CameraUtil.isLog2Supported()) TAG_PRO_LOG2_VIDEO else TAG_PRO_LOG_VIDEO
            }
            else -> {
                TAG_MOVIE_VIDEO
            }
        }
    }

    override fun getUserTagPair(): Pair<String, String> {
        return if (isHdrVividOn) {
            Pair(MUXER_VIVID_TAG, MUXER_VIVID_ON)
        } else {
            Pair(MUXER_VIVID_TAG, MUXER_VIVID_OFF)
        }
    }

    /**
     * set movie lut effect value.
     */
    fun setMovieLutEffectValue(lutEffectValue : Int) {
        this.lutEffectValue = lutEffectValue
    }

    private fun handleTakeMovieLutPicture() {
        if (lutEffectValue != 0) {
            captureRequest.set(CaptureRequestKeys.MOVIE_LUT_EFFECT, lutEffectValue)
        }
    }
}
