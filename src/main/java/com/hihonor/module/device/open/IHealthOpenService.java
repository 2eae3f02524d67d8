/*
 * Binder interface of the remote open service: the device list and health info as Bundles, the
 * service version, and per-device state listener registration returning int results.
 */
package com.hihonor.module.device.open;

import android.os.Bundle;
import android.os.IInterface;

import com.hihonor.module.device.open.listener.IDeviceStateToThirdAppListener;

public interface IHealthOpenService extends IInterface {
    Bundle getDeviceList();

    Bundle getHealthInfo();

    int getVersionCode();

    int registerDeviceStateListener(String deviceId, IDeviceStateToThirdAppListener listener);

    int unregisterDeviceStateListener(String deviceId);
}
