/*
 * Checks that NormalUriPrepareThread.getUri wakes a caller that is waiting on a title whose
 * pending request ends without a uri. A subclass holds generateUri on a latch, so the request is
 * still pending when the caller thread starts to wait. The latch opens only once the caller
 * reaches WAITING or about five seconds have passed. The caller must then finish with null.
 */
package com.hihonor.camera2.storageservice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NormalUriPrepareThreadTest {
    @Test
    public void aWaitingGetUriReturnsWhenThePendingRequestMakesNoUri() throws Exception {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        CountDownLatch waiting = new CountDownLatch(1);
        // Blocking before super.generateUri keeps the request unfinished until the latch opens;
        // re-setting the interrupt flag keeps an interruption visible to the thread.
        NormalUriPrepareThread prepareThread = new NormalUriPrepareThread() {
            @Override
            protected void generateUri(PendingProcessThumbnail thumbnail) {
                try {
                    waiting.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                super.generateUri(thumbnail);
            }
        };
        // A photo of no size gets no media row, so the request ends without a uri.
        prepareThread.prepareUri(null, 0, new PendingProcessThumbnail().setTitle("IMG_1"));
        AtomicReference<StorageUri> result = new AtomicReference<>();
        // getUri runs on its own daemon thread, so a caller that never wakes cannot keep the JVM
        // running after the test.
        Thread caller = new Thread(() -> result.set(prepareThread.getUri(false, "IMG_1")));
        caller.setDaemon(true);
        caller.start();
        // Polls up to 500 times at 10 ms each for the caller to park. Opening the latch sooner
        // could end the request before anyone waits, and then the wake-up would not be tested.
        for (int i = 0; i < 500 && caller.getState() != Thread.State.WAITING; i++) {
            Thread.sleep(10);
        }
        waiting.countDown();
        // The five-second join bounds the test; a caller still alive after it is the failure the
        // assertion reports.
        caller.join(5000);

        assertFalse("getUri still waits after the request ended", caller.isAlive());
        assertNull(result.get());
    }
}
