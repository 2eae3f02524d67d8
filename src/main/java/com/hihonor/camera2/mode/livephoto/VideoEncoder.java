/*
 * Encodes queued NV12 camera frames as H.264 for a live photo and passes the encoded output to the
 * LiveEncoder for writing. setup, called from the constructor, builds and starts a MediaCodec
 * sized by the ImageBufferProvider. The overridden hooks supply the per-frame steps: each frame is
 * copied, optionally mirrored, into a codec input buffer, its presentation time is measured from
 * the first queued frame, and a key frame is requested for a frame 500 to 550 ms before the
 * capture timestamp. The index of that frame is kept so that getStartTime and getDuration can
 * report where the key frame sits.
 */
package com.hihonor.camera2.mode.livephoto;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.Util;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class VideoEncoder extends AbstractEncoder {
    private static final String TAG = "LVP-VideoEncoder";

    private static final boolean IS_VERBOSE = true;

    private static final String VIDEO_MIME_TYPE = "video/avc";

    // Default video bit rate, 8M
    private static final int VIDEO_BIT_RATE = 8000000;

    // MTK Video bit rate, 16M
    private static final int MTK_ARCH2_VIDEO_BIT_RATE = 16000000;

    private static final int VIDEO_FRAME_RATE = 20; // 20fps

    /**
     * With KEY_I_FRAME_INTERVAL, a value of 0 asks the codec to make every frame a sync frame.
     */
    private static final int VIDEO_IFRAME_INTERVAL = 0; // 0s between I-frames

    private static final int NANO_TO_MILLI = 1000 * 1000;

    private static final int NANO_TO_MICRO = 1000;

    // insert a keyframe for a frame 500~550ms before capture
    private static final int KEY_FRAME_BOUND_START = 500;

    private static final int KEY_FRAME_BOUND_END = 550;

    // video rotation: 90 by default, 0 on arch2
    private static final int SETUP_ROTATION = 90;

    private static final int MTK_SETUP_ROTATION = 0;

    /**
     * Index in inputSource of the last frame for which needInsertKeyFrame returned true; it stays
     * 0 if none did, and getStartTime then returns 0.
     */
    private int keyFrameIndex;

    private ImageBufferProvider imageBufferProvider;

    private int deviceOrientation = 0;

    private boolean isMirror = false;

    VideoEncoder(
            LiveEncoder liveEncoder, ImageBufferProvider imageBufferProvider, WorkBufferQueue workQueue, int orientation, boolean isMirror) {
        super(liveEncoder, workQueue);
        this.imageBufferProvider = imageBufferProvider;
        // setup runs before orientation and mirroring are stored; it reads only the provider's
        // width and height, so this order does not affect it.
        this.encoder = setup();
        this.deviceOrientation = orientation;
        this.isMirror = isMirror;
    }

    /**
     * get raw image buffer from buffer info
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("BC_UNCONFIRMED_CAST")
    private RawImageBuffer getRawImageBuffer(RawBuffer buffer) {
        if (buffer instanceof RawImageBuffer) {
            return (RawImageBuffer) buffer;
        }
        return null;
    }

    @Override
    protected void dumpInFront(WorkBufferQueue inputSource) {
        LivePhotoDumper.checkRawImageFormat(inputSource);
    }

    public long getDuration() { // ms
        // returns 0 when setup failed or the encoder has quit
        if (!isSetupSuccess || isQuitEncoder) {
            return 0;
        }
        // Capture time minus the key frame's time, in ms: a capture at 10,000,000,000 ns and a key
        // frame at 9,480,000,000 ns give 520.
        return (captureTimestamp - inputSource.getBuffer(keyFrameIndex).getTimeStamp()) / NANO_TO_MILLI;
    }

    @Override
    protected long getPresentationTime(int index) {
        long curStamp = inputSource.getBuffer(index).getTimeStamp();
        long firstStamp = inputSource.getBuffer(0).getTimeStamp();
        // Frame 0 always gets pts 0; a frame 33,000,000 ns after it gets 33,000 us.
        long pts =  (curStamp - firstStamp) / NANO_TO_MICRO; // ns --> us
        Logger.d(TAG, "current index : " + index + " curStamp : " + curStamp + " firststamp : " + firstStamp
                + " getPresentationTime : " + pts);
        return pts;
    }

    public long getStartTime() { // ms
        // returns 0 when setup failed or the encoder has quit
        if (!isSetupSuccess || isQuitEncoder) {
            return 0;
        }
        // Offset of the key frame from the first queued frame, so getStartTime plus getDuration
        // spans from the first frame to the capture.
        return (inputSource.getBuffer(keyFrameIndex).getTimeStamp()
                - inputSource.getBuffer(0).getTimeStamp()) / NANO_TO_MILLI;
    }

    @Override
    protected boolean needInsertKeyFrame(int index) {
        long usedTimestamp = inputSource.getBuffer(index).getTimeStamp();
        // The division truncates, so a frame 520,400,000 ns before capture gives 520 and is
        // chosen; 500 and 550 exactly are not, because both bounds are exclusive. Each in-range
        // frame is flagged and overwrites keyFrameIndex, so the latest such call wins.
        long deltaMs = (captureTimestamp - usedTimestamp) / 1000000;
        if (deltaMs < 0) {
            // backwards jumps
            return false;
        } else if (deltaMs > KEY_FRAME_BOUND_START && deltaMs < KEY_FRAME_BOUND_END) {
            keyFrameIndex = index;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void releaseImpl() {
        super.releaseImpl();
        // inputSource is removed from the provider's update listeners only when it implements the
        // listener interface.
        if (inputSource instanceof BufferQueueInterface.BufferQueueUpdateListener) {
            imageBufferProvider.removeDataUpdateListener((BufferQueueInterface.BufferQueueUpdateListener) inputSource);
        }
    }

    @Override
    protected MediaCodec setup() {
        MediaFormat format = MediaFormat.createVideoFormat(VIDEO_MIME_TYPE,
                imageBufferProvider.getWidth(), imageBufferProvider.getHeight());
        // Semi-planar YUV420 matches the NV12 layout that RawImageBuffer writes into the input
        // buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, Util.isAlgoArch2() ? MTK_ARCH2_VIDEO_BIT_RATE : VIDEO_BIT_RATE);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, VIDEO_FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, VIDEO_IFRAME_INTERVAL);
        if (!Util.isAlgoArch2()) {
            format.setInteger(MediaFormat.KEY_ROTATION, SETUP_ROTATION);
        } else {
            format.setInteger(MediaFormat.KEY_ROTATION, MTK_SETUP_ROTATION);
        }
        MediaCodec mediaCodec = null;
        try {
            mediaCodec = MediaCodec.createEncoderByType(VIDEO_MIME_TYPE);
            mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mediaCodec.start();
            // The codec's supported instance count is queried only while the max save task count
            // is still 1; once a different count has been stored, later setups skip the query.
            if (LivePhotoProc.getMaxSaveTasks() == 1) {
                MediaCodecInfo mediaCodecInfo = mediaCodec.getCodecInfo();
                int maxSupport = mediaCodecInfo
                        .getCapabilitiesForType(VIDEO_MIME_TYPE)
                        .getMaxSupportedInstances();
                LivePhotoProc.setMaxSaveTasks(maxSupport);
                if (IS_VERBOSE) {
                    Logger.d(TAG, "SetupVideoEncoder() maxSupportedInstances = " + maxSupport);
                }
            }
            isSetupSuccess = true;
        } catch (IOException e) {
            Logger.d(TAG, "Io exception");
        } catch (Exception e) {
            Logger.w(TAG, "SetupVideoEncoder(): catch an Exception: " +
                    CameraUtil.getExceptionMessage(e));
            inputSource = null;
        }
        return mediaCodec;
    }

    @Override
    protected void writeDataToMuxer(ByteBuffer encodeData, MediaCodec.BufferInfo info) {
        liveEncoder.writeVideoData(encodeData, info);
    }

    @Override
    protected int writeInputBufferToEncoderBuffer(@NonNull RawBuffer buffer, int index, ByteBuffer outputData) {
        if (outputData == null) {
            Logger.e(TAG, "writeInputBufferToEncoderBuffer failed, outBuffer is empty");
            return 0;
        }

        // move buffer data to encoder's buffer
        ByteBuffer inputBuffer = this.encoder.getInputBuffer(index);
        try {
            // A buffer that is not a RawImageBuffer gives null here, and the resulting exception
            // on the next call is caught below.
            RawImageBuffer rawImageBuffer = getRawImageBuffer(buffer);
            // Any failure while copying is logged and returns 0. Otherwise the method returns
            // outputData's limit, not the number of bytes written to inputBuffer.
            rawImageBuffer.writeToImage(inputBuffer, deviceOrientation, isMirror);
        } catch (Exception e) {
            Logger.w(TAG, " writeInputBufferToEncoderBuffer Fail to copy Image to encoder : "
                    + CameraUtil.getExceptionMessage(e));
            return 0;
        }
        return outputData.limit();
    }
}
