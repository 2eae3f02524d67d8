/*
 * Encodes PCM audio to AAC through MediaCodec callbacks, and handles pause and resume by fading
 * samples and shifting timestamps. Captured buffers enter pcmQueue from onAudioDataAvailable. Each
 * onInputBufferAvailable takes at most one buffer, rebases its pts by the paused interval, fades
 * it when a fade is pending, and queues it. Otherwise it queues an empty buffer stamped with the
 * last output pts. Encoded output is copied and handed to encoderCallback on a separate writer
 * thread. Codec start and stop are posted to audioHandler, while the isRecording and
 * isRequestPause flags change at once on the caller's thread.
 */
package com.hihonor.camera2.function.videoencoder.encoder.audio

import android.media.AudioFormat
import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Handler
import android.os.HandlerThread
import com.hihonor.camera.utils.Logger
import com.hihonor.camera2.function.videoencoder.encoder.audio.core.AudioEncoderCore
import com.hihonor.camera2.function.videoencoder.intf.encoder.EncoderStatusCallback
import com.hihonor.camera2.utils.CameraUtil
import com.hihonor.camera2.utils.Log
import audiodata.AudioData
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean

/**
 * AAC Encoder.
 *
 */
open class AACEncoder : AudioEncoderCore() {
    companion object {
        const val FADE_OUT: Int = 1
        const val FADE_IN: Int = 2
        private const val TAG = "AACEncoder"
        private const val MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC
        private const val MAX_INPUT_SIZE = 16384
        private const val AUDIO_CHANNEL = AudioFormat.CHANNEL_IN_STEREO
        private const val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT
    }

    private var isEndOfStream = false

    protected var isFadeFrame = false

    /**
     * Presentation time of the last non-empty encoded output. Input pts must be greater than it,
     * and empty inputs reuse it.
     */
    protected var prevPts: Long = -1

    /**
     * Pts for the input buffer being queued. It is reset to prevPts on each input callback and set
     * by drainInputBuffer only when the data is accepted.
     */
    protected var curPts: Long = -1

    protected var pcmQueue: LinkedBlockingQueue<AudioData> = LinkedBlockingQueue()

    /**
     * Paused time subtracted from every capture pts, so that output time has no gap across a
     * pause.
     */
    protected var intervalPts: Long = 0

    /**
     * Byte count given to queueInputBuffer. It stays 0 when a buffer is skipped, which queues an
     * empty input.
     */
    protected var byteSize = 0

    @Volatile
    protected var isRequestPause: Boolean = false

    @Volatile
    protected var isRecording: Boolean = true

    /**
     * Set by pause, by resume or by a rejected pts, so that the next accepted buffer is faded.
     * bufferFadeFormat clears it once a fade is applied.
     */
    protected var fadeFlag = AtomicBoolean(false)

    /**
     * The writer thread is created on the first output, and callbacks then run in order on it
     * until the encoder is released.
     */
    private val audioWriteHandler by lazy {
        val thread = HandlerThread("AudioWriteThread-$this")
        thread.start()

        Handler(thread.looper)

    }

    override val audioMimeType: String
        get() = MIME_TYPE

    override val audioChannel: Int
        get() = AUDIO_CHANNEL

    override val audioFormatType: Int
        get() = AUDIO_FORMAT

    override val audioMaxInputSize: Int
        get() = MAX_INPUT_SIZE

    override fun startRecording(): Boolean {
        val log = Log.begin(TAG, "Start recording.")
        //Disable pause when viv irecording starts.
        isRecording = true
        isRequestPause = false
        isEndOfStream = false
        intervalPts = 0
        // The codec start runs later on audioHandler, so this method returns true before the start
        // happens and even if it fails.
        audioHandler.post {
            encoder?.let {
                try {
                    it.start()
                } catch (e: IllegalStateException) {
                    Logger.e(
                        TAG,
                        CameraUtil.getExceptionMessage(e)
                    )
                }
            } ?: Logger.d(TAG, "Video encoder is null.")
            log.end()
        }
        return true
    }

    /**
     * Scratch arrays reused by format16BitFrame for every sample, so fades must not run on two
     * threads at once.
     */
    private var shorts = ShortArray(1)

    private var bytes = ByteArray(2)

    /**
     * Scales one 16-bit sample in place: its two bytes are read as a native-order short,
     * multiplied, truncated toward zero and written back. For example, 1000 at factor 0.5 becomes
     * 500, and -3 becomes -1.
     */
    private fun format16BitFrame(
        byte: ByteArray,
        forOffset: Int,
        latOffset: Int,
        multiFactor: Float,
    ) {
        bytes[0] = byte[forOffset]
        bytes[1] = byte[latOffset]
        ByteBuffer.wrap(bytes).order(ByteOrder.nativeOrder()).asShortBuffer().get(shorts)
        var factor = multiFactor
        shorts[0] = (shorts[0] * factor).toInt().toShort()
        ByteBuffer.wrap(bytes).order(ByteOrder.nativeOrder()).asShortBuffer().put(shorts)
        byte[forOffset] = bytes[0]
        byte[latOffset] = bytes[1]
    }

    /**
     * buffer fade format
     *
     * @param fadeType fade type
     * @param byte     buffer to format
     */
    protected fun bufferFadeFormat(fadeType: Int, byte: ByteArray) {
        // Only even-length 16-bit PCM is faded, and on this early return fadeFlag stays set.
        if (byte.isEmpty() || byte.size % 2 != 0 || audioFormatType != AudioFormat.ENCODING_PCM_16BIT) {
            return
        }
        Logger.logD(
            TAG,
            "Audio encoder bufferFadeFormat fadeType: $fadeType"
        )
        // Factors step per 16-bit sample, not per channel frame, so the interleaved stereo samples
        // of one frame get slightly different gains. With 4 bytes there are 2 samples: FADE_OUT
        // applies 1.0 then 0.5, and FADE_IN applies 0.0 then 0.5.
        val framesCount: Int = byte.size / 2
        var i = 0
        while (i < framesCount) {
            var factor = 1.0f
            val forOffset = i * 2
            val latOffset = forOffset + 1
            when (fadeType) {
                FADE_OUT -> factor = (framesCount - i).toFloat() / framesCount
                FADE_IN -> factor = i.toFloat() / framesCount
                else -> {}
            }
            format16BitFrame(byte, forOffset, latOffset, factor)
            i++
        }
        // Clearing the flag ends the fade, so while paused onInputBufferAvailable then stops
        // draining data.
        fadeFlag.compareAndSet(true, false)
    }

    /**
     * drain input buffer
     *
     * @param codec     encoder codec
     * @param index     input buffer index
     * @param audioData pcm data to fill into the input buffer
     */
    protected fun drainInputBuffer(codec: MediaCodec, index: Int, audioData: AudioData) {
        // Rebases capture time by the pause interval. For example, pts 5000000 after a 2000000
        // pause gives 3000000.
        val tempPts: Long = audioData.pts - intervalPts
        if (tempPts > prevPts) {
            // While paused, the pending fade is a fade-out of this last buffer; otherwise it is a
            // fade-in after resume.
            if (fadeFlag.get()) {
                val type =
                    if (isRequestPause) {
                        FADE_OUT
                    } else {
                        FADE_IN
                    }
                bufferFadeFormat(type, audioData.data)
            }
            byteSize = audioData.data.size
            curPts = tempPts
        } else {
            // A late pts leaves byteSize at 0 and curPts at prevPts, so the data is copied but
            // queued with zero size, and the next accepted buffer gets faded.
            Logger.logD(
                TAG,
                "onInputBufferAvailable size: " + audioData.data.size + " tempPts-prevPts: " + (tempPts - prevPts)
            )
            fadeFlag.compareAndSet(false, true)
        }

        try {
            // The copy happens even for rejected data; only byteSize decides what the codec reads.
            val inputBuffer = codec.getInputBuffer(index)
            if (inputBuffer != null) {
                inputBuffer.clear()
                inputBuffer.put(audioData.data)
            }
        } catch (e: MediaCodec.CodecException) {
            Logger.e(
                TAG,
                "getInputBuffer: CodecException " + CameraUtil.getExceptionMessage(e)
            )
        } catch (e: IllegalStateException) {
            Logger.e(
                TAG,
                "getInputBuffer: IllegalStateException " + CameraUtil.getExceptionMessage(e)
            )
        }
    }

    override fun onAudioDataAvailable(audioData: AudioData) {
        if (!isRecording) {
            return
        }
        Logger.logD(
            TAG,
            "Audio data available pts: " + audioData.pts
        )

        // put on this unbounded queue does not block, and buffers wait here until the codec asks
        // for input.
        pcmQueue.put(audioData)

    }

    override fun stopRecording(callback: EncoderStatusCallback?, prevPts: Long, nowPts: Long): Boolean {
        val log = Log.begin(TAG, "Stop recording.")
        // The flags change at once, so new PCM and input callbacks are ignored before the posted
        // codec stop runs.
        isRequestPause = false
        isRecording = false
        audioHandler.post {
            encoder?.let {
                try {
                    encoderCallback.onStop(2)
                    it.stop()
                } catch (e: IllegalStateException) {
                    Logger.e(
                        TAG,
                        CameraUtil.getExceptionMessage(e)
                    )
                } finally {
                    // Runs even when stop throws, so queued PCM is dropped and the caller is told
                    // of success either way.
                    pcmQueue.clear()
                    callback?.onStopSucceed()
                }
            } ?: Logger.w(
                TAG,
                "Audio encoder is null."
            )
            log.end()
        }
        return true
    }

    override fun pauseRecording(curPosition: Long): Boolean {
        // Input keeps flowing as empty buffers, while the fade flag lets one more accepted buffer
        // through, faded out.
        isRequestPause = true
        fadeFlag.compareAndSet(false, true)
        return true
    }

    override fun resumeRecording(resumePts: Long, intervalPts: Long): Boolean {
        isRequestPause = false
        fadeFlag.compareAndSet(false, true)
        // The caller supplies the total paused time, which replaces the previous value rather than
        // adding to it.
        this.intervalPts = intervalPts
        return true
    }

    override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {
        if (!isRecording) {
            return
        }

        // With these defaults, the codec gets an empty buffer at the last output pts whenever
        // nothing is drained.
        curPts = prevPts
        byteSize = 0
        var audioData: AudioData? = null
        // The size is checked first, so that take does not wait on an empty queue inside the codec
        // callback.
        if (pcmQueue.size > 0) {
            audioData = pcmQueue.take()
        }
        if (audioData != null && audioData.data.isNotEmpty()) {
            // While paused, only the pending fade-out buffer is drained.
            if (!isRequestPause || fadeFlag.get()) {
                drainInputBuffer(codec, index, audioData)
            }
        }

        try {
            // The input index is handed back to the codec even when it holds zero bytes.
            codec.queueInputBuffer(index, 0, byteSize, curPts, 0)
        } catch (e: MediaCodec.CodecException) {
            Logger.e(
                TAG,
                "queueInputBuffer: CodecException " + CameraUtil.getExceptionMessage(e)
            )
        } catch (e: IllegalStateException) {
            Logger.e(
                TAG,
                "queueInputBuffer: IllegalStateException " + CameraUtil.getExceptionMessage(e)
            )
        } catch (e: MediaCodec.CryptoException) {
            Logger.e(
                TAG,
                "queueInputBuffer: CryptoException " + CameraUtil.getExceptionMessage(e)
            )
        }
    }

    override fun onOutputBufferAvailable(codec: MediaCodec, index: Int, info: MediaCodec.BufferInfo) {
        try {
            // Config data is not forwarded: a zero size skips the copy and leaves prevPts
            // unchanged.
            if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                info.size = 0
            }
            if (info.size != 0) {
                val encodedData = codec.getOutputBuffer(index)
                if (encodedData != null) {
                    encodedData.position(info.offset)
                    encodedData.limit(info.offset + info.size)
                    Logger.logD(
                        TAG,
                        "Audio encoder curPts: " + info.presentationTimeUs + " prevPts: " + prevPts + " pauseTime: " + intervalPts
                    )

                    // The data is copied because the codec buffer is released below, before the
                    // posted write runs.
                    val byteBuffer = ByteBuffer.allocateDirect(info.size)
                    byteBuffer.put(encodedData)
                    audioWriteHandler.post {
                        encoderCallback.onDrainEncoder(2, byteBuffer, info)
                    }
                }
                // Only non-empty output advances prevPts, which is the floor for later input pts.
                prevPts = info.presentationTimeUs
            }
            // Reached for config, empty and data buffers alike, unless a call above throws.
            codec.releaseOutputBuffer(index, false)

        } catch (e: IllegalStateException) {
            Logger.w(TAG, "onOutputBufferAvailable: IllegalStateException")
        } catch (e: Exception) {
            Logger.w(TAG, "onOutputBufferAvailable: Exception")
        }
    }

    override fun releaseEncoder(): Boolean {
        val result = super.releaseEncoder()
        // Writes already posted still run before the writer thread ends.
        audioWriteHandler.looper.quitSafely()
        return result
    }

    override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) {
        Logger.w(TAG, "onError: " + e.errorCode)
    }

    override fun onOutputFormatChanged(codec: MediaCodec, format: MediaFormat) {
        encoderCallback.outputMediaFormatChange(2, codec.outputFormat)
    }

    override fun onAudioRecordStopped() {
        // Skipped once a stop has already cleared isRecording, so a second stop is not requested.
        if (!isRecording) {
            return
        }
        stopRecording()
    }
}
