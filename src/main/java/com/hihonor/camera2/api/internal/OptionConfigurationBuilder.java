/*
 * Collects option menu settings through chained setters and turns them into an option
 * configuration placed on the effect bar: scrollBar splits the values into placement and
 * persistence data and display and value data, then wraps both in a configuration that also gets
 * the scale step. The builder keeps its values after building, so one builder can produce several
 * configurations, each with its own copy of the options.
 */
package com.hihonor.camera2.api.internal;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import com.hihonor.camera2.api.platform.service.MenuConfigurationService;
import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.api.uicontroller.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * OptionConfiguration 的构建器
 *
 */
public class OptionConfigurationBuilder extends ConfigurationBuilderBase {
    private MenuConfigurationService menuConfigurationService;

    private MenuConfiguration.ValueChangedListener valueChangedListener;

    /**
     * Starts empty, so a configuration built before options is called has no options.
     */
    private List<OptionConfiguration.Option> options = new ArrayList<>();

    /**
     * Unset, rank and scale step stay 0 and title and default value null; only the persistence
     * type has a preset value.
     */
    private int rank = 0;

    private int scaleStep;

    private String title;

    private String defaultValue;

    private String persistType = "persist_forever";

    /**
     * create new OptionConfigurationBuilder
     *
     * @return builder
     */
    public static OptionConfigurationBuilder builder() {
        // Each call returns a fresh builder with the defaults above.
        return new OptionConfigurationBuilder();
    }

    public OptionConfigurationBuilder rank(int rank) {
        this.rank = rank;
        return this;
    }

    public OptionConfigurationBuilder name(String name) {
        // Name, preferences, camera and entry settings go into fields this class inherits from its
        // base builder.
        this.name = name;
        return this;
    }

    public OptionConfigurationBuilder title(String title) {
        this.title = title;
        return this;
    }

    public OptionConfigurationBuilder persistType(String persistType) {
        this.persistType = persistType;
        return this;
    }

    public OptionConfigurationBuilder preferences(SharedPreferences preferences) {
        this.preferences = preferences;
        return this;
    }

    public OptionConfigurationBuilder supportedCamera(int supportedCamera) {
        this.supportedCamera = supportedCamera;
        return this;
    }

    public OptionConfigurationBuilder supportedEntryType(int supportedEntryType) {
        this.supportedEntryType = supportedEntryType;
        return this;
    }

    public OptionConfigurationBuilder distinguishMode(boolean isDistinguishMode) {
        this.isDistinguishMode = isDistinguishMode;
        return this;
    }

    public OptionConfigurationBuilder currentEntryType(int currentEntryType) {
        this.currentEntryType = currentEntryType;
        return this;
    }

    public OptionConfigurationBuilder menuConfigurationService(MenuConfigurationService menuConfigurationService) {
        this.menuConfigurationService = menuConfigurationService;
        return this;
    }

    public OptionConfigurationBuilder scaleStep(int scaleStep) {
        this.scaleStep = scaleStep;
        return this;
    }

    public OptionConfigurationBuilder defaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public OptionConfigurationBuilder optionChangeListener(MenuConfiguration.ValueChangedListener listener) {
        this.valueChangedListener = listener;
        return this;
    }

    /**
     * set the options, one per icon
     *
     * @param names display names
     * @param values values
     * @param icons icons
     * @return builder
     */
    public OptionConfigurationBuilder options(String[] names, String[] values, Drawable[] icons) {
        // Icons set the count: entry i joins names[i], values[i] and icons[i], so names and values
        // need at least as many entries as icons; with 3 icons and 2 names, i = 2 throws
        // ArrayIndexOutOfBoundsException. Each call replaces the earlier options.
        options = new ArrayList<>(icons.length);
        for (int i = 0; i < icons.length; i++) {
            options.add(new OptionImpl(names[i], values[i], icons[i], null, true));
        }
        return this;
    }

    /**
     * Build a scroll bar configuration of the effect bar; each call makes a new configuration from
     * the values set so far.
     *
     * @param type the scroll bar type
     * @return the configuration
     */
    public OptionConfiguration scrollBar(OptionConfiguration.Type type) {
        OptionConfigurationRankData rankData = new OptionConfigurationRankData();
        rankData.setRank(rank);
        // The location is always the effect bar, whatever else was set.
        rankData.setLocation(Location.EFFECT_BAR);
        rankData.setType(type);
        rankData.setName(name);
        rankData.setPersistType(persistType);
        rankData.setSupportedCamera(supportedCamera);
        rankData.setSupportedEntryType(supportedEntryType);
        rankData.setDistinguishMode(isDistinguishMode);
        rankData.setCurrentEntryType(currentEntryType);
        rankData.setPreferences(preferences);
        OptionConfigurationMenuData menuData = new OptionConfigurationMenuData();
        menuData.setTitle(title);
        // Every built menu starts enabled, with the default value as its current value.
        menuData.setEnable(true);
        // Copying the list keeps each built configuration's options apart from the builder's list.
        menuData.setOptions(new ArrayList<>(options));
        menuData.setValue(defaultValue);
        menuData.setListener(valueChangedListener);
        menuData.setMenuConfigurationService(menuConfigurationService);
        OptionConfigurationImpl configuration = new OptionConfigurationImpl(rankData, menuData);
        // The scale step is set on the finished configuration rather than through the rank or menu
        // data.
        configuration.setScaleStep(scaleStep);
        return configuration;
    }
}
