/*
 * Holds the prefix shared by the plugin market's log tags.
 */
package com.hihonor.pluginmarket.model.cloud;

public class ConstantValue {
    public static final String TAG_PREFIX = "PluginMarket_";

    private ConstantValue() {
        // nothing.
    }
}
