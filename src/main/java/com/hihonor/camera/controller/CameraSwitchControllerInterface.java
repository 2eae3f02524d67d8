/*
 * Contract for switching cameras: callers register switch callbacks, a customizer decides for each
 * CameraMode whether the switch control is visible, and switchCamera performs the change.
 */
package com.hihonor.camera.controller;

import mode.CameraMode;

public interface CameraSwitchControllerInterface {

    interface CameraSwitchCustomizer {
        boolean getCameraSwitchVisibility(CameraMode cameraMode);
    }

    interface OnCameraSwitchCallback {
        void onCameraSwitch();
    }

    void addSwitchCameraCallback(OnCameraSwitchCallback onCameraSwitchCallback);

    void setCameraSwitchCustomizer(CameraSwitchCustomizer cameraSwitchCustomizer);

    void switchCamera();

    void updateCameraSwitchClickListener();
}
