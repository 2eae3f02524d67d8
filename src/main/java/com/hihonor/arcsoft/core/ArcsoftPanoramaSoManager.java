/*
 * Wraps a native panorama-stitching library behind a Java object that holds one native handle. The
 * three shared libraries are loaded in dependency order, at most once per process. This happens
 * either in the static initializer, when the product configuration supports the feature, or on
 * demand from the support check. A caller initialises to get the handle, then feeds camera frames
 * and gyroscope samples, ends the run to stop the algorithm, and uninitialises to release the
 * handle and reset it to 0. The stopping flag makes the end step issue the native stop only once,
 * until setStoppingAlog clears it.
 */
package com.hihonor.arcsoft.core;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.mode.panorama.algo.back.ArcsoftAlgo;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.Util;

/**
 * 封装ArcsoftPanorama算法so库文件
 *
 */
public class ArcsoftPanoramaSoManager {
    public static final int DIRECTION_BOTTOM2TOP = 3;
    public static final int DIRECTION_LEFT2RIGHT = 0;
    public static final int DIRECTION_RIGHT2LEFT = 1;
    private static final String ARCSOFT_PANORAMA_BASE_FROM_LIB_ARM = "mpbase";
    private static final String ARCSOFT_PANORAMA_FROM_LIB_ARM = "arcsoft_panorama";
    private static final String ARCSOFT_PANORAMA_JNI_FROM_LIB_ARM = "panorama";
    private static final String TAG = "ArcsoftPanoramaSoManager";
    /**
     * This flag is shared by all instances. It becomes true only after all three libraries have
     * loaded without error.
     */
    private static boolean isArcsoftPanoramaLoaded = false;

    static {
        if (CustomConfigurationUtil.isSupportArcsoftPanorama()) {
            Logger.d(TAG, "Load arcsoft panorama so files");
            loadArcsoftPanoramaLib();
        } else {
            Logger.d(TAG, "This product doesn't support arcsoft panorama");
        }
    }

    /**
     * While true, endArcsoftPanoramaAlgo skips the native stop call.
     */
    private boolean isStoppingAlog;
    /**
     * Holds the native handle returned by init. A value of 0 means there is no live handle, either
     * before init or after uninit.
     */
    private long algoHandler;

    public ArcsoftPanoramaSoManager() {
        isStoppingAlog = false;
        algoHandler = 0;
    }

    /**
     * 判断arcsoft全景算法库是否正确加载
     *
     * @return boolean
     */
    public static boolean isArcsoftPanoramaSupported() {
        // Tries the load again on each call. Because of the guard, this is a no-op once loading
        // has succeeded, but it retries after a failed load or when the static initializer skipped
        // loading.
        loadArcsoftPanoramaLib();
        Logger.d(TAG, "isArcsoftPanoramaSupported: " + isArcsoftPanoramaLoaded);
        return isArcsoftPanoramaLoaded;
    }

    private static void loadArcsoftPanoramaLib() {
        if (isArcsoftPanoramaLoaded) {
            return;
        }
        try {
            // The base library is loaded first, then the algorithm, then the JNI layer. If one
            // load throws, the later ones are not attempted, the flag stays false, and the next
            // attempt starts again from the base library.
            Util.loadLibrary(ARCSOFT_PANORAMA_BASE_FROM_LIB_ARM);
            Util.loadLibrary(ARCSOFT_PANORAMA_FROM_LIB_ARM);
            Util.loadLibrary(ARCSOFT_PANORAMA_JNI_FROM_LIB_ARM);
            isArcsoftPanoramaLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            Logger.e(TAG, "Can not load library" + System.lineSeparator()
                    + e.getMessage());
        }
    }

    private native long initArcsoftAlgo(Object algoParams,
                                        Object arcsoftPanoramaAlgoParam);

    /**
     * 停止全景算法
     *
     * @param handler 算法句柄
     * @param code code
     * @return int
     */
    private native int stopArcsoftAlgo(long handler, int code);

    private native void unInitArcsoftAlgo(long handler);

    private native int processCaptureData(long handler, byte[] frameData);

    private native void sendGyroscope(long handler, Object gyroscopeData);

    /**
     * Only the first call after construction, or after setStoppingAlog(false), invokes the native
     * stop, with code 0, and returns its result. Later calls return 0 without touching native
     * code.
     */
    public int endArcsoftPanoramaAlgo() {
        Log log = Log.begin(TAG, "endArcsoftPanoramaAlgo");
        int retCode = 0;
        if (!isStoppingAlog) {
            isStoppingAlog = true;
            retCode = stopArcsoftAlgo(algoHandler, 0);
        }
        log.end();
        return retCode;
    }

    /**
     * arcsoft panorama initialize
     *
     * @param algoParams algo invoker
     * @param initParam initial parameters
     * @return long
     */
    public long initArcsoftPanoramaAlgo(ArcsoftAlgo algoParams, InitParam initParam) {
        Log log = Log.begin(TAG, "initArcsoftPanoramaAlgo");
        // The returned handle is stored for every later native call and replaces any earlier
        // handle.
        algoHandler = initArcsoftAlgo(algoParams, initParam);
        log.end();
        return algoHandler;
    }

    /**
     * 处理帧数据
     *
     * @param frameData 帧数据
     * @return int 返回状态值
     */
    public int processFrameData(byte[] frameData) {
        // The current handle is passed as it is, so this call depends on init having run first.
        return processCaptureData(algoHandler, frameData);
    }

    public void sendGyroscopeData(GyroscopeData gyroscopeData) {
        sendGyroscope(algoHandler, gyroscopeData);
    }

    public void setStoppingAlog(boolean isStopping) {
        isStoppingAlog = isStopping;
    }

    public void uninitArcsoftPanoramaAlgo() {
        Log log = Log.begin(TAG, "uninitArcsoftPanoramaAlgo");
        unInitArcsoftAlgo(algoHandler);
        // The handle is zeroed after release, so later calls pass 0 instead of a released handle.
        // The stopping flag is not reset here.
        algoHandler = 0;
        log.end();
    }

    /**
     * Plain settings holder for image size, format, result and thumbnail dimensions, and stitch
     * direction. It is handed to the native init as an Object.
     */
    public static class InitParam {
        private int maxResultWidth;
        private int imageWidth;
        private int imageHeight;
        private int imageFormat;
        private int resultThumbnailWidth;
        private int resultThumbnailHeight;
        private int stitchDirection;

        public int getImageFormat() {
            return imageFormat;
        }

        public void setImageFormat(int imageFormat) {
            this.imageFormat = imageFormat;
        }

        public int getImageHeight() {
            return imageHeight;
        }

        public void setImageHeight(int imageHeight) {
            this.imageHeight = imageHeight;
        }

        public int getImageWidth() {
            return imageWidth;
        }

        public void setImageWidth(int imageWidth) {
            this.imageWidth = imageWidth;
        }

        public int getMaxResultWidth() {
            return maxResultWidth;
        }

        public void setMaxResultWidth(int maxResultWidth) {
            this.maxResultWidth = maxResultWidth;
        }

        public int getResultThumbnailHeight() {
            return resultThumbnailHeight;
        }

        public void setResultThumbnailHeight(int resultThumbnailHeight) {
            this.resultThumbnailHeight = resultThumbnailHeight;
        }

        public int getResultThumbnailWidth() {
            return resultThumbnailWidth;
        }

        public void setResultThumbnailWidth(int resultThumbnailWidth) {
            this.resultThumbnailWidth = resultThumbnailWidth;
        }

        public int getStitchDirection() {
            return stitchDirection;
        }

        public void setStitchDirection(int stitchDirection) {
            this.stitchDirection = stitchDirection;
        }
    }


    /**
     * One sensor sample, with three axis values, a timestamp and a sensor type, all defaulting to
     * zero. It is passed to the native side through sendGyroscopeData.
     */
    public static class GyroscopeData {
        private float axisX = 0;
        private float axisY = 0;
        private float axisZ = 0;
        private long timestamp = 0;
        private int sensorType = 0;

        public float getAxisX() {
            return axisX;
        }

        public void setAxisX(float axisX) {
            this.axisX = axisX;
        }

        public float getAxisY() {
            return axisY;
        }

        public void setAxisY(float axisY) {
            this.axisY = axisY;
        }

        public float getAxisZ() {
            return axisZ;
        }

        public void setAxisZ(float axisZ) {
            this.axisZ = axisZ;
        }

        public int getSensorType() {
            return sensorType;
        }

        public void setSensorType(int sensorType) {
            this.sensorType = sensorType;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
