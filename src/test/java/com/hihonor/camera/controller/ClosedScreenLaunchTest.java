package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.hihonor.camera.R;
import com.hihonor.camera2.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The camera's screen closed by the back key lets go of what it registered; another app's shots then reach none. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "closed.screen"})
public class ClosedScreenLaunchTest {
    /** Another app's screenshot: a row of its own outside the camera's album. */
    private static void screenshot(int number) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "Screenshot_" + number + ".png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Screenshots");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);
    }

    private static int watchers(Uri uri) {
        return shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getContentObservers(uri).size();
    }

    /**
     * The viewfinder closed by the back key and destroyed, another app's screenshot, then a photo request's screen and
     * another screenshot: the process runs on, and only the open screen watches the media store.
     */
    @Test
    public void anotherAppsShotsAfterTheCameraIsClosedReachOnlyTheOpenScreen() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        int watching = watchers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        shadowOf(activity).setIsTaskRoot(false);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Viewfinder.waitFor(activity::isFinishing);
        controller.pause().stop().destroy();
        assertEquals(0, watchers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertEquals(0, watchers(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        screenshot(1);
        Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == 1);

        for (String firstRun : new String[] {"welcome_page", "user_guidance", "user_gps_guidance"}) {
            PreferencesUtil.writeString("persist_never_restore", firstRun, "");
        }
        // (the host's start gives the device a fresh media store)
        ActivityController<CameraActivity> request = Viewfinder.open(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        assertEquals(watching, watchers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        screenshot(2);
        Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == 1);
        Viewfinder.touch(request.get(), request.get().findViewById(R.id.shutter_button), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> request.get().findViewById(R.id.done_button) != null
                && request.get().findViewById(R.id.done_button).isShown());
        request.pause().stop().destroy();
        assertEquals(0, watchers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }
}
