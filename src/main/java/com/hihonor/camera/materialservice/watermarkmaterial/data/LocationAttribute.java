/*
 * Holds one element block's size, margins and gravity as read from config, plus two runtime-only
 * values. Width and height stay strings so they can hold match_parent, wrap_content or a number.
 * getWidthInt and getHeightInt turn them into ints, using -1 and -2 for the two keywords. Cloning
 * is a field-by-field copy, so the margin array and rectF are shared between the clone and the
 * original.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.data;

import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.util.Optional;

/**
 * 具体元素的位置等排版属性.
 */
public class LocationAttribute implements Cloneable {
    private static final String TAG = "LocationAttribute";

    /**
     * Compared with the width and height strings by exact, case-sensitive text match.
     */
    private static final String MATCH_PARENT = "match_parent";

    private static final String WRAP_CONTENT = "wrap_content";

    /**
     * 水印包含【元素】块的宽度
     */
    private String width;

    /**
     * 水印包含【元素】块的最大宽度
     */
    private int maxWidth;

    /**
     * 水印包含【元素】块的高度
     */
    private String height;

    /**
     * 水印包含【元素】块的四个边距
     */
    private int[] margin;

    /**
     * 水印布局的位置信息
     */
    @SerializedName("layout_gravity")
    private String layoutGravity;

    /**
     * 下方属性为运行时的属性，不支持序列化
     */
    private transient RectF rectF;

    /**
     * 宽度递减参数
     */
    private transient int decreasedWidth;

    /**
     * Unlike Gson parsing, clone copies the transient fields too, so a clone keeps the original's
     * rectF and decreasedWidth.
     */
    @Override
    public LocationAttribute clone() {
        LocationAttribute attribute = null;
        try {
            Object object = super.clone();
            if (object instanceof LocationAttribute) {
                attribute = (LocationAttribute) object;
            }
        } catch (CloneNotSupportedException exp) {
            Log.e(TAG, "clone fail.");
        }
        return attribute;
    }

    public int getDecreasedWidth() {
        return decreasedWidth;
    }

    public String getHeight() {
        return height;
    }

    /**
     * 高度是字符串或数字的情况, 支持输出int, 则分为下述几种
     * 1. MATCH_PARENT 也就是填充父布局宽度或者高度, 输出结果为-1.
     * 2. WRAP_CONTENT 也就是适应宽度或者高度, 输出结果为-2
     * 3. 其余高度, 若可解析为数字, 则输出解析后的数字, 若无法解析, 则输出为0.
     *
     * @return 高度
     */
    public int getHeightInt() {
        // Examples: "match_parent" gives -1, "wrap_content" gives -2 and "120" gives 120. "120px",
        // " 120" or an unset (null) height all give 0, because Integer.parseInt throws
        // NumberFormatException for them.
        if (TextUtils.equals(height, MATCH_PARENT)) {
            return -1;
        } else if (TextUtils.equals(height, WRAP_CONTENT)) {
            return -2;
        } else {
            int result = 0;
            try {
                result = Integer.parseInt(height);
            } catch (NumberFormatException exp) {
                result = 0;
            }
            return result;
        }
    }

    public String getLayoutGravity() {
        return layoutGravity;
    }

    /**
     * 若未设置, 则返回数组{0,0,0,0}
     *
     * @return 边距数组
     */
    public int[] getMargin() {
        // When margin is set, the stored array itself is returned, so writing into it changes this
        // attribute. A new zero array is still allocated on every call, because orElse evaluates
        // its argument first.
        return Optional.ofNullable(margin).orElse(new int[]{0, 0, 0, 0});
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public RectF getRectF() {
        return rectF;
    }

    public String getWidth() {
        return width;
    }

    /**
     * 宽度是字符串或数字的情况, 支持输出int, 则分为下述几种
     * 1. MATCH_PARENT 也就是填充父布局宽度或者高度, 输出结果为-1.
     * 2. WRAP_CONTENT 也就是适应宽度或者高度, 输出结果为-2
     * 3. 其余宽度, 若可解析为数字, 则输出解析后的数字, 若无法解析, 则输出为0.
     *
     * @return 宽度
     */
    public int getWidthInt() {
        // Same mapping as getHeightInt: "match_parent" gives -1, "wrap_content" gives -2, "300"
        // gives 300, and anything unparseable or null gives 0.
        if (TextUtils.equals(width, MATCH_PARENT)) {
            return -1;
        } else if (TextUtils.equals(width, WRAP_CONTENT)) {
            return -2;
        } else {
            int result = 0;
            try {
                result = Integer.parseInt(width);
            } catch (NumberFormatException exp) {
                result = 0;
            }
            return result;
        }
    }

    public void setDecreasedWidth(int decreasedWidth) {
        this.decreasedWidth = decreasedWidth;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setLayoutGravity(String layoutGravity) {
        this.layoutGravity = layoutGravity;
    }

    public void setMargin(int[] margin) {
        this.margin = margin;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
