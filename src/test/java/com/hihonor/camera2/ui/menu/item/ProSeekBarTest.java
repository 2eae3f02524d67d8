/*
 * Tests ProSeekBar's mapping between values and progress steps and the rule for reporting value
 * changes. From the assertions, initView's 50, 100 and 1000 act as step, minimum and maximum, and
 * its last argument is the starting value: progress is (value − 100) / 50 rounded down and kept
 * within 0 to 18.
 */
package com.hihonor.camera2.ui.menu.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProSeekBarTest {
    @Test
    public void valuesMapToStepsWithinTheRange() {
        ProSeekBar bar = new ProSeekBar(RuntimeEnvironment.getApplication());
        bar.setMax(20);
        bar.initView(50, 100, 1000, 100);
        // (275 − 100) / 50 = 3.5, rounded down to progress 3.
        bar.setValueTo(275);
        assertEquals(3, bar.getProgress());
        // the value keeps its fraction of a step: 275 + 2 * 50 = 375 is progress 5
        bar.setValueByStep(2);
        assertEquals(5, bar.getProgress());
        // 5375 exceeds the maximum 1000, so progress stops at (1000 − 100) / 50 = 18.
        bar.setValueBy(5000);
        assertEquals(18, bar.getProgress());
        // Zero is below the minimum, so progress drops to 0.
        bar.setValueTo(0);
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void onlyAClickThreeOrMoreStepsAwayReportsItsValue() {
        ProSeekBar bar = new ProSeekBar(RuntimeEnvironment.getApplication());
        bar.setMax(20);
        bar.initView(50, 100, 1000, 100);
        List<String> values = new ArrayList<>();
        // The listener receives the value as a string.
        bar.setOnValueChangeListener(values::add);
        bar.onStartTrackingTouch(bar);
        // while dragging nothing is reported
        bar.onTouch(bar, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Between down and up, a progress change counts as dragging and reports nothing.
        bar.onProgressChanged(bar, 5, true);
        assertTrue(values.isEmpty());
        bar.onTouch(bar, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // After the up, a change of two steps is too small to report.
        bar.onProgressChanged(bar, 2, true);
        assertTrue(values.isEmpty());
        bar.onProgressChanged(bar, 4, true);
        // Four steps is far enough; 100 + 4 × 50 = 300 is reported as "300.0".
        assertEquals(List.of("300.0"), values);
    }

    @Test
    public void theBarStartsAtTheDefaultValue() {
        ProSeekBar bar = new ProSeekBar(RuntimeEnvironment.getApplication());
        bar.setMax(20);
        bar.initView(50, 100, 1000, 300);
        // A starting value of 300 gives (300 − 100) / 50 = progress 4.
        assertEquals(4, bar.getProgress());
    }
}
