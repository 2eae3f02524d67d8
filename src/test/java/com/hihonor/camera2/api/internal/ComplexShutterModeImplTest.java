/*
 * Checks that a slow-shutter capture in ComplexShutterModeImpl holds every key but the shutter
 * until doCapture runs. Setup registers a back camera "0" with the shadow CameraManager and opens
 * it through SingleRealDevice. It hands that device to CameraServiceImpl through a proxy factory
 * and configures a 640x480 preview and a 1280x960 JPEG capture session. The mode is built on a
 * platform whose user action service records barrier calls, and on a capture process callback that
 * records its calls. All of these proxies write to one events list, and the assertions compare
 * that list in exact order.
 */
package com.hihonor.camera2.api.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

import com.hihonor.camera2.api.cameraservice.HnCallback;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.UserActionBarrier;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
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
public class ComplexShutterModeImplTest {
    /**
     * Camera callbacks are posted to this main-looper handler, so they run only when setup idles
     * the shadow main looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Shared log filled by the open-failure lambda, the barrier proxy and the capture process
     * proxy; an "open failed" entry here would break the exact-list assertions.
     */
    private final List<String> events = new ArrayList<>();

    private ComplexShutterModeImpl mode;

    @Before
    public void configureSessionAndOpenSlowShutterMode() {
        Context context = RuntimeEnvironment.getApplication();
        // The characteristics say the lens faces back, and they are added under id "0" so that
        // openCamera("0", ...) finds a camera on the shadow CameraManager.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(context.getSystemService(CameraManager.class)).addCamera("0", characteristics);
        SingleRealDevice device = new SingleRealDevice(context, handler, new CaptureSessionLock(), true);
        // The state callbacks do nothing, so the only sign of a failed open is the "open failed"
        // event from the last argument.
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
        // Runs the posted open callbacks so the device is open before the camera service starts to
        // use it.
        shadowOf(Looper.getMainLooper()).idle();
        CameraServiceImpl service = new CameraServiceImpl(null, null, handler);
        // The factory proxy returns the opened device for getCameraDevice and its characteristics
        // for getCharacteristics. It forwards every other call to the RealDevice method with the
        // same name and parameter types, so a factory method that RealDevice lacks fails in
        // getMethod with NoSuchMethodException.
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
        service.setPreviewSize(new Size(640, 480));
        service.onPreviewSurfaceAvailable(new Surface(new SurfaceTexture(0)));
        service.setCaptureSize(new Size(1280, 960), ImageFormat.JPEG);
        // By the argument order that PreviewFlowImplTest unpacks from SurfacesChangeParams, this
        // call recreates the session and starts preview, with no session callback and neither
        // collaboration nor dynamic-switch mode.
        service.applySurfacesChange(true, (HnCallback.HnCaptureSessionStateCallback) null, true, false, false);
        // Lets the session configuration posted on the main looper finish before the mode is built
        // on top of it.
        shadowOf(Looper.getMainLooper()).idle();

        // the platform's user action service, which keeps the barriers that hold keys back
        PlatformService platform = (PlatformService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PlatformService.class}, (proxy, method, args) -> args[0] != UserActionService.class
                        ? null : Proxy.newProxyInstance(getClass().getClassLoader(),
                                new Class<?>[] {UserActionService.class}, (userActions, action, barrier) -> {
                                    // Only methods whose name ends in "Barrier" and that get a
                                    // UserActionBarrier are logged, as name and type; for example,
                                    // inserting a KEY_EVENT_EXCEPT_SHUTTER barrier logs
                                    // "insertBarrier KEY_EVENT_EXCEPT_SHUTTER".
                                    if (action.getName().endsWith("Barrier") && barrier[0] instanceof UserActionBarrier) {
                                        events.add(action.getName() + " " + ((UserActionBarrier) barrier[0]).getType());
                                    }
                                    // Boolean methods answer true, so every user action request
                                    // seems to succeed; all other methods return null.
                                    return action.getReturnType() == boolean.class ? true : null;
                                }));
        // Only PlatformService is available; the environment answers null for any other class the
        // mode asks for.
        CameraEnvironment environment = new CameraEnvironment() {
            @Override
            public <T> T get(Class<T> cls) {
                return cls == PlatformService.class ? cls.cast(platform) : null;
            }
        };
        // Every StartPreviewInterface call returns null and does nothing, so only the events the
        // mode logs itself show up.
        mode = new ComplexShutterModeImpl(context, service, (StartPreviewInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {StartPreviewInterface.class}, (p, m, a) -> null),
                environment);
        // updateSlowFlow is called before active, and the test then expects isSlowShutterMode to
        // be true.
        mode.updateSlowFlow();
        mode.active();
        // Gives the capture request the JPEG reader's surface as an output target.
        mode.getCaptureFlow().getRequestBuilder().addTarget(service.getCaptureImageReader().getSurface());
        // The callback logs each method name without its "onCaptureProcess" prefix, plus its first
        // argument when there is one: a no-argument onCaptureProcessPrepare logs "Prepare", and
        // the started call with DisableSwipe logs "Started DisableSwipe".
        mode.getCaptureFlow().addCaptureProcessCallback((Mode.CaptureFlow.CaptureProcessCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {Mode.CaptureFlow.CaptureProcessCallback.class},
                (proxy, method, args) -> {
                    events.add(method.getName().replace("onCaptureProcess", "")
                            + (args == null ? "" : " " + args[0]));
                    return null;
                }));
    }

    @Test
    public void aSlowShutterShotHoldsOtherKeysUntilTheShutterIsReleasedAndThenSendsTheRequest() {
        assertTrue(mode.isSlowShutterMode());
        // A capture with no parameter returns -2 here, and the three events show the shot
        // prepared, swipe disabled and other keys held back.
        assertEquals(-2, mode.getCaptureFlow().capture((CaptureParameter) null));
        assertEquals(List.of("Prepare", "Started DisableSwipe", "insertBarrier KEY_EVENT_EXCEPT_SHUTTER"), events);

        // Clears the log so the next assertion sees only what doCapture itself causes.
        events.clear();
        mode.getCaptureFlow().doCapture();
        // doCapture removes the same barrier type that was inserted, and it logs no further
        // capture process event.
        assertEquals(List.of("removeBarrier KEY_EVENT_EXCEPT_SHUTTER"), events);
    }
}
