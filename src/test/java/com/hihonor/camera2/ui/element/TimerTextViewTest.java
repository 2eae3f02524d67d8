/*
 * Drives a TimerTextView on the paused main looper and reads the mm:ss text it shows. Time spent
 * paused must not count, and stop followed by start must count from zero again.
 */
package com.hihonor.camera2.ui.element;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimerTextViewTest {
    /**
     * Advances the main looper clock and runs whatever the timer has posted in that time.
     */
    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theRecordTimeCountsSecondsAndStandsStillWhilePaused() {
        AppUtil.setContext(RuntimeEnvironment.getApplication());
        TimerTextView timer = new TimerTextView(RuntimeEnvironment.getApplication());
        timer.start();
        pass(3200);
        // 3.2 s shows as 00:03, so partial seconds are dropped.
        assertEquals("00:03", timer.getText().toString());

        timer.pause();
        pass(5000);
        timer.resume();
        pass(100);
        // The 5 s spent paused are not counted; 3.2 + 0.1 = 3.3 s still reads 00:03.
        assertEquals("00:03", timer.getText().toString());
        pass(1000);
        // 3.3 + 1.0 = 4.3 s reads 00:04.
        assertEquals("00:04", timer.getText().toString());

        timer.stop();
        assertEquals(View.GONE, timer.getVisibility());
        timer.start();
        pass(1100);
        // After stop hides the view, a new start counts 1.1 s from zero, giving 00:01.
        assertEquals("00:01", timer.getText().toString());
    }
}
