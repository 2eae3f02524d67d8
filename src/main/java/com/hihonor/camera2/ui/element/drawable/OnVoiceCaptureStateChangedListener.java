/*
 * Callbacks a listener implements to hear each voice-capture state change: start, failed start,
 * resume, pause and stop.
 */
package com.hihonor.camera2.ui.element.drawable;

public interface OnVoiceCaptureStateChangedListener {
    void onVoiceCaptureStart();
    void onVoiceCaptureStartFailure();
    void onVoiceCaptureResume();
    void onVoiceCapturePause();
    void onVoiceCaptureStop();
}
