package com.hihonor.camera2.mode.timelapse.mode;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.internal.PreviewFlowImpl;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;

/**
 * video preview flow implement
 *
 */
public class TimeLapseProPreviewFlowImpl extends PreviewFlowImpl {
    private static final String TAG = "TimeLapseProPreviewFlowImpl";

    /**
     * TimeLapseProPreviewFlowImpl
     *
     * @param cameraService cameraService
     * @param stateMachine stateMachine
     * @param previewMode previewMode
     */
    public TimeLapseProPreviewFlowImpl(CameraService cameraService,
        StartPreviewInterface stateMachine, int previewMode) {
        super(cameraService, stateMachine, previewMode);
    }

    @Override
    protected void acquirePreviewImageReader() {
        //do nothing as don't need preview image reader
        Logger.d(TAG, "Do not need preview image reader.");
    }

    @Override
    public void restart() {
        cameraService.removePreviewImageReader();
        super.restart();
    }
}
