package com.hihonor.camera2.ui.page.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.ConditionVariable;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.page.manager.AnimatorAction;
import com.hihonor.camera2.utils.ImageUtils;
import com.hihonor.camera2.utils.Log;

import java.util.concurrent.RejectedExecutionException;

/**
 * Blur bitmap selection, ImageUtils warm-up, and a shared gate that callers block on until blur
 * previews end.
 */
public class BlurViewAnimUtil {
    public static final long DURATION_SHOW_BLUR_ZERO = 0;
    public static final long DURATION_SHOW_BLUR = 300;
    public static final long DURATION_SHOW_BLUR_RESOLUTION = 300;
    public static final long DURATION_SHOW_SWITCH_MODE_BLUR = 200;
    /**
     * One gate is shared by all callers. It starts closed, so block waits until open or the
     * timeout.
     */
    private static final ConditionVariable WAIT_BLUR_PREVIEW = new ConditionVariable();
    /**
     * Timeout for waiting for unblurring
     */
    public static final long WAIT_UN_BLUR_TIMEOUT = 5000;
    /**
     * Duration of hiding blur view
     */
    public static final long DURATION_HIDE_BLUR = 200;

    /**
     * Duration of hiding blur view on hot boot
     */
    public static final long DURATION_HIDE_BLUR_ON_HOT_BOOT = 25;
    public static final long DURATION_SHOW_RAW_BLUR = 150;
    public static final long SHOW_SWITCH_DURATION = 200;
    public static final long HIDE_SWITCH_DURATION = 200;
    /**
     * TAG Name
     */
    private static final String TAG = BlurViewAnimUtil.class.getSimpleName();

    /**
     * Get the blur bitmap according to the action
     *
     * @param context Context
     * @param action AnimatorAction
     * @return Bitmap
     */
    public static Bitmap getBlurBitmap(Context context, AnimatorAction action) {
        // Every action other than SWITCH_CAMERA_START uses the mode switch bitmap.
        if (AnimatorAction.SWITCH_CAMERA_START == action) {
            return getSwitchCameraBlurBitmap(context);
        } else {
            return getSwitchModeBlurBitmap();
        }
    }

    /**
     * Get the blur bitmap
     *
     * @param context Context
     * @return Bitmap
     */
    private static Bitmap getSwitchCameraBlurBitmap(Context context) {
        Bitmap blurBitmap = ImageUtils.getCameraSwitchBitmap();
        if (blurBitmap == null) {
            // Fallback: the mode switch bitmap with a background, blurred. Returns null if that
            // step yields nothing.
            return ImageUtils.setBitmapBackground(
                    ImageUtils.getModeSwitchBitmap(), context)
                    .map(ImageUtils::blurImage)
                    .orElse(null);
        }

        return blurBitmap;
    }

    /**
     * Get the blur bitmap
     *
     * @return Bitmap
     */
    private static Bitmap getSwitchModeBlurBitmap() {
        Bitmap switchModeBlurBitmap =
                ImageUtils.getModeSwitchBitmap();
        if (switchModeBlurBitmap == null) {
            // Falls back to the saved file. The result can still be null.
            switchModeBlurBitmap =
                    ImageUtils.readBitmapFile(
                            "modeBlurAnimation.bitmap");
        }
        return switchModeBlurBitmap;
    }

    /**
     * Initializing ImageUtils
     *
     * @param context Context
     */
    public static void initImageUtils(Context context) {
        try {
            // Runs off the calling thread. If the pool rejects the task, it is only logged and
            // ImageUtils is not initialized.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> initImageUtilsWithTrace(context));
        } catch (RejectedExecutionException exception) {
            Logger.d(TAG, "initImageUtils catch RejectedExecutionException!");
        }
    }

    private static void initImageUtilsWithTrace(Context context) {
        Log log = Log.begin(TAG, "ImageUtils.initImageUtils");
        ImageUtils.initImageUtils(context);
        log.end();
    }

    /**
     * Wait up to waitTimeOut milliseconds for blur previews to end
     *
     * @param waitTimeOut the maximum time to wait in milliseconds.
     */
    public static void waitBlurPreviewBlock(long waitTimeOut) {
        // Returns after the timeout even if open was never called. The caller cannot tell which
        // happened.
        WAIT_BLUR_PREVIEW.block(waitTimeOut);
    }

    /**
     * Intercept the end of the blur preview
     */
    public static void waitBlurPreviewClose() {
        // Call this before the blur starts so later waits block.
        WAIT_BLUR_PREVIEW.close();
    }

    public static void waitBlurPreviewOpen() {
        // Releases all waiters, and the gate stays open until the next close.
        WAIT_BLUR_PREVIEW.open();
    }

    public enum PreviewChangeAction {
        /**
         * Resolution Update
         */
        RESOLUTION_UPDATE,
        /**
         * USER LENS UPDATE
         */
        USER_LENS_UPDATE,
        /**
         * HAL LENS UPDATE
         */
        HAL_LENS_UPDATE,
        /**
         * Stents switch
         */
        STENTS_SWITCH,
        /**
         * MODE_SWITCH
         */
        MODE_SWITCH
    }
}
