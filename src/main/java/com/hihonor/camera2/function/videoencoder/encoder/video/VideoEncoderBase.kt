/*
 * Drives a surface-fed video codec for HnEncoder. startRecording stamps the start time and starts
 * the codec on videoHandler; pause and resume pass through to the core's suspend calls and store
 * the paused total; stopRecording ends the codec on the same thread. onOutputBufferAvailable
 * filters every output buffer: it drops config buffers and frames from before the start, takes off
 * the paused total, and passes on only frames whose pts rises. prevPts and isNeedRequestIFrame are
 * reset at each stop, so the next recording is filtered the same way.
 */
package com.hihonor.camera2.function.videoencoder.encoder.video

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import com.hihonor.camera.utils.Logger
import com.hihonor.camera2.function.videoencoder.encoder.video.core.VideoEncoderCore
import com.hihonor.camera2.function.videoencoder.intf.encoder.EncoderStatusCallback
import com.hihonor.camera2.utils.CameraUtil
import com.hihonor.camera2.utils.Log

/**
 * Video encoder fed from a surface: drops the frames cached before the start, shifts out the
 * paused time and hands each frame to the encoder callback as track 1.
 */
open class VideoEncoderBase : VideoEncoderCore() {

    /**
     * Pts of the last frame handed on; -1 until the first one.
     */
    protected var prevPts = -1L

    /**
     * Start time in microseconds; frames stamped at or before it are cached ones and dropped.
     */
    protected var startPts = -1L

    /**
     * Set when a cached frame is dropped, so that the first frame kept asks the codec for an
     * I-frame; cleared on stop.
     */
    protected var isNeedRequestIFrame = false

    /**
     * Total paused time in microseconds, taken off every later frame.
     */
    protected var pausedDuration = 0L

    override fun getVideoColorFormat(): Int = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface

    /**
     * Returns true at once; the codec start runs later on videoHandler, and a failure there is
     * only logged.
     */
    override fun startRecording(): Boolean {
        val log = Log.begin(TAG, "Start recording.")
        startPts = System.nanoTime() / THOUSAND
        pausedDuration = 0L
        // A pre-started encoder runs already; otherwise it is started on the video thread.
        if (!isVideoEncoderPreStarted()) {
            videoHandler.post {
                try {
                    encoder?.start() ?: Logger.w(TAG, "Video encoder is null.")
                    // Marks the codec as running so that the next start skips it; stop clears
                    // this.
                    setVideoEncoderPreStarted(encoder != null)
                } catch (e: IllegalStateException) {
                    Logger.e(TAG, "startRecording " + CameraUtil.getExceptionMessage(e))
                }
            }
        }
        log.end()
        return true
    }

    override fun pauseRecording(pauseTime: Long): Boolean {
        suspendEncoder(pauseTime)
        return true
    }

    /**
     * intervalTime is the total of all pauses so far, so it replaces the stored value instead of
     * adding to it.
     */
    override fun resumeRecording(resumeTime: Long, intervalTime: Long): Boolean {
        unSuspendEncoder(resumeTime)
        pausedDuration = intervalTime
        return true
    }

    /**
     * stopTime and delayTime are not used here. The work is posted behind any earlier tasks on
     * videoHandler, and onStop(1) is reported before the end of stream is signalled.
     */
    override fun stopRecording(
        encoderStatusCallback: EncoderStatusCallback?, stopTime: Long, delayTime: Long
    ): Boolean {
        val log = Log.begin(TAG, "Stop recording.")
        videoHandler.post {
            encoder?.let {
                try {
                    encoderCallback.onStop(1)
                    it.signalEndOfInputStream()
                    it.stop()
                } catch (e: IllegalStateException) {
                    Logger.e(TAG, "stopRecording " + CameraUtil.getExceptionMessage(e))
                } finally {
                    // Reset even on failure, so the next recording drops cached frames again.
                    isNeedRequestIFrame = false
                    prevPts = -1L
                    setVideoEncoderPreStarted(false)
                    encoderStatusCallback?.onStopSucceed()
                }
            } ?: Logger.w(TAG, "Video encoder is null.")
            log.end()
        }
        return true
    }

    override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {
        // Input comes from the surface, never through buffers.
    }

    /**
     * Example: with startPts 5,000,000, a first frame at 4,990,000 is dropped and sets the flag,
     * and a frame at 5,033,000 triggers requestIFrame and is written. After a 2,000,000 pause, a
     * frame at 9,000,000 goes out as 7,000,000. A shifted pts that is not above prevPts is not
     * written but asks for an I-frame.
     */
    override fun onOutputBufferAvailable(codec: MediaCodec, index: Int, info: MediaCodec.BufferInfo) {
        try {
            if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                info.size = 0
                codec.releaseOutputBuffer(index, false)
                return
            }
            if (prevPts == -1L && info.presentationTimeUs <= startPts) {
                isNeedRequestIFrame = true
                codec.releaseOutputBuffer(index, false)
                return
            }
            if (isNeedRequestIFrame && prevPts == -1L) {
                requestIFrame()
                isNeedRequestIFrame = false
            }
            info.presentationTimeUs -= pausedDuration
            if (info.presentationTimeUs > prevPts) {
                val data = codec.getOutputBuffer(index)
                if (data != null) {
                    // The view is cut to the valid bytes of this sample.
                    data.position(info.offset)
                    data.limit(info.offset + info.size)
                    encoderCallback.onDrainEncoder(1, data, info)
                    prevPts = info.presentationTimeUs
                } else {
                    Logger.w(TAG, "Encoder output buffer is null.")
                }
            } else {
                requestIFrame()
            }
            // Released only after onDrainEncoder returns; a sample the muxer keeps for later has
            // been copied by then.
            codec.releaseOutputBuffer(index, false)
        } catch (e: IllegalStateException) {
            Logger.w(TAG, "onOutputBufferAvailable: IllegalStateException")
        }
    }

    override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) {
        Logger.w(TAG, "onError: " + e.errorCode)
    }

    /**
     * Passes the video format on as track 1, so HnEncoder can add its muxer track.
     */
    override fun onOutputFormatChanged(codec: MediaCodec, format: MediaFormat) {
        encoderCallback.outputMediaFormatChange(1, format)
    }

    companion object {
        private const val TAG = "VideoEncoderBase"
    }
}
