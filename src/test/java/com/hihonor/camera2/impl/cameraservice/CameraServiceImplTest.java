/*
 * Robolectric tests that drive CameraServiceImpl against a shadowed back camera opened through a
 * SingleRealDevice. Each test wires in a device factory proxy that hands over that device, sets
 * preview and capture sizes, supplies a preview surface and asks for a surface change. The outcome
 * is read from the events list that the shared session callback fills. The main looper is idled
 * after each asynchronous step so the shadow camera and session callbacks have run before the
 * assertions. Between them the tests cover configuring, sending preview and capture requests, a
 * refreshed capture reader, and calls made with no camera or no surface yet.
 */
package com.hihonor.camera2.impl.cameraservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;

import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.cameraservice.HnCallback;
import com.hihonor.camera2.impl.cameraservice.device.CaptureSessionLock;
import com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface;
import com.hihonor.camera2.impl.cameraservice.device.RealDevice;
import com.hihonor.camera2.impl.cameraservice.device.SingleRealDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraServiceImplTest {
    /**
     * Device and session callbacks are posted to the main looper, so the tests idle that looper to
     * deliver them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Session outcomes in arrival order; tests compare the whole list, so a repeated or extra
     * event fails them.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Shared by every test; each outcome only appends one label to events.
     */
    private final HnCallback.HnCaptureSessionStateCallback sessionCallback = new HnCallback.HnCaptureSessionStateCallback() {
        @Override
        public void onConfigured(CameraCaptureSession session) {
            events.add("configured");
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            events.add("configure failed");
        }

        @Override
        public void onCanceled() {
            events.add("canceled");
        }
    };

    private CameraServiceImpl service;

    private SingleRealDevice device;

    /**
     * Registers camera "0" as back-facing with the shadow CameraManager before opening it. The
     * service is built with null for its first two constructor arguments and with the same
     * main-looper handler.
     */
    @Before
    public void openBackCamera() {
        Context context = RuntimeEnvironment.getApplication();
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(context.getSystemService(CameraManager.class)).addCamera("0", characteristics);
        device = new SingleRealDevice(context, handler, new CaptureSessionLock(), true);
        device.openCamera("0", new CameraDevice.StateCallback() {
            @Override
            public void onOpened(CameraDevice camera) {
            }

            @Override
            public void onDisconnected(CameraDevice camera) {
            }

            @Override
            public void onError(CameraDevice camera, int error) {
            }
        }, handler, e -> events.add("open failed"));
        // Runs the pending open so the device is open before the service and the test body use it.
        shadowOf(Looper.getMainLooper()).idle();
        service = new CameraServiceImpl(null, null, handler);
    }

    /**
     * The device factory's requests, answered by the opened device (the factory itself opens and
     * switches cameras, which this test does not need).
     */
    private DeviceFactoryInterface factoryOf(RealDevice realDevice) {
        // getCameraDevice returns the device itself and getCharacteristics forwards to its camera
        // characteristics. Any other factory method is looked up on RealDevice by name and
        // parameter types and invoked on the device, so a method with no same-signature
        // counterpart there makes getMethod throw.
        return (DeviceFactoryInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DeviceFactoryInterface.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getCameraDevice")) {
                        return realDevice;
                    }
                    if (method.getName().equals("getCharacteristics")) {
                        return realDevice.getCameraCharacteristics();
                    }
                    Method same = RealDevice.class.getMethod(method.getName(), method.getParameterTypes());
                    return same.invoke(realDevice, args);
                });
    }

    @Test
    public void configuresTheSessionOnItsSurfacesAndSendsPreviewAndCapture() {
        // The factory must be set first; without one the surface change is only canceled, as the
        // last test shows.
        service.setDeviceFactory(factoryOf(device));
        service.setPreviewSize(new Size(640, 480));
        // Supplies the preview surface from a SurfaceTexture, as a view would.
        service.onPreviewSurfaceAvailable(new Surface(new SurfaceTexture(0)));
        service.setCaptureSize(new Size(1280, 960), ImageFormat.JPEG);
        // Setting a capture size creates a capture ImageReader with that size and format, here
        // 1280 by 960 JPEG.
        assertEquals(1280, service.getCaptureImageReader().getWidth());

        // The first flag is true here and false in the later call; the other three flags stay
        // true, false, false.
        service.applySurfacesChange(true, sessionCallback, true, false, false);
        // Session creation finishes asynchronously; idling delivers onConfigured.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("configured"), events);
        assertNotNull(service.getCaptureSession());

        CaptureRequestBuilder preview = service.initPreviewRequest(CameraDevice.TEMPLATE_PREVIEW);
        preview.addTarget(service.getPreviewSurface());
        // -1 means the request reached no session; any other value counts as sent.
        assertNotEquals(-1, service.setRepeatingRequest(preview, null));
        CaptureRequestBuilder capture = service.initCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
        capture.addTarget(service.getCaptureImageReader().getSurface());
        assertNotEquals(-1, service.capture(capture, null));

        // a session already configured is handed over again unless it is to be made anew
        service.applySurfacesChange(false, sessionCallback, true, false, false);
        assertEquals(Arrays.asList("configured", "configured"), events);

        // A null size removes the capture reader, so the getter returns null.
        service.setCaptureSize(null, ImageFormat.JPEG);
        assertNull(service.getCaptureImageReader());
    }

    @Test
    public void aRefreshedCaptureReaderIsConfiguredWithTheNextPreview() {
        service.setDeviceFactory(factoryOf(device));
        service.setPreviewSize(new Size(640, 480));
        service.onPreviewSurfaceAvailable(new Surface(new SurfaceTexture(0)));
        service.setCaptureSize(new Size(1280, 960), ImageFormat.JPEG);
        service.applySurfacesChange(true, sessionCallback, true, false, false);
        shadowOf(Looper.getMainLooper()).idle();

        // the camera now opened gets a new capture reader; the next preview request configures it
        service.refreshCaptureSurface();
        CaptureRequestBuilder preview = service.initPreviewRequest(CameraDevice.TEMPLATE_PREVIEW);
        preview.addTarget(service.getPreviewSurface());
        // It is this preview request that brings the refreshed reader into a session; the idle
        // below delivers the second configured event.
        service.setRepeatingRequest(preview, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("configured", "configured"), events);
    }

    @Test
    public void withoutACameraNothingIsConfiguredOrSent() {
        // No device factory is set yet, so the change is reported through onCanceled and no
        // session is made.
        service.applySurfacesChange(true, sessionCallback, true, false, false);
        assertEquals(Arrays.asList("canceled"), events);
        // With no camera a capture returns -1, even for a null builder.
        assertEquals(-1, service.capture((CaptureRequestBuilder) null, null));

        // an opened camera but no surface yet: the change waits for the view's surface, then is made
        service.setDeviceFactory(factoryOf(device));
        // With a factory but no preview surface the change is held back: the list still shows only
        // the earlier canceled.
        service.applySurfacesChange(true, sessionCallback, true, false, false);
        assertEquals(Arrays.asList("canceled"), events);
        service.setPreviewSize(new Size(640, 480));
        // The arriving surface resumes the held change, and the idle delivers configured.
        service.onPreviewSurfaceAvailable(new Surface(new SurfaceTexture(0)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("canceled", "configured"), events);
    }
}
