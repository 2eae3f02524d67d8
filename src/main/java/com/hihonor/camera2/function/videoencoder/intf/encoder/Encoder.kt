package com.hihonor.camera2.function.videoencoder.intf.encoder

/**
 * MediaEncoder interface
 */
interface Encoder {

    /**
     * Start recording.
     */
    fun startRecording():Boolean

    /**
     * Stop recording
     */
    fun stopRecording(): Boolean


    /**
     * Stop recording with stopTime
     */
    fun stopRecording(encoderStatusCallback: EncoderStatusCallback?, stopTime: Long, delayTime: Long): Boolean
    /**
     * Pauses at pauseTime. resumeRecording takes the matching resume time plus an interval.
     */
    fun pauseRecording(pauseTime: Long): Boolean

    /**
     * Resume recording
     */
    fun resumeRecording(resumeTime: Long, intervalTime: Long): Boolean

}
