/*
 * Places one watermark element inside a parent rectangle and measures it. getRectF divides the
 * configured size and margins by the matrix scale, works out the position from the pipe-separated
 * layout gravity, and writes the result back into the linked element's location. Sizes marked as
 * wrap content are measured from the content: text width comes from a TextPaint built from the
 * paint attributes, and pictures from their file's bounds. Widths then pass a max-width check. For
 * the element whose id is "location", that check picks the first preset text that fits and stores
 * it as the element's value, so measuring can change that value.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.data;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.camera.materialservice.Utils;
import com.hihonor.camera.materialservice.watermarkmaterial.WmElementType;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class WmLayoutElement extends SimpleWmElementAttr {
    private static final String TAG = "WmLayoutElement";
    /**
     * Compared with the literal "location" in checkMaxWidth to choose the preset-text path, and
     * also used in log lines.
     */
    private String elementId;
    /**
     * Marked transient, so it is left out of serialization. It supplies the content for
     * wrap-content sizing and receives the computed rectangle. When it is null, wrap-content sizes
     * measure as 0.
     */
    private transient WatermarkElement wmElement;

    public String getElementId() {
        return elementId;
    }

    public WatermarkElement getWmElement() {
        return wmElement;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public void setWmElement(WatermarkElement wmElement) {
        this.wmElement = wmElement;
    }

    /**
     * 获取元素的Rect
     *
     * @param parentRect        parentRect
     * @param scale             水印矩阵缩放比例
     * @param orientation       父布局的方向
     * @param isSpecialLocation 是否同时计算孩子的Rect
     * @return 返回子控件的Rect
     */
    public java.util.Optional<RectF> getRectF(
            RectF parentRect,
            float scale,
            String orientation,
            boolean isSpecialLocation) {
        // A null parent gives empty before the location is read, so the linked element's rectangle
        // is left untouched.
        if (parentRect == null) {
            return java.util.Optional.empty();
        }
        final String layoutGravity = getLocation().getLayoutGravity();
        // Margins, width and height are all divided by the same scale, and a scale of 0 counts as
        // 1. For example, width 200 and left margin 20 at scale 2 become 100 and 10.
        float[] margins = getMargin(scale);
        final float width = getWidth(scale);
        final float height = getHeight(scale);
        // A zero width or height, such as wrap content with nothing to measure, gives empty and
        // leaves the linked element's stored rectangle as it was.
        if (isNullElement(width, height)) {
            Log.e(TAG, "getRectF: return, elementId=" + elementId
                    + ", width=" + width + ", height=" + height);
            return java.util.Optional.empty();
        }
        RectF rectF;
        // With no gravity, the element is pinned to the parent's top-left corner, shifted by the
        // left and top margins. Right and bottom margins have no effect on this path.
        if (TextUtils.isEmpty(layoutGravity)) {
            rectF = new RectF();
            rectF.right = rectF.left + width;
            rectF.bottom = rectF.top + height;
            rectF.offset(parentRect.left + margins[0], parentRect.top + margins[1]);
        } else {
            // "left|bottom" becomes the tokens left and bottom, which are applied in order. Any
            // token that is not recognised is ignored.
            String[] gravites = layoutGravity.split("\\|");
            rectF = calculateRectWithGravity(
                    parentRect, width, height, margins, orientation, Arrays.asList(gravites));
        }

        // A side effect: the computed rectangle is stored on the linked element's location, so
        // this call updates it as well as returning the value.
        if (wmElement != null && wmElement.getLocation() != null) {
            wmElement.getLocation().setRectF(rectF);
        }
        Log.i(TAG, "getRectF:elementId=" + elementId + ",rectF=" + rectF + ", width=" + width
                + ",height=" + height + ", margin=" + Arrays.toString(margins));
        return java.util.Optional.of(rectF);
    }

    /**
     * Works out each axis from the gravity tokens and then falls back to margins for any axis that
     * no token set. isXYSet is indexed like the margins (left, top, right, bottom) and marks which
     * side fixed its axis. Because tokens run in order, a later token on the same axis overrides
     * an earlier one.
     */
    private RectF calculateRectWithGravity(
            RectF parentRect,
            float width,
            float height,
            float[] margins,
            String orientation,
            List<String> gravites) {
        RectF rectF = new RectF();
        boolean[] isXYSet = new boolean[margins.length];
        for (String gravity : gravites) {
            if ("left".equals(gravity)) {
                rectF.left = parentRect.left + margins[0];
                rectF.right = rectF.left + width;
                isXYSet[0] = true;
                continue;
            }
            if ("right".equals(gravity)) {
                rectF.left =
                        parentRect.left + parentRect.width() - width - margins[2];
                rectF.right = rectF.left + width;
                isXYSet[2] = true;
                continue;
            }
            if ("bottom".equals(gravity)) {
                rectF.top = parentRect.top
                        + parentRect.height() - height - margins[3];
                rectF.bottom = rectF.top + height;
                isXYSet[3] = true;
                continue;
            }
            if ("top".equals(gravity)) {
                rectF.top = parentRect.top + margins[1];
                rectF.bottom = rectF.top + height;
                isXYSet[1] = true;
                continue;
            }
            // Centre depends on the parent's orientation. In a horizontal parent it centres
            // vertically, and in a vertical parent it centres horizontally. In either case the
            // other axis is left to the margin fallback below. With any other orientation it
            // centres on both axes and returns at once, ignoring margins and any remaining tokens.
            if ("center".equals(gravity)) {
                if ("horizontal".equals(orientation)) {
                    rectF.top = parentRect.top + (parentRect.height() - height) * 0.5f;
                    rectF.bottom = rectF.top + height;
                    rectF.left = parentRect.left + margins[0];
                    // Only the vertical axis is marked as set. Left and right are still unmarked,
                    // so the fallback recomputes left and also sets right.
                    isXYSet[1] = true;
                    isXYSet[3] = true;
                } else if ("vertical".equals(orientation)) {
                    rectF.left = parentRect.left + (parentRect.width() - width) * 0.5f;
                    rectF.right = rectF.left + width;
                    rectF.top = parentRect.top + margins[1];
                    isXYSet[0] = true;
                    isXYSet[2] = true;
                } else {
                    rectF.left = parentRect.left + (parentRect.width() - width) * 0.5f;
                    rectF.top = parentRect.top + (parentRect.height() - height) * 0.5f;
                    rectF.right = rectF.left + width;
                    rectF.bottom = rectF.top + height;
                    return rectF;
                }
            }
        }

        //处理left与right
        if (!isXYSet[0] && !isXYSet[2]) {
            // When neither left nor right was set, a non-zero right margin anchors the element to
            // the parent's right edge. For example, parent left 0 and width 100, element width 30
            // and right margin 10 give left 60 and right 90. Otherwise the left margin applies.
            if (Utils.floatEqual(margins[2], 0)) {
                rectF.left = parentRect.left + margins[0];
            } else {
                rectF.left = parentRect.left + parentRect.width() - width - margins[2];
            }
            rectF.right = rectF.left + width;
        }

        //处理top与bottom
        if (!isXYSet[1] && !isXYSet[3]) {
            // The same rule applies vertically: a non-zero bottom margin anchors to the bottom
            // edge, and otherwise the top margin applies from the top.
            if (Utils.floatEqual(margins[3], 0)) {
                rectF.top = parentRect.top + margins[1];
            } else {
                rectF.top = parentRect.top + parentRect.height() - height - margins[3];
            }
            rectF.bottom = rectF.top + height;
        }
        return rectF;
    }


    /**
     * 判断当前元素是否为文字
     *
     * @return 布尔值，表示是否为文字
     */
    private boolean isText() {
        return wmElement != null && wmElement.getElementType() == WmElementType.TEXT;
    }

    /**
     * 返回子控件的高度，若高度是"wrap_content"，则需要根据内容计算
     *
     * @param scale 水印矩阵缩放比例
     * @return 返回子控件的高度
     */
    protected float getHeight(float scale) {
        // The scale of 0 is replaced by 1 so the division cannot produce infinity. Height, unlike
        // width, is never passed through the max-width check.
        return getHeight() / (Utils.floatEqual(scale, 0f) ? 1f : scale);
    }

    /**
     * 返回子控件的高度
     *
     * @return 子控件的高度
     */
    protected int getHeight() {
        int height = getLocation().getHeightInt();
        // -2 表示 wrap_content
        if (height == -2) {
            // Index 1 picks the height from the content size. For text that entry is always 0, so
            // a wrap-content text element measures as zero height and getRectF returns empty for
            // it.
            return getWidthOrHeightWithWrapContent(1);
        }
        return height;
    }

    /**
     * 获取此控件的margin
     *
     * @param scale 水印矩阵缩放比例
     * @return 数组{left, top, right, bottom}
     */
    protected float[] getMargin(float scale) {
        // Reads the four location margins, expected in the order left, top, right, bottom, and
        // divides each by the scale.
        float[] margins = new float[]{0, 0, 0, 0};
        for (int i = 0; i < margins.length; i++) {
            margins[i] =
                    getLocation().getMargin()[i] / (Utils.floatEqual(scale, 0.0f) ? 1.0f : scale);
        }
        return margins;
    }

    /**
     * 判断当前元素是否是无效元素
     *
     * @param width  元素的宽度
     * @param height 元素的高度
     * @return 布尔值，表示当前元素是否是无效元素
     */
    protected boolean isNullElement(float width, float height) {
        // Exact zero on either axis makes the element null. The layout's wrap-content helpers pass
        // 1.0f for the axis they do not care about, so only one dimension is tested.
        return Utils.floatEqual(width, 0) || Utils.floatEqual(height, 0);
    }

    /**
     * 返回子控件宽度，若宽度是"wrap_content"，则需要根据内容计算
     *
     * @param scale 水印矩阵缩放比例
     * @return 返回子控件的宽度
     */
    protected float getWidth(float scale) {
        return getWidth() / (Utils.floatEqual(scale, 0f) ? 1f : scale);
    }

    /**
     * 返回子控件的宽度
     *
     * @return 子元素的宽度
     */
    protected int getWidth() {
        // Fixed widths and wrap-content widths both go through checkMaxWidth, so a fixed width can
        // still be clamped or reduced.
        int width = getLocation().getWidthInt();
        // -2 表示 wrap_content
        if (width == -2) {
            width = getWidthOrHeightWithWrapContent(0);
        }
        // 最大宽度的检查
        return checkMaxWidth(width);
    }

    /**
     * 获取元素的宽度或高度（当宽高为"wrap_content"时）
     *
     * @param type 维度类型，0 表示获取宽度，1 表示获取高度
     * @return 返回元素的宽度或高度
     */
    private int getWidthOrHeightWithWrapContent(int type) {
        // With no content to measure, it returns 0, which makes the element null in getRectF.
        java.util.Optional<int[]> size = getContentSize();
        return size.isPresent() ? size.get()[type] : 0;
    }

    /**
     * The result is {width, height}. Text and picture content are both read from the linked
     * element's value, which is a string for text and a file path for pictures.
     */
    private java.util.Optional<int[]> getContentSize() {
        if (wmElement == null) {
            return java.util.Optional.empty();
        }
        if (isText()) {
            return getTextContentSize();
        }
        return getPictureSize();
    }


    /**
     * A fresh paint is built on every measurement. Without paint attributes, measuring uses the
     * TextPaint defaults apart from anti-alias, fill and filtering.
     */
    private android.graphics.Paint getTextPaint() {
        android.graphics.Paint paint = new android.text.TextPaint();
        if (getPaintAttr() != null) {
            paint.setTypeface(
                    new android.graphics.Typeface.Builder(getPaintAttr().getFont()).build());
            paint.setAlpha(getPaintAttr().getAlpha());
            // A colour that is empty or does not start with '#' falls back to black, so
            // Color.parseColor is only given strings that start with '#'.
            paint.setColor(
                    TextUtils.isEmpty(getPaintAttr().getColor())
                            || !(getPaintAttr().getColor().startsWith("#"))
                            ? Color.BLACK
                            : Color.parseColor(getPaintAttr().getColor()));
            paint.setFontVariationSettings(getPaintAttr().getFontVariationSettings());
            paint.setTextSize(getPaintAttr().getSize());
        }
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setFilterBitmap(true);
        if (getPaintAttr() != null) {
            paint.setLetterSpacing(getPaintAttr().getLetterSpacing());
            paint.setFakeBoldText(getPaintAttr().isBold());
        }
        return paint;
    }

    /**
     * 测量当前元素文字的宽度
     *
     * @return 数组{width，0}
     */
    private java.util.Optional<int[]> getTextContentSize() {
        String content = wmElement.getValue();
        return getTextContentSize(content);
    }

    private java.util.Optional<int[]> getTextContentSize(String content) {
        if (TextUtils.isEmpty(content)) {
            return java.util.Optional.empty();
        }
        // The measured float width is truncated, so 120.9 becomes 120. The height slot is fixed at
        // 0.
        float width = getTextPaint().measureText(content);
        int[] size = new int[]{(int) width, 0};
        return java.util.Optional.of(size);
    }

    private java.util.Optional<int[]> getPictureSize() {
        String filePath = wmElement.getValue();
        if (TextUtils.isEmpty(filePath)) {
            return java.util.Optional.empty();
        }
        // A missing file gives empty, so a wrap-content picture measures as 0 instead of failing
        // to decode.
        File file = new File(filePath);
        if (!file.exists()) {
            return java.util.Optional.empty();
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 不解析图片内容，只拿到图片信息
        opts.inJustDecodeBounds = true;
        // Only the bounds are decoded, and the dimensions come back through opts. If decoding
        // fails, BitmapFactory leaves outWidth and outHeight at -1.
        BitmapFactory.decodeFile(filePath, opts);
        return java.util.Optional.of(new int[]{opts.outWidth, opts.outHeight});
    }

    /**
     * A max width of 0 means there is no limit. A width above the limit is clamped, and for
     * "location" it is replaced by the width of the best-fitting preset text. When the width is
     * within the limit but a decreased width is set, that amount is subtracted. For example, width
     * 300 with decrease 50 gives 250.
     */
    private int checkMaxWidth(int width) {
        Log.d(
                TAG,
                "checkMaxWidth: elementId="
                        + elementId
                        + ",width="
                        + width
                        + ", maxWidth="
                        + getLocation().getMaxWidth()
                        + ",decreasedWidth="
                        + getLocation().getDecreasedWidth());
        // 保证本元素的实际宽度不能超过其最大宽度
        if (getLocation().getMaxWidth() != 0 && getLocation().getMaxWidth() < width) {
            // 如果当前位置元素 location，则特殊处理
            if ("location".equals(elementId)) {
                // For "location", the limit is met by swapping in a shorter preset text rather
                // than by clamping, which may also rewrite the element's value.
                return getLocationWmWidth(width);
            }
            return getLocation().getMaxWidth();
        }
        // 未超过最大宽度但设置了减少宽度时，使用原始宽度减去减少宽度
        if (getLocation().getDecreasedWidth() != 0) {
            int newWidth = width - getLocation().getDecreasedWidth();
            if ("location".equals(elementId)) {
                // 先根据限制的最大宽度，获取合适宽度的定位，再将 maxWidth 重置为 0
                getLocation().setMaxWidth(newWidth);
                // Runs while maxWidth holds the reduced width, because getLocationWmWidth compares
                // preset widths against maxWidth. Reversing the order would test against 0 and
                // leave the preset text unchanged.
                int locationWidth = getLocationWmWidth(width);
                // Resetting to 0 means the temporary limit does not apply to later width checks.
                getLocation().setMaxWidth(0);
                return locationWidth;
            }
            return newWidth;
        }
        return width;
    }

    /**
     * Assumes wmElement is non-null. It returns the width of the first preset text that fits
     * within maxWidth and makes that text the element's value.
     */
    private int getLocationWmWidth(int originWidth) {
        // 预置值列表为空，直接返回最大宽度
        if (Utils.isEmpty(wmElement.getPreValues())) {
            return getLocation().getMaxWidth();
        }
        List<ValueEntity> preValues = wmElement.getPreValues();
        for (int i = 0; i < preValues.size(); i++) {
            ValueEntity entity = preValues.get(i);
            // Presets with empty content give no size and are skipped without being chosen.
            java.util.Optional<int[]> contentSize = getTextContentSize(entity.getContent());
            if (!contentSize.isPresent()) {
                continue;
            }
            int width = contentSize.get()[0];
            Log.i(
                    TAG,
                    "getLocationWmWidth: index="
                            + i
                            + ", width="
                            + width
                            + ", maxWidth="
                            + getLocation().getMaxWidth());
            // The last preset is taken even if it is too wide. For example, with maxWidth 200 and
            // preset widths 260 and 240, the second is used and 240 is returned.
            if (width > getLocation().getMaxWidth() && i != preValues.size() - 1) {
                continue;
            }
            wmElement.setValue(entity.getContent());
            return width;
        }
        // This is reached only when every preset was skipped for empty content.
        return originWidth;
    }
}
