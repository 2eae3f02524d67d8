/*
 * Base for encoders that run on a MediaCodec and receive its callbacks. Subclasses create the
 * codec in prepareEncoder and configureEncoder, storing it in the shared nullable encoder field
 * and keeping the callback. This class supplies release and reset helpers and default lifecycle
 * methods. The start, pause, resume and stop defaults do nothing but return true, so a subclass
 * must override any it needs.
 */
package com.hihonor.camera2.function.videoencoder.encoder

import encoding.EncoderProfile

import android.media.MediaCodec

import com.hihonor.camera2.function.videoencoder.intf.encoder.Encoder
import com.hihonor.camera2.function.videoencoder.intf.encoder.EncoderCallback
import com.hihonor.camera2.function.videoencoder.intf.encoder.EncoderStatusCallback

/**
 * Encoder base Class
 * Containing basic methods and variables which common across each encoder
 */
abstract class EncoderCore : MediaCodec.Callback(), Encoder {

    /**
     * Media codec encoder
     */
    protected var encoder: MediaCodec? = null

    /**
     * Encoder callback
     */
    protected lateinit var encoderCallback: EncoderCallback

    /**
     * Encoder release
     */
    open fun releaseEncoder() = encoder?.let { it.release(); this.encoder = null } != null

    /**
     * Encoder configure
     */
    abstract fun configureEncoder()

    /**
     * Start recording by encoder
     */
    override fun startRecording() = true

    /**
     * Pause recording
     */
    override fun pauseRecording(pauseEndTimeStampNs: Long) = true

    /**
     * Encoder prepare
     */
    abstract fun prepareEncoder(
        profile: EncoderProfile,
        callback: EncoderCallback,
        stateCallback: EncoderStatusCallback?
    ): Boolean

    /**
     * Reset
     */
    protected fun resetEncoder() = encoder?.apply {
        // Runs only when a codec is held, making the method return true; with a null encoder it
        // returns false and touches nothing.
        reset()
    } != null

    /**
     * Delegates with a null status callback and zero start and end timestamps.
     */
    override fun stopRecording() = stopRecording(null, 0L, 0L)

    override fun stopRecording(
        stateCallback: EncoderStatusCallback?,
        startDataPTS: Long,
        endDataPTS: Long
    ) = true

    /**
     * Resume recording
     */
    override fun resumeRecording(
        resumeStartTimeStampNs: Long,
        timeGapNs: Long
    ) = true

    enum class EncoderState {
        UNINITIALIZED,
        CONFIGURED,
        FLUSHED,
        RUNNING,
        RELEASED
    }

    companion object Companion {
        private const val TAG = "EncoderCore"

        const val VIDEO_TYPE = 1
        const val AUDIO_TYPE = 2

        const val DEFAULT_PTS_VALUE = -1L

        /**
         * 1e3 is a Double, so toLong gives exactly 1000L.
         */
        const val THOUSAND = 1e3.toLong()
    }
}
