/*
 * Opens the activity with the video camera intent and picks Video, then checks the last repeating
 * request's HDR_MODE and the audio manager's "rotation" parameter before and after a recording
 * starts; the stop button ends the recording and the test waits for its saved row.
 */
package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.MediaStore;

import com.hihonor.camera.R;

import camerakeys.CaptureRequestKeys;

import devicehost.ShadowStandInCaptureSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioManager;

/** The video extras that video mode attaches on the stand-in cameras. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "videoextras"})
public class VideoExtrasLaunchTest {
    // Runs FunctionsTest's newUser before each test, so every test here starts from that same
    // setup.
    @Before
    public void newUser() {
        new FunctionsTest().newUser();
    }

    /**
     * In video, video HDR follows its setting (off: nothing offers it here) in the preview request, and a
     * recording's start tells the audio input the phone's orientation for its stereo channels.
     */
    @Test
    public void videoHdrIsInTheRequestAndARecordingTellsTheStereoInputItsOrientation() {
        ActivityController<CameraActivity> controller = Viewfinder.open(new Intent(MediaStore.INTENT_ACTION_VIDEO_CAMERA));
        CameraActivity activity = CaptureModesTest.pick(controller.get(), "Video", "com.hihonor.camera2.mode.video.VideoMode");
        // Boxed as a Byte so it equals the request's value; an absent key reads null and fails.
        assertEquals(Byte.valueOf((byte) 0), ShadowStandInCaptureSession.lastRepeating().get(CaptureRequestKeys.HDR_MODE));
        ShadowAudioManager audio = shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE));
        // No rotation is set before recording, so the "0" checked later must come from the
        // recording's start.
        assertNull(audio.getParameter("rotation"));
        CaptureModesTest.inTouchMode(activity);
        Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
        // The stop button shows once the recording runs.
        Viewfinder.waitFor(activity.findViewById(R.id.btn_stop_layout)::isShown);
        assertEquals("0", audio.getParameter("rotation"));
        activity.findViewById(R.id.btn_stop_layout).performClick();
        // One saved video row means the recording finished before teardown.
        Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) == 1);
        controller.pause().stop().destroy();
    }
}
