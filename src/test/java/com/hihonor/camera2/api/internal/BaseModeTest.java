/*
 * Tests how a mode opens and closes its flows, using the complex shutter mode. A helper opens a
 * Robolectric camera 0 through SingleRealDevice and wraps it in a camera service whose device
 * factory is a dynamic proxy. The proxy answers the device getter and characteristics directly and
 * forwards every other call to the same-named RealDevice method. With that camera, active exposes
 * working capture and preview flows, and deactive makes both refuse captures with -1. With a bare
 * service the mode falls back to empty flows, and a burst flow activates with a burst limit of 0.
 */
package com.hihonor.camera2.api.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.impl.cameraservice.CameraServiceImpl;
import com.hihonor.camera2.impl.cameraservice.device.CaptureSessionLock;
import com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface;
import com.hihonor.camera2.impl.cameraservice.device.RealDevice;
import com.hihonor.camera2.impl.cameraservice.device.SingleRealDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * A mode (here the photo modes' complex shutter mode) opens its preview and capture flows with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseModeTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Device callbacks post to the main looper, which the tests drain by hand with idle.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Every method of this start-preview stub does nothing and returns null.
     */
    private final StartPreviewInterface starter = (StartPreviewInterface) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {StartPreviewInterface.class}, (p, m, a) -> null);

    private CameraServiceImpl openedCameraService() {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(context.getSystemService(CameraManager.class)).addCamera("0", characteristics);
        SingleRealDevice device = new SingleRealDevice(context, handler, new CaptureSessionLock(), true);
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
        }, handler, e -> { });
        // Draining the main looper completes the asynchronous open before the service is built on
        // the device.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the device factory is set on this service; its first two constructor arguments are
        // null.
        CameraServiceImpl service = new CameraServiceImpl(null, null, handler);
        service.setDeviceFactory((DeviceFactoryInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DeviceFactoryInterface.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getCameraDevice")) {
                        return device;
                    }
                    if (method.getName().equals("getCharacteristics")) {
                        return device.getCameraCharacteristics();
                    }
                    // Any other factory method is looked up on RealDevice by name and parameter
                    // types and invoked on the device. If RealDevice has no such method, getMethod
                    // throws.
                    Method same = RealDevice.class.getMethod(method.getName(), method.getParameterTypes());
                    return same.invoke(device, args);
                }));
        return service;
    }

    @Test
    public void activeOpensTheModesFlowsAndDeactiveClosesThem() {
        ComplexShutterModeImpl mode = new ComplexShutterModeImpl(context, openedCameraService(), starter);
        // After active, the fields and getters hold the same flow objects, and a capture with a
        // null parameter returns something other than -1.
        mode.active();
        assertSame(mode.captureFlow, mode.getCaptureFlow());
        assertSame(mode.previewFlow, mode.getPreviewFlow());
        assertNotEquals(-1, mode.getCaptureFlow().capture((CaptureParameter) null));

        mode.deactive();
        // After deactive the flows still exist but refuse a capture with -1, checked through their
        // concrete classes.
        assertEquals(-1, ((CaptureFlowImpl) mode.captureFlow).capture((CaptureParameter) null));
        assertEquals(-1, ((PreviewFlowImpl) mode.previewFlow).capture((CaptureParameter) null));
    }

    @Test
    public void withoutACameraTheModeRunsOnEmptyFlows() {
        // A service with no device factory gives the mode an EmptyFlow for both capture and
        // preview, and deactive still runs on them.
        ComplexShutterModeImpl mode = new ComplexShutterModeImpl(context, new CameraServiceImpl(null, null, handler),
                starter);
        mode.active();
        assertTrue(mode.getCaptureFlow() instanceof EmptyFlow);
        assertTrue(mode.getPreviewFlow() instanceof EmptyFlow);
        mode.deactive();
    }

    @Test
    public void aBurstFlowOpensOnACameraThatGivesNoBurstLimit() {
        Bus bus = new Bus();
        // The environment returns only the Bus; every other class requested gets null.
        CameraEnvironment environment = new CameraEnvironment() {
            @Override
            public <T> T get(Class<T> cls) {
                return cls == Bus.class ? cls.cast(bus) : null;
            }
        };
        BurstFlowImpl flow = new BurstFlowImpl(context, openedCameraService(), null, environment,
                (BurstFlowImpl.BurstCountListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[] {BurstFlowImpl.BurstCountListener.class}, (p, m, a) -> null));
        // The characteristics from newCameraCharacteristics set no burst key. The flow still
        // activates and reports a maximum burst count of 0.
        assertTrue(flow.active());
        assertEquals(0, flow.getMaxBurstingCount());
        flow.deactive();
    }
}
