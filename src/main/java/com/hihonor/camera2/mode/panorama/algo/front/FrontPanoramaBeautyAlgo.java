/*
 * Wraps the native "frontBeauty" library. The static initializer tries to load it once, and
 * isFrontPanoramaBeautySupported tries again if that failed, then reports the flag.
 * startFaceBeauty and endFaceBeauty forward to native methods.
 */
package com.hihonor.camera2.mode.panorama.algo.front;

import com.hihonor.camera2.utils.Util;

import java.nio.ByteBuffer;

/**
 * 前置全景美颜算法
 */
public class FrontPanoramaBeautyAlgo {
    /**
     * Becomes true only after a load succeeds and is never set back to false after that.
     */
    private static boolean isPanoramaBeautyLoaded = false;
    /**
     * 尝试加载前置全景美颜算法库
     */
    static {
        loadFrontPanoramaBeautyLib();
    }

    /**
     * Each call retries the load until it succeeds, so support can turn true later in the process.
     */
    public static boolean isFrontPanoramaBeautySupported() {
        loadFrontPanoramaBeautyLib();
        return isPanoramaBeautyLoaded;
    }

    private static void loadFrontPanoramaBeautyLib() {
        if (isPanoramaBeautyLoaded) {
            return;
        }
        try {
            Util.loadLibrary("frontBeauty");
            isPanoramaBeautyLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            isPanoramaBeautyLoaded = false;
        }
    }

    /**
     * 人脸美颜输出信息
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(
        {"UWF_UNWRITTEN_FIELD", "NP_UNWRITTEN_FIELD", "UWF_UNWRITTEN_PUBLIC_OR_PROTECTED_FIELD"})
    public static class OutputFaceInfo {
        // 美颜后的图像数据
        private ByteBuffer yuvBeautyImage;

        // No Java code in this class assigns the field, so the getter returns whatever it holds,
        // null by default.
        public ByteBuffer getYuvBeautyImage() {
            return yuvBeautyImage;
        }
    }

    /**
     * 美颜接口，用于美颜初始化
     */
    public int startFaceBeauty(byte[] yuv, int frameWidth, int frameHeigh,
                               int rotationDegree, OutputFaceInfo outputFaceInfo) {
        return nativestartFaceBeauty(yuv, frameWidth, frameHeigh, rotationDegree, outputFaceInfo);
    }

    /**
     * 美颜接口，用于美颜去初始化
     */
    public void endFaceBeauty() {
        // The int that the native end call returns is discarded.
        nativeendFaceBeauty();
    }

    /**
     * 美颜接口，用于美颜初始化, native 接口
     */
    public native int nativestartFaceBeauty(byte[] yuv,
                                            int frameWidth,
                                            int frameHeigh,
                                            int rotationDegree,
                                            OutputFaceInfo outputFaceInfo);

    public native int nativeendFaceBeauty();
}
