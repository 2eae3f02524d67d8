package com.hihonor.camera2.api.platform.service;

import com.hihonor.camera2.api.platform.RectRegion;

/**
 * MeteringService.
 *
 */
public interface MeteringService {

    /**
     * 测光模式.
     *
     */
    enum MeteringMode{
        /**
         * 点测光.
         */
        TOUCH_POINT,
        /**
         * 中心点测光.
         */
        CENTER
    }

    /**
     * 兼容2种测光模式区域配置
     *
     * @param rectRegion rectRegion
     * @return true if success
     */
    boolean setRegion(RectRegion rectRegion);

    /**
     * 设置测光模式
     * @param mode 测光模式
     * @return true if success
     */
    boolean setMeteringMode(MeteringService.MeteringMode mode);
}
