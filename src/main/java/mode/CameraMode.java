/*
 * Wraps a mode plugin and the plugin config it came from, and answers the screens' questions by
 * reading through the plugin on every call instead of caching. Several getters are aliases that
 * return the same plugin, the same mode configuration, the same name or the same dynamic group.
 * The only state it owns is the list of function configurations, which getConfigurationProvider
 * merges after the plugin's own configuration. The configuration, name, class and group lookups
 * return null when the plugin has no configuration or no mode.
 */
package mode;

import android.text.TextUtils;

import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.api.internal.ConfigurationBuilder;
import com.hihonor.camera2.api.plugin.ModePlugin;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.mode.DynamicModeGroup;
import com.hihonor.camera2.api.uicontroller.Location;
import com.hihonor.camera2.api.uicontroller.UiElement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A mode as the plugin manager holds it: the mode plugin with the plugin it came from, read by
 * the screens for the mode's name, group, configuration and UI elements.
 */
public class CameraMode {
    private final ModePlugin modePlugin;

    private final PluginConfig pluginConfig;

    /**
     * Copy-on-write, so getConfigurationProvider iterates a snapshot and does not throw
     * ConcurrentModificationException if the list is replaced while it runs.
     */
    private final List<Configuration> functionConfigurations = new CopyOnWriteArrayList<>();

    public CameraMode(ModePlugin modePlugin, PluginConfig pluginConfig) {
        this.modePlugin = modePlugin;
        this.pluginConfig = pluginConfig;
    }

    public ModePlugin getModePlugin() {
        return modePlugin;
    }

    public ModePlugin getPlugin() {
        return modePlugin;
    }

    public ModePlugin getModeHolder() {
        return modePlugin;
    }

    public ModePlugin getModeWrapper() {
        return modePlugin;
    }

    public ModePlugin getModeContainer() {
        return modePlugin;
    }

    public ModePlugin getModeContext() {
        return modePlugin;
    }

    public Mode getMode() {
        // Passed straight through, so it may be null; getModeClass and getDynamicModeGroup check
        // for that.
        return modePlugin.getMode();
    }

    public PluginConfig getPluginInfo() {
        return pluginConfig;
    }

    /**
     * The plugin's whole configuration (options, ranges, tips and the mode's own), with those of the
     * functions attached to it while it is active.
     */
    public Configuration getConfigurationProvider() {
        // A fresh configuration is built on every call. The plugin's part is added first, then
        // each function configuration in list order.
        Configuration configuration = ConfigurationBuilder.of();
        configuration.add(modePlugin.getConfiguration());
        for (Configuration functionConfiguration : functionConfigurations) {
            configuration.add(functionConfiguration);
        }
        return configuration;
    }

    public void setFunctionConfigurations(List<Configuration> configurations) {
        // Replaces the previous list entirely; addAll throws NullPointerException if
        // configurations is null.
        functionConfigurations.clear();
        functionConfigurations.addAll(configurations);
    }

    public ModeConfiguration getModeConfiguration() {
        Configuration configuration = modePlugin.getConfiguration();
        // Null when the plugin has no configuration; the name, group name and video checks below
        // all depend on this result.
        return configuration == null ? null : configuration.getModeConfiguration();
    }

    public ModeConfiguration getConfiguration() {
        return getModeConfiguration();
    }

    public ModeConfiguration getModeConfig() {
        return getModeConfiguration();
    }

    public ModeConfiguration getModeDescriptor() {
        return getModeConfiguration();
    }

    public ModeConfiguration getModeInfo() {
        return getModeConfiguration();
    }

    /**
     * The mode's name: the class name of the mode, e.g. "com.hihonor.camera2.mode.burst.BurstMode".
     */
    public String getName() {
        ModeConfiguration configuration = getModeConfiguration();
        return configuration == null ? null : configuration.getName();
    }

    public String getModeName() {
        return getName();
    }

    public String getModeId() {
        return getName();
    }

    public Class<?> getModeClass() {
        Mode mode = modePlugin.getMode();
        // The runtime class of the mode object, not a class named in the configuration.
        return mode == null ? null : mode.getClass();
    }

    public DynamicModeGroup getDynamicModeGroup() {
        Mode mode = modePlugin.getMode();
        return mode == null ? null : mode.getDynamicModeGroup();
    }

    public DynamicModeGroup getModeGroup() {
        return getDynamicModeGroup();
    }

    public DynamicModeGroup getModeController() {
        return getDynamicModeGroup();
    }

    /**
     * The group the mode shows under: its dynamic group while it has one, else its static group,
     * else the mode alone.
     */
    public String getModeGroupName() {
        // Example: with no dynamic group and a static group name that is null or empty,
        // TextUtils.isEmpty rejects it and the mode's own name is returned, which may itself be
        // null.
        DynamicModeGroup dynamicModeGroup = getDynamicModeGroup();
        if (dynamicModeGroup != null) {
            return dynamicModeGroup.getName();
        }
        ModeConfiguration configuration = getModeConfiguration();
        if (configuration != null && !TextUtils.isEmpty(configuration.getStaticModeGroupName())) {
            return configuration.getStaticModeGroupName();
        }
        return getName();
    }

    public boolean isVideoMode() {
        ModeConfiguration configuration = getModeConfiguration();
        // Only VIDEO_CAPTURE counts; a mode without a configuration is reported as not video.
        return configuration != null && configuration.getModeType() == ModeType.VIDEO_CAPTURE;
    }

    public boolean isVideoRelatedMode() {
        return isVideoMode();
    }

    public boolean isCapturing() {
        // Asked of the plugin on every call, not cached.
        return modePlugin.isInCapturing();
    }

    /**
     * The mode's UI elements shown at the location.
     */
    public ArrayList<UiElement> getUiElements(Location location) {
        // A new list on every call, empty when the plugin gives no elements. Null elements are
        // skipped, and locations are compared with ==.
        ArrayList<UiElement> elements = new ArrayList<>();
        List<UiElement> all = modePlugin.getUiElements();
        if (all != null) {
            for (UiElement element : all) {
                if (element != null && element.getLocation() == location) {
                    elements.add(element);
                }
            }
        }
        return elements;
    }
}
