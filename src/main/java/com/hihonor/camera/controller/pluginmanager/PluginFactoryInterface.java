package com.hihonor.camera.controller.pluginmanager;

import android.content.SharedPreferences;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.uiservice.UiServiceImpl;

import cameramode.CameraModeContext;
import environment.CameraEnvironment2;

/**
 * 自定义Plugin实例工厂
 */
public interface PluginFactoryInterface {
    /**
     * 获取Bus
     *
     * @return Bus实例
     */
    Bus getBus();

    /**
     * 获取PlatformService
     *
     * @return PlatformService实例
     */
    PlatformService getPlatformService();

    /**
     * 获取UiServiceImpl
     *
     * @return UiServiceImpl实例
     */
    UiServiceImpl getUiService();

    /**
     * 获取功能环境
     *
     * @return CameraModeContext
     */
    CameraModeContext getFunctionEnvironment();

    /**
     * 获取相机环境
     *
     * @return CameraEnvironment2
     */
    CameraEnvironment2 getCameraEnvironment();

    /**
     * 获取SharedPreferences实例
     *
     * @return preferences SharedPreferences实例
     */
    SharedPreferences getPreferences();

    /**
     * 用户引导过程中创建时回调
     *
     * @param isColdStartIntent 是否是冷启动Intent
     */
    void onCreateInUserGuide(boolean isColdStartIntent);

    /**
     * 用户引导结束后创建时回调
     *
     * @param isColdStartIntent 是否是冷启动Intent
     */
    void onCreateAfterUserGuide(boolean isColdStartIntent);

    /**
     * UI层加载完成回调
     */
    void onUiCreated();

    /**
     * 资源释放回调
     */
    void onDestroy();

    /**
     * onResume回调
     */
    void onResume();

    /**
     * onPause回调
     */
    void onPause();

    /**
     * 设置插件加载状态监听器
     * @param listener PluginLoaderStatusListener
     */
    void setPluginLoaderStatusListener(PluginLoaderStatusListener listener);

    /**
     * 获取PluginManager
     * @return PluginManagerInterface
     */
    PluginManagerInterface getManager();
}
