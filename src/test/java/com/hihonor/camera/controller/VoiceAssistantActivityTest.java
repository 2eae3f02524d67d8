/*
 * Checks that VoiceAssistantActivity, created with a still-image intent that carries the voice
 * category while the voice-assist flag is set, forwards the launch to CameraActivity and finishes.
 * The test reads the next started intent from the activity's Robolectric shadow. It checks what
 * carries over: the action and the front-camera extra. It checks what is dropped: the voice
 * category. It also checks the new-task flag and that the static flag ends up cleared.
 */
package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;

import com.hihonor.camera2.utils.ActivityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VoiceAssistantActivityTest {
    @Test
    public void aVoiceLaunchOutsideAVoiceSessionGoesOnToTheCameraWithoutTheVoiceCategory() {
        // The flag is static state in ActivityUtil; it is set before the activity exists, and the
        // test later expects it to be false again.
        ActivityUtil.setFromAndroidVoiceAssist(true);
        Intent launch = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA).addCategory(Intent.CATEGORY_VOICE)
                .putExtra("com.google.assistant.extra.USE_FRONT_CAMERA", true);
        // Only create() runs, so every check below concerns what onCreate has already done.
        VoiceAssistantActivity activity = Robolectric.buildActivity(VoiceAssistantActivity.class, launch).create().get();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, started.getAction());
        assertTrue(started.getBooleanExtra("com.google.assistant.extra.USE_FRONT_CAMERA", false));
        assertFalse(started.hasCategory(Intent.CATEGORY_VOICE));
        // Masking with FLAG_ACTIVITY_NEW_TASK checks this one flag, whatever other flags are also
        // set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertFalse(ActivityUtil.isFromAndroidVoiceAssist());
        assertTrue(activity.isFinishing());
    }
}
