/*
 * Video mode implementation that, after the base VideoModeImpl is built from the VideoFlowPro,
 * installs an animoji preview flow and an AR video capture flow.
 */
package com.hihonor.camera2.modebase;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.internal.AR3DAnimojiPreviewFlowImpl;
import com.hihonor.camera2.api.internal.BaseARVideoFlowImpl;
import com.hihonor.camera2.api.internal.VideoFlowPro;
import com.hihonor.camera2.api.internal.VideoModeImpl;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;

/**
 * 3D Animoji Video Mode
 */
public class AR3DAnimojiVideoModeImpl extends VideoModeImpl {
    public AR3DAnimojiVideoModeImpl(@NonNull VideoFlowPro pro, PlatformService platformService) {
        super(pro, false);
        // initFlow runs after super returns, so these flows are the ones held once construction
        // ends.
        initFlow(pro.getCameraService(), pro.getStartPreviewInterface(), platformService);
    }

    private void initFlow(CameraService cameraService,
                          StartPreviewInterface startPreviewInterface,
                          PlatformService platformService) {
        // The preview flow takes the camera service and start-preview interface from the
        // VideoFlowPro plus a literal 1; the capture flow needs only the platform service.
        previewFlow = new AR3DAnimojiPreviewFlowImpl(cameraService,
                startPreviewInterface, 1);
        captureFlow = new BaseARVideoFlowImpl(platformService);
    }
}
