package com.hihonor.camera2.ui.menu.item.scrollbar;

/**
 * 任意形式的滚动条都需要继承该接口，用于提供显示、隐藏和数据接收的外部调用方法
 */
public interface ScrollBarInterface {
    /**
     * 隐藏
     */
    void hide();

    /**
     * 滚动条打开自动隐藏定时器，默认打开，如不需要自定义即可
     *
     * @return 强制设置不打开定时器隐藏后返回false，默认true
     */
    default boolean isNeedHideEffectBarDelay() {
        // Default keeps the auto-hide timer on. A scroll bar returns false to stay visible until
        // it is hidden explicitly.
        return true;
    }

    /**
     * 点击拍照后隐藏滚动条时，强制隐藏返回true
     *
     * @return 默认true
     */
    default boolean isNeedHideEffectBarOnCapture() {
        // Default hides the bar when a capture is taken.
        return true;
    }

    /**
     * 点击滚动条区域时是否需要取消定时器隐藏滚动条
     *
     * @return 默认true
     */
    default boolean isNeedHideScrollBarOnTouch() {
        // Default cancels the hide timer when the bar area is touched.
        return true;
    }

    /**
     * Called when the ScrollBarPanel hide animator starts
     **/
    default void onScrollBarHideAnimatorStart() {
    }

    /**
     * Called when the ScrollBarPanel show animator starts
     **/
    default void onScrollBarShowAnimatorStart() {
    }

    /**
     * 设置滚动条值变更监听回调
     */
    void setOnScrollBarChangeListener(OnScrollBarChangedListener changedListener);

    /**
     * 滚动条数据更新方法
     *
     * @param value 滚动条当前数据
     */
    void setValue(String value);

    /**
     * 滚动条数据更新方法
     *
     * @param value 滚动条当前数据
     */
    default void setValue(String value, boolean isFirst, boolean isLast) {
    }

    /**
     * 显示
     */
    void show();
}
