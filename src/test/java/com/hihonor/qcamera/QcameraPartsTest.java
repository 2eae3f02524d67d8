/*
 * Tests three qcamera UI parts on the main looper's fake clock, which idleFor advances without
 * real waiting. LifecycleHelper sets and clears the window's keep-screen-on flag as time passes
 * after touches, and across a pause. PreviewFrameLayout measures to 4:3 only after initLayout.
 * TipsController hides its view three seconds after the most recent showTips.
 */
package com.hihonor.qcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.hihonor.qcamera.ui.PreviewFrameLayout;

import helper.LifecycleHelper;
import tips.TipsController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QcameraPartsTest {
    private static boolean isScreenKeptOn(Activity activity) {
        // Reads the window's flags and tests only the FLAG_KEEP_SCREEN_ON bit, ignoring the
        // others.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void theScreenStaysOnTwoMinutesAfterTheLastTouchAndGoesOffWhenLeft() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LifecycleHelper helper = new LifecycleHelper(activity);

        helper.resume();
        // 90 s pass after resume with no touch, so the touch below restarts the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        helper.onUserInteraction();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        // 90 s after the last touch the flag is still set.
        assertTrue(isScreenKeptOn(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // At 121 s after the last touch the flag is cleared, so the timeout falls between 90 s and
        // 121 s.
        assertTrue(!isScreenKeptOn(activity));

        helper.onUserInteraction();
        assertTrue(isScreenKeptOn(activity));
        // Pausing clears the flag at once, without waiting for the timeout.
        helper.pause();
        assertTrue(!isScreenKeptOn(activity));
        // A touch after leaving keeps nothing on.
        helper.onUserInteraction();
        assertTrue(!isScreenKeptOn(activity));
    }

    @Test
    public void thePreviewFrameKeepsFourToThreeOnceLaidOutForThePreview() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreviewFrameLayout frame = new PreviewFrameLayout(activity);
        int width = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY);

        frame.measure(width, height);
        // Before initLayout the frame takes the full exact height it was offered.
        assertEquals(2340, frame.getMeasuredHeight());

        frame.initLayout();
        frame.measure(width, height);
        assertEquals(1080, frame.getMeasuredWidth());
        // Portrait example: width 1080 gives height 1080 × 4 / 3 = 1440, which fits within 2340.
        assertEquals(1440, frame.getMeasuredHeight());

        // Wider than 4:3 in landscape: the height limits the frame.
        frame.measure(View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        assertEquals(1440, frame.getMeasuredWidth());
        // Landscape: the offered height of 1080 gives a width of 1080 × 4 / 3 = 1440, which is
        // less than 2340.
        assertEquals(1080, frame.getMeasuredHeight());
    }

    @Test
    public void theTipShowsForThreeSecondsAgainFromEachShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView tipsView = new TextView(activity);
        tipsView.setVisibility(View.GONE);
        activity.setContentView(tipsView);
        TipsController tips = new TipsController(tipsView);

        tips.showTips();
        assertEquals(View.VISIBLE, tipsView.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Shown again 2 s after the first show, which restarts the three-second span.
        tips.showTips();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 4 s after the first show but only 2 s after the second, so the tip is still visible.
        assertEquals(View.VISIBLE, tipsView.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 3 s after the second show, the tip is gone.
        assertEquals(View.GONE, tipsView.getVisibility());
    }
}
