package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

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
        long stops = moduleStops();
        controller.pause().stop();
        Viewfinder.waitFor(() -> !Viewfinder.isReady(activity));
        // the module hears the stop at the stop, and none at the restart
        assertEquals(stops + 1, moduleStops());
        controller.restart().resume();
        Viewfinder.waitFor(() -> Viewfinder.isReady(activity));
        assertEquals(stops + 1, moduleStops());
        // each a row, and the shutter and the mode bar back after each stop
        CaptureModesTest.recordTwice(activity);
        controller.pause().stop().destroy();
    }

    private static long moduleStops() {
        return ShadowLog.getLogsForTag("CameraApi2Module").stream().filter(log -> "onStopTasks".equals(log.msg)).count();
    }
}
