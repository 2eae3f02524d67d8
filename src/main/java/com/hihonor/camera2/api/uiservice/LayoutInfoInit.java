package com.hihonor.camera2.api.uiservice;

import java.util.HashMap;

/**
 * LayoutInfoInit 使用UiMark定义每个View的不同方向布局接口
 */
public interface LayoutInfoInit {
    /**
     * init layout info on orientation 0
     * @param uiStyle uiStyle
     * @param layoutMap map(uiMark:LayoutInfo)
     */
    void orientation0(UiStyle uiStyle, HashMap<Integer, LayoutInfo> layoutMap);

    /**
     * init layout info on orientation 90
     * @param uiStyle uiStyle
     * @param layoutMap map(uiMark:LayoutInfo)
     */
    default void orientation90(UiStyle uiStyle, HashMap<Integer, LayoutInfo> layoutMap) {

    }

    /**
     * init layout info on orientation 180
     * @param uiStyle uiStyle
     * @param layoutMap map(uiMark:LayoutInfo)
     */
    default void orientation180(UiStyle uiStyle, HashMap<Integer, LayoutInfo> layoutMap) {

    }

    /**
     * init layout info on orientation 270
     * @param uiStyle uiStyle
     * @param layoutMap map(uiMark:LayoutInfo)
     */
    default void orientation270(UiStyle uiStyle, HashMap<Integer, LayoutInfo> layoutMap) {

    }
}
