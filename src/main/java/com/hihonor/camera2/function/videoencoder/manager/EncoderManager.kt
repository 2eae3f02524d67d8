package com.hihonor.camera2.function.videoencoder.manager

import android.media.AudioRouting
import android.os.ConditionVariable
import com.hihonor.camera.utils.Logger
import com.hihonor.camera2.function.videoencoder.encoder.HnEncoder
import com.hihonor.camera2.function.videoencoder.encoder.audio.AACEncoder
import com.hihonor.camera2.function.videoencoder.encoder.video.VideoEncoderBase
import com.hihonor.camera2.function.videoencoder.intf.encoder.EncoderStatusCallback
import com.hihonor.camera2.function.videoencoder.intf.encoder.OnEncoderInfoListener
import com.hihonor.camera2.utils.Log
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import encoding.EncoderProfile

/**
 * Shared with AudioStopCallback.kt so both files log under one tag.
 */
private const val TAG = "EncoderManager"

/**
 * Timeout in milliseconds to wait for the audio record to start or stop.
 */
private const val DEFAULT_VALUE = 4000L

/**
 * 1. Multiple HnEncoder instances, each addressed by its index.
 * 2. All encoder instances bound with one audio record.
 * 3. Starting and stopping encoders starts and stops the audio record.
 */
class EncoderManager {
    /**
     * HnEncoder instance collection.
     */
    private val hnEncoders: MutableMap<Int, HnEncoder> by lazy { ConcurrentHashMap<Int, HnEncoder>() }

    private var routingListener: AudioRouting.OnRoutingChangedListener? = null

    /**
     * Next index handed out by prepareEncoder; reset to 0 when the map is emptied, so indices get
     * reused.
     */
    private var nextIndex = 0
    /**
     * Counts encoders that configured successfully; removeEncoder resets nextIndex when this
     * reaches 0.
     */
    private var encoderCount = 0
    /**
     * Counts encoders started successfully; stopAllEncoders sets it to 0, stopEncoder decrements
     * it, and audio stops when it reaches 0.
     */
    private var activeEncoders = 0
    /**
     * Reflects the most recent prepareEncoder call: true only if that call was given an
     * AACEncoder.
     */
    private var audioEnabled = false
    /**
     * True while an audio record prepared by prepareEncoder has not been released.
     */
    private var audioPrepared = false
    /**
     * Indices of encoders counted in activeEncoders.
     */
    private val startedIndices = mutableSetOf<Int>()

    /**
     * Block the calling thread until the audio record has started or stopped.
     */
    internal val audioStartCondition = ConditionVariable(true)
    /**
     * Both start open, so block returns at once unless close() was called first.
     */
    internal val audioStopCondition = ConditionVariable(true)

    private fun isIndexInvalid(index: Int): Boolean {
        val invalid = !hnEncoders.containsKey(index)
        Logger.d(TAG, "HnEncoder index is valid: ${!invalid}")
        return invalid
    }

    fun setStatusCallback(index: Int, callback: EncoderStatusCallback) {
        if (isIndexInvalid(index)) return
        hnEncoders[index]?.setStatusCallback(callback)
    }

    private fun stopAudioRecord() {
        val log = Log.begin(TAG, "Stop audio record")
        // Close before launching the stop so the callback's open() cannot be lost. block then
        // waits at most DEFAULT_VALUE (4000 ms) and returns even if no callback arrives.
        audioStopCondition.close()
        GlobalScope.launch(Dispatchers.IO) {
            AudioRecordManager.instance.stopRecording(AudioStopCallback(this@EncoderManager, log))
        }
        audioStopCondition.block(DEFAULT_VALUE)
    }

    fun clearEncoders() {
        if (hnEncoders.size > 0) {
            hnEncoders.clear()
        }
    }

    fun updateConfig(index: Int, profile: EncoderProfile) {
        if (isIndexInvalid(index)) return
        hnEncoders[index]?.updateConfig(profile)
    }

    fun pauseEncoder(index: Int): Boolean {
        if (isIndexInvalid(index)) return false
        val log = Log.begin(TAG, "Pause hnEncoder with audio: $audioEnabled.")
        val result = hnEncoders[index]?.pause() ?: false
        log.end()
        return result
    }

    /**
     * Prepare a new encoding session. The encoder manager will create a new HnEncoder instance
     * based on the encoder configuration, prepare the audio record if encoder is not null.
     * Then return the index given to this instance.
     */
    fun prepareEncoder(
        profile: EncoderProfile,
        config: VideoEncoderBase,
        encoder: AACEncoder?
    ): Int {
        val log = Log.begin(TAG, "Prepare hnEncoder")
        val hnEncoder = HnEncoder(profile, config, encoder)
        val result = hnEncoder.configure(profile)
        if (result) {
            // On a failed configure the instance is not stored, but the index is still returned
            // and consumed. Every later call with that index returns false or does nothing.
            hnEncoders[nextIndex] = hnEncoder
            encoderCount++
        }
        encoder?.let {
            audioEnabled = true
            audioPrepared = true
            AudioRecordManager.instance.prepare(
                profile.audioConfig.audioSampleRate,
                encoder.audioChannel,
                encoder.audioFormatType
            )
        } ?: run { audioEnabled = false }
        log.end()
        return nextIndex++
    }

    fun release() {
        // Release each encoder before clearing the map; after clearing they can no longer be
        // reached.
        hnEncoders.forEach { it.value.release() }
        clearEncoders()
        nextIndex = 0
        encoderCount = 0
        activeEncoders = 0
        startedIndices.clear()
        if (audioEnabled || audioPrepared) {
            audioEnabled = false
            audioPrepared = false
            AudioRecordManager.instance.clearAudioDataCallbacks()
            AudioRecordManager.instance.release()
        }
    }

    fun removeEncoder(index: Int) {
        if (isIndexInvalid(index)) return
        hnEncoders[index]?.release()
        hnEncoders.remove(index)
        encoderCount--
        if (encoderCount == 0) nextIndex = 0
        // Audio is released only when no encoder is active and none remains.
        if ((audioEnabled || audioPrepared) && activeEncoders == 0 && encoderCount == 0) {
            audioEnabled = false
            audioPrepared = false
            AudioRecordManager.instance.release()
        }
    }

    fun resumeEncoder(index: Int): Boolean {
        if (isIndexInvalid(index)) return false
        var result = false
        hnEncoders[index]?.let {
            val log = Log.begin(TAG, "Resume hnEncoder with audio: $audioEnabled.")
            result = it.resume()
            log.end()
        }
        return result
    }

    fun setEncoderMetadata(key: String, userTag: String) {
        hnEncoders.forEach { it.value.setMetadata(key, userTag) }
    }

    fun setEncoderOption(index: Int, option: Int) {
        if (isIndexInvalid(index)) return
        hnEncoders[index]?.setOption(option)
    }

    fun setInfoListener(index: Int, listener: OnEncoderInfoListener) {
        if (isIndexInvalid(index)) return
        hnEncoders[index]?.setInfoListener(listener)
    }

    fun setRoutingChangedListener(routingChangedListener: AudioRouting.OnRoutingChangedListener) {
        routingListener = routingChangedListener
    }

    fun setEncoderFlag(index: Int, flag: Int) {
        if (isIndexInvalid(index)) return
        hnEncoders[index]?.setFlag(flag)
    }

    fun setUserTag(index: Int, userTag: String) {
        if (isIndexInvalid(index)) return
        hnEncoders[index]?.setUserTag(userTag)
    }

    fun startEncoder(index: Int): Boolean {
        if (isIndexInvalid(index)) return false
        val log = Log.begin(TAG, "Start hnEncoder with audio: $audioEnabled.")
        if (audioEnabled) {
            val audioStartLog = Log.begin(TAG, "Start audio record")
            // Close before startRecording so the callback's open() is not missed. The wait is
            // capped at 4000 ms, and the encoder starts afterwards whatever the outcome of the
            // audio start.
            audioStartCondition.close()
            val audioStartResult = Ref.BooleanRef()
            AudioRecordManager.instance.startRecording(
                AudioStartCallback(this, audioStartResult, audioStartLog),
                routingListener
            )
            audioStartCondition.block(DEFAULT_VALUE)
        }

        var result = false
        hnEncoders[index]?.let {
            result = it.start()
        }
        // A failed start stops the shared audio record only when no other encoder is active.
        if (!result) {
            Logger.d(TAG, "Start encoder recording failed.")
            if (activeEncoders == 0) stopAudioRecord()
        } else {
            if (startedIndices.add(index)) activeEncoders++
        }
        log.end()
        return result
    }

    fun stopAllEncoders(): Boolean {
        val log = Log.begin(TAG, "Stop all hnEncoder with audio: $audioEnabled.")
        var result = true
        // A failure does not end the loop, so every encoder is asked to stop. The active count
        // still resets and audio still stops.
        for (encoder in hnEncoders) {
            if (!encoder.value.stop()) {
                Logger.d(TAG, "Stop all encoder recording failed.")
                result = false
                continue
            }
        }

        activeEncoders = 0
        startedIndices.clear()
        if (audioEnabled) {
            stopAudioRecord()
        }
        log.end()
        return result
    }

    fun stopEncoder(index: Int, flag: Int?): Boolean {
        if (isIndexInvalid(index)) return false
        var result = false
        val log = Log.begin(TAG, "Stop hnEncoder with audio: $audioEnabled.")
        hnEncoders[index]?.let {
            result = it.stop(flag)
        }
        // Decremented only when a started encoder is asked to stop; a failed stop still ends it.
        if (startedIndices.remove(index)) activeEncoders--
        if (audioEnabled && activeEncoders == 0) {
            stopAudioRecord()
        }
        log.end()
        return result
    }

    fun startVideoOnly(extendedIndex: Int) {
        // Only allowed when audio is disabled.
        if (!audioEnabled && !isIndexInvalid(extendedIndex)) {
            hnEncoders[extendedIndex]?.startVideoOnly()
        }
    }
}
