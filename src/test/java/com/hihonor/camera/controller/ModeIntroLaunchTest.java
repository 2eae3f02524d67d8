package com.hihonor.camera.controller;

import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A mode's introduction, opened and closed by the hint button's touch: HDR and Time-lapse from More, Portrait. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, qualifiers = "w411dp-h891dp", instrumentedPackages = {"com.hihonor.camera2.utils"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModeIntroLaunchTest {
    private static final String PHOTO = "com.hihonor.camera2.mode.photo.PhotoMode";

    /**
     * HDR from More by touch: the hint button shows; its touch opens the mode's introduction, with its words, and a
     * second touch closes it, twice; then the same in Time-lapse, reached from More after the close button's Photo.
     */
    @Test
    public void theHintButtonOpensAndClosesTheModesIntroduction() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        fromMore(activity, "HDR", "com.hihonor.camera2.mode.hdr.HdrMode");
        opensAndCloses(activity, activity.getString(R.string.hdr_mode_introduce_scene_detail), 0);
        Viewfinder.touch(activity, activity.findViewById(R.id.mode_close_button), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> PHOTO.equals(activity.getPluginManager().getCurrentModeName())
                && Viewfinder.isReady(activity));
        fromMore(activity, "Time-lapse", "com.hihonor.camera2.mode.timelapse.TimeLapseMode");
        opensAndCloses(activity, activity.getString(R.string.time_lapse_background_tips), 0);
        controller.pause().stop().destroy();
    }

    /** Portrait on the mode bar by touch: the hint button's touch opens its introduction with its picture and words. */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "modeintro.portrait"})
    public void portraitsIntroductionShowsItsPictureAndWords() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        Viewfinder.tapOnTheBar(activity, MainPageScreensTest.withText(activity.findViewById(R.id.mode_switcher_titles),
                "Portrait"));
        Viewfinder.waitFor(() -> PortraitMovieEntryLaunchTest.is(activity, "BeautyMode"));
        opensAndCloses(activity, activity.getString(R.string.portrait_mode_introduce), R.id.tip_img_single);
        controller.pause().stop().destroy();
    }

    /** The introduction opened and closed twice; while open it shows its words and the picture of that id (if any). */
    static void opensAndCloses(CameraActivity activity, String words, int picture) {
        View button = activity.findViewById(R.id.btn_show_hint);
        View window = activity.getWindow().getDecorView();
        Viewfinder.waitFor(() -> button.isShown() && button.getWidth() > 0);
        View introduction = introduction(activity);
        for (int time = 0; time < 2; time++) {
            Viewfinder.touch(activity, button, 0.5f, 0.5f);
            Viewfinder.waitFor(() -> introduction.isShown() && Viewfinder.shown(window, words) != null
                    && (picture == 0 || ((ImageView) introduction.findViewById(picture)).getDrawable() != null));
            // drawn as a device draws it: the introduction over the viewfinder
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            Viewfinder.touch(activity, button, 0.5f, 0.5f);
            Viewfinder.waitFor(() -> !introduction.isShown() && button.isShown());
            assertNull(Viewfinder.shown(window, words));
        }
    }

    /** The view of the current mode's introduction, as the mode gives it in its TIP_HINT tip. */
    private static View introduction(CameraActivity activity) {
        for (TipConfiguration tip : activity.getPluginManager().getCurrentMode().getConfigurationProvider()
                .getTipConfigurations()) {
            if (tip.getType() == TipConfiguration.Type.TIP_HINT && tip.getHintContent() != null
                    && tip.getHintContent().getView() != null) {
                return tip.getHintContent().getView();
            }
        }
        throw new AssertionError("no introduction");
    }

    /** The mode's tile in More (on its next page if need be) by touch; its viewfinder. */
    private static void fromMore(CameraActivity activity, String title, String mode) {
        MainPageScreensTest.openMore(activity);
        Viewfinder.waitFor(() -> MainPageScreensTest.withText(activity.findViewById(R.id.more_menu_holder), title)
                != null || CaptureModesTest.swipe(activity, activity.findViewById(R.id.more_menu_viewpager)));
        View tile = MainPageScreensTest.withText(activity.findViewById(R.id.more_menu_holder), title);
        Viewfinder.touch(activity, (View) tile.getParent(), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> mode.equals(activity.getPluginManager().getCurrentModeName())
                && Viewfinder.isReady(activity) && activity.findViewById(R.id.mode_close_button).isShown());
    }
}
