/*
 * Sets up the repeating preview burst for an AR animoji flow, with the depth stream fed at a fixed
 * ratio to the preview requests. setRepeating takes the preview and depth surfaces from the camera
 * service. It drops the preview target when depth is active and the small window is off. It then
 * builds one request that carries every current target and extra requests without depth, whose
 * count sets the ratio. The whole list is sent as one repeating burst.
 */
package com.hihonor.camera2.api.internal;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

import androidx.annotation.NonNull;

import surface.SurfaceWrapper;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.PropertiesUtil;
import com.hihonor.camera2.utils.SurfaceUtil;

import camerakeys.CharacteristicKeys2;

import java.util.ArrayList;

public class AR3DAnimojiPreviewFlowImpl extends BaseARPreviewFlowImpl {
    private static final String TAG = AR3DAnimojiPreviewFlowImpl.class.getSimpleName();

    /**
     * Read once, at construction. When true, the preview surface stays a target even when a depth
     * surface exists.
     */
    private boolean isShowPreviewSmallWindow;

    /**
     * Constructor
     * @param cameraService camera service interface
     */
    public AR3DAnimojiPreviewFlowImpl(CameraService cameraService, StartPreviewInterface startPreviewInterface,
            int cameraId) {
        super(cameraService, startPreviewInterface, cameraId);
        isShowPreviewSmallWindow = PropertiesUtil.getBoolean("ShowPreviewSmallWindow", false);
    }

    /**
     * Returns false when the service, its characteristics or the DUALIR_SUPPORTED key is null, so
     * only an explicit TRUE selects the 1:1 ratio.
     */
    private boolean isDualirSupported() {
        if (cameraService == null) {
            return false;
        }

        SilentCameraCharacteristics characteristics = cameraService.getCameraCharacteristics();
        if (characteristics == null) {
            return false;
        }

        Boolean ret = characteristics.get(CharacteristicKeys2.DUALIR_SUPPORTED);
        if (ret == null) {
            return false;
        }
        return ret;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("IS2_INCONSISTENT_SYNC")
    @Override
    protected int setRepeating(@NonNull CaptureRequestBuilder builderSrc,
        CameraCaptureSession.CaptureCallback listener) {
        SurfaceWrapper previewSurfaceWrap = cameraService.getPreviewSurface();
        SurfaceWrapper depthSurface = cameraService.getDepthSurface();
        boolean isDepthInit = true;
        // Depth counts as active only when a depth surface exists and the small preview window is
        // off.
        if (SurfaceUtil.isEmpty(depthSurface) || isShowPreviewSmallWindow) {
            isDepthInit = false;
        }
        if (!SurfaceUtil.isEmpty(previewSurfaceWrap) && isDepthInit) {
            Logger.i(TAG, "remove previewSurfaceWrap");
            builderSrc.removeTarget(previewSurfaceWrap.getSurface());
        }
        // Update the preview
        ArrayList<CaptureRequest> requestList = new ArrayList<>(10);
        // Built before any target is removed, so this first request still carries the depth
        // surface if there is one.
        requestList.add(builderSrc.build());

        if (!SurfaceUtil.isEmpty(depthSurface)) {
            // depth
            builderSrc.removeTarget(depthSurface.getSurface());
            // Only a Boolean true selects 2:1. The default FALSE, or any non-Boolean result, falls
            // through to the dual-IR check.
            Object reultValue = CustomConfigurationUtil.getSystemProperty("detphfps30",
                Boolean.FALSE, Boolean.class);
            if (reultValue instanceof Boolean && (boolean) reultValue) {
                requestList.add(builderSrc.build());
                Logger.i(TAG, "setRepeating builder Request yuv:depth = 2:1");
            } else {
                if (isDualirSupported()) {
                    Logger.i(TAG, "setRepeating builder Request yuv:depth = 1:1");
                } else {
                    // Three extra requests plus the first give four frames per burst, and one of
                    // them carries depth, which is the logged 4:1.
                    requestList.add(builderSrc.build());
                    requestList.add(builderSrc.build());
                    requestList.add(builderSrc.build());
                    Logger.i(TAG, "setRepeating builder Request yuv:depth = 4:1");
                }
            }
            // Puts the depth target back so the caller's builder still has it for the next call.
            builderSrc.addTarget(depthSurface.getSurface());
        }

        // The burst repeats in list order, and the service's return code is passed straight back.
        return cameraService.setRepeatingBurst(requestList, listener);
    }
}
