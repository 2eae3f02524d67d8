/*
 * Runs on a background executor to initialise camera-controller and constant data while it holds a
 * permit of the semaphore shared through FyuseSdkUtils, and releases that permit only after
 * ConstantValue.staticInit has finished.
 */
package com.hihonor.camera2.controller;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.FyuseSdkUtils;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.constant.ConstantValue;

final class ConstantInitTask implements Runnable {
    private static final String TAG = "PreferenceProvider";

    @Override
    public void run() {
        Log log;
        log = Log.begin(TAG, "AppUtil.setContext");
        try {
            FyuseSdkUtils.CONSTANT_VALUE_SEMAPHORE.acquire();
        } catch (InterruptedException e) {
            Logger.d(TAG, "InterruptedException =" + e.getLocalizedMessage());
            // If the wait is interrupted, the permit is still taken uninterruptibly so that the
            // later release stays balanced, and the thread's interrupt flag is restored
            // afterwards.
            FyuseSdkUtils.CONSTANT_VALUE_SEMAPHORE.acquireUninterruptibly();
            Thread.currentThread().interrupt();
        }
        log.end();
        log = Log.begin(TAG, "CameraAbilityInterface.init()");
        CameraController3.init();
        log.end();
        log = Log.begin(TAG, "ConstantValue.CAMERA_BACK_NAME");
        ConstantValue.staticInit();
        FyuseSdkUtils.CONSTANT_VALUE_SEMAPHORE.release();
        log.end();
    }
}
