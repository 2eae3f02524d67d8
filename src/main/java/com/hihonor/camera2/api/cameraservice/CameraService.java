/*
 * Declares the session-level camera API. It covers request creation through CaptureRequestBuilder,
 * and single, burst and repeating submissions that return int results. It also covers surface and
 * ImageReader management, session creation and teardown, and a set of listener and parameter
 * setters. Callers plug in behaviour through four nested abstract classes: one creates a surface,
 * one wraps it after creation, one reacts to ImageReader changes and one hands a request builder
 * to a session state callback. Only closeSession and recreateSession have bodies here, and both
 * are empty defaults.
 */
package com.hihonor.camera2.api.cameraservice;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;

import surface.SurfaceWrapper;

import com.hihonor.camera2.captureflow.CaptureListener;
import com.hihonor.servicehost.ServiceHostSession;

import java.util.List;
import java.util.Map;

public interface CameraService {
    /**
     * These are two int result codes, -1 for failure and 1 for success, declared beside the
     * int-returning capture, burst and repeating methods.
     */
    public static final int CAPTURE_RESULT_FAILED = -1;
    public static final int CAPTURE_RESULT_SUCCESS = 1;
    public static final int SURFACE_TYPE_HIGH_SPEED = 1;
    public static final int SURFACE_TYPE_LIVE_PHOTO = 2;
    public static final int SURFACE_TYPE_NORMAL = 0;

    /**
     * This hook receives a Surface, its Size and a map of further surfaces keyed by Integer, and
     * returns a SurfaceWrapper.
     */
    public static abstract class AfterCreateSurfaceCallback {
        public abstract SurfaceWrapper onAfterCreateSurfaceCallback(Surface surface, Size size, Map<Integer, Surface> map);
    }

    /**
     * This hook takes the same inputs but returns a plain Surface, and it also answers a boolean
     * query through useServiceHost.
     */
    public static abstract class CreateSurfaceCallback {
        public abstract Surface onCreatePreviewSurface(Surface surface, Size size, Map<Integer, Surface> map);

        public abstract boolean useServiceHost();
    }

    /**
     * This single-method hook receives an ImageReader; it is passed to acquirePreviewImageReader
     * and addSmallPreviewImageReaderCallback.
     */
    public static abstract class ImageReaderCallback {
        public abstract void onChanged(ImageReader imageReader);
    }

    /**
     * Through HnCaptureSessionStateCallback this is a camera2 CameraCaptureSession.StateCallback
     * with an extra onCanceled hook, and it also hands out a CaptureRequestBuilder.
     */
    public static abstract class CustCaptureSessionStateCallback extends HnCallback.HnCaptureSessionStateCallback {
        public abstract CaptureRequestBuilder getRequestBuilder();
    }

    void abortCaptures();

    void abortCapturesAhead();

    void acquirePreviewImageReader(ImageReaderCallback imageReaderCallback);

    void acquireSmallPreviewImageReader(Size size);

    void acquireSmallPreviewImageReaderBySurfaceName(Size size, String surfaceName);

    void addSmallPreviewImageReaderCallback(ImageReaderCallback imageReaderCallback);

    void addSurfaceStateCallback(HnCallback.SurfaceStateCallback surfaceStateCallback);

    void addSurfaceWraps(List<SurfaceWrapper> list);

    void applySurfacesChange(boolean firstOption, HnCallback.HnCaptureSessionStateCallback hnCaptureSessionStateCallback, boolean secondOption, boolean thirdOption, boolean fourthOption);

    void cancelCapture();

    void cancelDestroySessionAhead();

    /**
     * This deprecated form takes a finished CaptureRequest; the next overload takes a
     * CaptureRequestBuilder instead, which can hold a second builder besides the first.
     */
    @Deprecated
    int capture(CaptureRequest captureRequest, CameraCaptureSession.CaptureCallback captureCallback);

    int capture(CaptureRequestBuilder captureRequestBuilder, CameraCaptureSession.CaptureCallback captureCallback);

    /**
     * This burst form takes a CaptureRequestBuilder and a map of String pairs in addition to the
     * request list.
     */
    int captureBurst(CaptureRequestBuilder captureRequestBuilder, List<CaptureRequest> list, CameraCaptureSession.CaptureCallback captureCallback, Map<String, String> map);

    int captureBurst(List<CaptureRequest> list, CameraCaptureSession.CaptureCallback captureCallback);

    /**
     * The default body is empty, so an implementation may leave it out, and callers then get no
     * effect.
     */
    default void closeSession(String reason) {
    }

    void collaborateSurface(Surface surface);

    /**
     * It declares the checked camera2 CameraAccessException, so callers must catch it or rethrow
     * it.
     */
    List<CaptureRequest> createHighSpeedRequestList(CaptureRequest captureRequest) throws CameraAccessException;

    /**
     * This method, initCaptureRequest and initPreviewRequest each take a camera2 template type int
     * and return the wrapper type rather than a raw CaptureRequest.Builder.
     */
    CaptureRequestBuilder createPreviewRequest(int templateType);

    void destroyCameraServiceHost(int type);

    void destroySessionAhead();

    void destroySessionBeforeModeSwitch();

    void exitCollaborate(boolean flag);

    void forceCreateSession();

    /**
     * It returns the caching wrapper, whose get yields null instead of throwing when no
     * characteristics are held or a key is rejected.
     */
    SilentCameraCharacteristics getCameraCharacteristics();

    ImageReader getCaptureImageReader();

    int getCaptureNumber();

    CameraCaptureSession getCaptureSession();

    Surface getCollaborateSurface();

    SurfaceWrapper getDepthSurface();

    Handler getMetaThreadHandler();

    SurfaceWrapper getPreviewCallbackSurface();

    ImageReader getPreviewImageReader();

    ServiceHostSession getPreviewServiceHostSession();

    SurfaceWrapper getPreviewSurface();

    ImageReader getSmallPreviewImageReader();

    ImageReader getThumbnailImageReader();

    SurfaceWrapper getVideoSurface();

    CaptureRequestBuilder initCaptureRequest(int templateType);

    void initModeProcessorForQuickStart(String mode);

    CaptureRequestBuilder initPreviewRequest(int templateType);

    boolean isCloseState();

    boolean isPreviewRenderByGl();

    void onModeActive(String mode);

    void onModeDeActive(String mode);

    void preChangeSurface();

    boolean prepareSurface();

    int previewFlowCapture(CaptureRequest captureRequest, CameraCaptureSession.CaptureCallback captureCallback);

    int processServiceHostCommand(String command, String value);

    /**
     * It is an empty default, like closeSession.
     */
    default void recreateSession(String reason) {
    }

    void refreshNormalPreviewSurface();

    void releaseBuffer();

    void releaseCaptureServiceHostSession();

    void removeImageReaders(List<ImageReader> list);

    void removePreviewImageReader();

    void removeSmallPreviewImageReader();

    void removeSurfaceStateCallback(HnCallback.SurfaceStateCallback surfaceStateCallback);

    void removeSurfaceWraps(List<SurfaceWrapper> list);

    void removeThumbnailSurface(CaptureRequestBuilder captureRequestBuilder);

    void setAfterSurfaceCallback(AfterCreateSurfaceCallback afterCreateSurfaceCallback);

    void setAiSceneMode(int mode);

    void setAlgoKeyFrameListener(CaptureListener.KeyFrameListener keyFrameListener);

    void setAlgoStatusListener(CaptureListener.StatusListener statusListener);

    void setBokehValue(boolean value, boolean flag);

    void setBufferPrepareCallback(HnCallback.HnCaptureSessionStateCallback hnCaptureSessionStateCallback);

    void setCaptureNumber(int number);

    void setCaptureSize(Size size, int format);

    void setCreateSurfaceCallback(CreateSurfaceCallback createSurfaceCallback);

    void setCustomizedImageReader(boolean customized);

    void setFileInfo(int type, String name, int value);

    void setHighSpeedPreStartVideo(boolean enabled);

    void setHwHighSpeedVideoFps(boolean enabled);

    void setMetadataListener(CaptureListener.MetadataListener metadataListener);

    void setNeedChangeSessionType(boolean need);

    void setPreviewRenderByGl(boolean renderByGl);

    void setPreviewSize(Size size);

    void setRealCaptureSize(int[] size);

    int setRepeatingBurst(List<CaptureRequest> list, CameraCaptureSession.CaptureCallback captureCallback);

    /**
     * It is deprecated like the CaptureRequest form of capture; the two overloads below take a
     * CaptureRequestBuilder instead.
     */
    @Deprecated
    int setRepeatingRequest(CaptureRequest captureRequest, CameraCaptureSession.CaptureCallback captureCallback);

    int setRepeatingRequest(CaptureRequestBuilder captureRequestBuilder, CameraCaptureSession.CaptureCallback captureCallback);

    int setRepeatingRequest(CaptureRequestBuilder captureRequestBuilder, CameraCaptureSession.CaptureCallback captureCallback, CameraCaptureSession.CaptureCallback extraCallback);

    void setSceneMode(int mode);

    void setSmartAeHdrMode(float[] values);

    void setThumbnailImageReader(ImageReader imageReader);

    void setThumbnailListener(CaptureListener.ThumbnailListener thumbnailListener);

    void setVideoSize(Size size);

    void setWaitCreateSessionStateLock(boolean wait);

    void setYuvCaptureCount(int count);

    void stopRepeating();

    void switchCameraDevice(String cameraId);
}
