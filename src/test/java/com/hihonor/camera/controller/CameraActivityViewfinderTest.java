package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.provider.MediaStore;
import android.widget.ImageView;

import com.hihonor.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The program from its start, behind the support check, on the device's stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils"})
public class CameraActivityViewfinderTest {
    @Test
    public void aShutterTapSavesAPhotoThatTheThumbnailShows() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        assertEquals("com.hihonor.camera2.mode.photo.PhotoMode", activity.getPluginManager().getCurrentModeName());

        activity.findViewById(R.id.shutter_button).performClick();
        Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == 1);
        ImageView thumbnail = activity.findViewById(R.id.thumbnail_layout);
        Viewfinder.waitFor(() -> thumbnail.getDrawable() != null);

        controller.pause().stop().destroy();
    }
}
