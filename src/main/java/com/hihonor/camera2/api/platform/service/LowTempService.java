/*
 * Matches the low-battery service but for low temperature: boolean change callbacks plus an int
 * status query.
 */
package com.hihonor.camera2.api.platform.service;

public interface LowTempService {

    abstract class LowTempCallback {
        /**
         * 低温状态改变通知
         * @param isLowTemp 是否低温状态
         */
        public abstract void onLowTempChanged(boolean isLowTemp);
    }

    void removeCallback(LowTempCallback callback);

    int getLowTempStatus();

    void addCallback(LowTempCallback callback);
}
