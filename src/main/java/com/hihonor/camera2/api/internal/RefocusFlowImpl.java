/*
 * Takes a refocus burst with the camera service and joins the resulting JPEGs into one image file
 * on disk. doCapture fires a burst of identical requests and blocks all user actions with a
 * barrier. The anonymous capture callback passes camera events to private handlers, and those
 * handlers pass them on to the registered capture callbacks. The inner JPEG callback receives each
 * processed image on a handler thread, appends the JPEGs to one file and keeps the contrast table.
 * Once enough images have arrived, it writes a trailer, updates the media database, hands the
 * thumbnail to the registered view callback and lifts the barrier.
 */
package com.hihonor.camera2.api.internal;

import logging.DebugLog;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Point;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.StringLogHelper;

import camerakeys.CaptureRequestKeys;

import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.RectRegion;
import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.api.platform.service.JpegProcessService;
import com.hihonor.camera2.api.platform.service.UserActionBarrier;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.controller.startpreview.StartPreviewManager;
import com.hihonor.camera2.storageservice.PendingProcessThumbnail;
import com.hihonor.camera2.storageservice.Storage;
import com.hihonor.camera2.storageservice.StorageUri;
import com.hihonor.camera2.storageservice.StorageUtil;
import com.hihonor.camera2.storageservice.UriPrepareThread;
import com.hihonor.camera2.storageservice.UriPrepareThreadFactory;
import com.hihonor.camera2.utils.ApiHelper;
import com.hihonor.camera2.utils.AssertUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.Coordinate;
import com.hihonor.camera2.utils.CoordinateCalculator;
import com.hihonor.camera2.utils.ExifUtil;
import com.hihonor.camera2.utils.ExternalStorageFile;
import com.hihonor.camera2.utils.File;
import com.hihonor.camera2.utils.FileOutputStream;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.QuickThumbnailUtil;
import com.hihonor.camera2.utils.Util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * RefocusFlowImpl, take the refocus picture
 *
 */
public class RefocusFlowImpl extends CaptureFlowImpl {
    /**
     * Divisor that turns the file's millisecond lastModified into seconds for DATE_MODIFIED;
     * 1,700,000,000,123 ms becomes 1,700,000,000 s.
     */
    private static final int TIME_UNIT = 1000;
    /**
     * Number of identical requests that doCapture builds and passes to captureBurst.
     */
    private static final int BUFFER_NUM = 7;
    /**
     * Started-capture count, here 8, at which doStateCallbackOnCaptureStarted forwards
     * onCaptureStarted to listeners.
     */
    private static final int REFOCUS_CAPTURE_COUNT = BUFFER_NUM + 1;

    /**
     * Static, so every instance shares it; FocusDistanceNotifyListener writes it from the preview
     * flow, and doCapture logs it with each burst.
     */
    private static float curFocusDistance = 0f;
    private static final String TAG = "RefocusFlowImpl";

    private StorageService mStorageService;
    private JpegProcessService mJpgeProcessService;
    private UserActionService mUserActionService;
    private ThumbnailViewCallback mThumbnailViewCallback;
    private RefocusPreviewFlowImpl mPreviewFlowImpl;
    private FocusDistanceNotifyListener mFocusDistanceChangeListen;
    /**
     * Created once per flow and added to or removed from the JPEG process service in active and
     * deactive.
     */
    private final RefocusJpegProcessCallback mJpegProcessCallback = new RefocusJpegProcessCallback();

    /**
     * Counts images queued for saving in the current sequence; processData treats the value 1 as
     * the first image and finalizes at PICTURE_NUM, and isCapturing reads it.
     */
    private int mSavingPictureCount = 0;
    /**
     * Next free slot in jpegLengths; it rises only for images that are not contrast tables.
     */
    private int mStorageJpegLengthNum = 0;
    /**
     * Counts onCaptureStarted events; it is reset by init, by a finished save and by
     * onCaptureDataSaved.
     */
    private int mCaptureTimes = 0;
    /**
     * GPS location read from the request when the burst is fired, written to the media row once
     * the file is finished.
     */
    private Location mLocation;
    /**
     * Focus rectangle set from outside; it is used only when writing the file trailer, scaled to
     * the saving width and height.
     */
    private RectRegion mFocusRect;
    /**
     * Focus rectangle taken from AF or focus-region parameters; doCapture reads it under the same
     * lock that setParameter holds.
     */
    private RectRegion mCurrentFocusRect;
    private CoordinateCalculator mCoordinateCalculator;
    private byte[] mRefocusAfRegion;
    /**
     * capture callback
     */
    private final CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        // Each override calls the base callback first, then the matching private handler, so all
        // burst events pass through one place.
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
            @NonNull TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
            doStateCallbackOnCaptureCompleted(session, request, result);
        }

        @Override
        public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
            @NonNull CaptureFailure failure) {
            super.onCaptureFailed(session, request, failure);
            doStateCallbackOnCaptureFailed(session, request, failure);
        }

        @Override
        public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
            @NonNull CaptureResult partialResult) {
            super.onCaptureProgressed(session, request, partialResult);
            doStateCallbackOnCaptureProgressed(session, request, partialResult);
        }

        @Override
        public void onCaptureSequenceAborted(@NonNull CameraCaptureSession session, int sequenceId) {
            super.onCaptureSequenceAborted(session, sequenceId);
            doStateCallbackOnCaptureSequenceAborted(session, sequenceId);
        }

        @Override
        public void onCaptureSequenceCompleted(@NonNull CameraCaptureSession session, int sequenceId,
            long frameNumber) {
            super.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
            doStateCallbackOnCaptureSequenceCompleted(session, sequenceId, frameNumber);
        }

        @Override
        public void onCaptureStarted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
            long timestamp, long frameNumber) {
            super.onCaptureStarted(session, request, timestamp, frameNumber);
            doStateCallbackOnCaptureStarted(session, request, timestamp, frameNumber);
        }
    };
    /**
     * Capture width and height, {0, 0} until a CAPTURE_SIZE parameter arrives; doCapture passes
     * them to the coordinate calculator.
     */
    private int[] mCaptureSize = new int[] {0, 0};

    /**
     * Barrier that blocks every user action type; it is inserted per burst and removed on burst
     * failure, capture failure, finished save, data-saved or deactive.
     */
    private UserActionBarrier barrierAllEvent = new UserActionBarrier(UserActionBarrier.Type.ALL);

    /**
     * constructor.
     *
     * @param activity        activity
     * @param cameraService   camera service
     * @param environment     active environment
     * @param previewCallback previewCallback
     */
    public RefocusFlowImpl(@NonNull Context activity, @NonNull CameraService cameraService,
        @NonNull CameraEnvironment environment, @NonNull Mode.CaptureFlow previewCallback) {
        // Services come from the platform service; the coordinate calculator stays null unless the
        // environment's Coordinate is a CoordinateCalculator.
        super(activity, cameraService, environment.get(StartPreviewManager.class));
        PlatformService platformService = environment.get(PlatformService.class);
        mJpgeProcessService = platformService.getService(JpegProcessService.class);
        mStorageService = platformService.getService(StorageService.class);
        mUserActionService = platformService.getService(UserActionService.class);
        Coordinate coordinate = environment.get(Coordinate.class);
        if (coordinate instanceof CoordinateCalculator) {
            mCoordinateCalculator = (CoordinateCalculator) coordinate;
        }
        // The preview callback must be the refocus preview flow, since its focus-distance listener
        // is attached in active.
        AssertUtil.assertTrue(previewCallback instanceof RefocusPreviewFlowImpl);
        mPreviewFlowImpl = (RefocusPreviewFlowImpl) previewCallback;
        mFocusDistanceChangeListen = new FocusDistanceNotifyListener();
    }

    /**
     * do capture
     *
     * @param requestBuilder request builder
     * @return action after this function
     */
    private int doCapture(CaptureRequestBuilder requestBuilder) {
        // Returns -1 in every case; the burst result only chooses whether the failure path runs.
        Log captureLog = Log.begin(TAG, "doCapture");
        // The image listener is attached before the burst is submitted, so the burst's frames go
        // to imageAvailableListener on the capture callback handler.
        if (cameraService.getCaptureImageReader() != null) {
            cameraService.getCaptureImageReader()
                .setOnImageAvailableListener(imageAvailableListener, BaseFlow.getCaptureCallbackHandler());
        }
        // Notify the control process started.
        for (Mode.CaptureFlow.CaptureProcessCallback processCallback : captureProcessCallbacks) {
            processCallback.onCaptureProcessStarted(Mode.UserEventType.DisableAll);
        }

        Log captureSessionLog = Log.begin(TAG, "CaptureSession.capture");

        // Builds BUFFER_NUM separate requests from the same builder; for BUFFER_NUM 7 the list
        // holds 7 requests with identical settings.
        ArrayList<CaptureRequest> captureRequests = new ArrayList<CaptureRequest>(BUFFER_NUM);

        for (int i = 0; i < BUFFER_NUM; i++) {
            captureRequests.add(requestBuilder.build());
        }
        // save the GPS location
        mLocation = request.get(CaptureRequest.JPEG_GPS_LOCATION);
        // User actions stay blocked from here until the sequence ends or fails.
        mUserActionService.insertBarrier(barrierAllEvent);
        boolean isSuccess = true;
        // Locked on this because setParameter is synchronized and may replace mCurrentFocusRect
        // and mCaptureSize concurrently.
        synchronized (this) {
            mRefocusAfRegion = getFocusPointFromRect(mCurrentFocusRect, mCaptureSize[0], mCaptureSize[1]);
        }
        ArrayMap<String, String> logInfo = new ArrayMap<>();
        logInfo.put("focusDistance", String.valueOf(curFocusDistance));
        // A return of -1 is the only value handled as failure; any other value leaves the barrier
        // in place for the callbacks to clear.
        int ret = cameraService.captureBurst(requestBuilder, captureRequests, captureCallback, logInfo);
        if (ret == -1) {
            Logger.w(TAG, "capture image method returns wrong state.");
            isSuccess = false;
        }

        // On failure the process callbacks get a null failure, the barrier is lifted and the
        // processing flag is cleared, so the user can try again.
        if (!isSuccess) {
            for (Mode.CaptureFlow.CaptureProcessCallback processCallback : captureProcessCallbacks) {
                processCallback.onCaptureProcessFailed(null);
            }
            mUserActionService.removeBarrier(barrierAllEvent);
            isInCaptureProcessing = false;
        }
        captureSessionLog.end();
        captureLog.end();

        return -1;
    }

    /**
     * do state callback on capture completed
     *
     * @param session    session
     * @param request    request
     * @param cameraMeta camera meta
     */
    private void doStateCallbackOnCaptureCompleted(CameraCaptureSession session, CaptureRequest request,
        TotalCaptureResult cameraMeta) {
        // Stored on every completion, so after a burst it holds the result of whichever frame
        // completed last.
        this.totalCaptureResult = cameraMeta;
        ControllerLogger.appendAndLog(new StringBuilder("captureTimes is "), mCaptureTimes, TAG);
        for (CameraCaptureSession.CaptureCallback cb : captureCallbacks) {
            cb.onCaptureCompleted(session, request, cameraMeta);
        }
        Logger.i(TAG, Logger.Domain.WKF, "onCaptureCompleted");
        Logger.dmem(TAG, "onCaptureCompleted");
    }

    /**
     * do state callback on capture failed
     *
     * @param session session
     * @param request request
     * @param failure failure
     */
    private void doStateCallbackOnCaptureFailed(CameraCaptureSession session, CaptureRequest request,
        CaptureFailure failure) {
        // Any failed frame fails the whole capture: listeners are told, the barrier is lifted and
        // the processing flag is cleared.
        Log log = Log.begin(TAG, Logger.Domain.WKF, "onCaptureFailed");
        for (CameraCaptureSession.CaptureCallback cb : captureCallbacks) {
            cb.onCaptureFailed(session, request, failure);
        }
        // Notify the capture failed.
        for (Mode.CaptureFlow.CaptureProcessCallback processCallback : captureProcessCallbacks) {
            // Wraps the camera2 failure reason in the plugin's own CaptureFailure type for process
            // callbacks.
            processCallback.onCaptureProcessFailed(
                new com.hihonor.camera2.api.plugin.core.CaptureFailure(failure.getReason()));
        }

        log.end();

        mUserActionService.removeBarrier(barrierAllEvent);
        isInCaptureProcessing = false;
    }

    /**
     * do state callback on capture progressed
     *
     * @param session         session
     * @param request         request
     * @param partialResult   result
     */
    private void doStateCallbackOnCaptureProgressed(CameraCaptureSession session, CaptureRequest request,
        CaptureResult partialResult) {
        // Partial results are only forwarded; no state changes here.
        Log log = Log.begin(TAG, "onCaptureProgressed");
        for (CameraCaptureSession.CaptureCallback cb : captureCallbacks) {
            cb.onCaptureProgressed(session, request, partialResult);
        }
        log.end();
    }

    /**
     * do state callback on capture sequence aborted
     *
     * @param session    session
     * @param sequenceId sequenceId
     */
    private void doStateCallbackOnCaptureSequenceAborted(CameraCaptureSession session, int sequenceId) {
        // Aborted sequences are forwarded without resetting counters or the barrier.
        Log log = Log.begin(TAG, "onCaptureSequenceAborted");
        for (CameraCaptureSession.CaptureCallback cb : captureCallbacks) {
            cb.onCaptureSequenceAborted(session, sequenceId);
        }
        log.end();
    }

    /**
     * do state callback on capture sequence completed
     *
     * @param session    session
     * @param sequenceId sequenceId
     * @param frameNumber frameNumber
     */
    private void doStateCallbackOnCaptureSequenceCompleted(CameraCaptureSession session, int sequenceId,
        long frameNumber) {
        // Sequence completion is forwarded only; saving state is handled by the JPEG callback.
        Log log = Log.begin(TAG, "onCaptureSequenceCompleted");
        for (CameraCaptureSession.CaptureCallback cb : captureCallbacks) {
            cb.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
        }
        log.end();
    }

    /**
     * do state callback on capture started
     *
     * @param session     session
     * @param request     request
     * @param timestamp   timestamp
     * @param frameNumber frameNumber
     */
    private void doStateCallbackOnCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp,
        long frameNumber) {
        // Counted for every started frame of every capture that goes through this callback, not
        // only refocus bursts.
        mCaptureTimes++;
        ControllerLogger.appendAndLog(new StringBuilder("captureTimes is "), mCaptureTimes, TAG);
        // All the capture session with RefocusFlow will trigger this callback
        if (mCaptureTimes != REFOCUS_CAPTURE_COUNT) {
            return;
        }
        Log log = Log.begin(TAG, Logger.Domain.WKF, "onCaptureStarted");

        // Starts are forwarded only while the flow is active.
        if (isFlowActive) {
            for (CameraCaptureSession.CaptureCallback cb : captureCallbacks) {
                cb.onCaptureStarted(session, request, timestamp, frameNumber);
            }
        }
        log.end();
    }

    /**
     * check buffered capture command on image available
     */
    @Override
    protected void checkBufferedCaptureCommandOnImageAvailable() {

    }

    /**
     * on pre capture handlers finished
     *
     * @param captureBuilder captureBuilder
     */
    @Override
    protected void onPreCaptureHandlersFinished(CaptureRequestBuilder captureBuilder) {
        // Called once the base class's pre-capture handlers finish; the burst is fired from here,
        // and its return value is not used.
        Logger.i(TAG, Logger.Domain.WKF, "Finish pre capture handler");
            doCapture(captureBuilder);
    }

    public void setFocusRect(RectRegion rectF) {
        // Read only at save time by writeTitleMessage, not by doCapture.
        mFocusRect = rectF;
    }

    private byte[] getFocusPointFromRect(RectRegion rectangle, int width, int height) {
        // Maps the rectangle to a point through the coordinate calculator for the given size, then
        // packs x then y into bytes; this needs a non-null calculator and rectangle.
        Logger.d(TAG, "rectangle X is " + rectangle.getX() + " and width is " + rectangle.getWidth() + " Y is "
            + rectangle.getY() + " and height is " + rectangle.getHeight());
        Point point = mCoordinateCalculator.getRefocuPoint(rectangle, width, height);
        Logger.d(TAG, "point is (" + point.x + ", " + point.y + ")");

        return FileUtil.convertIntArrToByteArr(new int[] {point.x, point.y});
    }

    /**
     * set the current focus rectangle
     *
     * @param key key
     * @param value value
     * @param <T> value type
     */
    @Override
    public synchronized <T> void setParameter(CaptureRequest.Key<T> key, T value) {
        // A null key is dropped without reaching the base class.
        if (key == null) {
            return;
        }

        if (CaptureRequestKeys.CAPTURE_SIZE.equals(key)) {
            if (value != null) {
                // Cloned, so later changes to the caller's array do not change the stored size.
                mCaptureSize = ((int[]) value).clone();
            }
        }

        if (CaptureRequest.CONTROL_AF_REGIONS.equals(key)) {
            if (value != null) {
                // Only the first metering rectangle is used; a null value resets the rectangle to
                // all zeros.
                MeteringRectangle rectangle = ((MeteringRectangle[]) value)[0];
                mCurrentFocusRect = RectRegion.fromMeteringRectangle(rectangle);
            } else {
                mCurrentFocusRect = new RectRegion(0, 0, 0, 0, 0);
            }
        }

        if (CaptureRequestKeys.FOCUS_REGION.equals(key)) {
            // Any value that is not an int array, including null, resets the rectangle to all
            // zeros.
            if (value != null && value instanceof int[]) {
                mCurrentFocusRect = RectRegion.fromIntArray((int[]) value);
            } else {
                mCurrentFocusRect = new RectRegion(0, 0, 0, 0, 0);
            }
        }

        // Every non-null key is also passed to the base flow after the local fields are updated.
        super.setParameter(key, value);
    }

    /**
     * un register thumbnail callback
     */
    public void unRegisterThumbnailViewCallback() {
        // After this, notifyThumbnailData skips the thumbnail hand-off.
        mThumbnailViewCallback = null;
    }

    /**
     * register the thumbnail view
     *
     * @param callback callback
     */
    public void registerThumbnailViewCallback(ThumbnailViewCallback callback) {
        // The first registration wins; a second callback is ignored until
        // unRegisterThumbnailViewCallback clears the field.
        if (mThumbnailViewCallback == null) {
            mThumbnailViewCallback = callback;
        }
    }

    /**
     * activate the flow
     *
     * @return false if error occur, otherwise true
     */
    @Override
    public boolean active() {
        // The JPEG callback is registered before init resets the counters, and the focus listener
        // is attached before the base class activates.
        if (mJpgeProcessService != null) {
            mJpgeProcessService.addJpegProcessCallback(mJpegProcessCallback);
        }
        mJpegProcessCallback.init();
        if (mPreviewFlowImpl != null) {
            mPreviewFlowImpl.setFocusDistanceChangeListener(mFocusDistanceChangeListen);
        }
        return super.active();
    }

    /**
     * dactive the flowImpl
     */
    @Override
    public void deactive() {
        // Undoes active in the same order and also lifts the barrier, so leaving the flow
        // mid-burst does not leave user actions blocked.
        if (mJpgeProcessService != null) {
            mJpgeProcessService.removeJpegProcessCallback(mJpegProcessCallback);
        }
        if (mPreviewFlowImpl != null) {
            mPreviewFlowImpl.setFocusDistanceChangeListener(null);
        }
        mUserActionService.removeBarrier(barrierAllEvent);
        super.deactive();
    }

    public boolean isCapturing() {
        // True from the first queued image until processData finalizes the sequence.
        return mSavingPictureCount != 0;
    }

    /**
     * when a picture is taken, save its length and focus point to the disk(internal storage)
     */
    public class RefocusJpegProcessCallback extends JpegProcessService.JpegProcessCallback {
        /**
         * Grid constants declared here; the code shown does not read them.
         */
        private static final int GRID_WIDTH = 10;
        private static final int GRID_HEIGH = 10;
        /**
         * Images needed before the file is finished: 8 JPEGs plus one contrast table gives 9.
         */
        private static final int PICTURE_NUM = 9;
        private Context context;
        /**
         * Target file; set by setSavingEnvironment and replaced by createPicturePath when context
         * is set.
         */
        private String path;
        private int height;
        private int width;
        private Uri imageUri;
        /**
         * Last contrast-table image received; finishing the sequence requires it and clears it
         * after writing it out.
         */
        private byte[] contrastTable = null;
        /**
         * Byte count of the trailer written by writeTitleMessage, added to the JPEG total for the
         * media SIZE column.
         */
        private int refocusDataLength = 0;
        /**
         * One slot per JPEG in the sequence, written in arrival order; extra JPEGs beyond 8 are
         * not stored.
         */
        private int[] jpegLengths = new int[8];
        private String title;
        /**
         * First JPEG of the sequence, handed to the thumbnail view callback once saving succeeds.
         */
        private byte[] thumbnailData = null;
        /**
         * Created on first use on the shared handler thread's looper, so all saving runs there,
         * one image at a time.
         */
        private Handler handler;

        private void incrementAndProcessData(byte[] data, String quickThumbnailFileName) {
            // Increments before processing, so the first image sees a count of 1 and sets up the
            // path.
            mSavingPictureCount++;
            processData(data, quickThumbnailFileName);
        }

        // The callback when all the picture are saved well
        private void notifyThumbnailData() {
            Logger.d(TAG, "notifyThumbnailData callback=" + mThumbnailViewCallback);
            // Called only after both the trailer write and the media update succeed.
            if (mThumbnailViewCallback != null) {
                mThumbnailViewCallback.createThumbnailView(thumbnailData);
            }
        }

        private void createPicturePath(int pictureWidth, int pictureHeight, String title) {
            // Without a context, path and imageUri keep the values from setSavingEnvironment.
            if (context == null) {
                return;
            }
            if (!TextUtils.isEmpty(title)) {
                ControllerLogger.log("refocus mode,quickthumbnail file title is ", title, TAG);
            }
            // Has the uri been prepared.
            UriPrepareThread instance = UriPrepareThreadFactory.instance(title);
            // A URI prepared ahead of time is preferred; then the path comes from the URI and the
            // title from the path, unless a title is already set.
            StorageUri storageUri = instance.getUri(false, title);
            if (storageUri != null && storageUri.getUri() != null) {
                Logger.d(TAG, "prepare uri");
                imageUri = storageUri.getUri();
                path = Util.picUri2Path(context.getContentResolver(), imageUri);
                if (this.title == null) {
                    this.title = Util.getTitleFromPicPath(path);
                }
            } else {
                Logger.d(TAG, "generate uri");
                // Fallback: a new title and a .jpg path under internal storage, plus a pending
                // media row built from the picture size, with no location or burst tag.
                this.title = StorageUtil.getPhotoTitle();
                path = StorageUtil.getCameraInternalStoragePath(context) + '/' + this.title + ".jpg";
                long taken = System.currentTimeMillis();
                PendingProcessThumbnail pendingThumbnail = new PendingProcessThumbnail().setTitle(this.title)
                    .setSavePath(StorageUtil.getCameraInternalStoragePath(context))
                    .setDataTaken(taken)
                    .setWidth(pictureWidth)
                    .setHeight(pictureHeight)
                    .setIsBurst(false)
                    .setBurstPhotoTag(null)
                    .setLocation(null)
                    .setIsInDocRecog(null);
                imageUri = Storage.newImage(context.getContentResolver(), pendingThumbnail);
            }
        }

        private boolean writeTitleMessage() {
            DataOutputStream outStream = null;
            OutputStream ostream = null;
            try {
                // Opened in append mode, so the trailer goes after the JPEG bytes already written
                // by processData.
                ostream = new FileOutputStream(path, true);
                outStream = new DataOutputStream(ostream);
                // Trailer order: contrast table if present, the JPEG length array, three fixed
                // bytes, the focus point if a focus rectangle is set, then the ASCII marker
                // "Refocus".
                if (contrastTable != null) {
                    Logger.i(TAG, "write contrast table");
                    outStream.write(contrastTable);
                }
                // Cleared here so a later sequence cannot write a stale table.
                contrastTable = null;
                outStream.write(FileUtil.convertIntArrToByteArr(jpegLengths));
                byte[] tailBytes = new byte[] {10, 10, 8};
                outStream.write(tailBytes);
                if (mFocusRect != null) {
                    // Scaled with the saving width and height from setSavingEnvironment, not the
                    // capture size.
                    byte[] focusPoint = getFocusPointFromRect(mFocusRect, width, height);
                    outStream.write(focusPoint);
                }
                String mark = "Refocus";
                outStream.write(mark.getBytes("UTF-8"));
                outStream.flush();
                // size() counts every byte written through this stream in this call, contrast
                // table included.
                refocusDataLength = outStream.size();
                return true;
            } catch (IOException exception) {
                Logger.e(TAG, exception.getMessage());
                // A false return makes processData skip the media update and the thumbnail, though
                // counters are still reset.
                return false;
            } finally {
                // Each stream is closed in its own try, so a failure closing one does not skip the
                // other.
                try {
                    if (outStream != null) {
                        outStream.close();
                    }
                } catch (IOException exception) {
                    Logger.e(TAG, exception.getMessage());
                }
                try {
                    if (ostream != null) {
                        ostream.close();
                    }
                } catch (IOException exception) {
                    Logger.e(TAG, exception.getMessage());
                }
            }
        }

        private boolean updateImageUri(boolean boosted) {
            // Returns false without a context, so the thumbnail is not sent.
            if (context == null) {
                return false;
            }
            ContentValues mValues = new ContentValues();
            // Write some meta data into the image database.
            int length = 0;
            // SIZE is the sum of the eight JPEG lengths plus the trailer; for eight JPEGs of
            // 2,000,000 bytes and a 1,000-byte trailer that gives 16,001,000.
            for (int value : jpegLengths) {
                length += value;
            }
            length += refocusDataLength;
            ExternalStorageFile file = new File(path);
            mValues.put(MediaStore.Images.ImageColumns.SIZE, length);
            mValues.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, file.lastModified() / TIME_UNIT);
            if (mLocation != null) {
                Logger.e(TAG, "insert Location");
                mValues.put(MediaStore.Images.ImageColumns.LATITUDE, mLocation.getLatitude());
                mValues.put(MediaStore.Images.ImageColumns.LONGITUDE, mLocation.getLongitude());
            }
            // Set the image refocus flag.
            if (ApiHelper.IS_MEDIA_COLUMNS_HW_IMAGE_REFOCUS && boosted) {
                Logger.e(TAG, "insert refocus column");
                mValues.put("hw_image_refocus", 1);
            }

            // With no URI, the row is found by matching its _data column against the file path.
            if (imageUri != null) {
                context.getContentResolver().update(imageUri, mValues, null, null);
            } else {
                context.getContentResolver()
                    .update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mValues, "_data = ?", new String[] {path});
            }
            // Storage space is refreshed after the file grows by the full sequence.
            if (mStorageService != null) {
                mStorageService.updateStorageSpace(null);
            }
            return true;
        }

        /**
         * init
         */
        public void init() {
            // Resets all sequence counters and the pending contrast table; active calls it before
            // each activation.
            mSavingPictureCount = 0;
            mStorageJpegLengthNum = 0;
            mCaptureTimes = 0;
            contrastTable = null;
        }

        /**
         * save image in JpegData
         */
        void processData(byte[] data, String fileTitle) {
            Logger.d(TAG, "saveimage start");
            DebugLog.logAppendInt(new StringBuilder("mSavingPictureCount is ").append(mSavingPictureCount)
                .append(" and mStorageJpegLengthNum is ").append(mStorageJpegLengthNum)
                .append(" and length is "), jpegLengths.length, TAG);
            // Only the first image of a sequence reads its EXIF size and picks the output path and
            // title.
            if (mSavingPictureCount == 1) {
                int[] size = new int[] {0, 0, 0};
                ExifUtil.getJpegExifForPost(data, size);
                createPicturePath(size[0], size[1], fileTitle);
            }
            Logger.d(TAG, "storage,save image ,name is " + title);
            // check the image whether is the contrast table message
            if (CameraUtil.isContrastMessage(data)) {
                contrastTable = data;
                Logger.i(TAG, "refocus contrast table");
            } else if (mStorageJpegLengthNum < jpegLengths.length) {
                // The first JPEG that is not a contrast table becomes the thumbnail.
                if (thumbnailData == null) {
                    thumbnailData = data;
                }
                jpegLengths[mStorageJpegLengthNum] = data.length;
                mStorageJpegLengthNum++;
                StringLogHelper.logAppendString(new StringBuilder("storage,save image ,path is "), path, TAG);
                FileUtil.write(data, path, true);
            } else {
                Logger.e(TAG, "RefocusPictureCallback.processData strange branch");
            }
            // Finishes when at least 9 images have been counted and a contrast table is held; with
            // 9 images but no table, saving waits for more.
            if (mSavingPictureCount >= PICTURE_NUM && contrastTable != null) {
                // Because of &&, the media row is updated only if the trailer was written.
                Boolean boosted = writeTitleMessage() && updateImageUri(true);
                if (boosted) {
                    notifyThumbnailData();
                }
                thumbnailData = null;
                // Counters and barrier are reset whether or not saving succeeded, so the next
                // burst starts clean.
                mCaptureTimes = 0;
                mSavingPictureCount = 0;
                mStorageJpegLengthNum = 0;
                mUserActionService.removeBarrier(barrierAllEvent);
            }
        }

        /**
         * set savingEnvironment
         *
         * @param savingContext   context
         * @param savingPath      path
         * @param w               saveWidth
         * @param h               saveHeight
         */
        public void setSavingEnvironment(Context savingContext, String savingPath, int w, int h) {
            // Ignored while a sequence is being saved, so every image of one sequence goes to the
            // same file.
            if (mSavingPictureCount != 0) {
                return;
            }

            context = savingContext;
            path = savingPath;
            imageUri = null;
            width = w;
            height = h;
        }

        /**
         * onJpegProcessed
         *
         * @param data            data
         * @param quickThumbnailFileName   quickThumbnailFileName
         * @return new data
         */
        @Override
        public byte[] onJpegProcessed(byte[] data, String quickThumbnailFileName) {
            // Every path returns the input bytes unchanged; this callback only copies images into
            // the refocus file.
            if (quickThumbnailFileName == null) {
                Logger.d(TAG, "quickThumbnailFileName is null");
                return data;
            }
            // Images that are neither refocus pictures nor contrast tables are passed through
            // untouched.
            if (!CameraUtil.isRefocusPicture(data) && !CameraUtil.isContrastMessage(data)) {
                Logger.d(TAG, "The Jpeg is not refocus picture!!!");
                return data;
            }

            // Only real images are queued; others are returned without being counted.
            boolean real = QuickThumbnailUtil.isRealImage(data);
            if (real) {
                if (handler == null) {
                    handler = new Handler(HandlerThreadUtil.getLooper());
                }
                // Posted to the handler thread, so counting and file writes happen in post order,
                // off the caller's thread.
                handler.post(() -> incrementAndProcessData(data, quickThumbnailFileName));
            }

            return data;
        }

        /**
         * onJpegSaveFinished
         *
         * @param fileTitle     fileTitle
         * @param uri           uri
         * @param path          path
         */
        @Override
        public void onJpegSaveFinished(String fileTitle, Uri uri, String path) {
        }

        /**
         * @param path picture path
         */
        @Override
        public void onCaptureDataSaved(String path) {
            // Marks the capture done: clears the processing flag, resets the start counter and
            // lifts the barrier.
            ControllerLogger.log("onCaptureDataSaved, picturePath:", path, TAG);
            isInCaptureProcessing = false;
            mCaptureTimes = 0;
            mUserActionService.removeBarrier(barrierAllEvent);
        }
    }

    /**
     * Implemented by the view layer to receive the first JPEG bytes once a refocus file is saved.
     */
    public interface ThumbnailViewCallback {
        void createThumbnailView(byte[] data);
    }

    private static class FocusDistanceNotifyListener
        implements RefocusPreviewFlowImpl.OnPerviewFocusDistanceChangeListener {
        @Override
        public void focusDistanceChanged(float distance) {
            // Writes the static field, so every instance of this flow sees the latest distance
            // from the preview flow.
            curFocusDistance = distance;
        }
    }
}
