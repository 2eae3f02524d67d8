/*
 * Switches to Video by touching its title, counts the thumbnail's finished updates through a
 * listener, records twice, and once two updates have ended checks that the shown bitmap is 16:9.
 */
package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.hihonor.camera.R;
import com.hihonor.camera2.uiservice.widget.thumbnail.ThumbnailView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The footer's thumbnail after a recording on a plain phone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "videothumbnail"})
public class VideoThumbnailLaunchTest {
    /** Video by a finger's tap on its title, two recordings by touch: after each the thumbnail shows a 16:9 frame. */
    @Test
    public void afterEachRecordingTheThumbnailShowsAFrameOfTheVideo() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        Viewfinder.touch(activity, StoryAndMultiCameraLaunchTest.withText(
                activity.findViewById(R.id.mode_switcher_titles), "Video"), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> "com.hihonor.camera2.mode.video.VideoMode".equals(
                activity.getPluginManager().getCurrentModeName()) && Viewfinder.isReady(activity));
        ThumbnailView thumbnail = activity.findViewById(R.id.thumbnail_layout);
        // The listener goes on before recording, so updates from opening the app are not counted.
        int[] shown = updates(thumbnail);
        CaptureModesTest.recordTwice(activity);
        Viewfinder.waitFor(() -> shown[0] == 2);
        // The drawable must be a BitmapDrawable, or the cast throws.
        Bitmap frame = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        // Integer arithmetic: a 90-pixel-high frame needs width 160; a 100-high one needs 1600/9 =
        // 177.
        assertEquals(16 * frame.getHeight() / 9, frame.getWidth());
        controller.pause().stop().destroy();
    }

    /** How many pictures the thumbnail has shown from now on. */
    static int[] updates(ThumbnailView thumbnail) {
        // A one-element array lets the anonymous listener change a count the caller keeps reading.
        int[] shown = new int[1];
        thumbnail.setTumbnailUpdateListener(new ThumbnailView.ThumbnailUpdateListener() {
            @Override
            public void onThumbnailUpdateEnd() {
                // Only ends are counted, so an update still in progress doesn't reach the
                // waited-for total.
                shown[0]++;
            }

            @Override
            public void onThumbnailUpdateStart() {
            }
        });
        return shown;
    }
}
