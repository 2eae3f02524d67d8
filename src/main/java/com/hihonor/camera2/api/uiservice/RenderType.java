/*
 * Enumerates the kinds of controls an option can be rendered as: popup, animated, image and toggle
 * buttons, lists, range and ruler sliders, dialogs and custom views. The trailing comments give an
 * example feature for most entries.
 */
package com.hihonor.camera2.api.uiservice;

public enum RenderType {
    POPUP_BUTTON,               // *   弹窗选项，如闪光灯
    /**
     * 弹窗选项升级版
     */
    POPUP_BUTTON_EX,
    ANIMATION_BUTTON,           // *   带动画效果按钮，如连拍按钮
    IMAGE_BUTTON,               // *   图标选项，如即时滤镜
    RADIO_LIST,                 //     单选列表选项，如动画贴纸
    TOGGLE_ITEM,                // *   开关选项，如对焦模式
    RANGE_VALUE,                // *   范围选项，如美颜
    EFFECT_TOGGLE,              //     菜单选项，如滤镜子菜单
    CUSTOM_VIEW,                //     自定义view选项，如拍摄方式子菜单
    DIALOG_CHOICE,              //     对话框选项，如二维码识别
    OPTION_VALUE,               // *   非范围值，分级选项
    ROTATE_OPTION_IMAGE,        //     旋转按钮，如人像、文档识别
    AUTO_BUTTON,                //     自动或手动功能，如SuperNight、前后置切换按钮
    RULER_SEEK_BAR,
    TOGGLE_TEXT_ITEM,
    TOGGLE_IMAGE_ITEM,
    EXTERNAL_TOGGLE_TEXT_ITEM,
    POPUP_FUNCTION,
}
