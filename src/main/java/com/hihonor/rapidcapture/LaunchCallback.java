package com.hihonor.rapidcapture;

import com.hihonor.camera.utils.Logger;

/**
 * Takes the rapid capture overlay away once the camera screen was launched, or could not be.
 */
final class LaunchCallback implements RapidActivityLauncher.Listener {
    private static final String TAG = "RapidCaptureService";

    private final AbstractCameraHelper helper;

    LaunchCallback(AbstractCameraHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onActivityLaunchSuccess() {
        helper.postRemoveView();
    }

    @Override
    public void onActivityLaunchFailure() {
        Logger.e(TAG, "camera launch failed");
        helper.postRemoveView();
    }
}
