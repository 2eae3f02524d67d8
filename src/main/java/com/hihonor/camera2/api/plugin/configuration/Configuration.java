package com.hihonor.camera2.api.plugin.configuration;

import com.hihonor.camera2.api.uicontroller.Location;

import java.util.List;

/**
 * The configuration.
 *
 */
public interface Configuration {
    /**
     * Varargs form of the List and Configuration overloads. A call with no items passes a
     * zero-length array.
     */
    void add(ConfigurationItem... items);

    /**
     * 增加配置项
     *
     * @param items 配置项
     */
    void add(List<? extends ConfigurationItem> items);

    /**
     * Add configuration to this configuration.
     *
     * @param configuration configuration.
     */
    void add(Configuration configuration);

    /**
     * Varargs form of remove, matching add above.
     */
    void remove(ConfigurationItem... items);

    /**
     * Remove the configuration items from the current configuration.
     *
     * @param items configuration of items.
     */
    void remove(List<? extends ConfigurationItem> items);

    /**
     * Remove configuration of the config items set.
     *
     * @param configuration configuration set.
     */
    void remove(Configuration configuration);

    /**
     * Obtain the option configuration in this configuration.
     *
     * @return list of the option configurations.
     */
    List<OptionConfiguration> getOptionConfigurations();

    /**
     * Obtain the option configurations with the specified location.
     *
     * @param location the specified location.
     * @return list of the option configurations.
     */
    List<OptionConfiguration> getOptionConfigurations(Location location);

    /**
     * Obtain the range configuration in this configuration.
     *
     * @return list of the range configurations.
     */
    List<RangeConfiguration> getRangeConfigurations();

    /**
     * Obtain the tip configuration in this configuration.
     *
     * @return list of the tip configurations.
     */
    List<TipConfiguration> getTipConfigurations();

    /**
     * Obtain the function configuration in this configuration.
     *
     * @return the function configuration.
     */
    FunctionConfiguration getFunctionConfiguration();

    /**
     * Obtain the mode configuration in this configuration.
     *
     * @return the mode configuration.
     */
    ModeConfiguration getModeConfiguration();
}
