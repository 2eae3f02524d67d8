/*
 * Contract for a flip tip view that reacts to camera switches, fold-state and display-mode
 * changes, and resume.
 */
package com.hihonor.camera.controller;

public interface FlipTipViewControllerInterface {
    void onCameraSwitch();

    void onFoldStateChange(int i);

    void onScreenDisplayModeChange(int i);

    void showFlipTipOnResume();
}
