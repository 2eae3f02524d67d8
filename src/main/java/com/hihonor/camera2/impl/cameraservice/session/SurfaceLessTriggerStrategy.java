package com.hihonor.camera2.impl.cameraservice.session;

import android.util.Size;
import android.view.Surface;

import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;

/**
 * SurfaceLessTriggerStrategy
 */
public interface SurfaceLessTriggerStrategy {
    /**
     * addTriggerSurface2Request
     *
     * @param previewRequest previewRequest
     */
    void addTriggerSurface2Request(CaptureRequestBuilder previewRequest);

    /**
     * initTrigger
     *
     * @param mainPreviewRequest mainPreviewRequest
     * @param subPreviewRequest subPreviewRequest
     * @param finalCaptureSize finalCaptureSize
     * @return Surface
     */
    Surface initTrigger(CaptureRequestBuilder mainPreviewRequest, CaptureRequestBuilder subPreviewRequest,
        Size finalCaptureSize);

    /**
     * removeTargetFromRequest
     *
     * @param requestBuilderMaster requestBuilderMaster
     * @param requestBuilderSub requestBuilderSub
     */
    void removeTargetFromRequest(CaptureRequestBuilder requestBuilderMaster, CaptureRequestBuilder requestBuilderSub);

    /**
     * destroy
     */
    void destroy();
}
