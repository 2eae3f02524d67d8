/*
 * Drives still captures on a camera2 session. capture() checks readiness and runs the pre-capture
 * handlers; when they finish, doCapture() stamps request keys and submits the still request.
 * Session callbacks and an ImageReader listener then carry results to the post-capture handlers
 * and to the registered CaptureProcessCallback listeners. For a click-down capture, a
 * ConditionVariable is closed, so the image listener, the thumbnail callback and every session
 * callback except buffer loss wait until clickDownCaptureConfirm() or clickDownCaptureCancel()
 * opens it. Commands that arrive while busy can be buffered and replayed, and raw sensor frames
 * use their own reader guarded by a one-permit semaphore. active() must run first, since it builds
 * the request that setParameter writes into.
 */
package com.hihonor.camera2.api.internal;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;

import capturesession.CaptureSessionManager;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ability.HnPostStorageInterface;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.cameraservice.HnCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.api.platform.service.CameraDeviceService;
import com.hihonor.camera2.api.platform.service.ThumbnailService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.api.plugin.core.CaptureImage;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.ServiceHostCaptureFlowInterface;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.function.externalflash.ExternalFlashManager;
import com.hihonor.camera2.modebase.shutteroptimization.ShutterOptimizationController;
import com.hihonor.camera2.storageservice.JpegFileData;
import com.hihonor.camera2.storageservice.JpegFileDataManager;
import com.hihonor.camera2.storageservice.StorageUtil;
import com.hihonor.camera2.uiservice.widget.thumbnail.ThumbnailView;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraPerformanceRecorder;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FrameNumberUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.JpegFileNameUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.QuickThumbnailUtil;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.exif.Exif;
import com.hihonor.layeredtest.LayeredTestHook;
import com.hihonor.layeredtest.commands.CaptureRequestCommand;
import com.hihonor.layeredtest.commands.CaptureResultCommand;
import com.hihonor.util.ShotReporter;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;

import cameramode.CameraModeUtil;
import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;
import camerakeys.CharacteristicKeys2;

/**
 * Per-activation state lives in instance fields shared between the capture thread, the ImageReader
 * handler thread, the raw thread and the main thread; the flags below are plain fields, so
 * ordering between those threads comes only from the synchronized setters, the semaphore and the
 * ConditionVariable.
 */
public class CaptureFlowImpl extends BaseFlow {

    private static final String TAG = CaptureFlowImpl.class.getSimpleName();

    /**
     * Window in milliseconds during which a second key event of the paired headset-hook/volume-key
     * kind is dropped by isTriggerIgnored.
     */
    private static final int CAPTURE_IGNORE_TIME = CustomConfigurationUtil.getCaptureIgnoreTime();

    private static final String IMAGE_AVAILABLE = "onImageAvailable";

    private static final String ACQUIRE_LATEST_IMAGE = "acquireLatestImage";

    private static final int INVALID_TIME = -1;

    /**
     * Passed as maxImages when the raw reader is created, so at most this many raw Images can be
     * held at once before acquireNextImage fails.
     */
    private static final int MAX_IMAGE_NUMBERS = 5;

    /**
     * Created lazily by getRawHandler and shared by all instances because it is static; the raw
     * reader's listener runs on it.
     */
    private static HandlerThread backgroundThread = null;

    private static Handler backgroundHandler = null;

    public StorageService mStorageService;

    public CameraDeviceService cameraDeviceService;

    public ThumbnailService thumbnailService;

    protected UserActionService userActionService;

    /**
     * When true, completion is reported as soon as the JPEG arrives; when false, it is reported
     * only after the post-capture handlers finish or cancel (see
     * onPostCaptureHandlerCompleted/Cancelled).
     */
    protected boolean isShot2ShotOptimizeOn = true;

    /**
     * Cleared when a JPEG starts post-processing and set again in closeImage(CaptureData), even if
     * closing throws.
     */
    protected boolean isImageClosed = true;

    /**
     * Set by capture() once a capture is accepted and cleared only in
     * notifyOnCaptureProcessFinished, or on activation; while set, isCaptureAvailable rejects new
     * captures.
     */
    protected boolean isInCaptureProcessing;

    protected ShutterOptimizationController shutterOptimizationController;

    protected Context context;

    /**
     * Raw JPEG_FILE_NAME bytes read from the request when the image arrives, reused by
     * handlePostCapture unless null or for a post-view thumbnail.
     */
    private byte[] fileNameBytes;

    /**
     * Either a real service-host delegate or an empty one, chosen once at construction; many steps
     * below call into it unconditionally, so it is never left null by the constructors.
     */
    private ServiceHostCaptureFlowInterface shCaptureFlowProxy;

    /**
     * Runs on the capture callback handler set in doCapture; it decides whether an arriving JPEG
     * is dropped, treated as already handled by the thumbnail path, or sent through post-capture
     * processing.
     */
    protected ImageReader.OnImageAvailableListener imageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(@NonNull ImageReader reader) {
            Logger.d(TAG, "ImageAvailableListener.");
            Image image;
            try {
                // acquireLatestImage returns the newest buffer and discards older ones; a reader
                // that is already closed throws IllegalStateException, and the frame is then
                // skipped without notifying anyone.
                image = reader.acquireLatestImage();
            } catch (IllegalStateException e) {
                Logger.w(TAG, "acquire image exception: " + CameraUtil.getExceptionMessage(e));
                return;
            }

            // Blocks here for a click-down capture until the user confirms or cancels; on cancel,
            // the image is released and listeners get a failure followed by the finished notice,
            // which also clears isInCaptureProcessing.
            if (isClickDownCaptureCancelled()) {
                closeImage(image);
                processCaptureFailed();
                notifyOnCaptureProcessFinished();
                return;
            }
            // Copied to a local so a concurrent setShutterOptimizationController cannot null the
            // field between the check and the call.
            ShutterOptimizationController tmpShutterOptimizationController = shutterOptimizationController;
            if (tmpShutterOptimizationController != null) {
                tmpShutterOptimizationController.onImageAvailable();
            }
            // Read from the shared request builder at arrival time, so it reflects the file name
            // set for the most recent request.
            fileNameBytes = request.get(CaptureRequestKeys.JPEG_FILE_NAME);

            String jpegFileName = getJpegFileInfo(fileNameBytes);
            // When the thumbnail path has already delivered this picture, the full image is only
            // closed; completion is still reported if shot-to-shot is on, because no post-capture
            // handler will report it later.
            if (isThumbnailProcessed(jpegFileName)) {
                closeImage(image);
                // notify processing completed anyway as normal capture process
                if (isShot2ShotOptimizeOn) {
                    notifyCaptureProcessCompleted();
                }
                return;
            }
            // isImageAvailabe closes the image itself when it returns false, so nothing more is
            // released here.
            if (!isImageAvailabe(image)) {
                Logger.e(TAG, "image is not available, return");
                return;
            }

            Log log = Log.begin(TAG, IMAGE_AVAILABLE);
            CaptureSessionManager.getInstance().onPictureArrived(jpegFileName);

            // Marks the image as held until closeImage(CaptureData) runs after post-processing.
            isImageClosed = false;
            // With shot-to-shot on, listeners hear of completion before the possibly slow
            // post-capture work; notifyCaptureProcessCompleted posts to the main thread, so it
            // does not wait for handlePostCapture.
            if (isShot2ShotOptimizeOn) {
                notifyCaptureProcessCompleted();
            }
            CameraController3.getCommandDispatcher().sendCommand(0);
            // The bracketing dispatcher commands surround post-capture processing of this image.
            handlePostCapture(image, false);
            CameraController3.getCommandDispatcher().sendCommand(1);
            log.end();
        }
    };

    /**
     * Registered with the thumbnail service in active() so quick thumbnails reach
     * ThumbnailCallback.
     */
    private final ThumbnailCallback thumbnailCallback = new ThumbnailCallback();

    /**
     * Passed to cameraService.capture; each callback first waits on the click-down gate, then
     * calls the base implementation and forwards to the flow's own captureCallbacks through the
     * process* methods.
     */
    protected CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureBufferLost(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
            @NonNull Surface target, long frameNumber) {
            // Not gated on click-down confirmation, so a lost buffer ends processing even while
            // the gate is closed.
            processOnCaptureBufferLost(target, frameNumber);
        }

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
            @NonNull TotalCaptureResult result) {
            // Runs before the cancellation check, so a picture's staggered-peak flag is recorded
            // even when the click-down capture is later cancelled.
            handlePhotoResult(request, result);
            LayeredTestHook.handleResult(result,
                CaptureResultCommand.CaptureResultFlag.CaptureFlowOnCaptureCompleted);
            // A cancelled click-down capture leaves totalCaptureResult untouched and notifies no
            // forwarded callbacks.
            if (isClickDownCaptureCancelled()) {
                return;
            }
            super.onCaptureCompleted(session, request, result);
            processOnCameraCompleted(session, request, result);

        }

        @Override
        public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
            @NonNull CaptureFailure failure) {
            if (isClickDownCaptureCancelled()) {
                return;
            }
            // The current mode plugin may declare some failures harmless; those are dropped before
            // base handling, so the capture stays in progress.
            if (isIgnoreCaptureFail(failure)) {
                return;
            }
            super.onCaptureFailed(session, request, failure);
            processOnCaptureFailed(session, request, failure);

            // Reports the failure under the picture name held by JpegFileDataManager, not one read
            // from the failed request.
            String picName = getCurrentPicName();
            CaptureSessionManager.getInstance().onPictureCaptureFailed(picName);
        }

        @Override
        public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
            @NonNull CaptureResult partialResult) {
            if (isClickDownCaptureCancelled()) {
                return;
            }
            super.onCaptureProgressed(session, request, partialResult);

            processOnCaptureProgressed(session, request, partialResult);
        }

        @Override
        public void onCaptureSequenceAborted(@NonNull CameraCaptureSession session, int sequenceId) {
            if (isClickDownCaptureCancelled()) {
                return;
            }
            super.onCaptureSequenceAborted(session, sequenceId);
            processOnCaptureSequenceAborted(session, sequenceId);
        }

        @Override
        public void onCaptureSequenceCompleted(@NonNull CameraCaptureSession session, int sequenceId,
            long frameNumber) {
            if (isClickDownCaptureCancelled()) {
                return;
            }
            super.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
            processOnCaptureSequenceCompleted(session, sequenceId, frameNumber);
        }

        @Override
        public void onCaptureStarted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, long timestamp,
            long frameNumber) {
            if (isClickDownCaptureCancelled()) {
                return;
            }
            super.onCaptureStarted(session, request, timestamp, frameNumber);
            processOnCaptureStarted(session, request, timestamp, frameNumber);
        }
    };

    /**
     * Lazily starts a single background thread on first use; synchronized so concurrent callers
     * cannot create two threads.
     */
    protected static synchronized Handler getRawHandler() {
        if (backgroundThread == null) {
            backgroundThread = new HandlerThread("RawThread");
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());
        }
        return backgroundHandler;
    }

    /**
     * Copy-on-write, so the raw listener can iterate on the raw thread while handlers are added or
     * removed elsewhere.
     */
    private List<Mode.CaptureFlow.RawDataPostProcessHandler> rawDataPostProcessHandlers = new CopyOnWriteArrayList<>();

    /**
     * One permit shared by raw reader setup, teardown and per-frame raw handling;
     * addRawDataProcessHandler takes it and a session state callback or camera close gives it
     * back.
     */
    private Semaphore semaphore = new Semaphore(1);

    /**
     * Indices into the three-element raw sensor resolution array; elements 1 and 2 are read as
     * width and height.
     */
    private static final int RAW_RESOLUTION_WIDTH = 1;

    private static final int RAW_RESOLUTION_HEIGHT = 2;

    private static final int RAW_RESOLUTION_LENGTH = 3;

    private static final int RAW_INDEX_2 = 2;

    /**
     * Created on the first raw handler registration and closed when the last handler leaves, on
     * configure failure, or on the next activation.
     */
    private ImageReader imageReaderForRaw;

    private static final String CLICK_DOWN = "clickDown";

    private static final String CLICK_DOWN_CONFIRM = "confirm";

    private static final String CLICK_DOWN_CANCEL = "cancel";

    private static final String CLICK_DOWN_TRUE = "clickDown_true";

    private static final String CLICK_DOWN_FALSE = "clickDown_false";

    /**
     * Maximum age in milliseconds of a buffered capture command for it to be replayed when
     * processing completes.
     */
    private static final int TIME_THRESHOLD = 500;

    /**
     * Enabled on each activation and toggled through the BUFFER_CAPTURE_MODE key in
     * setParameterInternal.
     */
    private boolean shouldBufferCaptureCommand = true;

    /**
     * -1 means nothing buffered; since the current time minus -1 is far above TIME_THRESHOLD, a
     * replay check with nothing buffered does nothing.
     */
    private long bufferedCaptureCommandTime = -1;

    private CaptureParameter bufferedCaptureParameter = null;

    private String lastCaptureTriggerType;

    private long lastCaptureTime;

    /**
     * Starts open so non-click-down captures never block in isClickDownCaptureCancelled; doCapture
     * closes it only for click-down captures.
     */
    private ConditionVariable waitUtilClickDownCaptureConfirmOrCancel = new ConditionVariable(true);

    /**
     * Read right after the gate opens; written by confirm, cancel, capture() and active().
     */
    private boolean isClickDownCaptureCancelled = false;

    /**
     * True while a raw reader is waiting for session configuration, so onCloseCamera knows to
     * return the semaphore that the pending setup holds.
     */
    private boolean isAddingImageReaderForRaw = false;

    /**
     * With this constructor, the storage, device, thumbnail and user-action services stay null, so
     * the device callback and thumbnail callback are not registered in active().
     */
    public CaptureFlowImpl(Context context, CameraService cameraService, StartPreviewInterface startPreviewInterface) {
        super();
        this.context = context;
        this.cameraService = cameraService;
        this.startPreviewInterface = startPreviewInterface;

        initSHCaptureFlowImpl();
    }

    /**
     * Services are looked up from the environment's PlatformService; a null environment or
     * platform service leaves them null as in the shorter constructor.
     */
    public CaptureFlowImpl(Context context, CameraService cameraService, StartPreviewInterface startPreviewInterface,
        CameraEnvironment environment) {
        super();
        this.context = context;
        this.cameraService = cameraService;
        this.startPreviewInterface = startPreviewInterface;
        initSHCaptureFlowImpl();

        if (null != environment) {
            PlatformService platformService = environment.get(PlatformService.class);
            if (null != platformService) {
                this.mStorageService = platformService.getService(StorageService.class);
                this.cameraDeviceService = platformService.getService(CameraDeviceService.class);
                this.thumbnailService = platformService.getService(ThumbnailService.class);
                this.userActionService = platformService.getService(UserActionService.class);
            }
        }
    }

    /**
     * Needs context and cameraService assigned first, since the service-host implementation is
     * given both.
     */
    private void initSHCaptureFlowImpl() {
        shCaptureFlowProxy = CameraModeUtil.isServiceHostSupported()
            ? new ServiceHostCaptureFlowImpl(context, this, cameraService)
            : new EmptyServiceHostCaptureFlowImpl();
    }

    /**
     * Tells the service host whether this is a click-down capture before submitting and resets it
     * to false right after, so the flag covers only this submission.
     */
    private void cameraServiceCapture(CaptureRequestBuilder builder) {
        cameraService.processServiceHostCommand(
            CLICK_DOWN, captureParameter.isClickDownCapture() ? CLICK_DOWN_TRUE : CLICK_DOWN_FALSE);
        Log log = Log.begin(TAG, Logger.Domain.SET, "invoke cameraService.capture()");
        // An external-flash capture is not submitted here and is treated as started (status 1);
        // otherwise -1 from cameraService.capture means the submission failed.
        int cameraCaptureStatus = isCustomCapture() ? 1 : cameraService.capture(builder, captureCallback);
        log.end();
        cameraService.processServiceHostCommand(CLICK_DOWN, CLICK_DOWN_FALSE);
        // Only click-down captures send this dispatcher command after submission.
        if (captureParameter.isClickDownCapture()) {
            CameraController3.getCommandDispatcher().sendCommand(5);
        }
        // Turns the submission status into started or failed notifications to the listeners.
        handleCaptureResult(cameraCaptureStatus, builder);
    }

    /**
     * Holds the semaphore while detaching and closing the raw reader, so a raw frame in progress
     * finishes before the reader is closed; interruption leaves the reader untouched.
     */
    private void clearImageReader() {
        try {
            semaphore.acquire();
            removeImageReader(imageReaderForRaw);
            closeRawImageReader();
            releaseSemaphore();
        } catch (InterruptedException e) {
            Logger.e(TAG,
                "interrupted while trying to acquire start stop lock." + CameraUtil.getExceptionMessage(e));
        }
    }

    /**
     * Opening the gate releases every thread blocked in isClickDownCaptureCancelled; the flag is
     * set first so they read true.
     */
    private void clickDownCaptureBlockCancel() {
        isClickDownCaptureCancelled = true;
        waitUtilClickDownCaptureConfirmOrCancel.open();
    }

    /**
     * Clears the cancel flag before opening the gate so waiting callbacks proceed normally.
     */
    private void clickDownCaptureBlockConfirm() {
        isClickDownCaptureCancelled = false;
        waitUtilClickDownCaptureConfirmOrCancel.open();
    }

    private void closeImage(Image image) {
        if (image != null) {
            image.close();
        }
    }

    /**
     * Nulls the field after closing so later checks treat raw capture as not set up.
     */
    private void closeRawImageReader() {
        if (imageReaderForRaw == null) {
            return;
        }
        Logger.d(TAG, "closeRawImageReader()");
        imageReaderForRaw.close();
        imageReaderForRaw = null;
    }

    /**
     * Synchronized with setParameter so request keys cannot change while this capture is stamped
     * and submitted; the return value is -1 on every path.
     */
    private synchronized int doCapture(CaptureRequestBuilder builder) {
        // touch down time as milliseconds within the day
        setParameter(CaptureRequestKeys.TOUCH_DOWN_TIME,
        (int) (CameraPerformanceRecorder.getOnTouchDownTime() % 86400000L));
        setParameter(CaptureRequestKeys.CLICK_DOWN_CAPTURE, captureParameter.isClickDownCapture() ? (byte) 1 : (byte) 0);
        Context contextObject = context;
        // NON_MAIN_ENTRY is set to 1 only when the context is an Activity not entered from the
        // main entry; nothing here resets it to 0.
        if (contextObject instanceof Activity && !ActivityUtil.isEntryMain((Activity) contextObject)) {
            setParameter(CaptureRequestKeys.NON_MAIN_ENTRY, (byte) 1);
        }
        // Closed before submission so the capture callbacks and image listener wait for the user's
        // confirm or cancel.
        if (captureParameter.isClickDownCapture()) {
            waitUtilClickDownCaptureConfirmOrCancel.close();
        }
        // The listener is registered again on each capture, on the capture callback handler, so
        // the reader current at this moment delivers to this flow.
        ImageReader imageReader = cameraService.getCaptureImageReader();
        if (imageReader != null) {
            imageReader.setOnImageAvailableListener(imageAvailableListener, getCaptureCallbackHandler());
        }

        shCaptureFlowProxy.registerPostViewThumbnailListener();

        LayeredTestHook.handleRequest(builder, CaptureRequestCommand.CaptureRequestFlag.CaptureFlowDoCapture);
        cameraServiceCapture(builder);
        // Callers read no meaning from this value; success or failure is signalled through the
        // listener callbacks in handleCaptureResult.
        return -1;
    }

    /**
     * Drops the handler whose session failed; if none are left the reader is torn down.
     * releaseSemaphore runs first because clearImageReader acquires the permit itself and would
     * otherwise wait on the permit this setup holds.
     */
    private void doStateConfigureFailed(CameraCaptureSession cameraCaptureSession,
        Mode.CaptureFlow.RawDataPostProcessHandler rawDataPostProcessHandler,
        CameraCaptureSession.StateCallback stateCallback) {
        Logger.d(TAG, "addRawDataProcessHandler onConfigureFailed");
        rawDataPostProcessHandlers.remove(rawDataPostProcessHandler);
        if (rawDataPostProcessHandlers.size() == 0 && imageReaderForRaw != null) {
            releaseSemaphore();
            clearImageReader();
        } else {
            releaseSemaphore();
        }
        if (stateCallback != null) {
            stateCallback.onConfigureFailed(cameraCaptureSession);
        }
    }

    /**
     * A reader closed while the session was being configured is reported to the caller as a
     * configuration failure; either way the setup permit is returned.
     */
    private void doStateConfigured(CameraCaptureSession cameraCaptureSession,
        CameraCaptureSession.StateCallback stateCallback) {
        if (imageReaderForRaw == null) {
            if (stateCallback != null) {
                stateCallback.onConfigureFailed(cameraCaptureSession);
            }
            releaseSemaphore();
            return;
        }
        Logger.d(TAG, "addRawDataProcessHandler configured");
        // Raw frames are handled on the shared raw thread, not the capture handler.
        imageReaderForRaw.setOnImageAvailableListener(rawImageAvailableListener, getRawHandler());
        if (stateCallback != null) {
            stateCallback.onConfigured(cameraCaptureSession);
        }
        releaseSemaphore();
    }

    /**
     * Decodes the request's file-name bytes as UTF-8; null input or an encoding error yields null.
     */
    private String getJpegFileInfo(byte[] fileInfoBuf) {
        String fileInfoStr;
        if (fileInfoBuf == null) {
            return null;
        }
        try {
            fileInfoStr = new String(fileInfoBuf, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            fileInfoStr = null;
            Logger.e(TAG, "parse HIHONOR_JPEG_FILE_NAME failed");
        }
        return fileInfoStr;
    }

    /**
     * Picks the raw capture size in order of priority: a HAL-listed size for format 1 wins
     * outright; otherwise the sensor resolution or largest RAW_SENSOR output found when the RAW
     * capability is present; otherwise LAST_RAW_SIZE. An IllegalArgumentException from a lookup
     * returns whatever was found before it.
     */
    private Size getLastRawSize(SilentCameraCharacteristics cameraCharacteristics) {
        Size lastRawSize = null;
        try {
            int[] availableCapabilities = cameraCharacteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
            if (availableCapabilities != null) {
                for (int capability : availableCapabilities) {
                    if (Integer.valueOf(capability)
                        == CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_RAW) {
                        int[] rawResolution = CameraUtil.getRawSensorResolution(cameraCharacteristics);
                        // The three-element resolution array is read at indices 1 and 2; any other
                        // length falls back to the largest RAW_SENSOR output size by area.
                        if ((rawResolution != null) && rawResolution.length == RAW_RESOLUTION_LENGTH) {
                            lastRawSize = new Size(rawResolution[RAW_RESOLUTION_WIDTH],
                                rawResolution[RAW_RESOLUTION_HEIGHT]);
                        } else {
                            lastRawSize = Collections.max(
                                Arrays.asList(cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                                    .getOutputSizes(ImageFormat.RAW_SENSOR)),
                                new CompareSizesByArea());
                        }
                        Logger.d(TAG, "width: " + lastRawSize.getWidth() + " height: " + lastRawSize.getHeight());
                        break;
                    }
                }
            }
            // a size reported by the HAL for this format takes precedence
            List<Size> rawSize = CameraUtil.getHwSupportedSizeListByFormat(
                cameraCharacteristics, 1);
            // An empty or null list falls through to the capability-derived size or the
            // LAST_RAW_SIZE key.
            if (rawSize != null && rawSize.size() > 0) {
                return rawSize.get(0);
            }
            // Used only when the capability scan found no size.
            int[] lastRawRes = cameraCharacteristics.get(CharacteristicKeys2.LAST_RAW_SIZE);
            if ((lastRawSize == null) && (lastRawRes != null)) {
                lastRawSize = new Size(lastRawRes[RAW_RESOLUTION_WIDTH], lastRawRes[RAW_RESOLUTION_HEIGHT]);
                Logger.d(
                    TAG, "hw RAW capture size. width: " + lastRawSize.getWidth() + " height: " + lastRawSize.getHeight());
            }
        } catch (IllegalArgumentException e) {
            Logger.d(TAG, "Exception ex:REQUEST_AVAILABLE_CAPABILITIES_RAW:is not exist: " + e);
        }
        return lastRawSize;
    }

    /**
     * Asks the mode plugin of the current function environment; with no environment, every failure
     * is handled.
     */
    private boolean isIgnoreCaptureFail(CaptureFailure failure) {
        FunctionEnvironmentInterface functionEnvironment = ActivityUtil
            .getUiService(context).getFunctionEnvironment();
        return functionEnvironment != null &&
            functionEnvironment.getModePlugin().isIgnoreCaptureFail(failure);
    }

    /**
     * True means skip: a null handler, one already registered (no duplicates), or no camera
     * service.
     */
    private boolean isNeedNotProcessHandler(Mode.CaptureFlow.RawDataPostProcessHandler rawPostProcessHandler) {
        if (rawPostProcessHandler == null || rawDataPostProcessHandlers.contains(rawPostProcessHandler)) {
            return true;
        }
        if (cameraService == null) {
            return true;
        }
        return false;
    }

    /**
     * -1 is the failure status: listeners get a null failure, the picture is reported as errored,
     * processing finishes and a click-down gate is opened as cancelled so blocked callbacks
     * resume.
     */
    private void handleCaptureResult(int cameraCaptureStatus, CaptureRequestBuilder builder) {
        if (cameraCaptureStatus == -1) {
            Logger.e(TAG, "capture image method returns wrong state.");
            for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
                callback.onCaptureProcessFailed(null);
            }
            String picName = getCurrentPicName();
            CaptureSessionManager.getInstance().onPictureCaptureError(picName);
            notifyOnCaptureProcessFinished();
            if (captureParameter.isClickDownCapture()) {
                clickDownCaptureBlockCancel();
            }
        } else {
            Log log = Log.begin(TAG, "notify onCaptureProcessStarted");
            for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
                callback.onCaptureProcessStarted(Mode.UserEventType.DisableAll);
            }
            log.end();

            // On success, listeners are told processing started with all user events disabled, and
            // the service host gets the request for its quick thumbnail.
            shCaptureFlowProxy.handleQuickThumbnail(builder);

            // A normal capture is confirmed at once; a click-down capture is confirmed later by
            // clickDownCaptureConfirm.
            if (!captureParameter.isClickDownCapture()) {
                notifyOnCaptureProcessConfirmed();
            }
        }
    }

    /**
     * Records the picture for dumping when the result's staggered-peak flag equals 1; an absent
     * key or any exception is only logged.
     */
    private void handlePhotoResult(CaptureRequest request, TotalCaptureResult result) {
        try {
            Byte isPhotoFlag = result.get(CaptureResultKeys2.IS_STAGGERING_PEAK_PHOTO);
            String currentPicName = getJpegFileInfo(request.get(CaptureRequestKeys.JPEG_FILE_NAME));
            if (isPhotoFlag != null && isPhotoFlag == 1) {
                Logger.i(TAG, "CurrentPicName : " + currentPicName + " is StaggerPeakPhoto.");
                JpegFileNameUtil.addDumpPhotoFileName(currentPicName);
            } else {
                Logger.i(TAG, "CurrentPicName : " + currentPicName + " is not StaggerPeakPhoto. Tag isStaggeringPeakPhoto:" + isPhotoFlag);
            }
        } catch (Exception e) {
            Logger.e(TAG, "get " + CaptureResultKeys2.IS_STAGGERING_PEAK_PHOTO + " failed."
                + CameraUtil.getExceptionMessage(e));
        }
    }

    /**
     * True means the full image should be skipped. This happens only when the mode supports this
     * post-process, the entry is main, and the name is not in the thumbnail-name set. A name found
     * there is removed, so the next check for it returns true.
     */
    private boolean isThumbnailProcessed(String jpegFileName) {
        if (!CameraUtil.isModeSupportSITPostProcess(
                ActivityUtil.getUiService(context).getFunctionEnvironment().getModeName())){
            return false;
        }
        Context contextObject = context;
        if (contextObject instanceof Activity && !ActivityUtil.isEntryMain((Activity) contextObject)) {
            return false;
        }
        if (JpegFileNameUtil.checkIfThumbnailNameExist(jpegFileName)) {
            JpegFileNameUtil.removeThumbnailFileName(jpegFileName);
            return false;
        }
        Logger.d(TAG, "thumbnail has been processed");
        return true;
    }

    /**
     * Drops the second event of a headset-hook/volume-key pair arriving within
     * CAPTURE_IGNORE_TIME. Example: volumeKey accepted at t=1000, headsethook at 1000 plus less
     * than the window is ignored; lastCaptureTime is not advanced on an ignored event, so the
     * window stays anchored at the accepted one.
     */
    private boolean isTriggerIgnored(CaptureParameter parameter) {
        if (parameter == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        String currentTriggerType = parameter.getParameter("trigger");
        Logger.d(TAG, "trigger key: " + currentTriggerType);
        // avoid the second key event sent by XiaoMi bluetooth machine if headsethook is currently the key to be processed
        boolean isSecondKeyEvent = "volumeKey".equals(lastCaptureTriggerType) &&
                "headsethook".equals(currentTriggerType);
        boolean isFirstKeyEvent = "headsethook".equals(lastCaptureTriggerType) &&
                "volumeKey".equals(currentTriggerType);
        boolean isXiaoMiBluetooth = isFirstKeyEvent || isSecondKeyEvent;
        // The timestamp compared is that of the last accepted trigger, of any type.
        boolean isClose2LastCaptureTime = now - lastCaptureTime < CAPTURE_IGNORE_TIME;

        if (isXiaoMiBluetooth && isClose2LastCaptureTime) {
            Logger.d(TAG, "the second key event sent by XiaoMi bluetooth machine should be ignored");
            lastCaptureTriggerType = currentTriggerType;
            return true;
        } else {
            lastCaptureTime = now;
        }
        // The trigger type is recorded even when the event is accepted, so the next event is
        // paired with it.
        lastCaptureTriggerType = currentTriggerType;
        return false;
    }

    /**
     * Called on a normal submission right away and on click-down confirmation.
     */
    private void notifyOnCaptureProcessConfirmed() {
        Log log = Log.begin(TAG, "notify onCaptureProcessConfirmed");
        for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
            callback.onCaptureProcessConfirmed();
        }
        log.end();
    }

    /**
     * Used when a click-down capture is cancelled after the image or thumbnail arrives.
     */
    private void processCaptureFailed() {
        for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
            callback.onCaptureProcessFailed(new com.hihonor.camera2.api.plugin.core.CaptureFailure(10));
        }
    }

    /**
     * Releases only when no permit is free, so repeated calls never raise the count above one.
     */
    private void releaseSemaphore() {
        if (semaphore.availablePermits() < 1) {
            semaphore.release();
        }
    }

    /**
     * Logs three intervals measured from element 0 of the timing array: response to element 4,
     * touch-up to element 1, and image arrival to availableTime.
     */
    private void reportCaptureTimeCost(String picName, long[] captureTimeInfo, long availableTime) {
        if (captureTimeInfo != null && captureTimeInfo.length > 0) {
            long responseTime = captureTimeInfo[0];
            long finishStampTime = captureTimeInfo[4];
            String logTag = "v";
            Logger.w(logTag, "capture " + picName + " response cost " + (finishStampTime - responseTime) + "ms");
            long touchDownResponseTime = captureTimeInfo[0];
            // Touch up
            Logger.w(logTag, "capture " + picName + " touchup cost " + (captureTimeInfo[1] - touchDownResponseTime) + "ms");
            Logger.w(logTag, "capture image " + picName + " available cost " + (availableTime - captureTimeInfo[0]) + "ms");
        }
    }

    /**
     * Routes a key: the service host may consume it; CONTROL_SIZE sets the JPEG capture size;
     * BUFFER_CAPTURE_MODE toggles command buffering. The remaining keys go into the request
     * builder, where a key the HAL rejects is only logged. GPS location values are kept out of the
     * log.
     */
    private <T> void setParameterInternal(CaptureRequest.Key<T> key, T value) {
        if (!CaptureRequest.JPEG_GPS_LOCATION.equals(key)) {
            Logger.d(TAG, Logger.Domain.SET, "setParameter[" + key.getName() + "," + StringUtil.getPrintText(value) + "]");
        }
        if (shCaptureFlowProxy.setParameterInternal(key, value)) {
            return;
        }
        if (Key.CONTROL_SIZE.equals(key)) {
            cameraService.setCaptureSize((Size)value, ImageFormat.JPEG);
            return;
        }
        if (Key.BUFFER_CAPTURE_MODE.equals(key)) {
            // Only the byte value 1 enables buffering; any other value, including null, turns it
            // off.
            shouldBufferCaptureCommand = Objects.equals(value, (byte) 1);
            return;
        }
        Logger.pass();
        // REAL_CAPTURE_SIZE is both forwarded to the camera service and written into the request
        // below.
        if (CaptureRequestKeys.REAL_CAPTURE_SIZE.equals(key) && value instanceof int[]) {
            cameraService.setRealCaptureSize((int[])value);
        }
        // Reads the field once so a concurrent active() replacing the builder cannot null it
        // mid-call; before active() every key is dropped with a warning.
        CaptureRequestBuilder tmpRequest = request;
        if (tmpRequest != null) {
            try {
                tmpRequest.set(key, value);
            } catch (IllegalArgumentException e) {
                Logger.d(TAG, "[HAL unsupport]set parameter(" + key.getName() + ", " + value + ") IllegalArgumentException: " + e);
            }
        } else {
            Logger.w(TAG, "builder is null");

            Util.printIgnoredMethod(getClass().getSimpleName(), "setParameter");
        }
    }

    /**
     * Abort the processing of captures.
     */
    @Override
    public void abortCaptures() {
        cameraService.abortCaptures();
    }

    @Override
    public boolean active() {
        // A fresh still-capture template on each activation discards every parameter set in
        // earlier sessions.
        request = cameraService.initCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
        if (request == null) {
            Logger.e(TAG, "flow active failed, preview request can not be null.");
            return false;
        }
        // The base activation runs only after a request exists, so a failed template leaves the
        // flow inactive.
        super.active();
        setParameter(CaptureRequestKeys.CAPTURE_INTENT, CaptureRequest.CONTROL_CAPTURE_INTENT_STILL_CAPTURE);
        isInCaptureProcessing = false;

        shCaptureFlowProxy.active();

        // Resets buffering and the click-down cancel flag for the new session; the gate itself is
        // not reset here.
        shouldBufferCaptureCommand = true;
        isClickDownCaptureCancelled = false;
        // A raw reader left from an earlier activation is detached from the session and closed
        // here.
        if (imageReaderForRaw != null) {
            removeImageReader(imageReaderForRaw);
            closeRawImageReader();
        }
        isCancelNextPreCapture = false;

        // The device callback returns a stuck raw-setup permit if the camera closes
        // mid-configuration.
        if (cameraDeviceService != null) {
            cameraDeviceService.addCallback(cameraDeviceCallback);
        }
        if (thumbnailService != null) {
            thumbnailService.setPostThumbnailCallback(thumbnailCallback);
        }
        return true;
    }

    @Override
    public boolean addImageReader(boolean isNeedCreateSession, ImageReader reader, String trackName,
        int supportedStatus, HnCallback.HnCaptureSessionStateCallback callback) {
        return super.addImageReader(isNeedCreateSession, reader, trackName, supportedStatus, callback);
    }

    /**
     * Registers a raw frame consumer; only the first registration creates the reader and adds it
     * to the session, later ones just join the handler list. The permit taken here is released by
     * onConfigured, onConfigureFailed, onCanceled or camera close.
     */
    @Override
    public void addRawDataProcessHandler(boolean isNeedCreateSession, CameraCaptureSession.StateCallback stateCallback,
        Mode.CaptureFlow.RawDataPostProcessHandler rawPostProcessHandler) {
        Logger.e(TAG, "addRawDataProcessHandler isNeedCreateSession=" + isNeedCreateSession);
        if (isNeedNotProcessHandler(rawPostProcessHandler)) {
            return;
        }
        rawDataPostProcessHandlers.add(rawPostProcessHandler);
        // With no characteristics, the handler stays registered but no reader is created.
        if (imageReaderForRaw == null) {
            SilentCameraCharacteristics cameraCharacteristics = cameraService.getCameraCharacteristics();
            if (cameraCharacteristics == null) {
                return;
            }
            Size size;
            size = getLastRawSize(cameraCharacteristics);
            // If no raw size is found, imageReaderForRaw stays null and is still passed to
            // addImageReader; doStateConfigured then reports a configuration failure.
            if (size != null) {
                imageReaderForRaw = ImageReader.newInstance(size.getWidth(), size.getHeight(), ImageFormat.RAW_SENSOR,
                    MAX_IMAGE_NUMBERS);
            }
            try {
                // Set before acquiring so a camera close during the wait can release the permit.
                isAddingImageReaderForRaw = true;
                semaphore.acquire();
                addImageReader(isNeedCreateSession, imageReaderForRaw, "small_size_capture",
                    2, new HnCallback.HnCaptureSessionStateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            doStateConfigured(session, stateCallback);
                            isAddingImageReaderForRaw = false;
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                            doStateConfigureFailed(session, rawPostProcessHandler, stateCallback);
                            isAddingImageReaderForRaw = false;
                        }

                        // A cancelled setup returns the permit without touching the handler list
                        // or the reader.
                        @Override
                        public void onCanceled() {
                            releaseSemaphore();
                            isAddingImageReaderForRaw = false;
                        }
                    });
            } catch (InterruptedException e) {
                Logger.e(TAG, "interrupted while trying to acquire start stop lock."
                    + CameraUtil.getExceptionMessage(e));
            }
        }
    }

    @Override
    public void blockCreateSession(boolean isBlock) {
    }

    /**
     * cancel preCaptureHandler
     */
    public void cancelPreCaptureHandler() {
        // Sets the flag the base class reads to skip the next pre-capture handler run; capture()
        // clears it again.
        isCancelNextPreCapture = true;
    }

    @Override
    public int capture(CaptureParameter parameter) {
        return capture(preCaptureHandlers, parameter);
    }

    /**
     * Returns -1 when the trigger is ignored or capture is unavailable, and -2 once pre-capture
     * handling has started; the actual submission happens later in onPreCaptureHandlersFinished.
     */
    @Override
    public int capture(List<Mode.CaptureFlow.PreCaptureHandler> handlers, CaptureParameter parameter) {
        Log log = Log.begin(TAG, "capture");
        if (isTriggerIgnored(parameter)) {
            Logger.d(TAG, "no need to response capture for this trigger is ignored");
            return -1;
        }
        // When busy or inactive, listeners hear of a prepare failure, and the command may be saved
        // for replay.
        if (!isCaptureAvailable()) {
            for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
                callback.onCaptureProcessPrepareFailed();
            }

            // Click-down captures are never buffered; a null parameter counts as a normal capture.
            // A later rejected command overwrites an earlier buffered one.
            boolean needSetBuffer = shouldBufferCaptureCommand && (parameter == null || !parameter.isClickDownCapture());
            if (needSetBuffer) {
                bufferPreCaptureHandlers = CollectionUtil.copyArray(handlers);
                bufferedCaptureCommandTime = System.currentTimeMillis();
                bufferedCaptureParameter = parameter;
                Logger.d(TAG, "bufferedCaptureCommandTime=" + bufferedCaptureCommandTime);
            }
            return -1;
        }
        // Marks the flow busy before any listener runs, so a re-entrant capture call from a
        // listener is rejected.
        isInCaptureProcessing = true;
        isClickDownCaptureCancelled = false;
        isCancelNextPreCapture = false;

        shCaptureFlowProxy.capture();

        Log log2 = Log.begin(TAG, "notify onCaptureProcessPrepare");
        for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
            callback.onCaptureProcessPrepare();
        }
        log2.end();

        // A null parameter becomes an empty one; it is given the shared request builder and the
        // current capture reader for the pre-capture handlers.
        captureParameter = parameter == null ? new CaptureParameter() : parameter;
        captureParameter.setRequestBuilder(request);
        captureParameter.setExtraObject(cameraService.getCaptureImageReader());
        log2 = Log.begin(TAG, "handlePreCapture");
        handlePreCapture(handlers, captureParameter);
        log2.end();
        log.end();
        return -2;
    }

    /**
     * Replays a buffered command only if it is at most 500 ms old. Example: buffered at 10,000 ms
     * and completed at 10,400 gives 400 and replays; completed at 10,600 drops it. The buffer is
     * cleared either way; a replay that is itself rejected may buffer again before the clearing
     * lines run and then be erased.
     */
    protected void checkBufferedCaptureCommandOnImageAvailable() {
        if (shouldBufferCaptureCommand && System.currentTimeMillis() - bufferedCaptureCommandTime <= TIME_THRESHOLD) {
            Logger.d(TAG, "trigger buffered capture");
            if (bufferedCaptureParameter == null) {
                bufferedCaptureParameter = new CaptureParameter();
            }
            bufferedCaptureParameter.addParameter("trigger", "bufferedCommand");
            if (bufferPreCaptureHandlers != null) {
                capture(bufferPreCaptureHandlers, bufferedCaptureParameter);
            } else {
                capture(bufferedCaptureParameter);
            }
        }
        bufferedCaptureCommandTime = -1;
        bufferedCaptureParameter = null;
        bufferPreCaptureHandlers = null;
    }

    /**
     * Cancels a pending click-down capture: blocked callbacks resume with the cancel flag, then
     * the dispatcher and service host are told, using the touch-down time within the day.
     */
    public void clickDownCaptureCancel() {
        clickDownCaptureBlockCancel();
        int downTime = (int) (CameraPerformanceRecorder.getOnTouchDownTime() % 86400000L);
        CameraController3.getCommandDispatcher().sendCommandWithArgs(8, new Object[] {downTime});
        if (cameraService.processServiceHostCommand(CLICK_DOWN, CLICK_DOWN_CANCEL) != 0) {
            Logger.w(TAG, "processServiceHostCommand confirm failed.");
        }

        return;
    }

    /**
     * Confirms a pending click-down capture, reports touch-down and touch-up times within the day,
     * and then sends the confirmation that handleCaptureResult deferred.
     */
    public void clickDownCaptureConfirm() {
        clickDownCaptureBlockConfirm();
        int downTime = (int) (CameraPerformanceRecorder.getOnTouchDownTime() % 86400000L);
        int upTime = (int) (CameraPerformanceRecorder.getOnTouchUpTime() % 86400000L);
        CameraController3.getCommandDispatcher().sendCommandWithArgs(6, new Object[] {downTime});
        CameraController3.getCommandDispatcher().sendCommandWithArgs(7, new Object[] {upTime});
        if (cameraService.processServiceHostCommand(CLICK_DOWN, CLICK_DOWN_CONFIRM) != 0) {
            Logger.w(TAG, "processServiceHostCommand confirm failed.");
        }
        notifyOnCaptureProcessConfirmed();
    }

    @Override
    protected void closeImage(CaptureData captureData) {
        Image captureDataImage = captureData != null ? captureData.getImage() : null;
        try {
            if (captureDataImage != null) {
                captureDataImage.close();
                Logger.d(TAG, "close image.");
            }
        } catch (IllegalStateException e) {
            Logger.e(TAG, "close image exception." + CameraUtil.getExceptionMessage(e));
        } catch (Exception e) {
            Logger.e(TAG, "close image exception." + CameraUtil.getExceptionMessage(e));
        } finally {
            isImageClosed = true;
        }
    }

    /**
     * Cancelling the gate before base deactivation wakes any thread waiting on a click-down
     * decision, so none stays blocked after the flow closes.
     */
    @Override
    public void deactive() {
        rawDataPostProcessHandlers.clear();
        clickDownCaptureBlockCancel();
        super.deactive();

        if (cameraDeviceService != null) {
            cameraDeviceService.removeCallback(cameraDeviceCallback);
        }

        // Drops any buffered command so it cannot replay into a later session.
        bufferedCaptureCommandTime = -1;
        bufferedCaptureParameter = null;
        bufferPreCaptureHandlers = null;
    }

    public void disableShot2ShotOptimize() {
        Logger.d(TAG, "disableShot2ShotOptimize");
        isShot2ShotOptimizeOn = false;
    }

    /**
     * Name of the current JPEG as tracked by JpegFileDataManager, used when reporting capture
     * failures.
     */
    protected String getCurrentPicName() {
        return JpegFileDataManager.instance().getCurrentJpegFileName();
    }

    @Override
    public CaptureRequestBuilder getRequestBuilder() {
        return request;
    }

    public ShutterOptimizationController getShutterOptimizationController() {
        return shutterOptimizationController;
    }

    /**
     * post capture
     *
     * @param image image
     * @param isInPostViewThumbnail whether the image is a post view thumbnail
     */
    protected void handlePostCapture(Image image, boolean isInPostViewThumbnail) {
        // A null image or one with no extractable data cancels post-capture processing, which also
        // reports completion when shot-to-shot is off.
        Log log = Log.begin(TAG, "handlePostCapture");
        Log acquireImageLog = Log.begin(TAG, ACQUIRE_LATEST_IMAGE);
        if (image == null) {
            Logger.e(TAG, "acquireLatestImage image is null");
            acquireImageLog.end();
            onPostCaptureHandlerCancelled(null);
            return;
        }
        acquireImageLog.end();
        // Reuses the bytes captured when the image arrived; a post-view thumbnail always rereads
        // them from the request.
        if (fileNameBytes == null || isInPostViewThumbnail) {
            fileNameBytes = request.get(CaptureRequestKeys.JPEG_FILE_NAME);
        }
        String jpegFileInfo = getJpegFileInfo(fileNameBytes);
        String jpegFileName = jpegFileInfo;
        if (jpegFileInfo != null) {
            // On the platform selected by this check, a file info holding a path separator is
            // reduced to a bare name, while the full string is kept as the path.
            if (Util.isMtkPlatform() && jpegFileInfo.contains(File.separator)) {
                jpegFileName = StorageUtil.jpegPath2Name(jpegFileInfo);
                Logger.d(TAG, "on the MTK platform jpegFileName = " + jpegFileName);
            }
            ThumbnailView.setJpegFileName(jpegFileName);
        }
        byte[] data = CameraUtil.getDataFromImage(image);
        if (data == null) {
            Logger.d(TAG, "image data is null");
            closeImage(image);
            onPostCaptureHandlerCancelled(null);
            return;
        }

        // Orientation is read from the JPEG's EXIF only on the platform selected by this check;
        // elsewhere it stays 0 and only the request's JPEG_ORIENTATION is carried.
        int exifOrientation = 0;
        if (Util.isQualcommPlatform()) {
            exifOrientation = Exif.getOrientation(data);
        }

        // The frame number is decoded from the JPEG bytes themselves, not taken from the capture
        // result.
        CaptureData captureData = new CaptureData(image, 0)
                .setData(data, image.getWidth(), image.getHeight()).setJpegOrientation(
                        request.get(CaptureRequest.JPEG_ORIENTATION))
                .setOrientation(exifOrientation)
                .setInDocmentRecog(captureParameter.getParameter("isDocumentRecog"))
                .setJpegFileName(jpegFileName)
                .setPath(jpegFileInfo)
                .setInPostViewThumbnail(isInPostViewThumbnail)
                .setFrameNum(FrameNumberUtil.decodeFrameNumber(data));

        handlePostCapture(captureData);
        log.end();
    }

    /**
     * post capture
     *
     * @param image image reader
     */
    protected void handlePostCapture(@NonNull ImageReader image) {
        // The image may be null here; handlePostCapture then cancels post-processing.
        handlePostCapture(image.acquireLatestImage(), false);
    }

    /**
     * Abnormal means capture is refused while no capture is in progress, such as an inactive flow
     * or no available snapshot slot.
     */
    @Override
    public boolean isCaptureAbnormal() {
        return !isCaptureAvailable() && !isInCaptureProcessing;
    }

    /**
     * Checks in order: flow active, no capture in progress, at least one snapshot slot reported,
     * then the service host's own readiness.
     */
    protected boolean isCaptureAvailable() {
        if (!isFlowActive) {
            Logger.d(TAG, "capture method is ignored, flow is closed.");
            return false;
        } else if (isInCaptureProcessing) {
            Logger.d(TAG, "capture method is ignored, flow is in capture processing.");
            return false;
        } else {
            if (CameraController3.getCapabilityProvider().getAvailableSnapshotNum() > 0) {
                // base true
                if (!shCaptureFlowProxy.isCaptureAvailable()) {
                    return false;
                }
            } else {
                Logger.d(TAG, "HAL report support snapshot num is <= 1");
                return false;
            }
        }
        Logger.d(TAG, "capture available");
        return true;
    }

    /**
     * Waits on the gate, which is open unless a click-down capture is pending, so the caller
     * blocks until confirm, cancel or deactivation.
     */
    protected boolean isClickDownCaptureCancelled() {
        waitUtilClickDownCaptureConfirmOrCancel.block();
        return isClickDownCaptureCancelled;
    }

    /**
     * True only for an external-flash capture from an Activity; cameraServiceCapture then skips
     * cameraService.capture.
     */
    protected boolean isCustomCapture() {
        if (!(context instanceof Activity)) {
            return false;
        }

        Activity activity = (Activity) context;
        if (ExternalFlashManager.getInstance().isExternalFlashCapture(activity)) {
            return true;
        }

        return false;
    }

    /**
     * Rejects a JPEG whose embedded quick-thumbnail title differs from the current photo title,
     * closing it. A null image, no current file data, or an empty title passes. On a match, the
     * timing of the capture is logged.
     */
    protected boolean isImageAvailabe(Image image) {
        Log log = Log.begin(TAG, "check image availability");
        if (image != null) {
            byte[] dataFromImage = CameraUtil.getDataFromImage(image);
            if (dataFromImage == null) {
                image.close();
                return false;
            }
            String thumbnailFileName = FrameNumberUtil.getThumbnailFileName(dataFromImage);
            String quickThumbnailFileTitle = FrameNumberUtil.getQuickThumbnailFileTitle(thumbnailFileName);
            Logger.d(TAG, "quickThumbnailFileTitle is " + quickThumbnailFileTitle);
            JpegFileData currentJpegFileData = JpegFileDataManager.instance().getCurrentJpegFileData();
            if (currentJpegFileData != null) {
                String currentPhotoTitle = currentJpegFileData.getPhotoTitle();
                Logger.d(TAG, "currentPhotoTitle is " + currentPhotoTitle);
                if (!TextUtils.isEmpty(quickThumbnailFileTitle) && !quickThumbnailFileTitle.equals(currentPhotoTitle)) {
                    Logger.d(TAG, "image is unavailabe, ignored");
                    log.end();
                    image.close();
                    return false;
                } else {
                    // Timing is keyed by the quick-thumbnail title, measured from the recorded
                    // capture timing to now.
                    CameraPerformanceRecorder.setJpegTimeInfoMap(quickThumbnailFileTitle);
                    reportCaptureTimeCost(quickThumbnailFileTitle, CameraPerformanceRecorder.getCaptureTimeInfo(),
                        System.currentTimeMillis());
                }
            }
        }
        log.end();
        return true;
    }

    public boolean isImageClosed() {
        return isImageClosed;
    }

    @Override
    public boolean isInCaptureProcessing() {
        return isInCaptureProcessing;
    }

    /**
     * Posts to the main thread: completion with the last total result, then the finished notice,
     * then a replay check for a buffered command, which can succeed because finished has just
     * cleared the busy flag.
     */
    public void notifyCaptureProcessCompleted() {
        Logger.d(TAG, "notifyCaptureProcessCompleted");
        HandlerThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
                    callback.onCaptureProcessCompleted(captureParameter, totalCaptureResult);
                }
                Logger.d(TAG, Logger.Domain.WKF, "onCaptureProcessCompleted");
                notifyOnCaptureProcessFinished();
                checkBufferedCaptureCommandOnImageAvailable();
            }
        });

    }

    /**
     * Clearing isInCaptureProcessing here is what lets the next capture through
     * isCaptureAvailable.
     */
    protected void notifyOnCaptureProcessFinished() {
        Log log = Log.begin(TAG, "notify onCaptureProcessFinished");
        for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
            callback.onCaptureProcessFinished();
        }
        log.end();
        isInCaptureProcessing = false;

        shCaptureFlowProxy.notifyOnCaptureProcessFinished();
    }

    /**
     * With shot-to-shot off, completion is reported here instead of at image arrival; the image is
     * closed after the base handling.
     */
    @Override
    protected void onPostCaptureHandlerCancelled(CaptureData captureData) {
        // notify processing completed anyway as normal capture process
        if (!isShot2ShotOptimizeOn) {
            notifyCaptureProcessCompleted();
        }
        super.onPostCaptureHandlerCancelled(captureData);
        closeImage(captureData);
    }

    /**
     * Mirrors the cancelled path: completion is reported here when shot-to-shot is off, and the
     * image is closed last.
     */
    @Override
    protected void onPostCaptureHandlerCompleted(CaptureData captureData) {
        // notify processing completed anyway as normal capture process
        if (!isShot2ShotOptimizeOn) {
            notifyCaptureProcessCompleted();
        }
        super.onPostCaptureHandlerCompleted(captureData);
        closeImage(captureData);
    }

    /**
     * A cancelled pre-capture run never submits a request, so processing is finished here to
     * unblock later captures.
     */
    @Override
    protected void onPreCaptureHandlerCancelled() {
        super.onPreCaptureHandlerCancelled();

        notifyOnCaptureProcessFinished();
    }

    /**
     * Reports the final request and submits it once all pre-capture handlers have run.
     */
    @Override
    protected void onPreCaptureHandlersFinished(CaptureRequestBuilder builder) {
        Log log = Log.begin(TAG, "onPreCaptureHandlersFinished");

        ShotReporter.getInstance().reportCaptureRequest(builder);
        doCapture(builder);
        log.end();
    }

    /**
     * Stores the result so notifyCaptureProcessCompleted can hand it to listeners.
     */
    protected void processOnCameraCompleted(CameraCaptureSession session, CaptureRequest request,
        TotalCaptureResult result) {
        totalCaptureResult = result;
        for (CameraCaptureSession.CaptureCallback callback : captureCallbacks) {
            callback.onCaptureCompleted(session, request, result);
        }
        Logger.i(TAG, Logger.Domain.WKF, "onCaptureCompleted");
        Logger.dmem(TAG, "onCaptureCompleted");
    }

    /**
     * Releases the service-host session and finishes processing at once, then posts the failure
     * notice to the UI thread; the context must be an Activity for this cast.
     */
    protected void processOnCaptureBufferLost(Surface target, long frameNumber) {
        Logger.d(TAG, "onCaptureBufferLost: frameNumber," + frameNumber + " Surface," + target);
        Logger.d(TAG, "isInCaptureProcessing:" + isInCaptureProcessing);
        cameraService.releaseCaptureServiceHostSession();
        notifyOnCaptureProcessFinished();
        ActivityUtil.runOnUiThread(((Activity) context), new Runnable() {
            @Override
            public void run() {
                for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
                    callback.onCaptureProcessFailed(null);
                }
            }
        });
    }

    /**
     * Forwards the failure, wraps its reason for the listeners, releases the service-host session
     * and ends processing.
     */
    protected void processOnCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
        CaptureFailure failure) {
        for (CameraCaptureSession.CaptureCallback callback : captureCallbacks) {
            callback.onCaptureFailed(session, request, failure);
        }
        for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
            callback.onCaptureProcessFailed(
                new com.hihonor.camera2.api.plugin.core.CaptureFailure(failure.getReason()));
        }
        Logger.i(TAG, Logger.Domain.WKF, "onCaptureFailed: frameNumber," + failure.getFrameNumber() + " reason,"
            + failure.getReason() + " sequenceId" + failure.getSequenceId());
        cameraService.releaseCaptureServiceHostSession();
        notifyOnCaptureProcessFinished();

        shCaptureFlowProxy.processOnCaptureFailed();
    }

    protected void processOnCaptureProgressed(CameraCaptureSession session, CaptureRequest request,
        CaptureResult partialResult) {
        for (CameraCaptureSession.CaptureCallback callback : captureCallbacks) {
            callback.onCaptureProgressed(session, request, partialResult);
        }
        Logger.d(TAG, "onCaptureProgressed");
    }

    protected void processOnCaptureSequenceAborted(CameraCaptureSession session, int sequenceId) {
        for (CameraCaptureSession.CaptureCallback callback : captureCallbacks) {
            callback.onCaptureSequenceAborted(session, sequenceId);
        }
        Logger.d(TAG, "onCaptureSequenceAborted");
    }

    protected void processOnCaptureSequenceCompleted(CameraCaptureSession session, int sequenceId,
        long frameNumber) {
        for (CameraCaptureSession.CaptureCallback callback : captureCallbacks) {
            callback.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
        }
        Logger.d(TAG, "onCaptureSequenceCompleted: sequenceId," + sequenceId + " frameNumber," + frameNumber);
    }

    /**
     * Forwards the start only while the flow is active, so starts arriving after deactivation are
     * not passed on.
     */
    protected void processOnCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp,
        long frameNumber) {
        final Log captureStartLog = Log.begin(TAG, Logger.Domain.WKF, "onCaptureStarted");
        if (this.isFlowActive) {
            for (CameraCaptureSession.CaptureCallback callback : captureCallbacks) {
                callback.onCaptureStarted(session, request, timestamp, frameNumber);
            }
        }
        captureStartLog.end();
    }

    @Override
    public boolean removeImageReader(ImageReader reader) {
        return super.removeImageReader(reader);
    }

    /**
     * Removing the last handler tears down the raw reader; removing an unregistered handler
     * changes nothing.
     */
    @Override
    public void removeRawDataProcessHandler(Mode.CaptureFlow.RawDataPostProcessHandler rawPostProcessHandler) {
        Log log = Log.begin(TAG, "removeRawDataProcessHandler");
        rawDataPostProcessHandlers.remove(rawPostProcessHandler);
        if (rawDataPostProcessHandlers.size() == 0 && imageReaderForRaw != null) {
            clearImageReader();
        }
        log.end();
    }

    @Override
    public void reset() {
    }

    @Override
    public void restart() {
    }

    public void setImageClosed(boolean isImageClosed) {
        this.isImageClosed = isImageClosed;
    }

    /**
     * A null key is ignored; synchronized with doCapture so writes cannot interleave with request
     * stamping.
     */
    @Override
    public synchronized <T> void setParameter(CaptureRequest.Key<T> key, T value) {
        if (key == null) {
            return;
        }
        setParameterInternal(key, value);
    }

    /**
     * Applies each entry through the same routing as setParameter while holding the lock once for
     * the whole map.
     */
    @Override
    public synchronized void setParameters(Map<CaptureRequest.Key, ?> parameterMap) {
        if (parameterMap == null || parameterMap.isEmpty()) {
            return;
        }
        for (CaptureRequest.Key key : parameterMap.keySet()) {
            Object value = parameterMap.get(key);
            setParameterInternal(key, value);
        }
    }

    /**
     * Only the real service-host delegate receives the controller; the empty delegate ignores it.
     */
    public void setShutterOptimizationController(ShutterOptimizationController shutterOptimizationController) {
        this.shutterOptimizationController = shutterOptimizationController;

        ServiceHostCaptureFlowInterface localshCaptureFlow = shCaptureFlowProxy;
        if (localshCaptureFlow instanceof ServiceHostCaptureFlowImpl) {
            ((ServiceHostCaptureFlowImpl) localshCaptureFlow)
                .setShutterOptimizationController(shutterOptimizationController);
        }
    }

    /**
     * Handles each raw frame on the raw thread while holding the semaphore, so clearImageReader
     * cannot close the reader mid-frame.
     */
    private ImageReader.OnImageAvailableListener rawImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(@NonNull ImageReader reader) {
            Log log = Log.begin(TAG, "rawImageAvailableListener onImageAvailable");
            try {
                semaphore.acquire();
                // acquireNextImage takes frames in order rather than skipping to the newest; a
                // null return still releases the permit through the outer finally.
                Image image = reader.acquireNextImage();
                if (image == null) {
                    return;
                }
                try {
                    // Each handler gets its own CaptureImage built from the same image, with
                    // strides from the first plane.
                    for (Mode.CaptureFlow.RawDataPostProcessHandler handler : rawDataPostProcessHandlers) {
                        Image.Plane[] planes = image.getPlanes();
                        handler.handle(CaptureImage //
                            .builder() //
                            .setData(CameraUtil.getDataFromImage(image)) //
                            .setWidth(image.getWidth()) //
                            .setHeight(image.getHeight()) //
                            .setPixelStride(planes[0].getPixelStride()) //
                            .setRowStride(planes[0].getRowStride()));
                    }
                } finally {
                    // The image is closed even if a handler throws, returning its slot among the
                    // reader's MAX_IMAGE_NUMBERS.
                    image.close();
                }
            } catch (InterruptedException e) {
                Logger.e(TAG,
                    "rawImageAvailableListener InterruptedException:" + CameraUtil.getExceptionMessage(e));
            } catch (IllegalStateException e) {
                Logger.e(TAG,
                    "rawImageAvailableListener IllegalStateException:" + CameraUtil.getExceptionMessage(e));
            } finally {
                releaseSemaphore();
            }
            log.end();
        }
    };

    /**
     * Handler list saved with a buffered capture command; null means replay uses the default
     * pre-capture handlers.
     */
    private List<Mode.CaptureFlow.PreCaptureHandler> bufferPreCaptureHandlers = null;

    /**
     * Returns the permit held by a raw setup that will get no session callback because the camera
     * closed.
     */
    private CameraDeviceService.CameraDeviceCallback cameraDeviceCallback = new CameraDeviceService.CameraDeviceCallback() {
        @Override
        public void onCloseCamera() {
            if (isAddingImageReaderForRaw) {
                releaseSemaphore();
                isAddingImageReaderForRaw = false;
            }
        }
    };

    /**
     * Orders sizes by pixel count for choosing the largest raw output; null compares equal to
     * anything.
     */
    static class CompareSizesByArea implements Comparator<Size>, Serializable {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(Size lhs, Size rhs) {
            if (lhs == null || rhs == null) {
                return 0;
            }

            // We cast here to ensure the multiplications won't overflow
            return Long.signum((long) lhs.getWidth() * lhs.getHeight()
                - (long) rhs.getWidth() * rhs.getHeight());
        }
    }

    /**
     * Handles the quick-thumbnail path: it waits on the click-down gate, then sends thumbnail
     * bytes through the same post-capture handlers as a full JPEG.
     */
    public class ThumbnailCallback implements HnPostStorageInterface.PostThumbnailCallback {
        @Override
        public void onThumbnailTaken(Bundle bundle) {
            Log log = Log.begin(TAG, "shot2see onThumbnailTaken");
            // On cancel, only a failure is reported; unlike the image listener, no finished notice
            // is sent here.
            if (isClickDownCaptureCancelled()) {
                processCaptureFailed();
                log.end();
                return;
            }

            // The name comes from the current JPEG file data, not from the bundle; an empty or
            // missing title stops processing.
            JpegFileData fileData = JpegFileDataManager.instance().getCurrentJpegFileData();
            String jpegFileName = "";
            if (fileData != null) {
                jpegFileName = fileData.getPhotoTitle();
            }
            if (TextUtils.isEmpty(jpegFileName)) {
                Logger.d(TAG, "No thumbnail name, return");
                return;
            }
            // Skipped when the name was already handled, using the same one-shot name set as the
            // image listener.
            if (isThumbnailProcessed(jpegFileName)) {
                return;
            }
            ThumbnailView.setJpegFileName(jpegFileName);
            CaptureSessionManager.getInstance().onPictureArrived(jpegFileName);
            // Thumbnail bytes are read from the bundle's post_data entry; missing bytes or an
            // unreadable size end the callback after the picture was already reported as arrived.
            byte[] postData = bundle.getByteArray("post_data");
            if (postData == null) {
                Logger.d(TAG, "shot2see thumbnail data is null");
                return;
            }

            Size thumbSize = QuickThumbnailUtil.getThumbnailSize(postData);
            if (thumbSize == null) {
                return;
            }
            CameraController3.getCommandDispatcher().sendCommand(0);
            int quickThumbnailOrientation = 0;

            // Orientation is taken from the thumbnail's EXIF only on the platform selected by this
            // check; otherwise it is 0 for both fields.
            if (Util.isQualcommPlatform()) {
                quickThumbnailOrientation = Exif.getOrientation(postData);
            }

            // No Image backs this data, so closeImage(CaptureData) after post-processing only
            // marks isImageClosed.
            CaptureData captureData = new CaptureData(null, 0)
                    .setData(postData, thumbSize.getWidth(), thumbSize.getHeight())
                    .setJpegOrientation(quickThumbnailOrientation)
                    .setOrientation(quickThumbnailOrientation)
                    .setInDocmentRecog(null)
                    .setJpegFileName(jpegFileName)
                    .setPath(jpegFileName)
                    .setInPostViewThumbnail(false)
                    .setFrameNum(FrameNumberUtil.decodeFrameNumber(postData));
            handlePostCapture(captureData);
            CameraController3.getCommandDispatcher().sendCommand(1);
            log.end();
        }
    }
}
