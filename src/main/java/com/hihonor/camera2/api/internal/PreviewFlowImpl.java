/*
 * Runs the camera preview as a flow. active() builds the preview request and adds a start lock;
 * applySurfacesChange asks the start-preview controller to reconfigure surfaces, and the
 * session-configured callback then drops the lock and sends the repeating request through
 * setRequest. setRequest refuses while any block, named lock, forbid hook or a false isRestart
 * applies, and it also sends a one-shot capture when the builder carries one-time triggers, which
 * it resets to idle for later frames. captureCallback drops results older than restartSequenceId,
 * reports the first frame and the first valid frame once per configuration, and fans events out to
 * registered callbacks. Pre-restart handlers can swap image readers before a restart.
 */
package com.hihonor.camera2.api.internal;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.cameraservice.HnCallback;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.ServiceHostPreviewFlowInterface;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.ui.page.CapturePreviewUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraPerformanceRecorder;
import com.hihonor.camera2.utils.CameraScene;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FoldCollaborationManager;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.MemoryScene;
import com.hihonor.camera2.utils.ReflectClass;
import com.hihonor.camera2.utils.ReflectMethod;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.layeredtest.LayeredTestHook;
import com.hihonor.layeredtest.commands.CaptureRequestCommand;
import com.hihonor.layeredtest.commands.CaptureResultCommand;
import com.hihonor.util.CameraStartTimer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import surfacechange.SurfacesChangeParams;
import cameramode.CameraModeUtil;
import surface.SurfaceWrapper;
import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;
import camerakeys.CharacteristicKeys2;

/**
 * Relies on fields and lists inherited from BaseFlow, among them request, isFlowActive,
 * cameraService, startPreviewInterface, captureCallbacks and the handler and callback lists
 * iterated below.
 */
public class PreviewFlowImpl extends BaseFlow {
    /**
     * Lock name added in active() so that nothing is sent before a session exists; the
     * session-configured callback in applySurfacesChange removes it just before the first
     * repeating request.
     */
    public static final String BLOCK_FUNCTION_SET_CAPTURE = "BLOCK_FUNCTION_SET_CAPTURE_BEFORE_START_PREVIEW";
    private static final String TAG = "PreviewFlowImpl";
    /**
     * Reflective handle on a CaptureResult method; notifyCaptureCompleted invokes it on each
     * result after every matching callback has seen that result.
     */
    protected static final ReflectMethod RELEAE_NATIVE_METADATA = new ReflectMethod(new ReflectClass(
            "android.hardware.camera2.CaptureResult"), "releaeNativeMetadata");
    /**
     * Attached to the preview image reader by acquirePreviewImageReader. Each image is wrapped
     * with timestamp 0 and handed to the post-capture handlers. The close sits in finally so that
     * the reader gets its buffer back even when a handler throws. Close failures are only logged,
     * so one bad image does not stop later callbacks.
     */
    private ImageReader.OnImageAvailableListener imageAvailableListener = reader -> {
        Image image = reader.acquireNextImage();
        if (image == null) {
            return;
        }
        try {
            handlePostCapture(new CaptureData(image, 0L));
        } finally {
            try {
                image.close();
            } catch (IllegalStateException e) {
                Logger.e(TAG, "imageAvailableListener IllegalStateException:"
                        + CameraUtil.getExceptionMessage(e));
            } catch (Exception e) {
                Logger.e(TAG, "image close exception: " + CameraUtil.getExceptionMessage(e));
            }
        }
    };
    /**
     * Template passed to initPreviewRequest each time active() rebuilds the preview request.
     */
    private final int templateType;
    /**
     * Registered with the camera service in active() and removed in deactive().
     */
    private HnCallback.SurfaceStateCallback onSurfaceUpdateListener = new HnCallback.SurfaceStateCallback() {
        @Override
        public void onSurfaceUpdated() {
        }
    };
    /**
     * Main callback for both repeating and one-shot preview requests. Events whose sequence ID is
     * below restartSequenceId come from requests sent before the latest restart and skip the
     * preview bookkeeping. For example, with restartSequenceId 7, a result of sequence 6 is only
     * logged and a result of sequence 7 is processed. The initial -1 lets every result through.
     */
    protected CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {
            if (result != null && result.getSequenceId() >= restartSequenceId) {
                LayeredTestHook.handleResult(result,
                        CaptureResultCommand.CaptureResultFlag.PreviewFlowOnCaptureCompleted);
                CameraScene.onPreviewStart(result);
                MemoryScene.onPreviewStart(result);
                // Focus distance is forwarded only when the result carries it;
                // notifyFocusDistanceChange does nothing here and exists for subclasses.
                Object focusDis = result.get(CaptureResult.LENS_FOCUS_DISTANCE);
                if (focusDis != null) {
                    notifyFocusDistanceChange((Float) focusDis);
                }
                // First-frame bookkeeping runs before the callbacks are notified.
                // notifyCaptureCompleted must stay last because it ends by invoking the reflective
                // metadata method on this result.
                firstValidFrameAvailable(result);
                // Type 0 selects plain callbacks and HnCaptureCallbacks whose source type is 0.
                notifyCaptureCompleted(session, request, result, 0);
            } else {
                Logger.d(TAG, "previewFlowImpl result is null or result.getSequenceId() < -1.");
            }
        }

        @Override
        public void onCaptureStarted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                     long timestamp, long frameNumber) {
            super.onCaptureStarted(session, request, timestamp, frameNumber);
            for (CameraCaptureSession.CaptureCallback callback : captureCallbacks) {
                callback.onCaptureStarted(session, request, timestamp, frameNumber);
            }
        }

        @Override
        public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                    @NonNull CaptureFailure failure) {
            super.onCaptureFailed(session, request, failure);
            for (CameraCaptureSession.CaptureCallback callback : captureCallbacks) {
                callback.onCaptureFailed(session, request, failure);
            }
            // A failure in a current sequence still ends the start-preview wait through
            // startPreviewFinish, which reports only once per configuration.
            int sequenceId = failure.getSequenceId();
            if (sequenceId < restartSequenceId) {
                Logger.d(TAG, "onCaptureFailed sequenceId < restartSequenceId.");
            } else {
                startPreviewFinish();
            }
        }

        @Override
        public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                        @NonNull CaptureResult partialResult) {
            super.onCaptureProgressed(session, request, partialResult);
            for (CameraCaptureSession.CaptureCallback callback : captureCallbacks) {
                callback.onCaptureProgressed(session, request, partialResult);
            }
        }

        @Override
        public void onCaptureSequenceAborted(@NonNull CameraCaptureSession session, int sequenceId) {
            super.onCaptureSequenceAborted(session, sequenceId);
            for (CameraCaptureSession.CaptureCallback callback : captureCallbacks) {
                callback.onCaptureSequenceAborted(session, sequenceId);
            }
            // Stale aborted sequences are ignored; an aborted current sequence ends the
            // start-preview wait.
            if (sequenceId < restartSequenceId) {
                Logger.d(TAG, "onCaptureSequenceAborted sequenceId < restartSequenceId.");
            } else {
                startPreviewFinish();
            }
        }

        @Override
        public void onCaptureSequenceCompleted(@NonNull CameraCaptureSession session, int sequenceId, long frameNumber) {
            super.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
            for (CameraCaptureSession.CaptureCallback callback : captureCallbacks) {
                callback.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
            }
            // Completion of a current sequence also ends the wait, for the case where no result
            // reached onCaptureCompleted.
            if (sequenceId < restartSequenceId) {
                Logger.d(TAG, "onCaptureSequenceCompleted sequenceId < restartSequenceId.");
            } else {
                startPreviewFinish();
            }
        }
    };
    /**
     * Passed as the second callback of the repeating request. It only fans events out to
     * secondaryCaptureCallbacks, with no sequence filtering and no first-frame handling.
     */
    protected CameraCaptureSession.CaptureCallback secondaryCaptureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
            for (CameraCaptureSession.CaptureCallback callback : secondaryCaptureCallbacks) {
                callback.onCaptureCompleted(session, request, result);
            }
        }

        @Override
        public void onCaptureStarted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                     long timestamp, long frameNumber) {
            super.onCaptureStarted(session, request, timestamp, frameNumber);
            for (CameraCaptureSession.CaptureCallback callback : secondaryCaptureCallbacks) {
                callback.onCaptureStarted(session, request, timestamp, frameNumber);
            }
        }

        @Override
        public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                    @NonNull CaptureFailure failure) {
            super.onCaptureFailed(session, request, failure);
            for (CameraCaptureSession.CaptureCallback callback : secondaryCaptureCallbacks) {
                callback.onCaptureFailed(session, request, failure);
            }
        }

        @Override
        public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                        @NonNull CaptureResult partialResult) {
            super.onCaptureProgressed(session, request, partialResult);
            for (CameraCaptureSession.CaptureCallback callback : secondaryCaptureCallbacks) {
                callback.onCaptureProgressed(session, request, partialResult);
            }
        }

        @Override
        public void onCaptureSequenceAborted(@NonNull CameraCaptureSession session, int sequenceId) {
            super.onCaptureSequenceAborted(session, sequenceId);
            for (CameraCaptureSession.CaptureCallback callback : secondaryCaptureCallbacks) {
                callback.onCaptureSequenceAborted(session, sequenceId);
            }
        }

        @Override
        public void onCaptureSequenceCompleted(@NonNull CameraCaptureSession session, int sequenceId, long frameNumber) {
            super.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
            for (CameraCaptureSession.CaptureCallback callback : secondaryCaptureCallbacks) {
                callback.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
            }
        }
    };
    /**
     * Set true by applySurfacesChange before reconfiguring, and false by active(), reset() and
     * deactive(). setRequest refuses to send while it is false.
     */
    protected boolean isRestart = false;
    /**
     * Surfaces of small-size preview readers queued by handlePreRestartHandlers. The
     * session-configured callback adds them as request targets and then clears the list, so they
     * join the request only once the new session contains them.
     */
    protected List<Surface> surfacesToAddAsTarget = null;
    /**
     * Copy-on-write, so onSurfaceUpdated can iterate while callbacks are being added.
     */
    protected List<HnCallback.SurfaceStateCallback> surfaceStateCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Set through setParameter with Key.CONTROL_SIZE, and passed to every pre-restart handler.
     */
    protected Size previewSize = null;
    /**
     * Lowest sequence ID whose results count as current. It is set from the first request after
     * each configuration.
     */
    protected int restartSequenceId = -1;
    /**
     * Both first-frame flags start true, so nothing is reported before a session is configured.
     * The onConfigure and onConfigured callbacks set them false to re-arm one-time reporting.
     */
    protected boolean isFirstValidFrameArrived = true;
    protected boolean isFirstFrameArrived = true;
    /**
     * Named locks. While any entry is present, setRequest and previewCapture return -1.
     */
    protected List<String> blockSetRepeatingLocks = new CopyOnWriteArrayList<>();
    /**
     * Set by acquirePreviewImageReader and cleared by active(). While it is false,
     * applySurfacesChange removes the preview image reader before reconfiguring.
     */
    private boolean isNeedPreviewImageReader = false;
    /**
     * Installed on the start-preview interface by active() and removed by deactive(). It re-arms
     * first-frame reporting for every configuration the controller performs.
     */
    private StartPreviewInterface.SessionStateCallback sessionStateCallback = new StartPreviewInterface.SessionStateCallback() {
        @Override
        public void onConfigure(boolean hasRestart) {
            isFirstValidFrameArrived = false;
            isFirstFrameArrived = false;
        }


        @Override
        public void onConfigureFailed() {

        }

        @Override
        public void onCanceled() {

        }
    };
    /**
     * Last sequence ID that setRequest logged. MIN_VALUE means nothing has been logged yet; the
     * value only throttles that log.
     */
    private int repeatingSeqIdOfLastTime = Integer.MIN_VALUE;
    /**
     * Global on/off block, separate from the named locks. The session callbacks clear it whether
     * configuration succeeds or fails.
     */
    private boolean isBlockSetRepeatingRequest = false;
    /**
     * While true, both restart overloads return without doing anything.
     */
    private boolean isBlockCreateSession = false;
    private ServiceHostPreviewFlowInterface shPreviewFlowProxy;
    /**
     * Optional second builder that receives a copy of every parameter setParameter accepts.
     */
    private CaptureRequestBuilder externalRequestBuilder;
    /**
     * Cleared by handlePreRestartHandlers when the handler with ID 1 declines. That makes the next
     * applySurfacesChange return early.
     */
    private boolean needApplySurfacesChange = true;
    /**
     * When true, a result only counts as the first valid frame if it carries FIRST_VALID_FRAME set
     * to 1.
     */
    private boolean isFirstValidFrameAvailableSupported = false;

    /**
     * Device support for first-valid-frame tagging is read once here. The proxy is created here so
     * that active() can call it.
     */
    public PreviewFlowImpl(CameraService cameraService,
            StartPreviewInterface startPreviewInterface,
            int templateType) {
        this.cameraService = cameraService;
        this.startPreviewInterface = startPreviewInterface;
        this.templateType = templateType;
        isFirstValidFrameAvailableSupported = CameraUtil.isFirstValidFrameAvailableSupported(cameraService);
        initSHPreviewFlowImpl();
    }

    /**
     * True for every lock name except the flip controller; active() uses it with removeIf so only
     * that lock survives.
     */
    public static boolean isNotFlipController(String controller) {
        return !controller.equals("FLIP_CONTROLLER");
    }

    /**
     * Sends a single preview capture through captureCallback. The seamless case, with NEED_RESTART
     * set to 1 under Util.isAlgoArch2(), bypasses the named locks. A key the request does not
     * support throws IllegalArgumentException, which leaves the capture non-seamless. The method
     * returns -1 when it is blocked.
     */
    public int previewCapture(CaptureRequest request) {
        boolean isSeamlessCapture = false;
        try {
            if (Util.isAlgoArch2()
                    && (request.get(CaptureRequestKeys.NEED_RESTART) != null)
                    && (request.get(CaptureRequestKeys.NEED_RESTART) == 1)) {
                isSeamlessCapture = true;
            }
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "previewCapture get needrestart tag error");
        }

        if (!blockSetRepeatingLocks.isEmpty() && !isSeamlessCapture) {
            Logger.i(TAG, "previewCapture is blocked by " + blockSetRepeatingLocks);
            return -1;
        }
        return cameraService.previewFlowCapture(request, captureCallback);
    }

    /**
     * Builder variant: it has no seamless exception, so any named lock blocks it.
     */
    public int previewCapture(CaptureRequestBuilder builder) {
        if (!blockSetRepeatingLocks.isEmpty()) {
            Logger.i(TAG, "previewCapture is blocked by " + blockSetRepeatingLocks);
            return -1;
        }
        return cameraService.previewFlowCapture(builder.build(), captureCallback);
    }

    /**
     * Resets the flags and locks, then adds the start lock before the request is built, so nothing
     * is sent until a session is configured. If the request cannot be built, it returns false
     * before super.active() and before any callback is registered.
     */
    @Override
    public boolean active() {
        Logger.i(TAG, "active");
        isRestart = false;
        isNeedPreviewImageReader = false;
        isBlockSetRepeatingRequest = false;
        // Inward-fold products keep the flip controller lock across activation; other products
        // start with an empty lock list.
        if (CustomConfigurationUtil.isInwardFoldProductH()) {
            // keep only the flip controller lock
            blockSetRepeatingLocks.removeIf(PreviewFlowImpl::isNotFlipController);
        } else {
            blockSetRepeatingLocks.clear();
        }
        blockSetRepeatingLocks.add(BLOCK_FUNCTION_SET_CAPTURE);

        // A new builder for each activation, so parameters set in an earlier activation are
        // dropped.
        request = cameraService.initPreviewRequest(templateType);
        if (request == null) {
            Logger.e(TAG, "flow active failed, preview request can not be null.");
            return false;
        }

        super.active();
        cameraService.addSurfaceStateCallback(onSurfaceUpdateListener);
        startPreviewInterface.setSessionStateCallback(sessionStateCallback);
        shPreviewFlowProxy.active();
        return true;
    }

    @Override
    public boolean addImageReader(boolean bSmallSizePreview, ImageReader reader, String supportController, int priority,
                                  final HnCallback.HnCaptureSessionStateCallback sessionStateCallback) {
        return super.addImageReader(bSmallSizePreview, reader, supportController, priority, sessionStateCallback);
    }

    @Override
    public boolean removeImageReader(ImageReader reader) {
        return super.removeImageReader(reader);
    }

    /**
     * Attaches the preview image reader, then reconfigures surfaces if preview has already been
     * started. The reconfiguration uses the PREVIEW_CALLBACK type and keeps the session.
     */
    @Override
    public void addPostCaptureHandler(Mode.CaptureFlow.PostCaptureHandler handler) {
        super.addPostCaptureHandler(handler);
        acquirePreviewImageReader();

        Logger.d(TAG, "hasRestart is " + isRestart);
        // When isRestart is false, the reader is picked up by the next applySurfacesChange
        // instead.
        if (isRestart) {
            HnCallback.HnCaptureSessionStateCallback callback = new HnCallback.HnCaptureSessionStateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    isFirstValidFrameArrived = false;
                    isFirstFrameArrived = false;
                    // capture(null) goes through setRequest without the restart flag. When a
                    // one-shot capture is also sent, its ID becomes restartSequenceId.
                    restartSequenceId = capture(null);
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {

                }

                @Override
                public void onCanceled() {

                }
            };
            Logger.d(TAG, "addPostCaptureHandler, applySurfacesChange");
            SurfacesChangeParams params = new SurfacesChangeParams();
            params.setNeedStartPreview(true);
            params.setSessionStateCallback(callback);
            params.setRecreateSession(false);
            params.setCollaborationMode(false);
            params.setDynamicSwitchMode(false);
            params.setStartPreviewType(StartPreviewInterface.StartPreviewType.PREVIEW_CALLBACK);
            startPreviewInterface.applySurfacesChange(params);
        }
    }

    @Override
    public void removePostCaptureHandler(Mode.CaptureFlow.PostCaptureHandler handler) {
        super.removePostCaptureHandler(handler);
    }

    /**
     * Removes the preview reader when it is not needed, builds the session callback that starts
     * the repeating request, and asks the start-preview controller to apply the surface change. It
     * returns early when the last pre-restart pass disabled surface changes.
     */
    protected void applySurfacesChange(boolean isDynamicSwitchMode, boolean bRecreateSession) {
        if (!needApplySurfacesChange) {
            Logger.i(TAG, "MediaRecorder not prepare, don't need apply surface change");
            return;
        }
        if (!isNeedPreviewImageReader) {
            cameraService.removePreviewImageReader();
        }
        // The flip controller lock kept by active() is released here on inward-fold products.
        if (CustomConfigurationUtil.isInwardFoldProductH()) {
            blockSetRepeatingLocks.remove("FLIP_CONTROLLER");
        }

        HnCallback.HnCaptureSessionStateCallback callback = new HnCallback.HnCaptureSessionStateCallback() {
            // The order matters. Clear the block, add the queued targets, run the subclass hook,
            // stamp the launch time, re-arm the first-frame flags, then release the start lock and
            // send. Sending earlier would miss the new targets or the launch info.
            @Override
            public void onConfigured(CameraCaptureSession session) {
                Log l = Log.begin(TAG, Logger.Domain.WKF, "#setrepeating# startPreview");
                blockSetRepeatingRequest(false);
                // Targets are added only now, because the new session is the first one that
                // contains these surfaces.
                if (!CollectionUtil.isEmptyCollection(surfacesToAddAsTarget)) {
                    for (Surface surface : surfacesToAddAsTarget) {
                        request.addTarget(surface);
                    }
                    surfacesToAddAsTarget.clear();
                }

                onSessionConfigured(session);

                CameraPerformanceRecorder.onSessionConfigured();
                setParameter(CaptureRequestKeys.LAUNCH_TIME_INFO, CameraPerformanceRecorder.getLaunchTimeInfo());
                isFirstValidFrameArrived = false;
                isFirstFrameArrived = false;

                // This locks the anonymous callback object, not the flow; setRequest takes the
                // flow's monitor inside.
                synchronized (this) {
                    unblockSetRepeatingRequest(BLOCK_FUNCTION_SET_CAPTURE);
                    // With true, setRequest returns the repeating request's ID even when a
                    // one-shot capture is also sent. That ID becomes the filter for stale results.
                    restartSequenceId = capture(true);
                }
                Logger.e(TAG, "restartSequenceId: " + restartSequenceId);
                // -1 means setRequest refused, for example because of another named lock or the
                // forbid hook, or the service failed. The controller is then told that preview did
                // not start.
                if (restartSequenceId == -1) {
                    startPreviewInterface.onStartPreviewFinish(false);
                }

                // Runs after the first request, so the fold collaboration step sees the new
                // session.
                setCollaborationForFoldDispProduct(session);

                l.end();
            }

            @Override
            public void onConfigureFailed(CameraCaptureSession session) {
                Logger.e(TAG, "session configure failed, can not start preview");
                blockSetRepeatingRequest(false);
            }

            @Override
            public void onCanceled() {

            }
        };
        Logger.d(TAG, "applySurfacesChange");
        SurfacesChangeParams params = new SurfacesChangeParams();
        params.setNeedStartPreview(true);
        params.setSessionStateCallback(callback);
        // Only callers of this method choose whether to recreate the session. Collaboration mode
        // follows the fold manager's current state.
        params.setRecreateSession(bRecreateSession);
        params.setCollaborationMode(FoldCollaborationManager.isEnteredCollaborationMode());
        params.setDynamicSwitchMode(isDynamicSwitchMode);
        params.setStartPreviewType(StartPreviewInterface.StartPreviewType.RESOLUTION);
        Logger.i(TAG, "restart");
        // Set before the surface change is requested, since a session kept as it is answers at once;
        // setRequest returns -1 while it is false, and the lock added in active() still holds the
        // requests until a session is configured.
        isRestart = true;
        startPreviewInterface.applySurfacesChange(params);
    }

    @Override
    public void reset() {
        // After this, setRequest refuses until the next applySurfacesChange.
        isRestart = false;
    }

    @Override
    public void stopCapture(boolean abort) {
        // Only logs; the repeating preview request keeps running.
        Logger.d(TAG, "stopCapture.");
    }

    /**
     * Named locks are left as they are; the next active() resets them.
     */
    @Override
    public void deactive() {
        Logger.i(TAG, "deactive");
        super.deactive();
        isRestart = false;
        cameraService.removeSurfaceStateCallback(onSurfaceUpdateListener);
        startPreviewInterface.setSessionStateCallback(null);
    }

    @Override
    public CaptureRequestBuilder getRequestBuilder() {
        // Returns the live builder, so changes made through it skip the null and active checks in
        // setParameter and are not copied to the external builder.
        return request;
    }

    /**
     * Synchronized on the flow, which is the same monitor setRequest uses. It only edits the
     * builder; the change reaches the device with the next setRequest or capture.
     */
    @Override
    public synchronized <T> void setParameter(CaptureRequest.Key<T> key, T value) {
        if (key == null) {
            Logger.w(TAG, "setParameter method is ignored, key is null");
            return;
        }
        if (!isFlowActive) {
            Logger.w(TAG, "setParameter method is ignored, flow is closed.");
            return;
        }
        Logger.d(TAG, Logger.Domain.SET, "setParameter [" + key.getName()
                + ", " + StringUtil.getPrintText(value) + "]");
        // A CONTROL_SIZE value that is not a Size falls through and is written into the request
        // like any other key.
        if (Key.CONTROL_SIZE.equals(key)) {
            if (value instanceof Size) {
                // The size goes to the preview-size consumers and is not put into the request.
                previewSize = (Size) value;
                CapturePreviewUtil.setPreviewSize(previewSize);
                cameraService.setPreviewSize(previewSize);
                return;
            }
        }
        try {
            request.set(key, value);
            setExternalRequestParams(key, value);
        } catch (IllegalArgumentException e) {
            // An unsupported key or value is logged and skipped; the external builder is not
            // updated for it.
            Logger.e(TAG, "[HAL unsupport]set parameter("
                    + key.getName() + ", " + value + ") IllegalArgumentException: " + e.getMessage());
        }
    }

    /**
     * The configuration argument is not used. This resends the current request as repeating,
     * subject to every check in setRequest.
     */
    @Override
    public int capture(CaptureParameter config) {
        if (!isFlowActive) {
            Logger.w(TAG, "capture method is ignored, flow is closed.");
            return -1;
        }
        return setRequest(request, false);
    }

    public void setRestartSequenceId(int restartSequenceId) {
        this.restartSequenceId = restartSequenceId;
    }

    /**
     * Second route for first-frame reporting, used when preview is rendered by the renderer.
     * Because it shares isFirstValidFrameArrived with the result path, only one report happens per
     * configuration.
     */
    public void onFirstRenderFrameAvailable() {
        if (isFirstValidFrameArrived) {
            return;
        }

        Log l = Log.begin(TAG, "onFirstRenderFrameAvailable");
        processFirstFrameAvailable();
        l.end();
    }

    /**
     * Null and duplicate callbacks are ignored.
     */
    @Override
    public void addSurfaceStateCallback(HnCallback.SurfaceStateCallback callback) {
        if (callback == null) {
            return;
        }
        if (surfaceStateCallbacks.contains(callback)) {
            return;
        }
        surfaceStateCallbacks.add(callback);
    }

    /**
     * Returns false when no callback is registered, and true after notifying all of them.
     */
    public boolean onSurfaceUpdated() {
        if (surfaceStateCallbacks.size() == 0) {
            Logger.d(TAG, "onSurfaceUpdated surfaceStateCallbacks is null!");
            return false;
        }
        for (HnCallback.SurfaceStateCallback callback : surfaceStateCallbacks) {
            callback.onSurfaceUpdated();
        }
        return true;
    }

    /**
     * Runs only the handlers of rank 10. If any of them changed readers, the surfaces are
     * reconfigured; otherwise the current request is simply resent.
     */
    @Override
    public void restartIfSurfaceChanged() {
        super.restartIfSurfaceChanged();
        if (handlePreRestartHandlers(10)) {
            applySurfacesChange(false, false);
        } else {
            capture(null);
        }
    }

    /**
     * Empty hook for subclasses; captureCallback calls it with each lens focus distance.
     */
    protected void notifyFocusDistanceChange(float focusDis) {
    }

    /**
     * Notifies restart callbacks, runs handlers of every rank, and reconfigures surfaces whatever
     * the handlers return.
     */
    @Override
    public void restart() {
        if (isBlockCreateSession) {
            Logger.d(TAG, Logger.Domain.WKF, "preview flow restart has been blocked.");
            return;
        }
        for (Mode.CaptureFlow.PreviewRestartCallback callback : previewRestartCallbacks) {
            callback.onPreviewRestart();
        }

        handlePreRestartHandlers(-1);
        applySurfacesChange(false, false);
    }

    /**
     * Unlike restart(), this does not notify previewRestartCallbacks.
     */
    @Override
    public void restart(boolean recreateSession) {
        if (isBlockCreateSession) {
            Logger.d(TAG, Logger.Domain.WKF, "preview flow restart has been blocked.");
            return;
        }
        handlePreRestartHandlers(-1);
        applySurfacesChange(false, recreateSession);
    }

    /**
     * Subclasses return true to stop setRequest from sending.
     */
    protected boolean isForbidRepeating() {
        return false;
    }

    /**
     * Applies only to fold-display products opened from the main entry. The exit-black-screen tag
     * takes priority and leaves collaboration mode. Otherwise, if collaboration mode is already
     * on, the surface is collaborated again for the new session.
     */
    private void setCollaborationForFoldDispProduct(CameraCaptureSession session) {
        if (!CustomConfigurationUtil.isFoldDispProduct()) {
            Logger.i(TAG, "setCollaborationForFoldDispProduct not fold product");
            return;
        }

        if (!ActivityUtil.isEntryTypeMain()) {
            Logger.i(TAG, "setCollaborationForFoldDispProduct not entry main");
            return;
        }

        if (FoldCollaborationManager.getExitBlackScreenTag()) {
            FoldCollaborationManager.setEnterBlackScreenInCollaborateModeTag(false);
            FoldCollaborationManager.enterCollaborationMode(false);
            Logger.d(TAG, "collaborateSurface for exit blackscreen!");
        } else if (FoldCollaborationManager.isEnteredCollaborationMode()) {
            if (session == null) {
                return;
            }
            cameraService.collaborateSurface(null);
            Logger.d(TAG, "collaborateSurface for switch mode!" + session);
        } else {
            Logger.d(TAG, "collaborateSurface do nothing!");
        }
    }

    @Override
    public void blockCreateSession(boolean isBlock) {
        Logger.d(TAG, Logger.Domain.SET, "blockCreateSession " + isBlock);
        // Only affects later calls to restart() and restart(boolean).
        isBlockCreateSession = isBlock;
    }

    /**
     * Removing a name that is not held has no effect.
     */
    @Override
    public void unblockSetRepeatingRequest(String lock) {
        blockSetRepeatingLocks.remove(lock);
    }

    @Override
    public void blockSetRepeatingRequest(boolean isBlock) {
        Logger.d(TAG, Logger.Domain.SET, "blockSetRepeatingRequest " + isBlock);
        // Only setRequest checks this flag; previewCapture ignores it.
        isBlockSetRepeatingRequest = isBlock;
    }

    @Override
    public void blockSetRepeatingRequest(String lock) {
        // Each name is held at most once, so a single unblock releases it however many times it
        // was added.
        if (!blockSetRepeatingLocks.contains(lock)) {
            blockSetRepeatingLocks.add(lock);
        }
    }

    @Override
    public int capture(List<Mode.CaptureFlow.PreCaptureHandler> handlers, CaptureParameter config) {
        return -1;
    }

    // A preview flow runs no pre-capture handlers, so there is nothing to finish.
    @Override
    protected void onPreCaptureHandlersFinished(CaptureRequestBuilder requestBuilder) {}

    /**
     * A callback runs when its source type equals the type argument; a plain callback runs only
     * for type 0. For example, with type 0, an HnCaptureCallback of source type 1 is skipped. The
     * reflective metadata call follows the loop.
     */
    protected void notifyCaptureCompleted(CameraCaptureSession session, CaptureRequest request,
                                          TotalCaptureResult result, int type) {
        for (CameraCaptureSession.CaptureCallback callback : captureCallbacks) {
            boolean isRun = callback instanceof HnCaptureCallback
                    ? type == ((HnCaptureCallback) callback).getSourceType() : type == 0;
            if (isRun) {
                callback.onCaptureCompleted(session, request, result);
            }
        }
        RELEAE_NATIVE_METADATA.invoke(result);
    }

    /**
     * Shared by the session-configured callbacks. The flag chooses which sequence ID setRequest
     * returns when a one-shot capture is also sent.
     */
    private int capture(boolean isStartPreview) {
        if (!isFlowActive) {
            Logger.w(TAG, "capture method is ignored, flow is closed.");
            return -1;
        }

        Logger.i(TAG, Logger.Domain.MISC, "isStartPreview = " + isStartPreview);
        return setRequest(request, isStartPreview);
    }

    /**
     * Runs for every current result. startPreviewFinish reports only the first one per
     * configuration. With tagging supported, only results whose FIRST_VALID_FRAME equals 1 go on;
     * without it, every result goes on and onFirstValidFrameAvailable's flag limits reporting to
     * one.
     */
    private void firstValidFrameAvailable(TotalCaptureResult result) {
        startPreviewFinish();
        if (isFirstValidFrameAvailableSupported) {
            Byte yuvCapture = result.get(CaptureResultKeys2.FIRST_VALID_FRAME);
            if (yuvCapture == null || yuvCapture != 1) {
                return;
            }
        }

        onFirstValidFrameAvailable(result);
    }

    /**
     * Runs the pre-restart handlers of the given rank, or of every rank when the rank is -1.
     */
    private synchronized boolean handlePreRestartHandlers(int id) {
        // Reset on each pass, so only the latest pass decides whether applySurfacesChange may run.
        needApplySurfacesChange = true;
        ArrayList<ImageReader> removeReaders = new ArrayList<>();
        HashMap<ImageReader, Boolean> addReaders = new HashMap<>();
        ArrayList<ImageReader> imageReaders = new ArrayList<>();
        HashMap<ImageReader, Boolean> bImageReaders = new HashMap<>();
        boolean needRestart = false;

        for (Mode.CaptureFlow.PreRestartHandler handler : preRestartHandlers) {
            // Cleared before each handler, so the readers of a declining handler are discarded.
            imageReaders.clear();
            bImageReaders.clear();
            if (id == -1 || handler.getRank() == id) {
                // A handler that returns true has its readers merged and requests a restart. In
                // the map, true marks a small-size preview reader and false a YUV capture reader.
                if (handler.handle(imageReaders, bImageReaders, previewSize)) {
                    removeReaders.addAll(imageReaders);
                    addReaders.putAll(bImageReaders);
                    needRestart = true;
                } else if (handler.getId() == 1) {
                    needApplySurfacesChange = false;
                }
            }
        }

        // Removed readers leave the request targets and the external list before the service drops
        // them.
        if (!removeReaders.isEmpty()) {
            for (ImageReader reader : removeReaders) {
                request.removeTarget(reader.getSurface());
                externalImageReaders.remove(reader);
            }
            cameraService.removeImageReaders(removeReaders);
        }

        ArrayList<SurfaceWrapper> surfaceWrapperList = new ArrayList<>();
        // For example, with B mapped to true and C to false, both are wrapped and registered, but
        // only B's surface is queued as a preview target; C is wrapped as yuv_format_capture.
        if (!addReaders.isEmpty()) {
            // The queue is replaced, not appended, so surfaces still waiting from an earlier pass
            // are dropped.
            surfacesToAddAsTarget = new ArrayList<>();
            for (Map.Entry<ImageReader, Boolean> entry : addReaders.entrySet()) {
                surfaceWrapperList.add(new SurfaceWrapper(entry.getKey().getSurface(), entry.getValue()
                        ? "small_size_preview" : "yuv_format_capture", 1));
                externalImageReaders.add(entry.getKey());

                if (entry.getValue()) {
                    surfacesToAddAsTarget.add(entry.getKey().getSurface());
                }
            }

            cameraService.addSurfaceWraps(surfaceWrapperList);
        }

        return needRestart;
    }

    /**
     * Only START and CANCEL count; IDLE or an absent key means there is no trigger to reset.
     */
    private boolean hasAeTrigger(CaptureRequestBuilder request) {
        Integer aeTrigger = request.get(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER);
        return (aeTrigger != null && (aeTrigger == CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_START
                || aeTrigger == CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_CANCEL));
    }

    private boolean hasAfTrigger(CaptureRequestBuilder request) {
        Integer afTrigger = request.get(CaptureRequest.CONTROL_AF_TRIGGER);
        return (afTrigger != null
                && (afTrigger == CameraMetadata.CONTROL_AF_TRIGGER_START
                || afTrigger == CameraMetadata.CONTROL_AF_TRIGGER_CANCEL));
    }

    /**
     * True only when the lock byte is exactly 1; a null builder gives false.
     */
    private boolean hasAfTriggerLock(CaptureRequestBuilder request) {
        Byte b = null;
        if (null != request) {
            b = request.get(CaptureRequestKeys.AF_TRIGGER_LOCK);
        }
        return (b != null
                && b == 1);
    }

    /**
     * Any positive flag value counts.
     */
    private boolean hasPreCaptureFlag(CaptureRequestBuilder request) {
        Byte preCaptureFlag = null;
        if (null != request) {
            preCaptureFlag = request.get(CaptureRequestKeys.PRE_CAPTURE_FLAG);
        }
        return preCaptureFlag != null && preCaptureFlag > 0;
    }

    /**
     * Only the value 1 counts.
     */
    private boolean hasPreLcdFlashFlag(CaptureRequestBuilder request) {
        Byte lcdFlashFlag = null;
        if (null != request) {
            lcdFlashFlag = request.get(CaptureRequestKeys.PRE_LCD_FLASH_FLAG);
        }
        return lcdFlashFlag != null && lcdFlashFlag == 1;
    }

    /**
     * True when any of the four smart assistant keys is present, whatever its value.
     */
    private boolean hasSmartAssistantTrigger(CaptureRequestBuilder requestBuilder) {
        if (requestBuilder != null) {
            if (requestBuilder.get(Key.SMART_SUGGEST_EXIT_MODE) != null) {
                return true;
            }
            if (requestBuilder.get(Key.SMART_SUGGEST_RECORD_CLEAR) != null) {
                return true;
            }
            if (requestBuilder.get(CaptureRequestKeys.SMART_ASSISTANT_TRIGGER) != null) {
                return true;
            }
            return requestBuilder.get(CaptureRequestKeys.SMART_ASSISTANT_TRIGGER_EXTRA) != null;
        }
        return false;
    }

    /**
     * Uses the real service-host implementation only when it is supported, and an empty one
     * otherwise, so callers never need a null check.
     */
    private void initSHPreviewFlowImpl() {
        shPreviewFlowProxy = CameraModeUtil.isServiceHostSupported()
                ? new ServiceHostPreviewFlowImpl(this, cameraService)
                : new EmptyServiceHostPreviewFlowImpl();
    }

    /**
     * The callback can fire whenever the service replaces the reader; each new reader gets the
     * listener on the image callback handler. Setting the flag keeps applySurfacesChange from
     * removing the reader.
     */
    protected void acquirePreviewImageReader() {
        cameraService.acquirePreviewImageReader(new CameraService.ImageReaderCallback() {
            @Override
            public void onChanged(@NonNull ImageReader reader) {
                reader.setOnImageAvailableListener(imageAvailableListener, getImageCallbackHandler());
            }
        });

        isNeedPreviewImageReader = true;
    }

    /**
     * Reads a device capability byte; a missing service, missing characteristics or missing key
     * all give false.
     */
    private boolean isFastNotifySupported() {
        Byte opticalZoom = null;
        if (cameraService != null) {
            SilentCameraCharacteristics characteristics = cameraService.getCameraCharacteristics();
            if (characteristics != null) {
                opticalZoom = characteristics.get(CharacteristicKeys2.FAST_NOTIFY_SUPPORTED);
            }
        }
        return opticalZoom != null && opticalZoom == 1;
    }

    /**
     * setRequest builds the one-shot request before calling this, so that request still carries
     * the triggers. Each trigger found is then reset in the flow's builder through setParameter,
     * so the repeating request sent next carries idle values and the trigger fires only once. It
     * returns true if anything was reset.
     */
    private boolean isShouldCaptureOnce(CaptureRequestBuilder builder) {
        boolean result = false;
        if (hasAfTrigger(builder)) {
            Logger.d(TAG, "af_trigger: " + builder.get(CaptureRequest.CONTROL_AF_TRIGGER)
                    + " af_mode: " + builder.get(CaptureRequest.CONTROL_AF_MODE));
            setParameter(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
            result = true;
        }

        if (hasAeTrigger(builder)) {
            Logger.d(TAG, "af_trigger: " + builder.get(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER)
                    + " af_mode: " + builder.get(CaptureRequest.CONTROL_AE_MODE));
            setParameter(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
            result = true;
        }

        // When fast notify is supported, the pre-capture flag is not reset and stays in the
        // repeating request.
        if (!isFastNotifySupported() && hasPreCaptureFlag(builder)) {
            Logger.d(TAG, "set prepare capture flag success");
            setParameter(CaptureRequestKeys.PRE_CAPTURE_FLAG, (byte) 0);
            result = true;
        }

        if (hasPreLcdFlashFlag(builder)) {
            Logger.d(TAG, "set prepare lcd flash flag success");
            setParameter(CaptureRequestKeys.PRE_LCD_FLASH_FLAG, (byte) 0);
            result = true;
        }

        if (hasAfTriggerLock(builder)) {
            Logger.d(TAG, "set af trigger lock success");
            setParameter(CaptureRequestKeys.AF_TRIGGER_LOCK, (byte) 0);
            result = true;
        }

        if (hasSmartAssistantTrigger(builder)) {
            Logger.d(TAG, "set SmartAssistantTrigger success");
            // Setting null clears these keys from the request.
            setParameter(Key.SMART_SUGGEST_RECORD_CLEAR, null);
            setParameter(Key.SMART_SUGGEST_EXIT_MODE, null);
            setParameter(CaptureRequestKeys.SMART_ASSISTANT_TRIGGER, null);
            setParameter(CaptureRequestKeys.SMART_ASSISTANT_TRIGGER_EXTRA, null);
            result = true;
        }

        return result;
    }

    /**
     * Skips a frame that has already been reported or that is older than the restart. It returns
     * without reporting when isPreviewRenderByGl() is true; onFirstRenderFrameAvailable has no
     * such check.
     */
    private void onFirstValidFrameAvailable(TotalCaptureResult result) {
        if (isFirstValidFrameArrived || result.getSequenceId() < restartSequenceId) {
            return;
        }

        if (isPreviewRenderByGl()) {
            return;
        }

        Log l = Log.begin(TAG, "onFirstValidFrameAvailable");
        processFirstFrameAvailable();
        l.end();
    }

    /**
     * The flag is set before the callbacks run. The logged cost is the current time minus the
     * timer start, so a start at 1000 ms and a first frame at 1450 ms logs 450 ms.
     */
    private void processFirstFrameAvailable() {
        CameraStartTimer.markFirstFrame();
        isFirstValidFrameArrived = true;
        for (Mode.CaptureFlow.PreviewStateCallback callback : previewStateCallbacks) {
            callback.onRestartFirstPreviewArrived();
        }

        if (CameraStartTimer.isHardStart()) {
            long startTime = CameraStartTimer.getStartTime();
            Logger.i("v", "camera hard start preview cost " + (System.currentTimeMillis() - startTime) + "ms");
        } else if (CameraStartTimer.isColdStart()) {
            long startTime = CameraStartTimer.getStartTime();
            Logger.i("v", "camera cold start preview cost " + (System.currentTimeMillis() - startTime) + "ms");
        } else if (CameraStartTimer.isHotStart()) {
            long startTime = CameraStartTimer.getStartTime();
            Logger.i("v", "camera hot start preview cost " + (System.currentTimeMillis() - startTime) + "ms");
        } else {
            Logger.d(TAG, "Please check current restart method");
        }
    }

    /**
     * No-op until setExternalRequestBuilder has supplied a builder.
     */
    private <T> void setExternalRequestParams(CaptureRequest.Key<T> key, T value) {
        if (externalRequestBuilder != null) {
            externalRequestBuilder.set(key, value);
        }
    }

    public void setExternalRequestBuilder(CaptureRequestBuilder requestBuilder) {
        externalRequestBuilder = requestBuilder;
    }

    /**
     * Reports success once per configuration; the flag is re-armed by the configure callbacks.
     */
    private void startPreviewFinish() {
        if (!isFirstFrameArrived) {
            isFirstFrameArrived = true;
            startPreviewInterface.onStartPreviewFinish(true);
        }
    }

    /**
     * Hook for subclasses. It runs after the queued targets are added and before the first request
     * is sent.
     */
    protected void onSessionConfigured(CameraCaptureSession session) {

    }

    /**
     * Sends the repeating request with both the main and the secondary callback.
     */
    protected int setRepeating(CaptureRequestBuilder request, CameraCaptureSession.CaptureCallback callback) {
        return cameraService.setRepeatingRequest(request, captureCallback, secondaryCaptureCallback);
    }

    /**
     * Checks run in order: global block, named locks, restart flag, forbid hook. Each returns -1.
     * After that, the one-shot request is built before the triggers are reset.
     */
    protected int setRequest(@NonNull CaptureRequestBuilder request, boolean updateRestartSequenceId) {
        Logger.Domain domain = Logger.Domain.MISC;
        synchronized (this) {
            if (isBlockSetRepeatingRequest) {
                Logger.i(TAG, domain, "setRequest is blocked");
                return -1;
            }

            if (!blockSetRepeatingLocks.isEmpty()) {
                Logger.i(TAG, domain, "SetRepeatingRequest is blocked by " + blockSetRepeatingLocks);
                return -1;
            }
            if (!isRestart) {
                Logger.i(TAG, domain, "setRequest ignored, hasRestart=false");
                return -1;
            }

            if (isForbidRepeating()) {
                Logger.i(TAG, domain, "setRequest ignored, is forbid");
                return -1;
            }

            CaptureRequest cRequest = request.build();
            boolean isShouldCaptureOnce = isShouldCaptureOnce(request);
            int sequenceId = setRepeating(request, captureCallback);

            // Logs only on the first call and when the ID moves to or from -1. For example,
            // MIN_VALUE then 5 is logged; 5 then 6 is not; 6 then -1 is logged; -1 then 8 is
            // logged.
            boolean needUpdateSequenceId = (repeatingSeqIdOfLastTime == -1 && sequenceId != -1)
                    || (repeatingSeqIdOfLastTime != -1 && sequenceId == -1)
                    || repeatingSeqIdOfLastTime == Integer.MIN_VALUE;
            if (repeatingSeqIdOfLastTime != sequenceId && needUpdateSequenceId) {
                repeatingSeqIdOfLastTime = sequenceId;
                Logger.w(TAG, "[setRepeating]: " + Integer.toHexString(request.hashCode())
                        + " seqId: " + sequenceId);
            }
            LayeredTestHook.handleRequest(cRequest,
                    CaptureRequestCommand.CaptureRequestFlag.PreviewFlowCapture);

            if (isShouldCaptureOnce) {
                Log l = Log.begin(TAG, "doCaptureRequest");
                int sequenceId2 = cameraService.previewFlowCapture(cRequest, captureCallback);
                Logger.i(TAG, Logger.Domain.WKF, "capture with builder: "
                        + Integer.toHexString(request.hashCode()) + " sequenceId: " + sequenceId2);
                l.end();
                // Without the restart flag, the caller gets the one-shot ID; with it, the caller
                // gets the repeating ID.
                if (!updateRestartSequenceId) {
                    sequenceId = sequenceId2;
                }
            }
            return sequenceId;
        }
    }

    @Override
    public Handler getMetaThreadHandler() {
        // Delegates to the camera service's metadata thread.
        return cameraService.getMetaThreadHandler();
    }
}
