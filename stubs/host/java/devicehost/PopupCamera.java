/*
 * Stand-in for the device's pop-up front camera, for runs on Robolectric (the host): its motor, which the
 * device's framework reports where the device setting hn_camera_popup_motor is 1, and the motor service's
 * broadcasts as the camera rises and descends, sent with the permission that the camera asks of them.
 */
package devicehost;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public final class PopupCamera {
    private static final String MOTOR_SETTING = "hn_camera_popup_motor";

    private static final String PERMISSION = "com.hihonor.camera.permission.AUTO_CAMERA_STATUS";

    private PopupCamera() {
    }

    /** Gives the device the pop-up camera's motor; before the camera starts. */
    public static void install(Context context) {
        Settings.Global.putInt(context.getContentResolver(), MOTOR_SETTING, 1);
    }

    /** The motor has raised the camera. */
    public static void rise(Context context) {
        context.sendBroadcast(new Intent("com.hihonor.camera.action.CAMERA_RISE"), PERMISSION);
    }

    /** The motor has lowered the camera. */
    public static void descend(Context context) {
        context.sendBroadcast(new Intent("com.hihonor.camera.action.CAMERA_DESCEND"), PERMISSION);
    }
}
