/*
 * Captures PCM audio from the camcorder source through AudioRecord and hands each buffer, with a
 * computed presentation time, to every registered audio encoder core. A lazily created shared
 * instance moves through IDLE, CONFIGURED, RECORDING and STOPPED. The required order is prepare,
 * startRecording, stopRecording, then release before another prepare, since prepare only runs from
 * IDLE. Reading happens on an IO coroutine that reads only while the encoder counter is above
 * zero. The add, remove and clear methods keep that counter in step with the callback list.
 */
package com.hihonor.camera2.function.videoencoder.manager

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.AudioRouting
import android.media.AudioTimestamp
import android.media.MediaRecorder
import com.hihonor.camera.utils.Logger
import com.hihonor.camera2.function.videoencoder.encoder.audio.core.AudioEncoderCore
import com.hihonor.camera2.function.videoencoder.intf.audio.AudioDataCallback
import com.hihonor.camera2.function.videoencoder.intf.audio.AudioRecordStatusCallback
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import audiodata.AudioData

/**
 * 音频录制管理类
 */
class AudioRecordManager {

    /**
     * Assigned only in prepare; the state checks in the other methods keep it from being read
     * before then.
     */
    private lateinit var audioRecord: AudioRecord
    private var minBufferSize = 0
    private lateinit var audioRecordJob: Job
    /**
     * Frames read since recording started, reset in stopRecording; it anchors each buffer against
     * the hardware frame position.
     */
    private var frameReadTotal = 0L
    /**
     * Timestamp of the last dispatched buffer; zero means none yet, so the first buffer skips
     * smoothing.
     */
    private var prevPts: Long = 0
    private var sampleRate = 0
    private var channelCount = 0
    private var bytesPerSample = 0

    /**
     * If in recording
     */
    private var isRecording = AtomicBoolean(false)

    /**
     *  是否有音频编码器工作的标志
     */
    private var audioEncoderCount = AtomicInteger(0)

    /**
     * Audio state
     */
    private var mState = AudioRecordState.IDLE

    /**
     *  音频录制参数指定
     */
    private var channelConfig = AudioFormat.CHANNEL_IN_STEREO

    private var audioFormat = AudioFormat.ENCODING_PCM_16BIT

    /**
     * AudioDataCallback list
     */
    private val audioDataCallbacks = CopyOnWriteArrayList<AudioDataCallback>()

    private enum class AudioRecordState {
        IDLE, CONFIGURED, RECORDING, STOPPED
    }

    companion object {

        private const val TAG = "AudioRecordManager"

        const val DEFAULT_VALUE = 0

        /**
         * Kotlin's default lazy is synchronized, so all callers share one manager.
         */
        val instance: AudioRecordManager by lazy {
            AudioRecordManager()
        }
    }

    /**
     * Duplicates are ignored so the counter is incremented once per distinct callback.
     */
    fun addAudioDataCallback(audioDataCallback: AudioEncoderCore) {
        if (audioDataCallbacks.contains(audioDataCallback)) {
            return
        }
        audioDataCallbacks.add(audioDataCallback)
        audioEncoderCount.getAndIncrement()
        Logger.d(
            TAG,
            "addAudioDataCallback audioEncoderCount is: $audioEncoderCount"
        )
    }

    fun clearAudioDataCallbacks() {
        if (audioDataCallbacks.size <= 0) {
            return
        }
        audioDataCallbacks.clear()
        // The counter drops to zero with the list, which ends the read loop's inner while.
        audioEncoderCount.getAndSet(DEFAULT_VALUE)
    }

    @SuppressLint("MissingPermission")
    fun prepare(sampleRate: Int,channelConfig:Int,audioFormat:Int) {
        if (mState != AudioRecordState.IDLE) {
            Logger.d(TAG, "Current audio state is $mState not execute prepare method.")
            return
        }
        this.sampleRate = sampleRate
        this.channelConfig = channelConfig
        this.audioFormat = audioFormat
        // A config value of 60 counts as four channels; any other value counts as two.
        channelCount = if (channelConfig == 60) 4 else 2
        // 16-bit PCM gives two bytes per sample; any other encoding is counted as one.
        bytesPerSample = if (audioFormat == AudioFormat.ENCODING_PCM_16BIT) 2 else 1
        // The same size is used as the recorder's buffer and as the length of every read.
        minBufferSize = AudioRecord.getMinBufferSize(
            sampleRate, channelConfig,
            audioFormat
        )
        Logger.d(TAG, "Prepare audio record.")
        audioRecord = AudioRecord(
            MediaRecorder.AudioSource.CAMCORDER,
            this.sampleRate, this.channelConfig, this.audioFormat, minBufferSize
        )
        mState = AudioRecordState.CONFIGURED
        prevPts = 0
    }

    fun release() {
        if (mState == AudioRecordState.IDLE) {
            Logger.d(TAG, "Current audio state is $mState not execute release method.")
            return
        }
        Logger.d(TAG, "Release audio record.")
        audioRecord.release()
        mState = AudioRecordState.IDLE
    }

    /**
     * On a non-empty list the counter is decremented regardless of what remove finds.
     */
    fun removeAudioDataCallback(audioDataCallback: AudioEncoderCore) {
        val msg: String = if (audioDataCallbacks.size <= 0) {
            " Audio data callback list is empty."
        } else {
            audioDataCallbacks.remove(audioDataCallback)
            audioEncoderCount.getAndDecrement()
            "removeAudioDataCallback audioEncoderCount is: $audioEncoderCount"
        }
        Logger.d(TAG, msg)
    }

    @SuppressLint("MissingPermission")
    fun startRecording(
        audioRecordStatusCallback: AudioRecordStatusCallback,
        onRoutingChangedListener: AudioRouting.OnRoutingChangedListener?
    ) {
        // Recording may only start from CONFIGURED, so a second start or a start after stop
        // reports failure.
        if (mState != AudioRecordState.CONFIGURED) {
            Logger.d(TAG, "Current audio state is $mState not execute start method.")
            audioRecordStatusCallback.onStartFailed()
            return
        }
        Logger.d(TAG, "Start audio record.")
        // Start, listener registration and onStartSucceed all run on the IO coroutine, so this
        // method returns before recording has begun.
        audioRecordJob = GlobalScope.launch(Dispatchers.IO) {
            audioRecord.startRecording()
            onRoutingChangedListener?.apply {
                audioRecord.addOnRoutingChangedListener(this, null)
            }
            isRecording.set(true)
            mState = AudioRecordState.RECORDING
            audioRecordStatusCallback.onStartSucceed()
            val frameSize = channelCount * bytesPerSample
            val audioData = ByteArray(minBufferSize)
            val timestamp = AudioTimestamp()
            // Playing time of one full buffer in microseconds: 3840 bytes of 16-bit stereo is 960
            // frames, which at 48000 Hz gives 20000.
            val duration: Long = minBufferSize.toLong() / frameSize  * 1000000L / sampleRate
            while (isRecording.get()) {
                // The inner loop re-checks only the encoder count; the outer loop polls
                // isRecording.
                while (audioEncoderCount.get() > DEFAULT_VALUE) {
                    val readBytes = audioRecord.read(audioData, 0, minBufferSize)
                    if (readBytes > 0) {
                        // Integer division drops any trailing partial frame.
                        frameReadTotal += (readBytes / frameSize)
                        var nsTime: Long
                        var frameTime: Long
                        if (audioRecord.getTimestamp(
                                timestamp,
                                AudioTimestamp.TIMEBASE_MONOTONIC
                            ) == AudioRecord.SUCCESS
                        ) {
                            // The timestamp gives the time of the frame at framePosition. For
                            // example, 2000000 µs with framePosition 96960 and frameReadTotal
                            // 96000 leaves a 960-frame gap. That gap is 20000 µs at 48 kHz, so the
                            // pts is 1980000.
                            nsTime = timestamp.nanoTime / 1000
                            frameTime = (timestamp.framePosition - frameReadTotal)
                        } else {
                            // Without a hardware timestamp, the current time is used and the whole
                            // recorder buffer is assumed to be backlog.
                            nsTime = System.nanoTime() / 1000
                            frameTime = audioRecord.bufferSizeInFrames.toLong()
                        }
                        val ptsUs = nsTime - frameTime * 1000000L/sampleRate

                        var newPtsUs = ptsUs
                        // A pts more than 5 ms away from prevPts plus one buffer's duration is
                        // replaced. With prev 1000000 and duration 20000, a measured 1030000
                        // becomes 1020000, while 1023000 is kept.
                        if(prevPts != 0L && abs(ptsUs-prevPts-duration) > 5000L){
                            newPtsUs = prevPts + duration
                            Logger.logD(TAG,"adjust pts from ${ptsUs} to ${newPtsUs}")
                        }
                        Logger.logD(
                            TAG,
                            "audioRecord frameReadTotal = $frameReadTotal, pts-prevPts = ${newPtsUs-prevPts}"
                        )
                        prevPts = newPtsUs

                        dispatchAudioData(audioData, readBytes, newPtsUs)
                    }
                }
            }
        }
    }

    private fun dispatchAudioData(audioData: ByteArray, readBytes: Int, ptsUs: Long) {
        for (audioDataCallback in audioDataCallbacks) {
            // Each callback gets its own full-length copy, so later reads into audioData and other
            // callbacks cannot change it. readBytes marks the valid part.
            val newData = ByteArray(minBufferSize)
            System.arraycopy(audioData, 0, newData, 0, minBufferSize)
            audioDataCallback.onAudioDataAvailable(AudioData(newData, readBytes, ptsUs))
        }
    }

    /**
     * Suspends because it joins the read job; the flag is cleared before cancel so the outer loop
     * can end. Callbacks are told recording stopped before the list is cleared. Frame and pts
     * counters are reset so the next session starts from zero.
     */
    suspend fun stopRecording(audioStopCallback: AudioRecordStatusCallback) {
        if (mState != AudioRecordState.RECORDING) {
            Logger.d(TAG, "Current audio state is $mState not execute stop method.")
            audioStopCallback.onStopFailed()
            return
        }
        Logger.d(TAG, "Stop audio record.")
        isRecording.set(false)
        audioRecordJob.cancel()
        audioRecordJob.join()
        for (audioDataCallback in audioDataCallbacks) {
            audioDataCallback.onAudioRecordStopped()
        }
        clearAudioDataCallbacks()
        audioRecord.stop()
        mState = AudioRecordState.STOPPED
        frameReadTotal = 0
        audioStopCallback.onStopSucceed()
        prevPts = 0
    }
}
