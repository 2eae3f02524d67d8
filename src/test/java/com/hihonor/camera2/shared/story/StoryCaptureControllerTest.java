/*
 * Drives the story capture controller through a StoryHost activity whose proxy services keep what
 * the controller registers: the path customizer, the template listener, capture callbacks, the
 * activity-result and exit hooks, the gimbal listener and each crop region. setUp writes a
 * two-segment script, activates the controller, picks the "trip" template through the captured
 * listener and issues one capture. Each test then plays the mode's part by calling the captured
 * capture callback and advancing the paused main looper. Clip files come from record, which also
 * registers a frame and a video size for the path with the shadow MediaMetadataRetriever so the
 * controller can read the clip back.
 */
package com.hihonor.camera2.shared.story;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.gimbal.GimbalCommandInterface;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Story mode records a template segment by segment: the recorder writes each segment to the clip
 * the storage service is told, and the kept, failed or discarded result moves the story on or not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoryCaptureControllerTest {
    /**
     * One template, "trip": a 1000 ms segment that zooms from 1.0 to 2.0, then a plain 2000 ms
     * segment, both with the same shot_mode and camera_facing.
     */
    private static final String SCRIPT = "{\"templates\":[{\"story_id\":\"trip\",\"segments\":["
            + "{\"duration\":1000,\"operation\":{\"operation_mode\":\"zoom\",\"operation_param\":\"1.0,2.0\"},"
            + "\"params\":{\"shot_mode\":\"story\",\"camera_facing\":0}},"
            + "{\"duration\":2000,\"params\":{\"shot_mode\":\"story\",\"camera_facing\":0}}]}]}";

    /**
     * A 4000 × 3000 active array; the expected crop rectangles are derived from it.
     */
    private static final Rect SENSOR = new Rect(0, 0, 4000, 3000);

    private StoryHost host;

    private StoryCaptureController controller;

    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.initialize(app);
        PreferencesUtil.init(app);
        // Writes null for last_story_id so each test starts with no remembered story to restore.
        PreferencesUtil.writeString("persist_never_restore", "last_story_id", null);
        StoryHost.installTemplatesAndEditor(app, SCRIPT);
        host = Robolectric.buildActivity(StoryHost.class).setup().get();
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        // The shadow gives this characteristics object an active array size, which the host
        // returns for getCameraCharacteristics.
        shadowOf(camera).set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, SENSOR);
        host.characteristics = new SilentCameraCharacteristics(camera);
        controller = new StoryCaptureController(host);
        controller.active(host.service(Mode.class), new ModeConfiguration());
        // templateListener is only set once active has called getFeatureValue, so this must follow
        // activation.
        host.templateListener.onValueChanged("trip", true);
        controller.capture(new CaptureParameter());
        // By the end of setUp the last crop set is the full sensor, which the gimbal-less test
        // checks first.
        idle(0);
    }

    /**
     * Issues a capture, then plays the mode's side on the newest registered callback: prepare,
     * then started; the callback list may not grow, so the newest entry can be one registered
     * earlier.
     */
    private Mode.CaptureFlow.CaptureProcessCallback startSegment() {
        controller.capture(new CaptureParameter());
        Mode.CaptureFlow.CaptureProcessCallback segment = host.captureCallbacks.get(host.captureCallbacks.size() - 1);
        segment.onCaptureProcessPrepare();
        segment.onCaptureProcessStarted(null);
        return segment;
    }

    /**
     * idleFor advances the looper clock and runs what falls due; idle(0) runs only tasks already
     * due.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Writes three bytes so the clip exists on disk, then registers a 256 × 256 scaled frame and a
     * 1920 × 1080 size for the path, so no real video is needed.
     */
    private static void record(String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(new byte[]{1, 2, 3});
        }
        DataSource video = DataSource.toDataSource(path);
        ShadowMediaMetadataRetriever.addScaledFrame(video, -1L, 256, 256,
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
    }

    /**
     * The recorder writes the clip and the segment runs until its time is up.
     */
    private String recordKeptSegment(long duration) throws IOException {
        // The path is read before the segment starts, because keeping the segment moves the
        // customizer on to the next clip.
        String clip = host.pathCustomizer.getVideoStorePath();
        Mode.CaptureFlow.CaptureProcessCallback segment = startSegment();
        record(clip);
        // Running 300 ms past the segment's duration lets the controller's own timer end it.
        idle(duration + 300);
        // Capture completion and post-process completion are reported in that order, then idle(0)
        // runs the work they post.
        segment.onCaptureProcessCompleted(null, null);
        segment.onCapturePostProcessCompleted();
        idle(0);
        return clip;
    }

    @Test
    public void aKeptSegmentIsSavedAndTheNextRecordingGoesToTheNextClip() throws IOException {
        String firstClip = recordKeptSegment(1000);
        assertTrue(firstClip, firstClip.endsWith("clip_0.mp4"));
        assertTrue(new File(firstClip).exists());
        assertTrue(host.pathCustomizer.getVideoStorePath().endsWith("clip_1.mp4"));
        // After one kept segment the story is on segment index 1, the second of the two.
        assertEquals(1, controller.getCurrentSegment("trip").getIndex());
    }

    @Test
    public void aFinishedStoryGoesToTheEditorWhichMayAbandonIt() throws IOException {
        String firstClip = recordKeptSegment(1000);
        String secondClip = recordKeptSegment(2000);
        // Once the last segment is kept, the editor is started for a result with both clip paths
        // in recording order and the template id.
        Intent editor = shadowOf(host).getNextStartedActivityForResult().intent;
        assertArrayEquals(new String[]{firstClip, secondClip}, editor.getStringArrayExtra("videoClipPaths"));
        assertEquals("trip", editor.getStringExtra("templateId"));
        // Request code 102 with actionType 2 is the editor abandoning the story, after which both
        // clips are deleted.
        host.resultListener.onActivityResult(102, Activity.RESULT_OK, new Intent().putExtra("actionType", 2));
        idle(0);
        assertFalse(new File(firstClip).exists());
        assertFalse(new File(secondClip).exists());
    }

    @Test
    public void withoutAGimbalTheSegmentZoomsByCroppingTheSensorWhileItRecords() {
        assertEquals(SENSOR, host.cropRegions.get(host.cropRegions.size() - 1));
        startSegment();
        idle(1100);
        // At 1100 ms the zoom has reached 2.0, so the crop is half the sensor, centred: width 4000
        // / 2 = 2000, height 3000 / 2 = 1500, left (4000 − 2000) / 2 = 1000, top (3000 − 1500) / 2
        // = 750, giving (1000, 750, 3000, 2250).
        assertEquals(new Rect(1000, 750, 3000, 2250), host.cropRegions.get(host.cropRegions.size() - 1));
    }

    @Test
    public void aStoryLeftWithKeptClipsIsTakenUpOnTheNextEntry() throws IOException {
        String firstClip = recordKeptSegment(1000);
        controller.deactive(true);
        // Clearing the customizer makes the assertion see the one the new controller sets, which
        // continues after the kept clip_0 with clip_1 in the same folder.
        host.pathCustomizer = null;
        StoryCaptureController next = new StoryCaptureController(host);
        next.active(host.service(Mode.class), new ModeConfiguration());
        idle(500);
        assertEquals(new File(new File(firstClip).getParent(), "clip_1.mp4").getPath(),
                host.pathCustomizer.getVideoStorePath());
    }

    @Test
    public void backWithKeptClipsAsksWhetherToKeepTheDraftAndDiscardingDeletesIt() throws IOException {
        String firstClip = recordKeptSegment(1000);
        // The barrier is expected to block the exit and show a dialog; its negative button
        // discards the draft, deleting the clip and sending the path back to clip_0.
        assertTrue(host.exitBarrier.check(() -> true, true));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(new File(firstClip).exists());
        assertTrue(host.pathCustomizer.getVideoStorePath().endsWith("clip_0.mp4"));
    }

    @Test
    public void aStorySavedByTheEditorShowsInTheThumbnailAndGoesToTheGallery() throws IOException {
        String firstClip = recordKeptSegment(1000);
        recordKeptSegment(2000);
        // composeFilename names where the editor would write the composed story; the test writes
        // it itself with an unscaled 8 × 8 frame, so a thumbnail width of 8 shows it came from the
        // story and not from a 256 × 256 clip frame.
        String story = shadowOf(host).getNextStartedActivityForResult().intent.getStringExtra("composeFilename");
        new File(story).getParentFile().mkdirs();
        record(story);
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(story), -1L, frame);
        // actionType 1 is a saved story: the thumbnail is updated, the story path goes to the
        // media scanner and the clips are deleted.
        host.resultListener.onActivityResult(102, Activity.RESULT_OK, new Intent().putExtra("actionType", 1));
        idle(300);
        assertEquals(8, host.thumbnail.getWidth());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(story));
        assertFalse(new File(firstClip).exists());
    }

    @Test
    public void theEditorMayAskForAClipToBeShotAgain() throws IOException {
        String firstClip = recordKeptSegment(1000);
        String secondClip = recordKeptSegment(2000);
        PreferencesUtil.writeString("persist_on_awhile", "pause_time", String.valueOf(System.currentTimeMillis()));
        // actionType 3 with reTakeNum 0 asks for the first clip again: only clip_0 is deleted,
        // clip_1 stays, and the next recording goes back to clip_0.
        host.resultListener.onActivityResult(102, Activity.RESULT_OK,
                new Intent().putExtra("actionType", 3).putExtra("reTakeNum", 0));
        idle(0);
        assertFalse(new File(firstClip).exists());
        assertTrue(new File(secondClip).exists());
        assertEquals(firstClip, host.pathCustomizer.getVideoStorePath());
    }

    @Test
    public void theLastGimbalConnectedWithin300msMovesTheCameraInsteadOfTheCrop() {
        List<String> commands = new ArrayList<>();
        // Two gimbals connect 100 ms apart; 300 ms after the second only it has received a call,
        // stopStory, so the first is never commanded.
        host.gimbalListener.onConnected(gimbal("first", commands));
        idle(100);
        host.gimbalListener.onConnected(gimbal("second", commands));
        idle(300);
        assertEquals(List.of("second stopStory"), commands);
        int crops = host.cropRegions.size();
        Mode.CaptureFlow.CaptureProcessCallback segment = startSegment();
        idle(1100);
        // With a gimbal connected the segment sets no crop regions, so the zoom goes to the
        // gimbal.
        assertEquals(crops, host.cropRegions.size());
        segment.onCaptureProcessFailed(null);
        host.gimbalListener.onDisconnected();
        startSegment();
        idle(1100);
        // After the failed segment and the disconnect, the next segment crops the sensor again.
        assertTrue(host.cropRegions.size() > crops);
    }

    /**
     * Logs "<name> <method>" for every call and returns null, so it stands in only for methods
     * with void or object returns.
     */
    private static GimbalCommandInterface gimbal(String name, List<String> commands) {
        return (GimbalCommandInterface) Proxy.newProxyInstance(GimbalCommandInterface.class.getClassLoader(),
                new Class<?>[]{GimbalCommandInterface.class}, (proxy, method, args) -> {
                    commands.add(name + " " + method.getName());
                    return null;
                });
    }

    @Test
    public void aSegmentStoppedByTheShutterIsDiscardedAndShotAgain() throws IOException {
        String firstClip = host.pathCustomizer.getVideoStorePath();
        Mode.CaptureFlow.CaptureProcessCallback segment = startSegment();
        // A second capture while the segment records is the shutter stopping it; the clip is then
        // written and completion reported, and the segment is discarded with its path kept for the
        // reshoot.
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
        // A failed segment keeps the same clip path and segment index 0.
        segment.onCaptureProcessFailed(null);
        idle(0);
        assertEquals(firstClip, host.pathCustomizer.getVideoStorePath());
        assertEquals(0, controller.getCurrentSegment("trip").getIndex());
        int callbacks = host.captureCallbacks.size();
        startSegment();
        assertEquals("a new segment starts instead of stopping one", callbacks, host.captureCallbacks.size());
    }
}
