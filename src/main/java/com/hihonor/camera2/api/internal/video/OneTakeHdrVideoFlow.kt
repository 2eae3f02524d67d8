/*
 * Applies the same HDR Vivid encoding rules as HDRVideoFlow to the one-take flow, which can switch
 * between front and back cameras. When isMain10 holds, it forces HEVC and reports BT.2020 color,
 * the Main10 profile and the Main10 level; otherwise it reports BT.709 and the ordinary values.
 * The userTag rule also treats SuperNightVideoMode as normal video, and there is no LUT handling
 * on snapshots.
 */
package com.hihonor.camera2.api.internal.video

import android.media.CamcorderProfile
import android.media.MediaFormat
import android.media.MediaRecorder

import com.hihonor.camera2.api.internal.VideoFlowPro
import com.hihonor.camera2.api.plugin.core.Mode
import com.hihonor.camera2.utils.CameraUtil

/**
 * One take hdr video flow
 */
class OneTakeHdrVideoFlow(videoFlowPro: VideoFlowPro, isAllow: Boolean) :
    OneTakeNormalVideoFlow(videoFlowPro, isAllow), HDRVividWrapper {

    /**
     * Only chooses the muxer value in userTagPair, and is reset to false on deactive.
     */
    private var isHdrVividOn: Boolean = false

    companion object {
        private const val TAG = "OneTakeHdrVideoFlow"
    }

    override fun setHdrVividOn(isHdrVividOn: Boolean) {
        this.isHdrVividOn = isHdrVividOn
    }

    override fun deactive() {
        super.deactive()
        isHdrVividOn = false
    }

    override fun initRecordingEnvironment(profile: CamcorderProfile, mode: Mode) {
        super.initRecordingEnvironment(profile, mode)
        // This runs after super.initRecordingEnvironment, so it overrides the codec the base
        // chose, but only for Main10.
        if (isMain10) {
            camcorderProfile.videoCodec = MediaRecorder.VideoEncoder.HEVC
        }
    }

    override val currentColorPrimary: Int get() {
        if (isMain10) {
            // Format 2 gives PQ (6), 3 gives HLG (3), and any other Main10 format falls back to
            // the raw value 2.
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
            val mainXyzProfile = CameraUtil.getHdrVividConfigurations()
            // The first configured entry is used. A null or empty list gives H265_MAIN10_PROFILE.
            return if (mainXyzProfile != null && mainXyzProfile.isNotEmpty()) {
                mainXyzProfile[0]
            } else HDRVividWrapper.H265_MAIN10_PROFILE
        }
        // Without Main10, the value depends on currentEncode: HEVC gives 1 and anything else gives
        // 8.
        return if (currentEncode == MediaRecorder.VideoEncoder.HEVC) HDRVividWrapper.H265_DEFAULT_VIDEO_PROFILE else HDRVividWrapper.H264_MOVIE_VIDEO_PROFILE
    }

    override val videoKeyLevel: Int get() {
        // Main10 uses level 0x40000; everything else uses 0x8000.
        return if (isMain10) HDRVividWrapper.H265_MAIN10_PROFILE_LEVEL else HDRVividWrapper.H265_MOVIE_EFFICIENT_PROFILE_LEVEL
    }

    override val userTag: String get() {
        return when {
            // Both mode names are checked before the Main10 and format 0 test, so these modes
            // never get a log tag.
            currentMode.modeName.equals("com.hihonor.camera2.mode.video.VideoMode") ||
                    currentMode.modeName.equals("com.hihonor.camera2.mode.supernight.SuperNightVideoMode") -> {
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

    override val userTagPair: Pair<String, String>? get() {
        // The key is always MUXER_VIVID_TAG. Only the value ("1" or "0") follows isHdrVividOn, and
        // this getter never returns null.
        return if (isHdrVividOn) {
            Pair(HDRVividWrapper.MUXER_VIVID_TAG, HDRVividWrapper.MUXER_VIVID_ON)
        } else {
            Pair(HDRVividWrapper.MUXER_VIVID_TAG, HDRVividWrapper.MUXER_VIVID_OFF)
        }
    }
}
