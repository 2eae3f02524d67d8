/*
 * Declares the controller that drives preview and capture surfaces through size changes, surface
 * availability and destruction, and applies request targets to the preview and capture builders.
 * Two nested holders bundle arguments. SurfaceTarget carries a surface holder, a callback handler,
 * both request builders and a flag. SurfaceListHolder carries the surface lists plus the
 * supported, preview and capture size lists that exchangeSurfaceList takes. Several methods have
 * default bodies that do nothing or return an empty string, so implementations override only what
 * they need.
 */
package com.hihonor.camera2.impl.cameraservice.surface;

import android.content.Context;
import android.os.Handler;
import android.util.Size;

import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.cameraservice.HnCallback;
import com.hihonor.camera2.impl.cameraservice.CaptureModeSwitchActionInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.hihonor.camera2.impl.cameraservice.device.DualRealDevice;
import surface.SurfaceWrapper;

public interface SurfaceProcessController {

    /**
     * Stores the given list references as they are, with no copy made, so later changes to the
     * caller's lists show through these fields.
     */
    static final class SurfaceListHolder {
        SurfaceListHolder(List<SurfaceWrapper> surfaceWrapperList,
                          CopyOnWriteArrayList<SurfaceWrapper> serviceHostSurfaceWrapperList,
                          List<Size> supportSizeList,
                          List<Size> previewSizeList,
                          List<Size> captureSizeList) {
            surfaces = surfaceWrapperList;
            // The constructor requires a CopyOnWriteArrayList for the service-host list while the
            // field is a plain List, so callers must supply that concrete type.
            serviceHostSurfaces = serviceHostSurfaceWrapperList;
            supportedSizes = supportSizeList;
            previewSizes = previewSizeList;
            captureSizes = captureSizeList;
        }

        List<SurfaceWrapper> surfaces;
        List<SurfaceWrapper> serviceHostSurfaces;
        List<Size> supportedSizes;
        List<Size> previewSizes;
        List<Size> captureSizes;
    }

    /**
     * Bundles per-call surface arguments; like SurfaceListHolder, its fields are package-private
     * and can be reassigned after construction.
     */
    static final class SurfaceTarget {

        SurfaceTarget(Object surfaceHolder,
                      Handler handler,
                      CaptureRequestBuilder previewRequestBuilder,
                      CaptureRequestBuilder captureRequestBuilder,
                      boolean isOpeningCamera) {
            this.surfaceHolder = surfaceHolder;
            // The handler argument is stored as callbackHandler.
            this.callbackHandler = handler;
            this.previewBuilder = previewRequestBuilder;
            this.captureBuilder = captureRequestBuilder;
            // enabled is set from the isOpeningCamera argument, since there is no separate
            // enabling parameter.
            this.enabled = isOpeningCamera;
        }

        Object surfaceHolder;
        Handler callbackHandler;
        CaptureRequestBuilder previewBuilder;
        CaptureRequestBuilder captureBuilder;
        boolean enabled;
    }

    /**
     * The builder comes before previewBuilder here, and the caller supplies the lock object.
     */
    void initPreviewSurfaceForSizeChanged(Object lock, Size previewSize,
                                                  CaptureRequestBuilder builder,
                                                  CaptureRequestBuilder previewBuilder,
                                                  boolean initialized);

    void onPreviewSizeChanged(SurfaceTarget surfaceTarget, Size size, Handler cameraHandler);

    void onPreviewSurfaceSizeReady(SurfaceTarget surfaceTarget, Size size, Handler cameraHandler);

    void notifyPreviewSurfaceUnAvailable();

    /**
     * configSize and supportOutputSizes are given per call, and since the method is void, results
     * reach the caller only through the SurfaceProcessor.Callback.
     */
    void onSurfaceAvailable(SurfaceTarget surfaceTarget, Handler cameraHandler,
                                          Size configSize,
                                          Size[] supportOutputSizes,
                                          SurfaceProcessor.Callback callback);

    void setCreateSurfaceCallback(CameraService.CreateSurfaceCallback createSurfaceCallback, Handler cameraHandler, Handler callbackHandler);

    void setCaptureModeSwitchAction(CaptureModeSwitchActionInterface action);

    void setAfterSurfaceCallback(CameraService.AfterCreateSurfaceCallback afterCreateSurfaceCallback, Handler cameraHandler, Handler callbackHandler);

    /**
     * Checked against a placeholder surface wrapper and the configured size.
     */
    boolean needCreatePreviewSurface(SurfaceWrapper placeHolderSurface, Size configSize);

    void preChangeSurface(CaptureRequestBuilder previewRequestBuilder,
                                           CaptureRequestBuilder captureRequestBuilder,
                                           Size newCaptureSize, Object lock, boolean initialized);

    void refreshNormalPreviewSurface();

    /**
     * Takes builder then previewBuilder, the reverse of preChangeSurface and applyTargets, which
     * take the preview builder first.
     */
    void onSurfaceDestroyed(Object lockObj,
                                          CaptureRequestBuilder builder,
                                          CaptureRequestBuilder previewBuilder,
                                          Handler previewCallbackHandler,
                                          Handler mMainHandler);

    /**
     * Exposes a lock object that callers can pass as the same instance to
     * initPreviewSurfaceForSizeChanged, preChangeSurface and onSurfaceDestroyed.
     */
    Object getInitPreviewSurfaceLock();

    CameraService.CreateSurfaceCallback getCreateSurfaceCallback();

    CameraService.AfterCreateSurfaceCallback getAfterSurfaceCallback();

    void setRealSurfaceAvailable(boolean surfaceAvailable);

    void initCaptureSurface(Size captureSize, int imageFormat, CaptureRequestBuilder builder);

    void onCaptureSizeChanged(Size newCaptureSize, int imageFormat, CaptureRequestBuilder builder);

    void setPreviewRenderByGl(boolean withGl, Handler cameraHandler, Handler callbackHandler);

    void applyTargets(CaptureRequestBuilder previewRequestBuilder, CaptureRequestBuilder captureRequestBuilder);

    /**
     * The default is a no-op, as is onDestory, whose spelling overrides must match.
     */
    default void onCameraClosed() {
    }

    default void onDestory() {
    }

    /**
     * The default returns an empty string and setModeName ignores its argument, so a mode name is
     * kept only by implementations that override both.
     */
    default String getModeName() {
        return "";
    }

    default void setModeName(String modeName) {
    }

    boolean isSurfaceLessSupported();

    boolean needWaitPreviewSurfaceAvailable();

    /**
     * Takes five positional arguments with booleans at both ends, isModeActive first and
     * clearCaptureModeList last, so keep their order when calling.
     */
    boolean applySurfacesChange(boolean isModeActive, HnCallback.HnCaptureSessionStateCallback sessionStateCallback,
                                DualRealDevice dualRealDevice, ImageHistogramAnalyzerImpl selectedModeImpl,
                                boolean clearCaptureModeList);

    void exchangeCustomizedSurface(Size customPreviewSize);

    /**
     * Takes the holder, a Context and both builders, preview first, and returns a SurfaceWrapper
     * list.
     */
    List<SurfaceWrapper> exchangeSurfaceList(SurfaceListHolder surfaceListHolder, Context context, CaptureRequestBuilder previewRequestBuilder, CaptureRequestBuilder captureRequestBuilder);
}
