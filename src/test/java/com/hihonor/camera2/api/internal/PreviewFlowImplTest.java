/*
 * Checks PreviewFlowImpl against a CameraServiceImpl on a shadow back camera opened as in the
 * shutter-mode setup, but with only a preview surface. The start-preview proxy sends
 * applySurfacesChange on to the service and logs onStartPreviewFinish. So a flow restart
 * configures a real session once the main looper runs. The cases cover when capture may send,
 * which frames reach listeners, and how blocking and deactivation stop requests.
 */
package com.hihonor.camera2.api.internal;

import static org.junit.Assert.assertEquals;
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
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;

import com.hihonor.camera2.api.plugin.core.CaptureParameter;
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
import org.robolectric.shadows.TotalCaptureResultBuilder;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import surfacechange.SurfacesChangeParams;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreviewFlowImplTest {
    /**
     * Camera and session callbacks run on the main looper only when the tests idle it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final List<String> events = new ArrayList<>();

    private PreviewFlowImpl flow;

    /**
     * Kept in a field so the test can add it as the preview request's target.
     */
    private Surface previewSurface;

    @Before
    public void openBackCameraWithPreviewSurface() {
        Context context = RuntimeEnvironment.getApplication();
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(context.getSystemService(CameraManager.class)).addCamera("0", characteristics);
        // The device is opened as in the shutter-mode setup, and a failed open logs "open failed",
        // which would break the events assertion.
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
        // Finishes the camera open before the service and the flow are built.
        shadowOf(Looper.getMainLooper()).idle();
        CameraServiceImpl service = new CameraServiceImpl(null, null, handler);
        // Returns the opened device and its characteristics, and sends every other factory call to
        // the RealDevice method with the same signature.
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
        previewSurface = new Surface(new SurfaceTexture(0));
        // No capture size is set, so a session configured later has only the preview surface.
        service.onPreviewSurfaceAvailable(previewSurface);
        // the start-preview controller configures the session through the camera service; the session
        // is ready once the main looper runs
        StartPreviewInterface starter = (StartPreviewInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {StartPreviewInterface.class}, (proxy, method, args) -> {
                    // Unpacks SurfacesChangeParams in the order applySurfacesChange takes its
                    // arguments: recreate session, session callback, start preview, collaboration
                    // mode, dynamic-switch mode.
                    if (method.getName().equals("applySurfacesChange")) {
                        SurfacesChangeParams params = (SurfacesChangeParams) args[0];
                        service.applySurfacesChange(params.isRecreateSession(), params.getSessionStateCallback(),
                                params.isNeedStartPreview(), params.isCollaborationMode(),
                                params.isDynamicSwitchMode());
                    } else if (method.getName().equals("onStartPreviewFinish")) {
                        // Logs the first argument; after a restart the test expects "preview
                        // started true".
                        events.add("preview started " + args[0]);
                    }
                    // Every other StartPreviewInterface call is ignored.
                    return null;
                });
        // The flow builds its requests from the preview template.
        flow = new PreviewFlowImpl(service, starter, CameraDevice.TEMPLATE_PREVIEW);
    }

    @Test
    public void previewRequestLeavesOnlyOnceTheSessionIsConfiguredAndFramesReachListeners() {
        assertTrue(flow.active());
        flow.getRequestBuilder().addTarget(previewSurface);
        // Setup never applied the surfaces, so there is no configured session yet, and capture
        // returns -1 even after activation and an added target.
        assertEquals(-1, flow.capture((CaptureParameter) null));

        // restart goes through the starter to applySurfacesChange. Idling then lets the session
        // configure and onStartPreviewFinish fire.
        flow.restart();
        shadowOf(Looper.getMainLooper()).idle();
        // The restart records a sequence id, used below to drop frames from older sequences.
        assertNotEquals(-1, flow.restartSequenceId);
        assertNotEquals(-1, flow.capture((CaptureParameter) null));
        // While the flow is active, setParameter writes straight into its request builder.
        flow.setParameter(CaptureRequest.CONTROL_AE_LOCK, true);
        assertEquals(Boolean.TRUE, flow.getRequestBuilder().get(CaptureRequest.CONTROL_AE_LOCK));

        flow.addCaptureCallback(new CameraCaptureSession.CaptureCallback() {
            @Override
            public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request,
                    TotalCaptureResult result) {
                events.add("frame " + result.getSequenceId());
            }
        });
        // a frame of a sequence sent before the last restart is dropped
        flow.captureCallback.onCaptureCompleted(null, null,
                TotalCaptureResultBuilder.newBuilder().setSequenceId(flow.restartSequenceId - 1).build());
        // The frame callback is called directly with null session and request. Only the frame
        // whose sequence id equals restartSequenceId reaches the listener; the one just before it
        // is dropped.
        flow.captureCallback.onCaptureCompleted(null, null,
                TotalCaptureResultBuilder.newBuilder().setSequenceId(flow.restartSequenceId).build());
        // The preview-start event comes first because it was logged during the restart, before any
        // frame was sent.
        assertEquals(List.of("preview started true", "frame " + flow.restartSequenceId), events);
    }

    @Test
    public void lockedOrClosedFlowSendsNothing() {
        flow.active();
        flow.restart();
        shadowOf(Looper.getMainLooper()).idle();
        // Blocking twice under the same "zoom" tag is undone by a single unblock, as the capture
        // below shows.
        flow.blockSetRepeatingRequest("zoom");
        flow.blockSetRepeatingRequest("zoom");
        // While any block is held, capture sends nothing and returns -1.
        assertEquals(-1, flow.capture((CaptureParameter) null));
        flow.unblockSetRepeatingRequest("zoom");
        assertNotEquals(-1, flow.capture((CaptureParameter) null));

        flow.deactive();
        // After deactive, capture returns -1 again even though the session is still configured.
        assertEquals(-1, flow.capture((CaptureParameter) null));
        flow.setParameter(CaptureRequest.CONTROL_AE_LOCK, true);
        // setParameter on a deactivated flow leaves the builder unchanged, so AE lock reads back
        // as null.
        assertEquals(null, flow.getRequestBuilder().get(CaptureRequest.CONTROL_AE_LOCK));
    }
}
