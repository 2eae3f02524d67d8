/*
 * Lays out a container of watermark elements along one axis. Its own rectangle comes from the base
 * placement, with wrap-content sizes taken from the children: summed along the orientation and the
 * largest across it. When asked, it then places each child in turn inside its own rectangle,
 * moving a shared cursor past each child. A wrap-content width over the limit is reduced by
 * shrinking a child returned for "location" and using that child's width.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.data;

import android.graphics.RectF;
import android.util.Log;

import com.hihonor.camera.materialservice.Utils;
import com.hihonor.camera.materialservice.watermarkmaterial.WmDataProcessHelper;

import java.util.List;

public class WmLinearLayout extends WmLayoutElement {
    private static final String TAG = "WmLinearLayout";
    /**
     * The children, placed in list order. Nested layouts in this list recurse through getRectF.
     */
    private List<WmLayoutElement> elements;
    /**
     * Only "horizontal" is tested. Any other value, including null, lays children out vertically.
     */
    private String orientation;

    public List<WmLayoutElement> getElements() {
        return elements;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setElements(List<WmLayoutElement> elements) {
        this.elements = elements;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    /**
     * 计算元素的矩阵，isSpecialLocation 为 true 时内部会同时更新孩子的矩阵
     *
     * @param parentRect        父控件的矩阵位置
     * @param scale             缩放比例
     * @param orientation       父布局的方向
     * @param isSpecialLocation 是否同时计算孩子的矩阵
     * @return 元素的矩阵
     */
    @Override
    public java.util.Optional<RectF> getRectF(
            RectF parentRect,
            float scale,
            String orientation,
            boolean isSpecialLocation) {
        // Super uses the overridden int getWidth and getHeight, so a wrap-content size is computed
        // from the children before placement.
        java.util.Optional<RectF> rectFOptional =
                super.getRectF(parentRect, scale, orientation, isSpecialLocation);
        // Children are placed only when requested, and only if this layout produced a rectangle.
        if (isSpecialLocation) {
            rectFOptional.ifPresent(
                    (rectF) -> calculateChildRect(rectF, scale));
        }
        return rectFOptional;
    }

    private void calculateChildRect(RectF rectF, float scale) {
        if (Utils.isEmpty(elements)) {
            return;
        }
        // This layout's own orientation is passed to each child as the parent orientation, which
        // decides how a child's "center" gravity behaves.
        if ("horizontal".equals(orientation)) {
            calculateHorizontal(rectF, scale);
        } else {
            calculateVertical(rectF, scale);
        }
    }

    private void calculateVertical(RectF rectF, float scale) {
        // The cursor is a copy, so moving it leaves the layout's rectangle, which was already
        // stored on the linked element, unchanged.
        RectF childRectF = new RectF(rectF);
        elements.forEach(wmLayoutElement -> placeVerticalChild(childRectF, scale, wmLayoutElement));
    }

    /**
     * 水平方向时布局
     *
     * @param rectF rectF
     * @param scale scale
     */
    private void calculateHorizontal(RectF rectF, float scale) {
        RectF childRectF = new RectF(rectF);
        elements.forEach(wmLayoutElement -> placeHorizontalChild(childRectF, scale, wmLayoutElement));
    }

    private void placeVerticalChild(RectF childRectF, float scale, WmLayoutElement wmLayoutElement) {
        wmLayoutElement.getRectF(childRectF, scale, orientation, true);
        float[] margin = wmLayoutElement.getMargin(scale);
        // Only the cursor's top moves, by the child's scaled height plus its top and bottom
        // margins. For example, a top of 0 with height 40 and margins 5 and 5 puts the next
        // child's area at top 50. The bottom stays at the layout's edge.
        childRectF.top = wmLayoutElement.getHeight(scale) + margin[1] + margin[3] + childRectF.top;
    }

    private void placeHorizontalChild(RectF childRectF, float scale, WmLayoutElement wmLayoutElement) {
        wmLayoutElement.getRectF(childRectF, scale, orientation, true);
        float[] margin = wmLayoutElement.getMargin(scale);
        // Only the left edge moves, and the right stays at the layout's edge. A child with "right"
        // gravity therefore still lines up with the layout's right side.
        childRectF.left = wmLayoutElement.getWidth(scale) + margin[0] + margin[2] + childRectF.left;
    }

    /**
     * Fixed widths are returned as they are, with no max-width check. Wrap content is measured
     * from the children.
     */
    @Override
    public int getWidth() {
        int width = getLocation().getWidthInt();
        // -2 表示 wrap_content
        if (width == -2) {
            return getWidthWithWrapContent();
        }
        return getLocation().getWidthInt();
    }

    @Override
    public int getHeight() {
        int height = getLocation().getHeightInt();
        // -2 表示 wrap_content
        if (height == -2) {
            return getHeightWithWrapContent();
        }
        return getLocation().getHeightInt();
    }

    /**
     * 检查 Width
     *
     * @param width 子view计算的宽度值
     * @return 返回真实宽度
     */
    private int checkMaxWidth(int width) {
        // This is a one-element array so the lambda can write the result.
        final int[] newWidth = new int[]{width};
        // The limit applies only when maxWidth is non-zero and exceeded, and this layout's id
        // contains "location". In every other case the summed width passes through unchanged.
        if (getLocation().getMaxWidth() != 0
                && getLocation().getMaxWidth() < width
                && this.getElementId().contains("location")) {
            // 只处理需要限制最大宽度的地理位置
            WmDataProcessHelper.getLayoutElement("location", this.getElements())
                    .ifPresent(
                            (wmLayoutElement) -> {
                                Log.i(
                                        TAG,
                                        "checkMaxWidth:elementId="
                                                + this.getElementId()
                                                + ",width="
                                                + width
                                                + ",maxWidth="
                                                + this.getLocation().getMaxWidth());
                                // 将 (实际宽度-限制宽度) 的差值设置到 location 的减少宽度中
                                wmLayoutElement
                                        .getLocation()
                                        .setDecreasedWidth(width - this.getLocation().getMaxWidth());
                                // The child's overflow is set as its decreased width before its
                                // width is read. For example, maxWidth 400 and a measured 450 give
                                // a decrease of 50. The child's width check may then swap in a
                                // shorter preset text.
                                int tempWidth = wmLayoutElement.getWidth();
                                // The decrease is reset straight away so later width reads of the
                                // child are not reduced again.
                                wmLayoutElement.getLocation().setDecreasedWidth(0);
                                newWidth[0] = tempWidth;
                            });
        }
        // If no "location" child is returned, the original width stands. Otherwise it is the
        // child's reduced width.
        return newWidth[0];
    }

    /**
     * A horizontal row takes its tallest child including vertical margins, and a vertical column
     * sums them. For example, children of height 40 and 60, each with top margin 5, sum to 110 in
     * a column.
     */
    private int getHeightWithWrapContent() {
        if (Utils.isEmpty(getElements())) {
            return 0;
        }
        int[] result = new int[]{0};
        boolean isHorizontal = "horizontal".equals(this.orientation);
        getElements()
                .forEach(
                        isHorizontal
                                ? e -> updateMaxHeight(result, e) : e -> accumulateChildHeight(result, e));
        return result[0];
    }

    /**
     * Only the width is passed through the location max-width check. Height has no such limit.
     */
    private int getWidthWithWrapContent() {
        if (Utils.isEmpty(getElements())) {
            return 0;
        }
        int[] result = new int[]{0};
        if ("horizontal".equals(this.orientation)) {
            getElements().forEach(e -> accumulateChildWidth(result, e));
        } else {
            getElements().forEach(e -> updateMaxWidth(result, e));
        }
        return checkMaxWidth(result[0]);
    }

    /**
     * These helpers use the raw, unscaled integer margins, unlike getMargin(scale). Children of
     * zero size add nothing, margins included.
     */
    private static void updateMaxHeight(int[] maxHeight, WmLayoutElement e) {
        int height = e.getHeight();
        if (!e.isNullElement(1.0f, height)) {
            int[] margins = e.getLocation().getMargin();
            maxHeight[0] = Math.max(maxHeight[0], height + margins[1] + margins[3]);
        }
    }

    private static void accumulateChildWidth(int[] maxWidth, WmLayoutElement e) {
        int width = e.getWidth();
        if (!e.isNullElement(width, 1.0f)) {
            int[] margins = e.getLocation().getMargin();
            maxWidth[0] += width + margins[0] + margins[2];
        }
    }

    private static void updateMaxWidth(int[] maxWidth, WmLayoutElement e) {
        int width = e.getWidth();
        if (!e.isNullElement(width, 1.0f)) {
            int[] margins = e.getLocation().getMargin();
            maxWidth[0] = Math.max(maxWidth[0], width + margins[0] + margins[2]);
        }
    }

    private static void accumulateChildHeight(int[] maxHeight, WmLayoutElement e) {
        int height = e.getHeight();
        if (!e.isNullElement(1.0f, height)) {
            int[] margins = e.getLocation().getMargin();
            maxHeight[0] += height + margins[1] + margins[3];
        }
    }

    @Override
    public WmLinearLayout clone() {
        WmLinearLayout clone = null;
        SimpleWmElementAttr tmp = super.clone();
        if (tmp instanceof WmLinearLayout) {
            clone = (WmLinearLayout) tmp;
            List<WmLayoutElement> children = elements;
            clone.elements = Utils.cloneDeepArrayList(children);
        }
        return clone;
    }

}
