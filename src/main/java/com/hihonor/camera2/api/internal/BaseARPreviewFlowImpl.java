/*
 * Preview flow that always reports that it waits for a surface update. On deactivation it drops
 * every registered surface state callback after the parent deactivation has run.
 */
package com.hihonor.camera2.api.internal;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;

public class BaseARPreviewFlowImpl extends PreviewFlowImpl {
    private static final String TAG = "BaseARPreviewFlowImpl";

    public BaseARPreviewFlowImpl(CameraService cameraService,
                                 StartPreviewInterface startPreviewInterface,
                                 int previewType) {
        super(cameraService, startPreviewInterface, previewType);
    }

    @Override
    public boolean isWaitSurfaceUpdated() {
        return true;
    }

    @Override
    public void deactive() {
        super.deactive();
        // The callbacks are cleared only after super.deactive(), so they stay registered through
        // the parent's teardown and are gone for any later activation.
        surfaceStateCallbacks.clear();
        Logger.i(TAG, "surfaceStateCallbacks clear");
    }
}
