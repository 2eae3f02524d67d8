package splitloader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;

import com.hihonor.camera.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;

/**
 * The asset paths of the feature splits the camera has loaded. A screen whose asset manager was
 * replaced adds them again (see CameraActivity.getResources).
 */
public final class AssetPathRegistry {
    private static final String TAG = "AssetPathRegistry";

    private static final HashSet<String> ASSET_PATHS = new HashSet<>();

    private AssetPathRegistry() {
    }

    /**
     * A copy of the registered paths.
     *
     * @return the paths
     */
    public static synchronized HashSet<String> getAssetPaths() {
        return new HashSet<>(ASSET_PATHS);
    }

    /**
     * Add the installed split of the given name to the application's assets and register its path.
     *
     * @param context the application
     * @param splitName the split's name
     * @return whether the split is installed and its assets were added
     */
    public static synchronized boolean loadSplit(Context context, String splitName) {
        if (context == null || splitName == null) {
            return false;
        }
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null || info.splitNames == null || info.splitSourceDirs == null) {
            Logger.w(TAG, "no split installed for " + splitName);
            return false;
        }
        for (int i = 0; i < info.splitNames.length && i < info.splitSourceDirs.length; i++) {
            if (!splitName.equals(info.splitNames[i])) {
                continue;
            }
            String path = info.splitSourceDirs[i];
            if (ASSET_PATHS.contains(path)) {
                return true;
            }
            if (!addAssetPath(context.getAssets(), path)) {
                return false;
            }
            ASSET_PATHS.add(path);
            return true;
        }
        Logger.w(TAG, "split not installed: " + splitName);
        return false;
    }

    private static boolean addAssetPath(AssetManager assets, String path) {
        try {
            Method method = assets.getClass().getMethod("addAssetPath", String.class);
            Object cookie = method.invoke(assets, path);
            return !(cookie instanceof Integer) || (Integer) cookie != 0;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Logger.e(TAG, "addAssetPath failed for " + path);
            return false;
        }
    }
}
