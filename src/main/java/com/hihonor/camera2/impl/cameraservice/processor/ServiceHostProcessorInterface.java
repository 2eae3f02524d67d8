/*
 * Declares the processor operations that are forwarded to a service host. They cover command
 * handling, mode activation and deactivation, repeating, single and burst captures, buffer
 * release, scene and HDR settings, and listener registration. Burst captures take the same
 * Processor.CaptureParams bundle, so both contracts share one argument type.
 */
package com.hihonor.camera2.impl.cameraservice.processor;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.captureflow.CaptureListener;
import com.hihonor.servicehost.ServiceHostSession;

import java.util.List;

import surface.SurfaceWrapper;

public interface ServiceHostProcessorInterface {
    /**
     * process service host command
     *
     * @return related command handler result
     */
    int processServiceHostCommand(String command, String options);

    /**
     * Empty defaults let implementations that ignore the preview or capture builder leave these
     * methods out.
     */
    default void setPreviewBuilder(CaptureRequestBuilder builder) {

    }

    default void setCaptureBuilder(CaptureRequestBuilder builder) {

    }

    void onCameraClosed();

    /**
     * The boolean result reports whether activation for this camera id succeeded. The
     * characteristics are passed in at activation, not through a separate setter.
     */
    boolean onModeActive(String cameraId, boolean needPreviewMirror, SilentCameraCharacteristics silentCameraCharacteristics);

    void onModeDeactive();

    void cancelCapture();

    void destroyServiceHost(int cmdId);

    int setRepeatingRequest(CaptureRequestBuilder previewBuilder, CameraCaptureSession.CaptureCallback captureCallback);

    int capture(CaptureRequestBuilder previewBuilder, CameraCaptureSession.CaptureCallback defCallback, List<CaptureRequest> defRequests, Context context);

    void releaseBuffer();

    void setAiSceneMode(int aiScene);

    void setSceneMode(int sceneMode);

    void setMetadataListener(CaptureListener.MetadataListener metadataListener);

    void setKeyFrameListener(CaptureListener.KeyFrameListener keyFrameCallback);

    void releaseCaptureServiceHostSession();

    void setStatusListener(CaptureListener.StatusListener listener);

    void setBokehValue(boolean bokehRealTime, boolean autoSwitch);

    void setFileInfo(int width, String format, int size);

    void setSurfaceForShSurfaceLess(SurfaceWrapper surfaceWrapper);

    int captureBurst(Context context, Processor.CaptureParams params);

    boolean isSingleFrameCapture();

    void setThumbnailListener(CaptureListener.ThumbnailListener thumbnailListener);

    void setYuvCaptureCount(int yuvCaptureCount);

    void setSmartAeHdrMode(float[] modeInfo);

    ServiceHostSession getPreviewServiceHostSession();
}
