/*
 * Uses the CaptureModesTest helpers. It opens the viewfinder, picks "Aperture" and expects
 * AperturePhotoMode, then switches to ApertureVideoMode and records there twice. Pause, stop and
 * destroy take the activity down at the end.
 */
package com.hihonor.camera.controller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Aperture video: the aperture mode's photo/video switch leads to it; it records twice. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils"})
public class ApertureVideoLaunchTest {
    @Test
    public void apertureVideoFromTheAperturesSwitchRecordsTwice() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = CaptureModesTest.pick(controller.get(), "Aperture",
                "com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode");
        // switched returns the activity once the named video mode is current, and recordTwice then
        // runs both recordings in that mode.
        CaptureModesTest.recordTwice(CaptureModesTest.switched(activity, "com.hihonor.camera2.mode.aperturevideo.ApertureVideoMode"));
        controller.pause().stop().destroy();
    }
}
