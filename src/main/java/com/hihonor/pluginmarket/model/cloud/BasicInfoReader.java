/*
 * Presents the basic details of one plugin by wrapping a PluginInfoProvider together with two
 * flags the caller has already worked out: whether the plugin is installed and whether a newer
 * version exists. Each detail getter forwards to the provider, or falls back to a default when the
 * provider is null: an empty Optional, a new empty list, or 0. BasicQueryTask builds one of these
 * per cloud provider, and toString turns every value into multi-line text that is used in log
 * output.
 */
package com.hihonor.pluginmarket.model.cloud;

import android.graphics.drawable.Drawable;

import com.hihonor.pluginmarket.model.cloud.info.provider.PluginInfoProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

class BasicInfoReader implements BasicPluginInfo {

    /**
     * Package-private and may be null, which is why each provider getter checks it before use.
     */
    PluginInfoProvider mProvider;
    /**
     * Both flags are fixed at construction and are not derived from the provider.
     */
    private boolean mHasNewerVersion;
    private boolean mIsInstalled;
    BasicInfoReader(PluginInfoProvider provider, boolean installed, boolean hasNewerVersion) {
        mProvider = provider;
        mIsInstalled = installed;
        mHasNewerVersion = hasNewerVersion;
    }
    /**
     * Not part of BasicPluginInfo; it is package-private and is used by toString here.
     */
    int getApiLevel() {
        if (mProvider == null) {
            return 0;
        }
        return mProvider.getApiLevel();
    }

    @Override
    public Optional<String> getBriefDescription() {
        if (mProvider == null) {
            return Optional.empty();
        }
        return mProvider.getBriefDescription();
    }

    @Override
    public List<String> getCategory() {
        if (mProvider == null) {
            // A null provider yields a fresh empty list rather than null.
            return new ArrayList<>();
        }
        return mProvider.getCategory();
    }

    @Override
    public Optional<String> getDisplayName() {
        if (mProvider == null) {
            return Optional.empty();
        }
        return mProvider.getDisplayName();
    }

    @Override
    public Optional<Drawable> getIcon() {
        if (mProvider == null) {
            return Optional.empty();
        }
        return mProvider.getIcon();
    }

    @Override
    public Optional<String> getPluginName() {
        if (mProvider == null) {
            return Optional.empty();
        }
        return mProvider.getPluginName();
    }

    @Override
    public long getPluginPackageSize() {
        if (mProvider == null) {
            return 0L;
        }
        return mProvider.getPluginPackageSize();
    }

    @Override
    public long getVersionCode() {
        if (mProvider == null) {
            return 0L;
        }
        return mProvider.getVersionCode();
    }

    @Override
    public Optional<String> getVersionName() {
        if (mProvider == null) {
            return Optional.empty();
        }
        return mProvider.getVersionName();
    }

    @Override
    public boolean hasNewerVersion() {
        return mHasNewerVersion;
    }

    @Override
    public boolean isInstalled() {
        return mIsInstalled;
    }

    @Override
    public String toString() {
        // Unlike the getters, this reads the provider's class name directly; a null provider is
        // shown as "null".
        StringBuilder sb = new StringBuilder();
        sb.append(System.lineSeparator());
        sb.append("Info From ");
        sb.append(mProvider == null ? "null" : mProvider.getClass().getSimpleName());
        sb.append(System.lineSeparator());
        sb.append("Api Level:");
        sb.append(getApiLevel());
        sb.append(System.lineSeparator());
        // Optional values are printed only when present, so a missing name, display name, icon,
        // version name or description leaves out its line. API level, version code, both flags and
        // size are always printed, falling back to 0 when there is no provider.
        getPluginName().ifPresent(value -> {
            sb.append("PluginName:");
            sb.append(value);
            sb.append(System.lineSeparator());
        });
        getDisplayName().ifPresent(value -> {
            sb.append("DisplayName:");
            sb.append(value);
            sb.append(System.lineSeparator());
        });
        sb.append("Category:");
        // Categories are joined with ".", and the final character is then removed, so categories
        // "a" and "b" print as "Category:a.b".
        for (String category : getCategory()) {
            sb.append(category);
            sb.append(".");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(System.lineSeparator());
        getIcon().ifPresent(value -> {
            sb.append("Icon:");
            sb.append(value);
            sb.append(System.lineSeparator());
        });
        getVersionName().ifPresent(value -> {
            sb.append("VersionName:");
            sb.append(value);
            sb.append(System.lineSeparator());
        });
        sb.append("VersionCode:");
        sb.append(getVersionCode());
        sb.append(System.lineSeparator());
        sb.append("Installed:");
        sb.append(isInstalled());
        sb.append(System.lineSeparator());
        sb.append("HasNewerVersion:");
        sb.append(hasNewerVersion());
        sb.append(System.lineSeparator());
        sb.append("PluginSize:");
        sb.append(getPluginPackageSize());
        sb.append(System.lineSeparator());
        getBriefDescription().ifPresent(value -> {
            sb.append("BriefDescription:");
            sb.append(value);
            sb.append(System.lineSeparator());
        });

        return sb.toString();
    }
}
