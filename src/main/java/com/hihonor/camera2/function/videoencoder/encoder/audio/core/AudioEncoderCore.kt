/*
 * Builds and runs an audio MediaCodec encoder on its own handler thread, with the AAC LC profile
 * set in its format. prepareEncoder queues the format, codec creation and configuration onto that
 * thread and returns at once. configureEncoder registers this object as the codec's asynchronous
 * callback on the same thread. releaseEncoder lets the base class release the codec, then clears
 * pending work and stops the thread.
 */
package com.hihonor.camera2.function.videoencoder.encoder.audio.core

import encoding.EncoderProfile
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Handler
import android.os.HandlerThread
import com.hihonor.camera.utils.Logger
import com.hihonor.camera2.function.videoencoder.encoder.EncoderCore
import com.hihonor.camera2.function.videoencoder.intf.audio.AudioDataCallback
import com.hihonor.camera2.function.videoencoder.intf.encoder.EncoderCallback
import com.hihonor.camera2.function.videoencoder.intf.encoder.EncoderStatusCallback
import com.hihonor.camera2.utils.CameraUtil
import java.io.IOException

abstract class AudioEncoderCore : EncoderCore(), AudioDataCallback {
    companion object {
        private const val TAG = "AudioEncoderCore"
    }

    /**
     * Set only inside the posted block in prepareEncoder; configureEncoder reads it, so calling
     * that earlier throws.
     */
    protected lateinit var audioFormat: MediaFormat

    /**
     * Created and started on first access, and its name includes this instance's toString.
     */
    protected val audioHandler by lazy {
        HandlerThread("AudioThread-${this@AudioEncoderCore}").apply {
            start()
        }.let { thread ->
            Handler(thread.looper)
        }
    }

    abstract val audioFormatType: Int
    abstract val audioChannel: Int
    abstract val audioMaxInputSize: Int
    abstract val audioMimeType: String

    override fun prepareEncoder(
        encoderProfile: EncoderProfile,
        callback: EncoderCallback,
        encoderStatusCallback: EncoderStatusCallback?
    ): Boolean {
        // True is returned before this block runs, so it does not mean the codec exists;
        // onPrepareSucceed is what signals that.
        audioHandler.post {
            audioFormat = MediaFormat.createAudioFormat(
                audioMimeType,
                encoderProfile.profile.audioSampleRate,
                encoderProfile.profile.audioChannels
            ).apply {
                setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
                setInteger(MediaFormat.KEY_BIT_RATE, encoderProfile.profile.audioBitRate)
                setInteger(MediaFormat.KEY_SAMPLE_RATE, encoderProfile.profile.audioSampleRate)
                setInteger(MediaFormat.KEY_CHANNEL_COUNT, encoderProfile.profile.audioChannels)
                setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, audioMaxInputSize)
            }
            encoderCallback = callback
            encoder = try {
                MediaCodec.createEncoderByType(audioMimeType)
            } catch (e: IOException) {
                Logger.e(TAG, CameraUtil.getExceptionMessage(e))
                // On failure the encoder is left unassigned, configuration is skipped and no
                // status callback fires.
                return@post
            }
            configureEncoder()
            encoderStatusCallback?.onPrepareSucceed()
        }
        return true
    }

    override fun configureEncoder() {
        encoder?.let {
            // Codec events are delivered on audioHandler, the same thread that prepares the codec.
            it.setCallback(this, audioHandler)
            it.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        }
    }

    override fun releaseEncoder(): Boolean {
        val result = super.releaseEncoder()
        // Pending posts, including a prepare that has not yet run, are dropped before the looper
        // quits.
        audioHandler.removeCallbacksAndMessages(null)
        audioHandler.looper.quitSafely()
        Logger.d(TAG, "Release encoder succeed $result")
        return result
    }

}
