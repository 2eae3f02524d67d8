package com.hihonor.camera2.mode.livephoto;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CameraUtil;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Audio encode handle
 *
 */
public class AudioEncoder extends AbstractEncoder {
    /**
     * Log tag of audio encoder
     */
    private final static String TAG = "LVP-AudioEncoder";

    /**
     * If true, more detailed information will be logged
     */
    private static final boolean IS_VERBOSE = true;

    /**
     * MIME type for AAC audio
     */
    private static final String AUDIO_MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;

    /**
     * Receives the encoded output through writeAudioData.
     */
    private LiveEncoder liveEncoder;

    /**
     * audio buffer provider
     */
    private AudioBufferProvider audioBufferProvider;

    AudioEncoder(LiveEncoder encoder, AudioBufferProvider bufferProvider, WorkBufferQueue inputSource) {
        super(encoder, inputSource);
        liveEncoder = encoder;
        audioBufferProvider = bufferProvider;
        // Must run after the fields are assigned, since setup() reads audioBufferProvider.
        this.encoder = setup();
    }

    /**
     * Dump raw audio file for check
     *
     * @param buffer queue holding the raw audio
     */
    @Override
    protected void dumpInFront(WorkBufferQueue buffer) {
        LivePhotoDumper.writeRawAudioToFile(buffer);
    }

    /**
     * Get audio encoder
     *
     * @return audio encoder
     */
    @Override
    public MediaCodec getEncoder() {
        return encoder;
    }

    @Override
    protected long getPresentationTime(int index) {
        // duration is 32ms (1 frame is 32ms) - ms to us
        int pts = index * 32 * 1000;
        Logger.d(TAG, "current index : " + index + " getPresentationTime : " + pts);
        return pts;
    }

    /**
     * Asks the encoder to insert a key frame as soon as possible
     *
     * @param frameNumber The frame number
     * @return true A key frame is required
     */
    @Override
    protected boolean needInsertKeyFrame(int frameNumber) {
        // Audio never requests key frames.
        return false;
    }

    /**
     * Release all the resource of the encoder
     */
    @Override
    public void releaseImpl() {
        Logger.i(TAG, "release(): Encoder released()");
        if (encoder != null) {
            // Stopped before release; set to null so a second release does nothing.
            encoder.stop();
            encoder.release();
            encoder = null;
        }
        // Detaches the input queue from the provider so it receives no more audio after release.
        if (audioBufferProvider != null && inputSource instanceof BufferQueueInterface.BufferQueueUpdateListener) {
            audioBufferProvider.removeDataUpdateListener((BufferQueueInterface.BufferQueueUpdateListener) inputSource);
        }
    }

    /**
     * Init audio encoder
     *
     * @return audio encoder
     */
    @Override
    protected MediaCodec setup() {
        // audio format
        MediaFormat audioFormat = MediaFormat.createAudioFormat(
                AUDIO_MIME_TYPE, audioBufferProvider.getSamplingRate(), audioBufferProvider.getChannelNum());
        audioFormat.setInteger(MediaFormat.KEY_PCM_ENCODING,
                audioBufferProvider.getEncodeType());
        // The bit rate is set to the sample rate value, which gives 32000 bps.
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, audioBufferProvider.getSamplingRate());
        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectHE);
        MediaCodec mediaCodec = null;
        try {
            mediaCodec = MediaCodec.createEncoderByType(AUDIO_MIME_TYPE);
            mediaCodec.configure(
                    audioFormat,
                    null /* surface */,
                    null /* crypto */,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
            mediaCodec.start();
            // Set only after configure and start both succeed.
            isSetupSuccess = true;
        } catch (IOException e) {
            Logger.d(TAG, "media codec setup error");
        } catch (Exception e) {
            Logger.w(TAG, "setupAudioEncoder: catch an Exception: " + CameraUtil.getExceptionMessage(e));
            if (mediaCodec != null) {
                mediaCodec.release();
                mediaCodec = null;
            }
        }
        return mediaCodec;
    }

    /**
     * Write encoded data into muxer
     *
     * @param data encoded data
     * @param info the meta data of frame
     */
    @Override
    protected void writeDataToMuxer(ByteBuffer data, MediaCodec.BufferInfo info) {
        liveEncoder.writeAudioData(data, info);
    }

    @Nullable
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("BC_UNCONFIRMED_CAST")
    private RawAudioBuffer getRawAudioBuffer(RawBuffer raw) {
        if (raw instanceof RawAudioBuffer) {
            return (RawAudioBuffer) raw;
        }
        return null;
    }

    /**
     * Copies raw audio data into the encoder's input buffer.
     *
     * @param buffer        raw audio data
     * @param index         Index of the available input buffer
     * @param encodeBuffer  the encoder input buffer
     * @return size of the raw audio data, 0 on failure
     */
    @Override
    protected int writeInputBufferToEncoderBuffer(@NonNull RawBuffer buffer, int index, ByteBuffer encodeBuffer) {
        if (encodeBuffer == null) {
            Logger.e(TAG, "writeInputBufferToEncoderBuffer failed, encodeBuffer is empty");
            return 0;
        }

        ((Buffer) encodeBuffer).clear();
        RawAudioBuffer rawBuffer = getRawAudioBuffer(buffer);
        if (rawBuffer == null) {
            Logger.e(TAG, "writeInputBufferToEncoderBuffer failed, audioBuffer is empty");
            return 0;
        }
        ((Buffer) rawBuffer.getBuffer()).clear();
        encodeBuffer.put(rawBuffer.getBuffer());

        // After clear() the limit equals the capacity, 2048 bytes for buffers allocated by
        // AudioBuffer.
        return rawBuffer.getBuffer().limit();
    }
}
