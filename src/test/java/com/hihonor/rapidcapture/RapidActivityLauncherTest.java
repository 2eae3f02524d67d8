/*
 * Checks which camera activity the rapid capture service and RapidActivityLauncher start, with
 * which action, extras and flags, and which start-from flags Util reports afterwards. It also
 * checks what the listener hears when no camera activity resolves. Starts are taken from the
 * shadow application's queue by a polling helper, because a launch may be posted from another
 * thread. setUp sets the AppUtil context before any code under test runs.
 */
package com.hihonor.rapidcapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RapidActivityLauncherTest {
    private Application app;
    /**
     * Listener callbacks are recorded in arrival order, so a test can assert the exact sequence of
     * outcomes, for example a single "failure".
     */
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

    /**
     * Polls up to 200 times at 10 ms, about two seconds, and returns the first queued start, or
     * null on timeout; the caller then fails on a null intent.
     */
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

    private void command(ServiceController<RapidCaptureService> service, String command) {
        // Each call sends a fresh intent to the same created service; startCommand(0, 1) passes
        // flags 0 and start id 1.
        service.withIntent(new Intent(app, RapidCaptureService.class).putExtra("command", command)).startCommand(0, 1);
    }

    @Test
    public void theServicesLaunchCommandsAndAStartWithTakeOpenTheCameraActivity() throws InterruptedException {
        // commit writes synchronously, so the service sees the startwithtake mode when it handles
        // the first command.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_camera_rapid_capture_key", "startwithtake").commit();
        ServiceController<RapidCaptureService> service = Robolectric.buildService(RapidCaptureService.class).create();

        // A start on a locked phone is a flip that opens the camera in the chosen rapid mode.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        command(service, "start");
        Intent intent = awaitStartedActivity();
        assertEquals("com.hihonor.camera.controller.CameraActivity", intent.getComponent().getClassName());
        // The rapid_capture extra carries the mode from the preference, so the camera opens in the
        // chosen rapid mode.
        assertEquals("startwithtake", intent.getStringExtra("rapid_capture"));
        assertTrue(Util.isStartFromFlip());

        // The launch command is sent to the same service after the flip; its intent needs the
        // new-task flag because it is started from a service context.
        command(service, "launchHwCamera");
        intent = awaitStartedActivity();
        assertEquals("com.hihonor.camera.controller.CameraActivity", intent.getComponent().getClassName());
        assertEquals("rapid", intent.getStringExtra("startFrom"));
        // The elapsed extra must equal 100.0 exactly, since the tolerance is zero.
        assertEquals(100.0, intent.getDoubleExtra("elapsed", 0), 0);
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(Util.isStartFromGlobal());

        // The under-water command also starts from rapid, and it sets the waterproof-case flag
        // instead of the global one.
        command(service, "launchUnderWaterCamera");
        assertEquals("rapid", awaitStartedActivity().getStringExtra("startFrom"));
        assertTrue(Util.isStartFromWaterProofCase());
    }

    @Test
    public void aSecurelyLockedPhoneGetsTheSecureCamera() throws InterruptedException {
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // The device is set as secure, locked and secure-keyguarded, so the launcher must choose
        // the secure camera and its secure still-image action, with no startFrom extra.
        shadowOf(keyguard).setIsDeviceSecure(true);
        shadowOf(keyguard).setKeyguardLocked(true);
        shadowOf(keyguard).setIsKeyguardSecure(true);
        RapidActivityLauncher.launchActivity(app, listener, true);
        Intent intent = awaitStartedActivity();
        assertEquals("com.hihonor.camera.controller.SecureCameraActivity", intent.getComponent().getClassName());
        assertEquals("android.media.action.STILL_IMAGE_CAMERA_SECURE", intent.getAction());
        assertFalse(intent.hasExtra("startFrom"));
    }

    @Test
    public void aCameraThatCannotBeFoundIsAFailedLaunchAndClearsTheRapidFlags() {
        // With checkActivities on, the shadow application throws ActivityNotFoundException for any
        // component the package manager cannot resolve, and both camera activities are removed
        // below so every start fails.
        shadowOf(app).checkActivities(true);
        for (String camera : new String[] {"CameraActivity", "SecureCameraActivity"}) {
            shadowOf(app.getPackageManager()).removeActivity(
                    new ComponentName("com.hihonor.camera", "com.hihonor.camera.controller." + camera));
        }
        RapidActivityLauncher.startActivityForCurrentUser(app, listener, true);
        // The check runs immediately after the call, so the failure must be reported on the
        // calling thread, and both rapid start flags must already be cleared.
        assertEquals(Collections.singletonList("failure"), results);
        assertFalse(Util.isStartingFromRapid());
        assertFalse(Util.isStartingFromRapidStartOnly());
    }
}
