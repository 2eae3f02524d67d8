package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera2.shared.story.StoryHost;

import devicehost.ShadowStandInAvs;

import mode.CameraMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;

/** Story, vlog, multi-camera video and moving picture, each picked from the viewfinder (of a phone whose More shows all). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, qualifiers = "w360dp-h780dp", instrumentedPackages = {"com.hihonor.camera2.utils"})
public class StoryAndMultiCameraLaunchTest {
    private static final String STORY = "{\"templates\":[{\"story_id\":\"trip\",\"segments\":["
            + "{\"duration\":1000,\"params\":{\"shot_mode\":\"story\",\"camera_facing\":0}},"
            + "{\"duration\":1000,\"params\":{\"shot_mode\":\"story\",\"camera_facing\":0}}]}]}";

    @Test
    @Config(shadows = ShadowStandInAvs.class, instrumentedPackages = {"com.hihonor.camera2.utils", "com.hihonor.avs"})
    public void storyFromMoreRecordsItsTemplateAndHandsTheClipsToTheEditor() throws IOException {
        // the device's story template and the video editor app
        StoryHost.installTemplatesAndEditor(RuntimeEnvironment.getApplication(), STORY);
        ActivityController<CameraActivity> controller = Viewfinder.open();
        ShadowActivity.IntentForResult editor = storyToEditor(controller.get());
        assertEquals(102, editor.requestCode);
        String[] clips = editor.intent.getStringArrayExtra("videoClipPaths");
        assertEquals(2, clips.length);
        assertTrue(new File(clips[0]).length() > 0 && new File(clips[1]).length() > 0);
        controller.pause().stop().destroy();
    }

    /** Each clip handed to the editor lasts the segment that its template asks for (900 ms, 1400 ms). */
    @Test
    @Config(shadows = ShadowStandInAvs.class, instrumentedPackages = {"com.hihonor.camera2.utils", "com.hihonor.avs",
            "story.clips"})
    public void eachClipLastsItsSegment() throws IOException {
        StoryHost.installTemplatesAndEditor(RuntimeEnvironment.getApplication(), STORY.replaceFirst("1000", "900")
                .replaceFirst("1000", "1400"));
        ActivityController<CameraActivity> controller = Viewfinder.open();
        String[] clips = storyToEditor(controller.get()).intent.getStringArrayExtra("videoClipPaths");
        long first = movieDuration(clips[0]);
        long second = movieDuration(clips[1]);
        assertTrue(first + " ms", first >= 900 && first < 1400);
        assertTrue(second + " ms", second >= 1400 && second < 1900);
        controller.pause().stop().destroy();
    }

    /** An MP4's duration in milliseconds, from its movie header (version 0: timescale, then duration). */
    private static long movieDuration(String path) throws IOException {
        byte[] mp4 = Files.readAllBytes(new File(path).toPath());
        for (int i = 0; i + 24 <= mp4.length; i++) {
            if (mp4[i] == 'm' && mp4[i + 1] == 'v' && mp4[i + 2] == 'h' && mp4[i + 3] == 'd') {
                ByteBuffer header = ByteBuffer.wrap(mp4);
                return header.getInt(i + 20) * 1000L / header.getInt(i + 16);
            }
        }
        return 0;
    }

    /**
     * A story of two clips, back from the editor, closed by its close button with its clips kept as a draft: Story
     * again from More opens on the draft's last clip (its review page drawn over the viewfinder), with no crash; its
     * restart and next buttons show their words.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp", shadows = ShadowStandInAvs.class,
            instrumentedPackages = {"com.hihonor.camera2.utils", "com.hihonor.avs", "story.draft"})
    public void aKeptDraftOpensAgainFromMore() throws IOException {
        StoryHost.installTemplatesAndEditor(RuntimeEnvironment.getApplication(), STORY);
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        ShadowActivity.IntentForResult editor = storyToEditor(activity);
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_CANCELED, null);
        keepDraft(activity);
        Viewfinder.waitFor(() -> activity.getPluginManager().getCurrentMode() != null
                && !isMode(activity, "DynamicStoryModeGroup") && Viewfinder.isReady(activity));
        fromMore(activity, "Story");
        View review = activity.findViewById(R.id.full_screen_page);
        Viewfinder.waitFor(() -> isMode(activity, "DynamicStoryModeGroup") && review.isShown()
                && ((ViewGroup) review).getChildCount() > 0);
        Bitmap drawn = draw(activity, "/tmp/story-draft-again.png");
        assertTrue("restart", showsAWord(drawn, activity.findViewById(R.id.btn_restart)));
        assertTrue("next", showsAWord(drawn, activity.findViewById(R.id.btn_next)));
        controller.pause().stop().destroy();
    }

    /**
     * After Story's first segment the clips' time axis stands above the mode bar's place, in the screen's lower half,
     * below the top bar.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp", shadows = ShadowStandInAvs.class,
            instrumentedPackages = {"com.hihonor.camera2.utils", "com.hihonor.avs", "story.axis"})
    public void theTimeAxisStandsAboveTheModeBarAfterTheFirstSegment() throws IOException {
        StoryHost.installTemplatesAndEditor(RuntimeEnvironment.getApplication(), STORY);
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        fromMore(activity, "Story");
        Viewfinder.waitFor(() -> isMode(activity, "DynamicStoryModeGroup") && Viewfinder.isReady(activity));
        View shutter = activity.findViewById(R.id.shutter_button);
        Viewfinder.waitFor(() -> Viewfinder.takesAPress(activity));
        Viewfinder.touch(activity, shutter, 0.5f, 0.5f);
        Viewfinder.waitFor(() -> activity.findViewById(R.id.clip_preview) != null);
        pause(1000);
        Viewfinder.touch(activity, shutter, 0.5f, 0.5f);
        ViewGroup axis = (ViewGroup) activity.findViewById(R.id.clip_preview).getParent().getParent();
        Viewfinder.waitFor(() -> axis.getChildCount() > 1 && axis.getChildAt(1).findViewById(R.id.clip_frame).isShown());
        draw(activity, "/tmp/story-axis.png");
        int[] at = new int[2];
        axis.getLocationInWindow(at);
        int[] bar = new int[2];
        shutter.getLocationInWindow(bar);
        int height = activity.getWindow().getDecorView().getHeight();
        assertTrue(at[1] + " of " + height, at[1] > height / 2 && at[1] + axis.getHeight() < bar[1]);
        controller.pause().stop().destroy();
    }

    private static boolean isMode(CameraActivity activity, String group) {
        // the plugin manager holds no mode while it switches
        CameraMode mode = activity.getPluginManager().getCurrentMode();
        return mode != null && group.equals(mode.getModeGroupName());
    }

    /** Across the view's middle, as drawn, light letters and a darker fill take turns (at least two strokes). */
    private static boolean showsAWord(Bitmap drawn, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int turns = 0;
        boolean light = false;
        for (int x = Math.max(0, at[0]); x < Math.min(drawn.getWidth(), at[0] + view.getWidth()); x++) {
            int pixel = drawn.getPixel(x, at[1] + view.getHeight() / 2);
            boolean opaque = Color.alpha(pixel) == 255;
            boolean isLight = opaque && Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) > 200;
            if (opaque && isLight != light) {
                turns++;
                light = isLight;
            }
        }
        return turns >= 4;
    }

    /** The window drawn as a device draws it, saved to the PNG. */
    private static Bitmap draw(CameraActivity activity, String png) throws IOException {
        View window = activity.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        try (FileOutputStream out = new FileOutputStream(png)) {
            drawn.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return drawn;
    }

    /** The editor's answer "clear" (action 2) empties the story and leaves its time axis for a new one. */
    @Test
    @Config(shadows = ShadowStandInAvs.class, instrumentedPackages = {"com.hihonor.camera2.utils", "story.editor"})
    public void theEditorsClearAnswerLeavesTheStorysTimeAxis() throws IOException {
        StoryHost.installTemplatesAndEditor(RuntimeEnvironment.getApplication(), STORY);
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        ShadowActivity.IntentForResult editor = storyToEditor(activity);
        assertNotNull(activity.findViewById(R.id.clip_preview));
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().putExtra("actionType", 2));
        Viewfinder.waitFor(() -> activity.findViewById(R.id.clip_preview) == null);
        controller.pause().stop().destroy();
    }

    /** Story from More with the device's template and editor: the shutter records each segment, then the editor starts. */
    private static ShadowActivity.IntentForResult storyToEditor(CameraActivity activity) {
        fromMore(activity, "Story");
        Viewfinder.waitFor(() -> {
            // the plugin manager holds no mode while it switches
            CameraMode mode = activity.getPluginManager().getCurrentMode();
            return mode != null && "DynamicStoryModeGroup".equals(mode.getModeGroupName()) && Viewfinder.isReady(activity);
        });
        recordTwoSegments(activity);
        ShadowActivity shadow = shadowOf(activity);
        Viewfinder.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        return shadow.getNextStartedActivityForResult();
    }

    /**
     * Multi-camera video (its layouts), the vlog group's mode and moving picture (live photo) ask the camera for
     * their vendor support flags, which the stand-in cameras don't report: none is offered in More.
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "modes.multicamera"})
    public void multiCameraVlogAndMovingPictureAreUnsupportedByTheStandInCameras() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        PluginManagerInterface plugins = activity.getPluginManager();
        for (String mode : new String[]{"com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode",
                "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode",
                "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode",
                "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode", "DynamicVlogModeGroup",
                "com.hihonor.camera2.mode.livephoto.LivePhotoMode"}) {
            assertFalse(mode, plugins.isModeAvailable(plugins.getModePlugin(mode)));
        }
        ViewGroup titles = activity.findViewById(R.id.mode_switcher_titles);
        titles.getChildAt(titles.getChildCount() - 1).performClick();
        Viewfinder.waitFor(() -> withText(activity.findViewById(R.id.more_menu_holder), "Story") != null);
        assertNull(withText(activity.findViewById(R.id.more_menu_holder), "Multi-camera video"));
        assertNull(withText(activity.findViewById(R.id.more_menu_holder), "Live photo"));
        controller.pause().stop().destroy();
    }

    /** Story closed by its close button's touch, and its clips kept as a draft by the dialog's Keep. */
    static void keepDraft(CameraActivity activity) {
        View close = activity.findViewById(R.id.mode_close_button);
        Viewfinder.waitFor(close::isShown);
        Viewfinder.touch(activity, close, 0.5f, 0.5f);
        Viewfinder.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button keep = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.story_mode_draft_keep), keep.getText().toString());
        int[] at = new int[2];
        keep.getLocationInWindow(at);
        long time = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            dialog.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0] + keep.getWidth() / 2f,
                    at[1] + keep.getHeight() / 2f, 0));
        }
    }

    /**
     * The template's time axis opens, then the shutter records the first segment and, once the axis frames the
     * second and the viewfinder is back for it, the second.
     */
    static void recordTwoSegments(CameraActivity activity) {
        View shutter = activity.findViewById(R.id.shutter_button);
        Viewfinder.waitFor(() -> Viewfinder.takesAPress(activity));
        Viewfinder.touch(activity, shutter, 0.5f, 0.5f);
        Viewfinder.waitFor(() -> activity.findViewById(R.id.clip_preview) != null);
        pause(1000);
        Viewfinder.touch(activity, shutter, 0.5f, 0.5f);
        Viewfinder.waitFor(() -> {
            View clip = activity.findViewById(R.id.clip_preview);
            ViewGroup axis = (ViewGroup) ((View) clip.getParent()).getParent();
            return axis.getChildCount() > 1 && axis.getChildAt(1).findViewById(R.id.clip_frame).isShown();
        });
        pause(2000);
        Viewfinder.waitFor(() -> Viewfinder.isReady(activity));
        Viewfinder.touch(activity, shutter, 0.5f, 0.5f);
    }

    private static void pause(long millis) {
        long until = SystemClock.uptimeMillis() + millis;
        Viewfinder.waitFor(() -> SystemClock.uptimeMillis() > until);
    }

    static void fromMore(CameraActivity activity, String title) {
        openMore(activity);
        pick(activity, title);
    }

    /**
     * The tile picked by touch in the open More once its page has settled (as a user reads it); the camera's threads switch
     * the mode while the screen waits, as on a device, before the screen's looper runs on.
     */
    static void pick(CameraActivity activity, String title) {
        Viewfinder.waitFor(() -> withText(activity.findViewById(R.id.more_menu_holder), title) != null);
        pause(1000);
        Viewfinder.touch(activity, (View) withText(activity.findViewById(R.id.more_menu_holder), title).getParent(),
                0.5f, 0.5f);
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** More opened by a touch on the mode bar's last title, its tiles laid out. */
    static void openMore(CameraActivity activity) {
        ViewGroup titles = activity.findViewById(R.id.mode_switcher_titles);
        Viewfinder.tapOnTheBar(activity, titles.getChildAt(titles.getChildCount() - 1));
        Viewfinder.waitFor(() -> withText(activity.findViewById(R.id.more_menu_holder), "Story") != null);
    }

    static View withText(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.stream().filter(view -> view.isShown() && text.contentEquals(((TextView) view).getText()))
                .findFirst().orElse(null);
    }
}
