package com.hihonor.rapidcapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import com.hihonor.camera2.utils.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RapidActivityLauncherTest {
    private Application app;
    private final List<String> results = new ArrayList<>();
    private final RapidActivityLauncher.Listener listener = new RapidActivityLauncher.Listener() {
        @Override
        public void onActivityLaunchSuccess() {
            results.add("success");
        }

        @Override
        public void onActivityLaunchFailure() {
            results.add("failure");
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppUtil.setContext(app);
    }

    private Intent awaitStartedActivity() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void anUnlockedQuickStartOpensTheCameraActivity() throws InterruptedException {
        RapidActivityLauncher.launchActivity(app, listener, true);
        Intent intent = awaitStartedActivity();
        assertNotNull(intent);
        assertEquals("com.hihonor.camera.controller.CameraActivity", intent.getComponent().getClassName());
        assertEquals("rapid", intent.getStringExtra("startFrom"));
        assertEquals(100.0, intent.getDoubleExtra("elapsed", 0), 0);
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(List.of("success"), results);
    }

    @Test
    public void aSecurelyLockedPhoneGetsTheSecureCamera() throws InterruptedException {
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setIsDeviceSecure(true);
        shadowOf(keyguard).setKeyguardLocked(true);
        shadowOf(keyguard).setIsKeyguardSecure(true);
        RapidActivityLauncher.launchActivity(app, listener, true);
        Intent intent = awaitStartedActivity();
        assertEquals("com.hihonor.camera.controller.SecureCameraActivity", intent.getComponent().getClassName());
        assertEquals("android.media.action.STILL_IMAGE_CAMERA_SECURE", intent.getAction());
        assertFalse(intent.hasExtra("startFrom"));
    }
}
