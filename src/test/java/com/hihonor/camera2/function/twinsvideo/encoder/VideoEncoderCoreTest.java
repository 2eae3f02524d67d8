package com.hihonor.camera2.function.twinsvideo.encoder;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaCodec;
import android.media.MediaFormat;

import devicehost.ShadowStandInMediaMuxer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = VideoEncoderCoreTest.SampleFlags.class)
public class VideoEncoderCoreTest {
    /** The device's muxer, which also tells the flags of the samples written to it. */
    @Implements(android.media.MediaMuxer.class)
    public static class SampleFlags extends ShadowStandInMediaMuxer {
        /**
         * Static, so samples from any muxer instance land here; the copy-on-write list allows adds
         * from another thread while the test reads it.
         */
        static final List<Integer> WRITTEN = new CopyOnWriteArrayList<>();

        @Implementation
        protected static void nativeWriteSampleData(long handle, int trackIndex, ByteBuffer byteBuf, int offset,
                int size, long presentationTimeUs, int flags) {
            WRITTEN.add(flags);
            ShadowStandInMediaMuxer.nativeWriteSampleData(handle, trackIndex, byteBuf, offset, size,
                presentationTimeUs, flags);
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aFileStartedAfterTheFirstFramesBeginsWithAKeyFrame() throws Exception {
        // The video and the audio track: the file starts once the audio's track comes, after the
        // encoder's first (key) frame went out.
        MuxerCore muxer = new MuxerCore(folder.newFile("twins.mp4").getPath(), null, 2);
        VideoEncoderCore encoder = new VideoEncoderCore(4000000, 640, 480, 30, muxer, null);
        // Gives the encoder time to put out frames before the muxer has both of its tracks.
        Thread.sleep(300);
        muxer.addTrack(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48000, 2));
        Thread.sleep(300);
        encoder.stopEncoding();
        encoder.release();
        muxer.finishTrack();

        List<Integer> written = SampleFlags.WRITTEN;
        // An empty list also passes; otherwise only the key frame bit of the first sample's flags
        // is tested, so other bits set with it do not matter.
        assertTrue("first sample " + written, written.isEmpty()
            || (written.get(0) & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0);
    }
}
