package com.hihonor.camera2.function.videoencoder.intf.encoder

/**
 * Muxer status callback interface
 */
interface MuxerStatusCallback {

    /**
     * Muxer start succeed.
     */
    fun onMuxerStarted(isVideo: Boolean)

    /**
     * Muxer stop succeed.
     */
    fun onMuxerStopped(isVideo: Boolean)
}
