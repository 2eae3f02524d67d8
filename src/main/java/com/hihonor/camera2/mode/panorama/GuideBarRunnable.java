/*
 * Defers one of two guide-bar actions as a Runnable. Kind 0 casts target to PanoramaMode and shows
 * the front guide bar. Any other kind casts target to BackPanoramaGuideBar and refreshes it for
 * the capture state.
 */
package com.hihonor.camera2.mode.panorama;

import com.hihonor.camera2.mode.panorama.ui.back.BackPanoramaGuideBar;

/**
 * 把BackPanoramaGuideBar中的Runnable写为常量对象
 */
public final class GuideBarRunnable implements Runnable {
    public final int kind;

    /**
     * Its runtime type must match kind, or the cast in run throws ClassCastException.
     */
    public final Object target;

    public GuideBarRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                PanoramaMode.showFrontGuideBar((PanoramaMode) this.target);
                return;
            default:
                BackPanoramaGuideBar.refreshForCaptureState((BackPanoramaGuideBar) this.target);
        }
    }
}
