/*
 * Checks TouchHitChecker. isTouchInView tests a touch against the view's rectangle on screen,
 * counting the left and top edges as inside and the right and bottom edges as outside, and it is
 * false for a null view. isTouchInRect tests a touch against a Rect and is false when either
 * argument is null.
 */
package com.hihonor.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TouchHitCheckerTest {
    private static MotionEvent touchAt(float x, float y) {
        // Builds an ACTION_DOWN at the given point with no meta state, using the same down time
        // and event time.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
    }

    @Test
    public void aTouchCountsOnTheViewsScreenBoundsWithTheFarEdgesOutside() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        View view = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 50);
        params.leftMargin = 10;
        params.topMargin = 20;
        content.addView(view, params);
        activity.setContentView(content);
        // The content is measured and laid out explicitly, so the view has its 100 by 50 size at
        // its margins before its screen location is read.
        content.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 400, 400);
        int[] location = new int[2];
        // The expected bounds come from the view's actual location, so the checks hold wherever
        // the window sits on screen.
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];

        assertTrue(TouchHitChecker.isTouchInView(touchAt(left, top), view));
        // With the view at left L and 100 px wide, x from L to L+99 hits and L+100 misses;
        // likewise y from top to top+49 hits and top+50 misses.
        assertTrue(TouchHitChecker.isTouchInView(touchAt(left + 99, top + 49), view));
        assertFalse(TouchHitChecker.isTouchInView(touchAt(left + 100, top + 20), view));
        assertFalse(TouchHitChecker.isTouchInView(touchAt(left + 40, top + 50), view));
        assertFalse(TouchHitChecker.isTouchInView(touchAt(left - 1, top + 20), view));
        assertFalse(TouchHitChecker.isTouchInView(touchAt(left + 40, top + 20), null));
    }

    @Test
    public void aTouchCountsInAnAreaAndNeverWithoutOne() {
        // The area spans x 0 to 50 and y 100 to 200, so (25, 150) lies inside and y 99 lies just
        // above the top.
        Rect area = new Rect(0, 100, 50, 200);

        assertTrue(TouchHitChecker.isTouchInRect(touchAt(25, 150), area));
        assertFalse(TouchHitChecker.isTouchInRect(touchAt(25, 99), area));
        assertFalse(TouchHitChecker.isTouchInRect(touchAt(25, 150), null));
        assertFalse(TouchHitChecker.isTouchInRect(null, area));
    }
}
