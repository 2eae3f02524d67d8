/*
 * Robolectric tests of the live photo best moment encoders. The first runs a BestMomentEncoder
 * with an empty video buffer and a proxy audio provider that answers everything with false, 0 or
 * null, then waits for onFinish through the registered callback. The second installs a MediaCodec
 * shadow that counts sync frame requests. It then feeds two fresh raw buffers to a video encoder's
 * non-public dequeueToEncoder by reflection and expects no sync frame to be requested.
 */
package com.hihonor.camera2.mode.livephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.ImageFormat;
import android.media.MediaCodec;
import android.os.Looper;
import android.os.SystemClock;

import com.hihonor.camera2.utils.AppUtil;

import devicehost.ShadowStandInMediaCodec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BestMomentEncoderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aCaptureWithNoVideoStreamStillFinishes() throws Exception {
        AppUtil.setContext(RuntimeEnvironment.getApplication());
        CountDownLatch finished = new CountDownLatch(1);
        // Every audio provider call returns false, 0, 0L or null according to its return type.
        AudioBufferProvider audio = (AudioBufferProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {AudioBufferProvider.class},
            (proxy, method, args) -> method.getReturnType() == boolean.class ? false
                : method.getReturnType() == int.class ? 0 : method.getReturnType() == long.class ? 0L : null);
        // The output file goes into the temporary folder; init runs before the callback is
        // registered and before prepare.
        BestMomentEncoder encoder = new BestMomentEncoder(folder.getRoot().getPath(), "IMG_1500.mp4", 0, 0, false);
        encoder.init();
        encoder.registerCallback(new EncodeStateCallback() {
            @Override
            public void onFinish(String fileDir, String fileName, long time, long duration) {
                finished.countDown();
            }

            @Override
            public void onDataCollectionFinish(String livePhotoJpegName) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onPartialFinish() {
            }

            @Override
            public void onEncoderTimeOut(String fileName) {
            }
        });

        // Neither stream is running, so no encoder is made; the release must still report the end.
        assertTrue(encoder.prepare(new BestMomentVideoBuffer(), audio));
        encoder.prepareAudioEncoder(audio, SystemClock.elapsedRealtimeNanos());
        // Idles the main looper for 10 ms so posted work can run; the latch then waits up to 5
        // seconds for onFinish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));

        assertTrue(finished.await(5, TimeUnit.SECONDS));
    }

    /** The device's encoder, counting the sync frames asked of it. */
    @Implements(MediaCodec.class)
    public static class ShadowSyncCountingMediaCodec extends ShadowStandInMediaCodec {
        /**
         * Static, so the test can read it after the codec has been used; the test resets it to 0
         * before feeding frames.
         */
        static int syncRequests;

        @Implementation
        @Override
        protected void setParameters(String[] keys, Object[] values) {
            // A call counts once if its keys include the sync frame request; every call still goes
            // on to the base shadow.
            if (Arrays.asList(keys).contains(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME)) {
                syncRequests++;
            }
            super.setParameters(keys, values);
        }
    }

    @Test
    @Config(shadows = ShadowSyncCountingMediaCodec.class)
    public void videoFramesOutsideTheKeyFrameSpanAskNoSyncFrame() throws Exception {
        AppUtil.setContext(RuntimeEnvironment.getApplication());
        BestMomentVideoBuffer frames = new BestMomentVideoBuffer();
        // A 64 by 48 YUV_420_888 buffer, released by deInit at the end.
        frames.init(64, 48, ImageFormat.YUV_420_888);
        // The capture time is the clip's start, so no frame lies 500 to 550 ms before it.
        BestMomentVideoEncoder video = new BestMomentVideoEncoder(null, frames, null, 0, false);
        // dequeueToEncoder is declared on BestMomentAbstractEncoder and is not public, so it is
        // looked up there and made accessible.
        Method queueFrame = BestMomentAbstractEncoder.class.getDeclaredMethod("dequeueToEncoder", RawBuffer.class);
        queueFrame.setAccessible(true);
        ShadowSyncCountingMediaCodec.syncRequests = 0;

        queueFrame.invoke(video, new RawBuffer());
        queueFrame.invoke(video, new RawBuffer());

        assertEquals(0, ShadowSyncCountingMediaCodec.syncRequests);
        // Releases the video encoder and then the frame buffer it read from.
        video.releaseImpl();
        frames.deInit();
    }
}
