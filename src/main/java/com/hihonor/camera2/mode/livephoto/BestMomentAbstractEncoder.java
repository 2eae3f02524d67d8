/*
 * Encodes a best-moment clip by driving a MediaCodec in a synchronous loop: each pass feeds at
 * most one input frame, then drains all ready output into the muxer owned by liveEncoder, until
 * the codec emits end-of-stream or a bounded wait runs out. The audio path reads indexed buffers
 * from inputSource and takes timestamps from the subclass's getPresentationTime. The video path
 * polls the queue in videoBuffer and stamps frames itself in fixed 41667 µs steps. Subclasses
 * supply the codec setup, the copy of raw bytes into codec buffers, the muxer write and the
 * key-frame policy. encoder and isSetupSuccess must be set before encodeAudio or encodeVideo does
 * any work, and releaseImpl comes last.
 */
package com.hihonor.camera2.mode.livephoto;

import android.media.MediaCodec;
import android.os.Bundle;

import com.hihonor.camera.utils.Logger;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

/**
 * Base class for the best-moment audio and video encoders.
 */
public abstract class BestMomentAbstractEncoder {
    private static final boolean IS_VERBOSE = true;
    /**
     * After input end-of-stream, the number of further empty drains allowed; the loop checks for 0
     * before decrementing, so up to 11 drains (10 down to 0) can return without output before it
     * gives up.
     */
    private static final int WAIT_BUFFER_COUNT = 10;
    /**
     * Timeout in microseconds (5 ms) for every dequeueInputBuffer and dequeueOutputBuffer call.
     */
    private static final int TIMEOUT_USEC = 5000;
    /**
     * 30000 µs (30 ms) added past the last frame's time to stamp the empty end-of-stream buffer.
     */
    private static final int THIRTY_MILLI_SECONDS = 30000;
    /**
     * Milliseconds that takeNextVideoFrame blocks on the video queue before treating the poll as
     * empty.
     */
    private static final int QUEUE_POLL_TIMEOUT = 100;
    /**
     * Empty video polls tolerated before end-of-stream is forced; at up to 100 ms per poll this is
     * about 3 s without a frame.
     */
    private static final int MAX_TRY_TIMES = 30;
    /**
     * Frame spacing in microseconds, 1,000,000 / 24 rounded, so video is stamped at about 24 fps.
     */
    static final int VIDEO_FRAME_DURATION = 41667;
    protected long captureTimestamp;
    protected boolean isSetupSuccess;
    protected MediaCodec encoder;
    protected BestMomentEncoder liveEncoder;
    protected WorkBufferQueue inputSource;
    protected BestMomentVideoBuffer videoBuffer;
    /**
     * Set from another thread through setQuitEncoder; only encodeAudio acts on it.
     */
    protected boolean isQuitEncoder = false;
    /**
     * Next video presentation time in microseconds, the unit queueInputBuffer expects; it grows by
     * one frame duration for each queued frame.
     */
    protected long timeStamp = 0;
    /**
     * Once true, no more input is fed and the loop only drains output.
     */
    private boolean isInputEos;
    /**
     * Number of frames expected before end-of-stream: the source's count for audio, fixed at 40
     * for video.
     */
    private int bufferTotalCount;
    /**
     * Filled by dequeueOutputBuffer and then read by receiveOutputBuffer, so the two must run back
     * to back on the same thread.
     */
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Frames actually queued to the codec; it also serves as the index into inputSource for audio.
     */
    private int inputFrames;
    /**
     * Counts down on empty video polls and goes back to MAX_TRY_TIMES whenever a frame arrives.
     */
    private int tryTimes;

    /**
     * Audio constructor: a null inputSource is rejected at once, because takeNextAudioFrame and
     * encodeAudio read from it unconditionally.
     */
    BestMomentAbstractEncoder(BestMomentEncoder liveEncoder, WorkBufferQueue inputSource) {
        this.liveEncoder = liveEncoder;
        this.inputSource = inputSource;
        if (this.inputSource == null) {
            throw new IllegalArgumentException("Cannot setup video encoder, no input video source!");
        }
        this.inputFrames = 0;
        this.timeStamp = 0L;
        this.tryTimes = MAX_TRY_TIMES;
    }

    /**
     * Video constructor; its counters start at their defaults, and encodeVideo resets them before
     * use.
     */
    BestMomentAbstractEncoder(BestMomentEncoder liveEncoder, WorkBufferQueue inputSource, BestMomentVideoBuffer videoBuffer) {
        this.liveEncoder = liveEncoder;
        this.videoBuffer = videoBuffer;
        if (this.videoBuffer == null) {
            throw new IllegalArgumentException("Cannot setup video encoder, no input video source!");
        }
    }

    protected abstract MediaCodec setup();

    protected abstract int writeInputBufferToEncoderBuffer(
            RawBuffer inputBuffer, int inputBufferIndex, ByteBuffer encoderBuffer);

    protected abstract void writeDataToMuxer(ByteBuffer outputBuffer, MediaCodec.BufferInfo info);

    protected abstract void debugInFront(WorkBufferQueue inputWorkBuffer);

    abstract String getTag();

    protected abstract long getPresentationTime(int frameCount);

    protected abstract boolean needInsertKeyFrame(int frameCount);

    /**
     * Feeds one polled video frame, or handles an empty poll. End-of-stream is queued once 40
     * frames have gone in or the retry budget is spent. Example: after 40 frames the end buffer is
     * stamped 41667 × 40 + 30000 = 1,696,680 µs.
     */
    private void dequeueToEncoder(RawBuffer inputBuffer) {
        if (inputBuffer == null) {
            // Allow a limited number of empty polls before sending EOS.
            tryTimes --;
            Logger.i(getTag(), "dequeueToEncoder(): InputBuffer is Empty."
                    + "Receive " + inputFrames + " frames before end,"
                    + " isInputEos: " + isInputEos + ", tryTimes: " + tryTimes);
            if (inputFrames >= bufferTotalCount || tryTimes <= 0) {
                if (tryTimes <= 0) {
                    Logger.e(getTag(), "Don't receive enough YUV, need: " + bufferTotalCount + ", received: " + inputFrames);
                }
                Logger.i(getTag(), "dequeueToEncoder(): end timestamp is " + (VIDEO_FRAME_DURATION * inputFrames + THIRTY_MILLI_SECONDS));
                // If no input buffer is free, isInputEos stays false, so the next pass of
                // encodeVideo tries to send end-of-stream again.
                final int index = encoder.dequeueInputBuffer(TIMEOUT_USEC);
                if (index >= 0) {
                    try {
                        encoder.queueInputBuffer(
                                index, 0, 0, VIDEO_FRAME_DURATION * inputFrames + THIRTY_MILLI_SECONDS, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } catch (MediaCodec.CryptoException exception) {
                        Logger.e(getTag(), "MediaCodec Exception" + exception.getMessage());
                    }
                    isInputEos = true;
                    Logger.i(getTag(), "dequeueToEncoder(): BUFFER_FLAG_END_OF_STREAM");
                } else {
                    Logger.w(getTag(), "dequeueToEncoder(): Fail to retrieve an input buffer for encoder"
                            + " BUFFER_FLAG_END_OF_STREAM");
                }
            }
        } else {
            // Queue the frame only if the encoder has an input buffer available.
            final int index = encoder.dequeueInputBuffer(TIMEOUT_USEC);
            if (index >= 0) {
                Logger.i(getTag(), "dequeueToEncoder(): Write to encoder" + ", frame#" + inputFrames
                        + ", bufferIndex#" + index + " Video time=" + this.timeStamp + "ms");
                ByteBuffer buffer = encoder.getInputBuffer(index);
                // The subclass copies the frame into the codec buffer and returns the byte count,
                // which becomes the queued size.
                final int bufferSize = writeInputBufferToEncoderBuffer(inputBuffer, index, buffer);
                Logger.i(getTag(), "bufferSize : " + bufferSize);
                // The sync-frame request is sent before this frame is queued, so the codec can
                // apply it to the frame being submitted.
                if (needInsertKeyFrame(inputFrames)) {
                    Logger.d(getTag(), "wang insert key frame = " + inputFrames);
                    insertKeyFrame();
                }
                try {
                    encoder.queueInputBuffer(index, 0, bufferSize, this.timeStamp, 0);
                } catch (MediaCodec.CryptoException exception) {
                    Logger.e(getTag(), "queueInputBuffer Error" + exception.getMessage());
                }
                // The counter and timestamp advance only when the frame was actually handed to a
                // codec buffer.
                inputFrames++;
                this.timeStamp += VIDEO_FRAME_DURATION;
            } else {
                Logger.w(getTag(), "dequeueToEncoder(): Fail to retrieve an input buffer for encoder");
            }
            // Any non-null frame restores the full retry budget, so only consecutive empty polls
            // can force end-of-stream.
            tryTimes = MAX_TRY_TIMES;
        }
    }

    /**
     * Loops until the codec has nothing ready (returns false) or delivers its end-of-stream buffer
     * (returns true). A format change starts the shared muxer if nobody has started it, which must
     * happen before any sample is written.
     */
    private boolean drainOutputAudioStream() {
        while (true) {
            final int index = encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
            switch (index) {
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    /*
                     * No output from encoder available, try again later
                     */
                    Logger.i(getTag(), "drainOutputStream():Timeout of retrieving output-buffer, try later...");
                    return false;
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    if (!liveEncoder.isMuxerStarted()) {
                        liveEncoder.startMuxer();
                    }
                    break;
                default:
                    if (index >= 0) {
                        if (receiveOutputBuffer(index)) {
                            return true;
                        }
                    } else {
                        Logger.w(getTag(), "drainOutputStream():Unexpected buffer id read from encoder output:" + index);
                    }
                    break;
            }
        }
    }

    /**
     * Same drain logic as the audio variant, used by encodeVideo.
     */
    private boolean drainOutputVideoStream() {
        while (true) {
            final int index = encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
            switch (index) {
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    /*
                     * No output from encoder available, try again later
                     */
                    Logger.i(getTag(), "drainOutputVideoStream():Timeout of retrieving output-buffer, try later...");
                    return false;
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    if (!liveEncoder.isMuxerStarted()) {
                        liveEncoder.startMuxer();
                    }
                    break;
                default:
                    if (index >= 0) {
                        if (receiveOutputBuffer(index)) {
                            return true;
                        }
                    } else {
                        Logger.w(getTag(), "drainOutputVideoStream():Unexpected buffer id read from encoder output:" + index);
                    }
                    break;
            }
        }
    }
    private void insertKeyFrame() {
        // Request a sync (IDR) frame from the encoder
        Bundle params = new Bundle();
        // The value is ignored by MediaCodec; the presence of the key requests a sync frame.
        params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
        encoder.setParameters(params);
    }

    /**
     * This subroutine handles output buffer retrieved from encoder. If the buffer size > 0,
     * then write the payload into Muxer. If End-Of-Stream buffer bit set, it returns true
     * to indicate encoder has reach the End-Of-Stream.
     *
     * @param index Buffer Id which is retrieved from encoder output.
     * @return True or False whether we have reach to End-Of-Stream from output.
     */
    private boolean receiveOutputBuffer(final int index) {
        final ByteBuffer buffer = encoder.getOutputBuffer(index);
        Logger.i(getTag(), "receiveOutputBuffer: Receive an outputbuffer");
        if (buffer == null) {
            throw new LiveEncodeException("Output buffer is null !?!?");
        }
        // Codec-config data is zeroed out so it is not written as a sample; the muxer gets the
        // format from INFO_OUTPUT_FORMAT_CHANGED instead.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            Logger.d(getTag(), "receiveOutputBuffer: ignore BUFFER_FLAG_CODEC_CONFIG"
                    + " in output frame");
            bufferInfo.size = 0;
        }
        if (bufferInfo.size > 0) {
            // Writing before the format-change event has started the muxer is treated as fatal
            // rather than dropped silently.
            if (!liveEncoder.isMuxerStarted()) {
                throw new LiveEncodeException("The muxer hasn't started before handling output buffer");
            }
            Logger.i(getTag(), "receiveOutputBuffer: Add one buffer into muxer");
            /*
             * Adjust output-buffer to match with
             * position from MediaCodec's BufferInfo
             */
            buffer.position(bufferInfo.offset);
            buffer.limit(bufferInfo.offset + bufferInfo.size);
            /*
             * Write the payload from encoder to muxer
             */
            writeDataToMuxer(buffer, bufferInfo);
        }
        // The buffer goes back to the codec whether or not it held data, and before the
        // end-of-stream check, so none is left outstanding.
        encoder.releaseOutputBuffer(index, false);
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            Logger.i(getTag(),
                    "receiveOutputBuffer: Size of payload is " + bufferInfo.size);
            Logger.i(getTag(),"receiveOutputBuffer: Reach End Of Stream");
            return true;
        }
        return false;
    }

    /**
     * Fetches the buffer at index inputFrames and queues it. A missing buffer ends the input only
     * when inputFrames has reached bufferTotalCount; otherwise the pass feeds nothing and the loop
     * just drains.
     */
    private void takeNextAudioFrame() {
        // End of input is decided by comparing inputFrames with bufferTotalCount only.
        Logger.d(getTag(), "takeNextAudioFrame():  bufferTotalCount : " + bufferTotalCount + " inputFrames : " + inputFrames);
        final BufferInterface bufferInterface = inputSource.getBuffer(inputFrames);

        RawBuffer inputBuffer = bufferInterface instanceof RawBuffer ? (RawBuffer) bufferInterface : null;
        if (inputBuffer == null) {
            Logger.i(getTag(), "takeNextAudioFrame(): InputBuffer is Empty."
                    + "Receive " + inputFrames + " frames before end,"
                    + " isInputEos: " + isInputEos);
            if (inputFrames >= bufferTotalCount) {
                Logger.i(getTag(), "takeNextAudioFrame(): end timestamp is "
                        + (getPresentationTime(bufferTotalCount - 1) + THIRTY_MILLI_SECONDS));
                // The end buffer is stamped 30 ms after the last frame's presentation time; if no
                // input buffer is free, the next pass retries.
                final int index = encoder.dequeueInputBuffer(TIMEOUT_USEC);
                if (index >= 0) {
                    encoder.queueInputBuffer(index, 0, 0, getPresentationTime(bufferTotalCount - 1)
                            + THIRTY_MILLI_SECONDS, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    isInputEos = true;
                    Logger.i(getTag(), "takeNextAudioFrame(): BUFFER_FLAG_END_OF_STREAM");
                } else {
                    Logger.w(getTag(), "takeNextAudioFrame(): Fail to retrieve an input buffer for encoder"
                            + " BUFFER_FLAG_END_OF_STREAM");
                }
            }
        } else {
            // Queue the frame only if the encoder has an input buffer available.
            final int index = encoder.dequeueInputBuffer(TIMEOUT_USEC);
            if (index >= 0) {
                Logger.i(getTag(), "takeNextAudioFrame(): Write to encoder"
                        + ", frame#" + inputFrames
                        + ", bufferIndex#" + index
                        + " Video time=" + getPresentationTime(inputFrames) + "ms");
                ByteBuffer buffer = encoder.getInputBuffer(index);
                final int bufferSize = writeInputBufferToEncoderBuffer(inputBuffer, index, buffer);
                Logger.i(getTag(), "bufferSize : " + bufferSize);
                if (needInsertKeyFrame(inputFrames)) {
                    Logger.d(getTag(), "wang insert key frame = " + inputFrames);
                    insertKeyFrame();
                }
                try {
                    long presentationTime = getPresentationTime(inputFrames);
                    encoder.queueInputBuffer(index, 0, bufferSize, presentationTime, 0);
                } catch (MediaCodec.CryptoException exception) {
                    Logger.e(getTag(), "mediaC Encoder Exception" + exception.getMessage());
                }
                // Unlike video, no timestamp field advances here; each frame's time comes from
                // getPresentationTime(inputFrames).
                inputFrames++;
            } else {
                Logger.w(getTag(), "takeNextAudioFrame(): Fail to retrieve an input buffer for encoder");
            }
        }
    }

    /**
     * Polls for up to 100 ms. A timeout yields null, which dequeueToEncoder counts as an empty
     * poll.
     */
    private void takeNextVideoFrame() {
        if (videoBuffer == null) {
            Logger.e(getTag(), "video buffer is null");
            return;
        }
        try {
            final BufferInterface bufferInterface = videoBuffer.getBufferQueue().poll(QUEUE_POLL_TIMEOUT, TimeUnit.MILLISECONDS);
            RawBuffer inputBuffer = bufferInterface instanceof RawBuffer ? (RawBuffer) bufferInterface : null;

            Logger.d(getTag(), "remove image to image buffer queue, queue size:" + videoBuffer.getBufferQueue().size());
            dequeueToEncoder(inputBuffer);
        } catch (InterruptedException e1) {
            Logger.e(getTag(), "image buffer queue is empty");
        }catch (IllegalStateException e1) {
            Logger.e(getTag(), "encoder state error:" + e1.getMessage());
        }
    }

    /**
     * stop() is called only after a successful setup; release() is called for any codec that
     * exists. Clearing the sources lets a later takeNextVideoFrame return early instead of reading
     * a released queue.
     */
    protected void releaseImpl() {
        Logger.i(getTag(), "release(): Encoder released()");
        videoBuffer = null;
        inputSource = null;
        if (encoder != null) {
            if (isSetupSuccess) {
                encoder.stop();
            }
            encoder.release();
            encoder = null;
        }
    }

    /**
     * Encode inputFrames from AudioWorkBufferQueue.
     * The loop ends when the encoder reports End-Of-Stream, or when input has reached
     * End-Of-Stream and no output arrived within the allowed number of waits.
     */
    public void encodeAudio() {
        // Does nothing unless setup succeeded; the log text mentions inputSource even though
        // isSetupSuccess is the only check.
        if (!isSetupSuccess) {
            Logger.i(getTag(), "encodeAudio(): inputSource == null");
            return;
        }
        int waitBufferCount = WAIT_BUFFER_COUNT;
        // Batch encoding
        bufferTotalCount = inputSource.getBufferCount();
        isInputEos = false;
        while (true) {
            if (!isInputEos) {
                // Get a input
                takeNextAudioFrame();
            }
            // The drain runs on every pass, including after end-of-stream, so output still held in
            // the codec is flushed.
            if (drainOutputAudioStream()) {
                Logger.i(getTag(), "encodeAudio(): End by EOS");
                break;
            }
            if (!isInputEos) {
                Logger.i(getTag(), "is not end");
            } else {
                if (waitBufferCount == 0) {
                    Logger.i(getTag(), "encodeAudio(): End by time-out, and input also drained-out");
                    break;
                }
                waitBufferCount--;
            }
            if (isQuitEncoder) {
                Logger.i(getTag(), "encodeAudio(): " + (inputFrames > 0
                        ? "Quit Encoder" : "Quit Encoder but inputFrames == 0"));
                // A quit request sets inputFrames to the total, so the next empty read in
                // takeNextAudioFrame sends end-of-stream and the loop winds down through the
                // normal path.
                inputFrames = bufferTotalCount;
            }
        }
    }

    /**
     * Resets every counter so the same instance can encode a fresh 40-frame clip. Ending depends
     * on end-of-stream, the retry budget or the wait count; isQuitEncoder is only logged here.
     */
    public void encodeVideo() {
        if (!isSetupSuccess) {
            Logger.i(getTag(), "encodeVideo(): inputSource videoBuffer == null");
            return;
        }
        int waitBufferCount = WAIT_BUFFER_COUNT;
        // Batch encoding
        bufferTotalCount = 40;
        inputFrames = 0;
        timeStamp = 0;
        isInputEos = false;
        tryTimes = MAX_TRY_TIMES;

        while (true) {
            if (!isInputEos) {
                // Get a input
                takeNextVideoFrame();
            }
            if (drainOutputVideoStream()) {
                Logger.i(getTag(), "encodeVideo(): End by EOS");
                break;
            }
            if (!isInputEos) {
                Logger.i(getTag(), "encodeVideo(): is not end or eos");
            } else {
                if (waitBufferCount == 0) {
                    Logger.i(getTag(), "encodeVideo(): End by time-out, and input also drained-out");
                    break;
                }
                waitBufferCount--;
            }
            if (isQuitEncoder) {
                Logger.i(getTag(),"encodeVideo(): Quit Encoder");
            } else {
                Logger.i(getTag(),"encodeVideo(): Don't Quit Encoder");
            }
        }
    }

    public boolean getSetupSuccess() {
        return isSetupSuccess;
    }

    public void setCaptureTimestamp(final long clickTimestamp) {
        captureTimestamp = clickTimestamp;
    }

    public void setQuitEncoder(boolean isQuitEncoder) {
        this.isQuitEncoder = isQuitEncoder;
    }

    public MediaCodec getEncoder() {
        return encoder;
    }
}
