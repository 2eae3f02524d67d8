/*
 * Checks that BotResponseActivity forwards a camera deep link and finishes at once. It starts
 * CameraActivity, or SecureCameraActivity behind a locked, secure keyguard, with the still-image
 * action, the link as data and a new, cleared task, and it sets the from-bot flag in ActivityUtil.
 * A link without the camera scheme, or no link at all, starts nothing.
 */
package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Intent;
import android.net.Uri;

import com.hihonor.camera2.utils.ActivityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BotResponseActivityTest {
    private static final Uri DEEP_LINK = Uri.parse("camera://capture?mode=photo");

    private static Intent launched(Intent intent) {
        // Only onCreate runs, so the finish and the started intent must both come from creation.
        BotResponseActivity activity = Robolectric.buildActivity(BotResponseActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        // Returns null when the activity started nothing, which the last test relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aDeepLinkOpensTheStillCameraWithItsDataInANewTask() {
        Intent started = launched(new Intent(Intent.ACTION_VIEW, DEEP_LINK));
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("android.media.action.STILL_IMAGE_CAMERA", started.getAction());
        assertEquals(DEEP_LINK, started.getData());
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags requires each of them to be set, whatever other flags the intent
        // also carries.
        assertEquals(newTask, started.getFlags() & newTask);
        assertTrue(ActivityUtil.isFromBotV2());
    }

    @Test
    public void behindASecureLockTheSecureCameraOpens() {
        KeyguardManager keyguard = RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class);
        // The keyguard is set both locked and secure for this case.
        shadowOf(keyguard).setKeyguardLocked(true);
        shadowOf(keyguard).setIsKeyguardSecure(true);
        Intent started = launched(new Intent(Intent.ACTION_VIEW, DEEP_LINK));
        assertEquals(SecureCameraActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("android.media.action.STILL_IMAGE_CAMERA_SECURE", started.getAction());
    }

    @Test
    public void aLaunchWithoutTheCameraSchemeOpensNothing() {
        // The flag is static and may still be true from an earlier test, so it is cleared first.
        // This proves these launches do not set it.
        ActivityUtil.setFromBotV2(false);
        assertNull(launched(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/x"))));
        // An intent with no data at all must also start nothing.
        assertNull(launched(new Intent(Intent.ACTION_VIEW)));
        assertFalse(ActivityUtil.isFromBotV2());
    }
}
