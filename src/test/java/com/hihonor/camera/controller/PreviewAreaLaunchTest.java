package com.hihonor.camera.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.DrawReq;

import devicehost.ShadowNoNativeLibraries;
import devicehost.ShadowStandInNativeMemory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

import platform.OverlayDrawerServiceImpl;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

/** The views that the app places in the preview area, after a mode switch. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAppSupport.class, ShadowNoNativeLibraries.class},
        instrumentedPackages = {"com.hihonor.camera2.utils"})
public class PreviewAreaLaunchTest {
    /**
     * Panorama from More by touch, then Photo again by Panorama's close button: after each switch, what the app
     * places in the preview area is seen (Panorama's guide there, drawn under native graphics, then the area itself
     * in Photo); the preview area stayed transparent after a switch.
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

    /**
     * A tap on the preview in Photo, then in Video chosen on the mode bar by touch: the camera's picture and its
     * overlay stand where the preview area stands, and the focus frame is painted at the finger; both lay one
     * preview-top too low.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp", instrumentedPackages = {"com.hihonor.camera2.utils", "previewarea.focus"})
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFocusFrameIsPaintedAtTheFinger() throws ReflectiveOperationException {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        focusAtTheFinger(activity, 1 / 3f);
        View bar = activity.findViewById(R.id.mode_switcher_titles);
        Viewfinder.tapOnTheBar(activity, MainPageScreensTest.withText(bar, "Video"));
        Viewfinder.waitFor(() -> "com.hihonor.camera2.mode.video.VideoMode".equals(
                activity.getPluginManager().getCurrentModeName()) && Viewfinder.isReady(activity));
        focusAtTheFinger(activity, 0.7f);
        controller.pause().stop().destroy();
    }

    /** A tap at the fraction of the preview area; the focus frame that the overlay paints, in the window. */
    private static void focusAtTheFinger(CameraActivity activity, float fraction) throws ReflectiveOperationException {
        View preview = activity.findViewById(R.id.preview_area);
        ViewGroup holder = activity.findViewById(R.id.real_preview_holder);
        View overlay = holder.getChildAt(holder.getChildCount() - 1);
        Field field = OverlayDrawerServiceImpl.class.getDeclaredField("requests");
        field.setAccessible(true);
        Map<?, ?> requests = (Map<?, ?>) field.get(overlay);
        Object before = requests.get("Focus");
        Viewfinder.touch(activity, preview, fraction, fraction);
        Viewfinder.waitFor(() -> requests.get("Focus") != null && requests.get("Focus") != before);
        int[] area = new int[2];
        int[] at = new int[2];
        preview.getLocationInWindow(area);
        holder.getLocationInWindow(at);
        assertArrayEquals(area, at);
        View window = activity.getWindow().getDecorView();
        // the overlay's surface takes no drawing here: its focus request is painted where the overlay stands
        Bitmap painted = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(painted);
        canvas.translate(at[0], at[1]);
        ((DrawReq) requests.get("Focus")).draw(canvas);
        int x = (int) (area[0] + preview.getWidth() * fraction);
        int y = (int) (area[1] + preview.getHeight() * fraction);
        int[] frame = {painted.getWidth(), painted.getHeight(), 0, 0};
        for (int px = 0; px < painted.getWidth(); px++) {
            for (int py = 0; py < painted.getHeight(); py++) {
                if (painted.getPixel(px, py) >>> 24 != 0) {
                    frame = new int[] {Math.min(frame[0], px), Math.min(frame[1], py), Math.max(frame[2], px),
                        Math.max(frame[3], py)};
                }
            }
        }
        assertTrue(Arrays.toString(frame) + " " + x + "," + y,
                frame[0] < x && x < frame[2] && frame[1] < y && y < frame[3]);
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
