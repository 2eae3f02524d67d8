/*
 * AAC audio encoder that feeds PCM frames from pcmQueue into a MediaCodec, paces its input against
 * a fence pts supplied by encoderCallback, and applies pause and resume windows by pts.
 * pauseRecording and resumeRecording only append to three deques, and suspendEncoder later
 * consumes them in order as each frame's pts reaches them. stopRecording stores stopTime and posts
 * suspendStopRecording on audioHandler, and the output callback may also trigger the stop once the
 * output pts reaches stopTime. stopTime acts as the shared stop flag, with -1 meaning no stop is
 * pending, and suspendStopRecording resets it and every queue.
 */
package com.hihonor.camera2.mode.video.encoder

import android.media.MediaCodec

import com.hihonor.camera.utils.Logger
import com.hihonor.camera2.function.videoencoder.encoder.audio.AACEncoder
import com.hihonor.camera2.function.videoencoder.intf.encoder.EncoderStatusCallback
import com.hihonor.camera2.utils.CameraUtil
import com.hihonor.camera2.utils.Log

import audiodata.AudioData

import java.util.Deque
import java.util.LinkedList

/**
 * 普通音频Encoder
 */
open class NormalAudioEncoder : AACEncoder() {
    /**
     * Input is throttled by sleeping 33 ms per input buffer only while fewer than 30 PCM frames
     * are queued, and a pending stop waits at most 200 ms for the fence.
     */
    companion object {
        /**
         * TAG
         */
        private const val TAG = "NormalAudioEncoder"

        /**
         * 最大pcm长度
         */
        private const val MAX_PCM_QUEUE_SIZE = 30

        /**
         * 最大等待围栏的间隔
         */
        private const val MAX_WAIT_FENCE_INTERVAL = 200L

        /**
         * 围栏的间隔
         */
        private const val FENCE_INTERVAL = 33L
    }

    /**
     * 状态回调
     */
    private var encoderStatusCallback: EncoderStatusCallback? = null

    /**
     * 是否没有更多的帧
     */
    private var isNoMoreFrame = false

    /**
     * 停止时间 ==-1表示当前没有请求停止
     */
    @Volatile
    private var stopTime: Long = -1

    /**
     * 当前控制采样率
     */
    private var isControlCaptureRate = true

    /**
     * 暂停pts的列表
     */
    private val pausePtsList: Deque<Long> = LinkedList()

    /**
     * 恢复pts的列表
     */
    private val resumePtsList: Deque<Long> = LinkedList()

    /**
     * 暂停持续时间的列表
     */
    private val pauseDuringList: Deque<Long> = LinkedList()

    /**
     * 输入pcm是否间隔
     */
    private fun inputBufferIntermittence() {
        // Once a stop is pending, throttling is skipped so the remaining PCM drains without delay.
        if (isRequestStop()) {
            return
        }
        // isControlCaptureRate is true while audio output is ahead of the fence pts. Even then the
        // sleep is skipped once 30 or more frames are queued, so a backlog is drained instead of
        // growing.
        if (isControlCaptureRate && pcmQueue.size < MAX_PCM_QUEUE_SIZE) {
            Thread.sleep(FENCE_INTERVAL)
        }
    }

    /**
     * 用于停止
     * @return Boolean
     */
    private fun isRequestStop(): Boolean {
        // The -1 sentinel means a stopPts of -1 passed to stopRecording is treated as no stop
        // request.
        return stopTime != -1L
    }

    /**
     * 发布停止录制
     * @param delayTime Long
     */
    private fun postStopRecording(delayTime: Long) {
        // A zero delay drops every pending handler message and runs the stop before anything else
        // already queued.
        if (delayTime == 0L) {
            audioHandler.removeCallbacksAndMessages(null)
            audioHandler.postAtFrontOfQueue(::suspendStopRecording)
        } else {
            // A nonzero delay leaves other pending messages in place.
            audioHandler.postDelayed(::suspendStopRecording, delayTime)
        }
    }

    /**
     * 暂停encoder
     * @param audioData AudioData?
     */
    private fun suspendEncoder(audioData: AudioData?) {
        // 如果先于恢复，直接执行暂停，然后删除相关暂停信息
        if (pausePtsList.size > 0) {
            // Only called with a non-null frame. A pause entry takes effect once the frame's pts
            // reaches the oldest pause pts, and entries are consumed one per frame.
            if (audioData!!.pts >= pausePtsList.peekFirst()) {
                if (resumePtsList.size != 0) {
                    // If the frame is still inside the pause window, the pause starts with a fade
                    // transition.
                    if (audioData.pts <= resumePtsList.peekFirst()) {
                        isRequestPause = true
                        fadeFlag.compareAndSet(false, true)
                        pausePtsList.pollFirst()
                    } else {
                        // The whole pause window has already passed; pause here so the resume
                        // below consumes its paired entries.
                        isRequestPause = true
                        // Example: pause 1000, resume 2000, frame pts 2500. The pause entry is
                        // dropped here, then the resume block below immediately matches 2500 >=
                        // 2000, clears the pause and sets the fade.
                        pausePtsList.pollFirst()
                    }
                } else {
                    // No resume is queued yet, so the pause starts with a fade and stays active
                    // until a resume entry arrives.
                    isRequestPause = true
                    fadeFlag.compareAndSet(false, true)
                    pausePtsList.pollFirst()
                }
            }
        }
        // 如果是恢复
        if (resumePtsList.size > 0) {
            // A resume entry is applied only while a pause is active; otherwise it stays queued.
            if (audioData!!.pts >= resumePtsList.peekFirst()
                && isRequestPause
            ) {
                isRequestPause = false // 置回正常状态
                // Resume and duration entries are appended together, so polling both keeps each
                // duration paired with its resume pts.
                intervalPts = pauseDuringList.pollFirst()
                fadeFlag.compareAndSet(false, true)
                resumePtsList.pollFirst()
            }
        }
    }

    /**
     * 暂停stoprecording
     */
    private fun suspendStopRecording() {
        val logInfo = Log.begin(TAG, "suspendStopRecording.")
        // Both the posted task and the output callback can call this method; after the first call
        // resets stopTime, later calls only log.
        if (isRequestStop()) {
            stopTime = -1
            isRequestPause = false
            isRecording = false
            // Removes any other stop still posted, such as a delayed one when the stop was
            // triggered by output pts.
            audioHandler.removeCallbacksAndMessages(null)
            encoder?.apply {
                try {
                    encoderCallback.onStop(2)
                    stop()
                } catch (e: IllegalStateException) {
                    Logger.e(TAG, "suspendStopRecording " + CameraUtil.getExceptionMessage(e))
                } finally {
                    // This cleanup and the success callback run even when stopping the codec
                    // throws.
                    pcmQueue.clear()
                    pausePtsList.clear()
                    resumePtsList.clear()
                    pauseDuringList.clear()
                    encoderStatusCallback?.onStopSucceed()
                }
            } ?: Logger.w(TAG, "Audio encoder is null.")
            logInfo.end()
        } else {
            Logger.i(TAG, "suspendStopRecording already stop.")
        }

    }

    /**
     * 当输入Buffer是可用的时候调用
     * @param codec The [MediaCodec] object.
     * @param index The index of the next available input buffer.
     */
    override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {
        //通过输入时间间隔的手段控制录音的采样率
        inputBufferIntermittence()
        // When not recording, this buffer index is neither filled nor queued back.
        if (isRecording) {
            // set pts to the previous pts and size to 0
            curPts = prevPts
            // Defaults mean a skipped or empty frame queues zero bytes at the previous pts, unless
            // drainInputBuffer changes these values.
            byteSize = 0
            // 从录音线程拿录音数据放到编码器中
            val audioData = if (pcmQueue.size > 0) pcmQueue.take() else null
            audioData?.let {
                suspendEncoder(it)
                // Data is written when no pause is active, or during a pause while fadeFlag is
                // still set.
                if (it.data.isNotEmpty() && (!isRequestPause || fadeFlag.get())) {
                    drainInputBuffer(codec, index, it)
                }
            }
            try {
                // The buffer is queued even with zero bytes so the codec gets it back. Codec
                // errors are logged and not rethrown.
                codec.queueInputBuffer(index, 0, byteSize, curPts, 0)
            } catch (e: MediaCodec.CodecException) {
                Logger.e(TAG, "queueInputBuffer: CodecException " + CameraUtil.getExceptionMessage(e))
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
    }

    /**
     * outputbuf 可用的时候进行调用
     */
    override fun onOutputBufferAvailable(
        codec: MediaCodec,
        index: Int,
        info: MediaCodec.BufferInfo
    ) {
        //采样率控制，超出围栏停
        isControlCaptureRate = info.presentationTimeUs > encoderCallback.fetchFencePts()
        val startMillis = System.currentTimeMillis()
        // While a stop is pending and this output is ahead of the fence, the callback spins until
        // the fence catches up, encoderCallback reports no more frames, or 200 ms pass.
        while (isRequestStop() && info.presentationTimeUs > encoderCallback.fetchFencePts()) {
            // 如果没有更多的帧，直接退出循环
            if (encoderCallback.isNoMoreFrame()) {
                isNoMoreFrame = true
                break
            }
            // 等待fence-frame超过200ms，直接退出
            if (System.currentTimeMillis() - startMillis > MAX_WAIT_FENCE_INTERVAL) {
                break
            }
        }
        super.onOutputBufferAvailable(codec, index, info)
        // && binds tighter than ||, so this reads as (stop pending and pts >= stopTime) or
        // isNoMoreFrame.
        if (isRequestStop() && info.presentationTimeUs >= stopTime || isNoMoreFrame) {
            suspendStopRecording()
        }
    }

    /**
     * 暂停录制
     * @param pauseTime Long
     * @return Boolean
     */
    override fun pauseRecording(pauseTime: Long): Boolean {
        // Only records the pts; the pause is applied later when a frame's pts reaches it. Always
        // returns true.
        pausePtsList.add(pauseTime) // 将暂停pts记录下来
        return true
    }

    /**
     * 恢复录像
     * @param resumeTime Long
     * @param intervalTime Long
     * @return Boolean
     */
    override fun resumeRecording(resumeTime: Long, intervalTime: Long): Boolean {
        resumePtsList.add(resumeTime) //将恢复pts记录下来
        pauseDuringList.add(intervalTime) // 将暂停的区间记录下来
        return true
    }

    /**
     *stoprecording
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
        val logInfo = Log.begin(TAG, "Stop recording.")
        // stopTime is set before posting, so the posted task sees the request as pending.
        stopTime = stopPts
        this.encoderStatusCallback = statusCallback
        postStopRecording(delayTime)
        logInfo.end()
        return true
    }
}
