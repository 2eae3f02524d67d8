package com.hihonor.camera.controller;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;

import camerakeys.CharacteristicKeys2;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Multi-camera video on a back camera that announces it and is a logical camera of two physical ones: picked from
 * its tile in More by touch, its preview runs on the twins device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, qualifiers = "w360dp-h780dp", instrumentedPackages = {"com.hihonor.camera2.utils"})
public class DualVideoLaunchTest {
    @Test
    public void dualBackVideoFromItsTileRunsItsPreview() throws CameraAccessException {
        CameraManager cameras = Viewfinder.host().getSystemService(CameraManager.class);
        CameraCharacteristics back = cameras.getCameraCharacteristics("0");
        shadowOf(back).set(CharacteristicKeys2.DUAL_BACK_VIDEO_SUPPORTED, (byte) 1);
        shadowOf(back).set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[] {
                CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE,
                CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA});
        // its two physical cameras, as the device lists them (ids ending in a zero byte)
        shadowOf(back).set(CameraCharacteristics.LOGICAL_MULTI_CAMERA_PHYSICAL_IDS,
                "2\u00003\u0000".getBytes(StandardCharsets.US_ASCII));
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        StoryAndMultiCameraLaunchTest.fromMore(activity, "Multi-camera video");
        Viewfinder.waitFor(() -> "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode"
                .equals(activity.getPluginManager().getCurrentModeName()) && Viewfinder.isReady(activity));
        controller.pause().stop().destroy();
    }
}
