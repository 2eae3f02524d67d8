package com.hihonor.camera2.function.videoencoder.intf.encoder

/**
 * MediaEncoder status callback interface
 */
interface EncoderStatusCallback {

    /**
     * MediaEncoder prepare succeed.
     */
    fun onPrepareSucceed()

    /**
     * MediaEncoder start succeed.
     */
    fun onStartSucceed()

    /**
     * MediaEncoder stop succeed.
     */
    fun onStopSucceed()

    /**
     * MediaEncoder pause succeed.
     */
    fun onPauseSucceed()

    /**
     * MediaEncoder resume succeed
     */
    fun onResumeSucceed()
}
