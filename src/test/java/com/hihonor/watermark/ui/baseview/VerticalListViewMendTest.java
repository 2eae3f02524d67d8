/*
 * Checks that a fling with a negative y velocity on a VerticalListView, created in an activity
 * that requests landscape, gives the scroller a final y above zero. Null motion events are passed,
 * so the result rests on the velocities alone.
 */
package com.hihonor.watermark.ui.baseview;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerticalListViewMendTest {
    @Test
    public void anUpwardFlingScrollsAVerticalListDown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        VerticalListView list = new VerticalListView(activity);
        // An x velocity of 0 and a y velocity of -2000 describe a purely upward fling, which must
        // scroll the list down.
        list.onFling(null, null, 0, -2000);
        assertTrue(list.scroller.getFinalY() > 0);
    }
}
