package com.hihonor.camera2.function.videoencoder.intf.audio

/**
 * Audio record status callback interface
 */
interface AudioRecordStatusCallback {

    /**
     * Audio record start succeed.
     */
    fun onStartSucceed()

    /**
     * Audio record start failed.
     */
    fun onStartFailed()

    /**
     * Audio record stop succeed.
     */
    fun onStopSucceed()

    /**
     * Audio record stop failed.
     */
    fun onStopFailed()
}
