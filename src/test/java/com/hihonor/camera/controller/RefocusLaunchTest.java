package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.hihonor.camera.R;

import camerakeys.CharacteristicKeys;
import camerakeys.CharacteristicKeys2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Refocus on a back camera that announces it: picked from its tile in More by touch, two shots in a row, each one
 * row whose file holds the burst's eight frames, the camera's contrast table and the refocus trailer, and the
 * thumbnail shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, qualifiers = "w360dp-h780dp", instrumentedPackages = {"com.hihonor.camera2.utils"})
public class RefocusLaunchTest {
    @Test
    public void twoRefocusShotsFromItsTileEachSaveTheirFramesInOneRow() throws CameraAccessException {
        CameraManager cameras = Viewfinder.host().getSystemService(CameraManager.class);
        shadowOf(cameras.getCameraCharacteristics("0")).set(CharacteristicKeys2.REFOCUS_SUPPORTED, (byte) 1);
        shadowOf(cameras.getCameraCharacteristics("0")).set(CharacteristicKeys.REFOCUS_MODE_SUPPORTED, (byte) 1);
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        StoryAndMultiCameraLaunchTest.fromMore(activity, "Refocus");
        Viewfinder.waitFor(() -> "com.hihonor.camera2.mode.refocus.RefocusMode"
                .equals(activity.getPluginManager().getCurrentModeName()) && Viewfinder.isReady(activity));
        ImageView thumbnail = activity.findViewById(R.id.thumbnail_layout);
        for (int shot = 1; shot <= 2; shot++) {
            int rows = shot;
            Drawable before = thumbnail.getDrawable();
            Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == rows
                    && refocusFileOfTheLastRow() != null);
            // the thumbnail shows the saved picture
            Viewfinder.waitFor(() -> thumbnail.getDrawable() != null && thumbnail.getDrawable() != before);
            Viewfinder.waitFor(() -> Viewfinder.isReady(activity));
        }
        controller.pause().stop().destroy();
    }

    /** The last row's file once it ends with the refocus trailer and the row tells its size, else null. */
    private static byte[] refocusFileOfTheLastRow() {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {"_data", "_size"}, null, null, "_id")) {
            cursor.moveToLast();
            byte[] file = Files.readAllBytes(Paths.get(cursor.getString(0)));
            String end = new String(file, Math.max(0, file.length - 7), Math.min(7, file.length),
                    StandardCharsets.US_ASCII);
            if (!"Refocus".equals(end) || cursor.getLong(1) != file.length) {
                return null;
            }
            // eight JPEG frames, then the contrast table (a 10 x 10 grid a frame), eight lengths and the trailer
            assertEquals(8, countJpegStarts(file));
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    private static int countJpegStarts(byte[] file) {
        int count = 0;
        for (int i = 0; i + 2 < file.length; i++) {
            if ((file[i] & 0xff) == 0xff && (file[i + 1] & 0xff) == 0xd8 && (file[i + 2] & 0xff) == 0xff) {
                count++;
            }
        }
        return count;
    }
}
