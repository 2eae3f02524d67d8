/*
 * Wraps a native panorama engine: creation from an InputParam, per-frame detection with sensor
 * data, preprocessing, progress, stitching into an OutputInfo, and deletion. mNative gates the
 * instance calls, so detect, progress and stitch return -1, and preProcess and deleteProcess
 * return -1, without touching native code while it is 0. The nested classes carry fields for the
 * native calls and are only passed through by the Java code here.
 */
package com.hihonor.camera2.mode.panorama.algo.front;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.Log;

import java.nio.ByteBuffer;

/**
 * 前置全景算法
 */
public class FrontpanoramaAlgo {
    private static final String TAG = "OSGI_NCAM_" + FrontpanoramaAlgo.class.getSimpleName();

    /**
     * Zero means no usable engine; creatProcess zeroes it on failure and deleteProcess zeroes it
     * after deletion.
     */
    private long mNative = 0;

    /**
     * 销毁前置全景处理进程
     */
    public static void destroy() {
        nativeDestroy();
    }

    public static native void nativeDestroy();

    public int creatProcess(InputParam inputParam) {
        int ret;
        Logger.i(TAG, "creatProcess");
        ret = nativeCreateProcess(inputParam);
        // A negative result such as -3 sets mNative to 0, so a following detectProcess returns -1
        // without calling native code.
        if (ret >= 0) {
            Logger.d(TAG, "creatProcess ret >= 0 ");
        } else {
            mNative = 0;
        }
        Logger.d(TAG, "creatProcess ret == " + ret);
        return ret;
    }

    public int detectProcess(byte[] data, FrontpanoramaAlgo.SensorInfo sensorInfo,
                             FrontpanoramaAlgo.DetectInfo detectInfo) {
        if (mNative == 0) {
            return -1;
        }

        return nativeDetectProcess(data, sensorInfo, detectInfo);
    }

    public int preProcess(byte[] nv21) {
        int ret = -1;
        if (mNative != 0) {
            // Brackets the native call with a timing log that ends right after it returns.
            Log log = Log.begin(TAG, "nativePreProcess");
            ret = nativePreProcess(nv21);
            log.end();
        }
        return ret;
    }

    public int getProgress() {
        if (mNative == 0) {
            return -1;
        }
        return nativeGetProgress();
    }

    public int stitchProcess(FrontpanoramaAlgo.OutputInfo outputInfo) {
        if (mNative == 0) {
            return -1;
        }
        return nativeStitchProcess(outputInfo);
    }

    public int deleteProcess() {
        int ret = -1;
        // mNative is cleared whatever the native delete returns, so a second call returns -1
        // without calling native code again.
        if (mNative != 0) {
            ret = nativeDeleteProcess();
            mNative = 0;
        }
        return ret;
    }

    public native int nativeCreateProcess(FrontpanoramaAlgo.InputParam msg);

    public native int nativeDetectProcess(byte[] nv21,
                                          FrontpanoramaAlgo.SensorInfo sensorInfo,
                                          FrontpanoramaAlgo.DetectInfo detectInfo);

    public native int nativePreProcess(byte[] nv21);

    public native int nativeGetProgress();

    public native int nativeStitchProcess(FrontpanoramaAlgo.OutputInfo outputInfo);

    public native int nativeDeleteProcess();

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("URF_UNREAD_FIELD")
    public static class InputParam {
        int eImgSizeCoef;

        int iPhotoWidth;

        int iPhotoHeight;

        int iDetectWidth;

        int iDetectHeight;

        int iPanoPreviewWidth;

        int iPanoPreviewHeight;

        int ePicDetectType;

        int ePicDetectPanoType;

        int ePicDetectRotateType;

        int ePicStitchType;

        int ePicStitchPanoType;

        int ePicStitchRotateType;

        int ePicStitchPanoMirrorTpye;
        String pucPath;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("URF_UNREAD_FIELD")
    public static class SensorInfo {
        float orgY;

        int bSensorVaild;

        float XYThea;

        float ZYThea;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("UUF_UNUSED_FIELD")
    public static class DetectInfo {
        int iPrePhotoAvailble;

        int iSavePhotoFlag;

        int iFinishPhotoFlag;

        int iExitFlag;

        int iHoriMoveStatus;

        int iVertMoveStatus;

        float ftDeltaX;

        float ftDeltaY;

        float ftDelatTheaXY;

        float ftDelatTheaZY;

        ByteBuffer pucPrePhotoImg;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(
        {"UWF_UNWRITTEN_FIELD", "UUF_UNUSED_FIELD"})
    public static class OutputInfo {
        int iValidFlag;

        int iBadStitch;

        int iWidth;

        int iHeight;

        ByteBuffer pucResultImg;
    }
}
