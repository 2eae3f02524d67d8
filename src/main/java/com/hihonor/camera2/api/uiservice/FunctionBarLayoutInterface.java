package com.hihonor.camera2.api.uiservice;

import android.view.ViewGroup;

/**
 * FunctionBarLayoutInterface
 * 功能栏对外控制接口
 */

public interface FunctionBarLayoutInterface {

    /**
     * 设置ui界面刷新回调
     * @param isHiddenState - ui界面刷新回调
     */
    void setUpDateUi(UpDateUi isHiddenState);

    /**
     * ui界面刷新回调
     */
    interface UpDateUi {
        /**
         * 刷新ui界面
         */
        void onUpdateUI();
    }

    /**
     * init helper params
     * @param topRootView topRootView
     */
    void init(ViewGroup topRootView);

    /**
     * 更新数据
     * @return 更新结果
      */
    boolean updateData();

    /**
     * 按指定条件更新数据
     * @param uiType uiType
     * @param uiStyle uiStyle
     * @param layout layout
     * @param viewLabel viewLabel
     * @return 更新结果
     */
    boolean updateData(UiType uiType, UiStyle uiStyle, int layout, ViewLabel viewLabel);
    /**
     * 设置界面方向
     * @param orientation 界面方向值
     */
    void setOrientation(int orientation);

}
