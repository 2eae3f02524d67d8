/*
 * Asks for one runtime permission through a PermissionService and reports the outcome to an
 * OnPermissionGrantedListener. requestPermission stores the listener, service and permission in
 * fields, then hands a runnable to the main-thread helper. That runnable reports success at once,
 * starts a request, or reports refusal. A single callback object turns either a dialog result or a
 * return from settings into onGranted or onNotGranted and clears the in-progress flag. Because
 * these fields are shared, a later requestPermission call replaces the listener and permission
 * that a pending callback will use.
 */
package com.hihonor.camera2.utils;

import android.content.pm.PackageManager;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.PermissionService;

/**
 * PermissionRequestHelper to obtain permissions.
 *
 */
public class PermissionRequestHelper {
    private static final String TAG = PermissionRequestHelper.class.getSimpleName();
    /**
     * Set when a request starts and cleared only by the callback, so a request made before the
     * result arrives is skipped.
     */
    private boolean isPermissionRequesting;
    private OnPermissionGrantedListener onGrantedListener;
    private PermissionService permissionService;
    private String permission;

    /**
     * Receives the result of a permission request.
     */
    private PermissionService.Callback permissionCallback = new PermissionService.Callback() {
        @Override
        public void onPermissionsResult(String[] permissions, int[] grantResults) {
            if (permissions != null && permissions.length > 0) {
                // Only the first result is read, because requestPermissions always sends a
                // one-element array.
                if (grantResults != null && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onGrantedListener.onGranted();
                } else {
                    onGrantedListener.onNotGranted();
                }
            }
            // Cleared even when the permission array is empty, so a later request is not blocked.
            isPermissionRequesting = false;
        }

        @Override
        public void onPermissionsResultFromSettings() {
            // No grant array comes back from settings, so the current state is queried again for
            // the stored permission.
            if (isHasPermission(permissionService)) {
                onGrantedListener.onGranted();
            } else {
                onGrantedListener.onNotGranted();
            }
            isPermissionRequesting = false;
        }
    };

    /**
     * Judging whether the permission has been obtained.
     *
     * @param permissionService permissionService
     * @return returns true if there is permission, and false otherwise.
     */
    private boolean isHasPermission(PermissionService permissionService) {
        return permissionService != null && permissionService.hasPermission(permission);
    }

    private void requestPermissions(PermissionService permissionService) {
        if (permissionService == null) {
            return;
        }
        // A pending request causes this one to be skipped, but the fields were already replaced,
        // so the pending result goes to the newest listener.
        if (isPermissionRequesting) {
            return;
        }
        isPermissionRequesting = true;
        // If the service says a rationale applies, the system request is made; otherwise the user
        // is sent to settings. Both paths report back through permissionCallback.
        if (permissionService.shouldShowRequestPermissionRationale(permission)) {
            Logger.d(TAG, "permissionService requestPermissions begin.");
            permissionService.requestPermissions(new String[]{permission}, permissionCallback);
            Logger.d(TAG, "permissionService requestPermissions end.");
        } else {
            Logger.d(TAG, "permissionService guideToSettings begin.");
            permissionService.guideToSettings(new String[]{permission}, permissionCallback);
            Logger.d(TAG, "permissionService guideToSettings end.");
        }
    }

    /**
     * requestPermission
     *
     * @param enablePermission whether to request the permission when it is not granted.
     * @param permissionService service.
     * @param listener listener
     * @param str permission
     */
    public void requestPermission(boolean enablePermission, PermissionService permissionService,
            OnPermissionGrantedListener listener, String str) {
        this.onGrantedListener = listener;
        this.permissionService = permissionService;
        this.permission = str;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The service checked here is the captured parameter, while the permission name is
                // read from the field set just above.
                if (isHasPermission(permissionService)) {
                    onGrantedListener.onGranted();
                } else if (enablePermission) {
                    Logger.i(TAG, "requestPermissions");
                    requestPermissions(permissionService);
                } else {
                    onGrantedListener.onNotGranted();
                }
            }
        };
        HandlerThreadUtil.runOnMainThread(runnable);
    }

    /**
     * Obtain permission listeners.
     *
     */
    public interface OnPermissionGrantedListener {
        /**
         * OnGranted
         */
        void onGranted();

        /**
        * onNotGranted
        */
        void onNotGranted();
    }
}
