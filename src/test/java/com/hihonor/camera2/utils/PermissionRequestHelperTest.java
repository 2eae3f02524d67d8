/*
 * Creates a camera activity and module, takes the permission service from the module's
 * environment, and asks it for the microphone permission. It checks that the request reaches the
 * activity and that the listener answers only when a result arrives with that request's own code.
 */
package com.hihonor.camera2.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.hihonor.camera.controller.CameraActivity;
import com.hihonor.camera.controller.CameraApi2Module;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.PermissionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestHelperTest {
    @Test
    public void aModesMicrophoneRequestIsAskedOfTheSystemAndAnsweredByTheActivitysResult() {
        // The activity is built but not set up, so the module is created by hand below.
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).get();
        AppUtil.initialize(activity.getApplication());
        CameraApi2Module module = new CameraApi2Module(activity);
        module.createModuleInStage(null, false, true);
        PermissionService service = module.getCameraEnvironment().get(PlatformService.class)
                .getService(PermissionService.class);
        List<String> answers = new ArrayList<>();
        PermissionRequestHelper.OnPermissionGrantedListener listener =
                new PermissionRequestHelper.OnPermissionGrantedListener() {
                    @Override
                    public void onGranted() {
                        answers.add("granted");
                    }

                    @Override
                    public void onNotGranted() {
                        answers.add("not granted");
                    }
                };

        new PermissionRequestHelper().requestPermission(true, service, listener, Manifest.permission.RECORD_AUDIO);
        // Running the main looper lets the request reach the activity before the shadow is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        // No answer comes until a permission result is handed to the module.
        assertEquals(0, answers.size());

        // another request's result is not this one's
        module.handlePermissionsResult(PermissionUtil.LOCATION_PERMISSION_REQUEST_CODE,
                request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(0, answers.size());
        // The same permissions with the request's own code and a denial give exactly one "not
        // granted".
        module.handlePermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("not granted"), answers);
    }
}
