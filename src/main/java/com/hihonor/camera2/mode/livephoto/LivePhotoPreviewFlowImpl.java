/*
 * Watches CONTROL_SIZE parameters and calls the owning mode's reInit whenever the preview size
 * differs from the last one seen. needRecreate clears that cached size, so the next size, even an
 * unchanged one, rebuilds the live photo surface.
 */
package com.hihonor.camera2.mode.livephoto;

import android.hardware.camera2.CaptureRequest;
import android.util.Size;

import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.internal.Key;
import com.hihonor.camera2.api.internal.PreviewFlowImpl;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;

public class LivePhotoPreviewFlowImpl extends PreviewFlowImpl {
    private static final String TAG = "LivePhotoPreviewFlowImpl";

    private Size previewSize = null;
    private LivePhotoModeImpl livePhotoModeImpl;

    public LivePhotoPreviewFlowImpl(CameraService cameraService, StartPreviewInterface startPreviewInterface, int cameraType, LivePhotoModeImpl livePhotoModeImpl) {
        super(cameraService, startPreviewInterface, cameraType);
        this.livePhotoModeImpl = livePhotoModeImpl;
    }

    public synchronized void needRecreate() {
        previewSize = null;
    }

    /**
     * Synchronized with needRecreate so a reset cannot interleave with the compare and update; the
     * base class applies the parameter before reInit runs.
     */
    @Override
    public synchronized <T> void setParameter(CaptureRequest.Key<T> key, T value) {
        super.setParameter(key, value);
        if (Key.CONTROL_SIZE.equals(key) && value instanceof Size) {
            if (previewSize == null || !previewSize.equals((Size)value)) {
                previewSize = (Size)value;
                livePhotoModeImpl.reInit(previewSize);
            }
        }
    }
}
