package com.hihonor.camera.controller;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.container.modeswitch.view.switcher.ModeSwitcher;

import camerakeys.CharacteristicKeys2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Light painting left by the back key after an exposure; later mode switches still work. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, qualifiers = "w411dp-h891dp",
        instrumentedPackages = {"com.hihonor.camera2.utils", "lightback"})
public class LightPaintingBackLaunchTest {
    private static final String MODE = "com.hihonor.camera2.mode.";

    /**
     * On a back camera with light painting, its tile in More by touch, an exposure of 2.5 s started and ended by the
     * shutters' touches, then the back key: Photo comes back and Portrait touched on the bar runs; twice. Without the
     * mend the mode switch thread died in the tip's fade-out (a view touched off the main thread) and Portrait never ran.
     */
    @Test
    public void aSwitchAfterLeavingLightPaintingByTheBackKeyWorks() throws CameraAccessException {
        shadowOf(Viewfinder.host().getSystemService(CameraManager.class).getCameraCharacteristics("0"))
                .set(CharacteristicKeys2.LIGHT_PAINTING_SUPPORTED, (byte) 1);
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        ViewGroup titles = activity.findViewById(R.id.mode_switcher_titles);
        for (int round = 0; round < 2; round++) {
            MainPageScreensTest.openMore(activity);
            Viewfinder.touch(activity, (View) MainPageScreensTest.withText(activity.findViewById(R.id.more_menu_holder),
                    "Light painting").getParent(), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> is(activity, "lightpainting.LightPaintingMode"));
            Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> activity.findViewById(R.id.original_shutter_button) != null
                    && activity.findViewById(R.id.original_shutter_button).isShown());
            long end = SystemClock.uptimeMillis() + 2500;
            Viewfinder.waitFor(() -> SystemClock.uptimeMillis() >= end);
            Viewfinder.touch(activity, activity.findViewById(R.id.original_shutter_button), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> !activity.findViewById(R.id.full_screen_page).isShown());
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            Viewfinder.waitFor(() -> is(activity, "photo.PhotoMode", "Photo"));
            Viewfinder.tapOnTheBar(activity, MainPageScreensTest.withText(titles, "Portrait"));
            Viewfinder.waitFor(() -> is(activity, "beauty.BeautyMode", "Portrait"));
            // back to Photo by the bar (from Portrait, More's title lies beyond the screen's edge)
            Viewfinder.tapOnTheBar(activity, MainPageScreensTest.withText(titles, "Photo"));
            Viewfinder.waitFor(() -> is(activity, "photo.PhotoMode", "Photo"));
        }
        controller.pause().stop().destroy();
    }

    private static boolean is(CameraActivity activity, String mode) {
        return (MODE + mode).equals(activity.getPluginManager().getCurrentModeName()) && Viewfinder.isReady(activity);
    }

    /** The mode runs and the bar's selection stands on its title. */
    private static boolean is(CameraActivity activity, String mode, String title) {
        ViewGroup titles = activity.findViewById(R.id.mode_switcher_titles);
        View shown = MainPageScreensTest.withText(titles, title);
        return is(activity, mode) && shown != null && titles.indexOfChild(shown)
                == ((ModeSwitcher) activity.findViewById(R.id.mode_switcher)).getCurrentIndex();
    }
}
