package com.hihonor.camera2.function.zoom;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.service.MenuConfigurationService;
import com.hihonor.camera2.api.platform.service.OpticalZoomSwitchService;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.function.zoom.controller.ZoomControllerInterface;

/**
 * ZoomInternalInterface 内部类提供方法给其他类使用
 */
public interface ZoomInternalInterface
{
    /**
     * 获取当前的 变焦控制类
     *
     * @return 获取当前的 变焦控制的类
     */
    ZoomControllerInterface getCurrentZoomController();

    /**
     * 获取当前的 show比例
     *
     * @return 当前的show ratio
     */
    float getShowRatio();

    /**
     * 获取相机配置类
     *
     * @return 相机配置类
     */
    SilentCameraCharacteristics getCameraCharacteristics();

    /**
     * 获取业务层对接层 上层统一交互接口
     *
     * @return 对外的交互接口类
     */
    UiServiceInterface getUiService();

    /**
     * Returns the OpticalZoomSwitchService, as ZoomExternalInterface does. A class implementing
     * both interfaces satisfies both declarations with one method.
     */
    OpticalZoomSwitchService getOpticalZoomService();

    /**
     * 获取当前的 RawState
     *
     * @return 当前的 开启了无损
     */
    boolean isCurrentRawOpen();

    /**
     * 展示ZoomUnSupport
     */
    void showZoomUnSupportToastIfNeeded();

    /**
     * 获取菜单配置服务
     *
     * @return MenuConfigurationService
     */
    MenuConfigurationService getMenuConfigurationService();

    /**
     * 更新当前的 zoomController
     *
     * @param isModeChanging     是否框架触发
     * @param needNotifyExitMode 是否需要通知 退出当前模式
     * @return 返回新的 zoomController
     */
    ZoomControllerInterface updateZoomController(boolean needNotifyExitMode, boolean isModeChanging);

    /**
     * 处理 SETTING 的改变值的静态处理
     *
     * @param newValue 新值
     */
    void handlePortraitBlurChanged(String newValue, int id);

    /**
     * 处理 Demo 的改变值的静态处理
     *
     * @param newValue 新值
     */
    void handlePortraitModeChanged(@NonNull String newValue, int id);

    /**
     * 处理 是否需要更新 zoomParameter, 如果发现参数有变化则更新
     */
    void updateZoomConfiguration(boolean forceParameter);

    /****
     * @param newValue  新值
     * @param id  key id
     */
    void handleJpegLChanged(String newValue, int id);

    /****
     * @param newValue  新值
     * @param id  key id
     */
    void handleVideoBokehChanged(String newValue, int id);

    /**
     * 处理 美颜变焦设置 的改变。
     *
     * @param newValue 新值
     * @param id       key id
     */
    void handleBokehBeautyZoomChanged(String newValue, int id);

}
