/*
 * Runs a burst (continuous) still capture. A first capture() sets the burst mode and JPEG quality,
 * adds the preview and ImageReader targets and runs the pre-capture handlers. When those handlers
 * finish, onPreCaptureHandlersFinished starts a repeating request, and images from the reader flow
 * through handleValidCapture into the post-capture handlers. The burst ends on a second capture(),
 * a full save queue, low memory or reaching burstAvailableNum. stopBurstRunnable then waits for
 * the UI count to match the received images before doCaptureProcessCompleted reports on the main
 * looper. active() must run first to load the limits and register listeners, and deactive() undoes
 * it.
 */
package com.hihonor.camera2.api.internal;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.service.ModeSwitchService;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.controller.startpreview.StartPreviewManager;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.event.CameraEvent;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.storageservice.MediaSaveManager;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FoldCollaborationManager;
import com.hihonor.camera2.utils.FrameNumberUtil;
import com.hihonor.camera2.utils.HnPcModeUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.MathUtil;
import com.hihonor.camera2.utils.QuickThumbnailUtil;
import com.hihonor.camera2.utils.SurfaceUtil;
import com.hihonor.camera2.utils.Util;

import camerakeys.CaptureRequestKeys;
import camerakeys.CharacteristicKeys2;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class BurstFlowImpl extends CaptureFlowImpl {
    /**
     * Smallest UI burst count at which stopBurstRunnable stops the repeating request and can treat
     * the burst as complete; below it the runnable only keeps polling until its retry limit.
     */
    private static final int MIN_BURST_COUNT = 2;

    // Still image quality, maximum should be 100.
    private static final int BURST_QUALITY_MAX_VALUE = 100;

    private static final String TAG = BurstFlowImpl.class.getSimpleName();
    /**
     * Polling interval in ms for stopBurstRunnable; with its limit of 15 retries, completion is
     * forced after about 15 × 30 = 450 ms of waiting.
     */
    private static final long STOP_BURST_DELAY_TIME = 30;
    /**
     * Delay in ms before the completion callbacks run on the main looper.
     */
    private static final int DELAY_MILLIS = 100;
    /**
     * Delay in ms before the cache-full tip is shown when no mode-switch service is available.
     */
    private static final int TOAST_SHOW_WAIT_TIME = 300;

    private static final int DEFAULT_BURST_QUALITY = 70;

    /**
     * Number of valid images after which the count-statistics callbacks are told the probe is
     * complete; the check uses ==, so it fires once, on exactly the 50th image.
     */
    private static final int BURST_CAPTURE_PROBE_COUNT = 50;
    protected int orientation = 0;
    private Bus bus;
    /**
     * JPEG quality for burst requests, kept as a byte because CaptureRequest.JPEG_QUALITY takes a
     * Byte; replaced by the device's burst quality when that lies in 1..100.
     */
    private byte burstQuality = DEFAULT_BURST_QUALITY;
    private boolean isBurstStopped;
    /**
     * Reset to 0 by doStartBurst and incremented after each image that handleValidCapture
     * processes; compared against the UI count, maxBurstCountSupported and burstAvailableNum to
     * decide when to stop or complete.
     */
    private int receivedValidImageCount = 0;
    /**
     * Starts at 100 but is recomputed in active() as the smaller of the controller's available
     * count and the device maximum.
     */
    private int burstAvailableNum = BURST_QUALITY_MAX_VALUE;
    /**
     * Read from BURST_COUNT_MAX in active(), 0 when absent; at 0 every image goes to the discard
     * branch of handlePostCapture because receivedValidImageCount < 0 never holds.
     */
    private int maxBurstCountSupported;
    private boolean isBursting = false;
    /**
     * False only while a preview-finish report is pending; doStartBurst clears it on arch1 so the
     * first onCaptureCompleted reports it.
     */
    private boolean isFirstFrameArrived = true;
    private BurstCountListener listener;
    /**
     * Main-looper handler that runs the delayed completion, the stop polling and the delayed tip.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private TipConfiguration tipConfiguration;
    private TipsPlatformService tipService;
    private ModeSwitchService modeSwitchService;

    /**
     * Tip and mode-switch services stay null without a PlatformService; showTip then does nothing
     * and showTipOnBurstStop falls back to the delayed path.
     */
    public BurstFlowImpl(Context context, CameraService cameraService,
                         TipConfiguration tipConfiguration,
                         @NonNull CameraEnvironment cameraEnvironment, BurstCountListener listener) {
        super(context, cameraService,
                cameraEnvironment.get(StartPreviewManager.class));
        this.bus = cameraEnvironment.get(Bus.class);
        this.tipConfiguration = tipConfiguration;
        this.listener = listener;
        //tips
        PlatformService service = cameraEnvironment.get(PlatformService.class);
        if (service != null) {
            tipService = service.getService(TipsPlatformService.class);
            modeSwitchService = service.getService(ModeSwitchService.class);
        }
    }

    private void closeImage(Image image) {
        if (image != null) {
            image.close();
        } else {
            Logger.d(TAG, "image is null, can't close!");
        }
    }

    /**
     * Posted 100 ms later and dropped if the flow is no longer active. The UI burst count is
     * clamped to the device maximum before it is reported; for example, a UI count of 120 with a
     * maximum of 99 reports "99". needStopBurst is true only from stopBurstRunnable, which still
     * stops the request here if bursting has not yet been cleared.
     */
    private void doCaptureProcessCompleted(final boolean needStopBurst) {
        Logger.i(TAG, Logger.Domain.WKF, "doCaptureProcessCompleted");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFlowActive) {
                    return;
                }
                if (isBursting && needStopBurst) {
                    stopBurst();
                }

                // Cleared before reporting so the next capture() starts a new burst instead of
                // stopping one.
                isBursting = false;
                int burstCount = listener.getBurstCount();
                if (burstCount > maxBurstCountSupported) {
                    burstCount = maxBurstCountSupported;
                }
                captureParameter.addParameter("burstCount", String.valueOf(burstCount));
                for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
                    callback.onCaptureProcessCompleted(captureParameter, totalCaptureResult);
                }
                Logger.i(TAG, Logger.Domain.WKF, "doCaptureProcessCompleted Success");
            }
        }, DELAY_MILLIS);
    }

    /**
     * Returns -1 when the service, the image reader or the request is missing, and otherwise the
     * sequence id from setRepeatingRequest. The started and probe callbacks fire before the
     * null-request check.
     */
    private synchronized int doStartBurst(CaptureRequestBuilder captureRequest) {
        Logger.i(TAG, "doStartBurst");
        if (cameraService == null) {
            Logger.w(TAG, "Camera service is null");
            return -1;
        }

        receivedValidImageCount = 0;
        isBurstStopped = false;
        // Drops a stop poll still pending from the previous burst so it cannot stop or complete
        // this one.
        handler.removeCallbacks(stopBurstRunnable);
        Logger.i(TAG, "Burst available number=" + burstAvailableNum);

        if (cameraService.getCaptureImageReader() == null) {
            Logger.w(TAG, "CaptureImageReader is null, StartBurst Failed.");
            return -1;
        }
        // The listener is attached on every start and runs on the capture callback handler, so
        // images are processed off the main thread.
        cameraService.getCaptureImageReader().setOnImageAvailableListener(imageAvailableListener,
                getCaptureCallbackHandler());
        for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
            callback.onCaptureProcessStarted(Mode.UserEventType.DisableAll);
        }

        for (Mode.CaptureFlow.CaptureCountStatisticsCallback callback : captureCountStatisticsCallbacks) {
            callback.onCaptureCountProbeStarted();
        }

        if (captureRequest == null) {
            Logger.w(TAG, "captureRequest is null");
            return -1;
        }
        //Fold device set on collaboration mode will use the data in second screen priority.
        if (CustomConfigurationUtil.isFoldDispProduct() && FoldCollaborationManager.isEnteredCollaborationMode()) {
            Surface s = cameraService.getCollaborateSurface();
            Logger.i(TAG, "doStartBurst, surface=" + s);
            if (s != null) {
                captureRequest.addTarget(s);
            }
        }
        // On arch1, preview finish is reported by captureCallback on the first completed frame;
        // otherwise it is reported here, before the request starts.
        if (Util.isAlgoArch1()) {
            // preview finish is reported once the first capture completes
            isFirstFrameArrived = false;
        } else {
            if (startPreviewInterface != null) {
                startPreviewInterface.onStartPreviewFinish(false);
            }
        }

        int sequenceId = cameraService.setRepeatingRequest(captureRequest, captureCallback);
        Logger.i(TAG, Logger.Domain.SET, "setRepeatingRequest, sequenceId=" + sequenceId);
        return sequenceId;
    }

    /**
     * Runs the first check of stopBurstRunnable on the calling thread; any retries are posted to
     * the main handler.
     */
    private void doStopBurst() {
        Logger.i(TAG, Logger.Domain.WKF, "Burst stopped, thread=" + Thread.currentThread().getName());
        stopBurstRunnable.run();

    }

    /**
     * Builds CaptureData from the image bytes and sets its rotation from the device orientation.
     * When the quick thumbnail already rotates, the JPEG_ORIENTATION set on the request is
     * subtracted; for example, 270 − 90 gives 180. The frame number is decoded from the JPEG data.
     * The image is closed and the data recycled even if a handler throws, but the count is then
     * not incremented.
     */
    private void handleValidCapture(Image image) {
        listener.updateBurstNum();
        CaptureData captureData = CaptureData.obtain();
        try {
            captureData.setImage(image, 0L)
                    .setData(CameraUtil.getDataFromImage(image), image.getWidth(), image.getHeight());
            // Stays 0 when there is no request or the request has no JPEG orientation, so nothing
            // is subtracted.
            int jpegOrientation = 0;
            if (request != null) {
                Integer orientation = request.get(CaptureRequest.JPEG_ORIENTATION);
                if (orientation != null) {
                    jpegOrientation = orientation;
                    Logger.i(TAG, "jpegOrientation in captureRequest is  " + jpegOrientation);
                } else {
                    Logger.d(TAG, "jpeg orientation get null");
                }
            }
            int currentCaptureOrientation = CameraUtil.getJpegRotation(orientation,
                    cameraService.getCameraCharacteristics());
            Logger.i(TAG, "currentCaptureOrientation is " + currentCaptureOrientation);
            byte[] data = captureData.getData();
            if (QuickThumbnailUtil.isQuickThumbnailRotateSupported()) {
                currentCaptureOrientation -= jpegOrientation;
            }
            captureData.setJpegOrientation(currentCaptureOrientation);
            captureData.setFrameNum(FrameNumberUtil.decodeFrameNumber(data));
            handlePostCapture(captureData);
        } finally {
            closeImage(image);
            captureData.recycle();
        }

        // Only the information calculated for the first BURST_CAPTURE_PROBE_COUNT frames
        receivedValidImageCount++;
        if (receivedValidImageCount == BURST_CAPTURE_PROBE_COUNT) {
            for (Mode.CaptureFlow.CaptureCountStatisticsCallback callback : captureCountStatisticsCallbacks) {
                callback.onCaptureCountProbeCompleted();
            }
        }
    }

    /**
     * Order matters: the callbacks are told first, then the targets and the request builder are
     * attached, and then the pre-capture handlers run. Their completion reaches
     * onPreCaptureHandlersFinished, which starts the burst.
     */
    private void prepareStartBurst() {
        for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
            callback.onCaptureProcessPrepare();
        }
        if (captureParameter == null) {
            captureParameter = new CaptureParameter();
        }
        prepareTargets();
        captureParameter.setRequestBuilder(request);
        captureParameter.setExtraObject(cameraService.getCaptureImageReader());
        handlePreCapture(preCaptureHandlers, captureParameter);
    }

    /**
     * Adds no target at all when the service, the preview surface or the image reader is missing;
     * otherwise adds both the preview surface and the reader surface.
     */
    private void prepareTargets() {
        if (cameraService == null) {
            Logger.w(TAG, "prepareTargets camera service is null");
            return;
        }

        if (SurfaceUtil.isEmpty(cameraService.getPreviewSurface())) {
            Logger.e(TAG, "prepareTargets failed, preview surface is null.");
            return;
        }

        if (cameraService.getCaptureImageReader() == null) {
            Logger.e(TAG, "prepareTargets failed, capture image reader is null.");
            return;
        }

        request.addTarget(cameraService.getPreviewSurface()
                .getSurface());
        request.addTarget(cameraService.getCaptureImageReader()
                        .getSurface());
        Logger.d(TAG, "prepareTargets finished.");
    }

    /**
     * Shows the cache-full toast for 3000 ms; does nothing without a tips service.
     */
    private void showTip() {
        if (tipService != null) {
            Logger.i(TAG, "burst stop and show tips!");
            //Tips show use toast on the screen 3s.
            tipService.showToast(AppUtil.getContext()
                    .getResources()
                    .getString(R.string.bursting_cache_full_saving_photos),
                    3000);
        }
    }

    /**
     * With a mode-switch service, the tip waits for the next onSwitchModeEnd, and that one-shot
     * callback then unregisters itself. Without the service, the tip follows after 300 ms.
     */
    private void showTipOnBurstStop() {
        if (modeSwitchService != null) {
            // if mode switching, listen mode switch over and then show tip
            modeSwitchService.addModeSwitchCallback(new ModeSwitchService.ModeSwitchCallback() {
                @Override
                public void onSwitchModeBegin(@NonNull String previousMode, @Nullable String previousType,
                                              @NonNull String nextMode, @Nullable String nextType) {
                    // do nothing
                }

                @Override
                public void onSwitchModeEnd() {
                    modeSwitchService.removeModeSwitchCallback(this);
                    showTip();
                }
            });
        } else {
            // if not mode switching wait toast duration and then show tip
            if (handler != null) {
                handler.postDelayed(() -> showTip(), TOAST_SHOW_WAIT_TIME);
            }
        }
    }

    /**
     * Marks the burst stopped so onCaptureStarted and handlePostCapture ignore later frames. The
     * repeating request is stopped and in-flight captures are aborted only when the device cannot
     * stop a burst without reconfiguring. It can run more than once per burst.
     */
    private void stopBurst() {
        Logger.i(TAG, "stopBurst");
        listener.readBurstNum();
        isBurstStopped = true;

        if (!CameraUtil.isStopBurstNotReconfigureSupport(cameraService.getCameraCharacteristics())) {
            cameraService.stopRepeating();
            Log abortCaptureScope = Log.begin(TAG, "abortCapture");
            cameraService.abortCaptures();
            abortCaptureScope.end();
        }
    }

    @Override
    public boolean active() {
        // The burst limit is the smaller of the controller's available count and the device
        // maximum; for example, 80 available and a maximum of 99 gives 80. Registering on the Bus
        // delivers the sticky characteristics and orientation events at once.
        if (!super.active()) {
            return false;
        }

        final SilentCameraCharacteristics cameraCharacteristics = cameraService.getCameraCharacteristics();
        maxBurstCountSupported = (cameraCharacteristics != null
                && cameraCharacteristics.get(CharacteristicKeys2.BURST_COUNT_MAX) != null)
                ? cameraCharacteristics.get(CharacteristicKeys2.BURST_COUNT_MAX).intValue() : 0;
        burstAvailableNum = MathUtil.min(CameraController3.getInstance()
                .getAvailableBurstNum(), maxBurstCountSupported);
        MediaSaveManager.instance()
                .addQueueFullListener(mListener);
        bus.register(this);

        Logger.d(TAG, "BurstFlowImpl active");
        return true;
    }

    /**
     * Acts as a toggle. While bursting, it starts stopping; when idle with a UI count of 0, it
     * sets burst mode 2 and the burst quality and then prepares the start. When idle with a
     * nonzero UI count it does nothing. It always returns -2.
     */
    @Override
    public int capture(CaptureParameter parameter) {
        Logger.i(TAG, "capture"
                + ", isBursting=" + isBursting);

        if (isBursting) {
            doStopBurst();
        } else {
            if ((listener.getBurstCount()) == 0) {
                setParameter(CaptureRequestKeys.BURST_CAPTURE_MODE, 2);
                setParameter(CaptureRequest.JPEG_QUALITY, burstQuality);

                this.captureParameter = parameter;
                prepareStartBurst();
                isBursting = true;
            }
        }
        return -2;
    }

    /**
     * An active burst is stopped and reported as failed with a null argument. The queue listener,
     * the pending stop poll and the Bus registration are then removed before the base class
     * deactivates.
     */
    @Override
    public void deactive() {
        Log deactiveScope = Log.begin(TAG, "BurstFlowImpl deactive");
        if (isBursting) {
            isBursting = false;
            stopBurst();
            Logger.i(TAG, Logger.Domain.WKF, "onCaptureProcessFailed.");
            for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
                callback.onCaptureProcessFailed(null);
            }

        }
        MediaSaveManager.instance()
                .removeQueueFullListener(mListener);
        handler.removeCallbacks(stopBurstRunnable);

        bus.unregister(this);
        super.deactive();
        deactiveScope.end();
    }


    /**
     * Intentionally empty.
     */
    @Override
    public void restart() {

    }

    public boolean getBurstState() {
        return isBursting;
    }

    /**
     * Returns the limit computed in active(), not the raw device maximum.
     */
    public int getMaxBurstingCount() {
        return burstAvailableNum;
    }

    /**
     * acquireLatestImage drops older queued images. An image counts as valid only while the burst
     * is not stopped and fewer than maxBurstCountSupported images have arrived; any other image
     * still goes through the post-capture path with -2 and is closed. A null image cancels the
     * post-capture handlers.
     */
    @Override
    protected void handlePostCapture(@NonNull ImageReader reader) {
        Image image = reader.acquireLatestImage();
        if (image != null) {
            if (!isBurstStopped && receivedValidImageCount < maxBurstCountSupported) {
                Log handValidCaptureScope = Log.begin(TAG, "handleValidCapture");
                handleValidCapture(image);
                handValidCaptureScope.end();
                Logger.i(TAG, "On image received, receivedValidImageCount=" + receivedValidImageCount);
            } else {
                CaptureData captureData = CaptureData.obtain();
                try {
                    handlePostCapture(captureData.setImage(image, -2));
                } finally {
                    closeImage(image);
                    captureData.recycle();
                }
                Logger.i(TAG, "On image received, don't handle image");
            }
        } else {
            Logger.e(TAG, "acquireLatestImage,image is null");
            onPostCaptureHandlerCancelled(null);
        }
    }

    /**
     * Skips the per-index handling and moves straight to the next post-capture handler.
     */
    @Override
    protected void handlePostCapture(List<Mode.CaptureFlow.PostCaptureHandler> postCaptureHandlers, int idx,
                                     CaptureData captureData) {
        handleNextPostCapture(postCaptureHandlers, idx, captureData);
    }

    @Override
    public boolean influenceUiWhenCapture() {
        return true;
    }

    public boolean isBursting() {
        return isBursting;
    }

    /**
     * Accepts qualities from 1 to 100; for example, 95 becomes byte 95, while 0 or 101 leave the
     * current value unchanged.
     */
    @Subscribe(sticky = true)
    public void onCameraCharacteristics(@NonNull CameraEvent.CameraCharacteristicsChanged characteristicsChanged) {
        SilentCameraCharacteristics cameraCharacteristics = characteristicsChanged.getCharacteristics();
        Integer quality = cameraCharacteristics.get(CharacteristicKeys2.BURST_JPEG_QUALITY);
        if (quality == null) {
            Logger.w(TAG, "Burst Jpeg Quality is null.");
            return;
        }
        Logger.i(TAG, "Burst Jpeg Quality = " + quality);
        if (quality > 0 && quality <= BURST_QUALITY_MAX_VALUE) {
            burstQuality = quality.byteValue();
        }
    }

    /**
     * In PC desk mode the event is ignored and the previous orientation is kept.
     */
    @Subscribe(sticky = true)
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged orientationChanged) {
        if (HnPcModeUtil.isInPcDeskCurrent()) {
            return;
        }
        orientation = orientationChanged.getOrientationChanged();
    }

    /**
     * A failed start (-1) still completes the process, without stopping, so callbacks are notified
     * and isBursting is cleared.
     */
    @Override
    protected void onPreCaptureHandlersFinished(CaptureRequestBuilder captureRequest) {
        if (doStartBurst(captureRequest) == -1) {
            doCaptureProcessCompleted(false);
        }
    }

    /**
     * UI side of the burst. getBurstCount is compared against the received images and clamped in
     * the completion report. updateBurstNum runs for each valid image, readBurstNum runs in
     * stopBurst, and stopAnimation is called by the stop poll.
     */
    public interface BurstCountListener {
        void stopAnimation();

        int getBurstCount();

        void updateBurstNum();

        void readBurstNum();
    }

    private ImageReader.OnImageAvailableListener imageAvailableListener =
            new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(@NonNull ImageReader imageReader) {
                    Logger.i(TAG, "onImageAvailable");
                    handlePostCapture(imageReader);
                }
            };

    /**
     * Polls until the burst can complete. With a UI count of at least 2, it stops the request and
     * animation; it completes once that count equals the received images, or after 15 retries. For
     * example, with a UI count of 10 and 8 images received, it reposts every 30 ms and completes
     * either when image 10 arrives or after about 450 ms.
     */
    private Runnable stopBurstRunnable = new Runnable() {
        private static final int MAX_WAIT_TIMES = 15;

        private int waitTimes = 0;

        @Override
        public void run() {
            int animationCount = listener.getBurstCount();
            Logger.i(TAG, "stopBurstRunnable animation count = " + animationCount);
            if (animationCount >= MIN_BURST_COUNT) {
                stopBurst();
                Logger.d(TAG, "stopBurstRunnable, stopAnimation");
                listener.stopAnimation();
            }
            Logger.i(TAG, "stopBurstRunnable, mWaitTimes: " + waitTimes);
            // ensure last frame has been received, then complete the capture process
            if (animationCount >= MIN_BURST_COUNT && animationCount == receivedValidImageCount
                    || waitTimes >= MAX_WAIT_TIMES) {
                // Reset before completing so the next burst gets the full retry budget.
                waitTimes = 0;
                doCaptureProcessCompleted(true);
            } else {
                waitTimes++;
                handler.postDelayed(stopBurstRunnable, STOP_BURST_DELAY_TIME);
            }
        }
    };

    /**
     * A full save queue during a burst stops it and shows the tip after the stop; when idle, the
     * tip shows at once.
     */
    private MediaSaveManager.OnQueueFullListener mListener = new MediaSaveManager.OnQueueFullListener() {
        @Override
        public void onnQueueFullStatus(boolean isQueueFull) {
            if (!isQueueFull) {
                return;
            }
            if (isBursting) {
                showTipOnBurstStop();
                doStopBurst();
            } else {
                showTip();
            }
        }
    };
    /**
     * Forwards every event to the registered capture callbacks and keeps the latest result, which
     * the completion report passes on.
     */
    private final HnCaptureCallback captureCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
            totalCaptureResult = result;
            Logger.i(TAG, Logger.Domain.WKF, "on Capture Completed.");

            for (CameraCaptureSession.CaptureCallback callback : captureCallbacks) {
                callback.onCaptureCompleted(session, request, result);
            }

            // Reports preview finish once, on the first completed frame after an arch1 start.
            if (!isFirstFrameArrived) {
                startPreviewInterface.onStartPreviewFinish(false);
                isFirstFrameArrived = true;
            }
        }

        @Override
        public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                    @NonNull CaptureFailure failure) {
            super.onCaptureFailed(session, request, failure);
            for (CameraCaptureSession.CaptureCallback callback : captureCallbacks) {
                callback.onCaptureFailed(session, request, failure);
            }
        }

        @Override
        public void onCaptureSequenceAborted(@NonNull CameraCaptureSession session, int sequenceId) {
            super.onCaptureSequenceAborted(session, sequenceId);
            for (CameraCaptureSession.CaptureCallback callback : captureCallbacks) {
                callback.onCaptureSequenceAborted(session, sequenceId);
            }

        }

        @Override
        public void onCaptureSequenceCompleted(@NonNull CameraCaptureSession session, int sequenceId,
                                               long frameNumber) {
            super.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
            Logger.i(TAG, "on Capture Sequence Completed");
            Logger.dmem(TAG, "on Capture Sequence Completed");

            for (CameraCaptureSession.CaptureCallback callback : captureCallbacks) {
                callback.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
            }

            // Ends the process when the sequence finishes and at least the UI count of images has
            // arrived, for example after the repeating request is stopped.
            if (receivedValidImageCount >= listener.getBurstCount() && isBursting) {
                // if uiBurst Count = Image,End
                doCaptureProcessCompleted(false);
            }
        }

        @Override
        public void onCaptureStarted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                     long timestamp, long frameNumber) {
            super.onCaptureStarted(session, request, timestamp, frameNumber);
            Logger.i(TAG, Logger.Domain.WKF, "on Capture Started.");
            if (isBurstStopped) {
                return;
            }

            // Checked on every frame start until stopped. For example, with burstAvailableNum 80,
            // the frame that starts after 80 valid images stops the burst. Low free memory shows
            // the tip and stops; otherwise the frame continues.
            if (receivedValidImageCount >= burstAvailableNum && isBursting) {
                Logger.i(TAG, Logger.Domain.WKF,
                        "Burst shot stopped" + " because UI BurstCount more than burstAvailableNum="
                                + burstAvailableNum);
            } else {
                if (!AppUtil.hasFreeMemoryForBurst() && isBursting) {
                    Logger.i(TAG, Logger.Domain.WKF, "Burst shot stopped because free memory is low.");
                    //memory free is not enough
                    showTipOnBurstStop();
                } else {
                    Logger.pass();
                    return;
                }
            }
            doStopBurst();
        }
    };

}
