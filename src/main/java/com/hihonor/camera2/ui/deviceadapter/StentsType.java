package com.hihonor.camera2.ui.deviceadapter;

/**
 * 表示fold类型
 */
public enum StentsType {
    /**
     * !< 折叠屏全展开
     */
    TAH_FULL,
    /**
     * !< 折叠屏展开
     */
    FLIP_EXPAND,
    /**
     * !< 水平方向组合：横置角度的支架模式
     */
    HORIZONTAL_NORMAL,
    /**
     * !< 水平方向反向组合：横置角度的支架模式
     */
    HORIZONTAL_REVERSE,
    /**
     * !< 垂直方向组合：竖置角度的支架模式
     */
    VERTICAL_NORMAL,
    /**
     * !< 垂直方向反向组合：竖置角度的支架模式
     */
    VERTICAL_REVERSE,
    /**
     * !< 未知状态
     */
    UN_KNOWN
}
