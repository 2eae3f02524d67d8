package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.camera2.CaptureRequest;
import android.net.Uri;
import android.provider.MediaStore;

import com.hihonor.camera.R;

import devicehost.ShadowStandInCaptureSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** A request's review keeps the touches it covers: only Retake, Done and Play act. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "review.touches"})
public class RequestReviewTouchLaunchTest {
    @Test
    public void aTouchOnTheReviewWhereTheShutterStoodSendsNothingAndDoneReturnsTheTake() throws Exception {
        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "review.jpg");
        CameraActivity activity = CameraActivityEntryRequestTest.launch(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output)));
        CameraActivityEntryRequestTest.press(activity, R.id.shutter_button);
        Viewfinder.waitFor(() -> CameraActivityEntryRequestTest.shown(activity, R.id.done_button));
        // The take's capture request; assertSame later compares by identity, so any still sent by
        // the touch would replace it and fail the check.
        CaptureRequest take = ShadowStandInCaptureSession.lastCapture();
        // A touch at the centre of where the shutter button stands, so it lands on whatever the
        // review lays over that spot.
        Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
        // three seconds in which a still that the touch sent would reach the camera
        long end = System.currentTimeMillis() + 3000;
        Viewfinder.waitFor(() -> System.currentTimeMillis() > end);
        assertSame(take, ShadowStandInCaptureSession.lastCapture());
        CameraActivityEntryRequestTest.press(activity, R.id.done_button);
        Viewfinder.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        byte[] jpeg = Files.readAllBytes(output.toPath());
        // 0xFF then 0xD8 open every JPEG, so the file written to EXTRA_OUTPUT holds a JPEG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }
}
