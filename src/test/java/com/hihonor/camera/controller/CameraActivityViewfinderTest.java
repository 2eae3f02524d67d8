/*
 * Runs the camera activity from launch in Robolectric, with the support check shadowed, and drives
 * it as a user would: the shutter, the mode bar, the tab bar's chips, the camera switch and the
 * launch shortcuts. Each test opens the activity through Viewfinder and polls with
 * Viewfinder.waitFor on media store rows, the plugin manager's current mode or the last repeating
 * capture request. Each test ends by pausing, stopping and destroying the activity. Recordings go
 * through CaptureModesTest.recordTwice, and assertTheLastTwoAt reads the two newest video rows and
 * their files.
 */
package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.cameraservice.CameraService;

import devicehost.ShadowStandInCaptureSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

/** The program from its start, behind the support check, on the device's stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils"})
public class CameraActivityViewfinderTest {
    @Test
    public void aShutterTapSavesAPhotoThatTheThumbnailShows() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        // A fresh launch starts in photo mode, before any mode is picked.
        assertEquals("com.hihonor.camera2.mode.photo.PhotoMode", activity.getPluginManager().getCurrentModeName());

        activity.findViewById(R.id.shutter_button).performClick();
        // Waits for exactly one image row, so it relies on the image store being empty when this
        // test starts.
        Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == 1);
        ImageView thumbnail = activity.findViewById(R.id.thumbnail_layout);
        // The thumbnail view gets its drawable only after the row appears, so it needs a second
        // wait.
        Viewfinder.waitFor(() -> thumbnail.getDrawable() != null);

        controller.pause().stop().destroy();
    }

    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "viewfinder.video"})
    public void inVideoATapStartsAndASecondStopsARecordingSavedAsAnMp4Row() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        ViewGroup titles = activity.findViewById(R.id.mode_switcher_titles);
        for (int i = 0; i < titles.getChildCount(); i++) {
            // There is no break, so every title reading "Video" is clicked.
            if ("Video".contentEquals(((TextView) titles.getChildAt(i)).getText())) {
                titles.getChildAt(i).performClick();
            }
        }
        // Waits for the mode name and for readiness together, so recording does not start while
        // the preview is still switching.
        Viewfinder.waitFor(() -> "com.hihonor.camera2.mode.video.VideoMode".equals(
                activity.getPluginManager().getCurrentModeName()) && Viewfinder.isReady(activity));
        CaptureModesTest.recordTwice(activity);
        // the thumbnail of a video, as the lite gallery and the thumbnail task make it: a 16:9 frame
        Bitmap frame = CaptureModesTest.videoThumbnail();
        // Integer math: a frame 1080 high must be 16 * 1080 / 9 = 1920 wide.
        assertEquals(16 * frame.getHeight() / 9, frame.getWidth());
        // The first pair of recordings uses the resolution the video mode starts with.
        assertTheLastTwoAt(1920, 1080);
        // then at 1280x720, picked from the video resolution's chip (the tab bar's one without an id)
        ViewGroup bar = activity.findViewById(R.id.lyt_tab_bar_items);
        View chip = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Keeps the last child with no id; if none lacks an id, chip stays null and pick gets
            // null.
            chip = bar.getChildAt(i).getId() == View.NO_ID ? bar.getChildAt(i) : chip;
        }
        Viewfinder.pick(activity, chip, "720p");
        CaptureModesTest.recordTwice(activity);
        // Only the two newest rows are checked, so the earlier 1080p pair does not affect this
        // check.
        assertTheLastTwoAt(1280, 720);
        controller.pause().stop().destroy();
    }

    /**
     * The two newest videos are of the size, as their rows (turned, the phone held upright) and their files' headers
     * say.
     */
    private static void assertTheLastTwoAt(int width, int height) {
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Video.Media.RESOLUTION,
                    MediaStore.Video.Media.DATA}, null, null, "_id DESC")) {
            for (int i = 0; i < 2; i++) {
                assertTrue(rows.moveToPosition(i));
                // The row stores height by width, so a 1920x1080 video's row reads "1080x1920".
                assertEquals(height + "x" + width, rows.getString(0));
                String path = rows.getString(1);
                // the storage inserts the row first, then moves the recording to the row's path
                Viewfinder.waitFor(() -> new File(path).length() > 0);
                MediaMetadataRetriever file = new MediaMetadataRetriever();
                // The file's header gives width by height, the reverse of the row's order.
                file.setDataSource(path);
                assertEquals(width + "x" + height, file.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                        + "x" + file.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            }
        }
    }

    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "viewfinder.second"})
    public void theSwitchOpensTheFrontCameraWhichAPauseClosesAndAResumeOpensAgain() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        // The lens facing is read from this service again after the pause and resume.
        CameraService camera = Viewfinder.front(activity);

        // A pause must make the activity stop reporting ready before the resume, so each wait sees
        // a real change.
        controller.pause();
        Viewfinder.waitFor(() -> !Viewfinder.isReady(activity));
        controller.resume();
        Viewfinder.waitFor(() -> Viewfinder.isReady(activity));
        assertEquals(Integer.valueOf(CameraCharacteristics.LENS_FACING_FRONT),
                camera.getCameraCharacteristics().get(CameraCharacteristics.LENS_FACING));
        // a second tap goes back to the back camera's preview
        CaptureRequest front = ShadowStandInCaptureSession.lastRepeating();
        Viewfinder.touch(activity, activity.findViewById(R.id.switch_control_default_button), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> Viewfinder.isReady(activity) && Integer.valueOf(CameraCharacteristics.LENS_FACING_BACK)
                .equals(camera.getCameraCharacteristics().get(CameraCharacteristics.LENS_FACING))
                && ShadowStandInCaptureSession.lastRepeating() != front);
        controller.pause().stop().destroy();
    }

    /** The back video shortcut, right after a session left in front Beauty, records on the back camera. */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "viewfinder.shortcut"})
    public void theBackVideoShortcutAfterAFrontBeautySessionRecords() {
        // The first launch uses the front Beauty shortcut and is fully destroyed before the second
        // launch starts.
        Viewfinder.open(new Intent("com.hihonor.camera.shortcut.FRONT_BEAUTY")).pause().stop().destroy();
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class,
                new Intent("com.hihonor.camera.shortcut.BACK_VIDEO")).setup();
        CameraActivity activity = controller.get();
        // The back video shortcut must land in video mode without a tap on the mode bar.
        Viewfinder.waitFor(() -> Viewfinder.isReady(activity)
                && "com.hihonor.camera2.mode.video.VideoMode".equals(activity.getPluginManager().getCurrentModeName()));
        CaptureModesTest.recordTwice(activity);
        controller.pause().stop().destroy();
    }

    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "viewfinder.third"})
    public void theWelcomePageAgreedToOnceIsNotShownAgain() {
        // The first launch goes through the usual open and is fully torn down.
        Viewfinder.open().pause().stop().destroy();
        CameraActivity again = Robolectric.buildActivity(CameraActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Viewfinder.waitFor(() -> Viewfinder.isReady(again));
        // The second launch, once ready, has no welcome page continue button in its views.
        assertNull(again.findViewById(R.id.welcome_page_btn_continue));
    }
}
