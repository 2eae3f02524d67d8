package com.hihonor.camera2.mode.panorama;

/**
 * Interface for panorama event listener.
 *
 */
public interface PanoramaEventListenerInterface {

    /**
     * panorama stopped.
     */
    void onPanoramaStopped();

    /**
     * panorama finished.
     */
    void onPanoramaFinished();

    /**
     * A capture is available and update preview's image.
     * Must be triggered after capture(com.hihonor.camera2.mode.panorama.PanoramaInterface#onCapture()).
     */
    void onCaptureAvailable();

    /**
     * Panorama canceled.
     */
    void onPanoramaCanceled();
}
