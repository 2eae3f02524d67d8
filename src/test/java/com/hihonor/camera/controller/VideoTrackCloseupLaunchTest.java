package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hihonor.camera.R;
import com.hihonor.camera2.mode.videotrack.view.CloseupView;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.Coordinate;
import com.hihonor.camera2.utils.MediaNameUtil;

import camerakeys.CharacteristicKeys2;

import devicehost.ShadowStandInCaptureSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Collections;
import java.util.function.Predicate;

/** Video track's close-up window on the subject the camera reports. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, qualifiers = "w411dp-h891dp",
        instrumentedPackages = {"com.hihonor.camera2.utils", "videotrackcloseup"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoTrackCloseupLaunchTest {
    static final String VIDEO_TRACK = "com.hihonor.camera2.mode.videotrack.VideoTrackMode";

    /** The centre of the subject that the camera stand-in reports, in the sensor's active array. */
    private static final Point SUBJECT = new Point(2000, 1500);

    /**
     * On a back camera with video track, Video track from More by touch: the camera reports a subject, marked by a ring
     * on the preview; a touch on it picks it: the camera tracks it and the close-up window, laid over the marks, shows
     * the subject's picture; back to Photo and again.
     */
    @Test
    public void aTouchOnTheSubjectShowsItsCloseUp() throws CameraAccessException {
        ActivityController<CameraActivity> controller = open();
        CameraActivity activity = controller.get();
        for (int round = 0; round < 2; round++) {
            MoreModesLaunchTest.fromMore(activity, "Video track", VIDEO_TRACK);
            pickTheSubject(activity);
            Viewfinder.touch(activity, activity.findViewById(R.id.mode_close_button), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> find(activity.getWindow().getDecorView(), CloseupView.class::isInstance) == null);
        }
        controller.pause().stop().destroy();
    }

    /**
     * Video track from More by touch, its subject picked by touch: a recording by the shutter's touches saves the video
     * and its close-up clip, two rows, each with its own name and time (VID_<time>.mp4, VID_<time>_s.mp4); the window
     * goes at the recording's end, so the subject is picked again for the next, twice. Then, the window shown, the top
     * bar's close-up orientation by touch turns it and the control comes back; the subject picked again, a further
     * recording saves both.
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "videotrackclips"})
    public void eachRecordingOfThePickedSubjectSavesItsCloseUpClip() throws CameraAccessException {
        ActivityController<CameraActivity> controller = open();
        CameraActivity activity = controller.get();
        MoreModesLaunchTest.fromMore(activity, "Video track", VIDEO_TRACK);
        for (int round = 0; round < 2; round++) {
            pickTheSubject(activity);
            recordsTheVideoAndItsClip(activity);
        }
        CloseupView window = pickTheSubject(activity);
        boolean upright = window.getHeight() > window.getWidth();
        View orientation = activity.findViewById(R.id.feature_closeup_orientation);
        Viewfinder.touch(activity, orientation, 0.5f, 0.5f);
        Viewfinder.waitFor(() -> window.isShown() && window.getHeight() > window.getWidth() != upright
                && orientation.isShown() && orientation.isEnabled());
        pickTheSubject(activity);
        recordsTheVideoAndItsClip(activity);
        controller.pause().stop().destroy();
    }

    /**
     * Video track from More by touch on a second visit (the close-up's crop is the window's kept shape, not the
     * first's), the subject picked; twice: the orientation touched turns the window, the subject picked again, a
     * recording saves the video and its clip. Every request the camera received targets only its session's outputs
     * (a recording's inputs aside, which the sessions on this host lack).
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "videotrackturns"})
    public void eachTurnKeepsThePreviewRequestsOnTheirSession() throws CameraAccessException {
        ActivityController<CameraActivity> controller = open();
        CameraActivity activity = controller.get();
        ShadowStandInCaptureSession.OUTSIDE_THEIR_SESSION.clear();
        MoreModesLaunchTest.fromMore(activity, "Video track", VIDEO_TRACK);
        pickTheSubject(activity);
        Viewfinder.touch(activity, activity.findViewById(R.id.mode_close_button), 0.5f, 0.5f);
        MoreModesLaunchTest.fromMore(activity, "Video track", VIDEO_TRACK);
        View orientation = activity.findViewById(R.id.feature_closeup_orientation);
        for (int turn = 0; turn < 2; turn++) {
            CloseupView window = pickTheSubject(activity);
            boolean upright = window.getHeight() > window.getWidth();
            Viewfinder.touch(activity, orientation, 0.5f, 0.5f);
            Viewfinder.waitFor(() -> window.isShown() && window.getHeight() > window.getWidth() != upright
                    && orientation.isShown() && orientation.isEnabled());
            pickTheSubject(activity);
            recordsTheVideoAndItsClip(activity);
        }
        assertEquals(Collections.emptyList(), ShadowStandInCaptureSession.OUTSIDE_THEIR_SESSION);
        controller.pause().stop().destroy();
    }

    /** A recording by the shutter's touches: two new rows, the video and its clip, each named by its time, and their files. */
    private static void recordsTheVideoAndItsClip(CameraActivity activity) {
        CaptureModesTest.inTouchMode(activity);
        long from = System.currentTimeMillis();
        int before = Viewfinder.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        long press = SystemClock.uptimeMillis();
        Viewfinder.waitFor(() -> SystemClock.uptimeMillis() - press > 600 && Viewfinder.takesAPress(activity));
        Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
        View stop = activity.findViewById(R.id.btn_stop_layout);
        Viewfinder.waitFor(stop::isShown);
        long started = SystemClock.uptimeMillis();
        Viewfinder.waitFor(() -> SystemClock.uptimeMillis() - started > 1000);
        Viewfinder.touch(activity, stop, 0.5f, 0.5f);
        Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) == before + 2
                && Viewfinder.isReady(activity));
        try (Cursor rows = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_TAKEN,
                    MediaStore.Video.Media.DATA}, MediaStore.Video.Media.DATE_TAKEN + " >= ?",
                new String[] {String.valueOf(from)}, MediaStore.Video.Media.DATE_TAKEN)) {
            assertEquals(2, rows.getCount());
            for (String end : new String[] {".mp4", "_s.mp4"}) {
                rows.moveToNext();
                assertEquals(MediaNameUtil.createVideoName(rows.getLong(1)) + end, rows.getString(0));
                File file = new File(rows.getString(2));
                Viewfinder.waitFor(() -> file.length() > 0);
            }
        }
    }

    /** The launcher's start, as a new user, on a back camera with video track. */
    static ActivityController<CameraActivity> open() throws CameraAccessException {
        CameraManager cameras = Viewfinder.host().getSystemService(CameraManager.class);
        shadowOf(cameras.getCameraCharacteristics("0")).set(CharacteristicKeys2.VIDEO_TRACK_SUPPORTED, (byte) 1);
        return Viewfinder.open();
    }

    /**
     * The subject's ring touched once it shows where the preview, as laid out, shows the subject; the mark filled once
     * the camera reports the subject tracked, with the close-up window laid over the marks; the window once it shows
     * the subject's picture, the close-up's reader's frame (960x540, turned).
     */
    static CloseupView pickTheSubject(CameraActivity activity) {
        View root = activity.getWindow().getDecorView();
        Coordinate preview = activity.getCameraEnvironment().get(Coordinate.class);
        Point at = new Point();
        Viewfinder.waitFor(() -> {
            View marks = find(root, view -> view.getClass().getSimpleName().equals("TrackingMarksView"));
            at.set(preview.driverToUi(new Point(SUBJECT)).x, preview.driverToUi(new Point(SUBJECT)).y);
            return marks != null && marks.isShown() && markAt(marks, at, 1);
        });
        View marks = find(root, view -> view.getClass().getSimpleName().equals("TrackingMarksView"));
        Viewfinder.touch(activity, marks, (float) at.x / marks.getWidth(), (float) at.y / marks.getHeight());
        Viewfinder.waitFor(() -> {
            View window = find(root, CloseupView.class::isInstance);
            ViewGroup area = (ViewGroup) marks.getParent();
            return markAt(marks, at, 0) && window != null && window.getParent() == area
                    && area.indexOfChild(window) > area.indexOfChild(marks);
        });
        CloseupView window = (CloseupView) find(root, CloseupView.class::isInstance);
        ImageView picture = window.findViewById(R.id.preview_frame);
        Viewfinder.waitFor(() -> window.isShown() && window.getAlpha() == 1f && picture.isShown()
                && picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth()
                        * ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight() == 960 * 540);
        return window;
    }

    /**
     * Whether the view, as drawn, marks a subject at the point: white on its right, at the given distance in its
     * radius (1: the ring; 0: the point itself, filled while the subject is tracked).
     */
    private static boolean markAt(View marks, Point at, int radii) {
        Bitmap drawn = Bitmap.createBitmap(marks.getWidth(), marks.getHeight(), Bitmap.Config.ARGB_8888);
        marks.draw(new Canvas(drawn));
        int radius = AppUtil.dpToPixel(12);
        int last = Math.min(at.x + radii * (radius + 2), drawn.getWidth() - 1);
        for (int x = at.x + radii * (radius - 2); x <= last; x++) {
            if (at.y < drawn.getHeight() && drawn.getPixel(x, at.y) == Color.WHITE) {
                return true;
            }
        }
        return false;
    }

    /** The first view under the root that matches, or null. */
    static View find(View root, Predicate<View> matches) {
        if (matches.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
