package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.provider.MediaStore;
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

/** Night and time-lapse, each picked from the viewfinder as a user does, to its result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils"})
public class NightAndTimeLapseLaunchTest {
    /** The shutter meters the long exposure, counts it down on the screen and saves the photo, twice in a row; pausing leaves night. */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "modes.night"})
    public void nightTakesALongExposurePhoto() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = CaptureModesTest.pick(controller.get(), "Night",
                "com.hihonor.camera2.mode.supernight.SuperNightMode");
        for (int shot = 1; shot <= 2; shot++) {
            int rows = shot;
            Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
            // the photo is saved and its saving page closes once the preview is ready again
            Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == rows
                    && !activity.findViewById(R.id.full_screen_page).isShown());
        }
        controller.pause().stop().destroy();
    }

    /** Picked in More, the shutter starts the time-lapse, which encodes the preview frames; a second tap saves it. */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "modes.timelapse"})
    public void timeLapseRecordsThePreviewFramesIntoAVideo() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = CaptureModesTest.pick(controller.get(), "Time-lapse",
                "com.hihonor.camera2.mode.timelapse.TimeLapseMode");
        View shutter = activity.findViewById(R.id.shutter_button);
        shutter.performClick();
        long end = System.currentTimeMillis() + 3000;
        Viewfinder.waitFor(() -> System.currentTimeMillis() > end);
        shutter.performClick();
        Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) == 1);
        controller.pause().stop().destroy();
    }

    /** Time-lapse from More by touch, twice: its hold-steady tip, drawn, stands on one line clear of the top bar's chips. */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "modes.timelapsetip"}, qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void timeLapsesTipReadsBelowTheTopBar() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        for (int time = 0; time < 2; time++) {
            MainPageScreensTest.openMore(activity);
            View tile = MainPageScreensTest.withText(activity.findViewById(R.id.more_menu_holder), "Time-lapse");
            Viewfinder.touch(activity, (View) tile.getParent(), 0.5f, 0.5f);
            View window = activity.getWindow().getDecorView();
            Viewfinder.waitFor(() -> Viewfinder.shown(window, activity.getString(R.string.hold_steady_tip)) != null);
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            TextView tip = (TextView) Viewfinder.shown(window, activity.getString(R.string.hold_steady_tip));
            assertEquals(1, tip.getLineCount());
            Rect text = new Rect();
            tip.getGlobalVisibleRect(text);
            ViewGroup chips = activity.findViewById(R.id.lyt_tab_bar_items);
            for (int i = 0; i < chips.getChildCount(); i++) {
                Rect chip = new Rect();
                assertFalse(chips.getChildAt(i).isShown() && chips.getChildAt(i).getGlobalVisibleRect(chip)
                        && Rect.intersects(chip, text));
            }
            Viewfinder.touch(activity, activity.findViewById(R.id.mode_close_button), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> Viewfinder.isReady(activity) && "com.hihonor.camera2.mode.photo.PhotoMode"
                    .equals(activity.getPluginManager().getCurrentModeName()));
        }
        controller.pause().stop().destroy();
    }
}
