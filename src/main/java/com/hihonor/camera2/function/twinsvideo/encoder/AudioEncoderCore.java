package com.hihonor.camera2.function.twinsvideo.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.hihonor.camera.utils.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The twins video's AAC encoder: the recorded 48 kHz stereo PCM goes in chunk by chunk, with its
 * time stamp in nanoseconds, and comes out into the muxer's audio track. An empty chunk ends the
 * stream.
 */
public final class AudioEncoderCore {
    private static final String TAG = "AudioEncoderCore";

    private static final String MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;

    private static final int SAMPLE_RATE = 48_000;

    private static final int CHANNEL_COUNT = 2;

    private static final int BIT_RATE = 128_000;

    private static final int MAX_INPUT_SIZE = 16 * 1024;

    private static final long INPUT_TIMEOUT_US = 10_000L;

    private static final long END_OF_STREAM_TIMEOUT_US = 10_000L;

    private static final int END_OF_STREAM_TRIES = 100;

    private final MuxerCore muxer;

    private final MediaCodec encoder;

    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    private int trackIndex = -1;

    private boolean isEndOfStream;

    private boolean isReleased;

    public AudioEncoderCore(MuxerCore muxer) throws IOException {
        this.muxer = muxer;
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, CHANNEL_COUNT);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, MAX_INPUT_SIZE);
        encoder = MediaCodec.createEncoderByType(MIME_TYPE);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
    }

    /**
     * Queues size bytes of the PCM data at the time stamp; no data (or none left) ends the
     * stream. A chunk is dropped when the encoder has no free input buffer in time.
     */
    public synchronized void encode(ByteBuffer data, int size, long presentationTimeNs) {
        if (isReleased) {
            return;
        }
        int index = encoder.dequeueInputBuffer(INPUT_TIMEOUT_US);
        if (index < 0) {
            Logger.w(TAG, "no audio input buffer, chunk dropped");
            return;
        }
        long presentationTimeUs = presentationTimeNs / 1000L;
        if (data == null || size <= 0) {
            encoder.queueInputBuffer(index, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return;
        }
        ByteBuffer input = encoder.getInputBuffer(index);
        int length = Math.min(size, input.remaining());
        ByteBuffer chunk = data.duplicate();
        chunk.limit(chunk.position() + length);
        input.clear();
        input.put(chunk);
        encoder.queueInputBuffer(index, 0, length, presentationTimeUs, 0);
    }

    /**
     * Writes what the encoder has ready into the file.
     */
    public synchronized void drain() {
        drain(0L);
    }

    private void drain(long timeoutUs) {
        while (!isReleased && !isEndOfStream) {
            int index = encoder.dequeueOutputBuffer(bufferInfo, timeoutUs);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return;
            }
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                trackIndex = muxer.addTrack(encoder.getOutputFormat());
                continue;
            }
            if (index < 0) {
                continue;
            }
            ByteBuffer data = encoder.getOutputBuffer(index);
            if (data != null && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                muxer.writeSampleData(trackIndex, data, bufferInfo);
            }
            encoder.releaseOutputBuffer(index, false);
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                isEndOfStream = true;
            }
        }
    }

    /**
     * Writes what is left up to the end of the stream (for a while at most), then lets go of the
     * encoder and finishes the audio track.
     */
    public synchronized void release() {
        if (isReleased) {
            return;
        }
        for (int i = 0; i < END_OF_STREAM_TRIES && !isEndOfStream; i++) {
            drain(END_OF_STREAM_TIMEOUT_US);
        }
        isReleased = true;
        try {
            encoder.stop();
        } catch (IllegalStateException exception) {
            Logger.e(TAG, "encoder stop failed: " + exception.getMessage());
        }
        encoder.release();
        if (trackIndex >= 0) {
            muxer.finishTrack();
        }
    }
}
