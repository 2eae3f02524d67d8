/*
 * Drives the mode-bar drag detector with hand-made touch sequences and records each listener
 * callback as a string, so a whole gesture is compared in one assertion. One test uses a
 * horizontal bar. It checks that a mostly sideways drag is followed to its release, while a drag
 * that strays far off the bar's axis reports nothing. The other test uses a vertical bar and
 * checks the distance and release speed it reports.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.switcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ModeSwitchDragGestureDetectorTest {
    private final List<String> drags = new ArrayList<>();

    /**
     * Velocity from the last onDragStop. It is kept apart from the strings because it is checked
     * by range, not by exact value.
     */
    private float stopVelocity;

    private final ModeSwitchDragGestureDetector.DragListener listener =
            new ModeSwitchDragGestureDetector.DragListener() {
                @Override
                public void onDragStart() {
                    drags.add("start");
                }

                @Override
                public void onDrag(int deltaPosition) {
                    drags.add("drag " + deltaPosition);
                }

                @Override
                public void onDragDistanceChange(float deltaPosition) {
                    // Distances are cast to int so they print without decimals and compare as
                    // exact strings.
                    drags.add("distance " + (int) deltaPosition);
                }

                @Override
                public void onDragStop(float deltaPosition, float velocity) {
                    drags.add("stop " + (int) deltaPosition);
                    stopVelocity = velocity;
                }

                @Override
                public void onDragCancel() {
                    drags.add("cancel");
                }
            };

    /**
     * Builds a single-pointer event with down time 0 and no meta state; callers pass rising event
     * times so the detector can measure speed.
     */
    private static MotionEvent at(int action, long time, float x, float y) {
        return MotionEvent.obtain(0L, time, action, x, y, 0);
    }

    @Test
    public void aSidewaysDragOnTheModeBarIsFollowedToItsReleaseButASteepOneIsIgnored() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        ModeSwitchDragGestureDetector detector = new ModeSwitchDragGestureDetector(listener);
        // The drag axis here is x, as the distances below are x differences.
        detector.setArrangedOrientation(true);
        detector.setTouchingZone(true);

        detector.onTouchEvent(at(MotionEvent.ACTION_DOWN, 0L, 100f, 500f));
        // This move, 200 px along and 10 px across, only starts the drag: it adds start but no
        // distance.
        detector.onTouchEvent(at(MotionEvent.ACTION_MOVE, 20L, 300f, 510f));
        // Reports 300, the distance from the down point (400 − 100), not the 100 px since the last
        // move.
        detector.onTouchEvent(at(MotionEvent.ACTION_MOVE, 40L, 400f, 510f));
        detector.onTouchEvent(at(MotionEvent.ACTION_UP, 60L, 400f, 510f));
        // onDrag is never called on this path; only start, distance and stop appear.
        assertEquals(Arrays.asList("start", "distance 300", "stop 300"), drags);

        drags.clear();
        detector.onTouchEvent(at(MotionEvent.ACTION_DOWN, 100L, 100f, 500f));
        // This first move goes 200 px along the bar but 150 px across it; the drag never starts,
        // and nothing after it is reported either.
        detector.onTouchEvent(at(MotionEvent.ACTION_MOVE, 120L, 300f, 650f));
        detector.onTouchEvent(at(MotionEvent.ACTION_MOVE, 140L, 400f, 650f));
        detector.onTouchEvent(at(MotionEvent.ACTION_UP, 160L, 400f, 650f));
        assertEquals(new ArrayList<String>(), drags);
    }

    @Test
    public void aDragAlongAVerticalModeBarReportsItsSpeed() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        ModeSwitchDragGestureDetector detector = new ModeSwitchDragGestureDetector(listener);
        detector.setArrangedOrientation(false);
        detector.setTouchingZone(true);

        // Same shape along y. The move to 300 starts the drag, and the move to 400 reports 300.
        detector.onTouchEvent(at(MotionEvent.ACTION_DOWN, 0L, 500f, 100f));
        detector.onTouchEvent(at(MotionEvent.ACTION_MOVE, 20L, 500f, 300f));
        detector.onTouchEvent(at(MotionEvent.ACTION_MOVE, 40L, 500f, 400f));
        // The release at 450 is 50 px past the last move, and the stop reports 350 (450 − 100), so
        // the release point itself counts.
        detector.onTouchEvent(at(MotionEvent.ACTION_UP, 50L, 500f, 450f));

        assertEquals(Arrays.asList("start", "distance 300", "stop 350"), drags);
        // The finger covers 350 px in 50 ms. The check only bounds the speed from below, leaving
        // the exact estimate to the detector.
        assertTrue("fling speed " + stopVelocity, stopVelocity > 1000f);
    }
}
