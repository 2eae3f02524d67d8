package com.hihonor.camera.controller;

import android.provider.MediaStore;
import android.view.KeyEvent;

import devicehost.ShadowMediaButtonSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.function.Consumer;

/**
 * The shutter keys other than the volume key, from the viewfinder to the still they take. The window
 * has the focus, as the window manager gives it to the resumed activity: the keys act only then.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAppSupport.class, ShadowMediaButtonSession.class},
        instrumentedPackages = {"com.hihonor.camera2.utils", "shutterkeys"})
public class ShutterKeysLaunchTest {
    @Before
    public void newUser() {
        new FunctionsTest().newUser();
    }

    private static void aStillFrom(Consumer<CameraActivity> press) {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        controller.windowFocusChanged(true);
        press.accept(controller.get());
        Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == 1);
        controller.pause().stop().destroy();
    }

    /** A wired earphone's key (the headset hook), delivered to the activity, takes a still. */
    @Test
    public void theEarphoneKeyTakesAStill() {
        aStillFrom(activity -> {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        });
    }

    /** A Bluetooth remote's play/pause button, which the system hands to the camera's media session, takes a still. */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "shutterkeys.remote"})
    public void aRemoteButtonTakesAStill() {
        aStillFrom(activity -> ShadowMediaButtonSession.press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
    }
}
