package com.hihonor.watermark.ui.baseview;

/**
 * 旋转控件,其他View实现这个接口就可以添加旋转动画设置效果.
 */
public interface WmRotatable {
    /**
     * Defines the rotation amount the item will have. Actual mapping of this value is
     * implementation dependent
     *
     * @param orientation how rotate the item will be
     * @param animation   if set to true, the rotation will be animated, if not
     *                    the rotation will be applied and the view will be redrawn
     */
    void setOrientation(int orientation, boolean animation);
}
