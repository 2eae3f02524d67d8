/*
 * Stand-in for what the device gives the plugin market, for runs on Robolectric (the host): the camera's
 * preset plugin modes installed as split packages of the app, the system's binding of the app's plugin
 * information service, and free space in the app's cache folder.
 */
package devicehost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.hihonor.camera.controller.PluginInfoManagerService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

public final class PluginMarketHost {
    private static final int FREE_BLOCKS = 1 << 20;

    private PluginMarketHost() {
    }

    /**
     * Installs the app with a split package for each of these modes (by class name), binds the app's
     * plugin information service when the app asks for it and gives the cache folder free space.
     */
    public static void install(Application app, String... modeNames) {
        String[] splits = new String[modeNames.length];
        for (int i = 0; i < modeNames.length; i++) {
            String simpleName = modeNames[i].substring(modeNames[i].lastIndexOf('.') + 1);
            splits[i] = "/data/app/camera/split_" + simpleName + ".apk";
        }
        app.getApplicationInfo().splitSourceDirs = splits;
        ComponentName service = new ComponentName(app, PluginInfoManagerService.class);
        Intent bindIntent = new Intent().setComponent(service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent, service,
                Robolectric.setupService(PluginInfoManagerService.class).onBind(bindIntent));
        ShadowStatFs.registerStats(app.getCacheDir(), FREE_BLOCKS, FREE_BLOCKS, FREE_BLOCKS);
    }
}
