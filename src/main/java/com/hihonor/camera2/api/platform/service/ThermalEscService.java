package com.hihonor.camera2.api.platform.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.HashMap;

/**
 * Thermal Esc.
 *
 */
public interface ThermalEscService {

    /**
     * 针对温度变化的回调.
     *
     */
    abstract class ThermalCallback {
        /**
         * 当温度变化时，接收最新的温度状态回调.
         * 1 代表过热，-1 代表过冷，0 代表恢复.
         *
         * @param thermalMap 温度状态信息的 hash 表
         */
        public abstract void onThermalChange(HashMap<String, Integer> thermalMap);
    }

    /**
     * Thermal Status.
     *
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    @interface ThermalStatus {
        /**
         * 定义温度状态的常量.
         */
        int THERMAL_OVER_HOT = 1;
        /**
         * 定义温度状态的常量.
         */
        int THERMAL_OVER_COLD = -1;
        /**
         * 定义温度状态的常量.
         */
        int THERMAL_NORMAL = 0;
    }

    /**
     * 向设备温控监听添加一个监听对象.
     *
     * @param callback 要添加的回调接口对象
     */
    void addThermalCallback(ThermalCallback callback);

    /**
     * 从设备温度监听移除指定的监听对象.
     *
     * @param callback 要移除的回调接口对象
     */
    void removeThermalCallback(ThermalCallback callback);
}
