/*
 * Carries the paint settings used to draw one element as primitives and strings, with alpha
 * defaulting to 1 and bold to true. Every field is a primitive or an immutable String, so the
 * field-by-field clone is fully independent of the original.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.data;

import android.util.Log;

/**
 * 画笔属性, 表示绘制单个元素时使用的画笔的一些属性
 */
public class PaintAttribute implements Cloneable {
    private static final String TAG = "PaintAttribute";

    /**
     * 画笔大小。
     */
    private int size;

    /**
     * 画笔透明度、即画笔颜色RGB后的透明度.
     */
    private int alpha = 1;

    /**
     * 画笔的颜色.
     */
    private String color;

    /**
     * 画笔样式.
     */
    private String font;

    /**
     * 字体轴设置.
     */
    private String fontVariationSettings;

    /**
     * 文字对齐基准线位置.
     */
    private int baseline;

    /**
     * 画笔是否加粗.
     */
    private boolean bold = true;

    /**
     * 字间距
     */
    private float letterSpacing;

    /**
     * Clone
     *
     * @return 备份实例
     */
    @Override
    public PaintAttribute clone() {
        // Null comes back only if super.clone throws, which is logged.
        PaintAttribute attribute = null;
        try {
            Object object = super.clone();
            if (object instanceof PaintAttribute) {
                attribute = (PaintAttribute) object;
            }
        } catch (CloneNotSupportedException exp) {
            Log.e(TAG, "clone fail.");
        }
        return attribute;
    }

    public int getAlpha() {
        // PictureElement passes this value to Utils.changeBitmapColor, together with the parsed
        // color, when it tints a picture.
        return alpha;
    }

    public int getBaseline() {
        return baseline;
    }

    public String getColor() {
        // PictureElement tints only when this is non-empty. It parses the value with
        // Color.parseColor, which throws IllegalArgumentException for text it cannot read.
        return color;
    }

    public String getFont() {
        return font;
    }

    public String getFontVariationSettings() {
        return fontVariationSettings;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public int getSize() {
        return size;
    }

    public boolean isBold() {
        return bold;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setBaseline(int baseline) {
        this.baseline = baseline;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setFont(String fontStyle) {
        this.font = fontStyle;
    }

    public void setFontVariationSettings(String fontVariationSettings) {
        this.fontVariationSettings = fontVariationSettings;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
