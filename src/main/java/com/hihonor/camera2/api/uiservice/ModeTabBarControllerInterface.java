package com.hihonor.camera2.api.uiservice;

import android.view.View;

/**
 * ModeTabBarControllerInterface
 * 获取Mode-Bar容器，为ModeFeatureId添加自定义View
 */

public interface ModeTabBarControllerInterface {
    /**
     * add externalModeBar view
     * @param externalModeBar significant parameters
     */
    void addModeBar(View externalModeBar);

    /**
     * 移除指定view
     * @param externalModeBar significant parameters
     */
    void removeModeBar(View externalModeBar);
}
