package com.hihonor.healthservice;

import android.os.IInterface;

/**
 * IDeviceStateListener
 *
 */
public interface IDeviceStateListener extends IInterface {
    /**
     * onStateChange
     *
     * @param deviceId deviceId
     * @param state state
     */
    void onStateChange(String deviceId, int state);
}
