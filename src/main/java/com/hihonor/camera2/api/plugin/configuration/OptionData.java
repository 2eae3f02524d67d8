/*
 * Carries one option's data for the OptionConfiguration.updateOptions overload that takes a
 * List<OptionData>: an icon, a title, a name, a value, an optional next-level MenuConfiguration
 * and a recommend flag. The constructor stores every argument as given, with no null checks. After
 * construction only isRecommend can change, through setIsRecommend; the other five fields have no
 * setters.
 */
package com.hihonor.camera2.api.plugin.configuration;

import android.graphics.drawable.Drawable;

public class OptionData {

    private Drawable icon;

    private boolean isRecommend;

    private String name;

    private MenuConfiguration nextLevelConfiguration;

    private String title;

    private String value;

    public OptionData(Drawable icon, String title, String name, String value,
                      MenuConfiguration nextLevelConfiguration, boolean isRecommend) {
        this.icon = icon;
        this.title = title;
        this.name = name;
        this.value = value;
        this.nextLevelConfiguration = nextLevelConfiguration;
        this.isRecommend = isRecommend;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public boolean getIsRecommend() {
        return this.isRecommend;
    }

    public String getName() {
        return this.name;
    }

    public MenuConfiguration getNextLevelConfiguration() {
        return this.nextLevelConfiguration;
    }

    public String getTitle() {
        return this.title;
    }

    public String getValue() {
        return this.value;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }
}
