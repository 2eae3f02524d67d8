/*
 * Checks HorizontalListView laying out ten adapter items of at least 100 by 50 side by side in a
 * 250 by 50 box. The tests check how many children it keeps, their left positions, how the items
 * turn with the device's orientation, and how setting nextPosition moves the children forward and
 * back. layOut forces a measure and layout on each call, since no window drives them here. The
 * tenItems adapter is shared by the last two tests.
 */
package com.hihonor.watermark.ui.baseview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.watermark.ui.element.WmNewRotateLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HorizontalListViewTest {
    private static void layOut(View view) {
        // requestLayout comes first because a measure with unchanged specs and no pending layout
        // request may be skipped.
        view.requestLayout();
        view.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 250, 50);
    }

    @Test
    public void listShowsTheItemsThatFitAndTurnsThemUprightWithTheDevice() {
        Context context = RuntimeEnvironment.getApplication();
        HorizontalListView list = new HorizontalListView(context);
        HorizontalListViewAdapter adapter = new HorizontalListViewAdapter(context) {
            @Override
            public int getCount() {
                return 10;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // A recycled view is reused when one is handed back; each item gets its minimum
                // size, which gives the 100 px steps behind the expected left positions.
                View item = view != null ? view : new WmNewRotateLinearLayout(context);
                item.setMinimumWidth(100);
                item.setMinimumHeight(50);
                return item;
            }
        };
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        layOut(list);
        // items of 100 px fill a 250 px list with three children
        assertEquals(3, list.getChildCount());
        assertEquals(View.VISIBLE, list.getChildAt(2).getVisibility());
        // The third child starts at 2 × 100 = 200.
        assertEquals(200, list.getChildAt(2).getLeft());

        // For a device orientation of 90 the items must end at a rotation of 270, checked after a
        // second of main-looper time has run any posted rotation.
        list.onOrientationChanged(90);
        layOut(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(270f, list.getChildAt(0).getRotation(), 0.01f);

        // a list that does not rotate keeps its items as they are
        list.setOrientationType(16);
        // After setOrientationType(16), a turn to 180 must leave the earlier 270 unchanged.
        list.onOrientationChanged(180);
        layOut(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(270f, list.getChildAt(0).getRotation(), 0.01f);
    }

    private static HorizontalListViewAdapter tenItems(Context context) {
        return new HorizontalListViewAdapter(context) {
            @Override
            public int getCount() {
                return 10;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                View item = view != null ? view : new WmNewRotateLinearLayout(context);
                item.setMinimumWidth(100);
                item.setMinimumHeight(50);
                return item;
            }
        };
    }

    @Test
    public void anItemScrolledIntoTheListIsShown() {
        HorizontalListView list = new HorizontalListView(RuntimeEnvironment.getApplication());
        HorizontalListViewAdapter adapter = tenItems(list.getContext());
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        layOut(list);
        // nextPosition is set directly, from the same package, and the list is laid out again; the
        // child at index 2 must still be visible at left 200.
        list.nextPosition = 100;
        layOut(list);
        assertEquals(View.VISIBLE, list.getChildAt(2).getVisibility());
        assertEquals(200, list.getChildAt(2).getLeft());
    }

    @Test
    public void scrollingBackWithNoRecycledItemBringsTheFirstItemBack() throws InterruptedException {
        HorizontalListView list = new HorizontalListView(RuntimeEnvironment.getApplication());
        // No notifyDataSetChanged is called here, so the first layout must work from setAdapter
        // alone.
        list.setAdapter(tenItems(list.getContext()));
        layOut(list);
        // the item that left the list on the way forward was taken again for the item coming in
        list.nextPosition = 100;
        layOut(list);
        list.nextPosition = 90;
        // The backward layout runs on a daemon thread joined for up to ten seconds, so a layout
        // that never ends fails on isAlive instead of hanging the run.
        Thread layout = new Thread(() -> layOut(list));
        layout.setDaemon(true);
        layout.start();
        layout.join(10000);
        assertFalse(layout.isAlive());
        assertEquals(4, list.getChildCount());
        // Moving back from 100 to 90 gives children at -90, 10, 110 and 210, four views covering
        // the 250 px width, with the first item brought back only partly visible.
        assertEquals(-90, list.getChildAt(0).getLeft());
    }
}
