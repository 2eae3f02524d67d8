/*
 * Burst-mode preview flow whose only addition is restartIfNeed: it restarts the preview only when
 * the camera service prepares its surface, and returns that result.
 */
package com.hihonor.camera2.api.internal;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;

public class BurstPreviewFlowImpl extends PreviewFlowImpl {
    private static final String TAG = "OSGI_NCAM_" + BurstPreviewFlowImpl.class.getSimpleName();

    public BurstPreviewFlowImpl(CameraService cameraService, StartPreviewInterface startPreviewInterface,
                                int requestBuilderType) {
        super(cameraService, startPreviewInterface, requestBuilderType);
    }

    public boolean restartIfNeed() {
        Logger.d(TAG, "restart");
        boolean bSetup = cameraService.prepareSurface();
        if (bSetup) {
            restart();
        }
        return bSetup;
    }


}
