/*
 * Package-private callbacks for when a capture-mode switch starts and finishes, each with a
 * video-mode flag.
 */
package com.hihonor.camera2.function.voicecapture;

interface CaptureModeSwitchEventListener {
    void onCaptureModeSwitchStart(boolean isVideoMode);

    void onCaptureModeSwitchFinish(boolean isVideoMode);
}
