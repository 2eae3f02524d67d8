/*
 * Runs Qcamera end to end under Robolectric, with DeviceHost installed and camera and audio
 * permissions granted before the activity is set up. The tests tap buttons through
 * Viewfinder.touch and poll with await, which both sleeps real time and idles the main looper,
 * because capture and saving finish off the main thread. The results are read back as MediaStore
 * image rows and their files.
 */
package com.hihonor.qcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.Viewfinder;

import devicehost.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QcameraTest {
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep followed by a looper idle, so about 5 s of wall
        // time. A condition that is already true returns without sleeping.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more after the loop, so a timeout fails the test instead of passing
        // silently.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void twoShotsAreSavedAndShownTheirThumbnailOpensTheGalleryTheSwitchTurnsToTheFrontCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceHost.install(app);
        // Granted before setup, so the activity finds both permissions when it creates its camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ActivityController<Qcamera> controller = Robolectric.buildActivity(Qcamera.class).setup();
        Qcamera qcamera = controller.get();
        // The first preview frame takes the cover away.
        await(() -> qcamera.findViewById(R.id.cover).getVisibility() == View.GONE);

        // two shots by a finger's taps on the shutter, each shown in the thumbnail
        ImageView thumbnail = qcamera.findViewById(R.id.camera_thumbnail_view);
        for (int shot = 0; shot < 2; shot++) {
            // Compares drawable identity. A new drawable object shows that the thumbnail was
            // replaced by this shot.
            Drawable before = thumbnail.getDrawable();
            Viewfinder.touch(qcamera, qcamera.findViewById(R.id.camera_shutter_button), 0.5f, 0.5f);
            // Also waits for the preview to run again, so the next tap is not made while the
            // camera is still capturing.
            await(() -> thumbnail.getDrawable() != before && Qcamera.isPreviewing(qcamera));
        }
        Viewfinder.touch(qcamera, thumbnail, 0.5f, 0.5f);
        // peek leaves the intent queued, and the next line takes it.
        await(() -> shadowOf(qcamera).peekNextStartedActivity() != null);
        Intent gallery = shadowOf(qcamera).getNextStartedActivity();
        assertNotNull(gallery);
        assertEquals("com.hihonor.gallery.action.VIEW_PHOTO_FROM_HWCAMERA", gallery.getAction());
        assertTrue(gallery.getBooleanExtra("is-kids-mode", false));

        Viewfinder.touch(qcamera, qcamera.findViewById(R.id.camera_switch_camera_id_button), 0.5f, 0.5f);
        // ShadowCamera reports the id of the camera opened last. The switch is done when that id
        // is 1 and preview is running again.
        await(() -> ShadowCamera.getLastOpenedCameraId() == 1 && Qcamera.isPreviewing(qcamera));

        // A pause covers the preview and lets the picture's saving end.
        controller.pause();
        assertEquals(View.VISIBLE, qcamera.findViewById(R.id.cover).getVisibility());
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.WIDTH}, null, null, null)) {
            // Both shots must have produced an image row.
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            // The first row's WIDTH column must be 800.
            assertEquals(800, cursor.getInt(1));
            try (InputStream in = app.getContentResolver().openInputStream(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(cursor.getString(0)).build())) {
                // Opens the first row's content URI, its _ID appended to the images URI, and
                // expects the file to start with the JPEG start-of-image marker FF D8.
                assertEquals(0xFF, in.read());
                assertEquals(0xD8, in.read());
            }
        }
        controller.resume();
        // Exit is tapped after resuming, and the test ends once the activity reports it is
        // finishing.
        Viewfinder.touch(qcamera, qcamera.findViewById(R.id.camera_exit_button), 0.5f, 0.5f);
        await(qcamera::isFinishing);
    }

    /**
     * Qcamera started by its intent: two shutter touches within one second (from a second's start) give two rows,
     * each with a file of its own that holds its JPEG.
     */
    @Test
    public void twoShotsWithinASecondKeepAFileEach() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceHost.install(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Started with an explicit intent for Qcamera, unlike the first test.
        ActivityController<Qcamera> controller = Robolectric.buildActivity(Qcamera.class,
                new Intent(app, Qcamera.class)).setup();
        Qcamera qcamera = controller.get();
        await(() -> qcamera.findViewById(R.id.cover).getVisibility() == View.GONE && Qcamera.isPreviewing(qcamera));
        ImageView thumbnail = qcamera.findViewById(R.id.camera_thumbnail_view);
        // Waits until the wall clock is within the first 100 ms of a second, so the two shots
        // start as early in one second as possible.
        await(() -> System.currentTimeMillis() % 1000 < 100);
        for (int shot = 0; shot < 2; shot++) {
            Drawable before = thumbnail.getDrawable();
            Viewfinder.touch(qcamera, qcamera.findViewById(R.id.camera_shutter_button), 0.5f, 0.5f);
            await(() -> thumbnail.getDrawable() != before && Qcamera.isPreviewing(qcamera));
        }
        controller.pause();
        Set<String> files = new HashSet<>();
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            assertEquals(2, cursor.getCount());
            while (cursor.moveToNext()) {
                // The DATA column holds each row's file path. Collecting the paths in a set makes
                // a shared path show up as a size below 2.
                files.add(cursor.getString(0));
                // Each path must point to a file longer than 2 bytes.
                assertTrue(new File(cursor.getString(0)).length() > 2);
            }
        }
        assertEquals(2, files.size());
        controller.resume();
        // Resumes and then tears the activity down fully, ending the test with no open camera
        // activity.
        controller.pause().stop().destroy();
    }
}
