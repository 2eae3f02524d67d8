/*
 * Wraps a host context so that assets, resources, theme and class loading come from a plugin,
 * while every other call still goes to the host. The constructor builds a theme from the plugin
 * resources and clones the host's LayoutInflater into this wrapper. As a result, inflateLayout
 * reads layout XML from the plugin resources, and the views it creates see this wrapper as their
 * context.
 */
package com.hihonor.camera2.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * plugin context
 *
 */
public class PluginContext extends ContextWrapper {
    private final AssetManager pluginAsset;

    private final Resources pluginRes;

    private final LayoutInflater layoutInflater;

    private final ClassLoader classLoader;

    private Resources.Theme theme;

    /**
     * plugin context construction.
     *
     * @param hostContext hostContext.
     * @param pluginAsset AssetManager.
     * @param pluginResources pluginResources.
     * @param classLoader ClassLoader.
     */
    public PluginContext(Context hostContext, AssetManager pluginAsset,
            @NonNull Resources pluginResources, ClassLoader classLoader) {
        super(hostContext);
        this.pluginAsset = pluginAsset;
        this.pluginRes = pluginResources;
        this.classLoader = classLoader;
        // The theme comes from the plugin resources, so style attributes resolve against plugin
        // resource ids rather than the host's.
        this.theme = pluginResources.newTheme();
        // Cloning with this wrapper makes inflated views use the plugin resources and theme.
        this.layoutInflater = LayoutInflater.from(hostContext).cloneInContext(this);
    }

    /**
     * get asset manager.
     *
     * @return AssetManager.
     */
    @Override
    public AssetManager getAssets() {
        return pluginAsset;
    }

    /**
     * get class loader
     *
     * @return ClassLoader
     */
    @Override
    public ClassLoader getClassLoader() {
        // A null loader falls back to the host's class loader.
        if (classLoader != null) {
            return classLoader;
        } else {
            return super.getClassLoader();
        }
    }

    /**
     * get resources
     *
     * @return Resources.
     */
    @Override
    public Resources getResources() {
        return pluginRes;
    }

    /**
     * get theme
     *
     * @return Resources.Theme.
     */
    @Override
    public Resources.Theme getTheme() {
        return theme;
    }

    /**
     * 加载本插件的layout文件
     *
     * @param resId       资源id
     * @param root        父视图
     * @return 加载后的视图
     */
    public View inflateLayout(int resId, ViewGroup root) {
        // The id must name a layout in the plugin resources. The parser is closed in finally even
        // if inflation throws, and a non-null root gets the view attached and is returned.
        XmlResourceParser layout = getResources().getLayout(resId);
        try {
            return layoutInflater.inflate(layout, root);
        } finally {
            layout.close();
        }
    }
}
