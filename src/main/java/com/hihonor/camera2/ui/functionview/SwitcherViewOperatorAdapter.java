/*
 * Supplies the switcher view's hide decisions from the current mode. The effect bar hides on
 * capture unless a CaptureFlowImpl flow reports capture processing, delayed hiding is off, and the
 * scroll bar hides on every touch.
 */
package com.hihonor.camera2.ui.functionview;

import com.hihonor.camera2.api.internal.CaptureFlowImpl;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;

public class SwitcherViewOperatorAdapter implements SwitcherViewOperatorListener {
    private final FunctionEnvironmentInterface env;

    public SwitcherViewOperatorAdapter(FunctionEnvironmentInterface env) {
        this.env = env;
    }

    @Override
    public boolean isNeedHideEffectBarOnCapture() {
        Mode.CaptureFlow captureFlow = env.getMode().getCaptureFlow();
        // A capture flow of any other type counts as not processing, so this returns true for it.
        return !(captureFlow instanceof CaptureFlowImpl && ((CaptureFlowImpl) captureFlow).isInCaptureProcessing());
    }

    @Override
    public boolean isNeedHideEffectBarDelay() {
        return false;
    }

    @Override
    public boolean isNeedHideScrollBarOnTouch() {
        return true;
    }

}
