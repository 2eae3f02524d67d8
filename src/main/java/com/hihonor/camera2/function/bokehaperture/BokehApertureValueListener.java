package com.hihonor.camera2.function.bokehaperture;

/**
 * 光圈值变更监听器
 **/
public interface BokehApertureValueListener {

    /**
     * 光圈值调整
     * @param bokehAperture 光圈值
     */
    void onBokehApertureValueChanged(String bokehAperture);

    /**
     * 光圈选项改动
     * @param bokehAperture 当前光圈选项
     * @param enabled 是否可用
     */
    void onBokehApertureChanged(String bokehAperture, boolean enabled);

    /**
     * 持久化值改变
     * @param key 键
     * @param value 值
     */
    void onPersistValueChanged(String key, String value);
}
