/*
 * Launches the camera with a video capture request naming an output file, records and stops one
 * take, and reads that file once the review shows Done. It then sends two volume-down presses
 * while the review is up and checks that neither starts a recording. Done must end the activity
 * with RESULT_OK, the output URI as the result's data, and the file byte for byte as it was before
 * the keys, so no key wrote to it.
 */
package com.hihonor.camera.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.hihonor.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** A request's review keeps the shutter keys from the viewfinder under it, as it keeps the touches. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "review.keys"})
public class ReviewKeysLaunchTest {
    @Test
    public void volumeDownOnAVideoRequestsReviewRecordsNothingAndDoneReturnsTheTake() throws Exception {
        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "review.mp4");
        CameraActivity activity = CameraActivityEntryRequestTest.launch(new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output)));
        CameraActivityEntryRequestTest.press(activity, R.id.shutter_button);
        Viewfinder.waitFor(() -> CameraActivityEntryRequestTest.recording(activity));
        CameraActivityEntryRequestTest.press(activity, R.id.btn_stop_layout);
        Viewfinder.waitFor(() -> CameraActivityEntryRequestTest.shown(activity, R.id.done_button));
        // The take as the review holds it; the final assertArrayEquals compares against this copy.
        byte[] take = Files.readAllBytes(output.toPath());
        // two presses: the first would start a recording under the review, the second stop it
        for (int press = 0; press < 2; press++) {
            // Each press is a down then an up event, both through dispatchKeyEvent so the
            // activity's own key handling sees them.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
            // three seconds in which a recording that the key started would begin
            long end = System.currentTimeMillis() + 3000;
            // Ends early once a recording shows, else after the three seconds; the assertion below
            // then tells which.
            Viewfinder.waitFor(() -> CameraActivityEntryRequestTest.recording(activity)
                    || System.currentTimeMillis() > end);
            assertFalse(CameraActivityEntryRequestTest.recording(activity));
        }
        CameraActivityEntryRequestTest.press(activity, R.id.done_button);
        Viewfinder.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent's data must be the request's own output URI.
        assertEquals(Uri.fromFile(output), shadowOf(activity).getResultIntent().getData());
        assertArrayEquals(take, Files.readAllBytes(output.toPath()));
    }
}
