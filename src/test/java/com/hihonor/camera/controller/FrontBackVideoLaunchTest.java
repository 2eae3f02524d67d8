package com.hihonor.camera.controller;

import android.hardware.camera2.CameraAccessException;

import camerakeys.CharacteristicKeys2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Front and back multi-camera video on a back camera that announces it and the single/dual switch (the front-back
 * mode's tile shows in More only then) and is a logical camera of two physical ones: picked from its tile by touch,
 * two recordings in a row, each saving its row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, qualifiers = "w360dp-h780dp", instrumentedPackages = {"com.hihonor.camera2.utils"})
public class FrontBackVideoLaunchTest {
    @Test
    public void twoFrontBackRecordingsFromItsTileEachSaveTheirRow() throws CameraAccessException {
        ActivityController<CameraActivity> controller = DualVideoLaunchTest.fromItsTile("Multi",
                "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode",
                CharacteristicKeys2.FRONT_BACK_VIDEO_SUPPORTED, CharacteristicKeys2.SINGLE_DUAL_SWITCH_SUPPORTED);
        DualVideoLaunchTest.recordTwice(controller.get());
        controller.pause().stop().destroy();
    }
}
