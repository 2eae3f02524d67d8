// Stand-in for the device's vendor framework class
// com.hihonor.android.hwextdevice.devices.HWExtMotion: a motion gesture sensor, named by its motion
// type.

package com.hihonor.android.hwextdevice.devices;

public class HWExtMotion {
    private final int motionType;

    public HWExtMotion(int motionType) {
        this.motionType = motionType;
    }
}
