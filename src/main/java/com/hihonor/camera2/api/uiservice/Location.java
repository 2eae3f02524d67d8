package com.hihonor.camera2.api.uiservice;

/**
 * 容器位置枚举定义
 */
public enum Location {
    /**
     * TAB_BAR and MODE_TAB_BAR carry the same label but are separate keys in location maps.
     */
    TAB_BAR,                    // 模式栏
    EFFECT_BAR,                 // 特效栏
    FAST_FUNCTION_BAR,          // 快捷设置栏
    FUNCTION_BAR,               // 功能栏
    PREVIEW_AREA,               // 预览区域
    FULL_PAGE_AREA,             // 全屏页面区域
    WATER_MARK_AREA,            // 水印区域
    SETTING_MENU,               // 设置栏
    TIP_AREA,                   // 文字提示区域
    INTELLIGENCE_AREA,          // 智能区 最大场景数值
    CURVE_AREA,                 // 曲线区域
    FOOTER_BAR,
    ZOOM_BAR,
    INDICATOR_BAR,
    PRO_MENU_BOTTOM_BAR,
    PRO_MENU_MID_BAR,
    PRO_MENU_BAR,
    BEAUTY_PORTRAIT_TABS,
    BLACK_WHITE_MENU,
    MODE_TAB_BAR;               // 模式栏
}
