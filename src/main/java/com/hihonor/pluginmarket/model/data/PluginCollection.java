/*
 * Wraps one group of plugins parsed by Gson, together with its type and description strings.
 * Callers can check isPluginDataValid before reading the list.
 */
package com.hihonor.pluginmarket.model.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PluginCollection {

    @SerializedName("description")
    private String description;

    /**
     * Filled from the JSON key "captureModels", not "pluginList", so the field name does not match
     * the wire name.
     */
    @SerializedName("captureModels")
    private List<Plugin> pluginList;

    @SerializedName("type")
    private String type;

    public String getDescription() {
        return description;
    }

    public List<Plugin> getPluginList() {
        return pluginList;
    }

    public String getType() {
        return type;
    }

    /**
     * 插件包数据是否有效
     *
     * @return boolean
     */
    public boolean isPluginDataValid() {
        // True only when there is at least one entry; both a missing key (null) and an empty array
        // give false.
        return pluginList != null && !pluginList.isEmpty();
    }

    @Override
    public String toString() {
        return "PluginCollection "
                + "[type=" + type
                + ",description=" + description
                + ",captureModels=" + pluginList
                + "]";
    }
}
