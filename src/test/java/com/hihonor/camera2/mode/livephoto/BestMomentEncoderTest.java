package com.hihonor.camera2.mode.livephoto;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.hihonor.camera2.utils.AppUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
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
        AudioBufferProvider audio = (AudioBufferProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {AudioBufferProvider.class},
            (proxy, method, args) -> method.getReturnType() == boolean.class ? false
                : method.getReturnType() == int.class ? 0 : method.getReturnType() == long.class ? 0L : null);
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));

        assertTrue(finished.await(5, TimeUnit.SECONDS));
    }
}
