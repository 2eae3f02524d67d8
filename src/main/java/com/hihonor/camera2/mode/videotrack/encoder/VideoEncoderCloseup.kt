/*
 * Drains the close-up video encoder on the encode thread and builds its format, swapping width and
 * height for custom resolutions. Output takes the main encoder's path with one change: the first
 * frame after startPts is released unsent, its timestamp becomes prevPts, and an I-frame is
 * requested for the next frame.
 */
package com.hihonor.camera2.mode.videotrack.encoder

import encoding.EncoderProfile
import android.media.MediaCodec
import android.media.MediaFormat
import com.hihonor.camera.utils.Logger
import com.hihonor.camera2.function.videoencoder.intf.RunningThread

class VideoEncoderCloseup : VideoEncoderMain() {
    /**
     * Only ever cleared in this class and never set back, so the first-frame drop happens once per
     * instance.
     */
    private var isFirstEncodeFrame = true

    /**
     * E.g. a custom profile 1920 wide and 1080 high yields a format 1080 wide and 1920 high.
     */
    override fun createVideoFormat(videoMimeType: String, encoderProfile: EncoderProfile): MediaFormat {
        return if (encoderProfile.isCustomResolution) {
            // width and height are swapped for a custom resolution
            MediaFormat.createVideoFormat(videoMimeType, encoderProfile.resolution.videoFrameHeight,
                encoderProfile.resolution.videoFrameWidth)
        } else {
            super.createVideoFormat(videoMimeType, encoderProfile)
        }
    }

    @RunningThread("EncodeThread")
    override fun onOutputBufferAvailable(
        codec: MediaCodec, index: Int, info: MediaCodec.BufferInfo
    ) {
        try {
            if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                Logger.d(TAG, "Buffer contains specific data needs release.")
                info.size = 0
                codec.releaseOutputBuffer(index, false)
                return
            }
            // Until a frame is kept, output stamped at or before startPts is released unsent and
            // an I-frame request is flagged.
            if (prevPts == -1L && info.presentationTimeUs <= startPts) {
                isNeedRequestIFrame = true
                codec.releaseOutputBuffer(index, false)
                Logger.d(TAG, "Video release cached buffer.")
                return
            }
            if (isFirstEncodeFrame && prevPts == -1L) {
                // This raw pts becomes the floor, so the first sent frame must be newer than it
                // even after the pause shift.
                prevPts = info.presentationTimeUs
                codec.releaseOutputBuffer(index, false)
                isFirstEncodeFrame = false
                isNeedRequestIFrame = true
                Logger.d(TAG, "Video release first buffer pts is " + info.presentationTimeUs)
                return
            }
            // Unlike the main encoder, this check is not limited to prevPts being -1, so it also
            // serves the flag set by the first-frame drop.
            if (isNeedRequestIFrame) {
                Logger.d(TAG, "Request I-frame to avoid discarding P frames.")

                requestIFrame()
                isNeedRequestIFrame = false
            }
            info.presentationTimeUs -= pausedDuration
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
                    // resumePts is unshifted, so pausedDuration is added back; e.g. resumePts
                    // 6,000,000, a pause of 1,000,000 and a sent pts of 5,000,000 fire onResume
                    // once.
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

    companion object {

        private const val TAG = "VideoEncoderForCloseup"
    }
}
