/*
 * Runs on a background thread to load preferences and then the custom configuration while it holds
 * a permit of the preference semaphore from FyuseSdkUtils, and releases that permit only after
 * both static initialisations have returned.
 */
package com.hihonor.camera2.controller;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FyuseSdkUtils;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.PreferencesUtil;

final class PreferenceInitTask implements Runnable {
    private static final String TAG = "PreferenceProvider";

    @Override
    public void run() {
        Log log;
        log = Log.begin(TAG, "PreferencesUtil.staticInit");
        try {
            FyuseSdkUtils.PREFERENCE_SEMAPHORE.acquire();
        } catch (InterruptedException e) {
            Logger.d(TAG, "InterruptedException =" + e.getLocalizedMessage());
            // As with the acquire above, an interrupted wait still takes the permit so the
            // matching release stays balanced, and the interrupt flag is then restored.
            FyuseSdkUtils.PREFERENCE_SEMAPHORE.acquireUninterruptibly();
            Thread.currentThread().interrupt();
        }
        PreferencesUtil.staticInit();
        log.end();
        log = Log.begin(TAG, "CustomConfigurationUtil.staticInit");
        CustomConfigurationUtil.staticInit();
        FyuseSdkUtils.PREFERENCE_SEMAPHORE.release();
        log.end();
    }
}
