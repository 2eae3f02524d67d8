/*
 * Holds one audio capability key and four key=value parameter strings. The four come in two
 * either-or pairs: tracking mode normal or dynamic, and four-channel input on or off.
 */
package com.hihonor.camera2.mode.videotrack.constantvalue

object AudioFocusConstants {
    /**
     * Mic capacity
     */
    const val IS_SUPPORT_3MIC_KEY = "audio_capability#backmic_record_enable"

    /**
     * 目标跟踪的模式，NORMAL 或 DYNAMIC
     */
    const val RECORD_TRACKING_MODE_NORMAL = "RECORD_TRACKING_MODE=NORMAL"
    const val RECORD_TRACKING_MODE_DYNAMIC = "RECORD_TRACKING_MODE=DYNAMIC"

    /**
     * MIC个数，two_channel 录音也使用这个key：four_channel_input=on 为四颗 Mic，off 为三颗MIC
     */
    const val FOUR_CHANNEL_INPUT_ON = "four_channel_input=on"
    const val FOUR_CHANNEL_INPUT_OFF = "four_channel_input=off"
}
