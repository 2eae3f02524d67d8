package com.hihonor.qcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.hihonor.camera.R;

import devicehost.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.io.InputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QcameraTest {
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aShotIsSavedAndShownItsThumbnailOpensTheGalleryAndTheSwitchTurnsToTheFrontCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceHost.install(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ActivityController<Qcamera> controller = Robolectric.buildActivity(Qcamera.class).setup();
        Qcamera qcamera = controller.get();
        // The first preview frame takes the cover away.
        await(() -> qcamera.findViewById(R.id.cover).getVisibility() == View.GONE);

        qcamera.findViewById(R.id.camera_shutter_button).performClick();
        ImageView thumbnail = qcamera.findViewById(R.id.camera_thumbnail_view);
        await(() -> thumbnail.getDrawable() != null && Qcamera.isPreviewing(qcamera));
        thumbnail.performClick();
        Intent gallery = shadowOf(qcamera).getNextStartedActivity();
        assertNotNull(gallery);
        assertEquals("com.hihonor.gallery.action.VIEW_PHOTO_FROM_HWCAMERA", gallery.getAction());
        assertTrue(gallery.getBooleanExtra("is-kids-mode", false));

        qcamera.findViewById(R.id.camera_switch_camera_id_button).performClick();
        await(() -> ShadowCamera.getLastOpenedCameraId() == 1 && Qcamera.isPreviewing(qcamera));

        // A pause covers the preview and lets the picture's saving end.
        controller.pause();
        assertEquals(View.VISIBLE, qcamera.findViewById(R.id.cover).getVisibility());
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.WIDTH}, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(800, cursor.getInt(1));
            try (InputStream in = app.getContentResolver().openInputStream(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(cursor.getString(0)).build())) {
                assertEquals(0xFF, in.read());
                assertEquals(0xD8, in.read());
            }
        }
        controller.resume();
        qcamera.findViewById(R.id.camera_exit_button).performClick();
        assertTrue(qcamera.isFinishing());
    }
}
