/*
 * Builds a BasicPluginInfo snapshot for an installed plugin from the host application's manifest
 * meta-data and the plugin's installed version code. readFromPlugin is the only way to get an
 * instance. It first checks that the plugin is installed, then loads the meta-data bundle and
 * resources and fills each field that MetadataUtil supplies. It also compares the installed
 * version code with the offered one to set the update flag. The getters return the stored values,
 * wrapping nullable ones in Optional, and toString prints every field for logging.
 */
package com.hihonor.pluginmarket.model.cloud;

import bundle.BundleArgs;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.hihonor.android.app.pluginmanager.PluginManager;
import com.hihonor.camera.utils.Logger;
import com.hihonor.pluginmarket.model.cloud.utils.MetadataUtil;
import com.hihonor.pluginmarket.model.cloud.utils.PluginCheckUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * LocalBasicInfoReader
 *
 */
class LocalBasicInfoReader implements BasicPluginInfo {
    private static final String TAG = "PluginMarket_LocalBasicInfoReader";

    /**
     * The string and icon fields stay null when MetadataUtil returns nothing for them, and their
     * getters turn null into an empty Optional.
     */
    private String mBriefDescription;

    /**
     * Starts empty rather than null, so getCategory and the toString loop work even when no
     * categories are found.
     */
    private List<String> mCategory = new ArrayList<>(0);

    private String mDisplayName;

    private Drawable mIcon;

    /**
     * Set to true by readFromPlugin, the only factory, so every instance handed out reports
     * installed.
     */
    private boolean mIsInstalled;

    private boolean mHasNewerVersion;

    private String mPluginName;

    private long mPluginPackageSize;

    private long mVersionCode;

    private String mVersionName;

    /**
     * Private, so instances come only from readFromPlugin.
     */
    private LocalBasicInfoReader() {
    }

    /**
     * readFromPlugin
     *
     * @param context Context
     * @param plugin String
     * @param theme Theme
     * @param availableVersionCode long
     * @return Optional<BasicPluginInfo>
     */
    static Optional<BasicPluginInfo> readFromPlugin(Context context, String plugin,
            Resources.Theme theme, long availableVersionCode) {
        // A plugin missing from the plugin manager's list gives an empty result before any package
        // lookup is done.
        if (!PluginCheckUtil.isPluginInstalled(plugin, PluginManager.getPluginNames(context))) {
            return Optional.empty();
        }
        try {
            // The meta-data is read from the host application's own package; each MetadataUtil
            // call gets this shared bundle together with the plugin name.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // These resources are passed to the icon, display name and brief description lookups.
            Resources resources = context.getPackageManager().getResourcesForApplication(info);
            BundleArgs metadata = new BundleArgs(info.metaData);
            LocalBasicInfoReader reader = new LocalBasicInfoReader();
            reader.mPluginName = plugin;
            // Each Optional lookup assigns its field only when a value is present and leaves the
            // field null otherwise.
            MetadataUtil.getIcon(metadata, plugin, resources, theme).ifPresent(
                    icon -> reader.mIcon = icon);
            MetadataUtil.getDisplayName(metadata, plugin, resources).ifPresent(
                    displayName -> reader.mDisplayName = displayName);
            MetadataUtil.getVersionName(metadata, plugin).ifPresent(
                    versionName -> reader.mVersionName = versionName);
            reader.mCategory.addAll(MetadataUtil.getCategory(metadata, plugin));
            MetadataUtil.getBriefDesc(metadata, plugin, resources).ifPresent(
                    briefDesc -> reader.mBriefDescription = briefDesc);
            reader.mPluginPackageSize = MetadataUtil.getPackageSize(metadata, plugin);
            long currentVersionCode = PluginCheckUtil.getInstalledPluginVersionCode(context, plugin);
            reader.mVersionCode = currentVersionCode;
            reader.mIsInstalled = true;
            // Newer means strictly greater: an available code of 12 against an installed 10 gives
            // true, while equal codes of 10 give false.
            reader.mHasNewerVersion = availableVersionCode > currentVersionCode;
            return Optional.of(reader);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "current apk's name not found");
            return Optional.empty();
        }
    }

    /**
     * getBriefDescription
     *
     * @return Optional<String>
     */
    @Override
    public Optional<String> getBriefDescription() {
        return Optional.ofNullable(this.mBriefDescription);
    }

    /**
     * getCategory
     *
     * @return List<String>
     */
    @Override
    public List<String> getCategory() {
        // Returns the stored list itself, so additions made by a caller appear in later calls and
        // in toString.
        return this.mCategory;
    }

    /**
     * getDisplayName
     *
     * @return Optional<String>
     */
    @Override
    public Optional<String> getDisplayName() {
        return Optional.ofNullable(this.mDisplayName);
    }

    /**
     * getIcon
     *
     * @return Optional<Drawable>
     */
    @Override
    public Optional<Drawable> getIcon() {
        return Optional.ofNullable(this.mIcon);
    }

    /**
     * getPluginName
     *
     * @return Optional<String>
     */
    @Override
    public Optional<String> getPluginName() {
        return Optional.ofNullable(this.mPluginName);
    }

    /**
     * getPluginPackageSize
     *
     * @return long
     */
    @Override
    public long getPluginPackageSize() {
        return this.mPluginPackageSize;
    }

    /**
     * getVersionCode
     *
     * @return long
     */
    @Override
    public long getVersionCode() {
        return this.mVersionCode;
    }

    /**
     * getVersionName
     *
     * @return Optional<String>
     */
    @Override
    public Optional<String> getVersionName() {
        return Optional.ofNullable(this.mVersionName);
    }

    /**
     * hasNewerVersion
     *
     * @return boolean
     */
    @Override
    public boolean hasNewerVersion() {
        return this.mHasNewerVersion;
    }

    /**
     * isInstalled
     *
     * @return boolean
     */
    @Override
    public boolean isInstalled() {
        return this.mIsInstalled;
    }

    /**
     * toString
     *
     * @return String
     */
    @Override
    public String toString() {
        // A null string field prints as the text "null", because StringBuilder.append writes that
        // for a null String.
        StringBuilder infoBuilder = new StringBuilder();
        String newLine = System.lineSeparator();
        infoBuilder.append(newLine).append("Local Apk info:").append(newLine)
                .append("PluginName:");
        infoBuilder
                .append(this.mPluginName)
                .append(newLine)
                .append("DisplayName:");
        infoBuilder
                .append(this.mDisplayName)
                .append(newLine)
                .append("VersionCode:");
        infoBuilder
                .append(this.mVersionCode)
                .append(newLine)
                .append("VersionName:");
        infoBuilder
                .append(this.mVersionName)
                .append(newLine)
                .append("installed:");
        infoBuilder
                .append(this.mIsInstalled)
                .append(newLine)
                .append("hasNewerVersion:");
        infoBuilder
                .append(this.mHasNewerVersion)
                .append(newLine)
                .append("PluginSize:");
        infoBuilder
                .append(this.mPluginPackageSize)
                .append(newLine)
                .append("Category:");
        // Each category is followed by a space, so categories a and b become "a b ".
        for (String category : mCategory) {
            infoBuilder.append(category).append(" ");
        }
        infoBuilder
                .append(newLine)
                .append("BriefDescription:");
        infoBuilder
                .append(this.mBriefDescription)
                .append(newLine);
        // The icon line is left out entirely when no icon was found, while every other field
        // always prints.
        if (this.mIcon != null) {
            infoBuilder.append("Icon:");
            infoBuilder
                    .append(this.mIcon.toString())
                    .append(newLine);
        }
        return infoBuilder.toString();
    }
}
