/*
 * Handles the AR cosplay preview, which takes the beauty-level parameter for itself. It rounds
 * that value to an int, stores it and reports it to a registered listener. Every other key goes to
 * the base flow. setParameter and setPreviewListener are both synchronized on the instance, so the
 * listener is swapped and used under the same lock.
 */
package com.hihonor.camera2.api.internal;

import android.hardware.camera2.CaptureRequest;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;

import camerakeys.CaptureRequestKeys;

public class ARCosplayPreviewFlowImpl extends BaseARPreviewFlowImpl {
    private static final String TAG = ARCosplayPreviewFlowImpl.class.getSimpleName();

    /**
     * Holds the last rounded beauty level and starts at 0. It changes only when a parse succeeds.
     */
    private int beautyLevel = 0;

    /**
     * Preview state listener, notified when the beauty level is set
     */
    private PreviewStateChangedListener stateChangedListener;

    /**
     * Constructor
     * @param cameraService camera service interface
     */
    public ARCosplayPreviewFlowImpl(CameraService cameraService, StartPreviewInterface startPreviewInterface,
                                    int cameraId) {
        super(cameraService, startPreviewInterface, cameraId);
    }

    @Override
    public synchronized <T> void setParameter(CaptureRequest.Key<T> key, T value) {
        try {
            // A null value for BEAUTY_LEVEL falls through to the base implementation instead of
            // being parsed.
            if (CaptureRequestKeys.BEAUTY_LEVEL.equals(key) && value != null) {
                // The value goes through toString and Float.valueOf, then Math.round. For example,
                // 4.5 becomes 5 and "3.2" becomes 3. Text that is not a number throws before the
                // field or listener is touched.
                beautyLevel = Math.round(Float.valueOf(value.toString()));
                Logger.d(TAG, Logger.Domain.SET, "Set beauty level=" + beautyLevel);

                if (stateChangedListener != null) {
                    stateChangedListener.onBeautyLevelChanged(beautyLevel);
                }
            } else {
                super.setParameter(key, value);
            }
        } catch (NumberFormatException e) {
            Logger.e(TAG, Logger.Domain.MISC, "Float parse exception " + e.getLocalizedMessage());
        }
    }

    /**
     * preview state callback listener
     */
    public interface PreviewStateChangedListener {
        /**
         * beauty level callback
         * @param level beauty level
         */
        void onBeautyLevelChanged(int level);
    }

    /**
     * set preview state callback
     * @param listener preview state callback
     */
    public synchronized void setPreviewListener(PreviewStateChangedListener listener) {
        // Passing null removes the listener, so later beauty changes are stored but not reported.
        stateChangedListener = listener;
    }
}
