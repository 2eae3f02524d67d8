/*
 * Runs the full path from a global command to the rapid capture service up to taking photos. The
 * service's CameraActivity start is picked out of the start queue and opened through Viewfinder.
 * Two shutter taps must each add exactly one image row to the media store, counted from the number
 * of rows present before the first tap.
 */
package com.hihonor.rapidcapture;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.CameraActivity;
import com.hihonor.camera.controller.ShadowAppSupport;
import com.hihonor.camera.controller.Viewfinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

/** The camera that the rapid capture service launches after its snap, on a first-run device. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils"})
public class RapidCaptureLaunchTest {
    @Test
    public void theCameraLaunchedAfterAGlobalSnapTakesPhotos() {
        Application app = Viewfinder.host();
        // Overlay rights are granted before the service is created so that it can add its window.
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildService(RapidCaptureService.class,
                new Intent(app, RapidCaptureService.class).putExtra("command", "global")).create().startCommand(0, 1);
        // A one-element array lets the lambda store the intent, since a lambda may only capture
        // effectively final locals.
        Intent[] camera = new Intent[1];
        Viewfinder.waitFor(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            // Any other activity started first is drained and skipped; only a CameraActivity start
            // is kept.
            if (started != null && CameraActivity.class.getName().equals(started.getComponent().getClassName())) {
                camera[0] = started;
            }
            return camera[0] != null;
        });
        CameraActivity activity = Viewfinder.open(camera[0]).get();
        // The baseline makes the checks relative to the images already stored, whatever earlier
        // tests left behind.
        int photos = Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Each pass waits until the camera is ready, taps the centre of the shutter button, then
        // waits for one more row; with a baseline of 3 the passes wait for 4 and then 5. expected
        // is a fresh local on each pass so the lambda can capture it.
        for (int i = 1; i <= 2; i++) {
            Viewfinder.waitFor(() -> Viewfinder.isReady(activity));
            Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
            int expected = photos + i;
            Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == expected);
        }
    }
}
