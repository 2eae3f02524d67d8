/*
 * Forwards each fold state change from HwFoldScreenManagerEx to FlipController's
 * onFoldStateChange2, passing the extra Bundle on unread; the listener keeps no state and needs a
 * non-null flip controller.
 */
package com.hihonor.camera.controller;

import android.os.Bundle;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;

/**
 * Hands the framework's fold state changes to the flip controller.
 */
final class FoldableStateCallback implements HwFoldScreenManagerEx.FoldableStateListener {
    private final FlipController flipController;

    FoldableStateCallback(FlipController flipController) {
        this.flipController = flipController;
    }

    @Override
    public void onStateChange(Bundle extra) {
        flipController.onFoldStateChange2(extra);
    }
}
