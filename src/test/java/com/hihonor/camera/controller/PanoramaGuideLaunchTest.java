/*
 * Opens Panorama from More by touch on the Java binding's stitching engine, twice, closing it with
 * the close button between visits. Each visit checks the guide bar's size once before any sweep
 * and once after a shutter sweep has saved its row. The media store's image count is shared state
 * across visits: each visit's sweep adds one row, so the count expected rises with the visit.
 */
package com.hihonor.camera.controller;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

import com.hihonor.camera.R;

import devicehost.ShadowNoNativeLibraries;
import devicehost.ShadowStandInNativeMemory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.FileOutputStream;
import java.io.IOException;

/** Panorama's guide bar on a phone's screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAppSupport.class, ShadowNoNativeLibraries.class},
        instrumentedPackages = {"com.hihonor.camera2.utils"})
public class PanoramaGuideLaunchTest {
    /**
     * Panorama from More by touch: its guide bar lies across the screen held upright (a horizontal sweep), thick
     * enough for the sweep's pictures, and keeps that size after a sweep by the shutter's touch (the bar was 16 px
     * square); twice, left by the close button between.
     */
    @Test
    @Config(shadows = ShadowStandInNativeMemory.class, qualifiers = "w411dp-h891dp",
            instrumentedPackages = {"com.hihonor.camera2.utils", "com.jalravik.utils"})
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGuideBarLiesAcrossTheScreen() throws IOException {
        // Set before the activity opens, as PanoramaLaunchTest.panorama does, so Panorama runs on
        // the engine of the Java binding.
        ShadowSystemProperties.override("msc.camera.backpanorama.v2", "false");
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        View window = activity.getWindow().getDecorView();
        // Converts the 48 dp height minimum to pixels; at a density of 2, for example, the bar
        // must be at least 96 px thick.
        float dp = activity.getResources().getDisplayMetrics().density;
        for (int visit = 0; visit <= 1; visit++) {
            MainPageScreensTest.openMore(activity);
            View more = activity.findViewById(R.id.more_menu_holder);
            Viewfinder.waitFor(() -> MainPageScreensTest.withText(more, "Panorama") != null);
            Viewfinder.touch(activity, (View) MainPageScreensTest.withText(more, "Panorama").getParent(), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> PanoramaLaunchTest.guideShown(activity));
            // Pass 0 measures the bar as first shown; pass 1 measures it after one sweep, so a bar
            // that shrinks after its sweep fails here.
            for (int sweep = 0; sweep <= 1; sweep++) {
                if (sweep == 1) {
                    // One saved JPEG per visit: visit 0 waits for 1 row, visit 1 for 2. The local
                    // copy lets the lambda read it.
                    int rows = visit + 1;
                    Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
                    Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == rows
                            && PanoramaLaunchTest.guideShown(activity));
                }
                View bar = activity.findViewById(R.id.country_bar_layout);
                // Draws the whole window first so the bar is laid out and drawn. The PNG name
                // joins visit and sweep, so visit 0 after its sweep writes panorama-bar-01.png.
                Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
                window.draw(new Canvas(drawn));
                try (FileOutputStream out = new FileOutputStream("/tmp/panorama-bar-" + visit + sweep + ".png")) {
                    drawn.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                // With integer division, a 1000 px wide window needs a bar from 750 to 999 px
                // wide.
                assertTrue(bar.isShown() && bar.getWidth() >= window.getWidth() * 3 / 4
                        && bar.getWidth() < window.getWidth());
                assertTrue(bar.getHeight() >= 48 * dp);
            }
            // left by the close button, Panorama from More again shows its guide (it was gone)
            Viewfinder.touch(activity, activity.findViewById(R.id.mode_close_button), 0.5f, 0.5f);
            // Photo must be current and ready before the next visit opens More again.
            Viewfinder.waitFor(() -> "com.hihonor.camera2.mode.photo.PhotoMode".equals(
                    activity.getPluginManager().getCurrentModeName()) && Viewfinder.isReady(activity));
        }
        controller.pause().stop().destroy();
    }
}
