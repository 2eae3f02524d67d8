package com.hihonor.pluginmarket.model.cloud.info.provider;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

public abstract class PluginInfoProvider {
    /**
     * Get Api Level
     *
     * @return api level
     */
    public abstract int getApiLevel();

    /**
     * get brief description in specified language
     *
     * @return brief description
     */
    public abstract Optional<String> getBriefDescription();

    /**
     * Obtain the category list
     *
     * @return category list
     */
    public abstract List<String> getCategory();

    /**
     * get change log of update version in specified language
     *
     * @return change log
     */
    public Optional<String> getChangeLog() {
        return Optional.empty();
    }

    /**
     * get detailed description in specified language
     *
     * @return detailed description
     */
    public abstract Optional<String> getDetailDescription();

    /**
     * get developer name
     *
     * @return developer name
     */
    public abstract Optional<String> getDeveloper();

    /**
     * get display name in specified language
     *
     * @return display name
     */
    public abstract Optional<String> getDisplayName();

    /**
     * get drawable icon
     *
     * @return icon
     */
    public abstract Optional<Drawable> getIcon();

    /**
     * Obtain the absolute paths of picture resources in the extended path
     *
     * @return absolute paths of picture resources
     */
    public abstract List<String> getPictures();

    /**
     * get plugin name
     *
     * @return plugin name
     */
    public abstract Optional<String> getPluginName();

    /**
     * get plugin apk size in byte
     *
     * @return plugin apk size
     */
    public abstract long getPluginPackageSize();

    /**
     * get price in specified language
     *
     * @return price
     */
    public abstract Optional<String> getPrice();

    /**
     * get privacy policy in specified language
     *
     * @return privacy policy
     */
    public Optional<String> getPrivacyPolicy() {
        return Optional.empty();

    }

    /**
     * get release date
     *
     * @return release date
     */
    public abstract Optional<Date> getReleaseDate();

    /**
     * Obtain the label list.
     *
     * @return label list
     */
    public List<String> getTags() {
        return new ArrayList<>(0);
    }

    /**
     * get version code
     *
     * @return version code
     */
    public abstract long getVersionCode();

    /**
     * get version name
     *
     * @return version name
     */
    public abstract Optional<String> getVersionName();

    /**
     * Obtain the absolute paths of video resources in the extended path
     *
     * @return absolute paths of video resources
     */
    public List<String> getVideoPaths() {
        return new ArrayList<>(0);
    }

    /**
     * Initialize
     *
     * @return initialization successful or not
     */
    public boolean init() {
        return true;
    }

    /**
     * Set the extend resource path
     *
     * @param extendedPath extended path
     */
    public abstract void setExtendResourcePath(String extendedPath);
}
