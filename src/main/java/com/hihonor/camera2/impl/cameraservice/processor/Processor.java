/*
 * Defines the contract for a capture processor that sits between the camera session and a service
 * host. Callers set up the preview service-host session, swap session surfaces through
 * exchangeSurface, push builders, scene modes and listeners, and then drive repeating, single and
 * burst captures. Burst captures receive their inputs bundled in CaptureParams instead of separate
 * arguments. needRecreateProcessor lets the caller ask whether to rebuild the processor instead of
 * reusing it.
 */
package com.hihonor.camera2.impl.cameraservice.processor;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.util.Size;

import com.hihonor.camera2.api.cameraservice.CameraDependencyInterface;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.captureflow.CaptureListener;
import com.hihonor.camera2.impl.cameraservice.device.DeviceFactory;
import com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface;
import com.hihonor.servicehost.ImageDescriptor;
import com.hihonor.servicehost.ServiceHostSession;
import com.hihonor.servicehost.SurfaceType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import surface.SurfaceWrapper;

public interface Processor {

    /**
     * before session create, need create related pre-session instance
     * so that when call {@link #exchangeSurface} it can get related info
     */
    void initPreviewServiceHostSession();

    void releasePreviewServiceHostSession();

    ServiceHostSession getPreviewServiceHostSession();

    int processServiceHostCommand(String command, String param);

    void destroyCameraServiceHost(int cmdId);

    /**
     * The builder setters are empty by default, so an implementer that never reads the preview or
     * capture builder does not need to override them.
     */
    default void setPreviewBuilder(CaptureRequestBuilder previewBuilder) {}

    default void setCaptureBuilder(CaptureRequestBuilder builder) {}

    void setBokehValue(boolean bokehRealTime, boolean autoSwitch);

    void setFileInfo(int width, String format, int size);

    /**
     * The default returns null, not an empty map, so callers must check for null before iterating
     * the extra surfaces.
     */
    default Map<SurfaceType, ImageDescriptor> getExtraSurfaces(Context context) {
        return null;
    }

    void releaseCaptureServiceHostSession();

    void cancelCapture();

    void setCameraDependency(CameraDependencyInterface cameraDependencyInterface);

    /**
     * exchange surface to vendor define one if necessary
     *
     * @return exchanged surfaces
     */
    List<SurfaceWrapper> exchangeSurface(List<SurfaceWrapper> surfaceList, List<Size> sizes,
                                         List<Size> videoSizes, Context context);

    int capture(CaptureRequestBuilder previewBuilder, CameraCaptureSession.CaptureCallback defCallback, List<CaptureRequest> defRequests, Context context);

    int setRepeatingRequest(CaptureRequestBuilder previewBuilder, CameraCaptureSession.CaptureCallback captureCallback);

    void setYuvCaptureCount(int yuvCaptureCount);

    boolean isSingleFrameCapture();

    int captureBurst(Context context, CaptureParams params);

    /**
     * Groups the inputs of one captureBurst call. The fields are package-private, so classes in
     * this package read them directly and no getters exist.
     */
    final class CaptureParams {
        CaptureRequestBuilder burstBuilder;
        CameraCaptureSession.CaptureCallback callback;
        List<CaptureRequest> requests;
        Map<String, String> extras;
        DeviceFactoryInterface deviceFactory;

        /**
         * The raw ArrayList and Map are stored by reference into typed fields without any element
         * checks, so later changes the caller makes to the list or map show through here. A
         * concrete DeviceFactory is required even though the field only holds
         * DeviceFactoryInterface.
         */
        public CaptureParams(CaptureRequestBuilder burstBuilder, CameraCaptureSession.CaptureCallback callback, ArrayList captureRequestArrayList, DeviceFactory deviceFactory, Map extraMap) {
            this.burstBuilder = burstBuilder;
            this.callback = callback;
            this.requests = captureRequestArrayList;
            this.deviceFactory = deviceFactory;
            this.extras = extraMap;
        }
    }

    boolean needRecreateProcessor();

    void setMetadataListener(CaptureListener.MetadataListener metadataListener);

    void setKeyFrameListener(CaptureListener.KeyFrameListener keyFrameCallback);

    void setStatusListener(CaptureListener.StatusListener listener);

    void setThumbnailListener(CaptureListener.ThumbnailListener thumbnailListener);

    void setCameraCharacteristics(SilentCameraCharacteristics silentCharacteristics);

    void setSurfaceForShSurfaceLess(SurfaceWrapper surfaceWrapper);

    /**
     * release image buffer
     */
    void releaseBuffer();

    void setAiSceneMode(int aiScene);

    void setSceneMode(int sceneMode);

    void setSmartAeHdrMode(float[] modeInfo);

}
