/*
 * A single-child ViewGroup that shows its child turned by quarter turns. onMeasure swaps the
 * measure specs for LEFT and RIGHT and reports the child's size swapped back, onLayout gives the
 * child the matching swapped box, and dispatchDraw rotates the canvas so that box lands on the
 * parent's area. setOrientation stores the new code and asks for both layout and redraw, because
 * size and drawing both depend on it. Only the first child, captured after inflation, is measured
 * and laid out; there is no linear arrangement.
 */
package com.hihonor.camera2.commonui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.hihonor.camera2.utils.MathUtil;

/**
 * Features a rotatable linear layout
 *
 */
public class RotateLinearLayout extends ViewGroup implements Rotatable{
    /**
     * Orientation codes, not degrees: setOrientation stores its argument as is, and the switches
     * below match only 0 to 3; any other value draws unrotated, measures to 0 by 0 and leaves the
     * child unlaid out.
     */
    public static final int DOWN = 2;
    public static final int LEFT = 1;
    public static final int RIGHT = 3;
    public static final int UP = 0;

    /**
     * Set only in onFinishInflate; onMeasure and onLayout use it directly, so the layout must be
     * inflated with at least one child.
     */
    private View child;
    private int orientation = UP;

    public RotateLinearLayout(Context context) {
        super(context);
    }

    public RotateLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        if (orientation == UP) {
            super.dispatchDraw(canvas);

            return;
        }

        int saveCount = canvas.save();
        float width = getWidth();
        float height = getHeight();

        switch (orientation) {
            case LEFT:
                // The pivot (h/2, h/2) maps the child's h-by-w box onto the parent: with a parent
                // 200 wide and 100 tall, child corner (100, 0) lands at (0, 0) and (0, 200) at
                // (200, 100).
                canvas.rotate(270, height * 0.5f, height * 0.5f);
                break;
            case DOWN:
                canvas.rotate(180, width * 0.5f, height * 0.5f);
                break;
            case RIGHT:
                // Pivot (w/2, w/2) does the same for a quarter turn the other way: child corner
                // (0, 0) lands at (w, 0) and (h, w) at (0, h).
                canvas.rotate(90, width * 0.5f, width * 0.5f);
                break;
            default:
                break;
        }

        super.dispatchDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        if (orientation != UP) {
            // The child reports dirty areas in its unrotated coordinates, so when turned the whole
            // square of side max(width, height) from the origin is invalidated instead, e.g. 200
            // by 100 gives 0, 0, 200, 200.
            dirty.bottom = MathUtil.max(getWidth(), getHeight());
            dirty.left = 0;
            dirty.right = dirty.bottom;
            dirty.top = 0;
            invalidate(dirty);
        }
        return super.invalidateChildInParent(location, dirty);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (child == null) {
            // Only the first child is kept, and only once.
            child = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        switch (orientation) {
            case LEFT:
                // Sideways orientations give the child the parent's height as its width and the
                // width as its height, matching onMeasure.
                child.layout(0, 0, height, width);
                break;
            case DOWN:
                child.layout(0, 0, width, height);
                break;
            case RIGHT:
                child.layout(0, 0, height, width);
                break;
            case UP:
                child.layout(0, 0, width, height);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;

        switch (orientation) {
            case UP:
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                width = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
                break;
            case DOWN:
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                width = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
                break;
            case LEFT:
                // Specs are passed swapped so the child measures against the rotated space; its
                // result is swapped back for this view's own size.
                measureChild(child, heightMeasureSpec, widthMeasureSpec);
                width = child.getMeasuredHeight();
                height = child.getMeasuredWidth();
                break;
            case RIGHT:
                measureChild(child, heightMeasureSpec, widthMeasureSpec);
                width = child.getMeasuredHeight();
                height = child.getMeasuredWidth();
                break;
            default:
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void setOrientation(int degree, boolean animation) {
        // The animation flag is not used; an unchanged code returns without relayout.
        if (orientation == degree) {
            return;
        }

        orientation = degree;
        requestLayout();
        invalidate();
    }
}
