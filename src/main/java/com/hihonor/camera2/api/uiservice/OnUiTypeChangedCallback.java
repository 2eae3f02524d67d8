package com.hihonor.camera2.api.uiservice;

/**
 * {@link UiFunction}主题，Feature主题使用的箭头图标等类型发生变化回调
 */
public interface OnUiTypeChangedCallback {
    /**
     * UiFunction主题类型发生变化时
     *
     * @param uiType 新主题
     * @param record 是否录像
     */
    void onUiType(UiType uiType, boolean record);
}
