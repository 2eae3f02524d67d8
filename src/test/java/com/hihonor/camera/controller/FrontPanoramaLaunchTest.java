package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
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

import java.time.Duration;

/** Front Panorama by Panorama's camera switch. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAppSupport.class, ShadowNoNativeLibraries.class, ShadowStandInNativeMemory.class,
        ShadowStandInFrontPanorama.class, ShadowStandInYuvImage.class}, qualifiers = "w411dp-h891dp",
        instrumentedPackages = {"com.hihonor.camera2.utils", "com.jalravik.utils",
                "com.hihonor.camera2.mode.panorama.algo.front", "frontpanorama"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrontPanoramaLaunchTest {
    /**
     * On a phone with the front panorama, Panorama from More by touch, then its camera switch by touch: front Panorama
     * runs on the front camera and shows its help over the viewfinder, its title, three steps, check and OK, drawn; OK
     * by touch closes it, then a sweep by the shutter's touch saves its photo, the engine's three stills side by side;
     * the switch by touch brings the back Panorama again. The second time the help's check is touched before its OK;
     * the third time front Panorama comes without the help. Without the mend the help never showed.
     */
    @Test
    public void theSwitchGivesFrontPanoramaItsHelpAndItsSweepSavesItsPhoto() {
        ShadowSystemProperties.override("msc.camera.front_panorama_enable", "true");
        ActivityController<CameraActivity> controller = PanoramaLaunchTest.panorama();
        CameraActivity activity = controller.get();
        for (int round = 1; round <= 3; round++) {
            int rows = round;
            Viewfinder.waitFor(() -> activity.findViewById(R.id.switch_control_default_button).isShown());
            Viewfinder.front(activity);
            if (round == 3) {
                // a second on: the help's state has ended
                Viewfinder.waitFor(() -> frontGuideShown(activity));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                assertNull(help(activity));
            } else {
                Viewfinder.waitFor(() -> frontGuideShown(activity) && help(activity) != null);
                View help = help(activity);
                String check = "Don't show this again";
                String ok = activity.getString(R.string.dialog_ok);
                for (String text : new String[] {activity.getString(R.string.front_panorama_initial_hint),
                        activity.getString(R.string.front_panorama_help_second),
                        activity.getString(R.string.front_panorama_help_third), check, ok}) {
                    assertNotNull(text, Viewfinder.shown(help, text));
                }
                View window = activity.getWindow().getDecorView();
                window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                        Bitmap.Config.ARGB_8888)));
                if (round == 2) {
                    Viewfinder.touch(activity, Viewfinder.shown(help, check), 0.5f, 0.5f);
                }
                Viewfinder.touch(activity, Viewfinder.shown(help, ok), 0.5f, 0.5f);
                Viewfinder.waitFor(() -> help(activity) == null && frontGuideShown(activity));
            }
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

    /**
     * Front Panorama's help from the switch by touch: a touch where the switch stands under the help keeps front
     * Panorama on the front camera with its help; OK by touch closes it, and the switch by touch then gives the back
     * Panorama with its guide and no help. Without the mend the touch reached the switch under the help.
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "help.touch"})
    public void aTouchOnTheHelpStaysOnIt() {
        ShadowSystemProperties.override("msc.camera.front_panorama_enable", "true");
        ActivityController<CameraActivity> controller = PanoramaLaunchTest.panorama();
        CameraActivity activity = controller.get();
        View cameraSwitch = activity.findViewById(R.id.switch_control_default_button);
        Viewfinder.waitFor(cameraSwitch::isShown);
        Viewfinder.front(activity);
        Viewfinder.waitFor(() -> frontGuideShown(activity) && help(activity) != null);
        Viewfinder.touch(activity, cameraSwitch, 0.5f, 0.5f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(frontGuideShown(activity) && help(activity) != null);
        Viewfinder.touch(activity, Viewfinder.shown(help(activity), activity.getString(R.string.dialog_ok)), 0.5f,
                0.5f);
        Viewfinder.waitFor(() -> help(activity) == null && frontGuideShown(activity));
        Viewfinder.touch(activity, cameraSwitch, 0.5f, 0.5f);
        Viewfinder.waitFor(() -> PanoramaLaunchTest.guideShown(activity));
        assertNull(help(activity));
        controller.pause().stop().destroy();
    }

    /** The front panorama's help shown over the viewfinder (the page of its title), or null. */
    private static View help(CameraActivity activity) {
        View title = Viewfinder.shown(activity.getWindow().getDecorView(),
                activity.getString(R.string.smail_preview_hints_858));
        return title == null ? null : (View) title.getParent();
    }

    private static boolean frontGuideShown(CameraActivity activity) {
        View guide = activity.findViewById(R.id.pano_guide_bar_front);
        return "com.hihonor.camera2.mode.panorama.front.FrontPanoramaMode".equals(
                activity.getPluginManager().getCurrentModeName()) && Viewfinder.isReady(activity)
                && guide != null && guide.isShown();
    }
}
