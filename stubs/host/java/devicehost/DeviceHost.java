/*
 * Stand-in for the device around the app, for runs on Robolectric (the host): what a phone's system gives
 * every app and this host lacks. Tests and tries call install() before they start a component.
 */
package devicehost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;

import com.hihonor.camera2.storageservice.RealStorageService;

import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Method;

public final class DeviceHost {
    private DeviceHost() {
    }

    /** Gives the app what the device's system gives it. */
    public static void install(Context context) {
        addVendorResources(context);
        StorageVolumeHost.install(context);
        MediaStoreProvider.install();
        bindAppService(context, RealStorageService.class);
    }

    /**
     * The system creates the app's own service when the app binds it (the storage service that saves the
     * captures), and hands its binder to the app's connection.
     */
    static void bindAppService(Context context, Class<? extends Service> service) {
        Intent intent = new Intent(context, service);
        shadowOf((Application) context.getApplicationContext()).setComponentNameAndServiceForBindServiceForIntent(
                intent, intent.getComponent(), Robolectric.setupService(service).onBind(intent));
    }

    /**
     * Adds the vendor framework resource package (package id 0x02, built by tools/android-prep.sh) and the
     * plugins' resource packages built beside it (plugin-res-*.apk: light painting 0x86, panorama 0x87, video track
     * 0x93) to the app's assets, as the device's system does through the hidden AssetManager.addAssetPath.
     */
    private static void addVendorResources(Context context) {
        String apk = System.getProperty("vendor.res.apk", "target/vendor-res.apk");
        if (!new File(apk).isFile()) {
            throw new IllegalStateException("no vendor resource package at " + apk + ": build it first");
        }
        AssetManager assets = context.getResources().getAssets();
        try {
            Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
            addAssetPath.invoke(assets, apk);
            for (File plugin : new File(apk).getAbsoluteFile().getParentFile().listFiles(
                    (dir, name) -> name.startsWith("plugin-res-") && name.endsWith(".apk"))) {
                addAssetPath.invoke(assets, plugin.getPath());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot add the vendor resources", e);
        }
    }
}
