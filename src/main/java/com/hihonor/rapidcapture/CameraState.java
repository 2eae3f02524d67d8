package com.hihonor.rapidcapture;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.List;

import camerakeys.CaptureRequestKeys;

/**
 * The state rapid capture decides on: the rapid mode the user chose (0 off, 1 start only, 2 start
 * and take), whether the screen is on and the camera already in front, and whether the phone is
 * a factory build or under its MMI test (neither on this build).
 */
public final class CameraState {
    private static final String TAG = "CameraState";
    private static final String RAPID_CAPTURE_KEY = "pref_camera_rapid_capture_key";

    /**
     * The last state read for rapid capture; 0 until one is.
     */
    public static volatile int status = 0;

    private static volatile boolean isRapidEnabled = false;

    private CameraState() {
    }

    /**
     * The context rapid capture works in: the application's.
     */
    public static Context getCameraContext(Context context) {
        Context appContext = context.getApplicationContext();
        return appContext == null ? context : appContext;
    }

    public static boolean isRapidCaptureSupported(SilentCameraCharacteristics characteristics) {
        return characteristics != null && CustomConfigurationUtil.isSupportedRapidCapture();
    }

    public static void setRapidEnabled(boolean enabled) {
        isRapidEnabled = enabled;
    }

    /**
     * The rapid mode chosen in the rapid capture setting: 2 start and take, 1 start only, else 0
     * (off).
     */
    public static int getRapidMode(Context context) {
        if (context == null) {
            return 0;
        }
        String mode = PreferenceManager.getDefaultSharedPreferences(context).getString(RAPID_CAPTURE_KEY,
                context.getString(R.string.pref_camera_rapid_capture_default));
        if (ConstantValue.RAPID_START_TAKE.equalsIgnoreCase(mode)) {
            return 2;
        }
        return ConstantValue.RAPID_START_ONLY.equalsIgnoreCase(mode) ? 1 : 0;
    }

    /**
     * Whether the camera takes the fast capture request keys.
     */
    public static boolean isFastCaptureSupported(SilentCameraCharacteristics characteristics) {
        CameraCharacteristics cameraCharacteristics = characteristics == null ? null
                : characteristics.getCharacteristics();
        if (cameraCharacteristics == null) {
            return false;
        }
        for (CaptureRequest.Key<?> key : cameraCharacteristics.getAvailableCaptureRequestKeys()) {
            if (CaptureRequestKeys.FAST_CAPTURE_ENABLE.getName().equals(key.getName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFactoryVersion() {
        return false;
    }

    public static boolean isMmiTest(Context context) {
        return false;
    }

    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isInteractive();
    }

    /**
     * Whether a screen of this app is the one in front.
     */
    public static boolean isHwCameraOnTop(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> tasks;
        try {
            tasks = activityManager.getRunningTasks(1);
        } catch (SecurityException e) {
            Logger.e(TAG, "getRunningTasks SecurityException " + e.getMessage());
            return false;
        }
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        return top != null && context.getPackageName().equals(top.getPackageName());
    }
}
