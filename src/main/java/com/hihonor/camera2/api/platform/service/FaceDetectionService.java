/*
 * Registry of FaceDetectionChangedCallback listeners for camera2 face data. Each callback gets the
 * full Face array and, separately, the rectangle of the largest face, so a listener need not work
 * out the largest itself.
 */
package com.hihonor.camera2.api.platform.service;

import android.graphics.Rect;
import android.hardware.camera2.params.Face;

public interface FaceDetectionService {
    /**
     * 向注册方发送人脸数据变化回调事件
     */
    public abstract class FaceDetectionChangedCallback {

        /**
         * 通知人脸信息变化
         * @param faces CAMERA HAL返回的人脸数据集合
         */
        public abstract void onFaceStatisticsChanged(Face[] faces);

        /**
         * 通知面积最大的人脸信息变化
         * @param faceRect 通知面积最大的人脸信息
         */
        public abstract void onBiggestFaceRectChanged(Rect faceRect);
    }

    /**
     * 添加人脸检测事件回调监听器
     */
    void addFaceDetectionChangedCallback(FaceDetectionChangedCallback c);


    /**
     * 移除人脸检测事件回调监听器
     */
    void removeFaceDetectionChangedCallback(FaceDetectionChangedCallback c);
}
