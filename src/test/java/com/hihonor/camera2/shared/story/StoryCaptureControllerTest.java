package com.hihonor.camera2.shared.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Before;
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

/**
 * Story mode records a template segment by segment: the recorder writes each segment to the clip
 * the storage service is told, and the kept, failed or discarded result moves the story on or not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoryCaptureControllerTest {
    private static final String SCRIPT = "{\"templates\":[{\"story_id\":\"trip\",\"segments\":["
            + "{\"duration\":1000,\"params\":{\"shot_mode\":\"story\",\"camera_facing\":0}},"
            + "{\"duration\":2000,\"params\":{\"shot_mode\":\"story\",\"camera_facing\":0}}]}]}";

    private StoryHost host;

    private StoryCaptureController controller;

    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.initialize(app);
        File dir = new File(app.getFilesDir(), "storytemplate");
        dir.mkdirs();
        Files.write(new File(dir, "story_template_script.json").toPath(), SCRIPT.getBytes(StandardCharsets.UTF_8));
        PackageInfo editor = new PackageInfo();
        editor.packageName = "com.hihonor.videoeditor";
        editor.applicationInfo = new ApplicationInfo();
        editor.applicationInfo.packageName = editor.packageName;
        shadowOf(app.getPackageManager()).installPackage(editor);
        host = Robolectric.buildActivity(StoryHost.class).setup().get();
        controller = new StoryCaptureController(host);
        controller.active(host.service(Mode.class), new ModeConfiguration());
        host.templateListener.onValueChanged("trip", true);
        controller.capture(new CaptureParameter());
        idle(0);
    }

    private Mode.CaptureFlow.CaptureProcessCallback startSegment() {
        controller.capture(new CaptureParameter());
        Mode.CaptureFlow.CaptureProcessCallback segment = host.captureCallbacks.get(host.captureCallbacks.size() - 1);
        segment.onCaptureProcessPrepare();
        segment.onCaptureProcessStarted(null);
        return segment;
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void record(String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(new byte[]{1, 2, 3});
        }
    }

    @Test
    public void aKeptSegmentIsSavedAndTheNextRecordingGoesToTheNextClip() throws IOException {
        String firstClip = host.pathCustomizer.getVideoStorePath();
        assertTrue(firstClip, firstClip.endsWith("clip_0.mp4"));
        Mode.CaptureFlow.CaptureProcessCallback segment = startSegment();
        record(firstClip);
        idle(1300);
        segment.onCaptureProcessCompleted(null, null);
        segment.onCapturePostProcessCompleted();
        idle(0);
        assertTrue(new File(firstClip).exists());
        assertTrue(host.pathCustomizer.getVideoStorePath().endsWith("clip_1.mp4"));
        assertEquals(1, controller.getCurrentSegment("trip").getIndex());
    }

    @Test
    public void aSegmentStoppedByTheShutterIsDiscardedAndShotAgain() throws IOException {
        String firstClip = host.pathCustomizer.getVideoStorePath();
        Mode.CaptureFlow.CaptureProcessCallback segment = startSegment();
        controller.capture(new CaptureParameter());
        record(firstClip);
        segment.onCaptureProcessCompleted(null, null);
        segment.onCapturePostProcessCompleted();
        idle(0);
        assertFalse(new File(firstClip).exists());
        assertEquals(firstClip, host.pathCustomizer.getVideoStorePath());
    }

    @Test
    public void aFailedSegmentLeavesTheClipToShootAgain() {
        String firstClip = host.pathCustomizer.getVideoStorePath();
        Mode.CaptureFlow.CaptureProcessCallback segment = startSegment();
        segment.onCaptureProcessFailed(null);
        idle(0);
        assertEquals(firstClip, host.pathCustomizer.getVideoStorePath());
        assertEquals(0, controller.getCurrentSegment("trip").getIndex());
        int callbacks = host.captureCallbacks.size();
        startSegment();
        assertEquals("a new segment starts instead of stopping one", callbacks, host.captureCallbacks.size());
    }
}
