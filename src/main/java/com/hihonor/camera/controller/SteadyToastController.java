/*
 * Shows and hides the hold-steady tip text through the tips platform service, looked up on every
 * call, and records whether it last showed it.
 */
package com.hihonor.camera.controller;

import android.content.Context;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.TipsPlatformService;

/**
 * The tip asking to hold the phone steady while a long exposure runs.
 */
public class SteadyToastController {
    private final Context context;

    private final PlatformService platformService;

    private boolean isShowing;

    public SteadyToastController(Context context, PlatformService platformService) {
        this.context = context;
        this.platformService = platformService;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void show() {
        TipsPlatformService tipsService = getTipsService();
        if (tipsService == null || context == null) {
            return;
        }
        tipsService.showTipText(context.getString(R.string.hold_steady_tip));
        // Set only after the tip was handed to the tips service, so isShowing stays false when no
        // service or context is there.
        isShowing = true;
    }

    public void hide() {
        TipsPlatformService tipsService = getTipsService();
        if (tipsService != null) {
            tipsService.hideTipText();
        }
        // Cleared even without a tips service, so the subclass's next onModeActive shows the tip
        // again.
        isShowing = false;
    }

    private TipsPlatformService getTipsService() {
        return platformService == null ? null : platformService.getService(TipsPlatformService.class);
    }
}
