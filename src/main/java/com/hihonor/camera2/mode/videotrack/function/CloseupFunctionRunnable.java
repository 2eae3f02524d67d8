/*
 * Wraps one of two deferred closeup calls in a Runnable. run() passes target to
 * CloseupFunction.showCloseupElements when kind is 0, and to CloseupView.performRotation for any
 * other kind.
 */
package com.hihonor.camera2.mode.videotrack.function;

import com.hihonor.camera2.mode.videotrack.view.CloseupView;

public final class CloseupFunctionRunnable implements Runnable {
    public final int kind;

    public final Object target;

    /**
     * kind must match the target's type: 0 needs a CloseupFunction, and anything else needs a
     * CloseupView, or run() fails with a ClassCastException.
     */
    public CloseupFunctionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // kind 0: target为CloseupFunction, 其他: target为CloseupView
        switch (kind) {
            case 0:
                CloseupFunction.showCloseupElements((CloseupFunction) target);
                return;
            default:
                CloseupView.performRotation((CloseupView) target);
                return;
        }
    }
}
