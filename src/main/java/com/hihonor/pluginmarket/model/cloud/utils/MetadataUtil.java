/*
 * Reads a plugin's metadata out of a BundleArgs, each key formed from the plugin name plus a fixed
 * suffix such as "_displayName". Text and icons are stored as resource ids and resolved through
 * the supplied Resources and Theme, while categories, version name and package size are read as
 * raw strings. A missing entry is logged and becomes an empty Optional, an empty list or 0, rather
 * than an exception.
 */
package com.hihonor.pluginmarket.model.cloud.utils;

import bundle.BundleArgs;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.appcompat.app.LogAndLayoutInfoHelper;

import com.hihonor.camera.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class MetadataUtil {
    private static final String TAG = "PluginMarket_MetadataUtil";

    private static final String VERSION_NAME = "_versionName";

    private static final String VERSION_CODE = "_versionCode";

    private static final String BRIEF_DESCRIPTION = "_briefDescription";

    private static final String DISPLAY_NAME = "_displayName";

    private static final String PACKAGE_SIZE = "_packageSize";

    private static final String CATEGORY = "_category";

    private static final String ICON = "_icon";

    private static final String LOG_POSTFIX = " is not found in plugin manifest.";

    private MetadataUtil() {
    }

    /**
     * 解析心智分类的meta信息
     *
     */
    public static void parseCategories(String metadataValue, List<String> categories) {
        // Appends to the caller's list instead of replacing it; a null value adds nothing.
        splitCategories(categories, metadataValue);
    }

    public static Optional<String> getBriefDesc(@NonNull BundleArgs bundle,
            @NonNull String pluginName, @NonNull Resources resources) {
        String briefDescKey = pluginName + BRIEF_DESCRIPTION;
        return readStringFromResource(bundle, briefDescKey, resources);
    }

    public static List<String> getCategory(@NonNull BundleArgs bundle,
            @NonNull String pluginName) {
        String categoryKey = pluginName + CATEGORY;
        // A new list is returned on every call; it stays empty when the key is absent.
        ArrayList<String> category = new ArrayList<>(1);
        Optional<String> categoryKeyOpt = readSimpleStringFromBundle(bundle, categoryKey);
        categoryKeyOpt.ifPresent(categoryValue -> parseCategories(categoryValue, category));
        return category;
    }

    public static Optional<String> getDisplayName(@NonNull BundleArgs bundle,
            @NonNull String pluginName, @NonNull Resources resources) {
        String displayNameKey = pluginName + DISPLAY_NAME;
        return readStringFromResource(bundle, displayNameKey, resources);
    }

    public static Optional<Drawable> getIcon(@NonNull BundleArgs bundle,
        @NonNull String pluginName, @NonNull Resources resources,
            @NonNull Resources.Theme theme)
    {
        String iconKey = pluginName + ICON;
        return readDrawableFromResource(bundle, iconKey, resources, theme);
    }

    /**
     * 获取插件包文件大小
     *
     */
    public static long getPackageSize(@NonNull BundleArgs bundle,
            @NonNull String pluginName) {
        String packageSizeKey = pluginName + PACKAGE_SIZE;
        long packageSizeValue = readLongFromBundle(bundle, packageSizeKey);
        return packageSizeValue;
    }

    /**
     * 获取插件包versionName信息
     *
     */
    public static Optional<String> getVersionName(@NonNull BundleArgs bundle,
            @NonNull String pluginName) {
        String name = pluginName + VERSION_NAME;
        Optional<String> versionValue = readSpecialStringFromBundle(bundle, name);
        return versionValue;
    }

    private static void splitCategories(List<String> categories, String str) {
        if (str == null) {
            return;
        }
        // Example: "a, b ,c" adds "a", "b" and "c"; "a,,b" adds an empty entry in the middle, and
        // an empty string adds a single empty entry.
        String[] strArray = str.split(",");
        for (String s : strArray) {
            categories.add(s.trim());
        }
    }

    private static Optional<Drawable> readDrawableFromResource(@NonNull BundleArgs bundle,
            @NonNull String key, @NonNull Resources resource, @NonNull Resources.Theme theme) {
        Optional<Drawable> opt = Optional.empty();
        int resoureId = bundle.getResourceId(key);
        // Android never uses 0 as a valid resource id, so a 0 here is treated as a missing entry.
        if (resoureId != 0) {
            opt = Optional.of(resource.getDrawable(resoureId, theme));
        } else {
            Logger.w(TAG, key + LOG_POSTFIX);
        }
        return opt;
    }

    private static long readLongFromBundle(@NonNull BundleArgs bundle,
            @NonNull String key) {
        // 0 is returned both for a missing value and for one that fails to parse, so callers
        // cannot tell the two apart.
        long result = 0;
        String temp = bundle.getString(key);
        if (temp == null || temp.length() == 0) {
            Logger.w(TAG, key + LOG_POSTFIX);
            return result;
        }
        try {
            // The last character is dropped before parsing, so "2048X" gives 2048; a one-character
            // value leaves "", which fails to parse and yields 0.
            temp = temp.substring(0, temp.length() - 1);
            result = Long.parseLong(temp);
        } catch (NumberFormatException e) {
            Logger.w(TAG, key + " format is error.");
        }
        return result;
    }

    private static Optional<String> readSimpleStringFromBundle(@NonNull BundleArgs bundle,
            @NonNull String key) {
        String value = bundle.getString(key);
        if (value == null) {
            // This only logs: an empty string is still returned as a present value, unlike in
            // readSpecialStringFromBundle.
            LogAndLayoutInfoHelper.logJoined(key, LOG_POSTFIX, TAG);
        }
        return Optional.ofNullable(value);
    }

    private static Optional<String> readSpecialStringFromBundle(@NonNull BundleArgs bundle,
            @NonNull String key) {
        String value = bundle.getString(key);
        if (value == null || value.length() == 0) {
            LogAndLayoutInfoHelper.logJoined(key, LOG_POSTFIX, TAG);
            value = null;
        } else {
            // Drops the final character, so "1.2.3X" becomes "1.2.3"; a one-character value gives
            // a present empty string.
            value = value.substring(0, value.length() - 1);
        }
        return Optional.ofNullable(value);
    }

    private static Optional<String> readStringFromResource(@NonNull BundleArgs bundle, @NonNull String key,
            @NonNull Resources resource) {
        Optional<String> opt = Optional.empty();
        int resoureId = bundle.getResourceId(key);
        if (resoureId != 0) {
            opt = Optional.of(resource.getString(resoureId));
        } else {
            Logger.w(TAG, key + LOG_POSTFIX);
        }
        return opt;
    }
}
