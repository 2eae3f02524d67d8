/*
 * Checks that the track video encoder, on the first output buffer after a resume, passes the pause
 * length and the frame's shifted time to its status callback. The test takes one real output
 * buffer from a started AVC codec. It fills the encoder's private encoder callback reflectively
 * with a proxy whose calls all return null. It then records the two values passed to onResume.
 */
package com.hihonor.camera2.mode.videotrack.encoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.hihonor.camera2.function.videoencoder.encoder.EncoderCore;
import com.hihonor.camera2.function.videoencoder.intf.encoder.EncoderCallback;
import com.hihonor.camera2.mode.videotrack.encoder.callback.TrackEncoderStatusCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoEncoderMainTest {
    @Test
    public void theFirstFrameAfterAResumeReportsThePauseAndTheFramesTime() throws Exception {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 48);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        // One 16-byte input at 9 s is queued, and up to ten polls without waiting fetch its output
        // buffer.
        codec.queueInputBuffer(codec.dequeueInputBuffer(0), 0, 16, 9_000_000L, 0);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int index = -1;
        for (int tries = 0; tries < 10 && index < 0; tries++) {
            index = codec.dequeueOutputBuffer(info, 0);
        }
        assertTrue(index >= 0);

        VideoEncoderMain encoder = new VideoEncoderMain();
        // The field is declared on EncoderCore, so it is looked up there rather than on the
        // encoder's own class.
        Field callback = EncoderCore.class.getDeclaredField("encoderCallback");
        callback.setAccessible(true);
        callback.set(encoder, Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {EncoderCallback.class}, (proxy, method, args) -> null));
        long[] resumed = new long[2];
        encoder.setTrackVideoEncoderStatusCallback(new TrackEncoderStatusCallback() {
            @Override
            public void onStart(long sessionKey) {
            }

            @Override
            public void onPause(long sessionKey) {
            }

            @Override
            public void onResume(long pauseTime, long sessionKey) {
                resumed[0] = pauseTime;
                resumed[1] = sessionKey;
            }

            @Override
            public void onStop(long sessionKey) {
            }
        });

        // Paused for 2 s and resumed at 8 s: the frame of 9 s is written at 7 s.
        encoder.resumeRecording(8_000_000L, 2_000_000L);
        // Worked: 9 s minus the 2 s pause gives 7 s, which arrives as the second onResume value
        // next to the pause length.
        info.presentationTimeUs = 9_000_000L;
        encoder.onOutputBufferAvailable(codec, index, info);

        assertArrayEquals(new long[] {2_000_000L, 7_000_000L}, resumed);
        codec.release();
    }
}
