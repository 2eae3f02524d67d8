/*
 * Declares lifecycle operations for the camera's output surfaces. These create and remove the
 * preview, capture, thumbnail and small-preview image reader surfaces, and bind or unbind them as
 * targets on request builders. Most mutating methods take one or two CaptureRequestBuilder
 * arguments, so builder targets and the managed surfaces change through the same call. Getters
 * expose the current image readers, the preview surface and the origin preview surface.
 */
package com.hihonor.camera2.impl.cameraservice.surface;

import android.media.ImageReader;
import android.util.Size;

import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;

import surface.SurfaceWrapper;

public interface SurfaceLifeCycleManagerInterface {

    /**
     * The lock object comes from the caller rather than being held here, so every path that must
     * not overlap with this creation has to pass the same object; recreate and addSilently are
     * independent flags.
     */
    void createPreviewSurface(Object lockObj, PreviewSurfaceContext surfaceContext, Size previewSize,
            boolean recreate, boolean addSilently);

    void resetImageReaderForPreview(
            CaptureRequestBuilder builder,
            CaptureRequestBuilder previewBuilder);

    void applyTargetForSurface(SurfaceWrapper removeSurface,
            CaptureRequestBuilder builder,
            CaptureRequestBuilder previewBuilder);

    void updateImageReaderForPreview(Size previewSize, CaptureRequestBuilder builder,
            CaptureRequestBuilder previewBuilder);

    void createCaptureSurface(int imageFormat, CaptureRequestBuilder builder, Size previewSize);

    void acquirePreviewImageReader(Size size,
            CameraService.ImageReaderCallback callback);

    ImageReader getPreviewImageReader();

    void removeCaptureSurface(CaptureRequestBuilder builder);

    /**
     * The two builders are positional, builder then builder1, and the lock is a plain Object in
     * third place before the recreate flag.
     */
    void removePreviewSurface(CaptureRequestBuilder builder,
            CaptureRequestBuilder builder1, Object obj, boolean recreate);

    ImageReader getCaptureImageReader();

    void removeThumbnailSurface(CaptureRequestBuilder builder);

    void setThumbnailImageReader(ImageReader imageReader);

    ImageReader getThumbnailImageReader();

    void acquireSmallPreviewImageReader(Size smallPreviewSize,
            CaptureRequestBuilder builder);

    ImageReader getSmallPreviewImageReader();

    void resetImageReaderForSmallPreview(CaptureRequestBuilder builder);

    void releaseUselessSurfaceObject();

    void cleanUpSurfaceList();

    void setOriginPreviewSurface(SurfaceWrapper surfaceWrapper);

    SurfaceWrapper getOriginPreviewSurface();

    SurfaceWrapper getPreviewSurface();

    /**
     * Follows the same caller-supplied lock convention as createPreviewSurface, with force as the
     * only flag.
     */
    void cleanUpAllSurface(
            CaptureRequestBuilder builder,
            CaptureRequestBuilder previewBuilder,
            Object lockObj,
            boolean force);

    void acquireSmallPreviewImageReaderBySurfaceName(Size smallPreviewSize,
            CaptureRequestBuilder builder, String name);

    void addSmallPreviewImageReaderCallback(CameraService.ImageReaderCallback callback);
}
