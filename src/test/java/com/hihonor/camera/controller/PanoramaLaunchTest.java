package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;

import devicehost.ShadowNoNativeLibraries;
import devicehost.ShadowStandInNativeMemory;

import mode.CameraMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

/** Panorama on a host without the stitching engines' native libraries. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAppSupport.class, ShadowNoNativeLibraries.class},
        instrumentedPackages = {"com.hihonor.camera2.utils"})
public class PanoramaLaunchTest {
    /**
     * The back panorama is registered, but its own check loads the engine, which fails here: the mode is
     * unavailable, and More offers its other tiles without the panorama (the front panorama is not registered
     * on a device without its property).
     */
    @Test
    public void panoramaIsNotOfferedWithoutItsStitchingEngine() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        PluginManagerInterface plugins = activity.getPluginManager();
        CameraMode panorama = plugins.getModePlugin("com.hihonor.camera2.mode.panorama.back.BackPanoramaMode");
        assertNotNull(panorama);
        assertFalse(plugins.isModeAvailable(panorama));
        MainPageScreensTest.openMore(activity);
        View more = activity.findViewById(R.id.more_menu_holder);
        Viewfinder.waitFor(() -> MainPageScreensTest.withText(more, "Night") != null);
        assertNull(MainPageScreensTest.withText(more, "Panorama"));
        controller.pause().stop().destroy();
    }

    /**
     * On a device whose configuration picks the stitching engine of its Java binding, Panorama from More by touch,
     * drawn; the shutter by touch starts a sweep of the camera's frames, which ends where the engine's sweep does,
     * twice: each saves a JPEG row, the engine's six stills laid side by side, and the guide shows again. The second
     * is stopped by touch right after its start, before the engine has asked for a still: the capture flow takes no
     * stop then (it takes one once the sweep's stills are being taken), so that sweep too goes on to its end.
     */
    @Test
    @Config(shadows = ShadowStandInNativeMemory.class, qualifiers = "w411dp-h891dp",
            instrumentedPackages = {"com.hihonor.camera2.utils", "com.jalravik.utils"})
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachSweepSavesTheEnginesImage() {
        ActivityController<CameraActivity> controller = panorama();
        CameraActivity activity = controller.get();
        View window = activity.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        for (int sweep = 1; sweep <= 2; sweep++) {
            int rows = sweep;
            Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
            // the sweep's view covers the screen until the sweep ends, with its stop over the shutter
            Viewfinder.waitFor(() -> stop(activity) != null);
            if (sweep == 2) {
                Viewfinder.touch(activity, stop(activity), 0.5f, 0.5f);
            }
            Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == rows
                    && guideShown(activity));
            // the stills of the stand-in camera (4:3) lie one after another along the sweep
            Bitmap image = BitmapFactory.decodeFile(lastPath());
            assertEquals(6 * image.getWidth() * 3 / 4, image.getHeight());
        }
        controller.pause().stop().destroy();
    }

    private static View stop(CameraActivity activity) {
        View stop = activity.findViewById(R.id.circle_imageview_frame_layout);
        return stop != null && stop.isShown() ? stop : null;
    }

    /** On the stitching engine of the Java binding, Panorama from More by touch; its guide shown. */
    static ActivityController<CameraActivity> panorama() {
        ShadowSystemProperties.override("msc.camera.backpanorama.v2", "false");
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        MainPageScreensTest.openMore(activity);
        View more = activity.findViewById(R.id.more_menu_holder);
        Viewfinder.waitFor(() -> MainPageScreensTest.withText(more, "Panorama") != null);
        Viewfinder.touch(activity, (View) MainPageScreensTest.withText(more, "Panorama").getParent(), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> guideShown(activity));
        return controller;
    }

    /**
     * Whether Panorama's guide shows with no full screen view over it: a sweep's view stays a moment after its photo
     * is saved, and a back press meanwhile closes that view, not the mode.
     */
    static boolean guideShown(CameraActivity activity) {
        View guide = activity.findViewById(R.id.back_panorama_guide_bar);
        return "com.hihonor.camera2.mode.panorama.back.BackPanoramaMode".equals(
                activity.getPluginManager().getCurrentModeName()) && Viewfinder.isReady(activity)
                && guide != null && guide.isShown() && !activity.findViewById(R.id.full_screen_page).isShown();
    }

    static String lastPath() {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.MediaColumns.DATA}, null, null,
                MediaStore.MediaColumns._ID + " DESC")) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }
}
