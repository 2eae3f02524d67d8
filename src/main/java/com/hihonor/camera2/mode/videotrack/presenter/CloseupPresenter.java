/*
 * Forwards each InteractionCallback notification unchanged to the CloseupContract given at
 * construction. Code holding only the nested callback type can therefore reach the contract's
 * implementation, and it never sees that implementation directly.
 */
package com.hihonor.camera2.mode.videotrack.presenter;

import com.hihonor.camera2.mode.videotrack.intf.CloseupContract;

public class CloseupPresenter implements CloseupContract.InteractionCallback {
    private final CloseupContract closeupContract;

    public CloseupPresenter(CloseupContract close) {
        this.closeupContract = close;
    }

    @Override // com.hihonor.camera2.mode.videotrack.intf.CloseupContract.InteractionCallback
    public void onCloseupViewDismissed() {
        // Reads the field into a local and null-checks it, so a null contract passed to the
        // constructor makes every callback a silent no-op rather than a NullPointerException.
        CloseupContract closeupContract = this.closeupContract;
        if (closeupContract != null) {
            closeupContract.onCloseupViewDismissed();
        }
    }

    @Override // com.hihonor.camera2.mode.videotrack.intf.CloseupContract.InteractionCallback
    public void onRotateCloseupView(int relativeScreenOrientation) {
        CloseupContract closeupContract = this.closeupContract;
        if (closeupContract != null) {
            // The int is handed on as the contract's degree argument with no conversion or range
            // check.
            closeupContract.onRotateCloseupView(relativeScreenOrientation);
        }
    }

    @Override // com.hihonor.camera2.mode.videotrack.intf.CloseupContract.InteractionCallback
    public void onStopRecording() {
        CloseupContract closeupContract = this.closeupContract;
        if (closeupContract != null) {
            closeupContract.onStopRecording();
        }
    }
}
