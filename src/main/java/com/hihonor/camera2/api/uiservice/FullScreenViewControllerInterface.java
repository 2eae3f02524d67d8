package com.hihonor.camera2.api.uiservice;

import com.hihonor.camera2.api.platform.FullScreenView;

/**
 * FullScreenViewControllerInterface
 * FeatureId通过此接口对全屏城南区域UI进行管理
 */
public interface FullScreenViewControllerInterface {

    /**
     * 展示全屏UI
     * @param fullScreenView 全屏UI集合对象
     */
    void showFullScreenView(FullScreenView fullScreenView);

    /**
     * 是否存在全屏UI
     * @return 是否存在全屏UI
     */
    boolean isFullScreenPageShowing();

    /**
     * 隐藏全屏UI
     */
    void hideFullScreenView();

    /**
     * 根据名字隐藏指定UI
     * @param uiName 指定UI得名字
     */
    void hideFullScreenView(String uiName);

    /**
     * 设置全屏UI得滞留管理接口回调
     * @param callback 全屏UI得滞留管理接口回调
     */
    void setRetainFullScreenViewCallBack(RetainFullScreenViewCallBack callback);

    /**
     * 是否需要禁用闪光灯
     *
     * @return 是否需要禁用闪光灯
     */
    boolean isNeedDisableFlash();

    /**
     * 全屏UI滞留该到其它全屏UI展示或被移除时是否需要维护状态
     * @return 是否需要维护全屏UI状态
     */
    boolean isFullScreenViewNeedRetain();

    /**
     * RetainFullScreenViewCallBack
     * 全屏UI滞留状态维护接口
     */
    interface RetainFullScreenViewCallBack {
        /**
         * 是否需要全屏UI滞留
         * @return 是否需要全屏UI滞留
         */
        boolean isShowing();
    }
}
