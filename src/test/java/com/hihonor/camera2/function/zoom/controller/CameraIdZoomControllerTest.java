/*
 * Checks the crop rectangles CameraIdZoomController computes on a 4000 by 3000 active array, and
 * the ratio it reads back from a crop. controllerOn builds the controller through
 * ZoomControllerFactory and gives it characteristics that carry only the active array size.
 */
package com.hihonor.camera2.function.zoom.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/**
 * Zooming crops the sensor's active array around its centre, held within the given range and
 * never below 1x; the ratio of a crop is read back from its width.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraIdZoomControllerTest {
    @Before
    public void startApp() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
    }

    private static CameraIdZoomController controllerOn(Rect activeArray) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, activeArray);
        CameraIdZoomController controller = (CameraIdZoomController) ZoomControllerFactory.create(null, false,
                null, null, 1.0f);
        controller.setCharacteristics(new SilentCameraCharacteristics(characteristics));
        return controller;
    }

    @Test
    public void cropIsCentredAndHeldWithinTheRange() {
        CameraIdZoomController controller = controllerOn(new Rect(0, 0, 4000, 3000));
        Rect twice = controller.zoom(2.0f, 2.0f, 10.0f, 1.0f);
        // 2x gives a 2000 by 1500 crop with left (4000 - 2000) / 2 = 1000 and top (3000 - 1500) /
        // 2 = 750; its ratio reads back as 4000 / 2000 = 2.
        assertEquals(new Rect(1000, 750, 3000, 2250), twice);
        assertEquals(2.0f, controller.calcRatioByCropRegion(twice), 0.0001f);
        // 8x against a top of 4 is cut to 4x: a 1000 by 750 crop starting at 1500, 1125.
        assertEquals(new Rect(1500, 1125, 2500, 1875), controller.zoom(8.0f, 8.0f, 4.0f, 1.0f));
        // 0.5x with a bottom of 0.5 still returns the whole array, since no crop goes wider than
        // 1x.
        assertEquals(new Rect(0, 0, 4000, 3000), controller.zoom(0.5f, 0.5f, 4.0f, 0.5f));
    }

    @Test
    public void withoutCharacteristicsThereIsNoCropAndRatioOne() {
        CameraIdZoomController controller = (CameraIdZoomController) ZoomControllerFactory.create(null, false,
                null, null, 1.0f);
        // With no characteristics set, zoom returns null and any crop reads as ratio 1.
        assertNull(controller.zoom(2.0f, 2.0f, 10.0f, 1.0f));
        assertEquals(1.0f, controller.calcRatioByCropRegion(new Rect(0, 0, 100, 100)), 0.0001f);
    }
}
