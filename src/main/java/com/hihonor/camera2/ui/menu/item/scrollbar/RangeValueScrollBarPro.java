package com.hihonor.camera2.ui.menu.item.scrollbar;

import android.graphics.drawable.Drawable;

import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;

/**
 * Scale slide bar related parameters
 */
public class RangeValueScrollBarPro {
    /**
     * Length of the bar
     */
    private int barHeight;

    /**
     * currentValue
     */
    private float currentValue;

    /**
     * Difference value
     */
    private int diffValue;

    /**
     * maxSize
     */
    private float maxSize;

    /**
     * menuConfiguration
     */
    private MenuConfiguration menuConfiguration;

    /**
     * midSize
     */
    private float midSize;

    /**
     * minSize
     */
    private float minSize;

    /**
     * String of the descript of decrease value.
     */
    private String minusDescription;

    /**
     * Drawable of the decrease value
     */
    private Drawable minusDrawable;

    /**
     * String of the descript of increase value.
     */
    private String plusDescription;

    /**
     * Drawable of the increase value
     */
    private Drawable plusDrawable;

    /**
     * rank
     */
    private int rank;

    /**
     * Current Value Change Value
     */
    private float stepValue;

    /**
     * isStretchByWidth
     */
    private boolean isStretchByWidth;

    /**
     * title
     */
    private String title;

    /**
     * Value description text
     */
    private String valueDescription;

    /**
     * Type of the value description
     */
    private int valueDescriptionType;

    /**
     * Construction method
     */
    public RangeValueScrollBarPro() {
    }

    /**
     * Get bar height
     *
     * @return bar height
     */
    public int getBarHeight() {
        // This is the length along the bar's main axis. resetLayout stores the horizontal width
        // here. The empty constructor leaves every field at its Java default, zero, null or false,
        // until set.
        return barHeight;
    }

    /**
     * Get current value
     *
     * @return currentValue
     */
    public float getCurrentValue() {
        // Value the scale starts at when initialised. resetLayout passes the bar's current value,
        // so rebuilding the layout keeps the selection.
        return currentValue;
    }

    /**
     * Get diff value
     *
     * @return diff value
     */
    public int getDiffValue() {
        return diffValue;
    }

    /**
     * Get max size
     *
     * @return max size
     */
    public float getMaxSize() {
        // Upper end of the range. resetLayout takes it from the bar's existing maximum.
        return maxSize;
    }

    /**
     * Get ScrollBar Menu Configuration
     *
     * @return menuConfiguration
     */
    public MenuConfiguration getMenuConfiguration() {
        // Null unless set; resetLayout never sets it.
        return menuConfiguration;
    }

    /**
     * Get mid size
     *
     * @return mid size
     */
    public float getMidSize() {
        // resetLayout sets this equal to the minimum.
        return midSize;
    }

    /**
     * Get min size
     *
     * @return min size
     */
    public float getMinSize() {
        // Lower end of the range. resetLayout takes it from the bar's existing minimum.
        return minSize;
    }

    /**
     * Get min Description
     *
     * @return minus description
     */
    public String getMinusDescription() {
        return minusDescription;
    }

    /**
     * Get min Drawable
     *
     * @return minus drawable
     */
    public Drawable getMinusDrawable() {
        return minusDrawable;
    }

    /**
     * Get plus Description
     *
     * @return plus Description
     */
    public String getPlusDescription() {
        return plusDescription;
    }

    /**
     * Get plus Drawable
     *
     * @return plus Drawable
     */
    public Drawable getPlusDrawable() {
        return plusDrawable;
    }

    /**
     * Get rank
     *
     * @return rank
     */
    public int getRank() {
        return rank;
    }

    /**
     * Get step value
     *
     * @return step value
     */
    public float getStepValue() {
        // Value change per tick. It stays zero unless set, and resetLayout leaves it unset when no
        // tick spacing fits the bar width.
        return stepValue;
    }

    /**
     * Get title
     *
     * @return title
     */
    public String getTitle() {
        // Null unless set. RangeValueScrollBar.init copies it into the title view.
        return title;
    }

    /**
     * Get value description
     *
     * @return value description
     */
    public String getValueDescription() {
        return valueDescription;
    }

    /**
     * Get value description type
     *
     * @return valueDescriptionType
     */
    public int getValueDescriptionType() {
        // resetLayout always sets this to 0.
        return valueDescriptionType;
    }

    /**
     * Judge whether stretch by width
     *
     * @return true or false
     */
    public boolean isStretchByWidth() {
        // resetLayout always sets this to false.
        return isStretchByWidth;
    }

    /**
     * Set bar height
     *
     * @param barHeight bar height
     */
    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
    }

    /**
     * Set current value
     *
     * @param currentValue current value
     */
    public void setCurrentValue(float currentValue) {
        this.currentValue = currentValue;
    }

    /**
     * Set diff value
     *
     * @param diffValue diff value
     */
    public void setDiffValue(int diffValue) {
        this.diffValue = diffValue;
    }

    /**
     * Set max size
     *
     * @param maxSize max size
     */
    public void setMaxSize(float maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Set ScrollBar Menu Configuration
     *
     * @param menuConfiguration menuConfiguration
     */
    public void setMenuConfiguration(MenuConfiguration menuConfiguration) {
        this.menuConfiguration = menuConfiguration;
    }

    /**
     * Set mid size
     *
     * @param midSize mid size
     */
    public void setMidSize(float midSize) {
        this.midSize = midSize;
    }

    /**
     * Set min size
     *
     * @param minSize min size
     */
    public void setMinSize(float minSize) {
        this.minSize = minSize;
    }

    /**
     * Set minus Description
     *
     * @param minusDescription minus Description
     */
    public void setMinusDescription(String minusDescription) {
        this.minusDescription = minusDescription;
    }

    /**
     * Set minus Drawable
     *
     * @param minusDrawable minus Drawable
     */
    public void setMinusDrawable(Drawable minusDrawable) {
        this.minusDrawable = minusDrawable;
    }

    /**
     * Set plus Description
     *
     * @param plusDescription plus Description
     */
    public void setPlusDescription(String plusDescription) {
        this.plusDescription = plusDescription;
    }

    /**
     * Set plus Drawable
     *
     * @param plusDrawable plus Drawable
     */
    public void setPlusDrawable(Drawable plusDrawable) {
        this.plusDrawable = plusDrawable;
    }

    /**
     * Set rank
     *
     * @param rank rank
     */
    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Set step value
     *
     * @param stepValue step value
     */
    public void setStepValue(float stepValue) {
        this.stepValue = stepValue;
    }

    /**
     * Set stretch by width
     *
     * @param stretchByWidth stretch by width
     */
    public void setStretchByWidth(boolean stretchByWidth) {
        this.isStretchByWidth = stretchByWidth;
    }

    /**
     * Set title
     *
     * @param title title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Set value description
     *
     * @param valueDescription value description
     */
    public void setValueDescription(String valueDescription) {
        this.valueDescription = valueDescription;
    }

    /**
     * Set value description type
     *
     * @param valueDescriptionType value description type
     */
    public void setValueDescriptionType(int valueDescriptionType) {
        this.valueDescriptionType = valueDescriptionType;
    }
}
