/*
 * Ties the hold-steady tip to mode activity: activation shows it only if it is not already
 * showing, deactivation hides it only if it is showing, and onActive and onDeactive do the same as
 * the mode calls.
 */
package com.hihonor.camera.controller;

import android.content.Context;

import com.hihonor.camera2.api.platform.PlatformService;

/**
 * Time-lapse modes ask to hold the phone steady while they are active.
 */
public class TimeLapseHoldSteadyHintController extends SteadyToastController {
    public TimeLapseHoldSteadyHintController(Context context, PlatformService platformService) {
        super(context, platformService);
    }

    public void onModeActive() {
        if (!isShowing()) {
            show();
        }
    }

    public void onModeInactive() {
        if (isShowing()) {
            hide();
        }
    }

    public void onActive() {
        onModeActive();
    }

    public void onDeactive() {
        onModeInactive();
    }
}
