package com.hihonor.camera2.api.internal.video

/**
 * Hdr vivid wrapper
 */
interface HDRVividWrapper {

    /**
     * set hdr vivid enable
     */
    fun setHdrVividOn(isHdrVividOn: Boolean)

    /**
     * Shared by HDRVideoFlow and OneTakeHdrVideoFlow, which read them as HDRVividWrapper.NAME.
     */
    companion object{
        const val COLOR_STANDARD_BT2020_HLG = 3
        const val COLOR_STANDARD_BT2020_PQ = 6
        const val H265_DEFAULT_VIDEO_PROFILE = 1
        const val H265_MAIN10_PROFILE = 2
        const val H264_MOVIE_VIDEO_PROFILE = 8
        const val H265_MAIN10_PROFILE_LEVEL = 0x40000
        const val H265_MOVIE_EFFICIENT_PROFILE_LEVEL = 0x8000
        const val H264_MOVIE_VIDEO_PROFILE_LEVEL = 0x8000

        // The log tags apply only to Main10 with videoFormat 0, and isLog2Supported picks between
        // them.
        const val TAG_PRO_LOG_VIDEO = "TypeLogVideo"
        const val TAG_PRO_LOG2_VIDEO = "TypeLog2Video"

        const val TAG_NORMAL_VIDEO = "TypeNormalVideo"
        const val TAG_MOVIE_VIDEO = "TypeMovieVideo"

        // userTagPair writes these as strings under MUXER_VIVID_TAG.
        const val MUXER_VIVID_OFF = "0"
        const val MUXER_VIVID_ON = "1"
        const val MUXER_VIVID_TAG = "setHdrVivid"
    }
}
