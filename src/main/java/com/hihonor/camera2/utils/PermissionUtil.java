package com.hihonor.camera2.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.hihonor.camera.utils.Logger;

/**
 * PermissionUtil
 *
 */
public class PermissionUtil {
    /**
     * HAS_REQUEST_LOCATION_PERMISSION
     */
    public static final String HAS_REQUEST_LOCATION_PERMISSION = "has_request_location_permission";

    /**
     * LOCATION_PERMISSION_REQUEST_CODE
     */
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 20000;

    /**
     * RECORD_AUDIO_PERMISSION_REQUEST_CODE
     */
    public static final int RECORD_AUDIO_PERMISSION_REQUEST_CODE = 20001;

    private static final String TAG = PermissionUtil.class.getSimpleName();

    /**
     * Camera comes first, then record audio.
     */
    private static final String[] CORE_PERMISSIONS = {Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO};

    private PermissionUtil() {
    }

    /**
     * getCorePermissions
     *
     * @return string[]
     */
    public static String[] getCorePermissions() {
        // Returns a copy so callers cannot change the shared array.
        return CORE_PERMISSIONS.clone();
    }

    /**
     * hasPermission
     *
     * @param context context
     * @param permission permission
     * @return true if the permission is granted, false otherwise.
     */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission)
            == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * requestPermissions
     *
     * @param activity activity.
     * @param permissions permissions
     * @param requestCode requestCode
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Failures are only logged, and the caller gets no further signal that the request was not
        // made.
        try {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        } catch (IllegalArgumentException exception) {
            Logger.e(TAG, "requestPermissions IllegalArgumentException="
                    + CameraUtil.getExceptionMessage(exception));
        } catch (Exception exception) {
            Logger.e(TAG, "requestPermissions Exception="
                + CameraUtil.getExceptionMessage(exception));
        }
    }

    /**
     * shouldShowRequestPermissionRationale
     *
     * @param activity activity
     * @param permission permission
     * @return true unless an honor product with an activity reports otherwise
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        // True whenever the product is not an honor product or there is no activity. Only
        // otherwise is the activity asked.
        return !CustomConfigurationUtil.isHonorProduct() || activity == null
            || activity.shouldShowRequestPermissionRationale(permission);
    }
}
