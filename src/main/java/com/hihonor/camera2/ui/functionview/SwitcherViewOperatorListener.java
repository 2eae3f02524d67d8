/*
 * Declares three boolean queries that decide when switcher view bars are hidden.
 */
package com.hihonor.camera2.ui.functionview;

public interface SwitcherViewOperatorListener {
    boolean isNeedHideEffectBarOnCapture();
    boolean isNeedHideEffectBarDelay();
    boolean isNeedHideScrollBarOnTouch();
}
