/*
 * Callers fill in the size, corners, colours and arrow through the package-private setters, then
 * call updateShapes. That call builds two paths: the border path, inset by half the stroke width,
 * and the fill path, inset further by the fill padding. The draw method paints the fill and then
 * strokes the border over it. The setters only store values, so a change shows only after the next
 * updateShapes.
 */
package com.hihonor.camera2.ui.element.bubbleview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The background of a bubble: a rounded box, filled and bordered, with an arrow on one side whose
 * tip points at a target given relative to the box centre. The arrow side's edge is moved in by
 * the arrow height, and the arrow stays clear of the corners. Shapes change only at updateShapes.
 */
class BubbleDrawable extends Drawable {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF bounds = new RectF();

    private Path fillPath = new Path();

    private Path borderPath = new Path();

    private BubbleStyle.ArrowDirection arrowDirection = BubbleStyle.ArrowDirection.None;

    /**
     * The Path.addRoundRect layout holds x,y radius pairs for top-left, top-right, bottom-right
     * and bottom-left. Indices 0, 2, 4 and 6 are x radii and 1, 3, 5 and 7 are y radii, which
     * buildArrow reads directly.
     */
    private float[] cornerRadii = new float[8];

    private int fillColor;

    /**
     * The overall alpha, from 0 to 255. It scales the alpha of both colours in updateShapes.
     */
    private int alpha = 255;

    private int borderColor;

    private int borderWidth;

    private int fillPadding;

    /**
     * arrowToX and arrowToY give the target as offsets from the box centre, not as absolute
     * coordinates.
     */
    private int arrowToX;

    private int arrowToY;

    /**
     * Extra shift added to the target along the arrow's side, before the clamp.
     */
    private int arrowPosDelta;

    private float arrowHeight;

    private float arrowWidth;

    BubbleDrawable() {
        fillPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    void resetRect(int width, int height) {
        // The shapes are built in this rectangle from the origin, not in the drawable's getBounds.
        bounds.set(0, 0, width, height);
    }

    void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        cornerRadii = new float[] {topLeft, topLeft, topRight, topRight, bottomRight, bottomRight,
            bottomLeft, bottomLeft};
    }

    void setFillColor(int color) {
        fillColor = color;
    }

    void setBorderColor(int color) {
        borderColor = color;
    }

    void setBorderWidth(int width) {
        borderWidth = width;
    }

    void setFillPadding(int padding) {
        fillPadding = padding;
    }

    void setArrowDirection(BubbleStyle.ArrowDirection direction) {
        arrowDirection = direction;
    }

    void setArrowTo(int x, int y) {
        arrowToX = x;
        arrowToY = y;
    }

    void setArrowPosDelta(int delta) {
        arrowPosDelta = delta;
    }

    void setArrowHeight(float height) {
        arrowHeight = height;
    }

    void setArrowWidth(float width) {
        arrowWidth = width;
    }

    /**
     * Rebuilds the border and fill shapes from the current settings.
     */
    void updateShapes() {
        fillPaint.setColor(fillColor);
        // The colour's own alpha is scaled by the overall alpha with integer division. For
        // example, colour alpha 200 with overall alpha 128 gives 25600 / 255 = 100.
        fillPaint.setAlpha(Color.alpha(fillColor) * alpha / 255);
        borderPaint.setColor(borderColor);
        borderPaint.setAlpha(Color.alpha(borderColor) * alpha / 255);
        borderPaint.setStrokeWidth(borderWidth);
        // A stroke is centred on its path, so an inset of half the width keeps the whole stroke
        // inside the bounds. For example, a width of 4 gives an inset of 2.
        float borderInset = borderWidth / 2.0f;
        borderPath = buildShape(borderInset);
        // The extra inset leaves a gap of fillPadding between the fill and the border stroke.
        fillPath = buildShape(borderInset + fillPadding);
    }

    private Path buildShape(float inset) {
        RectF box = new RectF(bounds.left + inset, bounds.top + inset, bounds.right - inset,
            bounds.bottom - inset);
        // The arrow side is pulled in by the arrow height so that the tip, at base ± arrowHeight,
        // lands back on the inset edge instead of outside the bounds.
        switch (arrowDirection) {
            case Up:
                box.top += arrowHeight;
                break;
            case Down:
                box.bottom -= arrowHeight;
                break;
            case Left:
                box.left += arrowHeight;
                break;
            case Right:
                box.right -= arrowHeight;
                break;
            default:
                break;
        }
        Path shape = new Path();
        shape.addRoundRect(box, cornerRadii, Path.Direction.CW);
        Path arrow = buildArrow(box);
        if (arrow != null) {
            // The union merges the arrow and the box into one outline, so the border follows the
            // arrow and is not stroked across its base.
            shape.op(arrow, Path.Op.UNION);
        }
        return shape;
    }

    private Path buildArrow(RectF box) {
        float halfWidth = arrowWidth / 2.0f;
        Path arrow = new Path();
        switch (arrowDirection) {
            case Up:
            case Down: {
                boolean up = arrowDirection == BubbleStyle.ArrowDirection.Up;
                // Up reads the top-left and top-right x radii, and Down reads the bottom-left and
                // bottom-right ones. For example, with a box from 0 to 200, corners of 10 and
                // width 20, the allowed range is 20..180; a target at 100 + 150 = 250 is clamped
                // to 180.
                float center = clamp(box.centerX() + arrowToX + arrowPosDelta,
                    box.left + cornerRadii[up ? 0 : 6] + halfWidth,
                    box.right - cornerRadii[up ? 2 : 4] - halfWidth);
                float base = arrowDirection == BubbleStyle.ArrowDirection.Up ? box.top : box.bottom;
                float tip = arrowDirection == BubbleStyle.ArrowDirection.Up ? base - arrowHeight : base + arrowHeight;
                arrow.moveTo(center - halfWidth, base);
                arrow.lineTo(center, tip);
                arrow.lineTo(center + halfWidth, base);
                break;
            }
            case Left:
            case Right: {
                boolean left = arrowDirection == BubbleStyle.ArrowDirection.Left;
                // Left reads the top-left and bottom-left y radii, and Right reads the top-right
                // and bottom-right ones, keeping the arrow's base off the rounded corners.
                float center = clamp(box.centerY() + arrowToY + arrowPosDelta,
                    box.top + cornerRadii[left ? 1 : 3] + halfWidth,
                    box.bottom - cornerRadii[left ? 7 : 5] - halfWidth);
                float base = arrowDirection == BubbleStyle.ArrowDirection.Left ? box.left : box.right;
                float tip = arrowDirection == BubbleStyle.ArrowDirection.Left ? base - arrowHeight : base + arrowHeight;
                arrow.moveTo(base, center - halfWidth);
                arrow.lineTo(tip, center);
                arrow.lineTo(base, center + halfWidth);
                break;
            }
            default:
                // None, or any other direction, gives no arrow, so buildShape returns the plain
                // rounded box.
                return null;
        }
        arrow.close();
        return arrow;
    }

    private static float clamp(float value, float min, float max) {
        // A box too small for the arrow between its corners keeps the arrow at its middle.
        if (min > max) {
            // For example, min 60 and max 40 give 50.
            return (min + max) / 2.0f;
        }
        return Math.max(min, Math.min(value, max));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(fillPath, fillPaint);
        // The border is stroked only for a positive width; a width of zero or less draws the fill
        // alone.
        if (borderWidth > 0) {
            canvas.drawPath(borderPath, borderPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Here the paints take the given alpha directly. The colours' own alpha is combined with
        // it again only at the next updateShapes.
        this.alpha = alpha;
        fillPaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        borderPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The drawable is reported as translucent whatever the colours, since the corners and the
        // area around the arrow are left transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
