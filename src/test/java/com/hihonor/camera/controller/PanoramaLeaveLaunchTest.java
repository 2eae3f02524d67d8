package com.hihonor.camera.controller;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.container.modeswitch.view.switcher.ModeSwitcher;

import devicehost.ShadowNoNativeLibraries;
import devicehost.ShadowStandInNativeMemory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

/** Panorama left after a sweep; the next switch ends. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAppSupport.class, ShadowNoNativeLibraries.class, ShadowStandInNativeMemory.class},
        qualifiers = "w411dp-h891dp", instrumentedPackages = {"com.hihonor.camera2.utils", "com.jalravik.utils"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanoramaLeaveLaunchTest {
    /**
     * Panorama from More by touch, a sweep by the shutter's touch, then left at once by the close button (the second
     * time by the back key), while its preview's frames still come to its reader: Photo comes back and Portrait
     * touched on the bar runs, its shutter and preview shown; three times. Without the mend a frame's callback took
     * an image from the closed reader, which killed the thread that the next switch waits on.
     */
    @Test
    public void aSwitchAfterLeavingPanoramaEnds() {
        ShadowSystemProperties.override("msc.camera.backpanorama.v2", "false");
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        for (int round = 1; round <= 3; round++) {
            int rows = round;
            ViewGroup titles = activity.findViewById(R.id.mode_switcher_titles);
            if (round > 1) {
                Viewfinder.tapOnTheBar(activity, MainPageScreensTest.withText(titles, "Photo"));
                Viewfinder.waitFor(() -> is(activity, "photo.PhotoMode"));
            }
            MainPageScreensTest.openMore(activity);
            View more = activity.findViewById(R.id.more_menu_holder);
            Viewfinder.waitFor(() -> MainPageScreensTest.withText(more, "Panorama") != null);
            Viewfinder.touch(activity, (View) MainPageScreensTest.withText(more, "Panorama").getParent(), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> PanoramaLaunchTest.guideShown(activity));
            Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == rows
                    && PanoramaLaunchTest.guideShown(activity));
            if (round != 2) {
                Viewfinder.touch(activity, activity.findViewById(R.id.mode_close_button), 0.5f, 0.5f);
            } else {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
            // Photo is back once its bar shows, standing on it
            ModeSwitcher bar = activity.findViewById(R.id.mode_switcher);
            Viewfinder.waitFor(() -> {
                View photo = MainPageScreensTest.withText(titles, "Photo");
                return is(activity, "photo.PhotoMode") && photo != null
                        && bar.getCurrentIndex() == titles.indexOfChild(photo);
            });
            Viewfinder.tapOnTheBar(activity, MainPageScreensTest.withText(titles, "Portrait"));
            View preview = activity.findViewById(R.id.preview_area);
            Viewfinder.waitFor(() -> is(activity, "beauty.BeautyMode") && preview.isShown() && preview.getAlpha() > 0);
            View window = activity.getWindow().getDecorView();
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                    Bitmap.Config.ARGB_8888)));
        }
        controller.pause().stop().destroy();
    }

    private static boolean is(CameraActivity activity, String mode) {
        return ("com.hihonor.camera2.mode." + mode).equals(activity.getPluginManager().getCurrentModeName())
                && Viewfinder.isReady(activity);
    }
}
