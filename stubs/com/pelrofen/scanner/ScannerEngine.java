// Stand-in for the document scanner's native engine (a licensed JNI library the device ships):
// no engine is loaded here, so the licence check refuses and every image call fails.
package com.pelrofen.scanner;

import android.content.Context;

public final class ScannerEngine {
    private static final int FAILED = -1;

    private ScannerEngine() {
    }

    /** The licence check: -2, this package or signature is not licensed. */
    public static int initEngine(Context context, String appKey) {
        return -2;
    }

    public static int initThreadContext() {
        return FAILED;
    }

    public static void destroyThreadContext(int threadContext) {
    }

    public static int decodeImageData(byte[] imageData, int flags) {
        return FAILED;
    }

    public static int detectImageS(int image, int screen, int[] borderPoints, int flags) {
        return FAILED;
    }

    public static int detectYuvImage(int screen, byte[] imageData, int format, int width, int height,
            int[] borderPoints, int flags) {
        return FAILED;
    }

    public static int trimImageS(int image, int screen, int[] points, int flags, int maxSize) {
        return FAILED;
    }

    public static byte[] encodeImageToMemory(int image, int compressPolicy, boolean flag) {
        return null;
    }

    public static void releaseImageS(int image) {
    }
}
