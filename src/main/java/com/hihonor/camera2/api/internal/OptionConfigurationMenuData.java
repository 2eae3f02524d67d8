/*
 * Mutable holder for the menu-side settings of one option configuration: title, icon, enable and
 * rotation flags, choices, starting value, value listener and service. OptionConfigurationImpl's
 * constructors read these once, so setting them after construction has no effect on an existing
 * instance.
 */
package com.hihonor.camera2.api.internal;

import android.graphics.drawable.Drawable;

import com.hihonor.camera2.api.platform.service.MenuConfigurationService;
import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;

import java.util.List;

public class OptionConfigurationMenuData {
    private String title;
    private Drawable icon;
    private boolean enable;
    /**
     * Read only by the constructors that take no active icon, like alwaysShow.
     */
    private boolean rotation;
    /**
     * Handed over by reference. OptionConfigurationImpl keeps this list and later clears and
     * refills it in its updateOptions methods.
     */
    private List<OptionConfiguration.Option> options;
    /**
     * Becomes the default value. A matching stored value takes precedence over it.
     */
    private String value;
    private MenuConfiguration.ValueChangedListener listener;
    /**
     * Receives change notifications only if it also implements MenuConfigurationListener.
     */
    private MenuConfigurationService menuConfigurationService;
    private boolean alwaysShow;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public MenuConfigurationService getMenuConfigurationService() {
        return menuConfigurationService;
    }

    public void setMenuConfigurationService(
            MenuConfigurationService menuConfigurationService) {
        this.menuConfigurationService = menuConfigurationService;
    }

    public MenuConfiguration.ValueChangedListener getListener() {
        return listener;
    }

    public void setListener(MenuConfiguration.ValueChangedListener listener) {
        this.listener = listener;
    }

    public List<OptionConfiguration.Option> getOptions() {
        return options;
    }

    public void setOptions(List<OptionConfiguration.Option> options) {
        this.options = options;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isRotation() {
        return rotation;
    }

    public void setRotation(boolean rotation) {
        this.rotation = rotation;
    }

    public boolean isAlwaysShow() {
        return alwaysShow;
    }

    public void setAlwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
    }
}
