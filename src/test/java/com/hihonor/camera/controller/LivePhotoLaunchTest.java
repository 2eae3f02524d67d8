package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.provider.MediaStore;
import android.view.View;

import com.hihonor.camera.R;

import camerakeys.CharacteristicKeys2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Moving picture (live photo) on a back camera that announces it, on a phone's screen drawn as a device draws
 * (native graphics), from More, by touch: two shots in a row, each
 * one row whose file holds the JPEG and, after it, the clip the encoder wrote, its start and duration and its size,
 * and then the footer's thumbnail shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, qualifiers = "w411dp-h891dp", instrumentedPackages = {"com.hihonor.camera2.utils"})
public class LivePhotoLaunchTest {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twoLivePhotosInARowEachSaveTheirJpegWithItsVideo() throws CameraAccessException, IOException {
        CameraManager cameras = Viewfinder.host().getSystemService(CameraManager.class);
        shadowOf(cameras.getCameraCharacteristics("0")).set(CharacteristicKeys2.LIVE_PHOTO_SUPPORTED, (byte) 1);
        twoShotsFromItsTile(LivePhotoLaunchTest::assertJpegThenVideoOfTheLastRow);
    }

    /** From More's live photo tile by touch, two shots in a row, each row checked once its file is whole and shown. */
    static void twoShotsFromItsTile(Runnable eachRow) {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        StoryAndMultiCameraLaunchTest.openMore(activity);
        View tile = StoryAndMultiCameraLaunchTest.withText(activity.findViewById(R.id.more_menu_holder), "Live photo");
        Viewfinder.touch(activity, (View) tile.getParent(), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> "com.hihonor.camera2.mode.livephoto.LivePhotoMode"
                .equals(activity.getPluginManager().getCurrentModeName()) && Viewfinder.isReady(activity));
        int[] shown = VideoThumbnailLaunchTest.updates(activity.findViewById(R.id.thumbnail_layout));
        for (int row = 1; row <= 2; row++) {
            int rows = row;
            long from = System.currentTimeMillis();
            Viewfinder.waitFor(() -> System.currentTimeMillis() - from > 2000);
            Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
            // the footer's thumbnail shows the new shot, once its file is written whole (the JPEG, the video after
            // it, its row, and then its date in its EXIF, which rewrites the file)
            Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == rows
                    && shown[0] == rows);
            eachRow.run();
        }
        controller.pause().stop().destroy();
    }

    /** JPEG, video (its size in the size tag), "start:duration" (a clip of some length) and the size tag, 20 bytes each. */
    static void assertJpegThenVideoOfTheLastRow() {
        byte[] file = lastRowFile();
        String sizeTag = sizeTag(file);
        String timeTag = new String(file, file.length - 40, 20, StandardCharsets.US_ASCII).trim();
        int video = Integer.parseInt(sizeTag.substring(5).trim());
        int jpeg = file.length - 40 - video;
        assertTrue(sizeTag, video > 0 && jpeg > 4);
        assertTrue(timeTag, Long.parseLong(timeTag.substring(timeTag.indexOf(':') + 1)) > 0);
        assertEquals(0xffd8, (file[0] & 0xff) << 8 | file[1] & 0xff);
        assertEquals(0xffd9, (file[jpeg - 2] & 0xff) << 8 | file[jpeg - 1] & 0xff);
    }

    /** The file's last 20 bytes (the size tag once the file is whole). */
    private static String sizeTag(byte[] file) {
        return file.length < 40 ? "" : new String(file, file.length - 20, 20, StandardCharsets.US_ASCII);
    }

    /** The file of the newest row, as far as it is written. */
    static byte[] lastRowFile() {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {"_data"}, null, null, "_id")) {
            cursor.moveToLast();
            return Files.readAllBytes(Paths.get(cursor.getString(0)));
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
