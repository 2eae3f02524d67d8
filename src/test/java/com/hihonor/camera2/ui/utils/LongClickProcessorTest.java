/*
 * Checks LongClickProcessor's timing on a view attached to a focused Robolectric activity. With
 * the four-argument constructor set to 800 and true, a posted check fires the long-click callback
 * once at exactly 800 ms, cancelLongPress stops a pending check, and the two-argument constructor
 * posts nothing. The main looper is advanced by hand to step time.
 */
package com.hihonor.camera2.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LongClickProcessorTest {
    @Test
    public void longPressFiresAfterTheCustomTimeoutOncePerPressUnlessCancelled() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        View view = new View(controller.get());
        controller.get().setContentView(view);
        controller.windowFocusChanged(true);
        int[] clicks = new int[1];
        // The callback counts its calls and returns true, since the count is positive after each
        // increment.
        LongClickProcessor processor = new LongClickProcessor(view, v -> ++clicks[0] > 0, 800, true);

        processor.postCheckForLongPress();
        // 799 ms is one short of the timeout, so nothing fires yet; the next 1 ms reaches 800.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(799));
        assertEquals(0, clicks[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, clicks[0]);

        processor.postCheckForLongPress();
        processor.cancelLongPress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, clicks[0]);

        // without custom timing the processor posts nothing
        new LongClickProcessor(view, v -> ++clicks[0] > 0).postCheckForLongPress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, clicks[0]);
    }
}
