/*
 * Shows and hides on-screen text tips while a shutter-optimized capture is running. init stores
 * the controller and context and registers the exposure callback with the controller.
 * startOptimizeAction shows a hold-steady tip, but only for LONG_EXPOSURE. When exposure ends,
 * that tip is hidden and, if the controller still waits for the real picture, an image-quality
 * hint is shown. stopOptimizeAction and deactive set flags that make later showTip calls only log,
 * and they also clear the current text. All display goes through the tips service given to the
 * constructor.
 */
package com.hihonor.camera2.modebase.shutteroptimization;

import logging.LogFormatter;

import android.content.Context;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.TipsPlatformService;

public class ShutterTipsOptimization implements ShutterOptimizationInterface {
    private static final String TAG = ShutterTipsOptimization.class.getSimpleName();

    private ShutterOptimizationController shutterOptimizationController;

    private TipsPlatformService tipService;

    private Context mContext;
    /**
     * Identify whether the optimization has been stopped.
     */
    private boolean isStopOptimization = false;

    /**
     * Identify whether the current is deactive.
     */
    private boolean isDeactive = false;

    /**
     * Exposure callback, used to notify exposure events start and end at present.
     */
    private ShutterOptimizationController.ShutterExposureCallBack exposureCallBack =
            new ShutterOptimizationController.ShutterExposureCallBack() {
                // Nothing happens at exposure start, so the tip from startOptimizeAction stays
                // visible until exposure ends.
                @Override
                public void onExposureBegin() { }

                @Override
                public void onExposureEnd() {
                    // The current tip is hidden first, so the quality hint below replaces it
                    // instead of appearing alongside it.
                    hideTips();
                    if (shutterOptimizationController.isNeedWaitRealPicture()) {
                        showTip(mContext.getResources().getString(R.string
                                .image_quality_improving_hint_toast));
                    }
                }
            };

    public ShutterTipsOptimization(TipsPlatformService iTipService) {
        this.tipService = iTipService;
    }

    @Override
    public void init(ShutterOptimizationController controller, Context context) {
        this.shutterOptimizationController = controller;
        this.mContext = context;
        // The callback is registered under a fixed key; calling init more than once passes the
        // same key and callback each time.
        this.shutterOptimizationController.addShutterExposureCallBack(
                "SHUTTER_TIPS_OPTIMIZATION", exposureCallBack);

        // Only init clears the deactive flag, so after deactive the instance shows no tips again
        // until it is re-initialized.
        isDeactive = false;
    }

    @Override
    public void startOptimizeAction(boolean isNeedUpdateCapture) {
        // The stop flag is cleared before the type check, so a later exposure-end hint can still
        // show even when this call shows no tip itself.
        isStopOptimization = false;
        // Because of the short-circuit, a null context returns before the controller is touched;
        // otherwise init must already have run.
        if (null == mContext || shutterOptimizationController.getShutterOptimizationType()
                != ShutterOptimizationType.LONG_EXPOSURE) {
            return;
        }
        // Any tip that has an image is cleared before the text tip is shown.
        hideTipTextWithImage();
        showTip(mContext.getResources().getString(R.string.super_zoom_keep_phone_stable_hint_Toast));
    }

    @Override
    public void stopOptimizeAction(boolean isFixUi) {
        isStopOptimization = true;
        hideTips();
    }

    @Override
    public void deactive() {
        isDeactive = true;
        hideTips();
    }

    @Override
    public boolean isAvailable(ShutterOptimizationType type) {
        // SHORT, MEDIUM and LONG exposure report true and every other type reports false, even
        // though only LONG_EXPOSURE shows a tip at start.
        switch (type) {
            case SHORT_EXPOSURE:
            case MEDIUM_EXPOSURE:
            case LONG_EXPOSURE:
                return true;
            default:
                break;
        }
        return false;
    }

    private void hideTipTextWithImage() {
        if (tipService == null) {
            Logger.i(TAG, "Shutter optimization hide tip text with image params illegal.");
            return;
        }
        tipService.hideTipWithImage();
    }

    private void hideTips() {
        if (tipService == null) {
            Logger.i(TAG, "Shutter optimization hide tips params illegal.");
            return;
        }
        tipService.hideTipText();
    }

    private void showTip(String tip) {
        if (tipService == null || tip == null) {
            Logger.i(TAG, LogFormatter.concat("Shutter optimization show tips params illegal :", tip));
            return;
        }
        // Both flags must be clear; a stop or a deactive turns later requests, including the
        // exposure-end hint, into a log line.
        if (!isStopOptimization && !isDeactive) {
            tipService.showTipText(tip);
        } else {
            Logger.i(TAG, "Shutter optimization not need show tips.");
        }
    }
}
