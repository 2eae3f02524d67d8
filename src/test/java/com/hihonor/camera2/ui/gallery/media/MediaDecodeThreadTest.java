/*
 * Exercises MediaDecodeThread's pause bookkeeping and its waiting point from the test's own
 * threads, without starting the decode thread. Each pause adds its length to pauseTime. onPause
 * blocks until resumeThread, even if the resume arrives before the wait begins. An interrupt
 * during the wait sets the state to STOPED, which ends a loop that keeps calling onPause while
 * paused.
 */
package com.hihonor.camera2.ui.gallery.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaDecodeThreadTest {
    @Test
    public void pausesAddUpAndResumeWakesThePausedLoop() throws Exception {
        // Never started; its methods are called directly from the test's own threads.
        MediaDecodeThread thread = new MediaDecodeThread();
        thread.setThreadState(MediaDecodeThread.PAUSED);
        Thread.sleep(20);
        thread.setThreadState(MediaDecodeThread.RESUMED);
        long firstPause = thread.pauseTime;
        // A 20 ms pause counts as at least 20_000, so the checks take 1000 units per millisecond.
        assertTrue(firstPause >= 20_000);
        thread.setThreadState(MediaDecodeThread.PAUSED);
        Thread.sleep(10);
        thread.setThreadState(MediaDecodeThread.RESUMED);
        // The second 10 ms pause is added to the first rather than replacing it.
        assertTrue(thread.pauseTime >= firstPause + 10_000);
        assertEquals(MediaDecodeThread.RESUMED, thread.getThreadState());

        Thread waiting = new Thread(thread::onPause);
        waiting.start();
        // Spins until the waiting thread is really blocked, so the resume below must wake it
        // rather than arrive first.
        while (waiting.getState() != Thread.State.WAITING) {
            Thread.sleep(1);
        }
        thread.resumeThread();
        waiting.join(1000);
        // The waiting thread ended within a second, so the resume woke it.
        assertFalse(waiting.isAlive());
    }

    @Test
    public void aResumeJustBeforeTheWaitAndAnInterruptWhilePausedBothEndThePause() throws Exception {
        MediaDecodeThread thread = new MediaDecodeThread();
        // the resume lands between the paused check and the wait
        thread.resumeThread();
        Thread waiting = new Thread(thread::onPause);
        // Daemon, so a thread left blocked cannot keep the test JVM running.
        waiting.setDaemon(true);
        waiting.start();
        waiting.join(1000);
        assertFalse(waiting.isAlive());

        // an interrupt while paused stops the paused loop
        thread.setThreadState(MediaDecodeThread.PAUSED);
        // Repeats onPause for as long as the state reads PAUSED, ending only when the state
        // changes.
        Thread loop = new Thread(() -> {
            while (thread.getThreadState() == MediaDecodeThread.PAUSED) {
                thread.onPause();
            }
        });
        loop.setDaemon(true);
        loop.start();
        while (loop.getState() != Thread.State.WAITING) {
            Thread.sleep(1);
        }
        loop.interrupt();
        loop.join(1000);
        assertFalse(loop.isAlive());
        // The interrupt moved the state to STOPED, which is what let the loop end.
        assertEquals(MediaDecodeThread.STOPED, thread.getThreadState());
    }
}
