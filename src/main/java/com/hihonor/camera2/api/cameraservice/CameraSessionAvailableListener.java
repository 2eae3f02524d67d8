/*
 * Two callbacks without arguments, one marking a start and one an end.
 */
package com.hihonor.camera2.api.cameraservice;

public interface CameraSessionAvailableListener {
    void onCreateSessionBegin();

    void onCreateSessionEnd();
}
