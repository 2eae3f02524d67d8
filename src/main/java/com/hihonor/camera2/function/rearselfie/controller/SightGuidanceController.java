package com.hihonor.camera2.function.rearselfie.controller;

import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.utils.constant.ConstantValue;

/**
 * The sight guidance of rear selfie on outward fold products: the bubble that tells the user where
 * to look, which the manager shows once the rear selfie preview has come. The guidance goes away
 * when rear selfie ends or the display mode changes.
 */
public final class SightGuidanceController {
    private final FunctionEnvironmentInterface environment;

    public SightGuidanceController(FunctionEnvironmentInterface environment) {
        this.environment = environment;
    }

    /**
     * Only hiding acts: showing is the manager's, once an entry.
     */
    public void setVisible(boolean visible) {
        if (!visible) {
            hideGuidance();
        }
    }

    public void stop() {
        hideGuidance();
    }

    private void hideGuidance() {
        UiServiceInterface uiService = environment == null ? null : environment.getUiService();
        if (uiService != null) {
            uiService.hideBubbles(ConstantValue.REAR_SELFIE_SIGHT_GUIDANCE_TIP);
        }
    }
}
