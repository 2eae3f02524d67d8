/*
 * Gives the back camera burst limits of 100 through two vendor characteristic keys, then opens the
 * viewfinder with window focus and touch mode. It holds a finger on the shutter for 3 s, twice.
 * After each press it waits until the images table has at least two new rows, Photo is again the
 * current mode and the viewfinder is ready. The second press therefore starts from the same state
 * as the first.
 */
package com.hihonor.camera.controller;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.camera.R;

import camerakeys.CharacteristicKeys2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Burst from a long press on the shutter in Photo, on a back camera that gives a burst count. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils"})
public class BurstLaunchTest {
    // After each burst, the mode must be back to this one before the next press.
    private static final String PHOTO = "com.hihonor.camera2.mode.photo.PhotoMode";

    @Test
    public void twoLongPressesInPhotoEachSaveABurst() throws CameraAccessException {
        CameraManager cameras = Viewfinder.host().getSystemService(CameraManager.class);
        CameraCharacteristics back = cameras.getCameraCharacteristics("0");
        // Both keys are given the same count.
        shadowOf(back).set(CharacteristicKeys2.MAX_BURST_COUNT, 100);
        shadowOf(back).set(CharacteristicKeys2.BURST_COUNT_MAX, 100);
        ActivityController<CameraActivity> controller = Viewfinder.open();
        // the window a finger presses has the focus (the shutter's long press needs it)
        CameraActivity activity = controller.windowFocusChanged(true).get();
        CaptureModesTest.inTouchMode(activity);
        for (int burst = 1; burst <= 2; burst++) {
            // Counted afresh before each press, so the second burst is measured against the rows
            // the first one left.
            int before = Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            press(activity, activity.findViewById(R.id.shutter_button), 3000);
            // "> before + 1" needs at least two new rows. With 10 rows before, 12 or more are
            // needed, so one photo from a short tap would not pass.
            Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) > before + 1
                    && PHOTO.equals(activity.getPluginManager().getCurrentModeName()) && Viewfinder.isReady(activity));
        }
        controller.pause().stop().destroy();
    }

    /** A finger held on the view's centre for the time, then lifted. */
    private static void press(CameraActivity activity, View view, long millis) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // getLocationInWindow gives the top-left corner, so half the size is added to reach the
        // centre.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The wait runs on the uptime clock, the same one used for the event times.
        Viewfinder.waitFor(() -> SystemClock.uptimeMillis() - down > millis);
        long up = SystemClock.uptimeMillis();
        // The up event reuses the down time, so both events form one gesture lasting millis or a
        // little longer.
        activity.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
    }
}
