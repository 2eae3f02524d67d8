/*
 * Starts CameraActivity under Robolectric with native graphics and drives it by simulated touches.
 * It goes through a video request's recording, pause and review, a video mode recording, and pro
 * mode's metering, focus and white balance menus. After each step it renders the window's decor
 * view to a bitmap, saves it under /tmp, and checks each button with aWordCrosses, which counts
 * light and dark flips along the view's middle pixel row. recording reads the video record
 * service, so waits can tell when a recording has begun or ended.
 */
package com.hihonor.camera.controller;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.VideoRecordService;
import com.hihonor.camera2.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Buttons whose art is missing show a word, drawn as a device draws them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "buttonwords"},
        qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ButtonWordsLaunchTest {
    /**
     * A video request by touch: while it records, the bar's stop, pause and photo buttons each show a word, and after
     * a pause by touch the resume button does; stopped by touch, the review's Play shows its word.
     */
    @Test
    public void theRecordingBarAndTheReviewsPlayShowTheirWords() {
        // Sets the same first-run keys as the new user's start in CameraActivityEntryRequestTest,
        // before the activity is opened and reads them.
        for (String firstRun : new String[] {"welcome_page", "user_guidance", "user_gps_guidance"}) {
            PreferencesUtil.writeString("persist_never_restore", firstRun, "");
        }
        ActivityController<CameraActivity> controller = Viewfinder.open(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
        CameraActivity activity = controller.get();
        // The shutter is touched only after takesAPress reports that the viewfinder accepts a
        // press.
        Viewfinder.waitFor(() -> Viewfinder.takesAPress(activity));
        Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
        View stop = activity.findViewById(R.id.btn_stop);
        View pause = activity.findViewById(R.id.btn_pause);
        View photo = activity.findViewById(R.id.btn_capture);
        // Pause at full alpha and stop with a measured width mean the bar has settled, so the
        // drawn bitmap holds its final look rather than a frame mid-change.
        Viewfinder.waitFor(() -> recording(activity) && stop.isShown() && pause.isShown() && pause.getAlpha() == 1f
                && stop.getWidth() > 0);
        Bitmap drawn = PlainWordsLaunchTest.draw(activity.getWindow().getDecorView());
        PlainWordsLaunchTest.save(drawn, "/tmp/words-recording.png");
        assertTrue("stop", aWordCrosses(drawn, stop));
        assertTrue("pause", aWordCrosses(drawn, pause));
        // In this request the photo button is checked only when it is shown; the video mode test
        // below requires it.
        if (photo.isShown()) {
            assertTrue("photo", aWordCrosses(drawn, photo));
        }
        // a tap in the recording's first second is dropped: tapped again until it pauses
        Viewfinder.waitFor(() -> {
            // The touch is repeated only while the description lacks "Resume", so a tap that has
            // already paused the recording is not followed by one that resumes it.
            if (!String.valueOf(pause.getContentDescription()).contains("Resume")) {
                Viewfinder.touch(activity, pause, 0.5f, 0.5f);
            }
            return String.valueOf(pause.getContentDescription()).contains("Resume");
        });
        Bitmap paused = PlainWordsLaunchTest.draw(activity.getWindow().getDecorView());
        PlainWordsLaunchTest.save(paused, "/tmp/words-paused.png");
        assertTrue("resume", aWordCrosses(paused, pause));

        // The touch goes to the layout around the stop button rather than to btn_stop itself.
        Viewfinder.touch(activity, activity.findViewById(R.id.btn_stop_layout), 0.5f, 0.5f);
        // The review's Play may not be inflated yet, so a null lookup counts as not shown.
        Viewfinder.waitFor(() -> activity.findViewById(R.id.btn_review_play) != null
                && activity.findViewById(R.id.btn_review_play).isShown());
        View shownPlay = activity.findViewById(R.id.btn_review_play);
        Bitmap review = PlainWordsLaunchTest.draw(activity.getWindow().getDecorView());
        PlainWordsLaunchTest.save(review, "/tmp/words-review.png");
        assertTrue("play", aWordCrosses(review, shownPlay));
        controller.pause().stop().destroy();
    }

    /** Video by touch: while it records, the bar's stop, pause and photo buttons each show a word. */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "wordsvideo"})
    public void videosRecordingBarShowsItsWords() {
        new FunctionsTest().newUser();
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = CaptureModesTest.pick(controller.get(), "Video",
                "com.hihonor.camera2.mode.video.VideoMode");
        CaptureModesTest.inTouchMode(activity);
        Viewfinder.waitFor(() -> Viewfinder.takesAPress(activity));
        Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
        View stop = activity.findViewById(R.id.btn_stop);
        View pause = activity.findViewById(R.id.btn_pause);
        View photo = activity.findViewById(R.id.btn_capture);
        // Unlike the request test, this wait requires the photo button shown and measured, so all
        // three buttons are asserted.
        Viewfinder.waitFor(() -> recording(activity) && stop.isShown() && pause.isShown() && photo.isShown()
                && pause.getAlpha() == 1f && photo.getWidth() > 0);
        Bitmap drawn = PlainWordsLaunchTest.draw(activity.getWindow().getDecorView());
        PlainWordsLaunchTest.save(drawn, "/tmp/words-video.png");
        assertTrue("stop", aWordCrosses(drawn, stop));
        assertTrue("pause", aWordCrosses(drawn, pause));
        assertTrue("photo", aWordCrosses(drawn, photo));
        Viewfinder.touch(activity, activity.findViewById(R.id.btn_stop_layout), 0.5f, 0.5f);
        // Waits until the recording has ended before the activity is torn down.
        Viewfinder.waitFor(() -> !recording(activity));
        controller.pause().stop().destroy();
    }

    /** Pro by touch: each metering, focus and white balance choice shows its word. */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "wordspro"})
    public void prosMeteringFocusAndWhiteBalanceChoicesShowTheirWords() {
        new FunctionsTest().newUser();
        CameraActivity activity = CaptureModesTest.pick(Viewfinder.open().get(), "Pro",
                "com.hihonor.camera2.mode.prophoto.ProPhotoMode");
        View panel = activity.findViewById(R.id.level1_layout);
        ViewGroup level2 = activity.findViewById(R.id.level2_layout);
        Viewfinder.waitFor(() -> ProDialsLaunchTest.withText(panel, "M") != null);
        // the first touch takes pro mode's tip bubble away, as on the device
        Viewfinder.touch(activity, ProDialsLaunchTest.withText(panel, "M"), 0.5f, 0.5f);
        // Each row holds a level-one label, then the choices its level-two menu should show; the
        // last choice is the one waited on.
        String[][] menus = {{"M", "1", "2", "3"}, {"AF", "AF-S", "AF-C", "MF"}, {"WB", "auto", "daylight"}};
        for (String[] menu : menus) {
            View item = ProDialsLaunchTest.withText(panel, menu[0]);
            // The touch goes to the label's grandparent, the container that holds the label,
            // rather than to the text view.
            Viewfinder.touch(activity, (View) item.getParent().getParent(), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> ProPanelLaunchTest.described(level2, menu[menu.length - 1]) != null
                    && ProPanelLaunchTest.described(level2, menu[menu.length - 1]).getWidth() > 0);
            Bitmap drawn = PlainWordsLaunchTest.draw(activity.getWindow().getDecorView());
            PlainWordsLaunchTest.save(drawn, "/tmp/words-pro-" + menu[0] + ".png");
            // Index 0 is the menu's own label, so the choices start at 1.
            for (int i = 1; i < menu.length; i++) {
                assertTrue(menu[i], aWordCrosses(drawn, ProPanelLaunchTest.described(level2, menu[i])));
            }
        }
    }

    private static boolean recording(CameraActivity activity) {
        VideoRecordService service = activity.getCameraEnvironment().get(PlatformService.class)
                .getService(VideoRecordService.class);
        // A missing service counts as not recording.
        return service != null && service.isInRecording();
    }

    /**
     * Whether a word is drawn across the middle of the view: along its middle line, light letters and their darker
     * ground alternate many times (a plain disc, square or two bars change a few times at most).
     */
    static boolean aWordCrosses(Bitmap drawn, View view) {
        // The window location serves as bitmap coordinates, because the bitmap is the decor view
        // drawn from the window's origin.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int y = at[1] + view.getHeight() / 2;
        int changes = 0;
        boolean light = false;
        for (int x = at[0]; x < at[0] + view.getWidth(); x++) {
            int pixel = drawn.getPixel(x, y);
            // Light means opaque with every channel above 220; transparent or darker pixels count
            // as ground.
            boolean now = Color.alpha(pixel) > 0 && Color.red(pixel) > 220 && Color.green(pixel) > 220
                    && Color.blue(pixel) > 220;
            // light starts false, so a row that begins on a light pixel counts a change at its
            // first column.
            changes += now != light ? 1 : 0;
            light = now;
        }
        // Eight changes need at least four separate light runs. For example, dark, stroke, dark,
        // stroke gives only four changes, so a plain disc or two bars fail.
        return changes >= 8;
    }
}
