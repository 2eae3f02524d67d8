/*
 * Stand-in for a device administrator's policy, for runs on Robolectric (the host): the vendor framework's
 * camera restrictions answer what the administrator set (video disabled). A test gives it with its package,
 * com.hihonor.android.app.admin, instrumented.
 */
package devicehost;

import android.content.ComponentName;

import com.hihonor.android.app.admin.DeviceCameraManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DeviceCameraManager.class)
public class ShadowDeviceAdminPolicy {
    @Implementation
    public boolean isVideoDisabled(ComponentName admin) {
        return true;
    }
}
