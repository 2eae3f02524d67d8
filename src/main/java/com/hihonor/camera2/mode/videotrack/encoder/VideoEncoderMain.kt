/*
 * Drains the main video encoder on the encode thread and adds track notices to the base encoder.
 * Kept frames have paused time subtracted, must rise strictly, and go to encoderCallback. The
 * first kept frame sends onStart, the first one reaching the resumeRecording time sends onResume,
 * and stopRecording sends onStop. None of these three is sent until
 * setTrackVideoEncoderStatusCallback sets the callback.
 */
package com.hihonor.camera2.mode.videotrack.encoder

import android.media.MediaCodec
import com.hihonor.camera.utils.Logger
import com.hihonor.camera2.function.videoencoder.encoder.video.VideoEncoderBase
import com.hihonor.camera2.function.videoencoder.intf.RunningThread
import com.hihonor.camera2.function.videoencoder.intf.encoder.EncoderStatusCallback
import com.hihonor.camera2.mode.videotrack.encoder.callback.TrackEncoderStatusCallback
import com.hihonor.camera2.utils.CameraUtil
import com.hihonor.camera2.utils.Log

open class VideoEncoderMain : VideoEncoderBase() {

    protected var trackEncoderStatusCallback: TrackEncoderStatusCallback? = null

    /**
     * -1 until the first frame is sent; stopRecording does not reset it, so onStart fires once per
     * instance.
     */
    protected var firstEncodedPts = -1L

    /**
     * Unshifted resume time from resumeRecording, or -1 when no onResume is pending.
     */
    protected var resumePts = -1L

    @RunningThread("EncodeThread")
    override fun onOutputBufferAvailable(
        codec: MediaCodec, index: Int, info: MediaCodec.BufferInfo
    ) {
        try {
            // Codec-config output is setup data, not a frame; it is released unsent and leaves
            // prevPts untouched.
            if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                Logger.d(TAG, "Buffer contains specific data needs release.")
                info.size = 0
                codec.releaseOutputBuffer(index, false)
                return
            }
            // Before any frame is sent, output at or before startPts is released and an I-frame
            // request is flagged.
            if (prevPts == -1L && info.presentationTimeUs <= startPts) {
                isNeedRequestIFrame = true
                codec.releaseOutputBuffer(index, false)
                Logger.d(TAG, "Video release cached buffer.")
                return
            }
            // Served only while prevPts is still -1, so the request goes out before the first
            // frame is sent.
            if (isNeedRequestIFrame && prevPts == -1L) {
                Logger.d(TAG, "Request I-frame to avoid discarding P frames.")

                requestIFrame()
                isNeedRequestIFrame = false
            }
            // E.g. a pts of 5,000,000 us with 1,000,000 us paused in total is sent as 4,000,000.
            info.presentationTimeUs -= pausedDuration
            // Frames not newer than the last sent one are dropped, still released below, and an
            // IDR frame is requested.
            if (info.presentationTimeUs > prevPts) {
                val data = codec.getOutputBuffer(index)
                if (data != null) {
                    data.position(info.offset)
                    data.limit(info.offset + info.size)
                    Logger.logD(
                        TAG, "Video drain encoder " + "curPts: " + info.presentationTimeUs
                            + " prevPts: " + prevPts + " pauseTime: " + pausedDuration
                    )
                    encoderCallback.onDrainEncoder(1, data, info)
                    prevPts = info.presentationTimeUs

                    if (firstEncodedPts == -1L) {
                        trackEncoderStatusCallback?.onStart(info.presentationTimeUs)
                        firstEncodedPts = info.presentationTimeUs
                    }
                    // resumePts is unshifted, so pausedDuration is added back before comparing;
                    // the notice fires once, then resumePts returns to -1.
                    if (resumePts != -1L && info.presentationTimeUs + pausedDuration >= resumePts) {
                        trackEncoderStatusCallback?.onResume(pausedDuration, info.presentationTimeUs)
                        resumePts = -1L
                    }
                } else {
                    Logger.w(TAG, "Encoder output buffer is null.")
                }
            } else {
                Logger.d(TAG, "Request IDR frame to correct playback frame.")
                requestIFrame()
            }
            codec.releaseOutputBuffer(index, false)
        } catch (illegalStateException: IllegalStateException) {
            Logger.w(TAG, "onOutputBufferAvailable: IllegalStateException")
        } catch (exception: Exception) {
            Logger.w(TAG, "onOutputBufferAvailable: Exception")
        }
    }

    override fun resumeRecording(resumeTime: Long, intervalTime: Long): Boolean {
        resumePts = resumeTime
        return super.resumeRecording(resumeTime, intervalTime)
    }

    override fun stopRecording(
        encoderStatusCallback: EncoderStatusCallback?, stopTime: Long, delayTime: Long
    ): Boolean {
        val session = Log.begin(TAG, "Stop recording.")
        // Stopping runs on videoHandler, so true is returned before the encoder stops;
        // onStopSucceed reports completion.
        videoHandler.post {
            val encoder = encoder
            if (encoder != null) {
                try {

                    trackEncoderStatusCallback?.onStop(prevPts)
                    encoderCallback.onStop(1)
                    encoder.signalEndOfInputStream()
                    encoder.stop()
                } catch (e: IllegalStateException) {
                    Logger.e(
                        TAG, "drainEncoder " + CameraUtil.getExceptionMessage(e)
                    )
                } finally {
                    // Runs even if stop throws: resetting prevPts to -1 makes the next recording
                    // drop pre-start frames again, and onStopSucceed is called either way.
                    isNeedRequestIFrame = false
                    prevPts = -1L
                    encoderStatusCallback?.onStopSucceed()
                }
            } else {
                Logger.w(TAG, "Video encoder is null.")
            }

            session.end()
        }
        return true
    }

    fun setTrackVideoEncoderStatusCallback(statusCallback: TrackEncoderStatusCallback) {
        trackEncoderStatusCallback = statusCallback
    }

    companion object {

        private const val TAG = "VideoEncoderForMain"
    }
}
