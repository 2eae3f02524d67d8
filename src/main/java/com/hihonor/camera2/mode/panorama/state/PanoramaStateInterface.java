package com.hihonor.camera2.mode.panorama.state;

/**
 * Panorama Mode State Interface.
 *
 */
public interface PanoramaStateInterface {
    /**
     * onstart.
     */
    void onStart();

    /**
     * onstop.
     */
    void onStop();
}
