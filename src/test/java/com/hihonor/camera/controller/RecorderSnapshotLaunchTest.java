package com.hihonor.camera.controller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;

/** Snapshots while recording in a mode that records through the device's recorder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, qualifiers = "w411dp-h891dp", instrumentedPackages = {"com.hihonor.camera2.utils"})
public class RecorderSnapshotLaunchTest {
    /**
     * Stagger HDR from More by touch: each snapshot is of the recording's size, turned upright (the recorder's surface
     * told the camera no size, so each was 1920x1080).
     */
    @Test
    public void staggerHdrsSnapshotsAreOfTheRecordingsSize() throws IOException {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        StoryAndMultiCameraLaunchTest.fromMore(activity, "Stagger HDR");
        Viewfinder.waitFor(() -> "com.hihonor.camera2.mode.staggerhdr.StaggerHdrMode"
                .equals(activity.getPluginManager().getCurrentModeName()) && Viewfinder.isReady(activity));
        CaptureModesTest.inTouchMode(activity);
        VideoSnapshotLaunchTest.uprightSnapshotsOf720p(activity);
        controller.pause().stop().destroy();
    }
}
