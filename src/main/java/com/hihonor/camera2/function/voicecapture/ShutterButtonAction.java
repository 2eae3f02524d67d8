package com.hihonor.camera2.function.voicecapture;

/**
 * What the voice capture service presses when a voice command asks for a capture: the capture is
 * prepared and then performed, both with the source of the command.
 */
public interface ShutterButtonAction {
    void prepareCapture(String source);

    void performCapture(String source);
}
