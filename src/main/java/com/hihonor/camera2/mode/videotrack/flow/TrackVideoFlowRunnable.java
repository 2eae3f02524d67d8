/*
 * Wraps one of two deferred calls in a Runnable so it can be posted. run() picks the call by kind:
 * kind 0 calls TrackVideoFlow.runPendingTask, and any other kind calls
 * TrackingFunction.runPendingTask.
 */
package com.hihonor.camera2.mode.videotrack.flow;

import com.hihonor.camera2.mode.videotrack.function.TrackingFunction;

public final class TrackVideoFlowRunnable implements Runnable {
    public final int kind;

    public final Object target;

    /**
     * The caller must pair kind with a target of the matching type, or run() fails with a
     * ClassCastException.
     */
    public TrackVideoFlowRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // kind 0: target为TrackVideoFlow, 其他: target为TrackingFunction
        switch (kind) {
            case 0:
                TrackVideoFlow.runPendingTask((TrackVideoFlow) target);
                return;
            default:
                TrackingFunction.runPendingTask((TrackingFunction) target);
                return;
        }
    }
}
