package com.hihonor.camera.controller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.VideoRecordService;

import camerakeys.CharacteristicKeys;
import camerakeys.CharacteristicKeys2;

import devicehost.ShadowStandInCaptureSession;

import thumbnail.ThumbnailUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/** Capture modes: each picked from the viewfinder as a user does (the mode bar or a tile in More), to its result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils"})
public class CaptureModesTest {
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "modes.pro"})
    public void proFromMoreSavesAPhoto() {
        photo("Pro", "com.hihonor.camera2.mode.prophoto.ProPhotoMode");
    }

    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "modes.provideo"})
    public void proVideoFromProsSwitchRecordsTwice() throws CameraAccessException {
        CameraManager cameras = Viewfinder.host().getSystemService(CameraManager.class);
        shadowOf(cameras.getCameraCharacteristics("0")).set(CharacteristicKeys.PRO_VIDEO_SUPPORTED, (byte) 1);
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = pick(controller.get(), "Pro", "com.hihonor.camera2.mode.prophoto.ProPhotoMode");
        // a new user's first taps on the switch close the tips that wait (More's, then Pro's value lock tip: a tip
        // that waits behind another takes the tap that shows it), then the switch takes the tap
        String proVideo = "com.hihonor.camera2.mode.provideo.ProVideoMode";
        for (int tap = 0; tap < 3 && !onPreview(proVideo); tap++) {
            shadowOf(Looper.getMainLooper()).idle();
            Viewfinder.touch(activity, activity.findViewById(R.id.switch_control_default_button), 0.5f, 0.5f);
            long from = System.currentTimeMillis();
            Viewfinder.waitFor(() -> onPreview(proVideo) || System.currentTimeMillis() - from > 1500);
        }
        Viewfinder.waitFor(() -> Viewfinder.isReady(activity) && onPreview(proVideo));
        recordTwice(activity);
        // the recorder's video has its thumbnail, a frame of the video's size
        Bitmap frame = videoThumbnail();
        assertTrue(frame.getWidth() > frame.getHeight());
        controller.pause().stop().destroy();
    }

    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "modes.supermacro"})
    public void superMacroFromMoreSavesAPhoto() {
        photo("Super macro", "com.hihonor.camera2.mode.supermacro.SuperMacroMode");
    }

    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "modes.slowmotion"})
    public void slowMotionFromTheModeBarRecordsAVideo() {
        video("Slow motion", "com.hihonor.camera2.mode.slowmotion.SlowMotionMode");
    }

    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "modes.videotrack"})
    public void videoTrackFromVideoRecordsTwiceAtEachStart() throws CameraAccessException {
        CameraManager cameras = Viewfinder.host().getSystemService(CameraManager.class);
        shadowOf(cameras.getCameraCharacteristics("0")).set(CharacteristicKeys2.VIDEO_TRACK_SUPPORTED, (byte) 1);
        videoFromVideo("Video track", "com.hihonor.camera2.mode.videotrack.VideoTrackMode");
    }

    /** A finger's touch puts the window in touch mode (the host's touches here go past the window's input stage). */
    static void inTouchMode(CameraActivity activity) {
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(),
                "ensureTouchModeLocally", ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    /** A touch on the mode's photo/video switch, to the other mode's preview. */
    static CameraActivity switched(CameraActivity activity, String mode) {
        // the touch comes after what the main thread has queued (the bar's change to the mode), as a finger's does
        shadowOf(Looper.getMainLooper()).idle();
        Viewfinder.touch(activity, activity.findViewById(R.id.switch_control_default_button), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> Viewfinder.isReady(activity) && onPreview(mode));
        return activity;
    }

    /** A tap starts the mode's recording and a second stops it; the video is saved. */
    static void video(String title, String mode) {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        recordTwice(pick(controller.get(), title, mode));
        controller.pause().stop().destroy();
    }

    /**
     * From Video, whose camera session the mode keeps, the mode records twice at each start, the launcher's and
     * a resume's, and the activity pauses after them.
     */
    static void videoFromVideo(String title, String mode) {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = pick(pick(controller.get(), "Video", "com.hihonor.camera2.mode.video.VideoMode"),
                title, mode);
        recordTwice(activity);
        controller.pause().stop();
        Viewfinder.waitFor(() -> !Viewfinder.isReady(activity));
        controller.restart().resume();
        Viewfinder.waitFor(() -> Viewfinder.isReady(activity));
        recordTwice(activity);
        controller.pause().stop().destroy();
    }

    /** Two recordings in a row by touch on the shutter: each saves its row and brings the mode bar back (if shown). */
    static void recordTwice(CameraActivity activity) {
        inTouchMode(activity);
        boolean bar = activity.findViewById(R.id.mode_switcher_titles).isShown();
        int before = Viewfinder.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        for (int row = before + 1; row <= before + 2; row++) {
            // the touch comes after what the main thread has queued, as a finger's does, and once the shutter takes
            // a press (the video flow takes no start until half a second after a stop's end, which may come after
            // the row)
            long from = SystemClock.uptimeMillis();
            Viewfinder.waitFor(() -> SystemClock.uptimeMillis() - from > 600 && Viewfinder.takesAPress(activity));
            Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> isRecording(activity));
            // the stop comes once the recording's controls have come in, as a finger's does (the main looper's clock,
            // which runs the animations, and the real one both move on by 600 ms at least, however slow the machine)
            long started = SystemClock.uptimeMillis();
            Viewfinder.waitFor(() -> SystemClock.uptimeMillis() - started > 600);
            View stop = activity.findViewById(R.id.btn_stop_layout);
            Viewfinder.touch(activity, stop.isShown() ? stop : activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
            int rows = row;
            Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) == rows
                    && activity.findViewById(R.id.mode_switcher_titles).isShown() == bar && Viewfinder.isReady(activity));
        }
    }

    /** The thumbnail of the newest video, as the lite gallery and the last thumbnail task make it. */
    static Bitmap videoThumbnail() {
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Video.Media.DATA}, null, null,
                MediaStore.Video.Media.DATE_TAKEN + " DESC")) {
            row.moveToFirst();
            String path = row.getString(0);
            // the storage inserts the row first, then moves the recording to the row's path
            Viewfinder.waitFor(() -> new File(path).length() > 0);
            return ThumbnailUtils.createVideoThumbnail(path);
        }
    }

    static void photo(String title, String mode) {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = pick(controller.get(), title, mode);
        activity.findViewById(R.id.shutter_button).performClick();
        Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == 1);
        controller.pause().stop().destroy();
    }

    /** The mode's title on the mode bar, else its tile in More (the bar's last title). */
    static CameraActivity pick(CameraActivity activity, String title, String mode) {
        ViewGroup titles = activity.findViewById(R.id.mode_switcher_titles);
        View found = withText(titles, title);
        if (found == null) {
            titles.getChildAt(titles.getChildCount() - 1).performClick();
            Viewfinder.waitFor(() -> withText(activity.findViewById(R.id.more_menu_holder), title) != null
                    || swipe(activity, activity.findViewById(R.id.more_menu_viewpager)));
            found = (View) withText(activity.findViewById(R.id.more_menu_holder), title).getParent();
        }
        found.performClick();
        Viewfinder.waitFor(() -> mode.equals(activity.getPluginManager().getCurrentModeName())
                && Viewfinder.isReady(activity) && onPreview(mode));
        // the screen hears of the active mode by a message to the main thread, queued before a user's next tap
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A finger's swipe from right to left across the view (to More's next page); false, to wait on. */
    static boolean swipe(CameraActivity activity, View view) {
        if (view == null || !view.isShown()) {
            return false;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0] + view.getWidth() * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE,
                    at[0] + view.getWidth() * (0.9f - i * 0.1f), y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 90, MotionEvent.ACTION_UP, at[0] + view.getWidth() * 0.1f, y, 0));
        return false;
    }

    /** Whether the camera's preview request is the mode's own (the mode's name that the mode sets on it). */
    private static boolean onPreview(String mode) {
        CaptureRequest preview = ShadowStandInCaptureSession.lastRepeating();
        return preview != null && Arrays.equals(mode.getBytes(StandardCharsets.UTF_8),
                preview.get(new CaptureRequest.Key<>("com.hihonor.camera.request.modeName", byte[].class)));
    }

    private static View withText(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.stream().filter(view -> view.isShown() && text.contentEquals(((TextView) view).getText()))
                .findFirst().orElse(null);
    }

    private static boolean isRecording(CameraActivity activity) {
        VideoRecordService recording = activity.getCameraEnvironment().get(PlatformService.class)
                .getService(VideoRecordService.class);
        return recording != null && recording.isInRecording();
    }
}
