package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;

import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;

import com.hihonor.camera.R;

import devicehost.ShadowNoNativeLibraries;
import devicehost.ShadowStandInFrontPanorama;
import devicehost.ShadowStandInNativeMemory;
import devicehost.ShadowStandInYuvImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

/** Front Panorama by Panorama's camera switch (issue 86). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAppSupport.class, ShadowNoNativeLibraries.class, ShadowStandInNativeMemory.class,
        ShadowStandInFrontPanorama.class, ShadowStandInYuvImage.class}, qualifiers = "w411dp-h891dp",
        instrumentedPackages = {"com.hihonor.camera2.utils", "com.jalravik.utils",
                "com.hihonor.camera2.mode.panorama.algo.front", "frontpanorama"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrontPanoramaLaunchTest {
    /**
     * On a phone with the front panorama, Panorama from More by touch, then its camera switch by touch: front Panorama
     * runs on the front camera and shows its guide; a sweep by the shutter's touch saves its photo, the engine's three
     * stills side by side; the switch by touch brings the back Panorama again; twice. Without the mend the switch's
     * touch crashed the app: the help state inflates the panorama plug-in's layout 0x87050001, which its package lacked.
     */
    @Test
    public void theSwitchGivesFrontPanoramaAndItsSweepSavesItsPhoto() {
        ShadowSystemProperties.override("msc.camera.front_panorama_enable", "true");
        ActivityController<CameraActivity> controller = PanoramaLaunchTest.panorama();
        CameraActivity activity = controller.get();
        for (int round = 1; round <= 2; round++) {
            int rows = round;
            Viewfinder.waitFor(() -> activity.findViewById(R.id.switch_control_default_button).isShown());
            Viewfinder.front(activity);
            Viewfinder.waitFor(() -> frontGuideShown(activity));
            Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == rows
                    && frontGuideShown(activity));
            BitmapFactory.Options photo = new BitmapFactory.Options();
            photo.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(PanoramaLaunchTest.lastPath(), photo);
            assertEquals(3 * photo.outHeight * 4 / 3, photo.outWidth);
            Viewfinder.touch(activity, activity.findViewById(R.id.switch_control_default_button), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> PanoramaLaunchTest.guideShown(activity));
        }
        controller.pause().stop().destroy();
    }

    private static boolean frontGuideShown(CameraActivity activity) {
        View guide = activity.findViewById(R.id.pano_guide_bar_front);
        return "com.hihonor.camera2.mode.panorama.front.FrontPanoramaMode".equals(
                activity.getPluginManager().getCurrentModeName()) && Viewfinder.isReady(activity)
                && guide != null && guide.isShown();
    }
}
