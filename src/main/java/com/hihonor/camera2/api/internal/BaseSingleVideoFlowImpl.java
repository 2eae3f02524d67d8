/*
 * Single-camera video flow that reuses BaseMultiFlow's recording logic. On each activation it
 * takes the camera service from the VideoFlowPro and initializes capture requests with 4. Snapshot
 * permission comes from a settable flag, not the device capability check used by the parent.
 */
package com.hihonor.camera2.api.internal;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.plugin.ModePlugin;

public class BaseSingleVideoFlowImpl extends BaseMultiFlow {
    private static final String TAG = "BaseSingleVideoFlowImpl";

    private VideoFlowPro videoFlowPro;
    private boolean isAllowTakePicture = true;

    public BaseSingleVideoFlowImpl(@NonNull VideoFlowPro videoFlow, ModePlugin modePlugin,
                                   PlatformService platformService) {
        super(videoFlow, platformService, modePlugin);
        this.videoFlowPro = videoFlow;
        Logger.i(TAG, "Base single video flow");
    }

    @Override
    public boolean active() {
        // The parent activation runs first, and the camera service is fetched again on every
        // activation.
        super.active();
        cameraService = videoFlowPro.getCameraService();
        cameraService.initCaptureRequest(4);
        return true;
    }

    @Override
    public boolean isAllowTakePicture() {
        return isAllowTakePicture;
    }

    /**
     * Defaults to true until a caller changes it.
     */
    public void setIsAllowTakePicture(boolean isAllowTakePicture) {
        this.isAllowTakePicture = isAllowTakePicture;
    }
}
