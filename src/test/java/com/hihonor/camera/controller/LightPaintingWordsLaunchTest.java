/*
 * Turns on light painting for the back camera, enters it from More, starts an exposure and checks
 * the words on screen. Once the count has text, the whole window is drawn with native graphics and
 * saved as a PNG. The tip is then looked up by its words, and the count and its unit must both
 * have light text. The count must also sit centred over the preview, with the unit starting to its
 * right.
 */
package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.camera2.CameraManager;
import android.view.View;
import android.widget.TextView;

import com.hihonor.camera.R;

import camerakeys.CharacteristicKeys2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Light painting's words over its picture while it exposes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowAppSupport.class, qualifiers = "w411dp-h891dp",
        instrumentedPackages = {"com.hihonor.camera2.utils", "lightwords"})
public class LightPaintingWordsLaunchTest {
    /**
     * Light painting from More by touch, an exposure by the shutter's touch: the tip tells the user what to do, and
     * the count stands light at the preview's centre with its unit to its right. Without the mend the tip read "Super
     * night preview tips" and the count was black at the screen's left edge.
     */
    @Test
    public void theExposuresTipAndCountCanBeRead() throws Exception {
        shadowOf(Viewfinder.host().getSystemService(CameraManager.class).getCameraCharacteristics("0"))
                .set(CharacteristicKeys2.LIGHT_PAINTING_SUPPORTED, (byte) 1);
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        MainPageScreensTest.openMore(activity);
        Viewfinder.touch(activity, (View) MainPageScreensTest.withText(activity.findViewById(R.id.more_menu_holder),
                "Light painting").getParent(), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> "com.hihonor.camera2.mode.lightpainting.LightPaintingMode".equals(
                activity.getPluginManager().getCurrentModeName()) && Viewfinder.isReady(activity));
        Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
        TextView count = activity.findViewById(R.id.center_big_text);
        TextView unit = activity.findViewById(R.id.right_big_text);
        View window = activity.getWindow().getDecorView();
        // A non-empty count shows the exposure's counter has begun; the wait ends only when the
        // count and its unit both show.
        Viewfinder.waitFor(() -> count.isShown() && count.length() > 0 && unit.isShown());
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        // Overwrites the file on each run; try-with-resources closes the stream even if compress
        // throws.
        try (FileOutputStream out = new FileOutputStream("/tmp/lightwords-exposing.png")) {
            drawn.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue("tip", Viewfinder.shown(window, "Keep the phone still until the exposure ends") != null);
        for (TextView text : new TextView[] {count, unit}) {
            // Color.luminance runs from 0 for black to 1 for white, so 0.5 rejects dark text; the
            // message carries the colour in hex, e.g. ff000000 for opaque black.
            assertTrue("light " + Integer.toHexString(text.getCurrentTextColor()),
                    Color.luminance(text.getCurrentTextColor()) > 0.5f);
        }
        int[] at = new int[2];
        count.getLocationInWindow(at);
        View preview = activity.findViewById(R.id.preview_area);
        // The delta is the count's own width. With a preview 1080 wide and a count 200 wide, the
        // count's centre must fall between 340 and 740. The count's window x is compared with half
        // the preview's width, so the check presumes the preview starts at the window's left edge.
        assertEquals("count's centre", preview.getWidth() / 2f, at[0] + count.getWidth() / 2f, count.getWidth());
        int[] unitAt = new int[2];
        unit.getLocationInWindow(unitAt);
        // The unit's left edge may not lie before the count's right edge, so any overlap fails.
        assertTrue("unit right of the count", unitAt[0] >= at[0] + count.getWidth());
        controller.pause().stop().destroy();
    }
}
