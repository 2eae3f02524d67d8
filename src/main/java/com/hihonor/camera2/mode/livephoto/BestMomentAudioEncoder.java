/*
 * Encodes PCM chunks into AAC with MediaCodec and hands the encoded output to
 * BestMomentEncoder.writeAudioData. The codec format comes from the AudioBufferProvider, and the
 * constructor builds and starts the codec through setup. The overrides supply
 * BestMomentAbstractEncoder with the codec, the presentation times, how input is copied into codec
 * buffers and where output goes. releaseImpl stops the codec and detaches the input queue's
 * listener from the provider.
 */
package com.hihonor.camera2.mode.livephoto;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CameraUtil;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Best Moment AudioEncoder.
 */
public class BestMomentAudioEncoder extends BestMomentAbstractEncoder {

    private static final String AUDIO_MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;

    /**
     * Always true, so debugInFront dumps every raw input queue through LivePhotoDumper.
     */
    private static final boolean IS_VERBOSE = true;

    private BestMomentEncoder liveEncoder;

    private AudioBufferProvider audioBufferProvider;

    BestMomentAudioEncoder(BestMomentEncoder liveEncoder, AudioBufferProvider audioBufferProvider,
        WorkBufferQueue inputSource) {
        super(liveEncoder, inputSource);
        this.liveEncoder = liveEncoder;
        this.audioBufferProvider = audioBufferProvider;
        // setup reads audioBufferProvider, so it must come after that assignment. encoder is null
        // when setup failed.
        this.encoder = setup();
    }

    @Override
    protected void debugInFront(WorkBufferQueue inputSource) {
        if (IS_VERBOSE) {
            LivePhotoDumper.writeRawAudioToFile(inputSource);
        }
    }

    @Override
    public MediaCodec getEncoder() {
        return encoder;
    }

    @Override
    protected long getPresentationTime(int index) {
        // 32 ms per chunk, given in microseconds; index 3 gives 96000.
        int presentationTime = index * 32 * 1000;
        Logger.d(getTag(), "current index : " + index + " getPresentationTime : " + presentationTime);
        return presentationTime;
    }

    @Override
    protected String getTag() {
        return "BestMomentAudioEncoder";
    }

    @Override
    protected boolean needInsertKeyFrame(int frameIndex) {
        // Audio has no key frames, so none are requested.
        return false;
    }

    @Override
    public void releaseImpl() {
        Logger.i(getTag(), "release(): Encoder released()");
        // The null check makes repeated calls harmless for the codec part.
        if (encoder != null) {
            encoder.stop();
            encoder.release();
            encoder = null;
        }
        if (audioBufferProvider != null && inputSource instanceof BufferQueueInterface.BufferQueueUpdateListener) {
            audioBufferProvider.removeDataUpdateListener((BufferQueueInterface.BufferQueueUpdateListener) inputSource);
        }
    }

    @Override
    protected MediaCodec setup() {
        MediaCodec encoder = null;
        // With BestMomentAudioBuffer as provider this is 32000 Hz, 1 channel and 16-bit PCM. The
        // bit rate below is set to the same number, 32000.
        MediaFormat format = MediaFormat.createAudioFormat(AUDIO_MIME_TYPE,
            audioBufferProvider.getSamplingRate(), audioBufferProvider.getChannelNum());
        format.setInteger(MediaFormat.KEY_PCM_ENCODING, audioBufferProvider.getEncodeType());
        format.setInteger(MediaFormat.KEY_BIT_RATE, audioBufferProvider.getSamplingRate());
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectHE);
        try {
            encoder = MediaCodec.createEncoderByType(AUDIO_MIME_TYPE);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            // Set only if create, configure and start all succeed. Otherwise the returned codec
            // is null.
            isSetupSuccess = true;
        } catch (IOException e) {
            // IOException comes from createEncoderByType, before any codec exists, so there is
            // nothing to release.
            Logger.d(getTag(), "media codec setup error");
        } catch (Exception e) {
            // Other failures come from configure or start, so the created codec is released and
            // null is returned.
            Logger.w(getTag(), "setupAudioEncoder: catch an Exception: " + CameraUtil.getExceptionMessage(e));
            if (encoder != null) {
                encoder.release();
                encoder = null;
            }
        }
        return encoder;
    }

    @Override
    protected void writeDataToMuxer(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        liveEncoder.writeAudioData(byteBuffer, bufferInfo);
    }

    @Override
    protected int writeInputBufferToEncoderBuffer(RawBuffer buffer, int bufferSize, ByteBuffer encodeBuffer) {
        if (encodeBuffer == null) {
            Logger.e(getTag(), "writeInputBufferToEncoderBuffer failed, encodeBuffer is empty");
            return 0;
        }
        ((Buffer) encodeBuffer).clear();
        if (buffer instanceof RawAudioBuffer) {
            RawAudioBuffer rawAudioBuffer = (RawAudioBuffer) buffer;
            ((Buffer) rawAudioBuffer.getBuffer()).clear();
            encodeBuffer.put(rawAudioBuffer.getBuffer());
            return rawAudioBuffer.getBuffer().limit();
        }
        return 0;
    }
}
