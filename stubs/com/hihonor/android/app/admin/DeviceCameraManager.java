// Stand-in for the device's vendor framework class com.hihonor.android.app.admin.DeviceCameraManager:
// the camera restrictions that a device administrator's policy sets; a phone without such a policy
// allows video and the flashlight.

package com.hihonor.android.app.admin;

import android.content.ComponentName;

public class DeviceCameraManager {
    public boolean isVideoDisabled(ComponentName admin) {
        return false;
    }

    public boolean isFlashlightDisabled(ComponentName admin) {
        return false;
    }
}
