/*
 * Checks SmoothZoomController's timed task, which calls the tick callback on each tick and the
 * zoom callback once for each queued value it applies. Each test gets a new controller on the
 * application context, and tearDown stops it again, so stop must be harmless on a controller that
 * is already stopped.
 */
package com.hihonor.camera2.function.zoom.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmoothZoomControllerTest {
    private final SmoothZoomController controller = new SmoothZoomController(RuntimeEnvironment.getApplication());
    private final AtomicInteger ticks = new AtomicInteger();
    private final AtomicInteger zooms = new AtomicInteger();

    @After
    public void tearDown() {
        controller.stop();
    }

    @Test
    public void queuedStepsAreAppliedOneATickAndAFullQueueDropsTheRest() throws InterruptedException {
        for (int i = 1; i <= 12; i++) {
            // Twelve values, 1.1 to 2.2, are queued before start.
            controller.offerZoomValue(1f + i / 10f);
        }
        CountDownLatch applied = new CountDownLatch(10);
        controller.start(ticks::incrementAndGet, () -> {
            zooms.incrementAndGet();
            applied.countDown();
        });
        assertTrue(applied.await(5, TimeUnit.SECONDS));
        Thread.sleep(200);
        // After 10 are applied and 200 ms more pass the count is still 10, so the two values
        // beyond what the queue held were dropped.
        assertEquals(10, zooms.get());
        assertTrue(ticks.get() >= 10);
    }

    @Test
    public void anEmptyQueueStillTicksAtTheZoomInterval() throws InterruptedException {
        controller.start(ticks::incrementAndGet, zooms::incrementAndGet);
        Thread.sleep(300);
        controller.stop();
        // about 30 ticks a second, so some 9 in 300 ms
        assertTrue("ticks: " + ticks.get(), ticks.get() >= 1 && ticks.get() <= 30);
        // With nothing queued, the zoom callback never runs.
        assertEquals(0, zooms.get());
    }

    @Test
    public void stopEndsTheTaskAndDropsPendingSteps() throws InterruptedException {
        CountDownLatch first = new CountDownLatch(1);
        controller.start(() -> { }, () -> {
            zooms.incrementAndGet();
            first.countDown();
        });
        controller.offerZoomValue(2f);
        assertTrue(first.await(5, TimeUnit.SECONDS));
        controller.stop();
        Thread.sleep(100);
        for (int i = 0; i < 5; i++) {
            controller.offerZoomValue(3f);
        }
        Thread.sleep(300);
        // Values offered after stop are never applied, so the count stays at the one step from
        // before the stop.
        assertEquals(1, zooms.get());
    }
}
