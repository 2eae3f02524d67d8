/*
 * Collects configuration items into typed buckets: lists for option, tip and range items, and
 * single slots for function and mode items, where a later item replaces an earlier one. Adding and
 * removing sort each item by instanceof checks in a fixed order (tip, option, function, range,
 * mode), so an item of several types lands in the first matching bucket. A whole configuration can
 * be merged in or taken out through its getters. Instances are made only through the static of
 * factory.
 */
package com.hihonor.camera2.api.internal;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.configuration.ConfigurationItem;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.api.plugin.configuration.RangeConfiguration;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.uicontroller.Location;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * this class collects configuration items to implement Configuration interface
 *
 */
public class ConfigurationBuilder implements Configuration {
    private static final String TAG = ConfigurationBuilder.class.getSimpleName();

    // configuration list
    private List<OptionConfiguration> optionConfigurations = new CopyOnWriteArrayList<>();
    private List<TipConfiguration> tipConfigurations = new CopyOnWriteArrayList<>();
    private List<RangeConfiguration> rangeConfigurations = new CopyOnWriteArrayList<>();
    /**
     * Single slots: adding another function or mode item overwrites the stored one, and any
     * removal of that type clears it.
     */
    private FunctionConfiguration functionConfiguration = null;
    private ModeConfiguration modeConfiguration = null;

    private ConfigurationBuilder(List<ConfigurationItem> configurationItems) {
        add(configurationItems);
    }

    /**
     * adds the configurationItem to configuration list
     *
     * @param configurationItems configuration Item
     * @return configuration
     */
    @SuppressWarnings("AvoidOptionalAsMethodParameter")
    public static Configuration of(ConfigurationItem... configurationItems) {
        // Example: of(tipA, optionB, null) gives tips [tipA] and options [optionB], and the null
        // entry is skipped.
        return new ConfigurationBuilder(Arrays.asList(configurationItems));
    }

    @Override
    public void add(Configuration configuration) {
        // A null configuration is ignored rather than rejected.
        if (configuration == null) {
            return;
        }

        // add different configurationItems to list
        add(configuration.getOptionConfigurations());
        add(configuration.getTipConfigurations());
        add(configuration.getRangeConfigurations());
        // A null function or mode item in the other configuration leaves this builder's slot
        // unchanged instead of clearing it.
        add(configuration.getFunctionConfiguration());
        add(configuration.getModeConfiguration());
    }

    @Override
    public void add(@NonNull List<? extends ConfigurationItem> storageConfigurationItems) {
        List<? extends ConfigurationItem> configurationItems = storageConfigurationItems;
        for (ConfigurationItem configurationItem : configurationItems) {
            if (configurationItem == null) {
                continue;
            }
            // The branch order decides the bucket for an item implementing several types; tip is
            // tested first.
            if (configurationItem instanceof TipConfiguration) {
                tipConfigurations.add((TipConfiguration) configurationItem);
            } else if (configurationItem instanceof OptionConfiguration) {
                // Duplicates are kept: adding the same option twice stores it twice.
                optionConfigurations.add((OptionConfiguration) configurationItem);
            } else if (configurationItem instanceof FunctionConfiguration) {
                functionConfiguration = (FunctionConfiguration) configurationItem;
            } else if (configurationItem instanceof RangeConfiguration) {
                rangeConfigurations.add((RangeConfiguration) configurationItem);
            } else if (configurationItem instanceof ModeConfiguration) {
                modeConfiguration = (ModeConfiguration) configurationItem;
            } else {
                // Items of other types are logged and dropped.
                Logger.d(TAG, "current item type is not supported");
            }
        }
    }

    @Override
    public void add(ConfigurationItem... configurationItems) {
        add(Arrays.asList(configurationItems));
    }

    @Override
    public FunctionConfiguration getFunctionConfiguration() {
        return functionConfiguration;
    }

    @Override
    public ModeConfiguration getModeConfiguration() {
        return modeConfiguration;
    }

    @Override
    public List<OptionConfiguration> getOptionConfigurations() {
        // Returns the live list, so changes made by the caller change this builder too.
        return optionConfigurations;
    }

    @Override
    public List<OptionConfiguration> getOptionConfigurations(Location location) {
        // A new list is built on each call; a null location returns it empty.
        List<OptionConfiguration> configurations = new ArrayList<>();
        if (location == null) {
            return configurations;
        }

        for (OptionConfiguration configuration : optionConfigurations) {
            // Calling equals on the location means an option whose own location is null never
            // matches.
            if (location.equals(configuration.getLocation())) {
                configurations.add(configuration);
            }
        }
        return configurations;
    }

    @Override
    public List<RangeConfiguration> getRangeConfigurations() {
        return rangeConfigurations;
    }

    @Override
    public List<TipConfiguration> getTipConfigurations() {
        return tipConfigurations;
    }

    @Override
    public void remove(@NonNull Configuration configuration) {
        remove(configuration.getOptionConfigurations());
        remove(configuration.getTipConfigurations());
        remove(configuration.getRangeConfigurations());
        remove(configuration.getFunctionConfiguration());
        remove(configuration.getModeConfiguration());
    }

    @Override
    public void remove(List<? extends ConfigurationItem> configurationItems) {
        if (configurationItems == null) {
            return;
        }
        for (ConfigurationItem configurationItem : configurationItems) {
            if (configurationItem == null) {
                continue;
            }
            if (configurationItem instanceof TipConfiguration) {
                // List.remove takes out only the first equal entry; if a tip was added twice, one
                // copy remains after a single removal.
                tipConfigurations.remove(configurationItem);
            } else if (configurationItem instanceof OptionConfiguration) {
                optionConfigurations.remove(configurationItem);
            } else if (configurationItem instanceof FunctionConfiguration) {
                // The slot is cleared whenever any function item is removed, even one different
                // from the item stored.
                functionConfiguration = null;
            } else if (configurationItem instanceof RangeConfiguration) {
                rangeConfigurations.remove(configurationItem);
            } else if (configurationItem instanceof ModeConfiguration) {
                modeConfiguration = null;
            }
        }
    }

    @Override
    public void remove(ConfigurationItem... configurationItems) {
        remove(Arrays.asList(configurationItems));
    }
}
