package com.hihonor.camera2.api.platform.service;

/**
 * Face direction is a bare int in both getFaceDirection and the callback, and no constants for its
 * values are defined here. Eye gaze has only a callback, with no getter.
 */
public interface AwarenessExpService {
    /**
     * 查询人脸注视回调
     */
    interface EyeGazeAwarenessCallback {
        /**
         * 查询人脸注视回调
         *
         * @param isGazing 注视状态：true-是，false-不是
         */
        void onEyeGazeChanged(boolean isGazing);
    }
    /**
     * 查询人脸方向变化
     */
    interface FaceDirectionAwarenessCallback {
        /**
         * 人脸方向变化回调
         *
         * @param direction 人脸方向
         */
        void onFaceDirectionChanged(int direction);
    }
    /**
     * 添加人脸方向回调
     * @param callback 人脸方向回调
     */
    void addFaceDirectionCallback(FaceDirectionAwarenessCallback callback);

    /**
     * 移除人脸方向回调
     * @param callback 人脸方向回调
     */
    void removeFaceDirectionCallback(FaceDirectionAwarenessCallback callback);

    /**
     * 添加人脸注视回调
     * @param callback 人脸注视回调
     */
    void addEyeGazeCallback(EyeGazeAwarenessCallback callback);

    /**
     * 移除人脸注视回调
     * @param callback 人脸注视回调
     */
    void removeEyeGazeCallback(EyeGazeAwarenessCallback callback);

    /**
     *  查询人脸方向
     * @return 人脸方向
     */
    int getFaceDirection();
}
