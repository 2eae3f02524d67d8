/*
 * Runs one recording from configure to release. configure prepares the video encoder and any audio
 * encoder, waits until each reports ready, and then opens a MediaMuxerWrapper. start, pause,
 * resume and stop then drive every encoder with one shared clock reading. The encoders call back
 * on their own threads: outputMediaFormatChange adds their tracks, onDrainEncoder writes samples
 * and checks the limits, and onStop counts finished tracks until the last one closes the file.
 * stop blocks on a latch that this last onStop opens, and samples are dropped while there is no
 * muxer.
 */
package com.hihonor.camera2.function.videoencoder.encoder

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaRecorder
import com.hihonor.camera.utils.Logger
import com.hihonor.camera2.function.videoencoder.encoder.audio.AACEncoder
import com.hihonor.camera2.function.videoencoder.encoder.video.VideoEncoderBase
import com.hihonor.camera2.function.videoencoder.intf.encoder.EncoderCallback
import com.hihonor.camera2.function.videoencoder.intf.encoder.EncoderStatusCallback
import com.hihonor.camera2.function.videoencoder.intf.encoder.OnEncoderInfoListener
import com.hihonor.camera2.function.videoencoder.manager.AudioRecordManager
import com.hihonor.camera2.utils.CameraUtil
import com.hihonor.camera2.utils.Log
import encoding.EncoderProfile
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * One encoding session: a video encoder (track 1), maybe an audio encoder (track 2), and the
 * muxer writing both into the profile's file. Pause and resume pass the total paused time to the
 * encoders so the file has no gap; the video pts written last is the fence the audio waits for.
 */
class HnEncoder(
    private var profile: EncoderProfile,
    private val videoEncoder: VideoEncoderBase,
    private val audioEncoder: AACEncoder?
) : EncoderCallback {
    /**
     * The prepare latch and the stoppedTracks count both wait for this many encoder callbacks.
     */
    private val trackCount = if (audioEncoder == null) 1 else 2

    private var statusCallback: EncoderStatusCallback? = null

    private var infoListener: OnEncoderInfoListener? = null

    /**
     * Read on the encoder threads. It is null before configure, when the profile needs no muxer,
     * and after the last track stops.
     */
    @Volatile
    private var muxer: MediaMuxerWrapper? = null

    /**
     * Muxer track indices set by outputMediaFormatChange; -1 means the track is not added, and its
     * samples are dropped.
     */
    private var videoTrack = -1

    private var audioTrack = -1

    /**
     * Pts of the last video sample written, returned by fetchFencePts; -1 until the first one of a
     * recording.
     */
    @Volatile
    private var fencePts = -1L

    @Volatile
    private var isVideoStopped = false

    /**
     * Lets start skip startVideoOnly when the video is already running; stop clears it.
     */
    private var isVideoStarted = false

    private var isAudioCallbackAdded = false

    private var pauseStartUs = 0L

    /**
     * Sum of all pauses of this recording, passed whole on each resume. Example: pauses of
     * 2,000,000 µs and 3,000,000 µs give 5,000,000 on the second resume.
     */
    private var pausedTotalUs = 0L

    private var firstPts = -1L

    /**
     * Sample bytes of both tracks together, checked against the size limit.
     */
    private var writtenBytes = 0L

    private var isLimitReported = false

    /**
     * Counts onStop calls; the file is finished when this reaches trackCount.
     */
    private var stoppedTracks = 0

    /**
     * Set by the last onStop and read by stop after its wait.
     */
    private var isMuxerStopped = false

    /**
     * Replaced on each stop and opened by the last onStop, even when the muxer failed.
     */
    @Volatile
    private var stopLatch: CountDownLatch? = null

    /**
     * Tags of the file; the platform muxer has no call that writes them, so they are only kept.
     */
    private val userTags = ConcurrentHashMap<String, String>()

    /**
     * Counts down once per onPrepareSucceed. configure installs a fresh latch of trackCount; the
     * starting count of 0 makes a call that comes before configure a no-op.
     */
    private val prepareCallback = object : EncoderStatusCallback {
        var latch = CountDownLatch(0)

        override fun onPrepareSucceed() = latch.countDown()

        override fun onStartSucceed() {}

        override fun onStopSucceed() {}

        override fun onPauseSucceed() {}

        override fun onResumeSucceed() {}
    }

    /**
     * Monotonic clock from System.nanoTime, scaled by EncoderCore.THOUSAND. The pause, resume and
     * stop times all come from it.
     */
    private fun nowUs() = System.nanoTime() / EncoderCore.THOUSAND

    /**
     * Returns null when the profile needs no muxer or when opening fails. Failure is an
     * IOException from MediaMuxer, or the wrapper's IllegalArgumentException when the profile has
     * neither an output fd nor a file.
     */
    private fun createMuxer(encoderProfile: EncoderProfile): MediaMuxerWrapper? {
        if (!encoderProfile.isNeedInitMuxer) {
            return null
        }
        return try {
            MediaMuxerWrapper(encoderProfile, trackCount)
        } catch (e: IOException) {
            Logger.e(TAG, "Create muxer " + CameraUtil.getExceptionMessage(e))
            null
        } catch (e: IllegalArgumentException) {
            Logger.e(TAG, "Create muxer " + CameraUtil.getExceptionMessage(e))
            null
        }
    }

    fun setStatusCallback(callback: EncoderStatusCallback) {
        statusCallback = callback
    }

    fun setInfoListener(listener: OnEncoderInfoListener) {
        infoListener = listener
    }

    /**
     * Prepares the encoders and waits until their codecs are configured, then opens the muxer.
     */
    fun configure(encoderProfile: EncoderProfile): Boolean {
        val log = Log.begin(TAG, "Configure")
        profile = encoderProfile
        // A spent latch cannot be reset, so each call makes a new one.
        prepareCallback.latch = CountDownLatch(trackCount)
        videoEncoder.prepareEncoder(encoderProfile, this, prepareCallback)
        audioEncoder?.prepareEncoder(encoderProfile, this, prepareCallback)
        // False when not every encoder is ready within PREPARE_TIMEOUT_MS; no muxer is then
        // opened.
        var result = prepareCallback.latch.await(PREPARE_TIMEOUT_MS, TimeUnit.MILLISECONDS)
        if (result) {
            muxer = createMuxer(encoderProfile)
            // A missing muxer is a failure only when the profile asks for one.
            result = muxer != null || !encoderProfile.isNeedInitMuxer
        }
        Logger.d(TAG, "Configure result: $result")
        log.end()
        return result
    }

    /**
     * Takes a new profile; a muxer that has not started yet is opened again for its output.
     */
    fun updateConfig(encoderProfile: EncoderProfile) {
        profile = encoderProfile
        // A started muxer already holds tracks and samples, so it is kept and only the profile
        // changes; checkLimits then uses the new limits.
        if (muxer?.isStarted != true) {
            muxer?.stop()
            muxer = createMuxer(encoderProfile)
            // The new muxer has no tracks yet.
            videoTrack = -1
            audioTrack = -1
        }
    }

    fun startVideoOnly() {
        isVideoStopped = false
        fencePts = -1L
        firstPts = -1L
        writtenBytes = 0L
        isLimitReported = false
        stoppedTracks = 0
        pausedTotalUs = 0L
        isVideoStarted = videoEncoder.startRecording()
    }

    /**
     * The audio is registered with AudioRecordManager before its encoder starts. Its
     * startRecording runs even when the video failed, and onStartSucceed fires only when both
     * started.
     */
    fun start(): Boolean {
        if (!isVideoStarted) {
            startVideoOnly()
        }
        var result = isVideoStarted
        audioEncoder?.let {
            AudioRecordManager.instance.addAudioDataCallback(it)
            isAudioCallbackAdded = true
            result = it.startRecording() && result
        }
        if (result) {
            statusCallback?.onStartSucceed()
        }
        return result
    }

    /**
     * Every encoder gets the same pause time. The && stops early, so when the video refuses, the
     * audio is not paused.
     */
    fun pause(): Boolean {
        pauseStartUs = nowUs()
        val result = videoEncoder.pauseRecording(pauseStartUs)
            && (audioEncoder?.pauseRecording(pauseStartUs) ?: true)
        if (result) {
            statusCallback?.onPauseSucceed()
        }
        return result
    }

    fun resume(): Boolean {
        val resumeUs = nowUs()
        // Example: paused at 10,000,000 µs, resumed at 12,500,000 µs, with 1,000,000 µs paused
        // before: the total becomes 3,500,000.
        pausedTotalUs += resumeUs - pauseStartUs
        val result = videoEncoder.resumeRecording(resumeUs, pausedTotalUs)
            && (audioEncoder?.resumeRecording(resumeUs, pausedTotalUs) ?: true)
        if (result) {
            statusCallback?.onResumeSucceed()
        }
        return result
    }

    /**
     * Stops the encoders at the present time, waiting at most delayTime ms for late frames, and
     * returns once the file is finished; false when it could not be finished.
     */
    fun stop(delayTime: Int? = null): Boolean {
        val log = Log.begin(TAG, "Stop")
        val delay = (delayTime ?: 0).toLong()
        val stopPts = nowUs()
        // The latch is in place before the encoders are told to stop, so an onStop that comes at
        // once finds it.
        val latch = CountDownLatch(1)
        stopLatch = latch
        isMuxerStopped = false
        var result = videoEncoder.stopRecording(null, stopPts, delay)
        audioEncoder?.let { result = it.stopRecording(null, stopPts, delay) && result }
        // Waits the delay plus STOP_TIMEOUT_MS: a delayTime of 500 gives 3500 ms and null gives
        // 3000. The result is true only when the last onStop came in time, the muxer finished and
        // every encoder accepted the stop.
        result = latch.await(delay + STOP_TIMEOUT_MS, TimeUnit.MILLISECONDS) && isMuxerStopped && result
        if (isAudioCallbackAdded && audioEncoder != null) {
            AudioRecordManager.instance.removeAudioDataCallback(audioEncoder)
            isAudioCallbackAdded = false
        }
        isVideoStarted = false
        Logger.d(TAG, "Stop result: $result")
        log.end()
        return result
    }

    /**
     * Does not wait for the encoders; a muxer that is still present is finished through its stop.
     */
    fun release() {
        videoEncoder.releaseEncoder()
        audioEncoder?.let {
            if (isAudioCallbackAdded) {
                AudioRecordManager.instance.removeAudioDataCallback(it)
                isAudioCallbackAdded = false
            }
            it.releaseEncoder()
        }
        muxer?.stop()
        muxer = null
    }

    fun setMetadata(key: String, value: String) {
        userTags[key] = value
    }

    fun setUserTag(userTag: String) {
        userTags[USER_TAG_KEY] = userTag
    }

    /**
     * Mirror flip of the encoded picture.
     */
    fun setOption(option: Int) {
        videoEncoder.setMirrorFlip(option)
    }

    /**
     * Rotation in degrees the file is to be played with.
     */
    fun setFlag(flag: Int) {
        muxer?.setOrientationHint(flag)
    }

    /**
     * Synchronized because both encoder threads call it. Example: with a first video pts of
     * 1,000,000 and a duration limit scaled to 10,000,000 µs, the report comes with the first
     * video frame at 11,000,000 or later. Duration is tested first, so it wins when one sample
     * meets both limits.
     */
    @Synchronized
    private fun checkLimits(trackIndex: Int, info: MediaCodec.BufferInfo) {
        writtenBytes += info.size
        if (firstPts == -1L && trackIndex == EncoderCore.VIDEO_TYPE) {
            firstPts = info.presentationTimeUs
        }
        if (isLimitReported) {
            return
        }
        val what = when {
            profile.maxDuration > 0 && trackIndex == EncoderCore.VIDEO_TYPE
                && info.presentationTimeUs - firstPts >= profile.maxDuration * EncoderCore.THOUSAND ->
                MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
            profile.maxSize > 0 && writtenBytes >= profile.maxSize ->
                MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED
            else -> return
        }
        isLimitReported = true
        infoListener?.onInfo(what, 0)
    }

    /**
     * The volatile muxer is read once, so an onStop that clears it concurrently does not affect
     * this call. The muxer itself holds back samples until every track is added.
     */
    override fun onDrainEncoder(trackIndex: Int, encodeData: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
        val currentMuxer = muxer ?: return
        val track = if (trackIndex == EncoderCore.VIDEO_TYPE) videoTrack else audioTrack
        if (track < 0) {
            return
        }
        currentMuxer.writeSampleData(track, encodeData, bufferInfo)
        // Only video moves the fence, and only after its sample is handed to the muxer.
        if (trackIndex == EncoderCore.VIDEO_TYPE) {
            fencePts = bufferInfo.presentationTimeUs
        }
        checkLimits(trackIndex, bufferInfo)
    }

    /**
     * The index is ignored, and all three drain entries end in the two-argument onDrainEncoder.
     */
    override fun onDrainEncoder(
        index: Int, trackIndex: Int, encodeData: ByteBuffer, bufferInfo: MediaCodec.BufferInfo
    ) = onDrainEncoder(trackIndex, encodeData, bufferInfo)

    override fun onMultiMuxerDrainEncoder(
        index: Int, trackIndex: Int, encodeData: ByteBuffer, bufferInfo: MediaCodec.BufferInfo
    ) = onDrainEncoder(trackIndex, encodeData, bufferInfo)

    override fun onMultiMuxerStop(index: Int, trackIndex: Int) = onStop(trackIndex)

    /**
     * Called by each encoder as it stops; the file is finished when the last one has.
     */
    @Synchronized
    override fun onStop(trackIndex: Int) {
        if (trackIndex == EncoderCore.VIDEO_TYPE) {
            isVideoStopped = true
        }
        stoppedTracks++
        if (stoppedTracks < trackCount) {
            return
        }
        stoppedTracks = 0
        // Without a muxer, the stop counts as done only when the profile needs none. The cleared
        // muxer and indices make the next configure or updateConfig open a new file.
        isMuxerStopped = muxer?.stop() ?: !profile.isNeedInitMuxer
        muxer = null
        videoTrack = -1
        audioTrack = -1
        if (isMuxerStopped) {
            statusCallback?.onStopSucceed()
        }
        // Opened even on failure, so stop returns at once and reads isMuxerStopped; null when no
        // stop is waiting.
        stopLatch?.countDown()
    }

    override fun fetchFencePts(): Long = fencePts

    override fun isNoMoreFrame(): Boolean = isVideoStopped

    override fun outputMediaFormatChange(index: Int, trackIndex: Int, newFormat: MediaFormat) =
        outputMediaFormatChange(trackIndex, newFormat)

    /**
     * The muxer starts once every track is added. If adding fails, the index stays -1 and
     * onDrainEncoder drops that track's samples.
     */
    override fun outputMediaFormatChange(trackIndex: Int, newFormat: MediaFormat) {
        val currentMuxer = muxer ?: return
        try {
            val track = currentMuxer.addTrack(newFormat)
            if (trackIndex == EncoderCore.VIDEO_TYPE) videoTrack = track else audioTrack = track
        } catch (e: IllegalStateException) {
            Logger.e(TAG, "Add track " + CameraUtil.getExceptionMessage(e))
        }
    }

    /**
     * Encoder notices reach the listener as MEDIA_RECORDER_INFO_UNKNOWN, with the track as the
     * extra value.
     */
    override fun onInfo(trackIndex: Int) {
        infoListener?.onInfo(MediaRecorder.MEDIA_RECORDER_INFO_UNKNOWN, trackIndex)
    }

    companion object {
        private const val TAG = "HnEncoder"
        private const val USER_TAG_KEY = "userTag"
        private const val PREPARE_TIMEOUT_MS = 2000L
        private const val STOP_TIMEOUT_MS = 3000L
    }
}
