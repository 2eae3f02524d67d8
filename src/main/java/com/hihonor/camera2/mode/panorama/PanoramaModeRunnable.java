/*
 * Runs one of two hide actions on a bound PanoramaMode. Kind 0 hides the full-screen view on main.
 * Every other kind needs the mode to actually be a FrontPanoramaMode, whose front guide bar it
 * hides.
 */
package com.hihonor.camera2.mode.panorama;

import com.hihonor.camera2.mode.panorama.front.FrontPanoramaMode;

/**
 * 把PanoramaMode中的Runnable写为常量对象
 */
public final class PanoramaModeRunnable implements Runnable {
    public final int kind;

    public final PanoramaMode mode;

    public PanoramaModeRunnable(PanoramaMode mode, int kind) {
        this.kind = kind;
        this.mode = mode;
    }

    /**
     * 在运行的线程中必须重写的函数
     */
    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                PanoramaMode.hideFullScreenViewOnMain(this.mode);
                return;
            default:
                // Throws ClassCastException if the mode is a plain PanoramaMode.
                FrontPanoramaMode.hideFrontPanoramaGuideBar((FrontPanoramaMode) this.mode);
                return;
        }
    }
}
