// Stand-in for the device's vendor framework class
// com.hihonor.android.hwextdevice.devices.HWExtMotion: a motion gesture sensor, named by its motion
// type.

package com.hihonor.android.hwextdevice.devices;

public class HWExtMotion {
    private final int motionType;

    public HWExtMotion(int motionType) {
        this.motionType = motionType;
    }

    /**
     * The motion type of the pop-up camera's motor, which the camera asks the device manager about.
     */
    public static final class MotionType {
        public static final int value = 2400;

        private MotionType() {
        }
    }
}
