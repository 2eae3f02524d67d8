// Stand-in for the device's vendor framework class
// com.hihonor.android.hwextdevice.HWExtDeviceManager: this device has no extra sensor devices, so a
// registered listener is never called; it has the pop-up camera's motor where the device setting
// hn_camera_popup_motor is 1.

package com.hihonor.android.hwextdevice;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;

import com.hihonor.android.hwextdevice.devices.HWExtMotion;

public class HWExtDeviceManager {
    private static final String POPUP_MOTOR_SETTING = "hn_camera_popup_motor";

    private static final HWExtDeviceManager INSTANCE = new HWExtDeviceManager();

    private Context context;

    private HWExtDeviceManager() {
    }

    public static HWExtDeviceManager getInstance(Context context) {
        if (context != null) {
            INSTANCE.context = context.getApplicationContext();
        }
        return INSTANCE;
    }

    /**
     * Whether the device has the motion device of the type, asked as the camera's reflection helper asks
     * it (by the name it reached the manager with): only the pop-up camera's motor, where the setting says so.
     */
    public boolean getInstance(int motionType) {
        return motionType == HWExtMotion.MotionType.value && context != null
                && Settings.Global.getInt(context.getContentResolver(), POPUP_MOTOR_SETTING, 0) == 1;
    }

    public boolean registerDeviceListener(HWExtDeviceEventListener listener, HWExtMotion device, Handler handler) {
        return false;
    }

    public void unregisterDeviceListener(HWExtDeviceEventListener listener, HWExtMotion device) {
    }
}
