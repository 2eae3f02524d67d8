/*
 * Builds and drives a MediaCodec video encoder on its own handler thread. prepareEncoder posts all
 * setup to that thread: it picks an AVC or HEVC MIME type from the profile's codec and fills a
 * MediaFormat with size, bit rate, frame rate, key-frame interval, codec profile and level, color
 * description and, for HLG, HDR static info. It then creates the codec and configures it with this
 * class as its asynchronous callback. Callers then attach or create an input surface, start the
 * codec, and change it while it runs through parameter bundles for sync frames, suspension and
 * mirroring. The format and the codec are shared state set on the video thread; the public methods
 * read them and do nothing when no codec exists.
 */
package com.hihonor.camera2.function.videoencoder.encoder.video.core

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import camerakeys.CharacteristicKeys2
import com.hihonor.camera.utils.Logger
import com.hihonor.camera2.function.videoencoder.encoder.EncoderCore
import com.hihonor.camera2.function.videoencoder.intf.encoder.EncoderCallback
import com.hihonor.camera2.function.videoencoder.intf.encoder.EncoderStatusCallback
import com.hihonor.camera2.utils.CameraUtil
import com.hihonor.camera2.utils.Log
import logging.LogFormatter
import encoding.EncoderProfile
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

abstract class VideoEncoderCore : EncoderCore() {
    /**
     * Created on first use, so each instance owns one thread; codec callbacks and the posted setup
     * in prepareEncoder both run on it, which keeps them in order.
     */
    protected val videoHandler: Handler by lazy {
        Handler(HandlerThread("VideoThread").apply { start() }.looper)
    }

    /**
     * Set only when setPersistentInputSurfaceAndStart starts the codec; subclasses read and reset
     * it through the protected accessors below.
     */
    private var isVideoEncoderPreStarted = false

    /**
     * Assigned on the video thread inside prepareEncoder's posted block, so it stays uninitialized
     * until that block runs; isMacroBlockOverload checks for this before reading it.
     */
    private lateinit var videoFormat: MediaFormat

    /**
     * Any codec other than H264 or HEVC falls back to AVC, and setVideoProfile then leaves profile
     * and level unset for that codec.
     */
    private fun getVideoMimeType(mediaType: Int): String {
        LogFormatter.logValue("Video mime type ", mediaType, TAG)
        val videoMimeType = when (mediaType) {
            MediaRecorder.VideoEncoder.H264 -> MediaFormat.MIMETYPE_VIDEO_AVC
            MediaRecorder.VideoEncoder.HEVC -> MediaFormat.MIMETYPE_VIDEO_HEVC
            else -> {
                Logger.d(TAG, "Invalid media type is: $mediaType.")
                DEFAULT_MIMETYPE
            }
        }
        return videoMimeType
    }

    /**
     * Open so subclasses can change how the base format is built; the caller adds all other keys
     * after this returns.
     */
    protected open fun createVideoFormat(videoMimeType: String, encoderProfile: EncoderProfile): MediaFormat {
        return MediaFormat.createVideoFormat(
            videoMimeType,
            encoderProfile.camcorderProfile().videoFrameWidth,
            encoderProfile.camcorderProfile().videoFrameHeight
        )
    }

    /**
     * Input color format set on the video format before the encoder is configured.
     */
    abstract fun getVideoColorFormat(): Int

    /**
     * Writes the color standard, transfer and range keys into videoFormat, so it must run after
     * videoFormat is created in prepareEncoder.
     */
    private fun setColorPrimary(colorPrimary: Int) {
        // 1. get the corresponding values from capability list
        // 2. set video format key/value pair according to the color primary of capture profile
        var colorVal = CameraUtil.getVideoColorPrimaryTag()
        // The list holds standard, transfer and range triples: 0-2 PQ, 3-5 BT601, 6-8 BT709 and
        // 9-11 HLG. A null or short list, or one without the HLG triple when HLG is asked, falls
        // back to the built-in table.
        if ((null == colorVal) || (colorVal.size < COLOR_PRIMARY_NUM) ||
            ((colorPrimary == COLOR_STANDARD_BT2020_HLG) && (colorVal.size <= COLOR_RANGE_BT2020_HLG_INDEX))) {
            Logger.i(TAG, "Default color primary")
            colorVal = intArrayOf(6, 6, 1, 2, 3, 1, 1, 2, 1, 6, 7, 2)
        }
        // Example with the built-in table: colorPrimary 3 reads indices 9, 10 and 11, giving 6, 7
        // and 2, while colorPrimary 1 reads indices 6, 7 and 8, giving 1, 2 and 1. Any value other
        // than 1, 2, 3 or 6 sets no color keys at all.
        when (colorPrimary) {
            1 -> {
                videoFormat.setInteger(MediaFormat.KEY_COLOR_STANDARD, colorVal[COLOR_STANDARD_BT709_INDEX])
                videoFormat.setInteger(MediaFormat.KEY_COLOR_TRANSFER, colorVal[COLOR_TRANSFER_BT709_INDEX])
                videoFormat.setInteger(MediaFormat.KEY_COLOR_RANGE, colorVal[COLOR_RANGE_BT709_INDEX])
            }
            2 -> {
                videoFormat.setInteger(MediaFormat.KEY_COLOR_STANDARD, colorVal[COLOR_STANDARD_BT601_INDEX])
                videoFormat.setInteger(MediaFormat.KEY_COLOR_TRANSFER, colorVal[COLOR_TRANSFER_BT601_INDEX])
                videoFormat.setInteger(MediaFormat.KEY_COLOR_RANGE, colorVal[COLOR_RANGE_BT601_INDEX])
            }
            COLOR_STANDARD_BT2020_HLG -> {
                videoFormat.setInteger(MediaFormat.KEY_COLOR_STANDARD, colorVal[COLOR_STANDARD_BT2020_HLG_INDEX])
                videoFormat.setInteger(MediaFormat.KEY_COLOR_TRANSFER, colorVal[COLOR_TRANSFER_BT2020_HLG_INDEX])
                videoFormat.setInteger(MediaFormat.KEY_COLOR_RANGE, colorVal[COLOR_RANGE_BT2020_HLG_INDEX])
            }
            COLOR_STANDARD_BT2020_PQ -> {
                videoFormat.setInteger(MediaFormat.KEY_COLOR_STANDARD, colorVal[COLOR_STANDARD_BT2020_PQ_INDEX])
                videoFormat.setInteger(MediaFormat.KEY_COLOR_TRANSFER, colorVal[COLOR_TRANSFER_BT2020_PQ_INDEX])
                videoFormat.setInteger(MediaFormat.KEY_COLOR_RANGE, colorVal[COLOR_RANGE_BT2020_PQ_INDEX])
            }
            else -> {
                Logger.d(TAG, "Invalid color primary value: $colorPrimary.")
            }
        }
    }

    /**
     * Adds HLG-only metadata; any other color primary leaves the format untouched.
     */
    private fun setMetaDataInfo(colorPrimary: Int) {
        if (colorPrimary == COLOR_STANDARD_BT2020_HLG) {
            Logger.d(TAG, "HLG Setting static info.")
            videoFormat.setInteger("vendor.qti-ext-vivid-filter-enabled.value", 1)

            // Static info always comes from the back camera's characteristics, whichever camera is
            // recording; a missing key is turned into an empty array.
            val cameraCharacteristics = CameraUtil.getBackCameraCharacteristics()
            val mStartStaticInfo: ByteArray = cameraCharacteristics.get(CharacteristicKeys2.VIDEO_HDR_STATIC_INFO)
                ?: ByteArray(0)

            // With no static info, the vendor filter key stays set but KEY_HDR_STATIC_INFO is
            // never added.
            if (mStartStaticInfo.isEmpty()) {
                Logger.e(TAG, "get StreamConfigurationMap is null")
                return
            }
            // The buffer is fixed at 25 bytes; shorter data leaves trailing zeros, and rewinding
            // to 0 with the limit still at 25 hands all 25 bytes to the format.
            val buffer = ByteBuffer.allocate(25).order(ByteOrder.nativeOrder()).put(mStartStaticInfo)
            buffer.position(0)
            videoFormat.setByteBuffer(MediaFormat.KEY_HDR_STATIC_INFO, buffer)
        } else {
            Logger.d(TAG, "No need to set static info.")
        }
    }

    /**
     * A profile or level of 0 from the encoder profile means not given, so the per-codec default
     * replaces it; other codecs get neither key.
     */
    private fun setVideoProfile(encoderProfile: EncoderProfile) {
        val videoCodec: Int = encoderProfile.camcorderProfile().videoCodec
        when (videoCodec) {
            MediaRecorder.VideoEncoder.H264 -> {
                Logger.d(TAG, "Use h264 profile.")
                val h264Profile = if (encoderProfile.videoProfile() == 0)
                    H264_DEFAULT_VIDEO_PROFILE
                else encoderProfile.videoProfile()
                videoFormat.setInteger(MediaFormat.KEY_PROFILE, h264Profile)
                val h264Level = if (encoderProfile.videoLevel() == 0)
                    H264_DEFAULT_VIDEO_PROFILE_LEVEL
                else encoderProfile.videoLevel()
                videoFormat.setInteger(MediaFormat.KEY_LEVEL, h264Level)
            }
            MediaRecorder.VideoEncoder.HEVC -> {
                Logger.d(TAG, "Use h265 profile.")
                val h265Profile = if (encoderProfile.videoProfile() == 0)
                    H265_DEFAULT_VIDEO_PROFILE
                else encoderProfile.videoProfile()
                videoFormat.setInteger(MediaFormat.KEY_PROFILE, h265Profile)
                val h265Level = if (encoderProfile.videoLevel() == 0)
                    H265_DEFAULT_VIDEO_PROFILE_LEVEL
                else encoderProfile.videoLevel()
                videoFormat.setInteger(MediaFormat.KEY_LEVEL, h265Level)
            }
            else -> {
                Logger.d(TAG, "Invalid value is $videoCodec use default profile.")
            }
        }
    }

    /**
     * setCallback must come before configure for the codec to run in asynchronous mode, and the
     * handler makes every callback arrive on the video thread. Surface and crypto are null, so
     * input comes from a surface created or attached after this.
     */
    override fun configureEncoder() {
        val mediaCodec = encoder
        mediaCodec?.apply {
            setCallback(this@VideoEncoderCore, videoHandler)
            configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        }
    }

    /**
     * Returns true at once; the real outcome is known only on the video thread. On an IOException
     * the codec is not stored, not configured and onPrepareSucceed is not called, so a caller that
     * waits for that callback waits forever.
     */
    override fun prepareEncoder(
        encoderProfile: EncoderProfile,
        callback: EncoderCallback,
        statusCallback: EncoderStatusCallback?
    ): Boolean {
        videoHandler.post {
            val mediaCodec: MediaCodec
            val videoMimeType = getVideoMimeType(encoderProfile.camcorderProfile().videoCodec)
            // Every format step must happen before configureEncoder, because configure copies the
            // format at that moment.
            videoFormat = createVideoFormat(videoMimeType, encoderProfile)
            videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, getVideoColorFormat())
            videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, encoderProfile.camcorderProfile().videoBitRate)
            videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, encoderProfile.camcorderProfile().videoFrameRate)
            videoFormat.setInteger(MediaFormat.KEY_CAPTURE_RATE, encoderProfile.camcorderProfile().videoFrameRate)
            videoFormat.setFloat(MediaFormat.KEY_I_FRAME_INTERVAL, encoderProfile.iFrameInterval())
            setVideoProfile(encoderProfile)
            setColorPrimary(encoderProfile.colorPrimary())
            setMetaDataInfo(encoderProfile.colorPrimary())
            // Stored before the codec is created, so the callback is set even when creation fails.
            encoderCallback = callback
            mediaCodec = try {
                MediaCodec.createEncoderByType(videoMimeType)
            } catch (e: IOException) {
                Logger.e(TAG, "throw IO exception.")
                return@post
            }
            encoder = mediaCodec
            configureEncoder()
            statusCallback?.onPrepareSucceed()
        }
        return true
    }

    /**
     * Pending posts, including an unfinished prepareEncoder, are dropped, and the looper quits;
     * since the lazy handler keeps that same looper, later posts never run and this instance
     * cannot be prepared again.
     */
    override fun releaseEncoder(): Boolean {
        val encoderReleased = super.releaseEncoder()
        videoHandler.removeCallbacksAndMessages(null)
        videoHandler.looper.quitSafely()
        Logger.i(TAG, "Release encoder succeed $encoderReleased")
        return encoderReleased
    }

    /**
     * Checks the macro block rate and size of the configured format against the device limit.
     */
    fun isMacroBlockOverload(): Boolean {
        // Returns false before prepareEncoder's posted block has set the format.
        if (!this::videoFormat.isInitialized) return false
        val videoFrameRate = videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE, 30)
        val videoFrameHeight = videoFormat.getInteger(MediaFormat.KEY_HEIGHT, 1080)
        val videoFrameWidth = videoFormat.getInteger(MediaFormat.KEY_WIDTH, 1920)
        val pictureSize = videoFrameWidth * videoFrameHeight
        // Example for 1920x1080 at 30: the picture is 2073600 pixels, which is 8100 blocks of
        // 16x16, and the rate is 30 times 8100, or 243000 blocks per second.
        val macroBlockActualRate = videoFrameRate * pictureSize / (16 * 16)
        val macroBlockPicSize = pictureSize / (16 * 16)
        // True when the format has no profile key or when the profile is 0.
        val isHevcProfile =
            if (videoFormat.containsKey(MediaFormat.KEY_PROFILE)) {
                videoFormat.getInteger(MediaFormat.KEY_PROFILE) == 0
            } else {
                true
            }

        return CameraUtil.isMacroBlockOverLoad(macroBlockActualRate, macroBlockPicSize, isHevcProfile)
    }

    /**
     * The key itself asks for a sync frame; the value passed with it is 0.
     */
    protected fun requestIFrame() {
        val videoEncoder = encoder
        if (null != videoEncoder) {
            val param = Bundle()
            param.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0)
            videoEncoder.setParameters(param)
        } else {
            Logger.w(TAG, "requestIFrame encoder is null.")
        }
    }

    /**
     * Sets suspension on, with the given time marking where suspension starts; unSuspendEncoder
     * sends the same time key with suspension off.
     */
    protected fun suspendEncoder(dropStartTimeUs: Long) {
        val videoEncoder = encoder
        if (null != videoEncoder) {
            val param = Bundle()
            param.putInt(MediaCodec.PARAMETER_KEY_SUSPEND, SUSPEND_ON)
            param.putLong(MediaCodec.PARAMETER_KEY_SUSPEND_TIME, dropStartTimeUs)
            videoEncoder.setParameters(param)
        } else {
            Logger.w(TAG, "suspendEncoder encoder is null.")
        }
    }

    protected fun unSuspendEncoder(dropStartTimeUs: Long) {
        val videoEncoder = encoder
        if (null != videoEncoder) {
            val param = Bundle()
            param.putInt(MediaCodec.PARAMETER_KEY_SUSPEND, SUSPEND_OFF)
            param.putLong(MediaCodec.PARAMETER_KEY_SUSPEND_TIME, dropStartTimeUs)
            videoEncoder.setParameters(param)
        } else {
            Logger.w(TAG, "unSuspendEncoder encoder is null.")
        }
    }

    /**
     * Get input surface of the encoder.
     */
    fun getInputSurface(): Surface? {
        return encoder?.createInputSurface()
    }

    /**
     * Sent as a vendor parameter while the codec exists; with no codec the call is silently
     * ignored.
     */
    fun setMirrorFlip(mirrorFlip: Int) {
        val videoEncoder = encoder
        if (null != videoEncoder) {
            val param = Bundle()
            param.putInt(KEY_VENDOR_QTI_EXT_ENC_PREPROCESS_MIRROR, mirrorFlip)
            videoEncoder.setParameters(param)
        }
    }

    /**
     * Uses the given persistent surface as the encoder input.
     */
    fun setPersistentInputSurface(persistentSurface: Surface) {
        val videoEncoder = encoder
        if (null != videoEncoder) {
            videoEncoder.setInputSurface(persistentSurface)
        }
    }

    /**
     * When no codec exists or start throws IllegalStateException, the flag keeps its previous
     * value, so the result can be true from an earlier start.
     */
    fun setPersistentInputSurfaceAndStart(persistentSurface: Surface): Boolean {
        setPersistentInputSurface(persistentSurface)
        val log = Log.begin(TAG, "Pre start video encoder.")
        encoder?.apply {
            try {
                start()
                isVideoEncoderPreStarted = true
            } catch (e: IllegalStateException) {
                Logger.e(TAG, "PreStart ${CameraUtil.getExceptionMessage(e)}")
            }
        }
        log.end()
        return isVideoEncoderPreStarted
    }

    protected fun isVideoEncoderPreStarted(): Boolean {
        return isVideoEncoderPreStarted
    }

    protected fun setVideoEncoderPreStarted(isVideoEncoderPreStarted: Boolean) {
        this.isVideoEncoderPreStarted = isVideoEncoderPreStarted
    }

    companion object {
        private const val TAG = "VideoEncoderCore"
        /**
         * Values sent with PARAMETER_KEY_SUSPEND: 1 turns suspension on and 0 turns it off.
         */
        private const val SUSPEND_ON = 1
        private const val SUSPEND_OFF = 0
        private const val DEFAULT_MIMETYPE = MediaFormat.MIMETYPE_VIDEO_AVC
        private const val KEY_VENDOR_QTI_EXT_ENC_PREPROCESS_MIRROR = "vendor.qti-ext-enc-preprocess-mirror.flip"
        private const val QTI_EXT_VIVID_FILTER_ENABLED_VALUE = "vendor.qti-ext-vivid-filter-enabled.value"

        // Index for color primaries
        private const val COLOR_PRIMARY_NUM = 9
        /**
         * Color primary values as setColorPrimary receives them: 6 selects the PQ triple and 3 the
         * HLG triple, while 1 and 2 select the BT709 and BT601 triples.
         */
        private const val COLOR_STANDARD_BT2020_PQ = 6
        private const val COLOR_STANDARD_BT601_INDEX = 3
        private const val COLOR_STANDARD_BT709_INDEX = 6
        private const val COLOR_STANDARD_BT2020_HLG_INDEX = 9
        private const val COLOR_STANDARD_BT2020_HLG = 3
        private const val COLOR_STANDARD_BT2020_PQ_INDEX = 0
        private const val COLOR_TRANSFER_STANDARD = 2
        private const val COLOR_TRANSFER_BT2020_PQ_INDEX = 1
        private const val COLOR_TRANSFER_BT601_INDEX = 4
        private const val COLOR_TRANSFER_BT709_INDEX = 7
        private const val COLOR_TRANSFER_BT2020_HLG_INDEX = 10
        private const val COLOR_RANGE_BT2020_PQ_INDEX = 2
        private const val COLOR_RANGE_BT601_INDEX = 5
        private const val COLOR_RANGE_BT709_INDEX = 8
        private const val COLOR_RANGE_BT2020_HLG_INDEX = 11

        // Default video profile
        private const val H264_DEFAULT_VIDEO_PROFILE = 8
        private const val H264_DEFAULT_VIDEO_PROFILE_LEVEL = 2048
        private const val H265_DEFAULT_VIDEO_PROFILE = 1
        private const val H265_DEFAULT_VIDEO_PROFILE_LEVEL = 16384
    }
}
