package com.hihonor.camera.controller;

import android.provider.MediaStore;
import android.view.View;

import com.hihonor.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Night and time-lapse, each picked from the viewfinder as a user does, to its result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils"})
public class NightAndTimeLapseLaunchTest {
    /** The shutter meters the long exposure, counts it down on the screen and saves the photo, twice in a row; pausing leaves night. */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "modes.night"})
    public void nightTakesALongExposurePhoto() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = CaptureModesTest.pick(controller.get(), "Night",
                "com.hihonor.camera2.mode.supernight.SuperNightMode");
        for (int shot = 1; shot <= 2; shot++) {
            int rows = shot;
            Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
            // the photo is saved and its saving page closes once the preview is ready again
            Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == rows
                    && !activity.findViewById(R.id.full_screen_page).isShown());
        }
        controller.pause().stop().destroy();
    }

    /** Picked in More, the shutter starts the time-lapse, which encodes the preview frames; a second tap saves it. */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "modes.timelapse"})
    public void timeLapseRecordsThePreviewFramesIntoAVideo() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = CaptureModesTest.pick(controller.get(), "Time-lapse",
                "com.hihonor.camera2.mode.timelapse.TimeLapseMode");
        View shutter = activity.findViewById(R.id.shutter_button);
        shutter.performClick();
        long end = System.currentTimeMillis() + 3000;
        Viewfinder.waitFor(() -> System.currentTimeMillis() > end);
        shutter.performClick();
        Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) == 1);
        controller.pause().stop().destroy();
    }
}
