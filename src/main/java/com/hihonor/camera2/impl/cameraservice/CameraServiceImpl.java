/*
 * Keeps the surfaces and request builders of a camera session and passes the flows' requests to
 * the opened camera through the device factory. The session's surfaces come from three places: the
 * view's preview surface (which the surface callbacks may replace), readers this service makes
 * (capture, preview callback, small preview) plus the thumbnail reader a flow sets, and the
 * surfaces the flows add. sessionSurfaces puts them in that order, and applySurfacesChange
 * configures a session on that list or keeps the current session when the list equals the last one
 * configured. Readers taken out of use are put aside and closed by releaseBuffer when a session or
 * the camera closes. A configure call made while there is no surface at all is stored and run once
 * onPreviewSurfaceAvailable brings a preview surface. Until setDeviceFactory is called, camera
 * calls return CAPTURE_RESULT_FAILED or null, cancel their callback, or do nothing.
 */
package com.hihonor.camera2.impl.cameraservice;

import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.OutputConfiguration;
import android.media.ImageReader;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraDependencyInterface;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.cameraservice.HnCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.captureflow.CaptureListener;
import com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface;
import com.hihonor.camera2.impl.cameraservice.device.PhysicalFrontBackTwinsDevice;
import com.hihonor.camera2.impl.cameraservice.device.PhysicalTwinsRealDevice;
import com.hihonor.camera2.impl.cameraservice.device.RealDevice;
import com.hihonor.camera2.impl.cameraservice.device.RealDeviceTwins;
import com.hihonor.servicehost.ImageDescriptor;
import com.hihonor.servicehost.ServiceHostSession;
import com.hihonor.servicehost.SurfaceType;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import camerakeys.CaptureRequestKeys;
import cameramode.CameraModeUtil;
import surface.SurfaceWrapper;
import thumbnail.ThumbnailInfo;

/**
 * The camera service the modes take their pictures and videos through. It keeps the surfaces of
 * the session (the preview surface, the capture, preview and small preview image readers, the
 * thumbnail reader and the surfaces the flows add), configures the session of the opened camera
 * on them, and hands requests to the camera through the device factory. The device factory, which
 * opens and switches the cameras, is given once both exist. A device without an algorithm service
 * host has no service host session: those calls find none.
 */
public class CameraServiceImpl implements CameraService, CameraInternalInterface {
    private static final String TAG = "CameraServiceImpl";

    /**
     * Names given to the wrappers of the session's surfaces; findByName looks up the flows' depth
     * and live photo surfaces by DEPTH and LIVE_PHOTO.
     */
    private static final String NORMAL_PREVIEW = "normal_preview";

    private static final String NORMAL_CAPTURE = "normal_capture";

    private static final String PREVIEW_CALLBACK = "preview_callback";

    private static final String SMALL_PREVIEW = "small_size_preview";

    private static final String THUMBNAIL = "thumbnail";

    private static final String DEPTH = "depth";

    private static final String LIVE_PHOTO = "live_photo";

    /**
     * SurfaceWrapper type codes: the preview and readers are wrapped with the first two, and
     * getVideoSurface finds a flow's video surface by TYPE_VIDEO.
     */
    private static final int TYPE_PREVIEW = 0;

    private static final int TYPE_IMAGE_READER = 1;

    private static final int TYPE_VIDEO = 4;

    /**
     * Least buffer counts of the readers made here; the capture reader may take more through
     * yuvCaptureCount.
     */
    private static final int MAX_CAPTURE_IMAGES = 2;

    private static final int MAX_PREVIEW_IMAGES = 2;

    /**
     * Tells awaitsTwinsDevice which kind of twins device the hardware supports for each twins
     * video mode.
     */
    private final CameraDependencyInterface dependency;

    /**
     * Told when a session configuration starts and when the session is configured.
     */
    private final CameraStateCallback cameraStateCallback;

    /**
     * Thread that the session state callbacks and the posted session destroy run on; when it is
     * null, destroySessionAhead destroys at once.
     */
    private final Handler metaHandler;

    /**
     * Null until setDeviceFactory; most methods check it and fail or do nothing while it is null.
     */
    private DeviceFactoryInterface deviceFactory;

    /**
     * The surfaces the flows added, in their order.
     */
    private final List<SurfaceWrapper> surfaceWraps = new CopyOnWriteArrayList<>();

    /**
     * Each one is told by notifySurfaceUpdated every time onPreviewSurfaceAvailable runs, even
     * when the new surface is null.
     */
    private final List<HnCallback.SurfaceStateCallback> surfaceStateCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Each one is told of every new small preview reader; all are dropped when that reader is
     * removed.
     */
    private final List<ImageReaderCallback> smallPreviewReaderCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Readers taken out of the session and left open until releaseBuffer; a copy-on-write list so
     * adds and the closing loop can run on different threads.
     */
    private final List<ImageReader> closedImageReaders = new CopyOnWriteArrayList<>();

    /**
     * The view's own surface, kept even when the callbacks put another in its place, so
     * refreshNormalPreviewSurface can start from it again.
     */
    private SurfaceWrapper originPreviewSurface;

    /**
     * The surface the session previews on: the view's surface, what the surface callbacks made
     * from it, or what setSurfaceForShSurfaceLess put in.
     */
    private SurfaceWrapper previewSurface;

    /**
     * Size for the preview reader and handed to the surface callbacks; it must be set before
     * acquirePreviewImageReader, or no reader is made.
     */
    private Size previewSize;

    /**
     * Size and format of the last setCaptureSize, kept so refreshCaptureSurface can make the
     * reader again with them.
     */
    private Size captureSize;

    private int captureFormat = ImageFormat.JPEG;

    private Size videoSize;

    /**
     * A copy of the caller's array, so later writes by the caller do not reach it.
     */
    private int[] realCaptureSize;

    /**
     * Null while no capture size is set or while a flow uses its own readers.
     */
    private ImageReader captureImageReader;

    /**
     * Surfaces of the last session configured, in sessionSurfaces order; applySurfacesChange keeps
     * the session only while the current list equals this one.
     */
    private List<Surface> configuredSurfaces = new ArrayList<>();

    /** The configured session outputs to a capture reader that a new capture size replaced. */
    private boolean isCaptureReaderChanged;

    /**
     * YUV reader of preview frames, made on demand at previewSize and reused until removed.
     */
    private ImageReader previewImageReader;

    private ImageReaderCallback previewImageReaderCallback;

    private ImageReader smallPreviewImageReader;

    /**
     * Name the small preview reader's surface carries in the session: the last name given to
     * acquireSmallPreviewImageReaderBySurfaceName, or SMALL_PREVIEW.
     */
    private String smallPreviewSurfaceName = SMALL_PREVIEW;

    /**
     * A reader made by a flow; it is an output of each session made while it is set.
     */
    private ImageReader thumbnailImageReader;

    /**
     * While true, setCaptureSize makes no capture reader and puts an existing one aside.
     */
    private boolean isCustomizedImageReader;

    private int yuvCaptureCount = MAX_CAPTURE_IMAGES;

    private int captureNumber;

    private boolean isPreviewRenderByGl;

    private boolean isWaitCreateSessionStateLock;

    private boolean isHighSpeedPreStartVideo;

    private boolean isHwHighSpeedVideoFps;

    /**
     * Null until a flow sets them; initCaptureRequest puts them on each capture builder it makes,
     * where the camera lists their key.
     */
    private Integer sceneMode;

    private Integer aiSceneMode;

    private float[] smartAeHdrMode;

    private boolean isBokehOn;

    /**
     * Keyed by type and name joined by a colon, e.g. type 2 and name "raw" give "2:raw"; a later
     * value for the same key replaces the earlier one.
     */
    private final Map<String, Integer> fileInfo = new HashMap<>();

    /**
     * Builder of the repeating preview request: the session's outputs are added to it as targets
     * and removed surfaces are taken off it.
     */
    private CaptureRequestBuilder previewBuilder;

    /**
     * Builder of the last capture request made; the capture reader's surface is added to it and an
     * old reader's surface is taken off it.
     */
    private CaptureRequestBuilder captureBuilder;

    /** The callback of the preview's repeating request, which a session made after preChangeSurface sends again. */
    private CameraCaptureSession.CaptureCallback previewCallback;

    /**
     * Set by preChangeSurface; the next configured session restarts the preview with
     * previewBuilder and previewCallback and clears it.
     */
    private boolean isPreviewStopped;

    /** A change asked for before the view's preview surface was there, made once the surface comes. */
    private Runnable pendingSurfacesChange;

    /**
     * Run in order by onPreviewSurfaceAvailable: the first may give another preview surface, the
     * second may wrap the result.
     */
    private CreateSurfaceCallback createSurfaceCallback;

    private AfterCreateSurfaceCallback afterCreateSurfaceCallback;

    /**
     * Preferred over lastSessionStateCallback by forceCreateSession; dropped by onCameraClosed
     * when asked.
     */
    private HnCallback.HnCaptureSessionStateCallback bufferPrepareCallback;

    /**
     * Callback of the last applySurfacesChange that found a camera; reused to make the session
     * again after a capture reader change or by forceCreateSession.
     */
    private HnCallback.HnCaptureSessionStateCallback lastSessionStateCallback;

    /**
     * Gets each completed result of preview requests (repeating, repeating burst and preview flow
     * captures), after the flow's own callbacks.
     */
    private CaptureListener.MetadataListener metadataListener;

    /**
     * Read when a capture is sent; a snapshot capture tells it of the JPEG the camera wrote.
     */
    private CaptureListener.ThumbnailListener thumbnailListener;

    private CaptureListener.StatusListener algoStatusListener;

    private CaptureListener.KeyFrameListener algoKeyFrameListener;

    /**
     * Non-null while collaborating; forceCreateSession asks for surface sharing only when this and
     * previewOutputConfiguration are both set.
     */
    private Surface collaborateSurface;

    /**
     * Output of the preview surface in the last configure attempt; null when that attempt had no
     * preview surface.
     */
    private OutputConfiguration previewOutputConfiguration;

    private boolean isSessionAvailable;

    /**
     * One Runnable instance, so cancelDestroySessionAhead removes exactly what destroySessionAhead
     * posted.
     */
    private final Runnable destroySessionTask = this::destroySessionBeforeModeSwitch;

    /**
     * Name of the active mode; awaitsTwinsDevice reads it to decide whether requests wait for a
     * twins device.
     */
    private String currentMode;

    public CameraServiceImpl(CameraDependencyInterface dependency, CameraStateCallback cameraStateCallback,
            Handler metaHandler) {
        // The device factory is not taken here: setDeviceFactory must follow before any camera
        // call has an effect.
        this.dependency = dependency;
        this.cameraStateCallback = cameraStateCallback;
        this.metaHandler = metaHandler;
    }

    /**
     * The factory that opens this service's cameras; it is built with this service.
     */
    public void setDeviceFactory(DeviceFactoryInterface deviceFactory) {
        this.deviceFactory = deviceFactory;
    }

    /**
     * The view's preview surface is there: the surface callbacks may put their own in its place
     * (a GL render surface), and the surface listeners learn of it.
     */
    public synchronized void onPreviewSurfaceAvailable(Surface surface) {
        // The view's surface is kept as origin before any callback runs, even when a callback
        // later replaces it.
        originPreviewSurface = surface == null ? null : new SurfaceWrapper(surface, NORMAL_PREVIEW, TYPE_PREVIEW);
        Surface preview = surface;
        // Filled by the create callback if it makes further surfaces, and passed on unchanged to
        // the after-create callback.
        Map<Integer, Surface> extraSurfaces = new HashMap<>();
        if (surface != null && createSurfaceCallback != null) {
            Surface created = createSurfaceCallback.onCreatePreviewSurface(surface, previewSize, extraSurfaces);
            // A null from the create callback keeps the view's surface as the preview.
            preview = created != null ? created : surface;
        }
        SurfaceWrapper wrapper = null;
        if (preview != null && afterCreateSurfaceCallback != null) {
            wrapper = afterCreateSurfaceCallback.onAfterCreateSurfaceCallback(preview, previewSize, extraSurfaces);
        }
        // With no wrapper from the after-create callback, the chosen surface is wrapped here as
        // the normal preview; a null surface leaves no preview.
        previewSurface = wrapper != null ? wrapper
                : preview == null ? null : new SurfaceWrapper(preview, NORMAL_PREVIEW, TYPE_PREVIEW);
        notifySurfaceUpdated();
        // The stored configure call is cleared before it runs, so if it stores itself again the
        // new one is not wiped; it runs only once a preview surface exists.
        Runnable pending = pendingSurfacesChange;
        if (previewSurface != null && pending != null) {
            pendingSurfacesChange = null;
            pending.run();
        }
    }

    /**
     * Listeners are told in the order they were added; the copy-on-write list lets one be added or
     * removed while this loop runs.
     */
    protected void notifySurfaceUpdated() {
        for (HnCallback.SurfaceStateCallback callback : surfaceStateCallbacks) {
            callback.onSurfaceUpdated();
        }
    }

    /**
     * Reads the factory field once, so it cannot change between the null check and the call.
     */
    private RealDevice device() {
        DeviceFactoryInterface factory = deviceFactory;
        return factory == null ? null : factory.getCameraDevice();
    }

    // ------------------------------------------------------------------ surfaces

    private SurfaceWrapper readerSurface(ImageReader reader, String name) {
        // A null reader gives null, which sessionSurfaces leaves out; each call makes a new
        // wrapper.
        return reader == null ? null : new SurfaceWrapper(reader.getSurface(), name, TYPE_IMAGE_READER);
    }

    /**
     * Searches only the flows' surfaces, returning the first with that name; the service's own
     * readers are never found here.
     */
    private SurfaceWrapper findByName(String name) {
        for (SurfaceWrapper wrapper : surfaceWraps) {
            if (name.equals(wrapper.getName())) {
                return wrapper;
            }
        }
        return null;
    }

    /**
     * Every surface the next session outputs to: the preview, the service's own readers, then the
     * flows' surfaces.
     */
    private synchronized List<SurfaceWrapper> sessionSurfaces() {
        List<SurfaceWrapper> surfaces = new ArrayList<>();
        if (previewSurface != null) {
            surfaces.add(previewSurface);
        }
        // The service's readers come in a fixed order (capture, preview callback, small preview,
        // thumbnail), which matters because the list is compared element by element with
        // configuredSurfaces.
        for (SurfaceWrapper wrapper : new SurfaceWrapper[] {readerSurface(captureImageReader, NORMAL_CAPTURE),
                readerSurface(previewImageReader, PREVIEW_CALLBACK),
                readerSurface(smallPreviewImageReader, smallPreviewSurfaceName),
                readerSurface(thumbnailImageReader, THUMBNAIL)}) {
            if (wrapper != null) {
                surfaces.add(wrapper);
            }
        }
        for (SurfaceWrapper wrapper : surfaceWraps) {
            // A flow's surface that is null or no longer valid is left out of the session.
            if (wrapper.getSurface() != null && wrapper.getSurface().isValid()) {
                surfaces.add(wrapper);
            }
        }
        return surfaces;
    }

    /**
     * Null entries and wrappers already in the list (by equals) are skipped, so adding the same
     * list twice adds nothing more.
     */
    @Override
    public void addSurfaceWraps(List<SurfaceWrapper> list) {
        if (list == null) {
            return;
        }
        for (SurfaceWrapper wrapper : list) {
            if (wrapper != null && !surfaceWraps.contains(wrapper)) {
                surfaceWraps.add(wrapper);
            }
        }
    }

    /**
     * The surfaces also leave the preview request's targets; the configured session keeps them as
     * outputs until the next applySurfacesChange, which finds the list changed and makes a new
     * session.
     */
    @Override
    public void removeSurfaceWraps(List<SurfaceWrapper> list) {
        if (list != null) {
            surfaceWraps.removeAll(list);
            for (SurfaceWrapper wrapper : list) {
                if (previewBuilder != null && wrapper.getSurface() != null) {
                    previewBuilder.removeTarget(wrapper.getSurface());
                }
            }
        }
    }

    /**
     * Matches the flows' wrappers by surface identity and closes each reader at once rather than
     * putting it aside for releaseBuffer.
     */
    @Override
    public void removeImageReaders(List<ImageReader> list) {
        if (list == null) {
            return;
        }
        for (ImageReader reader : list) {
            for (SurfaceWrapper wrapper : surfaceWraps) {
                if (wrapper.getSurface() == reader.getSurface()) {
                    // Removing inside the loop is allowed because the copy-on-write list is walked
                    // as a snapshot.
                    surfaceWraps.remove(wrapper);
                }
            }
            addClosedImageReader(reader, false);
        }
    }

    @Override
    public List<SurfaceWrapper> getSurfaceWraps() {
        // A copy, so a caller cannot change the service's own list.
        return new ArrayList<>(surfaceWraps);
    }

    @Override
    public void cleanUpSurfaceList() {
        // Only the flows' surfaces are dropped; the preview surface and the service's readers
        // stay.
        surfaceWraps.clear();
    }

    @Override
    public SurfaceWrapper getPreviewSurface() {
        return previewSurface;
    }

    @Override
    public SurfaceWrapper getOriginPreviewSurface() {
        return originPreviewSurface;
    }

    /**
     * The first flow surface of the video type, or null when no flow added one.
     */
    @Override
    public SurfaceWrapper getVideoSurface() {
        for (SurfaceWrapper wrapper : surfaceWraps) {
            if (wrapper.getType() == TYPE_VIDEO) {
                return wrapper;
            }
        }
        return null;
    }

    /**
     * A depth camera's output, where a flow added one.
     */
    @Override
    public SurfaceWrapper getDepthSurface() {
        return findByName(DEPTH);
    }

    /**
     * A new wrapper on each call, or null while there is no preview reader.
     */
    @Override
    public synchronized SurfaceWrapper getPreviewCallbackSurface() {
        return readerSurface(previewImageReader, PREVIEW_CALLBACK);
    }

    /**
     * Existing readers are not remade at the new size; only later acquire calls and the surface
     * callbacks use it.
     */
    @Override
    public synchronized void setPreviewSize(Size size) {
        previewSize = size;
    }

    @Override
    public synchronized Size getPreviewSize() {
        return previewSize;
    }

    @Override
    public synchronized void setVideoSize(Size size) {
        videoSize = size;
    }

    /**
     * A new capture size makes a new capture reader (null takes it away); a flow with its own
     * readers keeps none here. A session on the old reader is made anew with the preview's next request.
     */
    @Override
    public synchronized void setCaptureSize(Size size, int format) {
        captureSize = size;
        captureFormat = format;
        ImageReader old = captureImageReader;
        // The old reader goes when the size is cleared, a flow takes over the readers, or width,
        // height or format differ; e.g. 4000x3000 JPEG to 4000x3000 YUV_420_888 drops it, the same
        // size and format keeps it.
        if (old != null && (size == null || isCustomizedImageReader || old.getWidth() != size.getWidth()
                || old.getHeight() != size.getHeight() || old.getImageFormat() != format)) {
            captureImageReader = null;
            // Left open until releaseBuffer, as it may still be an output of the configured
            // session.
            addClosedImageReader(old, true);
            // Marked only when the old reader was an output of the configured session; the next
            // setRepeatingRequest then has a session made on the new reader.
            isCaptureReaderChanged |= configuredSurfaces.contains(old.getSurface());
            if (captureBuilder != null) {
                captureBuilder.removeTarget(old.getSurface());
            }
        }
        if (size != null && !isCustomizedImageReader && captureImageReader == null) {
            // The buffer count is the larger of MAX_CAPTURE_IMAGES and yuvCaptureCount, e.g. a
            // count of 6 gives 6 and a count of 1 gives 2.
            captureImageReader = ImageReader.newInstance(size.getWidth(), size.getHeight(), format,
                    Math.max(MAX_CAPTURE_IMAGES, yuvCaptureCount));
        }
    }

    @Override
    public synchronized Size getCaptureSize() {
        return captureSize;
    }

    @Override
    public synchronized void setRealCaptureSize(int[] size) {
        realCaptureSize = size == null ? null : size.clone();
    }

    @Override
    public synchronized void setCustomizedImageReader(boolean customized) {
        isCustomizedImageReader = customized;
    }

    @Override
    public synchronized void setYuvCaptureCount(int count) {
        yuvCaptureCount = count;
    }

    @Override
    public synchronized ImageReader getCaptureImageReader() {
        return captureImageReader;
    }

    @Override
    public synchronized void acquirePreviewImageReader(ImageReaderCallback imageReaderCallback) {
        // The callback is kept even when no reader can be made; with no previewSize and no reader
        // it is not called.
        previewImageReaderCallback = imageReaderCallback;
        if (previewImageReader == null && previewSize != null) {
            // Made once and reused, so a later previewSize change does not resize it until it is
            // removed and acquired again.
            previewImageReader = ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(),
                    ImageFormat.YUV_420_888, MAX_PREVIEW_IMAGES);
        }
        if (previewImageReader != null && imageReaderCallback != null) {
            imageReaderCallback.onChanged(previewImageReader);
        }
    }

    @Override
    public synchronized ImageReader getPreviewImageReader() {
        return previewImageReader;
    }

    @Override
    public synchronized void removePreviewImageReader() {
        // The reader leaves the preview request now and is closed at the next releaseBuffer; with
        // no reader, addClosedImageReader does nothing.
        ImageReader reader = previewImageReader;
        previewImageReader = null;
        previewImageReaderCallback = null;
        if (previewBuilder != null && reader != null) {
            previewBuilder.removeTarget(reader.getSurface());
        }
        addClosedImageReader(reader, true);
    }

    @Override
    public void acquireSmallPreviewImageReader(Size size) {
        acquireSmallPreviewImageReaderBySurfaceName(size, SMALL_PREVIEW);
    }

    @Override
    public synchronized void acquireSmallPreviewImageReaderBySurfaceName(Size size, String surfaceName) {
        // A null size changes nothing, not even the surface name.
        if (size == null) {
            return;
        }
        // The name is set even when the reader is kept, so the next session names the surface by
        // it.
        smallPreviewSurfaceName = surfaceName == null ? SMALL_PREVIEW : surfaceName;
        ImageReader old = smallPreviewImageReader;
        // A reader of the same width and height is kept and the callbacks are not told again.
        if (old != null && old.getWidth() == size.getWidth() && old.getHeight() == size.getHeight()) {
            return;
        }
        smallPreviewImageReader = ImageReader.newInstance(size.getWidth(), size.getHeight(),
                ImageFormat.YUV_420_888, MAX_PREVIEW_IMAGES);
        if (previewBuilder != null && old != null) {
            previewBuilder.removeTarget(old.getSurface());
        }
        // The old reader waits for releaseBuffer, and every registered callback is told of the new
        // one.
        addClosedImageReader(old, true);
        for (ImageReaderCallback callback : smallPreviewReaderCallbacks) {
            callback.onChanged(smallPreviewImageReader);
        }
    }

    @Override
    public synchronized void addSmallPreviewImageReaderCallback(ImageReaderCallback imageReaderCallback) {
        // A callback added after the reader exists hears of it at once; readers made later reach
        // it through acquireSmallPreviewImageReaderBySurfaceName.
        if (imageReaderCallback == null) {
            return;
        }
        smallPreviewReaderCallbacks.add(imageReaderCallback);
        if (smallPreviewImageReader != null) {
            imageReaderCallback.onChanged(smallPreviewImageReader);
        }
    }

    @Override
    public synchronized ImageReader getSmallPreviewImageReader() {
        return smallPreviewImageReader;
    }

    @Override
    public synchronized void removeSmallPreviewImageReader() {
        // All registered callbacks are dropped with the reader, so a reader made later reaches
        // only callbacks added after this.
        ImageReader reader = smallPreviewImageReader;
        smallPreviewImageReader = null;
        smallPreviewReaderCallbacks.clear();
        if (previewBuilder != null && reader != null) {
            previewBuilder.removeTarget(reader.getSurface());
        }
        addClosedImageReader(reader, true);
    }

    @Override
    public synchronized void setThumbnailImageReader(ImageReader imageReader) {
        // The reader takes part in the next session made while it is set; this service does not
        // make it.
        thumbnailImageReader = imageReader;
    }

    @Override
    public synchronized ImageReader getThumbnailImageReader() {
        return thumbnailImageReader;
    }

    @Override
    public synchronized void removeThumbnailSurface(CaptureRequestBuilder captureRequestBuilder) {
        // Only the given request loses the thumbnail surface; the session still outputs to it.
        if (captureRequestBuilder != null && thumbnailImageReader != null) {
            captureRequestBuilder.removeTarget(thumbnailImageReader.getSurface());
        }
    }

    /**
     * A reader taken out of the session; closed now, or once the session that used it is gone.
     */
    @Override
    public void addClosedImageReader(ImageReader imageReader, boolean closing) {
        if (imageReader == null) {
            return;
        }
        // true defers the close to releaseBuffer, false closes the reader at once.
        if (closing) {
            closedImageReaders.add(imageReader);
        } else {
            imageReader.close();
        }
    }

    /**
     * Closes the readers of sessions that are gone.
     */
    @Override
    public void releaseBuffer() {
        // Runs when a session closes and when the camera closes.
        for (ImageReader reader : closedImageReaders) {
            reader.close();
        }
        closedImageReaders.clear();
    }

    @Override
    public void addSurfaceStateCallback(HnCallback.SurfaceStateCallback surfaceStateCallback) {
        // Null is ignored; the same callback added twice is told twice.
        if (surfaceStateCallback != null) {
            surfaceStateCallbacks.add(surfaceStateCallback);
        }
    }

    @Override
    public void removeSurfaceStateCallback(HnCallback.SurfaceStateCallback surfaceStateCallback) {
        surfaceStateCallbacks.remove(surfaceStateCallback);
    }

    @Override
    public void refreshNormalPreviewSurface() {
        // Runs onPreviewSurfaceAvailable again on the kept view surface, so the create callbacks
        // may put a new surface in its place; with no view surface the preview becomes null.
        SurfaceWrapper origin = originPreviewSurface;
        onPreviewSurfaceAvailable(origin == null ? null : origin.getSurface());
    }

    /**
     * The capture reader is made anew for the camera now opened.
     */
    @Override
    public synchronized void refreshCaptureSurface() {
        ImageReader old = captureImageReader;
        // Without a capture reader nothing is made, even if a capture size is kept.
        if (old == null) {
            return;
        }
        captureImageReader = null;
        addClosedImageReader(old, true);
        isCaptureReaderChanged |= configuredSurfaces.contains(old.getSurface());
        if (captureBuilder != null) {
            captureBuilder.removeTarget(old.getSurface());
        }
        // captureImageReader is null by now, so setCaptureSize makes a new reader at the kept size
        // and format unless a flow uses its own readers.
        setCaptureSize(captureSize, captureFormat);
    }

    @Override
    public void setCreateSurfaceCallback(CreateSurfaceCallback createSurfaceCallback) {
        this.createSurfaceCallback = createSurfaceCallback;
    }

    @Override
    public void setAfterSurfaceCallback(AfterCreateSurfaceCallback afterCreateSurfaceCallback) {
        this.afterCreateSurfaceCallback = afterCreateSurfaceCallback;
    }

    @Override
    public boolean isSurfacelessAvaliable(List<SurfaceWrapper> surfaceList) {
        // True only while there is no preview surface and the given list holds at least one
        // surface.
        return surfaceList != null && !surfaceList.isEmpty() && previewSurface == null;
    }

    @Override
    public void setSurfaceForShSurfaceLess(SurfaceWrapper surfaceWrapper) {
        // A null wrapper keeps the current preview; originPreviewSurface is not changed, so
        // refreshNormalPreviewSurface goes back to the view's surface.
        if (surfaceWrapper != null) {
            previewSurface = surfaceWrapper;
        }
    }

    @Override
    public Map<SurfaceType, ImageDescriptor> getMetaSize() {
        // Only the preview size is reported; the map is empty while no preview size is set.
        Map<SurfaceType, ImageDescriptor> sizes = new LinkedHashMap<>();
        if (previewSize != null) {
            sizes.put(SurfaceType.SURFACE_FOR_PREVIEW, new ImageDescriptor(previewSize.getWidth(), previewSize.getHeight()));
        }
        return sizes;
    }

    // ------------------------------------------------------------------ session

    /**
     * Stops the preview before its surfaces change; the session made on them sends it again.
     */
    @Override
    public void preChangeSurface() {
        stopRepeating();
        // The flag makes the next configured session send the preview request again.
        isPreviewStopped = true;
    }

    /**
     * True when the preview surface the session needs is there.
     */
    @Override
    public boolean prepareSurface() {
        return previewSurface != null && previewSurface.getSurface() != null;
    }

    /**
     * Configures the session of the opened camera on the current surfaces and tells the callback
     * how that went; a session already configured is kept unless asked to be made anew. In
     * collaboration mode the preview output may be shared with another surface.
     */
    @Override
    public void applySurfacesChange(boolean isRecreateSession, HnCallback.HnCaptureSessionStateCallback callback,
            boolean isNeedStartPreview, boolean isCollaborationMode, boolean isDynamicSwitchMode) {
        RealDevice device = device();
        // Without an opened camera the callback is cancelled and nothing is stored, so this call
        // is not retried when a camera opens.
        if (device == null) {
            Logger.w(TAG, "applySurfacesChange: no camera");
            if (callback != null) {
                callback.onCanceled();
            }
            return;
        }
        // Kept so forceCreateSession and a capture reader change can make the session again with
        // the same callback.
        lastSessionStateCallback = callback;
        CameraCaptureSession session = device.getCaptureSession();
        // The bare surfaces in sessionSurfaces order, to compare with the surfaces of the
        // configured session.
        List<Surface> surfaces = new ArrayList<>();
        for (SurfaceWrapper wrapper : sessionSurfaces()) {
            surfaces.add(wrapper.getSurface());
        }
        // the session is kept while its outputs are the surfaces asked for (a new capture reader needs a new one)
        if (session != null && !isRecreateSession && surfaces.equals(configuredSurfaces)) {
            // The kept session's outputs are added to the builders again, as removals may have
            // taken them off the requests since the session was made.
            addSessionTargets();
            if (callback != null) {
                callback.onConfigured(session);
            }
            return;
        }
        List<OutputConfiguration> outputs = new ArrayList<>();
        OutputConfiguration previewOutput = null;
        // The wrappers are read again; the preview's output is found by identity with
        // previewSurface.
        for (SurfaceWrapper wrapper : sessionSurfaces()) {
            OutputConfiguration output = new OutputConfiguration(wrapper.getSurface());
            if (wrapper == previewSurface) {
                previewOutput = output;
                // Surface sharing is asked for only on the preview output and only in
                // collaboration mode.
                if (isCollaborationMode) {
                    output.enableSurfaceSharing();
                }
            }
            outputs.add(output);
        }
        // Set even when null, so collaborateSurface and forceCreateSession see the output of this
        // latest attempt.
        previewOutputConfiguration = previewOutput;
        // Nothing to output to: the call is stored with its arguments, replacing one stored
        // before, and the callback hears nothing until a preview surface comes.
        if (outputs.isEmpty() && previewSurface == null) {
            // the engine starts the mode's preview on the view's surface once it is there
            pendingSurfacesChange = () -> applySurfacesChange(isRecreateSession, callback, isNeedStartPreview,
                    isCollaborationMode, isDynamicSwitchMode);
            return;
        }
        if (outputs.isEmpty()) {
            Logger.w(TAG, "applySurfacesChange: no surfaces");
            if (callback != null) {
                callback.onCanceled();
            }
            return;
        }
        // From here the current surfaces count as configured, and the capture reader change is met
        // by this session.
        configuredSurfaces = surfaces;
        isCaptureReaderChanged = false;
        Logger.i(TAG, "#camerasession# configure " + outputs.size() + " outputs, preview " + isNeedStartPreview
                + ", dynamic switch " + isDynamicSwitchMode);
        // The state callback hears of the start before the create call; onSessionConfiged follows
        // from the forwarder once the session is configured.
        CameraStateCallback stateCallback = getCameraStateCallback();
        if (stateCallback != null) {
            stateCallback.onSessionConfigStart();
        }
        try {
            // The forwarder's methods run on metaHandler's thread.
            device.createCaptureSessionByOutputConfigurations(outputs, new SessionStateForwarder(callback), metaHandler);
        } catch (CameraAccessException | IllegalArgumentException | IllegalStateException e) {
            Logger.e(TAG, "#camerasession# create session failed: " + e.getMessage());
            if (callback != null) {
                callback.onCanceled();
            }
        }
    }

    /**
     * The flows' requests go to the configured session's outputs: the preview request to the preview
     * surface, the preview image reader and the live photo's frames, the capture request to the capture image reader.
     */
    private synchronized void addSessionTargets() {
        if (previewBuilder != null && previewSurface != null) {
            previewBuilder.addTarget(previewSurface);
        }
        SurfaceWrapper livePhoto = findByName(LIVE_PHOTO);
        // The live photo surface is added only if it was an output of the configured session, as
        // the camera framework rejects a request whose target is not among the session's outputs.
        if (previewBuilder != null && livePhoto != null && configuredSurfaces.contains(livePhoto.getSurface())) {
            previewBuilder.addTarget(livePhoto.getSurface());
        }
        if (previewBuilder != null && previewImageReader != null) {
            previewBuilder.addTarget(previewImageReader.getSurface());
        }
        // A null builder or reader is passed over; the builders are whichever the flows last made
        // or set.
        if (captureBuilder != null && captureImageReader != null) {
            captureBuilder.addTarget(captureImageReader.getSurface());
        }
    }

    /**
     * Tells the service's own listeners and then the flow how the session went.
     */
    private final class SessionStateForwarder extends CameraCaptureSession.StateCallback {
        private final HnCallback.HnCaptureSessionStateCallback callback;

        SessionStateForwarder(HnCallback.HnCaptureSessionStateCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onConfigured(@NonNull CameraCaptureSession session) {
            // Targets first, then the stopped preview is repeated, then the listeners, so the
            // flow's callback sees a session already previewing.
            addSessionTargets();
            // Only after preChangeSurface and only with a preview builder and callback set; the
            // flag is cleared so later sessions do not restart it.
            if (isPreviewStopped && previewBuilder != null && previewCallback != null) {
                isPreviewStopped = false;
                // previewCallback already carries the metadata wrapping from setRepeatingRequest,
                // so it goes to the device factory as is.
                deviceFactory.setRepeatingRequest(previewBuilder, previewCallback);
            }
            notifySessionAvailable(true);
            CameraStateCallback stateCallback = getCameraStateCallback();
            if (stateCallback != null) {
                stateCallback.onSessionConfiged();
            }
            if (callback != null) {
                callback.onConfigured(session);
            }
        }

        @Override
        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
            // The service's flag is cleared before the flow hears of the failure.
            notifySessionAvailable(false);
            if (callback != null) {
                callback.onConfigureFailed(session);
            }
        }

        @Override
        public void onClosed(@NonNull CameraCaptureSession session) {
            // a session replaced by a newer one leaves that one available
            RealDevice device = device();
            // An old session closing after a newer one became the device's current leaves the flag
            // set; with no device or no current session it is cleared.
            CameraCaptureSession current = device == null ? null : device.getCaptureSession();
            if (current == null || current == session) {
                notifySessionAvailable(false);
            }
            // Each session close closes the readers put aside so far.
            releaseBuffer();
            if (callback != null) {
                callback.onClosed(session);
            }
        }

        @Override
        public void onSurfacePrepared(@NonNull CameraCaptureSession session, @NonNull Surface surface) {
            if (callback != null) {
                callback.onSurfacePrepared(session, surface);
            }
        }
    }

    @Override
    public void notifySessionAvailable(boolean isAvailable) {
        isSessionAvailable = isAvailable;
    }

    @Override
    public void setBufferPrepareCallback(HnCallback.HnCaptureSessionStateCallback hnCaptureSessionStateCallback) {
        bufferPrepareCallback = hnCaptureSessionStateCallback;
    }

    /**
     * Makes the session anew on the current surfaces, telling the buffer-prepare callback, or else
     * the last session callback, how it went.
     */
    @Override
    public void forceCreateSession() {
        HnCallback.HnCaptureSessionStateCallback callback = bufferPrepareCallback != null
                ? bufferPrepareCallback : lastSessionStateCallback;
        // Sharing is kept only while a preview output and a collaborate surface are both set; the
        // dynamic switch is off.
        applySurfacesChange(true, callback, true, previewOutputConfiguration != null
                && collaborateSurface != null, false);
    }

    @Override
    public void setNeedChangeSessionType(boolean need) {
        if (deviceFactory != null) {
            deviceFactory.setNeedChangeSessionType(need);
        }
    }

    @Override
    public void setWaitCreateSessionStateLock(boolean wait) {
        isWaitCreateSessionStateLock = wait;
    }

    @Override
    public CameraCaptureSession getCaptureSession() {
        return deviceFactory == null ? null : deviceFactory.getCaptureSession();
    }

    @Override
    public void closeSession(String reason) {
        if (deviceFactory != null) {
            deviceFactory.closeSession(reason);
        }
    }

    @Override
    public void recreateSession(String reason) {
        if (deviceFactory != null) {
            deviceFactory.recreateSession(reason);
        }
    }

    @Override
    public void destroySessionBeforeModeSwitch() {
        if (deviceFactory != null) {
            deviceFactory.destroyCaptureSession();
        }
        // The flag is cleared even without a device factory.
        notifySessionAvailable(false);
    }

    /**
     * The session goes ahead of a mode switch, on the meta thread, unless cancelled first.
     */
    @Override
    public void destroySessionAhead() {
        if (metaHandler == null) {
            destroySessionBeforeModeSwitch();
            return;
        }
        // The same Runnable is posted each time, so one removeCallbacks drops every pending post
        // of it.
        metaHandler.post(destroySessionTask);
    }

    @Override
    public void cancelDestroySessionAhead() {
        if (metaHandler != null) {
            metaHandler.removeCallbacks(destroySessionTask);
        }
    }

    @Override
    public void collaborateSurface(Surface surface) {
        // The surface is kept even when it cannot be applied now; forceCreateSession then keeps
        // sharing on. It goes to the device factory only with a preview output from a configure
        // attempt.
        collaborateSurface = surface;
        if (deviceFactory != null && surface != null && previewOutputConfiguration != null) {
            deviceFactory.collaborateSurface(surface, previewOutputConfiguration, previewBuilder);
        }
    }

    @Override
    public void exitCollaborate(boolean flag) {
        // Cleared first, so a later forceCreateSession configures without sharing.
        collaborateSurface = null;
        if (deviceFactory != null) {
            deviceFactory.exitCollaborate(previewBuilder, flag);
        }
    }

    @Override
    public Surface getCollaborateSurface() {
        return collaborateSurface;
    }

    // ------------------------------------------------------------------ requests

    @Override
    public CaptureRequestBuilder initPreviewRequest(int templateType) {
        // No builder while there is no device factory or a twins mode waits for its twins device;
        // a null result leaves the earlier previewBuilder in place.
        CaptureRequestBuilder builder = deviceFactory == null || awaitsTwinsDevice() ? null
                : deviceFactory.initPreviewRequest(templateType);
        if (builder != null) {
            previewBuilder = builder;
        }
        return builder;
    }

    @Override
    public CaptureRequestBuilder createPreviewRequest(int templateType) {
        // Same as initPreviewRequest.
        return initPreviewRequest(templateType);
    }

    /**
     * The scene set by the flows goes with the request where the camera has its key.
     */
    @Override
    public CaptureRequestBuilder initCaptureRequest(int templateType) {
        CaptureRequestBuilder builder = deviceFactory == null || awaitsTwinsDevice() ? null
                : deviceFactory.initCaptureRequest(templateType);
        if (builder == null) {
            return null;
        }
        // Scene values set before this call are applied; a scene set later does not reach a
        // builder already made.
        setIfAvailable(builder, CaptureRequestKeys.SCENE_MODE, sceneMode);
        setIfAvailable(builder, CaptureRequestKeys.AI_SCENE_VALUE, aiSceneMode);
        captureBuilder = builder;
        return builder;
    }

    /**
     * A null value, missing characteristics or a key the camera does not list leaves the builder
     * as it is.
     */
    private <T> void setIfAvailable(CaptureRequestBuilder builder, CaptureRequest.Key<T> key, T value) {
        if (value == null) {
            return;
        }
        SilentCameraCharacteristics characteristics = getCameraCharacteristics();
        List<CaptureRequest.Key<?>> keys = characteristics == null ? null : characteristics.getAvailableCaptureRequestKeys();
        if (keys != null && keys.contains(key)) {
            builder.set(key, value);
        }
    }

    @Override
    public CaptureRequestBuilder getPreviewBuilder() {
        return previewBuilder;
    }

    @Override
    public CaptureRequestBuilder getCaptureBuilder() {
        return captureBuilder;
    }

    @Override
    public int capture(CaptureRequest captureRequest, CameraCaptureSession.CaptureCallback captureCallback) {
        // A snapshot path on the request adds a JPEG-reading callback after the flow's; captures
        // are not passed to the metadata listener.
        return deviceFactory == null ? CAPTURE_RESULT_FAILED : deviceFactory.capture(captureRequest, withCallbacks(
                captureCallback, snapshot(captureRequest == null ? null
                        : captureRequest.get(CaptureRequestKeys.SNAPSHOT_FILE_PATH)), false));
    }

    @Override
    public int capture(CaptureRequestBuilder captureRequestBuilder, CameraCaptureSession.CaptureCallback captureCallback) {
        // Same as the request form, reading the snapshot path from the builder.
        return deviceFactory == null ? CAPTURE_RESULT_FAILED : deviceFactory.capture(captureRequestBuilder,
                withCallbacks(captureCallback, snapshot(captureRequestBuilder == null ? null
                        : captureRequestBuilder.get(CaptureRequestKeys.SNAPSHOT_FILE_PATH)), false));
    }

    /**
     * A request that names the full path of a snapshot's JPEG (no capture reader) has the camera write it:
     * once the capture is completed, the thumbnail listener gets that JPEG. Null for any other request.
     */
    private CameraCaptureSession.CaptureCallback snapshot(byte[] path) {
        CaptureListener.ThumbnailListener listener = thumbnailListener;
        // Only a path starting with a slash counts, decoded as UTF-8; the listener is read once
        // here, so a later listener change does not reach this capture.
        if (listener == null || path == null || !new String(path, StandardCharsets.UTF_8).startsWith("/")) {
            return null;
        }
        File jpeg = new File(new String(path, StandardCharsets.UTF_8));
        return new CameraCaptureSession.CaptureCallback() {
            @Override
            public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                    @NonNull TotalCaptureResult result) {
                try {
                    // The whole file is read on the callback's thread once the capture completes.
                    byte[] data = Files.readAllBytes(jpeg.toPath());
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    // Only the bounds are decoded, to give width and height without making a
                    // bitmap.
                    bounds.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
                    ThumbnailInfo info = new ThumbnailInfo();
                    info.setData(bounds.outWidth, bounds.outHeight, data);
                    info.setPath(jpeg.getPath());
                    info.setFileName(jpeg.getName());
                    listener.onThumbnailArrived(info, 0);
                } catch (IOException e) {
                    Logger.e(TAG, "snapshot " + jpeg + " not written: " + e.getMessage());
                }
            }
        };
    }

    /**
     * The burst of the builder's request and then the given ones, logged with what the flow
     * tells of it.
     */
    @Override
    public int captureBurst(CaptureRequestBuilder captureRequestBuilder, List<CaptureRequest> list,
            CameraCaptureSession.CaptureCallback captureCallback, Map<String, String> map) {
        Logger.i(TAG, "captureBurst " + (list == null ? 0 : list.size()) + " " + (map == null ? "" : map));
        // The builder's request, built now, comes first and the given ones follow in order; with
        // neither, an empty list still goes to the device factory.
        List<CaptureRequest> requests = new ArrayList<>();
        if (captureRequestBuilder != null) {
            requests.add(captureRequestBuilder.build());
        }
        if (list != null) {
            requests.addAll(list);
        }
        return captureBurst(requests, captureCallback);
    }

    @Override
    public int captureBurst(List<CaptureRequest> list, CameraCaptureSession.CaptureCallback captureCallback) {
        // The callback goes as is: the metadata listener does not get burst results.
        return deviceFactory == null ? CAPTURE_RESULT_FAILED : deviceFactory.captureBurst(list, captureCallback);
    }

    @Override
    public int previewFlowCapture(CaptureRequest captureRequest, CameraCaptureSession.CaptureCallback captureCallback) {
        // Preview flow captures feed the metadata listener after the flow's callback.
        return deviceFactory == null ? CAPTURE_RESULT_FAILED
                : deviceFactory.previewFlowCapture(captureRequest, withMetadata(captureCallback, null));
    }

    @Override
    public int setRepeatingRequest(CaptureRequest captureRequest, CameraCaptureSession.CaptureCallback captureCallback) {
        return deviceFactory == null ? CAPTURE_RESULT_FAILED
                : deviceFactory.setRepeatingRequest(captureRequest, withMetadata(captureCallback, null));
    }

    @Override
    public int setRepeatingRequest(CaptureRequestBuilder captureRequestBuilder,
            CameraCaptureSession.CaptureCallback captureCallback) {
        return setRepeatingRequest(captureRequestBuilder, captureCallback, null);
    }

    @Override
    public int setRepeatingRequest(CaptureRequestBuilder captureRequestBuilder,
            CameraCaptureSession.CaptureCallback captureCallback, CameraCaptureSession.CaptureCallback extraCallback) {
        if (deviceFactory == null || captureRequestBuilder == null) {
            return CAPTURE_RESULT_FAILED;
        }
        // The builder and wrapped callback are kept before anything else, so the forwarder can
        // repeat them after a session is made again.
        previewBuilder = captureRequestBuilder;
        previewCallback = withMetadata(captureCallback, extraCallback);
        // after a new capture reader the session is made anew on it; its flow's callback then repeats the preview
        if (isCaptureReaderChanged && lastSessionStateCallback != null) {
            isCaptureReaderChanged = false;
            // Returns 0 before the request is sent; e.g. with the configured list [preview, old
            // reader] and now [preview, new reader], the lists differ and a new session is made.
            applySurfacesChange(false, lastSessionStateCallback, true, false, false);
            return 0;
        }
        return deviceFactory.setRepeatingRequest(captureRequestBuilder, previewCallback);
    }

    @Override
    public int setRepeatingBurst(List<CaptureRequest> list, CameraCaptureSession.CaptureCallback captureCallback) {
        // Repeating bursts feed the metadata listener too.
        return deviceFactory == null ? CAPTURE_RESULT_FAILED
                : deviceFactory.setRepeatingBurst(list, withMetadata(captureCallback, null));
    }

    /**
     * The preview results go to the flow's callbacks and then to the metadata listener.
     */
    private CameraCaptureSession.CaptureCallback withMetadata(CameraCaptureSession.CaptureCallback callback,
            CameraCaptureSession.CaptureCallback extraCallback) {
        return withCallbacks(callback, extraCallback, true);
    }

    /**
     * The flow's callback, then the extra one and, where asked, the metadata listener.
     */
    private CameraCaptureSession.CaptureCallback withCallbacks(CameraCaptureSession.CaptureCallback callback,
            CameraCaptureSession.CaptureCallback extraCallback, boolean withMetadata) {
        // With no extra callback and no metadata to forward, the flow's callback itself is
        // returned, possibly null; a listener set later then does not reach this request.
        if ((!withMetadata || metadataListener == null) && extraCallback == null) {
            return callback;
        }
        return new CameraCaptureSession.CaptureCallback() {
            @Override
            public void onCaptureStarted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                    long timestamp, long frameNumber) {
                if (callback != null) {
                    callback.onCaptureStarted(session, request, timestamp, frameNumber);
                }
                if (extraCallback != null) {
                    extraCallback.onCaptureStarted(session, request, timestamp, frameNumber);
                }
            }

            @Override
            public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                    @NonNull TotalCaptureResult result) {
                if (callback != null) {
                    callback.onCaptureCompleted(session, request, result);
                }
                if (extraCallback != null) {
                    extraCallback.onCaptureCompleted(session, request, result);
                }
                // The listener is read on each result, so for a wrapped request one set or cleared
                // later takes effect at once.
                CaptureListener.MetadataListener listener = withMetadata ? metadataListener : null;
                if (listener != null) {
                    listener.onMetadataArrived(result);
                }
            }

            // Failures and the other events go only to the two callbacks, never to the metadata
            // listener.
            @Override
            public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                    @NonNull CaptureFailure failure) {
                if (callback != null) {
                    callback.onCaptureFailed(session, request, failure);
                }
                if (extraCallback != null) {
                    extraCallback.onCaptureFailed(session, request, failure);
                }
            }

            @Override
            public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                    @NonNull CaptureResult partialResult) {
                if (callback != null) {
                    callback.onCaptureProgressed(session, request, partialResult);
                }
                if (extraCallback != null) {
                    extraCallback.onCaptureProgressed(session, request, partialResult);
                }
            }

            @Override
            public void onCaptureSequenceCompleted(@NonNull CameraCaptureSession session, int sequenceId,
                    long frameNumber) {
                if (callback != null) {
                    callback.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
                }
                if (extraCallback != null) {
                    extraCallback.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
                }
            }

            @Override
            public void onCaptureSequenceAborted(@NonNull CameraCaptureSession session, int sequenceId) {
                if (callback != null) {
                    callback.onCaptureSequenceAborted(session, sequenceId);
                }
                if (extraCallback != null) {
                    extraCallback.onCaptureSequenceAborted(session, sequenceId);
                }
            }

            @Override
            public void onCaptureBufferLost(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                    @NonNull Surface target, long frameNumber) {
                if (callback != null) {
                    callback.onCaptureBufferLost(session, request, target, frameNumber);
                }
                if (extraCallback != null) {
                    extraCallback.onCaptureBufferLost(session, request, target, frameNumber);
                }
            }
        };
    }

    @Override
    public List<CaptureRequest> createHighSpeedRequestList(CaptureRequest captureRequest) throws CameraAccessException {
        // Without a device factory the one request is returned alone.
        return deviceFactory == null ? Collections.singletonList(captureRequest)
                : deviceFactory.createHighSpeedRequestList(captureRequest);
    }

    @Override
    public void stopRepeating() {
        if (deviceFactory != null) {
            deviceFactory.stopRepeating();
        }
    }

    @Override
    public void abortCaptures() {
        if (deviceFactory != null) {
            deviceFactory.abortCaptures();
        }
    }

    /**
     * Aborts the captures in flight at once, ahead of what comes next.
     */
    @Override
    public void abortCapturesAhead() {
        abortCaptures();
    }

    @Override
    public void cancelCapture() {
        // Same as abortCaptures.
        abortCaptures();
    }

    @Override
    public void setCaptureNumber(int number) {
        captureNumber = number;
    }

    @Override
    public int getCaptureNumber() {
        return captureNumber;
    }

    @Override
    public void setFileInfo(int type, String name, int value) {
        fileInfo.put(type + ":" + name, value);
    }

    // ------------------------------------------------------------------ scene and vendor values

    @Override
    public void setSceneMode(int mode) {
        // Only later initCaptureRequest calls use it.
        sceneMode = mode;
    }

    @Override
    public void setAiSceneMode(int mode) {
        aiSceneMode = mode;
    }

    @Override
    public void setSmartAeHdrMode(float[] values) {
        // A copy of the caller's array, or null.
        smartAeHdrMode = values == null ? null : values.clone();
    }

    @Override
    public void setBokehValue(boolean value, boolean flag) {
        // Only the first argument is stored; the flag changes only the log line.
        isBokehOn = value;
        Logger.d(TAG, "bokeh " + value + (flag ? " (front)" : ""));
    }

    @Override
    public void setHighSpeedPreStartVideo(boolean enabled) {
        isHighSpeedPreStartVideo = enabled;
    }

    @Override
    public void setHwHighSpeedVideoFps(boolean enabled) {
        isHwHighSpeedVideoFps = enabled;
    }

    @Override
    public void setMetadataListener(CaptureListener.MetadataListener metadataListener) {
        // A listener set after a preview request was sent reaches it only if that request was
        // wrapped, that is if a listener or an extra callback was there when it was sent.
        this.metadataListener = metadataListener;
    }

    @Override
    public void setThumbnailListener(CaptureListener.ThumbnailListener thumbnailListener) {
        this.thumbnailListener = thumbnailListener;
    }

    @Override
    public void setAlgoStatusListener(CaptureListener.StatusListener statusListener) {
        algoStatusListener = statusListener;
    }

    @Override
    public void setAlgoKeyFrameListener(CaptureListener.KeyFrameListener keyFrameListener) {
        algoKeyFrameListener = keyFrameListener;
    }

    // ------------------------------------------------------------------ service host (none here)

    @Override
    public ServiceHostSession getPreviewServiceHostSession() {
        // Always null: every service host call below only logs, and the command returns
        // CAPTURE_RESULT_FAILED.
        return null;
    }

    @Override
    public int processServiceHostCommand(String command, String value) {
        Logger.d(TAG, "no service host for command " + command);
        return CAPTURE_RESULT_FAILED;
    }

    @Override
    public void releaseCaptureServiceHostSession() {
        Logger.d(TAG, "no service host session to release");
    }

    @Override
    public void destroyCameraServiceHost(int type) {
        Logger.d(TAG, "no service host to destroy: " + type);
    }

    @Override
    public void initModeProcessorForQuickStart(String mode) {
        // Only records the mode, which awaitsTwinsDevice reads even before onModeActive.
        currentMode = mode;
    }

    // ------------------------------------------------------------------ camera and mode

    @Override
    public SilentCameraCharacteristics getCameraCharacteristics() {
        // Null without a device factory; setIfAvailable then sets nothing.
        return deviceFactory == null ? null : deviceFactory.getCharacteristics();
    }

    @Override
    public DeviceFactoryInterface getDeviceFactory() {
        return deviceFactory;
    }

    @Override
    public CameraDependencyInterface getCameraDependency() {
        return dependency;
    }

    @Override
    public CameraStateCallback getCameraStateCallback() {
        return cameraStateCallback;
    }

    @Override
    public Handler getMetaThreadHandler() {
        return metaHandler;
    }

    /**
     * The device kind the active mode needs is made ready, and requests are built for the mode; an
     * open camera that a twins video mode needs as a twins device is switched to it (closed, swapped
     * and opened again), and the mode runs again on it.
     */
    @Override
    public void onModeActive(String mode) {
        // Set before the check below, which reads it.
        currentMode = mode;
        if (deviceFactory != null) {
            if (awaitsTwinsDevice()) {
                // The opened camera's id is kept and only the device kind changes; the second
                // argument depends on whether the mode is front-and-back video.
                deviceFactory.switchCamera(deviceFactory.getCameraDevice().getId(),
                        CameraModeUtil.isFrontBackVideoMode(mode) ? 0x11 : 0x10, true, false, true);
            } else {
                deviceFactory.switchCameraDevice(mode, false);
            }
        }
    }

    /**
     * Whether the twins video mode runs on a camera that its twins device is to replace: the mode's
     * flows get no request on it (the requests of a twins mode carry a builder for each picture), and
     * the mode runs again once the twins device is open. The twins device of the other twins mode (dual back, front
     * and back) is replaced too where the two take different ones (DeviceFactory.switchCameraDevice picks them).
     */
    private boolean awaitsTwinsDevice() {
        RealDevice device = deviceFactory == null ? null : deviceFactory.getCameraDevice();
        if (device == null || !CameraModeUtil.isTwinsVideoMode(currentMode)) {
            return false;
        }
        boolean isFrontBack = CameraModeUtil.isFrontBackVideoMode(currentMode);
        // Physical twins when the dependency says twins support physical cameras, or else by mode:
        // front-and-back video when its logical camera is not supported, dual back when dual
        // physical cameras are.
        boolean isPhysical = dependency.isTwinsSupportPhyCam() || (isFrontBack
                ? !dependency.isFrontBackVideoSupportLogicalCam() : dependency.isDualBackVideoSupportDualPhyCam());
        // Physical: the device must be a PhysicalTwinsRealDevice whose front-back kind matches the
        // mode, e.g. dual back needs one that is not a PhysicalFrontBackTwinsDevice. Logical: any
        // RealDeviceTwins. Anything else means the twins device is awaited.
        return !(isPhysical
                ? device instanceof PhysicalTwinsRealDevice && device instanceof PhysicalFrontBackTwinsDevice == isFrontBack
                : device instanceof RealDeviceTwins);
    }

    @Override
    public void onModeDeActive(String mode) {
        // Clears the mode only when it is the active one, so a late deactivation of an earlier
        // mode keeps the new one.
        if (mode != null && mode.equals(currentMode)) {
            currentMode = null;
        }
    }

    /**
     * The device kind of the given mode.
     */
    @Override
    public void switchCameraDevice(String mode) {
        onModeActive(mode);
    }

    @Override
    public boolean isCloseState() {
        // Counts as closed also while the factory is closing the camera, not only when no device
        // is open.
        return deviceFactory == null || deviceFactory.getCameraDevice() == null || deviceFactory.isClosingCamera();
    }

    @Override
    public void onCameraClosed(boolean releaseCallback) {
        // A stored configure call is dropped, so a preview surface arriving later runs none, and
        // the put-aside readers are closed; with releaseCallback the kept session callbacks go
        // too, leaving forceCreateSession none.
        pendingSurfacesChange = null;
        notifySessionAvailable(false);
        releaseBuffer();
        if (releaseCallback) {
            lastSessionStateCallback = null;
            bufferPrepareCallback = null;
        }
    }

    @Override
    public boolean isPreviewRenderByGl() {
        return isPreviewRenderByGl;
    }

    @Override
    public void setPreviewRenderByGl(boolean renderByGl) {
        isPreviewRenderByGl = renderByGl;
    }
}
