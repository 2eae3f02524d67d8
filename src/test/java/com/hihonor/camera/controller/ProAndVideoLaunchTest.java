package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.hardware.camera2.CaptureRequest;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.hihonor.camera.R;

import devicehost.ShadowStandInCaptureSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Pro mode's own panel to the request, and the extras of a video while it records, to the file (issue 30). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "proandvideo"})
public class ProAndVideoLaunchTest {
    @Before
    public void newUser() {
        new FunctionsTest().newUser();
    }

    /** In pro, the panel's WB item opens its presets; daylight reaches the preview's and the still's requests. */
    @Test
    public void theProPanelsWhiteBalanceReachesTheStill() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = CaptureModesTest.pick(controller.get(), "Pro", "com.hihonor.camera2.mode.prophoto.ProPhotoMode");
        View panel = activity.findViewById(R.id.level1_layout);
        Viewfinder.waitFor(() -> withText(panel, "WB") != null);
        ((View) withText(panel, "WB").getParent().getParent()).performClick();
        View presets = activity.findViewById(R.id.level2_layout);
        Viewfinder.waitFor(() -> described(presets, "daylight") != null);
        described(presets, "daylight").performClick();
        Viewfinder.waitFor(() -> Integer.valueOf(CaptureRequest.CONTROL_AWB_MODE_DAYLIGHT)
                .equals(ShadowStandInCaptureSession.lastRepeating().get(CaptureRequest.CONTROL_AWB_MODE)));
        activity.findViewById(R.id.shutter_button).performClick();
        Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == 1);
        assertEquals(Integer.valueOf(CaptureRequest.CONTROL_AWB_MODE_DAYLIGHT),
                ShadowStandInCaptureSession.lastCapture().get(CaptureRequest.CONTROL_AWB_MODE));
        controller.pause().stop().destroy();
    }

    /**
     * A touch on the shutter records and shows the recording bar: its pause button pauses and resumes, and the
     * video saved lasts the time recorded without the pause.
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "proandvideo.pause"})
    public void aRecordingPausedAndResumedLastsItsRecordedTime() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = CaptureModesTest.pick(controller.get(), "Video", "com.hihonor.camera2.mode.video.VideoMode");
        long start = System.currentTimeMillis();
        Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
        View pause = activity.findViewById(R.id.btn_pause);
        Viewfinder.waitFor(pause::isShown);
        sleep(2000);
        Viewfinder.touch(activity, pause, 0.5f, 0.5f);
        Viewfinder.waitFor(() -> says(pause, "Resume recording"));
        sleep(2000);
        Viewfinder.touch(activity, pause, 0.5f, 0.5f);
        Viewfinder.waitFor(() -> says(pause, "Pause recording"));
        sleep(1000);
        activity.findViewById(R.id.btn_stop_layout).performClick();
        long recorded = System.currentTimeMillis() - start;
        Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) == 1);
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Video.Media.DURATION}, null, null,
                null)) {
            row.moveToFirst();
            long duration = row.getLong(0);
            assertTrue(duration + " of " + recorded, duration > 1500 && duration < recorded - 1500);
        }
        controller.pause().stop().destroy();
    }

    /** Runs the viewfinder for the given time. */
    private static void sleep(long millis) {
        long from = System.currentTimeMillis();
        Viewfinder.waitFor(() -> System.currentTimeMillis() - from > millis);
    }

    private static boolean says(View view, String description) {
        return view.getContentDescription() != null && view.getContentDescription().toString().contains(description);
    }

    private static View withText(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.stream().filter(view -> view.isShown() && view instanceof TextView
                && text.contentEquals(((TextView) view).getText())).findFirst().orElse(null);
    }

    private static View described(View root, String description) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return views.stream().filter(View::isShown).findFirst().orElse(null);
    }
}
