/*
 * Turns a view into a speech bubble that points at an anchor rectangle. It stores the colours,
 * border and requested arrow direction. When the direction is Auto, it chooses one from where the
 * view sits in the window relative to the anchor. It always pads the arrow's side of the view by
 * the arrow height. On a resize it also configures a BubbleDrawable and sets it as the view's
 * background. init must run before setAnchorRect, because both updates read parentView. The
 * colour, border and direction setters only store values, which take effect at the next resizing
 * update.
 */
package com.hihonor.camera2.ui.element.bubbleview;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.utils.AppUtil;

class BubbleCommonImpl implements BubbleStyle {
    private final BubbleDrawable bubbleDrawable = new BubbleDrawable();

    private final float arrowHeight = AppUtil.dpToPixel(8);

    private final float arrowWidth = AppUtil.dpToPixel(16);

    private final float cornerTopLeftRadius = AppUtil.getDimensionPixelSize(R.dimen
            .magic_corner_radius_tooltips);

    private final float cornerTopRightRadius = AppUtil.getDimensionPixelSize(R.dimen
            .magic_corner_radius_tooltips);

    private final float cornerBottomLeftRadius = AppUtil.getDimensionPixelSize(R.dimen
            .magic_corner_radius_tooltips);

    private final float cornerBottomRightRadius = AppUtil.getDimensionPixelSize(R.dimen
            .magic_corner_radius_tooltips);

    private View parentView;

    private Rect anchorRect;

    private ArrowDirection arrowDirection = ArrowDirection.Auto;

    private ArrowDirection drawableArrowDirection = ArrowDirection.None;

    private int borderColor = Color.WHITE;

    private int borderWidth = 0;

    private int fillColor = 0x80000000;

    /**
     * 自动获取箭头方向，通过锚视图相当于窗口中心的角度判断。
     * Automatically obtain the arrow direction. Determine by the angle of the
     * anchor view relative to the center of the window.
     *
     * @param windowRect 窗口的尺寸。window size.
     * @param anchorRect 锚定视图的尺寸。anchor view rect.
     * @return 自动计算得到的方向。Automatically calculated directions.
     */
    private static ArrowDirection getAutoArrowDirection(Rect windowRect, Rect anchorRect) {
        // windowRect is the bubble view's own rect in the window. When it overlaps the anchor no
        // arrow is drawn.
        if (windowRect.intersects(anchorRect.left, anchorRect.top,
                anchorRect.right, anchorRect.bottom)) {
            return ArrowDirection.None;
        }
        Point deltaOfAnchorToCenter = new Point(
                windowRect.centerX() - anchorRect.centerX(),
                windowRect.centerY() - anchorRect.centerY());

        // If the two rects share a column (centre gap below the summed half widths), the anchor
        // lies above or below; otherwise, if they share a row, it lies left or right. Example:
        // bubble (0, 0, 100, 50) and anchor (40, 100, 60, 120) give a delta of (0, -85); 0 < 50 +
        // 10, and a negative y means the anchor is below, so Down. Diagonal placements fall
        // through to None.
        if (Math.abs(deltaOfAnchorToCenter.x) < windowRect.width() / 2 + anchorRect.width() / 2) {
            if (deltaOfAnchorToCenter.y < 0) {
                return ArrowDirection.Down;
            } else if (deltaOfAnchorToCenter.y > 0) {
                return ArrowDirection.Up;
            }
        } else if (Math.abs(deltaOfAnchorToCenter.y)
                < windowRect.height() / 2 + anchorRect.height() / 2) {
            if (deltaOfAnchorToCenter.x < 0) {
                return ArrowDirection.Right;
            } else if (deltaOfAnchorToCenter.x > 0) {
                return ArrowDirection.Left;
            }
        }
        Logger.pass();
        return ArrowDirection.None;
    }

    private void requestUpdateBubble() {
        updateDrawable(parentView.getWidth(), parentView.getHeight(), true);
    }

    /**
     * Only the arrow's side gets padding, and this call overwrites any padding the view had on all
     * four sides.
     */
    private void setArrowPadding(int arrowHeight) {
        switch (this.drawableArrowDirection) {
            case Up:
                // The Left and Right cases pad the physical side, matching the drawable's arrow
                // in right-to-left layouts too.
                parentView.setPaddingRelative(0, arrowHeight, 0, 0);
                break;
            case Left:
                parentView.setPadding(arrowHeight, 0, 0, 0);
                break;
            case Right:
                parentView.setPadding(0, 0, arrowHeight, 0);
                break;
            case Down:
                parentView.setPaddingRelative(0, 0, 0, arrowHeight);
                break;
            default:
                parentView.setPaddingRelative(0, 0, 0, 0);
        }
    }

    void init(View view) {
        this.parentView = view;
        // This resets any earlier direction to Auto. isResize is false, so only padding is applied
        // and no background is set yet.
        this.arrowDirection = ArrowDirection.Auto;
        updateDrawable(view.getWidth(), view.getHeight(), false);
    }

    @Override
    public void setAnchorRect(Rect anchorRect) {
        // This rebuilds the drawable at once at the view's current size.
        this.anchorRect = anchorRect;
        requestUpdateBubble();
    }

    @Override
    public void setArrowDirection(ArrowDirection arrowDirection) {
        this.arrowDirection = arrowDirection;
    }

    @Override
    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    @Override
    public void setBorderWidth(int width) {
        this.borderWidth = width;
    }

    @Override
    public void setFillColor(int color) {
        this.fillColor = color;
    }

    void updateDrawable(int width, int height, boolean isResize) {
        // The resolved direction goes in a separate field, so arrowDirection keeps Auto and each
        // update re-resolves it. Without an anchor rect, Auto is passed on unresolved and
        // setArrowPadding's default clears the padding.
        this.drawableArrowDirection = arrowDirection;
        int arrowToX = 0;
        int arrowToY = 0;
        if (anchorRect != null) {
            Rect bubbleRect = DevkitUiUtil.getLocationInWindowForStents(parentView);
            //如果箭头方向为自动，说明需要自动识别
            if (drawableArrowDirection == ArrowDirection.Auto) {
                drawableArrowDirection = getAutoArrowDirection(bubbleRect, anchorRect);
            }
            // The arrow target is the anchor centre relative to the bubble centre; in the example
            // above that is (0, 85).
            arrowToX = anchorRect.centerX() - bubbleRect.centerX();
            arrowToY = anchorRect.centerY() - bubbleRect.centerY();
        }
        // Padding is applied even when not resizing, so init also reserves the arrow space.
        setArrowPadding((int) arrowHeight);
        if (!isResize) {
            return;
        }
        bubbleDrawable.resetRect(width, height);
        bubbleDrawable.setCornerRadius(cornerTopLeftRadius, cornerTopRightRadius,
                cornerBottomRightRadius, cornerBottomLeftRadius);
        bubbleDrawable.setFillColor(fillColor);
        bubbleDrawable.setBorderWidth(borderWidth);
        bubbleDrawable.setFillPadding(0);
        bubbleDrawable.setBorderColor(borderColor);
        bubbleDrawable.setArrowDirection(drawableArrowDirection);
        bubbleDrawable.setArrowTo(arrowToX, arrowToY);
        bubbleDrawable.setArrowPosDelta(0);
        bubbleDrawable.setArrowHeight(arrowHeight);
        bubbleDrawable.setArrowWidth(arrowWidth);
        bubbleDrawable.updateShapes();
        // The same BubbleDrawable instance is reconfigured and set again on every resize.
        parentView.setBackground(bubbleDrawable);
        bubbleDrawable.invalidateSelf();
    }
}
