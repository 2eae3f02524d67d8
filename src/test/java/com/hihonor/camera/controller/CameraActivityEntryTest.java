/*
 * Launches CameraActivity, SecureCameraActivity and CaptureActivity with shortcut, store show,
 * link, smart assistant, secure, watch and third-party intents. It checks the mode and camera each
 * one comes to, its entry type, its window flags and its action bar. launch writes two first-run
 * keys and opens the viewfinder. assertStartsIn waits until shown, the mode's simple class name
 * plus the camera id, matches, then destroys the activity. Several launches run in turn within one
 * test, so the "changes nothing" cases expect the mode and camera that the launch before them
 * left.
 */
package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.WindowManager;

import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Each caller's launch of the camera, from its intent through CameraActivity to the mode and camera it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "entry.intents"})
public class CameraActivityEntryTest {
    // A shortcut's action is this prefix plus the shortcut's name.
    private static final String SHORTCUT = "com.hihonor.camera.shortcut.";

    // A store show's action is this prefix plus the show's name.
    private static final String STORE_SHOW = "com.hihonor.camera.store.show.";

    /** A new user's start with the intent, up to the viewfinder. */
    private static ActivityController<CameraActivity> launch(Intent intent) {
        PreferencesUtil.writeString("persist_never_restore", "welcome_page", "");
        PreferencesUtil.writeString("persist_never_restore", "user_guidance", "");
        return Viewfinder.open(intent);
    }

    /** The activity, started with the intent after a first start has passed the first run, up to its viewfinder. */
    private static <T extends CameraActivity> ActivityController<T> openAfterAFirstStart(Class<T> type, Intent intent) {
        // A main launch is run through and destroyed first, so the first run is past when the
        // given activity class starts.
        launch(new Intent(Intent.ACTION_MAIN)).pause().stop().destroy();
        // setup takes the activity through create, start and resume before the wait for its
        // viewfinder.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        Viewfinder.waitFor(() -> Viewfinder.isReady(controller.get()));
        return controller;
    }

    /** The mode and camera that the activity shows, "Mode camera". */
    private static String shown(CameraActivity activity) {
        String mode = activity.getPluginManager().getCurrentModeName();
        // For example, mode "a.b.VideoMode" on camera "0" gives "VideoMode 0"; a name without a
        // dot stays whole, because lastIndexOf returns -1.
        return mode.substring(mode.lastIndexOf('.') + 1) + " " + activity.getFunctionEnvironment().getCameraId();
    }

    /** The launch comes to show the mode and camera; the activity is closed after. */
    private static void assertStartsIn(String expected, Intent intent) {
        ActivityController<CameraActivity> controller = launch(intent);
        // The mode and camera can change after the launch returns, so the match is waited for
        // rather than asserted at once.
        Viewfinder.waitFor(() -> expected.equals(shown(controller.get())));
        controller.pause().stop().destroy();
    }

    @Test
    public void eachShortcutOpensItsModeAndCameraAndAnUnknownOneChangesNothing() {
        assertStartsIn("VideoMode 0", new Intent(SHORTCUT + "BACK_VIDEO"));
        assertStartsIn("BeautyMode 1", new Intent(SHORTCUT + "FRONT_BEAUTY"));
        // The unknown shortcut keeps BeautyMode on camera 1, which the previous launch left.
        assertStartsIn("BeautyMode 1", new Intent(SHORTCUT + "NO_SUCH_MODE"));
    }

    @Test
    public void aStoreShowOpensItsModeAndCameraWithItsSettingsAndAnUnknownShowChangesNothing() {
        assertStartsIn("PhotoMode 0", new Intent(STORE_SHOW + "ZOOM_EXTENSION"));
        // Each item is a comma-separated string; the second one has no commas, and only
        // watermark_switch is checked below.
        ArrayList<String> items = new ArrayList<>(List.of("persist_forever,watermark_switch,3,55,on", "no item"));
        assertStartsIn("VideoMode 1", new Intent(STORE_SHOW + "FRONT_RECORD")
                .putStringArrayListExtra("config_items", items));
        assertEquals("on", PreferencesUtil.readString("persist_forever", "watermark_switch", null));
        // The unknown show keeps VideoMode on camera 1 from the FRONT_RECORD launch.
        assertStartsIn("VideoMode 1", new Intent(STORE_SHOW + "NO_SUCH_SHOW"));
    }

    @Test
    public void theVoiceAssistantsLinkOpensItsModeAndCameraAndALinkWithoutModeChangesNothing() {
        String video = "camera://capture?mode=com.hihonor.camera2.mode.video.VideoMode";
        assertStartsIn("VideoMode 1", new Intent(Intent.ACTION_VIEW, Uri.parse(video + "&camera=front")));
        assertStartsIn("VideoMode 0", new Intent(Intent.ACTION_VIEW, Uri.parse(video)));
        // A link without mode keeps VideoMode on camera 0 from the launch before, even though it
        // asks for the front camera.
        assertStartsIn("VideoMode 0", new Intent(Intent.ACTION_VIEW, Uri.parse("camera://capture?camera=front")));
    }

    @Test
    public void aBotLinkBehindASecureLockOpensTheSecureCameraInTheLinksMode() {
        KeyguardManager keyguard = RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class);
        // The lock is shown and secure, so the link is taken over by the secure camera.
        shadowOf(keyguard).setKeyguardLocked(true);
        shadowOf(keyguard).setIsKeyguardSecure(true);
        ActivityController<CameraActivity> controller = launch(new Intent(Intent.ACTION_VIEW,
                Uri.parse("camera://capture?mode=com.hihonor.camera2.mode.video.VideoMode")));
        CameraActivity activity = controller.get();
        // The activity's intent is replaced by the secure still image action, with entry type 32.
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE, activity.getIntent().getAction());
        assertEquals(32, activity.getPluginManager().getEntryType());
        assertTrue(ActivityUtil.isFromBotV2());
        Viewfinder.waitFor(() -> "VideoMode 0".equals(shown(activity)));
        controller.pause().stop().destroy();
    }

    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "entry.intents.secure"})
    public void theSecureCameraActivityOpensOverTheLockAndABotLinkBehindTheLockEndsIt() {
        ActivityController<SecureCameraActivity> controller = openAfterAFirstStart(SecureCameraActivity.class,
                new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE));
        SecureCameraActivity secure = controller.get();
        assertEquals(32, secure.getPluginManager().getEntryType());
        // FLAG_SHOW_WHEN_LOCKED lets the window show over the lock.
        assertNotEquals(0, secure.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // CameraActivity's theme: no action bar over the viewfinder
        assertNull(secure.getActionBar());
        KeyguardManager keyguard = RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class);
        shadowOf(keyguard).setKeyguardLocked(true);
        shadowOf(keyguard).setIsKeyguardSecure(true);
        // Stopped but not destroyed, so the later link launch behind the lock can end it.
        controller.pause().stop();
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("camera://capture?mode=com.hihonor.camera2.mode.video.VideoMode")));
        assertTrue(secure.isFinishing());
    }

    /** A photo request's activity has CameraActivity's theme: no action bar over its viewfinder. */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "entry.intents.capture"})
    public void aPhotoRequestsActivityShowsItsViewfinderWithoutAnActionBar() {
        ActivityController<CaptureActivity> controller = openAfterAFirstStart(CaptureActivity.class,
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        assertNull(controller.get().getActionBar());
        controller.pause().stop().destroy();
    }

    @Test
    public void theSmartAssistantOpensPhotoOrVideoOnItsCameraButNotForALaunchThatNamesItsStart() {
        assertStartsIn("VideoMode 1", new Intent(MediaStore.INTENT_ACTION_VIDEO_CAMERA)
                .putExtra("android.intent.extra.USE_FRONT_CAMERA", true));
        assertStartsIn("PhotoMode 0", new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
        // With startFrom set, a video action still opens Photo on camera 0.
        assertStartsIn("PhotoMode 0", new Intent(MediaStore.INTENT_ACTION_VIDEO_CAMERA)
                .putExtra("startFrom", "other"));
    }

    @Test
    public void theSecureCameraShowsOverTheLockInItsDefaultModeAndScreenOffOrTheHomeKeyEndsIt() {
        // StoryMode is saved as entry type 32's mode, yet the secure start below comes to
        // PhotoMode.
        PreferencesUtil.writePersistMode(32, "com.hihonor.camera2.mode.story.StoryMode", true);
        ActivityController<CameraActivity> controller = launch(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE));
        CameraActivity activity = controller.get();
        Viewfinder.waitFor(() -> shown(activity).startsWith("PhotoMode "));
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // Screen off ends the secure camera.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Viewfinder.waitFor(activity::isFinishing);
        controller.pause().stop().destroy();

        controller = launch(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA).putExtra("secure_camera", true));
        CameraActivity secure = controller.get();
        Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // A close-dialogs broadcast for recent apps keeps it open; the wait for isReady lets that
        // broadcast be handled before the check.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(closeDialogs).putExtra("reason", "recentapps"));
        Viewfinder.waitFor(() -> Viewfinder.isReady(secure));
        assertFalse(secure.isFinishing());
        // The home key's reason ends it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(closeDialogs).putExtra("reason", "homekey"));
        Viewfinder.waitFor(secure::isFinishing);
        controller.pause().stop().destroy();
    }

    @Test
    public void aThirdPartyStartsOnItsDefaultCameraAndAWatchsPhotoRequestIsANormalStart() {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra("default_mode", "photo");
        ActivityController<CameraActivity> watch = launch(new Intent(capture).putExtra("startFrom", "start_from_watch"));
        // The watch's photo request maps to entry type 16.
        assertEquals(16, watch.get().getPluginManager().getEntryType());
        watch.pause().stop().destroy();
        // Camera "0" is saved for entry type 2 first, so the camera 1 that appears comes from the
        // default_camera extra.
        PreferencesUtil.writePersistCameraId(2, "0", true);
        ActivityController<CameraActivity> cyberVerse = launch(new Intent(capture).putExtra("default_camera", "1")
                .putExtra("startFrom", "CyberVerse"));
        assertEquals(2, cyberVerse.get().getPluginManager().getEntryType());
        Viewfinder.waitFor(() -> "PhotoMode 1".equals(shown(cyberVerse.get())));
        assertTrue(ActivityUtil.isFromCyberVerse(cyberVerse.get()));
        cyberVerse.pause().stop().destroy();
        // the next start takes the user's own camera back (the third party's camera tag is consumed)
        launch(new Intent(Intent.ACTION_MAIN)).pause().stop().destroy();
    }
}
