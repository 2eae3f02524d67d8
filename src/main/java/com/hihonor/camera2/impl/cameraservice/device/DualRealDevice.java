package com.hihonor.camera2.impl.cameraservice.device;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;

import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;

import java.util.Set;

/**
 * A camera whose requests carry two builders, the first for its main output and the second for
 * the other outputs (CaptureRequestBuilder routes each surface by its type); both go to the one
 * session of the camera.
 */
public class DualRealDevice extends SingleRealDevice {
    public DualRealDevice(Context context, Handler backgroundHandler, CaptureSessionLock captureSessionLock) {
        super(context, backgroundHandler, captureSessionLock, true);
    }

    private CaptureRequestBuilder dual(int templateType, Set<String> physicalIds) throws CameraAccessException {
        return new CaptureRequestBuilder(new CaptureRequest.Builder[] {
            createCaptureRequest(templateType, physicalIds), createCaptureRequest(templateType, physicalIds)});
    }

    @Override
    public CaptureRequestBuilder initPreviewRequest(int templateType) throws CameraAccessException {
        return dual(templateType, null);
    }

    @Override
    public CaptureRequestBuilder initPreviewRequest(int templateType, Set<String> physicalIds)
            throws CameraAccessException {
        return dual(templateType, physicalIds);
    }

    @Override
    public CaptureRequestBuilder initCaptureRequest(int templateType) throws CameraAccessException {
        return dual(templateType, null);
    }

    @Override
    public CaptureRequestBuilder initCaptureRequest(int templateType, Set<String> physicalIds)
            throws CameraAccessException {
        return dual(templateType, physicalIds);
    }
}
