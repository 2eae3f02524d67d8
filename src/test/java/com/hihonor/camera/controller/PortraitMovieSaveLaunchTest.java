package com.hihonor.camera.controller;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.provider.MediaStore;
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

/** Portrait movie's photos are saved (issue 77). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, qualifiers = "w411dp-h891dp",
        instrumentedPackages = {"com.hihonor.camera2.utils", "portraitmoviesave"})
public class PortraitMovieSaveLaunchTest {
    /**
     * On a back camera with portrait movie, Portrait on the bar by touch, its entry by touch, then the shutter by
     * touch, twice: each photo is saved. Without the mend no storage function saved Portrait movie's photos.
     */
    @Test
    public void portraitMoviesPhotosAreSaved() throws CameraAccessException {
        shadowOf(Viewfinder.host().getSystemService(CameraManager.class).getCameraCharacteristics("0"))
                .set(CharacteristicKeys2.PORTRAIT_MOVIE_SUPPORTED, (byte) 1);
        ShadowSystemProperties.override("msc.camera.cinemaport_enable", "1");
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        ViewGroup titles = activity.findViewById(R.id.mode_switcher_titles);
        Viewfinder.tapOnTheBar(activity, MainPageScreensTest.withText(titles, "Portrait"));
        Viewfinder.waitFor(() -> "com.hihonor.camera2.mode.beauty.BeautyMode".equals(
                activity.getPluginManager().getCurrentModeName()) && Viewfinder.isReady(activity));
        Viewfinder.waitFor(() -> {
            View entry = activity.findViewById(R.id.portrait_movie_entry_view_container);
            return entry != null && entry.isShown() && "Portrait movie off".contentEquals(entry.getContentDescription());
        });
        Viewfinder.touch(activity, activity.findViewById(R.id.portrait_movie_entry_view_container), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> "com.hihonor.camera2.mode.beauty.PortraitMovieMode".equals(
                activity.getPluginManager().getCurrentModeName()) && Viewfinder.isReady(activity));
        for (int shot = 1; shot <= 2; shot++) {
            int rows = shot;
            Viewfinder.waitFor(() -> Viewfinder.takesAPress(activity));
            Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == rows);
        }
        controller.pause().stop().destroy();
    }
}
