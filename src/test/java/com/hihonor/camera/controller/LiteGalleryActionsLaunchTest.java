package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import org.robolectric.annotation.GraphicsMode;

/**
 * A video in the lite gallery of a foldable standing half folded plays in its own player view; a snapshot
 * taken while recording joins it.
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
     * A video recorded standing half folded joins the lite gallery, its delete and play controls drawn with their
     * pictures; its play control by touch shows the item's player view, whose surface starts the player's decoding of
     * the video's file.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        ImageView delete = (ImageView) item.getChildAt(item.getChildCount() - 3); // its controls: delete, play, pause
        ImageView play = (ImageView) item.getChildAt(item.getChildCount() - 2);
        Viewfinder.waitFor(() -> drawsItsPicture(activity, delete) && drawsItsPicture(activity, play));
        Viewfinder.touch(activity, play, 0.5f, 0.5f);
        Viewfinder.waitFor(() -> MediaController.getInstance().getFilePath() != null);
        assertEquals(path(), MediaController.getInstance().getFilePath());
        assertEquals(MediaDecodeThread.RUNNING, MediaController.getInstance().getVideoState());
        assertTrue(item.getChildAt(0) instanceof SurfaceView && item.getChildAt(0).isShown());
        controller.pause().stop().destroy();
    }

    /**
     * A snapshot taken by touch while recording standing joins the lite gallery from its pending entry, before the
     * recording stops.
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

    /** Whether the window, drawn as a device draws it, shows the control's picture at the control's centre. */
    static boolean drawsItsPicture(Activity activity, ImageView control) {
        if (!control.isShown() || !(control.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap picture = ((BitmapDrawable) control.getDrawable()).getBitmap();
        View window = activity.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        int[] at = new int[2];
        control.getLocationInWindow(at);
        return drawn.getPixel(at[0] + control.getWidth() / 2, at[1] + control.getHeight() / 2)
                == picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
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
