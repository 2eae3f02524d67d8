/*
 * Every FocusService.FocusStateCallback override here does nothing, so a subclass overrides only
 * the focus events it cares about.
 */
package com.hihonor.camera2.api.service;

import android.graphics.Point;

import com.hihonor.camera2.api.platform.service.FocusService;

/**
 * FocusStateCallbackImpl
 */
public class FocusStateCallbackImpl extends FocusService.FocusStateCallback {

    @Override
    public void onStart(Point point, boolean isNeedExposure) {

    }

    @Override
    public boolean onFocused(boolean autoReset, boolean resetState) {
        // Gives false for every call regardless of arguments; subclasses override this to answer
        // otherwise.
        return false;
    }

    @Override
    public void onEnterMeteringSeparate(boolean isAFLock) {

    }

    @Override
    public void onUnLocked() {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onFocusModeChanged(FocusService.FocusMode newMode) {

    }

    @Override
    public void onManualFocusDistanceChanged(float distance) {

    }
}
