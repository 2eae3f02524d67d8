/*
 * Declares the top-level surface manager that a camera service calls. It takes capture, preview
 * and video sizes and reacts to camera open and close, surface availability and destruction, and
 * mode activation. It also handles the session steps around these events. Many methods take a
 * main-thread Handler, plus a callback Handler where callbacks are involved, so the caller chooses
 * which threads see the work. Image readers for preview, capture, thumbnail and small preview are
 * exposed through getters.
 */
package com.hihonor.camera2.impl.cameraservice.surface;

import android.media.ImageReader;
import android.os.Handler;
import android.util.Size;

import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.cameraservice.HnCallback;
import com.hihonor.servicehost.ImageDescriptor;
import com.hihonor.servicehost.SurfaceType;

import java.util.List;
import java.util.Map;

import com.hihonor.camera2.impl.cameraservice.device.DualRealDevice;
import surfacechange.SurfacesChangeParams;
import surface.SurfaceWrapper;

public interface SurfaceManagerInterface {
    /**
     * Maps each SurfaceType to an ImageDescriptor.
     */
    Map<SurfaceType, ImageDescriptor> getMetaSize();

    /**
     * Pairs the new capture size with its image format and the capture request builder.
     */
    void setCaptureSize(Size captureSize, int imageFormat, CaptureRequestBuilder builder, Handler mainThreadHandler);

    /**
     * The two builders are positional, builder then builder1, and force is the trailing flag after
     * the handler.
     */
    void onPreviewSurfaceSizeReady(Size previewSize, CaptureRequestBuilder builder, CaptureRequestBuilder builder1, Handler handler, boolean force);

    /**
     * Takes raw width and height ints rather than a Size.
     */
    void onSurfaceChanged(int width, int height);

    void onCameraOpened(CaptureRequestBuilder previewRequestBuilder);

    boolean isSurfaceLessAvailable(List<SurfaceWrapper> createSurface);

    Size getCaptureSize();

    Size getPreviewSize();

    /**
     * Takes the DualRealDevice per call rather than holding it, along with both a callback handler
     * and a main-thread handler.
     */
    void setPreviewSize(Size previewSize, DualRealDevice dualRealDevice, Handler callbackHandler, Handler mainThreadHandler, boolean firstReady);

    void setVideoSize(Size videoSize, Handler mainThreadHandler);

    void removeImageReaders(List<ImageReader> closedImageReaderList, Handler callbackHandler);

    void addSurfaceWraps(List<SurfaceWrapper> surfaces, Handler mainThreadHandler);

    void removeSurfaceWraps(List<SurfaceWrapper> surfaces, Handler mainThreadHandler);

    /**
     * Takes the real capture size as an int array rather than a Size; the array length it expects
     * is not fixed by this signature.
     */
    void setRealCaptureSize(int[] input, Handler mainThreadHandler);

    void setPreviewRenderByGl(boolean withGl, Handler mainThreadHandler, Handler asyncCallbackHandler);

    void addClosedImageReader(ImageReader finalReader, boolean force);

    default void onDestory() {
    }

    void preChangeSurface(CaptureRequestBuilder previewRequestBuilder, CaptureRequestBuilder captureRequestBuilder, boolean isCustomPreflashEnabled);

    void setCreateSurfaceCallback(CameraService.CreateSurfaceCallback createSurfaceCallback, Handler callBackHandler, Handler mainThreadHandler);

    void setAfterSurfaceCallback(CameraService.AfterCreateSurfaceCallback afterCreateSurfaceCallback, Handler callBackHandler, Handler mainThreadHandler);

    /**
     * surfaceHolder is typed Object, so any holder type compiles here and checking its real type
     * is left to the implementation.
     */
    void onSurfaceAvailable(Object surfaceHolder, Handler callbackHandler, Handler mainThreadHandler, DualRealDevice dualRealDevice, boolean supportRemoveSurface);

    /**
     * Takes three independent inputs: the mode string, a camera-reuse flag and a capture-mode
     * reopen flag.
     */
    void onModeActive(String mode, boolean isCameraReuse, boolean captureModeReadyReopen);

    void cleanUpSurfaceList();

    void releaseSurfaceList();

    void destroySessionBeforeModeSwitch();

    /**
     * Paired with cancelDestroySessionAhead; both take only the main-thread Handler.
     */
    void destroySessionAhead(Handler mainThreadHandler);

    void cancelDestroySessionAhead(Handler mainThreadHandler);

    void onSurfaceDestroyed(CaptureRequestBuilder previewRequestBuilder, CaptureRequestBuilder captureRequestBuilder, Handler callbackHandler, Handler mainThreadHandler);

    void onCameraClosed(CaptureRequestBuilder previewRequestBuilder, CaptureRequestBuilder captureRequestBuilder);

    void removePreviewImageReader(CaptureRequestBuilder previewRequestBuilder, CaptureRequestBuilder captureRequestBuilder);

    void acquirePreviewImageReader(CameraService.ImageReaderCallback previewImageReaderCallback, Handler mainThreadHandler);

    void setThumbnailImageReader(ImageReader thumbnailImageReader, Handler mainThreadHandler);

    void removeThumbnailSurface(CaptureRequestBuilder captureRequestBuilder, Handler mainThreadHandler);

    ImageReader getCaptureImageReader();

    ImageReader getThumbnailImageReader();

    ImageReader getPreviewImageReader();

    void acquireSmallPreviewImageReader(Size previewSize, DualRealDevice dualRealDevice, Handler mainThreadHandler);

    ImageReader getSmallPreviewImageReader();

    void removeSmallPreviewImageReader(CaptureRequestBuilder previewRequestBuilder);

    boolean needWaitPreviewSurfaceAvailable();

    SurfaceWrapper getPreviewCallbackSurface();

    List<SurfaceWrapper> getSurfaceWraps();

    SurfaceWrapper getVideoSurface();

    SurfaceWrapper getDepthSurface();

    SurfaceWrapper getWideSurface();

    /**
     * Same inputs as acquireSmallPreviewImageReader plus a surface name string placed second.
     */
    void acquireSmallPreviewImageReaderBySurfaceName(Size previewSize, String smallPreviewSurfaceName, DualRealDevice dualRealDevice,
            Handler mainThreadHandler);

    void addSmallPreviewImageReaderCallback(CameraService.ImageReaderCallback previewImageReaderCallback, Handler mainThreadHandler);

    SurfaceWrapper getPreviewSurface();
    SurfaceWrapper getOriginPreviewSurface();

    /**
     * The change parameters arrive bundled in SurfacesChangeParams, and the outcome comes back as
     * a single boolean.
     */
    boolean applySurfacesChange(HnCallback.HnCaptureSessionStateCallback callback, SurfacesChangeParams changeContext, DualRealDevice dualRealDevice);

    void onFinalizeCaptureSessionCompleted(CaptureRequestBuilder previewRequestBuilder, CaptureRequestBuilder captureRequestBuilder);

    /**
     * The builder order here is capture then preview, the reverse of preChangeSurface,
     * onSurfaceDestroyed, onCameraClosed and removePreviewImageReader, so swapped arguments would
     * still compile.
     */
    boolean prepareSurface(Handler mainThreadHandler, CaptureRequestBuilder captureRequestBuilder, CaptureRequestBuilder previewRequestBuilder,
                           boolean surfaceRemoveSilently);

    void refreshNormalPreviewSurface();

    void onSessionCreated();

    void setCustomizedImageReader(boolean buildCustImageReader, Handler mainThreadHandler);
}
