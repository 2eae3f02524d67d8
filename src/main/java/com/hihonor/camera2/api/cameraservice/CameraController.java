/*
 * Declares the contract for driving a camera: opening it from an Activity, preparing its
 * characteristics, switching cameras by int index or String id, reacting to surface lifecycle
 * events, and closing with a separate wait call. Implementations supply all behaviour.
 */
package com.hihonor.camera2.api.cameraservice;

import android.app.Activity;
import android.os.ConditionVariable;

public interface CameraController {
    void closeCameraAsync();

    /**
     * Both condition getters return android.os.ConditionVariable, so a caller can block() on one
     * until another thread calls open().
     */
    ConditionVariable getThumbnailArrivedCondition();

    ConditionVariable getTransitionCondition();

    boolean isPreviewRenderByGl();

    void onDestroy();

    void onIgnoreDestroySurfaceRequest(boolean ignore);

    void onSurfaceAvailable(Object surface);

    void onSurfaceChanged(int width, int height);

    void onSurfaceDestroyed();

    void onSurfaceUpdated();

    boolean openCamera(Activity activity);

    SilentCameraCharacteristics prepareCamera();

    boolean switchCamera(int cameraIndex);

    boolean switchCamera(int cameraIndex, boolean flag, String mode);

    boolean switchCamera(String cameraId, boolean flag);

    boolean switchCamera(String cameraId, boolean flag, boolean secondFlag);

    boolean switchPhyCameraForTwins(String cameraId);

    void waitCloseCameraDone();
}
