package com.hihonor.camera.controller;

import android.hardware.camera2.CameraAccessException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** High resolution's Fusion picked on a phone without Fusion's photo size. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, qualifiers = "w411dp-h891dp",
        instrumentedPackages = {"com.hihonor.camera2.utils", "ultrafusionpick"})
public class UltraHighPixelFusionPickLaunchTest {
    /**
     * High resolution from More by touch on a back camera without Fusion's photo size, the switcher's Fusion by touch:
     * its value resolves to Black and white, which runs, and the shutter's photo is saved; twice (the second time from
     * Black and white).
     * Without the mend the screen and the shutter held Fusion's closed flow while Black and white ran, and no photo came.
     */
    @Test
    public void fusionWithoutItsSizeGivesAPhoto() throws CameraAccessException {
        ActivityController<CameraActivity> controller = UltraHighPixelLaunchTest.highResolution();
        CameraActivity activity = controller.get();
        for (int round = 1; round <= 2; round++) {
            Viewfinder.pick(activity, UltraHighPixelLaunchTest.switcher(activity), "Fusion");
            Viewfinder.waitFor(() -> UltraHighPixelLaunchTest.is(activity, "UltraHighPixelMonoMode"));
            UltraHighPixelLaunchTest.shoot(activity, round);
        }
        controller.pause().stop().destroy();
    }
}
