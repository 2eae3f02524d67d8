/*
 * Static wrapper over ScannerEngine. The constructor initialises the engine with an app key and
 * turns any non-zero result into IllegalAppException. The static methods pass int image handles,
 * byte buffers and point arrays straight through and map negative engine results to null or false.
 */
package com.pelrofen.scanner;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.LogAndLayoutInfoHelper;

public final class ScannerSDK {
    
    /**
     * Carries only the message string; getMessage and toString both return it, so no class-name
     * prefix appears when it is logged.
     */
    public static class IllegalAppException extends Exception {
        private String mMsg;

        public IllegalAppException(String msg) {
            this.mMsg = msg;
        }

        @Override
        public final String getMessage() {
            return this.mMsg;
        }

        @Override
        public final String toString() {
            return this.mMsg;
        }
    }

    /**
     * Construction fails whenever engine initialisation does not return 0; the instance holds no
     * state, since every other method is static.
     */
    public ScannerSDK(Context context) throws IllegalAppException {
        initSdk(context);
    }

    public static int decodeImageData(byte[] imageData) {
        return ScannerEngine.decodeImageData(imageData, 8);
    }

    public static int initThreadContext() {
        return ScannerEngine.initThreadContext();
    }

    public static void destroyThreadContext(int threadContext) {
        ScannerEngine.destroyThreadContext(threadContext);
    }

    public static int[] detectImage(int imageData, int screen) {
        // The engine fills this eight-int array; a negative result returns null, so callers must
        // check before reading it.
        int[] borderPoints = new int[8];
        if (ScannerEngine.detectImageS(imageData, screen, borderPoints, 0) < 0) {
            return null;
        }
        return borderPoints;
    }

    public static int[] detectYuvImage(byte[] imageData, int screen, int width, int height) {
        int[] borderPoints = new int[8];
        if (ScannerEngine.detectYuvImage(screen, imageData, 7, width, height, borderPoints, 0) < 0) {
            return null;
        }
        return borderPoints;
    }

    /**
     * Any non-negative engine result counts as success.
     */
    public static boolean trimImage(int imageData, int screen, int[] points) {
        if (ScannerEngine.trimImageS(imageData, screen, points, 0, 2500) < 0) {
            return false;
        }
        return true;
    }

    public static byte[] encodeImageToMemory(int image, int imageCompressPolicy) {
        return ScannerEngine.encodeImageToMemory(image, imageCompressPolicy, false);
    }

    public static void releaseImage(int image) {
        ScannerEngine.releaseImageS(image);
    }

private static void initSdk(Context context) throws IllegalAppException {
    String appKey = "YOUR_APP_KEY";
    if (TextUtils.isEmpty(appKey)) {
        throw new IllegalAppException("appKey shouldn't be empty");
    }
    int result = ScannerEngine.initEngine(context, appKey);
    // 0 is success; -3 and -2 get their own messages, and any other code is reported with its
    // number.
    switch (result) {
        case 0:
            break;
        case -3:
            throw new IllegalAppException("time is Expired ");
        case -2:
            throw new IllegalAppException("packagename or signature is illegal");
        default:
            throw new IllegalAppException(LogAndLayoutInfoHelper.concat("unknown error code=", result));
    }
}
}
