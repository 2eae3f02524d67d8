/*
 * Video encoder that applies pause durations to output frames as their pts pass recorded resume
 * points, and stops either through a delayed handler task or once an output frame reaches
 * stopTime. stopRecording sets isRequestStop and stopTime and posts suspendStopRecording;
 * whichever trigger runs first clears the flag, so the other only logs. resumePtsList and
 * pauseDuringList are appended in pairs and polled together, one entry per frame.
 */
package com.hihonor.camera2.mode.video.encoder

import android.media.MediaCodec

import com.hihonor.camera.utils.Logger
import com.hihonor.camera2.function.videoencoder.encoder.video.VideoEncoderBase
import com.hihonor.camera2.function.videoencoder.intf.encoder.EncoderStatusCallback
import com.hihonor.camera2.utils.CameraUtil
import com.hihonor.camera2.utils.Log

import java.util.Deque
import java.util.LinkedList

/**
 * 普通视频Encoder简单实现
 */
class NormalVideoEncoder : VideoEncoderBase() {
    companion object {
        /**
         * TAG
         */
        private const val TAG = "NormalVideoEncoder"
    }

    /**
     * 状态回调
     */
    private var encoderStatusCallback: EncoderStatusCallback? = null

    /**
     * 是否请求停止
     */
    private var isRequestStop = false

    /**
     * 停止时间
     */
    private var stopTime: Long = -1

    /**
     * 恢复pts队列
     */
    private val resumePtsList: Deque<Long> = LinkedList()

    /**
     * 暂停持续时间队列
     */
    private val pauseDuringList: Deque<Long> = LinkedList()

    /**
     * 处理暂停持续时间==根据恢复时间处理暂停持续时间
     * @param info BufferInfo
     */
    private fun processPauseDuration(info: MediaCodec.BufferInfo) {
        // 如果是恢复
        if (resumePtsList.size > 0) {
            // Example: after resume pts 3000 is recorded with a duration of 500, the first output
            // frame with pts >= 3000 sets pausedDuration to 500 and drops that pair.
            if (info.presentationTimeUs >= resumePtsList.peekFirst()) {
                pausedDuration = pauseDuringList.pollFirst()
                resumePtsList.pollFirst()
            }
        }
    }

    /**
     * 暂停停止录制
     */
    private fun suspendStopRecording() {
        val logInfo = Log.begin(TAG, "suspendStopRecording.")
        // The flag ensures that only the first trigger, either the posted task or an output frame,
        // performs the stop.
        if (isRequestStop) {
            isRequestStop = false
            // Removes a still-pending delayed stop when the stop was triggered by output pts.
            videoHandler.removeCallbacksAndMessages(null)
            encoder?.apply {
                try {
                    encoderCallback.onStop(1)
                    stop()
                } catch (e: IllegalStateException) {
                    Logger.e(TAG, "suspendStopRecording " + CameraUtil.getExceptionMessage(e))
                } finally {
                    // These resets and the success callback run even if stopping the codec throws.
                    isNeedRequestIFrame = false
                    prevPts = -1
                    resumePtsList.clear()
                    pauseDuringList.clear()
                    encoderStatusCallback?.onStopSucceed()
                }
            } ?: Logger.w(TAG, "Video encoder is null.")
            logInfo.end()
        } else {
            Logger.i(TAG, "suspendStopRecording already stop.")
        }
    }

    /**
     * 当输出缓存被使用
     * @param codec MediaCodec
     * @param index Int
     * @param info BufferInfo
     */
    override fun onOutputBufferAvailable(
        codec: MediaCodec,
        index: Int,
        info: MediaCodec.BufferInfo
    ) {
        // Runs before the base class handles this frame, so a frame at or past a resume point sees
        // the new pausedDuration.
        processPauseDuration(info)
        super.onOutputBufferAvailable(codec, index, info)
        // The stop check runs after the base handling, so the frame that reaches stopTime is still
        // passed to super.
        if (isRequestStop && info.presentationTimeUs >= stopTime) {
            suspendStopRecording()
        }
    }

    /**
     * 恢复录像
     * @param resumeTime Long
     * @param intervalTime Long
     * @return Boolean
     */
    override fun resumeRecording(resumeTime: Long, intervalTime: Long): Boolean {
        val logInfo = Log.begin(TAG, "Resume recording.")
        resumePtsList.add(resumeTime) //将恢复pts记录下来
        pauseDuringList.add(intervalTime) // 将暂停的区间记录下来
        // The encoder is un-suspended right away, while the matching duration takes effect only
        // when output reaches resumeTime.
        unSuspendEncoder(resumeTime)
        logInfo.end()
        return true
    }

    /**
     * 停止录制
     * @param statusCallback EncoderStatusCallback?
     * @param stopPts Long
     * @param delayTime Long
     * @return Boolean
     */
    override fun stopRecording(
        statusCallback: EncoderStatusCallback?,
        stopPts: Long,
        delayTime: Long
    ): Boolean {
        stopTime = stopPts
        isRequestStop = true
        this.encoderStatusCallback = statusCallback
        // Even with a zero delay the stop is posted behind the messages already queued, and
        // existing messages are not cleared.
        videoHandler.postDelayed(::suspendStopRecording, delayTime)
        return true
    }
}
