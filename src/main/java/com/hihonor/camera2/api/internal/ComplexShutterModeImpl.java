/*
 * Pairs a capture flow with a preview flow and tracks whether the mode has been switched to slow
 * shutter. The constructor chosen decides the capture flow type, and updateSlowFlow only has an
 * effect when that flow is a ComplexShutterFlowImpl. A shutter optimization controller is held
 * here behind synchronized accessors.
 */
package com.hihonor.camera2.api.internal;

import android.content.Context;

import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.modebase.shutteroptimization.ShutterOptimizationController;

/**
 * ComplexShutterModeImpl
 *
 */
public class ComplexShutterModeImpl extends BaseMode {

    /**
     * Becomes true only through updateSlowFlow; nothing shown sets it back to false.
     */
    private boolean isSlowShutterMode = false;

    private ShutterOptimizationController shutterOptimizationController;

    public ComplexShutterModeImpl() {
        super();
    }

    public ComplexShutterModeImpl(Context context,
                                  CameraService cameraService,
                                  StartPreviewInterface startPreviewInterface) {
        super();
        // This constructor builds a plain CaptureFlowImpl, so a later updateSlowFlow changes
        // nothing and the mode never reports slow.
        captureFlow = new CaptureFlowImpl(context, cameraService, startPreviewInterface);
        previewFlow = new PreviewFlowImpl(cameraService, startPreviewInterface,1);
        isSlowShutterMode = false;
    }

    public ComplexShutterModeImpl(Context context,
                                  CameraService cameraService,
                                  StartPreviewInterface startPreviewInterface,
                                  CameraEnvironment cameraEnvironment) {
        super();
        // Only this constructor, which also takes an environment, builds the flow that supports
        // the slow path.
        captureFlow = new ComplexShutterFlowImpl(context, cameraService, startPreviewInterface, cameraEnvironment);
        previewFlow = new PreviewFlowImpl(cameraService, startPreviewInterface,1);
        isSlowShutterMode = false;
    }

    public synchronized ShutterOptimizationController getShutterOptimizationController() {
        return shutterOptimizationController;
    }

    public boolean isSlowShutterMode() {
        return isSlowShutterMode;
    }

    public synchronized void setShutterOptimizationController(ShutterOptimizationController shutterOptimizationController) {
        this.shutterOptimizationController = shutterOptimizationController;
    }

    /**
     * One-way switch: it sets the mode flag and turns slow shutter on in the flow, and there is no
     * matching call to turn it off.
     */
    public void updateSlowFlow() {
        if (captureFlow instanceof ComplexShutterFlowImpl) {
            isSlowShutterMode = true;
            ((ComplexShutterFlowImpl) captureFlow).setSlowShutter(isSlowShutterMode);
        }
    }
}
