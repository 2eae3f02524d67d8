/*
 * Stands in for a camera service when no real one is set up. Every CameraService call here changes
 * no state, and each one either does nothing or returns a fixed value. Most methods only write
 * their own name to Logger.d under TAG. Methods that return something give -1 for capture, burst
 * and repeating submissions, null for readers, surfaces, sessions, handlers and builders, false
 * for state flags, and 0 for the capture count and host commands. One shared instance comes from
 * getInstance, and since no other field is kept, the order of calls never changes a result.
 */
package com.hihonor.camera2.api.internal;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.cameraservice.HnCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.captureflow.CaptureListener;
import com.hihonor.servicehost.ServiceHostSession;

import surface.SurfaceWrapper;

import java.util.List;
import java.util.Map;

/**
 * 内部中间态cameraService
 */
@SuppressWarnings({"PMD.AvoidUncheckedExceptionsInSignatures",
        "PMD.MissingDeprecatedTag",
        "PMD.MethodReturnsInternalArray",
        "PMD.MethodArgumentCouldBeFinal",
        "PMD.DataflowAnomalyAnalysis"})
@edu.umd.cs.findbugs.annotations.SuppressWarnings("DC_DOUBLECHECK")
public class EmptyCameraService implements CameraService {
    // Log tag, the simple class name; each message also repeats the class name in its text, so the
    // name appears twice per line.
    private static final String TAG = EmptyCameraService.class.getSimpleName();

    // Stays null until the first getInstance call, and after that is never replaced.
    private static EmptyCameraService emptyCameraService = null;

    // The method is synchronized on the class, so the null check and the creation act as one step.
    // Two threads making the first call still share a single instance, and every later call
    // returns that same object.
    public static synchronized EmptyCameraService getInstance() {
        if (emptyCameraService == null) {
            emptyCameraService = new EmptyCameraService();
        }
        return emptyCameraService;
    }

    @Override
    public boolean isCloseState() {
        Logger.d(TAG, "EmptyCameraService isCloseState");
        // Always false, so this placeholder never reports itself as closed.
        return false;
    }

    @Override
    public void abortCaptures() {
        Logger.d(TAG, "EmptyCameraService abortCaptures");
    }

    @Override
    public void abortCapturesAhead() {
        Logger.d(TAG, "EmptyCameraService abortCapturesAhead");
    }

    // The listener is neither stored nor called, so no image reader is ever handed back through
    // it.
    @Override
    public void acquirePreviewImageReader(CameraService.ImageReaderCallback listener) {
        Logger.d(TAG, "EmptyCameraService acquirePreviewImageReader");
    }

    @Override
    public void acquireSmallPreviewImageReader(Size size) {
        Logger.d(TAG, "EmptyCameraService acquireSmallPreviewImageReader");
    }

    // Logs the same text as acquireSmallPreviewImageReader, so the two calls look alike in the
    // log. Size and surfaceName are not read.
    @Override
    public void acquireSmallPreviewImageReaderBySurfaceName(Size size, String surfaceName) {
        Logger.d(TAG, "EmptyCameraService acquireSmallPreviewImageReader");
    }

    @Override
    public void addSmallPreviewImageReaderCallback(CameraService.ImageReaderCallback listener) {
        Logger.d(TAG, "EmptyCameraService addSmallPreviewImageReaderCallback");
    }

    @Override
    public void addSurfaceStateCallback(HnCallback.SurfaceStateCallback callback) {
        Logger.d(TAG, "EmptyCameraService addSurfaceStateCallback");
    }

    @Override
    public void addSurfaceWraps(List<SurfaceWrapper> surfaceWraps) {
        Logger.d(TAG, "EmptyCameraService addSurfaceWraps");
    }

    // The session-state callback is neither stored nor called, so no session state comes back from
    // here. The four flags are ignored.
    @Override
    public void applySurfacesChange(boolean needReset, HnCallback.HnCaptureSessionStateCallback callback,
            boolean needListenOnDynamicBokeh, boolean isOnPreview, boolean isOnFront) {
        Logger.d(TAG, "EmptyCameraService applySurfacesChange");
    }

    @Override
    public void cancelCapture() {
        Logger.d(TAG, "EmptyCameraService cancelCapture");
    }

    @Override
    public void cancelDestroySessionAhead() {
        Logger.d(TAG, "EmptyCameraService cancelDestroySessionAhead");
    }

    // Returns -1 without submitting anything. Every capture, burst and repeating overload below
    // returns the same -1, whatever request or listener is passed.
    @Override
    public int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback listener) {
        Logger.d(TAG, "EmptyCameraService capture");
        return -1;
    }

    @Override
    public int capture(CaptureRequestBuilder request, CameraCaptureSession.CaptureCallback listener) {
        Logger.d(TAG, "EmptyCameraService capture");
        return -1;
    }

    // The request list and map are not read, so null or empty input gives the same -1 as a full
    // burst.
    @Override
    public int captureBurst(CaptureRequestBuilder request, List<CaptureRequest> requests,
            CameraCaptureSession.CaptureCallback listener, Map<String, String> map) {
        Logger.d(TAG, "EmptyCameraService captureBurst");
        return -1;
    }

    @Override
    public int captureBurst(List<CaptureRequest> request, CameraCaptureSession.CaptureCallback listener) {
        Logger.d(TAG, "EmptyCameraService captureBurst");
        return -1;
    }

    // Returns null rather than an empty list, so iterating the result without a null check throws
    // NullPointerException.
    @Override
    public List<CaptureRequest> createHighSpeedRequestList(CaptureRequest request) {
        Logger.d(TAG, "EmptyCameraService createHighSpeedRequestList");
        return null;
    }

    // No builder is made for any templateType. Callers get null, and calling a method on it
    // throws.
    @Override
    public CaptureRequestBuilder createPreviewRequest(int templateType) {
        Logger.d(TAG, "EmptyCameraService createPreviewRequest");
        return null;
    }

    // The timeout is ignored and the call returns at once.
    @Override
    public void destroyCameraServiceHost(int timeout) {
        Logger.d(TAG, "EmptyCameraService destroyCameraServiceHost");
    }

    @Override
    public void destroySessionAhead() {
        Logger.d(TAG, "EmptyCameraService destroySessionAhead");
    }

    @Override
    public void destroySessionBeforeModeSwitch() {
        Logger.d(TAG, "EmptyCameraService destroySessionBeforeModeSwitch");
    }

    @Override
    public void forceCreateSession() {
        Logger.d(TAG, "EmptyCameraService forceCreateSession");
    }

    // Null characteristics. Reading any key from the result throws NullPointerException.
    @Override
    public SilentCameraCharacteristics getCameraCharacteristics() {
        Logger.d(TAG, "EmptyCameraService getCameraCharacteristics");
        return null;
    }

    @Override
    public ImageReader getCaptureImageReader() {
        Logger.d(TAG, "EmptyCameraService getCaptureImageReader");
        return null;
    }

    @Override
    public CameraCaptureSession getCaptureSession() {
        Logger.d(TAG, "EmptyCameraService getCaptureSession");
        return null;
    }

    // Silent, unlike its neighbours. It stays null even after setThumbnailImageReader, because
    // that setter keeps nothing.
    @Override
    public ImageReader getThumbnailImageReader() {
        return null;
    }

    @Override
    public SurfaceWrapper getDepthSurface() {
        Logger.d(TAG, "EmptyCameraService getDepthSurface");
        return null;
    }

    @Override
    public Handler getMetaThreadHandler() {
        Logger.d(TAG, "EmptyCameraService getMetaThreadHandler");
        return null;
    }

    @Override
    public ImageReader getPreviewImageReader() {
        Logger.d(TAG, "EmptyCameraService getPreviewImageReader");
        return null;
    }

    // Always 0 and silent: setCaptureNumber(3) followed by this call still gives 0, because no
    // count is stored.
    @Override
    public int getCaptureNumber() {
        return 0;
    }

    @Override
    public ServiceHostSession getPreviewServiceHostSession() {
        Logger.d(TAG, "EmptyCameraService getPreviewServiceHostSession");
        return null;
    }

    @Override
    public SurfaceWrapper getPreviewSurface() {
        Logger.d(TAG, "EmptyCameraService getPreviewSurface");
        return null;
    }

    @Override
    public ImageReader getSmallPreviewImageReader() {
        Logger.d(TAG, "EmptyCameraService getSmallPreviewImageReader");
        return null;
    }

    @Override
    public SurfaceWrapper getVideoSurface() {
        Logger.d(TAG, "EmptyCameraService getVideoSurface");
        return null;
    }

    // Like createPreviewRequest, this returns null for every templateType.
    @Override
    public CaptureRequestBuilder initCaptureRequest(int templateType) {
        Logger.d(TAG, "EmptyCameraService initCaptureRequest");
        return null;
    }

    @Override
    public void initModeProcessorForQuickStart(String modeName) {
        Logger.d(TAG, "EmptyCameraService initModeProcessorForQuickStart");
    }

    @Override
    public CaptureRequestBuilder initPreviewRequest(int templateType) {
        Logger.d(TAG, "EmptyCameraService initPreviewRequest");
        return null;
    }

    @Override
    public void onModeActive(String modeName) {
        Logger.d(TAG, "EmptyCameraService onModeActive");
    }

    @Override
    public void onModeDeActive(String modeName) {
        Logger.d(TAG, "EmptyCameraService onModeDeActive");
    }

    @Override
    public void preChangeSurface() {
        Logger.d(TAG, "EmptyCameraService preChangeSurface");
    }

    // Always false, whatever state earlier calls set.
    @Override
    public boolean prepareSurface() {
        Logger.d(TAG, "EmptyCameraService prepareSurface");
        return false;
    }

    // Same -1 as the other submission paths; the request and listener are not read.
    @Override
    public int previewFlowCapture(CaptureRequest request, CameraCaptureSession.CaptureCallback listener) {
        Logger.d(TAG, "EmptyCameraService previewFlowCapture");
        return -1;
    }

    // Returns 0, not the -1 used by the capture calls. Command and params are not read.
    @Override
    public int processServiceHostCommand(String command, String params) {
        Logger.d(TAG, "EmptyCameraService processServiceHostCommand");
        return 0;
    }

    @Override
    public void refreshNormalPreviewSurface() {
        Logger.d(TAG, "EmptyCameraService refreshNormalPreviewSurface");
    }

    // Nothing is released, since no buffer is held.
    @Override
    public void releaseBuffer() {
        Logger.d(TAG, "EmptyCameraService releaseBuffer");
    }

    @Override
    public void releaseCaptureServiceHostSession() {
        Logger.d(TAG, "EmptyCameraService releaseCaptureServiceHostSession");
    }

    @Override
    public void removeImageReaders(List<ImageReader> imageReaders) {
        Logger.d(TAG, "EmptyCameraService removeImageReaders");
    }

    @Override
    public void removePreviewImageReader() {
        Logger.d(TAG, "EmptyCameraService removePreviewImageReader");
    }

    @Override
    public void removeSmallPreviewImageReader() {
        Logger.d(TAG, "EmptyCameraService removeSmallPreviewImageReader");
    }

    @Override
    public void removeSurfaceStateCallback(HnCallback.SurfaceStateCallback listener) {
        Logger.d(TAG, "EmptyCameraService removeSurfaceStateCallback");
    }

    @Override
    public void removeSurfaceWraps(List<SurfaceWrapper> surfaceWrapperList) {
        Logger.d(TAG, "EmptyCameraService removeSurfaceWraps");
    }

    // The callback is dropped and never called, as are the others passed to
    // setCreateSurfaceCallback and setBufferPrepareCallback.
    @Override
    public void setAfterSurfaceCallback(CameraService.AfterCreateSurfaceCallback callback) {
        Logger.d(TAG, "EmptyCameraService setAfterSurfaceCallback");
    }

    @Override
    public void setAiSceneMode(int modeID) {
        Logger.d(TAG, "EmptyCameraService setAiSceneMode");
    }

    @Override
    public void setAlgoKeyFrameListener(CaptureListener.KeyFrameListener listener) {
        Logger.d(TAG, "EmptyCameraService setAlgoKeyFrameListener");
    }

    @Override
    public void setAlgoStatusListener(CaptureListener.StatusListener listener) {
        Logger.d(TAG, "EmptyCameraService setAlgoStatusListener");
    }

    @Override
    public void setBokehValue(boolean isOnPreview, boolean isOnFront) {
        Logger.d(TAG, "EmptyCameraService setBokehValue");
    }

    @Override
    public void setBufferPrepareCallback(HnCallback.HnCaptureSessionStateCallback captureSessionStateCallback) {
        Logger.d(TAG, "EmptyCameraService setBufferPrepareCallback");
    }

    // The count is discarded, so getCaptureNumber keeps returning 0.
    @Override
    public void setCaptureNumber(int captureNumber) {
        Logger.d(TAG, "EmptyCameraService setCaptureNumber");
    }

    @Override
    public void setCaptureSize(Size size, int style) {
        Logger.d(TAG, "EmptyCameraService setCaptureSize");
    }

    @Override
    public void setCreateSurfaceCallback(CameraService.CreateSurfaceCallback callback) {
        Logger.d(TAG, "EmptyCameraService setCreateSurfaceCallback");
    }

    @Override
    public void setCustomizedImageReader(boolean isCustomizedImageReader) {
        Logger.d(TAG, "EmptyCameraService setCustomizedImageReader");
    }

    @Override
    public void setFileInfo(int startTime, String name, int cameraID) {
        Logger.d(TAG, "EmptyCameraService setFileInfo");
    }

    @Override
    public void setHighSpeedPreStartVideo(boolean value) {
        Logger.d(TAG, "EmptyCameraService setHighSpeedPreStartVideo");
    }

    @Override
    public void setHwHighSpeedVideoFps(boolean enable) {
        Logger.d(TAG, "EmptyCameraService setHwHighSpeedVideoFps");
    }

    @Override
    public void setMetadataListener(CaptureListener.MetadataListener listener) {
        Logger.d(TAG, "EmptyCameraService setMetadataListener");
    }

    @Override
    public void setPreviewSize(Size size) {
        Logger.d(TAG, "EmptyCameraService setPreviewSize");
    }

    // The array is not read, so null or an array of any length is accepted.
    @Override
    public void setRealCaptureSize(int[] size) {
        Logger.d(TAG, "EmptyCameraService setRealCaptureSize");
    }

    // The list is not read; an empty or null list returns the same -1.
    @Override
    public int setRepeatingBurst(List<CaptureRequest> requests, CameraCaptureSession.CaptureCallback listener) {
        Logger.d(TAG, "EmptyCameraService setRepeatingBurst");
        return -1;
    }

    @Override
    public int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback listener) {
        Logger.d(TAG, "EmptyCameraService setRepeatingRequest");
        return -1;
    }

    @Override
    public int setRepeatingRequest(CaptureRequestBuilder request, CameraCaptureSession.CaptureCallback listener) {
        Logger.d(TAG, "EmptyCameraService setRepeatingRequest");
        return -1;
    }

    // Neither listener is stored or called.
    @Override
    public int setRepeatingRequest(CaptureRequestBuilder request, CameraCaptureSession.CaptureCallback listener1,
            CameraCaptureSession.CaptureCallback listener2) {
        Logger.d(TAG, "EmptyCameraService setRepeatingRequest");
        return -1;
    }

    @Override
    public void setSceneMode(int modeID) {
        Logger.d(TAG, "EmptyCameraService setSceneMode");
    }

    @Override
    public void setSmartAeHdrMode(float[] smartAeHdrMode) {
        Logger.d(TAG, "EmptyCameraService setSmartAeHdrMode");
    }

    // Silent, and the reader is not kept, so getThumbnailImageReader stays null.
    @Override
    public void setThumbnailImageReader(ImageReader imageReader) {};

    @Override
    public void setVideoSize(Size size) {
        Logger.d(TAG, "EmptyCameraService setVideoSize");
    }

    // The logged text reads setCreateSessionState rather than this method's name; the flag is not
    // stored.
    @Override
    public void setWaitCreateSessionStateLock(boolean isWaitCreateSessionStateLock) {
        Logger.d(TAG, "EmptyCameraService setCreateSessionState");
    }

    @Override
    public void setYuvCaptureCount(int yuvCaptureCount) {
        Logger.d(TAG, "EmptyCameraService setYuvCaptureCount");
    }

    // No repeating request is ever active here, so there is nothing to stop.
    @Override
    public void stopRepeating() {
        Logger.d(TAG, "EmptyCameraService stopRepeating");
    }

    // The device is not switched, and the cameraID is not read.
    @Override
    public void switchCameraDevice(String cameraID) {
        Logger.d(TAG, "EmptyCameraService switchCameraDevice");
    }

    // Always false and silent: setPreviewRenderByGl(true) followed by this call still gives false.
    @Override
    public boolean isPreviewRenderByGl() {
        return false;
    }

    @Override
    public void setPreviewRenderByGl(boolean isRenderByGl) {
        Logger.d(TAG, "EmptyCameraService setPreviewRenderByGl");
    }

    // Silent null; collaborateSurface below stores nothing that could be returned.
    @Override
    public Surface getCollaborateSurface() {
        return null;
    }

    // Silent no-op; the flag is not kept.
    @Override
    public void setNeedChangeSessionType(boolean needChanged) {
        // do nothing
    }

    @Override
    public void exitCollaborate(boolean hasColaborate) {
        // do nothing
    }

    @Override
    public SurfaceWrapper getPreviewCallbackSurface() {
        return null;
    }

    // The builder is left unchanged.
    @Override
    public void removeThumbnailSurface(CaptureRequestBuilder builder) {
        // do nothing
    }

    // The listener is not stored, so no thumbnail event is ever sent to it.
    @Override
    public void setThumbnailListener(CaptureListener.ThumbnailListener listener) {
        Logger.d(TAG, "EmptyCameraService setThumbnailListener");
    }

    // Silent no-op; the surface is not kept.
    @Override
    public void collaborateSurface(Surface surface) {
    }
}
