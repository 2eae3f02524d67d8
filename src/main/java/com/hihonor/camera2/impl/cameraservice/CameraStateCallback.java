/*
 * Listener for camera open, close and session-configuration stages, each with a start and a
 * completion method.
 */
package com.hihonor.camera2.impl.cameraservice;

public interface CameraStateCallback {

    void onCameraOpenStart();

    void onCameraOpened();

    void onCameraCloseStart();

    void onCameraClosed();

    void onSessionConfigStart();

    void onSessionConfiged();
}
