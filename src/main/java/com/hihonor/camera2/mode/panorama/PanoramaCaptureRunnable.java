/*
 * Picks one of two capture-flow actions by kind. Kind 0 resets the capture drawable of a
 * PanoramaMode target. Any other kind treats target as a PanoramaCaptureFlowImpl and calls
 * onStopCapture on its pre-capture-handlers-finished callback.
 */
package com.hihonor.camera2.mode.panorama;

import com.hihonor.camera2.mode.panorama.mode.PanoramaCaptureFlowImpl;

/**
 * 把PanoramaCaptureFlowImpl中的Runnable写为常量对象
 */
public final class PanoramaCaptureRunnable implements Runnable {
    public final int kind;

    /**
     * The cast in run relies on this type matching kind.
     */
    public final Object target;

    public PanoramaCaptureRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                PanoramaMode.resetCaptureDrawable((PanoramaMode) this.target);
                return;
            default:
                ((PanoramaCaptureFlowImpl) this.target).getPreCaptureHandlersFinishedCallback().onStopCapture();
        }
    }
}
