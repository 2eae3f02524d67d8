package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.uiservice.widget.thumbnail.ThumbnailView;

import camerakeys.CharacteristicKeys2;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Multi-camera video on a back camera that announces it and is a logical camera of two physical ones: picked from
 * its tile in More by touch, two recordings in a row, each saving its row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, qualifiers = "w360dp-h780dp", instrumentedPackages = {"com.hihonor.camera2.utils"})
public class DualVideoLaunchTest {
    /** Two recordings from its tile, each a row; the footer's thumbnail then shows the second one's frame. */
    @Test
    public void twoDualBackRecordingsFromItsTileEachSaveTheirRow() throws CameraAccessException {
        ActivityController<CameraActivity> controller = fromItsTile("Multi-camera video",
                "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode", CharacteristicKeys2.DUAL_BACK_VIDEO_SUPPORTED);
        ThumbnailView thumbnail = controller.get().findViewById(R.id.thumbnail_layout);
        int[] shown = VideoThumbnailLaunchTest.updates(thumbnail);
        recordTwice(controller.get());
        Viewfinder.waitFor(() -> shown[0] == 2);
        Bitmap frame = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        assertEquals(lastVideo(MediaStore.Video.Media.RESOLUTION), frame.getWidth() + "x" + frame.getHeight());
        controller.pause().stop().destroy();
    }

    /**
     * From the launch, on a back camera that reports the flags and is a logical camera of two physical ones, the mode
     * picked from its tile in More by touch, its preview ready.
     */
    @SafeVarargs
    static ActivityController<CameraActivity> fromItsTile(String title, String mode,
            CameraCharacteristics.Key<Byte>... flags) throws CameraAccessException {
        CameraManager cameras = Viewfinder.host().getSystemService(CameraManager.class);
        CameraCharacteristics back = cameras.getCameraCharacteristics("0");
        for (CameraCharacteristics.Key<Byte> flag : flags) {
            shadowOf(back).set(flag, (byte) 1);
        }
        shadowOf(back).set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[] {
                CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE,
                CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA});
        // its two physical cameras, as the device lists them (ids ending in a zero byte)
        shadowOf(back).set(CameraCharacteristics.LOGICAL_MULTI_CAMERA_PHYSICAL_IDS,
                "2\u00003\u0000".getBytes(StandardCharsets.US_ASCII));
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        StoryAndMultiCameraLaunchTest.fromMore(activity, title);
        Viewfinder.waitFor(() -> mode.equals(activity.getPluginManager().getCurrentModeName())
                && Viewfinder.isReady(activity));
        return controller;
    }

    /** Two recordings in a row by touch, each through the two pictures' encoder to a row whose file holds it. */
    static void recordTwice(CameraActivity activity) {
        CaptureModesTest.inTouchMode(activity);
        OneTakeVideoStateService state = activity.getCameraEnvironment().get(PlatformService.class)
                .getService(OneTakeVideoStateService.class);
        for (int row = 1; row <= 2; row++) {
            // once the shutter takes a press (the video flow takes no start until half a second after a stop)
            Viewfinder.waitFor(() -> Viewfinder.takesAPress(activity));
            Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
            // the two pictures' encoder records
            Viewfinder.waitFor(state::isEnCoderEncoding);
            long from = SystemClock.uptimeMillis();
            Viewfinder.waitFor(() -> SystemClock.uptimeMillis() - from > 1000);
            View stop = activity.findViewById(R.id.btn_stop_layout);
            Viewfinder.touch(activity, stop.isShown() ? stop : activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
            int rows = row;
            Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) == rows);
            Viewfinder.waitFor(state::isVideoIDLE);
            Viewfinder.waitFor(() -> Viewfinder.isReady(activity));
            // the storage inserts the row first, then moves the recording to the row's path
            Viewfinder.waitFor(() -> new File(lastVideo(MediaStore.Video.Media.DATA)).length() > 0);
        }
    }

    private static String lastVideo(String column) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {column}, null, null, "_id")) {
            cursor.moveToLast();
            return cursor.getString(0);
        }
    }
}
