/*
 * Builds the preview and capture flow pair for time-lapse: in app mode it uses the pro preview and
 * pro capture flows, and otherwise a video preview flow feeding TimeLapseFlowImpl. destroy()
 * passes cleanup on to the capture flow.
 */
package com.hihonor.camera2.mode.timelapse.mode;

import android.content.Context;

import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.internal.BaseMode;
import com.hihonor.camera2.api.internal.VideoPreviewFlowImpl;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.utils.Util;

/**
 * Time-lapse mode
 *
 */
public class TimeLapseModeImpl extends BaseMode {
    /**
     * constructor
     * @param cameraService main service
     * @param stateMachine start preview interface
     * @param bus bus
     * @param uiController ui controller
     * @param isAppMode boolean
     * @param context application context
     */
    public TimeLapseModeImpl(CameraService cameraService,
            StartPreviewInterface stateMachine,
            Bus bus,
            UiController uiController,
            boolean isAppMode,
            final Context context) {
        if (isAppMode) {
            previewFlow = new TimeLapseProPreviewFlowImpl(cameraService, stateMachine,
                1);
            captureFlow = new TimeLapseProFlowImpl(previewFlow, cameraService,
                bus, uiController, stateMachine, context);
        } else {
            // The third argument is true unless the device uses algo arch 2.
            previewFlow = new VideoPreviewFlowImpl(cameraService, stateMachine, !Util.isAlgoArch2(),
                3);
            captureFlow = new TimeLapseFlowImpl(previewFlow, cameraService, bus, uiController, context);
        }
    }

    public void destroy() {
        // Only a capture flow derived from TimeLapseFlowBase is destroyed here; any other kind is
        // left as it is.
        if (captureFlow != null
                && captureFlow instanceof TimeLapseFlowBase) {
            ((TimeLapseFlowBase) captureFlow).destroy();
        }
    }
}
