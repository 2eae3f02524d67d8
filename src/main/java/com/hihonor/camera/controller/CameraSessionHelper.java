package com.hihonor.camera.controller;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.platform.CameraEnvironment;

/**
 * Keeps the capture session of the camera's own entries in step with the screen: it is destroyed
 * ahead when the screen pauses, that early destruction is called off when it resumes, and the
 * session is closed when the screen ends.
 */
final class CameraSessionHelper {
    private static final String TAG = "CameraSessionHelper";

    private final CameraActivity activity;

    CameraSessionHelper(CameraActivity activity) {
        this.activity = activity;
    }

    void onResume() {
        CameraService cameraService = getCameraService();
        if (cameraService != null) {
            cameraService.cancelDestroySessionAhead();
        }
    }

    void onPause() {
        CameraService cameraService = getCameraService();
        if (cameraService != null) {
            Logger.d(TAG, "destroy session ahead on pause");
            cameraService.destroySessionAhead();
        }
    }

    void onDestroy() {
        CameraService cameraService = getCameraService();
        if (cameraService != null) {
            cameraService.closeSession("activity destroy");
        }
    }

    private CameraService getCameraService() {
        CameraEnvironment environment = activity.getCameraEnvironment();
        return environment == null ? null : environment.get(CameraService.class);
    }
}
