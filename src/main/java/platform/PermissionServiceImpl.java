/*
 * Holds at most one waiting callback for each kind of request, matched by its own request code. A
 * new request replaces the waiting callback. A result clears the callback before calling it, so it
 * fires once. Results with another code, or arriving when no callback is waiting, are ignored.
 */
package platform;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.PermissionService;
import com.hihonor.camera2.utils.PermissionUtil;

/**
 * The app's permission service: it asks the system for the permissions a mode needs (or sends the
 * user to the app's settings page), and the camera module hands it the activity's permission and
 * activity results, which reach the callback of the request that is waiting for them.
 */
public class PermissionServiceImpl implements PermissionService {
    private static final String TAG = "PermissionServiceImpl";

    private static final int REQUEST_CODE = PermissionUtil.RECORD_AUDIO_PERMISSION_REQUEST_CODE;

    /**
     * One above the permission code, so a settings result is never mistaken for a permission
     * result.
     */
    private static final int SETTINGS_REQUEST_CODE = REQUEST_CODE + 1;

    private final Activity activity;

    private volatile Callback requestCallback;

    private volatile Callback settingsCallback;

    public PermissionServiceImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void requestPermissions(String[] permissions, Callback callback) {
        requestCallback = callback;
        PermissionUtil.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    @Override
    public void guideToSettings(String[] permissions, Callback callback) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            // Stored before the page starts so that its result can find it. If no settings page
            // exists, the callback is called right away instead and nothing is left waiting.
            settingsCallback = callback;
            activity.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Logger.e(TAG, "no settings page: " + e.getMessage());
            settingsCallback = null;
            if (callback != null) {
                callback.onPermissionsResultFromSettings();
            }
        }
    }

    @Override
    public boolean hasPermission(String permission) {
        // Asks PermissionUtil each time, so the answer reflects grants made since the last check.
        return PermissionUtil.hasPermission(activity, permission);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        return PermissionUtil.shouldShowRequestPermissionRationale(activity, permission);
    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Callback callback = requestCallback;
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        // Cleared before the call, so a callback that starts a new request from inside
        // onPermissionsResult keeps its new callback rather than losing it.
        requestCallback = null;
        callback.onPermissionsResult(permissions, grantResults);
    }

    public void onActivityResult(int requestCode) {
        Callback callback = settingsCallback;
        if (requestCode != SETTINGS_REQUEST_CODE || callback == null) {
            return;
        }
        settingsCallback = null;
        callback.onPermissionsResultFromSettings();
    }
}
