package com.hihonor.camera2.api.uiservice;

/**
 * HighPriorityLayoutCallBack
 * 根据相机模式获取高优布局描述
 */

public interface HighPriorityLayoutCallBack {
    /**
     * 根据相机模式获取高优布局信息
     *
     * @return 高优布局信息
     */
    LayoutInfo getLayoutInfo();
}
