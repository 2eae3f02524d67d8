/*
 * Checks ZoomScaleGestureDetector's callbacks by feeding it synthetic touches and logging each
 * begin, scale and end the listener hears, with the scale factor as reported. fingers builds an
 * event with one pointer per given x, ids counting from 0, all at y 500. One test pinches out and
 * back with two fingers; the other shows that a down event in the middle of a gesture starts a new
 * one.
 */
package com.hihonor.camera2.function.zoom;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZoomScaleGestureDetectorTest {
    /**
     * A new list for each test, since JUnit creates a new test instance per test.
     */
    private final List<String> events = new ArrayList<>();

    private final ZoomScaleGestureDetector detector = new ZoomScaleGestureDetector(
            new ZoomScaleGestureDetector.OnScaleGestureListener() {
                @Override
                public boolean onScale(ZoomScaleGestureDetector d) {
                    events.add("scale " + d.getScaleFactor());
                    return true;
                }

                @Override
                public boolean onScaleBegin(ZoomScaleGestureDetector d) {
                    events.add("begin");
                    return true;
                }

                @Override
                public void onScaleEnd(ZoomScaleGestureDetector d) {
                    events.add("end");
                }
            });

    /** A move or other action of fingers at the given x positions, all at y = 500. */
    private static MotionEvent fingers(int action, float... xs) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 500;
        }
        // Down and event time 0, then meta and button state 0, x and y precision 1, and device id,
        // edge flags, source and flags 0.
        return MotionEvent.obtain(0, 0, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchOutReportsTheGrowthOfTheFingerSpanUntilTheFingersLift() {
        // A single finger that moves and then lifts produces no callback at all.
        detector.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 300));
        detector.onTouchEvent(fingers(MotionEvent.ACTION_UP, 300));
        assertEquals(new ArrayList<String>(), events);

        detector.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 100, 300));
        detector.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 100, 300));
        // The span was 300 - 100 = 200; here 330 - 80 = 250 is reported as 50.0 and the return to
        // 200 as -50.0, so the factor is the span change in pixels since the last report, not a
        // ratio; the repeated span of 200 before it logs no scale.
        detector.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 80, 330));
        detector.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 100, 300));
        // Lifting the second finger ends the gesture; the final single-finger up adds nothing.
        detector.onTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP, 100, 300));
        detector.onTouchEvent(fingers(MotionEvent.ACTION_UP, 100));
        assertEquals(List.of("begin", "scale 50.0", "scale -50.0", "end"), events);
    }

    @Test
    public void aNewTouchStartsAFreshGestureWithoutEndingTheOld() {
        detector.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 100, 300));
        detector.onTouchEvent(fingers(MotionEvent.ACTION_DOWN, 100));
        detector.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 0, 400));
        // The down event gives no end, and the next two-finger move begins again.
        assertEquals(List.of("begin", "begin"), events);
    }
}
