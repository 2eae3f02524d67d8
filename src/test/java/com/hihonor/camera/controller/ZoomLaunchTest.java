/*
 * Sends a two-finger spread on the preview area through the activity's touch dispatch and checks
 * the effect on the camera side. The width of SCALER_CROP_REGION in the last repeating request
 * must fall below the sensor's active array width. pinch builds each multi-pointer MotionEvent
 * with the fingers mirrored about a centre point. cropWidth reads the crop from the latest
 * repeating request that ShadowStandInCaptureSession recorded.
 */
package com.hihonor.camera.controller;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.cameraservice.CameraService;

import devicehost.ShadowStandInCaptureSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Zoom from the viewfinder's gestures to the request that the stand-in camera receives. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils"},
        qualifiers = "w411dp-h891dp")
public class ZoomLaunchTest {
    /** Two fingers spread apart on the preview zoom in: the preview's crop region narrows. */
    @Test
    public void aPinchOutOnThePreviewNarrowsTheCropRegion() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        // The active array width is the crop width with no zoom, so a crop at least this wide
        // means the preview starts unzoomed.
        int sensorWidth = activity.getCameraEnvironment().get(CameraService.class).getCameraCharacteristics()
                .get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE).width();
        assertTrue(cropWidth() >= sensorWidth);

        View preview = activity.findViewById(R.id.preview_area);
        int[] at = new int[2];
        preview.getLocationInWindow(at);
        float x = at[0] + preview.getWidth() / 2f;
        float y = at[1] + preview.getHeight() / 3f;
        long time = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(pinch(time, MotionEvent.ACTION_DOWN, 1, x, y, 20));
        // ORing 1 << 8 (the pointer index shift) into ACTION_POINTER_DOWN marks pointer index 1 as
        // the finger going down; both fingers start 20 px from the centre.
        activity.dispatchTouchEvent(pinch(time, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 2, x, y, 20));
        for (int i = 0; i <= 10; i++) {
            // Eleven moves, 20 ms apart, widen each finger's offset from 20 to 180 px in steps of
            // 16 (i = 10 gives 20 + 160). The fingers spread from 40 px to 360 px apart.
            activity.dispatchTouchEvent(pinch(time + i * 20, MotionEvent.ACTION_MOVE, 2, x, y, 20 + i * 16));
        }
        // The lifts keep the final 180 px offset: pointer 1 goes up first, then the first finger
        // alone ends the gesture with ACTION_UP.
        activity.dispatchTouchEvent(pinch(time + 240, MotionEvent.ACTION_POINTER_UP | (1 << 8), 2, x, y, 180));
        activity.dispatchTouchEvent(pinch(time + 260, MotionEvent.ACTION_UP, 1, x, y, 180));

        // The new crop reaches the session's requests asynchronously, so the test waits for a
        // repeating request narrower than the sensor.
        Viewfinder.waitFor(() -> cropWidth() < sensorWidth);
        controller.pause().stop().destroy();
    }

    /** Two fingers (or the first one) at the given distance from the centre, one on each side. */
    private static MotionEvent pinch(long downTime, int action, int fingers, float x, float y, float distance) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer 0 sits distance px left of the centre and pointer 1 the same distance right;
            // with one finger only the left one exists.
            coords[i].x = x + (i == 0 ? -distance : distance);
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // eventTime is downTime + 10. metaState and buttonState are 0, x and y precision are 1,
        // and deviceId, edgeFlags, source and flags are 0.
        return MotionEvent.obtain(downTime, downTime + 10, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0,
                0);
    }

    // With no request yet, or a request without a crop region, this returns Integer.MAX_VALUE.
    // That value is never below the sensor width, so waitFor keeps waiting rather than passing on
    // missing data, and the first check still holds.
    private static int cropWidth() {
        CaptureRequest request = ShadowStandInCaptureSession.lastRepeating();
        Rect crop = request == null ? null : request.get(CaptureRequest.SCALER_CROP_REGION);
        return crop == null ? Integer.MAX_VALUE : crop.width();
    }
}
