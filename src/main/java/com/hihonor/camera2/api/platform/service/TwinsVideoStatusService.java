package com.hihonor.camera2.api.platform.service;

import com.hihonor.camera2.api.plugin.mode.DynamicModeGroup;

/**
 * Status is queried and flipped per twinVideoMode string. SWAP means the two split panes show
 * exchanged, and NORMAL means the default order. resetStatus takes no mode argument.
 */
public interface TwinsVideoStatusService {
    /**
     * SplitScreenStatus.
     *
     */
    enum SplitScreenStatus {
        /**
         * 普通状态.
         */
        NORMAL,
        /**
         * 显示界面需要分屏交换.
         */
        SWAP
    }

    /**
     * 分屏双景的状态，每次导入或者导出模式都要重置该状态
     */
    void resetStatus();

    /**
     * 获取当前界面需要显示图的状态
     *
     * @param twinVideoMode 双景视频模式
     * @param group         模式组
     * @return 并返回这个值
     */
    SplitScreenStatus getSplitScreenStatus(String twinVideoMode, DynamicModeGroup group);

    /**
     * 修改并获取将要显示的状态
     *
     * @param twinVideoMode 双景视频模式
     * @return 并返回这个值
     */
    SplitScreenStatus flipSplitScreenStatus(String twinVideoMode);

    /**
     * 获取普通状态
     *
     * @param twinVideoMode 双景视频模式
     * @return 真说明处于普通状态
     */
    boolean isNormalStatus(String twinVideoMode);
}
