/*
 * Builds a coordinate calculator from stubbed camera events: sensor facing, a 90 degree sensor
 * orientation, a 4000x3000 active array, the preview size, then a preview layout change that
 * completes setup. Tests then map points between sensor (driver) and screen (UI) coordinates both
 * ways, after a 2x crop, after a twins-video mode change, and for a mirrored front camera. A
 * shared listener records which state callbacks fire, so the order of events in the helper matters
 * to the assertions.
 */
package com.hihonor.camera2.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.util.Size;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.event.CameraEvent;
import com.hihonor.camera2.event.GlobalChangeEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.ArrayList;
import java.util.List;

/** A 4000x3000 sensor turned 90 degrees onto a 1080x1440 portrait preview. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoordinateCalculatorTest {
    /**
     * Callback names in arrival order; each test builds one calculator, so the list holds that
     * calculator's events only.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Runs the same event sequence for either lens facing and returns a calculator that has
     * already reported onInitialized.
     */
    private CoordinateCalculator calculatorFor(int facing) {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        CoordinateCalculator calculator = new CoordinateCalculator(new Bus() {
            @Override
            public void register(Object subscriber) {
                // EventBus refuses to register under Robolectric without its Android library.
            }
        }, RuntimeEnvironment.getApplication(), 0);
        // Each callback appends a short tag so the tests can assert on the exact sequence of state
        // changes.
        calculator.addStateListener(new Coordinate.StateChangeListener() {
            @Override
            public void onDriverUiMatrixChanged() {
                heard.add("changed");
            }

            @Override
            public void onDriverUiMatrixChangedFromZoomBar() {
                heard.add("zoomed");
            }

            @Override
            public void onInitialized() {
                heard.add("initialized");
            }
        });
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(camera).set(CameraCharacteristics.LENS_FACING, facing);
        shadowOf(camera).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        // Both axes then scale by the same factor, 4000/1440 = 3000/1080 ≈ 2.78, so the mapping
        // below has no stretching.
        shadowOf(camera).set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        calculator.onCameraCharacteristicsChanged(
                new CameraEvent.CameraCharacteristicsChanged(new SilentCameraCharacteristics(camera), null));
        calculator.onPreviewSizeChanged(new CameraEvent.PreviewSizeChanged(new Size(1440, 1080)));
        // Characteristics and preview size alone raise no callback; the layout change on the next
        // line is what finishes setup.
        assertEquals(0, heard.size());
        calculator.onPreviewLayoutChanged(new GlobalChangeEvent.PreviewLayoutSizeChanged(
                new Size(1080, 1440), null, 0, new Size(1440, 1080), 0, 1440));
        return calculator;
    }

    @Test
    public void aTouchOnTheBackCameraPreviewMapsToTheSensorAndBackAndFollowsTheZoom() {
        CoordinateCalculator calculator = calculatorFor(CameraCharacteristics.LENS_FACING_BACK);
        assertEquals("[initialized]", heard.toString());
        // The sensor centre (2000, 1500) lands on the screen centre (540, 720) of the 1080x1440
        // layout.
        assertEquals(new Point(540, 720), calculator.driverToUi(new Point(2000, 1500)));
        // With the 90 degree turn the sensor origin lands on the top-right screen corner, and the
        // opposite sensor corner maps back from the bottom-left.
        assertEquals(new Point(1080, 0), calculator.driverToUi(new Point(0, 0)));
        assertEquals(new Point(0, 0), calculator.uiToDriver(new Point(1080, 0)));
        assertEquals(new Point(4000, 3000), calculator.uiToDriver(new Point(0, 1440)));

        // A 2x crop keeps the middle half of the sensor; the zoom event fires
        // onDriverUiMatrixChangedFromZoomBar rather than the plain change callback.
        calculator.onCropRegionChanged(new GlobalChangeEvent.ZoomRatioChanged(new Rect(1000, 750, 3000, 2250), "", 2f));
        assertEquals("[initialized, zoomed]", heard.toString());
        // After the crop its top-left corner (1000, 750) takes the place of the sensor origin at
        // the top-right of the screen, while the screen centre still maps to the sensor centre.
        assertEquals(new Point(1080, 0), calculator.driverToUi(new Point(1000, 750)));
        assertEquals(new Point(2000, 1500), calculator.uiToDriver(new Point(540, 720)));
    }

    @Test
    public void aTwinsLayoutChangeBeforeTheTwinsCamerasAreKnownKeepsTheMainMatrix() {
        CoordinateCalculator calculator = calculatorFor(CameraCharacteristics.LENS_FACING_BACK);
        // No twins resolution is chosen yet, so the twins characteristics are not fetched.
        calculator.onTwinsVideoModeChanged(
                new CameraEvent.TwinsVideoModeChanged("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode"));
        calculator.onPreviewLayoutChanged(new GlobalChangeEvent.PreviewLayoutSizeChanged(
                new Size(1080, 1440), null, 0, new Size(1440, 1080), 0, 1440));
        // The centre still maps as before, so the second layout change rebuilt nothing
        // differently.
        assertEquals(new Point(540, 720), calculator.driverToUi(new Point(2000, 1500)));
    }

    @Test
    public void theFrontCameraPreviewIsMirrored() {
        CoordinateCalculator calculator = calculatorFor(CameraCharacteristics.LENS_FACING_FRONT);
        // The front preview is flipped left to right: the sensor origin lands on the top-left
        // corner instead of the top-right, and (0, 3000) lands on the top-right.
        assertEquals(new Point(0, 0), calculator.driverToUi(new Point(0, 0)));
        assertEquals(new Point(1080, 0), calculator.driverToUi(new Point(0, 3000)));
    }
}
