/*
 * Loads the "jni_front_panorama_beauty_hidl" library once when the class is initialized and logs
 * the outcome. The capability check and the per-frame beauty call then go through native methods.
 * Processing is synchronized per instance, so one object never runs two beauty calls at once.
 */
package com.hihonor.camera2.mode.panorama.algo.front;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.Util;

/**
 * 前置全景美颜算法
 */
public class FrontPanoramaBeautyHIDLAlgo {
    private static final String TAG = FrontPanoramaBeautyHIDLAlgo.class.getSimpleName();
    private static boolean isPanoramaBeautyHidlLoaded = false;
    /**
     * 尝试加载前置全景美颜算法HIDL库
     */
    static {
        loadFrontPanoramaBeautyHidlLib();
    }

    /**
     * Native code is queried only after a successful load, because calling an unlinked native
     * method throws UnsatisfiedLinkError. Without the library the answer is false.
     */
    public static boolean isBeautyHidlCapabilitySupported() {
        if (isPanoramaBeautyHidlLoaded) {
            boolean isBeautyHIDLCapSupported = nativeBeautyHIDLCapSupported();
            Logger.v(TAG, "isBeautyHIDLCapSupported is " + isBeautyHIDLCapSupported);
            return isBeautyHIDLCapSupported;
        } else {
            return false;
        }
    }

    /**
     * Only the static initializer calls this, so a failed load is not retried during the life of
     * the class.
     */
    private static void loadFrontPanoramaBeautyHidlLib() {
        if (isPanoramaBeautyHidlLoaded) {
            return;
        }
        try {
            Util.loadLibrary("jni_front_panorama_beauty_hidl");
            Logger.v(TAG, "Succeed in loading library");
            isPanoramaBeautyHidlLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            Logger.v(TAG, "Fail to load library, the detail is "
                    + CameraUtil.getExceptionMessage(e));
            isPanoramaBeautyHidlLoaded = false;
        }
        Logger.v(TAG, "isPanoramaBeautyHidlLoaded is " + isPanoramaBeautyHidlLoaded);
    }

    /**
     * 前置全景美颜算法HIDL调用入口
     */
    public synchronized boolean processFrontPanoramaBeauty(byte[] nv21, int width, int height,
                                                           int lightLook, int originalOutputImg) {
        // 返回值表示美颜是否成功
        return nativeProcessPanoramaBeauty(nv21, width, height, lightLook, originalOutputImg);
    }

    private static native boolean nativeBeautyHIDLCapSupported();

    /**
     * 调用前置全景美颜算法HIDL后处理算法接口,native
     */
    private native boolean nativeProcessPanoramaBeauty(byte[] nv21, int width, int height,
                                                       int lightLook, int originalOutputImg);
}
