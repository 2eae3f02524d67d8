package com.hihonor.camera.controller;

import android.graphics.Bitmap;
import android.graphics.Canvas;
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

/** The views that the app places in the preview area, after a mode switch (issue 61). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAppSupport.class, ShadowNoNativeLibraries.class},
        instrumentedPackages = {"com.hihonor.camera2.utils"})
public class PreviewAreaLaunchTest {
    /**
     * Panorama from More by touch, then Photo again by Panorama's close button: after each switch, what the app
     * places in the preview area is seen (Panorama's guide there, drawn under native graphics, then the area itself
     * in Photo); the preview area stayed transparent after a switch (issue 61).
     */
    @Test
    @Config(shadows = ShadowStandInNativeMemory.class, qualifiers = "w411dp-h891dp",
            instrumentedPackages = {"com.hihonor.camera2.utils", "com.jalravik.utils"})
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void whatThePreviewAreaHoldsIsSeenAfterEachSwitch() throws IOException {
        ShadowSystemProperties.override("msc.camera.backpanorama.v2", "false");
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        View window = activity.getWindow().getDecorView();
        MainPageScreensTest.openMore(activity);
        View more = activity.findViewById(R.id.more_menu_holder);
        Viewfinder.waitFor(() -> MainPageScreensTest.withText(more, "Panorama") != null);
        Viewfinder.touch(activity, (View) MainPageScreensTest.withText(more, "Panorama").getParent(), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> PanoramaLaunchTest.guideShown(activity));
        View guide = activity.findViewById(R.id.back_panorama_guide_bar);
        Viewfinder.waitFor(() -> seen(guide, window) == 1f);
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        try (FileOutputStream out = new FileOutputStream("/tmp/panorama-guide.png")) {
            drawn.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Viewfinder.touch(activity, activity.findViewById(R.id.mode_close_button), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> "com.hihonor.camera2.mode.photo.PhotoMode".equals(
                activity.getPluginManager().getCurrentModeName()) && Viewfinder.isReady(activity));
        Viewfinder.waitFor(() -> seen(activity.findViewById(R.id.preview_area), window) == 1f);
        controller.pause().stop().destroy();
    }

    /** The opacity that the view is drawn with in the window: its own and its parents'. */
    private static float seen(View view, View window) {
        float alpha = 1f;
        for (View at = view; at != window; at = (View) at.getParent()) {
            alpha *= at.getAlpha();
        }
        return alpha;
    }
}
