package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;

import camerakeys.CaptureResultKeys2;
import camerakeys.CharacteristicKeys2;

import devicehost.ShadowStandInCaptureSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;

/** Policy conflicts on the viewfinder: a function disabled while another is on, and the heat's levels. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "conflicts"})
public class ConflictsLaunchTest {
    /** A scene in which Master AI turns the flash off (a night scene): the device's hint in its capture results. */
    private static final int FLASH_OFF_SCENE = 19;

    @Before
    public void newUser() {
        new FunctionsTest().newUser();
    }

    private static Object repeating(CaptureRequest.Key<?> key) {
        CaptureRequest request = ShadowStandInCaptureSession.lastRepeating();
        return request == null ? null : request.get(key);
    }

    /** Whether the screen shows the text. */
    private static boolean shows(CameraActivity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.stream().anyMatch(View::isShown);
    }

    private static void thermal(CameraActivity activity, int level) {
        activity.sendBroadcast(new Intent("hihonor.intent.action.THERMAL_TO_CAMERA")
                .putExtra("camera_mode_disable", level), "com.hihonor.thermal.receiverPermission");
        long[] start = {System.currentTimeMillis()};
        Viewfinder.waitFor(() -> System.currentTimeMillis() - start[0] > 500);
    }

    /**
     * A phone with Master AI: its smart capture flags on the back camera, the device's smart shoot setting on.
     */
    static void masterAi() throws CameraAccessException {
        CameraManager cameras = Viewfinder.host().getSystemService(CameraManager.class);
        shadowOf(cameras.getCameraCharacteristics("0")).set(CharacteristicKeys2.HW_SMART_CAPTURE_SUPPORTED, (byte) 1);
        shadowOf(cameras.getCameraCharacteristics("0")).set(CharacteristicKeys2.SMART_CAPTURE_SUPPORTED, (byte) 1);
        ShadowSystemProperties.override("msc.camera.smartshoot_enable", "true");
    }

    /**
     * On a phone with Master AI (its smart capture flag on the back camera, the device's smart shoot setting on):
     * while the camera reports a scene that Master AI takes without flash, the flash is off in the requests and
     * its chip is disabled, and it comes back when the scene is gone. Then in aperture a hot phone's thermal
     * level disables the aperture level with its tip, where an even level changes nothing.
     */
    @Test
    public void masterAiTurnsTheFlashOffInItsSceneAndHeatDisablesTheAperture() throws CameraAccessException {
        masterAi();
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        View flash = activity.findViewById(R.id.feature_flash);
        assertEquals(CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH, repeating(CaptureRequest.CONTROL_AE_MODE));

        ShadowStandInCaptureSession.EXTRA_RESULTS.put(CaptureResultKeys2.SMART_SUGGEST_HINT, FLASH_OFF_SCENE);
        Viewfinder.waitFor(() -> Integer.valueOf(CaptureRequest.FLASH_MODE_OFF).equals(
                repeating(CaptureRequest.FLASH_MODE)) && !flash.isEnabled());
        assertEquals(CaptureRequest.CONTROL_AE_MODE_ON, repeating(CaptureRequest.CONTROL_AE_MODE));
        ShadowStandInCaptureSession.EXTRA_RESULTS.put(CaptureResultKeys2.SMART_SUGGEST_HINT, 0);
        Viewfinder.waitFor(() -> Integer.valueOf(CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH).equals(
                repeating(CaptureRequest.CONTROL_AE_MODE)) && flash.isEnabled());
        ShadowStandInCaptureSession.EXTRA_RESULTS.clear();

        CaptureModesTest.pick(activity, "Aperture", "com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode");
        UiServiceInterface uiService = activity.getCameraEnvironment().get(UiServiceInterface.class);
        String tip = activity.getString(R.string.over_hot_tips_aperture);
        thermal(activity, 4);
        assertFalse(shows(activity, tip));
        assertFalse(uiService.getConflictParams(FeatureId.APERTURE_LEVEL, null).isDisabled());
        thermal(activity, 1);
        Viewfinder.waitFor(() -> shows(activity, tip));
        assertTrue(uiService.getConflictParams(FeatureId.APERTURE_LEVEL, null).isDisabled());
        controller.pause().stop().destroy();
    }
}
