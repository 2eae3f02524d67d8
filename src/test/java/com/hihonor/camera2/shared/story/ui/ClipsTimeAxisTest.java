/*
 * Exercises ClipsTimeAxis on a StoryHost activity, with each test starting from a fresh axis of
 * three slots. Slot views are found by index in the axis container and then by id: clip_frame
 * marks selection and clip_timer holds the duration text. Taps go through performClick, and the
 * main looper is idled by hand, so posted work and the time between taps are under the test's
 * control. The last test runs a ClipProgressUiUpdater on slot 1 and checks the countdown, the
 * restored duration after stop, and the untouched slot 0.
 */
package com.hihonor.camera2.shared.story.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera2.shared.story.StoryHost;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.StringUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import storyplayer.ClipProgressUiUpdater;

/**
 * The time axis shows one slot per segment: a tap selects a slot, a slot shows its duration until
 * a clip's thumbnail covers it, and the slot being recorded counts down.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClipsTimeAxisTest {
    private StoryHost host;

    private ClipsTimeAxis axis;

    /**
     * A new host and axis per test keep selections and timers from leaking between tests;
     * setClipCount(3) gives slots 0 to 2.
     */
    @Before
    public void setUp() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(StoryHost.class).setup().get();
        axis = new ClipsTimeAxis(host);
        axis.setClipCount(3);
    }

    /**
     * Moves the main looper clock forward and runs everything that is due by then.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Finds a view by id inside the slot at the given index of the container.
     */
    private View slot(int index, int id) {
        return axis.getContainer().getChildAt(index).findViewById(id);
    }

    @Test
    public void aTapSelectsTheSlotUnlessTheAxisIsDisabledOrJustTapped() {
        List<Integer> selected = new ArrayList<>();
        axis.setOnSelectedListener(selected::add);
        // While the axis is not clickable, the tap on slot 2 never reaches the listener.
        axis.setClickable(false);
        axis.getContainer().getChildAt(2).performClick();
        axis.setClickable(true);
        axis.getContainer().getChildAt(1).performClick();
        // This tap comes with no time passed since the tap on slot 1, so it is ignored; the same
        // tap 500 ms later is accepted.
        axis.getContainer().getChildAt(2).performClick();
        idle(0);
        assertEquals(List.of(1), selected);
        assertEquals(View.VISIBLE, slot(1, R.id.clip_frame).getVisibility());
        // Only the selected slot shows its frame.
        assertEquals(View.GONE, slot(2, R.id.clip_frame).getVisibility());
        idle(500);
        axis.getContainer().getChildAt(2).performClick();
        idle(0);
        assertEquals(List.of(1, 2), selected);
        // Selecting slot 2 hides slot 1's frame, so one frame shows at a time.
        assertEquals(View.GONE, slot(1, R.id.clip_frame).getVisibility());
    }

    @Test
    public void aThumbnailCoversTheDurationUntilTheClipIsCleared() {
        ClipsTimeAxis.setClipTimerText(axis, 0, "3 s");
        TextView timer = (TextView) slot(0, R.id.clip_timer);
        assertEquals("3 s", timer.getText().toString());
        // Even a 4x4 bitmap hides the timer text, and passing null shows it again.
        ClipsTimeAxis.setClipBitmap(axis, 0, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertEquals(View.GONE, timer.getVisibility());
        ClipsTimeAxis.setClipBitmap(axis, 0, null);
        assertEquals(View.VISIBLE, timer.getVisibility());
    }

    @Test
    public void theRecordedSlotCountsDownAndAnAbandonedOneShowsItsDurationAgain() {
        axis.selectIndex(1);
        ClipProgressUiUpdater updater = new ClipProgressUiUpdater();
        // Slot 1 records for 2000 ms. After 1000 ms its timer shows the remaining 1000 ms,
        // formatted as StringUtil does it for the host.
        updater.start(axis, 2000);
        idle(1000);
        TextView timer = (TextView) slot(1, R.id.clip_timer);
        assertEquals(StringUtil.getMilliSecondsString(host, 1000), timer.getText().toString());
        // After stop(true) and another second, the slot shows its full 2000 ms duration instead of
        // the count.
        updater.stop(true);
        idle(1000);
        assertEquals(StringUtil.getMilliSecondsString(host, 2000), timer.getText().toString());
        // Slot 0 never got a timer text, so the updater's run leaves it empty.
        assertTrue(((TextView) slot(0, R.id.clip_timer)).getText().toString().isEmpty());
    }
}
