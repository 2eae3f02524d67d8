/*
 * Refocus preview flow that hands each focus-distance update from PreviewFlowImpl to one optional
 * listener set through setFocusDistanceChangeListener; when no listener is set, updates are
 * dropped.
 */
package com.hihonor.camera2.api.internal;

import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;

public class RefocusPreviewFlowImpl extends PreviewFlowImpl {
    private OnPerviewFocusDistanceChangeListener focusDistanceChangeListener;

    public interface OnPerviewFocusDistanceChangeListener {
        void focusDistanceChanged(float f);
    }

    public RefocusPreviewFlowImpl(CameraService cameraService, StartPreviewInterface startPreviewInterface, int mode) {
        super(cameraService, startPreviewInterface, mode);
    }

    @Override
    protected void notifyFocusDistanceChange(float focusDistance) {
        // The field is read once into a local, so a concurrent
        // setFocusDistanceChangeListener(null) between the null check and the call cannot cause a
        // NullPointerException.
        OnPerviewFocusDistanceChangeListener onPerviewFocusDistanceChangeListener = this.focusDistanceChangeListener;
        if (onPerviewFocusDistanceChangeListener != null) {
            onPerviewFocusDistanceChangeListener.focusDistanceChanged(focusDistance);
        }
    }

    public void setFocusDistanceChangeListener(OnPerviewFocusDistanceChangeListener focusDistanceChangeListener2) {
        this.focusDistanceChangeListener = focusDistanceChangeListener2;
    }
}
