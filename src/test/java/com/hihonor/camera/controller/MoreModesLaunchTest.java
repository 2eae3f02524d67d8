package com.hihonor.camera.controller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.camera.R;

import camerakeys.CharacteristicKeys2;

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

    private static final String VIDEO = "com.hihonor.camera2.mode.video.VideoMode";

    private static final String VIDEO_TRACK = "com.hihonor.camera2.mode.videotrack.VideoTrackMode";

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

    /**
     * Video track from More by touch records twice and is left by its close button and, reached from Video, by the
     * back key, each bringing Photo back; twice each, recording again after coming back.
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "moremodes.videotrack"})
    public void videoTrackIsLeftByTheCloseButtonAndTheBackKeyAndRecordsAgain() throws CameraAccessException {
        CameraManager cameras = Viewfinder.host().getSystemService(CameraManager.class);
        shadowOf(cameras.getCameraCharacteristics("0")).set(CharacteristicKeys2.VIDEO_TRACK_SUPPORTED, (byte) 1);
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        for (int round = 0; round < 2; round++) {
            fromMore(activity, "Video track", VIDEO_TRACK);
            CaptureModesTest.recordTwice(activity);
            Viewfinder.touch(activity, activity.findViewById(R.id.mode_close_button), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> isPhoto(activity));
            // the mode bar's Video by touch, once the bar shows
            View bar = activity.findViewById(R.id.mode_switcher_titles);
            Viewfinder.waitFor(() -> MainPageScreensTest.withText(bar, "Video") != null);
            Viewfinder.tapOnTheBar(activity, MainPageScreensTest.withText(bar, "Video"));
            Viewfinder.waitFor(() -> is(activity, VIDEO));
            fromMore(activity, "Video track", VIDEO_TRACK);
            CaptureModesTest.recordTwice(activity);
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
        fromMore(activity, "Stagger HDR", STAGGER_HDR);
    }

    /** The mode's tile in More by touch; its viewfinder. */
    static void fromMore(CameraActivity activity, String title, String mode) {
        MainPageScreensTest.openMore(activity);
        View tile = MainPageScreensTest.withText(activity.findViewById(R.id.more_menu_holder), title);
        Viewfinder.touch(activity, (View) tile.getParent(), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> is(activity, mode) && activity.findViewById(R.id.mode_close_button).isShown());
    }

    private static boolean isPhoto(CameraActivity activity) {
        return is(activity, PHOTO);
    }

    private static boolean is(CameraActivity activity, String mode) {
        return mode.equals(activity.getPluginManager().getCurrentModeName()) && Viewfinder.isReady(activity);
    }

    private static void draw(View window) {
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
