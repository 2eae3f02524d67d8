/*
 * Declares the callbacks an encoder uses to hand off encoded buffers, output format changes, stop
 * and info events to its listener. It also asks the listener for a fence timestamp and whether
 * frames remain. Several events come in two overloads, with and without a leading index argument.
 */
package com.hihonor.camera2.function.videoencoder.intf.encoder

import android.media.MediaCodec
import android.media.MediaFormat
import java.nio.ByteBuffer

/**
 * MediaEncoder callback
 */
interface EncoderCallback {



    /**
     * OnDrainEncoder
     */
    fun onDrainEncoder(index:Int, trackIndex: Int, encodeData: ByteBuffer,
                       bufferInfo: MediaCodec.BufferInfo)


    /**
     * OnDrainEncoder
     */
    fun onDrainEncoder(trackIndex: Int,encodeData: ByteBuffer,
                       bufferInfo: MediaCodec.BufferInfo)

    /**
     * Multi-muxer counterpart of the indexed drain callback, taking the same arguments.
     */
    fun onMultiMuxerDrainEncoder(index: Int,trackIndex: Int, encodeData: ByteBuffer,
                                 bufferInfo: MediaCodec.BufferInfo)

    fun onMultiMuxerStop(index: Int,trackIndex: Int)


    /**
     * On Encoder stop
     */
    fun onStop(trackIndex: Int)

    /**
     * fetch fence pts
     */
    fun fetchFencePts(): Long

    /**
     * is there No More Frame
     */
    fun isNoMoreFrame():Boolean

    /**
     * outputMediaFormatChange
     */
    @Throws(InterruptedException::class)
    fun outputMediaFormatChange(index:Int,trackIndex: Int, newFormat: MediaFormat)

    /**
     * outputMediaFormatChange
     */
    fun outputMediaFormatChange(trackIndex: Int, newFormat: MediaFormat)

    /**
     * onInfo
     */
    fun onInfo(trackIndex: Int)


}
