/*
 * Declares a menu entry for a value picked along a range, drawn as one of the Type bars, with
 * minus and plus ends described by text, drawables and descriptions, and optional lists of
 * ZoomChoice ratios. Seek-bar minimum, middle, maximum, step and difference are returned as
 * Strings rather than numbers. getShowValue shares its signature with ShownValueListener, and
 * onSeekBarAnimationChanged shares its signature with AnimationChangedListener.
 */
package com.hihonor.camera2.api.plugin.configuration;

import android.graphics.drawable.Drawable;

import com.hihonor.camera2.api.uicontroller.ZoomChoice;

import java.util.List;

public interface RangeConfiguration extends MenuConfiguration {
    Drawable getActiveThumbDrawable();

    List<ZoomChoice> getChoiceRatio();

    List<ZoomChoice> getDefaultQuickChoices();

    /**
     * Redeclared from MenuConfiguration with the same signature; it adds no new contract here.
     */
    @Override
    String getDefaultValue();

    boolean getFadeAbility();

    boolean getIsAlwaysShow();

    boolean getLevelVisibility();

    int getMinMaxUiType();

    String getMinusDescription();

    Drawable getMinusDrawable();

    String getMinusString();

    boolean getNeedStopUpMid();

    String getPlusDescription();

    Drawable getPlusDrawable();

    String getPlusString();

    Drawable getProgressDrawable();

    String getSeekBarDiffValue();

    String getSeekBarMaxSize();

    String getSeekBarMidSize();

    String getSeekBarMinSize();

    String getSeekBarStepValue();

    String getShowValue(float value);

    boolean getStretchByWidth();

    Drawable getThumbDrawable();

    boolean getTipVisibility();

    Type getType();

    String getValueDescription();

    int getValueDescriptionType();

    boolean getValueVisible();

    boolean needShowCustTitle();

    void onSeekBarAnimationChanged(int animationState);

    void setChoiceRatio(List<ZoomChoice> choiceRatio);

    void setExtraInfo(String extraInfo);

    void setIsAlwaysShow(boolean isAlwaysShow);

    void setNeedStopUpMid(boolean isNeedStopUpMid);

    void setTitle(String title);

    void setValueVisible(boolean isValueVisible);

    void showCustTitle(boolean isShowCustTitle);

    /**
     * Takes four positional strings; their meaning and order are set by the implementation, not by
     * this interface.
     */
    void update(String first, String second, String third, String fourth);

    public interface AnimationChangedListener {
        void onAnimationChanged(int animationState);
    }

    public interface ShownValueListener {
        String getShowValue(float value);
    }

    public enum Type {
        SEEK_BAR_ITEM,
        WAVE_BAR_ITEM,
        VERTICAL_SEEK_BAR_ITEM,
        HORIZONTAL_SEEK_BAR_WITH_TOGGLE,
        HORIZONTAL_SEEK_BAR_ITEM,
        OPTICAL_ZOOM_BAR_ITEM
    }
}
