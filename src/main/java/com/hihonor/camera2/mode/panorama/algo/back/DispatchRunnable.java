/*
 * Holds a target and a selector so one Runnable can run either of two static actions: selector 0
 * passes the target to ArcsoftAlgo.runDispatchedTask, any other value to
 * BackPanoramaGuideBar.applyBarBackground.
 */
package com.hihonor.camera2.mode.panorama.algo.back;

import com.hihonor.camera2.mode.panorama.ui.back.BackPanoramaGuideBar;

/**
 * Runnable that dispatches to one of several targets by selector.
 */
public final class DispatchRunnable implements Runnable {
    public final int selector;
    public final Object target;
    public DispatchRunnable(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (selector) {
            case 0: ArcsoftAlgo.runDispatchedTask((ArcsoftAlgo) target); return;
            // Every non-zero selector lands here, so the target must then be a
            // BackPanoramaGuideBar or the cast throws ClassCastException.
            default: BackPanoramaGuideBar.applyBarBackground((BackPanoramaGuideBar)target); return;
        }
    }
}
