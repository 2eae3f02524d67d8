/*
 * Holds what the market knows of one plugin as mutable fields that are set one at a time and read
 * back. A download is followed through status and downloadProgress, which hold whatever their
 * setters are given, with no range checks. detailDrawables is the only collection created up
 * front, and it has no setter, so callers fill it through its getter. getDisplayTitle is the only
 * method that computes anything: it turns the stored title into text for display.
 */
package com.hihonor.pluginmarket.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One plugin as the market shows it: what the preset list or the cloud says of it, and its
 * download state (a PluginInfoConfiguration.PLUGIN_STATUS_ value).
 */
public class PluginInfo {
    private String name;
    private String title;
    private String brief;
    private String detail;
    private String developer;
    private String price;
    private String style;
    /**
     * Stays null until setPictureIdList is called, unlike detailDrawables, which starts as an
     * empty list.
     */
    private List<String> pictureIdList;
    private String pluginResName;
    private long fileSize;
    private String osgiVersion;
    private String pluginFileName;
    private int status;
    private String pluginFileId;
    private String type;
    private String pluginApiVersion;
    private String supportDeviceModels;
    private long version;
    private String downloadPluginFileUrl;
    private String downloadPluginResUrl;
    private int downloads;
    private String versionInfo;
    private String iconUrl;
    private String key;
    /**
     * Starts null and changes only through setIconDrawable; nothing here ties it to iconUrl.
     */
    private Drawable iconDrawable;
    /**
     * The capacity of 10 only sizes the first backing array; the list still grows past ten
     * entries.
     */
    private List<Drawable> detailDrawables = new ArrayList<>(10);
    /**
     * Starts at 0 for a new PluginInfo.
     */
    private int downloadProgress;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public List<String> getPictureIdList() {
        return pictureIdList;
    }

    public void setPictureIdList(List<String> pictureIdList) {
        this.pictureIdList = pictureIdList;
    }

    public String getPluginResName() {
        return pluginResName;
    }

    public void setPluginResName(String pluginResName) {
        this.pluginResName = pluginResName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setOsgiVersion(String osgiVersion) {
        this.osgiVersion = osgiVersion;
    }

    public String getPluginFileName() {
        return pluginFileName;
    }

    public void setPluginFileName(String pluginFileName) {
        this.pluginFileName = pluginFileName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPluginFileId() {
        return pluginFileId;
    }

    public void setPluginFileId(String pluginFileId) {
        this.pluginFileId = pluginFileId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPluginApiVersion(String pluginApiVersion) {
        this.pluginApiVersion = pluginApiVersion;
    }

    public void setSupportDeviceModels(String supportDeviceModels) {
        this.supportDeviceModels = supportDeviceModels;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getDownloadPluginFileUrl() {
        return downloadPluginFileUrl;
    }

    public void setDownloadPluginFileUrl(String downloadPluginFileUrl) {
        this.downloadPluginFileUrl = downloadPluginFileUrl;
    }

    public void setDownloadPluginResUrl(String downloadPluginResUrl) {
        this.downloadPluginResUrl = downloadPluginResUrl;
    }

    public int getDownloads() {
        return downloads;
    }

    public void setDownloads(int downloads) {
        this.downloads = downloads;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    /**
     * Returns the field's own list rather than a copy, so anything added through it stays with
     * this plugin.
     */
    public List<Drawable> getDetailDrawables() {
        return detailDrawables;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    /**
     * The title to show: a title naming a string of the app is shown as that string, any other
     * title as it is, and a plugin without a title by its name.
     */
    public String getDisplayTitle(Context context) {
        // TextUtils.isEmpty treats null and "" alike, so either falls back to name, which may
        // itself be null.
        if (TextUtils.isEmpty(title)) {
            return name;
        }
        // The title is looked up as a string resource name in the app's own package, and the
        // context is only touched once a title exists. For example, a title equal to the name of
        // an app string resource gives that string's id, while a title such as "Beauty Pro"
        // matches no resource and gives 0.
        int titleId = context.getResources().getIdentifier(title, "string", context.getPackageName());
        // getIdentifier answers 0 when it finds no resource, so any id above 0 is a real string
        // and anything else leaves the title as it is.
        return titleId > 0 ? context.getString(titleId) : title;
    }
}
