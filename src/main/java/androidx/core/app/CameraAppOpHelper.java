package androidx.core.app;

import android.app.AppOpsManager;
import android.content.Context;

/**
 * The app's helper that reads the camera app-op mode; it is no part of the androidx core library.
 */
public final class CameraAppOpHelper {
    private CameraAppOpHelper() {
    }

    /**
     * Returns the camera app-op mode of the package for the uid, {@link AppOpsManager#MODE_ALLOWED}
     * (0) where the camera is allowed, or 0 where the device has no app-op service.
     */
    public static int getCameraOpMode(int uid, Context context, String packageName) {
        AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
        if (appOpsManager == null) {
            return AppOpsManager.MODE_ALLOWED;
        }
        return appOpsManager.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_CAMERA, uid, packageName);
    }
}
