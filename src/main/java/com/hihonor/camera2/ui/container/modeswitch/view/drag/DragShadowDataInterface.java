package com.hihonor.camera2.ui.container.modeswitch.view.drag;

import android.graphics.Rect;

/**
 * 拖动接口
 */
public interface DragShadowDataInterface {

    /**
     * 拖动的数据类型：初始化/默认
     */
    int DRAG_DATA_TYPE_DEFAULT = 2;

    /**
     * 拖动的数据类型：拿起
     */
    int DRAG_DATA_TYPE_PICK_UP = 1;

    /**
     * 获取唯一标识
     *
     * @return 唯一标识
     */
    String getUniqueId();

    /**
     * 标记数据类型
     *
     * @param dataType 数据类型
     */
    void setDataType(int dataType);

    /**
     * 获取数据类型；对应 {@link #setDataType(int)}
     *
     * @return 数据类型
     */
    int getDataType();

    /**
     * 获取是否固定在列表位置上
     *
     * @return 是/否
     */
    boolean isFixed();

    /**
     * 设置是否固定在列表位置上
     *
     * @param fixed 是/否
     */
    void setFixed(boolean fixed);

    /**
     * 标记是否只存在于更多区域
     *
     * @param moreOnly 是/否
     */
    void setMoreOnly(boolean moreOnly);

    /**
     * 获取是否只存在于更多区域
     *
     * @return 是/否
     */
    boolean isMoreOnly();

    /**
     * 设置標簽，标注数据属于哪个区域；对应{@link ModeShelfInterface#getShelfTag()}
     *
     * @param tag 标记
     */
    void setDataTag(String tag);

    /**
     * 获取标记；对应{@link #setDataTag(String)}
     *
     * @return 标记
     */
    String getDataTag();

    /**
     * 设置所在区域的Rect位置信息
     *
     * @param rect Rect
     */
    void setRect(Rect rect);

    /**
     * 获取所在区域的Rect位置；对应{@link #setRect(Rect)}
     *
     * @return Rect
     */
    Rect getRect();

    /**
     * 设置額外参数
     *
     * @param value 参数
     */
    void setExtra(int value);

    /**
     * 获取設置的额外参数；对应{@link #setExtra(int)}
     *
     * @return 额外参数
     */
    int getExtra();
}
