/*
 * Checks that a MaxHeightScrollView with no height cap scrolls like a plain scroll view: 2000
 * pixels of content in a 500-pixel view, dragged upward by a finger whose events are sent through
 * the parent.
 */
package com.hihonor.camera2.commonui;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MaxHeightScrollViewTest {
    @Test
    public void withoutACapContentTallerThanTheViewScrollsUnderAFinger() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        MaxHeightScrollView scrollView = new MaxHeightScrollView(context);
        View content = new View(context);
        content.setMinimumHeight(2000);
        scrollView.addView(content);
        parent.addView(scrollView);
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        // Measuring and laying out at 400 by 500 gives the view a real size, so the touch at x
        // 200, y 400 lands inside it.
        parent.layout(0, 0, 400, 500);

        // The parent hands the scroll view the rest of the gesture only if it took the touch down.
        long down = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 400, 0));
        // The finger moves from y 400 to 250 and then to 100, 300 pixels up in all, far beyond the
        // touch slop a scroll view waits for.
        parent.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 200, 250, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 200, 100, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, 200, 100, 0));

        assertTrue(scrollView.getScrollY() > 0);
    }
}
