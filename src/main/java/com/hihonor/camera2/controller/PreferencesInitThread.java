/*
 * Loads the live-photo and front-sub preference configs off the calling thread, timing each under
 * the application's log tag; CameraApplication starts it after PreferencesUtil.init.
 */
package com.hihonor.camera2.controller;

import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.PreferencesUtil;

final class PreferencesInitThread extends Thread {
    @Override
    public void run() {
        super.run();
        Log log = Log.begin("CameraApplication", "PreferencesUtil.initLivePhotoConfig");
        PreferencesUtil.initLivePhotoConfig();
        log.end();
        Log log1 = Log.begin("CameraApplication", "PreferencesUtil.initFrontSubConfig");
        PreferencesUtil.initFrontSubConfig();
        log1.end();
    }
}
