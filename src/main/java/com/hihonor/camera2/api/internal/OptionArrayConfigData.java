/*
 * Holds the titles, values and three icon arrays for an option list. Arrays are cloned both when
 * stored and when returned, so neither the caller's arrays nor the stored arrays can be changed
 * through one another. Clone copies only the arrays, so the String and Drawable objects are
 * shared. All five arrays must be non-null, and their lengths are not compared.
 */
package com.hihonor.camera2.api.internal;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class OptionArrayConfigData {
    private String[] titles;
    private String[] values;
    private Drawable[] icons;
    private Drawable[] selectedIcons;
    private Drawable[] titleIcons;

    public OptionArrayConfigData(@NonNull String[] titleArray, @NonNull String[] valueArray,
            @NonNull Drawable[] icons, @NonNull Drawable[] selectedIconArray, @NonNull Drawable[] titleImageArray) {
        titles = titleArray.clone();
        values = valueArray.clone();
        this.icons = icons.clone();
        selectedIcons = selectedIconArray.clone();
        titleIcons = titleImageArray.clone();
    }

    public Drawable[] getIcons() {
        return icons.clone();
    }

    public Drawable[] getSelectedIcons() {
        return selectedIcons.clone();
    }

    public Drawable[] getTitleIcons() {
        return titleIcons.clone();
    }

    public String[] getTitles() {
        return titles.clone();
    }

    public String[] getValues() {
        return values.clone();
    }

}
