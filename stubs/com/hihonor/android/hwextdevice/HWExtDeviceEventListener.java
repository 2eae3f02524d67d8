// Stand-in for the device's vendor framework interface
// com.hihonor.android.hwextdevice.HWExtDeviceEventListener: told of extra sensor device events.

package com.hihonor.android.hwextdevice;

public interface HWExtDeviceEventListener {
    void onDeviceDataChanged(HWExtDeviceEvent event);
}
