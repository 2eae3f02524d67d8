/*
 * Declares a zoom-bar status service: listeners register for changes to the enabled state, and
 * callers can query zoom, hide and disable it, or show and enable it.
 */
package com.hihonor.camera2.api.platform.service;

public interface ZoomBarStatusService {
    
    interface ZoomBarStatusCallback {
        void onZoomBarStatusChanged(boolean isEnabled);
    }

    void addCallback(ZoomBarStatusCallback zoomBarStatusCallback);

    boolean isZoomEnabled();

    void removeCallback(ZoomBarStatusCallback zoomBarStatusCallback);

    void hideAndDisableZoom();

    void showAndEnableZoom();
}
