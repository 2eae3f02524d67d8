package com.hihonor.camera2.function.zoom;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.service.OpticalZoomSwitchService;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;

/**
 * ZoomExternalInterface
 */
public interface ZoomExternalInterface
{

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
     * @return UiService
     */
    UiServiceInterface getUiService();

    /**
     * Returns the OpticalZoomSwitchService. ZoomInternalInterface declares the same getter, so a
     * class implementing both needs only one method.
     */
    OpticalZoomSwitchService getOpticalZoomService();

    /**
     * 提供是否开启 超级解析度的信息
     *
     * @return bool值，是否支持超级解析度
     */
    boolean isSuperResolutionOpen();

}
