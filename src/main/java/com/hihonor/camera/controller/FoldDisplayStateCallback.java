/*
 * Forwards each display mode change from HwFoldScreenManagerEx, unchanged, to FlipController's
 * onScreenDisplayModeChange2; the listener keeps no state and needs a non-null flip controller.
 */
package com.hihonor.camera.controller;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;

/**
 * Hands the framework's display mode changes to the flip controller.
 */
final class FoldDisplayStateCallback implements HwFoldScreenManagerEx.FoldDisplayModeListener {
    private final FlipController flipController;

    FoldDisplayStateCallback(FlipController flipController) {
        this.flipController = flipController;
    }

    @Override
    public void onScreenDisplayModeChange(int displayMode) {
        flipController.onScreenDisplayModeChange2(displayMode);
    }
}
