// Stand-in for the device's vendor framework class
// com.hihonor.android.hwextdevice.HWExtDeviceManager: this device has no extra sensor devices, so a
// registered listener is never called.

package com.hihonor.android.hwextdevice;

import android.content.Context;
import android.os.Handler;

import com.hihonor.android.hwextdevice.devices.HWExtMotion;

public class HWExtDeviceManager {
    private static final HWExtDeviceManager INSTANCE = new HWExtDeviceManager();

    private HWExtDeviceManager() {
    }

    public static HWExtDeviceManager getInstance(Context context) {
        return INSTANCE;
    }

    public boolean registerDeviceListener(HWExtDeviceEventListener listener, HWExtMotion device, Handler handler) {
        return false;
    }

    public void unregisterDeviceListener(HWExtDeviceEventListener listener, HWExtMotion device) {
    }
}
