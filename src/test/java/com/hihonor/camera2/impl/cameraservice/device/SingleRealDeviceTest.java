/*
 * Robolectric tests of SingleRealDevice against a shadow CameraManager that holds one back camera
 * with id "0". The open helper starts an open and idles the main looper, so the state callback or
 * the failure consumer has already logged into events before any assertion. The first test follows
 * one device through opening, requests with no session, creating a session from a wrapped surface,
 * requests on that session, and closing. The others check a failed open of an unknown id and when
 * a twins device may switch its physical camera.
 */
package com.hihonor.camera2.impl.cameraservice.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import surface.SurfaceWrapper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SingleRealDeviceTest {
    /**
     * Callback log in arrival order; tests compare whole lists, so an extra or reordered event
     * fails them.
     */
    private final List<String> events = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private Context context;

    private SingleRealDevice device;

    @Before
    public void addBackCamera() {
        context = RuntimeEnvironment.getApplication();
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(context.getSystemService(CameraManager.class)).addCamera("0", characteristics);
        // Only builds the device; each test chooses which camera id to open, if any.
        device = new SingleRealDevice(context, handler, new CaptureSessionLock(), true);
    }

    /**
     * The state callback logs "opened" with the camera id, "disconnected" or "error", and the
     * failure consumer logs "failed". Idling the main looper delivers whichever of them fires.
     */
    private void open(String cameraId) {
        device.openCamera(cameraId, new CameraDevice.StateCallback() {
            @Override
            public void onOpened(CameraDevice camera) {
                events.add("opened " + camera.getId());
            }

            @Override
            public void onDisconnected(CameraDevice camera) {
                events.add("disconnected");
            }

            @Override
            public void onError(CameraDevice camera, int error) {
                events.add("error");
            }
        }, handler, e -> events.add("failed"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensTheCameraAndRunsPreviewAndCaptureOnItsSession() throws Exception {
        open("0");
        assertEquals(Collections.singletonList("opened 0"), events);
        assertEquals(Integer.valueOf(CameraCharacteristics.LENS_FACING_BACK),
                device.getCameraCharacteristics().get(CameraCharacteristics.LENS_FACING));

        // Requests can be built before any session exists; only sending them needs one.
        CaptureRequestBuilder preview = device.initPreviewRequest(CameraDevice.TEMPLATE_PREVIEW);
        CaptureRequest capture = device.initCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE).build();
        // no session yet: the requests reach nothing
        assertEquals(-1, device.setRepeatingRequest(preview, null));
        assertEquals(-1, device.capture(capture, null));

        // The wrapper pairs the Surface with a string tag and a number; the same wrapper is later
        // added as the preview target.
        SurfaceWrapper previewSurface = new SurfaceWrapper(new Surface(new SurfaceTexture(0)), "normal_preview", 0);
        device.createCaptureSessionBySurfaceWrap(Collections.singletonList(previewSurface),
                new CameraCaptureSession.StateCallback() {
                    @Override
                    public void onConfigured(CameraCaptureSession session) {
                        events.add("configured");
                    }

                    @Override
                    public void onConfigureFailed(CameraCaptureSession session) {
                        events.add("configure failed");
                    }
                }, handler);
        // Idling delivers onConfigured, after which the device reports its session as available.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("opened 0", "configured"), events);
        assertTrue(device.isSessionAvailable());

        preview.addTarget(previewSurface);
        assertNotEquals(-1, device.setRepeatingRequest(preview, null));
        assertNotEquals(-1, device.capture(capture, null));

        // Closing drops the session, so later requests return -1 again.
        device.close();
        assertFalse(device.isSessionAvailable());
        assertEquals(-1, device.capture(capture, null));
    }

    @Test
    public void aCameraTheServiceLacksFailsToOpen() {
        // Id "7" was never added to the shadow CameraManager, so only the failure consumer runs
        // and no state callback fires.
        open("7");
        assertEquals(Collections.singletonList("failed"), events);
        // A failed open leaves the device with no characteristics.
        assertEquals(null, device.getCameraCharacteristics());
    }

    @Test
    public void aTwinsDeviceSwitchesItsPhysicalCameraOnlyToAnotherOne() {
        // Starts on physical camera "2". Switching to the current id or to an empty id returns
        // false. Switching to "3" returns true, and once "3" is current, asking for "3" again
        // returns false.
        PhysicalDualBackTwinsDevice twins = new PhysicalDualBackTwinsDevice(context, handler, new CaptureSessionLock(), "2");
        assertFalse(twins.switchPhysicalCamera("2", false));
        assertFalse(twins.switchPhysicalCamera("", false));
        assertTrue(twins.switchPhysicalCamera("3", true));
        assertFalse(twins.switchPhysicalCamera("3", false));
    }
}
