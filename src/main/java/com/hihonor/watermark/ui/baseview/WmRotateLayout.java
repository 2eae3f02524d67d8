/*
 * Rotates its first child by a multiple of 90 degrees and sizes itself to the rotated bounds.
 * onMeasure measures the child with the width and height specs swapped for 90 and 270 and reports
 * the swapped size. It then translates and rotates the child around its top-left pivot so the
 * child lands back inside the box, while onLayout gives the child its unrotated size.
 * setOrientation stores the angle and requests a new layout. Only 0, 90, 180 and 270 are handled;
 * any other value measures as 0 by 0, including negative ones, since only % 360 is applied.
 */
package com.hihonor.watermark.ui.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 实现自动旋转布局.
 */
public class WmRotateLayout extends ViewGroup implements WmRotatable {
    private int orientation;
    protected View child;

    public WmRotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setBackgroundResource(android.R.color.transparent);
    }

    /**
     * 获取当前旋转角度.
     *
     * @return 返回角度
     */
    public int getOrientation() {
        return orientation;
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout needs at least one child at inflation. Pivot (0, 0) makes rotations turn
        // around the child's top-left corner, which the translations in onMeasure offset.
        child = getChildAt(0);
        child.setPivotX(0);
        child.setPivotY(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childWidth = r - l;
        int childHeight = b - t;
        switch (orientation) {
            case 0:
            case 180:
                child.layout(0, 0, childWidth, childHeight);
                break;
            case 90:
            case 270:
                // At 90 or 270 the child keeps its unrotated shape: a 200 by 100 box lays out a
                // 100 by 200 child.
                child.layout(0, 0, childHeight, childWidth);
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
            case 0:
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                width = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
                break;
            case 90:
                measureChild(child, heightMeasureSpec, widthMeasureSpec);
                width = child.getMeasuredHeight();
                height = child.getMeasuredWidth();
                break;
            case 180:
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                width = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
                break;
            case 270:
                measureChild(child, heightMeasureSpec, widthMeasureSpec);
                width = child.getMeasuredHeight();
                height = child.getMeasuredWidth();
                break;
            default:
                break;
        }
        setMeasuredDimension(width, height);
        switch (orientation) {
            case 0:
                child.setTranslationX(0);
                child.setTranslationY(0);
                break;
            case 90:
                child.setTranslationX(0);
                // Rotating by -90 around the top-left corner moves the child above the top edge,
                // so shifting it down by the box height (the child's width) brings it back. The
                // 180 and 270 cases shift by the matching sides.
                child.setTranslationY(height);
                break;
            case 180:
                child.setTranslationX(width);
                child.setTranslationY(height);
                break;
            case 270:
                child.setTranslationX(width);
                child.setTranslationY(0);
                break;
            default:
                break;
        }
        child.setRotation(-orientation);
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        // The animation flag is ignored, and an unchanged angle returns early to skip a relayout.
        orientation %= 360;
        if (this.orientation == orientation) {
            return;
        }
        this.orientation = orientation;
        requestLayout();
    }
}
