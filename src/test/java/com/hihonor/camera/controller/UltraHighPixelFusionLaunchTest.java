package com.hihonor.camera.controller;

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

/** Ultra high pixel's Fusion variant takes its photo. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, qualifiers = "w411dp-h891dp",
        instrumentedPackages = {"com.hihonor.camera2.utils", "ultrafusionphoto"})
public class UltraHighPixelFusionLaunchTest {
    /**
     * On a back camera with ultra high pixel, its mono variant and Fusion's photo size, High resolution from More by
     * touch, then the switcher's Fusion by touch: its toast names it, Fusion runs and two photos by the shutter are
     * saved, each once its saving page is gone; Standard, then Fusion again and its two photos. Without the mend Fusion
     * waited for a result telling the exposure time, which the camera stand-in gave only with try-AE or in super night,
     * and no photo came.
     */
    @Test
    public void fusionSavesItsPhotos() throws CameraAccessException {
        shadowOf(Viewfinder.host().getSystemService(CameraManager.class).getCameraCharacteristics("0"))
                .set(CharacteristicKeys2.ULTRA_FUSION_PHOTO_SIZE, new int[] {9216, 6912});
        ActivityController<CameraActivity> controller = UltraHighPixelLaunchTest.highResolution();
        CameraActivity activity = controller.get();
        for (int round = 1; round <= 2; round++) {
            Viewfinder.pick(activity, UltraHighPixelLaunchTest.switcher(activity), "Fusion");
            Viewfinder.waitFor(() -> "Fusion".equals(
                    UltraHighPixelLaunchTest.toast(activity.getWindow().getDecorView())));
            Viewfinder.waitFor(() -> UltraHighPixelLaunchTest.is(activity, "UltraHighPixelFusionMode"));
            for (int photo = 2 * round - 1; photo <= 2 * round; photo++) {
                UltraHighPixelLaunchTest.shoot(activity, photo);
                Viewfinder.waitFor(() -> !activity.findViewById(R.id.full_screen_page).isShown());
            }
            Viewfinder.pick(activity, UltraHighPixelLaunchTest.switcher(activity), "Standard");
            Viewfinder.waitFor(() -> UltraHighPixelLaunchTest.is(activity, "UltraHighPixelMode"));
        }
        controller.pause().stop().destroy();
    }
}
