package com.hihonor.camera2.mode.livephoto;

import android.media.MediaCodec;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

import java.nio.ByteBuffer;

/**
 * Drives a MediaCodec synchronously. Input frames are taken from inputSource by index and output
 * goes to the muxer of liveEncoder. Subclasses decide setup, timestamps, key frames and how data
 * is copied.
 */
public abstract class AbstractEncoder {
    protected static final String TAG = "AbstractEncoder";

    private static final boolean IS_VERBOSE = true;

    private static final int TIMEOUT_USEC = 5000;

    private static final int THIRTY_MILLI_SECONDS = 30000;



    protected MediaCodec encoder;

    protected LiveEncoder liveEncoder;

    /**
     * The input source
     */
    protected WorkBufferQueue inputSource;

    private boolean isInputEos;

    private int inputFrames;

    private int bufferTotalCount;

    /*** Receives raw output buffer data from encoder */
    private MediaCodec.BufferInfo bufferInfo;

    private static final int WAIT_BUFFER_COUNT = 10;

    protected boolean isSetupSuccess;

    protected boolean isQuitEncoder = false;

    protected long captureTimestamp;

    AbstractEncoder(LiveEncoder encoder, WorkBufferQueue buffer) {
        bufferInfo = new MediaCodec.BufferInfo();
        liveEncoder = encoder;
        inputSource = buffer;
        if (inputSource == null) {
            Logger.e(TAG, "Cannot setup video encoder, no input video source!");
        }

        inputFrames = 0;
    }

    /*
     * Feeds all frames of the input source to the encoder and
     * drains its output until the end of stream.
     */
    public void encode() {
        // Nothing is encoded unless a subclass has marked setup as successful.
        if (!isSetupSuccess) {
            Logger.i(TAG, "encode(): inputSource == null");
            return;
        }
        // The count is taken once, so buffers added to the source after this point are never fed.
        bufferTotalCount = inputSource.getBufferCount();

        if (CustomConfigurationUtil.dumpLivePhoto()) {
            dumpInFront(inputSource);
        }
        isInputEos = false;
        boolean isEOS = false;
        // After end of stream is queued, up to WAIT_BUFFER_COUNT (10) more drain rounds are
        // allowed. Each round waits at least TIMEOUT_USEC (5 ms) for output, so this is roughly 50
        // ms or more.
        int waitCount = WAIT_BUFFER_COUNT;
        while (!isEOS) {
            if (!isInputEos) {
                // Retrieve the frame from input source.
                // When there's no more input data, the encoder is told
                // about the end of input stream, but it may still have
                // remaining contents to be drained in the next loops
                takeNextInputFrame();
            }
            // Deque one frame from encoder and writes it to muxer
            isEOS = drainOutputStream();
            if (isEOS) {
                Logger.i(TAG, "encode(): End by EOS");
                break;
            }
            // all input frames have been fed to encoder, wait a limited
            // number of extra rounds to get remaining output buffers
            if (isInputEos) {
                if (waitCount == 0) {
                    Logger.i(TAG, "encode(): End by time-out, and input also drained-out");
                    break;
                }
                waitCount--;
            } else {
                Logger.pass();
            }
            if (isQuitEncoder) {
                Logger.i(TAG, "encode(): " + ((inputFrames > 0) ? "Quit Encoder" : "Quit Encoder but inputFrames == 0"));
                // Moving inputFrames to the total sends the next input step down the end-of-stream
                // path, so quitting still ends through a normal drain.
                inputFrames = bufferTotalCount;
            }
        }
    }

    /**
     * Retrieves the next buffer from the input source and pushes it to encoder.
     * Signals the end of stream once all input frames have been fed.
     */
    private void takeNextInputFrame() {
        Logger.d(TAG, "takeNextInputFrame():  bufferTotalCount : " + bufferTotalCount + " inputFrames : " + inputFrames);
        BufferInterface media = inputSource.getBuffer(inputFrames);
        RawBuffer vBuffer = null;
        if (media instanceof RawBuffer) {
            vBuffer = (RawBuffer) media;
        }

        // Reach end of input sample buffer , return empty buffer
        if (vBuffer == null) {
            Logger.i(TAG, "takeNextInputFrame(): InputBuffer is Empty." +
                    "Receive " + inputFrames + " frames before end, isInputEos: "
                    + isInputEos);
            // Before the last counted frame, the round queues nothing and does not advance
            // inputFrames.
            if (inputFrames < bufferTotalCount) {
                return;
            }
            // There might be remaining data in encoder's output-buffer !!!
            Logger.i(TAG, "takeNextInputFrame(): end timestamp is "
                    + (getPresentationTime(bufferTotalCount - 1) + THIRTY_MILLI_SECONDS));
            // The end-of-stream buffer is empty and gets a timestamp 30000 past the last frame.
            // For example, a last frame at 1,000,000 gives 1,030,000. If no input buffer frees up
            // within the timeout, isInputEos stays false and this is retried next round.
            int inputBufferIndex = encoder.dequeueInputBuffer(TIMEOUT_USEC);
            if (inputBufferIndex >= 0) {
                encoder.queueInputBuffer(inputBufferIndex, 0, 0,
                        THIRTY_MILLI_SECONDS + getPresentationTime(bufferTotalCount - 1),
                        MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                isInputEos = true;
                Logger.i(TAG, "takeNextInputFrame(): BUFFER_FLAG_END_OF_STREAM");
            } else {
                Logger.w(TAG, "takeNextInputFrame(): Fail to retrieve an input buffer"
                        + " for encoder BUFFER_FLAG_END_OF_STREAM");
            }
            return;
        }

        // The dequeue timeout is in microseconds. When it fails, inputFrames is not advanced, so
        // the same frame is tried again next round.
        int inputBufferIndex = encoder.dequeueInputBuffer(TIMEOUT_USEC);
        if (inputBufferIndex >= 0) {
            Logger.i(TAG, "takeNextInputFrame(): Write to encoder,"
                    + " frame#" + inputFrames + ","
                    + " bufferIndex#" + inputBufferIndex + " Video time="
                    + getPresentationTime(inputFrames)
                    + "ms");

            // Send input data to encoder
            ByteBuffer inputBuffer = encoder.getInputBuffer(inputBufferIndex);


            int bufferSize = writeInputBufferToEncoderBuffer(vBuffer, inputBufferIndex, inputBuffer);
            Logger.i(TAG, "bufferSize : " + bufferSize);

            // the presentation time-stamp of current input sample
            long targetDts = getPresentationTime(inputFrames);
            // The sync frame is requested before this frame is queued, so the request can take
            // effect at or near it.
            if (needInsertKeyFrame(inputFrames)) {
                Logger.d(TAG, "wang insert key frame = " + inputFrames);
                insertKeyFrame();
            }
            try {
                encoder.queueInputBuffer(inputBufferIndex,
                        0 /* offset*/,
                        bufferSize /* size*/,
                        targetDts /* pts*/,
                        0);
            } catch (MediaCodec.CryptoException e) {
                Logger.e(TAG, "MediaCodec CryptoException" + e.getMessage());
            }

            inputFrames++;
        } else {
            Logger.w(TAG, "takeNextInputFrame(): Fail to retrieve an input buffer for encoder");
        }

    }

    /**
     * Drains available output buffers of the encoder into the muxer.
     *
     * @return true if the end of stream has been reached
     * @see MediaCodec
     */
    private boolean drainOutputStream() {
        int outputBufferIndex;

        do {
            // Keeps draining until no output is ready (returns false) or end of stream is seen
            // (returns true).
            outputBufferIndex = encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);

            if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // No output available yet
                Logger.i(TAG, "drainOutputStream():Timeout of retrieving output-buffer, try later...");
                break;
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // MediaFormat should be ready now, so the muxer can be started.
                // This event happens once before the first output buffer.

                Logger.i(TAG, "drainOutputStream():Receive format change, a hint of START!");
                // The guard keeps a repeated format change from starting the muxer twice.
                if (!liveEncoder.isMuxerStarted()) {
                    liveEncoder.startMuxer();
                }
            } else if (outputBufferIndex < 0) {
                // Other negative codes are logged, and draining goes on.
                Logger.w(TAG, "drainOutputStream():"
                        + "Unexpected buffer id read from encoder output:" + outputBufferIndex);
            } else {
                // Output buffer available. Tries to write it to muxer immediately
                boolean isEOS = receiveOutputBuffer(outputBufferIndex);
                if (isEOS) {
                    return true;
                }
            }
        } while (true);

        return false;
    }


    /**
     * Writes output buffer to muxer.
     *
     * @param outputBufferIndex Index of one output frame buffer in encoder
     * @return true if the end of stream flag is raised
     */
    private boolean receiveOutputBuffer(int outputBufferIndex) {
        // Retrieve output buffer
        ByteBuffer outputBuffer = encoder.getOutputBuffer(outputBufferIndex);
        Logger.i(TAG, "receiveOutputBuffer: Receive an outputbuffer");

        // Should never happen
        if (outputBuffer == null) {
            throw new LiveEncodeException("Output buffer is null !?!?");
        }

        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            Logger.d(TAG, "receiveOutputBuffer: ignore BUFFER_FLAG_CODEC_CONFIG in output frame");
            // Codec config data must not be written to the muxer as stream data.
            bufferInfo.size = 0;
        }

        if (bufferInfo.size > 0) {
            // The muxer must have been started on INFO_OUTPUT_FORMAT_CHANGED
            if (!liveEncoder.isMuxerStarted()) {
                throw new LiveEncodeException("The muxer hasn't started before handling output buffer");
            }
            Logger.i(TAG, "receiveOutputBuffer: Add one buffer into muxer");
            // Position and limit restrict the muxer write to the valid payload reported in
            // bufferInfo.
            outputBuffer.position(bufferInfo.offset);
            outputBuffer.limit(bufferInfo.offset + bufferInfo.size);

            writeDataToMuxer(outputBuffer, bufferInfo);
        }

        // Every dequeued buffer is released, including config and end-of-stream buffers, so the
        // codec can reuse it.
        encoder.releaseOutputBuffer(outputBufferIndex, false);
        // An end-of-stream buffer can still carry payload, which has already been written above.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            Logger.i(TAG, "receiveOutputBuffer: Size of payload is " + bufferInfo.size);
            Logger.i(TAG, "receiveOutputBuffer: Reach End Of Stream");
            return true;
        }

        return false;
    }


    public boolean getSetupSuccess() {
        return isSetupSuccess;
    }

    public MediaCodec getEncoder() {
        return encoder;
    }

    protected abstract MediaCodec setup();

    protected abstract long getPresentationTime(int inputFrames);

    private void insertKeyFrame() {
        Bundle params = new Bundle();
        params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
        encoder.setParameters(params);
    }

    protected abstract boolean needInsertKeyFrame(int inputFrames);

    protected abstract int writeInputBufferToEncoderBuffer(@NonNull RawBuffer inputBuffer,
                                                           int inputBufferIndex, ByteBuffer byteBuffer);

    protected abstract void writeDataToMuxer(ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo);

    protected abstract void dumpInFront(WorkBufferQueue inputBuffer);

    public void setQuitEncoder(boolean value) {
        this.isQuitEncoder = value;
    }

    /**
     * stop() is called only after a successful setup, while release() is always called. Nulling
     * the field makes a second call leave the codec alone.
     */
    protected void releaseImpl() {
        Logger.i(TAG, "release(): Encoder released()");

        inputSource = null;

        // Stop encoders if possible
        if (encoder != null) {
            if (isSetupSuccess) {
                encoder.stop();
            }

            encoder.release();
            encoder = null;
        }
    }

    public void setCaptureTimestamp(long timestamp) {
        this.captureTimestamp = timestamp;
    }
}
