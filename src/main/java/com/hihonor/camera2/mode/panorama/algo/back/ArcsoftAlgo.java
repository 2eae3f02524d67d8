/*
 * Runs one back-camera panorama capture on top of ArcsoftPanoramaSoManager and feeds its progress
 * into the guide-bar UI. start() runs prepare() to read sizes and orientation, then initAlgo() to
 * size and start the engine and the bitmaps, then startAlgo(). Camera frames then go in through
 * addStillImage() and gyroscope samples through sendGyroscopeData(). The engine answers through
 * onNotify(): progress messages turn into a preview thumbnail and an arrow drawn on the main
 * thread, and a success message keeps the NV21 result for savePanoramaPicture(). syncObj guards
 * the end-of-algorithm flag, the engine's init, end, uninit and gyroscope calls, and the JPEG
 * write.
 */
package com.hihonor.camera2.mode.panorama.algo.back;

import R.ExifWriter;
import R.MediaProviderUtils2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.location.Location;
import android.os.Handler;
import android.util.Size;

import com.hihonor.arcsoft.core.ArcsoftPanoramaSoManager;
import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.StorageExecutor;
import com.hihonor.camera2.api.platform.service.ThumbnailExecutor;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.mode.panorama.PanoramaModeContextInterface;
import com.hihonor.camera2.mode.panorama.algo.StillImageDataInterface;
import com.hihonor.camera2.mode.panorama.back.BackPanoramaParameter;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.BitmapUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.File;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.MathUtil;
import com.hihonor.camera2.utils.MediaNameUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.hwmnote.HwMnoteInfo;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ArcsoftAlgo {


    private static final String TAG = "OSGI_NCAM_" + ArcsoftAlgo.class.getSimpleName();
    private static final int ROTATION_NORMAL = 0;
    private static final int ROTATION_90 = 90;
    private static final int ROTATION_180 = 180;
    private static final int ROTATION_270 = 270;

    private static final int GYROSCOPE_AXIS_Z = 2;

    private static final int ARCSOFT_MERR_INVALID_PARAM = 2;
    private static final int ARCSOFT_MERR_BAD_STATE = 5;
    /**
     * Tip message id from the engine; onNotify sets isMoveTooFast when it arrives, and the next
     * redraw turns that into the too-fast hint.
     */
    private static final int WARNING_TRACE_LITTLE_QUICK = 32896;
    public static final int PREVIEW_CROPPING_RATIO = 5;
    /**
     * Upper bound for the engine's maximum result width; initAlgo clamps a larger computed width
     * down to this.
     */
    private static final int MAX_DST_IMG_WIDTH = 25000;
    /**
     * Input format code given to the engine; savePanoramaPicture also reads the result buffer as
     * NV21.
     */
    private static final int IMAGE_FORMAT_NV21 = 1;
    private static final float GUIDE_BAR_SCALE_FOR_PAD_AND_TAH_FULL = 1.15f;
    private static final int INITIAL_PREVIEW_WIDTH = 1440;
    private static final int INITIAL_PREVIEW_HEIGHT = 1080;
    private static final int INITIAL_PICTURE_WIDTH = 3264;
    private static final int INITIAL_PICTURE_HEIGHT = 2448;
    private static final int APP_DIRECTION_VERTICAL = 1;
    private static final int APP_DIRECTION_HORIZONTAL = 0;
    private static final int APP_DIRECTION_PORTRAIT_VERTICAL = 1;
    private static final int APP_DIRECTION_PORTRAIT_HORIZONTAL = 0;
    private static final float PERCENT_90 = 0.90f;
    private static final int NUMBER_DOUBLE = 2;

    private static final int CALLBACK_MSG_PANORAMA_TIP = 1;
    private static final int CALLBACK_MSG_PANORAMA_SUCCESS = 2;
    private static final int CALLBACK_MSG_PANORAMA_FAILED = 3;
    private static final int CALLBACK_MSG_UPDATE_PROCESS_RESULT = 4;

    /**
     * While true, handlePreviewData skips small-preview work; startAlgo sets it and finishAlgo
     * clears it.
     */
    private boolean isTakePicture = false;
    /**
     * Read and written only under syncObj; once true, gyroscope samples are dropped and preview
     * redraws stop early.
     */
    private boolean isAlgoHasEnd = false;
    /**
     * Guarded by ArcsoftAlgo.class; a posted small-preview task returns early while this is true.
     */
    private boolean isCreateBitmap = false;
    private boolean isMoveTooFast = false;
    /**
     * Starts true, so engine errors are ignored until initAlgo succeeds; addStillImage sets it
     * again on the first real error so only one stop or exception is raised.
     */
    private boolean isStopProcessFrame = true;
    private int appPanoramaDirection = APP_DIRECTION_HORIZONTAL;
    private int cameraPreviewW = INITIAL_PREVIEW_WIDTH;
    private int cameraPreviewH = INITIAL_PREVIEW_HEIGHT;
    private int cameraPictureW = INITIAL_PICTURE_WIDTH;
    private int cameraPictureH = INITIAL_PICTURE_HEIGHT;
    private int captureOrientation = ROTATION_NORMAL;
    private int guideBarLength;
    /**
     * Countdown of redraws left to show the too-fast hint; reloaded to TOO_FAST_COUNTING_DOWN each
     * time the engine warns.
     */
    private int tooFastCountingDowNum = 0;
    private int guideBarHeight;
    private int panoramaBarHeight;
    /**
     * Single-slot save progress: clearProgress resets it to zero and getSaveProgress reads it.
     */
    private int[] jpegProgress = new int[1];

    private ArcsoftPanoramaSoManager arcsoftPanoramaSoManager;
    private ArcsoftPanoramaSoManager.InitParam initParam;
    private ArcsoftPanoramaSoManager.GyroscopeData gyroscopeData;

    private ArcsoftPanorama arcsoftPanorama;

    private Handler smallPreviewInPreviewStateHandler;
    private Bitmap directionRightBitmap;
    private Bitmap directionUpBitmap;
    private Bitmap directionDownBitmap;
    private Bitmap previewImage;
    private Bitmap dispPreviewImage;
    private PanoramaModeContextInterface panoramaModeContext;
    private float currentArrowX = 0.0f;
    private float currentArrowY = 0.0f;

    /**
     * With ZSL on, a warning keeps the too-fast hint for 8 redraws: the counter is set to 8
     * (shown), then drops to 7 through 1 (shown), and at 0 the hint goes.
     */
    private static final int TOO_FAST_COUNTING_DOWN = 8;

    /**
     * Hint hysteresis: when the current hint is the id the hint methods return for the middle
     * band, the band is 1/3 to 2/3 of the display; otherwise it narrows to 2/5 to 3/5 (second
     * ratio), so the centred hint comes back only nearer the middle.
     */
    private static final float WARNING_HINT_FIRST_RATION = 3.0f;
    private static final float WARNING_HINT_SECOND_RATION = 5.0f;

    private static final int QUALITY = 100;
    private static final int ARROW_STOP_MARGIN = 5;

    /**
     * One lock for the engine lifecycle calls, isAlgoHasEnd and the file write, so a sample or
     * redraw cannot race uninit.
     */
    private final Object syncObj = new Object();
    private Point lineBeginPoint = new Point();
    private Point lineEndPoint = new Point();
    /**
     * Last offset the engine reported for the arrow; the arrow code overwrites one of its axes
     * with a mapped guide-bar coordinate.
     */
    private Point detectCurrentPoint = new Point();
    /**
     * Result kept by the success message and cleared by savePanoramaPicture, so each result is
     * written at most once.
     */
    private ArcsoftPanoramaResultOutput resultCallbackObject = null;

    /**
     * constructor
     *
     * @param panoramaModeContext panoramaModeContext
     * @param arcsoftPanorama arcsoftPanorama
     */
    public ArcsoftAlgo(final PanoramaModeContextInterface panoramaModeContext,
                       final ArcsoftPanorama arcsoftPanorama) {
        this.panoramaModeContext = panoramaModeContext;
        this.arcsoftPanorama = arcsoftPanorama;
        // Background looper for small-preview conversion, so YUV decoding stays off the caller's
        // thread.
        smallPreviewInPreviewStateHandler = new Handler(HandlerThreadUtil.getLooper());
    }

    /**
     * Handles a progress message: keeps the new arrow offset and replaces previewImage with the
     * engine's thumbnail, whose size then comes from the engine. Drawing is then moved to the main
     * thread.
     */
    private void onPanoramaProgress(ArcsoftPanoramaProgressOutput callbackObject) {
        if (callbackObject.getProgressOutputOffset() != null) {
            Logger.d(TAG, "For the arrow, the new coordinate_x is "
                    + callbackObject.getProgressOutputOffset().x + ", the coordinate_y is "
                    + callbackObject.getProgressOutputOffset().y);
            // A null offset keeps the previous point, so the arrow stays where it was.
            detectCurrentPoint = callbackObject.getProgressOutputOffset();
        }

        Logger.d(TAG, "In new smallPreviewImage, the height is " + callbackObject.getHeight()
                + ", the width is " + callbackObject.getWidth());
        previewImage = YuvUtils.createBitmap(callbackObject.getProgressPicture(),
                callbackObject.getWidth(), callbackObject.getHeight());

        HandlerThreadUtil.runOnMainThread(() -> drawPanoramaPreviewImage());
    }

    /**
     * Picks the stitch direction and the maximum result width. A horizontal app direction uses
     * code 3 and the picture width. Otherwise it uses 1 in portrait or 0 in landscape, with the
     * picture height. Example: 3264 wide and a guide-bar ratio of 10 gives 32640, which initAlgo
     * then caps at 25000.
     */
    private void setDirection(ArcsoftPanoramaSoManager.InitParam initParam) {
        float scaleRatio = calculateScaleRatio();

        int arcsoftResultWidth;
        Logger.d(TAG, "appPanoramaDirection is " + appPanoramaDirection + ", scaleRatio is "
                + scaleRatio);
        if (APP_DIRECTION_HORIZONTAL != appPanoramaDirection) {
            initParam.setStitchDirection(isScreenPortrait() ?
                    APP_DIRECTION_PORTRAIT_VERTICAL : APP_DIRECTION_PORTRAIT_HORIZONTAL);
            arcsoftResultWidth = cameraPictureH;
        } else {
            initParam.setStitchDirection(3);
            arcsoftResultWidth = cameraPictureW;
        }
        initParam.setMaxResultWidth((int)(arcsoftResultWidth * scaleRatio));
    }

    /**
     * Fills guideBarHeight from the layout Size width and guideBarLength from its height, then
     * returns length/height. Example: 1000 by 100 gives 10. createBitmap and the arrow code later
     * reuse these fields.
     */
    private float calculateScaleRatio() {
        Logger.d(TAG, "isScreenPortrait = " + isScreenPortrait() + ", isHorizontalShot = "
                + isHorizontalShot() + ", captureOrientation is " + captureOrientation);
        Size guideBarLayoutSize = ArcsoftAlgo.getGuideBarLayoutSize(isHorizontalShot(),
                isScreenPortrait());

        guideBarHeight = guideBarLayoutSize.getWidth();
        guideBarLength = guideBarLayoutSize.getHeight();
        Logger.d(TAG, "panoramaBarHeight is " + panoramaBarHeight + ", guideBarLength is "
                + guideBarLength + ", guideBarHeight is " + guideBarHeight);
        return (float) guideBarLength / (float) guideBarHeight;
    }

    /**
     * addStillImage
     *
     * @param rawData panoramaFrame
     */
    public void addStillImage(StillImageDataInterface rawData) {
        if (rawData == null || arcsoftPanoramaSoManager == null || arcsoftPanorama == null) {
            Logger.e(TAG,
                    "The frame data to be stilled is null or arcsoftPanoramaSoManager or "
                            + "arcsoftPanorama is null.");
            return;
        }
        // Any other StillImageDataInterface is replaced by a fresh default instance rather than
        // being read.
        ArcsoftBackStillImageData panoramaFrame = new ArcsoftBackStillImageData();
        if (rawData instanceof ArcsoftBackStillImageData) {
            panoramaFrame = (ArcsoftBackStillImageData)rawData;
        }

        int errorCode =
                arcsoftPanoramaSoManager.processFrameData(panoramaFrame.getFrameBytes());
        // Zero means the frame was accepted and the bad-state code is ignored. Any other error
        // acts only once, while the stop flag is still false.
        if (errorCode == 0) {
            return;
        }

        if (errorCode == ARCSOFT_MERR_BAD_STATE) {
            return;
        }

        if (isStopProcessFrame) {
            return;
        }

        isStopProcessFrame = true;
        // An invalid-parameter error goes down the exception path; every other error asks for a
        // normal manual stop.
        if (errorCode == ARCSOFT_MERR_INVALID_PARAM) {
            Logger.e(TAG,
                    "Cancel panorama process because of MERR_INVALID_PARAM from algo during " +
                            "process");
            arcsoftPanorama.onException();
        } else {
            Logger.e(TAG,
                    "End panorama process because of other error from algo during process: "
                            + errorCode);
            arcsoftPanorama.stopAlgoManually();
        }
    }

    /**
     * clearResources
     */
    public void clearResources() {
        // Resets the shared UI parameter and notifies listeners, then drops the bitmap references;
        // prepare reloads the arrows on the next start.
        BackPanoramaParameter param = BackPanoramaParameter.instance();
        if (param != null) {
            param.clear();
            param.notifyParameterChanged(BackPanoramaParameter.class, null);
        }
        directionRightBitmap = null;
        directionUpBitmap = null;
        directionDownBitmap = null;

        dispPreviewImage = null;
        previewImage = null;
    }

    /**
     * Runs only while previewImage is null. The preview is thumbnail height by thumbnail width,
     * which initAlgo set to the guide-bar height and length. The display bitmap is length by
     * height for horizontal stitching and is rotated for vertical.
     */
    private void createBitmap(ArcsoftPanoramaSoManager.InitParam param) {
        if (previewImage == null) {
            if (appPanoramaDirection != APP_DIRECTION_VERTICAL) {
                previewImage = Bitmap.createBitmap(param.getResultThumbnailHeight(),
                        param.getResultThumbnailWidth(), Bitmap.Config.ARGB_8888);
                dispPreviewImage = Bitmap
                        .createBitmap(guideBarLength, guideBarHeight, Bitmap.Config.ARGB_8888);
            } else {
                previewImage = Bitmap.createBitmap(param.getResultThumbnailHeight(),
                        param.getResultThumbnailWidth(), Bitmap.Config.ARGB_8888);
                dispPreviewImage = Bitmap
                        .createBitmap(guideBarHeight, guideBarLength, Bitmap.Config.ARGB_8888);
            }
        }
    }

    /**
     * setTakePicture
     *
     * @param takePicture takePicture
     */
    public void setTakePicture(boolean takePicture) {
        isTakePicture = takePicture;
    }

    /**
     * finishAlgo
     */
    public void finishAlgo() {
        // Needs a prior successful initAlgo, since it calls the engine directly. Marking the end
        // under the lock stops later gyroscope pushes and redraws.
        synchronized (syncObj) {
            isTakePicture = false;
            arcsoftPanoramaSoManager.uninitArcsoftPanoramaAlgo();
            isAlgoHasEnd = true;
        }
    }

    /**
     * endAlgo
     */
    public void endAlgo() {
        // Only the engine call is made under the lock; a non-zero result is logged and reported as
        // an exception outside it.
        int error;
        synchronized (syncObj) {
            error = arcsoftPanoramaSoManager.endArcsoftPanoramaAlgo();
        }
        if (0 != error) {
            Logger.e(TAG, "Fail to stop arcsoft panorama algo: " + error);
            arcsoftPanorama.onException();
        }
    }

    /**
     * getSaveProgress
     *
     * @return jpegProgress[0]
     */
    public int getSaveProgress() {
        return jpegProgress[0];
    }

    /**
     * Adds 90 degrees modulo 360 (0→90, 90→180, 180→270, 270→0); any other value also maps to 90.
     */
    private int rotatePictureOrientation(int panoramaPictureOrientation) {
        int rotatePictureOrientation;
        switch (panoramaPictureOrientation) {
            case ROTATION_90:
                rotatePictureOrientation = ROTATION_180;
                break;
            case ROTATION_180:
                rotatePictureOrientation = ROTATION_270;
                break;
            case ROTATION_270:
                rotatePictureOrientation = ROTATION_NORMAL;
                break;
            default:
                rotatePictureOrientation = ROTATION_90;
                break;
        }

        return rotatePictureOrientation;
    }

    private boolean isPreviewImageRecycled() {
        return previewImage == null || previewImage.isRecycled();
    }

    private boolean isDispPreviewImageRecycled() {
        return dispPreviewImage == null || dispPreviewImage.isRecycled();
    }

    /**
     * Main-thread redraw after each progress message. It composes the thumbnail, the optional ZSL
     * line and the arrow into dispPreviewImage, updates the hint, and publishes the bitmap through
     * BackPanoramaParameter. The display-preview draw flag is cleared on every exit path.
     */
    private void drawPanoramaPreviewImage() {
        Logger.d(TAG, "Enter drawPanoramaPreviewImage");
        if (isPreviewImageRecycled() || isDispPreviewImageRecycled() || YuvUtils.isSmallPreviewImageRecycled()) {
            BackPanoramaParameter.instance().setDisplayPreviewDrawFlag(false);
            return;
        }

        // draw position bar
        synchronized (syncObj) {
            if (isAlgoHasEnd) {
                BackPanoramaParameter.instance().setDisplayPreviewDrawFlag(false);
                return;
            }
        }

        int previewWidth = previewImage.getWidth();
        int previewHeight = previewImage.getHeight();
        Logger.d(TAG,
                "previewImage.width is " + previewWidth + ", height is " + previewHeight);
        Canvas canvas;
        int displayWidth;
        int displayHeight;
        displayWidth = dispPreviewImage.getWidth();
        displayHeight = dispPreviewImage.getHeight();
        canvas = new Canvas(dispPreviewImage);
        // The same display bitmap is reused each frame, so it is cleared with SRC mode to make
        // stale pixels fully transparent.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        Logger.d(TAG, "displayWidth = " + displayWidth + ", displayHeight = " + displayHeight
                + ", previewWidth = " + previewWidth + ", previewHeight = " + previewHeight);

        Rect rect;
        // For vertical stitching at capture orientation 0 or 180, the thumbnail sits at the bottom
        // of the display bitmap. Every other case places it at the top-left.
        if (appPanoramaDirection != APP_DIRECTION_VERTICAL) {
            rect = new Rect(0, 0, previewWidth, previewHeight);
        } else {
            if (captureOrientation == ROTATION_NORMAL || captureOrientation == ROTATION_180) {
                rect = new Rect(0, displayHeight - previewHeight, previewWidth, displayHeight);
            } else {
                rect = new Rect(0, 0, previewWidth, previewHeight);
            }
        }

        updateLineBeginAndEndPoints();

        if (CameraUtil.isZslOn()) {
            DevkitUiUtil.drawLinesInPanoramaMode(canvas, lineBeginPoint, lineEndPoint);
        }

        // draw arcsoft preview
        canvas.drawBitmap(previewImage, null, rect, null);

        drawArrows(canvas);

        // update hint id
        updateHint();

        BackPanoramaParameter.instance().setDisplayPreviewDrawFlag(false);

        BackPanoramaParameter parameter = BackPanoramaParameter.instance();
        parameter.setGuideBarImage(dispPreviewImage);
        parameter.notifyParameterChanged(BackPanoramaParameter.class, null);
    }

    /**
     * Takes the band-based hint, overrides it with the too-fast id while the ZSL countdown is
     * live, and then clears the warning flag so only a fresh engine tip restarts the countdown.
     */
    private void updateHint() {
        int hintId = getWarningHintId();

        if (CameraUtil.isZslOn() && isMoveTooFast()) {
            hintId = -2029649914;
        }

        BackPanoramaParameter.instance().setHintId(hintId);
        isMoveTooFast = false;
    }

    /**
     * Short-circuited in updateHint, so the counter only moves when ZSL is on. Each call either
     * reloads it or decrements it.
     */
    private boolean isMoveTooFast() {
        if (CameraUtil.isZslOn()) {
            tooFastCountingDowNum = isMoveTooFast ? TOO_FAST_COUNTING_DOWN : tooFastCountingDowNum - 1;
            return tooFastCountingDowNum > 0;
        }

        return  false;
    }

    /**
     * Chooses the band ratio from the hint currently shown, so the previous result feeds the next
     * decision. It then checks the cross-axis position in the display bitmap.
     */
    private int getWarningHintId() {
        int hintId = BackPanoramaParameter.instance().getHintId();
        int width = dispPreviewImage.getWidth();
        int height = dispPreviewImage.getHeight();
        final float currentRation = hintId == -2029649909 ?
                1.0f / WARNING_HINT_FIRST_RATION : NUMBER_DOUBLE / WARNING_HINT_SECOND_RATION;
        Logger.d(TAG, "currentRation is " + currentRation);

        if (isHorizontalShot()) {
            hintId = getHintIdWhenHorizontalSlot(width, height, currentRation);
        } else {
            hintId = getHintIdWhenNotHorizontalSlot(width, height, currentRation);
        }

        return hintId;
    }

    /**
     * Sets the ZSL guide line from the far edge of the drawn thumbnail to the end of the display
     * bitmap, along its centre. ARROW_STOP_MARGIN / NUMBER_DOUBLE is integer 5/2 = 2, so the line
     * stops 2 pixels short of the edge.
     */
    private void updateLineBeginAndEndPoints() {
        if (isScreenPortrait()) {
            if (!isHorizontalShot()) {
                lineBeginPoint.x = dispPreviewImage.getWidth() / NUMBER_DOUBLE;
                lineBeginPoint.y = ARROW_STOP_MARGIN / NUMBER_DOUBLE;
                lineEndPoint.x = dispPreviewImage.getWidth() / NUMBER_DOUBLE;
                lineEndPoint.y = dispPreviewImage.getHeight() - previewImage.getHeight();
            } else {
                lineBeginPoint.x = previewImage.getWidth();
                lineBeginPoint.y = dispPreviewImage.getHeight() / NUMBER_DOUBLE;
                lineEndPoint.x = dispPreviewImage.getWidth() - ARROW_STOP_MARGIN / NUMBER_DOUBLE;
                lineEndPoint.y = dispPreviewImage.getHeight() / NUMBER_DOUBLE;
            }
        } else {
            if (isHorizontalShot()) {
                lineBeginPoint.x = dispPreviewImage.getWidth() / NUMBER_DOUBLE;
                lineBeginPoint.y = previewImage.getHeight();
                lineEndPoint.x = dispPreviewImage.getWidth() / NUMBER_DOUBLE;
                lineEndPoint.y = dispPreviewImage.getHeight() - ARROW_STOP_MARGIN / NUMBER_DOUBLE;
            } else {
                lineBeginPoint.x = previewImage.getWidth();
                lineBeginPoint.y = dispPreviewImage.getHeight() / NUMBER_DOUBLE;
                lineEndPoint.x = dispPreviewImage.getWidth() - ARROW_STOP_MARGIN / NUMBER_DOUBLE;
                lineEndPoint.y = dispPreviewImage.getHeight() / NUMBER_DOUBLE;
            }
        }
    }

    /**
     * Maps the engine offset onto the guide bar as offset * guideBarLength / maxResultWidth +
     * guideBarHeight / 2, in integer math. Example: 250 * 1000 / 25000 + 50 = 60. The arrow sits
     * deltaOffset past the thumbnail, clamped so it stays ARROW_STOP_MARGIN inside the display.
     */
    private Bitmap getArrowInHorizontalShot(int displayWidth, int displayHeight,
            int deltaOffset) {
        Bitmap tempArrowBitmap;
        if (isScreenPortrait()) {
            detectCurrentPoint.y = detectCurrentPoint.x * guideBarLength
                    / initParam.getMaxResultWidth() + (guideBarHeight) / 2;
            tempArrowBitmap = directionRightBitmap;
            currentArrowX = MathUtil.min(displayWidth - ARROW_STOP_MARGIN - directionRightBitmap
                            .getWidth(), (float) previewImage.getWidth() + deltaOffset);
            currentArrowY = detectCurrentPoint.y - tempArrowBitmap.getHeight() / 2;
        } else {
            detectCurrentPoint.x = detectCurrentPoint.y * guideBarLength
                    / initParam.getMaxResultWidth() + (guideBarHeight) / 2;
            tempArrowBitmap = directionDownBitmap;
            currentArrowX = detectCurrentPoint.x - tempArrowBitmap.getWidth() / 2;
            currentArrowY = MathUtil.min(displayHeight - ARROW_STOP_MARGIN - directionDownBitmap
                    .getHeight(), (float) previewImage.getHeight() + deltaOffset);
        }

        return tempArrowBitmap;
    }

    /**
     * Same mapping as the horizontal case, but the arrow advances upward in portrait and rightward
     * in landscape. A zero sum of maxResultWidth and guideBarHeight returns null before any
     * division.
     */
    private Bitmap getArrowInNonHorizontalShot(int displayWidth, int displayHeight,
            int deltaOffset) {
        if (initParam.getMaxResultWidth() + guideBarHeight == 0) {
            return null;
        }

        Bitmap tempArrowBitmap;
        if (isScreenPortrait()) {
            detectCurrentPoint.x = detectCurrentPoint.y * guideBarLength
                    / initParam.getMaxResultWidth() + (guideBarHeight) / 2;
            tempArrowBitmap = directionUpBitmap;
            currentArrowX = detectCurrentPoint.x - tempArrowBitmap.getWidth() / 2;
            // Upward movement: the arrow starts above the bottom-anchored thumbnail by deltaOffset
            // and is kept at least ARROW_STOP_MARGIN from the top.
            currentArrowY = MathUtil.max((float) ARROW_STOP_MARGIN,
                    (float) (displayHeight - previewImage.getHeight() - directionUpBitmap.getHeight())
                            - deltaOffset);
        } else {
            detectCurrentPoint.y = detectCurrentPoint.x * guideBarLength
                    / initParam.getMaxResultWidth() + (guideBarHeight) / 2;
            tempArrowBitmap = directionRightBitmap;
            currentArrowX = MathUtil.min(displayWidth - ARROW_STOP_MARGIN - directionRightBitmap
                            .getWidth(), (float) previewImage.getWidth() + deltaOffset);
            currentArrowY = detectCurrentPoint.y - tempArrowBitmap.getHeight() / 2;
        }

        return tempArrowBitmap;
    }

    private void drawArrows(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        int displayWidth = dispPreviewImage.getWidth();
        int displayHeight = dispPreviewImage.getHeight();
        // Gap between the thumbnail edge and the arrow, read from a dimension resource and
        // converted to the base scale.
        int deltaOffset =  AppUtil.toBaseDimension(AppUtil.getDimensionPixelSize(
                R.dimen.guide_bar_to_arrow_distance));

        Bitmap tempArrowBitmap;
        if (isHorizontalShot()) {
            tempArrowBitmap = getArrowInHorizontalShot(displayWidth, displayHeight, deltaOffset);
        } else {
            tempArrowBitmap = getArrowInNonHorizontalShot(displayWidth, displayHeight, deltaOffset);
        }

        Logger.d(TAG, "currentArrowX is " + currentArrowX + ", currentArrowY is "
                + currentArrowY);
        canvas.drawBitmap(tempArrowBitmap, currentArrowX, currentArrowY, null);
    }

    /**
     * initialize, then start; false as soon as a step fails.
     */
    public boolean start() {
        // prepare always runs; because of &&, startAlgo runs only when initAlgo succeeds.
        prepare();
        return initAlgo() && startAlgo();
    }

    /**
     * Builds a new engine, its init parameters and a gyroscope holder on every call. It sizes the
     * result from the picture and the guide bar, starts the engine, and only then creates the
     * bitmaps and registers the sensor.
     */
    private boolean initAlgo() {
        Log log = Log.begin(TAG, "init arcsoft panorama algo");
        if (!ArcsoftPanoramaSoManager.isArcsoftPanoramaSupported()) {
            return false;
        }
        if (arcsoftPanoramaSoManager != null) {
            Logger.d(TAG, "Reset arcsoftPanoramaSoManager to null");
            arcsoftPanoramaSoManager = null;
        }
        arcsoftPanoramaSoManager = new ArcsoftPanoramaSoManager();
        initParam = new ArcsoftPanoramaSoManager.InitParam();
        gyroscopeData = new ArcsoftPanoramaSoManager.GyroscopeData();
        initParam.setImageFormat(IMAGE_FORMAT_NV21);
        initParam.setImageWidth(cameraPictureW);
        initParam.setImageHeight(cameraPictureH);
        // Horizontal app direction when screen orientation and shot direction agree, as defined by
        // isPhoneAndAppDirectionApeak; vertical otherwise.
        if (isPhoneAndAppDirectionApeak()) {
            appPanoramaDirection = APP_DIRECTION_HORIZONTAL;
        } else {
            appPanoramaDirection = APP_DIRECTION_VERTICAL;
        }

        setDirection(initParam);

        // Example: a computed width of 32640 becomes 25000, with scale 25000/32640 ≈ 0.766.
        if (initParam.getMaxResultWidth() > MAX_DST_IMG_WIDTH) {
            float scale = MAX_DST_IMG_WIDTH / (float)initParam.getMaxResultWidth();
            initParam.setMaxResultWidth(MAX_DST_IMG_WIDTH);
            initParam.setResultThumbnailWidth((int)(initParam.getResultThumbnailWidth() * scale));
        }

        // The engine thumbnail matches the guide bar, so progress images fit the display bitmap.
        initParam.setResultThumbnailWidth(guideBarLength);
        initParam.setResultThumbnailHeight(guideBarHeight);
        Logger.d(TAG, "InitParam.resultThumbnailWidth = " + initParam.getResultThumbnailWidth());
        Logger.d(TAG, "InitParam.resultThumbnailHeight = " + initParam.getResultThumbnailHeight());

        synchronized (syncObj) {
            // The init call returns a long, and zero counts as failure: frame capture is switched
            // off and start() returns false.
            long error = arcsoftPanoramaSoManager.initArcsoftPanoramaAlgo(this, initParam);
            if (0 == error) {
                Logger.e(TAG, "Fail to init arcsoft panorama algorithm");
                setCanHandleFrame(false);
                return false;
            }
        }
        // After a successful init, frame errors become live, the bitmaps are created from the
        // guide-bar sizes that setDirection filled, and gyroscope samples start to flow.
        arcsoftPanoramaSoManager.setStoppingAlog(false);
        isStopProcessFrame = false;
        createBitmap(initParam);
        arcsoftPanorama.registerSensor();
        log.end();
        return true;
    }

    private boolean startAlgo() {
        // Marks capture as running, which stops handlePreviewData from producing small previews.
        isTakePicture = true;
        return true;
    }

    private boolean isHorizontalShot() {
        return arcsoftPanorama.isHorizontalShot();
    }

    /**
     * setCanHandleFrame
     *
     * @param canHandle canHandle
     */
    public void setCanHandleFrame(boolean canHandle) {
        if (arcsoftPanorama  != null) {
            arcsoftPanorama.setCanCaptureFrame(canHandle);
        }
    }

    /**
     * True when portrait with a horizontal shot, or landscape with a vertical shot: that is, when
     * both are true or both are false.
     */
    private boolean isPhoneAndAppDirectionApeak() {
        return ((isScreenPortrait()) && isHorizontalShot())
                || (!isScreenPortrait() && !isHorizontalShot());
    }

    /**
     * Orientations 0 and 180 count as portrait; 90, 270 and any other value count as landscape.
     */
    private boolean isScreenPortrait() {
        return panoramaModeContext.getOrientation() == ROTATION_NORMAL
                || panoramaModeContext.getOrientation() == ROTATION_180;
    }

    /**
     * sendGyroscopeData
     *
     * @param values           values
     * @param timestamp        timestamp
     * @param sensorAccuracy   sensorAccuracy
     */
    public void sendGyroscopeData(float[] values, long timestamp, int sensorAccuracy) {
        synchronized (syncObj) {
            // Needs at least three axes, drops samples after the end or before the first init, and
            // passes sensorAccuracy to the engine as its sensor type.
            if (values.length <= GYROSCOPE_AXIS_Z || isAlgoHasEnd || gyroscopeData == null) {
                return;
            }

            gyroscopeData.setAxisX(values[0]);
            gyroscopeData.setAxisY(values[1]);
            gyroscopeData.setAxisZ(values[2]);
            gyroscopeData.setTimestamp(timestamp);
            gyroscopeData.setSensorType(sensorAccuracy);
            arcsoftPanoramaSoManager.sendGyroscopeData(gyroscopeData);
        }
    }

    /**
     * Refreshes the preview and picture sizes, keeping the earlier or initial values when the
     * context returns null. It snapshots the orientation for later rotation and placement, and
     * loads each arrow bitmap once until clearResources. panoramaBarHeight is only logged.
     */
    private void prepare() {
        Size previewSize = panoramaModeContext.getPreviewSize();
        if (previewSize != null) {
            cameraPreviewW = previewSize.getWidth();
            cameraPreviewH = previewSize.getHeight();
        }
        Logger.d(TAG, "mCameraPreviewW = " + cameraPreviewW);
        Logger.d(TAG, "mCameraPreviewH = " + cameraPreviewH);

        Size postPictureSize = panoramaModeContext.getPostPictureSize();
        if (postPictureSize != null) {
            cameraPictureW = postPictureSize.getWidth();
            cameraPictureH = postPictureSize.getHeight();
        }
        Logger.d(TAG, "mCameraPictureW = " + cameraPictureW);
        Logger.d(TAG, "mCameraPictureH = " + cameraPictureH);

        captureOrientation = panoramaModeContext.getOrientation();
        synchronized (syncObj) {
            isAlgoHasEnd = false;
        }

        if (directionRightBitmap == null) {
            directionRightBitmap = BitmapUtil.getBitmap(panoramaModeContext.getContext(),
                    R.drawable.direction_right);
        }
        if (directionUpBitmap == null) {
            directionUpBitmap = BitmapUtil.getBitmap(panoramaModeContext.getContext(),
                    R.drawable.direction_up);
        }
        if (directionDownBitmap == null) {
            directionDownBitmap = BitmapUtil.getBitmap(panoramaModeContext.getContext(),
                    R.drawable.direction_down);
        }
        panoramaBarHeight =
                ArcsoftAlgo.getGuideBarLayoutSize(isHorizontalShot(), isScreenPortrait())
                        .getWidth();
        clearProgress();
    }

    /**
     * For each of 0, 180, 270 and 90, it compares one coordinate with the band [ratio, 1-ratio];
     * 180 and 90 mirror the side ids of 0 and 270. Example: height 100, ratio 2/5 gives band
     * 40..60, and y=30 at 0 yields the lower-side id. Other orientations keep the default.
     */
    private int getHintIdWhenHorizontalSlot(int displayWidth, int displayHeight, float currentRation) {
        int hintId = -2029649909;
        if (panoramaModeContext.getOrientation() == 0) {
            if (detectCurrentPoint.y < (int) (displayHeight * currentRation)) {
                hintId = -2029649910;
            } else if (detectCurrentPoint.y <= (int) (displayHeight * (1.0f - currentRation))) {
                hintId = -2029649909;
            } else {
                hintId = -2029649913;
            }
        } else if (panoramaModeContext.getOrientation() == 180) {
            if (detectCurrentPoint.y >= (int) (displayHeight * (currentRation))) {
                if (detectCurrentPoint.y <= (int) (displayHeight * (1.0f - currentRation))) {
                    hintId = -2029649909;
                } else {
                    hintId = -2029649910;
                }
            } else {
                hintId = -2029649913;
            }
        } else if (panoramaModeContext.getOrientation() == 270) {
            if (detectCurrentPoint.x > (int) (displayWidth * (1.0f - currentRation))) {
                hintId = -2029649910;
            } else if (detectCurrentPoint.x >= (int) (displayWidth * currentRation)) {
                hintId = -2029649909;
            } else {
                hintId = -2029649913;
            }
        } else if (panoramaModeContext.getOrientation() == 90) {
            if (detectCurrentPoint.x <= (int) (displayWidth * (1.0f - currentRation))) {
                if (detectCurrentPoint.x < (int) (displayWidth * (currentRation))) {
                    hintId = -2029649910;
                } else {
                    hintId = -2029649909;
                }
            } else {
                hintId = -2029649913;
            }
        }
        return hintId;
    }

    /**
     * Mirror of the horizontal case on the other axis (x at 0 and 180, y at 270 and 90), with its
     * own pair of side ids.
     */
    private int getHintIdWhenNotHorizontalSlot(int displayWidth, int displayHeight, float currentRation) {
        int hintId = -2029649909;
        if (panoramaModeContext.getOrientation() == 0) {
            if (detectCurrentPoint.x < (int) (displayWidth * (currentRation))) {
                hintId = -2029649912;
            } else if (detectCurrentPoint.x <= (int) (displayWidth * (1.0f - currentRation))) {
                hintId = -2029649909;
            } else {
                hintId = -2029649911;
            }
        } else if (panoramaModeContext.getOrientation() == 180) {
            if (detectCurrentPoint.x >= (int) (displayWidth * (currentRation))) {
                if (detectCurrentPoint.x <= (int) (displayWidth * (1.0f - currentRation))) {
                    hintId = -2029649909;
                } else {
                    hintId = -2029649912;
                }
            } else {
                hintId = -2029649911;
            }
        } else if (panoramaModeContext.getOrientation() == 270) {
            if (detectCurrentPoint.y < (int) (displayHeight * (currentRation))) {
                hintId = -2029649912;
            } else if (detectCurrentPoint.y <= (int) (displayHeight * (1.0f - currentRation))) {
                hintId = -2029649909;
            } else {
                hintId = -2029649911;
            }
        } else if (panoramaModeContext.getOrientation() == 90) {
            if (detectCurrentPoint.y >= (int) (displayHeight * (currentRation))) {
                if (detectCurrentPoint.y <= (int) (displayHeight * (1.0f - currentRation))) {
                    hintId = -2029649909;
                } else {
                    hintId = -2029649912;
                }
            } else {
                hintId = -2029649911;
            }
        }
        return hintId;
    }

    /**
     * Resets both the local and the shared save progress and notifies listeners by parameter key.
     */
    private void clearProgress() {
        jpegProgress[0] = 0;
        BackPanoramaParameter.instance().setSaveProgress(0);
        BackPanoramaParameter.instance().notifyParameterChanged(
                null, "save_progress_parameter");
    }

    /**
     * savePanoramaPicture
     */
    public void savePanoramaPicture() {
        // Does nothing unless a success result is waiting and the save directory can be created.
        Log log = Log.begin(TAG, "savePanoramaPicture");
        if (resultCallbackObject == null || resultCallbackObject.getResultData() == null) {
            return;
        }

        String title = MediaNameUtil.createJpegName(System.currentTimeMillis());
        String path = getSavePath();
        if (!FileUtil.makeAndCheckDirectory(path)) {
            return;
        }
        String fileName = path + title + ".jpg";
        // The NV21 result is compressed to a quality-100 JPEG under syncObj. The finally block
        // clears the result even on failure, and a missing file ends the save before thumbnail,
        // EXIF or media insertion.
        synchronized (syncObj) {
            File file = new File(fileName);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                YuvImage image = new YuvImage(resultCallbackObject.getResultData(),
                        ImageFormat.NV21, resultCallbackObject.getWidth(),
                        resultCallbackObject.getHeight(), null);
                Rect rect = new Rect(0, 0, image.getWidth(), image.getHeight());
                image.compressToJpeg(rect, QUALITY, out);
            } catch (FileNotFoundException fileNotFoundException) {
                Logger.e(TAG, "Fail to create FileOutputStream to save capture result because of "
                        + "FileNotFoundException");
                return;
            } finally {
                resultCallbackObject = null;
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ioException) {
                    Logger.e(TAG, "Fail to close FileOutputStream");
                }
            }
        }

        // The file is written unrotated; the rotated capture orientation goes into the thumbnail,
        // the EXIF and the media entry instead.
        int rotatePictureOrientation = rotatePictureOrientation(captureOrientation);
        setResultBitMap(fileName, rotatePictureOrientation);

        Location location = panoramaModeContext.getGpsLocation();
        ExifWriter.writeExif(fileName, location, rotatePictureOrientation, new HwMnoteInfo(false, 8));
        if (panoramaModeContext.getContext() != null) {
            MediaProviderUtils2.insertImage(panoramaModeContext.getContext().getContentResolver(),
                    fileName, rotatePictureOrientation, location);
        }
        if (panoramaModeContext.getStorageService() != null) {
            ((StorageExecutor)panoramaModeContext.getStorageService()).updateStorageSpace(null);
        }
        log.end();
    }

    /**
     * Uses the storage service's preferred path and falls back to a fixed camera directory when
     * there is none.
     */
    private String getSavePath() {
        String savepath = null;
        if (panoramaModeContext.getStorageService() != null) {
            savepath = ((StorageExecutor)panoramaModeContext.getStorageService()).
                    getCameraPreferStoragePath();
        }
        if (savepath == null) {
            savepath = "/storage/emulated/0/DCIM/Camera/";
        }
        return savepath;
    }

    /**
     * Decodes the saved file with size argument 540 and the given orientation, squares it, and
     * sends it to the thumbnail service if there is one.
     */
    private void setResultBitMap(String path, int rotatePictureOrientation) {
        int finalOrientation = rotatePictureOrientation;
        Bitmap rawBitmap = Util.makeBitmap(new File(path), 540,
                finalOrientation);
        Bitmap bitmap = Util.makeSquareBitmap(rawBitmap, true);
        if (panoramaModeContext.getThumbnailService() != null) {
            ((ThumbnailExecutor)panoramaModeContext.getThumbnailService())
            .updateThumbnail(bitmap);
        }
    }

    /**
     * ArcsoftAlgo onNotify
     *
     * @param msgType msgType
     * @param pack pack
     * @return int
     */
    public int onNotify(int msgType, Object pack) {
        // A null payload reports an exception and returns 1; every other message returns 0. Each
        // case casts the payload to the type its message carries.
        if (pack == null) {
            Logger.e(TAG, "Callback object is null");
            arcsoftPanorama.onException();
            return 1;
        }
        switch (msgType) {
            case CALLBACK_MSG_PANORAMA_TIP:
                Integer algoMessageId = (Integer)pack;
                Logger.d(TAG, "The CALLBACK_MSG_PANORAMA_TIP is "
                        + algoMessageId.toString());
                if (algoMessageId == WARNING_TRACE_LITTLE_QUICK) {
                    isMoveTooFast = true;
                }
                break;
            case CALLBACK_MSG_UPDATE_PROCESS_RESULT:
                onPanoramaProgress((ArcsoftPanoramaProgressOutput)pack);
                break;
            case CALLBACK_MSG_PANORAMA_FAILED:
                Logger.e(TAG, "Algorithm process failed");
                arcsoftPanorama.onException();
                break;
            // On success, frame capture and the sensor stop first. The result is kept only if it
            // has the expected type, and then the state switch and the saved callback follow.
            case CALLBACK_MSG_PANORAMA_SUCCESS:
                Log log = Log.begin(TAG, "CALLBACK_MSG_PANORAMA_SUCCESS");
                setCanHandleFrame(false);
                arcsoftPanorama.unRegisterSensor();
                if (pack instanceof ArcsoftPanoramaResultOutput) {
                    resultCallbackObject = (ArcsoftPanoramaResultOutput)pack;
                }
                arcsoftPanorama.switchAlgoState();
                arcsoftPanorama.onPanoramaSaved();
                log.end();
                break;
            default:
                break;
        }

        return 0;
    }

    /**
     * handlePreviewData
     *
     * @param yuvData  yuvData
     * @param cameraWidth cameraWidth
     * @param cameraHeight cameraHeight
     */
    public void handlePreviewData(final byte[] yuvData, final int cameraWidth,
                      final int cameraHeight) {
        // Skipped during capture. Otherwise one posted task turns the YUV frame into the small
        // preview, and tasks that find isCreateBitmap set return early.
        if (isTakePicture) {
            return;
        }

        smallPreviewInPreviewStateHandler.post(new Runnable() {

            @Override
            public void run() {
                synchronized (ArcsoftAlgo.class) {
                    if (isCreateBitmap) {
                        return;
                    }
                }
                synchronized (ArcsoftAlgo.class) {
                    isCreateBitmap = true;
                }

                Bitmap image = YuvUtils.createBitmap(yuvData, cameraWidth, cameraHeight);
                BackPanoramaParameter.instance().setPreviewImage(image);
                BackPanoramaParameter.instance().setNeedShowSmallPreview(true);
                synchronized (ArcsoftAlgo.class) {
                    isCreateBitmap = false;
                }
            }
        });
    }

    /**
     * getGuideBarLayoutSize
     *
     * @param isHorizontalShot if horizontal shot
     * @param isScreenPortrait if screen portrait
     * @return guideBarSize
     */
    public static Size getGuideBarLayoutSize(final boolean isHorizontalShot,
                                             final boolean isScreenPortrait) {
        // Width is always the preview-width dimension. Height is the length dimension, except
        // landscape horizontal shots use 90% of the preview height, and landscape vertical shots
        // subtract the background width. Example: 1000 becomes 900.
        int width = AppUtil.getDimensionPixelSize(R.dimen.panorama_preview_width);
        int height;
        if (isHorizontalShot) {
            if (isScreenPortrait) {
                height = AppUtil.getDimensionPixelSize(R.dimen.panorama_preview_length);
            } else {
                height = (int) (AppUtil.getDimensionPixelSize(R.dimen.panorama_preview_height) * PERCENT_90);
            }
        } else {
            if (isScreenPortrait) {
                height = AppUtil.getDimensionPixelSize(R.dimen.panorama_preview_length);
            } else {
                height = AppUtil.getDimensionPixelSize(R.dimen.panorama_preview_length)
                        - AppUtil.getDimensionPixelSize(R.dimen.back_panorama_preview_background_width);
            }
        }

        // Only the height is converted to the base scale; the width stays in raw pixels.
        height = AppUtil.toBaseDimension(height);
        return new Size(width, height);
    }
}
