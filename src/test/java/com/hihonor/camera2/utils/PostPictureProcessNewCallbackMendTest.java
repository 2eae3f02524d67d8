/*
 * Registers two listeners under the same picture name with different timeouts on the shared
 * post-process callback and advances the main looper past both, checking that each listener times
 * out exactly once.
 */
package com.hihonor.camera2.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PostPictureProcessNewCallbackMendTest {
    /**
     * Saving leaves data unchanged and ignores paths; only timeouts are counted.
     */
    private static class Listener extends PostPictureProcessNewCallback.ProcessNormalJpegListener {
        int timeouts;

        @Override
        public void onJpegSavedPath(String jpegPath) {
        }

        @Override
        public byte[] onJpegSavingData(byte[] jpegData) {
            return jpegData;
        }

        @Override
        public void onJpegTimeout() {
            timeouts++;
        }
    }

    @After
    public void tearDown() {
        // The callback is a shared instance, so it is closed after each test to keep registrations
        // from leaking.
        PostPictureProcessNewCallback.getInstance().close();
    }

    @Test
    public void theSecondListenerForANameTimesOutAfterTheFirstHasTimedOut() {
        PostPictureProcessNewCallback callback = PostPictureProcessNewCallback.getInstance();
        callback.open();
        Listener first = new Listener();
        Listener second = new Listener();
        // The same name is reused with timeouts of 100 and 200 ms, so the second registration must
        // not replace the first.
        callback.acquireJpeg("IMG_TIMEOUT", first, 100);
        callback.acquireJpeg("IMG_TIMEOUT", second, 200);

        // 300 ms of looper time covers both timeouts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertEquals(1, first.timeouts);
        assertEquals(1, second.timeouts);
    }
}
