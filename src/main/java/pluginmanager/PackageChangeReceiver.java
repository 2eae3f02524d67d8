package pluginmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.plugin.CameraExternalPluginInfoManagerInterface;

/**
 * Packages added, removed or replaced on the device: a package removed for good (not as part of a
 * replacement) takes its external plugin out of the application's plugin infos.
 */
public class PackageChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "PackageChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        Uri data = intent.getData();
        String packageName = data == null ? null : data.getSchemeSpecificPart();
        String action = intent.getAction();
        Logger.d(TAG, "onReceive: " + action + " " + packageName);
        if (packageName == null || !Intent.ACTION_PACKAGE_REMOVED.equals(action)
                || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        Context application = context.getApplicationContext();
        if (application instanceof CameraExternalPluginInfoManagerInterface) {
            ((CameraExternalPluginInfoManagerInterface) application).removePluginInfo(packageName);
        }
    }
}
