package com.hihonor.camera.controller;

import android.hardware.camera2.CameraAccessException;
import android.provider.MediaStore;

import com.hihonor.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Portrait movie's photos are saved. */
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
        ActivityController<CameraActivity> controller = PortraitMovieEntryLaunchTest.portrait();
        CameraActivity activity = controller.get();
        Viewfinder.touch(activity, PortraitMovieEntryLaunchTest.entry(activity, "Portrait movie off"), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> PortraitMovieEntryLaunchTest.is(activity, "PortraitMovieMode"));
        for (int shot = 1; shot <= 2; shot++) {
            int rows = shot;
            Viewfinder.waitFor(() -> Viewfinder.takesAPress(activity));
            Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == rows);
        }
        controller.pause().stop().destroy();
    }
}
