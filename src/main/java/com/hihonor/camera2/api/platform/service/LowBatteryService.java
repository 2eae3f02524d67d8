/*
 * Low-battery notification point: callbacks hear boolean changes, while getLowBatteryStatus
 * returns an int status for polling.
 */
package com.hihonor.camera2.api.platform.service;

public interface LowBatteryService {

    /**
     * 低电通知接口
     */
    abstract class LowBatteryCallback {
        /**
         * 低电状态改变通知
         * @param isLowBattery 是否低电量状态
         */
        public abstract void onLowBatteryChanged(boolean isLowBattery);
    }

    void removeCallback(LowBatteryCallback callback);

    int getLowBatteryStatus();

    void addCallback(LowBatteryCallback callback);
}
