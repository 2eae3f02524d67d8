/*
 * Callbacks for when a capture timer starts, stops or is canceled.
 */
package com.hihonor.camera2.function.voicecapture;

public interface TimerEventListener {
    void onTimerStart();

    void onTimerStop();

    void onTimerCancel();
}
