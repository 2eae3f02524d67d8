/*
 * Wraps a scanner SDK that finds a document's boundary in an image and crops and corrects it. The
 * SDK instance is created once in a static initializer; if that fails, the field stays null and
 * every method returns early with null, -1, false or nothing. Callers get a per-thread handle from
 * initThreadContext, pass it to the detect calls and hand it back through destroyThreadContext.
 * detectAndTrimImage opens and closes its own handle.
 */
package com.hihonor.camera2.utils;

import com.hihonor.camera.utils.Logger;
import com.pelrofen.scanner.ScannerSDK;

/**
 * Document correction engine, detect and calibrate.
 */
public class DREngine {
    private static final String TAG = DREngine.class.getSimpleName();

    private static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * This is null when construction failed, and isDrSupported and each method's early return rely
     * on that.
     */
    static ScannerSDK scannerSdk;

    private DREngine() {
    }

    static {
        // The three catches only log the SDK's app exception, a missing native library or a
        // missing class, leaving scannerSdk null instead of failing class initialization.
        try {
            scannerSdk = new ScannerSDK(AppUtil.getApplicationContext());
        } catch (ScannerSDK.IllegalAppException e) {
            Logger.e(TAG, "sdk exception : " + e.getMessage());
        } catch (UnsatisfiedLinkError ex) {
            Logger.e(TAG, "load library exception : " + ex.getMessage());
        } catch (NoClassDefFoundError exe) {
            Logger.e(TAG, "NoClassDefFoundError exception : " + exe.getMessage());
        }
    }

    /**
     * destroyThreadContext if support dr
     *
     * @param handler value
     */
    public static void destroyThreadContext(int handler) {
        if (scannerSdk == null) {
            return;
        }

        Logger.i(TAG, "destroyThreadContext ");
        scannerSdk.destroyThreadContext(handler);
    }

    /**
     * detectAndTrimImage
     *
     * @param data input
     * @param qualityWeb  saved img quality
     * @return byte[]
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("PZLA_PREFER_ZERO_LENGTH_ARRAYS")
    public static byte[] detectAndTrimImage(byte[] data, int qualityWeb) {
        if (scannerSdk == null) {
            return null;
        }

        // startTime and endTime roll forward after each stage, so each log line shows only that
        // stage's duration.
        long startTime = System.currentTimeMillis();
        //初始化集成识别的线程handle，因集成算法是非线程安全的
        int handleId = scannerSdk.initThreadContext();
        Logger.i(TAG, "start threadContext == " + handleId);
        int imageId = scannerSdk.decodeImageData(data);

        long endTime = System.currentTimeMillis();
        Logger.i(TAG, "decode cost : " + (endTime - startTime));

        int[] points = scannerSdk.detectImage(handleId, imageId);
        startTime = endTime;
        endTime = System.currentTimeMillis();
        Logger.i(TAG, "detect cost : " + (endTime - startTime));

        // Each failure exit releases the decoded image and destroys the handle before returning
        // null, as the success path does.
        if (points == null) {
            scannerSdk.releaseImage(imageId);
            //销毁集成识别线程handle
            scannerSdk.destroyThreadContext(handleId);
            return null;
        }

        boolean trimmed  = scannerSdk.trimImage(handleId, imageId, points);

        startTime = endTime;
        endTime = System.currentTimeMillis();
        Logger.i(TAG, "trim cost : " + (endTime - startTime));

        if (!trimmed) {
            scannerSdk.releaseImage(imageId);
            scannerSdk.destroyThreadContext(handleId);
            return null;
        }
        // Encodes the trimmed image at qualityWeb. The result is then rotated by 360 minus the
        // input's EXIF orientation (90 gives 270) to turn it back to the camera direction.
        byte[] imgData = scannerSdk.encodeImageToMemory(imageId, qualityWeb);

        startTime = endTime;
        endTime = System.currentTimeMillis();
        Logger.i(TAG, "save cost : " + (endTime - startTime));

        scannerSdk.releaseImage(imageId);

        //销毁集成识别线程handle
        scannerSdk.destroyThreadContext(handleId);

        // 矫正后旋转图片回原方向（相机方向）
        return Util.getRotationJpegData(imgData, 360 - ExifUtil.getOrientation(data));
    }

    /**
     * Runs boundary detection on a raw YUV frame of width by height, using a caller-owned handle
     * from initThreadContext. Returns the SDK's point array, or null when the SDK is unavailable.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("PZLA_PREFER_ZERO_LENGTH_ARRAYS")
    public static int[] detectBoundByYuv(int handler, byte[] data, int width, int height) {
        if (scannerSdk == null) {
            return null;
        }

        return scannerSdk.detectYuvImage(data, handler, width, height);
    }

    /**
     * initThreadContext if support dr
     *
     * @return handler, can be called back by  destroyThreadContext
     */
    public static int initThreadContext() {
        if (scannerSdk == null) {
            return -1;
        }

        int handler = scannerSdk.initThreadContext();
        Logger.i(TAG, "initThreadContext threadContext == " + handler);
        return handler;
    }

    /**
     * is support dr
     *
     * @return true if dr is supported
     */
    public static boolean isDrSupported() {
        return (scannerSdk != null);
    }
}
