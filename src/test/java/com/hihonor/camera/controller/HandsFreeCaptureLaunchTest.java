package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.hihonor.camera.R;
import com.hihonor.camera2.utils.PreferencesUtil;

import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;
import camerakeys.CharacteristicKeys2;

import devicehost.ShadowStandInCaptureSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Hands-free triggers: a palm that the front camera sees takes a still after the countdown. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "handsfree"},
        qualifiers = "w411dp-h891dp")
public class HandsFreeCaptureLaunchTest {
    @Before
    public void newUser() {
        new FunctionsTest().newUser();
    }

    @After
    public void noGesture() {
        ShadowStandInCaptureSession.EXTRA_RESULTS.clear();
        PreferencesUtil.removeKey("persist_on_awhile", PreferencesUtil.CAMERA_ID_PERSIST_NAME, 3, 48);
    }

    /** Gesture capture on, on a front camera that offers it: the palm it reports leads to a JPEG row. */
    @Test
    public void aPalmTakesAFrontStill() throws Exception {
        // a phone whose front camera detects gestures
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras.getCameraCharacteristics("1")).set(CharacteristicKeys2.GESTURE_CAPTURE_SUPPORTED, (byte) 1);
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        // the host gives the shown window its focus, as a device does
        controller.windowFocusChanged(true);
        Viewfinder.front(activity);
        // on the settings page, gesture capture (on at first) turned off and on again
        Viewfinder.waitFor(() -> MainPageScreensTest.isShown(activity, R.id.feature_setting_entry));
        activity.findViewById(R.id.feature_setting_entry).performClick();
        Viewfinder.waitFor(() -> MainPageScreensTest.isShown(activity, R.id.list_menu_item));
        shadowOf(Looper.getMainLooper()).idle();
        View row = activity.findViewById(R.id.feature_frontgesture);
        // its choices: on, off
        for (int choice : new int[] {1, 0}) {
            // a user's taps, a second apart
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            row.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View options = MainPageScreensTest.withText(ShadowAlertDialog.getLatestAlertDialog().getWindow()
                    .getDecorView(), activity.getString(R.string.menu_on));
            while (!(options instanceof ListView)) {
                options = (View) options.getParent();
            }
            ((ListView) options).performItemClick(null, choice, choice);
            Viewfinder.waitFor(() -> Byte.valueOf((byte) (1 - choice)).equals(
                    ShadowStandInCaptureSession.lastRepeating().get(CaptureRequestKeys.GESTURE_CAPTURE_ENABLED)));
        }
        activity.onBackPressed();
        assertEquals(0, Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));

        ShadowStandInCaptureSession.EXTRA_RESULTS.put(CaptureResultKeys2.GESTURE_DETECT_RESULT, (byte) 1);
        Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == 1);
        controller.pause().stop().destroy();
    }
}
