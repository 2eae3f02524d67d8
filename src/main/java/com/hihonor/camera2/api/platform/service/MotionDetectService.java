package com.hihonor.camera2.api.platform.service;

/**
 * 运动检测服务，用于确定被摄物体状态是否运动，拍摄时可以使用此检测结果，动态修改拍摄参数
 */
public interface MotionDetectService {
    /**
     * isMoving 判断是否运动
     *
     * @return true:运动 false:静止
     */
    boolean isMoving();
}
