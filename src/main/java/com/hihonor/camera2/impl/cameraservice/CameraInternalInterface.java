/*
 * Internal camera service contract used by the device layer. It exposes the preview and capture
 * surfaces and sizes, the preview and capture request builders, the device factory, metadata image
 * descriptors keyed by surface type, and the camera state callback. It also has hooks to clean up
 * or refresh surfaces, report session availability and react to camera close. The surface list it
 * returns is what `isSurfacelessAvaliable` checks.
 */
package com.hihonor.camera2.impl.cameraservice;

import android.media.ImageReader;
import android.util.Size;

import surface.SurfaceWrapper;

import com.hihonor.camera2.api.cameraservice.CameraDependencyInterface;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface;
import com.hihonor.servicehost.ImageDescriptor;
import com.hihonor.servicehost.SurfaceType;

import java.util.List;
import java.util.Map;

public interface CameraInternalInterface {

    void cleanUpSurfaceList();

    DeviceFactoryInterface getDeviceFactory();

    void addClosedImageReader(ImageReader imageReader, boolean closing);

    boolean isSurfacelessAvaliable(List<SurfaceWrapper> surfaceList);

    SurfaceWrapper getPreviewSurface();

    SurfaceWrapper getOriginPreviewSurface();

    void refreshCaptureSurface();

    void notifySessionAvailable(boolean isAvailable);

    List<SurfaceWrapper> getSurfaceWraps();

    CaptureRequestBuilder getCaptureBuilder();

    CaptureRequestBuilder getPreviewBuilder();

    void setSurfaceForShSurfaceLess(SurfaceWrapper surfaceWrapper);

    Map<SurfaceType, ImageDescriptor> getMetaSize();

    Size getPreviewSize();

    Size getCaptureSize();

    CameraDependencyInterface getCameraDependency();

    void onCameraClosed(boolean releaseCallback);

    /**
     * Returns the listener that the open, close and session-configuration stages are reported to.
     */
    CameraStateCallback getCameraStateCallback();
}
