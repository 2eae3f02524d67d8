/*
 * Preview flow that sends the video snapshot size to the camera service as a JPEG capture size.
 * Every other request key goes to the inherited preview-flow handling, and a null key is dropped
 * before anything is logged.
 */
package com.hihonor.camera2.api.internal;

import android.graphics.ImageFormat;
import android.hardware.camera2.CaptureRequest;
import android.util.Size;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;

public class BaseAIVideoPreviewFlowImpl extends PreviewFlowImpl {
    private static final String TAG = "osgi NCAM_BaseAIVideoPreviewFlowImpl";

    public BaseAIVideoPreviewFlowImpl(CameraService cameraService,
            StartPreviewInterface startPreviewInterface,
            int previewType) {
        super(cameraService, startPreviewInterface, previewType);
    }

    /**
     * Synchronized on the flow, so a snapshot-size change and other key updates on the same flow
     * are applied one at a time.
     */
    @Override
    public synchronized <T> void setParameter(CaptureRequest.Key<T> key, T value) {
        if (key == null) {
            return;
        }
        Logger.d(TAG, Logger.Domain.SET,
                "setParameter(" + key.getName() + "," + value + ")");
        // This branch needs both the snapshot key and a Size value. The snapshot key with any
        // other value type, or with null, falls through to the parent setParameter.
        if (Key.VIDEO_SNAPSHOT_SIZE.equals(key) && value instanceof Size) {
            // Video snapshot size goes straight to the capture size as JPEG
            cameraService.setCaptureSize((Size) value, ImageFormat.JPEG);
        } else {
            super.setParameter(key, value);
        }
    }
}
