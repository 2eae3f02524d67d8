/*
 * Opens EncoderManager's audio stop condition when the audio record reports a stop result, which
 * releases the thread blocked in its stop path.
 */
package com.hihonor.camera2.function.videoencoder.manager

import com.hihonor.camera.utils.Logger
import com.hihonor.camera2.function.videoencoder.intf.audio.AudioRecordStatusCallback
import com.hihonor.camera2.utils.Log

private const val TAG = "EncoderManager"

/**
 * Callback for audio record to stop.
 */
class AudioStopCallback(
    private val manager: EncoderManager,
    private val log: Log
) : AudioRecordStatusCallback {
    override fun onStartSucceed() {
    }

    override fun onStartFailed() {
    }

    override fun onStopFailed() {
        Logger.d(TAG, "Audio record already stopped or stop failed.")
        // The condition is opened on failure too, so a failed stop does not hold stopAudioRecord
        // for its full 4000 ms timeout.
        manager.audioStopCondition.open()
        log.end()
    }

    override fun onStopSucceed() {
        Logger.d(TAG, "Audio record successfully stopped.")
        manager.audioStopCondition.open()
        log.end()
    }
}
