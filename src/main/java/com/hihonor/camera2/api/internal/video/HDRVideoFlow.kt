/*
 * Adds HDR Vivid encoding choices on top of NormalVideoFlow. When isMain10 holds, it forces HEVC
 * in the camcorder profile and reports BT.2020 color, a Main10 profile and the Main10 level;
 * otherwise it reports BT.709 and the ordinary profile values. setHdrVividOn picks the muxer tag
 * value, and deactive clears it. A LUT value given through setMovieLutEffectValue is written into
 * the capture request when a snapshot is taken during recording or pause.
 */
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
     * Zero means no LUT is written. deactive does not reset this value, so it stays in place
     * across activations until it is set again.
     */
    private var lutEffectValue: Int = 0

    private var isHdrVividOn: Boolean = false

    override fun setHdrVividOn(isHdrVividOn: Boolean) {
        this.isHdrVividOn = isHdrVividOn
    }

    override fun deactive() {
        super.deactive()
        // This is cleared after super.deactive, so the next activation writes MUXER_VIVID_OFF
        // unless setHdrVividOn(true) is called again.
        isHdrVividOn = false
    }

    override fun takePicture(listener: VideoSnapshotThumbnailListener): Boolean {
        // The LUT key is set before super.takePicture is called, and only while recording is
        // running or paused.
        if (recordState == VideoFlow.RecordState.RECORDING || recordState == VideoFlow.RecordState.PAUSED) {
            handleTakeMovieLutPicture()
        }
        return super.takePicture(listener)
    }

    override fun initRecordingEnvironment(profile: CamcorderProfile, mode: Mode) {
        super.initRecordingEnvironment(profile, mode)
        // This runs after super, so it overrides any codec the base setup chose, but only for
        // Main10.
        if (isMain10) {
            camcorderProfile.videoCodec = MediaRecorder.VideoEncoder.HEVC
        }
    }

    override val currentColorPrimary: Int get() {
        if (isMain10) {
            // With Main10, videoFormat 2 gives COLOR_STANDARD_BT2020_PQ (6), 3 gives
            // COLOR_STANDARD_BT2020_HLG (3), and any other format gives the raw value 2.
            return when (videoFormat) {
                2 -> HDRVividWrapper.COLOR_STANDARD_BT2020_PQ
                3 -> HDRVividWrapper.COLOR_STANDARD_BT2020_HLG
                else -> 2
            }
        }
        return MediaFormat.COLOR_STANDARD_BT709
    }

    override val videoKeyProfile: Int get() {
        if (isMain10) {
            // The first configured entry wins. A null or empty result falls back to
            // H265_MAIN10_PROFILE (2).
            val mainXyzProfile = CameraUtil.getHdrVividConfigurations()
            return if (mainXyzProfile != null && mainXyzProfile.isNotEmpty()) {
                mainXyzProfile[0]
            } else HDRVividWrapper.H265_MAIN10_PROFILE
        }
        // Without Main10, HEVC gives profile 1 and any other encoder gives 8.
        return if (currentEncode == MediaRecorder.VideoEncoder.HEVC) HDRVividWrapper.H265_DEFAULT_VIDEO_PROFILE else HDRVividWrapper.H264_MOVIE_VIDEO_PROFILE
    }

    override val videoKeyLevel: Int get() {
        return if (isMain10) HDRVividWrapper.H265_MAIN10_PROFILE_LEVEL else HDRVividWrapper.H265_MOVIE_EFFICIENT_PROFILE_LEVEL
    }

    override val userTag: String get() {
        // The mode-name check comes first, so VideoMode always gets TAG_NORMAL_VIDEO, even with
        // Main10 and videoFormat 0.
        return when {
            currentMode.modeName.equals("com.hihonor.camera2.mode.video.VideoMode") -> {
                HDRVividWrapper.TAG_NORMAL_VIDEO
            }
            isMain10 && videoFormat == 0 -> {
                if (CameraUtil.isLog2Supported()) HDRVividWrapper.TAG_PRO_LOG2_VIDEO else HDRVividWrapper.TAG_PRO_LOG_VIDEO
            }
            else -> {
                HDRVividWrapper.TAG_MOVIE_VIDEO
            }
        }
    }

    override val userTagPair: Pair<String, String> get() {
        return if (isHdrVividOn) {
            Pair(HDRVividWrapper.MUXER_VIVID_TAG, HDRVividWrapper.MUXER_VIVID_ON)
        } else {
            Pair(HDRVividWrapper.MUXER_VIVID_TAG, HDRVividWrapper.MUXER_VIVID_OFF)
        }
    }

    /**
     * set movie lut effect value.
     */
    fun setMovieLutEffectValue(lutEffectValue : Int) {
        this.lutEffectValue = lutEffectValue
    }

    private fun handleTakeMovieLutPicture() {
        // A value of zero leaves the capture request untouched.
        if (lutEffectValue != 0) {
            captureRequest.set(CaptureRequestKeys.MOVIE_LUT_EFFECT, lutEffectValue)
        }
    }
}
