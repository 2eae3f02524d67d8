package com.hihonor.camera2.preview;

import android.content.Context;
import android.view.View;

import com.hihonor.camera2.api.cameraservice.CameraController;

/**
 * The interface Surface provider.
 * Surface提供接口
 */
public interface SurfaceProvider {
    /**
     * Provide preview view.
     *
     * @param context     the context
     * @param cameraController the camera controller
     * @return the view
     */
    View providePreview(Context context, CameraController cameraController);
}
