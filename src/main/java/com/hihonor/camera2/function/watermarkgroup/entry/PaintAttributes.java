package com.hihonor.camera2.function.watermarkgroup.entry;

import android.graphics.Paint;

/**
 * The type Paint attributes.
 *
 */
public class PaintAttributes {
    /**
     * Setters return this for chaining. Fields left unset keep Java defaults: null for references
     * and 0 for color and textSize.
     */
    private Paint.Align textAlign;
    private String language;
    /**
     * Packed color int in the form android.graphics.Paint uses; the default of 0 is fully
     * transparent.
     */
    private int color;
    private String font;
    private String fontVariationSettings;
    /**
     * No range check is made; any float, including 0 or negative, is stored as given.
     */
    private float textSize;

    /**
     * Sets color.
     *
     * @param color the color
     * @return this paint attributes
     */
    public PaintAttributes setColor(int color) {
        this.color = color;
        return this;
    }

    /**
     * Sets font.
     *
     * @param font the font
     * @return this paint attributes
     */
    public PaintAttributes setFont(String font) {
        this.font = font;
        return this;
    }

    /**
     * Sets language.
     *
     * @param language the language
     * @return this paint attributes
     */
    public PaintAttributes setLanguage(String language) {
        this.language = language;
        return this;
    }

    /**
     * Sets font variation settings.
     *
     * @param fontVariationSettings the font variation settings
     * @return this paint attributes
     */
    public PaintAttributes setFontVariationSettings(String fontVariationSettings) {
        this.fontVariationSettings = fontVariationSettings;
        return this;
    }

    /**
     * Sets text align.
     *
     * @param textAlign the text align
     * @return this paint attributes
     */
    public PaintAttributes setTextAlign(Paint.Align textAlign) {
        this.textAlign = textAlign;
        return this;
    }

    /**
     * Sets text size.
     *
     * @param textSize the text size
     * @return this paint attributes
     */
    public PaintAttributes setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

}
