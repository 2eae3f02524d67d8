/*
 * Checks two layouts. Bars hand show and hide to a ConflictManager, which keeps one bar visible by
 * priority and brings back the next one when it hides. A RotateLayout swaps its child's size when
 * turned a quarter and measures as zero when empty.
 */
package com.hihonor.camera2.commonui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.camera2.ui.container.ConflictManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConflictableRelativeLayoutTest {
    /**
     * A bar with a fixed priority, so the test sets the ranking directly.
     */
    private static final class Bar extends ConflictableRelativeLayout {
        private final int priority;

        Bar(Context context, int priority) {
            super(context);
            this.priority = priority;
        }

        @Override
        public int getPriority() {
            return priority;
        }
    }

    @Test
    public void theManagerShowsOnlyTheHighestPriorityOfTheBarsThatWantToShow() {
        Context context = RuntimeEnvironment.getApplication();
        Bar tips = new Bar(context, 1);
        Bar zoom = new Bar(context, 2);
        ConflictManager manager = new ConflictManager();
        manager.addChildConflictable(tips);
        manager.addChildConflictable(zoom);

        zoom.show();
        assertEquals(View.VISIBLE, zoom.getVisibility());

        // tips has priority 1 and zoom has 2; showing tips hides zoom, so here the smaller number
        // ranks higher.
        tips.show();
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(View.GONE, zoom.getVisibility());

        tips.hide();
        assertEquals(View.GONE, tips.getVisibility());
        // zoom asked to show earlier, so hiding tips brings it back without another call.
        assertEquals(View.VISIBLE, zoom.getVisibility());
    }

    @Test
    public void withoutAManagerShowAndHideChangeTheVisibilityAtOnce() {
        Bar bar = new Bar(RuntimeEnvironment.getApplication(), 5);
        bar.show();
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.hide();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void aRotateLayoutTurnedAQuarterSwapsTheSizeOfAChildAddedInCode() {
        Context context = RuntimeEnvironment.getApplication();
        RotateLayout layout = new RotateLayout(context, null);
        View child = new View(context);
        // The child is sized only by its layout params, 300 wide and 100 high, because no XML
        // inflates it.
        child.setLayoutParams(new ViewGroup.LayoutParams(300, 100));
        layout.addView(child);
        layout.setOrientation(90, false);

        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layout.measure(unspecified, unspecified);
        // A quarter turn makes the 300 by 100 child measure as 100 wide and 300 high.
        assertEquals(100, layout.getMeasuredWidth());
        assertEquals(300, layout.getMeasuredHeight());
        // For an orientation of 90 the child is turned the other way, to -90 degrees.
        assertEquals(-90f, child.getRotation(), 0f);
    }

    @Test
    public void anEmptyRotateLayoutTakesNoRoom() {
        RotateLayout layout = new RotateLayout(RuntimeEnvironment.getApplication(), null);
        int spec = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST);
        layout.measure(spec, spec);
        // With no child to measure, the layout is 0 by 0, not the 500 that the spec allows.
        assertEquals(0, layout.getMeasuredWidth());
        assertEquals(0, layout.getMeasuredHeight());
    }
}
