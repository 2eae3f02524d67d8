/*
 * Contract for a service driven by capture, lifecycle and focus events. initialize supplies the
 * state listener, activity and shutter action, and destroy shuts the service down. The other
 * methods relay pause, phone-hangup, focus and capture events. setShutterButtonAction replaces the
 * action given to initialize.
 */
package com.hihonor.camera2.function.voicecapture;

import android.app.Activity;

import com.hihonor.camera2.ui.element.drawable.OnVoiceCaptureStateChangedListener;

public interface VoiceCaptureServiceInterface {
    void onPause();

    void onPhoneHangup();

    void onWindowFocusChanged(boolean hasWindowFocus);

    void onCaptureStart();

    void onCaptureStop();

    void onCapturePrepare();

    void onCapture();

    void onCaptureFinished();

    void onCaptureCanceled();

    void setShutterButtonAction(ShutterButtonAction shutterButtonAction);

    void destroy();

    void initialize(OnVoiceCaptureStateChangedListener onVoiceCaptureStateChangedListener,
            Activity activity, ShutterButtonAction shutterButtonAction);

}
