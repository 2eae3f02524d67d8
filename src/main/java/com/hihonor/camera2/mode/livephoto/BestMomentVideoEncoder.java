/*
 * Encodes buffered camera frames into an H.264 stream for a best-moment clip and passes each
 * encoded sample to the owning BestMomentEncoder's video track. The base class drives the encode
 * loop. This subclass supplies the configured MediaCodec from setup() and fills codec input
 * buffers from RawImageBuffer frames, using the stored orientation and mirror flag. It also
 * computes presentation times relative to the first buffered frame and picks the frame about half
 * a second before capture as the forced key frame. keyFrameIndex, set during that choice, is later
 * read by getDuration to report the clip length in milliseconds.
 */
package com.hihonor.camera2.mode.livephoto;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CameraUtil;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Best moment Video encoder.
 */
public final class BestMomentVideoEncoder extends BestMomentAbstractEncoder {

    private static final boolean IS_VERBOSE = true;

    /**
     * Divides nanosecond timestamps down to microseconds, the unit MediaCodec presentation times
     * use; for example 41,666,000 ns becomes 41,666 µs.
     */
    private static final int NANO_TO_MICRO = 1000;

    /**
     * Divides nanosecond timestamps down to milliseconds for the key-frame window and the reported
     * duration.
     */
    private static final int NANO_TO_MILLI = 1000000;

    /**
     * MIME type for video
     */
    private static final String VIDEO_MIME_TYPE = "video/avc";

    /**
     * Per MediaFormat, an I-frame interval of zero asks the encoder to make every frame a key
     * frame.
     */
    private static final int VIDEO_IFRAME_INTERVAL = 0;

    private static final int VIDEO_FRAME_RATE = 24;

    /**
     * 8,000,000 bits per second.
     */
    private static final int VIDEO_BIT_RATE = 8 * 1000000;

    private static final int SETUP_ROTATION = 90;

    /**
     * 编码器私有参数键：超广转Tele
     * */
    private static final String WIDE_TO_NARROW = "vendor.legacy.WideToNarrow";

    /**
     * 插入关键帧区间起点，单位ms
     * */
    private static final int KEY_FRAME_ELAPSED = 500;

    /**
     * 插入关键帧区间终点，单位ms
     * */
    private static final int KEY_FRAME_BOUND_END = 550;

    /**
     * Index of the frame chosen by needInsertKeyFrame; it stays 0 until a frame falls in the
     * window, so getDuration then measures from buffer 0.
     */
    private int keyFrameIndex;

    private BestMomentVideoBuffer imageBufferProvider;

    /**
     * 获取当前横竖屏，默认为0
     **/
    private int deviceOrientation = Surface.ROTATION_0;

    /**
     * 获取当前是否镜像
     * */
    private boolean isMirror = false;

    /**
     * setup() runs inside the constructor, so imageBufferProvider must be assigned first because
     * setup reads its width and height; orientation and mirror are stored afterwards since setup
     * does not use them.
     */
    BestMomentVideoEncoder(BestMomentEncoder liveEncoder, BestMomentVideoBuffer bufferProvider,
            WorkBufferQueue workQueue, int rotation, boolean bMirror) {
        super(liveEncoder, workQueue, bufferProvider);
        this.imageBufferProvider = bufferProvider;
        this.encoder = setup();
        deviceOrientation = rotation;
        isMirror = bMirror;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("BC_UNCONFIRMED_CAST")
    private RawImageBuffer getRawImageBuffer(RawBuffer inputBuffer) {
        // Any other RawBuffer type yields null, which makes writeInputBufferToEncoderBuffer skip
        // the frame and return 0.
        if (inputBuffer instanceof RawImageBuffer) {
            return (RawImageBuffer) inputBuffer;
        }
        return null;
    }

    @Override
    protected void debugInFront(WorkBufferQueue queue) {
        if (IS_VERBOSE) {
            LivePhotoDumper.checkRawImageFormat(queue);
        }
    }

    /**
     * 获取时长，单位ms
     *
     * @return 时长
     */
    public long getDuration() {
        // Reports 0 when the codec did not start or the encoder was told to quit.
        if (!isSetupSuccess || isQuitEncoder) {
            return 0;
        }
        // Milliseconds from the key frame to capture; for example, capture at 10,000,000,000 ns
        // and a key frame at 9,480,000,000 ns give 520.
        return (captureTimestamp - inputSource.getBuffer(keyFrameIndex).getTimeStamp()) / NANO_TO_MILLI;
    }

    @Override
    protected long getPresentationTime(int cur) {
        BufferInterface current = this.inputSource.getBuffer(cur);
        long curStamp = current.getTimeStamp();
        // Times are measured from buffer 0, so the first frame is presented at 0 µs and a frame
        // 41,666,666 ns later at 41,666 µs.
        long firstStamp = inputSource.getBuffer(0).getTimeStamp();
        long presentationTime = (curStamp - firstStamp) / NANO_TO_MICRO;
        Logger.d(getTag(), "current index : " + cur + " curStamp : " + curStamp + " firststamp : " + firstStamp
                + " getPresentationTime : " + presentationTime);
        return presentationTime;
    }

    @Override
    protected String getTag() {
        return "BestMomentVideoEncoder";
    }

    @Override
    protected boolean needInsertKeyFrame(int index) {
        // Uses the inherited timeStamp of the current frame; a frame later than capture gives a
        // negative value and is never chosen.
        long duration = (captureTimestamp - timeStamp) / NANO_TO_MILLI;
        if (duration < 0) {
            return false;
        }
        // Both bounds are exclusive: 520 ms qualifies, 500 and 550 do not. Each qualifying call
        // overwrites keyFrameIndex, so the last qualifying index passed in is kept.
        boolean needIFrameBefore = duration > KEY_FRAME_ELAPSED && duration < KEY_FRAME_BOUND_END;
        if (needIFrameBefore) {
            keyFrameIndex = index;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void releaseImpl() {
        super.releaseImpl();
    }

    @Override
    protected MediaCodec setup() {
        // Width and height come from the buffer provider, so frames written later must have this
        // size.
        final MediaFormat format = MediaFormat.createVideoFormat(VIDEO_MIME_TYPE, imageBufferProvider.getWidth(),
                imageBufferProvider.getHeight());
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, VIDEO_BIT_RATE);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, VIDEO_FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, VIDEO_IFRAME_INTERVAL);

        // 这里的屏幕旋转和录像的旋转不是一回事
        // 屏幕旋转假设角度是0，录像的旋转假设为90，录像时旋转90度的话，视频播放器就不用再旋转了；
        // 如果录像时录的角度是0，播放器再旋转90度，就会看到横向的效果
        format.setInteger(MediaFormat.KEY_ROTATION, SETUP_ROTATION);
        // 设置编码器私有参数WideToNarrow为1
        Logger.d(getTag(), "set vendor.legacy.WideToNarrow:1");
        format.setInteger(WIDE_TO_NARROW, 1);

        // 设置颜色范围为LIMITED
        format.setInteger(MediaFormat.KEY_COLOR_RANGE, MediaFormat.COLOR_RANGE_LIMITED);
        // 设置颜色标准为BT601 PAL
        format.setInteger(MediaFormat.KEY_COLOR_STANDARD, MediaFormat.COLOR_STANDARD_BT601_PAL);
        // 设置颜色传递函数为SDR
        format.setInteger(MediaFormat.KEY_COLOR_TRANSFER, MediaFormat.COLOR_TRANSFER_SDR_VIDEO);

        // The codec stays null if creation throws, so the catch below releases only what was
        // actually created.
        MediaCodec mediaCodec = null;
        try {
            mediaCodec = MediaCodec.createEncoderByType(VIDEO_MIME_TYPE);
            mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mediaCodec.start();
            // While the save-task limit is still 1, it is raised to the number of concurrent AVC
            // encoder instances this codec reports.
            if (BestMomentProc.getMaxSaveTasks() == 1) {
                int maxInstances = mediaCodec.getCodecInfo().getCapabilitiesForType(VIDEO_MIME_TYPE)
                        .getMaxSupportedInstances();
                BestMomentProc.setMaxSaveTasks(maxInstances);
                Logger.d(getTag(), "SetupVideoEncoder() maxSupportedInstances = " + maxInstances);
            }
            // Set only after configure and start succeed; getDuration and the base class rely on
            // this flag.
            isSetupSuccess = true;
        } catch (IOException e) {
            // On IOException the method falls through and returns mediaCodec with isSetupSuccess
            // still false.
            Logger.d(getTag(), "Io exception");
        } catch (Exception e) {
            Logger.w(getTag(), "SetupVideoEncoder(): catch an Exception: " + CameraUtil.getExceptionMessage(e));
            if (mediaCodec != null) {
                mediaCodec.release();
            }
            // Other failures release the codec, drop the input source and return null, leaving
            // isSetupSuccess false.
            inputSource = null;
            return null;
        }
        return mediaCodec;
    }

    @Override
    protected void writeDataToMuxer(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        Logger.d(getTag(), "writeDataToMuxer");
        liveEncoder.writeVideoData(byteBuffer, bufferInfo);
    }

    @Override
    protected int writeInputBufferToEncoderBuffer(RawBuffer inputBuffer, int inputBufferId, ByteBuffer outputBuffer) {
        if (outputBuffer == null) {
            Logger.e(getTag(), "writeInputBufferToEncoderBuffer failed, outBuffer is empty");
            return 0;
        }
        // The frame is written into the codec's own input buffer for this id, rotated and mirrored
        // with the values given at construction.
        final ByteBuffer buffer = this.encoder.getInputBuffer(inputBufferId);
        RawImageBuffer captureBuffer = getRawImageBuffer(inputBuffer);
        if (captureBuffer != null) {
            captureBuffer.writeToImage(buffer, deviceOrientation, isMirror);
        } else {
            return 0;
        }
        // The limit of outputBuffer is the byte count reported back; a null buffer or a non-image
        // frame returns 0 instead.
        return outputBuffer.limit();
    }
}
