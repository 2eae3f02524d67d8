// Stand-in for the device's vendor framework class
// com.hihonor.android.hwextdevice.HWExtDeviceEvent: an event of an extra sensor device.

package com.hihonor.android.hwextdevice;

public class HWExtDeviceEvent {
}
