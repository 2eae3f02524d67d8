/*
 * Wraps a PreviewFlowImpl for service-host preview and routes camera metadata through a listener
 * that cameraService receives only once active() registers it. When the normalized service-host
 * architecture is supported and a result is tagged with the bypass buffer type, the result's
 * metadata is copied into the preview request builder and a new capture is issued. Every other
 * result goes to the wrapped flow as a completed capture.
 */
package com.hihonor.camera2.api.internal;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.ServiceHostPreviewFlowInterface;
import com.hihonor.camera2.captureflow.CaptureListener;
import com.hihonor.camera2.utils.ServiceHostCameraUtil;
import com.hihonor.servicehost.ServiceHostMetadata;

import camerakeys.MetadataKeys;

public class ServiceHostPreviewFlowImpl implements ServiceHostPreviewFlowInterface {
    private static final Byte BYPASS_BUFFER_TYPE = 1;
    private static final String TAG = ServiceHostPreviewFlowImpl.class.getSimpleName();
    private final CameraService cameraService;
    /**
     * Read once at construction, so a later change in support is not seen by this instance.
     */
    private boolean isNormalizedSHArch = ServiceHostCameraUtil.isNormalizedSHArchSupported();
    private CaptureListener.MetadataListener metadataListener = result -> {
        Byte type;
        if (this.isNormalizedSHArch && (type = result.get(MetadataKeys.BUFFER_TYPE)) != null && type == BYPASS_BUFFER_TYPE) {
            Logger.logD(TAG, "update CaptureResult meta to CaptureRequest");
            ServiceHostMetadata.updateToCaptureRequest(this.mPreviewFlow.getRequestBuilder().getRequestBuilder(), result);
            // Resubmits with a null parameter, then returns so this result is not also reported as
            // completed.
            this.capture(null);
            return;
        }
        // No session or request is available here, so both are passed as null, with capture id 1.
        this.notifyCaptureCompleted(null, null, result, 1);
    };
    private PreviewFlowImpl mPreviewFlow;

    public ServiceHostPreviewFlowImpl(PreviewFlowImpl previewFlow, CameraService cameraService2) {
        this.mPreviewFlow = previewFlow;
        this.cameraService = cameraService2;
    }

    @Override
    public void active() {
        this.cameraService.setMetadataListener(this.metadataListener);
    }

    @Override
    public void capture(CaptureParameter parameter) {
        this.mPreviewFlow.capture(parameter);
    }

    private void notifyCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result, int captureId) {
        this.mPreviewFlow.notifyCaptureCompleted(session, request, result, captureId);
    }
}
