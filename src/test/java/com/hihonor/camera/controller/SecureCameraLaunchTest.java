/*
 * Checks the secure camera started by the secure still-image intent: after an ordinary viewfinder
 * has opened and closed, the gallery intent built for a photo must mark the album as secure, carry
 * a positive start time, and list exactly the ID of the first image row in the media store.
 */
package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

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
        Intent gallery = Viewfinder.galleryOfAPhoto(activity);
        assertTrue(gallery.getBooleanExtra("is-secure-camera-album", false));
        // getLongExtra falls back to 0 when the extra is absent, so this fails both when the start
        // time is missing and when it is zero or negative.
        assertTrue(gallery.getLongExtra("start-taken-time", 0) > 0);
        try (Cursor photo = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID}, null, null,
                null)) {
            photo.moveToFirst();
            // Only the first row's ID is read. Comparing against a one-element list fails if the
            // extra is null, holds any other ID, or holds more than one ID.
            assertEquals(List.of(photo.getString(0)), gallery.getStringArrayListExtra("security_camera_captured_ids"));
        }
        controller.pause().stop().destroy();
    }
}
