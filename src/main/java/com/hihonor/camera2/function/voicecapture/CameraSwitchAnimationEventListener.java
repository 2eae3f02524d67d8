/*
 * Callbacks for the start and finish of a camera-switch animation.
 */
package com.hihonor.camera2.function.voicecapture;

public interface CameraSwitchAnimationEventListener {
    void onCameraSwitchAnimationStart();

    void onCameraSwitchAnimationFinish();
}
