/*
 * Holds one plugin entry as Gson fills it from JSON, with each field bound to the JSON key named
 * in its @SerializedName annotation. It has no setters, so values come only from deserialization
 * and are read through the getters. toString joins the fields into one line for logging.
 */
package com.hihonor.pluginmarket.model.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Plugin {

    @SerializedName("brief")
    private String brief;

    @SerializedName("detail")
    private String detail;

    @SerializedName("developer")
    private String developer;

    @SerializedName("fileSize")
    private String fileSize;

    @SerializedName("iconId")
    private String iconId;

    @SerializedName("name")
    private String name;

    @SerializedName("osgiVersion")
    private String osgiVersion;

    /**
     * Left null by Gson when the key is absent, so callers such as a presenter's picture loading
     * must check for null before iterating.
     */
    @SerializedName("pictureIdList")
    private List<String> pictureIdList;

    @SerializedName("pluginApiVersion")
    private String pluginApiVersion;

    @SerializedName("pluginFileId")
    private String pluginFileId;

    @SerializedName("pluginFileName")
    private String pluginFileName;

    @SerializedName("pluginResId")
    private String pluginResId;

    @SerializedName("pluginResName")
    private String pluginResName;

    /**
     * Kept as text exactly as the JSON gives it, with no number parsing here, like fileSize.
     */
    @SerializedName("price")
    private String price;

    @SerializedName("resPackageName")
    private String resPackageName;

    @SerializedName("style")
    private String style;

    @SerializedName("supportDeviceModels")
    private String supportDeviceModels;

    @SerializedName("title")
    private String title;

    @SerializedName("version")
    private String version;

    public String getBrief() {
        return brief;
    }

    public String getDetail() {
        return detail;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getIconId() {
        return iconId;
    }

    public String getName() {
        return name;
    }

    public String getOsgiVersion() {
        return osgiVersion;
    }

    /**
     * Returns the held list itself, so changes made by a caller show up in this object.
     */
    public List<String> getPictureIdList() {
        return pictureIdList;
    }

    public String getPluginApiVersion() {
        return pluginApiVersion;
    }

    public String getPluginFileId() {
        return pluginFileId;
    }

    public String getPluginFileName() {
        return pluginFileName;
    }

    public String getPluginResId() {
        return pluginResId;
    }

    public String getPluginResName() {
        return pluginResName;
    }

    public String getPrice() {
        return price;
    }

    public String getResPackageName() {
        return resPackageName;
    }

    public String getStyle() {
        return style;
    }

    public String getSupportDeviceModels() {
        return supportDeviceModels;
    }

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        // Includes every field, even null ones, which print as "null", so the log line shows which
        // JSON keys were missing.
        return "Plugin "
                + "[name=" + name
                + ",resPackageName=" + resPackageName
                + ",style=" + style
                + ",title=" + title
                + ",fileSize=" + fileSize
                + ",price=" + price
                + "developer=" + developer
                + ",iconId=" + iconId
                + ",pictureIdList=" + pictureIdList
                + ",pluginFileId=" + pluginFileId
                + ",pluginFileName=" + pluginFileName
                + ",pluginResId=" + pluginResId
                + ",pluginResName=" + pluginResName
                + ",brief=" + brief
                + ",detail=" + detail
                + ",pluginApiVersion=" + pluginApiVersion
                + ",osgiVersion=" + osgiVersion
                + ",supportDeviceModels=" + supportDeviceModels
                + "]";
    }
}
