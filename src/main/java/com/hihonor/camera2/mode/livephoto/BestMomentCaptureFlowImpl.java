/*
 * Runs a burst capture for the best-moment live photo and pairs the resulting JPEG with its
 * position in the live photo. doCapture builds the request list, installs the image listener and
 * the capture callback, and starts the burst. The JPEG bytes arrive through the image listener,
 * and the JPEG position arrives in a capture result. These two arrive in either order and meet in
 * saveJpegToLivePhoto, which saves only once both are known. A watchdog on the handler ends the
 * capture process if no frame starts for a while. handleThumbnail is the normal end: it cancels
 * that watchdog, notifies callbacks on the main thread and runs post-capture on the stored data.
 */
package com.hihonor.camera2.mode.livephoto;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCaptureSession.CaptureCallback;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.media.ImageReader.OnImageAvailableListener;
import android.os.Handler;
import android.util.ArrayMap;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.internal.BaseFlow;
import com.hihonor.camera2.api.internal.CaptureFlowImpl;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.api.plugin.core.Mode.CaptureFlow.CaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.Mode.UserEventType;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.FrameNumberUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import camerakeys.CaptureResultKeys;

public class BestMomentCaptureFlowImpl extends CaptureFlowImpl {
    private static final int FRAME_NUM = 20;

    /**
     * Number of requests in one burst: 4 * 20 = 80. It also wraps captureCount, so the first-frame
     * forwarding in onCaptureStarted happens once per burst.
     */
    static final int CAPTURE_REQUEST_COUNT = 4 * FRAME_NUM;

    private static final String TAG = "OSGI_NCAM_BestMomentCaptureFlowImpl";

    /**
     * Milliseconds allowed between frame starts before timeoutRunnable ends the capture process.
     */
    private static final long CAPTURE_REQUEST_TIMEOUT = 4000L;

    private BestMomentModeImpl bestMomentModeImpl;

    private LivePhotoStorage livePhotoStorage;

    private CaptureData captureData;

    private int captureCount = 0;

    private long startTime;

    private long endTime;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this flow. It only ever carries timeoutRunnable.
     */
    private Handler handler = new Handler();

    /**
     * -1 means no JPEG position has been reported yet for the current capture. Values of zero or
     * more come from the JPEG_POSITION result key.
     */
    private int jpegPosition = -1;

    /**
     * Set once the JPEG bytes are in captureData. Together with jpegPosition, it gates
     * saveJpegToLivePhoto.
     */
    private boolean isImageArrived;

    private boolean isInEncoding = false;

    private BestMomentProc bestMomentProc;

    /**
     * CaptureFlow show take picture live photo.
     *
     * @param context Context
     * @param cameraService CameraService
     * @param cameraController StartPreviewInterface
     * @param bestMomentModeImpl BestMomentModeImpl
     * @param livePhotoStorage LivePhotoStorage
     * @param bestMomentProc BestMomentProc
     */
    public BestMomentCaptureFlowImpl(Context context, CameraService cameraService,
        StartPreviewInterface cameraController, BestMomentModeImpl bestMomentModeImpl,
        LivePhotoStorage livePhotoStorage, BestMomentProc bestMomentProc) {
        super(context, cameraService, cameraController);
        this.bestMomentModeImpl = bestMomentModeImpl;
        this.livePhotoStorage = livePhotoStorage;
        this.bestMomentProc = bestMomentProc;
    }

    /**
     * Handles the capture JPEG on the capture callback handler. It keeps only the latest image and
     * decodes the frame number from the JPEG bytes themselves.
     */
    private OnImageAvailableListener imageAvailableListener = reader -> {
        try {
            Image image = reader.acquireLatestImage();
            if (image == null) {
                Logger.e(TAG, "jpeg image is null");
                return;
            }
            captureData = new CaptureData(image, 0);
            byte[] data = CameraUtil.getDataFromImage(image);
            int frameNum = FrameNumberUtil.decodeFrameNumber(data);
            captureData.setData(data, image.getWidth(), image.getHeight())
                    .setJpegOrientation(request.get(CaptureRequest.JPEG_ORIENTATION))
                    .setInDocmentRecog(captureParameter.getParameter("isDocumentRecog"))
                    .setFrameNum(frameNum);
            // The image half of the pairing is now ready. If onCaptureCompleted already stored a
            // position, this call saves the JPEG; otherwise saving waits for that result.
            isImageArrived = true;
            saveJpegToLivePhoto();
            Log captureLog = Log.begin(TAG, "onImageAvailable");
            // The data is stored and possibly saved before this check, so a cancelled capture can
            // still reach the live photo. Its callbacks then get failure code 10 instead of
            // completion.
            if (isClickDownCaptureCancelled()) {
                image.close();
                for (CaptureProcessCallback captureProcessCallback : captureProcessCallbacks) {
                    captureProcessCallback.onCaptureProcessFailed(
                            new com.hihonor.camera2.api.plugin.core.CaptureFailure(10));
                }
                notifyOnCaptureProcessFinished();
                captureLog.end();
                return;
            }
            setImageClosed(false);
            captureLog.end();
        } catch (IllegalStateException e) {
            Logger.w(TAG, "acquire image exception: " + CameraUtil.getExceptionMessage(e));
        }
    };

    /**
     * Post Capture.
     */
    public void handleThumbnail() {
        Logger.i(TAG, "handleThumbnail");
        // Stops the watchdog so timeoutRunnable cannot report completion a second time after this
        // normal end.
        handler.removeCallbacks(timeoutRunnable);
        captureCount = 0;
        // Callback notification and the buffered-command check run on the main thread. The
        // post-capture work below runs on the calling thread right away, without waiting for them.
        HandlerThreadUtil.runOnMainThread(() -> {
            for (CaptureProcessCallback captureProcessCallback : captureProcessCallbacks) {
                captureProcessCallback.onCaptureProcessCompleted(captureParameter, totalCaptureResult);
            }
            Logger.i(TAG, Logger.Domain.WKF, "onCaptureProcessCompleted");
            notifyOnCaptureProcessFinished();
            checkBufferedCaptureCommandOnImageAvailable();
        });
        if (captureData != null) {
            try {
                // sendCommand(0) is sent before post-capture, and the finally block always sends
                // sendCommand(1), even if handlePostCapture throws.
                CameraController3.getInstance().sendCommand(0);
                handlePostCapture(captureData);
                // Clears the bytes after post-capture so the large buffer is not kept. The
                // captureData object itself stays non-null.
                captureData.setData(null, 0, 0);
                endTime = System.currentTimeMillis();
                Logger.d(TAG, "capture end time:" + endTime + "capture duration:" + (endTime - startTime));
            } catch (IllegalStateException e) {
                Logger.e(TAG, "bestmoment capture end error");
            } catch (Exception e) {
                Logger.e(TAG, "bestmoment handle post error");
            } finally {
                CameraController3.getInstance().sendCommand(1);
            }
        }
    }

    /**
     * Starts the burst once the pre-capture handlers are done, using the builder they prepared.
     */
    protected void onPreCaptureHandlersFinished(CaptureRequestBuilder captureRequestBuilder) {
        doCapture(captureRequestBuilder);
    }

    /**
     * Synchronized so that two triggers cannot interleave the state reset and the request building
     * on the shared builder. A null builder logs and returns before any callback is told a capture
     * started.
     */
    private synchronized int doCapture(CaptureRequestBuilder captureRequestBuilder) {
        if (captureRequestBuilder == null) {
            Logger.e(TAG, "capture request builder is null");
            return -1;
        }

        Log captureDoLog = Log.begin(TAG, "doCapture");
        startTime = System.currentTimeMillis();
        Logger.d(TAG, "start capture time:" + startTime);
        // Clears the pairing state from any earlier burst so that a stale position or image cannot
        // be saved with the new one.
        captureCount = 0;
        jpegPosition = -1;
        isImageArrived = false;

        // The listener is installed again on each capture, on the shared capture callback handler,
        // so the JPEG for this burst comes to this flow.
        if (cameraService.getCaptureImageReader() != null) {
            cameraService.getCaptureImageReader().setOnImageAvailableListener(imageAvailableListener,
                    BaseFlow.getCaptureCallbackHandler());
        }

        for (CaptureProcessCallback captureProcessCallback : captureProcessCallbacks) {
            captureProcessCallback.onCaptureProcessStarted(UserEventType.DisableAll);
        }
        List<CaptureRequest> requests;
        Log requestLog = Log.begin(TAG, "CaptureSession.capture");

        requests = getCaptureRequests(captureRequestBuilder);

        Map<String, String> vendorTemplate = new ArrayMap<>();

        // Submits all 80 requests as one burst with an empty vendor template map. A result of -1
        // means the burst was not started.
        int ret = cameraService.captureBurst(null, requests, tmpCaptureCallback, vendorTemplate);
        // On failure, callbacks receive a null failure and the processing flag is cleared so
        // another capture can start. The watchdog is not armed in this case, since no frame ever
        // starts.
        if (ret == -1) {
            Logger.w(TAG, "capture image method returns wrong state.");
            for (CaptureProcessCallback captureProcessCallback : captureProcessCallbacks) {
                captureProcessCallback.onCaptureProcessFailed(null);
            }
            isInCaptureProcessing = false;
        }

        requestLog.end();
        captureDoLog.end();
        return -1;
    }

    /**
     * Frame-level callback for the burst. Most events are ignored once the click-down capture is
     * cancelled. JPEG position tracking and the failure-state reset still run before that check.
     */
    private CaptureCallback tmpCaptureCallback = new CaptureCallback() {
        @Override
        public void onCaptureStarted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
            long timestamp, long frameNumber) {
            if (isClickDownCaptureCancelled()) {
                return;
            }
            // Each started frame pushes the watchdog deadline 4000 ms further. It fires only after
            // 4 seconds with no new frame.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(timeoutRunnable, CAPTURE_REQUEST_TIMEOUT);
            Logger.d(TAG, "captureCount:" + captureCount);
            // Only the first frame of each 80-frame burst is forwarded to the base class and to
            // processOnCaptureStarted. For example, counts 1 to 79 are swallowed, and 80 wraps
            // back to 0 for the next burst.
            if (captureCount == 0) {
                super.onCaptureStarted(session, request, timestamp, frameNumber);
                processOnCaptureStarted(session, request, timestamp, frameNumber);
            }
            captureCount++;
            if (captureCount == CAPTURE_REQUEST_COUNT) {
                captureCount = 0;
            }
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
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
            @NonNull TotalCaptureResult result) {
            // The position half of the pairing. A changed, non-negative position is stored and
            // saving is attempted. This runs before the cancel check, so positions are still
            // recorded during cancellation.
            Integer position = result.get(CaptureResultKeys.JPEG_POSITION);
            if (position != null && position >= 0 && jpegPosition != position) {
                jpegPosition = position;
                saveJpegToLivePhoto();
                Logger.d(TAG, "jpeg frame positon:" + jpegPosition);
            }
            if (isClickDownCaptureCancelled()) {
                return;
            }
            super.onCaptureCompleted(session, request, result);
            processOnCameraCompleted(session, request, result);
            Logger.d(TAG, "onCaptureCompleted");
        }

        @Override
        public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
            @NonNull CaptureFailure failure) {
            // Clears the count and the pairing state before the cancel check, so a failed frame
            // never leaves a half-paired JPEG behind.
            captureCount = 0;
            jpegPosition = -1;
            isImageArrived = false;
            if (isClickDownCaptureCancelled()) {
                return;
            }
            super.onCaptureFailed(session, request, failure);
            processOnCaptureFailed(session, request, failure);
        }

        @Override
        public void onCaptureSequenceCompleted(@NonNull CameraCaptureSession session, int sequenceId, long frameNumber) {
            if (isClickDownCaptureCancelled()) {
                return;
            }
            super.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
            processOnCaptureSequenceCompleted(session, sequenceId, frameNumber);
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
        public void onCaptureBufferLost(@NonNull CameraCaptureSession session, CaptureRequest request,
            @NonNull Surface target, long frameNumber) {
            // Buffer loss is forwarded without the cancel check that the other callbacks use.
            processOnCaptureBufferLost(target, frameNumber);
        }
    };

    /**
     * Builds all requests from one mutable builder, so targets added for one request carry over to
     * later ones until they are removed.
     */
    private List<CaptureRequest> getCaptureRequests(CaptureRequestBuilder builder) {
        List<CaptureRequest> requests = new ArrayList<>(CAPTURE_REQUEST_COUNT);
        Surface target = null;
        for (int i = 0; i < CAPTURE_REQUEST_COUNT; i++) {
            Surface jpegSurface = cameraService.getCaptureImageReader().getSurface();
            // Only request 0 writes the JPEG surface. The preview surface, and the small-preview
            // surface when the picture-in-picture feature is "on", stay attached to every request
            // built after it.
            if (i == 0) {
                builder.addTarget(jpegSurface);
                builder.addTarget(cameraService.getPreviewSurface());
                ImageReader backUpImage = cameraService.getSmallPreviewImageReader();
                UiServiceInterface uiServiceInterface = ActivityUtil.getUiService(context);
                if (backUpImage != null && uiServiceInterface != null && Objects.equals(
                    uiServiceInterface.getFeatureValue(FeatureId.PICTURE_IN_PICTURE, null),
                    "on")) {
                    target = backUpImage.getSurface();
                    builder.addTarget(target);
                }
            } else {
                builder.removeTarget(jpegSurface);
            }

            // The best moment surface is attached to every other request only
            if (i % 2 == 1) {
                builder.addTarget(bestMomentModeImpl.getSurface());
            } else {
                builder.removeTarget(bestMomentModeImpl.getSurface());
            }
            // With the toggling above, requests 1, 3, …, 79 carry the best-moment surface and 0,
            // 2, …, 78 do not, giving 40 of the 80.
            requests.add(builder.build());
        }
        // Detaches the picture-in-picture surface so the shared builder does not keep it after the
        // burst. The preview target is left attached.
        if (target != null) {
            builder.removeTarget(target);
        }
        return requests;
    }

    /**
     * Watchdog end of the capture process. It reports completion just like handleThumbnail, then
     * deinitializes bestMomentProc and clears the pairing state. No post-capture runs on the
     * stored data.
     */
    private Runnable timeoutRunnable = () -> {
        Logger.e(TAG, "timeout runnable");
        handler.removeCallbacksAndMessages(null);
        HandlerThreadUtil.runOnMainThread(() -> {
            for (CaptureProcessCallback captureProcessCallback : captureProcessCallbacks) {
                captureProcessCallback.onCaptureProcessCompleted(captureParameter, totalCaptureResult);
            }
            Logger.i(TAG, Logger.Domain.WKF, "onCaptureProcessCompleted");
            notifyOnCaptureProcessFinished();
            checkBufferedCaptureCommandOnImageAvailable();
        });
        if (bestMomentProc != null) {
            bestMomentProc.deInit();
        }
        captureCount = 0;
        isImageArrived = false;
        jpegPosition = -1;
    };

    private void saveJpegToLivePhoto() {
        // Runs from both the image listener and onCaptureCompleted. It saves only when the second
        // of the two has arrived, while the first call simply logs and returns.
        if (jpegPosition < 0 || !isImageArrived || captureData == null) {
            Logger.i(TAG, "isImageArrived:" + isImageArrived + ", jpegPosition:" + jpegPosition);
            return;
        }
        try {
            if (request == null) {
                Logger.e(TAG, "Capture request is null");
                return;
            }
            Integer orientation = request.get(CaptureRequest.JPEG_ORIENTATION);
            // For a 90 or 270 degree JPEG orientation, the stored width and height are passed
            // swapped. For example, a 4000x3000 image is saved as 3000x4000.
            if (orientation == 90 || orientation == 270) {
                livePhotoStorage.saveJpegToLivePhoto(captureData.getData(), captureData.getHeight(),
                        captureData.getWidth(), jpegPosition, this);
            } else {
                livePhotoStorage.saveJpegToLivePhoto(captureData.getData(), captureData.getWidth(),
                        captureData.getHeight(), jpegPosition, this);
            }
            Logger.i(TAG, "reset jpeg position as 0 and image arrive status");
            // Resets the pairing after saving so that a later position or image from the same
            // burst cannot save the same JPEG twice.
            jpegPosition = -1;
            isImageArrived = false;
        } catch (IllegalStateException e) {
            Logger.w(TAG, "get data from jpeg image exception: " + CameraUtil.getExceptionMessage(e));
        }
    }

    @Override
    protected boolean isCaptureAvailable() {
        if (isInEncoding) {
            Logger.e(TAG, "Best moment encoder is running");
        }
        boolean isInLoadingAnimation = bestMomentModeImpl.isInLoadingAnimation();
        if (isInLoadingAnimation) {
            Logger.e(TAG, "Best moment shutter button animation is not end");
        }
        return super.isCaptureAvailable() && !bestMomentModeImpl.isInEncoding() && !isInLoadingAnimation;
    }
}
