package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera2.shared.story.StoryHost;

import devicehost.ShadowStandInAvs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/** Story, vlog, multi-camera video and moving picture, each picked from the viewfinder as a user does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils"})
public class StoryAndMultiCameraLaunchTest {
    private static final String STORY = "{\"templates\":[{\"story_id\":\"trip\",\"segments\":["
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
        assertEquals(1, clips.length);
        assertTrue(new File(clips[0]).length() > 0);
        controller.pause().stop().destroy();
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

    /** Story from More with the device's template and editor: the shutter records its segment, then the editor starts. */
    private static ShadowActivity.IntentForResult storyToEditor(CameraActivity activity) {
        fromMore(activity, "Story");
        Viewfinder.waitFor(() -> "DynamicStoryModeGroup".equals(activity.getPluginManager().getCurrentMode()
                .getModeGroupName()) && Viewfinder.isReady(activity));
        View shutter = activity.findViewById(R.id.shutter_button);
        shutter.performClick();
        // the template's time axis opens, then the shutter records its segment
        long shown = SystemClock.uptimeMillis() + 1000;
        Viewfinder.waitFor(() -> SystemClock.uptimeMillis() > shown);
        shutter.performClick();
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

    private static void fromMore(CameraActivity activity, String title) {
        ViewGroup titles = activity.findViewById(R.id.mode_switcher_titles);
        titles.getChildAt(titles.getChildCount() - 1).performClick();
        Viewfinder.waitFor(() -> withText(activity.findViewById(R.id.more_menu_holder), title) != null);
        ((View) withText(activity.findViewById(R.id.more_menu_holder), title).getParent()).performClick();
    }

    private static View withText(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.stream().filter(view -> view.isShown() && text.contentEquals(((TextView) view).getText()))
                .findFirst().orElse(null);
    }
}
