package com.hihonor.camera.controller;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;

import com.hihonor.camera.R;

import java.util.function.LongSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The extras of a video while it records, to the file. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "recordingpause"})
public class RecordingPauseLaunchTest {
    @Before
    public void newUser() {
        new FunctionsTest().newUser();
    }

    /**
     * A touch on the shutter records and shows the recording bar: its pause button pauses and resumes, and the
     * video saved lasts the time recorded without the pause (within half a second).
     */
    @Test
    public void aRecordingPausedAndResumedLastsItsRecordedTime() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = CaptureModesTest.pick(controller.get(), "Video", "com.hihonor.camera2.mode.video.VideoMode");
        recordPaused(activity, 1, System::currentTimeMillis);
        // the activity pauses and resumes after a recording
        controller.pause();
        Viewfinder.waitFor(() -> !Viewfinder.isReady(activity));
        controller.resume();
        Viewfinder.waitFor(() -> Viewfinder.isReady(activity));
        controller.pause().stop().destroy();
    }

    /**
     * A touch on the shutter records and shows the recording bar: its pause button pauses and resumes, and the
     * video saved (the row-th) lasts the time recorded without the pause (within half a second), by the clock that
     * times the recording here: the real one for the encoder's frames, the main looper's for the recorder.
     */
    static void recordPaused(CameraActivity activity, int rows, LongSupplier clock) {
        sleep(1000);
        Viewfinder.waitFor(() -> Viewfinder.takesAPress(activity));
        Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
        View pause = activity.findViewById(R.id.btn_pause);
        Viewfinder.waitFor(pause::isShown);
        long start = clock.getAsLong();
        sleep(2000);
        long paused = tapUntil(activity, pause, "Resume recording", clock);
        sleep(2000);
        long resumed = tapUntil(activity, pause, "Pause recording", clock);
        sleep(1000);
        Viewfinder.touch(activity, activity.findViewById(R.id.btn_stop_layout), 0.5f, 0.5f);
        long recorded = paused - start + clock.getAsLong() - resumed;
        Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) == rows
                && Viewfinder.isReady(activity));
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Video.Media.DURATION}, null, null,
                MediaStore.Video.Media.DATE_TAKEN + " DESC")) {
            row.moveToFirst();
            long duration = row.getLong(0);
            assertTrue(duration + " of " + recorded, Math.abs(duration - recorded) < 500);
        }
    }

    /** Runs the viewfinder for the given time, by the real clock and the main looper's (which the app's times read). */
    private static void sleep(long millis) {
        long from = System.currentTimeMillis();
        long looperFrom = SystemClock.elapsedRealtime();
        Viewfinder.waitFor(() -> System.currentTimeMillis() - from > millis
                && SystemClock.elapsedRealtime() - looperFrom > millis);
    }

    /**
     * Taps the button until it says the description (a tap in its first second after a start is dropped): the time of
     * the tap that made it say so.
     */
    private static long tapUntil(CameraActivity activity, View button, String description, LongSupplier clock) {
        long tapped = 0;
        for (int i = 0; i < 10 && !says(button, description); i++) {
            tapped = clock.getAsLong();
            Viewfinder.touch(activity, button, 0.5f, 0.5f);
            sleep(1000);
        }
        assertTrue(says(button, description));
        return tapped;
    }

    private static boolean says(View view, String description) {
        return view.getContentDescription() != null && view.getContentDescription().toString().contains(description);
    }
}
