/*
 * Stand-in for the device's camera, for runs on Robolectric (the host), whose own camera makes empty requests:
 * a request made from a template carries the template's defaults, as the device's camera fills them; and a
 * close is done (and told) when close() returns, as a device's camera is before the next one opens; a request
 * may name physical cameras of a logical one; a new capture session closes the one before, as a device's does, and
 * knows the outputs it was made with.
 */
package devicehost;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.impl.CameraDeviceImpl;
import android.hardware.camera2.impl.CameraMetadataNative;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.os.Handler;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

@Implements(CameraDeviceImpl.class)
public class ShadowStandInCameraDevice extends ShadowCameraDeviceImpl {
    @RealObject
    private CameraDeviceImpl device;

    private boolean isClosed;

    private int sequenceId;

    /** The capture session made last, which the next one replaces. */
    private CameraCaptureSession session;

    @Implementation
    @Override
    protected void close() {
        if (isClosed) {
            return;
        }
        isClosed = true;
        ReflectionHelpers.callInstanceMethod(ShadowCameraDeviceImpl.class, this, "markClosed");
        // the app's own callback, which the camera's client wrapper would post to its executor
        CameraDevice.StateCallback callback = ReflectionHelpers.getField(
                ReflectionHelpers.getField(device, "mDeviceCallback"), "mClientStateCallback");
        callback.onClosed(device);
    }

    @Implementation
    @Override
    protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback,
            Handler handler) throws CameraAccessException {
        checkIfCameraClosedOrInError();
        CameraCaptureSession made = replaceSession(callback, handler::post, outputs);
        handler.post(() -> callback.onConfigured(made));
    }

    @Implementation
    @Override
    protected void createCaptureSession(SessionConfiguration configuration) throws CameraAccessException {
        checkIfCameraClosedOrInError();
        List<Surface> outputs = new ArrayList<>();
        for (OutputConfiguration output : configuration.getOutputConfigurations()) {
            outputs.addAll(output.getSurfaces());
        }
        CameraCaptureSession made = replaceSession(configuration.getStateCallback(), configuration.getExecutor(),
                outputs);
        configuration.getExecutor().execute(() -> configuration.getStateCallback().onConfigured(made));
    }

    /**
     * A new session, as a device's camera makes it: the one before answers no more requests from now on and is told
     * closed, on the new one's executor, before the new one is told configured.
     */
    private CameraCaptureSession replaceSession(CameraCaptureSession.StateCallback callback, Executor executor,
            List<Surface> outputs) {
        if (session != null) {
            ((ShadowStandInCaptureSession) Shadow.extract(session)).replaced(executor);
        }
        session = ReflectionHelpers.callInstanceMethod(ShadowCameraDeviceImpl.class, this,
                "createCameraCaptureSession", ClassParameter.from(CameraCaptureSession.StateCallback.class, callback));
        ((ShadowStandInCaptureSession) Shadow.extract(session)).outputs = new ArrayList<>(outputs);
        return session;
    }

    @Implementation
    @Override
    protected CaptureRequest.Builder createCaptureRequest(int templateType) {
        return withTemplateDefaults(super.createCaptureRequest(templateType), templateType);
    }

    /** A request that names physical cameras of this logical one: each one's settings start as the request's. */
    @Implementation
    protected CaptureRequest.Builder createCaptureRequest(int templateType, Set<String> physicalCameraIds) {
        return withTemplateDefaults(new CaptureRequest.Builder(new CameraMetadataNative(), false,
                CameraCaptureSession.SESSION_ID_NONE, device.getId(), physicalCameraIds), templateType);
    }

    /** The sequence id of the next request that a session of this camera takes. */
    synchronized int nextSequenceId() {
        return ++sequenceId;
    }

    private static CaptureRequest.Builder withTemplateDefaults(CaptureRequest.Builder builder, int templateType) {
        int intent;
        int focus = CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
        switch (templateType) {
            case CameraDevice.TEMPLATE_STILL_CAPTURE:
                intent = CaptureRequest.CONTROL_CAPTURE_INTENT_STILL_CAPTURE;
                break;
            case CameraDevice.TEMPLATE_RECORD:
                intent = CaptureRequest.CONTROL_CAPTURE_INTENT_VIDEO_RECORD;
                focus = CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO;
                break;
            case CameraDevice.TEMPLATE_VIDEO_SNAPSHOT:
                intent = CaptureRequest.CONTROL_CAPTURE_INTENT_VIDEO_SNAPSHOT;
                focus = CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO;
                break;
            case CameraDevice.TEMPLATE_ZERO_SHUTTER_LAG:
                intent = CaptureRequest.CONTROL_CAPTURE_INTENT_ZERO_SHUTTER_LAG;
                break;
            case CameraDevice.TEMPLATE_MANUAL:
                intent = CaptureRequest.CONTROL_CAPTURE_INTENT_MANUAL;
                focus = CaptureRequest.CONTROL_AF_MODE_OFF;
                break;
            default:
                intent = CaptureRequest.CONTROL_CAPTURE_INTENT_PREVIEW;
                break;
        }
        builder.set(CaptureRequest.CONTROL_CAPTURE_INTENT, intent);
        builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
        builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
        builder.set(CaptureRequest.CONTROL_AF_MODE, focus);
        builder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
        builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
        builder.set(CaptureRequest.JPEG_QUALITY, (byte) 95);
        builder.set(CaptureRequest.JPEG_ORIENTATION, 0);
        return builder;
    }
}
