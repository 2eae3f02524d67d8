package com.hihonor.camera2.function.videoencoder.manager

import com.hihonor.camera.utils.Logger
import com.hihonor.camera2.function.videoencoder.intf.audio.AudioRecordStatusCallback
import com.hihonor.camera2.utils.Log
import kotlin.jvm.internal.Ref

private const val TAG = "EncoderManager"

/**
 * Callback for audio record to start: stores the outcome, ends the log and releases the waiting
 * startEncoder on success and on failure alike.
 */
class AudioStartCallback(
    private val manager: EncoderManager,
    private val result: Ref.BooleanRef,
    private val log: Log
) : AudioRecordStatusCallback {
    override fun onStartSucceed() {
        Logger.d(TAG, "Audio record successfully started.")
        result.element = true
        manager.audioStartCondition.open()
        log.end()
    }

    override fun onStartFailed() {
        Logger.d(TAG, "Audio record start failed.")
        result.element = false
        manager.audioStartCondition.open()
        log.end()
    }

    /**
     * Left empty because this callback is only passed to startRecording.
     */
    override fun onStopSucceed() {
    }

    override fun onStopFailed() {
    }
}
