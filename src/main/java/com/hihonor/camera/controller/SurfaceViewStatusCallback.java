package com.hihonor.camera.controller;

import androidx.annotation.UiThread;

/**
 * Callbacks are delivered on the UI thread, per the annotation.
 */
public interface SurfaceViewStatusCallback {

    /**
     * Called when the relayout ability changes
     *
     * @param preregRelayoutAbility new relayout ability
     */
    @UiThread
    public void onRelayoutAbilityChanged(boolean preregRelayoutAbility);

}
