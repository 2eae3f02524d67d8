/*
 * Callbacks for the start and finish of a capture-mode-switch animation.
 */
package com.hihonor.camera2.function.voicecapture;

public interface CaptureModeSwitchAnimationEventListener {
    void onCaptureModeSwitchAnimationStart();

    void onCaptureModeSwitchAnimationFinish();
}
