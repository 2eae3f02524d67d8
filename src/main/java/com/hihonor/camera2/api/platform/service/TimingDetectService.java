package com.hihonor.camera2.api.platform.service;

import com.hihonor.camera2.api.plugin.configuration.TimingDetectConfiguration;

/**
 * TimingDetectService.
 *
 */
public interface TimingDetectService {

    /**
     * 定时拍照检测状态监听器，在android端状态变化时回调
     * {@link TimingDetectService#setControllerCallback(TimingControllerCallback)}
     *
     */
    interface TimingControllerCallback {

        /**
         * onStartDetect.
         *
         * @param type type
         * @param params params
         */
        void onStartDetect(final int type, TimingDetectConfiguration params);

        /**
         * onStopDetect.
         *
         * @param type type
         */
        void onStopDetect(final int type);
    }

    /**
     * 定时拍照检测 mtk端监听器，在mtk端算法运行结果变化时回调
     * {@link #addCallback(TimingDetectCallback)}
     *
     */
    interface TimingDetectCallback {

        /**
         * onTimingResult.
         *
         * @param type type 定时拍照触发类型
         * @param result result 检测结果
         */
        void onTimingResult(int type, TimingResult result);
    }

    /**
     * 定时拍照检测结果, android端逻辑需要根据检测结果来判断之后是否需要拍照
     *
     */
    enum TimingResult {
        /**
         * 检测结果为timing end，表示与点击快门拍照3秒中已经结束
         */
        TIMING_END,
        /**
         * 检测结果为手势动作，android端主动触发拍照
         */
        VIEW_CLICK,
    }

    /**
     * 添加定时拍照检测的listener
     *
     * @param listener listener onTimingResult 回调直接在mtk端的子线程运行
     *                 注意：延时拍照 start、stop、检测结果回调在同一个线程，
     *                 因此在收到onTimingResult回调时如果需要停止拍照延时检测，请在线程内执行
     */
    void addCallback(TimingDetectCallback listener);

    /**
     * 在回调onTimingResult中注意，后续如果需要清除listener，请在回调的线程中处理
     *
     * @param listener listener
     */
    void removeCallback(TimingDetectCallback listener);

    /**
     * 设置定时拍照控制的监听器
     *
     * @param controllerCallback controllerCallback
     */
    void setControllerCallback(TimingControllerCallback controllerCallback);

    /**
     * 在android (子线程)中，检测到定时拍照检测结果后，回调callback给mtk android端进行拍照
     *
     * @param type type 定时拍照触发类型
     * @param result detect 检测结果 检测结果为VIEW_CLICK，android端在手势动作后自行触发拍照
     */
    void onTimingResult(int type, TimingResult result);

    /**
     * 启动延时拍照检测
     *
     * @param type type 延时拍照触发类型
     * @param detectConfiguration detectConfiguration
     */
    void startDetect(final int type, TimingDetectConfiguration detectConfiguration);

    /**
     * 停止延时拍照检测
     *
     * @param type type 延时拍照触发类型
     */
    void stopDetect(final int type);
}
