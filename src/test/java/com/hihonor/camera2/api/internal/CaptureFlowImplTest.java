/*
 * Tests the still-capture flow over a Robolectric back camera. Setup opens camera 0, builds a
 * camera service with a proxy device factory, and configures preview and JPEG capture surfaces. It
 * then activates the flow, targets the capture reader surface, and records every capture-process
 * callback by name. In one test, a handler that completes lets the shot send its request, and a
 * second, overlapping shot is refused. In the other, a cancelled handler ends the shot without a
 * request, after which the flow shoots again until deactive.
 */
package com.hihonor.camera2.api.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.HnCallback;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.impl.cameraservice.CameraServiceImpl;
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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CaptureFlowImplTest {
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Shared log of callback names with the onCaptureProcess prefix removed, handler outcomes, and
     * an open failure.
     */
    private final List<String> events = new ArrayList<>();

    private CaptureFlowImpl flow;

    @Before
    public void configureSessionOnPreviewAndCaptureSurfaces() {
        Context context = RuntimeEnvironment.getApplication();
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Camera 0 is back-facing, with otherwise default characteristics.
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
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
        }, handler, e -> events.add("open failed"));
        // Draining the main looper completes the open before the service uses the device.
        shadowOf(Looper.getMainLooper()).idle();
        CameraServiceImpl service = new CameraServiceImpl(null, null, handler);
        // The same proxy factory as in the mode tests: device and characteristics are answered
        // directly, and all other calls are forwarded to RealDevice.
        service.setDeviceFactory((DeviceFactoryInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DeviceFactoryInterface.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getCameraDevice")) {
                        return device;
                    }
                    if (method.getName().equals("getCharacteristics")) {
                        return device.getCameraCharacteristics();
                    }
                    Method same = RealDevice.class.getMethod(method.getName(), method.getParameterTypes());
                    return same.invoke(device, args);
                }));
        // Sizes and the preview surface are set first, then applySurfacesChange configures the
        // session with them. The idle afterwards lets its configuration callbacks run.
        service.setPreviewSize(new Size(640, 480));
        service.onPreviewSurfaceAvailable(new Surface(new SurfaceTexture(0)));
        service.setCaptureSize(new Size(1280, 960), ImageFormat.JPEG);
        service.applySurfacesChange(true, (HnCallback.HnCaptureSessionStateCallback) null, true, false, false);
        shadowOf(Looper.getMainLooper()).idle();

        flow = new CaptureFlowImpl(context, service, (StartPreviewInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {StartPreviewInterface.class}, (p, m, a) -> null));
        flow.active();
        // After active, the request builder is given the capture ImageReader's surface as a target
        // for the still request.
        flow.getRequestBuilder().addTarget(service.getCaptureImageReader().getSurface());
        flow.addCaptureProcessCallback((Mode.CaptureFlow.CaptureProcessCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {Mode.CaptureFlow.CaptureProcessCallback.class},
                (proxy, method, args) -> {
                    // Each callback is logged by name minus its prefix, so onCaptureProcessPrepare
                    // is logged as Prepare. Every callback returns null.
                    events.add(method.getName().replace("onCaptureProcess", ""));
                    return null;
                }));
    }

    /**
     * Builds a rank-1 pre-capture handler that logs its outcome, then completes or cancels the
     * promise synchronously inside handle.
     */
    private static Mode.CaptureFlow.PreCaptureHandler preCapture(boolean isDone, List<String> events) {
        return new Mode.CaptureFlow.PreCaptureHandler() {
            @Override
            public void handle(@NonNull CaptureParameter request, @NonNull Promise promise) {
                events.add(isDone ? "handler done" : "handler cancel");
                if (isDone) {
                    promise.done();
                } else {
                    promise.cancel();
                }
            }

            @Override
            public int getRank() {
                return 1;
            }
        };
    }

    @Test
    public void aShotRunsItsPreCaptureHandlersThenSendsTheStillRequest() {
        flow.addPreCaptureHandler(preCapture(true, events));
        // An accepted shot returns -2 here. Prepare, the handler, Started and Confirmed are all
        // logged before capture returns, because the handler resolves the promise at once.
        assertEquals(-2, flow.capture((CaptureParameter) null));
        assertEquals(List.of("Prepare", "handler done", "Started", "Confirmed"), events);

        // a second shot while the first is in progress is refused
        events.clear();
        // The first shot logged no Finished, so the flow still holds it in progress. The second
        // call returns -1 and logs only PrepareFailed.
        assertEquals(-1, flow.capture((CaptureParameter) null));
        assertEquals(List.of("PrepareFailed"), events);
    }

    @Test
    public void aCancelledPreCaptureHandlerEndsTheShotWithoutARequest() {
        flow.addPreCaptureHandler(preCapture(false, events));
        assertEquals(-2, flow.capture((CaptureParameter) null));
        // A cancel gives Canceled then Finished, with no Started or Confirmed, so no still request
        // is sent.
        assertEquals(List.of("Prepare", "handler cancel", "Canceled", "Finished"), events);

        // the flow takes the next shot, until it is closed
        events.clear();
        // Once Finished, the flow accepts another shot with -2; after deactive, capture returns
        // -1.
        assertEquals(-2, flow.capture((CaptureParameter) null));
        flow.deactive();
        assertEquals(-1, flow.capture((CaptureParameter) null));
    }
}
