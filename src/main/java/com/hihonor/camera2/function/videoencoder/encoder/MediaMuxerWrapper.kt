package com.hihonor.camera2.function.videoencoder.encoder

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import com.hihonor.camera.utils.Logger
import com.hihonor.camera2.utils.CameraUtil
import encoding.EncoderProfile
import java.nio.ByteBuffer

/**
 * The MP4 muxer of one encoding session, shared by its encoders: it starts once every track is
 * added, keeps the samples that come before that and writes them first, and takes no samples
 * after stop.
 */
class MediaMuxerWrapper(profile: EncoderProfile, private val trackCount: Int) {
    private val muxer: MediaMuxer = if (profile.outputFd != null) {
        MediaMuxer(profile.outputFd, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    } else {
        MediaMuxer(requireNotNull(profile.outputFile) { "no output" }.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    }

    private var addedTracks = 0

    private val pendingSamples = ArrayList<Triple<Int, ByteBuffer, MediaCodec.BufferInfo>>()

    var isStarted = false
        private set

    private var isStopped = false

    init {
        profile.location?.let { muxer.setLocation(it.latitude.toFloat(), it.longitude.toFloat()) }
        muxer.setOrientationHint(profile.orientation)
    }

    /**
     * Takes effect only before the muxer starts.
     */
    @Synchronized
    fun setOrientationHint(degrees: Int) {
        if (!isStarted && !isStopped) {
            muxer.setOrientationHint(degrees)
        }
    }

    @Synchronized
    fun addTrack(format: MediaFormat): Int {
        val trackIndex = muxer.addTrack(format)
        addedTracks++
        if (addedTracks == trackCount) {
            muxer.start()
            isStarted = true
            pendingSamples.forEach { muxer.writeSampleData(it.first, it.second, it.third) }
            pendingSamples.clear()
        }
        return trackIndex
    }

    @Synchronized
    fun writeSampleData(trackIndex: Int, data: ByteBuffer, info: MediaCodec.BufferInfo) {
        if (isStopped) {
            return
        }
        if (isStarted) {
            muxer.writeSampleData(trackIndex, data, info)
            return
        }
        // The codec reuses its buffer, so a sample kept for later is copied.
        val copy = ByteBuffer.allocateDirect(info.size)
        copy.put(data)
        copy.flip()
        val copyInfo = MediaCodec.BufferInfo()
        copyInfo.set(0, info.size, info.presentationTimeUs, info.flags)
        pendingSamples.add(Triple(trackIndex, copy, copyInfo))
    }

    /**
     * Finishes and releases the file; false when the muxer never started or failed to stop.
     */
    @Synchronized
    fun stop(): Boolean {
        if (isStopped) {
            return false
        }
        isStopped = true
        pendingSamples.clear()
        var result = isStarted
        try {
            if (isStarted) {
                muxer.stop()
            }
        } catch (e: IllegalStateException) {
            Logger.e(TAG, "stop " + CameraUtil.getExceptionMessage(e))
            result = false
        } finally {
            muxer.release()
        }
        return result
    }

    companion object {
        private const val TAG = "MediaMuxerWrapper"
    }
}
