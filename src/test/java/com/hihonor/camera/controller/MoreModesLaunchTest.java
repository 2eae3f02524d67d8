package com.hihonor.camera.controller;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A mode picked from More by touch, drawn as a device draws it, and the ways back to Photo; More's labels as drawn.
 * Each test runs in a sandbox of its own (the app keeps state in statics across a process).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, qualifiers = "w411dp-h891dp", instrumentedPackages = {"com.hihonor.camera2.utils"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreModesLaunchTest {
    private static final String PHOTO = "com.hihonor.camera2.mode.photo.PhotoMode";

    private static final String STAGGER_HDR = "com.hihonor.camera2.mode.staggerhdr.StaggerHdrMode";

    /** Stagger HDR from More by touch: its window, with the mode's indicator, draws. */
    @Test
    public void aModeFromMoreDrawsItsWindow() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        fromMore(activity);
        assertTrue(activity.findViewById(R.id.mode_indicator_text_view).isShown());
        draw(activity.getWindow().getDecorView());
        controller.pause().stop().destroy();
    }

    /** From a mode of More, the indicator's close button by touch and the back key each bring Photo back; twice. */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "moremodes.back"})
    public void theCloseButtonAndTheBackKeyEachBringPhotoBack() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        for (int round = 0; round < 2; round++) {
            fromMore(activity);
            Viewfinder.touch(activity, activity.findViewById(R.id.mode_close_button), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> isPhoto(activity));
            fromMore(activity);
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            Viewfinder.waitFor(() -> isPhoto(activity));
        }
        controller.pause().stop().destroy();
    }

    /** More opened by touch and drawn: each tile's label breaks between words only. */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "moremodes.labels"})
    public void moresLabelsReadAsWholeWords() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        MainPageScreensTest.openMore(activity);
        draw(activity.getWindow().getDecorView());
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.more_menu_viewpager)).getChildAt(0);
        for (int i = 0; i < page.getChildCount(); i++) {
            TextView label = page.getChildAt(i).findViewById(R.id.more_menu_item_text);
            Layout layout = label.getLayout();
            CharSequence text = label.getText();
            for (int line = 0; line < layout.getLineCount() - 1; line++) {
                char last = text.charAt(layout.getLineEnd(line) - 1);
                assertTrue(text.toString(), Character.isWhitespace(last) || last == '-');
            }
        }
        controller.pause().stop().destroy();
    }

    /** Stagger HDR's tile in More by touch; its viewfinder. */
    private static void fromMore(CameraActivity activity) {
        MainPageScreensTest.openMore(activity);
        View tile = MainPageScreensTest.withText(activity.findViewById(R.id.more_menu_holder), "Stagger HDR");
        Viewfinder.touch(activity, (View) tile.getParent(), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> STAGGER_HDR.equals(activity.getPluginManager().getCurrentModeName())
                && Viewfinder.isReady(activity) && activity.findViewById(R.id.mode_close_button).isShown());
    }

    private static boolean isPhoto(CameraActivity activity) {
        return PHOTO.equals(activity.getPluginManager().getCurrentModeName()) && Viewfinder.isReady(activity);
    }

    private static void draw(View window) {
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
