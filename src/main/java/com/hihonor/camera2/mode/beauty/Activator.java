/*
 * Registers the beauty plugin's four capture modes and two functions with the host register when
 * the plugin starts. Each mode is paired with a PluginConfig whose id is the mode's fully
 * qualified class name and whose version is "1.0.0".
 */
package com.hihonor.camera2.mode.beauty;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;

/**
 * Built-in plugin activator that registers the beauty modes and functions
 */
public class Activator implements BuiltinPluginActivator {
    @Override
    public void start(@NonNull BuiltinPluginRegister register) {
        PluginConfig pluginConfig = new PluginConfig("com.hihonor.camera2.mode.beauty.BeautyMode", "1.0.0");
        // Modes are built with a null Context, and the register receives ready instances rather
        // than classes.
        BeautyMode beautyModule = new BeautyMode(null);
        register.registerMode(beautyModule, pluginConfig);

        PluginConfig smartBeautyConfig = new PluginConfig("com.hihonor.camera2.mode.beauty.SmartBeautyMode", "1.0.0");
        SmartBeautyMode smartBeautyGroup = new SmartBeautyMode(null);
        register.registerMode(smartBeautyGroup, smartBeautyConfig);

        PluginConfig movieEntryConfig = new PluginConfig("com.hihonor.camera2.mode.beauty.PortraitMovieMode", "1.0.0");
        PortraitMovieMode movieEntryGroup = new PortraitMovieMode(null);
        register.registerMode(movieEntryGroup, movieEntryConfig);

        PluginConfig subPortrtBokehConfig = new PluginConfig(
                "com.hihonor.camera2.mode.beauty.FrontSubPortraitBokehMode", "1.0.0");
        FrontSubPortraitBokehMode subPortrtBokehGroup = new FrontSubPortraitBokehMode(null);
        register.registerMode(subPortrtBokehGroup, subPortrtBokehConfig);

        // Functions take no PluginConfig. PortraitBokehFunction only becomes available in modes
        // whose supported feature list contains PORTRAIT_BOKEH, such as FrontSubPortraitBokehMode.
        PortraitMovieEntryFunction portraitMovieEntry = new PortraitMovieEntryFunction();
        register.registerFunction(portraitMovieEntry);
        PortraitBokehFunction portraitBokeFunction = new PortraitBokehFunction();
        register.registerFunction(portraitBokeFunction);

    }
}
