/*
 * Declares the close-up view's callbacks for dismissal, rotation by a degree and stopping
 * recording, plus a nested callback interface with identical signatures.
 */
package com.hihonor.camera2.mode.videotrack.intf;

public interface CloseupContract {
    void onCloseupViewDismissed();

    void onRotateCloseupView(int degree);

    void onStopRecording();

    interface InteractionCallback {
        void onCloseupViewDismissed();

        void onRotateCloseupView(int degree);

        void onStopRecording();
    }
}
