/*
 * Starts CameraActivity with the capture intents that other apps send. It drives the viewfinder,
 * review and Done by clicks, touches and back presses, then checks the result code, the result
 * intent, any file written to the caller's uri, and the media store's rows. start writes the
 * first-run keys and opens the viewfinder; launch keeps only its activity. tap waits for a view
 * and calls its click listener, while press waits for it and touches its centre. crop plays out
 * the cropper's round trip: it takes the started crop intent, stops and restarts the activity,
 * delivers the answer and resumes.
 */
package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.VideoRecordService;
import com.hihonor.camera2.utils.PreferencesUtil;

import devicehost.StorageVolumeHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/** Another app's request for a photo or a video, from its intent through CameraActivity to the result it gets. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "entry.requests"})
public class CameraActivityEntryRequestTest {
    /** A new user's start with the request, up to the viewfinder. */
    public static CameraActivity launch(Intent intent) {
        // The controller is dropped here, so tests that use launch do not tear their activity
        // down.
        return start(intent).get();
    }

    private static ActivityController<CameraActivity> start(Intent intent) {
        // The keys are written before the open so that the first-run state is in place when the
        // activity starts.
        for (String firstRun : new String[] {"welcome_page", "user_guidance", "user_gps_guidance"}) {
            PreferencesUtil.writeString("persist_never_restore", firstRun, "");
        }
        return Viewfinder.open(intent);
    }

    public static boolean shown(Activity activity, int id) {
        // A view that is not inflated yet counts as not shown.
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** Taps the view once it is shown. */
    private static void tap(Activity activity, int id) {
        Viewfinder.waitFor(() -> shown(activity, id));
        // performClick runs the click listener directly with no touch event, unlike press.
        activity.findViewById(id).performClick();
    }

    /** A finger's touch at the centre of the view once it is shown (the shutter's once the viewfinder takes it). */
    public static void press(CameraActivity activity, int id) {
        // && binds tighter than ||: the shutter also needs isReady and takesAPress, while any
        // other id only needs to be shown.
        Viewfinder.waitFor(() -> shown(activity, id) && (id != R.id.shutter_button || Viewfinder.isReady(activity)
                && Viewfinder.takesAPress(activity)));
        Viewfinder.touch(activity, activity.findViewById(id), 0.5f, 0.5f);
    }

    static boolean recording(CameraActivity activity) {
        VideoRecordService service = activity.getCameraEnvironment().get(PlatformService.class)
                .getService(VideoRecordService.class);
        return service != null && service.isInRecording();
    }

    @Test
    public void backAndRetakeReturnToTheViewfinderAndDoneWritesThePhotoToTheCallersUriNotTheGallery() throws Exception {
        // The caller's output file lives in the app's cache directory, which the test reads back
        // after Done.
        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "request.jpg");
        CameraActivity activity = launch(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output)));
        tap(activity, R.id.shutter_button);
        Viewfinder.waitFor(() -> shown(activity, R.id.done_button));
        // Back from the review returns to the viewfinder; the assertion below checks that it does
        // not finish the activity.
        activity.onBackPressed();
        Viewfinder.waitFor(() -> !shown(activity, R.id.done_button) && Viewfinder.isReady(activity));
        assertTrue(!activity.isFinishing());
        tap(activity, R.id.shutter_button);
        // Retake from the review must also return to a ready viewfinder before the third shot.
        tap(activity, R.id.btn_review_cancel);
        Viewfinder.waitFor(() -> !shown(activity, R.id.done_button) && Viewfinder.isReady(activity));
        tap(activity, R.id.shutter_button);
        tap(activity, R.id.done_button);
        Viewfinder.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // With EXTRA_OUTPUT the caller gets RESULT_OK and no result intent; the photo is only in
        // the file.
        assertNull(shadowOf(activity).getResultIntent());
        byte[] jpeg = Files.readAllBytes(output.toPath());
        // FF D8 is the JPEG start-of-image marker, so the file holds an encoded photo.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // No row is added to the gallery's image table.
        assertEquals(0, Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }

    @Test
    public void withoutAUriThePhotoReturnsInlineAndACropRequestHandsItToTheCropper() {
        CameraActivity activity = launch(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        tap(activity, R.id.shutter_button);
        tap(activity, R.id.done_button);
        Viewfinder.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // Without a uri the result carries the action "inline-data" and a Bitmap in the "data"
        // extra.
        assertEquals("inline-data", result.getAction());
        assertTrue(result.getParcelableExtra("data") instanceof Bitmap);

        // A "crop" extra makes Done start the cropper instead of finishing; "circle" becomes
        // circleCrop "true" with return-data set.
        CameraActivity cropping = launch(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra("crop", "circle"));
        tap(cropping, R.id.shutter_button);
        tap(cropping, R.id.done_button);
        Viewfinder.waitFor(() -> shadowOf(cropping).peekNextStartedActivityForResult() != null);
        Intent crop = shadowOf(cropping).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals("true", crop.getStringExtra("circleCrop"));
        assertTrue(crop.getBooleanExtra("return-data", false));
    }

    /** Done by touch starts the crop app, which covers the camera, answers, and the camera comes back. */
    private static void crop(ActivityController<CameraActivity> controller, Uri output, int resultCode, Intent data) {
        CameraActivity activity = controller.get();
        press(activity, R.id.done_button);
        Viewfinder.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(output, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Stopping and restarting before the result arrives models the cropper covering the
        // camera, in the order a real answer comes back.
        controller.pause().stop().restart();
        shadowOf(activity).receiveResult(crop, resultCode, data);
        controller.resume();
        // Idling the main looper runs the work the result and resume have posted, before the
        // finishing state is read.
        shadowOf(Looper.getMainLooper()).idle();
        // An accepted crop finishes the activity; a cancelled one leaves it on the review.
        assertEquals(resultCode == Activity.RESULT_OK, activity.isFinishing());
    }

    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "entry.requests.crop"})
    public void theCropsAnswerIsTheCallersResultAndItsCancelKeepsTheReview() {
        Uri output = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "cropped.jpg"));
        ActivityController<CameraActivity> controller = start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output).putExtra("crop", "true"));
        CameraActivity activity = controller.get();
        // The cropper's answer carries the caller's output uri, which must come back as the
        // caller's result.
        Intent cropped = new Intent().setData(output);
        // the crop cancelled, Done again and the crop cancelled again, then a retake's photo cropped
        press(activity, R.id.shutter_button);
        // After the first cancel the review is still up, so the second crop call presses Done
        // again.
        crop(controller, output, Activity.RESULT_CANCELED, null);
        crop(controller, output, Activity.RESULT_CANCELED, null);
        // Retake leaves the review; the next shutter press takes a new photo for the final crop.
        press(activity, R.id.btn_review_cancel);
        press(activity, R.id.shutter_button);
        crop(controller, output, Activity.RESULT_OK, cropped);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(output, shadowOf(activity).getResultIntent().getData());
    }

    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "entry.requests.video.output"})
    public void aVideoRequestWritesTheRecordingToTheCallersUriAndReturnsIt() throws Exception {
        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "request.mp4");
        CameraActivity activity = launch(new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output)));
        // a recording of two seconds, Retake, a shorter second recording, Done
        for (int id : new int[] {R.id.btn_review_cancel, R.id.done_button}) {
            press(activity, R.id.shutter_button);
            Viewfinder.waitFor(() -> recording(activity));
            // The first recording runs two seconds and the second stops as soon as possible, so
            // the second file is the shorter one.
            long end = System.currentTimeMillis() + (id == R.id.done_button ? 0 : 2000);
            Viewfinder.waitFor(() -> System.currentTimeMillis() > end);
            press(activity, R.id.btn_stop_layout);
            press(activity, id);
        }
        Viewfinder.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(output), shadowOf(activity).getResultIntent().getData());
        // the second movie alone: its file type box (24 bytes), media data box and movie box end at the file's end
        ByteBuffer mp4 = ByteBuffer.wrap(Files.readAllBytes(output.toPath()));
        assertEquals("ftyp", new String(mp4.array(), 4, 4, StandardCharsets.US_ASCII));
        // The box at offset 24 is the media data box; its first four bytes are its big-endian
        // size. If that size were 1000, the movie box would start at 1024.
        int movie = 24 + mp4.getInt(24);
        assertEquals("moov", new String(mp4.array(), movie + 4, 4, StandardCharsets.US_ASCII));
        // The movie box's size must reach the file's end exactly, so nothing of the first, longer
        // recording is left after it.
        assertEquals(mp4.capacity(), movie + mp4.getInt(movie));
        // No row is added to the gallery's video table.
        assertEquals(0, Viewfinder.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
    }

    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "entry.requests.video.play"})
    public void playOnAVideoRequestsReviewHandsThePlayerTheCallersRecording() throws Exception {
        // The caller's file sits in a Movies folder on the volume that insertCard returns, with a
        // space in its name.
        File movies = new File(StorageVolumeHost.insertCard(RuntimeEnvironment.getApplication()), "Movies");
        movies.mkdirs();
        CameraActivity activity = launch(new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(movies, "caller clip.mp4"))));
        // a recording played, Retake, a second recording played
        for (int round = 0; round < 2; round++) {
            press(activity, R.id.shutter_button);
            Viewfinder.waitFor(() -> recording(activity));
            press(activity, R.id.btn_stop_layout);
            press(activity, R.id.btn_review_play);
            // Play starts the player with startActivity, not for a result.
            Viewfinder.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent player = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, player.getAction());
            assertNotEquals(0, player.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Opening the handed uri through the content resolver and finding "ftyp" at offset 4
            // shows that the player gets the recording itself.
            try (InputStream video = activity.getContentResolver().openInputStream(player.getData())) {
                byte[] head = new byte[8];
                assertEquals(8, video.read(head));
                assertEquals("ftyp", new String(head, 4, 4, StandardCharsets.US_ASCII));
            }
            // Retake between rounds, so the second round plays a fresh recording.
            press(activity, R.id.btn_review_cancel);
        }
    }

    @Test
    public void backFromTheViewfinderCancelsTheRequest() {
        CameraActivity activity = launch(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        // Marks the activity as not its task's root before back is pressed.
        shadowOf(activity).setIsTaskRoot(false);
        activity.onBackPressed();
        Viewfinder.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "entry.requests.video"})
    public void aVideoRequestReturnsTheRecordingsUriWithAReadGrantAndItsMimeType() {
        CameraActivity activity = launch(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
        // A video request maps to entry type 1.
        assertEquals(1, activity.getPluginManager().getEntryType());
        tap(activity, R.id.shutter_button);
        Viewfinder.waitFor(() -> recording(activity));
        // The second shutter tap stops the recording.
        tap(activity, R.id.shutter_button);
        tap(activity, R.id.done_button);
        Viewfinder.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("video/mp4", result.getStringExtra("mimeType"));
        assertNotEquals(0, result.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The returned uri names exactly one row.
        assertEquals(1, Viewfinder.rows(result.getData()));
    }

    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "entry.requests.after.video"})
    public void aPhotoRequestAfterAVideoRequestOpensInPhotoAndReturnsItsPhoto() {
        ActivityController<CameraActivity> video = start(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
        // The video request's activity is destroyed before the photo request starts, so only what
        // it left behind can affect the next launch.
        video.pause().stop().destroy();
        CameraActivity activity = launch(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        assertEquals(Collections.singletonList(activity.getString(R.string.capture_mode_photo)),
                FoldLaunchTest.modeBar(activity));
        for (int id : new int[] {R.id.shutter_button, R.id.btn_review_cancel, R.id.shutter_button, R.id.done_button}) {
            // Here the shutter waits for isReady alone, not takesAPress as in press.
            Viewfinder.waitFor(() -> shown(activity, id) && (id != R.id.shutter_button || Viewfinder.isReady(activity)));
            Viewfinder.touch(activity, activity.findViewById(id), 0.5f, 0.5f);
        }
        Viewfinder.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("inline-data", shadowOf(activity).getResultIntent().getAction());
    }

    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "entry.requests.limits"})
    public void theCallersDurationOrSizeLimitStopsTheRecording() throws InterruptedException {
        // The duration limit is an int of 1 and the size limit a long of 1000.
        for (Intent request : new Intent[] {new Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra(
                MediaStore.EXTRA_DURATION_LIMIT, 1), new Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra(
                MediaStore.EXTRA_SIZE_LIMIT, 1000L)}) {
            CameraActivity activity = launch(request);
            tap(activity, R.id.shutter_button);
            Viewfinder.waitFor(() -> recording(activity));
            // No stop is pressed: tap waits for Done, which shows once the limit has ended the
            // recording.
            tap(activity, R.id.done_button);
            Viewfinder.waitFor(activity::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        }
        // a limit that is not a number of seconds is no limit
        CameraActivity unlimited = launch(new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                .putExtra(MediaStore.EXTRA_DURATION_LIMIT, "1"));
        tap(unlimited, R.id.shutter_button);
        Viewfinder.waitFor(() -> recording(unlimited));
        // A real sleep of 1.5 seconds, longer than the 1 that an int limit would stop at, then an
        // idle so that pending main-looper work runs before the check.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recording(unlimited));
    }

    @Test
    public void theCombinedRequestReturnsItsPhotoToo() {
        CameraActivity activity = launch(new Intent("com.hihonor.media.action.IMAGE_AND_VIDEO_CAPTURE"));
        // The combined photo and video action maps to entry type 4.
        assertEquals(4, activity.getPluginManager().getEntryType());
        tap(activity, R.id.shutter_button);
        tap(activity, R.id.done_button);
        Viewfinder.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("inline-data", shadowOf(activity).getResultIntent().getAction());
    }
}
