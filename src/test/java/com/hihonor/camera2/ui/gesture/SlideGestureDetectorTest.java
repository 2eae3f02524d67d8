/*
 * Drives SlideGestureDetector with synthetic touch events that differ only in time and horizontal
 * position. A fast leftward move of 400 dp must be reported once with a negative x velocity, while
 * a move without a prior down, a one-pixel move, or the same distance over 600 ms must not.
 */
package com.hihonor.camera2.ui.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SlideGestureDetectorTest {
    /**
     * Down time is 0 and y is fixed at 500, so only event time and x change between calls, and
     * with them horizontal distance and speed.
     */
    private static MotionEvent event(int action, long time, float x) {
        return MotionEvent.obtain(0L, time, action, x, 500f, 0);
    }

    @Test
    public void aQuickLongHorizontalSwipeIsReportedButASlowOneOrAStrayMoveIsNot() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        List<Float> slides = new ArrayList<>();
        SlideGestureDetector detector = new SlideGestureDetector(RuntimeEnvironment.getApplication(),
                (velocityX, velocityY) -> slides.add(velocityX));
        // AppUtil must be initialized first for the dp conversion, which gives the swipe length in
        // this device's pixels.
        float far = AppUtil.dpToPixel(400);

        // a move with no finger down is ignored
        assertFalse(detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0L, far)));
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 1000L, 0f));
        // One pixel after 50 ms is too short to count.
        assertFalse(detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 1050L, 1f)));
        // The full distance left within 100 ms of the down is taken as a slide, and onTouchEvent
        // returns true.
        assertTrue(detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 1100L, -far)));
        detector.onTouchEvent(event(MotionEvent.ACTION_UP, 1120L, -far));
        // The listener fires once for the swipe, with a negative x velocity for a leftward move.
        assertEquals(1, slides.size());
        assertTrue(slides.get(0) < 0);

        // the same distance taken slowly is no slide
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 2000L, 0f));
        // The same distance over 600 ms from its down returns false and adds no report.
        assertFalse(detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 2600L, far)));
        assertEquals(1, slides.size());
    }
}
