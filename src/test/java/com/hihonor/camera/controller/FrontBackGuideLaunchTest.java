package com.hihonor.camera.controller;

import android.hardware.camera2.CameraAccessException;

import com.hihonor.camera.R;

import camerakeys.CharacteristicKeys2;

import devicehost.ShadowStandInAvs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The front and back multi-camera video's guide. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAppSupport.class, ShadowStandInAvs.class}, qualifiers = "w411dp-h891dp",
        instrumentedPackages = {"com.hihonor.camera2.utils", "com.hihonor.avs", "frontbackguide"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrontBackGuideLaunchTest {
    /**
     * On a back camera with front and back video, the single/dual switch and mode switching while recording, Multi
     * from its tile by touch: the hint button's touch opens the mode's guide with its picture (from the multi-camera
     * plug-in's resource package 0x83) and words, and a second touch closes it, twice.
     */
    @Test
    public void theHintButtonOpensAndClosesTheGuide() throws CameraAccessException {
        ActivityController<CameraActivity> controller = DualVideoLaunchTest.fromItsTile("Multi",
                "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode",
                CharacteristicKeys2.FRONT_BACK_VIDEO_SUPPORTED, CharacteristicKeys2.SINGLE_DUAL_SWITCH_SUPPORTED,
                CharacteristicKeys2.MODE_SWITCH_IN_RECORDING_SUPPORTED);
        CameraActivity activity = controller.get();
        ModeIntroLaunchTest.opensAndCloses(activity, activity.getString(R.string.dual_video_front_back_intro),
                R.id.tip_img_single);
        controller.pause().stop().destroy();
    }
}
