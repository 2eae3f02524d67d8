/*
 * Checks that the recording control bar labels the stop button once inflation finishes, and swaps
 * the pause button's icon and spoken label between pause and resume as recording is paused and
 * resumed. The bar is put together by hand. Two image views with the button ids are added as
 * children before onFinishInflate is called, so the bar meets them as it would after inflation
 * from a layout.
 */
package com.hihonor.camera2.ui.container.footer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.hihonor.camera.R;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecordingControlBarTest {
    /**
     * Builds the expected content description. The action's string is placed into the
     * accessibility button-suffix format with a fixed locale, so the text does not depend on the
     * JVM default.
     */
    private static String button(Activity activity, int action) {
        return String.format(Locale.ENGLISH, activity.getString(R.string.accessibility_button_suffix),
                activity.getString(action));
    }

    @Test
    public void thePauseButtonOffersPauseWhileRecordingAndResumeWhilePaused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.initialize(activity.getApplication());
        RecordingControlBar bar = new RecordingControlBar(activity);
        ImageView pause = new ImageView(activity);
        pause.setId(R.id.btn_pause);
        ImageView stop = new ImageView(activity);
        stop.setId(R.id.btn_stop);
        bar.addView(pause);
        bar.addView(stop);
        // Called directly because the bar was never inflated; the stop label is only checked after
        // this call.
        bar.onFinishInflate();
        assertEquals(button(activity, R.string.accessibility_stop_recording_video), stop.getContentDescription());

        bar.onPaused();
        // The Robolectric drawable shadow reports which resource the pause icon was loaded from,
        // since the drawable itself carries no id to compare.
        assertEquals(R.drawable.ic_camera_video_resume, shadowOf(pause.getDrawable()).getCreatedFromResId());
        assertEquals(button(activity, R.string.accessibility_resume_recording_video), pause.getContentDescription());

        bar.onResumed();
        assertEquals(R.drawable.ic_camera_video_pause_vertical, shadowOf(pause.getDrawable()).getCreatedFromResId());
        assertEquals(button(activity, R.string.accessibility_pause_recording_video), pause.getContentDescription());
    }
}
