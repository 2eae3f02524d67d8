package com.hihonor.camera.controller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The viewfinder left for the home screen and come back to runs its mode again. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils"})
public class ResumeLaunchTest {
    /** Video: two recordings, home (pause, stop, the camera closed) and back (restart, resume), two more by touch. */
    @Test
    public void afterComingBackVideoRecordsTwice() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = CaptureModesTest.pick(controller.get(), "Video", "com.hihonor.camera2.mode.video.VideoMode");
        CaptureModesTest.recordTwice(activity);
        controller.pause().stop();
        Viewfinder.waitFor(() -> !Viewfinder.isReady(activity));
        controller.restart().resume();
        Viewfinder.waitFor(() -> Viewfinder.isReady(activity));
        // each a row, and the shutter and the mode bar back after each stop
        CaptureModesTest.recordTwice(activity);
        controller.pause().stop().destroy();
    }
}
