/*
 * Stand-in for the device's camera, for runs on Robolectric (the host), whose own camera makes empty requests:
 * a request made from a template carries the template's defaults, as the device's camera fills them; and a
 * close is done (and told) when close() returns, as a device's camera is before the next one opens; a request
 * may name physical cameras of a logical one.
 */
package devicehost;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.impl.CameraDeviceImpl;
import android.hardware.camera2.impl.CameraMetadataNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

@Implements(CameraDeviceImpl.class)
public class ShadowStandInCameraDevice extends ShadowCameraDeviceImpl {
    @RealObject
    private CameraDeviceImpl device;

    private boolean isClosed;

    private int sequenceId;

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
