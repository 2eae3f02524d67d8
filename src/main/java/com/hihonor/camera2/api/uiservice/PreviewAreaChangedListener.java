package com.hihonor.camera2.api.uiservice;

/**
 * PreviewAreaChangedListener
 * 预览区域大小及位置发生变化
 */

public interface PreviewAreaChangedListener {
    /**
     * 预览区域大小及位置发生变化
     * @param previewAreaInfo 修改后预览区域大小及位置
     */
    void onChanged(PreviewAreaInfo previewAreaInfo);
}
