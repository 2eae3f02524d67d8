package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;

import android.hardware.camera2.CaptureRequest;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.utils.PreferencesUtil;

import camerakeys.CaptureRequestKeys;

import devicehost.ShadowStandInCaptureSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import pluginimpl.PluginManagerImpl;

/** Function groups reached from the device's keys and the setting page's items, to the request or the file. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "functiongroups"})
public class FunctionGroupsLaunchTest {
    // Runs FunctionsTest's reset of the welcome page and user guidance preferences, which outlive
    // a test in this process.
    @Before
    public void newUser() {
        new FunctionsTest().newUser();
    }

    // The cast assumes the activity's plugin manager is a PluginManagerImpl; any other type throws
    // ClassCastException here.
    private static UiServiceImpl uiService(CameraActivity activity) {
        return ((PluginManagerImpl) activity.getPluginManager()).getUiService();
    }

    // Both tests wait for this count to reach exactly 1, meaning one still saved.
    private static int photos() {
        return Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /** A volume key takes a still as the shutter does (the key's default function). */
    @Test
    public void aVolumeKeyTakesAStill() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        // A full press, down then up, as a device sends it; capture completes asynchronously, so
        // the saved row is awaited rather than checked at once.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        Viewfinder.waitFor(() -> photos() == 1);
        controller.pause().stop().destroy();
    }

    /** The front camera's mirror set off: the front still's request asks for no mirror. */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "functiongroups.mirror"})
    public void theMirrorOffReachesTheFrontStill() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        // The switch comes first so that the mirror value and the still both belong to the front
        // camera.
        Viewfinder.front(activity);
        uiService(activity).setFeatureValue(FeatureId.MIRROR, "off");
        activity.findViewById(R.id.shutter_button).performClick();
        Viewfinder.waitFor(() -> photos() == 1);
        // lastCapture is the latest one-shot request, which here is the still, as opposed to
        // lastRepeating, the preview.
        CaptureRequest still = ShadowStandInCaptureSession.lastCapture();
        assertEquals(Integer.valueOf(0), still.get(CaptureRequestKeys.FRONT_MIRROR));
        controller.pause().stop().destroy();
        // Both persisted keys go, so a later test in the process starts neither on the front
        // camera nor with the mirror off.
        PreferencesUtil.removeKey("persist_forever", "photo_mirror", 3, 55);
        PreferencesUtil.removeKey("persist_on_awhile", PreferencesUtil.CAMERA_ID_PERSIST_NAME, 3, 48);
    }
}
