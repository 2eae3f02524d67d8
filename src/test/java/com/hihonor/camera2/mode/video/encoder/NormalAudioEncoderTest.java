/*
 * Tests the normal audio encoder's pause handling and its release against a real AAC codec started
 * in the test. Probe exposes the protected current and previous timestamps and the callback
 * setter. The first test traces timestamps through two pauses. The second finds the audio writer
 * thread by name and checks that release ends it.
 */
package com.hihonor.camera2.mode.video.encoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.media.MediaCodec;
import android.media.MediaFormat;

import audiodata.AudioData;
import encoding.EncoderProfile;

import com.hihonor.camera2.function.videoencoder.encoder.HnEncoder;
import com.hihonor.camera2.function.videoencoder.encoder.video.VideoEncoderBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamcorderProfile;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NormalAudioEncoderTest {
    static class Probe extends NormalAudioEncoder {
        long fedPts() {
            return getCurPts();
        }

        long lastPts() {
            return getPrevPts();
        }

        void writeTo(HnEncoder session) {
            setEncoderCallback(session);
        }
    }

    private static MediaCodec startedCodec() throws Exception {
        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 96000);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        return codec;
    }

    /**
     * Each call gives the encoder one four-byte sample and then one free input buffer, taken from
     * the codec with no wait.
     */
    private static void feed(Probe encoder, MediaCodec codec, long pts) {
        encoder.onAudioDataAvailable(new AudioData(new byte[4], 4, pts));
        encoder.onInputBufferAvailable(codec, codec.dequeueInputBuffer(0));
    }

    @Test
    public void pauseWithNoSampleInsideStillShiftsAndLaterPauseHolds() throws Exception {
        MediaCodec codec = startedCodec();
        Probe encoder = new Probe();

        // A pause from 0.1 s to 0.2 s; the next sample comes at 0.3 s.
        encoder.pauseRecording(100_000L);
        encoder.resumeRecording(200_000L, 100_000L);
        feed(encoder, codec, 300_000L);
        // Worked: the 100 ms pause is subtracted, so the sample at 300 ms is fed at 200 ms even
        // though no sample fell inside the pause.
        assertEquals(200_000L, encoder.fedPts());

        // A second pause from 0.4 s to 0.6 s: its first sample fades out, the next is not encoded.
        encoder.pauseRecording(400_000L);
        encoder.resumeRecording(600_000L, 200_000L);
        feed(encoder, codec, 450_000L);
        feed(encoder, codec, 500_000L);
        // The fed time equals the previous one, which shows the sample at 500 ms, inside the
        // second pause, was not encoded.
        assertEquals(encoder.lastPts(), encoder.fedPts());
        codec.release();
    }

    @Test
    public void releaseEndsTheThreadThatWroteItsOutput() throws Exception {
        MediaCodec codec = startedCodec();
        Probe encoder = new Probe();
        encoder.writeTo(new HnEncoder(new EncoderProfile(ShadowCamcorderProfile.createProfile(
            0, 1, 2, 2, 8000000, 30, 1920, 1080, 3, 96000, 44100, 2), 0, null, null, null),
            new VideoEncoderBase(), encoder));

        feed(encoder, codec, 100_000L);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int index;
        do {
            index = codec.dequeueOutputBuffer(info, 0);
        } while (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED);
        encoder.onOutputBufferAvailable(codec, index, info);
        // The writer thread is found among all live threads by a name that embeds the encoder's
        // toString; get() fails the test if handling the output buffer started no such thread.
        Thread writer = Thread.getAllStackTraces().keySet().stream()
            .filter(thread -> thread.getName().equals("AudioWriteThread-" + encoder)).findFirst().get();

        encoder.releaseEncoder();
        // The bounded join makes a thread that never ends fail the assert instead of hanging the
        // run.
        writer.join(5000);
        assertFalse(writer.isAlive());
        codec.release();
    }
}
