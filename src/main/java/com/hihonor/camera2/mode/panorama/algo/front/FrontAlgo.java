/*
 * Runs front-camera panorama capture around a native stitching engine. start reads the preview and
 * picture sizes, configures and creates the engine, and resets the counters. Preview frames then
 * come in through the post-capture handler, are copied into a detection buffer on the main thread,
 * and detectPreview runs the engine's detection on that buffer with sensor angles. Each detection
 * result either updates the on-screen guidance or, when the engine asks for a photo and the phone
 * is near the target, enables one of at most three still captures whose bytes go back into the
 * engine. syncObject guards the preview-enable and ignore flags and the counters shared between
 * the camera callback and the main thread. savePanoramaPicture stitches the shots, optionally
 * beautifies the NV21 result, encodes it as JPEG and writes it with EXIF, media-store and
 * thumbnail updates; finishAlgo releases the engine.
 */
package com.hihonor.camera2.mode.panorama.algo.front;

import com.hihonor.camera.R;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.location.Location;
import android.media.Image;
import android.util.Size;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.StorageExecutor;
import com.hihonor.camera2.api.platform.service.ThumbnailExecutor;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.mode.panorama.PanoramaModeContextInterface;
import com.hihonor.camera2.mode.panorama.algo.StillImageDataInterface;
import com.hihonor.camera2.mode.panorama.front.FrontPanoramaMode;
import com.hihonor.camera2.mode.panorama.front.FrontPanoramaParameter;
import com.hihonor.camera2.mode.panorama.mode.PanoramaCaptureFlowImpl;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.File;
import com.hihonor.camera2.utils.FileOutputStream;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.MediaNameUtil;
import com.hihonor.camera2.utils.PostPictureProcessNewCallback;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.hwmnote.HwMnoteInfo;
import com.jalravik.utils.multimedia.MediaProviderUtils;
import com.jalravik.utils.multimedia.PanoramaJpegHandler;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * Order the shown code relies on: registerSensor before start, because needWaitSensorInfo,
 * isOutOfBounder and detectPreview use sensorProcess without a null check. Also start before any
 * preview handling, because the engine, its parameter objects and the detection buffer are created
 * there.
 */
public class FrontAlgo {
    /**
     * 前置全景正常检测模式
     */
    public static final int DETECT_NORMAL = 0;

    /**
     * 拍摄图像个数最大值
     */
    public static final int MAX_PICTURE_NUM = 3;

    /**
     * 需要保存图片，并再次拍摄
     */
    public static final int NEED_SAVE_PHOTO = 1;

    private static final String TAG = "OSGI_NCAM_FrontAlgo";

    /**
     * Return code of creatProcess that means success; startAlgo and start both compare against it.
     */
    private static final int CREATE_NORMAL = 0;

    private static final int IMG_MIRROR_X = 1;

    private static final int IMG_ROTATE_90 = 1;

    private static final int IMG_SIZE_L = 2;

    private static final int IMG_MIRROR_NO = 0;

    private static final int IMG_TYPE_ARGB8888 = 3;

    private static final int IMG_TYPE_YUV420_NV12 = 1;

    private static final int IMG_TYPE_YUV420_NV21 = 0;

    /**
     * Panorama preview width is the dimension resource times this factor, truncated; for example a
     * 300 px resource gives (int)(300 * 1.46) = 438 px.
     */
    private static final double ALGO_WIDTH_TO_HEIGHT_MULTI = 1.46;

    private static final int NUMBER_DOUBLE = 2;

    /**
     * Bounds of the open range used by isOriginValueCredible: a truncated origin angle counts only
     * if it is 81 to 99.
     */
    private static final int ORIGIN_VALUE_EIGHTY = 80;

    private static final int ORIGIN_VALUE_HUNDRED = 100;

    private static final int ERROR_FAILED = -1;

    /** 全景拍摄图片质量 100 */
    private static final int JPEG_QUALITY_HIGH = 100;

    /**
     * Candidate directories for the engine's classifier files; getPanoramaAlgoPath takes the first
     * product directory that lists at least one entry, otherwise this system path without checking
     * it.
     */
    private static final String SYSTEM_FACE_LIB_PATH =
            "/system/etc/facerecognition/face_detect_classifiers/";

    private static final String PRODUCT_FACE_LIB_PATH =
            "/product/etc/camera/facerecognition/face_detect_classifiers/";

    private static final String PRODUCT_H_FACE_LIB_PATH =
            "/product_h/etc/camera/facerecognition/face_detect_classifiers/";

    /**
     * Fallback save directory when the storage service gives no path; it ends with a slash because
     * savePanoramaPicture appends the file name directly.
     */
    private static final String IMAGE_SAVE_PATH = "/storage/emulated/0/DCIM/Camera/";

    private static final String MIME_TYPE_QUERY_INFO = "image/jpeg";

    /**
     * Squared in getResultBitMap, so 500 * 500 = 250000 is passed to Util.makeBitmap.
     */
    private static final int MAX_NUM_PIXELS = 500;

    /**
     * Rotation applied to the saved panorama, and also the exact float value of shotOrientation
     * that selects the rotate-and-re-encode branch in doSaveResultJpeg.
     */
    private static final float MATRIX_DEGREES = 180.f;

    /**
     * Lock shared by the camera callback thread and the main-thread runnable; it guards
     * isCanHandlePreview, isIgnorPreview, previewNumHasProcessed, pictureHasTaken and the engine
     * calls in addStillImage, finishAlgo and savePanoramaPicture.
     */
    private final Object syncObject = new Object();

    private PanoramaModeContextInterface panoramaModeContextContext;

    private FrontPanorama frontPanorama;

    private int previewWidth;

    private int previewHeight;

    private int pictureWidth;

    private int pictureHeight;

    private FrontpanoramaAlgo frontpanoramaAlgo;

    private FrontpanoramaAlgo.InputParam inputParam;

    /**
     * Count of stills requested so far; onDetectSuccess raises it by one per request up to
     * MAX_PICTURE_NUM. While it is 0, detectPreview keeps refreshing the origin angles and
     * isCurrentPosSlopOver always returns false.
     */
    private int willStillPictureNum = 0;

    /**
     * Count of stills actually taken, raised by doWhenPictureTaken; when it reaches
     * MAX_PICTURE_NUM the preview handler stops processing frames.
     */
    private int pictureHasTaken = 0;

    private FrontpanoramaAlgo.OutputInfo outPutInfo;

    private FrontpanoramaAlgo.DetectInfo detectInfo;

    private byte[] cameraRawPictureBuffer;

    private byte[] cameraPreviewBuffer;

    /**
     * NV21-sized copy of the latest preview frame, allocated in initPanoramaAlgo and read by
     * detectPreview; finishAlgo sets it to null, so the next start allocates it again.
     */
    private byte[] previewDetectBuffer;

    private FrontPanoramaUiProcessor frontPanoramaUiProcessor;

    private SensorProcessor sensorProcess;

    private FrontpanoramaAlgo.SensorInfo sensorInfo;

    /**
     * Number of consecutive frames skipped while waiting for the first sensor reading; handleImage
     * caps this at ten.
     */
    private int sensorWaitCount = 0;

    /**
     * Frames processed since start or since the last picture; handleImage uses 0 to log the first
     * frame, and updateUiWhenPreview passes the count to the UI processor.
     */
    private int previewNumHasProcessed = 0;

    private boolean isAlgoHasCreated;

    /**
     * Reference tilt angles taken from the sensor before the first still is requested, then held
     * fixed for the rest of the sweep to judge drift and sensor validity.
     */
    private float originZ2Y = 0f;

    private float originX2Y = 0f;

    /**
     * Device orientation captured in initPanoramaAlgo; doSaveResultJpeg rotates the output only
     * when it is exactly 180.
     */
    private float shotOrientation = 0.0f;

    private FrontPanoramaBeautyAlgo beautyAlgo;

    private FrontPanoramaBeautyAlgo.OutputFaceInfo beautyResult;

    /**
     * When false, the preview handler completes each frame's promise without processing it; the
     * handler clears it before every frame it accepts, so at most one frame is in flight.
     */
    private boolean isCanHandlePreview = false;

    /**
     * Set once stitching has succeeded, when finishAlgo runs or when setIgnorPreview is called; it
     * makes handleImage, updateUiWhenPreview and detectPreview return early, and startAlgo clears
     * it after a successful create.
     */
    private boolean isIgnorPreview = false;

    /**
     * Beauty strength passed to both beauty paths; it stays 5 unless initPanoramaAlgo reads the
     * saved preference, which truncates "5.0" to 5 or gives 0 if parsing fails.
     */
    private int beautyLevel = 5;

    private static final int BEAUTY_LEVEL_DEFAULT = 5;

    private static final String BEAUTY_EXTENSION_PHOTO = "beauty_extension_photo";

    private static final String DEFAULT_VALUE = "5.0";

    private FrontPanoramaBeautyHIDLAlgo beautyHidlAlgo;

    /**
     * Orientation recorded when the engine is created; it is passed along with the encoded JPEG to
     * the post-processing callback.
     */
    private int orientationOnStartFrontAlgo;

    /**
     * Post-capture handler that takes one preview frame at a time, extracts its bytes and passes
     * them to handleImage, and always completes the promise so the capture pipeline is not held.
     */
    private Mode.CaptureFlow.PostCaptureHandler previewCallback =
            new Mode.CaptureFlow.PostCaptureHandler() {
                private void checkPromise(Promise promise) {
                    if (null != promise) {
                        promise.done();
                    }
                }

                @Override
                public int getRank() {
                    return 45;
                }

                @Override
                public void handle(@NonNull CaptureData data, @NonNull Promise promise) {
                    // Checked under the lock because the main thread changes the flag through
                    // register, unregister and setHandlePreviewFlag.
                    synchronized (syncObject) {
                        if (!isCanHandlePreview()) {
                            Logger.d(TAG, "handle mPreviewCallback canHandlePreview == false");
                            checkPromise(promise);
                            return;
                        }
                    }

                    // Once three pictures are taken, frames are dropped without touching the
                    // enable flag.
                    if (pictureHasTaken == MAX_PICTURE_NUM) {
                        Logger.d(TAG, "handle mPreviewCallback MAX_PICTURE_NUM");
                    } else {
                        Image img = data.getImage();
                        if (null == img) {
                            checkPromise(promise);
                            return;
                        }
                        byte[] temp = CameraUtil.getDataFromImage(img);
                        // Preview handling is switched off before the frame is queued; it resumes
                        // only when handleImage, onDetectSuccess or addStillImage registers it
                        // again.
                        unRegisterPreviewCallbackHandle();
                        handleImage(temp);
                    }
                    // The promise is completed on every path through handle, including the
                    // dropped-frame branch.
                    checkPromise(promise);
                }
            };

    /**
     * Only stores the collaborators; sizes, buffers and the engine are set up later by start.
     */
    public FrontAlgo(
            PanoramaModeContextInterface panoramaModeContextInterface, FrontPanorama frontPanorama) {
        this.panoramaModeContextContext = panoramaModeContextInterface;
        this.frontPanorama = frontPanorama;
    }

    public boolean isCanHandlePreview() {
        return isCanHandlePreview;
    }

    public void setCanHandlePreview(boolean canHandlePreview) {
        isCanHandlePreview = canHandlePreview;
    }

    /**
     * doBeauty(前置全景美颜算法)
     *
     * @param inputImage 输入图片数据
     * @param width 输入图片宽度
     * @param height 输入图片高度
     * @param beautyLevel 美颜级别
     * @return 美颜处理是否成功
     */
    private boolean doBeauty(byte[] inputImage, int width, int height, int beautyLevel) {
        // Returns false at once on devices without the beauty algorithm, so beautyAlgo and
        // beautyResult stay as they were.
        if (!FrontPanoramaBeautyAlgo.isFrontPanoramaBeautySupported()) {
            return false;
        }
        // A new algorithm and result holder are created on every call; success means
        // startFaceBeauty returned 0.
        beautyAlgo = new FrontPanoramaBeautyAlgo();
        beautyResult = new FrontPanoramaBeautyAlgo.OutputFaceInfo();

        int result = beautyAlgo.startFaceBeauty(inputImage, width, height, beautyLevel, beautyResult);
        return result == 0;
    }

    /**
     * Copies the frame only when the buffer exists and is large enough; otherwise the frame is
     * silently dropped and detection runs on the previous contents.
     */
    private void fillDetectBuffer(byte[] src) {
        if ((previewDetectBuffer != null) && (previewDetectBuffer.length >= src.length)) {
            System.arraycopy(src, 0, previewDetectBuffer, 0, src.length);
        }
    }

    /**
     * On successful beauty, the input array is replaced by a fresh copy of the beauty output
     * buffer, and that buffer is cleared after reading. On failure, the original bytes are
     * returned unchanged. endFaceBeauty runs whenever an algorithm instance exists.
     */
    private byte[] handleFrontPanoramaBeautySupport(int width, int height, byte[] dataTmp) {
        if (doBeauty(dataTmp, width, height, this.beautyLevel)) {
            ByteBuffer beautyYUV = beautyResult.getYuvBeautyImage();
            if (dataTmp != null) {
                dataTmp = null;
            }
            if (beautyYUV != null) {
                dataTmp = new byte[beautyYUV.limit()];
                beautyYUV.get(dataTmp);
                beautyYUV.clear();
            }
        }
        if (FrontPanoramaBeautyAlgo.isFrontPanoramaBeautySupported()
                && (beautyAlgo != null)) {
            beautyAlgo.endFaceBeauty();
        }
        return dataTmp;
    }

    /**
     * handleImage
     *
     * @param image preview data
     */
    private void handleImage(byte[] image) {
        final byte[] data = image;
        // Frame handling moves to the main thread, so buffer filling and the start of detection
        // are serialized with the other main-thread calls.
        HandlerThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (syncObject) {
                    if (isIgnorPreview) {
                        Logger.d(TAG, "need ignor this preview frame and return");
                        return;
                    }

                    // Waits for the first sensor reading for at most ten frames. Each waiting
                    // frame raises the count and re-enables preview; on the eleventh frame the
                    // count is 10, so it resets to 0 and detection proceeds without sensor data.
                    if (!needWaitSensorInfo() || (sensorWaitCount >= 10)) {
                        sensorWaitCount = 0;
                    } else {
                        sensorWaitCount++;
                        Logger.d(TAG, "need wait for sensorInfo and return");
                        registerPreviewCallbackHandle();
                        return;
                    }
                    if (previewNumHasProcessed == 0) {
                        Logger.d(TAG, "receive preview frame now!");
                    }
                    // The frame is copied into the detection buffer before detection starts,
                    // because detectPreview reads that buffer rather than this array.
                    fillDetectBuffer(data);
                    frontPanorama.startDetect();
                }
            }
        });
    }

    /**
     * A new engine object is created on every start, while the parameter, output, detect and
     * sensor holders are reused across starts.
     */
    private void initAlgo() {
        frontpanoramaAlgo = new FrontpanoramaAlgo();
        if (inputParam == null) {
            inputParam = new FrontpanoramaAlgo.InputParam();
        }
        if (outPutInfo == null) {
            outPutInfo = new FrontpanoramaAlgo.OutputInfo();
        }
        if (detectInfo == null) {
            detectInfo = new FrontpanoramaAlgo.DetectInfo();
        }
        if (sensorInfo == null) {
            sensorInfo = new FrontpanoramaAlgo.SensorInfo();
        }
        initPanoramaAlgo();
    }

    private void initPanoramaAlgo() {
        // Directory chosen by scanning the candidate classifier paths; see getPanoramaAlgoPath.
        inputParam.pucPath = getPanoramaAlgoPath();
        inputParam.iDetectWidth = previewWidth;
        inputParam.iDetectHeight = previewHeight;

        // Panorama preview height comes from a dimension resource, and its width is that height
        // times 1.46.
        int dimens = AppUtil.getDimensionPixelSize(R.dimen.front_panorama_priview_width);
        inputParam.iPanoPreviewHeight = dimens;
        inputParam.iPanoPreviewWidth = (int) (dimens * ALGO_WIDTH_TO_HEIGHT_MULTI);
        inputParam.iPhotoWidth = pictureWidth;
        inputParam.iPhotoHeight = pictureHeight;
        // Detection input is NV21 and stitch input NV12; the panorama preview comes out as
        // ARGB8888 and the stitched result as NV21, which is the format saveResultJpeg decodes.
        inputParam.ePicDetectType = IMG_TYPE_YUV420_NV21;
        inputParam.ePicStitchType = IMG_TYPE_YUV420_NV12;
        inputParam.ePicDetectPanoType = IMG_TYPE_ARGB8888;
        inputParam.ePicStitchPanoType = IMG_TYPE_YUV420_NV21;

        // The stitched output is mirrored horizontally when the saved photo-mirror preference is
        // "on", its default.
        if (readPhotoMirrorValue()) {
            inputParam.ePicStitchPanoMirrorTpye = IMG_MIRROR_X;
        } else {
            inputParam.ePicStitchPanoMirrorTpye = IMG_MIRROR_NO;
        }
        inputParam.ePicDetectRotateType = IMG_ROTATE_90;
        inputParam.ePicStitchRotateType = IMG_ROTATE_90;
        inputParam.eImgSizeCoef = IMG_SIZE_L;
        // Allocated only when absent, sized for YUV420 at the detect size; for example 1280 x 720
        // gives 1280 * 720 * 3 / 2 = 1382400 bytes.
        if (previewDetectBuffer == null) {
            previewDetectBuffer = new byte[inputParam.iDetectWidth * inputParam.iDetectHeight * 3 / 2];
            Logger.d(TAG, "inputParam.iDetectWidth == " + inputParam.iDetectWidth);
            Logger.d(TAG, "inputParam.iDetectHeight == " + inputParam.iDetectHeight);
            Logger.d(TAG, " new length == " + inputParam.iDetectWidth * inputParam.iDetectHeight * 3 / 2);
        }

        // Resets sensor state if registerSensor has already created the processor.
        if (sensorProcess != null) {
            sensorProcess.resetSensor();
        }
        // The UI processor is built only once and keeps the sensorProcess present at that time;
        // later starts only call initialize on it.
        if (frontPanoramaUiProcessor == null) {
            frontPanoramaUiProcessor =
                    new FrontPanoramaUiProcessor(panoramaModeContextContext, inputParam, sensorProcess);
        }
        frontPanoramaUiProcessor.initialize();
        // Per-sweep counters are reset so a new start begins with no stills requested or taken.
        willStillPictureNum = 0;
        previewNumHasProcessed = 0;
        pictureHasTaken = 0;
        sensorWaitCount = 0;
        this.shotOrientation = panoramaModeContextContext.getOrientation();
        // The beauty level is read only when the mode reports beauty support; otherwise it keeps
        // its last value.
        if (FrontPanoramaMode.isFrontPanoramaBeautySupport()) {
            this.beautyLevel = (int) readBeautyLevel();
        }
    }

    /**
     * Drift is checked only after the first still has been requested; the UI processor compares
     * the detected deltas with the truncated origin angles.
     */
    private boolean isCurrentPosSlopOver(int deltaX, int deltaY) {
        if (willStillPictureNum <= 0) {
            return false;
        }
        return frontPanoramaUiProcessor.isCurrentPosSlopOver(deltaX, deltaY, (int) originX2Y,
                (int) originZ2Y);
    }

    /**
     * Open interval: for example 85 passes, while 80 and 100 fail; callers truncate first, so 80.9
     * becomes 80 and fails.
     */
    private boolean isOriginValueCredible(int value) {
        return (value > ORIGIN_VALUE_EIGHTY) && (value < ORIGIN_VALUE_HUNDRED);
    }

    /**
     * Returns true when there is no sensor or when both origin angles are credible, and false in
     * every other case.
     */
    private boolean isOutOfBounder() {
        if (!sensorProcess.hasSensor()) {
            return true;
        }
        if (isOriginValueCredible((int) originX2Y)
                && isOriginValueCredible((int) originZ2Y)) {
            return true;
        }

        if (sensorProcess.hasSensor() && !isOriginValueCredible((int) originX2Y)
                || !isOriginValueCredible((int) originZ2Y)) {
            return false;
        }
        return false;
    }

    /**
     * True only when a sensor exists, it is registered and no reading has arrived yet.
     */
    private boolean needWaitSensorInfo() {
        boolean hasSensor = sensorProcess.hasSensor();
        boolean hasRegistered = sensorProcess.hasRegistered();
        if (hasSensor && hasRegistered && !sensorProcess.hasGetSensorMessage()) {
            return true;
        }
        return false;
    }

    /**
     * Reads the current preview and picture sizes; if a size is null, the values from the previous
     * start are kept.
     */
    private void prepare() {
        Size pictureSize = panoramaModeContextContext.getPreviewSize();
        if (pictureSize != null) {
            previewWidth = pictureSize.getWidth();
            previewHeight = pictureSize.getHeight();
        }

        // The buffers are allocated only if null, so a size change between starts keeps the old
        // arrays until finishAlgo clears them.
        synchronized (syncObject) {
            if (cameraPreviewBuffer == null) {
                cameraPreviewBuffer = new byte[previewWidth * previewHeight * 3 / 2];
            }
        }

        pictureSize = panoramaModeContextContext.getPostPictureSize();
        if (pictureSize != null) {
            pictureWidth = pictureSize.getWidth();
            pictureHeight = pictureSize.getHeight();
        }

        if (cameraRawPictureBuffer == null) {
            cameraRawPictureBuffer = new byte[pictureWidth * pictureHeight * 3 / 2];
        }
        willStillPictureNum = 0;
        pictureHasTaken = 0;
        sensorWaitCount = 0;
    }

    /**
     * Parses the stored beauty preference as a float; a parse failure is logged and 0 is returned.
     */
    private float readBeautyLevel() {
        float floatValue = 0f;
        try {
            String stringValue =
                    PreferencesUtil.readString(
                            "persist_forever",
                            BEAUTY_EXTENSION_PHOTO,
                            1,
                            48,
                            DEFAULT_VALUE);
            floatValue = Float.valueOf(stringValue);
        } catch (NumberFormatException e) {
            Logger.e(TAG, " float parse exception " + e.getLocalizedMessage());
        }
        return floatValue;
    }

    /**
     * Fold-display products read a different preference key; any stored value other than "on"
     * disables mirroring.
     */
    private boolean readPhotoMirrorValue() {
        String propKey = "photo_mirror";
        if (CustomConfigurationUtil.isFoldDispProduct()) {
            propKey = "fold_front_photo_mirror";
        }
        String photoMirror =
                PreferencesUtil.readString(
                        "persist_forever",
                        propKey,
                        3,
                        55,
                        "on");
        if ("on".equals(photoMirror)) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing unless the engine returned a result buffer. Otherwise it copies the NV21
     * panorama out, keeps a backup, and applies beauty through the HIDL path if supported, or else
     * the local algorithm. It then encodes the result as JPEG and hands it to the post-process
     * callback, which writes the file.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings({"NP_UNWRITTEN_FIELD", "UWF_UNWRITTEN_PUBLIC_OR_PROTECTED_FIELD"})
    private void saveResultJpeg(final String path, final String title) {
        final int width = outPutInfo.iWidth;
        final int height = outPutInfo.iHeight;
        ByteBuffer yuvPanoImage = outPutInfo.pucResultImg;
        byte[] imageData = null;

        if (yuvPanoImage != null) {
            imageData = new byte[yuvPanoImage.limit()];
            // The backup copy lets the HIDL path restore the unbeautified pixels if processing
            // reports failure.
            byte[] originImageData = new byte[yuvPanoImage.limit()];
            yuvPanoImage.get(imageData);
            yuvPanoImage.clear();
            // 保留原始数据，供美颜失败时恢复
            System.arraycopy(imageData, 0, originImageData, 0, imageData.length);

            beautyHidlAlgo = new FrontPanoramaBeautyHIDLAlgo();
            if (FrontPanoramaBeautyHIDLAlgo.isBeautyHidlCapabilitySupported()) {
                Logger.v(TAG, "Use HIDL interface for front panorama beauty process, and the BeautyLevel is" + beautyLevel);
                boolean isProcessResult = beautyHidlAlgo.processFrontPanoramaBeauty(imageData, ImageFormat.NV21, width, height, beautyLevel);
                Logger.v(TAG, "isProcessResult after processFrontPanoramaBeauty is " + isProcessResult);
                // HwBeautyCamera 如果处理失败，使用原始数据
                if (!isProcessResult) {
                    try {
                        System.arraycopy(originImageData, 0, imageData, 0, originImageData.length);
                    } catch (BufferUnderflowException e) {
                        Logger.e(TAG, "Fail to restore original picture data because BufferUnderflowException" + e.getMessage());
                    } catch (UnsatisfiedLinkError e) {
                        Logger.e(TAG, "Fail to restore original picture data because UnsatisfiedLinkError " + e.getMessage());
                    }
                }
            } else if (FrontPanoramaBeautyAlgo.isFrontPanoramaBeautySupported()) {
                // The local beauty path may return a different array, which replaces imageData
                // before encoding.
                imageData = handleFrontPanoramaBeautySupport(width, height, imageData);
            }

            // 生成 compress jpeg 图片
            final byte[] jpegData = getBytes(width, height, JPEG_QUALITY_HIGH,
                    new YuvImage(imageData, ImageFormat.NV21, width, height, null));

            PostPictureProcessNewCallback.getInstance().onCustomJpegSaved(
                    jpegData,
                    orientationOnStartFrontAlgo,
                    new PostPictureProcessNewCallback.OnProcessJpegDataDoneRunnable() {
                        @Override
                        public void run(byte[] jpegData) {
                            // Writing happens in the callback with the JPEG bytes it receives,
                            // which may differ from the bytes passed in.
                            doSaveResultJpeg(jpegData, path, width, height, JPEG_QUALITY_HIGH);
                        }
                    }
            );
        }
    }

    /**
     * For a 180-degree shot, it rotates both the thumbnail bitmap and the saved image, re-encoding
     * the file from the rotated bitmap. Otherwise it writes the bytes as given and builds the
     * thumbnail from them. In both cases it then adds EXIF data with the GPS location, registers
     * the file with the media provider and refreshes storage space.
     */
    private void doSaveResultJpeg(byte[] dataTmp, String path, int width, int height, int quality) {
        // Exact float comparison: only an orientation of exactly 180 takes the rotate path.
        if (MATRIX_DEGREES == shotOrientation) {
            BufferedOutputStream bos = null;
            FileOutputStream fos = null;
            try {
                Bitmap bitmapPicture = getResultBitMap(dataTmp);
                // Returning here skips EXIF, the media-store update and the storage refresh.
                if (bitmapPicture == null) {
                    return;
                }
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.postRotate(MATRIX_DEGREES);
                setResultBitMap(Bitmap.createBitmap(bitmapPicture, 0, 0,
                        bitmapPicture.getWidth(),
                        bitmapPicture.getHeight(), matrix, true));
                File file = new File(path);
                // A second decode bounded by width * height is used for the file itself, separate
                // from the thumbnail decode.
                Bitmap bitmap = Util.makeBitmap(dataTmp, width * height);
                if (bitmap == null) {
                    return;
                }
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
                fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                bos.flush();
            } catch (IOException e) {
                Logger.e(TAG, "io exception." + e.getMessage());
            } finally {
                // Both streams are closed quietly; I/O failures are only logged, and the EXIF and
                // media steps still run.
                FileUtil.closeSilently(fos);
                FileUtil.closeSilently(bos);
            }
        } else {
            // The thumbnail is updated before the file is written.
            setResultBitMap(getResultBitMap(dataTmp));
            writeFile(path, dataTmp);
        }
        HwMnoteInfo hwMnoteInfo = new HwMnoteInfo(true, 8);
        Location location = panoramaModeContextContext.getGpsLocation();
        PanoramaJpegHandler.setExifData(path, location, 0, hwMnoteInfo);

        if (panoramaModeContextContext.getContext() != null) {
            MediaProviderUtils.addImageExternal(
                    panoramaModeContextContext.getContext().getContentResolver(), path, MIME_TYPE_QUERY_INFO,
                    0, location);
        }
        if (null != panoramaModeContextContext.getStorageService()) {
            ((StorageExecutor) panoramaModeContextContext.getStorageService()).updateStorageSpace(null);
        }
    }

    /**
     * 将NV21格式图片转换成JPEG格式的字节数组
     *
     * @param width 图片宽度
     * @param height 图片高度
     * @param quality 生成的JPEG图片质量
     * @param image YuvImage对象
     * @return JPEG图片数据
     */
    private byte[] getBytes(int width, int height, int quality, YuvImage image) {
        ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
        image.compressToJpeg(
                new Rect(0, 0, width, height),
                quality,
                jpegStream);

        byte[] jpegByteArray = jpegStream.toByteArray();
        try {
            jpegStream.close();
        } catch (UnsatisfiedLinkError e) {
            Logger.e(TAG, "out close UnsatisfiedLinkError.");
        } catch (IOException e) {
            Logger.e(TAG, "out close IOException.");
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "out close IllegalArgumentException.");
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.e(TAG, "out close ArrayIndexOutOfBoundsException.");
        }
        return jpegByteArray;
    }

    /**
     * Failures are logged, not thrown, so callers continue to tag and index the path even if
     * writing failed.
     */
    private void writeFile(String path, byte[] data) {
        OutputStream outputFile = null;
        try {
            outputFile = new FileOutputStream(path);
            outputFile.write(data);
        } catch (FileNotFoundException e) {
            Logger.e(TAG, "File Not Found Exception " + CameraUtil.getExceptionMessage(e));
        } catch (IOException e) {
            Logger.e(TAG, "IO Exception " + CameraUtil.getExceptionMessage(e));
        } finally {
            try {
                if (null != outputFile) {
                    outputFile.close();
                }
            } catch (FileNotFoundException e) {
                Logger.e(TAG, "File Not Found Exception " + CameraUtil.getExceptionMessage(e));
            } catch (IOException e) {
                Logger.e(TAG, "IO Exception " + CameraUtil.getExceptionMessage(e));
            }
        }
    }

    /**
     * Prefers the product classifier directory, then the product_h one, and falls back to the
     * system path without checking it.
     */
    private String getPanoramaAlgoPath() {
        int systemFileCount = scanPanoramaFileCount(PRODUCT_FACE_LIB_PATH);
        if (systemFileCount > 0) {
            return PRODUCT_FACE_LIB_PATH;
        } else {
            systemFileCount = scanPanoramaFileCount(PRODUCT_H_FACE_LIB_PATH);
            if (systemFileCount > 0) {
                return PRODUCT_H_FACE_LIB_PATH;
            } else {
                return SYSTEM_FACE_LIB_PATH;
            }
        }
    }

    /**
     * Returns 0 for an empty or null path, a missing path, a non-directory, or an unlistable
     * directory; otherwise it returns the entry count.
     */
    private int scanPanoramaFileCount(String path) {
        if ((path == null) || (path.isEmpty())) {
            return 0;
        }
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            return 0;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return 0;
        } else {
            return files.length;
        }
    }

    /**
     * Records the orientation, then creates the native process from inputParam. Only a return of
     * CREATE_NORMAL marks the engine as created and lets preview frames through again; the raw
     * return code is passed back to start.
     */
    private int startAlgo() {
        orientationOnStartFrontAlgo = panoramaModeContextContext.getOrientation();
        int ret = ERROR_FAILED;
        Logger.d(TAG, "startAlgo");
        Logger.d(TAG, "inputParam " + inputParam.pucPath);
        ret = frontpanoramaAlgo.creatProcess(inputParam);
        if (CREATE_NORMAL == ret) {
            isAlgoHasCreated = true;
            synchronized (syncObject) {
                isIgnorPreview = false;
            }
        }
        return ret;
    }

    /**
     * Passes a new bitmap made from the given one to the thumbnail service, or null when decoding
     * failed.
     */
    private void setResultBitMap(Bitmap bitmap) {
        Bitmap result = null;
        if (bitmap != null) {
            result = Bitmap.createBitmap(bitmap);
        }
        if (null != panoramaModeContextContext.getThumbnailService()) {
            ((ThumbnailExecutor) panoramaModeContextContext.getThumbnailService()).updateThumbnail(result);
        }
    }

    /**
     * Counts the frame and passes the counts, detection result and origin angles to the UI
     * processor; it does nothing once preview is being ignored.
     */
    private void updateUiWhenPreview() {
        synchronized (syncObject) {
            if (isIgnorPreview) {
                return;
            }
        }
        synchronized (syncObject) {
            previewNumHasProcessed++;
            frontPanoramaUiProcessor.updateUiWhenPreview(
                    previewNumHasProcessed,
                    pictureHasTaken,
                    willStillPictureNum,
                    detectInfo,
                    new float[]{originX2Y, originZ2Y});
        }
    }

    public Mode.CaptureFlow.PostCaptureHandler getPreviewCallback() {
        return this.previewCallback;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("BC_UNCONFIRMED_CAST")
    public void addStillImage(StillImageDataInterface stillImageData) {
        synchronized (syncObject) {
            if (stillImageData instanceof FrontStillImageData) {
                FrontStillImageData frontStillImageData = (FrontStillImageData) stillImageData;
                int result = frontpanoramaAlgo.preProcess(frontStillImageData.getImageBytes());
                if (result != 0) {
                    Logger.e(TAG, String.format(Locale.ENGLISH, "preProcess exception -> 0x%x", result));
                }
                frontStillImageData.clear();
                registerPreviewCallbackHandle();
            }
        }
    }

    /**
     * Resets the shared UI parameters to the "move slowly" hint with no animation, and releases
     * UI-processor resources if one exists.
     */
    public void clearUi() {
        FrontPanoramaParameter parameter = panoramaModeContextContext.getFrontPanoramaParameter();
        parameter.clear();
        parameter.setHintId(R.string.quick_panorama_move_phone_slowly);
        parameter.setAnimationInfo(null);
        parameter.setNeedShowAnimation(false);
        if (frontPanoramaUiProcessor != null) {
            frontPanoramaUiProcessor.clearResource();
        }
    }

    /**
     * Returns -1 while preview is ignored; otherwise it returns the engine's detection result
     * code.
     */
    public int detectPreview() {
        synchronized (syncObject) {
            if (isIgnorPreview) {
                return -1;
            }
        }
        // Origin angles follow the sensor until the first still is requested, then they stay
        // fixed.
        if (willStillPictureNum == 0) {
            originZ2Y = sensorProcess.getAngleBetweenZ2Y();
            originX2Y = sensorProcess.getAngleBetweenX2Y();
        }
        // Sensor data is marked valid only if a reading has arrived and both origin angles fall in
        // the 81 to 99 range; the current angles are sent to the engine either way.
        if ((sensorProcess.hasGetSensorMessage() && isOriginValueCredible((int) originX2Y))
                && isOriginValueCredible((int) originZ2Y)) {
            sensorInfo.bSensorVaild = 1;
        } else {
            sensorInfo.bSensorVaild = 0;
        }
        sensorInfo.orgY = sensorProcess.getAngleRotateY();
        sensorInfo.XYThea = sensorProcess.getAngleBetweenX2Y();
        sensorInfo.ZYThea = sensorProcess.getAngleBetweenZ2Y();
        return frontpanoramaAlgo.detectProcess(previewDetectBuffer, sensorInfo, detectInfo);
    }

    /**
     * Resets the per-picture frame count and raises the picture count under the lock; the UI
     * update uses the value captured there.
     */
    public void doWhenPictureTaken() {
        int taken;
        synchronized (syncObject) {
            previewNumHasProcessed = 0;
            taken = ++pictureHasTaken;
        }
        frontPanoramaUiProcessor.updateUiWhenPictureTaken(taken);
    }

    /**
     * Does nothing unless startAlgo succeeded. Otherwise it deletes the native process, ignores
     * further preview frames, drops all frame buffers and resets the UI, all under the lock so no
     * frame handling overlaps.
     */
    public void finishAlgo() {
        if (!isAlgoHasCreated) {
            return;
        }
        synchronized (syncObject) {
            frontpanoramaAlgo.deleteProcess();
            isIgnorPreview = true;
            isAlgoHasCreated = false;
            FrontPanoramaParameter parameter = panoramaModeContextContext.getFrontPanoramaParameter();
            parameter.clear();
            parameter.setAnimationInfo(null);
            parameter.setNeedShowAnimation(false);
            cameraRawPictureBuffer = null;
            cameraPreviewBuffer = null;
            previewDetectBuffer = null;
            clearUi();
        }
    }

    /**
     * True only for the still whose id equals MAX_PICTURE_NUM, so saving is tied to the third
     * capture.
     */
    public boolean needFinishAndSave(FrontStillImageData frontStillImageData) {
        if (frontStillImageData == null) {
            return false;
        }
        if (frontStillImageData.getPictureId() == MAX_PICTURE_NUM) {
            return true;
        }
        return false;
    }

    public void onDetectFailed() {
        frontPanorama.onInterrupt();
    }

    /**
     * If the engine asks for a photo and the UI processor judges the position close enough to the
     * target, preview is switched off and the next still, numbered 1 to 3, is enabled. Otherwise
     * preview is re-enabled and the guidance is updated, or onOutOfBounder is called when the
     * phone has drifted and isOutOfBounder returns true.
     */
    public void onDetectSuccess() {
        if (detectInfo.iSavePhotoFlag == NEED_SAVE_PHOTO
                && frontPanoramaUiProcessor.curAndUiCloseEnough((int) detectInfo.ftDeltaX,
                (int) detectInfo.ftDeltaY, willStillPictureNum)) {
            unRegisterPreviewCallbackHandle();
            // No further still is enabled after three, but preview stays switched off on this
            // path.
            if (willStillPictureNum < MAX_PICTURE_NUM) {
                willStillPictureNum++;
                FrontStillImageData frontStillImageData = new FrontStillImageData(willStillPictureNum);
                frontPanorama.onCaptureEnabled(frontStillImageData);
            }
        } else {
            // While the panorama capture flow's pre-capture handlers are still running, it returns
            // before re-registering, so preview handling stays off until another call enables it.
            Mode.CaptureFlow captureFlow = null;
            if (panoramaModeContextContext != null && panoramaModeContextContext.getMode() != null) {
                captureFlow = panoramaModeContextContext.getMode().getCaptureFlow();
            }
            if (captureFlow instanceof PanoramaCaptureFlowImpl) {
                boolean isPreCaptureHandlersFinished = ((PanoramaCaptureFlowImpl) captureFlow)
                        .getPreCaptureHandlersFinished();
                if (!isPreCaptureHandlersFinished) {
                    Logger.d(TAG, "PreCaptureHandlers has not Finished, not show ui indicator");
                    return;
                }
            }
            registerPreviewCallbackHandle();
            if (isCurrentPosSlopOver((int) detectInfo.ftDeltaX, (int) detectInfo.ftDeltaY)) {
                if (isOutOfBounder()) {
                    frontPanorama.onOutOfBounder();
                } else {
                    updateUiWhenPreview();
                }
            } else {
                updateUiWhenPreview();
            }
        }
    }

    public void registerPreviewCallbackHandle() {
        synchronized (syncObject) {
            setCanHandlePreview(true);
        }
    }

    public void registerSensor() {
        if (sensorProcess == null) {
            sensorProcess = new SensorProcessor(panoramaModeContextContext);
        }
        if (sensorProcess.hasSensor()) {
            sensorProcess.registerSensor();
            sensorProcess.resetSensor();
        }
    }

    /**
     * Stitches only if preview is not being ignored and stitchProcess returns 0; otherwise it just
     * reports the save as finished. Success sets the ignore flag, so a repeated call does not
     * stitch again. The JPEG is written only when the output's valid flag is 1, and
     * onPanoramaSaved is called on every path.
     */
    public void savePanoramaPicture() {
        String storageDirectory = null;
        synchronized (syncObject) {
            if (!isIgnorPreview && (frontpanoramaAlgo.stitchProcess(outPutInfo) == 0)) {
                isIgnorPreview = true;
            } else {
                frontPanorama.onPanoramaSaved();
                return;
            }
        }
        if (null != panoramaModeContextContext.getStorageService()) {
            storageDirectory = ((StorageExecutor) panoramaModeContextContext.getStorageService()).getCameraPreferStoragePath();
        }
        // Falls back to the fixed DCIM path when the storage service is missing or returns null.
        if (storageDirectory == null) {
            storageDirectory = IMAGE_SAVE_PATH;
        }
        boolean directoryAvailable = FileUtil.makeAndCheckDirectory(storageDirectory);
        if (!directoryAvailable) {
            Logger.e(TAG, String.format(Locale.ENGLISH, "writeFile directory is not available path : %s", storageDirectory));
            frontPanorama.onPanoramaSaved();
            return;
        }
        long dateTaken = System.currentTimeMillis();
        String title = MediaNameUtil.createJpegName(dateTaken);
        // The directory string is expected to end with a separator, since the name is appended
        // directly.
        final String path = storageDirectory + title + ".jpg";
        final int iValidFlag = outPutInfo.iValidFlag;
        if (iValidFlag == 1) {
            saveResultJpeg(path, title);

        } else {
            int error = iValidFlag;
            Logger.e(TAG, String.format(Locale.ENGLISH, "[FrontAlgo] OutPutInfo.iValidFlag -> 0x%x", error));
        }
        frontPanorama.onPanoramaSaved();
        if (null != panoramaModeContextContext.getStorageService()) {
            ((StorageExecutor) panoramaModeContextContext.getStorageService()).updateStorageSpace(null);
        }
    }

    public void setHandlePreviewFlag(boolean handlePreviewFlag) {
        synchronized (syncObject) {
            setCanHandlePreview(handlePreviewFlag);
        }
    }

    public void setIgnorPreview() {
        synchronized (syncObject) {
            isIgnorPreview = true;
        }
    }

    /**
     * prepare must run before initAlgo, because initPanoramaAlgo reads the sizes that prepare
     * sets; true means the engine was created.
     */
    public boolean start() {
        Logger.d(TAG, "start");
        prepare();
        initAlgo();
        int result = startAlgo();
        if (result == CREATE_NORMAL) {
            return true;
        }
        return false;
    }

    /**
     * Requests a panorama capture only when the mode's capture flow is the panorama
     * implementation.
     */
    public void takePicture() {
        if (willStillPictureNum > MAX_PICTURE_NUM) {
            Logger.d(TAG, "willStillPictureNum > 3");
            return;
        }
        Mode.CaptureFlow captureFlow2 = panoramaModeContextContext.getMode().getCaptureFlow();
        if (captureFlow2 instanceof PanoramaCaptureFlowImpl) {
            ((PanoramaCaptureFlowImpl) captureFlow2).panoramaCapture();
        }
    }

    public void unRegisterPreviewCallbackHandle() {
        synchronized (syncObject) {
            setCanHandlePreview(false);
        }
    }

    public void unRegisterSensor() {
        if (sensorProcess != null) {
            Logger.e(TAG, "unRegisterSensor");
            sensorProcess.unRegisterSensor();
        }
    }

    /**
     * Decodes the JPEG bytes for the thumbnail with 500 * 500 = 250000 as the size argument to
     * Util.makeBitmap.
     */
    private Bitmap getResultBitMap(byte[] data) {
        int defaultDisplayWidth = MAX_NUM_PIXELS * MAX_NUM_PIXELS;
        Bitmap bitmapPicture = Util.makeBitmap(data, defaultDisplayWidth);
        return bitmapPicture;
    }
}
