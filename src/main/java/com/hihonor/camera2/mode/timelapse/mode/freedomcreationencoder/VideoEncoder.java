/*
 * Encodes raw preview frames into a video track of a shared MediaMuxerWrapper using a MediaCodec
 * encoder sized and bit-rated from the CamcorderProfile. Each enqueueVideoEncoder call stamps a
 * frame with presentTime and advances it by one 30 fps frame; dequeueVideoEncoder drains encoded
 * output into the muxer and registers the track when the codec reports its output format. stop
 * sends end of stream, drains, releases the codec and stops the muxer, and onTransferFinished then
 * keeps or deletes the file. presentTime is also read by the audio decode thread through
 * getVideoPresentTime.
 */
package com.hihonor.camera2.mode.timelapse.mode.freedomcreationencoder;

import android.media.CamcorderProfile;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.mode.timelapse.mode.TransferJpegToVideoInterface;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.FileUtil;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * This class encodes video data to mp4 file.
 */
public class VideoEncoder {

    private static final String TAG = VideoEncoder.class.getSimpleName();

    /**
     * Divides the microsecond presentTime into milliseconds for the duration reported in
     * onTransferFinished.
     */
    private static final int TIME = 1000;

    /**
     * MediaCodec dequeue timeouts are in microseconds, so each dequeue waits at most 5 ms.
     */
    private static final int TIMEOUT = 5000;

    private static final int FRAME_RATE = 30;

    /**
     * One frame at 30 fps in microseconds: 1,000,000 / 30 is about 33333.
     */
    private static final int PRESENTATION_TIME_PER_FRAME = 33333;

    /**
     * Milliseconds between checks while waiting for the muxer to start.
     */
    private static final long WAIT_DURATION = 100;

    private MediaCodec meidaVideoCodecEncoder;

    private MediaMuxerWrapper muxer;

    private String realVideoSavePath;

    /**
     * Only set when the codec reports its output format; writes before that use the default 0.
     */
    private int videoTrackIndex;

    private MediaFormat videoFormat;

    private MediaCodec.BufferInfo encoderBufferInfo;

    /**
     * Reset at the start of every dequeueVideoEncoder call and read by resolveLeftVideoEncode to
     * end its drain loop after an exception.
     */
    private boolean dequeueFailed;

    private CamcorderProfile camcorderProfile;

    private int previewWidth;

    private int previewHeight;

    /**
     * Timestamp for the next queued frame in microseconds, equal to the number of frames queued
     * times 33333; the increment and getVideoPresentTime hold syncPresentTime.
     */
    private long presentTime = 0L;

    private final Object syncPresentTime = new Object();

    private TransferJpegToVideoInterface transferJpegToVideo;

    private String videoMimeType;

    /**
     * Contructor
     *
     * @param profile is CamcorderProfile
     * @param media   is used to add video track
     * @param savePath is save path
     * @param transfer is callback for encoder task
     * @param mimeType is the mime type used in video encoding.
     */
    public VideoEncoder(CamcorderProfile profile, MediaMuxerWrapper media, String savePath,
                        TransferJpegToVideoInterface transfer, String mimeType) {
        this.muxer = media;
        this.realVideoSavePath = savePath;
        this.camcorderProfile = profile;
        this.previewWidth = profile.videoFrameWidth;
        this.previewHeight = profile.videoFrameHeight;
        this.transferJpegToVideo = transfer;
        this.videoMimeType = mimeType;
        // Runs last because it reads the mime type, size and profile set above; on failure the
        // codec stays null and enqueue, dequeue and stop skip it.
        initVideoMediaEncode();
    }

    /**
     * Adds the track from the codec's real output format, not the requested one; when
     * muxer.start() returns false, this thread blocks, polling isStarted every WAIT_DURATION ms,
     * and an interrupt is only logged before waiting resumes.
     */
    private void handleMuxerStart() {
        MediaFormat mediaFormat = meidaVideoCodecEncoder.getOutputFormat();
        Logger.d(TAG, "dequeueVideoEncoder encoder format changed: " + mediaFormat);

        if (muxer == null) {
            return;
        }

        videoTrackIndex = muxer.addTrack(mediaFormat);
        Logger.d(TAG, "add track video: " + videoTrackIndex);

        if (!muxer.start()) {
            // we should wait until muxer is ready
            synchronized (muxer) {
                while (!muxer.isStarted()) {
                    try {
                        muxer.wait(WAIT_DURATION);
                    } catch (InterruptedException e) {
                        Logger.e(TAG, "wait muxer start error: " + e);
                    }
                }
            }
        }
    }

    private void initVideoMediaEncode() {
        try {
            Logger.d(TAG, "initVideoMediaEncode: " + videoMimeType);
            videoFormat =
                    MediaFormat.createVideoFormat(videoMimeType, previewWidth, previewHeight);
            videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, camcorderProfile.videoBitRate);
            videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            // Uses the first encoder that supports the mime type; if none is found, or it lists no
            // accepted layout, the color format is 0.
            videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    selectColorFormat(selectCodec(videoMimeType), videoMimeType));
            // Requests a key frame every second.
            videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            meidaVideoCodecEncoder = MediaCodec.createEncoderByType(videoMimeType);
            meidaVideoCodecEncoder.configure(videoFormat, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
            meidaVideoCodecEncoder.start();
            // Created only after the codec starts, so dequeueVideoEncoder returns 0 if
            // initialization failed.
            encoderBufferInfo = new MediaCodec.BufferInfo();
        } catch (IOException exception) {
            Logger.e(TAG, "initializeEncodeAndMuxer met IOException: " + exception.getMessage());
        } catch (IllegalStateException e) {
            Logger.e(TAG, "InitializeEncodeAndMuxer IllegalStateException "
                    + CameraUtil.getExceptionMessage(e));
        }
    }

    /**
     * Accepts only the two semi-planar YUV420 layouts, so incoming frames must already be in that
     * layout.
     */
    private static boolean isRecognizedFormat(int colorFormat) {
        switch (colorFormat) {
            // these are the formats this encoder knows how to handle
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
                return true;
            default:
                return false;
        }
    }

    private void resolveLeftVideoEncode() {
        // Zero means no frame was ever queued, so no end of stream is sent and stop releases the
        // codec directly.
        if (presentTime <= 0) {
            Logger.d(TAG, "video encode does not start yet.");
            return;
        }

        try {
            int inputIndex = meidaVideoCodecEncoder.dequeueInputBuffer(TIMEOUT);
            Logger.d(TAG, "resolveLeftVideoEncode presentTime: " + presentTime);
            if (inputIndex < 0) {
                Logger.e(TAG, "resolveLeftVideoEncode dequeueInputBuffer error.");
                return;
            }
            // An empty input buffer carrying the end-of-stream flag at the current timestamp; the
            // loop then drains output until that flag comes back or a dequeue throws, each pass
            // waiting up to TIMEOUT.
            meidaVideoCodecEncoder.queueInputBuffer(inputIndex, 0,
                    0, presentTime, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            while (true) {
                int bufferFlag = dequeueVideoEncoder();
                if (dequeueFailed || (bufferFlag & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Logger.d(TAG, "dequeueVideoEncoder receive EOS");
                    return;
                }
                Logger.d(TAG, "dequeueVideoEncoder does not receive EOS");
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            Logger.e(TAG, "resolveLeftVideoEncode occurs error: " + e);
        }
    }

    /**
     * Returns the first codec capable of encoding the specified MIME type.
     * @param mimeType is the mime type used in video encoding.
     * @return MediaCodecInfo
     */
    private static MediaCodecInfo selectCodec(String mimeType) {
        // Linear scan of the platform codec list, skipping decoders and matching the type
        // case-insensitively; returns null when no encoder matches.
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo mediaCodecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!mediaCodecInfo.isEncoder()) {
                continue;
            }

            String[] types = mediaCodecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(mimeType)) {
                    return mediaCodecInfo;
                }
            }
        }
        return null;
    }

    /**
     * Returns a color format that is supported by the codec and by this encoder.
     * @param mediaCodecInfo  is MediaCodecInfo
     * @param mimeType is the mime type used in video encoding.
     * @return colorFormat of codec.
     */
    private static int selectColorFormat(MediaCodecInfo mediaCodecInfo, String mimeType) {
        if (null == mediaCodecInfo) {
            return 0;
        }

        MediaCodecInfo.CodecCapabilities capabilities =
                mediaCodecInfo.getCapabilitiesForType(mimeType);
        if (null == capabilities) {
            return 0;
        }

        // Returns the first accepted layout in the codec's own listing order, so the codec's
        // ordering decides between the two.
        for (int i = 0; i < capabilities.colorFormats.length; i++) {
            int colorFormat = capabilities.colorFormats[i];
            if (isRecognizedFormat(colorFormat)) {
                return colorFormat;
            }
        }
        return 0;
    }

    /**
     * dequeue video encoder.
     *
     * @return flag from media coded encoder
     */
    public int dequeueVideoEncoder() {
        dequeueFailed = false;
        if (meidaVideoCodecEncoder != null) {
            try {
                // Fetched before dequeuing so the returned index can be used into this array.
                ByteBuffer[] encoderOutputBuffers = meidaVideoCodecEncoder.getOutputBuffers();
                int encoderStatus =
                        meidaVideoCodecEncoder.dequeueOutputBuffer(encoderBufferInfo, TIMEOUT);
                Logger.d(TAG, "dequeueVideoEncoder outputIndex: " + encoderStatus);
                if (encoderStatus >= 0) {
                    ByteBuffer encoderData = encoderOutputBuffers[encoderStatus];
                    if (encoderData == null) {
                        Logger.e(TAG, "dequeueVideoEncoder " + encoderStatus + " was null");
                    } else {
                        // Limits the buffer to the valid encoded bytes given by offset and size
                        // before handing it to the muxer.
                        final int size = encoderBufferInfo.size;
                        ((Buffer) encoderData).position(encoderBufferInfo.offset);
                        ((Buffer) encoderData).limit(encoderBufferInfo.offset + size);
                        muxer.writeSampleData(videoTrackIndex, encoderData, encoderBufferInfo);
                        Logger.d(TAG, "dequeueVideoEncoder writeSampleData size: " + size
                                + ", flag: " + encoderBufferInfo.flags);
                        // Returns the buffer to the codec after writing; this also happens for the
                        // end-of-stream buffer.
                        meidaVideoCodecEncoder.releaseOutputBuffer(encoderStatus, false);
                    }
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // Arrives once before the first encoded buffer, so the track is added and the
                    // muxer started before any sample is written.
                    handleMuxerStart();
                } else {
                    // Other negative statuses, such as no output within the timeout, are ignored
                    // and the caller tries again later.
                    Logger.pass();
                }
            } catch (IllegalArgumentException | IllegalStateException e) {
                Logger.e(TAG, "dequeueVideoEncoder occurs error: " + e);
                dequeueFailed = true;
            }
        }
        // Callers test these flags for BUFFER_FLAG_END_OF_STREAM; 0 when the encoder never
        // initialized.
        return encoderBufferInfo == null ? 0 : encoderBufferInfo.flags;
    }

    /**
     * enqueue video encoder.
     */
    public void enqueueVideoEncoder(byte[] yuvData) {
        if (meidaVideoCodecEncoder == null) {
            return;
        }
        try {
            ByteBuffer[] encoderInputBuffers = meidaVideoCodecEncoder.getInputBuffers();
            // If no input buffer frees up within TIMEOUT the frame is dropped and presentTime does
            // not advance.
            int inputIndex = meidaVideoCodecEncoder.dequeueInputBuffer(TIMEOUT);
            Logger.d(TAG, "enqueueVideoEncoder inputIndex: " + inputIndex);
            if (inputIndex >= 0 && encoderInputBuffers != null) {
                try {
                    ByteBuffer inputBuffer = encoderInputBuffers[inputIndex];
                    ((Buffer) inputBuffer).clear();
                    inputBuffer.put(yuvData);
                    meidaVideoCodecEncoder.queueInputBuffer(inputIndex, 0,
                            yuvData.length, presentTime, 0);
                    Logger.d(TAG, "enqueueVideoEncoder presentTime: " + presentTime);
                    // Advanced only after a successful queue; for example the third frame is
                    // queued at 66666 and leaves presentTime at 99999.
                    synchronized (syncPresentTime) {
                        presentTime = presentTime + PRESENTATION_TIME_PER_FRAME;
                    }
                } catch (IllegalStateException e) {
                    Logger.e(TAG, "enqueueVideoEncoder IllegalStateException "
                            + CameraUtil.getExceptionMessage(e));
                }
            } else {
                Logger.d(TAG, "enqueueVideoEncoder input buffer not available");
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            Logger.e(TAG, "enqueueVideoEncoder occurs error: " + e);
        }
    }

    /**
     * The audio decode task reads this to decode audio only up to the video's current timestamp.
     */
    public long getVideoPresentTime() {
        synchronized (syncPresentTime) {
            return presentTime;
        }
    }

    public void onTransferFinished() {
        Logger.d(TAG, "onTransferFinished: " + realVideoSavePath);
        // Requires at least two queued frames; the rename drops the last suffix, so "clip.mp4.0"
        // becomes "clip.mp4", and 90 frames report 2999970 / 1000 = 2999 ms.
        if (presentTime / PRESENTATION_TIME_PER_FRAME > 1) {
            FileUtil.rename(realVideoSavePath, realVideoSavePath.substring(0,
                    realVideoSavePath.lastIndexOf(".")));
            if (transferJpegToVideo != null) {
                transferJpegToVideo.onTransferFinished(true, presentTime / TIME);
            }
        } else {
            FileUtil.deleteFile(realVideoSavePath);
            if (transferJpegToVideo != null) {
                transferJpegToVideo.onTransferFinished(false, 0L);
            }
        }
    }

    /**
     * stop encoding.
     *
     * @return the time of last video frame
     */
    public long stop() {
        Logger.d(TAG, "stop video encoder");

        // Drains remaining output before the codec is stopped, since stopping first would discard
        // encoded frames.
        resolveLeftVideoEncode();

        if (meidaVideoCodecEncoder != null) {
            meidaVideoCodecEncoder.stop();
            meidaVideoCodecEncoder.release();
            meidaVideoCodecEncoder = null;
        }

        // The muxer is stopped only if it was started, which needs the format-changed output to
        // have arrived.
        if (muxer != null && muxer.isStarted()) {
            muxer.stop();
            muxer = null;
        }

        // The caller passes this to the audio encoder's stop so audio can be matched to the video
        // length.
        return presentTime;
    }
}
