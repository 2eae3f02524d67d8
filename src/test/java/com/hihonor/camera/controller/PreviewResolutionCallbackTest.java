/*
 * Checks that camera-engine capture sizes reach the other screen's render only when the resolution
 * changes, and before the new value is current. The test builds a CameraActivity, creates a
 * CameraApi2Module by hand, adds a PreviewResolutionCallback to the module's ResolutionService,
 * and sets a CollaborateFrameListener on the application. That listener records the service's
 * current resolution on each onResolutionChangeBegin. AppUtil is initialized and the module
 * created before any service is fetched from its environment.
 */
package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;

import android.graphics.ImageFormat;
import android.util.Size;

import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.ResolutionService;
import com.hihonor.camera2.controller.CameraApplication;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreviewResolutionCallbackTest {
    @Test
    public void aNewCaptureSizeSetOnTheEngineTellsTheOtherScreensRenderOfTheResolutionChangeOnce() {
        // buildActivity(...).get() creates the activity without running its lifecycle, so the
        // module is built on a bare activity.
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).get();
        AppUtil.initialize(activity.getApplication());
        CameraApi2Module module = new CameraApi2Module(activity);
        module.createModuleInStage(null, false, true);
        ResolutionService resolution = module.getCameraEnvironment().get(PlatformService.class)
                .getService(ResolutionService.class);
        resolution.addResolutionCallback(new PreviewResolutionCallback());
        List<String> changes = new ArrayList<>();
        ((CameraApplication) activity.getApplication()).setCollaborateFrameListener(
                new CameraApplication.CollaborateFrameListener() {
                    @Override
                    public void onOtherRenderProcess(String ownerName, String processState) {
                    }

                    @Override
                    public void onResolutionChangeBegin() {
                        // Reads the resolution at the moment the change begins, so each entry is
                        // the value being replaced rather than the new one.
                        changes.add(resolution.getCurrentResolution());
                    }

                    @Override
                    public void onRestartFirstPreviewArrived() {
                    }
                });

        // a mode's capture flow sets its picture size on the camera engine
        CameraService engine = module.getCameraEnvironment().get(CameraService.class);
        // Trace: first 4000x3000 records null (nothing set yet), the repeat records nothing, null
        // records nothing and leaves 4000x3000, and 4000x2250 records "4000x3000"; String.valueOf
        // turns the first entry into "null".
        engine.setCaptureSize(new Size(4000, 3000), ImageFormat.JPEG);
        engine.setCaptureSize(new Size(4000, 3000), ImageFormat.JPEG);
        engine.setCaptureSize(null, ImageFormat.JPEG);
        assertEquals("4000x3000", resolution.getCurrentResolution());
        engine.setCaptureSize(new Size(4000, 2250), ImageFormat.JPEG);
        // each change is told before the new resolution takes its place
        assertEquals(List.of("null", "4000x3000"), changes.stream().map(String::valueOf).toList());
        assertEquals("4000x2250", resolution.getCurrentResolution());
        module.onDestroyTasks();
    }
}
