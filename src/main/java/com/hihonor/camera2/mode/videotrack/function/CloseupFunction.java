/*
 * Runs a small secondary "closeup" preview over the main video preview in a tracking video mode.
 * On a resolution change it picks a crop orientation, acquires a small ImageReader, and feeds each
 * YUV frame through onPreviewFrame, which turns it into a bitmap and hands it to the closeup view.
 * A rotation sets a new crop-orientation request key and aborts captures. It finishes when a
 * completed preview request carries that orientation, and the view is unblurred by the first frame
 * at or after that request's sensor timestamp. Encoder, capture-process, track-detect, countdown
 * and timing-detect callbacks update the view's record state, mask, tip and elements, mostly on
 * the main thread. attach registers every callback and the event bus subscriber, and detach
 * removes them.
 */
package com.hihonor.camera2.mode.videotrack.function;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.YuvImage;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.internal.BaseFlow;
import com.hihonor.camera2.api.internal.VideoFlow;
import com.hihonor.camera2.api.platform.service.CountDownService;
import com.hihonor.camera2.api.platform.service.ResolutionService;
import com.hihonor.camera2.api.platform.service.TimingDetectService;
import com.hihonor.camera2.api.platform.service.UserActionBarrier;
import com.hihonor.camera2.api.platform.service.UserActionExecutor;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.configuration.TimingDetectConfiguration;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.function.videoencoder.intf.encoder.EncoderStatusCallback;
import com.hihonor.camera2.mode.videotrack.flow.TrackVideoFlow;
import com.hihonor.camera2.mode.videotrack.intf.CloseupContract;
import com.hihonor.camera2.mode.videotrack.model.TrackingViewAddedEvent;
import com.hihonor.camera2.mode.videotrack.presenter.CloseupPresenter;
import com.hihonor.camera2.mode.videotrack.view.CloseupView;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.ImageUtils;
import com.hihonor.camera2.utils.RotationUtil;
import com.hihonor.camera2.utils.SizeUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import camerakeys.CaptureKeys;

public class CloseupFunction extends FunctionBase {
    private static final String TAG = "CloseupFunction";
    /**
     * Threshold in milliseconds for converting one frame to a bitmap; a slower conversion is only
     * logged, and the frame is still shown.
     */
    private static final int MAX_FRAME_TIME = 200;
    /**
     * Small reader sizes: the horizontal 960x540 size is used when the chosen crop orientation is
     * 0, the vertical 540x960 size for any other value.
     */
    private static final Size SMALL_PREVIEW_SIZE_HORIZONTAL = new Size(960, 540);
    private static final Size SMALL_PREVIEW_SIZE_VERTICAL = new Size(540, 960);

    private CameraService cameraService;
    private UserActionService userActionService;
    /**
     * Inserted into the user action executor when a rotation starts and removed when the restarted
     * preview's first frame arrives, so the barrier spans the whole rotation.
     */
    private UserActionBarrier barrierAll = new UserActionBarrier(UserActionBarrier.Type.ALL);
    private CloseupPresenter closeupPresenter;
    private CloseupView closeupView;
    /**
     * Set true only by a high-priority "closeup_on" in set(), and cleared by removeTarget and
     * detach. It gates re-adding the reader surface, showing the view and starting timing
     * detection.
     */
    private volatile boolean closeupEnabled = false;
    private Size smallPreviewSize;
    /**
     * -1 means no rotation is pending. Otherwise it holds the target orientation from
     * onRotateCloseupView until a matching frame copies it to currentCropImageOrientation and
     * resets it.
     */
    private volatile int rotatedCropImageOrientation = -1;
    private int currentCropImageOrientation;
    /**
     * Last CROP_IMAGE_ORIENTATION value seen on a completed preview request. It keeps its old
     * value when a request lacks the key.
     */
    private volatile int captureCropImageOrientation;
    /**
     * While true, the image listener drops every frame, so no frame cropped with the old
     * orientation reaches the view mid-rotation.
     */
    private volatile boolean isCloseupRotating = false;
    /**
     * Sensor timestamp of the first completed request carrying the target orientation. Frames
     * older than it never unblur the view. It is reset to 0 on detach.
     */
    private long captureTimestamp;
    private ResolutionService resolutionService;
    private boolean isCloseupRecorded = false;
    private boolean alreadyCallShowBubble = false;
    /**
     * Holds the last track-detect status, or -1 before any report. It is read on the main thread
     * when pausing and when a capture is prepared.
     */
    private byte trackDetectStatus = -1;
    private TimingDetectService timingDetectService;
    private TimingDetectConfiguration tdCloseupViewConfiguration;
    /**
     * Set when a rotation happens while the view is shown. Capture prepare then dismisses the view
     * instead of masking it. It is cleared on dismissal and on "closeup_on".
     */
    private volatile boolean shouldDismissCloseupView = false;
    /**
     * Callbacks the presenter invokes; attach hands this object to CloseupPresenter before
     * anything else.
     */
    private CloseupContract closeupContract = new CloseupContract() {
        @Override
        public void onCloseupViewDismissed() {
            shouldDismissCloseupView = false;
            // Dismissal also tears down the small-preview request path, through removeTarget.
            removeTarget();
        }

        @Override
        public void onRotateCloseupView(int rotateOrientation) {
            Logger.i(TAG, "onRotateCloseupView: " + rotateOrientation);
            // The order matters. The target orientation is stored before the resolution value is
            // re-applied, because onPreChangeResolution prefers rotatedCropImageOrientation over
            // the measured view shape. The conflict parameter is disabled until
            // previewCaptureCallback sees the new orientation.
            if (userActionService != null) {
                ((UserActionExecutor) userActionService).insertBarrier(barrierAll);
            }
            env.getUiService().setConflictParam(FeatureId.CLOSEUP_ORIENTATION,
                    new ConflictParam().disable(), FeatureId.VIDEO_CLOSEUP);
            isCloseupRotating = true;
            rotatedCropImageOrientation = rotateOrientation;
            Mode.CaptureFlow captureFlow = env.getMode().getCaptureFlow();
            if (captureFlow instanceof TrackVideoFlow) {
                ((TrackVideoFlow) captureFlow).setTrackDetectSessionKey(-1L);
            }
            // Pending captures are dropped, so the preview continues only with requests built
            // after the new orientation.
            cameraService.abortCaptures();
            // Re-applies the current resolution value unchanged, which routes through the
            // resolution callbacks that rebuild the small reader for the new orientation.
            env.getUiService().setFeatureValue(FeatureId.VIDEO_RESOLUTION,
                    env.getUiService().getFeatureValue(FeatureId.VIDEO_RESOLUTION, null));
            // Orientation 0 maps to "closeup_orientation_parallel" and any other value to
            // "closeup_orientation_unparallel".
            env.getUiService().setFeatureValue(FeatureId.CLOSEUP_ORIENTATION,
                    rotateOrientation == 0 ? "closeup_orientation_parallel" : "closeup_orientation_unparallel",
                    false, false);
            // A visible view is masked now and marked for dismissal once a capture is prepared.
            if (closeupView.isShown()) {
                shouldDismissCloseupView = true;
                closeupView.setCloseupColorMask();
            }
        }

        @Override
        public void onStopRecording() {
            stopRecording();
        }
    };

    /**
     * Ends the rotation window: it lifts the barrier and, when closeup is on, puts the reader
     * surface back into the preview request.
     */
    private Mode.CaptureFlow.PreviewStateCallback previewStateCallback = new Mode.CaptureFlow.PreviewStateCallback() {
        @Override
        public void onRestartFirstPreviewArrived() {
            Logger.d(TAG, "onRestartFirstPreviewArrived");
            if (userActionService != null) {
                ((UserActionExecutor) userActionService).removeBarrier(barrierAll);
            }
            if (closeupEnabled) {
                // preview restarted, re-add small preview reader surface, so we can request again.
                ImageReader smallPreviewImageReader = cameraService.getSmallPreviewImageReader();
                // Null when no small reader has been acquired; then the preview request is left
                // untouched.
                if (smallPreviewImageReader != null) {
                    env.getMode().getPreviewFlow().getRequestBuilder().addTarget(smallPreviewImageReader.getSurface());
                    // send small preview surface preview
                    env.getMode().getPreviewFlow().capture(null);
                }
            }
        }
    };

    private ResolutionService.ResolutionCallback resolutionCallback = new ResolutionService.ResolutionCallback() {
        @Override
        public void onPreChangeResolution(String resolutionSize, boolean needRestartSession) {
            // Example: with a pending rotation of 1, rotateValue is 1 and a 540x960 reader is
            // requested. With none pending and a closeup view 300 wide and 400 tall,
            // getCurCropImageOrientation gives 0 and a 960x540 reader is requested.
            Size targetSize = SizeUtil.convertSizeStringToSize(resolutionSize);
            // Null when the resolution string cannot be parsed; then only an error is logged and
            // nothing is reconfigured.
            if (targetSize != null) {
                int rotateValue;
                if (rotatedCropImageOrientation != -1) {
                    rotateValue = rotatedCropImageOrientation;
                } else {
                    currentCropImageOrientation = getCurCropImageOrientation();
                    rotateValue = currentCropImageOrientation;
                }
                // Sends the new crop orientation in a preview request at once, before the capture
                // flow and reader are updated.
                setCropImageOrientationParam(rotateValue);
                Mode.CaptureFlow captureFlow = env.getMode().getCaptureFlow();
                if (captureFlow instanceof TrackVideoFlow) {
                    ((TrackVideoFlow) captureFlow).closeUpOrientationChanged(rotateValue);
                }

                Size smallImageSize = rotateValue == 0 ? SMALL_PREVIEW_SIZE_HORIZONTAL :
                        SMALL_PREVIEW_SIZE_VERTICAL;
                cameraService.acquireSmallPreviewImageReaderBySurfaceName(smallImageSize,
                        "small_size_preview_callback");
                // Registering the callback makes onChanged attach the frame listener and record
                // the reader's size.
                cameraService.addSmallPreviewImageReaderCallback(imageReaderCallback);
            } else {
                Logger.e(TAG, "onPreChangeResolution wrong preview size " + resolutionSize);
            }
        }

        @Override
        public void onPostChangeResolution(String resolutionSize, boolean needRestartSession) {
            // The small reader's surface joins the preview request once the restarted preview runs
            // (previewStateCallback), as this session lacks a reader acquired for it.
        }

        @Override
        public void onRestartFirstPreviewArrived(boolean needShowBubble) {
            return;
        }
    };

    /**
     * Registered in attach only when the capture flow is a TrackVideoFlow. Each transition posts
     * view work to the main thread.
     */
    private EncoderStatusCallback encoderStatusCallback = new EncoderStatusCallback() {
        @Override
        public void onPrepareSucceed() {
            // do nothing
        }

        @Override
        public void onStartSucceed() {
            Logger.d(TAG, "encoderStatusCallback onStartSucceed");
            startTimingDetect();
            HandlerThreadUtil.runOnMainThread(() -> {
                // Start applies only from IDLE, pause only from RECORDING and resume only from
                // PAUSED, so repeated or out-of-order encoder reports leave the view state
                // unchanged.
                if (closeupView.getRecordState() != VideoFlow.RecordState.IDLE) {
                    return;
                }
                closeupView.clearCloseupColorMask();
                closeupView.setRecordState(VideoFlow.RecordState.RECORDING);
                closeupView.setMasterTimer(env.getUiService().getRecorderTimer());
                closeupView.startCloseupRecord();
            });
        }

        @Override
        public void onPauseSucceed() {
            Logger.d(TAG, "encoderStatusCallback onPauseSucceed");
            // Stopping detection also re-shows the view elements, so they stay visible while
            // paused.
            stopTimingDetect();
            HandlerThreadUtil.runOnMainThread(() -> {
                if (closeupView.getRecordState() != VideoFlow.RecordState.RECORDING) {
                    return;
                }
                closeupView.pauseCloseupRecord();
                closeupView.setRecordState(VideoFlow.RecordState.PAUSED);
                // 2: tracking failed
                if (trackDetectStatus == 2) {
                    closeupView.setCloseupColorMaskNotInRecording();
                    closeupView.showTip(env.getContext().getString(-1828257780));
                }
            });
        }

        @Override
        public void onResumeSucceed() {
            Logger.d(TAG, "encoderStatusCallback onResumeSucceed");
            startTimingDetect();
            HandlerThreadUtil.runOnMainThread(() -> {
                if (closeupView.getRecordState() != VideoFlow.RecordState.PAUSED) {
                    return;
                }
                closeupView.hideTip();
                closeupView.clearCloseupColorMask();
                closeupView.resumeCloseupRecord();
                closeupView.setRecordState(VideoFlow.RecordState.RECORDING);
            });
        }

        @Override
        public void onStopSucceed() {
            Logger.d(TAG, "encoderStatusCallback onStopSucceed");
            stopTimingDetect();
            HandlerThreadUtil.runOnMainThread(() -> {
                // Stop has no state guard: it always marks the closeup as recorded and returns the
                // view to IDLE.
                isCloseupRecorded = true;
                closeupView.stopCloseupRecord(false);
                closeupView.setRecordState(VideoFlow.RecordState.IDLE);
            });
        }
    };

    private CameraService.ImageReaderCallback imageReaderCallback = new CameraService.ImageReaderCallback() {
        @Override
        public void onChanged(@NonNull ImageReader imageReader) {
            Logger.d(TAG, "onChanged: imageReader = " + imageReader);

            // This size is what onPreviewFrame uses as the frame's dimensions, so it must be set
            // before any frame is delivered.
            smallPreviewSize = new Size(imageReader.getWidth(), imageReader.getHeight());
            // Frames are delivered on the small-preview handler, not the main thread.
            imageReader.setOnImageAvailableListener(imageAvailableListener, smallPreviewCallbackHandler);
        }
    };

    private ImageReader.OnImageAvailableListener imageAvailableListener = reader -> {
        // Takes the newest frame and discards older queued ones. It returns null when none is
        // ready, and then nothing is done.
        Image image = reader.acquireLatestImage();
        if (image == null) {
            return;
        }
        try {
            Logger.i(TAG, "Image available, isCloseupRotating: " + isCloseupRotating);
            // Frames are skipped during a rotation, but they still reach the finally block and are
            // closed.
            if (!isCloseupRotating) {
                byte[] data = CameraUtil.getDataFromImage(image);
                onPreviewFrame(data, image.getTimestamp());
            }
        } catch (IllegalStateException iis) {
            Logger.e(TAG, "onImageAvailable image IllegalStateException: " + iis.getMessage());
        } catch (Exception e) {
            Logger.e(TAG, "onImageAvailable image exception: " + CameraUtil.getExceptionMessage(e));
        } finally {
            // Closing in finally returns the buffer to the reader even after a conversion failure.
            // Without it the reader could run out of images and stall.
            try {
                image.close();
            } catch (IllegalStateException iis) {
                Logger.e(TAG, "onImageAvailable image close IllegalStateException: "
                    + CameraUtil.getExceptionMessage(iis));
            }
        }
    };

    private final CountDownService.CountDownCallback countDownCallback =
            new CountDownService.CountDownCallback() {
                @Override
                public void onCountDownStart(int totalSeconds) {
                    // The view exists only after the tracking view event, so the countdown
                    // callback may fire before it does.
                    if (closeupView != null) {
                        closeupView.hideCloseImageView();
                    }
                }

                @Override
                public void onCountDownStop(int totalSeconds, boolean isTimeOut) {
                    if (closeupView != null) {
                        closeupView.showCloseImageView();
                    }
                }
            };

    private TimingDetectService.TimingDetectCallback timingDetectCallback = new
            TimingDetectService.TimingDetectCallback() {
                @Override
                public void onTimingResult(int sender, TimingDetectService.TimingResult result) {
                    // 2: the closeup view sender
                    if (sender != 2) {
                        return;
                    }
                    // VIEW_CLICK shows the view elements and TIMING_END hides them. Any other
                    // result is ignored. Both actions are posted to the UI thread.
                    Runnable showElementsRunnable;
                    if (result == TimingDetectService.TimingResult.VIEW_CLICK) {
                        showElementsRunnable = () -> showCloseupViewElements();
                    } else if (result == TimingDetectService.TimingResult.TIMING_END) {
                        showElementsRunnable = () -> closeupView.hideElements();
                    } else {
                        Logger.d(TAG, "action: " + sender + " do not handle");
                        return;
                    }
                    AppUtil.runOnUiThread(showElementsRunnable);
                }
            };

    private HnCaptureCallback previewCaptureCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
            try {
                // The orientation is read from the request that was sent, not from the result,
                // because it is the value this code set through setCropImageOrientationParam.
                Integer currentCaptureCropImageOrientation = request.get(CaptureKeys.CROP_IMAGE_ORIENTATION);
                if (currentCaptureCropImageOrientation != null) {
                    captureCropImageOrientation = currentCaptureCropImageOrientation;
                }

                // Rotation is complete once a completed request carries the target orientation.
                // Its sensor timestamp is stored, frames are accepted again, and the orientation
                // toggle is re-enabled by clearing the conflict parameter.
                if (isCloseupRotating && captureCropImageOrientation == rotatedCropImageOrientation) {
                    captureTimestamp = result.get(CaptureResult.SENSOR_TIMESTAMP);
                    isCloseupRotating = false;
                    env.getUiService().setConflictParam(FeatureId.CLOSEUP_ORIENTATION,
                            null, FeatureId.VIDEO_CLOSEUP);
                }
                Logger.logD(TAG, "onCaptureCompleted captureCropImageOrientation:" + captureCropImageOrientation
                        + ", captureTimestamp:" + captureTimestamp);
            } catch (IllegalArgumentException e) {
                Logger.e(TAG, "IllegalArgumentException: " + CameraUtil.getExceptionMessage(e));
            }
        }
    };

    /**
     * Registered on the capture flow in attach. Prepare switches the view into recording
     * appearance, and completion, failure and cancellation all restore it.
     */
    private CameraCaptureProcessCallback captureProcessCallBack = new CameraCaptureProcessCallback() {
        @Override
        public void onCaptureProcessPrepare() {
            HandlerThreadUtil.runOnMainThread(() -> {
                isCloseupRecorded = false;
                if (closeupView != null) {
                    closeupView.setMainViewRecording(true);
                    closeupView.hideRotateImageView();
                    // A rotation made while the view was shown dismisses it here; otherwise a
                    // failing track only gets the not-recording mask.
                    if (shouldDismissCloseupView) {
                        closeupView.dismiss(true);
                    } else if (trackDetectStatus == 2) {
                        closeupView.setCloseupColorMaskNotInRecording();
                    }
                }
            });
        }

        @Override
        public void onCaptureProcessCompleted(CaptureParameter captureParameter, TotalCaptureResult result) {
            captureProcessFinish();
        }

        @Override
        public void onCaptureProcessFailed(CaptureFailure captureFailure) {
            captureProcessFinish();
        }

        @Override
        public void onCaptureProcessCanceled() {
            captureProcessFinish();
        }

        // Shared end path for the three outcomes: the main view is marked as not recording, the
        // rotate button comes back and the mask is cleared.
        private void captureProcessFinish() {
            HandlerThreadUtil.runOnMainThread(() -> {
                if (closeupView != null) {
                    closeupView.setMainViewRecording(false);
                    closeupView.showRotateImageView();
                    closeupView.clearCloseupColorMask();
                }
            });
        }
    };

    // status 2: tracking failed, status 1: tracking succeeded
    private TrackVideoFlow.TrackDetectStatusCallback trackDetectStatusCallback = (status) ->
            HandlerThreadUtil.runOnMainThread(() -> {
                // Stored on the main thread, where the pause and capture-prepare paths also read
                // it.
                trackDetectStatus = status;
                if (closeupView != null) {
                    // On failure the not-recording mask is always set. A paused view also gets the
                    // tip, and an idle view also gets the full color mask and the tip. While
                    // recording only the mask changes.
                    if (status == 2) {
                        closeupView.setCloseupColorMaskNotInRecording();
                        Logger.d(TAG, "trackDetectStatusCallback show tip : " + closeupView.getRecordState());
                        if (closeupView.getRecordState() == VideoFlow.RecordState.PAUSED) {
                            closeupView.showTip(env.getContext().getString(-1828257780));
                        } else if (closeupView.getRecordState() == VideoFlow.RecordState.IDLE) {
                            closeupView.setCloseupColorMask();
                            closeupView.showTip(env.getContext().getString(-1828257780));
                        } else {
                            Logger.pass();
                        }
                    } else if (status == 1) {
                        closeupView.clearCloseupColorMask();
                        closeupView.hideTip();
                    }
                }
            });

    /**
     * Handler on which the image listener runs, taken from BaseFlow when the object is built.
     */
    private Handler smallPreviewCallbackHandler = BaseFlow.getSmallPreviewCallbackHandler();

    /**
     * Reads the saved closeup view position. Only when the array has exactly 6 entries are entries
     * 4 and 5 used as width and height. Otherwise both stay 0, and 0 <= 0 returns 1. Example:
     * width 400, height 300 gives 1; width 300, height 400 gives 0.
     */
    private int getCurCropImageOrientation() {
        int closeupViewHeight = 0;
        int closeupViewWidth = 0;
        int[] closeupViewPosition = UiUtil.readCloseupViewPosition();
        if (closeupViewPosition != null && closeupViewPosition.length == 6) {
            closeupViewWidth = closeupViewPosition[4];
            closeupViewHeight = closeupViewPosition[5];
        }
        Logger.i(TAG, "getCurCropImageOrientation closeupViewWidth:" + closeupViewWidth +
                ", closeupViewHeight:" + closeupViewHeight);
        return closeupViewHeight <= closeupViewWidth ? 1 : 0;
    }

    private void initCloseupView() {
        // Inflated once and reused. On every call it is laid again over the preview area's views,
        // so it lies over the tracking view even when a kept event came before that view.
        if (closeupView == null) {
            // Inflation happens only on the first call. The presenter must already exist here,
            // since it becomes the view's interaction callback.
            closeupView = (CloseupView) LayoutInflater.from(env.getContext())
                    .inflate(-1828323328, null);
            closeupView.setTag(2131298033, "view_need_to_show_when_switch_zoom");
            closeupView.setTag(2131298031, "view_need_to_show_when_slide_horizontal_bar");
            closeupView.setTag(2131298030, "view_need_to_show_when_change_ev");
            closeupView.addInteractionCallback(closeupPresenter);
            // The timing configuration is built once with the view and reused by every
            // startTimingDetect call.
            tdCloseupViewConfiguration = new TimingDetectConfiguration(closeupView, 5000);
        }
        env.getUiService().removeViewIn(closeupView, Location.PREVIEW_AREA);
        env.getUiService().addViewIn(closeupView, Location.PREVIEW_AREA);
    }

    private void showCloseupViewElements() {
        closeupView.showElements();
    }

    /**
     * Lets code outside this class show the elements of a given instance.
     */
    public static void showCloseupElements(CloseupFunction closeupFunction) {
        closeupFunction.showCloseupViewElements();
    }

    /**
     * Runs on the small-preview handler. The NV21 frame is rotated by 90 degrees, so the YuvImage
     * is built with width and height swapped: a 960x540 reader yields an image 540 wide and 960
     * tall.
     */
    private void onPreviewFrame(byte[] data, long imageTimestamp) {
        long startTime = System.currentTimeMillis();
        byte[] rotatedData = RotationUtil.rotateYuv(data, smallPreviewSize.getWidth(),
                smallPreviewSize.getHeight(), 90);
        Bitmap bitmap = ImageUtils.yuvToBitmapWithoutRotate(env.getContext(), new YuvImage(rotatedData,
                ImageFormat.NV21, smallPreviewSize.getHeight(),smallPreviewSize.getWidth(),null));
        // A frame that fails to convert is dropped, and the view keeps its previous bitmap.
        if (bitmap == null) {
            Logger.i(TAG, "onPreviewFrame currentBitmap is null");
            return;
        }
        long takeTime = System.currentTimeMillis() - startTime;
        if (takeTime > MAX_FRAME_TIME) {
            Logger.i(TAG, "onPreviewFrame: time = " + takeTime);
        }

        // The TAH_FULL UI type gets an extra 90-degree turn on top of the YUV rotation.
        if (env.getUiService().getUiType() == UiType.TAH_FULL) {
            bitmap = rotateBitmap(bitmap);
        }

        Logger.logD(TAG, "onPreviewFrame imageTimestamp:" + imageTimestamp + ", captureCropImageOrientation:"
                + captureCropImageOrientation + ", rotatedCropImageOrientation:" + rotatedCropImageOrientation);
        // The view is unblurred only by a frame taken at or after the timestamp of the first
        // request with the target orientation, while the orientations still match. The pending
        // orientation then becomes current, and -1 marks that nothing is pending.
        if ((imageTimestamp >= captureTimestamp)
                && (captureCropImageOrientation == rotatedCropImageOrientation)) {
            if (closeupView != null) {
                // remove mosaic layer
                closeupView.unBlurPreview();
            }
            currentCropImageOrientation = rotatedCropImageOrientation;
            rotatedCropImageOrientation = -1;
        }
        Logger.logD(TAG, "onPreviewFrame currentCropImageOrientation:" + currentCropImageOrientation);
        if (closeupView != null) {
            closeupView.setImageBitmap(bitmap);
            // The view is shown from here only while closeup is enabled. Once disabled, frames
            // still update the bitmap but do not re-show a hidden view.
            if (closeupView.getVisibility() != View.VISIBLE && closeupEnabled) {
                closeupView.show();
            }
            // set current frame for bluring mosaic layer
            closeupView.setCurrentBitmapForBlur(bitmap);
        }
    }

    /**
     * Runs at most once per enable, because closeupEnabled is cleared first and checked on entry.
     */
    private void removeTarget() {
        Logger.i(TAG, "removeTarget: " + closeupEnabled);
        if (!closeupEnabled) {
            return;
        }

        closeupEnabled = false;
        long timestamp = System.currentTimeMillis();
        Mode.CaptureFlow captureFlow = env.getMode().getCaptureFlow();
        if (captureFlow instanceof TrackVideoFlow) {
            ((TrackVideoFlow) captureFlow).setTrackDetectSessionKey(-1L);
        }
        // The close-up state is sent as {0, wall-clock milliseconds} in the preview request.
        env.getMode().getPreviewFlow().setParameter(CaptureKeys.CLOSEUP_STATE, new long[] {0L, timestamp});
        ImageReader smallPreviewImageReader = cameraService.getSmallPreviewImageReader();
        if (smallPreviewImageReader != null) {
            // The surface is removed before capture(null), so the request just sent no longer
            // targets the small reader.
            env.getMode().getPreviewFlow().getRequestBuilder().removeTarget(smallPreviewImageReader.getSurface());
        }
        // send the preview request without the small preview surface
        env.getMode().getPreviewFlow().capture(null);
        Mode.CaptureFlow captureFlow1 = env.getMode().getCaptureFlow();
        if (captureFlow1 instanceof TrackVideoFlow) {
            ((TrackVideoFlow) captureFlow1).removeRequestForCloseUp();
        }
        env.getUiService().setFeatureValue(FeatureId.VIDEO_TRACKING, "closeup_off", false, true);
    }

    /**
     * A 90-degree matrix with filtering. Example: a 960x540 bitmap comes back as 540x960.
     */
    private Bitmap rotateBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.setRotate(90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private void setCropImageOrientationParam(int cropImageOrientation) {
        // The request is sent at once, so previewCaptureCallback can see the new
        // CROP_IMAGE_ORIENTATION on a completed request.
        env.getMode().getPreviewFlow().setParameter(CaptureKeys.CROP_IMAGE_ORIENTATION, cropImageOrientation);
        env.getMode().getPreviewFlow().capture(null);
    }

    private void startTimingDetect() {
        if (closeupEnabled) {
            // Sender 2 matches the sender that timingDetectCallback accepts.
            timingDetectService.startDetect(2, tdCloseupViewConfiguration);
        }
    }

    private void stopTimingDetect() {
        timingDetectService.stopDetect(2);
        // The elements are shown after detection stops, so they do not stay hidden from a timing
        // end.
        AppUtil.runOnUiThread(() -> showCloseupViewElements());
    }

    private void stopRecording() {
        Mode.CaptureFlow captureFlow = env.getMode().getCaptureFlow();
        if (captureFlow instanceof TrackVideoFlow) {
            ((TrackVideoFlow) captureFlow).stopRecordingForCloseUp();
        }
    }

    @Override
    public void attach(@NonNull FunctionEnvironmentInterface fei) {
        super.attach(fei);
        // The presenter is created before bus registration, because a kept TrackingViewAddedEvent
        // can be delivered at registration and inflate the view, which needs the presenter.
        closeupPresenter = new CloseupPresenter(closeupContract);
        userActionService = env.getPlatformService().getService(UserActionService.class);
        resolutionService = env.getPlatformService().getService(ResolutionService.class);
        resolutionService.addResolutionCallback(resolutionCallback);
        CountDownService countDownService = env.getPlatformService()
                .getService(CountDownService.class);
        countDownService.addCallback(countDownCallback);
        cameraService = ActivityUtil.getCameraEnvironment(env.getContext()).get(CameraService.class);
        timingDetectService = env.getPlatformService().getService(TimingDetectService.class);
        timingDetectService.addCallback(timingDetectCallback);
        env.getMode().getPreviewFlow().addCaptureCallback(previewCaptureCallback);
        env.getMode().getPreviewFlow().addPreviewStateCallback(previewStateCallback);
        Mode.CaptureFlow captureFlow = env.getMode().getCaptureFlow();
        // Encoder and track-status callbacks exist only on a TrackVideoFlow; other capture flows
        // get just the capture-process callback.
        if (captureFlow instanceof TrackVideoFlow) {
            ((TrackVideoFlow) captureFlow).setEncoderStatusCallback(encoderStatusCallback);
            ((TrackVideoFlow) captureFlow).addTrackDetectStatusCallback(trackDetectStatusCallback);
        }
        fei.getBus().register(this);
        env.getMode().getCaptureFlow().addCaptureProcessCallback(captureProcessCallBack);
    }

    @Override
    public void detach(boolean onDestroy) {
        super.detach(onDestroy);
        // Clearing the flag first stops the frame path from showing the view again and stops
        // timing detection from restarting.
        closeupEnabled = false;
        timingDetectService.stopDetect(2);
        timingDetectService.removeCallback(timingDetectCallback);
        env.getMode().getPreviewFlow().removeCaptureCallback(previewCaptureCallback);
        env.getMode().getPreviewFlow().removePreviewStateCallback(previewStateCallback);
        CountDownService countDownService = env.getPlatformService()
                .getService(CountDownService.class);
        countDownService.removeCallback(countDownCallback);
        resolutionService.removeResolutionCallback(resolutionCallback);
        // Releases the small reader acquired in onPreChangeResolution before the view is removed
        // and dismissed.
        cameraService.removeSmallPreviewImageReader();
        if (closeupView != null) {
            closeupView.onDetach();
            env.getUiService().removeViewIn(closeupView, Location.PREVIEW_AREA);
            closeupView.dismiss(false);
        }
        // Resetting the timestamp means a later rotation is not measured against a stale sensor
        // time.
        captureTimestamp = 0;
        env.getBus().unregister(this);
        Mode.CaptureFlow captureFlow = env.getMode().getCaptureFlow();
        captureFlow.removeCaptureProcessCallback(captureProcessCallBack);
        if (captureFlow instanceof TrackVideoFlow) {
            ((TrackVideoFlow) captureFlow).removeTrackDetectStatusCallback(trackDetectStatusCallback);
        }
    }

    @NonNull
    @Override
    public FeatureId getFeatureId() {
        return FeatureId.VIDEO_CLOSEUP;
    }

    @Override
    public boolean isAvailable(@NonNull FunctionEnvironmentInterface fei) {
        return CameraUtil.isVideoTrackModeSupported(fei.getCharacteristics());
    }

    @Nullable
    @Override
    public String get(@NonNull ConflictParamInterface conflictParams) {
        // Whatever the conflict parameters hold, the conflict value returned is "off".
        conflictParams.isDisabled();
        return "off";
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onTrackingViewAdded(TrackingViewAddedEvent trackingViewAddedEvent) {
        Logger.i(TAG, "received TrackingViewAddedEvent and initCloseupView");
        // The view is inflated only after the tracking view exists, on the main thread. The event is
        // kept, so one posted before this function registered is heard at its registration.
        initCloseupView();
    }

    @Override
    public boolean set(@NonNull String featureValue, boolean saveValue, boolean highPriority, boolean needRestartSession) {
        if (highPriority) {
            if ("closeup_on".equals(featureValue)) {
                // Enabling also clears any pending dismissal left over from a rotation.
                closeupEnabled = true;
                shouldDismissCloseupView = false;
            } else if ("closeup_off".equals(featureValue)) {
                closeupView.dismiss(true);
            } else {
                Logger.i(TAG, "closeup function set value: " + featureValue);
            }
        }
        return super.set(featureValue, saveValue, highPriority, needRestartSession);
    }
}
