/*
 * Runs a back-camera panorama capture by driving the native MorphoPanoramaGP engine and drawing
 * its progress into a guide-bar bitmap. start() calls prepare, then initAlgo, then startAlgo.
 * prepare sets sizes, buffers and icons. initAlgo configures the engine for the screen orientation
 * and shot direction and allocates the bitmaps. startAlgo marks capture active. During capture,
 * previewCallback posts each frame to a background handler, which hands it to attachPreview on the
 * main thread. attachPreview feeds the frame to the engine, redraws the guide bar, publishes it
 * and a hint through BackPanoramaParameter, and reports capture or out-of-bounds events to
 * MorphoPanorama. Still frames return through addStillImage; endAlgo, finishAlgo and
 * savePanoramaPicture stop the engine, release resources and write the JPEG. syncObject guards the
 * engine reference and isAlgoHasEnd across these threads.
 */
package com.hihonor.camera2.mode.panorama.algo.back;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.location.Location;
import android.os.Handler;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.StorageExecutor;
import com.hihonor.camera2.api.platform.service.ThumbnailExecutor;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.mode.panorama.PanoramaModeContextInterface;
import com.hihonor.camera2.mode.panorama.algo.StillImageDataInterface;
import com.hihonor.camera2.mode.panorama.back.BackPanoramaParameter;
import com.hihonor.camera2.mode.panorama.mode.PanoramaCaptureFlowImpl;
import com.hihonor.camera2.storageservice.StorageUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.BitmapUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.ExternalStorageFile;
import com.hihonor.camera2.utils.File;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.MathUtil;
import com.hihonor.camera2.utils.MediaNameUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.hwmnote.HwMnoteInfo;
import com.jalravik.core.MorphoPanoramaGP;
import com.jalravik.utils.multimedia.MediaProviderUtils;
import com.jalravik.utils.multimedia.PanoramaJpegHandler;

import java.util.Locale;

public class MorphoAlgo {
    /**
     * Passed to the engine as initParam.f in initParam().
     */
    private static final double ANGLE_OF_VIEW_DEGREE = 60.0d;

    /**
     * The APP_DIRECTION_* values are compared with appDeviceRotation + appPanoramaDirection in
     * setDirection and createBitmap; several share the value 0 or 1, so they name cases of that
     * sum rather than distinct codes.
     */
    private static final int APP_DIRECTION_HORIZONTAL = 0;

    private static final int APP_DIRECTION_LANDSCAPE_HORIZONTAL = 2;

    private static final int APP_DIRECTION_LANDSCAPE_VERTICAL = 3;

    private static final int APP_DIRECTION_PORTRAIT = 0;

    private static final int APP_DIRECTION_PORTRAIT_HORIZONTAL = 0;

    private static final int APP_DIRECTION_PORTRAIT_VERTICAL = 1;

    private static final int APP_DIRECTION_VERTICAL = 1;

    /**
     * Lowest top position of the upward arrow in drawArrows; the other arrow clamps use a literal
     * 5 as the matching margin.
     */
    private static final int ARROW_STOP_MARGIN = 5;

    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private static final double CALC_IMAGE_SIZE = 360.0d;

    /**
     * Fallback directory used by initStoragePath when the storage service gives no preferred path.
     */
    private static final String CAMERA_STORAGE_PATH = "/storage/emulated/0/DCIM/Camera/";

    private static final float GUIDE_BAR_SCALE_FOR_PAD_AND_TAH_FULL = 1.15f;

    /**
     * Written into jpegProgress[0] just before the native JPEG save in savePanoramaPicture.
     */
    private static final int JPEG_PROGRESS_MAX = 5;

    /**
     * Upper bound for initParam.j after the native size calculation; initParam.h is scaled down by
     * the same factor when the cap applies.
     */
    private static final int MAX_DST_IMG_WIDTH = 25000;

    private static final String MIME_TYPE_QUERY_INFO = "image/jpeg";

    private static final String MORPHO_PANORAMA_FORMAT = "YVU420_SEMIPLANAR";

    /**
     * Size of motionDataBuffer, which the engine fills on each attached preview frame and which is
     * copied into BackStillImageData.
     */
    private static final int MOTION_DATA_BUFFER_VALUE = 256;

    /**
     * Default motionless threshold passed to the engine via m(); replaced by
     * ZSL_ON_MOTION_LESS_THRES in initAlgo when ZSL is off.
     */
    private static final int MOTION_LESS_THRES_VALUE = 32768;

    private static final double NUMBER_DOUBLE_100 = 100.0d;

    private static final double NUMBER_DOUBLE_HALF = 0.5d;

    /**
     * Crop ratio used to project the captured frame size onto the guide bar in drawArrows and the
     * out-of-bounds checks, and to derive barHeight in prepare.
     */
    private static final float PERCENT_90 = 0.9f;

    private static final int PICTURE_HEIGHT = 2448;

    private static final int PICTURE_WIDTH = 3264;

    private static final int PREVIEW_COUNT_MIN_LIMIT = 5;

    public static final int PREVIEW_CROPPING_RATIO = 5;

    private static final int PREVIEW_HEIGHT = 1080;

    /**
     * Percentage trimmed from each edge of the preview image along the cross axis before it is
     * drawn into the guide bar; with a height of 400 the source rows are 20 to 380.
     */
    private static final int PREVIEW_SHRINK_RATIO_VALUE = 5;

    private static final int PREVIEW_WIDTH = 1440;

    private static final int RATIO_VALUE_100 = 100;

    /**
     * After a fast move, tooFastCountingDowNum is reset to this value and drops by one per slower
     * frame, so the too-fast hint lasts for 7 further slow frames before clearing.
     */
    private static final int TOO_FAST_COUNTINGDOWN = 8;

    /**
     * Movement threshold in guide-bar pixels, measured as |dx| + |dy| between consecutive frames.
     */
    private static final int TOO_FAST_THRES = 15;

    /**
     * Only recorded in the debug settings by savePanoramaPicture.
     */
    private static final int USE_THRES = 10;

    /**
     * The hint band is 1/3 of the guide bar while the current hint equals the ZSL default, and 2/5
     * otherwise, which gives hysteresis (see getWarningHintId).
     */
    private static final float WARNING_HINT_FIRST_RATION = 3.0f;

    private static final float WARNING_HINT_SECONDRATION = 5.0f;

    private static final int ZSL_ON_MOTION_LESS_THRES = 2000;

    private static final String TAG = MorphoAlgo.class.getSimpleName();
    /**
     * Guards isMorphoMessageInMainThread, which is true while one frame is queued to the main
     * thread; the background handler drops new frames until attachPreview finishes and the flag is
     * released.
     */
    private final Object morphoMessageSyncObject = new Object();
    private boolean isMorphoMessageInMainThread = false;
    /**
     * Private and never reassigned, so it stays 0 and the direction sum equals
     * appPanoramaDirection.
     */
    private int appDeviceRotation = 0;
    private int appPanoramaDirection;
    private int barHeight;
    /**
     * Allocated lazily in prepare at width * height * 3 / 2 bytes (1440 x 1080 gives 2,332,800)
     * and dropped in clearResources.
     */
    private byte[] cameraPreviewBuffer;
    private boolean isCreateBitmap = false;
    private boolean isCanHandlePreview = false;
    private boolean isTakePicture = false;
    private boolean isUseSensorAwf = false;
    private boolean isAlgoHasEnd = false;
    /**
     * Guards morphoPanoramaGp and isAlgoHasEnd. attachPreview, addStillImage, endAlgo, finishAlgo
     * and the native save all hold it, so no engine call overlaps the engine being ended or its
     * bitmaps being cleared.
     */
    private final Object syncObject = new Object();
    private int captureOritation;

    private Bitmap captureSucessBitmap;
    private int guideBarMax;
    private int guideBarMin;
    private Point lineBeginPoint = new Point();
    private Point lineEndPoint = new Point();
    private Point detectCurrentPoint = new Point();
    private Point detectDestPoint = new Point();
    private MorphoPanorama morphoPanorama;
    private int motionlessThres = MOTION_LESS_THRES_VALUE;
    private Bitmap captureWarningBitmap;
    /**
     * Single-element arrays (direction, imageId, status, jpegProgress) serve as out-parameters for
     * native calls or as shared mutable cells.
     */
    private int[] direction = new int[1];
    private PanoramaModeContextInterface panoramaModeContext;
    private Bitmap directionDownBitmap;
    private Bitmap directionRightBitmap;
    private Bitmap directionUpBitmap;
    /**
     * Stays 1.0, so calculateScaleRatio uses the preview size unscaled.
     */
    private double thumbnailRatio = 1.0d;
    private int[] imageId = new int[1];
    private byte[] motionDataBuffer = new byte[MOTION_DATA_BUFFER_VALUE];
    private Bitmap dispPreviewImageBitmap;
    private int[] status = new int[1];
    /**
     * Reset to -1 in prepare and incremented before each attach, so the first attached frame
     * carries count 0; isMoveTooFast ignores the first frames through it.
     */
    private int previewCount;
    private Bitmap previewImgBitmap;
    private int picTakenNum;
    private Handler handler;
    private Handler smallPreviewInPreviewStateHandler;
    private Handler smallPreviewInCaptureStateHandler;
    private int previewWidth = 1440;
    private int previewHeight = 1080;
    private int pictureWidth = PICTURE_WIDTH;
    private int pictureHeight = PICTURE_HEIGHT;
    /**
     * Built by initParam(), then changed by setDirection, the native size calculation, the width
     * cap and the even rounding; it is reused by createBitmap and the debug dump in
     * savePanoramaPicture.
     */
    private MorphoPanoramaGP.a initParam;
    /**
     * Set by drawCurrentAndDestCircle to 0 when the current point reaches the target circle or a
     * frame was taken, and to -1 otherwise; it is passed to the engine with the next frame in
     * attachPreview.
     */
    private int useImage = 0;
    private int useSensorThres;
    private Bitmap guideImageInBitmap;
    private Bitmap guideImageOutBitmap;
    private int[] jpegProgress = new int[1];
    private MorphoPanoramaGP morphoPanoramaGp;
    private int tooFastCountingDowNum = 0;
    /**
     * Position of the current point on the previous frame, stored by updatePreviewPos and compared
     * in isMoveTooFast.
     */
    private int previousPointX = 0;
    private int previousPointY = 0;
    private float currentArrowX = 0.0f;
    private float currentArrowY = 0.0f;
    /**
     * Filters capture results for the engine. It drops frames while the guide bar is being drawn
     * or is in use, or when no panorama is being taken. promise.done() is called on every path, so
     * the capture flow never waits on this handler.
     */
    private Mode.CaptureFlow.PostCaptureHandler previewCallback =
            new Mode.CaptureFlow.PostCaptureHandler() {
                @Override
                public int getRank() {
                    return 50;
                }

                @SuppressWarnings("non-complete")
                @Override
                public void handle(@NonNull CaptureData data, @NonNull Promise promise) {
                    if (BackPanoramaParameter.instance().getDisplayPreviewDrawFlag()
                            || BackPanoramaParameter.instance().getDisplayPreviewUseFlag()) {
                        promise.done();
                        return;
                    } else if (!MorphoAlgo.this.isTakePicture()) {
                        promise.done();
                        return;
                    }
                    // The frame bytes are read on the calling thread; the posted runnable uses
                    // only this array.
                    final byte[] imageData = CameraUtil.getDataFromImage(data.getImage());
                    MorphoAlgo.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The state may change between post and run, so the ended engine, a
                            // frame still queued to the main thread and the display flags are
                            // checked again here.
                            synchronized (syncObject) {
                                if (morphoPanoramaGp == null || isAlgoHasEnd) {
                                    return;
                                }
                            }
                            synchronized (morphoMessageSyncObject) {
                                if (isMorphoMessageInMainThread) {
                                    return;
                                }
                            }

                            if (BackPanoramaParameter.instance().getDisplayPreviewDrawFlag() || BackPanoramaParameter
                                    .instance().getDisplayPreviewUseFlag()) {
                                return;
                            }
                            // Blocks before handing off and releases in the same main-thread
                            // lambda after attachPreview, so at most one frame is queued to the
                            // main thread.
                            blockMorphoPostMessage();
                            MorphoAlgo.this.previewCount++;
                            HandlerThreadUtil.runOnMainThread(() -> {
                                MorphoAlgo.this.attachPreview(imageData);
                                releaseBlockMorphoPostMessage();
                            });
                        }
                    });
                    promise.done();
                }
            };

    /**
     * All three handlers run on the single looper from HandlerThreadUtil, so their posted tasks
     * run one at a time in post order.
     */
    public MorphoAlgo(PanoramaModeContextInterface panoramaModeContext, MorphoPanorama morphoPanorama) {
        this.panoramaModeContext = panoramaModeContext;
        this.morphoPanorama = morphoPanorama;
        handler = new Handler(HandlerThreadUtil.getLooper());
        smallPreviewInPreviewStateHandler = new Handler(HandlerThreadUtil.getLooper());
        smallPreviewInCaptureStateHandler = new Handler(HandlerThreadUtil.getLooper());
    }

    /**
     * Runs on the main thread under syncObject. It sets the draw flag, which makes previewCallback
     * drop frames. drawPanoramaPreviewImage clears the flag at its end; the native-error path
     * clears it itself. A non-negative imageId[0] from the engine turns this frame into a
     * BackStillImageData for onCaptureEnabled.
     */
    private void attachPreview(byte[] imageData) {
        synchronized (syncObject) {
            if (isAlgoHasEnd || morphoPanoramaGp == null) {
                return;
            }
            if (BackPanoramaParameter.instance().getDisplayPreviewUseFlag()) {
                Logger.d(TAG, "Display preview image bitmap not use");
                return;
            }
            BackPanoramaParameter.instance().setDisplayPreviewDrawFlag(true);
            int userImage = useImage;
            // useImage carries the result of the previous frame's circle check into this engine
            // call.
            MorphoPanoramaGP.b panoramaPreviewSettings = new MorphoPanoramaGP.b(userImage, previewImgBitmap);
            int result = morphoPanoramaGp
                    .a(imageData, panoramaPreviewSettings, imageId, motionDataBuffer, status);
            if (result != 0) {
                Logger.e(TAG, String.format(Locale.ENGLISH, "[MorphoPanoramaGP] attachPreview() -> 0x%x", result));
                morphoPanorama.onException();
                BackPanoramaParameter.instance().setDisplayPreviewDrawFlag(false);
                return;
            }
            drawPanoramaPreviewImage();
            // Under ZSL, leaving the guide bar stops processing of this frame after the notice, so
            // no still image is requested for it.
            boolean isBounder = outOfBounder();
            if (isBounder && CameraUtil.isZslOn()) {
                morphoPanorama.onOutOfBounder();
                return;
            }
            int id = imageId[0];
            if (!(id < 0)) {
                BackStillImageData bsi =
                        new BackStillImageData(id, previewCount, motionDataBuffer, status[0]);
                morphoPanorama.onCaptureEnabled(bsi);
            } else if (!CameraUtil.isZslOn()) {
                registerPreviewCallbackHandle();
            }
        }
    }

    private void blockMorphoPostMessage() {
        synchronized (morphoMessageSyncObject) {
            isMorphoMessageInMainThread = true;
        }
    }

    /**
     * Also stores guideBarMin and guideBarMax as a side effect, which createBitmap later uses to
     * size the guide-bar bitmap. The preview aspect is inverted when isPhoneAndAppDirectionApeak
     * holds: 1440 x 1080 gives 0.75 instead of 1.333. If guideBarMax were 300 and barHeight 200,
     * the result would be 300 / (200 * 0.75) = 2.0.
     */
    private float calculateScaleRatio() {
        int previewImageMaxLength = (int) (previewWidth * thumbnailRatio);
        int previewImageMinLength = (int) (previewHeight * thumbnailRatio);
        Size guideBarSize = getGuideBarLayoutSize(isHorizontalShot(), isScreenPortrait());
        guideBarMin = guideBarSize.getWidth();
        guideBarMax = guideBarSize.getHeight();
        float previewImageRatio;
        if (isScreenPortrait() && isHorizontalShot() || (!isScreenPortrait() && !isHorizontalShot())) {
            previewImageRatio = previewImageMinLength / (previewImageMaxLength * 1.0f);
        } else {
            previewImageRatio = previewImageMaxLength / (previewImageMinLength * 1.0f);
        }
        float scaleRatio = guideBarMax / (barHeight * previewImageRatio);
        return scaleRatio;
    }

    /**
     * Logs when MorphoPanoramaGP.i() returns true and drops any earlier engine reference, so
     * initAlgo always works on a new instance.
     */
    private void checkInitAlgo() {
        if (MorphoPanoramaGP.i()) {
            Logger.e(TAG, "isMorphoPanoramaGPSupported");
        }
        if (morphoPanoramaGp != null) {
            Logger.d(TAG, "morphoPanoramaGp!=null");
            morphoPanoramaGp = null;
        }
    }

    /**
     * Returning true also clears the draw flag, so previewCallback resumes passing frames even
     * though this frame is not drawn.
     */
    private boolean checkPreviewBitmapIsRecycled() {
        if (previewImgBitmap == null || dispPreviewImageBitmap == null || previewImgBitmap
                .isRecycled() || dispPreviewImageBitmap.isRecycled()) {
            BackPanoramaParameter.instance().setDisplayPreviewDrawFlag(false);
            return true;
        }
        if (isAlgoHasEnd) {
            BackPanoramaParameter.instance().setDisplayPreviewDrawFlag(false);
            return true;
        }
        return false;
    }

    /**
     * Resets the local progress cell and the shared save progress, and notifies listeners so the
     * UI sees 0.
     */
    private void clearProgress() {
        jpegProgress[0] = 0;
        BackPanoramaParameter.instance().setSaveProgress(0);
        BackPanoramaParameter.instance().notifyParameterChanged(null, "save_progress_parameter");
    }

    /**
     * Recycles the arrows and both preview bitmaps and nulls them so prepare and createBitmap
     * recreate them on the next start; the circle icons are kept across runs.
     */
    private void clearResources() {
        cameraPreviewBuffer = null;
        Util.clearBitmap(directionRightBitmap);
        Util.clearBitmap(directionUpBitmap);
        Util.clearBitmap(directionDownBitmap);
        Util.clearBitmap(dispPreviewImageBitmap);
        Util.clearBitmap(previewImgBitmap);
        directionRightBitmap = null;
        directionUpBitmap = null;
        directionDownBitmap = null;
        dispPreviewImageBitmap = null;
        previewImgBitmap = null;
        picTakenNum = 0;
    }

    /**
     * Runs only when previewImgBitmap is null. Both branches size previewImgBitmap the same
     * (initParam.h x initParam.i); only the guide bar is transposed, tall and narrow when the
     * direction sum is 1.
     */
    private void createBitmap(MorphoPanoramaGP.a initParam) {
        if (previewImgBitmap == null) {
            int guideBarBitmapWidth;
            int guideBarBitmapHeight;
            int selectedDirection = appDeviceRotation + appPanoramaDirection;
            if (selectedDirection != APP_DIRECTION_PORTRAIT_VERTICAL) {
                previewImgBitmap =
                        Bitmap.createBitmap(initParam.h, initParam.i, BITMAP_CONFIG);
                guideBarBitmapWidth = guideBarMax;
                guideBarBitmapHeight = guideBarMin;
            } else {
                previewImgBitmap =
                        Bitmap.createBitmap(initParam.h, initParam.i, BITMAP_CONFIG);
                guideBarBitmapWidth = guideBarMin;
                guideBarBitmapHeight = guideBarMax;
            }
            dispPreviewImageBitmap =
                    Bitmap.createBitmap(guideBarBitmapWidth, guideBarBitmapHeight, BITMAP_CONFIG);
        }
    }

    /**
     * Compares squared distances to avoid a square root. The radius is a quarter of the warning
     * icon height: a height of 80 gives 20, so dx 12 and dy 15 (144 + 225 = 369 < 400) count as
     * close.
     */
    private boolean currentAndDestCloseEnough() {
        int radius = captureWarningBitmap.getHeight() / 4;
        int cDistance = Math.abs(detectCurrentPoint.x - detectDestPoint.x) *
                Math.abs(detectCurrentPoint.x - detectDestPoint.x) +
                Math.abs(detectCurrentPoint.y - detectDestPoint.y) *
                        Math.abs(detectCurrentPoint.y - detectDestPoint.y);
        return cDistance < radius * radius;
    }

    /**
     * Places the direction arrow ahead of the current point along the shot direction. The offset
     * is half the projected frame size plus a bracket distance, clamped to stay inside the bitmap.
     * For a landscape horizontal shot with width 200 and 3264 x 2448 pictures, the offset is 100 *
     * 3264 / (2448 * 0.9), about 148 pixels, before the bracket distance is added.
     */
    private void drawArrows(Canvas canvas) {
        int imageBitmapWidth = dispPreviewImageBitmap.getWidth();
        int imageBitmapHeight = dispPreviewImageBitmap.getHeight();
        // Computed on each draw from a dimension resource converted through
        // AppUtil.toBaseDimension.
        int BRACKT_FRAME_DISTANCE =
                AppUtil.toBaseDimension(AppUtil.getDimensionPixelSize(-2029912051));
        if (isHorizontalShot()) {
            if (!isScreenPortrait()) {
                int arrowX = directionDownBitmap.getWidth() / 2;
                float arrowPos =
                        MathUtil.min(imageBitmapHeight - 5 - directionDownBitmap.getHeight(),
                        (detectCurrentPoint.y +
                                imageBitmapWidth * 0.5f * pictureWidth / (pictureHeight * PERCENT_90) +
                                BRACKT_FRAME_DISTANCE));
                // The drawn arrow position is also kept in currentArrowX and currentArrowY.
                currentArrowX = detectCurrentPoint.x - arrowX;
                currentArrowY = arrowPos;
                canvas.drawBitmap(directionDownBitmap, detectCurrentPoint.x - arrowX, arrowPos, null);
            } else {
                int arrowX = directionRightBitmap.getHeight() / 2;
                float arrowPos =
                        MathUtil.min(imageBitmapWidth - 5 - directionRightBitmap.getWidth(),
                        (detectCurrentPoint.x +
                                imageBitmapHeight * 0.5f * pictureHeight / (pictureWidth * PERCENT_90) +
                                BRACKT_FRAME_DISTANCE));
                currentArrowX = arrowPos;
                currentArrowY = detectCurrentPoint.y - arrowX;
                canvas.drawBitmap(directionRightBitmap, arrowPos, detectCurrentPoint.y - arrowX, null);
            }
        } else {
            if (isScreenPortrait()) {
                int arrowX = directionUpBitmap.getWidth() / 2;
                float arrowPos = MathUtil.max(ARROW_STOP_MARGIN,
                        (detectCurrentPoint.y -
                                imageBitmapWidth * 0.5f * pictureWidth / (pictureHeight * PERCENT_90) -
                                directionUpBitmap.getHeight() - BRACKT_FRAME_DISTANCE));
                currentArrowX = detectCurrentPoint.x - arrowX;
                currentArrowY = arrowPos;
                canvas.drawBitmap(directionUpBitmap, detectCurrentPoint.x - arrowX, arrowPos, null);
            } else {
                int arrowX = directionRightBitmap.getHeight() / 2;
                float arrowPos =
                        MathUtil.min(imageBitmapWidth - 5 - directionRightBitmap.getWidth(),
                        (detectCurrentPoint.x +
                                imageBitmapHeight * 0.5f * pictureHeight / (pictureWidth * PERCENT_90) +
                                BRACKT_FRAME_DISTANCE));
                currentArrowX = arrowPos;
                currentArrowY = detectCurrentPoint.y - arrowX;
                canvas.drawBitmap(directionRightBitmap, arrowPos, detectCurrentPoint.y - arrowX, null);
            }
        }
    }

    /**
     * A non-negative imageId[0] means the engine took this frame, so only the success icon is
     * drawn at the current point. Otherwise the target circle is drawn at the destination. The
     * current point gets the warning icon when it touches an edge and the destination does not; in
     * every other case it gets the outer guide icon.
     */
    private void drawCurrentAndDestCircle(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        int id = imageId[0];
        if (id == 0) {
            canvas.drawBitmap(captureSucessBitmap, detectCurrentPoint.x - captureSucessBitmap.getWidth() / 2,
                    detectCurrentPoint.y - captureSucessBitmap.getHeight() / 2, null);
        } else if (id > 0) {
            canvas.drawBitmap(captureSucessBitmap, detectCurrentPoint.x - captureSucessBitmap.getWidth() / 2,
                    detectCurrentPoint.y - captureSucessBitmap.getHeight() / 2, null);
        } else {
            canvas.drawBitmap(guideImageInBitmap, detectDestPoint.x - guideImageInBitmap.getWidth() / 2,
                    detectDestPoint.y - guideImageInBitmap.getHeight() / 2, null);
            if (isCircleInedge(detectCurrentPoint) && !isCircleInedge(detectDestPoint)) {
                canvas.drawBitmap(captureWarningBitmap,
                        detectCurrentPoint.x - guideImageInBitmap.getWidth() / 2,
                        detectCurrentPoint.y - guideImageInBitmap.getHeight() / 2, null);
            } else {
                canvas.drawBitmap(guideImageOutBitmap,
                        detectCurrentPoint.x - guideImageInBitmap.getWidth() / 2,
                        detectCurrentPoint.y - guideImageInBitmap.getHeight() / 2, null);
                // Only this path sets useImage to 0; every other negative-id path falls through to
                // -1.
                if (currentAndDestCloseEnough()) {
                    useImage = 0;
                    return;
                }
            }
            useImage = -1;

        }
    }

    /**
     * The order of the steps matters. The position update must come before the arrows or circle
     * and the hint that read it. updatePreviewPos runs last so isMoveTooFast compares against the
     * previous frame. The draw flag is cleared before the bitmap is published.
     */
    private void drawPanoramaPreviewImage() {
        if (checkPreviewBitmapIsRecycled()) {
            return;
        }
        int previewBitmapWidth = previewImgBitmap.getWidth();
        int previewBitmapHeight = previewImgBitmap.getHeight();
        Canvas canvas = new Canvas(dispPreviewImageBitmap);
        // SRC mode with a transparent colour wipes the previous frame's pixels, including alpha,
        // instead of blending over them.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        Rect src = null;
        // Any direction other than vertical trims the top and bottom 5%; vertical trims the left
        // and right 5%.
        if (appPanoramaDirection != APP_DIRECTION_VERTICAL) {
            src = new Rect(0, previewBitmapHeight * PREVIEW_SHRINK_RATIO_VALUE / RATIO_VALUE_100, previewBitmapWidth,
                    (previewBitmapHeight * (RATIO_VALUE_100 - PREVIEW_SHRINK_RATIO_VALUE)) / RATIO_VALUE_100);
        } else {
            src = new Rect(previewBitmapWidth * PREVIEW_SHRINK_RATIO_VALUE / RATIO_VALUE_100, 0,
                    (previewBitmapWidth * (RATIO_VALUE_100 - PREVIEW_SHRINK_RATIO_VALUE)) / RATIO_VALUE_100,
                    previewBitmapHeight);
        }
        updateLineBeginAndEndPoints();
        if (CameraUtil.isZslOn()) {
            // The lines are drawn before the preview image, so the image is painted over them
            // where they overlap.
            DevkitUiUtil.drawLinesInPanoramaMode(canvas, lineBeginPoint, lineEndPoint);
        }
        int cropBarBitmapWidth = dispPreviewImageBitmap.getWidth();
        int cropBarBitmapHeight = dispPreviewImageBitmap.getHeight();
        Rect dst = new Rect(0, 0, cropBarBitmapWidth, cropBarBitmapHeight);
        canvas.drawBitmap(previewImgBitmap, src, dst, null);
        updateCurrentAndDestPosition();
        if (CameraUtil.isZslOn()) {
            drawArrows(canvas);
        } else {
            drawCurrentAndDestCircle(canvas);
        }
        updateHint();
        updatePreviewPos();
        BackPanoramaParameter.instance().setDisplayPreviewDrawFlag(false);
        BackPanoramaParameter parameter = BackPanoramaParameter.instance();
        parameter.setGuideBarImage(dispPreviewImageBitmap);
        parameter.notifyParameterChanged(BackPanoramaParameter.class, null);
    }

    /**
     * Static so callers can size the layout without an instance. The returned width is the spare
     * dimension, and the height is the orientation-dependent width passed through
     * AppUtil.toBaseDimension; prepare and calculateScaleRatio both read this pair.
     */
    public static Size getGuideBarLayoutSize(boolean isHorizontalShot, boolean isScreenPortrait) {
        int guideBarSizeSpare = AppUtil.getDimensionPixelSize(-2029912045);
        int guideBarSizeWidth;
        if (isHorizontalShot) {
            guideBarSizeWidth = !isScreenPortrait ? (int) (AppUtil
                    .getDimensionPixelSize(-2029912042) *
                    PERCENT_90) :
                    AppUtil.getDimensionPixelSize(-2029912039);
        } else {
            guideBarSizeWidth = !isScreenPortrait ? AppUtil.getDimensionPixelSize(-2029912039)
                    - AppUtil.getDimensionPixelSize(-2029912048) : AppUtil.getDimensionPixelSize(-2029912039);
        }
        int guideBarSizeHeight = AppUtil.toBaseDimension(guideBarSizeWidth);
        return new Size(guideBarSizeSpare, guideBarSizeHeight);
    }

    /**
     * For a horizontal shot, picks an edge hint when the current point lies in the outer band of
     * the cross axis: y in portrait, x in landscape. The two ids swap for 180 and 90 degrees. At
     * orientation 0 with height 300 and ratio 1/3, y below about 100 gives the first id and y
     * above about 200 the second. Other orientations return hintId unchanged.
     */
    private int getHintIdWhenHorizontalSlot(int hintId, int width, int height, float hintArearatio) {
        if (panoramaModeContext.getOrientation() == 0) {
            if (detectCurrentPoint.y < (int) (height * hintArearatio)) {
                return -2029649910;
            } else if (detectCurrentPoint.y > (int) (height * (1 - hintArearatio))) {
                return -2029649913;
            } else {
                return hintId;
            }
        } else if (panoramaModeContext.getOrientation() == 180) {
            if (detectCurrentPoint.y < (int) (height * hintArearatio)) {
                return -2029649913;
            } else if (detectCurrentPoint.y > (int) (height * (1 - hintArearatio))) {
                return -2029649910;
            } else {
                return hintId;
            }
        } else if (panoramaModeContext.getOrientation() == 270) {
            if (detectCurrentPoint.x > (int) (width * (1 - hintArearatio))) {
                return -2029649910;
            } else if (detectCurrentPoint.x < (int) (width * hintArearatio)) {
                return -2029649913;
            } else {
                return hintId;
            }
        } else if (panoramaModeContext.getOrientation() == 90) {
            if (detectCurrentPoint.x > (int) (width * (1 - hintArearatio))) {
                return -2029649913;
            } else if (detectCurrentPoint.x < (int) (width * hintArearatio)) {
                return -2029649910;
            } else {
                return hintId;
            }
        } else {
            return hintId;
        }
    }

    /**
     * The vertical-shot counterpart: the band lies on x in portrait and on y in landscape, with
     * the id pair again swapped for 180 and 90 degrees.
     */
    private int getHintIdWhenNotHorizontalSlot(int hintId, int width, int height, float hintArearatio) {
        if (panoramaModeContext.getOrientation() == 0) {
            if (detectCurrentPoint.x < (int) (width * hintArearatio)) {
                return -2029649912;
            } else if (detectCurrentPoint.x > (int) (width * (1 - hintArearatio))) {
                return -2029649911;
            } else {
                return hintId;
            }
        } else if (panoramaModeContext.getOrientation() == 180) {
            if (detectCurrentPoint.x < (int) (width * hintArearatio)) {
                return -2029649911;
            } else if (detectCurrentPoint.x > (int) (width * (1 - hintArearatio))) {
                return -2029649912;
            } else {
                return hintId;
            }
        } else if (panoramaModeContext.getOrientation() == 270) {
            if (detectCurrentPoint.y < (int) (height * hintArearatio)) {
                return -2029649912;
            } else if (detectCurrentPoint.y > (int) (height * (1 - hintArearatio))) {
                return -2029649911;
            } else {
                return hintId;
            }
        } else if (panoramaModeContext.getOrientation() == 90) {
            if (detectCurrentPoint.y < (int) (height * hintArearatio)) {
                return -2029649911;
            } else if (detectCurrentPoint.y > (int) (height * (1 - hintArearatio))) {
                return -2029649912;
            } else {
                return hintId;
            }
        } else {
            return hintId;
        }
    }

    /**
     * The default is one fixed id under ZSL and -1 otherwise. While the shown hint equals that ZSL
     * default the band is 1/3, so an edge hint needs a larger deviation. Once an edge hint shows,
     * the band widens to 2/5 and the hint holds until the point moves back further, which prevents
     * flicker at the boundary.
     */
    private int getWarningHintId() {
        int hintId = BackPanoramaParameter.instance().getHintId();
        int warningHintResId = CameraUtil.isZslOn() ? -2029649909 : -1;
        int guideBarBitmapWidth = dispPreviewImageBitmap.getWidth();
        int guideBarBitmapHeight = dispPreviewImageBitmap.getHeight();
        float hintArearatio =
                hintId == -2029649909 ? (1 / WARNING_HINT_FIRST_RATION) : (2 / WARNING_HINT_SECONDRATION);
        if (isHorizontalShot()) {
            warningHintResId = getHintIdWhenHorizontalSlot(warningHintResId, guideBarBitmapWidth,
                    guideBarBitmapHeight, hintArearatio);
        } else {
            warningHintResId = getHintIdWhenNotHorizontalSlot(warningHintResId, guideBarBitmapWidth,
                    guideBarBitmapHeight, hintArearatio);
        }
        return warningHintResId;
    }

    /**
     * The order is required: sizes go into initParam, then the direction is chosen. setDirection
     * computes guideBarMin and guideBarMax, which createBitmap needs, and the size fields must be
     * final before the native initialise call and createBitmap use them. Returns false only when
     * initialisation fails.
     */
    private boolean initAlgo() {
        checkInitAlgo();
        morphoPanoramaGp = new MorphoPanoramaGP();
        initParam();
        CameraUtil.isZslOn();
        // Portrait with a horizontal shot, or landscape with a vertical shot, selects direction 0;
        // the other two combinations select 1.
        if (isPhoneAndAppDirectionApeak()) {
            appPanoramaDirection = APP_DIRECTION_PORTRAIT;
        } else {
            appPanoramaDirection = APP_DIRECTION_VERTICAL; // 调整横竖直
        }
        setDirection(initParam);
        Log calcImageSize = Log.begin(TAG, "native calc image size");
        MorphoPanoramaGP.c(initParam);
        calcImageSize.end();
        int dstImgWidth = initParam.j;
        // Example: a j of 30000 with h 1800 becomes j 25000 and h 1800 * 25000 / 30000 = 1500.
        if (dstImgWidth > MAX_DST_IMG_WIDTH) {
            initParam.j = MAX_DST_IMG_WIDTH;
            initParam.h = (int) (initParam.h * (MAX_DST_IMG_WIDTH / (dstImgWidth * 1f)));
        }
        // Masking with 0xfffffffe clears the lowest bit, rounding each value down to even: 1501
        // becomes 1500.
        initParam.h = 0xfffffffe & initParam.h;
        initParam.i = 0xfffffffe & initParam.i;
        Logger.d(TAG, "initParam.preview_img_width == " + initParam.h);
        Logger.d(TAG, "initParam.preview_img_height == " + initParam.i);
        int[] errorCode = new int[1];
        int result = morphoPanoramaGp.h(initParam, errorCode);
        if (result != 0) {
            Logger.e(TAG, String.format(Locale.ENGLISH, "[MorphoPanoramaGP] initialize() -> 0x%x", result));
            morphoPanorama.onException();
            return false;
        }
        // Without ZSL the threshold becomes 2000; with ZSL motionlessThres keeps its current
        // value.
        if (!CameraUtil.isZslOn()) {
            motionlessThres = ZSL_ON_MOTION_LESS_THRES;
        }
        morphoPanoramaGp.m(motionlessThres);
        morphoPanoramaGp.o(useSensorThres);
        createBitmap(initParam);
        // A failure of this call is only logged; initialisation still succeeds.
        result = morphoPanoramaGp.n(isUseSensorAwf ? 1 : 0);
        if (result != 0) {
            Logger.e(TAG, String.format(Locale.ENGLISH, "[MorphoPanoramaGP] setUseSensorAssist -> 0x%x", result));
        }
        direction[0] = initParam.a;
        MorphoAlgoDebugInfo.setShootDateForDebug();
        MorphoAlgoDebugInfo.createDebugInfoDir();
        return true;
    }

    private void initParam() {
        initParam = new MorphoPanoramaGP.a();
        initParam.b = previewWidth;
        initParam.c = previewHeight;
        initParam.d = pictureWidth;
        initParam.e = pictureHeight;
        initParam.f = ANGLE_OF_VIEW_DEGREE;
    }

    /**
     * Keeps the earlier or default sizes when the context returns no preview or picture size.
     */
    private void initPrepareSize() {
        Size previewSize = panoramaModeContext.getPreviewSize();
        if (previewSize != null) {
            previewWidth = previewSize.getWidth();
            previewHeight = previewSize.getHeight();
        }
        Logger.d(TAG, "previewWidth == " + previewWidth + "previewHeight == " + previewHeight);
        Size pictureSize = panoramaModeContext.getPostPictureSize();
        if (pictureSize != null) {
            pictureWidth = pictureSize.getWidth();
            pictureHeight = pictureSize.getHeight();
        }
    }

    /**
     * Returns directory + generated JPEG name + ".jpg". It returns null when the directory cannot
     * be created or checked, and the caller then skips the save.
     */
    @Nullable
    private String initStoragePath() {
        String storagePath = CAMERA_STORAGE_PATH;
        String previoustoragePath = null;
        if (panoramaModeContext.getStorageService() != null) {
            previoustoragePath =
                    ((StorageExecutor) panoramaModeContext.getStorageService()).getCameraPreferStoragePath();
        }
        if (previoustoragePath != null) {
            storagePath = previoustoragePath;
        }
        if (!FileUtil.makeAndCheckDirectory(storagePath)) {
            Logger.e(TAG, String.format(Locale.ENGLISH, "writeFile directory is not available path : %s", storagePath));
            return null;
        }
        return storagePath + MediaNameUtil.createJpegName(System.currentTimeMillis()) + ".jpg";
    }

    /**
     * The radius is half the warning icon height; true when a circle of that radius around the
     * point crosses any edge of the guide-bar bitmap.
     */
    private boolean isCircleInedge(Point Point) {
        int imageBitmapWidth = dispPreviewImageBitmap.getWidth();
        int imageBitmapHeight = dispPreviewImageBitmap.getHeight();
        int radius = captureWarningBitmap.getHeight() / 2;
        return Point.y < radius || (Point.y + radius) > imageBitmapHeight || Point.x < radius ||
                (Point.x + radius) > imageBitmapWidth;
    }

    /**
     * With ZSL, the forward half-extent is the projected frame size, 0.5 * height * pictureHeight
     * / (pictureWidth * cropRadio); without ZSL it is imageOffset, which outOfBounder passes as 0.
     * Any out-of-range x or y sets the result to true.
     */
    private boolean isHandleScreenPortraitHorizontal(boolean hasIntersection, float cropRadio, int imageBitmapWidth,
                                                     int imageBitmapHeight, float imageOffset) {
        float widthHalf;
        if (CameraUtil.isZslOn()) {
            widthHalf = (float) (NUMBER_DOUBLE_HALF * imageBitmapHeight * pictureHeight / (pictureWidth * cropRadio));
        } else {
            widthHalf = imageOffset;
        }
        if (detectCurrentPoint.x < 0 || detectCurrentPoint.x + widthHalf > imageBitmapWidth) {
            hasIntersection = true;
        }

        if (detectCurrentPoint.y < 0 || detectCurrentPoint.y > imageBitmapHeight) {
            hasIntersection = true;
        }
        return hasIntersection;
    }

    /**
     * Same idea for the other orientation case. For a horizontal shot, the extent is added to y on
     * the lower edge; otherwise y must stay at least heightHalf from the top edge.
     */
    private boolean isHandleScreenPortraitNotHorizontal(boolean hasIntersection, float cropRadio,
                                                        int imageBitmapWidth, int imageBitmapHeight,
                                                        float imageOffset) {
        float heightHalf;
        if (CameraUtil.isZslOn()) {
            heightHalf = imageBitmapWidth * 0.5f * pictureWidth / (pictureHeight * cropRadio);
        } else {
            heightHalf = imageOffset;
        }
        if (isHorizontalShot()) {
            if (detectCurrentPoint.x < 0 || detectCurrentPoint.x > imageBitmapWidth) {
                hasIntersection = true;
            }
            if (detectCurrentPoint.y < 0 || detectCurrentPoint.y + heightHalf > imageBitmapHeight) {
                hasIntersection = true;
            }
        } else {
            if (detectCurrentPoint.x < 0 || detectCurrentPoint.x > imageBitmapWidth) {
                hasIntersection = true;
            }
            if (detectCurrentPoint.y < heightHalf || detectCurrentPoint.y > imageBitmapHeight) {
                hasIntersection = true;
            }
        }
        return hasIntersection;
    }

    private boolean isHorizontalShot() {
        return morphoPanorama.isHorizontalShot();
    }

    /**
     * Only active with ZSL after more than 5 attached frames. A jump of more than 15 in |dx| +
     * |dy| resets the countdown to 8. Each slower frame lowers it by one, and the result stays
     * true while it is above zero.
     */
    private boolean isMoveTooFast() {
        int currentPoxX = detectCurrentPoint.x;
        int currentPoxY = detectCurrentPoint.y;
        if (previewCount > PREVIEW_COUNT_MIN_LIMIT && CameraUtil.isZslOn()) {
            tooFastCountingDowNum = (Math.abs(currentPoxX - previousPointX) +
                    Math.abs(currentPoxY - previousPointY) > TOO_FAST_THRES) ?
                    TOO_FAST_COUNTINGDOWN :
                    (tooFastCountingDowNum - 1);
            if (tooFastCountingDowNum > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the screen orientation and shot direction are crossed: portrait with horizontal,
     * or landscape with vertical.
     */
    private boolean isPhoneAndAppDirectionApeak() {
        return (isScreenPortrait() && isHorizontalShot()) || (!isScreenPortrait() && !isHorizontalShot());
    }

    /**
     * True when the preview height/width is within 0.05 of 0.5625: 1080 / 1920 qualifies, while
     * 1080 / 1440 = 0.75 does not.
     */
    private boolean isPreviewAspectForPad() {
        if (panoramaModeContext.getPreviewSize() != null) {
            if (Math.abs(1.0d * panoramaModeContext.getPreviewSize().getHeight() /
                    panoramaModeContext.getPreviewSize().getWidth() - 0.5625d) < 0.05d) {
                return true;
            }
        }
        return false;
    }

    private boolean isScreenPortrait() {
        // Only 0 and 180 count as portrait; any other reported orientation is treated as
        // landscape.
        return (panoramaModeContext.getOrientation() == 0 || panoramaModeContext.getOrientation() == 180);
    }

    private boolean outOfBounder() {
        int imageBitmapWidth = dispPreviewImageBitmap.getWidth();
        int imageBitmapHeight = dispPreviewImageBitmap.getHeight();
        float cropRadio = PERCENT_90;
        // The equality holds exactly when isPhoneAndAppDirectionApeak is true.
        if (isScreenPortrait() == isHorizontalShot()) {
            return isHandleScreenPortraitHorizontal(false, cropRadio, imageBitmapWidth, imageBitmapHeight, 0.0f);
        } else {
            return isHandleScreenPortraitNotHorizontal(false, cropRadio, imageBitmapWidth,
                    imageBitmapHeight, 0.0f);
        }
    }

    /**
     * Sizes must be read before the preview buffer is allocated. isAlgoHasEnd is reset under
     * syncObject so a new run accepts frames again. Icons are loaded only when missing, so icons
     * kept from an earlier run are reused. barHeight divides the guide-bar spare width by 0.9: 180
     * gives 200.
     */
    private void prepare() {
        initPrepareSize();
        Logger.d(TAG, "pictureWidth == " + pictureWidth + "pictureHeight == " + pictureHeight);
        captureOritation = panoramaModeContext.getOrientation();
        if (cameraPreviewBuffer == null) {
            cameraPreviewBuffer = new byte[previewWidth * previewHeight * 3 / 2];
        }
        previewCount = -1;
        synchronized (syncObject) {
            isAlgoHasEnd = false;
        }
        useImage = 0;
        if (directionRightBitmap == null) {
            directionRightBitmap =
                    BitmapUtil.getBitmap(panoramaModeContext.getContext(), -2029846510);
        }

        if (directionUpBitmap == null) {
            directionUpBitmap =
                    BitmapUtil.getBitmap(panoramaModeContext.getContext(), -2029846509);
        }

        if (directionDownBitmap == null) {
            directionDownBitmap =
                    BitmapUtil.getBitmap(panoramaModeContext.getContext(), -2029846512);
        }
        if (captureSucessBitmap == null) {
            captureSucessBitmap = BitmapUtil.getBitmap(panoramaModeContext.getContext(), -2029846520);
            guideImageInBitmap = BitmapUtil.getBitmap(panoramaModeContext.getContext(), -2029846519);
            guideImageOutBitmap = BitmapUtil.getBitmap(panoramaModeContext.getContext(), -2029846518);
            captureWarningBitmap = BitmapUtil.getBitmap(panoramaModeContext.getContext(), -2029846517);
        }
        barHeight = (int) (getGuideBarLayoutSize(isHorizontalShot(), isScreenPortrait()).getWidth() *
                (1 / 0.9d));
        clearProgress();
        tooFastCountingDowNum = 0;
        previousPointX = 0;
        previousPointY = 0;
    }

    private void releaseBlockMorphoPostMessage() {
        synchronized (morphoMessageSyncObject) {
            isMorphoMessageInMainThread = false;
        }
    }

    /**
     * The direction sum picks a case. Each case sets initParam.a and initParam.l, copies one of
     * the d/b or e/c size pairs into j/k and h/i, and scales the other pair by scaleRatio.
     * initParam.g is set to PREVIEW_CROPPING_RATIO on every path.
     */
    private void setDirection(MorphoPanoramaGP.a param) {
        int appDirection = panoramaModeContext.getOrientation();
        float scaleRatio = calculateScaleRatio();
        switch (appDeviceRotation + appPanoramaDirection) {
            case APP_DIRECTION_PORTRAIT_HORIZONTAL:
                setDirectionPortraitHorizontal(param, scaleRatio);
                break;
            case APP_DIRECTION_PORTRAIT_VERTICAL:
                setDirectionPortraitVertical(param, scaleRatio);
                break;
            case APP_DIRECTION_LANDSCAPE_HORIZONTAL:
                setDirectionLandscapeHorizontal(param, appDirection, scaleRatio);
                break;
            default:
                param.a = 4;
                param.j = param.d;
                param.k = (int) (param.e * scaleRatio);
                param.h = param.b;
                param.i = (int) (param.c * scaleRatio);
                param.l = appDirection == 180 ? 180 : 0;
                break;
        }
        param.g = PREVIEW_CROPPING_RATIO;
    }

    /**
     * The shot direction sets a to 3 or 2, and l follows the 180-degree orientation; here the d
     * and b sizes are scaled.
     */
    private void setDirectionLandscapeHorizontal(MorphoPanoramaGP.a param, int appDirection,
                                                 float scaleRatio) {
        param.a = isHorizontalShot() ? 3 : 2;
        param.j = (int) (param.d * scaleRatio);
        param.k = param.e;
        param.h = (int) (param.b * scaleRatio);
        param.i = param.c;
        param.l = appDirection == 180 ? 180 : 0;
    }

    /**
     * Swaps the size pairs into j/k and h/i with l set to 90, scaling the e and c values.
     */
    private void setDirectionPortraitHorizontal(MorphoPanoramaGP.a param, float scaleRatio) {
        param.a = 4;
        param.l = 90;
        param.j = (int) (param.e * scaleRatio);
        param.k = param.d;
        param.h = (int) (param.c * scaleRatio);
        param.i = param.b;
    }

    /**
     * Like the landscape case but with the pairs swapped and l set to 90; here d and b are scaled.
     */
    private void setDirectionPortraitVertical(MorphoPanoramaGP.a param, float scaleRatio) {
        param.a = isHorizontalShot() ? 3 : 2;
        param.l = 90;
        param.j = param.e;
        param.k = (int) (param.d * scaleRatio);
        param.h = param.c;
        param.i = (int) (param.b * scaleRatio);
    }

    /**
     * Decodes the saved JPEG at a width of 540 with captureOritation, crops it square, and sends
     * it to the thumbnail service when one is available.
     */
    private void setResultBitMap(String panoramaPicturePath) {
        File file = new File(panoramaPicturePath);
        final int thumbWidth = 540;
        Bitmap bitmap = Util.makeBitmap(file, thumbWidth, captureOritation);
        bitmap = Util.makeSquareBitmap(bitmap, true);
        if (panoramaModeContext.getThumbnailService() != null) {
            ((ThumbnailExecutor) panoramaModeContext.getThumbnailService()).updateThumbnail(bitmap);
        }
    }

    /**
     * isTakePicture is set before the native start so previewCallback begins passing frames at
     * once. On failure the engine reference is dropped, and attachPreview and addStillImage then
     * return early.
     */
    private boolean startAlgo() {
        setTakePicture(true);
        int result = morphoPanoramaGp.p();
        if (result != 0) {
            Logger.e(TAG, String.format(Locale.ENGLISH, "[MorphoPanoramaGP] start() -> 0x%x", result));
            morphoPanoramaGp = null;
            return false;
        }
        return true;
    }

    /**
     * The engine reports both points in preview-bitmap space, and they are scaled to the guide
     * bar. The destination is then pinned to the bar's centre on the cross axis. With a 2000 x 400
     * preview and a 1000 x 200 bar, a current point of (600, 210) becomes (300, 105), and in the
     * crossed case the destination y becomes 100.
     */
    private void updateCurrentAndDestPosition() {
        int previewBitmapWidth = previewImgBitmap.getWidth();
        int previewBitmapHeight = previewImgBitmap.getHeight();
        int guideBarBitmapWidth = dispPreviewImageBitmap.getWidth();
        int guideBarBitmapHeight = dispPreviewImageBitmap.getHeight();
        Point currentPoint = new Point();
        Point destPoint = new Point();
        morphoPanoramaGp.g(currentPoint, destPoint);
        float heightScale = guideBarBitmapHeight / (previewBitmapHeight * 1.0f);
        float widthScale = guideBarBitmapWidth / (previewBitmapWidth * 1.0f);
        currentPoint.x = (int) (currentPoint.x * widthScale);
        currentPoint.y = (int) (currentPoint.y * heightScale);
        if (isPhoneAndAppDirectionApeak()) {
            destPoint.x = (int) (destPoint.x * widthScale);
            destPoint.y = guideBarBitmapHeight / 2;
        } else {
            destPoint.x = guideBarBitmapWidth / 2;
            destPoint.y = (int) (destPoint.y * heightScale);
        }
        detectCurrentPoint = currentPoint;
        detectDestPoint = destPoint;
    }

    /**
     * The too-fast hint overrides the edge hint; isMoveTooFast already returns false without ZSL.
     */
    private void updateHint() {
        int hintId = getWarningHintId();
        if (CameraUtil.isZslOn() && isMoveTooFast()) {
            hintId = -2029649914;
        }
        BackPanoramaParameter.instance().setHintId(hintId);
    }

    /**
     * The guide line runs through the centre of the bar along the shot axis. Its far end is pulled
     * in by 2 pixels in three cases, and its start is offset to y = 2 for the portrait vertical
     * case.
     */
    private void updateLineBeginAndEndPoints() {
        if (isScreenPortrait()) {
            if (isHorizontalShot()) {
                lineBeginPoint.x = 0;
                lineBeginPoint.y = dispPreviewImageBitmap.getHeight() / 2;
                lineEndPoint.x = dispPreviewImageBitmap.getWidth() - 2;
                lineEndPoint.y = dispPreviewImageBitmap.getHeight() / 2;
            } else {
                lineBeginPoint.x = dispPreviewImageBitmap.getWidth() / 2;
                lineBeginPoint.y = 2;
                lineEndPoint.x = dispPreviewImageBitmap.getWidth() / 2;
                lineEndPoint.y = (dispPreviewImageBitmap.getHeight());
            }
        } else {
            if (isHorizontalShot()) {
                lineBeginPoint.x = dispPreviewImageBitmap.getWidth() / 2;
                lineBeginPoint.y = 0;
                lineEndPoint.x = dispPreviewImageBitmap.getWidth() / 2;
                lineEndPoint.y = (dispPreviewImageBitmap.getHeight() - 2);
            } else {
                lineBeginPoint.x = 0;
                lineBeginPoint.y = dispPreviewImageBitmap.getHeight() / 2;
                lineEndPoint.x = dispPreviewImageBitmap.getWidth() - 2;
                lineEndPoint.y = dispPreviewImageBitmap.getHeight() / 2;
            }
        }
    }

    /**
     * Must run after the hint update, so the next frame's speed check compares against this frame.
     */
    private void updatePreviewPos() {
        previousPointX = detectCurrentPoint.x;
        previousPointY = detectCurrentPoint.y;
    }

    /**
     * Only BackStillImageData is handled; other types are ignored. The image is passed to the
     * engine only while it exists and has not ended. picTakenNum still increments and the buffer
     * is still freed when it is skipped, so every accepted still releases its buffer exactly once
     * here.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("BC_UNCONFIRMED_CAST")
    public void addStillImage(StillImageDataInterface imageData) {
        if (imageData instanceof BackStillImageData) {
            BackStillImageData data = (BackStillImageData) imageData;
            MorphoAlgoDebugInfo.saveStillImageDebugInfo(data);
            synchronized (syncObject) {
                if (morphoPanoramaGp != null && !isAlgoHasEnd) {
                    int result = morphoPanoramaGp
                            .b(data.getImageBuffer(), data.getPictureId(), data.getMotionDataBuffer());
                    if (result != 0) {
                        Logger.e(TAG, String.format(Locale.ENGLISH,
                                "[MorphoPanoramaGP] attachStillImageExt() -> 0x%x, ImageID = %d", result,
                                data.getPictureId()));
                        morphoPanorama.onException();
                    }
                }
            }
            picTakenNum++;
            data.freeBuffer();
        }
    }

    /**
     * Preview handling is switched off first. isAlgoHasEnd is set under the same lock as the
     * native end call, so a waiting attachPreview or addStillImage sees the ended state and
     * returns.
     */
    public void endAlgo() {
        unRegisterPreviewCallbackHandle();
        synchronized (syncObject) {
            isAlgoHasEnd = true;
            int result = morphoPanoramaGp.d();
            if (result != 0) {
                Logger.e(TAG, String.format(Locale.ENGLISH, "[MorphoPanoramaGP] end() -> 0x%x", result));
            }
        }
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("RCN_REDUNDANT_NULLCHECK_OF_NONNULL_VALUE")
    public void finishAlgo() {
        synchronized (syncObject) {
            setTakePicture(false);
            int result = morphoPanoramaGp.e();
            isAlgoHasEnd = true;
            if (result != 0) {
                Logger.e(TAG, String.format(Locale.ENGLISH, "[MorphoPanoramaGP] finish() -> 0x%x", result));
            }
            BackPanoramaParameter parameter = BackPanoramaParameter.instance();
            if (parameter != null) {
                parameter.clear();
                parameter.notifyParameterChanged(BackPanoramaParameter.class, null);
            }
            clearResources();
        }
    }

    public Mode.CaptureFlow.PostCaptureHandler getPreviewCallback() {
        return previewCallback;
    }

    public int getSaveProgress() {
        return jpegProgress[0];
    }

    /**
     * Ignored once capture has started. Conversion runs on the small-preview handler, and
     * isCreateBitmap, read and written under the class lock, makes a frame arriving mid-conversion
     * return without converting.
     */
    public void handlePreviewData(final byte[] imageData, final int width, final int height) {
        if (isTakePicture()) {
            return;
        }
        smallPreviewInPreviewStateHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (MorphoAlgo.class) {
                    if (isCreateBitmap) {
                        return;
                    }
                }
                synchronized (MorphoAlgo.class) {
                    isCreateBitmap = true;
                }
                Bitmap previewBitmap = YuvUtils.createBitmap(imageData, width, height);
                BackPanoramaParameter.instance().setPreviewImage(previewBitmap);
                BackPanoramaParameter.instance().setNeedShowSmallPreview(true);
                synchronized (MorphoAlgo.class) {
                    isCreateBitmap = false;
                }
            }
        });
    }

    /**
     * Status values 1, 3 and 10 return true; every other value returns false.
     */
    public boolean isNeedFinishByAlgo(int status) {
        if (status == 1) {
            return true;
        } else if (status == 3) {
            return true;
        } else if (status == 10) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isTakePicture() {
        return isTakePicture;
    }

    void registerPreviewCallbackHandle() {
        setCanHandlePreview(true);
    }

    /**
     * A missing path returns before any native call. It and both native failure paths still call
     * onPanoramaSaved so callers are not left waiting, and a failed save
     * deletes the partial file. After a successful save, the thumbnail, EXIF data and media store
     * entry follow, all outside the lock.
     */
    public void savePanoramaPicture() {
        MorphoAlgoDebugInfo.savePanoramaSetting(initParam, USE_THRES, motionlessThres);
        int error = 0;
        Rect rect = new Rect();
        String panoramaPicturePath = initStoragePath();
        if (panoramaPicturePath == null) {
            morphoPanorama.onPanoramaSaved();
            return;
        }
        synchronized (syncObject) {
            error = morphoPanoramaGp.f(rect);
            if (error != 0) {
                Logger.e(TAG, String.format(Locale.ENGLISH, "[MorphoPanoramaGP] getClippingRect -> 0x%x", error));
                morphoPanorama.onException();
                morphoPanorama.onPanoramaSaved();
                return;
            }
            Logger.e(TAG, String.format(Locale.ENGLISH, "[MorphoPanoramaGP] path-> %s", panoramaPicturePath));
            // getSaveProgress reads this same cell, and the array is passed to the save call
            // below.
            jpegProgress[0] = JPEG_PROGRESS_MAX;
            // The native save receives the internal form of the path; the external path is kept
            // for the deletion, thumbnail, EXIF and media-store steps.
            error = morphoPanoramaGp
                    .k(StorageUtil.getInternalPath(panoramaPicturePath), rect, captureOritation, jpegProgress);
            if (error != 0) {
                Logger.e(TAG, String.format(Locale.ENGLISH, "[MorphoPanoramaGP] saveDenoiseOutputJpeg()-> 0x%x", error));
                ExternalStorageFile file = new File(panoramaPicturePath);
                if (file.isFile() && file.exists()) {
                    Logger.e(TAG, "save fail, delete path ==" + panoramaPicturePath + " ,delete success = " +
                            file.delete());
                }
                morphoPanorama.onPanoramaSaved();
                Logger.d(TAG, "save fail,morphoPanorama.onPanoramaSaved()");
                return;
            }

        }
        setResultBitMap(panoramaPicturePath);
        Location gpsLocation = panoramaModeContext.getGpsLocation();
        HwMnoteInfo mnoteInfo = new HwMnoteInfo(false, 8);
        PanoramaJpegHandler.setExifData(panoramaPicturePath, gpsLocation, captureOritation, mnoteInfo);
        if (panoramaModeContext.getContext() != null) {
            MediaProviderUtils
                    .addImageExternal(panoramaModeContext.getContext().getContentResolver(), panoramaPicturePath,
                    MIME_TYPE_QUERY_INFO, captureOritation, gpsLocation);
        }
        morphoPanorama.onPanoramaSaved();
        // Runs after onPanoramaSaved, so listeners are notified before the debug preview dump.
        MorphoAlgoDebugInfo.saveLastPreviewImage(previewImgBitmap);
        if (panoramaModeContext.getStorageService() != null) {
            ((StorageExecutor) panoramaModeContext.getStorageService()).updateStorageSpace(null);
        }
    }

    public void setCanHandlePreview(boolean isCanHandlePreview) {
        this.isCanHandlePreview = isCanHandlePreview;
    }

    public void setTakePicture(boolean isTakePicture) {
        this.isTakePicture = isTakePicture;
    }

    /**
     * Returns false if initialisation or the native start fails; prepare always runs first because
     * initAlgo depends on its sizes and icons.
     */
    public boolean start() {
        prepare();
        if (!initAlgo()) {
            return false;
        }
        return startAlgo();
    }

    public void startPreview() {
        Logger.d(TAG, "startPreview");
    }

    /**
     * Does nothing unless the mode's capture flow is a PanoramaCaptureFlowImpl.
     */
    public void takePicture() {
        Mode.CaptureFlow captureFlow = panoramaModeContext.getMode().getCaptureFlow();
        if (captureFlow instanceof PanoramaCaptureFlowImpl) {
            ((PanoramaCaptureFlowImpl) captureFlow).panoramaCapture();
        }
    }

    void unRegisterPreviewCallbackHandle() {
        setCanHandlePreview(false);
    }
}
