package com.hihonor.camera.controller;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A paused recording in a mode that records through the device's recorder, to the file. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, qualifiers = "w411dp-h891dp", instrumentedPackages = {"com.hihonor.camera2.utils"})
public class RecorderPauseLaunchTest {
    /** Stagger HDR from More by touch: two recordings, each paused and resumed, last their recorded time. */
    @Test
    public void staggerHdrsPausedRecordingsLastTheirRecordedTime() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        StoryAndMultiCameraLaunchTest.fromMore(activity, "Stagger HDR");
        Viewfinder.waitFor(() -> "com.hihonor.camera2.mode.staggerhdr.StaggerHdrMode"
                .equals(activity.getPluginManager().getCurrentModeName()) && Viewfinder.isReady(activity));
        RecordingPauseLaunchTest.recordPaused(activity, 1, SystemClock::uptimeMillis);
        RecordingPauseLaunchTest.recordPaused(activity, 2, SystemClock::uptimeMillis);
        controller.pause().stop().destroy();
    }
}
