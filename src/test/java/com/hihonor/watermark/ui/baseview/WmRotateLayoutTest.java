/*
 * Checks under Robolectric how a rotating layout handles a single 300x100 child at a quarter turn
 * and at a half turn. For each turn the test sets the orientation, measures the layout, and then
 * compares the layout's measured size and the child's rotation and translation with fixed numbers.
 */
package com.hihonor.watermark.ui.baseview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WmRotateLayoutTest {
    @Test
    public void aQuarterTurnSwapsTheSizeAndTurnsTheChildBackIntoTheBox() {
        WmRotateLayout layout = new WmRotateLayout(RuntimeEnvironment.getApplication(), null);
        View child = new View(RuntimeEnvironment.getApplication());
        layout.addView(child, new ViewGroup.LayoutParams(300, 100));
        layout.onFinishInflate();
        int spec = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST);

        // The 450 passed in reads back as 90, so the orientation is reduced by a full turn (450 −
        // 360 = 90) before it is stored.
        layout.setOrientation(450, false);
        assertEquals(90, layout.getOrientation());
        layout.measure(spec, spec);
        // The layout pass is what gives the child its width, so it must run before the child width
        // is checked below.
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        assertEquals(100, layout.getMeasuredWidth());
        assertEquals(300, layout.getMeasuredHeight());
        assertEquals(-90f, child.getRotation(), 0f);
        // The downward shift of 300 equals the child's own width, which brings the turned child
        // back inside the 100x300 box.
        assertEquals(300f, child.getTranslationY(), 0f);
        assertEquals(300, child.getWidth());

        // At a half turn the box is 300 wide again, and the child is shifted by its full width and
        // height, 300 and 100.
        layout.setOrientation(180, false);
        layout.measure(spec, spec);
        assertEquals(300, layout.getMeasuredWidth());
        assertEquals(300f, child.getTranslationX(), 0f);
        assertEquals(100f, child.getTranslationY(), 0f);
    }
}
