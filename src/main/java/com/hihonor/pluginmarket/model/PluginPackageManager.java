/*
 * Builds an Android Resources object that can read a plugin package's resources.
 * createAssetManager makes an AssetManager that points at the plugin file, and createResources
 * wraps that manager with the host's settings, so callers pass the first result, after a null
 * check, into the second.
 */
package com.hihonor.pluginmarket.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.hihonor.camera.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PluginPackageManager {
    private static final String TAG = "PluginPackageManager";
    private static final String ADD_ASSET_PATH_FUNC = "addAssetPath";

    private Context currContext;

    public PluginPackageManager(Context context) {
        currContext = context;
    }

    /**
     * 创建含有插件包的AssetManager
     *
     * @param pluginFilePath 插件文件路径
     * @return 含有插件包的AssetManager，失败时返回null
     */
    public AssetManager createAssetManager(String pluginFilePath) {
        try {
            // The AssetManager is created reflectively and given the plugin path through
            // addAssetPath, so the returned manager resolves assets and resources from that
            // package file.
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPathMethod = assetManager.getClass().getMethod(ADD_ASSET_PATH_FUNC,
                new Class[]{String.class});
            addAssetPathMethod.invoke(assetManager, new Object[]{pluginFilePath});
            return assetManager;
        } catch (InstantiationException e) {
            Logger.e(TAG, "instantiation exception" + e.getMessage());
        } catch (IllegalAccessException e) {
            Logger.e(TAG, "illegal access exception" + e.getMessage());
        } catch (NoSuchMethodException e) {
            Logger.e(TAG, "no such method exception" + e.getMessage());
        } catch (SecurityException e) {
            Logger.e(TAG, "security exception" + e.getMessage());
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "illegal argument exception" + e.getMessage());
        } catch (InvocationTargetException e) {
            Logger.e(TAG, "invocation target exception" + e.getMessage());
        }
        // Reached only after one of the caught reflection failures has been logged, so callers get
        // null instead of an exception.
        return null;
    }

    /**
     * 创建含有插件资源的Resources
     *
     * @param assetManager 含有插件包的AssetManager
     * @return 含有插件资源的Resources
     */
    public Resources createResources(AssetManager assetManager) {
        Resources res = currContext.getResources();
        // Reusing the host's display metrics and configuration makes plugin resources resolve with
        // the host's density, locale and other qualifiers.
        return new Resources(assetManager, res.getDisplayMetrics(), res.getConfiguration());
    }

}
