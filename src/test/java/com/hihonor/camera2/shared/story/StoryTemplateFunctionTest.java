/*
 * Drives a story shoot from end to end under Robolectric. It writes a one-template script to disk,
 * registers the editor package, builds a StoryHost activity and wires a StoryTemplateFunction into
 * a StoryModeGroup, which starts in the story mode. The function is attached to the host's
 * environment and the template is chosen, then two shutter presses through the host's delegator
 * start the first segment. That segment's callbacks and an idled main looper carry it to
 * completion, and the group is then expected to be in the mode named by the second segment's
 * shot_mode.
 */
package com.hihonor.camera2.shared.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * The story mode group carries the template picker; attached to a mode, the picker gives the
 * shutter to the story, and the group runs each segment in the mode the template names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoryTemplateFunctionTest {
    /**
     * There are two segments of 1000 ms each. Only the second has params, and its dual_video shot
     * mode is what the final assertion maps to a mode name.
     */
    private static final String SCRIPT = "{\"templates\":[{\"story_id\":\"duo\",\"segments\":["
            + "{\"duration\":1000},{\"duration\":1000,\"params\":{\"shot_mode\":\"dual_video\"}}]}]}";

    @Test
    public void theGroupShootsEachSegmentInItsModeWithTheShutterGivenToTheStory() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.initialize(app);
        PreferencesUtil.init(app);
        // Writing null to last_story_id means the template choice comes only from the set and
        // listener calls below.
        PreferencesUtil.writeString("persist_never_restore", "last_story_id", null);
        File dir = new File(app.getFilesDir(), "storytemplate");
        dir.mkdirs();
        // The script must be at files/storytemplate/story_template_script.json before anything
        // reads templates.
        Files.write(new File(dir, "story_template_script.json").toPath(), SCRIPT.getBytes(StandardCharsets.UTF_8));
        PackageInfo editor = new PackageInfo();
        editor.packageName = "com.hihonor.videoeditor";
        editor.applicationInfo = new ApplicationInfo();
        // Registers the editor package with the shadow package manager before the host and group
        // are built.
        shadowOf(app.getPackageManager()).installPackage(editor);
        StoryHost host = Robolectric.buildActivity(StoryHost.class).setup().get();
        StoryTemplateFunction function = new StoryTemplateFunction();
        StoryModeGroup group = new StoryModeGroup(function);
        // The group's feature list must gain the template feature even though only OIS is passed
        // in.
        assertTrue(group.processFeatures(List.of(FeatureId.OIS)).contains(FeatureId.STORY_TEMPLATE));
        assertEquals("com.hihonor.camera2.mode.story.StoryMode", group.getCurrent().getModeName());

        // Attach comes first so that the set call and the listener event that follow act on a
        // function bound to the host's environment.
        function.attach(host.service(FunctionEnvironmentInterface.class));
        function.set("duo", true, true, false);
        host.templateListener.onValueChanged("duo", true);
        // The clip path is read between the two captures. The newest recorded capture callback is
        // then taken as the running segment.
        host.delegator.capture(new CaptureParameter());
        String clip = host.pathCustomizer.getVideoStorePath();
        host.delegator.capture(new CaptureParameter());
        Mode.CaptureFlow.CaptureProcessCallback segment = host.captureCallbacks.get(host.captureCallbacks.size() - 1);
        // Prepare and then started opens the segment, in the order a real capture reports them.
        segment.onCaptureProcessPrepare();
        segment.onCaptureProcessStarted(null);
        // Writing one byte leaves a non-empty file at the clip path when the segment ends.
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[]{1});
        }
        // 1300 ms passes the 1000 ms segment duration, so main-looper work timed to the segment
        // runs before completion is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        segment.onCaptureProcessCompleted(null, null);
        segment.onCapturePostProcessCompleted();
        // After the first segment finishes, the group is expected to have moved to the mode for
        // the second segment.
        assertEquals("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode",
                group.getCurrent().getModeName());
    }
}
