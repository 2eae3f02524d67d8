package com.hihonor.camera2.api.platform.service;

/**
 * 设备运动检测服务，结合加速度和陀螺仪组合判定
 * 该接口采用饿汉模式，保证模式侧单例，由CameraEngine创建
 * 请保证唯一持有者
 */
public interface MovementDetectionService {
    /**
     * 手持状态，函数里要区分手持和微动（暂定修改微动为静删，只保留手持）
     * 骑行状态（需要后续增加）
     * 车载（需要后续增加接口）
     */
    public interface OnMovementListener {
        /**
         * 设备运动状态回调，回调频率为100ms
         * @param state 0:静止,1:手持,2:微动
         */
        public void onMovementStateReceived(int state);
    }

    /**
     * 用于注册运动状态回调
     * @param listener 设备运动状态监听者（回调频率为100ms）
     */
    void registerOnMovementListener(OnMovementListener listener);

    /**
     * 用于注销运动状态回调
     * @param listener 设备运动状态监听者
     */
    void unregisterOnMovementListener(OnMovementListener listener);

    /**
     * 用于启动运动检测，持有者可能在CameraDevice onOpened回调中调用
     * 如果服务还未开启，应该去开启它，加速度和陀螺仪的具体开启放在运动检测里
     * 服务设计保证close接口调用时确保没有发起start操作
     */
    void start();

    /**
     * 用于停止运动检测，持有者可能在CameraDevice onClosed回调中调用
     * 如果还没有listener注册，不应该去关闭服务，加速度和陀螺仪的具体关闭放在运动检测里
     * 服务设计保证close接口调用时确保没有发起start操作
     */
    void stop();

    /**
     * 用于设置依赖Orientation角度服务
     * 如果未设置依赖角度服务，或者依赖服务异常，运动状态和陀螺仪开关的判定则依赖竖屏进行判定
     * @param service 声明为OrientationAngleService
     */
    void setOrientationAngleService(OrientationAngleService service);
}
