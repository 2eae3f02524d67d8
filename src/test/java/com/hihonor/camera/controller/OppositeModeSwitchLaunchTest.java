package com.hihonor.camera.controller;

import android.hardware.camera2.CameraAccessException;

import camerakeys.CharacteristicKeys2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The camera switch in a mode that names an opposite camera mode: on a back camera that reports dual back and
 * front-back video and the single/dual switch and is a logical camera of two physical ones, the switch tapped by
 * touch in front-back video leads to dual back video, which records, and tapped there leads back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, qualifiers = "w360dp-h780dp", instrumentedPackages = {"com.hihonor.camera2.utils"})
public class OppositeModeSwitchLaunchTest {
    private static final String DUAL_BACK = "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode";
    private static final String FRONT_BACK = "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode";

    @Test
    public void theSwitchInFrontBackVideoLeadsToDualBackVideoAndBack() throws CameraAccessException {
        ActivityController<CameraActivity> controller = DualVideoLaunchTest.fromItsTile("Multi", FRONT_BACK,
                CharacteristicKeys2.DUAL_BACK_VIDEO_SUPPORTED, CharacteristicKeys2.FRONT_BACK_VIDEO_SUPPORTED,
                CharacteristicKeys2.SINGLE_DUAL_SWITCH_SUPPORTED);
        CameraActivity activity = controller.get();
        // ready once the mode previews on its own twins device (it came active on the other mode's)
        CaptureModesTest.switched(activity, DUAL_BACK);
        DualVideoLaunchTest.recordTwice(activity);
        CaptureModesTest.switched(activity, FRONT_BACK);
        controller.pause().stop().destroy();
    }
}
