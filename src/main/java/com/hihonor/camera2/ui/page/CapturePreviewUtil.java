/*
 * Captures the camera preview for use as a blurred background when the camera switches modes or
 * the page pauses. There are two routes: when the preview overlays the UI, PixelCopy reads a
 * tenth-size bitmap from the SurfaceView; otherwise a vendor HwCameraUtil method, reached by
 * reflection, delivers one preview frame into an ImageReader, and that frame is handed to
 * ImageUtils as YUV data. Both routes run their callbacks on one shared handler and signal a
 * shared flag and ConditionVariable, so callers can block briefly in waitBlurBitmap.
 * setPreviewSize must be called first, since each capture route returns early while the size is
 * null. A status field records which lifecycle event already captured a frame and suppresses
 * further captures.
 */
package com.hihonor.camera2.ui.page;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.ConditionVariable;
import android.os.Handler;
import android.util.Size;
import android.view.PixelCopy;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.ImageUtils;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Captures preview frames used as blur backgrounds
 */
public class CapturePreviewUtil {
    /**
     * OBTAIN_BITMAP_STATUS_ON_PAUSE_TASKS
     * obtain blur bitmap, status is OnPauseTasks
     */
    public static final int OBTAIN_BITMAP_STATUS_ON_PAUSE_TASKS = 0;

    /**
     * OBTAIN_BITMAP_STATUS_ON_SURFACE_DESTROYED
     * obtain blur bitmap, status is onSurfaceDestroyed
     */
    public static final int OBTAIN_BITMAP_STATUS_ON_SURFACE_DESTROYED = 1;

    /**
     * OBTAIN_BITMAP_STATUS_ON_ACTIVITY_NOTIFIEREX_CALL
     * obtain blur bitmap, status is ActivityNotifierEx.call
     */
    public static final int OBTAIN_BITMAP_STATUS_ON_ACTIVITY_NOTIFIEREX_CALL = 2;

    /**
     * OBTAIN_BITMAP_STATUS_REFRESH_SURFACEVIEW
     * obtain blur bitmap, status is refresh surfaceview
     */
    public static final int OBTAIN_BITMAP_STATUS_REFRESH_SURFACEVIEW = 3;

    /**
     * OBTAIN_BITMAP_STATUS_INVALID
     * obtain blur bitmap status, default state
     */
    public static final int OBTAIN_BITMAP_STATUS_INVALID = -1;

    private static final String TAG = "CapturePreviewUtil";

    /**
     * Every PixelCopy and ImageReader callback here runs on the HandlerThreadUtil looper, so
     * completion is reported off the calling thread.
     */
    private static Handler getPreviewHandler = new Handler(HandlerThreadUtil.getLooper());

    /**
     * False while a capture is in flight, and waitBlurBitmap blocks only while it is false. It
     * starts true, so a wait before any capture returns at once.
     */
    private static boolean isCameraSwitchBitmapComplete = true;

    /**
     * Both reflected methods stay null when the vendor class or method is absent, which makes the
     * dependent calls return 0 or skip the request.
     */
    private static Method requestPreviewImageMethod = null;

    private static Method getRequestQueueSizeMethod = null;

    private static Size previewSize;

    /**
     * Kept so the previous reader can be closed before a new request replaces it.
     */
    private static ImageReader imageReader;

    /**
     * Created open, so a wait with no capture pending returns immediately; it is closed when a
     * capture starts and opened by that capture's callback.
     */
    private static ConditionVariable waitBitmapDone = new ConditionVariable(true);

    /**
     * Values 0 to 2 mean a lifecycle event already captured a frame and make
     * obtainCurrentFrameForBlur return false; 3 stops obtainBlurBitmapBySurfaceDestroyed.
     */
    private static int mObtainBitmapStatus = OBTAIN_BITMAP_STATUS_INVALID;

    static {
        // Each lookup has its own try, so a missing requestPreviewImage does not stop
        // getRequestQueueSize from resolving, and the reverse. getDeclaredMethod also finds
        // non-public methods; getMethod finds only public ones, inherited ones included.
        try {
            Class klass = Class.forName("com.hihonor.android.camera.HwCameraUtil");
            requestPreviewImageMethod = klass.getDeclaredMethod("requestPreviewImage", String.class, ImageReader.class);
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "Initialize CapturePreviewUtil failed, ClassNotFoundException : " + CameraUtil
                .getExceptionMessage(e));
        } catch (NoSuchMethodException e) {
            Logger.e(TAG, "Initialize CapturePreviewUtil failed, NoSuchMethodException : " + CameraUtil
                .getExceptionMessage(e));
        }

        try {
            Class klass = Class.forName("com.hihonor.android.camera.HwCameraUtil");
            getRequestQueueSizeMethod = klass.getMethod("getRequestQueueSize");
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "Initialize CapturePreviewUtil failed, ClassNotFoundException : " + CameraUtil
                .getExceptionMessage(e));
        } catch (NoSuchMethodException e) {
            Logger.e(TAG, "Initialize CapturePreviewUtil failed, NoSuchMethodException : " + CameraUtil
                .getExceptionMessage(e));
        }
    }

    private CapturePreviewUtil() {
    }

    /**
     * report pixel copy result
     *
     * @param result pixel copy result
     * @param bmp bitmap
     */
    public static void reportPixelCopyResult(int result, Bitmap bmp) {
        // Logs the outcome and recycles the bitmap when the copy failed, so callers must not use
        // bmp after a non-success result.
        handlePixelCopyResult(bmp, result);
    }

    /**
     * get preview size
     *
     * @return preview size
     */
    public static Size getPreviewSize() {
        return previewSize;
    }

    /**
     * get request queue size
     *
     * @return request queue size
     */
    public static int getRequestQueueSize() {
        // 0 is returned for a missing method, an access or invocation failure, and a non-Integer
        // result such as null, so callers cannot tell these from an empty queue;
        // isRequestQueueSizeMethodDefined separates out the first case.
        if (getRequestQueueSizeMethod == null) {
            Logger.e(TAG, "getRequestQueueSize method is null.");
            return 0;
        }
        Object result;
        try {
            // Invoked with a null receiver, as a static method.
            result = getRequestQueueSizeMethod.invoke(null);
        } catch (IllegalAccessException e) {
            Logger.d(TAG, "getRequestQueueSize IllegalAccessException: " + CameraUtil.getExceptionMessage(e));
            return 0;
        } catch (InvocationTargetException e) {
            Logger.e(TAG, "getRequestQueueSize InvocationTargetException: " + CameraUtil.getExceptionMessage(e));
            return 0;
        }

        if (!(result instanceof Integer)) {
            return 0;
        }
        return (int) result;
    }

    private static void handleImageToYuv(Image image, String cameraId) {
        Log log = Log.begin(TAG, "handleImageToYuv");
        // A null image, as acquireLatestImage returns when no frame is queued, returns before
        // ImageUtils is called.
        if (image == null) {
            Logger.d(TAG, "request capture preview image is null");
            return;
        }
        // Frames from any camera that is not back-facing are mirrored.
        boolean mirror = !CameraController3.getInstance().isBackFacingCamera(cameraId);
        byte[] data;
        // Qualcomm platforms read the planes as NV12; other platforms use the generic extraction.
        if (Util.isQualcommPlatform()) {
            data = CameraUtil.getNv12DataFromImage(image);
        } else {
            data = CameraUtil.getDataFromImage(image);
        }
        ImageUtils.makeYuvImage(data, image.getWidth(), image.getHeight(), mirror);
        // Closed only after the data is copied out; with maxImages 1, the reader cannot deliver
        // another frame until this image is released.
        image.close();
        log.end();
    }

    /**
     * check request queue size method defined
     *
     * @return true if method is not null
     */
    public static boolean isRequestQueueSizeMethodDefined() {
        return getRequestQueueSizeMethod != null;
    }

    private static void handlePixelCopyResult(Bitmap bitmap, int result) {
        if (result == PixelCopy.SUCCESS) { // image copy success
            Logger.logD(TAG, "onPixelCopyFinished");
        } else { // image copy failure
            Logger.w(TAG,  "onPixelCopyFinished error, result is " + result);
            bitmap.recycle();
        }
    }

    /**
     * obtainBlurBitmapBySurfaceDestroyed
     *
     * @param context context
     */
    public static void obtainBlurBitmapBySurfaceDestroyed(Context context) {
        // Captures while blocking and without the camera-facing bitmap, and records
        // SURFACE_DESTROYED only when a mode-switch bitmap exists afterward. Skipped while the
        // status is REFRESH_SURFACEVIEW.
        if (context != null && previewSize != null && mObtainBitmapStatus != OBTAIN_BITMAP_STATUS_REFRESH_SURFACEVIEW) {
            setObtainCurrentFrameForBlurStatus(OBTAIN_BITMAP_STATUS_ON_SURFACE_DESTROYED,
                obtainCurrentFrameForBlur(context, false, true));
        }
    }

    /**
     * obtain Blur Bitmap From SurfaceView
     *
     * @param surfaceView surfaceView
     * @param context     context
     */
    public static void obtainBlurBitmapFromSurfaceView(SurfaceView surfaceView, Context context) {
        if (surfaceView == null) {
            Logger.w(TAG, "obtainBlurBitmapFromSurfaceView surfaceView is null.");
            return;
        }
        if (!surfaceView.getHolder().getSurface().isValid()) {
            Logger.w(TAG, "obtainBlurBitmapFromSurfaceView surface is invalid.");
            return;
        }
        if (previewSize == null) {
            Logger.w(TAG, "obtainBlurBitmapFromSurfaceView previewSize is null.");
            return;
        }
        // Closing the condition and clearing the flag before the request lets waitBlurBitmap block
        // until the callback opens the condition.
        waitBitmapDone.close();
        isCameraSwitchBitmapComplete = false;
        // Downscales by ten with integer division and swaps the axes when creating the bitmap: a
        // 1920x1080 preview size gives width 192 and height 108, so the bitmap is 108 wide and 192
        // tall.
        int width = previewSize.getWidth() / 10;
        int height = previewSize.getHeight() / 10;
        Logger.logD(TAG, "obtainBlurBitmapFromSurfaceView getBitmap width： " + width + " height: " + height);
        Bitmap bitmap = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);
        PixelCopy.request(surfaceView, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
            @Override
            public void onPixelCopyFinished(int result) {
                if (result == PixelCopy.SUCCESS) { // image copy success
                    ImageUtils.generateModeSwitchBitmap(bitmap, context);
                    Logger.logD(TAG, "onPixelCopyFinished");
                } else { // image copy failure
                    Logger.w(TAG, "onPixelCopyFinished error, result is " + result);
                    bitmap.recycle();
                }
                // Set on both success and failure, so waiters are released whenever the callback
                // runs.
                isCameraSwitchBitmapComplete = true;
                waitBitmapDone.open();
            }
        }, getPreviewHandler);
    }

    /**
     * obtain Current Frame for Blur Effect background
     *
     * @param context           context
     * @param isNeedCameraFacing isNeedCameraFacing
     * @param isNeedBlock       isNeedBlock
     * @return boolean
     */
    public static boolean obtainCurrentFrameForBlur(Context context, boolean isNeedCameraFacing, boolean isNeedBlock) {
        Log log = Log.begin(TAG, "obtainCurrentFrameForBlur");
        // A capture already recorded by a lifecycle event suppresses a new one;
        // REFRESH_SURFACEVIEW and INVALID fall through to a new capture.
        if (mObtainBitmapStatus == OBTAIN_BITMAP_STATUS_ON_PAUSE_TASKS ||
                mObtainBitmapStatus == OBTAIN_BITMAP_STATUS_ON_SURFACE_DESTROYED ||
                mObtainBitmapStatus == OBTAIN_BITMAP_STATUS_ON_ACTIVITY_NOTIFIEREX_CALL) {
            Logger.d(TAG, "blur bitmap have been obtained from "
                + "SurfaceDestroyed, OnPauseTasks or ActivityNotifierEx.call!");
            return false;
        }
        // A non-Activity context starts no capture but still waits and reports the current bitmap.
        if (context instanceof Activity) {
            if (CustomConfigurationUtil.isPreviewOverlay()) {
                obtainBlurBitmapFromSurfaceView(ActivityUtil.getCameraEnvironment(context).get(SurfaceView.class),
                        context);
            } else {
                // Uses the persisted camera id for this entry type, defaulting to the back camera
                // name.
                final String cameraId = PreferencesUtil.readPersistCameraId(
                        ActivityUtil.getCameraEntryType((Activity) context),
                        ConstantValue.CAMERA_BACK_NAME);
                requestCapturePreview(cameraId, isNeedCameraFacing);
            }
        }
        Logger.d(TAG, "isNeedBlock is " + isNeedBlock);
        if (isNeedBlock) {
            // Waits at most 150 ms. When not blocking, the value returned below is read before the
            // asynchronous callback has necessarily run.
            waitBlurBitmap(150);
        }
        log.end();
        // Reports whether ImageUtils holds a mode-switch bitmap at this moment, not whether this
        // call's capture succeeded.
        return ImageUtils.getModeSwitchBitmap() != null;
    }

    /**
     * obtain PreviewBitmap From SurfaceView
     *
     * @param surfaceView surfaceView
     * @return Bitmap
     */
    public static Bitmap obtainPreviewBitmapFromSurfaceView(SurfaceView surfaceView) {
        if (surfaceView == null) {
            Logger.w(TAG, "obtainPreviewBitmapFromSurfaceView surfaceView is null.");
            return null;
        }
        if (!surfaceView.getHolder().getSurface().isValid()) {
            Logger.w(TAG, "obtainPreviewBitmapFromSurfaceView surface is invalid.");
            return null;
        }
        if (previewSize == null) {
            Logger.w(TAG, "obtainPreviewBitmapFromSurfaceView previewSize is null.");
            return null;
        }
        // Makes the same tenth-size, axis-swapped bitmap as obtainBlurBitmapFromSurfaceView, but
        // waits on a local condition instead of the shared flag and waitBitmapDone, so blur waits
        // elsewhere are not affected.
        int width = previewSize.getWidth() / 10;
        int height = previewSize.getHeight() / 10;
        Logger.logD(TAG, "obtainPreviewBitmapFromSurfaceView getBitmap width： " + width + " height: " + height);
        Bitmap bitmap = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);
        // The copy is waited for as waitBlurBitmap does, so the bitmap is returned only once
        // PixelCopy has filled it; a failed or unfinished copy returns null.
        final Bitmap bitmapPreview = bitmap;
        // The one-element array lets the lambda pass the result back to the waiting thread.
        final boolean[] isCopied = new boolean[1];
        // The default constructor creates the condition closed, so block waits for the callback.
        final ConditionVariable copyDone = new ConditionVariable();
        PixelCopy.request(surfaceView, bitmapPreview, result -> {
            isCopied[0] = result == PixelCopy.SUCCESS;
            reportPixelCopyResult(result, bitmapPreview);
            copyDone.open();
        }, getPreviewHandler);
        // A timeout returns null even if the copy succeeds later.
        return copyDone.block(150) && isCopied[0] ? bitmap : null;
    }

    private static void requestCapturePreview(final String cameraId, final boolean isNeedCameraFacing) {
        // Returns without clearing the flag or closing the condition.
        if (requestPreviewImageMethod == null || previewSize == null) {
            return;
        }
        try {
            Logger.logD(TAG, "requestCapturePreview width: " + previewSize.getWidth()
                    + ", height: " + previewSize.getHeight());
            // Clear the flag and close the condition before invoking, so waiters block until the
            // frame arrives. If an exception is caught below, both are reset so waiters are
            // released.
            isCameraSwitchBitmapComplete = false;
            waitBitmapDone.close();
            // Closing the previous reader first releases its resources before the replacement is
            // created.
            if (imageReader != null) {
                imageReader.close();
            }
            // Full preview resolution, YUV_420_888, with room for a single image.
            imageReader = ImageReader.newInstance(
                    previewSize.getWidth(), previewSize.getHeight(), ImageFormat.YUV_420_888, 1);
            imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(@NonNull ImageReader reader) {
                    Log log = Log.begin(TAG, "onImageAvailable");
                    // acquireLatestImage drops older queued frames; with one buffer there is at
                    // most one frame anyway.
                    Image image = reader.acquireLatestImage();
                    handleImageToYuv(image, cameraId);
                    // Only the camera-facing path calls generateBitmap(5) and sets the flag.
                    // Otherwise the flag stays false but the condition is opened, so
                    // waitBlurBitmap returns at once.
                    if (isNeedCameraFacing) {
                        ImageUtils.generateBitmap(5);
                        isCameraSwitchBitmapComplete = true;
                    }
                    // Opened before generateBitmap(10), so blocked callers resume without waiting
                    // for that call.
                    waitBitmapDone.open();
                    ImageUtils.generateBitmap(10);
                    log.end();
                }
            }, getPreviewHandler);
            boolean result = false;
            Object resultObj = requestPreviewImageMethod.invoke(null, cameraId, imageReader);
            // A non-Boolean or null result counts as failure.
            if (resultObj instanceof Boolean) {
                Logger.i(TAG, "result is " + resultObj);
                result = (boolean) resultObj;
            }
            if (!result) {
                Logger.logD(TAG, "request preview image fail");
                // On failure the listener is detached and the flag set, but the condition stays
                // closed; because waitBlurBitmap checks the flag first, later waits do not block.
                imageReader.setOnImageAvailableListener(null, null);
                isCameraSwitchBitmapComplete = true;
            }
        } catch (IllegalAccessException e) {
            Logger.e(TAG, "requestCapturePreview IllegalAccessException: " + CameraUtil.getExceptionMessage(e));
            isCameraSwitchBitmapComplete = true;
            waitBitmapDone.open();
        } catch (InvocationTargetException e) {
            Logger.e(TAG, "requestCapturePreview InvocationTargetException: " + CameraUtil.getExceptionMessage(e));
            isCameraSwitchBitmapComplete = true;
            waitBitmapDone.open();
        }
    }

    /**
     * setObtainCurrentFrameForBlurStatus
     *
     * @param status status
     * @param result result
     */
    public static void setObtainCurrentFrameForBlurStatus(int status, boolean result) {
        // A false result keeps the previous status, so a failed capture does not suppress retries;
        // passing INVALID with true resets the status.
        if (result) {
            mObtainBitmapStatus = status;
        }
    }

    /**
     * setPreviewSize
     *
     * @param size size
     */
    public static void setPreviewSize(Size size) {
        previewSize = size;
    }

    /**
     * wait until the blur bitmap is done or the timeout passes
     *
     * @param timeout timeout
     */
    public static void waitBlurBitmap(int timeout) {
        // The flag is checked first to skip blocking when nothing is pending. block returns when
        // the condition opens or after timeout milliseconds, and its result is ignored.
        if (!isCameraSwitchBitmapComplete) {
            Logger.logD(TAG, "waitBitmapDone block");
            waitBitmapDone.block(timeout);
        }
    }
}
