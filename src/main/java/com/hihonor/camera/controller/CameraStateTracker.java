package com.hihonor.camera.controller;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.CameraAppStateService;

/**
 * Follows the camera screen's state: the screen is ready to capture once it is resumed, has the
 * window focus and shows its first frame, which is told once to the CameraAppStateService. A
 * pause or a new intent waits for the next first frame.
 */
final class CameraStateTracker {
    private static final String TAG = "CameraStateTracker";

    private final CameraActivity activity;

    private boolean isResumed;

    private boolean hasFocus;

    private boolean isFirstFrameReady;

    private boolean isReadyNotified;

    CameraStateTracker(CameraActivity activity) {
        this.activity = activity;
    }

    void onResume() {
        isResumed = true;
        notifyIfReady();
    }

    void onPause() {
        isResumed = false;
        isFirstFrameReady = false;
        isReadyNotified = false;
    }

    void onNewIntent() {
        isFirstFrameReady = false;
        isReadyNotified = false;
    }

    void onWindowFocusChanged(boolean hasWindowFocus) {
        hasFocus = hasWindowFocus;
        notifyIfReady();
    }

    void onFirstFrameReady() {
        isFirstFrameReady = true;
        notifyIfReady();
    }

    boolean isReadyToCapture() {
        return isResumed && hasFocus && isFirstFrameReady;
    }

    private void notifyIfReady() {
        if (isReadyNotified || !isReadyToCapture()) {
            return;
        }
        CameraEnvironment environment = activity.getCameraEnvironment();
        PlatformService platformService = environment == null ? null : environment.get(PlatformService.class);
        CameraAppStateService service = platformService == null ? null
                : platformService.getService(CameraAppStateService.class);
        if (service == null) {
            Logger.w(TAG, "no camera app state service");
            return;
        }
        isReadyNotified = true;
        Logger.i(TAG, "camera ready to capture");
        service.onReadyToCapture();
    }
}
