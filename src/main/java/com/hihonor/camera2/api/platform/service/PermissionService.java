package com.hihonor.camera2.api.platform.service;

/**
 * Camera Service used for permissions
 */
public interface PermissionService {
    /**
     * Callback
     */
    abstract class Callback{
        /**
         * Called when the result of {@link #requestPermissions} is available
         * @param permissions   Permissions requested
         * @param grantResults  Respective permissions results
         */
        public abstract void onPermissionsResult(String[] permissions, int[] grantResults);
        /**
         * Called when the result of {@link #guideToSettings} is available
         */
        public abstract void onPermissionsResultFromSettings();
    }

    /**
     * Request permissions
     * @param permissions                   Permissions to request
     * @param callback                      Callback
     */
    void requestPermissions(String[] permissions, Callback callback);

    /**
     * Guide user to Settings if the permission is NOT available
     * @param permissions                       Permissions to be checked
     * @param callback                          Callback
     */
    void guideToSettings(String[] permissions, Callback callback);

    /**
     * Check the user has permission for certain category
     * @param permission                        Permission to be checked
     * @return true: if the permission is available, false: otherwise.
     */
    boolean hasPermission(String permission);

    /**
     * Whether prompt user to grant permission before requesting {@link android.Manifest.permission#CAMERA}.
     * @param permission                    Permission to be checked
     * @return true: if you should show prompt
     */
    boolean shouldShowRequestPermissionRationale(String permission);
}
