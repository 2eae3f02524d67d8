package com.hihonor.camera.controller;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.camera.R;

import camerakeys.CharacteristicKeys2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

/** Portrait movie entered and left by its entry on the top bar. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, qualifiers = "w411dp-h891dp",
        instrumentedPackages = {"com.hihonor.camera2.utils", "portraitmovie"})
public class PortraitMovieEntryLaunchTest {
    private static final String MODE = "com.hihonor.camera2.mode.beauty.";

    /**
     * On a back camera with portrait movie, Portrait on the bar by touch, then a touch on its entry: Portrait movie
     * runs; a touch on the entry again: Portrait runs; twice. Without the mend the entry opened a list of blank rows.
     */
    @Test
    public void theEntryTogglesPortraitMovie() throws CameraAccessException {
        ActivityController<CameraActivity> controller = portrait();
        CameraActivity activity = controller.get();
        for (int round = 0; round < 2; round++) {
            Viewfinder.touch(activity, entry(activity, "Portrait movie off"), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> is(activity, "PortraitMovieMode"));
            Viewfinder.touch(activity, entry(activity, "Portrait movie on"), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> is(activity, "BeautyMode"));
        }
        controller.pause().stop().destroy();
    }

    /** On a back camera with portrait movie, Portrait on the bar by touch; its viewfinder. */
    static ActivityController<CameraActivity> portrait() throws CameraAccessException {
        shadowOf(Viewfinder.host().getSystemService(CameraManager.class).getCameraCharacteristics("0"))
                .set(CharacteristicKeys2.PORTRAIT_MOVIE_SUPPORTED, (byte) 1);
        ShadowSystemProperties.override("msc.camera.cinemaport_enable", "1");
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        ViewGroup titles = activity.findViewById(R.id.mode_switcher_titles);
        Viewfinder.tapOnTheBar(activity, MainPageScreensTest.withText(titles, "Portrait"));
        Viewfinder.waitFor(() -> is(activity, "BeautyMode"));
        return controller;
    }

    /** The entry once it is shown on the top bar with the mode's value, as a user sees it before the touch. */
    static View entry(CameraActivity activity, String description) {
        Viewfinder.waitFor(() -> {
            View entry = activity.findViewById(R.id.portrait_movie_entry_view_container);
            return entry != null && entry.isShown() && description.contentEquals(entry.getContentDescription());
        });
        return activity.findViewById(R.id.portrait_movie_entry_view_container);
    }

    static boolean is(CameraActivity activity, String mode) {
        return (MODE + mode).equals(activity.getPluginManager().getCurrentModeName()) && Viewfinder.isReady(activity);
    }
}
