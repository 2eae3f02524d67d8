package com.hihonor.camera2.function.rearselfie.controller;

import android.os.Bundle;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.FoldScreenManager;

/**
 * The fold screen's part in a rear selfie switch on inward fold products: prepare asks the fold
 * screen manager to show its flip animation tip for the rear camera, and release, once the switch
 * has had its time, takes the tip away. There is one tip on the device, so a release removes it
 * whichever controller showed it, and a release with no tip shown asks nothing.
 */
public final class RearSelfieEnvController {
    private static final String TAG = "RearSelfieEnvController";

    private static volatile boolean tipShown = false;

    public RearSelfieEnvController(FunctionEnvironmentInterface environment) {
        // prepare and release are given the environment again, so nothing is kept.
    }

    public void prepare(FunctionEnvironmentInterface environment) {
        Bundle bundle = newTipBundle();
        bundle.putInt(FoldScreenManager.KEY_TIPS_INT_DISPLAY_MODE, AppUtil.getDisplayMode());
        bundle.putString(FoldScreenManager.KEY_TIPS_STR_CAMERA_ID, FoldScreenManager.CAMERA_REAR_ID);
        FoldScreenManager.reqShowTipsToFsm(FoldScreenManager.REQ_SHOW_TIPS, bundle);
        tipShown = true;
        Logger.d(TAG, "flip tip requested");
    }

    public void release(FunctionEnvironmentInterface environment) {
        if (!tipShown) {
            return;
        }
        tipShown = false;
        FoldScreenManager.reqShowTipsToFsm(FoldScreenManager.REQ_REMOVE_TIPS, newTipBundle());
    }

    private static Bundle newTipBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(FoldScreenManager.KEY_TIPS_INT_VIEW_TYPE, FoldScreenManager.TIPS_TYPE_ANIMATION_FLIP);
        return bundle;
    }
}
