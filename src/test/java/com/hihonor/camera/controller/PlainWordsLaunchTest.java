/*
 * Drives the camera activity under Robolectric from a launcher intent and asserts the words a user
 * sees or hears at each step. One test walks a single long path. It taps through every guide page
 * while collecting the title and detail text, then checks the content descriptions of the mode
 * title and the flash row. In Story it shoots two clips, closes to get the draft dialog and
 * discards, then removes the video editor package and presses the shutter to get the restore
 * dialog. Each dialog is found by comparing ShadowDialog's latest dialog with the one recorded
 * before the tap, so an earlier dialog is never mistaken for the new one. Screens are drawn to PNG
 * files under /tmp along the way.
 */
package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.camera.R;
import mode.CameraMode;
import com.hihonor.camera2.shared.story.StoryHost;

import devicehost.ShadowStandInAvs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The words a new user reads on the guide, in Story's dialogs and from a screen reader. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "plainwords"},
        qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlainWordsLaunchTest {
    // Story template JSON handed to StoryHost: one template, trip, with two segments of duration
    // 1000, both in story shot mode with camera_facing 0.
    private static final String STORY = "{\"templates\":[{\"story_id\":\"trip\",\"segments\":["
            + "{\"duration\":1000,\"params\":{\"shot_mode\":\"story\",\"camera_facing\":0}},"
            + "{\"duration\":1000,\"params\":{\"shot_mode\":\"story\",\"camera_facing\":0}}]}]}";

    /**
     * A new user's guide by touch reads what each page tells; the mode bar tells its selected title with a space;
     * Story's shutter with no video editor asks to restore the editor, and Story's close button with a clip asks
     * whether to keep the clips as a draft: each drawn, in plain words.
     */
    @Test
    @Config(shadows = ShadowStandInAvs.class, instrumentedPackages = {"com.hihonor.camera2.utils", "com.hihonor.avs"})
    public void theGuideTheLabelsAndStorysDialogsReadPlainWords() throws IOException {
        Application app = Viewfinder.host();
        // Installed before the activity is built, so the templates and editor are in place from
        // the activity's first create.
        StoryHost.installTemplatesAndEditor(app, STORY);
        // setup() takes the activity through create, start and resume, so the first-run welcome
        // page can appear and be waited for.
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        CameraActivity activity = controller.get();
        // The continue button must exist before it can be tapped; the tap lands at its centre
        // (0.5, 0.5 of its size).
        Viewfinder.waitFor(() -> activity.findViewById(R.id.welcome_page_btn_continue) != null);
        Viewfinder.touch(activity, activity.findViewById(R.id.welcome_page_btn_continue), 0.5f, 0.5f);
        List<String> pages = new ArrayList<>();
        // One wait both pages through the guide and waits for it to end. Each poll that finds a
        // shown, clickable Next button records the page and taps Next, and polling stops once the
        // camera reports ready. Only the first page is drawn, because pages is empty only then.
        Viewfinder.waitFor(() -> {
            TextView next = activity.findViewById(R.id.user_guide_right_button);
            if (next != null && next.isShown() && next.isClickable()) {
                if (pages.isEmpty()) {
                    save(draw(activity.getWindow().getDecorView()), "/tmp/words-guide.png");
                }
                // Recorded as title, slash, detail, so a failing page's assertion message shows
                // both texts.
                pages.add(((TextView) activity.findViewById(R.id.user_guide_title)).getText() + " / "
                        + ((TextView) activity.findViewById(R.id.user_guide_detail_text)).getText());
                Viewfinder.touch(activity, next, 0.5f, 0.5f);
            }
            return Viewfinder.isReady(activity);
        });
        // An empty list means no page was ever recorded, and the loop below would then pass
        // without checking anything.
        assertFalse(pages.isEmpty());
        for (String page : pages) {
            // matches covers the whole string, hence the leading and trailing .*, and lowercasing
            // makes the check ignore case, so a page reading User Guide fails.
            assertFalse(page, page.toLowerCase().matches(".*(smartassistant|user guide|detail).*"));
        }
        ViewGroup titles = activity.findViewById(R.id.mode_switcher_titles);
        View photo = StoryAndMultiCameraLaunchTest.withText(titles, "Photo");
        // trim() lets trailing spaces pass, but the single space between Selected and the title is
        // required.
        assertEquals("Selected Photo", photo.getContentDescription().toString().trim());
        // the flash chip's list tells each row as a radio button, then whether it is selected
        View flash = activity.findViewById(R.id.feature_flash);
        Viewfinder.waitFor(flash::isShown);
        // Recorded before the tap so the wait below can tell the flash list from any dialog shown
        // earlier.
        Dialog beforeList = ShadowDialog.getLatestDialog();
        Viewfinder.touch(activity, flash, 0.5f, 0.5f);
        Viewfinder.waitFor(() -> ShadowDialog.getLatestDialog() != beforeList
                && Viewfinder.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Flash off") != null);
        Dialog list = ShadowDialog.getLatestDialog();
        TextView off = (TextView) Viewfinder.shown(list.getWindow().getDecorView(), "Flash off");
        // Either selection state passes, because which flash setting is selected is not fixed
        // here; the row must still read its title, the role and the state, each part separated by
        // a comma and a space.
        assertTrue(off.getContentDescription().toString(), off.getContentDescription().toString().trim()
                .matches("Flash off, radio button (Selected|Unselected)"));
        // The row lives in the dialog's window, so the tap is dispatched through the dialog rather
        // than the activity.
        touch(list, off);
        Viewfinder.waitFor(() -> !list.isShowing());

        StoryAndMultiCameraLaunchTest.fromMore(activity, "Story");
        // Holds until the plugin manager's current mode belongs to DynamicStoryModeGroup and the
        // camera is ready, proving the switch to Story took effect.
        Viewfinder.waitFor(() -> {
            CameraMode mode = activity.getPluginManager().getCurrentMode();
            return mode != null && "DynamicStoryModeGroup".equals(mode.getModeGroupName()) && Viewfinder.isReady(activity);
        });
        View shutter = activity.findViewById(R.id.shutter_button);
        // a clip shot, then Story's close button
        Viewfinder.waitFor(() -> Viewfinder.takesAPress(activity));
        Viewfinder.touch(activity, shutter, 0.5f, 0.5f);
        Viewfinder.waitFor(() -> activity.findViewById(R.id.clip_preview) != null);
        // until is captured once, outside the lambda, so the second press comes no sooner than
        // 1000 ms of uptime after the first clip appeared.
        long until = SystemClock.uptimeMillis() + 1000;
        Viewfinder.waitFor(() -> SystemClock.uptimeMillis() > until && Viewfinder.takesAPress(activity));
        Viewfinder.touch(activity, shutter, 0.5f, 0.5f);
        // The clip preview's grandparent holds the shot items; a second child whose clip_frame is
        // shown means the second press landed too.
        Viewfinder.waitFor(() -> {
            View clip = activity.findViewById(R.id.clip_preview);
            ViewGroup axis = (ViewGroup) ((View) clip.getParent()).getParent();
            return axis.getChildCount() > 1 && axis.getChildAt(1).findViewById(R.id.clip_frame).isShown()
                    && Viewfinder.isReady(activity);
        });
        View close = activity.findViewById(R.id.mode_close_button);
        Viewfinder.waitFor(close::isShown);
        Dialog beforeClose = ShadowDialog.getLatestDialog();
        Viewfinder.touch(activity, close, 0.5f, 0.5f);
        // shownDialog waits for a new, showing dialog, so the flash list from before is not taken
        // for the draft question.
        AlertDialog draft = shownDialog(beforeClose);
        save(draw(draft.getWindow().getDecorView()), "/tmp/words-story-draft.png");
        assertEquals("Keep the clips you shot as a draft?", message(draft));
        assertEquals("Keep draft", draft.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Discard", draft.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // After Discard, the wait also requires the clip preview to be gone before the editor is
        // removed.
        touch(draft, draft.getButton(AlertDialog.BUTTON_NEGATIVE));
        Viewfinder.waitFor(() -> !draft.isShowing() && activity.findViewById(R.id.clip_preview) == null);

        // the video editor gone, Story's shutter
        shadowOf(app.getPackageManager()).deletePackage("com.hihonor.videoeditor");
        // Waits for the shutter to take a press again after the discard, with the editor package
        // already deleted from the shadow package manager just above.
        Viewfinder.waitFor(() -> Viewfinder.takesAPress(activity) && Viewfinder.isReady(activity));
        Dialog before = ShadowDialog.getLatestDialog();
        Viewfinder.touch(activity, shutter, 0.5f, 0.5f);
        AlertDialog restore = shownDialog(before);
        save(draw(restore.getWindow().getDecorView()), "/tmp/words-story-restore.png");
        assertEquals("Video editor is not installed. Restore it?", message(restore));
        assertEquals("Restore", restore.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Dismissed with the negative button, whose text is not checked; only Restore's text is.
        touch(restore, restore.getButton(AlertDialog.BUTTON_NEGATIVE));
        Viewfinder.waitFor(() -> !restore.isShowing());
        controller.pause().stop().destroy();
    }

    // Waits until ShadowDialog's latest dialog differs from before and is showing, then casts it;
    // the cast throws ClassCastException if the new dialog is not an AlertDialog.
    private static AlertDialog shownDialog(Dialog before) {
        Viewfinder.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    // Reads the AlertDialog's standard android.R.id.message view; a dialog built without a message
    // has no such view, and the call then fails with a NullPointerException.
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** A finger's tap on the middle of a view of the dialog. */
    private static void touch(Dialog dialog, View view) {
        // Centre of the view in window coordinates: a view at (100, 40) that is 200 by 60 is
        // tapped at (200, 70).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long time = SystemClock.uptimeMillis();
        // DOWN and UP share one timestamp, making a zero-length tap at the same point.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            dialog.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0] + view.getWidth() / 2f,
                    at[1] + view.getHeight() / 2f, 0));
        }
    }

    // Draws in software at the view's laid-out size; a view with zero width or height makes
    // createBitmap throw IllegalArgumentException, so the view must already be laid out.
    static Bitmap draw(View view) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn;
    }

    // PNG is lossless, so the quality of 100 has no effect; an IOException is rethrown as an
    // AssertionError so callers need not declare it.
    static void save(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
