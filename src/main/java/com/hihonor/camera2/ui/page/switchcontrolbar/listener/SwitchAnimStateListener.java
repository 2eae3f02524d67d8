package com.hihonor.camera2.ui.page.switchcontrolbar.listener;

/**
 * Fires when the switch bar's open animation begins.
 */
public interface SwitchAnimStateListener {

    /**
     * The listener of the switch open animation.
     *
     */
    void onShowSwitchAnimatorStart();
}
