/*
 * Plain mutable holder for the camera state a tracking run needs: fovX, lens facing, orientation,
 * preview size and zoom ratio. It is passed with the face box to
 * GimbalCommandInterface.runGimbalTracking.
 */
package com.hihonor.camera2.api.platform.gimbal;

import android.util.Size;

public class GimbalTrackingParam {
    private float fovX;
    private boolean isFrontCamera;
    private boolean isLandscape;
    /**
     * Stays null until setPreviewSize is called. The other fields likewise start at 0 or false, so
     * an unset value reads as 0, false or null.
     */
    private Size previewSize;
    private float zoomRatio;

    public float getFovX() {
        return fovX;
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    public float getZoomRatio() {
        return zoomRatio;
    }

    public boolean isFrontCamera() {
        return isFrontCamera;
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    public void setFovX(float fovX) {
        this.fovX = fovX;
    }

    public void setFrontCamera(boolean frontCamera) {
        isFrontCamera = frontCamera;
    }

    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    public void setPreviewSize(Size previewSize) {
        this.previewSize = previewSize;
    }

    public void setZoomRatio(float zoomRatio) {
        this.zoomRatio = zoomRatio;
    }
}
