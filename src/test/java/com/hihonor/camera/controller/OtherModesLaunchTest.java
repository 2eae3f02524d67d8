package com.hihonor.camera.controller;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

import com.hihonor.camera.R;

import camerakeys.CharacteristicKeys2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Modes that their own support checks show on the stand-in cameras (portrait), to their result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils"})
public class OtherModesLaunchTest {
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "modes.portrait"})
    public void portraitFromTheModeBarSavesAPhoto() {
        CaptureModesTest.photo("Portrait", "com.hihonor.camera2.mode.beauty.BeautyMode");
    }

    /**
     * On a back camera that announces refocus and the multi-camera videos, More offers their tiles by their titles
     * (the modes set no title id, and the strings named after them were missing or named after another class), and
     * refocus picked there runs its preview.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp", instrumentedPackages = {"com.hihonor.camera2.utils", "modes.tiles"})
    public void refocusAndMultiCameraVideoAreOfferedInMoreOnABackCameraThatHasThem() throws CameraAccessException {
        CameraManager cameras = Viewfinder.host().getSystemService(CameraManager.class);
        for (android.hardware.camera2.CameraCharacteristics.Key<Byte> key : java.util.Arrays.asList(
                CharacteristicKeys2.REFOCUS_SUPPORTED, CharacteristicKeys2.DUAL_BACK_VIDEO_SUPPORTED,
                CharacteristicKeys2.FRONT_BACK_VIDEO_SUPPORTED)) {
            shadowOf(cameras.getCameraCharacteristics("0")).set(key, (byte) 1);
        }
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        StoryAndMultiCameraLaunchTest.openMore(activity);
        assertNotNull(StoryAndMultiCameraLaunchTest.withText(activity.findViewById(R.id.more_menu_holder),
                "Multi-camera video"));
        StoryAndMultiCameraLaunchTest.pick(activity, "Refocus");
        Viewfinder.waitFor(() -> "com.hihonor.camera2.mode.refocus.RefocusMode"
                .equals(activity.getPluginManager().getCurrentModeName()) && Viewfinder.isReady(activity));
        controller.pause().stop().destroy();
    }
}
