package com.hihonor.camera2.impl.cameraservice.device;

/**
 * OpenCallback
 */
public interface OpenCallback {
    /**
     * Receives the exception when opening a camera fails.
     */
    void onFailure(Exception e);
}
