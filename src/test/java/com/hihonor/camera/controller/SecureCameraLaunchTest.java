package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.hihonor.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/** The secure camera, started over the lock screen, from its intent to the gallery it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "secure.launch"})
public class SecureCameraLaunchTest {
    @Test
    public void itsThumbnailOpensTheGalleryOnThePhotosOfThisSecureSession() {
        Viewfinder.open().pause().stop().destroy();
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class,
                new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE)).setup();
        CameraActivity activity = controller.get();
        Viewfinder.waitFor(() -> Viewfinder.isReady(activity));
        activity.findViewById(R.id.shutter_button).performClick();
        Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == 1);
        ImageView thumbnail = activity.findViewById(R.id.thumbnail_layout);
        Viewfinder.waitFor(() -> thumbnail.getDrawable() != null);

        thumbnail.performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.hihonor.gallery.action.VIEW_PHOTO_FROM_HWCAMERA", gallery.getAction());
        assertTrue(gallery.getBooleanExtra("is-secure-camera-album", false));
        assertTrue(gallery.getLongExtra("start-taken-time", 0) > 0);
        try (Cursor photo = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID}, null, null,
                null)) {
            photo.moveToFirst();
            assertEquals(List.of(photo.getString(0)), gallery.getStringArrayListExtra("security_camera_captured_ids"));
        }
        controller.pause().stop().destroy();
    }
}
