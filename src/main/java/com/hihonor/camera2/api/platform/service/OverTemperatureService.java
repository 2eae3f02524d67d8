package com.hihonor.camera2.api.platform.service;

import com.hihonor.camera2.api.plugin.function.FeatureId;

/**
 * Class  OverTemperatureService
 *
 */
public interface OverTemperatureService {
    /**
     * currentTemperatureValue
     * 获取当前极温数值
     */
    int currentTemperatureValue();

    /**
     * processEffectBarToggleClicked
     * 过温效果数据开自拍特效，记录之前的一些strength值
     */
    boolean processEffectBarToggleClicked(FeatureId featureId);

}
