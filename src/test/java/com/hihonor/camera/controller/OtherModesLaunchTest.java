package com.hihonor.camera.controller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Modes of issue 29 that their own support checks show on the stand-in cameras (portrait), to their result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils"})
public class OtherModesLaunchTest {
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "modes.portrait"})
    public void portraitFromTheModeBarSavesAPhoto() {
        CaptureModesTest.photo("Portrait", "com.hihonor.camera2.mode.beauty.BeautyMode");
    }
}
