package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.gallery.media.MediaController;
import com.hihonor.camera2.ui.gallery.media.MediaDecodeThread;

import devicehost.ShadowStandPosture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A video in the lite gallery of a foldable standing half folded plays in its own player view (issue 31); a snapshot
 * taken while recording joins it (issue 41).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAppSupport.class, ShadowStandPosture.class}, qualifiers = "w700dp-h800dp",
        instrumentedPackages = {"com.hihonor.camera2.utils", "com.hihonor.android.fsm", "litegalleryplay"})
public class LiteGalleryActionsLaunchTest {
    @Before
    public void newUser() {
        new FunctionsTest().newUser();
    }

    /**
     * A video recorded standing half folded joins the lite gallery; its play control shows the item's player view,
     * whose surface starts the player's decoding of the video's file.
     */
    @Test
    public void aVideoRecordedStandingPlaysInTheLiteGallery() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = CaptureModesTest.pick(controller.get(), "Video",
                "com.hihonor.camera2.mode.video.VideoMode");
        Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
        View stop = activity.findViewById(R.id.btn_stop_layout);
        Viewfinder.waitFor(() -> {
            if (stop.isShown()) {
                stop.performClick(); // a tap in the recording's first second is dropped
            }
            return Viewfinder.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) == 1;
        });
        RecyclerView shots = activity.findViewById(R.id.recyclerview_lite_gallery);
        Viewfinder.waitFor(() -> shots.getChildCount() == 1);

        ViewGroup item = (ViewGroup) ((ViewGroup) shots.getChildAt(0)).getChildAt(0);
        item.getChildAt(item.getChildCount() - 2).performClick(); // its controls: delete, play, pause
        Viewfinder.waitFor(() -> MediaController.getInstance().getFilePath() != null);
        assertEquals(path(), MediaController.getInstance().getFilePath());
        assertEquals(MediaDecodeThread.RUNNING, MediaController.getInstance().getVideoState());
        assertTrue(item.getChildAt(0) instanceof SurfaceView && item.getChildAt(0).isShown());
        controller.pause().stop().destroy();
    }

    /**
     * A snapshot taken by touch while recording standing joins the lite gallery from its pending entry, before the
     * recording stops (issue 41).
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "com.hihonor.android.fsm", "litegallerysnapshot"})
    public void aSnapshotWhileRecordingStandingJoinsTheLiteGallery() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = CaptureModesTest.pick(controller.get(), "Video",
                "com.hihonor.camera2.mode.video.VideoMode");
        CaptureModesTest.inTouchMode(activity);
        Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
        Viewfinder.waitFor(activity.findViewById(R.id.btn_capture)::isShown);
        long from = System.currentTimeMillis();
        Viewfinder.waitFor(() -> System.currentTimeMillis() - from > 2000); // a tap in the first second is dropped
        Viewfinder.touch(activity, activity.findViewById(R.id.btn_capture), 0.5f, 0.5f);
        RecyclerView shots = activity.findViewById(R.id.recyclerview_lite_gallery);
        Viewfinder.waitFor(() -> shots.getChildCount() == 1);
        assertEquals(0, Viewfinder.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        Viewfinder.touch(activity, activity.findViewById(R.id.btn_stop_layout), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> shots.getChildCount() == 2);
        controller.pause().stop().destroy();
    }

    private static String path() {
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Video.Media.DATA}, null, null,
                null)) {
            row.moveToFirst();
            return row.getString(0);
        }
    }
}
