package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.hardware.camera2.CaptureRequest;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.camera.R;

import camerakeys.CaptureRequestKeys;

import devicehost.ShadowStandInCaptureSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;

/** A snapshot while recording, from the recording bar's capture button, to the JPEG beside the video. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "videosnapshot"})
public class VideoSnapshotLaunchTest {
    @Before
    public void newUser() {
        new FunctionsTest().newUser();
    }

    /**
     * Started in video, a recording's capture button asks the camera for a JPEG at a path in the camera's
     * folder (there is no capture reader in video), twice in one recording once the first is done, and the
     * recording still saves its video there; the stop and capture buttons each take a finger's tap.
     */
    @Test
    public void theSnapshotButtonSavesTwoPhotosBesideTheRecording() {
        ActivityController<CameraActivity> controller = Viewfinder.open(new Intent(MediaStore.INTENT_ACTION_VIDEO_CAMERA));
        // Started in video: its title on the mode bar is the current mode's, and the preview is video's.
        CameraActivity activity = CaptureModesTest.pick(controller.get(), "Video", "com.hihonor.camera2.mode.video.VideoMode");
        CaptureModesTest.inTouchMode(activity);
        File[] photos = twoSnapshotsInARecording(activity);
        assertEquals(2, photos.length);
        assertTrue(photos[0].length() > 0 && photos[1].length() > 0);
        controller.pause().stop().destroy();
    }

    /**
     * Started in video, held upright, 720p picked from the video resolution's chip by touch: each of two snapshots
     * touched during a recording is a JPEG of the recording's size, 1280x720, turned upright by its EXIF orientation
     * as the snapshot's request asks (the camera wrote a fixed 1920x1080 JPEG without orientation).
     */
    @Test
    public void eachSnapshotIsOfTheRecordingsSizeAndTurnedUpright() throws IOException {
        ActivityController<CameraActivity> controller = Viewfinder.open(new Intent(MediaStore.INTENT_ACTION_VIDEO_CAMERA));
        CameraActivity activity = CaptureModesTest.pick(controller.get(), "Video", "com.hihonor.camera2.mode.video.VideoMode");
        CaptureModesTest.inTouchMode(activity);
        uprightSnapshotsOf720p(activity);
        controller.pause().stop().destroy();
    }

    /**
     * 720p picked from the video resolution's chip by touch, two snapshots in a recording: each JPEG is 1280x720,
     * turned upright by its EXIF orientation as the snapshot's request asks (held upright).
     */
    static void uprightSnapshotsOf720p(CameraActivity activity) throws IOException {
        // the video resolution's chip is the tab bar's one without an id
        ViewGroup bar = activity.findViewById(R.id.lyt_tab_bar_items);
        View chip = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            chip = bar.getChildAt(i).getId() == View.NO_ID ? bar.getChildAt(i) : chip;
        }
        Viewfinder.pick(activity, chip, "720p");
        Viewfinder.waitFor(() -> Viewfinder.isReady(activity));
        File[] photos = twoSnapshotsInARecording(activity);
        assertEquals(2, photos.length);
        for (File photo : photos) {
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photo.getPath(), size);
            assertEquals("1280x720", size.outWidth + "x" + size.outHeight);
            assertEquals(ExifInterface.ORIENTATION_ROTATE_90, new ExifInterface(photo.getPath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED));
        }
    }

    /**
     * A recording by the shutter's touch, two snapshots by the capture button's touch (each once the camera has the
     * one before), stopped by touch: the JPEGs in the saved video's folder.
     */
    private static File[] twoSnapshotsInARecording(CameraActivity activity) {
        Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
        Viewfinder.waitFor(activity.findViewById(R.id.btn_capture)::isShown);
        sleep(2000);
        for (int shot = 0; shot < 2; shot++) {
            CaptureRequest before = ShadowStandInCaptureSession.lastCapture();
            Viewfinder.touch(activity, activity.findViewById(R.id.btn_capture), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> ShadowStandInCaptureSession.lastCapture() != before
                    && ShadowStandInCaptureSession.lastCapture().get(CaptureRequestKeys.SNAPSHOT_FILE_PATH) != null);
            sleep(1500);
        }
        Viewfinder.touch(activity, activity.findViewById(R.id.btn_stop_layout), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) == 1);
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Video.Media.DATA}, null, null,
                null)) {
            row.moveToFirst();
            return new File(row.getString(0)).getParentFile().listFiles((dir, name) -> name.endsWith(".jpg"));
        }
    }

    /** Runs the viewfinder for the given time. */
    private static void sleep(long millis) {
        long from = System.currentTimeMillis();
        Viewfinder.waitFor(() -> System.currentTimeMillis() - from > millis);
    }
}
