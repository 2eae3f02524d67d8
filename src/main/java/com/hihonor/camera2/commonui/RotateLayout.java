package com.hihonor.camera2.commonui;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.watermark.ui.baseview.WmRotateLayout;

/**
 * A layout that turns its first child by the device orientation: the watermark UI's rotate layout
 * as a camera {@link Rotatable}. Views that add their child in code get it picked up at the first
 * measure; without a child the layout takes no room.
 */
public class RotateLayout extends WmRotateLayout implements Rotatable {
    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            super.onFinishInflate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (child == null && getChildCount() > 0) {
            child = getChildAt(0);
            child.setPivotX(0);
            child.setPivotY(0);
        }
        if (child == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (child != null) {
            super.onLayout(changed, left, top, right, bottom);
        }
    }
}
